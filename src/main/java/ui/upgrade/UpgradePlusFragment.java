/*
 * Upgrade screen with three selectable plan cards (yearly, monthly, two-day pass), a looping
 * video, and a Continue button that buys whichever card is selected through the parent fragment's
 * PurchaseListener2. onCreateView binds views, which also starts the video, then sets listeners,
 * adjusts text sizes, takes the presenter and registers a local broadcast receiver. onResume calls
 * refreshPlans, which fills prices and, from the session membershipPlan, sets canBuyPass and the
 * default selectedPlan. Card taps change selectedPlan, and Continue logs events and starts the
 * matching purchase, or shows a guest dialog for temporary users. onDestroyView unregisters the
 * receiver and releases the video player.
 */
package ui.upgrade;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;
import com.taldatra.ui.home.PlusUpgradeVideoAdActivity;
import com.taldatra.ui.payment.PrivacyPolicyActivity;
import com.taldatra.ui.payment.TermsAndConditionActivity;

import broadcast.LocalBroadcast;

import model.AdConfig;

import touch.AppUtils;

import ui.BaseFragment;

import app.analytics.EventProperty;
import app.analytics.MixpanelTracker;
import app.state.AppState;
import app.util.CourseUtils;
import app.util.DialogHelper;
import app.util.SubscriptionUtils;
import app.util.UpsellDialogs;
import app.util.VideoPlayerView;

import golf.prefs.TaldaTraPrefs;

import purchase.PurchaseCallback;
import purchase.PurchaseListener2;

public class UpgradePlusFragment extends BaseFragment implements View.OnClickListener, PurchaseCallback {

    private View rootView;
    /**
     * The parent fragment, cast in onCreateView; every purchase call goes through it.
     */
    private PurchaseListener2 presenter;
    private VideoPlayerView videoPlayer;
    /**
     * Set by refreshPlans. When false on a paid account, taps on the two-day card are ignored, and
     * onClick uses it to color the two-day texts.
     */
    private boolean canBuyPass = false;
    /**
     * Card selected for Continue: selectPlan stores 1 for yearly, 2 for monthly and 3 for two-day,
     * and onClick dispatches the purchase on this value.
     */
    private int selectedPlan = 1;

    private ScrollView scrollView;
    TextView freeTrialLabel, yearlyPriceText, yearlyDurationText, yearlyDescText;
    TextView monthlyFreeTrialText, monthlyPriceText, monthlyDescText;
    TextView twoDayPassText, twoDayPriceText, twoDayDescText, conditionsText;

    private CustomTextView continueButton, termsButton, privacyButton;
    ImageView yearlyPlanSelectionIcon, monthlyPlanSelectionIcon, twoDayPlanSelectionIcon;
    private ConstraintLayout yearlyPlanLayout, monthlyPlanLayout, twoDayPlanLayout;

