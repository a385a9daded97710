/*
 * Runs the welcome screen, where a user signs in with Facebook, Google or email, and takes a
 * successful sign-in through to the home screen. A Facebook or Google sign-in fills a fixed
 * seven-slot argument array for LoginTask, which sends it to the server's auto-login. Status 0
 * resets per-user preferences and starts a chain of background tasks: SyncMembershipTask, then
 * LoadDataTask, then, when a profile picture URL was found, ProfileImageTask and the upload whose
 * onResult ends the flow. The fragment fields profileImageUrl, loginParams, facebookLoggedIn and
 * progressDialog are shared between these steps, and a status-3022 confirm dialog replays the
 * stored loginParams.
 */
package com.taldatra.ui.startup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import analytics.Analytics;
import listener.ActionListener;
import callback.ClickCallback;
import app.analytics.EventProperty;
import app.analytics.MixpanelTracker;
import app.logging.Logger2;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import golf.prefs.TaldaTraPrefs;
import app.export.GolfService;
import app.soap.SoapHandler;
import app.soap.SoapRequestProcessor;
import app.state.AppState;
import app.tasks.DialogTask;
import ui.BaseFragment;
import ui.ToolbarActivity;
import app.util.BitmapUtils;
import app.util.ClubhouseImageUpload;
import app.util.CourseUtils;
import app.util.DeviceInfo;
import app.util.DialogHelper;
import app.util.DialogType;
import util.NumberParser;
import app.util.SecureUrlConnector;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.widget.LoginButton;
import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;
import com.taldatra.ui.home.HomeActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;

import org.json.JSONObject;

/**
 * Hosts WelcomeFragment inside the toolbar layout. Pressing back opens onboarding instead of
 * returning to the previous screen.
 */
