package app.sdk;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

/**
 * Starts the Facebook SDK, which login, sharing and the app-event logging use.
 */
public class SdkLoader {

    public static void init(Application application) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(application);
        }
        AppEventsLogger.activateApp(application);
    }
}
