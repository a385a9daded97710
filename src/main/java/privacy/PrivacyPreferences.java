package privacy;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.taldatra.app.TaldaTraApp;

import java.util.EnumMap;
import java.util.Map;

/**
 * The user's answer to the attribution consent prompt. It is handed to Firebase Analytics as the
 * ad-storage consent, which Firebase keeps across launches.
 */
public class PrivacyPreferences {
    private static PrivacyPreferences instance;

    private PrivacyPreferences() {
    }

    public static synchronized PrivacyPreferences getInstance() {
        if (instance == null) {
            instance = new PrivacyPreferences();
        }
        return instance;
    }

    public void setConsentGranted(boolean granted) {
        Context context = TaldaTraApp.getAppContext();
        if (context == null) {
            return;
        }
        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consent =
                new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        consent.put(FirebaseAnalytics.ConsentType.AD_STORAGE,
                granted ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
        FirebaseAnalytics.getInstance(context).setConsent(consent);
    }
}