public class FriendlyWelcomeActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only when no fragment with its tag exists, so a recreated activity
        // keeps the retained instance rather than stacking a second one.
        showWelcomeFragment();
        setupFriendlyToolbarWithBack(true, getResources().getString(R.string.friendly_signup_welcome), true, false, true);

    }

    private void showWelcomeFragment() {
        FragmentManager fm = getSupportFragmentManager();
        WelcomeFragment welcomeFragment = (WelcomeFragment) fm.findFragmentByTag("friendly_welcome_fragment");

        FragmentTransaction ft = fm.beginTransaction();

        if (welcomeFragment == null) {
            welcomeFragment = new WelcomeFragment();
            ft.replace(R.id.flFragmentContainer, welcomeFragment, "friendly_welcome_fragment");
            // Retaining the instance keeps loginParams, profileImageUrl and facebookLoggedIn
            // across activity recreation while sign-in or background tasks are still running.
            welcomeFragment.setRetainInstance(true);
            ft.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // finish removes this screen, so back from onboarding does not return here.
        startActivity(new Intent(this, OnboardingActivity.class));
        finish();
    }

    /**
     * Handles three callback sources: View clicks for the sign-in labels, ActionListener answers
     * from DialogHelper dialogs, and ProgressCallback hooks (getProgressMessage, onResult) for the
     * DialogTask that uploads the profile image.
     */
    public static class WelcomeFragment extends BaseFragment implements View.OnClickListener, ActionListener, DialogTask.ProgressCallback {

        /**
         * Passed to requestIdToken in onCreateView, so Google returns an ID token that
         * startUserWithGoogleAccount forwards as the googletoken slot.
         */
        static String googleClientId = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";

        /**
         * Built in onCreateView and used by startGoogleSignIn to get the sign-in intent.
         */
        private GoogleSignInClient googleSignInClient;
        /**
         * Created in setupFacebookLogin. onActivityResult feeds it the Facebook login results, and
         * it routes them to the callback registered in requestFacebookProfile.
         */
        private CallbackManager callbackManager;
        private LoginButton facebookLoginButton;

        /**
         * The three labels and the Facebook button are found in the activity's view hierarchy by
         * findViews, not through the fragment's own view.
         */
        private CustomTextView facebookLoginLabel;
        private CustomTextView googleLoginLabel;
        private CustomTextView emailLoginLabel;
        /**
         * Set in onAttach and used by findViews, the final game event in logLoginEvent and
         * saveRegisterNote in onResult.
         */
        private Activity activity;

        /**
         * Shared dialog for the Facebook flow only. onActivityResult shows it, and the Facebook
         * callbacks dismiss it. Each AsyncTask keeps its own dialog under the same field name.
         */
        private Dialog progressDialog;
        /**
         * Filled by buildFacebookBundle or by the Google photo URL. LoadDataTask downloads the
         * picture only when this is non-null.
         */
        private URL profileImageUrl = null;
        /**
         * Becomes true once the Facebook profile arrives. After that, a positive answer on any
         * dialog other than the auto-login confirm logs out of Facebook.
         */
        private boolean facebookLoggedIn = false;
        /**
         * Rebuilt on every LoginTask run so a positive answer to the confirm dialog can resend the
         * same sign-in.
         */
        private Map<String, String> loginParams;


        /**
         * Registered as a field initializer because an activity result launcher has to be
         * registered before the fragment reaches the started state. Results go to
         * onGoogleSignInActivityResult.
         */
        private final ActivityResultLauncher<Intent> googleSignInLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onGoogleSignInActivityResult(result)
        );

        /**
         * Second stage after a successful login: loads the member's profiles, then always starts
         * LoadDataTask.
         */
        public class SyncMembershipTask extends AsyncTask<Integer, Void, Integer> {

            ProgressDialog progressDialog = null;
            @Override
            protected Integer doInBackground(Integer... params) {
                // params[0] is the regId that LoginTask parsed from the session.
                return GolfService.getProfiles(getContext(), params[0], true);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = CourseUtils.showProgressDialog(getContext(), requireActivity().getString(R.string.please_wait));
            }

            @Override
            protected void onPostExecute(Integer result) {
                // The returned status is not inspected, so LoadDataTask runs whether or not the
                // profiles loaded.
                super.onPostExecute(result);

                progressDialog.dismiss();
                new LoadDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        /**
         * Third stage: fills the club manufacturer list when it is empty, checks the membership
         * level, then picks the next screen on the UI thread.
         */
        public class LoadDataTask extends AsyncTask<Void, Void, Void> {

            ProgressDialog progressDialog = null;

            @Override
            protected Void doInBackground(Void... params) {
                // Fetching only when no clubs are held keeps a repeated login from adding the same
                // manufacturers twice.
                if (TaldaTraApp.getGeofenceManager().getClubs().size() == 0) {
                    List<String> clubTypes = GolfService.getClubManufacturers(getActivity());
                    if (clubTypes != null) {
                        clubTypes.add(getString(R.string.pxg));
                        // Sorting puts "Other" somewhere in the middle. The loop below drops every
                        // "Other" entry, and the line after it appends one at the end. Example:
                        // ["Titleist","Other","Callaway"] plus the pxg string sorts, filters to
                        // the brands alone, and ends as the brands followed by a single "Other",
                        // even if the server sent none or several.
                        Collections.sort(clubTypes);
                        List<String> sortedList = new ArrayList<>();
                        for(String club: clubTypes){
                            if(!club.equals("Other")){
                                sortedList.add(club);
                            }
                        }
                        sortedList.add("Other");
                        for (int i = 0; i < sortedList.size(); i++)
                            TaldaTraApp.getGeofenceManager().addClub(sortedList.get(i));
                    }
                }
                // Runs on this background thread because checkMembershipType makes blocking
                // network calls.
                checkMembershipType();
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = CourseUtils.showProgressDialog(getContext(), requireActivity().getString(R.string.please_wait));
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                progressDialog.dismiss();
                // The profile-image branch continues through ProfileImageTask, updateAboutMeImage
                // and onResult, which then finishes or opens home (a failed download does so at
                // once). The coupon dialog below is reached only when no image URL was set.
                if(profileImageUrl != null) {
                    downloadProfileImage(profileImageUrl);
                }else {
                    // When the caller set FinishActivityOnly, the flow returns to it instead of
                    // opening home.
                    if (requireActivity().getIntent().getBooleanExtra("FinishActivityOnly", false)) {
                        requireActivity().finish();
                    }else{
                        // The coupon dialog appears only when the session coupon has a non-empty
                        // type and a day count other than "0". Example: type "X" with days "0"
                        // goes straight home. Inside the dialog, only an answer of 1 opens home.
                        if(!AppState.getInstance().getSessionInfo().couponBundle.getType().equalsIgnoreCase("") && !AppState.getInstance().getSessionInfo().couponBundle.getDays().equalsIgnoreCase("0")){
                            CourseUtils.showCouponSuccessDialog(getActivity(), new ClickCallback() {
                                @Override
                                public void onResult(int which) {
                                    if (which == 1) {
                                        openHomeActivity();
                                    }
                                }
                            });
                        }else{
                            openHomeActivity();
                        }
                    }
                }
            }
        }

        /**
         * Downloads the profile picture on a background thread, scales it, saves it locally and
         * returns the generated name, or null on failure.
         */
        public class ProfileImageTask extends AsyncTask<URL, Void, String> {

            ProgressDialog progressDialog;

            @Override
            protected String doInBackground(URL... params) {
                HttpURLConnection connection = null;
                InputStream input = null;
                try {
                    connection = (HttpURLConnection) SecureUrlConnector.openSecureConnection(params[0]);
                    connection.setDoInput(true);
                    connection.connect();
                    input = connection.getInputStream();
                    // decodeStream gives null when the bytes are not an image. This line is
                    // reached only when the connection opened and returned a stream.
                    Bitmap myBitmap = BitmapFactory.decodeStream(input);

                    myBitmap = CourseUtils.scaleBitmap(myBitmap);
                    // The name is the current time in milliseconds plus ".jpg", so a name such as
                    // "123.jpg" is saved as "profile_123.jpg".
                    String imageName = System.currentTimeMillis()+".jpg";
                    // The name is set only if the download and decode got this far. onPostExecute
                    // uploads only when this run returns the name.
                    AppState.getInstance().getUserProfile().profileImageName = imageName;
                    BitmapUtils.saveProfileImage(requireActivity(), myBitmap, CourseUtils.concat("profile_", imageName));
                    return imageName;

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success and failure alike, so the stream and connection are released
                    // either way.
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = CourseUtils.showProgressDialog(
                        getContext(),
                        getString(R.string.request_processing));


            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                if (progressDialog!=null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A failed download still leaves the screen the same way the other paths do, so
                // the user is not left on the welcome screen with no dialog.
                if (result == null) {
                    if (requireActivity().getIntent().getBooleanExtra("FinishActivityOnly", false)) {
                        requireActivity().finish();
                    } else {
                        openHomeActivity();
                    }
                    return;
                }
                // The "profile_" prefix matches the file name written in doInBackground, so the
                // upload finds the saved file.
                updateAboutMeImage(CourseUtils.concat("profile_", AppState.getInstance().getUserProfile().profileImageName));
            }
        }
        /**
         * Sends the provider's identity to the server's auto-login. Status 0 means success, -1
         * means the call threw, and any other value is a server status.
         */
        private class LoginTask extends AsyncTask<String, Void, Integer> {

            ProgressDialog progressDialog = null;
            /**
             * Kept in a field so onPostExecute can pass the agent to logLoginEvent after
             * doInBackground has finished.
             */
            String loginAgent = "";

            @Override
            protected Integer doInBackground(String... params) {
                // The positional layout is 0 fbtoken, 1 fbid, 2 googleid, 3 googletoken, 4 login
                // agent, 5 email, 6 confirm flag as "true" or "false". Every caller and the replay
                // in onDialogAction must keep this order.
                loginAgent = params[4];
                String email = params[5];
                // onDialogPositive rebuilds the argument array from these keys in the same
                // positions, so a replay sends each value to the same slot with only the confirm
                // flag changed to "true".
                loginParams = new HashMap<>();
                loginParams.put("email", params[5]);
                loginParams.put("fbid", params[0]);
                loginParams.put("fbtoken", params[1]);
                loginParams.put("googleid", params[2]);
                loginParams.put("googletoken", params[3]);
                loginParams.put("loginagent", params[4]);
                // Stays -1 when the service call throws, which sends onPostExecute to the error
                // branch with the fallback network message.
                int rtnStatus = -1;
                try {
                    // Boolean.parseBoolean gives true only for "true" in any letter case. The
                    // sign-in callers pass "false", and the confirm replay passes "true".
                    rtnStatus = GolfService.transferMembershipAutoLogin(getContext(), email, "", params[0], params[1], params[2], params[3], AppState.getInstance().getSessionInfo(), Boolean.parseBoolean(params[6]));
                } catch (Exception e) {
                    Logger2.logInfo("FriendlyWelcomeActivity", "TransferMembershipTaskViaExtrenalAgents -> Exception: " + e.getLocalizedMessage());
                }
                return rtnStatus;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = CourseUtils.showProgressDialog(getContext(), requireActivity().getString(R.string.please_wait));
            }

            @Override
            protected void onPostExecute(Integer status) {
                super.onPostExecute(status);

                // On success, the tutorial, first-launch and lesson-count preferences are reset:
                // shown flags false, first launch true, launch count 1, lesson sizes and version
                // 0.
                if (status == 0) {
                    TaldaTraPrefs.setEighteenthHoleVideoShown(getActivity(), false);
                    TaldaTraPrefs.setNinthHoleVideoShown(getActivity(), false);
                    TaldaTraPrefs.setFirstLaunch(getActivity(), true);
                    TaldaTraApp.getTrackingManager().putBoolean(requireActivity(),"prefs_is_first_time", "isFirstTime", true);
                    TaldaTraPrefs.setPlayGolfDemoClosed(getActivity(), false);
                    TaldaTraPrefs.setHandicapPhotoDemoShown(getActivity(), false);
                    TaldaTraPrefs.setLaunchCount(getActivity(), 1);
                    TaldaTraPrefs.setNewVideoLessonsSize(getActivity(), 0);
                    TaldaTraPrefs.setOldVideoLessonsSize(getActivity(), 0);
                    // Setting the version to 0 means checkMembershipType saves any server level
                    // above zero for this account.
                    TaldaTraPrefs.setVideoLessonsVersion(getActivity(), 0);

                    logLoginEvent(loginAgent);


                    CourseUtils.applyCourseSettings(getActivity(), AppState.getInstance().getSessionInfo(), false);
                    // The session regId is parsed to an int and becomes params[0] of
                    // SyncMembershipTask.
                    new SyncMembershipTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, NumberParser.parseInt(AppState.getInstance().getSessionInfo().regId));
                } else {
                    // The last status message from GolfService is used. A null or empty message
                    // falls back to the network_error string.
                    String errMsg = GolfService.getStatusMessage();
                    if ((errMsg == null) || (errMsg.length() <= 0)) {
                        errMsg = getString(R.string.network_error);
                    }
                    // The server sends line breaks as the literal text "\n\n"
                    if(errMsg.contains("\\n\\n")){
                        // Only the first occurrence is replaced. idx + 4 skips the four characters
                        // backslash, n, backslash, n. Example: "A\n\nB" as literal text becomes
                        // "A", two real line breaks, then "B".
                        int idx = errMsg.indexOf("\\n\\n");
                        if(-1 != idx){
                            errMsg = errMsg.substring(0, idx) + "\n\n" + errMsg.substring(idx+4);
                        }
                    }

                    // 3022 opens the confirm dialog, whose positive answer resends the login with
                    // the confirm flag. Every other failure shows the message, with this fragment
                    // as the callback.
                    if (status == 3022) {
                        String msg = getString(R.string.friendly_register_confirm_existing_user);
                        DialogHelper.showAutoLoginConfirm(getContext(), msg, WelcomeFragment.this);
                    } else {
                        DialogHelper.showMessageWithCallback(getContext(), errMsg, WelcomeFragment.this);
                    }
                }
                // Dismissed last, after any error dialog has been shown.
                progressDialog.dismiss();
            }
        }

        /**
         * The Facebook LoginButton delivers its result here because setFragment(this) was called.
         * The shared dialog is shown first, and the Facebook success, cancel or error callback
         * dismisses it. Google results arrive through googleSignInLauncher instead.
         */
        @Override
        public void onActivityResult(final int requestCode, final int responseCode, final Intent data) {
            super.onActivityResult(requestCode, responseCode, data);
            showProgressDialog();
            callbackManager.onActivityResult(requestCode, responseCode, data);
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // The cast assumes the host is an Activity. Every host of this fragment is.
            activity = (Activity) context;
        }

        /**
         * Returns "" on any exception, which parseMembershipType turns into level 0.
         */
        public String requestUrlString(final String Url) {
            try {
                return GolfService.httpRequest(getContext(), null, null, Url, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                       Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.fragment_friendly_welcome, container, false);
            // The views are not looked up here. findViews runs later in onViewCreated.
            super.onCreateView(inflater, container, savedInstanceState);
            // The ID token and email requested here are read back in startUserWithGoogleAccount
            // and sent to LoginTask.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(googleClientId)
                    .requestEmail()
                    .build();
            googleSignInClient = GoogleSignIn.getClient(requireActivity(), gso);
            return view;
        }

        /**
         * Must run after findViews because it configures facebookLoginButton. The callback manager
         * exists before any Facebook result can reach onActivityResult.
         */
        private void setupFacebookLogin() {
            // Only the email permission is requested, so buildFacebookBundle reads each profile
            // field only when the Graph response has it.
            facebookLoginButton.setPermissions("email");
            facebookLoginButton.setFragment(this);
            callbackManager = CallbackManager.Factory.create();

            requestFacebookProfile();
        }

        private void requestFacebookProfile() {
            facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                // Runs when the Graph "me" response arrives. A null bundle, which only a malformed
                // picture URL produces, sends empty strings for the Facebook id and email.
                private void onProfileLoaded(LoginResult loginResult, JSONObject object, GraphResponse response) {
                    Bundle facebookData = buildFacebookBundle(object);
                    String fbToken = loginResult.getAccessToken().getToken();
                    facebookLoggedIn = true;
                    // Arguments follow LoginTask's positional layout: token in slot 0, Facebook id
                    // in slot 1, empty Google slots, agent FB_LOGIN, email, and confirm flag
                    // "false".
                    new LoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fbToken, facebookData != null ? facebookData.getString("idFacebook") : "", "", "", "FB_LOGIN", facebookData != null ? facebookData.getString("email") : "", "false");
                    // The shared dialog is dismissed here because LoginTask shows its own dialog
                    // from this point on.
                    dismissProgressDialog();
                }

                @Override
                public void onSuccess(LoginResult loginResult) {
                    // A successful login only yields a token. The profile fields come from this
                    // second, asynchronous Graph request.
                    GraphRequest request = GraphRequest.newMeRequest(
                            loginResult.getAccessToken(),
                            (object, response) -> onProfileLoaded(loginResult, object, response));
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id, first_name, last_name, email,gender, birthday, location");
                    request.setParameters(parameters);
                    request.executeAsync();
                }

                @Override
                public void onCancel() {
                    // Cancel and error only close the dialog shown in onActivityResult. No login
                    // is attempted.
                    dismissProgressDialog();
                }

                @Override
                public void onError(FacebookException exception) {
                    Logger2.logWarning("FriendlyWelcomeActivity", "setFacebookLoginCallBack -> onError -> FacebookException: " + exception.getLocalizedMessage());
                    dismissProgressDialog();
                }
            });
        }

        /**
         * Besides building the bundle, this sets profileImageUrl, so LoadDataTask later downloads
         * the Facebook picture. It returns null only for a malformed URL. Any other failure
         * returns the bundle with whatever fields were added before it.
         */
        private Bundle buildFacebookBundle(JSONObject object) {
            Bundle bundle = new Bundle();
            try {
                String id = object.getString("id");

                try {
                    // The picture URL is built from the Facebook id and asks for a 200 by 150
                    // image.
                    profileImageUrl = new URL("https://graph.facebook.com/" + id + "/picture?width=200&height=150");
                    bundle.putString("profile_pic", profileImageUrl.toString());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return null;
                }
                bundle.putString("idFacebook", id);
                if (object.has("first_name"))
                    bundle.putString("first_name", object.getString("first_name"));
                if (object.has("last_name"))
                    bundle.putString("last_name", object.getString("last_name"));
                if (object.has("email"))
                    bundle.putString("email", object.getString("email"));
                if (object.has("gender"))
                    bundle.putString("gender", object.getString("gender"));
                if (object.has("birthday"))
                    bundle.putString("birthday", object.getString("birthday"));
                // location is a nested object, and only its name is stored.
                if (object.has("location"))
                    bundle.putString("location", object.getJSONObject("location").getString("name"));

            } catch (Exception e) {
                Logger2.logInfo("FriendlyWelcomeActivity", "getFacebookData -> Exception: " + e.getLocalizedMessage());
                e.printStackTrace();
            }
            return bundle;
        }

        private void setClickListeners() {
            // All four views go to onClick. For the Facebook button, the id is not one of the
            // handled cases.
            facebookLoginButton.setOnClickListener(this);
            emailLoginLabel.setOnClickListener(this);
            facebookLoginLabel.setOnClickListener(this);
            googleLoginLabel.setOnClickListener(this);
        }

        private void openEmailLogin() {
            // Opens email login and records this activity as the screen to return to.
            openScreenWithPrevious(EmailLoginActivity.class, true, FriendlyWelcomeActivity.class);
        }

        protected static Random random = new Random();

        // Returns the seventh '|'-separated field of the response as a number, 0 if missing.
        public int parseMembershipType(String str) {

            StringTokenizer stringTokenizer;

            int index = 0;

            String exDate = "0";


            if (str != null) {
                stringTokenizer = new StringTokenizer(str, "|");

                while (stringTokenizer.hasMoreElements()) {

                    String string = stringTokenizer.nextToken();


                    // StringTokenizer skips empty fields, so "a||c" counts "c" as index 1.
                    // Example: "a|b|c|d|e|f|7|x" gives "7" at index 6, which becomes 7.
                    if (index == 6) {
                        exDate = string;
                    }

                    ++index;
                }
            }

            // Null input or fewer than seven fields leaves "0", giving level 0.
            return NumberParser.parseInt(exDate);
        }

        /**
         * Asks the server for the member's level and, when it is higher than the stored lesson
         * version, updates the stored lesson data. This runs on LoadDataTask's background thread.
         */
        private void checkMembershipType() {
            long paramTimeStamp = System.currentTimeMillis();

            String regId = AppState.getInstance().getSessionInfo().regId;

            int vipMembType = 0;

            // A null or blank member type is sent as 0.
            if (AppState.getInstance().getSessionInfo().memberType != null && AppState.getInstance().getSessionInfo().memberType.trim().length() > 0)
                vipMembType = NumberParser.parseInt(AppState.getInstance().getSessionInfo().memberType);

            // The same millisecond timestamp fills both rnd and lastTS.
            String urlString = "https://members.example/MemberType.ashx?regId=" + regId +
                    "&deviceType=" + DeviceInfo.getDeviceType() + "&memType=" + vipMembType + "&rnd=" + paramTimeStamp +
                    "&lastTS=" + paramTimeStamp + "&ver=5.2&pBy=1&paceOfPlay=1";

            // Only regIds that parse above zero query the server.
            if (NumberParser.parseInt(regId) > 0) {

                int newlyGrantMightLevel = parseMembershipType(this.requestUrlString(urlString));

                int currentMightLevel = TaldaTraPrefs.getVideoLessonsVersion(getContext());

                // Example: the login reset the stored version to 0, the server reports 3, so
                // saveMembershipCount(3) runs. A report of 0 changes nothing.
                if (newlyGrantMightLevel > currentMightLevel) {
                    saveMembershipCount(newlyGrantMightLevel);
                }
            }

        }

        /**
         * Stores the level as the lesson version together with the number of active lesson ids.
         * Both stay unchanged when the fetch throws or returns an empty string. Example:
         * "11,12,15" stores the count with a size of 3.
         */
        private void saveMembershipCount(int count) {
            String vedioLessionIds = "";
            try {
                vedioLessionIds = GolfService.getActiveVideoLessonIds(getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!vedioLessionIds.equalsIgnoreCase("")) {
                List<String> particular_ids = Arrays.asList(vedioLessionIds.split(","));
                if (particular_ids.size() > 0) {
                    TaldaTraPrefs.setVideoLessonsVersion(getContext(), count);
                    TaldaTraPrefs.setNewVideoLessonsSize(getContext(), particular_ids.size());
                }
            }
        }

        /**
         * Looks the views up through the activity, not through the fragment's own inflated view.
         */
        private void findViews() {
            facebookLoginButton = activity.findViewById(R.id.login_button);
            facebookLoginLabel = activity.findViewById(R.id.fb);
            googleLoginLabel = activity.findViewById(R.id.ggl);
            emailLoginLabel = activity.findViewById(R.id.btnEmailGlx);
        }

        /**
         * The result returns through googleSignInLauncher to onGoogleSignInActivityResult.
         */
        private void startGoogleSignIn() {
            Intent signInIntent = googleSignInClient.getSignInIntent();
            googleSignInLauncher.launch(signInIntent);
        }

        private void onGoogleSignInActivityResult(ActivityResult result) {
            // Any result other than OK, such as the user backing out, is ignored without a
            // message.
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                // An activity-scoped listener is removed when the activity stops, so no result is
                // handled after that.
                task.addOnCompleteListener(requireActivity(), this::handleGoogleSignInResult);
            }
        }

        /**
         * Every branch ends in startUserWithGoogle, with either the account or null and a message.
         */
        private void handleGoogleSignInResult(Task<GoogleSignInAccount> task) {
            if (task.isSuccessful()) {
                GoogleSignInAccount account = null;
                try {
                    account = task.getResult(ApiException.class);
                    startUserWithGoogle(account, "");
                } catch (Exception e) {
                    startUserWithGoogle(null, e.getLocalizedMessage());
                }
            } else {
                startUserWithGoogle(null, task.getException() == null ? "Unknown Exception" : task.getException().getLocalizedMessage());
            }
        }

        /**
         * A null account only logs and shows a toast, and the user stays on this screen.
         */
        private void startUserWithGoogle(GoogleSignInAccount account, String errorMsg) {
            if (account != null) {
                startUserWithGoogleAccount(account);
            } else {
                Logger2.logInfo("FriendlyWelcomeActivity", "startUserWithGoogle -> Exception: " + errorMsg);
                Toast.makeText(getActivity(), "No Google Profile found!", Toast.LENGTH_LONG).show();
            }
        }

        private void startUserWithGoogleAccount(GoogleSignInAccount googleSignInAccount) {
            if (googleSignInAccount != null) {

                googleSignInAccount.getDisplayName();
                googleSignInAccount.getGivenName();
                googleSignInAccount.getFamilyName();
                String googleEmail = googleSignInAccount.getEmail();
                String googleId = googleSignInAccount.getId();

                Uri googlePhoto = googleSignInAccount.getPhotoUrl();
                String googleToken = googleSignInAccount.getIdToken();

                try {
                    // Without a photo, new URL("") throws. The exception is caught, and
                    // profileImageUrl keeps its earlier value.
                    profileImageUrl = new URL(googlePhoto != null ? googlePhoto.toString() : "");
                } catch (Exception e) {
                    Logger2.logInfo("FriendlyWelcomeActivity", "startUserWithGoogle -> Exception: " + e.getLocalizedMessage());
                    e.printStackTrace();
                }

                // Arguments follow LoginTask's layout: empty Facebook slots, Google id in slot 2,
                // ID token in slot 3, agent GOOGLE_LOGIN, email, and confirm flag "false".
                new LoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "", "", googleId, googleToken, "GOOGLE_LOGIN", googleEmail, "false");
            } else startUserWithGoogle(null, "Unknown Exception");
        }

        /**
         * Both branches record the same event set under their own names and numeric source
         * argument. Any other agent falls through to the final event only.
         */
        @SuppressLint("MissingPermission")
        private void logLoginEvent(String loginType) {

            switch (loginType) {
                case "GOOGLE_LOGIN":
                    Analytics.trackScreen("Google Login");
                    Analytics.trackEvent("GoogleLogin");
                    FirebaseAnalytics.getInstance(requireContext()).logEvent("GoogleLogin", null);
                    CourseUtils.logGameEvent(getContext(), 86, "", false, AppState.getInstance().getReceiptId(), 3);
                    Analytics.trackEvent("Total Logins");
                    FirebaseAnalytics.getInstance(requireContext()).logEvent("Total_Logins", null);
                    CourseUtils.logGameEvent(getContext(), 169, "", false, AppState.getInstance().getReceiptId(), 3);
                    MixpanelTracker.identify();
                    EventProperty eventPropertyGoogle = new EventProperty<>("Login Type", "Google Id");
                    MixpanelTracker.trackEventWithProperty("Login", eventPropertyGoogle);

                    break;
                case "FB_LOGIN":
                    Analytics.trackScreen("Facebook Login");
                    Analytics.trackEvent("FacebookLogin");
                    FirebaseAnalytics.getInstance(requireContext()).logEvent("FacebookLogin", null);
                    CourseUtils.logGameEvent(getContext(), 86, "", false, AppState.getInstance().getReceiptId(), 2);
                    Analytics.trackEvent("Total Logins");
                    FirebaseAnalytics.getInstance(requireContext()).logEvent("Total_Logins", null);
                    CourseUtils.logGameEvent(getContext(), 169, "", false, AppState.getInstance().getReceiptId(), 2);
                    MixpanelTracker.identify();
                    EventProperty eventPropertyFb = new EventProperty<>("Login Type", "Facebook Id");
                    MixpanelTracker.trackEventWithProperty("Login", eventPropertyFb);

                    break;
            }
            // Runs for every agent, after the provider-specific events.
            CourseUtils.logGameEvent(activity, 76, "", false, AppState.getInstance().getReceiptId(), 0);
        }

        private void openHomeActivity() {
            Bundle extras = new Bundle();
            extras.putInt("mode", 5);
            // The mode 5 extra is passed to HomeActivity.
            startActivityWithExtras(HomeActivity.class, extras, true);
        }

        private void showProgressDialog() {
            progressDialog = CourseUtils.showProgressDialog(
                    getContext(),
                    requireActivity().getString(R.string.please_wait));
        }

        /**
         * The null and showing checks let the Facebook callbacks call this even if no dialog is
         * up.
         */
        private void dismissProgressDialog() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnEmailGlx:
                    openEmailLogin();
                    break;
                case R.id.ggl:
                    startGoogleSignIn();
                    break;
                case R.id.fb:
                    // The label forwards to the Facebook LoginButton so the SDK's own login flow
                    // and callback run.
                    facebookLoginButton.performClick();
                    break;
            }
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Views are found before the click listeners and Facebook setup use them.
            findViews();
            setClickListeners();
            setupFacebookLogin();
        }

        /**
         * Uploads the saved image through DialogTask with identifier 1002, which
         * getProgressMessage maps to its progress text. Completion arrives in onResult.
         */
        private void updateAboutMeImage(String imageName) {
            ClubhouseImageUpload imageUpload = new ClubhouseImageUpload(getActivity());
            imageUpload.setImageHandlerType(2);
            imageUpload.setImageName(imageName);
            imageUpload.setImageFileName(imageName);

            SoapRequestProcessor soapRequestProcessor = new SoapRequestProcessor();
            DialogTask dialogTask = new DialogTask(getActivity(), soapRequestProcessor, 1002, this, getChildFragmentManager());
            dialogTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    imageUpload);
        }

        public void downloadProfileImage(URL url) {
            ProfileImageTask profileImageTask = new ProfileImageTask();
            profileImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        }

        @Override
        public void onDialogItemSelected(DialogType type, int code) {

        }

        @Override
        public void onDialogNegative(DialogType type) {

        }

        /**
         * A positive answer on the auto-login confirm resends the stored login with the confirm
         * flag "true". Nothing is sent if loginParams was never set. A positive answer on any
         * other dialog logs out of Facebook when that login had succeeded.
         */
        @Override
        public void onDialogPositive(DialogType type, String action) {
            if (type == DialogType.DIALOG_ENUM_CONFIRM_AUTO_LOGIN) {
                if (loginParams != null)
                    new LoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginParams.get("fbid"), loginParams.get("fbtoken"), loginParams.get("googleid"), loginParams.get("googletoken"), loginParams.get("loginagent"), loginParams.get("email"), "true");
            } else if (facebookLoggedIn)
                LoginManager.getInstance().logOut();
        }

        @Override
        public String getProgressMessage(int identifier) {
            // Only 1002, the image upload, has a message. Other identifiers get null.
            switch (identifier) {
                case 1002:
                    return "Updating  About Me image...";
            }
            return null;
        }

        /**
         * resultCode is not checked, so the note is saved and the flow leaves this screen whether
         * or not the upload succeeded.
         */
        @Override
        public void onResult(int resultCode, SoapHandler soapHandler) {
            // The register note pairs the stored profile image name with the parsed regId.
            CourseUtils.saveRegisterNote(AppState.getInstance().getUserProfile().profileImageName, NumberParser.parseInt(AppState.getInstance().getSessionInfo().regId), activity);
            if (requireActivity().getIntent().getBooleanExtra("FinishActivityOnly", false)) {
                requireActivity().finish();
            } else {
                openHomeActivity();
            }
        }
    }
}
