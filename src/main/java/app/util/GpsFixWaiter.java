/*
 * Blocks the calling thread until LocationTracker reports a position or two minutes pass, and
 * returns whether a position arrived.
 */
package app.util;

import app.location.LocationTracker;

public class GpsFixWaiter {
    public static boolean waitForGpsFix() {
        long start = System.currentTimeMillis();
        boolean hasGpsFix = false;
        boolean loop = true;
        //initialize location
        LocationTracker.getInstance().setLatitude(0.0);
        // Zeroing first keeps a position stored before the call from counting as a new fix; a
        // reading with latitude or longitude exactly 0.0 also counts as no fix.
        LocationTracker.getInstance().setLongitude(0.0);

        // busy-wait until a fix arrives or two minutes have passed
        while (loop) {
            if (LocationTracker.getInstance().getLatitude() != 0.0 && LocationTracker.getInstance().getLongitude() != 0.0) {
                hasGpsFix = true;
                loop = false;
            } else if (System.currentTimeMillis() - start > 120000L) {
                loop = false;
            }
        }
        return hasGpsFix;
    }
}
