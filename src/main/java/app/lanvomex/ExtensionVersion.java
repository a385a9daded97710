package app.lanvomex;

import android.os.Build;
import android.os.ext.SdkExtensions;

public final class ExtensionVersion {

    public static final ExtensionVersion INSTANCE;

    private ExtensionVersion() { }

    public final int getVersion() {
        // SdkExtensions exists only from API 30, so earlier devices report version 0.
        if (Build.VERSION.SDK_INT >= 30) {
            return ExtensionVersionHolder.INSTANCE.getExtensionVersion();
        } else {
            return 0;
        }
    }

    /**
     * Keeps the SdkExtensions call in a class that is first initialised inside the API check.
     */
    private static final class ExtensionVersionHolder {
        public static final ExtensionVersionHolder INSTANCE;

        public final int getExtensionVersion() { return SdkExtensions.getExtensionVersion(1000000); }

        private ExtensionVersionHolder() { }

        static {
            ExtensionVersionHolder instance = new ExtensionVersionHolder();
            INSTANCE = instance;
        }
    }

    static {
        ExtensionVersion instance = new ExtensionVersion();
        INSTANCE = instance;
    }
}
