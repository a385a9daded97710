package purchase;

/**
 * The upgrade tabs (ui/upgrade) hand the plan the user picked to their parent fragment through
 * these calls.
 */
public interface PurchaseListener2 {

    void purchasePremiumMonthly();

    void purchasePremiumAnnual();

    void purchasePuttsMonthly();

    void purchasePuttsAnnual();

    void purchaseYearlyPlan();

    void purchaseMonthlyPlan();

    void purchaseTwoDayPlan();
}
