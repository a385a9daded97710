/*
 * Runs a two-step email sign-in: the activity hosts one retained fragment that shows an email
 * card, then a password card, and the static currentStep records which card is showing so the back
 * button can step between them. Submitting the password starts a chain of background tasks, each
 * started from the previous one's onPostExecute: LoginTask sends the credentials,
 * ApplyMemberTypeTask loads profiles, InitDataTask downloads played courses and rounds, and
 * LoadBrandsTask fills the club-maker list and checks the member type. Only after that chain ends
 * does the user reach the home screen, directly or through a coupon dialog. Each task shows and
 * dismisses its own progress dialog.
 */
package com.taldatra.ui.startup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import analytics.Analytics;
import ui.BaseFragment;
import ui.ToolbarActivity;
import listener.ActionListener;
import callback.ClickCallback;
import com.facebook.login.LoginManager;
import app.analytics.EventProperty;
import app.analytics.MixpanelTracker;
import golf.prefs.TaldaTraPrefs;
import app.ui.dialog.IndeterminateProgressDialog;
import app.export.GolfService;
import app.soap.SoapHandler;
import app.state.AppState;
import app.tasks.DialogTask;
import app.util.CourseUtils;
import app.util.DeviceInfo;
import app.util.DialogType;
import util.NumberParser;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomEditText;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;
import com.taldatra.ui.home.HomeActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Hosts the login fragment under the tag "email_login_fragment" and routes the back button
 * according to the current step.
 */
public class EmailLoginActivity extends ToolbarActivity {

    /**
     * Holds 1 while the email card shows and 2 while the password card shows; being static, it is
     * shared by every instance and outlives activity recreation, which is why onCreate resets it
     * only on a fresh start.
     */
    private static int currentStep = 1;

