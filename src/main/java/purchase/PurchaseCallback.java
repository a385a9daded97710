package purchase;

import model.AdConfig;

/**
 * Receives the survey configuration loaded for an upgrade or round screen.
 */
public interface PurchaseCallback {

    void onAdConfigReceived(AdConfig result);
}
