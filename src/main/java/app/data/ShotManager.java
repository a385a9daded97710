/*
 * Works out and shows per-shot distances for one hole of a game, using HoleShots and
 * Scorestatistics through TaldaTraApp.database and the session and geofence managers.
 * updateShotDistances walks the hole's shots in number order. It pairs each shot with the next
 * consecutive one to measure a distance, and measures a final shot to the green when that shot
 * ends there or has shotType 3. It then writes distance and end point back with SyncDone set to 0.
 * setDistanceText decides which shots show N/A. Both rely on isShotAtHoleLocation, which compares
 * the last shot's end to the green location loaded by loadHole.
 */
package app.data;

import android.database.Cursor;
import android.widget.TextView;

import com.taldatra.app.TaldaTraApp;

import java.util.ArrayList;

import app.util.PointXY;
import model.Shot;

public class ShotManager {

    private static ShotManager instance;

    /**
     * Green location most recently loaded, overwritten by every loadHole call, so in this shared
     * singleton it reflects whichever hole was loaded last.
     */
    private PointXY hole;

    // Smallest shot number after shotNum on the hole; -1 when the query returns no row
    private int getNextShotNum(int shotNum, int gmid, int hnum) {
        String     SQL    = "SELECT min(ShotNum) FROM HoleShots where gameid = " + gmid + " and holenum = " +
                hnum + " and deleted = 0 and shotnum > "+shotNum + " and  shorttype >= 0";
        Cursor     cur    = TaldaTraApp.database.rawQuery(SQL, null);
        int        retval = -1;

        // min() over no matching rows still returns one row holding NULL, so with no later shot
        // the result is whatever getInt gives for NULL; -1 comes only from a null cursor.
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            retval = cur.getInt(0);
            cur.close();
        }

