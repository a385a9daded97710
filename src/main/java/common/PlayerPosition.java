/*
 * Immutable holder that pairs a map coordinate with site, course and UTC timestamp strings, set
 * once in the constructor and read back through getters.
 */
package common;

import com.google.android.gms.maps.model.LatLng;

/**
 * One player position sent to the Ezgo cart server (EzgoSocketClient "Position" message).
 */
public class PlayerPosition {
    private final LatLng location;
    private final String siteId;
    private final String timestampUtc;
    private final String courseId;

    /**
     * No argument is checked, so null values reach the getters unchanged.
     */
    public PlayerPosition(LatLng location, String siteId, String timestampUtc, String courseId) {
        this.location = location;
        this.siteId = siteId;
        this.timestampUtc = timestampUtc;
        this.courseId = courseId;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getTimestampUtc() {
        return timestampUtc;
    }

    public String getCourseId() {
        return courseId;
    }
}
