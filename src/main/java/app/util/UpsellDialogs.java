/*
 * Builds and runs the upsell, purchase, survey and notice dialogs shown during a round, and sends
 * the analytics events tied to them. Every show method first dismisses whatever the static dialog
 * field holds and then builds a fresh dialog into that same field, so the close handlers act on
 * whichever dialog is current when they are clicked. Plan cards write a code (1 annual, 2 monthly,
 * 3 two-day) into a one-element int array that the continue handler turns into a product id for
 * MapStateListener.startPurchase. Exits from the upsell flow broadcast local intents such as
 * "blue_tutorial_closed" so the play screen can carry on. The track methods map the
 * remaining-credit count, the current hole and whether a receipt id is present onto numeric
 * game-event codes and named events.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import app.analytics.EventProperty;
import app.analytics.MixpanelTracker;
import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomButton;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;
import com.taldatra.ui.play.PlayActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import listeners.MapStateListener;
import app.logging.Logger2;
import model.AdConfig;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import golf.prefs.TaldaTraPrefs;
import app.state.AppState;
import touch.AppUtils;
import analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

import util.NumberParser;

/**
 * All members are static and the only state is the shared dialog field, so callers use the class
 * without creating an instance.
 */
public class UpsellDialogs {

    /**
     * Shared by every dialog built here. Each show method overwrites it, and click handlers read
     * it at click time rather than keeping their own reference. Nothing sets it back to null, so
     * after a dismiss it still points at the last dialog.
     */
    public static Dialog dialog;

    /**
     * Click handler for the yearly card. It marks that card active and resets the cards that are
     * in use for this dialog. Which set that is depends on the receipt check in
     * showPlusUpgradeDialog, read here through the visibility of the locked-out group.
     */
    private static void selectYearlyPlan(ConstraintLayout yearlyPlanLay, ImageView ivYearlyPlanSelectionStatus, Group lockedOutPlans, ConstraintLayout monthlyPlanLay, ImageView ivMonthlyPlanSelectionStatus, ConstraintLayout twoDayPlanLay, ImageView ivTwoDayPlanSelectionStatus, ConstraintLayout trialRoundMonthlyPlanLay, ImageView ivMonthlyTrialRoundPlanSelectionStatus, Context context, int[] selection, View v) {
        yearlyPlanLay.setBackgroundResource(R.drawable.upgrade_tab_plan_bg_active);
        ivYearlyPlanSelectionStatus.setImageResource(R.drawable.cb_upgrade_checked);

        // With the locked-out group visible, the monthly and two-day cards are the rivals to
        // reset. Otherwise only the trial-round monthly card is on screen beside the yearly one.
        if (lockedOutPlans.getVisibility() == View.VISIBLE) {
            monthlyPlanLay.setBackgroundResource(R.drawable.upgrade_tab_plan_bg_inactive);
            ivMonthlyPlanSelectionStatus.setImageResource(R.drawable.cb_upgrade);

            twoDayPlanLay.setBackgroundResource(R.drawable.upgrade_tab_plan_bg_inactive);
            ivTwoDayPlanSelectionStatus.setImageResource(R.drawable.cb_upgrade);
        } else {
            trialRoundMonthlyPlanLay.setBackgroundResource(R.drawable.upgrade_tab_plan_bg_inactive);
            ivMonthlyTrialRoundPlanSelectionStatus.setImageResource(R.drawable.cb_upgrade);
        }

        // setOutlineSpotShadowColor exists only from API 28. Older devices get just the background
        // and check-icon changes. The chosen card gets the brand blue shadow and the others black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            yearlyPlanLay.setOutlineSpotShadowColor(ContextCompat.getColor(context, R.color.glx_brand_blue));

            if (lockedOutPlans.getVisibility() == View.VISIBLE) {
                monthlyPlanLay.setOutlineSpotShadowColor(ContextCompat.getColor(context, R.color.black));
                twoDayPlanLay.setOutlineSpotShadowColor(ContextCompat.getColor(context, R.color.black));
            } else {
                trialRoundMonthlyPlanLay.setOutlineSpotShadowColor(ContextCompat.getColor(context, R.color.black));
            }
        }