        return retval;
    }

    public static synchronized ShotManager getInstance() {
        if (instance == null)
            instance = new ShotManager();
        return instance;
    }

    /**
     * True only when a Scorestatistics row for this game and hole records the shot as its drive
     * (DrivingDistance holds the ShotID, as in HoleMapView). A zero id never counts.
     */
    private boolean hasScoreStatistics(Shot shot) {
        int distance = shot.shotId;
        boolean hasDrivingDistance = false;
        String query = "select * from Scorestatistics  where gameId = "+shot.gameId +
                " and  HoleNum = "+ shot.holeNum + " and DrivingDistance = "+distance;
        Cursor cursor = TaldaTraApp.database.rawQuery(query, null);
        if(cursor != null && cursor.getCount() > 0 && distance != 0) {
            hasDrivingDistance = true;
            cursor.moveToFirst();
        }
        if (cursor != null) {
            cursor.close();
        }
        return hasDrivingDistance;
    }
    private boolean isSpecialShot(Shot shot){
        return (shot.specialFlag == 1);
    }
    /**
     * Each call reloads the profile; distanceUnit 1 scales by 1.0936133, so 100 becomes 109.36133,
     * and any other unit returns the value unchanged.
     */
    public double toYards(double value) {
        double retval = value;
        if (TaldaTraApp.getSessionManager().loadProfile(TaldaTraApp.getFallbackContext()).distanceUnit == 1) {
            retval = value*1.0936133;
        }
        return retval;
    }

    /**
     * Unit 1 scales by 1.0936133 and then by 3; other units scale by 3.2808399. An input of 10
     * gives 10.936133 × 3 = 32.808399 in the first branch and 32.808399 in the second.
     */
    public double toFeet(double value) {
        double retval = value;
        if (TaldaTraApp.getSessionManager().loadProfile(TaldaTraApp.getFallbackContext()).distanceUnit == 1) {
            value = value*1.0936133;
            retval = value*3;
        }
        else {
            retval = value*3.2808399;
        }
        return retval;
    }

    /**
     * holeNum is 1-based; 0 or a number past the last hole makes elementAt throw. The result also
     * replaces the cached hole field. The hole is the club tracking screen's, of the course it
     * loaded (CourseUtils.loadClubTrackingCourse).
     */
    public PointXY loadHole(int holeNum) {
        hole = TaldaTraApp.getSessionManager().getEditCourse().holes.elementAt(holeNum - 1).green.location;
        return hole;
    }

    /**
     * Returns the first matching summary or null; a shot number of -1 matches no row and gives
     * null.
     */
    public Shot findShot(int theShotNum, int theGameId, int theHoleNum) {
        Shot theShot = null;
        String filter = "gameid = " + theGameId + " and  holenum = " + theHoleNum +
                " AND Deleted = 0 and shortType >= 0 and shotNum = "+theShotNum;
        ArrayList<Shot> holeShots = TaldaTraApp.getSessionManager().loadCourseSummaries(TaldaTraApp.getFallbackContext(), filter);
        if (holeShots != null && holeShots.size() > 0) {
            theShot = holeShots.get(0);
        }
        return theShot;
    }

    // True when the last shot of the hole ends exactly on the hole location
    public boolean isShotAtHoleLocation(int gmid, int hnum) {
        boolean shotAtHoleLoc = false;
        String        filter  = "gameid = " + gmid + " and holenum = " + hnum +
                " and deleted = 0 and shorttype >= 0 ";
        ArrayList<Shot> holeShots = TaldaTraApp.getGeofenceManager().queryHoleShots(filter, null, "ShotNum ASC");

        // Runs before the emptiness check, so the hole field is refreshed even when the hole has
        // no shots.
        hole     = this.loadHole(hnum);
        if (holeShots != null && holeShots.size() > 0) {
            // Rows are ordered ShotNum ASC, so the last element is the highest-numbered shot.
            Shot  thisShot  = holeShots.get(holeShots.size()-1);
            // Exact double equality with no tolerance: endLat must equal hole.y and endLon must
            // equal hole.x.
            if ((thisShot.endLat == hole.y && thisShot.endLon == hole.x)) {
                shotAtHoleLoc = true;
            }
        }
        return shotAtHoleLoc;
    }


    /**
     * Only ever writes N/A and otherwise leaves the existing text alone, so the caller sets the
     * normal text first. A non-special type 1 shot with zero distance always gets N/A.
     */
    public void setDistanceText(ArrayList<Shot> holeShots, Shot theShot, TextView theDistance) {
        int gmid = theShot.gameId, hnum = theShot.holeNum;

        if ((theShot.shotType == 1) && theShot.distance == 0 &&  !isSpecialShot(theShot)) {
            theDistance.setText("N/A");
        }
        else {
            // Applies only when theShot is at or past the last entry, e.g. entries 1 to 4 and
            // theShot 4. It then shows N/A unless the shot ends on the hole, is special, has a
            // driving-distance row, or is type 3 with a positive distance.
            if (holeShots != null && holeShots.size() > 0 && holeShots.get(holeShots.size() - 1).shotNum <= theShot.shotNum) {
                if (!isShotAtHoleLocation(gmid, hnum) && !isSpecialShot(theShot)  && !hasScoreStatistics(theShot)) {
                    if(!(theShot.shotType == 3 && theShot.distance > 0)){
                        theDistance.setText("N/A");
                    }
                }
            }
        }

    }

    // Recomputes distance and end point of every shot on the hole and writes them back
    public void updateShotDistances(int gmid, int hnum) {
        // Shots are read in shotnum order, so cnt == size - 1 marks the last one; an empty list
        // writes nothing.
        String        SQL       = "GameID = " + gmid + " AND HoleNum = " + hnum + " AND Deleted = 0 and shortType >= 0 order by shotnum";
        ArrayList<Shot> holeShots = TaldaTraApp.getSessionManager().loadCourseSummaries(TaldaTraApp.getFallbackContext(), SQL);
        Shot          currentShot, nextShot;
        double        startLat  = 0, startLon = 0, endLat = 0, endLon = 0;
        double        dst;
        int           cnt = 0;
        for (Shot sht : holeShots) {
            currentShot = sht;
            nextShot = findShot(getNextShotNum(currentShot.shotNum, gmid, hnum), gmid, hnum);
            dst = 0;

            // A final shot that neither ends on the hole nor has a driving-distance row is zeroed
            // before any pairing is tried.
            if (cnt == holeShots.size() - 1 && !this.isShotAtHoleLocation(gmid, hnum) && !hasScoreStatistics(currentShot)) {
                currentShot.distance = 0;
                endLat               = 0;
                endLon               = 0;
            }
            else if (nextShot != null && (currentShot.shotNum == nextShot.shotNum - 1)) {
                startLat = currentShot.latitude;
                startLon = currentShot.longitude;
                endLat   = nextShot.latitude;
                endLon   = nextShot.longitude;
                // The cast truncates, so 152.7 is stored as 152.0.
                dst      = (int) TaldaTraApp.getSessionManager().distanceBetweenPoints(startLat, startLon, endLat, endLon, 0);
            }
            else {
                if(!hasScoreStatistics(currentShot)) {
                    currentShot.distance = 0;
                }
                endLat   = 0;
                endLon   = 0;
            }


            // A final shot ending on the hole keeps the end point already stored on it, replacing
            // the values set above.
            if (cnt == holeShots.size() - 1 && isShotAtHoleLocation(gmid, hnum)) {
                endLat   = currentShot.endLat;
                endLon   = currentShot.endLon;
            }

            // For the last shot, when it ends on the hole or has shotType 3, dst is measured from
            // its own position to the green.
            if(currentShot.shotNum == holeShots.get(holeShots.size()-1).shotNum && (isShotAtHoleLocation(gmid, hnum) || currentShot.shotType == 3)) {
                PointXY holeLoc = loadHole(hnum);
                double startLat1 = currentShot.latitude;
                double startLon1 = currentShot.longitude;
                double endLat2 = holeLoc.y;
                double endLon2 = holeLoc.x;
                dst      = (int) TaldaTraApp.getSessionManager().distanceBetweenPoints(startLat1, startLon1, endLat2, endLon2, 0);
            }

            // A lone shot with a driving-distance row keeps its stored distance, overriding every
            // value computed above.
            if(hasScoreStatistics(currentShot) && holeShots.size() == 1){
                dst = currentShot.distance;
            }

            String SQL2      = "update HoleShots set  SyncDone = 0 , distance = " + dst +
                    " , EndLat = " + endLat + " , EndLon = " + endLon + " where gameid = " + gmid +
                    " and holenum = " + hnum + " and shotnum = " + currentShot.shotNum;

            try {
                // A failed update is ignored and the loop moves on to the next shot.
                TaldaTraApp.database.execSQL(SQL2);
            } catch (Exception e) {
            }
            cnt += 1;
        }
    }

}
