package listener;

import android.os.Bundle;

/**
 * Hears the buttons of DialogHelper.showBundleDialog, with the bundle it was shown with.
 */
public interface BundleOptionListener {

    void onBundlePositive(Bundle bundle);

    void onBundleNegative(Bundle bundle);
}
