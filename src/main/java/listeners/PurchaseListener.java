package listeners;

/**
 * Hears DialogHelper.showPurchaseOptions: buy or restore, with the subscription level the options
 * were shown for.
 */
public interface PurchaseListener {

    void onPurchase(String subLevel);

    void onRestorePurchase(String subLevel);
}
