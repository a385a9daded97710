/*
 * Parses a polygon record: shape type, bounding box, part and point counts, part start offsets,
 * then x/y pairs. It accepts types 5 and 15 (0xf), the ESRI shapefile polygon and PolygonZ codes.
 * Coordinates too large for latitude and longitude are converted from UTM, using the zone of the
 * course position held in CourseDetailsActivity.
 */
package golf.shapes;

import com.taldatra.ui.home.CourseDetailsActivity;

import java.io.IOException;

import app.util.CourseUtils;
import app.util.UtmService;

public class Polygon extends Shape {
    
	private static final long serialVersionUID = 1L;
	private int shapeType;
	
	public Polygon(EndianDataInput input) throws InvalidPolygonException, IOException {
		
		input.setLittleEndian(true);
		this.shapeType = input.readInt();
		
		// Checking the type before anything else stops the bytes of other shape kinds from being
		// read as polygon fields.
		if(!(this.shapeType == 5 || this.shapeType == 0xf)){
			throw new InvalidPolygonException("Error: Attempt to load non polygon shape as polygon.");
		}
		
		//load bounding box
		for(int i = 0; i < 4; i++){
			this.bounds[i] = input.readDouble();
		}
		
		this.numParts = input.readInt();
		this.numPoints = input.readInt();
		
		// The points array is not allocated here; setPoint allocates it from numPoints, so
		// numPoints must be read first.
		this.parts = new int[numParts];
		
		//read parts information
		for(int i = 0; i < this.numParts; i++){
			this.parts[i] = input.readInt();
		}
		
		//read points
		for(int i = 0; i < this.numPoints; i++){
			
			double x = input.readDouble();
			double y = input.readDouble();
			
			// values out of lat/lon range are UTM coordinates and get converted
			if( x > 180 && y > 90)
			{
				String[] utm = CourseUtils.latLonToUtm(CourseDetailsActivity.latitude, CourseDetailsActivity.longitude);
				// The first two fields that latLonToUtm returns for the course position are
				// prefixed to the file's easting and northing.
				String temp = utm[0] + utm[1] + " " + x + " " + y;
				double[] latlon = UtmService.getInstance().convertUtm(temp);
				
				// convertUtm returns latitude first, so y becomes latitude and x becomes
				// longitude.
				y = latlon[0];
				x = latlon[1];
			}
			
			setPoint(i, x, y);
		
		}
	}
}
