package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import golf.prefs.TaldaTraPrefs;

/**
 * Device identity sent with server requests.
 */
public class DeviceInfo {

    /**
     * The platform code servers expect in DeviceType (Android is 2, as in the lesson URLs).
     */
    public static int getDeviceType() {
        return 2;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The stored device id once one is stored. Before that, the telephony device id the app used
     * to send (readable only with READ_PHONE_STATE on older Android), else the Android id.
     */
    @SuppressWarnings("deprecation")
    public static String getDeviceId(Context context) {
        String storedId = TaldaTraPrefs.getStoredDeviceId(context);
        if (!storedId.equals("0")) {
            return storedId;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = telephonyManager != null ? telephonyManager.getDeviceId() : null;
            if (deviceId != null && deviceId.length() > 0) {
                return deviceId;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return getAndroidId(context);
    }

    /**
     * Stores the Android id as this device's id unless one is stored already.
     */
    public static void register(Activity activity) {
        if (TaldaTraPrefs.getStoredDeviceId(activity).equals("0")) {
            TaldaTraPrefs.setStoredDeviceId(activity, getAndroidId(activity));
        }
    }

    /**
     * For example "Android 14 (API 34); Google Pixel 8; app 9.9". includeModel false leaves out
     * the maker and model.
     */
    public static String buildDeviceDescription(String appVersion, boolean includeModel) {
        StringBuilder description = new StringBuilder();
        description.append("Android ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")");
        if (includeModel) {
            description.append("; ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL);
        }
        description.append("; app ").append(appVersion);
        return description.toString();
    }
}
