package coursedata;

import app.util.PointXY;

/**
 * Centre, front and back points of the current hole's green (y = latitude, x = longitude).
 */
public class GreenPoints {
    public PointXY center;
    public PointXY front;
    public PointXY back;
}
