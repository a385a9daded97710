/*
 * Converts a UTM coordinate string to latitude and longitude in degrees, using the WGS84 ellipsoid
 * constants. parseUtm reads the zone, band, easting and northing, storing the last two in fields.
 * computeLatLon derives the footpoint latitude and series terms from those fields into further
 * fields, and parseUtm then combines the terms. computeLatLon must therefore run after easting and
 * northing are set, and each instance keeps the state of its last parse.
 */
package app.util;

public class UtmConverter {

	double easting;
	double northing;
	private double footprintLatitude;
	private double tanFootprintFactor;
	private double seriesTermA;
	private double seriesTermB;
	private double seriesTermC;
	private double longitudeCorrection;

	/**
	 * Bands among the listed letters count as southern; any other value, lower case included,
	 * counts as northern.
	 */
	private String hemisphereOf(String band) { return "ACDEFGHJKLM".contains(band) ? "S" : "N"; }

	private void computeLatLon() {
		double k0 = 0.9996;
		double a = 6378137;
		double e = 0.081819191;
		// M1 below uses a constant equal to a times this value.
		double eSqComplement = 0.9933056199841055; // 1 - e^2
		double arc = northing / k0;
		double mu = arc / (a * (1 - Math.pow(e, 2) / 4 - 3 * Math.pow(e, 4) / 64 - 5 * Math.pow(e, 6) / 256));
		double e1 = (1 - Math.pow(eSqComplement, 0.5)) / (1 + Math.pow(eSqComplement, 0.5));
        double phi1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu) +
                (21 * Math.pow(e1, 2) / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu) +
                (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu) +
                (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);
		footprintLatitude = phi1;

		// N1 and M1 are the prime-vertical and meridional radii of curvature at the footpoint
		// latitude.
		double N1 = a / Math.pow(1 - Math.pow(e * Math.sin(phi1), 2), 0.5);
		double M1 = 6335439.327128563 / Math.pow(1 - Math.pow(e * Math.sin(phi1), 2), 1.5);
		tanFootprintFactor = Math.tan(phi1) * N1 / M1;

		// x is measured from the 500000 m false easting with the sign reversed, so a point east of
		// the central meridian gives a negative x, and the correction is subtracted from the
		// meridian later.
		double x = (500000 - easting) / (N1 * k0);
        seriesTermA = (Math.pow(x, 2) / 2);
		double trm1 = Math.pow((Math.tan(phi1)), 2);
		double eDashSq = 0.006739497;
		double trm2 = eDashSq * Math.pow(Math.cos(phi1), 2);
		// 0.060655472999999994 = 9 * eDashSq
		seriesTermB = ((5 + 3 * trm1 + 10 * trm2 - 4 * trm2 * trm2 - 0.060655472999999994) * Math.pow(x, 4) / 24);
		// 1.698353244 = 252 * eDashSq
		seriesTermC = ((61 + 90 * trm1 + 298 * trm2 + 45 * trm1 * trm1 - 1.698353244 - 3 * trm2 * trm2) * Math.pow(x, 6) / 720);
		double trm5 = ((1 + 2 * trm1 + trm2) * Math.pow(x, 3) / 6);
		double trm4 = ((5 - 2 * trm2 + 28 * trm1 - 3 * Math.pow(trm2, 2) + 8 * eDashSq + 24 * Math.pow(trm1, 2)) * Math.pow(x, 5) / 120);
		longitudeCorrection = (x - trm5 + trm4) / Math.cos(phi1) * 180 / Math.PI;
	}

	public double[] parseUtm(String utmString) {
		double[] geografic={0,0};
		String[] split = utmString.split(" ");
		int zone, sep = 0;
		String band;

		// Four tokens are read as zone, band, easting and northing, as in "33 T 500000 4649776";
		// any other token count except three throws IllegalArgumentException.
		if (split.length == 4) {
			zone = Integer.parseInt(split[0]);
			band = split[1];
			easting = Double.parseDouble(split[2]);
			northing = Double.parseDouble(split[3]);
		} else if (split.length == 3) {
			// With three tokens, the zone and band share the first token: "33T" has a digit
			// second, so sep is 2 and the result is zone 33, band T, while "5N" gives sep 1, zone
			// 5, band N.
			if (Character.isDigit(utmString.charAt(1))) {
				sep = 2;
			} else {
				sep = 1;
			}
			zone = Integer.parseInt(split[0].substring(0, sep));
			band = split[0].substring(sep);
			easting = Double.parseDouble(split[1]);
			northing = Double.parseDouble(split[2]);
		} else {
			throw new IllegalArgumentException("malformed UTM string");
		}
		String hemisphere = hemisphereOf(band);
		if (hemisphere.equals("S")) {
			// A southern northing is reflected across 10000000 m here, and the latitude is negated
			// at the end.
			northing = 10000000 - northing;
		}
		computeLatLon();
		double latitude = (footprintLatitude - tanFootprintFactor * (seriesTermA - seriesTermB + seriesTermC)) * 180 / Math.PI;
		// Zone 33 gives a central meridian of 6*33-183 = 15 degrees; a zone of 0 or below falls
		// back to 3.0.
		double longitude = zone > 0 ? (6 * zone - 183.0) : 3.0; // Longitude of central meridian = 6 * (zone number) - 183
		longitude = longitude - longitudeCorrection;
		latitude = hemisphere.equals("S") ? -latitude : latitude;		
		geografic[0]=latitude;
		geografic[1]=longitude;
		return geografic;
	}
}
