/*
 * Records purchase and upgrade events to Firebase Analytics and to the Analytics and CourseUtils
 * loggers. It also serves as an Observable singleton that screens register with. Each static track
 * method builds two names from the item id, the offline flag, the GPS state, the stored receipt id
 * and the session's upsell test type: an underscored event name and a spaced label. It then logs
 * the priced event, the priced label metric and a numbered upsell event, and ends with unpriced
 * counter events. The private helpers choose a priced or a plain call by whether the value passed
 * is null.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;

import com.taldatra.ui.play.PlayActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Observable;

import analytics.Analytics;
import app.state.AppState;
import touch.AppUtils;

/**
 * Extends Observable so that the single instance carries the observer list that flush and
 * getStatus work on.
 */
public class AnalyticsTracker extends Observable {
    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static AnalyticsTracker instance;

    /**
     * The shared instance that open ToolbarActivity screens observe.
     */
    public static synchronized AnalyticsTracker getInstance() {
        // getInstance is synchronized, so two threads calling it at the same moment cannot each
        // create their own instance.
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    /**
     * Notifies every observer, which closes the open ToolbarActivity screens.
     */
    public void flush() {
        // Observable.notifyObservers does nothing unless setChanged was called first, and it
        // clears the changed flag afterwards, so every flush must mark the change again.
        setChanged();
        notifyObservers();
    }

    /**
     * The number of observers, that is, open ToolbarActivity screens.
     */
    public int getStatus() {
        return countObservers();
    }

    /**
     * Wraps a price under the key "value" for the priced Firebase events; for example, 4.99 gives
     * a bundle holding value=4.99.
     */
    public static Bundle makeValueBundle(double value) {
        Bundle eventBundle = new Bundle();
        eventBundle.putDouble("value", value);
        return eventBundle;
    }

    /**
     * Maps a purchased item id to a label and an event name; different ids can share a result, as
     * three separate ids all log Annual_Plus.
     */
    public static void trackSubscriptionPurchase(Context context, String itemId) {
        String analyticLabel = "";
        String eventName = "";

        switch (itemId) {
            case "glx_plus_putts_monthly_subscription":
                analyticLabel = "Monthly Plus";
                eventName = "Monthly_Plus";
                break;
            case "glx_plus_retention_annual_sub":
                analyticLabel = "Annual Plus";
                eventName = "Annual_Plus";
                break;
            case "glx_plus_putts_discounted_annual_subscription":
                analyticLabel = "Annual Premium to Plus";
                eventName = "Annual_Premium_to_Plus";
                break;
            case "glx_plus_putts_annual_subscription":
                analyticLabel = "Annual Plus";
                eventName = "Annual_Plus";
                break;
            case "glx_plus_putts_discounted_for_30_day_trial_annual_subscription":
                analyticLabel = "Annual Plus";
                eventName = "Annual_Plus";
                break;
            case "glx_plus_putts_6_month_subscription":
                analyticLabel = "6 Month Plus";
                eventName = "Six_Month_Plus";
                break;
            case "glx_plus_putts_2_day_subscription":
                analyticLabel = "2-Day Plus";
                eventName = "Two_Day_Plus";
                break;
            case "glx_monthly_subscription_2016":
                analyticLabel = "Monthly Premium";
                eventName = "Monthly_Premium";
                break;
            case "glx_yearly_subscription_2016":
                analyticLabel = "Annual Premium";
                eventName = "Annual_Premium";
                break;
            case "putts_monthly_subscription":
                analyticLabel = "Monthly Putt Breaks";
                eventName = "Monthly_Putt_Breaks";
                break;
            case "putts_annual_subscription":
                analyticLabel = "Annual Putt Breaks";
                eventName = "Annual_Putt_Breaks";
                break;
            case "golf_gd_sub_one_month":
                analyticLabel = "Golf Digest Membership Monthly";
                eventName = "Golf_Digest_Membership_Monthly";
                break;
            case "gd_yearly_subscription":
                analyticLabel = "Golf Digest Membership Annual";
                eventName = "Golf_Digest_Membership_Annual";
                break;
        }

        // An id with no matching case leaves both strings empty, so nothing is logged, including
        // the Total Upgrade counters.
        if (!analyticLabel.isEmpty()) {
            // No value is passed, so logValueMetric takes its plain logEvent path.
            logValueMetric(analyticLabel, null);
            logValueMetric("Total Upgrade", null);
        }

        if (!eventName.isEmpty()) {
            logEvent(context, eventName, null);
            logEvent(context, "Total_Upgrades", null);
        }
    }

    /**
     * Logs a monthly purchase, with the price parsed from AppState's sale label; the branch taken
     * depends on AppState's offline flag.
     */
    public static void trackMonthlyUpgrade(Context context, String itemId) {
        boolean offline = AppState.getInstance().isOffline();
        double value = AppUtils.parsePrice(AppState.getInstance().getPriceSaleLabel());
        String eventName;
        String analyticLabel;
        int upsellEventNumber;
        boolean withGps = false;
        String receiptId = "";
        int gameType = 0;

        //Upgrade tab
        if (!offline) {
            // Either of these two annual ids gets the switch-to-monthly names and upsell code 194;
            // any other id, including null, gets the buy-now names and code 179.
            if (itemId != null && (itemId.equals("glx_plus_putts_annual_subscription") ||
                    itemId.equals("glx_plus_putts_annual_limited_time_discount_subscription"))) {
                eventName = "Upgrade_Tab_Switch_to_Monthly_Plan";
                analyticLabel = "Upgrade Tab - Switch to Monthly Plan";
                upsellEventNumber = 194;
            } else {
                eventName = "Upgrade_Tab_Buy_Now_Monthly";
                analyticLabel = "Upgrade Tab - Buy Now Monthly";
                upsellEventNumber = 179;
            }
        }
        //Primary Upsell
        else {
            // The receipt id decides the Locked prefix: an empty id gives no prefix, and any other
            // value gives "Locked_" in the event name and "Locked " in the label.
            receiptId = AppState.getInstance().getReceiptId();
            withGps = PlayActivity.isGpsEnabled();
            //GPS or NO GPS
            String gpsText = withGps ? "_GPS" : "_NO_GPS";
            String gpsAnalyticLabelText = withGps ? " - GPS" : " - NO GPS";
            //LOCKED vs Unlocked
            eventName = receiptId.equalsIgnoreCase("") ? "" : "Locked_";
            analyticLabel = receiptId.equalsIgnoreCase("") ? "" : "Locked ";
            //TEST type
            int test = AppState.getInstance().getSessionInfo().upsellTestType;
            // Test types 2 and 1 assign their names outright, replacing any Locked prefix, while
            // every other type appends to the prefix. For example, type 0 with receipt "R1" and
            // GPS on gives Locked_Primary_Upsell_Buy_Now_Monthly_GPS and code 177, while an empty
            // receipt gives the unprefixed name and code 174.
            switch (test) {
                //First credit
                case 2:
                    eventName = "First_Credit_Buy_Now_Monthly" + gpsText;
                    analyticLabel = "First Credit Buy Now Monthly" + gpsAnalyticLabelText;
                    upsellEventNumber = 172;
                    // gameType 1 or 2 goes to CourseUtils with the upsell event; the other
                    // branches leave it at 0.
                    gameType = 1;
                    break;
                //Second credit
                case 1:
                    eventName = "Second_Credit_Buy_Now_Monthly" + gpsText;
                    analyticLabel = "Second Credit Buy Now Monthly" + gpsAnalyticLabelText;
                    upsellEventNumber = 172;
                    gameType = 2;
                    break;
                //Buy Now
                default:
                    eventName += "Primary_Upsell_Buy_Now_Monthly" + gpsText;
                    analyticLabel += "Primary Upsell - Buy Now Monthly" + gpsAnalyticLabelText;
                    upsellEventNumber = receiptId.equalsIgnoreCase("") ? 174 : 177;
                    break;
            }
        }
        // The same parsed price goes to the Firebase bundle, the label metric and the upsell
        // event, which also receives it as text such as "4.99".
        Bundle eventBundle = makeValueBundle(value);
        //events
        logEvent(context, eventName, eventBundle);
        //value metrics
        logValueMetric(analyticLabel, value);

        //upsell event
        logUpsellEvent(context, upsellEventNumber, String.valueOf(value), withGps, receiptId, gameType, value);
        //counter events
        logEvent(context, "Total_Monthly_Upgrades", null);
        // The counters carry no value, so each takes the unpriced path, and the closing upsell
        // counter, code 184, reaches CourseUtils.logGameEvent rather than logRoundEvent.
        logValueMetric("Total Monthly Upgrades", null);
        //upsell counters
        logUpsellEvent(context, 184, "", withGps, receiptId, 0, null);
    }

    /**
     * Logs a credit bundle purchase only as upsell code 221, with no Firebase event or label
     * metric; the price comes from the bundle label and, being non-null, routes the call to
     * logRoundEvent.
     */
    public static void trackCreditPurchase(Context context) {
        double value = AppUtils.parsePrice(AppState.getInstance().getPriceBundleLabel());

        String receiptId = AppState.getInstance().getReceiptId();
        boolean withGps = PlayActivity.isGpsEnabled();
        logUpsellEvent(context, 221, "", withGps, receiptId, 0, value);
    }

    /**
     * Follows the monthly path for the two-day pass but has no test-type cases; its price is
     * parsed from the monthly price label.
     */
    public static void trackTwoDayPassUpgrade(Context context) {
        String eventName;
        String analyticLabel;
        String locked;
        boolean withGps = false;
        int upsellEventNumber;

        boolean offline = AppState.getInstance().isOffline();
        double value = AppUtils.parsePrice(AppState.getInstance().getPriceMonthlyLabel());
        String receiptId = "";
        // type stays 0 in both branches and is passed to both upsell calls.
        Integer type = 0;

        //Upgrade tab
        if (!offline) {
            eventName = "Upgrade_Tab_Buy_Now_2Day";
            analyticLabel = "Upgrade Tab - Buy Now 2Day";
            upsellEventNumber = 181;
        }
        //Primary Upsell
        else {
            receiptId = AppState.getInstance().getReceiptId();
            withGps = PlayActivity.isGpsEnabled();
            //GPS or NO GPS
            String gpsText = withGps ? "_GPS" : "_NO_GPS";
            String gpsAnalyticLabelText = withGps ? " - GPS" : " - NO GPS";
            //LOCKED vs Unlocked
            String lockedText = receiptId.equalsIgnoreCase("") ? "" : "Locked ";
            // locked is derived from lockedText, so the two prefixes are always both empty or both
            // present.
            locked = lockedText.isEmpty() ? "" : "Locked_";

            eventName = locked + "Primary_Upsell_Buy_Now_2Day" + gpsText;
            analyticLabel = lockedText + "Primary Upsell - Buy Now 2Day" + gpsAnalyticLabelText;

            // Code 175 for an empty receipt id and 178 otherwise; the online branch above uses
            // 181.
            upsellEventNumber = receiptId.equalsIgnoreCase("") ? 175 : 178;
        }

        Bundle eventBundle = makeValueBundle(value);
        //events
        logEvent(context, eventName, eventBundle);
        //value metrics
        logValueMetric(analyticLabel, value);
        //upsell event
        logUpsellEvent(context, upsellEventNumber, String.valueOf(value), withGps, receiptId, type, value);
        //counter events
        logEvent(context, "Total_2_Day_Passes", null);
        logValueMetric("Total 2 Day Passes", null);
        //upsell counters
        logUpsellEvent(context, 185, "", withGps, receiptId, type, null);
    }

    /**
     * Logs an annual purchase; unlike the monthly path, it takes the price from the caller instead
     * of from AppState.
     */
    public static void trackAnnualUpgrade(Context context, String itemId, double value) {

        String eventName;
        String analyticLabel;
        String locked;
        boolean withGps = false;
        int upsellEventNumber;
        String receiptId = "";
        int gameType = 0;
        //Upgrade tab
        if (!AppState.getInstance().isOffline()) {
            //Switch Tab
            if (itemId != null && itemId.equals("glx_plus_putts_monthly_subscription")) {
                // Coming from the monthly id gets the switch names and code 193; any other id,
                // null included, gets the regular annual names and code 180.
                eventName = "Upgrade_Tab_Switch_to_Annual_Plan";
                analyticLabel = "Upgrade Tab - Switch to Annual Plan";
                upsellEventNumber = 193;
            }
            //Regular
            else {
                eventName = "Upgrade_Tab_Buy_Now_Annual";
                analyticLabel = "Upgrade Tab - Buy Now Annual";
                upsellEventNumber = 180;
            }
        }
        //Primary Upsell
        else {
            receiptId = AppState.getInstance().getReceiptId();
            withGps = PlayActivity.isGpsEnabled();
            //GPS or NO GPS
            String gpsText = withGps ? "_GPS" : "_NO_GPS";
            String gpsAnalyticLabelText = withGps ? " - GPS" : " - NO GPS";
            //LOCKED vs Unlocked
            String lockedText = receiptId.equalsIgnoreCase("") ? "" : "Locked ";
            locked = lockedText.isEmpty() ? "" : "Locked_";
            //TEST type
            int test = AppState.getInstance().getSessionInfo().upsellTestType;
            // Uses the same test-type split as the monthly path, with code 171 for both credit
            // cases and 173 or 176 for the default. Here the default builds on the locked strings,
            // while the credit cases carry no prefix.
            switch (test) {
                //First credit
                case 2:
                    eventName = "First_Credit_Buy_Now_Annual" + gpsText;
                    analyticLabel = "First Credit Buy Now Annual" + gpsAnalyticLabelText;
                    upsellEventNumber = 171;
                    gameType = 1;
                    break;
                //Second credit
                case 1:
                    eventName = "Second_Credit_Buy_Now_Annual" + gpsText;
                    analyticLabel = "Second Credit Buy Now Annual" + gpsAnalyticLabelText;
                    upsellEventNumber = 171;
                    gameType = 2;
                    break;
                //Buy Now
                default:
                    eventName = locked + "Primary_Upsell_Buy_Now_Annual" + gpsText;
                    analyticLabel = lockedText + "Primary Upsell - Buy Now Annual" + gpsAnalyticLabelText;
                    upsellEventNumber = receiptId.equalsIgnoreCase("") ? 173 : 176;
                    break;
            }
        }

        Bundle eventBundle = makeValueBundle(value);
        //events
        logEvent(context, eventName, eventBundle);
        //value metrics
        logValueMetric(analyticLabel, value);
        //upsell event
        logUpsellEvent(context, upsellEventNumber, String.valueOf(value), withGps, receiptId, gameType, value);
        //counter events
        logEvent(context, "Total_Annual_Upgrades", null);
        // The counter events go out without a value, and the upsell counter, code 183 with
        // gameType 0, then takes the unpriced logGameEvent path.
        logValueMetric("Total Annual Upgrades", null);
        //upsell counters
        logUpsellEvent(context, 183, "", withGps, receiptId, 0, null);
    }

    /**
     * Looks up the FirebaseAnalytics instance for the context on each call; a null bundle logs the
     * event with no parameters.
     */
    private static void logEvent(Context context, String eventName, Bundle eventBundle) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        analytics.logEvent(eventName, eventBundle);
    }

    /**
     * A non-null value selects CourseUtils.logRoundEvent, which also receives the value; null
     * selects logGameEvent with the same arguments minus the value.
     */
    private static void logUpsellEvent(Context context, Integer upsellType, String price, Boolean withGps, String receiptId, Integer gameType, Double value) {
        if (value != null) {
            CourseUtils.logRoundEvent(context, upsellType, price, withGps, receiptId, gameType, value);
        } else {
            CourseUtils.logGameEvent(context, upsellType, price, withGps, receiptId, gameType);
        }
    }

    /**
     * Sends the label with a "value" parameter when a price is given, or as a bare event when it
     * is null, as the Total counters are.
     */
    private static void logValueMetric(String eventName, Double value) {
        if (value != null) {
            Analytics.logEventWithValue(eventName, "value", value);
        } else {
            Analytics.logEvent(eventName);
        }
    }
}
