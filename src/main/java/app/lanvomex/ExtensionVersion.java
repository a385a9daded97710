/*
 * Reports the AD_SERVICES SDK extension version, or 0 on devices older than Android R.
 */
package app.lanvomex;

import android.os.Build;
import android.os.ext.SdkExtensions;

public final class ExtensionVersion {

    public static final ExtensionVersion INSTANCE;

    private ExtensionVersion() { }

    public final int getVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return ExtensionVersionHolder.INSTANCE.getExtensionVersion();
        } else {
            return 0;
        }
    }

    /**
     * A nested class, so SdkExtensions is only touched when getVersion calls it on Android R or
     * newer.
     */
    private static final class ExtensionVersionHolder {
        public static final ExtensionVersionHolder INSTANCE;

        public final int getExtensionVersion() { return SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES); }

        private ExtensionVersionHolder() { }

        static {
            INSTANCE = new ExtensionVersionHolder();
        }
    }

    static {
        INSTANCE = new ExtensionVersion();
    }
}