    /**
     * Step 1 leaves for the welcome screen and finishes this activity; step 2 slides back to the
     * email card. super is never called, so any other step value, or step 2 with no fragment
     * found, makes back do nothing.
     */
    @Override
    public void onBackPressed() {

        if (currentStep == 1) {

            Intent intent = new Intent(EmailLoginActivity.this, FriendlyWelcomeActivity.class);

            Bundle extras = new Bundle();
            extras.putInt("userAction", 1001);
            intent.putExtras(extras);

            startActivity(intent);
            finish();

        } else if (currentStep == 2) {

            FragmentManager fragmentManager = getSupportFragmentManager();
            EmailLoginFragment emailLoginFragment = (EmailLoginFragment) fragmentManager
                    .findFragmentByTag("email_login_fragment");

            if (emailLoginFragment != null) {

                // Hides the password card and shows the email card with the right-slide animation
                // (pos 2), then records step 1 so the next back press leaves the screen.
                emailLoginFragment.switchCard(
                        R.id.passwordCard,
                        R.id.emailCard,
                        R.id.etPassword,
                        R.id.etEmail,
                        2
                );
                currentStep = 1;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means recreation, where the retained fragment still shows the card
        // that currentStep describes, so the value is kept.
        if (savedInstanceState == null) {
            currentStep = 1;
        }
        addLoginFragment();
        setupFriendlyToolbarWithBack(true,
                getResources().getString(R.string.email_login_title),
                true, false, true);
    }

    /**
     * Adds the fragment only when none with the tag exists, so recreation reuses the one the
     * FragmentManager restored instead of stacking a second one.
     */
    private void addLoginFragment() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        EmailLoginFragment emailLoginFragment = (EmailLoginFragment) fragmentManager
                .findFragmentByTag("email_login_fragment");

        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();

        if (emailLoginFragment == null) {
            Fragment fragment = new EmailLoginFragment();
            fragmentTransaction.replace(R.id.flFragmentContainer, fragment,
                    "email_login_fragment");
            // Keeps the fragment instance across configuration changes, so email, password and
            // couponCode survive rotation.
            fragment.setRetainInstance(true);
            fragmentTransaction.commit();
        }
    }

    /**
     * Drives both cards, validates input and runs the login task chain; it is its own click
     * listener and text watcher for every control.
     */
    public static class EmailLoginFragment extends BaseFragment implements
            View.OnClickListener, ActionListener, DialogTask.ProgressCallback,
            View.OnFocusChangeListener, TextWatcher {

        private Activity activity;
        CustomTextView forgotPassword, promptSignup, promptSignupBottom;
        CustomTextView btnGetEmail, btnGetPassword;
        CustomEditText etEmail, etPassword ;
        ConstraintLayout emailCard, passwordCard;
        ImageView ivClearEmail, ivClearPassword;
        /**
         * Set only after validation in submitEmail and submitPassword; startLogin sends these
         * values, not the raw field text.
         */
        String email = "";
        String password = "";
        /**
         * Sent as the third login parameter; onDialogPositive clears it when the coupon-removal
         * dialog is confirmed.
         */
        private String couponCode = "";

        /**
         * Registered during field initialization because activity-result launchers must be
         * registered before the fragment is created.
         */
        private final ActivityResultLauncher<Intent> resetPasswordLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onResetPasswordResult
        );
        /**
         * Runs on a background thread (called from LoadBrandsTask.doInBackground), so the blocking
         * request is allowed here. The stored memberType string is sent as the memType value, with
         * 0 when it is null or blank, and the current time fills two query values.
         */
        private void checkMemberType() {

            long curr = System.currentTimeMillis();
            String regID = AppState.getInstance().getMember().regId;

            int lastTimeStamp;
            if (AppState.getInstance().getMember().memberType != null
                    && AppState.getInstance().getMember().memberType.trim().length() > 0) {
                lastTimeStamp = NumberParser.parseInt(AppState.getInstance().getMember().memberType);
            } else {
                lastTimeStamp = 0;
            }

            String url = "https://api.service.example/MemberType.ashx" + "?regId=" + regID
                    + "&deviceType=" + DeviceInfo.getDeviceType()
                    + "&memType=" + lastTimeStamp + "&rnd=" + curr + "&lastTS="
                    + curr + "&ver=5.2&pBy=1&paceOfPlay=1";

            // Skips the request unless the registration id parses to a positive number.
            if (NumberParser.parseInt(regID) > 0) {
                int memberType = parseMemberTypeField(requestServer(url));

                // apply VideoLesson Size

                if (memberType > TaldaTraPrefs
                        .getVideoLessonsVersion(getContext())) {
                    // Only a server value greater than the stored video-lessons version is saved,
                    // so an equal or older value leaves the preferences untouched.
                    storeMemberTypeInfo(memberType);
                }
            }
        }

        /**
         * Records the member type as the new video-lessons version together with the number of
         * active lesson ids, for example "4,7,9" gives version memberType and size 3.
         */
        private void storeMemberTypeInfo(int memberType) {

            String topics;
            try {
                topics = GolfService.getActiveVideoLessonIds(getContext());
            } catch (Exception e) {
                e.printStackTrace();
                topics = "";
            }

            // A failed fetch becomes "" and is skipped here. The size check still matters: a
            // string of commas such as ",," splits into zero elements, so nothing is stored.
            if (!topics.equalsIgnoreCase("")) {
                String[] arrTokens = topics.split(",");
                final List<String> topicList = Arrays.asList(arrTokens);
                if (topicList.size() > 0) {
                    TaldaTraPrefs.setVideoLessonsVersion(
                            getContext(), memberType);
                    TaldaTraPrefs.setNewVideoLessonsSize(
                            getContext(), topicList.size());
                }
            }
        }

        /**
         * Marks the from-login flag before opening the home screen; onResult performs the same two
         * steps.
         */
        private void goToHome() {
            TaldaTraPrefs.setFromLogin(getContext(), true);
            openScreen(HomeActivity.class, true);
        }

        /**
         * Blank input is ignored without a message; a non-blank invalid address shows an error; a
         * valid one is stored and the password card slides in from the left (pos 1) as step 2.
         */
        private void submitEmail() {

            String temp = etEmail.getText().toString().trim();

            if (!temp.equals("") && CourseUtils.isValidEmail(temp)) {
                email = temp;
                switchCard(
                        R.id.emailCard,
                        R.id.passwordCard,
                        R.id.etEmail,
                        R.id.etPassword,
                        1
                );
                currentStep = 2;
            } else if (!temp.equals("") && !CourseUtils.isValidEmail(temp)) {
                // Reached only for non-blank text that fails the email check.
                CourseUtils.showMessage(getContext(), getString(R.string.tee_it_valid_email_error));
            }
        }

        private void openForgotPassword() {
            Analytics.logScreen("Forgot Password Form");
            Intent intent = new Intent(getActivity(), ResetPasswordActivity.class);
            resetPasswordLauncher.launch(intent);
        }

        /**
         * Surrounding spaces are trimmed before the password is stored, and a blank password does
         * nothing.
         */
        private void submitPassword() {

            String temp = etPassword.getText().toString().trim();

            if (!temp.equals("")) {
                password = temp;
                // Hides the keyboard before the login progress dialog appears.
                InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
                startLogin();
            }
        }

        /**
         * Looks views up through the host activity rather than the fragment's own view, so it
         * relies on the fragment view already sitting in the activity hierarchy when onViewCreated
         * runs. Focus starts in the email field.
         */
        private void bindViews() {
            etEmail = activity.findViewById(R.id.etEmail);
            etPassword = activity.findViewById(R.id.etPassword);
            btnGetEmail = activity.findViewById(R.id.btnGetEmail);
            btnGetPassword = activity.findViewById(R.id.btnGetPassword);
            forgotPassword = activity.findViewById(R.id.forgotPassword);
            promptSignup = activity.findViewById(R.id.promptSignup);
            promptSignupBottom = activity.findViewById(R.id.promptSignup2);
            emailCard = activity.findViewById(R.id.emailCard);
            passwordCard = activity.findViewById(R.id.passwordCard);
            ivClearEmail = activity.findViewById(R.id.ivClearEmail);
            ivClearPassword = activity.findViewById(R.id.ivClearPassword);
            etEmail.requestFocus();
            etEmail.setCursorVisible(true);
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_email_login, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
            return view;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            bindViews();
            setListeners();
        }

        /**
         * A successful reset returns to the email card (pos 1, left slide), sets step 1 and
         * pre-fills the email field from the "email_result" extra, or leaves it blank when no data
         * comes back. Any other result code changes nothing.
         */
        private void onResetPasswordResult(ActivityResult result) {

            if (result.getResultCode() == Activity.RESULT_OK) {

                switchCard(
                        R.id.passwordCard,
                        R.id.emailCard,
                        R.id.etPassword,
                        R.id.etEmail,
                        1
                );
                currentStep = 1;

                String email = "";
                if (result.getData() != null) {
                    email = result.getData().getStringExtra("email_result");
                }
                etEmail.setText(email);
            }
        }

        /**
         * Uses the thread-pool executor, so this task and the ones it chains can run in parallel
         * with other AsyncTasks instead of queuing on the default serial executor. The parameters
         * arrive as params[0] email, params[1] password and params[2] coupon code.
         */
        private void startLogin() {
            new LoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, email, password, couponCode);
        }

