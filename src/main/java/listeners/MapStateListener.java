package listeners;

/**
 * Told by UpsellDialogs when an upsell opens or closes and which product the user chose to buy.
 */
public interface MapStateListener {

    void setUpsellShowing(boolean showing);

    void startPurchase(String productId);
}
