package com.taldatra.geofence;

import android.content.Context;
import android.content.res.Resources;

import com.taldatra.ui.R;

/**
 * Error messages for geofence status codes received when adding or removing
 * geofences.
 */
class GeofenceErrors {
    /**
     * Returns the error string for a geofencing error code.
     */
    public static String getErrorMessage(Context context, int errorCode) {
        // Only codes 1000 to 1002 have their own strings; any other code gets the generic
        // unknown-error message.
        Resources mResources = context.getResources();
        switch (errorCode) {
            case 1000:
                return mResources.getString(R.string.geofence_not_available);
            case 1001:
                return mResources.getString(R.string.geofence_too_many_geofences);
            case 1002:
                return mResources.getString(R.string.geofence_too_many_pending_intents);
            default:
                return mResources.getString(R.string.unknown_geofence_error);
        }
    }
}
