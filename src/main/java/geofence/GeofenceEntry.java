package geofence;

import com.google.android.gms.maps.model.LatLng;

/**
 * A course to watch with a geofence: its id, its location and whether it is a saved course.
 */
public class GeofenceEntry {
    private final String courseId;
    private final LatLng location;
    private final boolean saved;

    public GeofenceEntry(String courseId, LatLng location, boolean saved) {
        this.courseId = courseId;
        this.location = location;
        this.saved = saved;
    }

    public String getCourseId() {
        return courseId;
    }

    public LatLng getLocation() {
        return location;
    }

    public boolean isSaved() {
        return saved;
    }
}
