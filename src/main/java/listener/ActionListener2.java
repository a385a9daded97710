package listener;

import android.os.Bundle;

/**
 * Hears the positive button of DialogHelper.showActionDialog, with the bundle and request code it
 * was shown with.
 */
public interface ActionListener2 {

    void onAction(Bundle bundle, int reqCode);
}
