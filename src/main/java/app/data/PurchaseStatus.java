package app.data;

/**
 * The status of each in-app subscription, one per purchase-token column of the AppSettings row.
 */
public class PurchaseStatus {

    public int premiumAnnualStatus;        // GlxPurchaseToken
    public int premiumMonthlyStatus;       // GlxOneMonthPurchaseToken
    public int gdAnnualStatus;             // GdPurchaseToken
    public int gdMonthlyStatus;            // GdOneMonthPurchaseToken
    public int plusAnnualStatus;           // GlxPlusPuttsPurchaseToken
    public int plusMonthlyStatus;          // GlxPlusPuttsOneMonthPurchaseToken
    public int puttsAnnualStatus;          // PuttsPurchaseToken
    public int puttsMonthlyStatus;         // PuttsOneMonthPurchaseToken
    public int plusSixMonthStatus;         // GlxPlusPuttsSixMonthPurchaseToken
    public int twoDayPassStatus;           // GlxPlusPuttsTwoDayPurchaseToken
    public int plusDiscountedStatus;       // GlxPlusPuttsDiscountedPurchaseToken
    public int plusDiscountedTrialStatus;  // GlxPlusPuttsDiscountedFor30TrialPurchaseToken
}
