/*
 * Shows the start screen, where a user picks login, sign-up, guest mode, terms, or one of two
 * image prompts, inside one retained fragment tagged start_fragment. Once the host activity is
 * created, the fragment logs an entry event, binds its views through the host activity, and sends
 * every click to one onClick switch. The text links open LoginActivity or EmailSignupActivity
 * directly. The image prompts open FriendlyWelcomeActivity with a userAction code, the terms
 * control opens TermsAndConditionActivity for a result, and the guest control registers the device
 * and records analytics. The fragment also implements the dialog, surface and media-player
 * callbacks it declares.
 */
package com.taldatra.ui.startup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import analytics.Analytics;
import listener.ActionListener;
import com.facebook.login.LoginManager;
import ui.BaseFragment;
import ui.ToolbarActivity;
import app.util.CourseUtils;
import app.util.DeviceInfo;
import app.util.DialogType;

import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.payment.TermsAndConditionActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

public class SigninSignupActivity extends ToolbarActivity{

    /**
     * Adds the fragment only when none is found under the tag, so a recreated activity reuses the
     * retained one.
     */
    private void addFragmentIfNeeded(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        SigninSignupFragment fragment = (SigninSignupFragment)
                fragmentManager.findFragmentByTag("start_fragment");

        // Create the fragment and add it to our app.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (fragment == null) {
            fragment = new SigninSignupFragment();
            fragmentTransaction.replace(com.taldatra.ui.R.id.flFragmentContainer, fragment, "start_fragment");
            fragment.setRetainInstance(true);
            fragmentTransaction.commit();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFragmentIfNeeded();
        setupFriendlyToolbarWithBack(true, getResources().getString(com.taldatra.ui.R.string.friendly_signup_welcome), false, false, true);
    }

