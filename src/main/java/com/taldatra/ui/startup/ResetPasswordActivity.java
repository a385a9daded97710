/*
 * Lets the user request a password reset by email. The activity hosts one retained fragment under
 * the tag reset_pwd_fragment, and that fragment trims and validates the typed address, then sends
 * it to GolfService on a background task. The task's onPreExecute shows a progress dialog and
 * doInBackground makes the request. onPostExecute dismisses the dialog and shows a success dialog
 * or a failure dialog. The success dialog's OK returns the address to the caller as the
 * "email_result" extra with RESULT_OK, and the failure dialog offers to compose an email or go
 * back. The submitted address is kept in the fragment field email so the success handler can still
 * return it after the task ends.
 */
package com.taldatra.ui.startup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.customcontrol.CustomEditText;
import com.taldatra.customcontrol.CustomTextView;

import analytics.Analytics;
import app.export.GolfService;
import app.ui.dialog.IndeterminateProgressDialog;
import app.state.AppState;
import ui.BaseFragment;
import ui.ToolbarActivity;

import app.util.CourseUtils;

public class ResetPasswordActivity extends ToolbarActivity {
    /**
     * Looks the fragment up by tag first, so that when the activity is recreated and the retained
     * fragment is already in the manager, no second copy is added. The transaction is committed
     * only when a new fragment was created.
     */
    private void addFragmentIfNeeded() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        ResetPasswordFragment fragment = (ResetPasswordFragment)
                fragmentManager.findFragmentByTag("reset_pwd_fragment");

