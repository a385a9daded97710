package golf.shapes;

/**
 * Base of the points read from or built on course shapes (GeoPoint, and Point2 through it).
 */
public abstract class PointBase {
}
