package model;

import app.data.CouponBundle;

/**
 * The member account as registration and membership calls return it: ids and tokens, contact
 * details, membership state and trial counts, plus the server's error code and description.
 */
public class Account {
    public String registrationId;
    public String userToken;
    public String sessionId;
    public String accountId;
    public String accountToken;
    public String accountStatus;
    public boolean registrationFlag;
    public String email;
    public String fullName;
    public String phone;
    public String contactEmail;
    public String contactPhone;
    public String memberAccount;
    public boolean pendingMemberAccount;
    public int hasPbPurchase;
    public String startDate;
    public int chTrialCount;
    public int plTrialCount;
    public CouponBundle bundleInfo;
    public String errorCode;
    public String description;
}
