/*
 * Lets the user pick one of two handicap index systems and hands the choice back to the activity
 * that launched this screen. The activity adds one retained HandicapIndexFragment. The fragment
 * reads the current choice from the launching intent's extra, keyed by the handicap_selected
 * string, and checks the matching radio button. A click that leaves a button checked puts "1"
 * (USGA) or "0" (GLX) under the same key in a RESULT_OK intent and finishes the activity.
 */
package com.taldatra.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.ui.R;

import ui.BaseFragment;
import ui.ToolbarActivity;

public class HandicapIndexActivity extends ToolbarActivity {
    /**
     * Looks the fragment up by tag first, so when the retained instance is still attached after
     * recreation no second copy is added; the transaction is committed only when a new fragment is
     * added.
     */
    private void showHandicapIndexFragment() {
        FragmentManager fm = getSupportFragmentManager();
        HandicapIndexFragment fragment =
                (HandicapIndexFragment) fm.findFragmentByTag("handicap_index_fragment");
        FragmentTransaction ft = fm.beginTransaction();

        if (fragment == null) {
            fragment = new HandicapIndexFragment();
            ft.add(R.id.flFragmentContainer, fragment, "handicap_index_fragment");
            fragment.setRetainInstance(true);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHandicapIndexFragment();
        setupToolbarWithTitle(true,getResources().getString(R.string.handicap_index_title),true,false,true);
    }

    public static class HandicapIndexFragment extends BaseFragment implements View.OnClickListener {
        private View rootView;
        private RadioButton usgaRadio;
        private RadioButton glxRadio;
        private String selectedValue;

        private void bindViews() {
            glxRadio = (RadioButton) rootView.findViewById(R.id.radio_glx);
            usgaRadio = (RadioButton) rootView.findViewById(R.id.radio_usga);
        }

        /**
         * A missing extra leaves selectedValue null and both buttons as the layout defines them;
         * "1" checks USGA, and any other value, such as "0", checks GLX.
         */
        private void restoreSelection() {
            selectedValue = getActivity().getIntent().getStringExtra(getString(R.string.handicap_selected));
            if (selectedValue != null) {
                applySelection(selectedValue.equals("1"));
            }
        }

        private void applySelection(boolean usgaSelected) {
            if (usgaSelected) {
                selectedValue = "1";
                ((RadioButton) rootView.findViewById(R.id.radio_usga)).setChecked(true);
                ((RadioButton) rootView.findViewById(R.id.radio_glx)).setChecked(false);
            } else {
                selectedValue = "0";
                ((RadioButton) rootView.findViewById(R.id.radio_usga)).setChecked(false);
                ((RadioButton) rootView.findViewById(R.id.radio_glx)).setChecked(true);
            }
        }

        private void setListeners() {
            glxRadio.setOnClickListener(this);
            usgaRadio.setOnClickListener(this);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The root view must exist before bindViews runs, and setListeners and
            // restoreSelection both rely on the fields bindViews fills, so this order is required.
            this.rootView = inflater.inflate(R.layout.fragment_handicap_index, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
            bindViews();
            setListeners();
            restoreSelection();
            return this.rootView;
        }

        @Override
        public void onClick(View view) {
            boolean checked = ((RadioButton) view).isChecked();
            int id = view.getId();
            if (id == R.id.radio_glx) {
                if (checked) {
                    selectedValue = "0";
                }
            } else if (id == R.id.radio_usga) {
                if (checked) {
                    selectedValue = "1";
                }
            }
            // A result is sent only when the clicked button ends up checked; selectedValue then
            // holds the value just set for that button.
            if (checked) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra(getString(R.string.handicap_selected), selectedValue);
                getActivity().setResult(Activity.RESULT_OK, returnIntent);
                getActivity().finish();// finishing activity
            }
        }
    }
}
