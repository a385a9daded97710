/*
 * Checked base exception for shape parsing. Catching it also catches InvalidPolygonException and
 * ShapeReadException.
 */
package golf.shapes;

public class ShapeException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public ShapeException(String message){
		super(message);
	}
}
