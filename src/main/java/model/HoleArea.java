package model;

import app.util.PointXY;

/**
 * The green or the tee of a course hole (HoleRecord.green, HoleRecord.tee): its centre, y =
 * latitude and x = longitude, and for a green its depth along the tee-to-green line, in the same
 * units as the hole length.
 */
public class HoleArea {
    public final PointXY location = new PointXY();
    /** The same point as location, under the name the dialog map reads. **/
    public final PointXY position = location;
    public double depth;
}
