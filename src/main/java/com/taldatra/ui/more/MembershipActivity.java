/*
 * Shows the user's two membership statuses and sends both upgrade entries to the 30-day trial
 * flow. The activity adds a retained MembershipFragment once, found by tag. The fragment binds two
 * clickable rows and two status texts, fills the texts from the session info held by AppState, and
 * wires both rows to planClickListener. That listener starts HomeActivity and finishes this
 * screen. The texts are set only when the view is created, so they show the session as it was at
 * that moment.
 */
package com.taldatra.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;
import com.taldatra.ui.home.HomeActivity;

import app.state.AppState;
import ui.BaseFragment;
import ui.ToolbarActivity;

public class MembershipActivity extends ToolbarActivity {

    /**
     * Reuses a retained fragment found under the tag after recreation; only a missing fragment is
     * created, added and committed.
     */
    private void showMembershipFragment() {
        FragmentManager fm = getSupportFragmentManager();
        MembershipFragment fragment =
                (MembershipFragment) fm.findFragmentByTag("membership_fragment");
        FragmentTransaction ft = fm.beginTransaction();

        if (fragment == null) {
            fragment = new MembershipFragment();
            ft.add(R.id.flFragmentContainer, fragment, "membership_fragment");
            fragment.setRetainInstance(true);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showMembershipFragment();
        setupToolbarWithTitle(true,getResources().getString(R.string.memberships),true,false,true);
    }

    public static class MembershipFragment extends BaseFragment {
        private View rootView;
        private LinearLayout fenneVoButton, premiumButton;
        private CustomTextView glStatusText, gdStatusText;

        private void bindViews() {
            fenneVoButton = (LinearLayout) rootView.findViewById(R.id.llFenneVoPremium);
            premiumButton = (LinearLayout) rootView.findViewById(R.id.llPremiumMembership);
            glStatusText = rootView.findViewById(R.id.tvGLMembershipStatus);
            gdStatusText = rootView.findViewById(R.id.tvGDMembershipStatus);
        }

        private void updateStatusTexts() {
            // The GL text reads premium only when championStatus is "1" and no trial is active;
            // championStatus "1" with trialActive true still shows the upgrade prompt.
            // championStatus must not be null here, since equals is called on it.
            if (AppState.getInstance().getSessionInfo().championStatus.equals("1") && !AppState.getInstance().getSessionInfo().trialActive) {// if Plan code =1
                // Change Status Text
                glStatusText.setText(getString(R.string.you_are_premium_member));
            } else {
                glStatusText.setText(getString(R.string.upgrade_your_account_today));
            }

            // Change Status Text for GD membership
            if (AppState.getInstance().getSessionInfo().gdMembershipType == 2 || AppState.getInstance().getSessionInfo().gdMembershipType == 3) {// if Plan code =2 || 3, premium
                gdStatusText.setText(getString(R.string.you_are_premium_member));
            } else {
                gdStatusText.setText(getString(R.string.upgrade_your_account_today));
            }
        }

        private void setListeners() {
            fenneVoButton.setOnClickListener(planClickListener);
            premiumButton.setOnClickListener(planClickListener);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The root view is inflated before bindViews, and both setListeners and
            // updateStatusTexts use the views bindViews looks up, so the order matters.
            this.rootView = inflater.inflate(R.layout.fragment_memberships, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
            bindViews();
            setListeners();
            updateStatusTexts();
            return this.rootView;
        }

        /**
         * As a field initializer this listener already exists when onCreateView calls
         * setListeners. Both entries act the same way: they open HomeActivity with the
         * "com.taldatra.trial.30Day" action and close this screen.
         */
        private View.OnClickListener planClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                Bundle data = new Bundle();
                int id = view.getId();
                if (id == R.id.llFenneVoPremium) {
                    intent = new Intent(getActivity(), HomeActivity.class);
                    intent.setAction("com.taldatra.trial.30Day");
                    startActivity(intent);
                    getActivity().finish();
                } else if (id == R.id.llPremiumMembership) {
                    intent = new Intent(getActivity(), HomeActivity.class);
                    intent.setAction("com.taldatra.trial.30Day");
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        };
    }
}