    public static class SigninSignupFragment extends BaseFragment implements View.OnClickListener,
            SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, ActionListener{
        private CustomTextView loginText;
        private CustomTextView signupText;
        private CustomTextView guestText;
        private CustomImageView termsImage;
        private CustomImageView signInImage;
        private CustomImageView signupImage;
        private RelativeLayout tourLayout;
        private MediaPlayer mediaPlayer;
        Activity hostActivity;
        private double price = 19.99;
        private String promoCode = "TEMP";
        /**
         * Cleared by onDialogPositive when a coupon-removal confirmation is accepted.
         */
        private String couponCode = "";
        /**
         * When true, onDialogPositive logs out of LoginManager for any confirmed dialog other than
         * coupon removal.
         */
        private boolean pendingSignIn = false;
        private String defaultCode = "3020";

        private boolean hasVideoStarted = false;
        /**
         * Holds the inflated layout returned from onCreateView.
         */
        private View rootView = null;

        /**
         * Looks views up through hostActivity, which onAttach sets before onActivityCreated calls this method.
         */
        private void bindViews(){
            loginText = (CustomTextView)hostActivity.findViewById(com.taldatra.ui.R.id.tvLogin);
            signupText = (CustomTextView)hostActivity.findViewById(com.taldatra.ui.R.id.tvSignup);
            guestText = (CustomTextView)hostActivity.findViewById(com.taldatra.ui.R.id.btnPromptGuesLogin);
            termsImage = (CustomImageView)hostActivity.findViewById(com.taldatra.ui.R.id.btnTermsAndConditions);
            signInImage = (CustomImageView)hostActivity.findViewById(com.taldatra.ui.R.id.btnPromptSignInImg);
            signupImage = (CustomImageView)hostActivity.findViewById(com.taldatra.ui.R.id.btnPromptSignupImg);
            tourLayout = (RelativeLayout)hostActivity.findViewById(com.taldatra.ui.R.id.rlTakeATour);
        }
        /**
         * Passes the code under the "userAction" key: 1001 comes from the sign-in image and 1002
         * from the sign-up image.
         */
        private void openFriendlyWelcome(int userAction) {
            final Bundle args = new Bundle();
            args.putInt("userAction", userAction);
            startActivityWithExtras(FriendlyWelcomeActivity.class, args, true);
        }

        /**
         * Logs a game event, then opens LoginActivity through openScreen.
         */
        private void openLogin(){
            CourseUtils.logGameEvent(getActivity(),167,"",false,"",0);
            openScreen(LoginActivity.class, true);
        }
        private void openSignUp(){
            CourseUtils.logGameEvent(getActivity(),166,"",false,"",0);
            // Passes this activity's class along as the previous screen for the sign-up flow.
            openScreenWithPrevious(EmailSignupActivity.class,
                    true, SigninSignupActivity.class);
        }
        private void openTermsAndConditions(){
            Intent terms = new Intent(getActivity(), TermsAndConditionActivity.class);
            // 105 is the request code the terms result comes back under.
            startActivityForResult(terms, 105);

        }
        /**
         * Registers the device and records the guest choice with both Analytics and Firebase.
         * This method does not navigate anywhere.
         */
        private void tryAsGuest(){
            // The device is registered first, then the guest choice is tracked in both analytics
            // systems.
            DeviceInfo.register(getActivity());
            Analytics.track("Try as Guest");
            //Firebase analytics
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            mFirebaseAnalytics.logEvent("Try_as_Guest", null);
        }

        private void setListeners(){
          loginText.setOnClickListener(this);
          signupText.setOnClickListener(this);
          tourLayout.setOnClickListener(this);
          guestText.setOnClickListener(this);
          termsImage.setOnClickListener(this);
          tourLayout.setOnClickListener(this);
          signInImage.setOnClickListener(this);
          signupImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view){
            // Assigned only in the two cases that break, and every other case returns, so it is
            // always set when openFriendlyWelcome runs.
            int userAction;

            // Using ids as case labels requires the R ids to be compile-time constants.
            switch(view.getId()){
                case com.taldatra.ui.R.id.btnPromptGuesLogin:
                    CourseUtils.logGameEvent(getActivity(),168,"",false,"",0);
                    tryAsGuest();
                    return;
                // Tapping the sign-in image logs "Login" and goes through FriendlyWelcomeActivity
                // with 1001, whereas the tvLogin text logs the same event and opens LoginActivity
                // directly.
                case com.taldatra.ui.R.id.btnPromptSignInImg:
                    Analytics.logEvent("Login");
                    userAction = 1001;
                    break;
                case com.taldatra.ui.R.id.btnPromptSignupImg:
                    Analytics.logEvent("Sign Up");
                    userAction = 1002;
                    break;
                case com.taldatra.ui.R.id.btnTermsAndConditions:
                    openTermsAndConditions();
                    return;
                case com.taldatra.ui.R.id.tvLogin:
                    Analytics.logEvent("Login");
                    openLogin();
                    return;
                case com.taldatra.ui.R.id.tvSignup:
                    Analytics.logEvent("Sign Up");
                    openSignUp();
                    return;
                // Clicks from tourLayout, which also has this listener, land here and do nothing.
                default:
                    return;
            }

            openFriendlyWelcome(userAction);
        }

        @Override
        public void onDialogItemSelected(DialogType type, int result) {
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            // By this point the inflated layout is in the activity's hierarchy, so lookups through
            // hostActivity find it. Views are bound before listeners are attached.
            super.onActivityCreated(savedInstanceState);
            CourseUtils.logGameEvent(getActivity(),165,"",false,"",0);
            bindViews();
            setListeners();
        }


        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            hostActivity = (Activity) context;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            rootView = inflater.inflate(com.taldatra.ui.R.layout.activity_signin_signup, container, false);

            return rootView;
        }

        @Override
        public void onDialogPositive(DialogType type, String message) {
            if (type == DialogType.DIALOG_ENUM_CONFIRM_COUPON_REMOVE) {
                this.couponCode = "";

            } else if (pendingSignIn) {
                LoginManager.getInstance().logOut();
            }
        }

        @Override
        public void onDialogNegative(DialogType type) {

        }

        //implements method of interface SurfaceHolder.Callback
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            //assigning surface to MediaPlayer
            mediaPlayer.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int i, int i1, int i2) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }

        //implements method of interface MediaPlayer.OnPreparedListener
        @Override
        public void onPrepared(MediaPlayer mediamPlayer) {
            // Looping is set before playback, and start runs only when not already playing, so a
            // repeated prepared callback does not restart the video.
            mediamPlayer.setLooping(true);
            if(!mediamPlayer.isPlaying()){
                mediamPlayer.start();
            }
        }

    }
}
