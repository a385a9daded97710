/*
 * Turns a JSON array of courses into Play Services geofences, then registers or removes them, and
 * reports results through its own onComplete. initialize must run first: it creates the request
 * list, parses courseJson into GeofenceEntry objects and Geofence requests, and gets the client
 * that addGeofences and removeGeofences use. Each add or remove sets pendingAction before its
 * async call so that onComplete knows which operation finished. A successful add saves the course
 * JSON and a flag in prefs and hands the entries to AppState.
 */
package geofence;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.logging.Logger2;
import golf.prefs.TaldaTraPrefs;
import app.state.AppState;

import com.taldatra.geofence.GeofenceBroadcastReceiver;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class GeofenceManager implements OnCompleteListener<Void> {

    ArrayList<GeofenceEntry> geofences;
    private GeofencingClient geofencingClient;
    private PendingIntent pendingIntent;
    private ArrayList<Geofence> geofenceRequests;
    /**
     * Shared between the calling methods and onComplete, and reset to NONE once a successful add
     * or remove is handled.
     */
    private GeofenceAction pendingAction = GeofenceAction.NONE;
    Context context;
    String courseJson;

    private enum GeofenceAction {
        ADD,
        REMOVE,
        NONE
    }

    /**
     * Only fine location is checked, and add and remove return silently without it.
     */
    private boolean hasLocationPermission() {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public GeofenceManager(Context context, String courseJson) {
        this.context = context;
        this.courseJson = courseJson;
    }

    /**
     * Cached so that later calls reuse one PendingIntent for the receiver. The mutable flag lets
     * the system attach geofence transition data to the intent.
     */
    private PendingIntent getPendingIntent() {
        if (pendingIntent != null) {
            return pendingIntent;
        }

        Intent intent = new Intent(context, GeofenceBroadcastReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        return pendingIntent;
    }

    /**
     * A missing key or a number that won't parse throws and ends the loop, keeping the entries
     * parsed so far. Rows with an empty id, lat or lon are skipped. For example, CourseId "7", Lat
     * "40.5", Lon "-74.2", IsSavedCourse "TRUE" yields a saved entry at 40.5, -74.2, because
     * parseBoolean ignores case.
     */
    private void parseCourses() {
        try {
            geofences = new ArrayList<>();
            JSONArray courses = new JSONArray(courseJson);

            for (int num = 0; num < courses.length(); num++) {
                JSONObject currentCourse = courses.getJSONObject(num);
                String id = currentCourse.getString("CourseId");
                String lat = currentCourse.getString("Lat");
                String lon = currentCourse.getString("Lon");
                boolean isSaved = Boolean.parseBoolean(currentCourse.getString("IsSavedCourse"));

                if (lat != null && lat.length() > 0 && lon != null && lon.length() > 0
                        && id != null && id.length() > 0) {
                    //create a geofence entry
                    geofences.add(new GeofenceEntry(id, new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)), isSaved));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Requests are built only from entries that parsed. If parsing fails entirely,
        // geofenceRequests stays empty and addGeofences does nothing.
        if (geofences != null && !geofences.isEmpty()) {
            //add all geofence to the request
            buildGeofenceList();
        }
    }

    private GeofencingRequest buildGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // 1 is GeofencingRequest.INITIAL_TRIGGER_ENTER, so a device already inside a fence gets an
        // enter event when the fence is registered.
        builder.setInitialTrigger(1);
        builder.addGeofences(geofenceRequests);

        return builder.build();
    }

    /**
     * Appends to geofenceRequests, which initialize must have created. Request ids are course ids,
     * so removeGeofences expects course ids.
     */
    private void buildGeofenceList() {
        for(GeofenceEntry entry : geofences) {
            // The radius is 150 metres, expiration -1 is Geofence.NEVER_EXPIRE, and transition 1
            // means enter only.
            Geofence request = new Geofence.Builder()
                    .setRequestId(entry.getCourseId())
                    .setCircularRegion(entry.getLocation().latitude, entry.getLocation().longitude, 150f)
                    .setExpirationDuration(-1L)
                    .setTransitionTypes(1)
                    .build();
            geofenceRequests.add(request);
        }
    }

    @Override
    public void onComplete(Task<Void> task) {
        // REMOVE and NONE return before the closing log, while a successful ADD and any failure
        // both reach it.
        if (task.isSuccessful()) {
            switch (pendingAction) {
                case ADD:
                    pendingAction = GeofenceAction.NONE;
                    Logger2.log("Geofence added");
                    TaldaTraPrefs.setGeofencesAdded(context, true);
                    TaldaTraPrefs.setGeofenceCourses(context, courseJson);

                    AppState.getInstance().setPendingRequests(geofences);
                    break;

                case REMOVE:
                    pendingAction = GeofenceAction.NONE;
                    Logger2.log("Geofence removed");
                    return;

                default:
                    return;
            }
        } else {
            Logger2.log("Geofence failed");
        }
        Logger2.logInfo("golf", "Geofence added");
    }

    public void addGeofences() {
        if (!hasLocationPermission()) {
            return;
        }

        // Null means initialize has not run, and empty means no course parsed into a request.
        boolean geofencesIsEmpty = geofenceRequests == null;
        geofencesIsEmpty = geofencesIsEmpty || geofenceRequests.isEmpty();

        //don't attempt to add when there's nothing to add
        if (geofencesIsEmpty) {
            return;
        }

        // Set before the call because onComplete runs later and reads it to choose its branch.
        pendingAction = GeofenceAction.ADD;
        geofencingClient.addGeofences(buildGeofencingRequest(), getPendingIntent())
                .addOnCompleteListener(this);
    }

    public void initialize() {
        geofenceRequests = new ArrayList<>();
        pendingIntent = null;

        parseCourses();
        geofencingClient = LocationServices.getGeofencingClient(context);
    }

    public void removeGeofences(ArrayList<String> pendingRequestIds) {
        if (!hasLocationPermission()) {
            return;
        }

        pendingAction = GeofenceAction.REMOVE;
        geofencingClient.removeGeofences(pendingRequestIds)
                .addOnCompleteListener(this);
    }
}
