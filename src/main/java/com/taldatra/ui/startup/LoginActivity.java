/*
 * Runs the login screen: the activity hosts one retained LoginFragment, which logs a user in with
 * email and password or through the Facebook login button, then prepares local data before opening
 * home. Both login paths end in the same chain of AsyncTasks, each started from the previous one's
 * onPostExecute: login task, SyncTask, InitDataTask, LoadSettingsTask, then ProfilePictureTask and
 * an image upload that reaches onResult, or a coupon dialog, or goToHome directly. The tasks share
 * state through the AppState user, TaldaTraPrefs and the fragment fields profilePictureUrl and
 * isFacebookLogin.
 */
package com.taldatra.ui.startup;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.widget.LoginButton;
import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomButton;
import com.taldatra.customcontrol.CustomEditText;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;
import com.taldatra.ui.home.HomeActivity;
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
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONObject;

import analytics.Analytics;
import listener.ActionListener;
import callback.ClickCallback;
import golf.prefs.TaldaTraPrefs;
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
import app.export.GolfService;

/**
 * Thin host activity: it only places LoginFragment in the container, sets the toolbar title and
 * handles back.
 */
public class LoginActivity extends ToolbarActivity {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    showLoginFragment();
    setupToolbarWithTitle(true, getString(R.string.login), true, false, true);
  }

  /**
   * Looks the fragment up by tag first, so when the activity is recreated the retained fragment is
   * reused and no second copy is added; a transaction is committed only when none is found.
   */
  private void showLoginFragment() {
    FragmentManager fragmentManager = getSupportFragmentManager();

    LoginFragment fragment =
        (LoginFragment) fragmentManager.findFragmentByTag("login_fragment");
    FragmentTransaction ft = fragmentManager.beginTransaction();
    if (fragment == null) {
      fragment = new LoginFragment();
      ft.replace(R.id.flFragmentContainer, fragment, "login_fragment");
      // A retained fragment keeps its instance, and so its fields such as callbackManager,
      // lastEmail and profilePictureUrl, across activity recreation instead of being rebuilt.
      fragment.setRetainInstance(true);
      ft.commit();
    }
  }

  /**
   * After the default back handling, the sign-in/sign-up screen is opened and this activity is
   * finished, so returning from there does not land on this screen again.
   */
  @Override public void onBackPressed() {
    super.onBackPressed();
    openActivity(SigninSignupActivity.class, true);
    finish();
  }

  /**
   * Acts as click and focus listener for its own views, as dialog listener for messages it shows,
   * and as listener and progress-message source for the DialogTask that uploads the profile image.
   */
  public static class LoginFragment extends BaseFragment
      implements View.OnClickListener, ActionListener, DialogTask.ProgressCallback,
      View.OnFocusChangeListener {
    private CustomButton loginButton;
    private CustomTextView forgotPasswordText;
    private LoginButton facebookLoginButton;
    /**
     * Set in onAttach and used by bindViews and logLoginEvent; view lookups go through the
     * activity, not the fragment's root view.
     */
    private Activity activity;
    /**
     * Progress dialog shown while a Facebook login result is processed; dismissProgressDialog
     * closes it from the Facebook callbacks.
     */
    private Dialog progressDialog17;
    private CustomEditText emailField;
    private CustomEditText passwordField;
    private CallbackManager callbackManager;
    /**
     * Sent as the third argument of every email login; it starts empty and is set back to empty
     * when the coupon-remove confirmation is accepted.
     */
    private String lastEmail = "";
    /**
     * Set only by parseFacebookProfile; LoadSettingsTask reads it at the end of the login chain to
     * decide whether a Facebook picture must be downloaded.
     */
    private URL profilePictureUrl = null;
    /**
     * Set to true or false by the login task that succeeded, just before logLoginEvent reads it.
     */
    boolean isFacebookLogin = false;

    @Override public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The callback manager must exist before setupFacebookButton registers the login callback
      // and before onActivityResult forwards results to it.
      initCallbackManager();
      View view = inflater.inflate(R.layout.fragment_login, container, false);
      super.onCreateView(inflater, container, savedInstanceState);
      return view;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // bindViews looks views up through activity, which onAttach sets, so it needs the fragment layout
      // already in the activity's view hierarchy. Listeners and the Facebook button need the bound
      // fields, so they run after it.
      bindViews();
      setClickListeners();
      setupFacebookButton();
    }

    private void bindViews() {
      facebookLoginButton =
          (LoginButton) activity.findViewById(R.id.btnFacebookLogin);
      loginButton = (CustomButton) activity.findViewById(R.id.btnLogin);
      forgotPasswordText =
          (CustomTextView) activity.findViewById(R.id.tvForgotPassword);
      emailField = (CustomEditText) activity.findViewById(R.id.etEmailLogin);
      passwordField =
          (CustomEditText) activity.findViewById(R.id.etPasswordLogin);
    }

    private void initCallbackManager() {
      callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Sends the same login event to three sinks: Analytics, Firebase and CourseUtils.logActivity.
     * The last logActivity argument is 1 on the email path and 2 on the Facebook path; the two
     * paths differ only in event names and that value.
     */
    private void logLoginEvent(boolean isFBLogin) {
      if (!isFBLogin) {
        Analytics.track("Email Transfer");
        Analytics.logEvent("Email Login");
        FirebaseAnalytics.getInstance(getContext())
            .logEvent("Email_Login", null /* Bundle */);
        CourseUtils.logActivity(getContext(), 86, "", false, AppState.getInstance().getTrackingId(),
            1);

        Analytics.logEvent("Total Logins");
        FirebaseAnalytics.getInstance(getContext())
            .logEvent("Total_Logins", null /* Bundle */);
        CourseUtils.logActivity(getContext(), 169, "", false,
            AppState.getInstance().getTrackingId(), 1);

      } else {
        Analytics.track("Facebook Login");
        Analytics.logEvent("FacebookLogin");
        FirebaseAnalytics.getInstance(getContext())
            .logEvent("FacebookLogin", null /* Bundle */);
        CourseUtils.logActivity(getContext(), 86, "", false, AppState.getInstance().getTrackingId(),
            2);

        Analytics.logEvent("Total Logins");
        FirebaseAnalytics.getInstance(getContext())
            .logEvent("Total_Logins", null /* Bundle */);

        CourseUtils.logActivity(getContext(), 169, "", false,
            AppState.getInstance().getTrackingId(), 2);

      }
      // Runs for both paths, after the branch, with its last argument 0 and the activity instead
      // of getContext().
      CourseUtils.logActivity(activity, 76, "", false, AppState.getInstance().getTrackingId(),
          0);
    }

    /**
     * Only registers the callback; the login itself is started by the LoginButton, and its result
     * returns through onActivityResult into callbackManager, which calls these methods. On success
     * a Graph "me" request runs asynchronously, and its completion parses the profile and starts
     * FacebookLoginTask with the access token and the Facebook id.
     */
    private void startFacebookLogin() {
      facebookLoginButton
          .registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override public void onSuccess(final LoginResult result) {
              GraphRequest request = GraphRequest.newMeRequest(result.getAccessToken(),
                  new GraphRequest.GraphJSONObjectCallback() {
                    @Override public void onCompleted(JSONObject object, GraphResponse response) {
                      Bundle bundle = parseFacebookProfile(object);
                      String accessToken = result.getAccessToken().getToken();
                      facebookLoginButton.setText(getResources().getString(R.string.signup_with_fb));
                      // FacebookLoginTask shows its own progress dialog, so the one opened in onActivityResult
                      // is closed right after the task is queued.
                      new FacebookLoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, accessToken, bundle.getString("idFacebook"));
                      dismissProgressDialog();
                    }
                  });

              // Fields asked from the Graph API; parseFacebookProfile copies each one only when it
              // is present, since the user may deny or lack some.
              Bundle parameters = new Bundle();
              parameters.putString("fields", "id, first_name, last_name, email," +
                  "gender, birthday, location");
              request.setParameters(parameters);
              request.executeAsync();
            }

            @Override public void onCancel() {
              dismissProgressDialog();
            }

            @Override public void onError(FacebookException error) {
              dismissProgressDialog();
            }
          });
    }

    private void setClickListeners() {
      loginButton.setOnClickListener(this);
      forgotPasswordText.setOnClickListener(this);
      facebookLoginButton.setOnClickListener(this);
      emailField.setOnFocusChangeListener(this);
      passwordField.setOnFocusChangeListener(this);
    }

    /**
     * setFragment makes the button launch login from this fragment, so the result is delivered to
     * this fragment's onActivityResult and not only to the activity's. Only the email read
     * permission is requested.
     */
    private void setupFacebookButton() {
      facebookLoginButton.setFragment(this);
      facebookLoginButton.setReadPermissions(Arrays.asList("email"));
      startFacebookLogin();
    }

    private void showProgressDialog() {
      progressDialog17 = CourseUtils.showProgressDialog(getContext(),
          getActivity().getString(R.string.please_wait));
    }

    /**
     * Can be called when no dialog was ever shown or it is already closed; the null and isShowing
     * checks make the call do nothing then.
     */
    private void dismissProgressDialog() {
      if (progressDialog17 != null && progressDialog17.isShowing())
        progressDialog17.dismiss();
    }

    /**
     * Builds the Bundle that FacebookLoginTask's caller reads "idFacebook" from. A missing "id"
     * throws inside the outer try and returns an empty bundle; a malformed picture URL returns
     * null. Any later failure, such as a "location" object without "name", stops filling but keeps
     * earlier keys. Example: {"id":"42","first_name":"Ann"} yields profile_pic, idFacebook "42"
     * and first_name "Ann".
     */
    private Bundle parseFacebookProfile(JSONObject object) {
      Bundle bundle = new Bundle();
      try {

        String id = object.getString("id");
        try {
          // The picture URL is built from the id with a fixed 200 by 150 size and kept in the
          // field as well, so the login chain can download it after sync finishes.
          profilePictureUrl = new URL("https://graph.facebook" + ".com/" +
              id + "/picture?width=200&height=150");
          bundle.putString("profile_pic", profilePictureUrl.toString());
        } catch (MalformedURLException e) {
          e.printStackTrace();
          return null;
        }
        bundle.putString("idFacebook", id);
        if (object.has("first_name")) {
          bundle.putString("first_name", object.getString("first_name"));
        }
        if (object.has("last_name")) {
          bundle.putString("last_name", object.getString("last_name"));
        }
        if (object.has("email")) {
          bundle.putString("email", object.getString("email"));
        }
        if (object.has("gender")) {
          bundle.putString("gender", object.getString("gender"));
        }
        if (object.has("birthday")) {
          bundle.putString("birthday", object.getString("birthday"));
        }
        // "location" is a nested object; only its "name" string is stored.
        if (object.has("location")) {
          bundle.putString("location", object.getJSONObject("location")
              .getString("name"));
        }

      } catch (Exception e) {
      }
      return bundle;
    }

    @Override public void onDialogItemSelected(DialogType type, int tag) {
    }

    /**
     * A confirmed coupon-remove dialog clears lastEmail so the next email login sends an empty
     * third argument; any other confirmed dialog, such as the Facebook error message, logs the
     * user out of the Facebook SDK session.
     */
    @Override public void onDialogPositive(DialogType type, String value) {
      if (type == DialogType.DIALOG_ENUM_CONFIRM_COUPON_REMOVE) {
        lastEmail = "";
      } else {
        LoginManager.getInstance().logOut();
      }
    }

    @Override public void onDialogNegative(DialogType type) {

    }

    /**
     * Dispatches by view id; ids not listed fall through and do nothing here.
     */
    @Override public void onClick(View v) {
      switch (v.getId()) {
        case R.id.btnSignup:
          openScreen(EmailSignupActivity.class, true);
          break;

        case R.id.btnLogin:
          attemptEmailLogin();
          break;

        case R.id.tvForgotPassword:
          openForgotPassword();
          break;
      }
    }

    @Override public void onFocusChange(View v, boolean hasFocus) {
      if (hasFocus) {
        v.getId();
      }
    }

    /**
     * Nothing is sent unless validateInputs passes; the trimmed email and password are read again
     * here in the same way, and their order must match params[0] to params[2] in
     * EmailLoginTask.doInBackground.
     */
    private void attemptEmailLogin() {
      boolean valid = validateInputs();
      if (valid) {
        String email = emailField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        //do login
        new EmailLoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
            email, password, lastEmail);
      }
    }

    /**
     * Request code 1005 is the one onActivityResult checks to take the email back from the reset
     * screen.
     */
    private void openForgotPassword() {
      Analytics.track("Forgot Password Form");
      Intent resetPasswordIntent = new Intent(getActivity(),
          ResetPasswordActivity.class);
      startActivityForResult(resetPasswordIntent,
          1005);
    }

    /**
     * Code 1005 is the reset-password screen: on RESULT_OK its "email_result" extra fills the
     * email field. Any other code is treated as a Facebook login result, so the progress dialog is
     * opened before forwarding, and the Facebook callback closes it on success, cancel or error.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (requestCode == 1005) {
        if (resultCode == Activity.RESULT_OK) {
          String email = data.getStringExtra("email_result");
          emailField.setText(email);
        }
      } else {
        showProgressDialog();
        callbackManager.onActivityResult(requestCode, resultCode, data);
      }
    }

    /**
     * Checks run in a fixed order and only the first failure is reported: both empty, email empty,
     * password empty, then email format. Example: email "" and password "x" shows the name error
     * and focuses the email field. Returns true only when all four checks pass.
     */
    private boolean validateInputs() {
      String email = emailField.getText().toString().trim();
      String password = passwordField.getText().toString().trim();

      if (email.equals("") && password.equals("")) {
        CourseUtils.showMessage(getContext(),
            getString(R.string.transfer_it_error));

        // Focus moves to the field that failed; any exception from the focus calls is ignored so
        // the validation result is still returned.
        try {
          emailField.setFocusableInTouchMode(true);
          emailField.requestFocus();
        } catch (Exception ex) {
        }

        return false;
      } else if (email.equals("")) {
        CourseUtils.showMessage(getContext(),
            getString(R.string.transfer_it_name_error));
        try {
          emailField.setFocusableInTouchMode(true);
          emailField.requestFocus();
        } catch (Exception ex) {
        }

        return false;
      } else if (password.equals("")) {
        CourseUtils.showMessage(getContext(),
            getString(R.string.transfer_it_pwd_error));

        try {
          passwordField.setFocusableInTouchMode(true);
          passwordField.requestFocus();
        } catch (Exception ex) {
        }
        return false;
      } else if (!CourseUtils.isValidEmail(email)) {
        CourseUtils.showMessage(getContext(),
            getString(R.string.transfer_it_valid__name_error));

        try {
          emailField.setFocusableInTouchMode(true);
          emailField.requestFocus();
        } catch (Exception ex) {
        }

        return false;
      }
      return true;
    }

    /**
     * The context is cast to Activity, so the fragment must be attached to an Activity or this
     * throws ClassCastException.
     */
    @Override public void onAttach(Context context) {
      super.onAttach(context);
      activity = (Activity) context;
    }

    @Override public void onDetach() {
      super.onDetach();
    }

    /**
     * The DialogTask in updateAboutMeImage receives this fragment as its listener. The tag is not
     * checked, so any result saves the register note with the current profile image name and
     * parsed regId, then opens home.
     */
    @Override public void onResult(int tag, SoapHandler result) {
      CourseUtils.saveRegisterNote(AppState.getInstance().getUserProfile().profileImageName, NumberParser.parseInt(AppState.getInstance().getUser().regId), activity);
      goToHome();
    }

    /**
     * Tag 1002 is the one updateAboutMeImage passes to DialogTask; every other tag gets null.
     */
    @Override public String getProgressMessage(int tag) {
      switch (tag) {
        case 1002:
          return "Updating About Me image...";
      }
      return null;
    }

    /**
     * The from-login flag is written before home opens, so home can read it when it starts.
     */
    private void goToHome() {
      TaldaTraPrefs.setFromLogin(getContext(), true);
      openScreen(HomeActivity.class, true);
    }

    /**
     * Splits on "|" and keeps the seventh token (index 6); with fewer tokens or null input the
     * default "0" is parsed. Example: "a|b|c|d|e|f|3|g" gives 3. StringTokenizer skips empty
     * tokens, so "a||b" counts as two tokens, not three.
     */
    public int parseMemberType(String json) {
      String memberType = "0";
      if (json != null) {
        StringTokenizer token = new StringTokenizer(json, "|");
        int index = 0;
        while (token.hasMoreElements()) {
          String s = token.nextToken();
          if (index == 6) {
            memberType = s;
          }
          index++;
        }
      }
      return NumberParser.parseInt(memberType);
    }

    /**
     * Called from LoadSettingsTask.doInBackground, so the blocking request stays off the main
     * thread. The current member type is sent as 0 when blank, and the same timestamp fills both
     * rnd and lastTS. The request is made only when regId parses to a positive number.
     */
    private void checkMemberType() {
      long millis = System.currentTimeMillis();
      String userId = AppState.getInstance().getUser().regId;
      int type = 0;
      if (AppState.getInstance().getUser().memberType != null && AppState.getInstance().getUser().memberType.trim().length() > 0) {
        type = NumberParser.parseInt(AppState.getInstance().getUser().memberType);
      }

      String url = "https://www.member-service.example/MemberType.ashx?regId=" + userId + "&deviceType=" + DeviceInfo.getDeviceType()
          + "&memType=" + type + "&rnd=" + millis + "&lastTS=" + millis
          + "&ver=5.2&pBy=1&paceOfPlay=1";

      if (NumberParser.parseInt(userId) > 0) {
        String jsonResponse = performRequest(url);
        int newMemberType = parseMemberType(jsonResponse);
        // The login tasks reset the stored version to 0, so any positive result here triggers a
        // save. Example: stored 0, server returns 3, so saveCourseData(3) runs.
        if (newMemberType > TaldaTraPrefs.getVideoLessonsVersion(getContext())) {
          saveCourseData(newMemberType);
        }
      }
    }

    /**
     * Reads the active video lesson ids as a comma-separated string; if that fails the value stays
     * empty and nothing is written. Example: "4,9,12" stores newMemberType as the version and 3 as
     * the new lessons size.
     */
    private void saveCourseData(int newMemberType) {
      String tempVideoLessons = "";
      try {
        tempVideoLessons = GolfService.getActiveVideoLessonIds(getContext());
      } catch (Exception ex) {
        ex.printStackTrace();
      }

      if (!tempVideoLessons.equalsIgnoreCase("")) {
        List<String> videoIds = Arrays.asList(tempVideoLessons.split(","));
        if (videoIds != null && videoIds.size() > 0) {
          TaldaTraPrefs.setVideoLessonsVersion(getContext(),
              newMemberType);
          TaldaTraPrefs.setNewVideoLessonsSize(getContext(),
              videoIds.size());
        }
      }
    }

    /**
     * Returns an empty string when the request throws; parseMemberType turns that into 0, so
     * checkMemberType then saves nothing.
     */
    public String performRequest(String url) {
      String output = "";
      try {
        output = GolfService.httpRequest(getContext(), null,
            null, url, null, null);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      return output;
    }

    public void downloadProfilePicture(URL profilePictureUrl) {
      new ProfilePictureTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
          profilePictureUrl);
    }

    /**
     * Runs the email login; doInBackground returns 0 on success. On success it resets first-run,
     * demo, video lesson and motion preferences, logs the login, applies course settings and
     * starts SyncTask with the parsed regId; otherwise it shows the service status message.
     */
    public class EmailLoginTask extends AsyncTask<String, Void, Integer> {
      ProgressDialog progressDialog = null;

      private void showError(String msg) {
        CourseUtils.showMessage(getContext(), msg);
      }

      @Override protected Integer doInBackground(String... params) {
        return GolfService.transferMembership(getContext(), params[0], params[1], params[2], false, AppState.getInstance().getUser());
      }

      /**
       * The dialog opens on the main thread before the request and is dismissed at the end of
       * onPostExecute on both the success and the error path.
       */
      @Override protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = CourseUtils.showProgressDialog(getContext(), getActivity().getString(
            R.string.please_wait));
      }

      @Override protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (integer == 0) {
          isFacebookLogin = false;
          TaldaTraPrefs.setUserNewToPutts(getContext(), true);
          TaldaTraPrefs.setExistingUserUpgrade(getContext(), true);
          // reset 18th hole video shown.
          TaldaTraPrefs.setEighteenthHoleVideoShown(getActivity(), false);
          TaldaTraPrefs.setNinthHoleVideoShown(getActivity(), false);
          TaldaTraPrefs.setFirstLaunch(getActivity(), true);
          TaldaTraApp.getPrefsHelper().putBoolean(getActivity(),
              "prefs_is_first_time", "isFirstTime", true);
          TaldaTraApp.getPrefsHelper().putBoolean(getActivity(),
              "prefs_is_first_time_for_play_golf", "isFirstTImeForPlayGolf", true);
          TaldaTraPrefs.setPlayGolfDemoClosed(getActivity(), false);
          TaldaTraPrefs.setHandicapPhotoDemoShown(getActivity(), false);
          TaldaTraPrefs.setLaunchCount(getActivity(), 1);

          TaldaTraPrefs.setNewVideoLessonsSize(getActivity(), 0);
          TaldaTraPrefs.setOldVideoLessonsSize(getActivity(), 0);
          TaldaTraPrefs.setVideoLessonsVersion(getActivity(), 0);

          // motion sensors
          TaldaTraPrefs.setFullSwing(getActivity(), 0);
          TaldaTraPrefs.setPuttSwing(getActivity(), 0);
          TaldaTraPrefs.setMotionEnabled(getActivity(), false);

          // Log user logged in.
          logLoginEvent(isFacebookLogin);

          // For a user whose memberType is exactly "1" and who is not verified, the update flag is
          // turned off before course settings are applied.
          if (AppState.getInstance().getUser().memberType.equals("1") && !AppState.getInstance().getUser().verified) {
            AppState.getInstance().setUpdateFlag(false);
          }

          CourseUtils.applyCourseSettings(getActivity(),
              AppState.getInstance().getUser(), false);

          // sync data.
          new SyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, NumberParser.parseInt(AppState.getInstance().getUser().regId));
        } else {
          // An empty or null status message falls back to the network error text.
          String message = GolfService.getStatusMessage();
          if (message == null || message.length() <= 0)
            message =
                getString(R.string.network_error);
          // The message may hold the four literal characters backslash, n, backslash, n instead of
          // real newlines; the first such run is replaced by a blank line, and startIndex + 4
          // skips exactly those four characters. Later runs stay as they are.
          if (message.contains("\\n\\n")) {
            int startIndex = message.indexOf("\\n\\n");
            if (-1 != startIndex)
              message = message.substring(0, startIndex) + "\n\n" +
                  message.substring(startIndex + 4);
          }
          showError(message);
        }
        progressDialog.dismiss();
      }
    }

    /**
     * Downloads the user's profiles for the given regId; the result is not checked, so
     * InitDataTask always starts next.
     */
    public class SyncTask extends AsyncTask<Integer, Void, Integer> {
      ProgressDialog progressDialog = null;

      @Override protected Integer doInBackground(Integer... params) {
        return GolfService.getProfiles(getContext(), params[0], true);

      }

      @Override protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = CourseUtils.showProgressDialog(getContext(), getActivity().getString(
            R.string.please_wait));
      }

      @Override protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        progressDialog.dismiss();

        new InitDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

      }
    }

    /**
     * Downloads played courses and rounds in that order, then starts LoadSettingsTask.
     */
    public class InitDataTask extends AsyncTask<Void, Void, Void> {
      ProgressDialog progressDialog = null;

      @Override protected Void doInBackground(Void... params) {
        GolfService.downloadCoursePlayed(getContext());
        GolfService.downloadRounds(getContext());
        return null;
      }

      @Override protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = CourseUtils.showProgressDialog(getContext(), getActivity().getString(
            R.string.please_wait));
      }

      @Override protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        progressDialog.dismiss();

        // Load Settings.
        new LoadSettingsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      }
    }

    /**
     * Final task of the chain: it loads club makes and checks member type in the background, then
     * chooses where to go next.
     */
    public class LoadSettingsTask extends AsyncTask<Void, Void, Void> {
      ProgressDialog progressDialog = null;

      @Override protected Void doInBackground(Void... params) {
        // The club make list is filled only once, when it is still empty. The pxg string is added,
        // the list is sorted by String order, and every "Other" is dropped and one appended last.
        // Example: Titleist, Other, Acme plus pxg becomes Acme, pxg, Titleist, Other, with pxg
        // placed by its text.
        if (TaldaTraApp.getGeofenceManager().getClubMakes().size() == 0) {
          List<String> makes = GolfService.getClubManufacturers(getActivity());
          if (null != makes) {
            makes.add(getString(R.string.pxg));
            Collections.sort(makes);
            List<String> make = new ArrayList<String>();
            for (String m : makes) {
              if (!m.equals("Other"))
                make.add(m);
            }
            make.add("Other");

            for (int i = 0; i < make.size(); i++) {
              TaldaTraApp.getGeofenceManager().addClubMake(make.get(i));
            }
          }
        }
        checkMemberType();
        return null;
      }

      @Override protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = CourseUtils.showProgressDialog(getContext(), getActivity().getString(
            R.string.please_wait));
      }

      @Override protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // A Facebook login sets profilePictureUrl, so the picture download and upload run first
        // and home opens after them. Otherwise a coupon with a non-empty name and days other than
        // "0" shows the success dialog, where only option 1 opens home; any other case opens home
        // at once.
        if (profilePictureUrl != null) {
          // Start the fb profile picture download.
          downloadProfilePicture(profilePictureUrl);
        } else if (!AppState.getInstance().getUser().couponBundle.getName().equalsIgnoreCase("") && !AppState.getInstance().getUser().couponBundle.getDays().equalsIgnoreCase("0")) {
          CourseUtils.showCouponSuccessDialog(getActivity(), new ClickCallback() {

            @Override public void onResult(int selectedOption) {
              if (selectedOption == 1) {
                goToHome();
              }
            }
          });

        } else {
          goToHome();
        }
        progressDialog.dismiss();
      }
    }

    /**
     * Runs the Facebook login with params[0] as access token and params[1] as Facebook id; the
     * other credential arguments are empty strings. A thrown exception becomes -1, so
     * onPostExecute shows the error path; 0 means success.
     */
    class FacebookLoginTask extends AsyncTask<String, Void, Integer> {
      ProgressDialog progressDialog = null;

      @Override protected Integer doInBackground(String... params) {
        int success = 0;
        try {
          success = GolfService.transferMembershipAutoLogin(getContext(), "", "", params[0], params[1],
              "", "", AppState.getInstance().getUser(), false);
        } catch (Exception ex) {
          success = -1;
        }

        return success;
      }

      @Override protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = CourseUtils.showProgressDialog(getContext(), getActivity().getString(
            R.string.please_wait));
      }

      @Override protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        // The success path resets a subset of the preferences that the email path resets, then
        // logs, applies course settings and starts the same SyncTask chain.
        if (integer == 0) {
          isFacebookLogin = true;
          // reset 18th hole video shown.
          TaldaTraPrefs.setEighteenthHoleVideoShown(getActivity(), false);
          TaldaTraPrefs.setNinthHoleVideoShown(getActivity(), false);
          TaldaTraPrefs.setFirstLaunch(getActivity(), true);
          TaldaTraApp.getPrefsHelper().putBoolean(getActivity(),
              "prefs_is_first_time", "isFirstTime", true);
          TaldaTraPrefs.setPlayGolfDemoClosed(getActivity(), false);
          TaldaTraPrefs.setHandicapPhotoDemoShown(getActivity(), false);
          TaldaTraPrefs.setLaunchCount(getActivity(), 1);

          TaldaTraPrefs.setNewVideoLessonsSize(getActivity(), 0);
          TaldaTraPrefs.setOldVideoLessonsSize(getActivity(), 0);
          TaldaTraPrefs.setVideoLessonsVersion(getActivity(), 0);

          logLoginEvent(isFacebookLogin);

          CourseUtils.applyCourseSettings(getActivity(),
              AppState.getInstance().getUser(), false);

          // Start Syncing data.
          new SyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, NumberParser.parseInt(AppState.getInstance().getUser().regId));
        } else {
          String message = GolfService.getStatusMessage();
          if (message == null || message.length() <= 0)
            message =
                getString(R.string.network_error);
          if (message.contains("\\n\\n")) {
            int startIndex = message.indexOf("\\n\\n");
            if (-1 != startIndex)
              message = message.substring(0, startIndex) + "\n\n" +
                  message.substring(startIndex + 4);
          }
          showError(message);
        }
        progressDialog.dismiss();
      }

      /**
       * Unlike the email task, the message dialog gets this fragment as callback, so its buttons
       * reach onDialogPositive and onDialogNegative.
       */
      private void showError(String msg) {
        DialogHelper.showMessageWithCallback(getContext(), msg,
            LoginFragment.this);
      }
    }

    /**
     * Downloads the Facebook picture, scales it, saves it locally and returns the base name, or
     * null when an IOException occurs. The finally block closes the stream and disconnects on
     * every path, including success.
     */
    public class ProfilePictureTask extends AsyncTask<URL, Void, String> {
      ProgressDialog progressDialog;

      @Override protected String doInBackground(URL... params) {
        HttpURLConnection httpsConnection = null;
        InputStream in = null;
        try {
          // Start secure Session over https.
          httpsConnection = (HttpURLConnection)
              SecureUrlConnector.openSecureConnection(params[0]);

          httpsConnection.setDoInput(true);
          httpsConnection.connect();
          in = httpsConnection.getInputStream();
          Bitmap myBitmap = BitmapFactory.decodeStream(in);
          myBitmap = CourseUtils.scaleBitmap(myBitmap);
          // The file name comes from the current time in milliseconds. It is stored on AboutMe
          // before saving, so onPostExecute builds the same name with the same "profile_" prefix.
          String path = System.currentTimeMillis() + ".jpg";
          AppState.getInstance().getUserProfile().profileImageName = path;

          String fnameFinal = CourseUtils.buildFileName("profile_", path);

          BitmapUtils.saveProfileImage(getActivity(), myBitmap, fnameFinal);
          return path;

        } catch (IOException e) {
          e.printStackTrace();
        } finally {
          if (in != null) {
            try {
              in.close();
            } catch (IOException ignored) {
            }
          }
          if (httpsConnection != null) {
            httpsConnection.disconnect();
          }
        }
        return null;
      }

      @Override protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = CourseUtils.showProgressDialog(getContext(), getString(
            R.string.request_processing));
      }

      /**
       * The upload is started only when the download returned the new name; else home opens.
       */
      @Override protected void onPostExecute(String message) {
        super.onPostExecute(message);
        if (progressDialog != null && progressDialog.isShowing())
          progressDialog.dismiss();
        if (message == null) {
          goToHome();
          return;
        }

        String fnameFinal = CourseUtils.buildFileName("profile_", AppState.getInstance()
            .getUserProfile().profileImageName);
        updateAboutMeImage(fnameFinal);
      }
    }

    /**
     * Builds an upload request where the image name and the file name are the same built
     * "profile_" name, with handler type 2. Tag 1002 selects the progress text in
     * getProgressMessage, and the result arrives in onResult.
     */
    private void updateAboutMeImage(String fnameFinal) {
      ClubhouseImageUpload request = new ClubhouseImageUpload(getActivity());
      request.setImageHandlerType(2);
      request.setImageName(fnameFinal);
      request.setImageFileName(fnameFinal);
      SoapRequestProcessor soapProcessor = new SoapRequestProcessor();
      new DialogTask(getActivity(), soapProcessor,
          1002, this, getChildFragmentManager()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
          request);
    }
  }
}