        // Code 1 makes continueWithPlan start the annual subscription product.
        selection[0] = 1;
    }

    /**
     * Wired to the monthly card inside the locked-out group. It does nothing at all unless that
     * group is visible, so a tap while it is hidden leaves both the selection and the visuals
     * unchanged.
     */
    private static void selectTrialRoundPlan(Group lockedOutPlans, ConstraintLayout yearlyPlanLay, ImageView ivYearlyPlanSelectionStatus, ConstraintLayout monthlyPlanLay, ImageView ivMonthlyPlanSelectionStatus, ConstraintLayout twoDayPlanLay, ImageView ivTwoDayPlanSelectionStatus, Context context, int[] selection, View v) {
        if (lockedOutPlans.getVisibility() == View.VISIBLE) {
            yearlyPlanLay.setBackgroundResource(R.drawable.upgrade_tab_plan_bg_inactive);
            ivYearlyPlanSelectionStatus.setImageResource(R.drawable.cb_upgrade);

            monthlyPlanLay.setBackgroundResource(R.drawable.upgrade_tab_plan_bg_active);
            ivMonthlyPlanSelectionStatus.setImageResource(R.drawable.cb_upgrade_checked);


            twoDayPlanLay.setBackgroundResource(R.drawable.upgrade_tab_plan_bg_inactive);
            ivTwoDayPlanSelectionStatus.setImageResource(R.drawable.cb_upgrade);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                yearlyPlanLay.setOutlineSpotShadowColor(ContextCompat.getColor(context, R.color.black));

                monthlyPlanLay.setOutlineSpotShadowColor(ContextCompat.getColor(context, R.color.glx_brand_blue));

                twoDayPlanLay.setOutlineSpotShadowColor(ContextCompat.getColor(context, R.color.black));
            }

            // Writes the same code 2 as selectMonthlyPlan, so either monthly card leads to the
            // same monthly product in continueWithPlan.
            selection[0] = 2;
        }
    }

    /**
     * Wired to the trial-round monthly card, which is visible only when there is no receipt. The
     * locked-out cards are gone in that case, so only the yearly card needs resetting. A tap while
     * this card is hidden changes nothing.
     */
    private static void selectMonthlyPlan(ConstraintLayout trialRoundMonthlyPlanLay, ConstraintLayout yearlyPlanLay, ImageView ivYearlyPlanSelectionStatus, ImageView ivMonthlyTrialRoundPlanSelectionStatus, Context context, int[] selection, View v) {
        if (trialRoundMonthlyPlanLay.getVisibility() == View.VISIBLE) {
            yearlyPlanLay.setBackgroundResource(R.drawable.upgrade_tab_plan_bg_inactive);
            ivYearlyPlanSelectionStatus.setImageResource(R.drawable.cb_upgrade);

            trialRoundMonthlyPlanLay.setBackgroundResource(R.drawable.upgrade_tab_plan_bg_active);
            ivMonthlyTrialRoundPlanSelectionStatus.setImageResource(R.drawable.cb_upgrade_checked);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                yearlyPlanLay.setOutlineSpotShadowColor(ContextCompat.getColor(context, R.color.black));

                trialRoundMonthlyPlanLay.setOutlineSpotShadowColor(ContextCompat.getColor(context, R.color.glx_brand_blue));
            }

            selection[0] = 2;
        }
    }

    /**
     * Click handler for the two-day card. Like the locked-out monthly card, it acts only when the
     * locked-out group is visible.
     */
    private static void select2DayPlan(Group lockedOutPlans, ConstraintLayout yearlyPlanLay, ImageView ivYearlyPlanSelectionStatus, ConstraintLayout monthlyPlanLay, ImageView ivMonthlyPlanSelectionStatus, ConstraintLayout twoDayPlanLay, ImageView ivTwoDayPlanSelectionStatus, Context context, int[] selection, View v) {
        if (lockedOutPlans.getVisibility() == View.VISIBLE) {
            yearlyPlanLay.setBackgroundResource(R.drawable.upgrade_tab_plan_bg_inactive);
            ivYearlyPlanSelectionStatus.setImageResource(R.drawable.cb_upgrade);

            monthlyPlanLay.setBackgroundResource(R.drawable.upgrade_tab_plan_bg_inactive);
            ivMonthlyPlanSelectionStatus.setImageResource(R.drawable.cb_upgrade);

            twoDayPlanLay.setBackgroundResource(R.drawable.upgrade_tab_plan_bg_active);
            ivTwoDayPlanSelectionStatus.setImageResource(R.drawable.cb_upgrade_checked);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                yearlyPlanLay.setOutlineSpotShadowColor(ContextCompat.getColor(context, R.color.black));

                monthlyPlanLay.setOutlineSpotShadowColor(ContextCompat.getColor(context, R.color.black));
                twoDayPlanLay.setOutlineSpotShadowColor(ContextCompat.getColor(context, R.color.glx_brand_blue));
            }

            // Code 3 makes continueWithPlan start the two-day subscription product.
            selection[0] = 3;
        }
    }

    /**
     * Continue handler of the plus upsell. It turns the current selection code into a purchase and
     * closes the dialog. The int array is shared with the card handlers, so it reflects the last
     * card tapped, or 1 if none was tapped.
     */
    private static void continueWithPlan(VideoPlayerView videoPlayer, MapStateListener mapStateListener, Context context, int totalRounds, int[] selection, View v) {
        try {
            // The video is released and the upsell-showing flag is cleared before anything that
            // could throw. The later steps can then fail without leaving playback running.
            videoPlayer.release();
            mapStateListener.setUpsellShowing(false);

            // Both tracking calls run before startPurchase, with the same selection code that
            // picks the product below.
            trackUpsellButtonEvent(context, "Buy Now", totalRounds);
            trackPurchaseEvent(context, selection[0], totalRounds);

            AppState.getInstance().setReturnUrl("Play Golf Page");

            // A code outside 1 to 3 starts no purchase. showPlusUpgradeDialog sets the code to 1
            // before any tap, so pressing continue straight away buys the annual plan.
            if (selection[0] == 1) {
                mapStateListener.startPurchase("glx_plus_putts_annual_subscription");
            } else if (selection[0] == 2) {
                mapStateListener.startPurchase("glx_plus_putts_monthly_subscription");
            } else if (selection[0] == 3) {
                mapStateListener.startPurchase("glx_plus_putts_2_day_subscription");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reads the static field at click time, so it closes whichever dialog is current then.
        dialog.dismiss();
        dialog.cancel();
    }

    /**
     * Close on the trial upsell. It tracks the decline and releases the video, then either hands
     * over to the trial notice or closes and passes the follow-up intents to LocalBroadcastManager.
     */
    private static void declineTrialUpsell(Context context, int totalRounds, VideoPlayerView videoPlayer, View v) {
        // Both decline events are logged first, so they are recorded even when a later step throws
        // into the catch below.
        try {
            trackPlayFreeEvent(context, "NO THANKS");
            trackUpsellButtonEvent(context, "No Thanks", totalRounds);

            videoPlayer.release();

            // && binds tighter than ||, so this reads as two credits, or one credit before hole
            // 10. Example: one credit on hole 4 stores 1 as the free-play round number, while one
            // credit on hole 12 stores nothing. The stored number is what the gating in
            // maybeShowUpgradeDialog and showPlusUpgradeDialog compares against the credit count.
            if (totalRounds == 2 || totalRounds == 1 && TaldaTraApp.getInstance().currentHole < 10) {
                TaldaTraPrefs.setFreePlayRoundNumber(context, totalRounds);
            }

            // For premium members, and only while the decline survey flag is set, the
            // closed-upgrade counter goes up. This happens when no credits remain, or when one
            // remains and the hole is 10 or later.
            if (SubscriptionUtils.isPremiumMember() && PlayActivity.showSurveyOnDecline) {

                if (totalRounds < 1 || totalRounds == 1 && TaldaTraApp.getInstance().currentHole >= 10) {
                    TaldaTraPrefs.setPremiumMemberClosedUpgradePopCount(context, TaldaTraPrefs.getPremiumMemberClosedUpgradePopCount(context) + 1);
                }
            }

            // Only on hole 1 with one or two credits does a decline lead on to the trial notice.
            // showTrialExpiredNotice dismisses this upsell itself when it replaces the shared
            // dialog, which is why this branch does not close it.
            if (totalRounds == 2 && TaldaTraApp.getInstance().currentHole == 1 || totalRounds == 1 && TaldaTraApp.getInstance().currentHole == 1) {
                showTrialExpiredNotice(context, totalRounds);
            } else {
                // Lets whatever listens for this local broadcast resume the round flow once the
                // upsell is gone.
                Intent tutorialClosedIntent = new Intent("blue_tutorial_closed");
                LocalBroadcastManager.getInstance(context).sendBroadcast(tutorialClosedIntent);

                // The decline survey is requested only when no credits remain and the survey flag
                // is set.
                if (totalRounds < 1 && PlayActivity.showSurveyOnDecline) {
                    Intent surveyIntent = new Intent("show_in_app_survey_declined");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(surveyIntent);
                }

                // The nine-hole alert fires when a nine-hole course has one credit left and the
                // current hole is 9, since 9 + 1 == 10.
                if (TaldaTraApp.getInstance().course.holes.size() == 9 && totalRounds == 1 && (TaldaTraApp.getInstance().currentHole + 1) == 10) {
                    Intent nineHoleAlertIntent = new Intent("show_nine_hole_alert");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(nineHoleAlertIntent);
                }

                dialog.cancel();
                dialog.dismiss();
            }
        } catch (Exception ex) {
            // Any failure is logged under a fixed tag and the dialog is still closed, so the
            // player is never left behind a dialog that cannot be dismissed.
            ex.printStackTrace();

            Logger2.logWarning("showTwentySevenHoleTrialUpsell2023", ex.getLocalizedMessage());

            dialog.cancel();
            dialog.dismiss();
        }
    }

    /**
     * Maps survey type and action onto a game-event code and logs it with the answers and survey
     * id. Type "1" uses 195, 196 and 197 for show, skip and done. Type "2" uses 198 to 200, and
     * any other type uses 212 to 214. An action other than these three logs nothing.
     */
    public static void trackSurveyEvent(Context c, String type, String action, String surveyId, String answers) {
        switch (type) {
            case "1":
                if (action.equals("show")) {
                    CourseUtils.logEvent(c, 195, "", PlayActivity.isGpsOn(), AppState.getInstance().getReceiptId(), 0, answers, surveyId);
                } else if (action.equals("skip")) {
                    CourseUtils.logEvent(c, 196, "", PlayActivity.isGpsOn(), AppState.getInstance().getReceiptId(), 0, answers, surveyId);
                } else if (action.equals("done")) {
                    CourseUtils.logEvent(c, 197, "", PlayActivity.isGpsOn(), AppState.getInstance().getReceiptId(), 0, answers, surveyId);
                }
                break;

            case "2":
                if (action.equals("show")) {
                    CourseUtils.logEvent(c, 198, "", PlayActivity.isGpsOn(), AppState.getInstance().getReceiptId(), 0, answers, surveyId);
                } else if (action.equals("skip")) {
                    CourseUtils.logEvent(c, 199, "", PlayActivity.isGpsOn(), AppState.getInstance().getReceiptId(), 0, answers, surveyId);
                } else if (action.equals("done")) {
                    CourseUtils.logEvent(c, 200, "", PlayActivity.isGpsOn(), AppState.getInstance().getReceiptId(), 0, answers, surveyId);
                }

                break;

            default:

                if (action.equals("show")) {
                    CourseUtils.logEvent(c, 212, "", PlayActivity.isGpsOn(), AppState.getInstance().getReceiptId(), 0, answers, surveyId);
                } else if (action.equals("skip")) {
                    CourseUtils.logEvent(c, 213, "", PlayActivity.isGpsOn(), AppState.getInstance().getReceiptId(), 0, answers, surveyId);
                } else if (action.equals("done")) {
                    CourseUtils.logEvent(c, 214, "", PlayActivity.isGpsOn(), AppState.getInstance().getReceiptId(), 0, answers, surveyId);
                }

                break;
        }
    }

    /**
     * Recomputes the done button from scratch. It is disabled and greyed first, then enabled in
     * the action colour if any box is checked. With an empty list it stays disabled.
     */
    public static void updateSurveyDoneButton(Dialog dialog, ArrayList<CheckBox> checkBoxes, Context context) {
        CustomTextView doneBtn = (CustomTextView) dialog.findViewById(R.id.doneBtn);
        // Resetting first matters because the same method runs after every check change.
        // Unchecking the last box must grey the button again.
        doneBtn.setEnabled(false);
        ((CustomTextView) dialog.findViewById(R.id.doneBtn)).setTextColor(context.getResources().getColor(R.color.grey_disabled));

        // The done button is enabled as soon as any answer is checked
        for (int i = 0; i < checkBoxes.size(); i++) {
            if (checkBoxes.get(i).isChecked()) {
                ((CustomTextView) dialog.findViewById(R.id.doneBtn)).setEnabled(true);
                ((CustomTextView) dialog.findViewById(R.id.doneBtn)).setTextColor(context.getResources().getColor(R.color.inapp_survey_action_blue));
            }
        }
    }

    /**
     * Builds one survey dialog from an AdConfig, with one checkbox row per answer. It is shown
     * only when the type check below passes. Done reports the checked answers and skip reports
     * nothing. Both close the dialog.
     */
    public static void showSurveyDialog(Context context, AdConfig adConfig) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            dialog = new Dialog(context, R.style.UpgradeDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            dialog.setContentView(R.layout.layout_inapp_survey_dynamic);
            // Not cancelable, so the back key does not close it. Only done or skip can.
            dialog.setCancelable(false);

            // Raw list that holds the CheckBoxes in answer order. The done handler depends on
            // index i here matching answers.get(i).
            ArrayList checkBoxes = new ArrayList();

            LinearLayout primaryLay = (LinearLayout) dialog.findViewById(R.id.mainLay);
            CustomTextView surveyTitle = (CustomTextView) dialog.findViewById(R.id.surveyTitle);
            CustomTextView surveyDesc = (CustomTextView) dialog.findViewById(R.id.surveyDesc);

            LinearLayout.LayoutParams relativeLayoutParamsCheck = null;
            LinearLayout.LayoutParams relativeLayoutParamsText = null;
            // Each row fills the width with a 15 pixel top margin. Its weight sum is 2, split 0.3
            // to the checkbox and 1.7 to the text, which is roughly 15% and 85% of the row.
            LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            relativeLayoutParams.setMargins(1, 15, 1, 1);
            relativeLayoutParamsCheck = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.3f);

            relativeLayoutParamsCheck.setMargins(0, 3, 0, 0);
            relativeLayoutParamsText = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.7f);

            // One listener serves every checkbox. It swaps the box drawable to match the new state
            // and then recomputes the done button from all boxes.
            final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
                    if (isChecked) {
                        cb.setButtonDrawable(context.getResources().getDrawable(R.drawable.inapp_survey_checked));
                    } else {
                        cb.setButtonDrawable(context.getResources().getDrawable(R.drawable.inapp_survey_unchecked));
                    }

                    UpsellDialogs.updateSurveyDoneButton(dialog, checkBoxes, context);
                }
            };

            CheckBox checkBox = null;
            TextView optionText = null;

            String type = adConfig.getType();
            String surveyId = adConfig.getSurveyId();

            String description = adConfig.getDescription();
            String title = adConfig.getTitle();
            ArrayList<HashMap<String, String>> answers = adConfig.getAnswers();

            boolean showForCurrentRound = false;

            // Types other than "1" and "2" are tied to a round count
            if (adConfig.getType().equals("1") || adConfig.getType().equals("2") || NumberParser.parseInt(adConfig.getType()) - 2 == TaldaTraPrefs.getRoundCountForSurvey(context)) {
                showForCurrentRound = true;
            }

            // When the check fails, the new dialog has already replaced the shared field but is
            // never shown, and no show event is logged.
            if (showForCurrentRound) {
                trackSurveyEvent(context, type, "show", surveyId, "");
                surveyTitle.setText(title);
                surveyDesc.setText(description);

                // Rows are added to the main layout in answer order, and each checkbox is added to
                // the list in the same order.
                for (int i = 0; i < answers.size(); i++) {

                    LinearLayout lyt = new LinearLayout(context);
                    lyt.setOrientation(LinearLayout.HORIZONTAL);
                    lyt.setWeightSum(2f);

                    primaryLay.addView(lyt);
                    lyt.setLayoutParams(relativeLayoutParams);
                    checkBox = new CheckBox(context);
                    checkBox.setText("  -    ");
                    checkBox.setTextSize(16f);

                    checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.inapp_survey_unchecked));
                    checkBox.setOnCheckedChangeListener(checkedChangeListener);
                    lyt.addView(checkBox);
                    checkBox.setLayoutParams(relativeLayoutParamsCheck);

                    checkBoxes.add(checkBox);
                    optionText = new TextView(context);
                    // Each answer map must hold an "answer" key. A missing key throws here, the
                    // outer catch swallows it, and the dialog is never shown.
                    optionText.setText(answers.get(i).get("answer").toString());
                    optionText.setTextSize(16f);
                    optionText.setTextColor(Color.BLACK);
                    optionText.setGravity(Gravity.LEFT);
                    optionText.setPadding(0, 0, 0, 7);
                    lyt.addView(optionText);
                    optionText.setLayoutParams(relativeLayoutParamsText);
                }
                // Starts the done button disabled, since nothing is checked yet.
                UpsellDialogs.updateSurveyDoneButton(dialog, checkBoxes, context);

                // The shown flag for this survey type is stored as soon as the survey is
                // displayed, before the player answers or skips.
                switch (type) {
                    case "1":
                        TaldaTraPrefs.setInAppSurveyPurchasedShown(context, true);
                        break;
                    case "2":
                        TaldaTraPrefs.setInAppSurveyDeclinedShown(context, true);
                        break;
                    default:
                        TaldaTraPrefs.setInAppSurveyEndRoundShown(context, true);
                        break;
                }

                ((CustomTextView) dialog.findViewById(R.id.doneBtn)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String answer = "";

                        for (int i = 0; i < checkBoxes.size(); i++) {
                            if (((CheckBox) checkBoxes.get(i)).isChecked()) {
                                // Every checked answer is followed by "*" as a separator.
                                answer += ((HashMap) answers.get(i)).get("answer").toString() + "*";
                            }
                        }

                        // Example: "Price" and "Time" checked builds "Price*Time*", which becomes
                        // "Price,Time,", trailing comma included. Any "*" inside an answer text is
                        // turned into a comma as well.
                        answer = answer.trim().replace("*", ",");

                        // With nothing checked the click does nothing. Normally that cannot
                        // happen, since the button is disabled then.
                        if (!answer.equals("")) {
                            UpsellDialogs.trackSurveyEvent(context, type, "done", surveyId, answer);
                            dialog.dismiss();
                            dialog.cancel();
                        }
                    }
                });

                ((CustomTextView) dialog.findViewById(R.id.skipBtn)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Skip logs with an empty answer string and closes straight away.
                        UpsellDialogs.trackSurveyEvent(context, type, "skip", surveyId, "");
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });

                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full-screen purchase dialog with three plan rows. The row tapped last sets the product id
     * bought by the buy button. It logs event code 215 when shown, 216 on buy and 217 on close.
     */
    public static void showNoAdsPurchaseDialog(Context context, MapStateListener mapStateListener) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            dialog = new Dialog(context, R.style.UpgradeDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            dialog.setContentView(R.layout.layout_upgrade_no_ads_purchase);
            dialog.setCancelable(false);

            // The one-element arrays let the row click lambdas change values that the buy lambda
            // reads later. The product id starts at the no-ads annual product, so buying without a
            // tap purchases that.
            final int[] selection = new int[1];
            final String[] productId = {"glx_no_ads_version_annual"};

            CustomTextView btnPlayFree = (CustomTextView) dialog.findViewById(R.id.btnPlayFree);
            CustomTextView btnBuyNow = (CustomTextView) dialog.findViewById(R.id.btnBuyNow);

            RelativeLayout rl_12Months = (RelativeLayout) dialog.findViewById(R.id.rl_noAdsPlan_12Months);
            RelativeLayout rl_1MonthTrial = (RelativeLayout) dialog.findViewById(R.id.rl_1month_noAdsPurchase);
            RelativeLayout rl_2DayPass = (RelativeLayout) dialog.findViewById(R.id.rl_2dayPass_noAdsPurchase);

            CustomTextView tv12MonthPrice = (CustomTextView) dialog.findViewById(R.id.tv_noAds_12_Month_Price);
            CustomTextView tv1MonthTrialPrice = (CustomTextView) dialog.findViewById(R.id.tv_noAds_1Month_price);
            CustomTextView tv2DayPassPrice = (CustomTextView) dialog.findViewById(R.id.tv_noAds_2Day_price);

            // Price labels come from AppState. The 12-month row shows the bundle label, the
            // one-month row the sale label and the two-day row the monthly label.
            tv12MonthPrice.setText(AppState.getInstance().getPriceBundleLabel());
            tv1MonthTrialPrice.setText(AppState.getInstance().getPriceSaleLabel());
            tv2DayPassPrice.setText(AppState.getInstance().getPriceMonthlyLabel());

            rl_12Months.setBackgroundResource(R.drawable.upgrade_btn_round_rectangle_blue);
            rl_1MonthTrial.setBackgroundResource(R.drawable.upgrade_btn_round_rectangle_plain);
            rl_1MonthTrial.setBackgroundResource(R.drawable.upgrade_btn_round_rectangle_plain);

            // The cancel-check flag stays true while this dialog is open. onNoAdsCloseClick sets
            // it back to false.
            AppState.getInstance().setCancelCheck(true);
            CourseUtils.logGameEvent(context, 215, "", PlayActivity.isGpsOn(), AppState.getInstance().getReceiptId(), 0);

            rl_12Months.setOnClickListener(v -> selectNoAdsAnnual(rl_12Months, rl_1MonthTrial, rl_2DayPass, selection, productId, v));

            rl_1MonthTrial.setOnClickListener(v -> selectPlusMonthly(rl_12Months, rl_1MonthTrial, rl_2DayPass, selection, productId, v));

            rl_2DayPass.setOnClickListener(v -> selectTwoDayPass(rl_12Months, rl_1MonthTrial, rl_2DayPass, selection, productId, v));

            btnPlayFree.setOnClickListener(v -> onNoAdsCloseClick(context, v));

            // The buy lambda reads productId[0] at click time, so it picks up the last row tapped.
            btnBuyNow.setOnClickListener(v -> onNoAdsBuyNowClick(context, mapStateListener, productId, v));

            dialog.show();
            // The window is stretched to full screen once the dialog is showing.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether the plus upsell should appear now and, if so, shows it after a delay on the
     * main thread. When it is skipped, the tutorial-closed broadcast is sent instead, so the round
     * flow continues either way.
     */
    public static void maybeShowUpgradeDialog(Context context, MapStateListener mapStateListener) {
        int totalRounds = AppState.getInstance().getSessionInfo().remainingCredits;

        // Plus members and practice-green courses never see the upsell. The single | evaluates
        // both checks.
        if (SubscriptionUtils.isPlusMember() | TaldaTraPrefs.isPracticeGreenCourse(context)) {
            Intent tutorialClosedIntent = new Intent("blue_tutorial_closed");
            LocalBroadcastManager.getInstance(context).sendBroadcast(tutorialClosedIntent);
            return;
        }

        int roundNo = TaldaTraPrefs.getFreePlayRoundNumber(context);
        int is9Holes = (TaldaTraApp.getInstance().course.holes.size() == 9) ? 1 : 0;

        // The skip rules apply only when the stored free-play round number equals the remaining
        // credits and a round can still be played. Example: on an 18-hole course with one credit
        // and round number 1, hole 5 skips the upsell but hole 10 shows it. With two credits, only
        // hole 10 shows it. On nine-hole courses the switch never skips.
        if (TaldaTraApp.getInstance().canPlayRound(context) && roundNo == totalRounds) {
            switch (totalRounds) {
                case 2:
                    if (TaldaTraApp.getInstance().currentHole != 10 && is9Holes == 0) {
                        Intent tutorialClosedIntent = new Intent("blue_tutorial_closed");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(tutorialClosedIntent);
                        return;
                    }

                    break;

                case 1:
                    if (TaldaTraApp.getInstance().currentHole < 10 && is9Holes == 0) {
                        Intent tutorialClosedIntent = new Intent("blue_tutorial_closed");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(tutorialClosedIntent);
                        return;
                    }

                    break;
            }
        }

        // The long configured delay is used only on hole 1 with no receipt. Every other case waits
        // 100 ms.
        long delay = (TaldaTraApp.getInstance().currentHole == 1 && AppState.getInstance().getReceiptId().equals("")) ? PlayActivity.upsellDelay : 100L;
        android.os.Handler handler = new Handler(Looper.getMainLooper());
        // Posted to the main looper, so the dialog is built on the UI thread even when this is
        // called from elsewhere. showPlusUpgradeDialog repeats the same gating after the delay.
        handler.postDelayed(() -> {
            showUpsellDelayed(context, mapStateListener);
        }, delay);
    }

    /**
     * Retention offer with a single annual card and a video. Opening it logs a named event. The
     * same property list is reused for the no-thanks and buy events, so all three carry the round
     * and GPS values captured here.
     */
    public static void showRetentionUpsell(Context context, boolean isGpsEnabled, MapStateListener mapStateListener) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            dialog = new Dialog(context, R.style.UpgradeDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            dialog.setContentView(R.layout.layout_upgrade_retention_popup);
            dialog.setCancelable(false);

            int roundNumber = CourseUtils.getCurrentGameId();
            String event = "Retention Upsell";
            ArrayList list = new ArrayList();
            // The GPS property comes from the isGpsEnabled argument, not from PlayActivity.isGpsOn
            // as in the other track methods.
            list.add(new EventProperty("Round", roundNumber));
            list.add(new EventProperty("GPS On?", isGpsEnabled));
            MixpanelTracker.trackEventWithProperties(event, list);

            final int[] selection = new int[1];

            CustomTextView btnPlayFree = (CustomTextView) dialog.findViewById(R.id.btn_play_free_retention);
            CustomTextView btnBuyNow = (CustomTextView) dialog.findViewById(R.id.btn_buy_now_retention);

            ConstraintLayout cl12months = dialog.findViewById(R.id.cl_12_months_retention);

            SurfaceView svVideo = dialog.findViewById(R.id.svVideo);
            LinearLayout videoProgressLay = dialog.findViewById(R.id.videoProgress);
            // This player takes the progress layout as well, and playback is resumed at once. Both
            // buttons release it.
            VideoPlayerView videoPlayer = new VideoPlayerView(context, svVideo, videoProgressLay);
            videoPlayer.resume();

            cl12months.setBackgroundResource(R.drawable.retention_btn_rectangle_blue);

            // Same cancel-check flag and show code 215 as the no-ads dialog.
            AppState.getInstance().setCancelCheck(true);
            CourseUtils.logGameEvent(context, 215, "", PlayActivity.isGpsOn(), AppState.getInstance().getReceiptId(), 0);

            // Tapping the only card just re-applies the blue background. The buy handler always
            // purchases the retention annual product.
            cl12months.setOnClickListener(v -> selectRetentionPlan(cl12months, selection, v));
            btnPlayFree.setOnClickListener(v -> onRetentionNoThanksClick(list, videoPlayer, mapStateListener, v));
            btnBuyNow.setOnClickListener(v -> onRetentionBuyNowClick(list, videoPlayer, mapStateListener, v));

            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Simple information dialog whose OK button closes it.
     */
    public static void showTournamentModeInfo(Context context) {
        try {
            android.os.Handler handler = new Handler();

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            dialog = new Dialog(context, R.style.UpgradeDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            dialog.setContentView(R.layout.layout_official_tournament_mode_info);
            dialog.setCancelable(false);

            CustomButton btnOk = (CustomButton) dialog.findViewById(R.id.btnOk);

            btnOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.cancel();
                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bottom-sheet notice telling the player how many holes the trial covers. Its continue button
     * resumes the round and may request the decline survey.
     */
    public static void showTrialExpiredNotice(Context context, int totalRounds) {
        try {
            final android.os.Handler handler = new Handler();

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            dialog = new Dialog(context, R.style.BottomSheetDialogStyle);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (dialog.getWindow() != null) {
                // The window animation is set before the content view and before show, so it takes
                // effect when the sheet appears.
                dialog.getWindow().getAttributes().windowAnimations = R.style.UpsellDialogAnimation;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.black));
            }

            dialog.setContentView(R.layout.layout_hole_trial_expired_notice_23);
            dialog.setCancelable(false);

            TextView tvPrompt = (TextView) dialog.findViewById(R.id.tvPlayTrialPrompt);
            CustomTextView continueBtn = (CustomTextView) dialog.findViewById(R.id.continueBtn);

            // The notice string gets a hole count. Two credits give 18 and one credit gives 9. Any
            // other count keeps the 18 set on this line.
            String triplNoticeText17Holes = context.getString(R.string.play_trial_notice, 18);

            if (totalRounds == 2) {
                triplNoticeText17Holes = context.getString(R.string.play_trial_notice, 18);
            } else if (totalRounds == 1) {
                triplNoticeText17Holes = context.getString(R.string.play_trial_notice, 9);
            }

            // The string holds HTML markup. FROM_HTML_MODE_LEGACY needs API 24, so older devices
            // use the deprecated one-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvPrompt.setText(Html.fromHtml(triplNoticeText17Holes, Html.FROM_HTML_MODE_LEGACY));
            } else {
                tvPrompt.setText(Html.fromHtml(triplNoticeText17Holes));
            }

            // Logs the display event. trackHoleViewEvent sends nothing unless the credit count is
            // 1 or 2.
            trackHoleViewEvent(context, "Display", totalRounds);

            // The handler created at the start of this method is passed on so the continue click
            // can clear its queue.
            continueBtn.setOnClickListener(v -> {
                onTrialContinueClick(context, totalRounds, handler, v);
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows the main plus upsell. The skip checks at the top match
     * maybeShowUpgradeDialog and run again because this is reached after a delay. Cards are wired
     * to the select methods, continue leads to continueWithPlan, and the close icon leads to
     * declineTrialUpsell.
     */
    public static void showPlusUpgradeDialog(Context context, MapStateListener mapStateListener) {
        int totalRounds = AppState.getInstance().getSessionInfo().remainingCredits;

        if (SubscriptionUtils.isPlusMember() | TaldaTraPrefs.isPracticeGreenCourse(context)) {
            Intent tutorialClosedIntent = new Intent("blue_tutorial_closed");
            LocalBroadcastManager.getInstance(context).sendBroadcast(tutorialClosedIntent);
            return;
        }

        int roundNo = TaldaTraPrefs.getFreePlayRoundNumber(context);
        int is9Holes = (TaldaTraApp.getInstance().course.holes.size() == 9) ? 1 : 0;

        // Same gating as maybeShowUpgradeDialog, evaluated again with the state current after the
        // delay.
        if (TaldaTraApp.getInstance().canPlayRound(context) && roundNo == totalRounds) {
            switch (totalRounds) {
                case 2:
                    if (TaldaTraApp.getInstance().currentHole != 10 && is9Holes == 0) {
                        Intent tutorialClosedIntent = new Intent("blue_tutorial_closed");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(tutorialClosedIntent);
                        return;
                    }

                    break;

                case 1:
                    if (TaldaTraApp.getInstance().currentHole < 10 && is9Holes == 0) {
                        Intent tutorialClosedIntent = new Intent("blue_tutorial_closed");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(tutorialClosedIntent);
                        return;
                    }

                    break;
            }
        }

        // From here on the upsell will be shown. The upsell-showing flag stays true until continue
        // or decline clears it. The int array starts at 0 and is set to 1 further down.
        AppState.getInstance().setCancelCheck(false);
        final int[] selection = new int[1];
        mapStateListener.setUpsellShowing(true);

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = new Dialog(context, R.style.BottomSheetDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.UpsellDialogAnimation2;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.black));
        }

        dialog.setContentView(R.layout.layout_upgrade_plus_23);
        dialog.setCancelable(false);

        ConstraintLayout yearlyPlanLay = (ConstraintLayout) dialog.findViewById(R.id.yearlyPlanLay);
        ConstraintLayout monthlyPlanLay = (ConstraintLayout) dialog.findViewById(R.id.monthlyPlanLay);
        ConstraintLayout twoDayPlanLay = (ConstraintLayout) dialog.findViewById(R.id.twoDayPlanLay);
        ConstraintLayout trialRoundMonthlyPlanLay = (ConstraintLayout) dialog.findViewById(R.id.monthlyPlanTrialRoundLay);
        Group lockedOutPlans = (Group) dialog.findViewById(R.id.lockedOutPlans);

        ImageView close = (ImageView) dialog.findViewById(R.id.ivClose);
        ImageView ivYearlyPlanSelectionStatus = (ImageView) dialog.findViewById(R.id.ivYearlyPlanSelectionStatus);
        ImageView ivMonthlyTrialRoundPlanSelectionStatus = (ImageView) dialog.findViewById(R.id.ivMonthlyTrialRoundPlanSelectionStatus);
        ImageView ivTwoDayPlanSelectionStatus = (ImageView) dialog.findViewById(R.id.ivTwoDayPlanSelectionStatus);
        ImageView monthlyPlanSelectionStatusSelectionStatus = (ImageView) dialog.findViewById(R.id.ivMonthlyPlanSelectionStatus);

        TextView tvFreeTrial = (TextView) dialog.findViewById(R.id.tvFreeTrial);
        TextView tvYearlyPlanPrice = (TextView) dialog.findViewById(R.id.tvYearlyPlanPrice);
        TextView tvYearlyPlanDur = (TextView) dialog.findViewById(R.id.tvYearlyPlanDur);
        TextView tvMonthlyPlanDur = (TextView) dialog.findViewById(R.id.tvMonthlyPlanDur);
        TextView tvMonthlyPlanTrialDur = (TextView) dialog.findViewById(R.id.tvMonthlyPlanTrialRoundDur);
        TextView tvYearlyPlanDesc = (TextView) dialog.findViewById(R.id.tvYearlyPlanDesc);

        TextView tvFreeTrialMonthly = (TextView) dialog.findViewById(R.id.tvFreeTrialMonthly);
        TextView tvMonthlyPlanPrice = (TextView) dialog.findViewById(R.id.tvMonthlyPlanPrice);
        TextView tvMonthlyPlanDesc = (TextView) dialog.findViewById(R.id.tvMonthlyPlanDesc);
        TextView tv2DaysPlan = (TextView) dialog.findViewById(R.id.tv2DyaPass);
        TextView tvTwoDayPlanPrice = (TextView) dialog.findViewById(R.id.tvTwoDayPassPrice);
        TextView tvTwoDayPlanDesc = (TextView) dialog.findViewById(R.id.tv2DayPassDesc);
        TextView tvConditions = (TextView) dialog.findViewById(R.id.tvConditions);
        TextView btnContinue = (TextView) dialog.findViewById(R.id.btnContinue);

        TextView tvFreeTrialMonthlyTrialRound = (TextView) dialog.findViewById(R.id.tvFreeTrialMonthlyTrialRound);
        TextView tvMonthlyPlanPriceTrialRound = (TextView) dialog.findViewById(R.id.tvMonthlyPlanPriceTrialRound);
        TextView tvMonthlyPlanDescTrialRound = (TextView) dialog.findViewById(R.id.tvMonthlyPlanDescTrialRound);

        TextView upgradePromptTv = (TextView) dialog.findViewById(R.id.tvUpgradePrompt);
        SurfaceView svVideo = dialog.findViewById(R.id.svVideo);

        // The video starts here. continueWithPlan or declineTrialUpsell must release it, since
        // those are the two exits wired below.
        VideoPlayerView videoPlayer = new VideoPlayerView(context, svVideo);
        videoPlayer.loadDefaultVideo();

        String upgradePromptStr = context.getString(R.string.play_trial_upsell_desc);
        String receiptId = AppState.getInstance().getReceiptId();

        // With a receipt the locked-out plans are offered, otherwise the trial round plan
        if (!receiptId.equalsIgnoreCase("")) {
            lockedOutPlans.setVisibility(View.VISIBLE);
            trialRoundMonthlyPlanLay.setVisibility(View.GONE);
            upgradePromptStr = context.getString(R.string.play_trial_upsell_desc);
        } else {
            lockedOutPlans.setVisibility(View.GONE);
            trialRoundMonthlyPlanLay.setVisibility(View.VISIBLE);

            // With no receipt, the second prompt string is used only with one credit on hole 10.
            // All other cases keep the first prompt.
            if (totalRounds == 2) {
                upgradePromptStr = context.getString(R.string.play_trial_upsell_desc);
            } else if (totalRounds == 1 && TaldaTraApp.getInstance().currentHole == 1) {
                upgradePromptStr = context.getString(R.string.play_trial_upsell_desc);
            } else if (totalRounds == 1 && TaldaTraApp.getInstance().currentHole == 10) {
                upgradePromptStr = context.getString(R.string.play_trial_upsell_desc_2);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            upgradePromptTv.setText(Html.fromHtml(upgradePromptStr, Html.FROM_HTML_MODE_LEGACY));
        } else {
            upgradePromptTv.setText(Html.fromHtml(upgradePromptStr));
        }

        tvConditions.setText(context.getResources().getString(R.string.plus_upgrade_description));

        tvFreeTrial.setVisibility(View.GONE);

        // The sizes are plain numbers run through toPixels and then handed to setTextSize.
        tvYearlyPlanDur.setTextSize(toPixels(14, context));
        tvYearlyPlanDesc.setTextSize(toPixels(12, context));
        tvYearlyPlanDesc.setTextColor(ContextCompat.getColor(context, R.color.black));
        tvYearlyPlanPrice.setTextSize(toPixels(20, context));
        // The yearly price shows the full-price label after formatting by
        // AppUtils.formatAnnualPrice.
        tvYearlyPlanPrice.setText(AppUtils.formatAnnualPrice(AppState.getInstance().getPriceFullLabel()));

        // Only the visible plan set gets prices and sizes. The locked-out monthly card shows the
        // sale label and the two-day card the monthly label. Without a receipt, the trial-round
        // monthly card shows the sale label.
        if (lockedOutPlans.getVisibility() == View.VISIBLE) {
            tvFreeTrialMonthly.setVisibility(View.GONE);

            tvMonthlyPlanPrice.setTextSize(toPixels(20, context));
            tvMonthlyPlanPrice.setText(AppState.getInstance().getPriceSaleLabel());

            tvMonthlyPlanDur.setTextSize(toPixels(14, context));
            tvMonthlyPlanDesc.setTextSize(toPixels(12, context));

            tv2DaysPlan.setVisibility(View.GONE);
            tvTwoDayPlanPrice.setTextSize(toPixels(20, context));
            tvTwoDayPlanPrice.setText(AppState.getInstance().getPriceMonthlyLabel());
            tvTwoDayPlanDesc.setTextSize(toPixels(12, context));
        } else {
            tvFreeTrialMonthlyTrialRound.setVisibility(View.GONE);

            tvMonthlyPlanPriceTrialRound.setTextSize(toPixels(20, context));
            tvMonthlyPlanPriceTrialRound.setText(AppState.getInstance().getPriceSaleLabel());

            tvMonthlyPlanTrialDur.setTextSize(toPixels(14, context));
            tvMonthlyPlanDescTrialRound.setTextSize(toPixels(12, context));
        }

        // Default choice, so continue buys the annual plan when no card is tapped.
        selection[0] = 1;

        // Logged once per display, after the layout is filled and before any tap.
        trackUpsellShownEvent(context);

        final Group finalLockedOutPlans = lockedOutPlans;
        final ImageView finalMonthlyPlanSelectionStatus = monthlyPlanSelectionStatusSelectionStatus;
        final ConstraintLayout finalPlan2Day = twoDayPlanLay;
        final ImageView finalPlan2DaySelStatus = ivTwoDayPlanSelectionStatus;
        final ConstraintLayout finalMonthyPlanLay = monthlyPlanLay;
        final ConstraintLayout finalMonthlyPlanRoundTrialLay = trialRoundMonthlyPlanLay;
        final ConstraintLayout finalPlanYearly = yearlyPlanLay;
        // Each card has its own handler. The locked-out monthly card goes to selectTrialRoundPlan
        // and the trial-round monthly card to selectMonthlyPlan. A hidden (GONE) card cannot be
        // tapped, which matches the visibility guards inside those methods.
        finalPlanYearly.setOnClickListener(v -> selectYearlyPlan(finalPlanYearly, ivYearlyPlanSelectionStatus, finalLockedOutPlans, finalMonthyPlanLay, finalMonthlyPlanSelectionStatus, finalPlan2Day, finalPlan2DaySelStatus, finalMonthlyPlanRoundTrialLay, ivMonthlyTrialRoundPlanSelectionStatus, context, selection, v));

        finalMonthyPlanLay.setOnClickListener(v -> selectTrialRoundPlan(finalLockedOutPlans, finalPlanYearly, ivYearlyPlanSelectionStatus, finalMonthyPlanLay, finalMonthlyPlanSelectionStatus, finalPlan2Day, finalPlan2DaySelStatus, context, selection, v));

        finalMonthlyPlanRoundTrialLay.setOnClickListener(v -> selectMonthlyPlan(finalMonthlyPlanRoundTrialLay, finalPlanYearly, ivYearlyPlanSelectionStatus, ivMonthlyTrialRoundPlanSelectionStatus, context, selection, v));

        finalPlan2Day.setOnClickListener(v -> select2DayPlan(finalLockedOutPlans, finalPlanYearly, ivYearlyPlanSelectionStatus, finalMonthyPlanLay, finalMonthlyPlanSelectionStatus, finalPlan2Day, finalPlan2DaySelStatus, context, selection, v));

        // Both exits receive the same video player and credit count captured at build time. A
        // change in credits while the dialog is open is not seen.
        btnContinue.setOnClickListener(v -> continueWithPlan(videoPlayer, mapStateListener, context, totalRounds, selection, v));

        close.setOnClickListener(v -> declineTrialUpsell(context, totalRounds, videoPlayer, v));

        dialog.show();
    }

    /**
     * Confirms a watched video ad. The viewed flag is stored before the dialog is shown, so it
     * holds even if the dialog never appears.
     */
    public static void showVideoAdWatchedAlert(Context context) {
        TaldaTraPrefs.setAdVideoViewed(context, true);

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = new Dialog(context, R.style.UpgradeDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog.setContentView(R.layout.layout_videoad_watched_alert);
        dialog.setCancelable(false);

        CustomTextView okBtn = (CustomTextView) dialog.findViewById(R.id.okBtn);

        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
                // Closing this alert also sends the tutorial-closed broadcast, so the round flow
                // resumes as it does after the upsell.
                Intent tutorialClosedIntent = new Intent("blue_tutorial_closed");
                LocalBroadcastManager.getInstance(context).sendBroadcast(tutorialClosedIntent);
            }
        });

        dialog.show();
    }

    /**
     * Sends a hole-view event with the round id and GPS state. "Display" names the 18- or 9-hole
     * trial from the credit count. "Start" does the same, but only if the player came in range
     * last round. Any other credit count or action sends nothing.
     */
    @SuppressLint("InvalidAnalyticsName")
    public static void trackHoleViewEvent(Context context, String action, int totalRounds) {
        String event;
        // The property list is built before the switch, even on paths that then return without
        // sending.
        int gameId = CourseUtils.getCurrentGameId();

        ArrayList list = new ArrayList();
        list.add(new EventProperty("Round", gameId));
        list.add(new EventProperty("GPS On?", Boolean.valueOf(PlayActivity.isGpsOn())));

        switch (action) {
            case "Display":
                if (totalRounds == 2) {
                    event = "Hole View - 18 Hole Trial";
                } else if (totalRounds == 1) {
                    event = "Hole View - 9 Hole Trial";
                } else {
                    return;
                }

                MixpanelTracker.trackEventWithProperties(event, list);

                break;

            case "Start":

                // Start events are dropped unless the stored in-range flag from the last round is
                // set.
                if (!TaldaTraPrefs.isUserCameInRangeLastRound(context)) {
                    return;
                }

                if (totalRounds == 2) {
                    event = "Hole View - Start 18 Hole Trial";
                } else if (totalRounds == 1) {
                    event = "Hole View - Start 9 Hole Trial";
                } else {
                    return;
                }

                MixpanelTracker.trackEventWithProperties(event, list);

                break;
        }
    }

    /**
     * Picks a game-event code from plan type, credits and receipt presence. Example for annual: no
     * receipt with 0 credits gives 144, no receipt with 2 credits gives 122, and any receipt gives
     * 152. Monthly follows the same pattern with 145, 123 and 153. Two-day uses 124 without a
     * receipt and 154 with one. Any other plan type logs nothing.
     */
    @SuppressLint("InvalidAnalyticsName")
    public static void trackPurchaseEvent(Context context, int planType, int totalRounds) {
        int gameAction;

        switch (planType) {
            case 1:
                // True when the receipt id is empty.
                boolean isInAppPurchase = AppState.getInstance().getReceiptId().equalsIgnoreCase("");

                if (totalRounds <= 0) {

                    if (isInAppPurchase) {
                        gameAction = 144;
                        // This break leaves the switch early with the code already set, so the
                        // logging call below still runs.
                        break;
                    } else {
                        gameAction = 152;
                    }
                } else if (isInAppPurchase) {
                    gameAction = 122;
                    break;
                } else {
                    gameAction = 152;
                }

                break;

            case 2:
                boolean isInAppPurchaseMonthly = AppState.getInstance().getReceiptId().equalsIgnoreCase("");

                if (totalRounds <= 0) {

                    if (isInAppPurchaseMonthly) {
                        gameAction = 145;
                        break;
                    } else {
                        gameAction = 153;
                    }
                } else if (isInAppPurchaseMonthly) {
                    gameAction = 123;
                    break;
                } else {
                    gameAction = 153;
                }

                break;

            case 3:

                if (AppState.getInstance().getReceiptId().equalsIgnoreCase("")) {
                    gameAction = 124;
                    break;
                } else {
                    gameAction = 154;
                }

                break;

            default:
                return;
        }

        CourseUtils.logGameEvent(context, gameAction, "", PlayActivity.isGpsOn(), AppState.getInstance().getReceiptId(), 0);
    }

    /**
     * Names a Buy Now or No Thanks event in priority order. Hole 1 without a receipt comes first,
     * then one credit on hole 10 or 11 without a receipt, then a receipt with no playable round.
     * If none matches, or the action is something else, nothing is sent.
     */
    @SuppressLint("InvalidAnalyticsName")
    public static void trackUpsellButtonEvent(Context context, String action, int totalRounds) {
        String event;
        int gameId = CourseUtils.getCurrentGameId();

        ArrayList list = new ArrayList();
        list.add(new EventProperty("Round", gameId));
        list.add(new EventProperty("GPS On?", Boolean.valueOf(PlayActivity.isGpsOn())));

        switch (action) {
            case "Buy Now":

                // Hole 1 without a receipt wins even when other conditions hold, because this
                // branch is checked first.
                if (TaldaTraApp.getInstance().currentHole == 1 && AppState.getInstance().getReceiptId().equals("")) {
                    event = "Hole View - Start Round Upsell - Buy Now";
                } else if (totalRounds == 1 && (TaldaTraApp.getInstance().currentHole == 10 || TaldaTraApp.getInstance().currentHole == 11) && AppState.getInstance().getReceiptId().equals("")) {
                    event = "Hole View - Trial Over - Buy Now";
                } else if (!AppState.getInstance().getReceiptId().equals("") && !TaldaTraApp.getInstance().canPlayRound(context)) {
                    event = "Hole View - Locked Out Upsell - Buy Now";
                } else {
                    return;
                }

                MixpanelTracker.trackEventWithProperties(event, list);

                break;

            case "No Thanks":

                if (TaldaTraApp.getInstance().currentHole == 1 && AppState.getInstance().getReceiptId().equals("")) {
                    event = "Hole View - Start Round Upsell - No Thanks";
                } else if (totalRounds == 1 && (TaldaTraApp.getInstance().currentHole == 10 || TaldaTraApp.getInstance().currentHole == 11) && AppState.getInstance().getReceiptId().equals("")) {
                    event = "Hole View - Trial Over - No Thanks";
                } else if (!AppState.getInstance().getReceiptId().equals("") && !TaldaTraApp.getInstance().canPlayRound(context)) {
                    event = "Hole View - Locked Out Upsell - No Thanks";
                } else {
                    return;
                }

                MixpanelTracker.trackEventWithProperties(event, list);

                break;
        }
    }

    /**
     * Logs free-play choices with the credit count read from the session, not passed in.
     */
    @SuppressLint("InvalidAnalyticsName")
    public static void trackPlayFreeEvent(Context context, String action) {
        int totalRounds = AppState.getInstance().getSessionInfo().remainingCredits;

        switch (action) {
            case "PLAY TODAY FOR FREE":

                // Both credit counts log game-event code 126. One credit passes 2 and the "Second
                // Credit" names, two credits pass 1 and the "First Credit" names. The GPS check
                // changes only the named events. Other counts log nothing.
                switch (totalRounds) {
                    case 1:
                        boolean noGps = PlayActivity.isNoGpsRound();
                        boolean gpsOn = PlayActivity.isGpsOn();

                        if (noGps) {
                            CourseUtils.logGameEvent(context, 126, "", gpsOn, AppState.getInstance().getReceiptId(), 2);

                            Analytics.trackEvent("Second Credit Play Free - NO GPS");

                            FirebaseAnalytics.getInstance(context).logEvent("Second_Credit_Play_Free_NO_GPS", null);
                        } else {
                            CourseUtils.logGameEvent(context, 126, "", gpsOn, AppState.getInstance().getReceiptId(), 2);

                            Analytics.trackEvent("Second Credit Play Free - GPS");
                            FirebaseAnalytics.getInstance(context).logEvent("Second_Credit_Play_Free_GPS", null);
                        }

                        break;

                    case 2:
                        boolean noGps2 = PlayActivity.isNoGpsRound();
                        boolean gpsOn2 = PlayActivity.isGpsOn();

                        if (noGps2) {
                            CourseUtils.logGameEvent(context, 126, "", gpsOn2, AppState.getInstance().getReceiptId(), 1);

                            Analytics.trackEvent("First Credit Play Free - NO GPS");
                            FirebaseAnalytics.getInstance(context).logEvent("First_Credit_Play_Free_NO_GPS", null);
                        } else {
                            CourseUtils.logGameEvent(context, 126, "", gpsOn2, AppState.getInstance().getReceiptId(), 1);

                            Analytics.trackEvent("First Credit Play Free - GPS");
                            FirebaseAnalytics.getInstance(context).logEvent("First_Credit_Play_Free_GPS", null);
                        }

                        break;

                    default:
                        return;
                }

                break;

            case "NO THANKS":

                // For "NO THANKS", the receipt alone picks the code: 127 without a receipt and 158
                // with one. Both GPS branches make the same call.
                if (AppState.getInstance().getReceiptId().equalsIgnoreCase("")) {

                    if (PlayActivity.isNoGpsRound()) {
                        CourseUtils.logGameEvent(context, 127, "", PlayActivity.isGpsOn(), AppState.getInstance().getReceiptId(), 0);
                    } else {
                        CourseUtils.logGameEvent(context, 127, "", PlayActivity.isGpsOn(), AppState.getInstance().getReceiptId(), 0);
                    }
                } else if (PlayActivity.isNoGpsRound()) {
                    CourseUtils.logGameEvent(context, 158, "", PlayActivity.isGpsOn(), AppState.getInstance().getReceiptId(), 0);
                } else {
                    CourseUtils.logGameEvent(context, 158, "", PlayActivity.isGpsOn(), AppState.getInstance().getReceiptId(), 0);
                }
        }
    }

    /**
     * Logs that the plus upsell was shown, using a game-event code plus at most one named event.
     * The named-event conditions exclude each other: hole 1 without a receipt, one credit on hole
     * 10 or 11 without a receipt, or a receipt with no playable round.
     */
    @SuppressLint("InvalidAnalyticsName")
    public static void trackUpsellShownEvent(Context context) {
        int totalRounds = AppState.getInstance().getSessionInfo().remainingCredits;
        String event;

        // One credit logs code 132 with 2 and two credits logs 132 with 1. Any other count logs
        // 143 without a receipt or 151 with one.
        switch (totalRounds) {
            case 1:

                if (PlayActivity.isNoGpsRound()) {
                    CourseUtils.logGameEvent(context, 132, "", PlayActivity.isGpsOn(), AppState.getInstance().getReceiptId(), 2);
                } else {
                    CourseUtils.logGameEvent(context, 132, "", PlayActivity.isGpsOn(), AppState.getInstance().getReceiptId(), 2);
                }

                break;

            case 2:

                if (PlayActivity.isNoGpsRound()) {
                    CourseUtils.logGameEvent(context, 132, "", PlayActivity.isGpsOn(), AppState.getInstance().getReceiptId(), 1);
                } else {
                    CourseUtils.logGameEvent(context, 132, "", PlayActivity.isGpsOn(), AppState.getInstance().getReceiptId(), 1);
                }

                break;

            default:

                if (AppState.getInstance().getReceiptId().equalsIgnoreCase("")) {

                    if (PlayActivity.isNoGpsRound()) {
                        CourseUtils.logGameEvent(context, 143, "", PlayActivity.isGpsOn(), AppState.getInstance().getReceiptId(), 0);
                    } else {
                        CourseUtils.logGameEvent(context, 143, "", PlayActivity.isGpsOn(), AppState.getInstance().getReceiptId(), 0);
                    }
                } else if (PlayActivity.isNoGpsRound()) {
                    CourseUtils.logGameEvent(context, 151, "", PlayActivity.isGpsOn(), AppState.getInstance().getReceiptId(), 0);
                } else {
                    CourseUtils.logGameEvent(context, 151, "", PlayActivity.isGpsOn(), AppState.getInstance().getReceiptId(), 0);
                }

        }

        // Example: one credit on hole 1 with no receipt logs 132 and then "Start Round Upsell"
        // only, because the trial-over check below needs hole 10 or 11.
        if (TaldaTraApp.getInstance().currentHole == 1 && AppState.getInstance().getReceiptId().equals("")) {
            int gameId = CourseUtils.getCurrentGameId();

            ArrayList list = new ArrayList();
            list.add(new EventProperty("Round", gameId));
            list.add(new EventProperty("GPS On?", Boolean.valueOf(PlayActivity.isGpsOn())));

            event = "Hole View - Start Round Upsell";

            MixpanelTracker.trackEventWithProperties(event, list);
        }

        // Trial over and locked out are chained with else, and both differ from the hole-1 event
        // in hole or receipt, so at most one named event is sent per call.
        if (totalRounds == 1 && (TaldaTraApp.getInstance().currentHole == 10 || TaldaTraApp.getInstance().currentHole == 11) && AppState.getInstance().getReceiptId().equals("")) {
            int gameId = CourseUtils.getCurrentGameId();

            ArrayList list = new ArrayList();
            list.add(new EventProperty("Round", gameId));
            list.add(new EventProperty("GPS On?", Boolean.valueOf(PlayActivity.isGpsOn())));

            event = "Hole View - Trial Over";

            MixpanelTracker.trackEventWithProperties(event, list);
        } else if (!AppState.getInstance().getReceiptId().equals("") && !TaldaTraApp.getInstance().canPlayRound(context)) {
            int gameId = CourseUtils.getCurrentGameId();

            ArrayList list = new ArrayList();
            list.add(new EventProperty("Round", gameId));
            list.add(new EventProperty("GPS On?", Boolean.valueOf(PlayActivity.isGpsOn())));

            event = "Hole View - Locked Out Upsell";

            MixpanelTracker.trackEventWithProperties(event, list);
        }
    }

    /**
     * Closes the current shared dialog only if it is showing. The field keeps its reference.
     */
    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    // The value is taken as pixels, so it comes back unchanged
    private static float toPixels(int dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Marks the two-day row and points the no-ads buy button at the two-day product. The selection
     * code is written but the buy handler reads only the product id.
     */
    private static void selectTwoDayPass(RelativeLayout rl_12Months, RelativeLayout rl_1MonthTrial, RelativeLayout rl_2DayPass, int[] selection, String[] productId, View v) {
        rl_12Months.setBackgroundResource(R.drawable.upgrade_btn_round_rectangle_plain);
        rl_1MonthTrial.setBackgroundResource(R.drawable.upgrade_btn_round_rectangle_plain);
        rl_2DayPass.setBackgroundResource(R.drawable.upgrade_btn_round_rectangle_blue);
        selection[0] = 3;
        productId[0] = "glx_plus_putts_2_day_subscription";
    }

    /**
     * Close for the no-ads dialog. It logs code 217 and clears the cancel-check flag set when the
     * dialog opened.
     */
    private static void onNoAdsCloseClick(Context context, View v) {
        CourseUtils.logGameEvent(context, 217, "", PlayActivity.isGpsOn(), AppState.getInstance().getReceiptId(), 0);
        AppState.getInstance().setCancelCheck(false);
        dialog.cancel();
        dialog.dismiss();
    }

    /**
     * The upsell flag is cleared and the dialog closed before the purchase starts. The return URL
     * is set just before startPurchase.
     */
    private static void onNoAdsBuyNowClick(Context context, MapStateListener mapStateListener, String[] productId, View v) {
        CourseUtils.logGameEvent(context, 216, "", PlayActivity.isGpsOn(), AppState.getInstance().getReceiptId(), 0);
        mapStateListener.setUpsellShowing(false);
        dialog.dismiss();
        dialog.cancel();
        AppState.getInstance().setReturnUrl("Play Golf Page");
        mapStateListener.startPurchase(productId[0]);
    }

    /**
     * Restores the default product, the no-ads annual, with the 12-month row highlighted.
     */
    private static void selectNoAdsAnnual(RelativeLayout rl_12Months, RelativeLayout rl_1MonthTrial, RelativeLayout rl_2DayPass, int[] selection, String[] productId, View v) {
        rl_12Months.setBackgroundResource(R.drawable.upgrade_btn_round_rectangle_blue);
        rl_1MonthTrial.setBackgroundResource(R.drawable.upgrade_btn_round_rectangle_plain);
        rl_2DayPass.setBackgroundResource(R.drawable.upgrade_btn_round_rectangle_plain);
        selection[0] = 1;
        productId[0] = "glx_no_ads_version_annual";
    }

    /**
     * The one-month row buys the monthly subscription product, the same one as plan code 2 in
     * continueWithPlan.
     */
    private static void selectPlusMonthly(RelativeLayout rl_12Months, RelativeLayout rl_1MonthTrial, RelativeLayout rl_2DayPass, int[] selection, String[] productId, View v) {
        rl_12Months.setBackgroundResource(R.drawable.upgrade_btn_round_rectangle_plain);
        rl_1MonthTrial.setBackgroundResource(R.drawable.upgrade_btn_round_rectangle_blue);
        rl_2DayPass.setBackgroundResource(R.drawable.upgrade_btn_round_rectangle_plain);
        selection[0] = 2;
        productId[0] = "glx_plus_putts_monthly_subscription";
    }

    /**
     * Delayed target posted by maybeShowUpgradeDialog.
     */
    private static void showUpsellDelayed(Context context, MapStateListener mapStateListener) {
        showPlusUpgradeDialog(context, mapStateListener);

        // Once the upsell has been shown, a configured delay of 1500 drops to 100. Later hole-1
        // shows in the session then wait only 100 ms.
        if (PlayActivity.upsellDelay == 1500) {
            PlayActivity.upsellDelay = 100;
        }
    }

    /**
     * Re-applies the highlight to the only retention card and keeps code 1.
     */
    private static void selectRetentionPlan(ConstraintLayout cl12months, int[] selection, View v) {
        cl12months.setBackgroundResource(R.drawable.retention_btn_rectangle_blue);
        selection[0] = 1;
    }

    /**
     * Sends the no-thanks event with the properties captured at show time, releases the video and
     * clears the upsell flag before closing.
     */
    private static void onRetentionNoThanksClick(ArrayList list, VideoPlayerView videoPlayer, MapStateListener mapStateListener, View v) {
        MixpanelTracker.trackEventWithProperties("Retention Upsell - No Thanks", list);
        videoPlayer.release();
        mapStateListener.setUpsellShowing(false);
        dialog.cancel();
        dialog.dismiss();
    }

    /**
     * The purchase starts before the dialog is closed, with the retention annual product fixed in
     * code.
     */
    private static void onRetentionBuyNowClick(ArrayList list, VideoPlayerView videoPlayer, MapStateListener mapStateListener, View v) {
        MixpanelTracker.trackEventWithProperties("Retention Upsell - Buy Now", list);
        videoPlayer.release();
        mapStateListener.setUpsellShowing(false);
        mapStateListener.startPurchase("glx_plus_retention_annual_sub");
        dialog.dismiss();
        dialog.cancel();
    }

    /**
     * Continue on the trial notice. It logs the start event, which depends on the in-range flag,
     * and broadcasts tutorial-closed so play resumes.
     */
    private static void onTrialContinueClick(Context context, int totalRounds, android.os.Handler handler, View v) {
        trackHoleViewEvent(context, "Start", totalRounds);

        Intent tutorialClosedIntent = new Intent("blue_tutorial_closed");
        LocalBroadcastManager.getInstance(context).sendBroadcast(tutorialClosedIntent);

        // True for one credit from hole 10 on. Together with "no credits left", it decides whether
        // the decline survey is requested.
        boolean is27Holes = totalRounds == 1 && TaldaTraApp.getInstance().currentHole >= 10;

        if ((totalRounds < 1 || is27Holes) && PlayActivity.showSurveyOnDecline) {
            Intent surveyIntent = new Intent("show_in_app_survey_declined");
            LocalBroadcastManager.getInstance(context).sendBroadcast(surveyIntent);
        }

        dialog.cancel();
        dialog.dismiss();
        // Clears every callback or message still queued on the handler created with this notice,
        // since null matches any token.
        handler.removeCallbacksAndMessages(null);
    }
}
