package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import android.app.Application;

import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a plain application: these rules need no app start
public class WebMercatorTest {

    @Test
    public void equatorAndPrimeMeridianLieAtTheMapCentre() {
        assertEquals(268435456L, WebMercator.longitudeToX(0));
        assertEquals(268435456L, WebMercator.latitudeToY(0));
        // North is up: a northern latitude has a smaller y, an eastern longitude a larger x.
        assertTrue(WebMercator.latitudeToY(45) < 268435456L);
        assertTrue(WebMercator.longitudeToX(90) > 268435456L);
    }

    @Test
    public void aPointOnTheScreenMapsBackToItsLatitudeAndLongitude() {
        PointXY centre = new PointXY(28.5383, -81.3792);
        PointXY flag = new PointXY(28.5390, -81.3780);

        Point onScreen = WebMercator.toScreenPoint(flag, centre, 18, 400, 600);
        // About 117 m east and 78 m north of the centre: right of and above the middle.
        assertTrue(onScreen.x > 200 && onScreen.y < 300);

        Point fromCentre = new Point(onScreen.x - 200, onScreen.y - 300);
        PointXY back = WebMercator.toLatLng(fromCentre, centre, 18);
        // One tile pixel at level 18 spans about 0.5 m, some 5e-6 degrees.
        assertEquals(flag.x, back.x, 1e-5);
        assertEquals(flag.y, back.y, 1e-5);
    }
}
