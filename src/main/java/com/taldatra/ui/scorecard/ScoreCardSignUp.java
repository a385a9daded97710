/*
 * Collects a first and last name from the scorecard flow. onCreate sets up the toolbar, keeps the
 * launch extras in a static field and adds one ScoreCardSignUpFragment. The fragment binds the
 * name fields and submit button in onActivityCreated. Submitting stores the names, broadcasts
 * "name_changed" within the app, returns RESULT_OK with action "2" and closes the activity.
 */
package com.taldatra.ui.scorecard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomButton;
import com.taldatra.customcontrol.CustomEditText;
import com.taldatra.customcontrol.CustomToolBar;
import com.taldatra.ui.R;

import golf.prefs.TaldaTraPrefs;

import ui.BaseFragment;
import ui.ToolbarActivity;

public class ScoreCardSignUp extends ToolbarActivity {
    private CustomToolBar toolbar4;
    /**
     * Static holder for the launch extras. It is replaced on each onCreate and shared by all
     * instances.
     */
    private static Bundle extras;
    private void showSignUpFragment() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = (ScoreCardSignUpFragment) fragmentManager
                .findFragmentByTag("signup_scorecard_fragment");
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();

        // The fragment is added only when none with this tag exists. setRetainInstance keeps that
        // instance across configuration changes, so recreation does not add a second copy.
        if (fragment == null) {
            fragment = new ScoreCardSignUpFragment();
            fragmentTransaction.add(R.id.flFragmentContainer,
                    fragment, "signup_scorecard_fragment");
            fragment.setRetainInstance(true);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    private void readIntentExtras(){
         extras = getIntent().getExtras();
    }

    private void setupToolbar(){
        toolbar4 =(CustomToolBar) findViewById(R.id.tbCommon);
        setupToolbarWithTitle(true, getResources().getString(R.string.score_card), true, false, true);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar();
        readIntentExtras();
        showSignUpFragment();
    }

    public static class ScoreCardSignUpFragment extends BaseFragment implements View.OnClickListener {

        private View rootView;
        private CustomButton submitButton;
        private CustomEditText firstNameField,lastNameField ;

        private void saveName(){

            // The name is saved only when the trimmed first name is non-empty. equalsIgnoreCase
            // with "" matches just the empty string. The last name may be empty.
            if(firstNameField != null && !firstNameField.getText().toString().trim().equalsIgnoreCase("")){
                // Preferences keep the two parts separately. The database user name joins the
                // trimmed parts with no separator, so "Ann" and "Lee" give "AnnLee".
                TaldaTraPrefs.setFirstAndLastName( getActivity(), firstNameField.getText().toString().trim(),
                        lastNameField.getText().toString().trim());
                (TaldaTraApp.getDbHelper()).setUserName(firstNameField.getText().toString().trim() + lastNameField.getText().toString().trim());

                // Sent through LocalBroadcastManager, so it reaches only receivers in this app. It
                // is sent only when a name was saved, letting listeners for "name_changed"
                // refresh.
                Intent intent = new Intent("name_changed");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }
            // This runs whether or not a name was saved. A blank first name still returns
            // RESULT_OK with action "2" and closes the screen.
            Intent intent = new Intent();
            intent.setAction("2");
            getActivity().setResult(RESULT_OK, intent);
            getActivity().finish();

        }
        private void bindViews(){
            submitButton = (CustomButton) rootView.findViewById(R.id.btnSubmit);
            firstNameField = (CustomEditText)  rootView.findViewById(R.id.etFirstName);
            lastNameField = (CustomEditText) rootView.findViewById(R.id.etLastName);

            submitButton.setOnClickListener(this);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // onActivityCreated follows onCreateView, so rootView is already set when bindViews
            // looks up the fields.
            bindViews();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_signup_scorecard, container, false);
            super.onCreateView(inflater, container, savedInstanceState);

            return rootView;
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btnSubmit) {
                saveName();
            }

        }
    }
}
