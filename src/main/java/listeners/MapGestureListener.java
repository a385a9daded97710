package listeners;

/**
 * Hears DialogHelper's membership payment option lists (showMembershipPaymentOptions,
 * showUpgradeOptions).
 */
public interface MapGestureListener {

    void onFirstPaymentOption();

    void onSecondPaymentOption();

    void onRestorePurchase();
}
