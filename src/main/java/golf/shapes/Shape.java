/*
 * Base record for shapes: a bounding box, part start offsets, and the points packed into one flat
 * double array. The public constructor reads a record body without a type field. Polygon reads its
 * own type first and then fills the same fields through setPoint.
 */
package golf.shapes;

import java.io.IOException;
import java.io.Serializable;

public class Shape implements CourseRecord, Serializable{
	
	private static final long serialVersionUID = 1L;

	protected double[] bounds = new double[4];
	protected int numParts;
	protected int numPoints;
	protected int[] parts;
	/**
	 * Packed as x0, y0, x1, y1 and so on; point i occupies slots 2i and 2i+1.
	 */
	private double[] points;
	/**
	 * Ground height of the shape, written with the green centres to coursedata.txt
	 * (CourseUtils.writeCourseData); 0 when unknown.
	 */
	public double elevation;
	
	/**
	 * Leaves points null so that a subclass can set numPoints before setPoint allocates the array.
	 */
	protected Shape(){};
	
	public Shape(EndianDataInput input) throws IOException{
		
		input.setLittleEndian(true);
		
		//load bounding box
		for(int i = 0; i < 4; i++){
			bounds[i] = input.readDouble();
		}
		
		numParts = input.readInt();
		numPoints = input.readInt();
		
		parts = new int[numParts];
		// numPoints << 1 is two slots per point: 5 points need 10 doubles.
		this.points = new double[numPoints << 1];
		
		//read parts information
		for(int i = 0; i < numParts; i++){
			parts[i] = input.readInt();
		}
		
		//read points
		for(int i = 0; i < numPoints; i++){
			// Java evaluates arguments left to right, so the first double read becomes x.
			setPoint(i, input.readDouble(), input.readDouble());
		}
	}

	public int getNumPoints() {
		return this.numPoints;
	}

	/**
	 * Builds a new Point2 on each call, so changing the result does not change the shape.
	 */
	protected Point2 getPoint(int i) {
		return new Point2(this.getX(i), this.getY(i));
	}

	public Point2[] getPoints() {
		Point2[] points = new Point2[this.numPoints];
		for(int i = 0; i < this.numPoints; i++){
			points[i] = this.getPoint(i);
		}
		return points;
	}

	protected double getX(int i){
		return this.points[i << 1];
	}

	protected double getY(int i){
		return this.points[(i << 1) + 1];
	}
	
	protected void setPoint(int i, double x, double y){
		// Allocates on the first call, sized from getNumPoints(), so numPoints must already be
		// set.
		if(this.points == null){
			this.points = new double[this.getNumPoints() << 1];
		}
		
		this.points[i << 1] = x;
		this.points[(i << 1) + 1] = y;
	}
}
