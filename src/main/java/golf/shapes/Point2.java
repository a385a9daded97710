/*
 * Point that can also stand as a course record. It is built from two coordinates, or from two
 * little-endian doubles read in x, y order.
 */
package golf.shapes;

import java.io.IOException;

public class Point2 extends GeoPoint implements CourseRecord {

	private static final long serialVersionUID = 1L;

	/**
	 * GeoPoint's no-argument constructor runs first and sets 0,0, which these assignments
	 * overwrite.
	 */
	public Point2(double x, double y) {
		this.x = x;
		this.y = y;
	}
	
	public Point2(EndianDataInput input) throws IOException{
		input.setLittleEndian(true);
		this.x = input.readDouble();
		this.y = input.readDouble();
	}

	public String toString(){
		return this.x + "," + this.y;
	}
}
