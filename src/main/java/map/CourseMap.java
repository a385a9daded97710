package map;

import app.util.PointXY;

/**
 * WebMercator placement of the hole image shown by PlayMapView: the image centre (projection),
 * its tile level (zone), its rotation in degrees and the two tee markers (y = latitude,
 * x = longitude).
 */
public class CourseMap {
    public PointXY projection;
    public int zone;
    public double rotation;
    public PointXY teeStart;
    public PointXY teeEnd;
}
