package app.util;

import app.model.SessionInfo;
import app.state.AppState;

/**
 * Membership checks read from the session (AppState.getSessionInfo()). A member is paid when
 * memberType is "1"; the plan comes from membershipPlan: Plus annual 11, Plus monthly 9, Plus
 * 6-month 10, 2-day pass 19, premium yearly 7 and monthly 8, putts annual 16 and monthly 17,
 * no-ads 26.
 */
public class SubscriptionUtils {

    private static SessionInfo session() {
        return AppState.getInstance().getSessionInfo();
    }

    private static boolean isPlan(int... codes) {
        int plan = session().membershipPlan;
        for (int code : codes) {
            if (plan == code) return true;
        }
        return false;
    }

    public static boolean isFreeAccount() {
        return !"1".equals(session().memberType);
    }

    /**
     * A paid Plus plan: annual, monthly, 6-month or the 2-day pass.
     */
    public static boolean isPlusMember() {
        return !isFreeAccount() && isPlan(11, 9, 10, 19);
    }

    public static boolean isPromoPeriod() {
        return isPlusMember();
    }

    public static boolean hasActiveSubscription() {
        return isPlusMember();
    }

    /**
     * A paid premium plan (the 2016 yearly or monthly).
     */
    public static boolean isPremiumMember() {
        return !isFreeAccount() && isPlan(7, 8);
    }

    public static boolean hasPremiumPlan() {
        return isPremiumMember();
    }

    public static boolean isTrialPeriod() {
        return session().trialActive;
    }

    /**
     * Putt breaks are owned, on their own or with Plus.
     */
    public static boolean isPromoCodeActive() {
        return session().puttBreaksStatus == 1;
    }

    /**
     * Any paid membership.
     */
    public static boolean hasBasicSubscription() {
        return !isFreeAccount();
    }

    /**
     * A champion membership from the card sign-up that has not expired.
     */
    public static boolean hasLegacySubscription() {
        return "1".equals(session().championStatus) && !session().expired;
    }

    public static String getPlanName() {
        switch (session().membershipPlan) {
            case 11:
                return "Plus Annual";
            case 9:
                return "Plus Monthly";
            case 10:
                return "Plus 6 Month";
            case 19:
                return "2 Day Pass";
            case 7:
                return "Premium Yearly";
            case 8:
                return "Premium Monthly";
            case 16:
                return "Putts Annual";
            case 17:
                return "Putts Monthly";
            case 26:
                return "No Ads";
            default:
                return isFreeAccount() ? "Free" : "Member";
        }
    }
}
