package mapdata;

import app.util.PointXY;

/**
 * WebMercator placement of the hole image shown by PBDialogFairwayImageView: the image centre
 * (origin), its tile level (zoom), its bearing in degrees and the left and right tee markers
 * (y = latitude, x = longitude).
 */
public class HoleMapData {
    public PointXY origin;
    public int zoom;
    public double bearing;
    public PointXY leftGeo;
    public PointXY rightGeo;
}
