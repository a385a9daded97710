package model;

import app.util.PointXY;

/**
 * A target on a hole's map (a landmark to play to). distance and greenDistance are the cached
 * distances from the player's position and to the green.
 */
public class ShotTarget {
    public PointXY location;
    public String label;
    public String icon;
    public double distance;
    public double greenDistance;
}
