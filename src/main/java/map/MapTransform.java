package map;

/**
 * Placement of one hole's map image (a TLBR block of the course KML, see CourseMapHandler): the
 * lat/lon bounds of the image, its rotation in degrees, its original pixel size and the pixel
 * offset applied after rotating.
 */
public class MapTransform {
    public int hole;
    public double top;
    public double left;
    public double bottom;
    public double right;
    public double rotation;
    public int width;
    public int height;
    public int originX;
    public int originY;
}
