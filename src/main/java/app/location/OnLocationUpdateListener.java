/*
 * Callback that LocationTracker invokes once per received location, passing accuracy 0.
 */
package app.location;

import android.location.Location;

public interface OnLocationUpdateListener {
    void onLocationUpdate(Location location, int accuracy);
}
