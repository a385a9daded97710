/*
 * Shows an upgrade prompt in a retained fragment tagged upgrade_fragment, with an upgrade button
 * and a not-now button. onCreateView keeps the inflated layout, and onActivityCreated then binds
 * both buttons from it and routes their clicks to one onClick switch. Not now opens HomeActivity,
 * upgrade calls onUpgradeClicked, and the back key leaves for MyInfoActivity.
 */
package com.taldatra.ui.startup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.customcontrol.CustomButton;
import com.taldatra.ui.home.HomeActivity;

import ui.BaseFragment;
import ui.ToolbarActivity;

public class UpgradeActivity extends ToolbarActivity {
    private void addFragmentIfNeeded(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        UpgradeFragment fragment = (UpgradeFragment) fragmentManager.findFragmentByTag("upgrade_fragment");

        // Create the fragment and add it to our app.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (fragment == null) {
            fragment = new UpgradeFragment();
            // Uses add instead of replace. commitAllowingStateLoss lets the commit proceed even
            // after state has been saved, at the cost of losing the transaction if that state is
            // later restored.
            fragmentTransaction.add(com.taldatra.ui.R.id.flFragmentContainer, fragment,
                    "upgrade_fragment");
            fragment.setRetainInstance(true);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The superclass handles back first, then MyInfoActivity is opened.
        openActivity(MyInfoActivity.class, true);
    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        addFragmentIfNeeded();
        setupToolbarWithTitle(true,
                getResources().getString(com.taldatra.ui.R.string.upgrade),
                true, false,
                true);
    }

    public static class UpgradeFragment extends BaseFragment implements View.OnClickListener {
        /**
         * Set in onCreateView and used by bindButtons to find both buttons.
         */
        private View rootView;
        private CustomButton upgradeButton;
        private CustomButton notNowButton;

        private void openHome(){
            openScreen(HomeActivity.class, true);
        }
        private void onUpgradeClicked(){
        }

        /**
         * Looks views up in rootView, so this must run after onCreateView has set rootView. onActivityCreated
         * calls it after that point.
         */
        private void bindButtons(){
            upgradeButton = (CustomButton) rootView.findViewById(com.taldatra.ui.R.id.btnUpgrade);
            notNowButton = (CustomButton) rootView.findViewById(com.taldatra.ui.R.id.btnNotRightNow);
        }
        private void setButtonListeners(){
            upgradeButton.setOnClickListener(this);
            notNowButton.setOnClickListener(this);
        }
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            bindButtons();
            setButtonListeners();
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Kept in a field so bindButtons can search it after onCreateView returns.
            rootView = inflater.inflate(com.taldatra.ui.R.layout.fragment_upgrade, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
            return rootView;
        }

        @Override
        public void onClick(View view) {

            // Clicks from any id other than the two buttons fall through and do nothing.
            switch(view.getId()){
                case com.taldatra.ui.R.id.btnUpgrade:
                    onUpgradeClicked();
                    break;
                case com.taldatra.ui.R.id.btnNotRightNow:
                    openHome();
                    break;
            }
        }
    }
}
