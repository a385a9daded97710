/*
 * Thrown by Polygon when a record's shape type is not a polygon type.
 */
package golf.shapes;

public class InvalidPolygonException extends ShapeException {

	private static final long serialVersionUID = 1L;

	public InvalidPolygonException(String message){
		super(message);
	}
}
