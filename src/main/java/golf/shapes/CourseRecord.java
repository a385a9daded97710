package golf.shapes;

/**
 * A record read from a shapefile (Shape, Point2); ShapeRecord holds one.
 */
public interface CourseRecord {
}
