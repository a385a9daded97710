/*
 * Hosts a retained fragment with a password field and a confirmation field, added through a tag
 * lookup so that a recreated activity reuses the fragment it already has. The done menu item is
 * consumed and returns true without reading either field; any other item goes to the superclass.
 */
package com.taldatra.ui.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.customcontrol.CustomEditText;
import com.taldatra.ui.R;

import ui.ToolbarActivity;

public class MemberPasswordActivity extends ToolbarActivity {

    /**
     * The tag lookup keeps a second fragment from being added when the manager already holds one
     * after recreation, and setRetainInstance keeps that same instance across configuration
     * changes.
     */
    private void addFragment() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        PasswordFragment fragment = (PasswordFragment)fragmentManager.findFragmentByTag("password_fragment");

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment == null)
        {
            fragment = new PasswordFragment();
            transaction.replace(R.id.flFragmentContainer, fragment, "password_fragment");
            fragment.setRetainInstance(true);
            transaction.commitAllowingStateLoss();
        }
    }

    public static class PasswordFragment extends ui.BaseFragment{

        private CustomEditText passwordField;
        private CustomEditText confirmPasswordField;

        /**
         * Only the password field takes focus and the keyboard. The confirmation field is just looked up.
         */
        private void bindViews(View rootView) {
            passwordField = (CustomEditText)rootView.findViewById(R.id.etPassword);
            showKeyboard(passwordField);
            confirmPasswordField = rootView.findViewById(R.id.etConfPassword);
        }


        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
        {
            View rootView = inflater.inflate(R.layout.fragment_member_signup_password, container, false);

            super.onCreateView(inflater, container, savedInstanceState);

            // Needed for onOptionsItemSelected to be called on this fragment.
            setHasOptionsMenu(true);

            bindViews(rootView);

            return rootView;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // Items other than done fall back to the superclass, whose return value is passed on.
            if (item.getItemId() != R.id.action_done) {
                return super.onOptionsItemSelected(item);
            }


            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addFragment();

        setupTitleToolbar("Enter Password", true);
    }
}
