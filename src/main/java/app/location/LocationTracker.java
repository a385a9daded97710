package app.location;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import ra.i_2;
import ra.j_2;

/**
 * One shared tracker that keeps the last reported coordinates and forwards every fix to a single
 * listener.
 */
public class LocationTracker {

    OnLocationUpdateListener listener;
    private ra.b_2 locationClient;
    private i_2 locationCallback;
    private double latitude;
    private double longitude;

    private static LocationTracker instance;


    public static LocationTracker getInstance() {
        if (instance == null) {
            instance = new LocationTracker();
        }
        return instance;
    }

    protected LocationRequest createLocationRequest() {
        LocationRequest.a_2 locationRequestBuilder = new LocationRequest.a_2(100, 3000l);
        locationRequestBuilder.f(false);
        locationRequestBuilder.e(1500l);
        locationRequestBuilder.d(5000l);
        return locationRequestBuilder.a();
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

        locationClient = j_2.a(activity.getApplicationContext());

        // Built before the permission check, so once start has run, stop always has a callback to
        // remove.
        locationCallback = new i_2() {
            @Override
            public void b(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }

                // A result may hold several fixes. Each one overwrites the stored coordinates, so
                // the last wins, and the listener sees every fix.
                for (Location location : locationResult.I()) {
                    setLatitude(location.getLatitude());
                    setLongitude(location.getLongitude());
                    if (getListener() != null) {
                        getListener().onLocationUpdate(location, 0);
                    }
                }
            };
        };
        // Without fine location permission nothing is requested and no update ever arrives; the
        // caller is not told.
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // permission not granted
            return;
        }
        // On the main looper, so the callback and the listener run on the main thread.
        locationClient.d(createLocationRequest(), locationCallback, Looper.getMainLooper());

    }

    public void stop() {
        // Calling stop before any start hits a null client; that exception is printed, not thrown.
        try {
            locationClient.c(locationCallback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
