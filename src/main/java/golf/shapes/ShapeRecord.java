/*
 * Pairs a parsed ShapeHeader with the record it describes. The header's record count and content
 * length travel with the shape.
 */
package golf.shapes;

import java.io.Serializable;

public class ShapeRecord implements Serializable{

	private static final long serialVersionUID = 1L;
	
	ShapeHeader header;
	CourseRecord shape;
	/**
	 * Starts at -1; nothing in this class sets it.
	 */
	int index = -1;
	
	public ShapeRecord(ShapeHeader header, CourseRecord shape){
		this.header = header;
		this.shape = shape;
	}
	
	
	public CourseRecord getShape(){
		return shape;
	}
}
