/*
 * Runs a four-step email sign-up in which an activity hosts one retained fragment that asks in
 * turn for first name, last name, email and password, each on its own panel. The static
 * currentStep is shared by the activity's back handling and the fragment's submit methods. Both
 * move between panels with transitionToStep, which leaves setting the step number to the caller. A
 * valid password starts a chain of background tasks: RegisterTask posts the details as XML and
 * resets per-user preferences, SaveMemberTypeTask loads profiles, and LoadClubsTask fills the club
 * manufacturer list, queries the member type, then opens the home screen or finishes.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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

import analytics.Analytics;
import ui.BaseFragment;
import ui.ToolbarActivity;
import app.ui.dialog.IndeterminateProgressDialog;
import listener.ActionListener;
import callback.ClickCallback;
import app.analytics.EventProperty;
import app.analytics.MixpanelTracker;
import model.Account;
import model.UserProfile;
import golf.prefs.TaldaTraPrefs;
import app.export.GolfService;
import app.soap.SoapHandler;
import app.state.AppState;
import app.tasks.DialogTask;
import app.util.CourseUtils;
import app.util.DeviceInfo;
import app.util.DialogHelper;
import app.util.DialogType;
import util.NumberParser;

/**
 * Hosts the sign-up fragment and maps the back key onto the four input steps.
 */
public class EmailSignupActivity extends ToolbarActivity {

    /**
     * Step 1 is first name, 2 last name, 3 email and 4 password. Being static, it outlives the
     * activity and fragment instances. Only addSignupFragment resets it to 1, and only when it
     * creates a new fragment.
     */
    private static int currentStep = 1;
    /**
     * transitionToStep compares its direction argument with forwardDirection only, so any other
     * value, including backwardDirection, plays the slide-from-right animation.
     */
    private static int forwardDirection = 1;
    private static int backwardDirection = 2;

    /**
     * Looks the fragment up by tag and adds one only when none exists. A retained fragment found
     * after recreation is kept, and currentStep keeps its value. A freshly created fragment starts
     * at step 1.
     */
    private void addSignupFragment() {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        EmailSignupFragment mEmailSignupFragment = (EmailSignupFragment) mFragmentManager.findFragmentByTag("email_signup_fragment");
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        if (mEmailSignupFragment == null) {
            mEmailSignupFragment = new EmailSignupFragment();
            currentStep = 1;
            mFragmentTransaction.replace(R.id.flFragmentContainer,
                    mEmailSignupFragment, "email_signup_fragment");
            // Retaining the fragment keeps its entered names, email and password fields across
            // configuration changes.
            mEmailSignupFragment.setRetainInstance(true);
            mFragmentTransaction.commit();
        }
    }