        /**
         * Shows a progress dialog, sends the credentials, and on a zero result resets per-user
         * preferences and starts the task chain; any other result shows the server's message.
         */
        public class LoginTask extends AsyncTask<String, Void, Integer> {

            IndeterminateProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progressDialog = new IndeterminateProgressDialog();
                progressDialog.setMessage(getActivity().getString(R.string.please_wait));
                progressDialog.showIfNotShowing(getParentFragmentManager());
            }

            private void showError(String message) {
                CourseUtils.showMessage(getContext(), message);
            }

            @Override
            protected Integer doInBackground(String... params) {
                // The false flag and the current member object are passed through to the transfer
                // call as they stand.
                return GolfService.transferMembership(getContext(), params[0], params[1],
                        params[2], false, AppState.getInstance().getMember());
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);

                // Zero is the only success value. The preference resets that follow put the
                // tutorials, demos, launch count, video-lesson sizes and swing counters back to
                // first-run values for the newly signed-in member.
                if (integer == 0) {

                    TaldaTraPrefs.setUserNewToPutts(getContext(), true);
                    TaldaTraPrefs.setExistingUserUpgrade(getContext(), true);
                    TaldaTraPrefs.setEighteenthHoleVideoShown(getActivity(), false);
                    TaldaTraPrefs.setNinthHoleVideoShown(getActivity(), false);
                    TaldaTraPrefs.setFirstLaunch(getActivity(), true);
                    TaldaTraApp.getTrackingManager().putBoolean(requireActivity(),
                            "prefs_is_first_time", "isFirstTime", true);
                    TaldaTraApp.getTrackingManager().putBoolean(requireActivity(),
                            "prefs_is_first_time_for_play_golf", "isFirstTImeForPlayGolf", true);
                    TaldaTraPrefs.setPlayGolfDemoClosed(getActivity(), false);
                    TaldaTraPrefs.setHandicapPhotoDemoShown(getActivity(), false);
                    TaldaTraPrefs.setLaunchCount(getActivity(), 1);
                    TaldaTraPrefs.setNewVideoLessonsSize(getActivity(), 0);
                    TaldaTraPrefs.setOldVideoLessonsSize(getActivity(), 0);
                    TaldaTraPrefs.setVideoLessonsVersion(getActivity(), 0);
                    TaldaTraPrefs.setFullSwing(getActivity(), 0);
                    TaldaTraPrefs.setPuttSwing(getActivity(), 0);
                    TaldaTraPrefs.setMotionEnabled(getActivity(), false);
                    TaldaTraPrefs.setRetentionUpsellShown(getActivity(), false);

                    trackLoginAnalytics();

                    // A member whose type string is "1" and who is not activated has the paused
                    // state cleared.
                    if (AppState.getInstance().getMember().memberType.equals("1")
                            && !AppState.getInstance().getMember().activated) {
                        AppState.getInstance().setPaused(false);
                    }

                    CourseUtils.applyCourseSettings(getActivity(), AppState.getInstance().getMember(), false);

                    // Starts the next task with the registration id parsed to an int; the rest of
                    // the chain depends on the member data loaded above.
                    new ApplyMemberTypeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            NumberParser.parseInt(AppState.getInstance().getMember().regId));

                } else {
                    // Falls back to the network-error string when the service left no status
                    // message or an empty one.
                    String message = GolfService.getStatusMessage();
                    if (message == null || message.length() <= 0) {
                        message = getString(R.string.network_error);
                    }

                    // the server sends escaped line breaks; turn the first pair into real ones
                    if (message.contains("\\n\\n")) {
                        // The four characters backslash, n, backslash, n are replaced once; for
                        // example the text Wrong\n\nTry again becomes "Wrong", two real line
                        // breaks, then "Try again". Any later pairs stay escaped.
                        int index = message.indexOf("\\n\\n");
                        if (-1 != index) {
                            message = message.substring(0, index) + '\n'
                                    + '\n' + message.substring(index + 4);
                        }
                    }
                    showError(message);
                }

                // Runs on both the success and the failure path.
                if (progressDialog != null) {
                    progressDialog.dismissDialog();
                }
            }
        }

        /**
         * Sends the login to every analytics sink in turn: screen and event logs, Firebase events,
         * three numbered game events and a Mixpanel event tagged with the email login type.
         */
        private void trackLoginAnalytics() {
            Analytics.logScreen("Email Transfer");

            Analytics.logEvent("Email Login");
            FirebaseAnalytics.getInstance(requireContext())
                    .logEvent("Email_Login", null);

            CourseUtils.logGameEvent(requireContext(), 86, "",
                    false, AppState.getInstance().getReceiptId(), 1);

            Analytics.logEvent("Total Logins");
            FirebaseAnalytics.getInstance(requireContext())
                    .logEvent("Total_Logins", null);

            CourseUtils.logGameEvent(requireContext(), 169, "",
                    false, AppState.getInstance().getReceiptId(), 1);

            CourseUtils.logGameEvent(activity, 76, "",
                    false, AppState.getInstance().getReceiptId(), 0);

            // identify runs before the Login event so that event is sent under the identified
            // user.
            MixpanelTracker.identify();
            MixpanelTracker.trackEventWithProperty("Login", new EventProperty<>("Login Type", "Email"));
        }

        /**
         * Second link of the chain: loads profiles for the registration id, then starts
         * InitDataTask whatever the result code.
         */
        public class ApplyMemberTypeTask extends AsyncTask<Integer, Void, Integer> {

            IndeterminateProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progressDialog = new IndeterminateProgressDialog();
                progressDialog.setMessage(getActivity().getString(R.string.please_wait));
                progressDialog.showIfNotShowing(getParentFragmentManager());
            }

            @Override
            protected Integer doInBackground(Integer... params) {
                return GolfService.getProfiles(getContext(), params[0], true);
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);

                if (progressDialog != null) {
                    progressDialog.dismissDialog();
                }
                // The next task starts after this dialog is dismissed, so only one progress dialog
                // is expected at a time.
                new InitDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        /**
         * Third link: downloads played courses and then rounds, in that order, before handing over
         * to LoadBrandsTask.
         */
        public class InitDataTask extends AsyncTask<Void, Void, Void> {

            IndeterminateProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progressDialog = new IndeterminateProgressDialog();
                progressDialog.setMessage(getActivity().getString(R.string.please_wait));
                progressDialog.showIfNotShowing(getParentFragmentManager());
            }

            @Override
            protected Void doInBackground(Void... params) {

                GolfService.downloadCoursePlayed(getContext());
                GolfService.downloadRounds(getContext());

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (progressDialog != null) {
                    progressDialog.dismissDialog();
                }
                new LoadBrandsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        }

        /**
         * Last link: fills the club-maker list if it is empty, refreshes the member type, and then
         * decides between the home screen and the coupon dialog.
         */
        public class LoadBrandsTask extends AsyncTask<Void, Void, Void> {

            IndeterminateProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progressDialog = new IndeterminateProgressDialog();
                progressDialog.setMessage(getActivity().getString(R.string.please_wait));
                progressDialog.showIfNotShowing(getParentFragmentManager());
            }

            @Override
            protected Void doInBackground(Void... voids) {
                List<String> clubList;

                // Loads makers only when the manager holds none, so a second login does not add
                // duplicates; a null list from the service leaves it empty.
                if (TaldaTraApp.getGeofenceManager().getAll().size() == 0) {
                    clubList = GolfService.getClubManufacturers(getActivity());
                    if (clubList != null) {
                        clubList.add(getString(R.string.pxg));
                        Collections.sort(clubList);

                        // "Other" always goes last
                        List<String> orderedClubList = new ArrayList<>();

                        // Every "Other" entry is dropped and exactly one is appended, even when
                        // the service sent none. Example: Zeta, Other, Alpha sorts to Alpha,
                        // Other, Zeta and is stored as Alpha, Zeta, Other.
                        for (String club : clubList) {
                            if (!club.equals("Other")) {
                                orderedClubList.add(club);
                            }
                        }
                        orderedClubList.add("Other");

                        for (int j = 0; j < orderedClubList.size(); j++) {
                            TaldaTraApp.getGeofenceManager().add(orderedClubList.get(j));
                        }
                    }
                }

                // Checked after the lists so the member-type request is the last network call
                // before navigation.
                checkMemberType();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // The coupon dialog appears only when the coupon bundle has a non-empty name and a
                // day count other than "0"; otherwise the user goes straight home.
                if (AppState.getInstance().getMember().couponBundle.getName().equalsIgnoreCase("") ||
                        AppState.getInstance().getMember().couponBundle.getDays().equalsIgnoreCase("0")) {

                    goToHome();

                } else {

                    CourseUtils.showCouponSuccessDialog(getActivity(), new ClickCallback() {
                        @Override
                        public void onResult(int buttonClicked) {
                            // Only button 1 continues to home; any other choice leaves the user on
                            // this screen.
                            if (buttonClicked == 1) {
                                goToHome();
                            }
                        }
                    });
                }

                if (progressDialog != null) {
                    progressDialog.dismissDialog();
                }
            }
        }

        @Override
        public void onAttach(@NonNull Context context) {
            super.onAttach(context);
            // Keeps the host as an Activity because bindViews and switchCard look up views through
            // it.
            activity = (Activity) context;
        }

        @Override
        public void onDialogNegative(DialogType type) {
        }

        @Override
        public void onDialogItemSelected(DialogType type, int dialogItemId) {
        }

        /**
         * All clicks arrive here and are told apart by view id; both sign-up prompts open
         * onboarding.
         */
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.btnGetEmail:
                    submitEmail();
                    break;

                case R.id.forgotPassword:
                    openForgotPassword();
                    break;

                case R.id.btnGetPassword:
                    submitPassword();
                    break;

                case R.id.promptSignup:
                case R.id.promptSignup2:
                    openScreen(OnboardingActivity.class, true);
                    break;

                // Clearing a field fires afterTextChanged, which hides its clear icon and greys
                // its button again.
                case R.id.ivClearEmail:
                    etEmail.setText("");
                    break;

                case R.id.ivClearPassword:
                    etPassword.setText("");
                    break;
            }
        }

        /**
         * Supplies a message only for request code 1002; any other code gets null.
         */
        @Override
        public String getProgressMessage(int requestCode) {
            if (requestCode == 1002) {
                return "Updating About Me image...";
            }
            return null;
        }

        /**
         * Saves the register note with the profile image name and the parsed registration id, then
         * goes home the same way goToHome does.
         */
        @Override
        public void onResult(int actID, SoapHandler result) {

            CourseUtils.saveRegisterNote(AppState.getInstance().getUserProfile().profileImageName,
                    NumberParser.parseInt(AppState.getInstance().getMember().regId),
                    activity);

            TaldaTraPrefs.setFromLogin(getContext(), true);
            openScreen(HomeActivity.class, true);
        }

        /**
         * Confirming coupon removal empties the code sent with the next login; confirming any
         * other dialog type logs out of the Facebook login manager.
         */
        @Override
        public void onDialogPositive(DialogType type, String resultText) {
            if (type == DialogType.DIALOG_ENUM_CONFIRM_COUPON_REMOVE) {
                couponCode = "";
            } else {
                LoginManager.getInstance().logOut();
            }
        }

        /**
         * Returns "" when the request throws, and parseMemberTypeField turns "" into 0 because it
         * finds no tokens.
         */
        public String requestServer(String url) {

            String serverResp = "";
            try {
                serverResp = GolfService.httpRequest(getContext(),
                        null, null, url, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return serverResp;
        }

        // the member type is the seventh '|'-separated field of the response
        public int parseMemberTypeField(String serverResponse) {

            // StringTokenizer skips empty fields, so consecutive bars count as one. Example:
            // a|b|c|d|e|f|7|g yields token 7 at count 6, while a||b|c|d|e|f|7 reaches only count 5
            // and keeps "0".
            int count = 0;
            String memTypeField = "0";
            if (serverResponse != null) {
                StringTokenizer tokenizer = new StringTokenizer(
                        serverResponse, "|");
                while (tokenizer.hasMoreElements()) {
                    String token = tokenizer.nextToken();
                    if (count == 6) {
                        memTypeField = token;
                    }
                    count++;
                }
            }
            return NumberParser.parseInt(memTypeField);
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        /**
         * Decides which field changed by comparing the hash code of each field's current text with
         * the edited text. A non-blank trimmed value shows that field's clear icon and colors its
         * submit button; blank or whitespace-only hides the icon and greys the button.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            if (etEmail.getText().hashCode() == editable.hashCode()) {
                String emailText = editable.toString().trim();
                if (emailText.length() > 0) {
                    ivClearEmail.setVisibility(View.VISIBLE);
                    btnGetEmail.setBackgroundResource(R.drawable.oval_bg_theme_blue_fill);
                } else {
                    ivClearEmail.setVisibility(View.GONE);
                    btnGetEmail.setBackgroundResource(R.drawable.oval_bg_grey_fill);
                }
            } else if (etPassword.getText().hashCode() == editable.hashCode()) {
                String passwordText = editable.toString().trim();
                if (passwordText.length() > 0) {
                    ivClearPassword.setVisibility(View.VISIBLE);
                    btnGetPassword.setBackgroundResource(R.drawable.oval_bg_theme_blue_fill);
                } else {
                    ivClearPassword.setVisibility(View.GONE);
                    btnGetPassword.setBackgroundResource(R.drawable.oval_bg_grey_fill);
                }
            }
        }

        /**
         * Hides one card and slides in the other, then moves focus and the cursor from the hidden
         * card's field to the shown card's field. Callers pass the ids in hidden-then-shown order.
         */
        public void switchCard(int invisible, int visible, int fieldIdInvisible, int fieldIdVisible, int pos) {

            ConstraintLayout invisibleCard = activity.findViewById(invisible);
            ConstraintLayout visibleCard = activity.findViewById(visible);
            CustomEditText fieldInvisible = activity.findViewById(fieldIdInvisible);
            CustomEditText fieldVisible = activity.findViewById(fieldIdVisible);

            invisibleCard.setVisibility(View.GONE);

            // pos 1 slides the new card in from the left, as after a valid email or a password
            // reset; any other value, such as 2 from onBackPressed, slides it in from the right.
            if (pos == 1) {
                visibleCard.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_in));
            } else {
                visibleCard.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_in));
            }

            visibleCard.setVisibility(View.VISIBLE);
            fieldInvisible.clearFocus();
            fieldVisible.requestFocus();
            fieldVisible.setCursorVisible(true);
            fieldInvisible.clearFocus();
            fieldVisible.requestFocus();
            fieldVisible.setCursorVisible(true);
        }

        /**
         * Registers the fragment as the click listener and as the text watcher for both fields,
         * which is why afterTextChanged has to tell the fields apart.
         */
        private void setListeners() {

            btnGetEmail.setOnClickListener(this);
            btnGetPassword.setOnClickListener(this);
            forgotPassword.setOnClickListener(this);
            promptSignup.setOnClickListener(this);
            promptSignupBottom.setOnClickListener(this);
            etEmail.addTextChangedListener(this);
            etPassword.addTextChangedListener(this);
            ivClearEmail.setOnClickListener(this);
            ivClearPassword.setOnClickListener(this);
        }
    }
}
