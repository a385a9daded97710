package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtmConverterTest {

    // Reference points: UTM coordinates computed from the latitude and longitude with the
    // Krüger series on WGS84, which is exact to well under a millimetre.
    private static void assertConverts(String utm, double latitude, double longitude) {
        double[] latLon = UtmService.getInstance().convertUtm(utm);
        assertEquals(utm, latitude, latLon[0], 1e-7);
        assertEquals(utm, longitude, latLon[1], 1e-7);
    }

    @Test
    public void convertsNorthernAndSouthernPointsOnBothSidesOfTheCentralMeridian() {
        assertConverts("31 U 448251.898 5411943.794", 48.8583, 2.2945);
        assertConverts("18 T 583959.372 4507350.998", 40.7128, -74.0060);
        assertConverts("56 H 334900.570 6252288.753", -33.8568, 151.2153);
    }

    @Test
    public void readsZoneAndBandWrittenTogether() {
        assertConverts("31U 448251.898 5411943.794", 48.8583, 2.2945);
        assertConverts("5V 500000.000 6651411.190", 60.0, -153.0);
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAStringWithoutEastingAndNorthing() {
        UtmService.getInstance().convertUtm("31 U");
    }
}