    // Steps back through the sign-up screens; from the first one the user returns to onboarding.
    @Override
    public void onBackPressed() {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        EmailSignupFragment mEmailSignupFragment = (EmailSignupFragment) mFragmentManager.findFragmentByTag("email_signup_fragment");
        // Cases 2 to 4 reverse the forward move that led to them, sliding the previous panel in
        // from the right and lowering currentStep by one. If the fragment cannot be found, nothing
        // happens and the step stays the same.
        switch (currentStep) {
            case 1:
                // From step 1 it opens onboarding with userAction 1002 and finishes this activity,
                // so back does not return here.
                Intent mOnBoarding = new Intent(this, OnboardingActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putInt("userAction", 1002);
                mOnBoarding.putExtras(mBundle);
                startActivity(mOnBoarding);
                finish();
                break;
            case 2:
                if (mEmailSignupFragment != null) {
                    mEmailSignupFragment.transitionToStep(R.id.groupSecondC,
                            R.id.groupFirstC, R.id.etLastName,
                            R.id.etFirstName, backwardDirection);
                    currentStep = 1;
                }
                break;
            case 3:
                if (mEmailSignupFragment != null) {
                    mEmailSignupFragment.transitionToStep(R.id.groupEmailC,
                            R.id.groupSecondC, R.id.etEmail, R.id.etLastName,
                            backwardDirection);
                    currentStep = 2;
                }
                break;
            case 4:
                if (mEmailSignupFragment != null) {
                    mEmailSignupFragment.transitionToStep(R.id.groupPasswordC,
                            R.id.groupEmailC, R.id.etPassword, R.id.etEmail,
                            backwardDirection);
                    currentStep = 3;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added before the toolbar is configured.
        addSignupFragment();
        setupFriendlyToolbarWithBack(true, getResources().getString(R.string.email_signup_title), true, false, true);
    }

    /**
     * Collects the four inputs one panel at a time, validates each on its button, and on the last
     * one runs the registration task chain. The fragment itself is the click, text-change, focus,
     * dialog and progress listener.
     */
    public static class EmailSignupFragment extends BaseFragment implements View.OnClickListener, ActionListener,
            DialogTask.ProgressCallback, View.OnFocusChangeListener, TextWatcher {

        /**
         * Step buttons. afterTextChanged turns each one blue or grey depending on whether its
         * field holds non-blank text.
         */
        CustomTextView btnGetFirstName;
        CustomTextView btnGetLastName;
        CustomTextView btnGetEmail;
        CustomTextView btnGetPassword;

        CustomEditText firstNameInput;
        CustomEditText lastNameInput;
        CustomEditText emailInput;
        CustomEditText passwordInput;

        ConstraintLayout firstNameGroup;
        ConstraintLayout lastNameGroup;
        ConstraintLayout emailGroup;
        ConstraintLayout passwordGroup;

        /**
         * Clear icons are shown only while their field has non-blank text. Clicking one empties
         * that field.
         */
        ImageView clearFirstNameIcon;
        ImageView clearLastNameIcon;
        ImageView clearEmailIcon;
        ImageView clearPasswordIcon;

        /**
         * Set in onAttach. Used for all view lookups and several preference writes.
         */
        private Activity activity;

        /**
         * startRegistration chooses one of these three member types.
         */
        private String guestMemberType = "GUEST";
        private String tempToGuestMemberType = "TEMPTOGUEST";
        private String trialMemberType = "TRIAL";
        /**
         * Compared with the error code of a failed registration. A match sets isBadEmail.
         */
        private String proCouponCode = "3020";
        /**
         * A non-empty value makes startRegistration choose the trial type, and it is always sent
         * in the TrialCouponCode element.
         */
        private String trialCouponCode = "";

        /**
         * Written into the PaymentAmount element as Java's default double text, e.g. 19.99 becomes
         * "19.99".
         */
        private double paymentAmount = 19.99;
        /**
         * Stays false until a failed registration returns an error code equal to proCouponCode.
         * Later attempts then send IsBadEmail as true.
         */
        private boolean isBadEmail = false;

        /**
         * Trimmed, validated inputs. Only the matching submit method sets each one after its check
         * passes, and RegisterTask sends them.
         */
        String firstName = "";
        String lastName = "";
        String email = "";
        String password = "";

        /**
         * Blocks on a network call, so it is only called from LoadClubsTask.doInBackground. The
         * query carries the session's registration id, device type, numeric member type and the
         * current time.
         */
        private void requestMemberType() {
            long time = System.currentTimeMillis();
            String regId = AppState.getInstance().getSessionInfo().regId;
            String memType = AppState.getInstance().getSessionInfo().memberType;
            // Stays 0 when the session member type is null or blank, so the query never carries an
            // empty memType.
            int memTypenum = 0;
            if (memType != null)
                if (memType.trim().length() > 0)
                    memTypenum = NumberParser.parseInt(memType);
            String url = "https://api.example/GLXGDMemberType.ashx" + "?regId="
                    + regId + "&deviceType="
                    + DeviceInfo.getDeviceType() + "&memType="
                    + memTypenum + "&rnd=" + time + "&lastTS=" + time
                    + "&ver=" + "5.2" + "&pBy=" + "1" + "&paceOfPlay=" + 1;

            int imemberType = 0;
            String response = "";
            // The request is sent only when regId parses to a positive number. The reply's member
            // type is stored only if it exceeds the saved video lessons version. For example, a
            // saved version of 3 and a reply of 5 calls storeMemberCount(5), while a reply of 3 or
            // less changes nothing.
            if (NumberParser.parseInt(regId) > 0) {
                response = sendRequest(url);
                imemberType = parseMemberType(response);
                if (imemberType > TaldaTraPrefs.getVideoLessonsVersion(getContext()))
                    storeMemberCount(imemberType);
            }
        }

        /**
         * Records the given value as the new video lessons version together with the count of
         * active lesson ids. A fetch that throws leaves the string empty, and nothing is stored.
         */
        private void storeMemberCount(int imemberType) {
            String VideoLessonIds = "";
            try {
                VideoLessonIds = GolfService.getActiveVideoLessonIds(getContext());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (!VideoLessonIds.equalsIgnoreCase("")) {
                // Example: "12,15,20" gives three ids, so the version is set and the size becomes
                // 3. A string of only commas splits to zero entries, which the size check skips.
                List<String> ids = Arrays.asList(VideoLessonIds.split(","));
                if (ids.size() > 0) {
                    TaldaTraPrefs.setVideoLessonsVersion(getContext(), imemberType);
                    TaldaTraPrefs.setNewVideoLessonsSize(getContext(), ids.size());
                }
            }
        }

        /**
         * Opens the home activity with mode 5 in its extras.
         */
        private void openHomeScreen() {
            Bundle mBundle = new Bundle();
            mBundle.putInt("mode", 5);
            startActivityWithExtras(HomeActivity.class, mBundle, true);
        }

        private void submitEmail() {
            String revisedEmail = emailInput.getText().toString().trim();
            // Blank input is ignored silently. A non-blank address that fails isValidEmail shows
            // an error and keeps the user on this step.
            if (revisedEmail.equals("") || !CourseUtils.isValidEmail(revisedEmail)) {
                if (!revisedEmail.equals("") && !CourseUtils.isValidEmail(revisedEmail)) {
                    CourseUtils.showMessage(getContext(), getString(R.string.tee_it_valid_email_error));
                }
            } else {
                email = revisedEmail;
                transitionToStep(R.id.groupEmailC,
                        R.id.groupPasswordC, R.id.etEmail,
                        R.id.etPassword, forwardDirection);
                currentStep = 4;
            }
        }

        /**
         * A blank or whitespace-only name does nothing and shows no message. A non-blank name is
         * stored and the last-name panel slides in as step 2.
         */
        private void submitFirstName() {
            String revisedFN = firstNameInput.getText().toString().trim();
            if (!revisedFN.equals("")) {
                firstName = revisedFN;
                transitionToStep(R.id.groupFirstC,
                        R.id.groupSecondC, R.id.etFirstName,
                        R.id.etLastName, forwardDirection);
                currentStep = 2;
            }
        }

        /**
         * Same rule as the first name. Success moves to the email panel as step 3.
         */
        private void submitLastName() {
            String revisedLN = lastNameInput.getText().toString().trim();
            if (!revisedLN.equals("")) {
                lastName = revisedLN;
                transitionToStep(R.id.groupSecondC,
                        R.id.groupEmailC, R.id.etLastName,
                        R.id.etEmail, forwardDirection);
                currentStep = 3;
            }
        }

        /**
         * The trimmed password needs at least six characters. "abc12" (five) shows the length
         * error, while "abc123" passes. An empty field is ignored without a message. The trimmed
         * value is what gets sent.
         */
        private void submitPassword() {
            String revisedPwd = passwordInput.getText().toString().trim();
            if (revisedPwd.equals("") || revisedPwd.length() < 6) {
                if (!revisedPwd.equals("")) {
                    CourseUtils.showMessage(getContext(),
                            getString(R.string.transfer_it_pwd_length_error));
                }
            } else {
                password = revisedPwd;
                // The keyboard is hidden before the registration request starts, so it does not
                // cover the progress dialog.
                InputMethodManager inputManager = (InputMethodManager) requireActivity().getSystemService
                        (Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                startRegistration();
            }
        }

        /**
         * Looks views up through the host activity, not the fragment's own view, so it depends on
         * onAttach having set activity. It ends by giving the first-name field focus and a visible
         * cursor.
         */
        private void bindViews() {
            firstNameInput = activity.findViewById(R.id.etFirstName);
            lastNameInput = activity.findViewById(R.id.etLastName);
            emailInput = activity.findViewById(R.id.etEmail);
            passwordInput = activity.findViewById(R.id.etPassword);
            btnGetFirstName = activity.findViewById(R.id.btnGetFirstName);
            btnGetLastName = activity.findViewById(R.id.btnGetLastName);
            btnGetEmail = activity.findViewById(R.id.btnGetEmail);
            btnGetPassword = activity.findViewById(R.id.btnGetPassword);
            firstNameGroup = activity.findViewById(R.id.groupFirstC);
            lastNameGroup = activity.findViewById(R.id.groupSecondC);
            emailGroup = activity.findViewById(R.id.groupEmailC);
            passwordGroup = activity.findViewById(R.id.groupPasswordC);
            clearFirstNameIcon = activity.findViewById(R.id.ivClearFirstName);
            clearLastNameIcon = activity.findViewById(R.id.ivClearLastName);
            clearEmailIcon = activity.findViewById(R.id.ivClearEmail);
            clearPasswordIcon = activity.findViewById(R.id.ivClearPassword);
            firstNameInput.requestFocus();
            firstNameInput.setCursorVisible(true);
        }

        // A trial coupon makes a trial member; a temporary user is converted to a guest.
        private void startRegistration() {
            String memberType = guestMemberType;
            if (trialCouponCode.length() > 0) {
                memberType = trialMemberType;
            }

            // This check runs after the trial check, so a temporary user always becomes the
            // temp-to-guest type, even when a trial coupon is present.
            if (TaldaTraApp.isTempUser()) {
                memberType = tempToGuestMemberType;
            }

            // The seven strings map to userDetails[0..6] in doInBackground: names, email,
            // password, empty Facebook id and token, and the member type. The member type lands in
            // the pCouponCode parameter and so in the CouponCode element.
            new RegisterTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    firstName, lastName, email, password, "", "", memberType);
        }

        /**
         * Builds the User element in a fixed order. Names and password are wrapped in CDATA, and
         * every other value is inserted as given. The email fills both UserName and Email.
         */
        private String buildRegistrationXml(String pFirstName, String pLastName,
                                            String pEmail, String pPassword, String pFacebookId,
                                            String pFacebookToken, String pCouponCode,
                                            String pTrialCouponCode,
                                            boolean badEmail) {
            // These locals shadow the fields of the same names, which is why the payment amount is
            // read as this.paymentAmount.
            String firstName = "<FirstName><![CDATA[" + pFirstName + "]]></FirstName>";
            String lastName = "<LastName><![CDATA[" + pLastName + "]]></LastName>";
            String userName = "<UserName>" + pEmail + "</UserName>";
            String password = "<RegisterPassword><![CDATA[" + pPassword + "]]></RegisterPassword>";
            String email = "<Email>" + pEmail + "</Email>";
            String deviceType = "<DeviceType>" + DeviceInfo.getDeviceType() + "</DeviceType>";
            String couponCode = "<CouponCode>" + pCouponCode + "</CouponCode>";
            String trialCC = "<TrialCouponCode>" + pTrialCouponCode + "</TrialCouponCode>";
            String paymentAmount = "<PaymentAmount>" + this.paymentAmount + "</PaymentAmount>";
            String facebookId = "<FacebookId>" + pFacebookId + "</FacebookId>";
            String facebookToken = "<FacebookToken>" + pFacebookToken + "</FacebookToken>";
            // The boolean is written as "true" or "false".
            String isBadEmail = "<IsBadEmail>" + badEmail + "</IsBadEmail>";
            String installDate = "<InstallDate>" + CourseUtils.getInstallDate(getContext())
                    + "</InstallDate>";
            String postParams = "<userDetailsXML><User>" +
                    firstName +
                    lastName +
                    userName +
                    password +
                    email +
                    deviceType +
                    couponCode +
                    trialCC +
                    paymentAmount +
                    facebookId +
                    facebookToken +
                    isBadEmail +
                    installDate +
                    "</User></userDetailsXML>";

            return postParams;
        }

        /**
         * Called from RegisterTask.doInBackground only after a successful registration, so every
         * event here is sent from the background thread. It sends the analytics events, three game
         * events with their numeric ids and the receipt id, and a Register event tagged with the
         * email register type.
         */
        private void trackRegistration() {
            Analytics.trackEvent("Email Registration");
            Analytics.logEvent("Email Registration");
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
            mFirebaseAnalytics.logEvent("Email_Registration", null);

            CourseUtils.logGameEvent(getContext(), 85,
                    "", false, AppState.getInstance().getReceiptId(), 1);
            CourseUtils.logGameEvent(requireContext(), 170,
                    "", false, AppState.getInstance().getReceiptId(), 1);

            Analytics.logEvent("Total Registrations");
            mFirebaseAnalytics.logEvent("Total_Registrations",
                    null);
            CourseUtils.logGameEvent(activity, 76,
                    "", false, AppState.getInstance().getReceiptId(), 0);
            Analytics.logEvent("club member registration");
            mFirebaseAnalytics.logEvent("club_member_registration",
                    null);

            MixpanelTracker.identify();
            EventProperty lEventProperty = new EventProperty<String>("Register Type",
                    "Email");
            MixpanelTracker.trackEventWithProperty("Register",
                    lEventProperty);
        }

        /**
         * The context is cast to Activity and kept for the view lookups in bindViews and
         * transitionToStep.
         */
        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            activity = (Activity) context;
        }

        /**
         * Blocking GET through GolfService. Any exception is printed and turned into an empty
         * string, which parseMemberType reads as having no fields.
         */
        public String sendRequest(final String url) {
            String response = "";
            try {
                response = GolfService.httpRequest(getContext(), null, null, url, null,
                        null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        /**
         * The view is inflated without attaching it, because the fragment manager adds it to the
         * container. The superclass's returned view is discarded.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_email_signup, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
            return view;
        }

        // The member type is the seventh '|'-separated field of the response.
        public int parseMemberType(String xmlString) {
            String memberType = "0";
            if (xmlString != null) {
                // StringTokenizer merges consecutive delimiters, so empty fields are not counted.
                // "a||b" gives only two tokens. Example: "1|2|3|4|5|6|9|8" returns 9, while a
                // reply with fewer than seven tokens keeps the default "0".
                StringTokenizer token = new StringTokenizer(xmlString, "|");
                int counter = 0;
                while (token.hasMoreElements()) {
                    String data = token.nextToken();
                    if (counter == 6)
                        memberType = data;
                    counter++;
                }
            }
            return NumberParser.parseInt(memberType);
        }

        /**
         * The step buttons run their submit methods. The clear icons empty their field, which
         * fires afterTextChanged and so hides the icon and greys the button.
         */
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnGetFirstName:
                    submitFirstName();
                    break;
                case R.id.btnGetLastName:
                    submitLastName();
                    break;
                case R.id.btnGetEmail:
                    submitEmail();
                    break;
                case R.id.btnGetPassword:
                    submitPassword();
                    break;
                case R.id.ivClearFirstName:
                    firstNameInput.setText("");
                    break;
                case R.id.ivClearLastName:
                    lastNameInput.setText("");
                    break;
                case R.id.ivClearEmail:
                    emailInput.setText("");
                    break;
                case R.id.ivClearPassword:
                    passwordInput.setText("");
                    break;
            }
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Views must be bound before attachListeners, which uses these fields.
            bindViews();
            attachListeners();
        }

        /**
         * The fragment is the single text watcher for all four inputs. afterTextChanged works out
         * which field changed.
         */
        private void attachListeners() {
            btnGetFirstName.setOnClickListener(this);
            btnGetLastName.setOnClickListener(this);
            btnGetEmail.setOnClickListener(this);
            btnGetPassword.setOnClickListener(this);
            firstNameInput.addTextChangedListener(this);
            lastNameInput.addTextChangedListener(this);
            emailInput.addTextChangedListener(this);
            passwordInput.addTextChangedListener(this);
            clearFirstNameIcon.setOnClickListener(this);
            clearLastNameIcon.setOnClickListener(this);
            clearEmailIcon.setOnClickListener(this);
            clearPasswordIcon.setOnClickListener(this);
        }

        /**
         * These dialog and result handlers take no action. The fragment is passed as the callback
         * of the server-message dialog in RegisterTask.onPostExecute, so that dialog's responses
         * do nothing here.
         */
        @Override
        public void onDialogItemSelected(DialogType dialogType, int i) {

        }

        @Override
        public void onResult(int i, SoapHandler soapHandler) {

        }

        @Override
        public void onDialogPositive(DialogType dialogType, String s) {

        }

        @Override
        public void onDialogNegative(DialogType dialogType) {

        }

        /**
         * Called only from RegisterTask after a successful registration by a non-temporary user.
         * It clears the trial, referral, sharing and nine-hole flags in both their plain and Pr
         * forms. Only the practice-round first-time flag is set to true.
         */
        private void resetSettings() {
            TaldaTraPrefs.setTrialShown(getContext(), false);
            TaldaTraPrefs.setFirstRoundReferralShown(getContext(), false);
            TaldaTraPrefs.setSecondRoundReferralShown(getContext(), false);
            TaldaTraPrefs.setFirstRoundSharingGlSuccess(getContext(), false);
            TaldaTraPrefs.setSecondRoundSharingGlSuccess(getContext(), false);
            TaldaTraPrefs.setFirstRoundFirstNineUsed(getContext(), false);
            TaldaTraPrefs.setFirstRoundSecondNineUsed(getContext(), false);
            TaldaTraPrefs.setSecondRoundFirstNineUsed(getContext(), false);
            TaldaTraPrefs.setPrTrialShown(getContext(), false);
            TaldaTraPrefs.setPrFirstRoundReferralShown(getContext(), false);
            TaldaTraPrefs.setPrSecondRoundReferralShown(getContext(), false);
            TaldaTraPrefs.setPrFirstRoundSharingGlSuccess(getContext(), false);
            TaldaTraPrefs.setPrSecondRoundSharingGlSuccess(getContext(), false);
            TaldaTraPrefs.setPrFirstRoundFirstNineUsed(getContext(), false);
            TaldaTraPrefs.setPrFirstRoundSecondNineUsed(getContext(), false);
            TaldaTraPrefs.setPrSecondRoundFirstNineUsed(getContext(), false);
            TaldaTraPrefs.setFirstTimeForPracticeRound(getContext(), true);
            TaldaTraPrefs.setUserCameInRange(getContext(), false);
            TaldaTraPrefs.setUserCameInRangeLastRound(getContext(), false);
            TaldaTraPrefs.setOneRoundOver(getContext(), false);
        }

        @Override
        public void onFocusChange(View view, boolean b) {

        }

        /**
         * Returning null supplies no progress text through this callback. Each task sets its own
         * dialog message instead.
         */
        @Override
        public String getProgressMessage(int i) {
            return null;
        }

        /**
         * Registers the account in the background, then either starts SaveMemberTypeTask or shows
         * a failure message. response is created in doInBackground and read in onPostExecute.
         */
        private class RegisterTask extends AsyncTask<String, Void, Boolean> {

            Account response = null;
            IndeterminateProgressDialog progressDialog;

            @Override
            protected Boolean doInBackground(String... userDetails) {
                boolean result;

                // Indexes 0 to 6 follow the argument order in startRegistration. The trial coupon
                // and bad-email flag come from the fragment's fields.
                String postParams = buildRegistrationXml(userDetails[0], userDetails[1],
                        userDetails[2], userDetails[3], userDetails[4], userDetails[5], userDetails[6],
                        trialCouponCode, isBadEmail);
                try {
                    response = new Account();
                    // The session's registration flag is copied onto the Account before the call,
                    // so registerUser receives it with the request.
                    if (AppState.getInstance().getSessionInfo().registrationFlag) {
                        response.registrationFlag = true;
                    }
                    // registerUser fills response with the server's ids, status, token and any
                    // error description.
                    result = GolfService.registerUser(getContext(), postParams, response);
                    if (!result) {
                        return false;
                    } else {
                        // A new (non-temporary) user starts with all per-user settings reset.
                        if (!TaldaTraApp.isTempUser()) {
                            TaldaTraPrefs.setEighteenthHoleVideoShown(requireActivity(), false);
                            TaldaTraPrefs.setNinthHoleVideoShown(requireActivity(), false);
                            TaldaTraPrefs.setFirstLaunch(requireActivity(), true);
                            TaldaTraPrefs.setCourseFirstLaunch(requireActivity(), true);
                            TaldaTraPrefs.setPrFirstHoleLaunch(requireActivity(), true);
                            TaldaTraPrefs.setFirstHoleLaunch(requireActivity(), true);
                            TaldaTraPrefs.setThirdHoleLaunch(requireActivity(), true);
                            TaldaTraPrefs.setForthHoleLaunch(requireActivity(), true);
                            TaldaTraPrefs.setNinthHoleLaunch(requireActivity(), true);
                            TaldaTraPrefs.setPlayGolfDemoClosed(requireActivity(), false);
                            TaldaTraPrefs.setHandicapPhotoDemoShown(requireActivity(), false);

                            // Most values reset to false or 0. The exceptions in this block are
                            // launch count 1, trial popup count 3, club-click-from-green -1,
                            // pin_position true, the first-launch flags and the geofence
                            // notification setting, all set true.
                            TaldaTraPrefs.setLaunchCount(requireActivity(), 1);
                            TaldaTraPrefs.setTtSkipCount(requireActivity(), 0);
                            TaldaTraPrefs.setTtLaunchCount(requireActivity(), 0);

                            TaldaTraPrefs.setNewVideoLessonsSize(requireActivity(), 0);
                            TaldaTraPrefs.setOldVideoLessonsSize(requireActivity(), 0);
                            TaldaTraPrefs.setVideoLessonsVersion(requireActivity(), 0);

                            TaldaTraApp.getTrackingManager().putBoolean(
                                    requireActivity(),
                                    "prefs_is_first_time",
                                    "isFirstTime", true);
                            TaldaTraApp.getTrackingManager().putBoolean(
                                    requireActivity(),
                                    "prefs_is_first_time_for_play_golf",
                                    "isFirstTImeForPlayGolf",
                                    true);
                            TaldaTraPrefs.setFullSwing(requireActivity(), 0);
                            TaldaTraPrefs.setPuttSwing(requireActivity(), 0);
                            TaldaTraPrefs.setMotionEnabled(requireActivity(), false);

                            TaldaTraPrefs.setUserCameInRange(getContext(), false);
                            TaldaTraPrefs.setMotionTutorialShown(getContext(), false);
                            TaldaTraPrefs.setUserCameInRangeForNonRange(getContext(), false);
                            TaldaTraPrefs.setTrialNineUsed(getContext(), false);
                            TaldaTraPrefs.setOneRoundCompleted(getContext(), false);

                            resetSettings();

                            TaldaTraPrefs.setFreshUserFirstHolePopup(requireActivity(), true);
                            TaldaTraPrefs.setSettingBoolean(requireActivity(),
                                    "pin_position_approach", false);
                            TaldaTraPrefs.setSettingBoolean(requireActivity(),
                                    "pin_position", true);

                            TaldaTraPrefs.setHasPurchasePopupsShown(requireActivity(), false);
                            TaldaTraPrefs.setTrialPopupCount(requireActivity(), 3);

                            TaldaTraPrefs.set30DayTrialDataSentToServer(requireActivity(), false);
                            TaldaTraPrefs.setTrialEndedDate(getActivity(), 0);
                            TaldaTraPrefs.setUpdateInstallDate(requireContext(), false);
                            TaldaTraPrefs.setNineHoleStartedSent(requireContext(), false);
                            TaldaTraPrefs.setNineHoleExpiredSent(requireContext(), false);
                            TaldaTraPrefs.setUserCameInRangeLastRound(requireContext(), false);
                            TaldaTraPrefs.setClubClickFromGreen(requireContext(), -1);
                            TaldaTraPrefs.setFreeRoundAvailable(requireContext(), false);
                            TaldaTraPrefs.setFreeRound(requireContext(), false);
                            TaldaTraPrefs.setPremiumMemberClosedUpgradePopCount(requireContext(), 0);
                            TaldaTraPrefs.setFreePlayRoundNumber(requireContext(), 0);

                            TaldaTraPrefs.setAdVideoViewed(activity, false);
                            TaldaTraPrefs.setApproachFirstLaunchDialogShown(activity, false);
                            TaldaTraPrefs.setPuttFirstLaunchDialogShown(activity, false);
                            TaldaTraPrefs.setUserManagedHoleFcbVisibility(activity, false);
                            TaldaTraPrefs.set2DayPassActive(activity, false);
                            TaldaTraPrefs.set2DayPassStartSend(activity, false);
                            TaldaTraPrefs.setInAppSurveyPurchasedShown(activity, false);
                            TaldaTraPrefs.setPlusPurchaseShow(activity, false);
                            TaldaTraPrefs.setInAppSurveyDeclinedShown(activity, false);
                            TaldaTraPrefs.setPlusSubscriptionCount(activity, 0);
                            TaldaTraPrefs.setTenthHoleUpsellShown(activity, false);
                            TaldaTraPrefs.setTwelthHoleUpsellShown(activity, false);
                            TaldaTraPrefs.setInAppSurveyEndRoundShown(activity, false);
                            TaldaTraPrefs.setRoundCountForSurvey(activity, 0);
                            TaldaTraPrefs.setGeofencesAdded(activity, false);
                            TaldaTraPrefs.setGeofenceCourses(activity, "");
                            TaldaTraPrefs.setGeofenceReferenceLat(activity, "");
                            TaldaTraPrefs.setGeofenceReferenceLon(activity, "");
                            TaldaTraPrefs.setTournamentModeOn(activity, false);
                            TaldaTraPrefs.setTournamentModeQuickTipShown(activity, false);
                            TaldaTraPrefs.setSettingBoolean(activity, "activate_geofence_notification", true);
                            TaldaTraPrefs.setUserGender(requireActivity(), "");
                            TaldaTraPrefs.setMyBagType(requireActivity(), "");
                            TaldaTraPrefs.setRetentionUpsellShown(requireActivity(), false);
                            TaldaTraApp.getGeofenceManager().clearUserData();
                        }
                        // The session id is replaced only when the returned id parses to a
                        // positive number. Otherwise the previous id stays, and that is what
                        // SaveMemberTypeTask then uses.
                        if (NumberParser.parseInt(response.registrationId) > 0) {
                            AppState.getInstance().getSessionInfo().regId = response.registrationId;
                        }

                        AppState.getInstance().getSessionInfo().accountStatus = response.accountStatus;
                        AppState.getInstance().getSessionInfo().accountId = response.accountId;
                        AppState.getInstance().getSessionInfo().accountToken = response.accountToken;

                        TaldaTraPrefs.setEnableAllFeaturesBeforeInRange(requireActivity(), true);
                        // The profile gets the trimmed names the user entered.
                        UserProfile mUserProfile = AppState.getInstance().getUserProfile();
                        mUserProfile.firstName = userDetails[0];
                        mUserProfile.lastName = userDetails[1];
                        AppState.getInstance().setUserProfile(mUserProfile);

                        trackRegistration();
                    }
                } catch (Exception ex) {
                    return false;
                }

                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (progressDialog != null) {
                    progressDialog.dismissDialog();
                }
                // Success continues the chain with the session registration id, parsed to an int.
                if (result) {
                    new SaveMemberTypeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            new Integer[]{NumberParser.parseInt(AppState.getInstance()
                                    .getSessionInfo().regId)});
                } else {
                    // Generic text, used when the response has no description.
                    String msg = EmailSignupFragment.this.getResources().getString(R.string.failed_to_register);
                    // Only a non-empty description leads to the server dialog, and its text comes
                    // from GolfService.getStatusMessage rather than from the response. Otherwise
                    // the generic failed_to_register text is shown.
                    if (response.description != null && response.description.length() > 0) {
                        String message = GolfService.getStatusMessage();
                        try {
                            // Makes the next attempt send IsBadEmail as true.
                            if (response.errorCode.equalsIgnoreCase(proCouponCode))
                                isBadEmail = true;
                            DialogHelper.showMessageWithCallback(getContext(), message, EmailSignupFragment.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        DialogHelper.showAlert(getContext(), msg);
                    }
                }
            }

            /**
             * Runs on the UI thread before doInBackground and shows the processing dialog in the
             * fragment's child fragment manager. onPostExecute dismisses it.
             */
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progressDialog = new IndeterminateProgressDialog();
                progressDialog.setMessage(getString(R.string.request_processing));
                progressDialog.showIfNotShowing(getChildFragmentManager());
            }
        }

        /**
         * Loads profiles for the registration id in the background. Its result is not used:
         * LoadClubsTask always follows.
         */
        private class SaveMemberTypeTask extends AsyncTask<Integer, Void, Integer> {

            IndeterminateProgressDialog progressDialog;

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

                new LoadClubsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progressDialog = new IndeterminateProgressDialog();
                progressDialog.setMessage(requireActivity().getString(R.string.please_wait));
                progressDialog.showIfNotShowing(getChildFragmentManager());
            }
        }

        /**
         * Fills the shared club manufacturer list if it is empty, runs requestMemberType, then
         * leaves the sign-up screen.
         */
        private class LoadClubsTask extends AsyncTask<Void, Void, Void> {
            IndeterminateProgressDialog progressDialog;

            @Override
            protected Void doInBackground(Void... params) {
                // The fetch happens only while the manager holds no manufacturers, so a list
                // already present is left as is.
                if (TaldaTraApp.getGeofenceManager().getClubManufacturers().size() == 0) {
                    List<String> manufacturerList = GolfService.getClubManufacturers(
                            getActivity());
                    if (manufacturerList != null) {
                        // The pxg string is added before sorting. The sort uses String's natural,
                        // case-sensitive order. Example: ["Beta","Other","Alpha"] sorts to Alpha,
                        // Beta, Other. Then every "Other" is dropped and one is appended, so
                        // "Other" always ends up last, and it is appended even when the server
                        // sent none.
                        manufacturerList.add(getString(R.string.pxg));
                        Collections.sort(manufacturerList);
                        // "Other" always goes last.
                        List<String> revisedManufacturerList = new ArrayList<>();
                        for (String manufacturer : manufacturerList) {
                            if (!manufacturer.equals("Other")) {
                                revisedManufacturerList.add(manufacturer);
                            }
                        }
                        revisedManufacturerList
                                .add("Other");
                        for (int k = 0; k < revisedManufacturerList.size(); k++) {
                            TaldaTraApp.getGeofenceManager().addClubManufacturer(revisedManufacturerList.get(k));
                        }
                    }
                }

                // Runs whether or not the manufacturer list was loaded.
                requestMemberType();
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progressDialog = new IndeterminateProgressDialog();
                progressDialog.setMessage(requireActivity().getString(R.string.please_wait));
                progressDialog.showIfNotShowing(getChildFragmentManager());
            }

            @Override
            protected void onPostExecute(Void v) {
                super.onPostExecute(v);

                if (progressDialog != null) {
                    progressDialog.dismissDialog();
                }

                // The branches are checked in order. A FinishActivityOnly extra only closes the
                // activity. Next, a coupon with a non-empty name and a day count other than "0"
                // shows the coupon dialog. Otherwise home opens directly.
                if (requireActivity().getIntent().getBooleanExtra("FinishActivityOnly", false))
                    requireActivity().finish();
                else if (!AppState.getInstance().getSessionInfo().couponBundle.getName().equalsIgnoreCase("")
                        && !AppState.getInstance().getSessionInfo().couponBundle.getDays().equalsIgnoreCase("0")) {
                    CourseUtils.showCouponSuccessDialog(getActivity(), new ClickCallback() {
                        @Override
                        public void onResult(int choice) {
                            // Only choice 1 opens home. Any other choice leaves the user on this
                            // screen.
                            if (choice == 1) {
                                openHomeScreen();
                            }
                        }
                    });
                } else {
                    openHomeScreen();
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Finds the changed field by comparing the hash code of each input's text with the edited
         * text's hash code, taking the first match. Whitespace-only text counts as empty, so "  "
         * hides the clear icon and keeps the button grey.
         */
        @Override
        public void afterTextChanged(Editable s) {
            int textLength = s.toString().trim().length();
            if (firstNameInput.getText().hashCode() == s.hashCode()) {
                if (textLength > 0) {
                    clearFirstNameIcon.setVisibility(View.VISIBLE);
                    btnGetFirstName.setBackgroundResource(R.drawable.oval_bg_theme_blue_fill);
                } else {
                    clearFirstNameIcon.setVisibility(View.GONE);
                    btnGetFirstName.setBackgroundResource(R.drawable.oval_bg_grey_fill);
                }
            } else if (lastNameInput.getText().hashCode() == s.hashCode()) {
                if (textLength > 0) {
                    clearLastNameIcon.setVisibility(View.VISIBLE);
                    btnGetLastName.setBackgroundResource(R.drawable.oval_bg_theme_blue_fill);
                } else {
                    clearLastNameIcon.setVisibility(View.GONE);
                    btnGetLastName.setBackgroundResource(R.drawable.oval_bg_grey_fill);
                }
            } else if (emailInput.getText().hashCode() == s.hashCode()) {
                if (textLength > 0) {
                    clearEmailIcon.setVisibility(View.VISIBLE);
                    btnGetEmail.setBackgroundResource(R.drawable.oval_bg_theme_blue_fill);
                } else {
                    clearEmailIcon.setVisibility(View.GONE);
                    btnGetEmail.setBackgroundResource(R.drawable.oval_bg_grey_fill);
                }
            } else if (passwordInput.getText().hashCode() == s.hashCode()) {
                if (textLength > 0) {
                    clearPasswordIcon.setVisibility(View.VISIBLE);
                    btnGetPassword.setBackgroundResource(R.drawable.oval_bg_theme_blue_fill);
                } else {
                    clearPasswordIcon.setVisibility(View.GONE);
                    btnGetPassword.setBackgroundResource(R.drawable.oval_bg_grey_fill);
                }
            }
        }

        // Hides the current step and slides in the next one, moving focus to its field.
        void transitionToStep(int currentFrameId, int nextFrameId,
                              int currentFieldId, int nextFieldId, int direction) {
            // Views are looked up through the host activity by id, so the ids must belong to the
            // inflated sign-up layout.
            ConstraintLayout currentFrame = activity.findViewById(currentFrameId);
            ConstraintLayout nextFrame = activity.findViewById(nextFrameId);
            CustomEditText currentField = activity.findViewById(currentFieldId);
            CustomEditText nextField = activity.findViewById(nextFieldId);

            // The current panel disappears at once, without animation.
            currentFrame.setVisibility(View.GONE);

            // Forward moves slide the next panel in from the left animation, and any other
            // direction uses the right one.
            if (direction == forwardDirection) {
                nextFrame.setAnimation(AnimationUtils.loadAnimation(
                        getActivity(), R.anim.slide_left_in));
            } else {
                nextFrame.setAnimation(AnimationUtils.loadAnimation(
                        getActivity(), R.anim.slide_right_in));
            }

            // The animation is set before the panel is made visible, so it plays when the panel
            // appears. currentStep is not changed here, so each caller must set it itself.
            nextFrame.setVisibility(View.VISIBLE);

            currentField.clearFocus();
            nextField.requestFocus();
            nextField.setCursorVisible(true);
        }
    }
}
