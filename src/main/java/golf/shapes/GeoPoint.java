/*
 * Mutable, serializable x/y pair with value equality, used as the base of Point2.
 */
package golf.shapes;

import java.io.Serializable;

public class GeoPoint extends PointBase implements Serializable{

	private static final long serialVersionUID = 1L;
	public double x;
	public double y;
	
	public GeoPoint(){
		this(0.0,0.0);
	}
	
	public GeoPoint(double x, double y){
		this.x = x;
		this.y = y;
	}
	
	public boolean equals(Object o){
		
		// instanceof accepts subclasses, so a Point2 equals a GeoPoint with the same coordinates.
		if(!(o instanceof GeoPoint)){
			return false;
		}
		
		GeoPoint p = (GeoPoint) o;
		// == makes a point holding NaN unequal even to itself, and treats -0.0 and 0.0 as equal.
		return p.x == this.x && p.y == this.y;
	}
	
	public int hashCode(){
		// Adding 0.0 maps -0.0 to 0.0, so hashing agrees with equals. Double.hashCode(double) needs
		// API 24, above minSdk 21.
		return 31 * Double.valueOf(x + 0.0).hashCode() + Double.valueOf(y + 0.0).hashCode();
	}
	
	public String toString(){
		return "GeoPoint " + x + "," + y;
	}
}
