/*
 * Thin static wrappers that check, explain and request runtime permissions for an activity, a
 * fragment or a context.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns false both before the first request and after the user has chosen not to be asked
     * again.
     */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Calls the platform Activity method directly, which exists only from API 23, unlike the
        // compat path in requestSinglePermission.
        activity.requestPermissions(permissions, requestCode);
    }

    public static void requestFragmentPermission(Fragment fragment, String permission, int requestCode) {
        // The result goes to the fragment's own onRequestPermissionsResult, not the activity's.
        fragment.requestPermissions(new String[]{permission}, requestCode);
    }

    public static void requestSinglePermission(Activity activity, String permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
