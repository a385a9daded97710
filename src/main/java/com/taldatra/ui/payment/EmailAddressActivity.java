/*
 * Collects an email address twice in a retained fragment and, when the done menu item is chosen,
 * checks it in four ordered steps before storing the trimmed address on the shared order in
 * AppState. Each failed check shows an alert and moves focus to the field at fault. On success the
 * activity finishes with RESULT_OK and an empty result intent, so the caller reads the address
 * from AppState, not from the intent.
 */
package com.taldatra.ui.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.state.AppState;
import ui.ToolbarActivity;
import app.util.DialogHelper;

import com.taldatra.customcontrol.CustomEditText;
import com.taldatra.ui.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailAddressActivity extends ToolbarActivity {

    /**
     * Looks the fragment up by tag first, so a recreated activity that already holds one does not
     * get a second copy; only when none exists is one created, tagged and committed.
     */
    private void addFragment() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        EmailAddressFragment fragment = (EmailAddressFragment)fragmentManager.findFragmentByTag("email_address_fragment");

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment == null)
        {
            fragment = new EmailAddressFragment();
            transaction.replace(R.id.flFragmentContainer, fragment, "email_address_fragment");
            // Retaining keeps the same fragment instance across configuration changes, and
            // commitAllowingStateLoss lets the commit go through even after the activity's state
            // was saved, though such a commit is not kept in that saved state.
            fragment.setRetainInstance(true);
            transaction.commitAllowingStateLoss();
        }
    }

    public static class EmailAddressFragment extends ui.BaseFragment implements android.view.View.OnClickListener {

        private CustomEditText emailField;
        private CustomEditText confirmEmailField;


        private void bindViews(View rootView) {

            emailField = (CustomEditText)rootView.findViewById(R.id.etEmailAddress);
            showKeyboard(emailField);

            confirmEmailField = rootView.findViewById(R.id.etConfirmEmail);
        }

        private boolean validateInput() {
            String emailAddress = emailField.getText().toString().trim();
            final String email = emailField.getText().toString().trim();
            final String cnfrmemail = confirmEmailField.getText().toString().trim();
            if (emailAddress.equals(""))
            {
                DialogHelper.showAlert(getContext(), getString( R.string.tee_it_email_error) );
                // Any exception from focusing is swallowed, so the method still returns false
                // after the alert.
                try {
                    emailField.setFocusableInTouchMode(true);
                    emailField.requestFocus();

                } catch (Exception e) {
                }
                return false;
            }
            if(!isValidEmail(email))
            {
                DialogHelper.showAlert(getContext(), getString( R.string.tee_it_valid_email_error));
                try {
                    emailField.setFocusableInTouchMode(true);
                    emailField.requestFocus();

                } catch (Exception e) {
                }
                return false;
            }

            if (cnfrmemail.equals(""))
            {
                DialogHelper.showAlert(getContext(), getString( R.string.registraion__cnfrmemail_error) );
                try {
                    confirmEmailField.setFocusableInTouchMode(true);
                    confirmEmailField.requestFocus();
                } catch (Exception e) {
                }
                return false;
            }


            if(!emailsMatch(email, cnfrmemail)){

                DialogHelper.showAlert(getContext(), getString( R.string.email_cnfrmtion_error));

                try {
                    confirmEmailField.setFocusableInTouchMode(true);
                    confirmEmailField.requestFocus();

                } catch (Exception e) {
                }
                return false;
            }
            return true;
        }
        protected boolean isValidEmail(String email) {
            String emailPattern = "\\b[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,}\\b";
            Pattern pattern = Pattern.compile(emailPattern, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(email);
            return matcher.matches();
        }

        /**
         * Plain String.equals, so case and every character count; validateInput passes both values
         * already trimmed.
         */
        protected  boolean emailsMatch(String inFirstEmail, String inSecondEmail){

            if (inFirstEmail.equals(inSecondEmail)) {
                return true;
            }
            else{
                return false;
            }

        }
        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
        {
            View rootView = inflater.inflate(R.layout.fragment_member_signup_email_address, container, false);

            super.onCreateView(inflater, container, savedInstanceState);

            // Without this the fragment would not receive onOptionsItemSelected for the done item.
            setHasOptionsMenu(true);

            bindViews(rootView);

            return rootView;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            if (item.getItemId() != R.id.action_done) {
                return super.onOptionsItemSelected(item);
            }

            // Returns true whether or not validation passed, so a rejected done press is still
            // reported as handled and the screen stays open.
            if(validateInput()) {
                Intent resultIntent = new Intent();

                AppState.getInstance().getOrder().email = emailField.getText().toString().trim();

                getActivity().setResult(Activity.RESULT_OK, resultIntent);
                getActivity().finish();
            }

            return true;
        }

        @Override
        public void onClick(View view) {

            // Only a view with id etEmail is handled here; it stores a valid address but, unlike
            // the done item, neither sets a result nor finishes.
            switch (view.getId()) {

                case R.id.etEmail:

                    if(validateInput()) {
                        AppState.getInstance().getOrder().email = emailField.getText().toString().trim();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addFragment();

        setupTitleToolbar("Enter Email", true);
    }
}