    /**
     * COMPLEX_UNIT_PX returns the number unchanged as a float, and setTextSize(float) reads it as
     * sp, so pixelSize(20) gives a 20sp text size.
     */
    private float pixelSize(int px) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, px, getResources().getDisplayMetrics());
    }

    private void buyYearlyPlan() {
        // Temporary users get the guest dialog (request code 100) instead of a purchase; the
        // monthly and two-day methods use the same check.
        if (TaldaTraApp.isTempUser()) {
            new DialogHelper().showGuestDialog(getActivity(), 100, false);
        } else {
            presenter.purchaseYearlyPlan();
        }
    }

    private void openVideoAd() {
        Intent videoAdIntent = new Intent(getActivity(), PlusUpgradeVideoAdActivity.class);
        Bundle bundles = new Bundle();
        // Passes an "isFrom" tag of "Upgrade" to the video ad activity.
        bundles.putString("isFrom", "Upgrade");
        videoAdIntent.putExtras(bundles);
        startActivity(videoAdIntent);
    }

    private void buyMonthlyPlan() {
        if (TaldaTraApp.isTempUser()) {
            new DialogHelper().showGuestDialog(getActivity(), 100, false);
        } else {
            presenter.purchaseMonthlyPlan();
        }
    }

    private void buyTwoDayPlan() {
        if (TaldaTraApp.isTempUser()) {
            new DialogHelper().showGuestDialog(getActivity(), 100, false);
        } else {
            presenter.purchaseTwoDayPlan();
        }
    }

    private void bindViews() {
        // Must run before setListeners, setupTextSizes and refreshPlans, since they all
        // dereference these fields.
        scrollView = rootView.findViewById(R.id.nestedScroll);
        yearlyPlanLayout = rootView.findViewById(R.id.yearlyPlanLay);
        monthlyPlanLayout = rootView.findViewById(R.id.monthlyPlanLay);
        twoDayPlanLayout = rootView.findViewById(R.id.twoDayPlanLay);

        freeTrialLabel = rootView.findViewById(R.id.tvFreeTrial);
        yearlyPriceText = rootView.findViewById(R.id.tvYearlyPlanPrice);
        yearlyDurationText = rootView.findViewById(R.id.tvYearlyPlanDur);
        yearlyDescText = rootView.findViewById(R.id.tvYearlyPlanDesc);
        monthlyFreeTrialText = rootView.findViewById(R.id.tvFreeTrialMonthly);
        monthlyPriceText = rootView.findViewById(R.id.tvMonthlyPlanPrice);
        monthlyDescText = rootView.findViewById(R.id.tvMonthlyPlanDesc);
        twoDayPassText = rootView.findViewById(R.id.tv2DyaPass);
        twoDayPriceText = rootView.findViewById(R.id.tvTwoDayPassPrice);
        twoDayDescText = rootView.findViewById(R.id.tv2DayPassDesc);
        conditionsText = rootView.findViewById(R.id.tvConditions);

        continueButton = rootView.findViewById(R.id.btnContinue);

        termsButton = rootView.findViewById(R.id.tv_PlusUpgrade_Terms);
        // ORs in the underline flag so the paint flags already on the view are kept.
        termsButton.setPaintFlags(termsButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyButton = rootView.findViewById(R.id.tv_PlusUpgrade_Privacy);
        privacyButton.setPaintFlags(privacyButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        yearlyPlanSelectionIcon = rootView.findViewById(R.id.ivYearlyPlanSelectionStatus);
        monthlyPlanSelectionIcon = rootView.findViewById(R.id.ivMonthlyPlanSelectionStatus);
        twoDayPlanSelectionIcon = rootView.findViewById(R.id.ivTwoDayPlanSelectionStatus);

        // Starts playback every time the view is created.
        setupVideo();

        conditionsText.setText(getResources().getString(R.string.plus_upgrade_description));

    }

    private void setupVideo() {
        SurfaceView player = rootView.findViewById(R.id.svVideo);
        LinearLayout progressLay = rootView.findViewById(R.id.videoProgress);
        // A player left from an earlier view is reused. onDestroyView nulls it, so a recreated
        // view gets a new player on its new SurfaceView.
        if (videoPlayer == null) {
            videoPlayer = new VideoPlayerView(requireActivity(), player, progressLay);
        }
        videoPlayer.play(true);
    }

    private void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        Rect scrollBounds = new Rect();
        scrollView.getHitRect(scrollBounds);
    }

    private void openTerms() {
        Intent openTerms = new Intent(getActivity(), TermsAndConditionActivity.class);
        startActivityForResult(openTerms, 105);
    }

    /**
     * The actions listed here are the only ones refreshReceiver reacts to. The registration is
     * undone in onDestroyView.
     */
    private void registerReceiver() {
        IntentFilter iF = new IntentFilter();
        iF.addAction("refresh_upsell_upgrade_tab");
        iF.addAction("show_in_app_survey_purchased_upgrade");
        iF.addAction("upgrade_video_download_complete");
        LocalBroadcast.getInstance(requireActivity()).registerReceiver(refreshReceiver, iF);
    }

    /**
     * Created once per fragment instance, so the same receiver object is registered again on each
     * view creation.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action checks are separate ifs, but each action string matches only one of them.
            if (intent.getAction().equals("refresh_upsell_upgrade_tab")) {
                // Restarts the video and reapplies prices and the default selection.
                setupVideo();
                refreshPlans();
            }
            // The survey is shown only once, tracked by a preference, and never for membership
            // plan 19. It uses the primary config if one is loaded; otherwise it loads questions
            // with this fragment as callback, and the result arrives in onAdConfigReceived.
            if (intent.getAction().equals("show_in_app_survey_purchased_upgrade") && !TaldaTraPrefs.isInAppSurveyPurchasedShown(getActivity()) && AppState.getInstance().getSessionInfo().membershipPlan != 19) {
                if (AppState.getInstance().getPrimaryConfig() != null) {
                    UpsellDialogs.showSurveyDialog(getActivity(), AppState.getInstance().getPrimaryConfig());
                } else {
                    CourseUtils.loadQuestions(getActivity(), UpgradePlusFragment.this, "1");
                }
            }

            // The null check skips broadcasts that arrive after onDestroyView has released the
            // player.
            if (intent.getAction().equals("upgrade_video_download_complete") && videoPlayer != null) {
                videoPlayer.play(false);
            }
        }
    };

    private void setListeners() {
        yearlyPlanLayout.setOnClickListener(this);
        monthlyPlanLayout.setOnClickListener(this);
        twoDayPlanLayout.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        termsButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        // Forwards scroll events to onScrollChange.
        scrollView.setOnScrollChangeListener((scrollView, x, y, oldX, oldY) -> UpgradePlusFragment.this.onScrollChange(scrollView, x, y, oldX, oldY));
    }

    /**
     * The yearly card shows getPriceFullLabel passed through AppUtils.formatAnnualPrice, the
     * monthly card shows getPriceSaleLabel and the two-day card shows getPriceMonthlyLabel.
     */
    private void updatePrices() {
        // ANNUAL PRICE
        String YEARLY_PRICE = AppState.getInstance().getPriceFullLabel();
        YEARLY_PRICE = AppUtils.formatAnnualPrice(YEARLY_PRICE);
        yearlyPriceText.setText(YEARLY_PRICE);

        // MONTHLY PRICE
        String MONTHLY_PRICE = AppState.getInstance().getPriceSaleLabel();
        monthlyPriceText.setText(MONTHLY_PRICE);

        // 2DAY PASS PRICE
        String TWO_DAY_PASS_PRICE = AppState.getInstance().getPriceMonthlyLabel();
        twoDayPriceText.setText(TWO_DAY_PASS_PRICE);
    }

    private void refreshPlans() {
        // Skips work until the view exists; the receiver can call this too.
        if (rootView == null) return;
        updatePrices();

        // Free accounts get yearly selected and the two-day pass enabled. Paid plan 19 selects the
        // two-day card with the pass enabled. Plans 0, 1 and 11 select yearly, plan 9 selects
        // monthly, and these four return early with the two-day texts greyed and canBuyPass false.
        // Any other plan selects yearly with the pass enabled. Example: plan 9 gives selectedPlan
        // 2, grey two-day texts, and two-day taps are then ignored.
        if (!SubscriptionUtils.isFreeAccount()) {
            /* User has already subscribed to the premium plan, we will disable some options */
            switch (AppState.getInstance().getSessionInfo().membershipPlan) {
                case 19: {
                    canBuyPass = true;
                    selectPlan(3);
                    break;
                }
                case 0:
                case 1: {
                    canBuyPass = false;
                    selectPlan(1);
                    updateTextColors(false);
                    return;
                }
                case 9: {
                    canBuyPass = false;
                    selectPlan(2);
                    updateTextColors(false);
                    return;
                }
                case 11: {
                    canBuyPass = false;
                    selectPlan(1);
                    updateTextColors(false);
                    return;
                }
                default: {
                    canBuyPass = true;
                    selectPlan(1);
                    break;
                }
            }
        } else {
            // This is the free account so no need to disable anything
            canBuyPass = true;
            selectPlan(1);
        }

        // Reached only in the cases that allow the pass.
        updateTextColors(true);
    }

    /**
     * Affects only the three two-day card texts: normal colors when enabled, the disabled color
     * variants otherwise.
     */
    private void updateTextColors(boolean enabled) {
        if (enabled) {
            twoDayPassText.setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
            twoDayPriceText.setTextColor(ContextCompat.getColor(requireContext(), R.color.glx_brand_blue));
            twoDayDescText.setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
        } else {
            twoDayPassText.setTextColor(ContextCompat.getColor(requireContext(), R.color.black_disabled));
            twoDayPriceText.setTextColor(ContextCompat.getColor(requireContext(), R.color.theme_blue_disabled));
            twoDayDescText.setTextColor(ContextCompat.getColor(requireContext(), R.color.black_disabled));
        }
    }

    private void setupTextSizes() {

        // Hides the free-trial labels and the two-day title. Sizes pass through pixelSize and so
        // are applied as sp.
        freeTrialLabel.setVisibility(View.GONE);

        yearlyPriceText.setTextSize(pixelSize(20));
        yearlyDurationText.setTextSize(pixelSize(14));
        yearlyDescText.setTextSize(pixelSize(12));
        yearlyDescText.setTextColor(ContextCompat.getColor(requireContext(), R.color.black));

        monthlyFreeTrialText.setVisibility(View.GONE);
        monthlyPriceText.setTextSize(pixelSize(20));
        monthlyDescText.setTextSize(pixelSize(12));

        twoDayPassText.setVisibility(View.GONE);
        twoDayPriceText.setTextSize(pixelSize(20));
        twoDayDescText.setTextSize(pixelSize(12));
    }

    private void selectPlan(int planPosition) {
        if (AppState.getInstance().getSessionInfo().membershipPlan != 11) {
            int plan = AppState.getInstance().getSessionInfo().membershipPlan;
        }
        // Resets the Continue label on every selection.
        continueButton.setText(R.string.upgrade_plus_buynow);

        // Show the selection according to selected plan
        selectedPlan = planPosition;
        switch (planPosition) {
            case 1: {

                yearlyPlanLayout.setBackgroundResource(R.drawable.upgrade_tab_plan_bg_active);
                monthlyPlanLayout.setBackgroundResource(R.drawable.upgrade_tab_plan_bg_inactive);
                twoDayPlanLayout.setBackgroundResource(R.drawable.upgrade_tab_plan_bg_inactive);

                yearlyPlanSelectionIcon.setImageResource(R.drawable.cb_upgrade_checked);
                monthlyPlanSelectionIcon.setImageResource(R.drawable.cb_upgrade);
                twoDayPlanSelectionIcon.setImageResource(R.drawable.cb_upgrade);

                // setOutlineSpotShadowColor exists only from API 28 (P), so older devices keep the
                // background and icon change and skip the shadow tint; the same check appears in
                // each case.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) break;
                yearlyPlanLayout.setOutlineSpotShadowColor(ContextCompat.getColor(requireContext(), R.color.glx_brand_blue));
                monthlyPlanLayout.setOutlineSpotShadowColor(ContextCompat.getColor(requireContext(), R.color.black));
                twoDayPlanLayout.setOutlineSpotShadowColor(ContextCompat.getColor(requireContext(), R.color.black));
                break;
            }
            case 2: {

                yearlyPlanLayout.setBackgroundResource(R.drawable.upgrade_tab_plan_bg_inactive);
                monthlyPlanLayout.setBackgroundResource(R.drawable.upgrade_tab_plan_bg_active);
                twoDayPlanLayout.setBackgroundResource(R.drawable.upgrade_tab_plan_bg_inactive);

                yearlyPlanSelectionIcon.setImageResource(R.drawable.cb_upgrade);
                monthlyPlanSelectionIcon.setImageResource(R.drawable.cb_upgrade_checked);
                twoDayPlanSelectionIcon.setImageResource(R.drawable.cb_upgrade);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) break;
                yearlyPlanLayout.setOutlineSpotShadowColor(ContextCompat.getColor(requireContext(), R.color.black));
                monthlyPlanLayout.setOutlineSpotShadowColor(ContextCompat.getColor(requireContext(), R.color.glx_brand_blue));
                twoDayPlanLayout.setOutlineSpotShadowColor(ContextCompat.getColor(requireContext(), R.color.black));
                break;
            }
            case 3: {

                yearlyPlanLayout.setBackgroundResource(R.drawable.upgrade_tab_plan_bg_inactive);
                monthlyPlanLayout.setBackgroundResource(R.drawable.upgrade_tab_plan_bg_inactive);
                twoDayPlanLayout.setBackgroundResource(R.drawable.upgrade_tab_plan_bg_active);

                yearlyPlanSelectionIcon.setImageResource(R.drawable.cb_upgrade);
                monthlyPlanSelectionIcon.setImageResource(R.drawable.cb_upgrade);
                twoDayPlanSelectionIcon.setImageResource(R.drawable.cb_upgrade_checked);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) break;
                yearlyPlanLayout.setOutlineSpotShadowColor(ContextCompat.getColor(requireContext(), R.color.black));
                monthlyPlanLayout.setOutlineSpotShadowColor(ContextCompat.getColor(requireContext(), R.color.black));
                twoDayPlanLayout.setOutlineSpotShadowColor(ContextCompat.getColor(requireContext(), R.color.glx_brand_blue));
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order follows the field use: the views are bound before listeners and text sizes
        // touch them, and the receiver is registered last.
        rootView = inflater.inflate(R.layout.upgrade_plus_19, container, false);
        bindViews();
        setListeners();
        setupTextSizes();
        presenter = (PurchaseListener2) getParentFragment();
        // Registered on each view creation and unregistered in onDestroyView.
        registerReceiver();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcast.getInstance(requireContext()).unregisterReceiver(refreshReceiver);
        // Release and null out the player so that setupVideo creates a fresh one for the next
        // view.
        videoPlayer.release();
        videoPlayer = null;
    }

    @Override
    public void onAdConfigReceived(AdConfig result) {
        if (result != null && result.getAnswers() != null && !result.getAnswers().isEmpty()) {
            UpsellDialogs.showSurveyDialog(getActivity(), result);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so any card the user picked is replaced by the default from
        // refreshPlans.
        refreshPlans();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Card taps only change the selection. Continue logs a game event (128 to 131) and a
        // Mixpanel event, then starts the purchase for selectedPlan.
        switch (v.getId()) {
            case R.id.yearlyPlanLay:
                MixpanelTracker.trackEvent("Upgrade Tab - Annual");
                selectPlan(1);
                break;
            case R.id.monthlyPlanLay:
                MixpanelTracker.trackEvent("Upgrade Tab - Monthly");
                selectPlan(2);
                break;
            case R.id.twoDayPlanLay:
                // Disable purchase of the two day pass if being restricted
                if (!canBuyPass && !SubscriptionUtils.isFreeAccount()) return;
                MixpanelTracker.trackEvent("Upgrade Tab - 2 Day Pass");
                selectPlan(3);
                // Colors are reset directly and the method returns, so the tail call to
                // updateTextColors is skipped.
                updateTextColors(true);
                return;
            case R.id.btnContinue:
                switch (selectedPlan) {
                    case 1:
                        CourseUtils.logGameEvent(getActivity(), 128, "", false, AppState.getInstance().getReceiptId(), 0);
                        MixpanelTracker.trackEventWithProperty("Upgrade Tab - Buy Now", new EventProperty<>("Plan", "Yearly"));
                        buyYearlyPlan();
                        return;
                    case 2:
                        CourseUtils.logGameEvent(getActivity(), 129, "", false, AppState.getInstance().getReceiptId(), 0);
                        MixpanelTracker.trackEventWithProperty("Upgrade Tab - Buy Now", new EventProperty<>("Plan", "Monthly"));
                        buyMonthlyPlan();
                        return;
                    case 3:
                        CourseUtils.logGameEvent(getActivity(), 130, "", false, AppState.getInstance().getReceiptId(), 0);
                        MixpanelTracker.trackEventWithProperty("Upgrade Tab - Buy Now", new EventProperty<>("Plan", "Two Day Pass"));
                        buyTwoDayPlan();
                        return;
                    case 4: {
                        CourseUtils.logGameEvent(getActivity(), 131, "", false, AppState.getInstance().getReceiptId(), 0);
                        openVideoAd();
                        return;
                    }
                }
                // A selectedPlan value with no matching case does nothing.
                return;
            case R.id.tv_PlusUpgrade_Terms:
                openTerms();
                return;
            case R.id.tv_PlusUpgrade_Privacy:
                startActivity(new Intent(getActivity(), PrivacyPolicyActivity.class));
                return;
            default:
                return;
        }
        // Reached only after a yearly or monthly card tap, the only cases that break. It reapplies
        // the two-day colors from canBuyPass, so on a restricted paid account they stay grey.
        updateTextColors(canBuyPass);
    }
}
