/*
 * Subclass of ShapeException that adds only the message constructor, so handlers for
 * ShapeException also catch it.
 */
package golf.shapes;

public class ShapeReadException extends ShapeException {
	
	private static final long serialVersionUID = 1L;

	public ShapeReadException(String message){
		super(message);
	}
}
