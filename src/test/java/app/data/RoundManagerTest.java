package app.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The distances the hole map shows (PlayMapView through RoundManager.distanceBetween) in the
 * profile's unit: 1 yards, otherwise metres.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a plain application: these rules need no app start
public class RoundManagerTest {

    @Test
    public void distancesBetweenGpsPointsComeInYardsForUnitOneAndMetresOtherwise() {
        RoundManager round = new RoundManager();
        // 0.001 degree of latitude at 36.55 N is 110.96 m on the WGS84 ellipsoid.
        double metres = round.distanceBetween(36.550, -121.920, 36.551, -121.920, 0);
        double yards = round.distanceBetween(36.550, -121.920, 36.551, -121.920, 1);

        assertEquals(110.96, metres, 0.05);
        assertEquals(121.35, yards, 0.05);
        // Latitude and longitude are not swapped: 0.001 degree of longitude there is shorter.
        assertEquals(89.6, round.distanceBetween(36.550, -121.920, 36.550, -121.919, 0), 0.2);
    }
}
