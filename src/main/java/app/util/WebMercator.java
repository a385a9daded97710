package app.util;

import android.graphics.Point;

/**
 * Converts between degrees and Web Mercator pixels at zoom 21, and between those and screen points
 * at a tile level. PointXY holds longitude in x and latitude in y.
 */
public class WebMercator
{

	static public double toLongitude(double x){
		// Rounds to a whole zoom-21 pixel first, so nearby fractional inputs give the same
		// longitude.
		x = Math.round(x);
		// Example: x equal to RADIUS_MERCATOR_PIXELS gives longitude 0, and x of 0 gives about
		// -180.
		double longitude = ((x - WebMercator.RADIUS_MERCATOR_PIXELS)/ WebMercator.MAX_MERCATOR_PIXELS_FLOAT) * 180.0 / PI;
		return longitude;
	}
	
	static public double toLatitude(double y){
		y = Math.round(y);
		double latitude = (PI / 2 - 2 * Math.atan(Math.exp((y - RADIUS_MERCATOR_PIXELS)/MAX_MERCATOR_PIXELS_FLOAT))) * 180.0 / PI;
		return latitude;
	}
	
	static public Point toScreenPoint(PointXY latlong, PointXY centerLatLong, int tileLevel, int windowWidth, int windowHeight){
		Point rc = new Point(0, 0);
		
		long x1, x2;
		long y1, y2;
		int diff = 0;
		
		x2 = WebMercator.longitudeToX(centerLatLong.x);
		x1 = WebMercator.longitudeToX(latlong.x);
		
		//Get the difference between the points in the map they do not map to the center.
		y2 = WebMercator.latitudeToY(centerLatLong.y);
		y1 = WebMercator.latitudeToY(latlong.y);
		
		// Each level down halves the scale, so shifting by 21 - tileLevel turns zoom-21 distances
		// into tile pixels. Example: level 18 shifts by 3, and 800 becomes 100.
		diff = ZoomIncrement - tileLevel;
		rc.x = (int) ((x1 - x2) >> diff);
		rc.y = (int) ((y1 - y2) >> diff);
			
		//Get the points difference from the center of the image.
		rc.x += windowWidth / 2;
		rc.y += windowHeight / 2;			
		return rc;
	}
	
	/**
	 * Convert the latitude coordinate system to the Web Mercator Y coordinates in pixel space
	 * at the maximum zoom level.
	 */
	static public long latitudeToY(double latitudeDegrees){
		latitudeDegrees *= PI;
		latitudeDegrees /= 180.0;
		// The equator maps to RADIUS_MERCATOR_PIXELS and north gives smaller y. Near the poles the
		// log grows without bound.
		long y = Math.round(RADIUS_MERCATOR_PIXELS - (MAX_MERCATOR_PIXELS_FLOAT * Math.log((1 + Math.sin(latitudeDegrees)) / (1 - Math.sin(latitudeDegrees))) / 2.0));
		return y;
	}
	
	/**
	 * Convert the longitude coordinate system to the Web Mercator X coordinates in pixel space
	 * at the maximum zoom level.
	 */
	static public long longitudeToX(double longitudeDegrees){
		long x = Math.round(RADIUS_MERCATOR_PIXELS + (MAX_MERCATOR_PIXELS_FLOAT * longitudeDegrees * PI / 180));		
		return x;
	}

	/**
	 * Converts a map locations (x, y)w/ reference to the a latitude and longitude.
	 * The conversion uses the map's center latitude and longitude to received an offset in the map and then
	 * converts it to an actual latitude and longitude.
	 * 
	 * @param aPoint - (x, y) point on the map
	 * @param centerLatLng - (latitude, longitude) of the map's center.
	 * @param tileLevel - map tile level
	 */
	static public PointXY toLatLng(Point aPoint, PointXY centerLatLng, int tileLevel){

		//Create a point to convert.
		PointXY anotherLatLng = new PointXY();
		
		//Convert the map points from the tile level to zoom level 21 coordinates.
		int zoomFactor = WebMercator.ZoomIncrement - tileLevel;

		//Same convert the center of the map from Lat and Lng to a map point.
		long y2 = latitudeToY(centerLatLng.y);
		long x2 = longitudeToX(centerLatLng.x);
		
		//Now convert the arbitrary x and y points to map coordinates.
		long x1 = (long) aPoint.x << zoomFactor;
		x1 += x2;
		long y1 = (long) aPoint.y << zoomFactor;
		y1 += y2;

		//Finally, convert the map points to Latitude and Longitude.
		anotherLatLng.y = toLatitude(y1);
		anotherLatLng.x = toLongitude(x1);
		
		return anotherLatLng;
	}
	
	/// Mathematical PI
	final static double PI = 3.141592654;
	
	/// Half the map width in pixels at zoom level 21 (256 * 2^21 / 2)
	static final long RADIUS_MERCATOR_PIXELS = 268435456;

	/// Pixels per radian at zoom level 21 (256 * 2^21 / 2 / PI)
	static final double MAX_MERCATOR_PIXELS_FLOAT = 8.544565943589707E07;
	
	/**
	 * The highest tile level. tileLevel arguments must not exceed it or the shift distance goes
	 * negative.
	 */
	static final int MAX_ZOOM_LEVELS = 21;
	static final int ZoomIncrement = MAX_ZOOM_LEVELS;
}