        // Create the fragment and add it to our app.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (fragment == null) {
            fragment = new ResetPasswordFragment();
            fragmentTransaction.replace(com.taldatra.ui.R.id.flFragmentContainer, fragment, "reset_pwd_fragment");
            // Keeps this fragment object, including the email field, across configuration changes,
            // so a task started before a rotation reports back to the same instance.
            fragment.setRetainInstance(true);
            fragmentTransaction.commit();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFragmentIfNeeded();
        setupFriendlyToolbar(getResources().getString(com.taldatra.ui.R.string.reset_password), getString(com.taldatra.ui.R.string.cancel));
    }
    @SuppressLint("ValidFragment")
    public static class ResetPasswordFragment extends BaseFragment {

        /**
         * Set in submitEmail to the trimmed address and read later by onSuccessOk, after the
         * background request has finished.
         */
        private String email;
        CustomTextView sendButton;
        private CustomEditText emailField;
        /**
         * Assigned in onAttach, and bindViews looks every view up through it.
         */
        private Activity hostActivity;
        private ImageView clearEmailButton;

        /**
         * Binds the field and both buttons, then focuses the email field with a visible cursor so
         * typing can start without a tap.
         */
        private void bindViews() {
            emailField = (CustomEditText) hostActivity.findViewById(com.taldatra.ui.R.id.etEmailAddress);
            clearEmailButton = (ImageView) hostActivity.findViewById(com.taldatra.ui.R.id.ivClearEmail);
            sendButton = (CustomTextView) hostActivity.findViewById(com.taldatra.ui.R.id.btnSend);
            emailField.requestFocus();
            emailField.setCursorVisible(true);
        }

        /**
         * Empty input shows the "name" error and fails. Non-empty input passes only if
         * CourseUtils.isValidEmail accepts it. The caller trims first, so input that is only whitespace
         * counts as empty.
         */
        private boolean isValidEmail(String enteredEmail) {
            boolean isValid = false;
            if (enteredEmail.length() <= 0) {
                CourseUtils.showMessage(getContext(),getString(com.taldatra.ui.R.string.transfer_it_name_error));
            } else if (CourseUtils.isValidEmail(enteredEmail)) {
                isValid = true;
            } else {
                CourseUtils.showMessage(getContext(),getString(com.taldatra.ui.R.string.enter_valid_email));
            }
            return isValid;
        }

        private void onSendClicked(View view) {
            submitEmail();
        }
        private void onClearClicked(View view) {
            emailField.setText("");
        }
        private void submitEmail() {
            Analytics.logEvent("Forgot Password");
            email = emailField.getText().toString().trim();
            if (isValidEmail(email)) {
                // A new task is created per valid tap. THREAD_POOL_EXECUTOR lets it run alongside
                // other AsyncTasks instead of waiting in the default serial queue.
                new PasswordResetTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, email);
            }
        }

        /**
         * Takes the address as its single parameter and yields GolfService's integer status. It
         * reaches the fragment's context, strings and email field through the enclosing instance.
         */
        private class PasswordResetTask extends AsyncTask<String, Integer, Integer> {
            /**
             * Created in onPreExecute and dismissed in onPostExecute.
             */
            IndeterminateProgressDialog progressDialog;

            private void showFailureDialog(String error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getString(com.taldatra.ui.R.string.app_name));
                builder.setMessage(error);

                // The positive button opens an email composer through onRetryClicked, and the
                // negative button closes the screen.
                builder.setPositiveButton(com.taldatra.ui.R.string.forgotPasswordEmailButton, (dialog, which) -> onRetryClicked(dialog, which));
                builder.setNegativeButton(com.taldatra.ui.R.string.forgotPasswordBackButton, (dialog, which) -> onBackClicked(dialog, which));

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
            private void showSuccessDialog(String message) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getString(com.taldatra.ui.R.string.app_name));
                builder.setMessage(message);

                builder.setPositiveButton(com.taldatra.ui.R.string.ok, (dialog, which) -> onSuccessOk(dialog, which));

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }

            private void onRetryClicked(DialogInterface dialog, int which) {
                dialog.dismiss();
                sendPasswordEmail();
            }
            private void onBackClicked(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Finishing without setResult leaves the caller with the default RESULT_CANCELED.
                requireActivity().finish();
            }
            private void onSuccessOk(DialogInterface dialog, int which) {
                Intent output = new Intent();
                output.putExtra("email_result", email);
                // The caller receives RESULT_OK with the trimmed address under "email_result".
                requireActivity().setResult(Activity.RESULT_OK, output);

                requireActivity().finish();
            }

            /**
             * The message/rfc822 type makes the chooser offer apps that handle email messages. The
             * recipient is the email of the account held in AppState, with a fixed subject and the
             * forgotten-password text as the body.
             */
            private void sendPasswordEmail() {
                String message = getString(com.taldatra.ui.R.string.email_content_forgotpaswrd);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppState.getInstance().getAccount().email});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Password Request");
                intent.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(Intent.createChooser(intent, "Choose Email client."));
            }

            @Override
            protected Integer doInBackground(String... params) {
                // Runs off the main thread, and params[0] is the address passed to
                // executeOnExecutor.
                return GolfService.requestPasswordReset(getContext(),params[0]);
            }

            @Override
            protected void onPostExecute(Integer status) {
                super.onPostExecute(status);
                // A screen left while the request ran has no activity to show the result on.
                if (!isAdded())
                    return;
                if (progressDialog != null) {
                    progressDialog.dismissDialog();
                }
                // Only a status of 1 counts as success, so 0, -1 or any other value shows the
                // failure dialog.
                if (1 == status) {

                    String message = getString(com.taldatra.ui.R.string.forgotPasswordMailedYou);
                    showSuccessDialog(message);
                } else {
                    showFailureDialog(getString(com.taldatra.ui.R.string.forgotPasswordError));
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new IndeterminateProgressDialog();
                progressDialog.setMessage(requireActivity().getString(com.taldatra.ui.R.string.please_wait));
                // Shown through the child fragment manager, so the dialog belongs to this
                // fragment.
                progressDialog.showIfNotShowing(getChildFragmentManager());
            }
        }
        private void setupListeners() {
            sendButton.setOnClickListener(view -> onSendClicked(view));
            clearEmailButton.setOnClickListener(view -> onClearClicked(view));
            emailField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The clear button shows only while the trimmed text is non-empty. For
                    // example, "   " hides it and " a" shows it.
                    String text = editable.toString().trim();
                    if(text.length() > 0)
                    {
                        clearEmailButton.setVisibility(View.VISIBLE);
                    }else{
                        clearEmailButton.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // The host must be an Activity, because this cast would fail otherwise.
            hostActivity = (Activity) context;
        }
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            // Inflated with attachToRoot false, so the fragment manager adds the view to the
            // container itself.
            View view = inflater.inflate(com.taldatra.ui.R.layout.fragment_pwd_reset, container, false);
            return view;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Views are bound before listeners are set, because setupListeners uses the bound
            // fields.
            bindViews();
            setupListeners();
        }
    }
}
