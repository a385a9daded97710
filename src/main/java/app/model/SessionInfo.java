package app.model;

import app.data.CouponBundle;
import app.data.ProfileResponse;

/**
 * The signed-in member's session, held by AppState and returned by getSessionInfo(), getUser()
 * and getMember(). Login, registration and the member-type calls fill it; purchases update the
 * membership fields in place. Text flags use "1" for yes. Its profile fields (names, email,
 * gender, handicap) are those of ProfileResponse.
 */
public class SessionInfo extends ProfileResponse {
    // Registration id as the server returns it (RegistrationId).
    public String regId = "";
    public String userToken = "";
    public String sessionId = "";
    public String accountId = "";
    public String accountToken = "";
    public String accountStatus = "";
    public boolean registrationFlag;
    public boolean activated;
    public boolean verified;
    // The owner's row in the Players table is PlayerID 1.
    public int playerId = 1;
    public int accountType;

    // "1" is a paid member.
    public String memberType = "";
    // Plan code of the Plus, premium, putts, no-ads or 2-day plan; 0 when there is none.
    public int membershipPlan;
    // Golf Digest membership: 2 and 3 are members.
    public int gdMembershipType;
    public String championStatus = "";
    public boolean expired;
    public String premiumStatus = "";
    public boolean premiumExpired;
    public int puttBreaksStatus;
    public int noAdsActive;
    public int alarmActive;
    public int upgradeState;
    public int accessLevel;
    public int userLevel;
    public int type;

    public boolean trialActive;
    public int trialFlag;
    public int trialTier;
    public int trialDaysLeft;
    public int daysRemaining;
    public String freeTrialFlag = "";
    public boolean subscribed;
    public boolean tabSubscribed;
    public boolean limitedTimeOffer;

    public int credits;
    public int remainingCredits;
    public int promoCredits;
    public int promoStatus;
    public int purchaseCount;
    public int twoDayPassCount;
    public int scoringEnabled;
    public int upsellTestType;
    public int position;

    public CouponBundle couponBundle = new CouponBundle();
    public CouponInfo couponInfo = new CouponInfo();

    /**
     * The coupon the member used: when it started and how many days it runs.
     */
    public static class CouponInfo {
        private String startDate = "";
        private String duration = "";

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }
    }
}
