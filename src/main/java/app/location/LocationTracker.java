/*
 * Wraps the fused location client as a lazily created shared instance that keeps the most recent
 * latitude and longitude and forwards each fix to an optional listener. start replaces any earlier
 * subscription with a fresh callback delivered on the main looper, and stop unsubscribes that
 * callback. The coordinates are volatile so other threads can read them while updates arrive.
 */
package app.location;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;

public class LocationTracker {

    /**
     * Package-visible and read through getListener on every fix, so swapping it takes effect at
     * the next location.
     */
    OnLocationUpdateListener listener;
    private FusedLocationProviderClient locationClient;
    private LocationCallback locationCallback;
    private volatile double latitude;
    private volatile double longitude;

    private static LocationTracker instance;


    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static LocationTracker getInstance() {
        if (instance == null) {
            instance = new LocationTracker();
        }
        return instance;
    }

    /**
     * Asks for updates every 3000 ms and accepts them as often as every 1500 ms. It lets the
     * provider batch fixes for up to 5000 ms, which is why onLocationResult can receive several
     * locations at once. The priority value 100 is passed as given.
     */
    protected LocationRequest createLocationRequest() {
        LocationRequest.Builder locationRequestBuilder = new LocationRequest.Builder(100, 3000l);
        locationRequestBuilder.setWaitForAccurateLocation(false);
        locationRequestBuilder.setMinUpdateIntervalMillis(1500l);
        locationRequestBuilder.setMaxUpdateDelayMillis(5000l);
        return locationRequestBuilder.build();
    }

    public OnLocationUpdateListener getListener() {
        return listener;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setListener(OnLocationUpdateListener listener) {
        this.listener = listener;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void start(Activity activity) {

        // Removing the previous callback first keeps a second start from leaving two subscriptions
        // that both write the coordinates.
        if (locationClient != null && locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        locationClient = LocationServices.getFusedLocationProviderClient(activity.getApplicationContext());

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }

                // Locations are handled in list order, so after a batch the stored coordinates are
                // those of the last one. The listener is called once per location, always with
                // accuracy 0.
                for (Location location : locationResult.getLocations()) {
                    setLatitude(location.getLatitude());
                    setLongitude(location.getLongitude());
                    if (getListener() != null) {
                        getListener().onLocationUpdate(location, 0);
                    }
                }
            };
        };
        // The client and callback are assigned before this check. So when permission is missing,
        // no updates are requested, but stop still has a client and callback to work on.
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // permission not granted
            return;
        }
        // Passing the main looper makes onLocationResult and the listener run on the UI thread.
        locationClient.requestLocationUpdates(createLocationRequest(), locationCallback, Looper.getMainLooper());

    }

    /**
     * If called before any start, locationClient is null, and the resulting exception is caught
     * and printed.
     */
    public void stop() {
        try {
            locationClient.removeLocationUpdates(locationCallback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
