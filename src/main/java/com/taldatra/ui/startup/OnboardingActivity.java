package com.taldatra.ui.startup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.taldatra.ui.R;

import analytics.Analytics;
import app.util.CourseUtils;
import app.util.DeviceInfo;
import ui.BaseFragment;
import ui.ToolbarActivity;

/**
 * Entry for a user without an account on this device: StartActivity opens it when the device is
 * new (validateDevice 2 or 3), and the sign-in and sign-up screens return to it on back. It
 * offers sign-in (FriendlyWelcomeActivity, or EmailLoginActivity directly), sign-up
 * (EmailSignupActivity) and the guest choice. It hosts OnboardingFragment under the tag
 * "onboarding_fragment".
 */
public class OnboardingActivity extends ToolbarActivity {

    /**
     * The fragment is looked up by tag first, so a recreated activity whose fragment was restored
     * does not get a second copy.
     */
    private void addOnboardingFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        OnboardingFragment fragment = (OnboardingFragment) fragmentManager.findFragmentByTag("onboarding_fragment");
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (fragment == null) {
            fragment = new OnboardingFragment();
            fragmentTransaction.replace(R.id.flFragmentContainer, fragment, "onboarding_fragment");
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addOnboardingFragment();
        setupToolbarWithTitle(false, null, false, false, true);
    }

    /**
     * Every choice except the guest one leaves this screen: the next screen opens a new
     * onboarding screen when the user backs out of it.
     */
    public static class OnboardingFragment extends BaseFragment implements View.OnClickListener {

        /**
         * Registers the device and records the guest choice, like the guest button of
         * SigninSignupActivity. It does not navigate.
         */
        private void tryAsGuest() {
            CourseUtils.logGameEvent(getActivity(), 168, "", false, "", 0);
            DeviceInfo.register(getActivity());
            Analytics.track("Try as Guest");
            FirebaseAnalytics.getInstance(requireContext()).logEvent("Try_as_Guest", null);
        }

        @Override
        public void onClick(View view) {
            int viewId = view.getId();

            if (viewId == R.id.btnOnboardingSignIn) {
                Analytics.logEvent("Login");
                CourseUtils.logGameEvent(getActivity(), 167, "", false, "", 0);
                Bundle extras = new Bundle();
                extras.putInt("userAction", 1001);
                startActivityWithExtras(FriendlyWelcomeActivity.class, extras, true);
            } else if (viewId == R.id.tvOnboardingEmailLogin) {
                Analytics.logEvent("Login");
                CourseUtils.logGameEvent(getActivity(), 167, "", false, "", 0);
                openScreenWithPrevious(EmailLoginActivity.class, true, OnboardingActivity.class);
            } else if (viewId == R.id.btnOnboardingSignUp) {
                Analytics.logEvent("Sign Up");
                CourseUtils.logGameEvent(getActivity(), 166, "", false, "", 0);
                openScreenWithPrevious(EmailSignupActivity.class, true, OnboardingActivity.class);
            } else if (viewId == R.id.tvOnboardingGuest) {
                tryAsGuest();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_onboarding, container, false);
            rootView.findViewById(R.id.btnOnboardingSignIn).setOnClickListener(this);
            rootView.findViewById(R.id.tvOnboardingEmailLogin).setOnClickListener(this);
            rootView.findViewById(R.id.btnOnboardingSignUp).setOnClickListener(this);
            rootView.findViewById(R.id.tvOnboardingGuest).setOnClickListener(this);
            // Logged once per view, like the legacy chooser's screen event.
            CourseUtils.logGameEvent(getActivity(), 165, "", false, "", 0);
            return rootView;
        }
    }
}
