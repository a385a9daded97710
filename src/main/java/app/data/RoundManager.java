/*
 * Holds the state of one golf round in memory and in the local database. In memory it keeps the
 * played course (course, currentCourse), the edited course (editCourse), the current hole and the
 * game id. On disk a single-row round profile is read by loadProfile and written by saveProfile.
 * startRound stores the course choice, rebuilds hole rows (loadCourseHoles), refreshes tee boxes,
 * creates or renumbers the game and its hole scores (startGame), then writes the ids back to the
 * profile (updateRoundState). During play, hole navigation wraps within the course and persists
 * the hole to the profile, and the distance helpers turn LocationTracker fixes plus the hole's
 * green and targets into yards or meters for the map markers. Many methods go through the app's
 * session manager and the AppState singleton instead of this instance, so their results also
 * depend on the state held there.
 */
package app.data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.receivers.NotificationReceiver;
import com.taldatra.ui.R;
import com.taldatra.ui.play.PlayActivity;

import app.db.tables.AppSessionsTable;
import app.model.AppSessionInfo;
import app.model.ClientConfig;

import golf.model.CourseData2;
import golf.xml.KmlHandler;
import app.export.GolfService;
import app.sync.SyncManager;
import model.GreenDistances;
import coursedata.GreenPoints;
import coursedata.Hazard;
import map.MapTransform;

import app.db.tables.AppSettingsTable;
import app.db.tables.CourseTable;
import app.db.tables.GameDao;
import app.db.tables.HoleDao;
import app.db.tables.HoleShotDao;
import app.db.tables.PlayClockDao;
import app.db.tables.PlayerDao;
import app.db.tables.PuttDistanceDao;
import app.db.tables.ScoreSettingsDao;
import app.db.tables.TeeBoxTable;

import io.StreamUtils;

import app.location.LocationTracker;
import app.location.OnLocationUpdateListener;

import app.logging.Logger2;

import model.Champion;
import model.ClockEntry;
import model.CourseData;
import model.Game;
import model.HoleRecord;
import model.HoleScore;
import model.Player;
import model.PuttDistance;
import model.ScoreSetting;
import model.Shot;
import model.ShotTarget;
import model.TeeBox;

import golf.prefs.TaldaTraPrefs;

import app.state.AppState;

import storage.AbstractDao;

import app.util.CourseUtils;
import util.NumberParser;
import app.util.PointXY;
import app.util.SubscriptionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class RoundManager {

    /**
     * Distance marker used to sort a target list.
     *
     */
    public class TargetMarker {
        /**
         * Whole units in the profile's distance unit, truncated from the target's double distance;
         * the sorted inserts in addNearbyTargets and addAllTargets compare new targets against
         * this value.
         */
        public int distance;
        public String label;
        public String icon;
        /**
         * In this class 1 marks the green center, 2 the green back, 3 the green front and 4 a
         * nearby hole target; addAllTargets leaves it at 0.
         */
        public int type;
        /**
         * Filled only by addNearbyTargets; the green markers and addAllTargets leave it null.
         */
        public PointXY location = null;
    }
    
    /** Course used for round. **/
    public CourseData2 course = null;
    
    /** Course being edited. **/
    public CourseData2 editCourse = null;
    /** Hole currently in play. **/
    public int currentHole = 1;
    /** currentHole under the name the play map reads; every change of currentHole copies it here. **/
    public int holeNumber = 1;

    /** Course loaded for play from the course XML (holes, shapes, courseKey); null until loaded. **/
    public CourseData currentCourse = null;
    
    /** Distance to center of hole's green. **/
    private double centerDistance = 0;
    /** Distance to back of hole's green. **/
    private double backDistance = 0;
    /** Distance to front of hole's green. **/
    private double frontDistance = 0;
    
    /** Round ended indicator. **/
    private boolean roundEnded = false;
    
    private double elevation = 0.0;

    /**
     * Read from the profile's savedIndex when updateRoundState runs without login.
     */
    private int profileIndex = 0;
    
    /**
     * Hole rows of the round's course or courses, filled by loadCourseHoles or linkCourses;
     * startGame reads them by index to create hole scores, so they must be loaded before a game
     * starts.
     */
    private ArrayList<HoleRecord> holes = null;
    
    /**
     * Round id kept in memory; updateRoundState sets it from the profile, startGame zeroes it
     * through the session manager, and the getter aliases near the end all return it.
     */
    private int gameId = 0;
    
    private boolean showHints = true;
    
    private boolean autoAdvance = true;
    
    private boolean roundPaused = false;

    private boolean gpsEnabled = false;
    
    /** True if round is finished. **/
    public boolean finished = false;
    
    /** Points on a hole's green. **/
    GreenPoints greenPoints = new GreenPoints();

    
    /**
     * Writes the round's ids into the stored profile in one load-modify-save pass; a profile must
     * already exist, since the loaded value is used without a null check. With login only the
     * second course id and the game id change; otherwise the game id comes from the profile,
     * profileIndex and regionId are refreshed and nextGameId is moved past the game id.
     */
    public void updateRoundState(Context context, boolean login, boolean isresume) {
        CourseData cd = loadProfile(context);        
        // Logged in: the second course id is the AppState locale parsed as a number, and play
        // continues under the profile's activeGameId.
        if (login) {
            cd.secondCourseId = NumberParser.parseInt(AppState.getInstance().getLocale());            
            setGameId(cd.activeGameId);            
        } else {
            if (isresume) {
                setGameId(cd.activeGameId);                
            }
            else {
                // A new round takes the id reserved in nextGameId and has no second course; for
                // example nextGameId 5 gives gameId 5, and the lines below then store nextGameId 6
                // and activeGameId 5.
                setGameId(getStartHole(context));
                cd.secondCourseId = 0;
            }
            profileIndex = loadSavedIndex(context);
            cd.regionId = NumberParser.parseInt(AppState.getInstance().getRegion());            
            // Also runs on resume, so resuming with activeGameId 5 still sets nextGameId to 6 and
            // a later new round cannot reuse the resumed id.
            cd.nextGameId = getGameId() + 1;
            // A resumed round keeps the activeGameId it was read from.
            if (!isresume) {
                cd.activeGameId = getGameId();
            }
        }
        // Saved once at the end, so nothing is persisted if an earlier step throws.
        saveProfile(cd, context);
    }
    
    /**
     * Starts or continues play on a course through the app's session manager. A partial start only
     * saves the course choice and refreshes the profile ids. A full start also rebuilds hole rows
     * and tee boxes and creates the game before its settings are applied.
     */
    public void startRound(Context context, int courseid, String courseName, boolean isPartial, String courseCode) {
        int ccode = NumberParser.parseInt(courseCode);

        // save course selection                
        TaldaTraApp.getSessionManager().saveCourse(courseid, ccode, courseName, AppState.getInstance().getDeviceId(), AppState.getInstance().getPageUrl());
        // Order matters: loadCourseHoles fills the hole list that startGame reads by index when it
        // writes hole scores, and applyRoundSettings needs the id that startGame returns.
        if (!isPartial) {
            TaldaTraApp.getSessionManager().loadCourseHoles(context);                        
            TaldaTraApp.getSessionManager().resetCustomHoles(context);

            int gameid = TaldaTraApp.getSessionManager().startGame(context, courseid);
            TaldaTraApp.getSessionManager().applyRoundSettings(context, gameid);
        }        
        // Runs for partial and full starts alike; the AppState login and refreshing flags choose
        // its login, resume or new-round branch.
        TaldaTraApp.getSessionManager().updateRoundState(context, AppState.getInstance().isLoggedIn(), AppState.getInstance().isRefreshing());
    }
    
    /**
     * Method Saves course as champion
     * @param courseid
     * @param coursecode
     * @param name
     * @param notes
     * @param region
     */
    public void saveCourse(int courseid, int coursecode, String name, String notes, String region) {
        // Looks the course up by id. An unknown course is inserted as a new Champion with every
        // field given; a known one only has its course code replaced, and its stored name, notes
        // and region stay as they were.
        if (TaldaTraApp.getGeofenceManager().findCourses
                    ("CourseID = " + courseid, 
                     null, null).size() == 0) {
            Champion c = new Champion();
            c.courseId = courseid;
            c.name = name;
            c.notes = notes;
            c.region = region;
            c.courseCode = coursecode;
            TaldaTraApp.getGeofenceManager().addCourse(c);
        } else {
            TaldaTraApp.getGeofenceManager().updateCourseCode(courseid, coursecode);            
        }        
    }    

    /**
     * Method Returns the name of the specified course
     * @param context
     * @param courseId
     * @return 
     */
    public String getCourseName(Context context, int courseId) {
        // The first matching row gives the name; no row or a null result gives an empty string.
        ArrayList courses = (ArrayList) new CourseTable(context).findWhere("CourseID = " + courseId, null, null);
        return courses != null && courses.size() > 0 ? ((Champion) courses.get(0)).name : "";
    }

    /**
     * Method Applies round settings
     * @param context
     * @param gameId
     */
    public void applyRoundSettings(Context context, int gameId) {
        // The flag starts from AppState's paused state and is forced off for an unsubscribed user
        // whose free-trial flag equals "1", compared without regard to case.
        boolean enableIbeacon = AppState.getInstance().isPaused();                    
        if (!AppState.getInstance().getSessionInfo().subscribed && 
                AppState.getInstance().getSessionInfo().freeTrialFlag.equalsIgnoreCase("1")) {
            enableIbeacon = false;
        }                    
        // Stored per game through the geofence manager, under the id passed in rather than the
        // in-memory gameId.
        TaldaTraApp.getGeofenceManager().updateGameSettings(gameId, enableIbeacon);        
    }    

    /**
     * Method Returns round profile, creating a default one if none is stored
     * @param context
     * @return 
     */
    public CourseData getOrCreateProfile(Context context) {
        // A stored profile is returned as read; the defaults below are filled in and saved only
        // when none exists.
        CourseData cd = loadProfile(context);
        if (cd == null) {
            cd = new CourseData();
            cd.displayMode = 1;
            cd.distanceMode = 1;
            // Game ids start at 1 on a fresh profile; updateRoundState and startGame take new ids
            // from this counter.
            cd.nextGameId = 1;            
            // Seeded from the in-memory hole, which is 1 unless setCurrentHole or hole navigation
            // ran first.
            cd.currentHole = currentHole;
            cd.courseName = "";
            cd.clubName = "";
            cd.scoringType = 0;
            cd.holeMode = 1;            
            cd.courseCode = "";            
            cd.savedIndex = 0;
            cd.distanceUnit = 1; // measurement units            
            cd.teeName = "";
            cd.teeColor = "";
            cd.teeGender = "";
            cd.regionId = 0;
            cd.profileLimit = 2;
            cd.maxStrokes = 99;
            
            // save new profile
            saveProfile(cd, context);
            // Runs only on first creation; an existing profile never changes this AppState flag
            // here.
            AppState.getInstance().setHidden(true);
        }
        // Set after the save, so the loaded marker exists only on the returned object and reaches
        // storage only when a caller saves it.
        cd.loaded = 1;                        
        return cd;
    }
    
    /**
     * Method sets notify flag
     * @param context
     * @param isEnabled 
     */
    public void setNotifyEnabled(Context context, boolean isEnabled) {
        // Needs a stored profile; the flag is stored as 1 or 0.
        CourseData cd = loadProfile(context);
        cd.notifyEnabled = isEnabled ? 1 : 0;
        saveProfile(cd, context);
    }

    /**
     * Method Schedules the round end notification one day ahead, if enabled
     * @param context
     * @param current
     * @param gameId
     * @param fid 
     */
    public void saveLastHole(Context context, int current, int gameId, String fid) {
        // With the round-end notification preference off, nothing is scheduled and an alarm set
        // earlier stays pending.
        if (TaldaTraPrefs.isRoundEndNotification(context)) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Calendar calendar = Calendar.getInstance();
            // Adding one calendar day keeps the same clock time the next day, even across a
            // daylight-saving change.
            calendar.add(Calendar.DATE, 1);
            long triggerTime = calendar.getTimeInMillis();
            Intent intent = new Intent(context, NotificationReceiver.class);
            // The action, receiver class and request code identify the PendingIntent;
            // registerListener builds the same action to cancel this alarm, and extras take no
            // part in that match.
            intent.setAction("com.taldatra.round.end.NOTIFICATION");
            intent.putExtra("com.taldatra.round.current", current);
            intent.putExtra("com.taldatra.round.gameid", gameId);
            intent.putExtra("com.taldatra.round.fid", fid);
            // FLAG_UPDATE_CURRENT swaps in the new extras, and setting an alarm with an equal
            // PendingIntent replaces the earlier one, so at most one round-end alarm is pending at
            // a time.
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, PendingIntent.getBroadcast(context, 10001, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    /**
     * Method Schedules the tee times notification
     * @param context
     * @param current
     * @param gameId
     * @param fid 
     */
    public void scheduleTeeTimeNotification(Context context, int current, int gameId, String fid) {
        // Unlike saveLastHole this checks no preference and always schedules. Its tee-times action
        // differs, so despite the shared request code it does not replace a pending round-end
        // alarm.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The trigger time from CourseUtils.getNextFridayMillis is an absolute wall-clock time, as
        // RTC_WAKEUP expects.
        long triggerTime = CourseUtils.getNextFridayMillis();
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction("com.taldatra.course.TEETIMES");
        intent.putExtra("com.taldatra.round.current", current);
        intent.putExtra("com.taldatra.round.gameid", gameId);
        intent.putExtra("com.taldatra.round.fid", fid);
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, PendingIntent.getBroadcast(context, 10001, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Method Cancels the round end notification
     * @param context 
     */
    public void registerListener(Context context) {
        // Cancels only the round-end alarm; the tee-times alarm has a different action and stays
        // pending.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction("com.taldatra.round.end.NOTIFICATION");
        // The intent carries no extras, yet it still matches the scheduled one because extras are
        // ignored when PendingIntents are compared.
        alarmManager.cancel(PendingIntent.getBroadcast(context, 10001, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
    }
    
    /**
     * Method Saves round profile
     * @param cd 
     */
    public void saveProfile(CourseData cd, Context context) {
        // The profile is kept as one row: an existing profile is overwritten at rowid 1, otherwise
        // cd is inserted as the first row.
        AbstractDao unitdao = null;
        // Reads the whole table again only to test whether a profile exists, so each save costs a
        // query as well as the write.
        if (loadProfile(context) != null) {
            unitdao = new AppSettingsTable(context);
            unitdao.updateWhere(cd, "rowid = 1", null);
        } else {
            unitdao = new AppSettingsTable(context);
            unitdao.add(cd);
        }
        // Called on whichever DAO was used, so both branches release it.
        unitdao.reset();
    }
    
    /**
     * Method Clear round profile
     * @param context 
     */
    public void reset(Context context) {
        // Does nothing when no profile is stored.
        CourseData cd = loadProfile(context);
        if (cd != null) {
            // If the profile's region id is a favorite course, that id is passed to
            // deleteFilesExcept along with "profile_"; otherwise only "profile_" is passed.
            if (FavoriteCourseDb.getInstance().hasCourse("" + cd.regionId)) {
                CourseUtils.deleteFilesExcept(context, new String[] { "profile_", "" + cd.regionId });
            } else {
                CourseUtils.deleteFilesExcept(context, new String[] { "profile_" });
            }
            // Clears the region, the course code and the active game in the saved profile;
            // activeGameId -1 cannot equal an id taken from nextGameId, which starts at 1.
            cd.regionId = 0;
            cd.courseCode = "";
            cd.activeGameId = -1;
            saveProfile(cd, context);
        }
    }    

    /**
     * Method Checks if round is active
     * @param context
     * @return 
     */
    public boolean isRoundActive(Context context) {
        // retrieve round profile
        boolean active = false;
        // No profile reads as inactive; otherwise only a playOn of exactly 1 counts, which is the
        // value setPlaying writes.
        CourseData cd = loadProfile(context);
        if (cd != null) {
            active = (1 == cd.playOn);
        }
        return active;
    }
    
    /**
     * Method Returns round profile
     * @param context
     * @return 
     */
    public CourseData loadProfile(Context context) {
        // Returns the first row of the settings table in its default order and treats it as the
        // single profile.
        AbstractDao unitdao = new AppSettingsTable(context);
        CourseData cd = null;
        try {
            // Any failure while querying yields null instead of an exception, and the DAO is reset
            // on both paths.
            ArrayList units = (ArrayList) unitdao.findAllOrdered(null);
            unitdao.reset();
            if (units.size() > 0) {
                cd = (CourseData) units.get(0);
            }
        } catch (Exception e) {
            unitdao.reset();
        }
        
        return cd;
    }
    
    /**
     * Method Returns the index of saved profile
     * @param context
     * @return 
     */
    private int loadSavedIndex(Context context) {        
        // Unlike loadProfile this has no catch, so a query failure propagates to updateRoundState;
        // an empty table gives index 0.
        int index = 0;
        AbstractDao unitdao = new AppSettingsTable(context);
        ArrayList units = (ArrayList) unitdao.findAllOrdered(null);
        unitdao.reset();                
        if (units.size() > 0) {
            index = ((CourseData)units.get(0)).savedIndex;
        } 
        return index;
    }
    
    /**
     * Method Returns the stored next game id of the profile, 1 if there is no profile
     * @param context
     * @return 
     */
    public int getStartHole(Context context) {
        // Returns the profile's nextGameId, the id a new game will take, or 1 when no profile row
        // exists; a query failure propagates.
        int startHole = 1;
        AbstractDao unitdao = new AppSettingsTable(context);
        ArrayList units = (ArrayList) unitdao.findAllOrdered(null);
        unitdao.reset();
        if (units.size() > 0) {
            startHole = ((CourseData)units.get(0)).nextGameId;
        } 
        return startHole;
    }
    
    /**
     * Method Save current hole in the profile
     * @param hole
     * @param context
     */
    public void saveCurrentHole(int hole, Context context) {
        // Only the currentHole column changes in effect, because the rest of cd is written back as
        // it was read; with no profile nothing is stored.
        CourseData cd = loadProfile(context);
        if (cd != null) {
            AbstractDao unitdao = new AppSettingsTable(context);
            cd.currentHole = hole;
            unitdao.updateWhere(cd, "rowid = 1", null);
            unitdao.reset();
        }        
    }

    /**
     * Method Returns the index of next hole within range of holes
     * @param context
     * @param range
     * @return 
     */
    public int nextHoleWithin(Context context, int range) {        
        // increment current hole
        ++currentHole;        
        // if current hole has passed last hole, wrap to first hole
        if (currentHole > range) {
            // Wraps past the last hole: with range 18, hole 18 advances to 19 and becomes 1.
            currentHole = 1;
        }
        // Keeps the play map's copy in step before the hole is persisted.
        holeNumber = currentHole;
        // Writes to the profile on every step, so a restart resumes on this hole.
        saveCurrentHole(currentHole, context);
        return currentHole;
    }

    /**
     * Method Returns the index of previous hole within range of holes
     * @param context
     * @param range
     * @return 
     */
    public int prevHoleWithin(Context context, int range) {        
        // decrement current hole
        --currentHole;        
        // if current hole has passed first hole, wrap to last hole
        if (currentHole <= 0) {
            // Wraps before the first hole: hole 1 drops to 0 and is set to range, for example 9
            // for a nine-hole range.
            currentHole = range;
        }
        holeNumber = currentHole;
        saveCurrentHole(currentHole, context);
        return currentHole;
    }

    /**
     * Method Returns the index of next hole of the course
     * @param context
     * @return 
     */
    public int nextHole(Context context) {
        // increment current hole
        ++currentHole;        
        // if current hole has passed last hole, wrap to first hole
        if (currentHole > course.holes.size()) {
            // Wraps on the held course's hole count, so course must be set; on an 18-hole course,
            // hole 18 goes to 1.
            currentHole = 1;
        }
        holeNumber = currentHole;
        saveCurrentHole(currentHole, context);
        return currentHole;
    }
    
    /**
     * Method Returns the index of previous hole of the course
     * @param context
     * @return 
     */
    public int prevHole(Context context) {
        // decrement current hole
        --currentHole;        
        // if current hole has passed first hole, wrap to last hole
        if (currentHole <= 0) {
            // Going back from hole 1 lands on the last hole of the held course.
            currentHole = course.holes.size();
        }
        holeNumber = currentHole;
        saveCurrentHole(currentHole, context);
        return currentHole;
    }
    
    /**
     * Method Sets the location listener 
     * @param listener 
     */
    public void setLocationCallback(OnLocationUpdateListener listener) {
        LocationTracker.getInstance().setListener(listener);
    }
    
    /**
     * Answers from preferences and from the session manager's current hole, not from this
     * instance; tournament mode always gives false. With a non-empty AppState locale, holes 10 and
     * up need the second-course elevation flag and holes below 10 need the first. With an empty
     * locale only the first elevation flag counts.
     */
    public static boolean hasLocationAccess(Context context) {
        boolean flag = false;
        boolean isTournamentMode = TaldaTraPrefs.isTournamentModeOn(context);
        if (!isTournamentMode) {            
            if (AppState.getInstance().getLocale().length() > 0 && 
                TaldaTraApp.getSessionManager().currentHole >= 10 && 
                TaldaTraPrefs.isSecondCourseElevationDataAvailability(context)) {
                flag = true;
            } else if (AppState.getInstance().getLocale().length() > 0 &&
                TaldaTraApp.getSessionManager().currentHole < 10 &&
                TaldaTraPrefs.isElevationDataAvailability(context)) {
                flag = true;
            } else if (AppState.getInstance().getLocale().length() == 0 && 
                    TaldaTraPrefs.isElevationDataAvailability(context)) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Method Returns the distance in meters between two points, 0 on failure
     * @param from
     * @param to
     * @return 
     */
    public static double distanceBetween(PointXY from, PointXY to) {
        // PointXY carries latitude in y and longitude in x, matching the argument order of
        // Location.distanceBetween.
        double distance = 0;
        try {
            float [] results = new float [3];
            // Location.distanceBetween writes the distance in meters to results[0], and the
            // further slots receive bearings; any exception, for example from a null point, leaves
            // 0.
            Location.distanceBetween(from.y, from.x, to.y, to.x, results);
            distance = results[0];
        }
        catch (Exception e) {
        }
        return distance;
    }

    /**
     * Method Returns the distance between two points, in yards if units is 1, else in meters
     * @param from
     * @param to
     * @param units
     * @return 
     */
    public static double distanceInUnits(PointXY from, PointXY to, int units) {
        double distance = 0;
        try {
            float [] results = new float [3];
            Location.distanceBetween(from.y, from.x, to.y, to.x, results);
            distance = results[0];
            // Units 1 converts meters to yards at 1.0936133 yards per meter, so 150 m gives about
            // 164.04 yd; any other value keeps meters.
            if (1 == units) {
                distance = distance * 1.0936133;
            }
        }
        catch (Exception e) {
        }
        return distance;
    }

    /**
     * Method Returns the distance between two lat/lon points, in yards if units is 1, else in meters; 0 on failure
     * @return 
     */
    public double distanceBetweenPoints(double lat1, double lon1,
            double lat2, double lon2, int units) {
        // Same conversion as distanceInUnits but on raw degrees; callers in this class pass the
        // profile's distanceUnit, so 1 means yards.
        double distance = 0;
        try {
            float [] results = new float [3];
            Location.distanceBetween(lat1, lon1, lat2, lon2, results);
            distance = results[0];
            if (1 == units) {
                distance = distance * 1.0936133;
            }
        }
        catch (Exception e) {
        }
        return distance;
    }
    
    
    /**
     * Method gets the current latitude
     * @return 
     */
    public double getCurrentLatitude() {
        // Returns whatever the tracker last recorded; no new fix is requested here.
        return LocationTracker.getInstance().getLatitude();
    }
    
    /**
     * Method gets the current longitude
     * @return 
     */    
    public double getCurrentLongitude() {
        return LocationTracker.getInstance().getLongitude();
    }
    /**
     * Method Returns the distance to green
     * @return 
     */
    public double getDistanceToGreen(Context context) {
        // Straight-line distance in the profile's units from the tracker's last position to the
        // green center of the current hole. No course, an out-of-range hole or no profile each
        // give 0 through the catch.
        double result = 0;
        try {
             // The index works out to currentHole - 1, so hole 1 reads element 0.
             double glat = course.holes.elementAt(1-1 + currentHole - 1).green.location.y;
             double glon = course.holes.elementAt(1-1 + currentHole - 1).green.location.x;
             CourseData cd = loadProfile(context);
             result = distanceBetweenPoints(getCurrentLatitude(), getCurrentLongitude(),
                     glat, glon, cd.distanceUnit);
        }
        catch (Exception e) {
            
        }
        
        return result;
    }    
    
    /**
     * Method Returns the current hole's yardage
     * @return 
     */
    public int getCurrentHoleYardage() {
        int index = currentHole - 1;
        if (null != course && null != course.holes && course.holes.size() > index) {
            return this.course.holes.elementAt(index).yardage;
        }
        return 0;
    }
    
    public int getHoleYardageIn(CourseData2 coursedata, int nHole) {
        int index = nHole - 1;
        if (null != coursedata && null != coursedata.holes && coursedata.holes.size() > index) {
            return coursedata.holes.elementAt(index).yardage;
        }
        return 0;        
    }
    
    /**
     * Method Returns the course hole count
     * @return 
     */
    public int getHoleCount() {
        int result = 0;
        if (null != course && null != course.holes) {
            result = course.holes.size();            
        }
        return result;
    }
    
    /**
     * Method Returns the current hole's par
     * @return 
     */    
    public int getCurrentHolePar() {
        int index = currentHole - 1;
        if (null != course && null != course.holes && course.holes.size() > index) {
            return this.course.holes.elementAt(index).par;
        }
        return 0;
    }
    
    /**
     * Method Returns the current hole's handicap
     * @return 
     */
    public int getCurrentHoleHandicap() {
        int index = currentHole - 1;
        if (null != course && null != course.holes && course.holes.size() > index) {
            return this.course.holes.elementAt(index).handicap;
        }
        return 0;
    }

    public int getHoleParIn(CourseData2 coursedata, int nHole) {
        int index = nHole - 1;
        if (null != coursedata && null != coursedata.holes && coursedata.holes.size() > index) {
            return coursedata.holes.elementAt(index).par;
        }
        return 0;
    }
    
    public Hazard getCurrentHazard() {
        Hazard hazard = null;
        if (course != null && course.hazards != null && course.hazards.size() > 0 && 
            course.hazards.size() > currentHole - 1) {
            hazard = course.hazards.get(currentHole - 1);
        }                                
        return hazard;
    }
    
    public Hazard getHazard(int nHole) {
        Hazard hazard = null;
        if (editCourse != null && editCourse.hazards != null && editCourse.hazards.size() > 0 && 
            editCourse.hazards.size() > nHole - 1) {
            hazard = editCourse.hazards.get(nHole - 1);
        }        
        return hazard;
    }    
    
    public MapTransform getCourseLandmark(CourseData2 coursedata, int nHole) {
        MapTransform map = null;
        if (coursedata.maps != null && coursedata.maps.size() > 0 && 
            coursedata.maps.size() > nHole - 1) {
            map = coursedata.maps.get(nHole - 1);
        }        
        return map;
    }    
    
    public MapTransform getCurrentLandmark() {
        MapTransform map = null;
        if (course.maps != null && course.maps.size() > 0 && 
            course.maps.size() > currentHole - 1) {
            map = course.maps.get(currentHole - 1);
        }                        
        return map;
    }
    
    public MapTransform getMapTransform(int nHole) {
        MapTransform map = null;
        if (editCourse.maps != null && editCourse.maps.size() > 0 && 
            editCourse.maps.size() > nHole - 1) {
            map = editCourse.maps.get(nHole - 1);
        }        
        return map;
    }
   
    /**
     * Method Updates target distances and returns the number of targets nearby
     * @param latitude
     * @param longitude
     * @return 
     */
    public int countNearbyTargets(Context context, double latitude, double longitude) {
        // Refreshes every target of the current hole with its distance from the given point and
        // from the green, and stores both on the ShotTarget. addNearbyTargets reads those stored
        // values, so this must run before it.
        int result = 0;
        HoleRecord hole = course.holes.get(currentHole - 1);
        int size = hole.targets.size();
        double maxdistance = 0;
        // The cut-off is the green distance measured from the tracker's position, not from the
        // latitude and longitude passed in.
        maxdistance = getDistanceToGreen(context);
        double glat = course.holes.elementAt(1-1 + currentHole - 1).green.location.y;
        double glon = course.holes.elementAt(1-1 + currentHole - 1).green.location.x;
        CourseData cd = loadProfile(context);
        for (int i = 0; i < size; ++i) {
            ShotTarget st = hole.targets.elementAt(i);
            double distancecurrent = distanceBetweenPoints(latitude, longitude,
                    st.location.y, st.location.x, cd.distanceUnit);
            double distanceGreen = distanceBetweenPoints(st.location.y, st.location.x, glat, glon, cd.distanceUnit);
            st.greenDistance = distanceGreen;
            st.distance = distancecurrent;
            // Counted when the target lies nearer the green than the player and is not at the
            // player's spot. With the green 200 away, a target 120 from the green and 80 from the
            // player counts; a target 230 from the green does not.
            if (distanceGreen < maxdistance && distancecurrent > 0) {
                result++;
            }
        }
        
        return result;
    }
    
     /**
     * Method Adds the nearby targets sorted by distance
     * @param vmarkers
     * @param context
     * @return 
     */
    public int addNearbyTargets(Vector<TargetMarker> vmarkers, Context context) {
        // Uses greenDistance and distance as the last countNearbyTargets call left them, against a
        // fresh green distance.
        HoleRecord hole = course.holes.get(currentHole - 1);
        int size = hole.targets.size();        
        double maxdistance = 0;
        maxdistance = getDistanceToGreen(context);
        for (int i = 0; i < size; ++i) {
            ShotTarget st = hole.targets.elementAt(i);
            // Same test as countNearbyTargets, so the number added matches its count while the
            // position has not changed.
            if (st.greenDistance < maxdistance && st.distance > 0) {
                int insertIndex = 0;
                if (vmarkers.size() > 0) {
                    // Finds the first marker farther away than this target, so equal or nearer
                    // markers stay ahead; markers at 50 and 150 with a target at 120.6 put it at
                    // index 1.
                    for (; insertIndex < vmarkers.size(); ++insertIndex) {
                        TargetMarker m = vmarkers.elementAt(insertIndex);                        
                        if (m.distance > st.distance) {
                            break;
                        }
                    }
                    TargetMarker tm = new TargetMarker();
                    // Truncated to whole units after the position was chosen from the fractional
                    // distance.
                    tm.distance = (int) st.distance;
                    tm.label = st.label;
                    tm.icon = st.icon;
                    tm.location = st.location;
                    // Type 4 marks a hole target, apart from the green markers' types 1 to 3.
                    tm.type = 4;
                    vmarkers.insertElementAt(tm, insertIndex);
                } else {
                    TargetMarker tm = new TargetMarker();
                    tm.distance = (int) st.distance;
                    tm.label = st.label;
                    tm.icon = st.icon;
                    tm.location = st.location;
                    tm.type = 4;
                    vmarkers.add(tm);
                }
            }
        }
        
        // Always returns 0, however many markers were added.
        return 0;
    }
    
    
    /**
     * Method Adds all targets sorted by distance
     * @param vmarkers
     */
    public void addAllTargets(Vector<TargetMarker> vmarkers ) {
        // Adds every target of the current hole ordered by its stored distance, with the same
        // insertion rule as addNearbyTargets but no nearness filter; location and type are left
        // unset.
        HoleRecord hole = course.holes.get(currentHole - 1);
        int size = hole.targets.size();
        for (int i = 0; i < size; ++i) {
            ShotTarget st = hole.targets.elementAt(i);
            int insertIndex = 0;
            TargetMarker tm = new TargetMarker();
            tm.distance = (int) st.distance;
            tm.label = st.label;
            tm.icon = st.icon;
            if (vmarkers.size() <= 0) {
                vmarkers.add(tm);
            } else {
                for (; insertIndex < vmarkers.size(); ++insertIndex) {
                    TargetMarker m = vmarkers.elementAt(insertIndex);                        
                    if (m.distance > st.distance) {
                        break;
                    }
                }
                vmarkers.insertElementAt(tm, insertIndex);
            }
        }        
    }
    
    /**
     * Method Adds green targets
     * @param targets 
     */
    public void addGreenTargets(Context context, Vector<TargetMarker> targets) {
        // Builds back, center and front markers from computeGreenDistances, which returns null
        // when no profile exists, so a profile must exist.
        TargetMarker tmc = new TargetMarker();
        TargetMarker tmb = new TargetMarker();
        TargetMarker tmf = new TargetMarker();
        GreenDistances gds = computeGreenDistances(context);
        tmc.icon = "center.png";
        tmc.distance = (int) gds.center;
        tmc.label = context.getString(R.string.green_center_text);
        tmc.type = 1;
        tmb.icon = "back.png";
        tmb.distance = (int) gds.back;
        tmb.label = context.getString(R.string.green_back_text);
        tmb.type = 2;
        tmf.icon = "front.png";
        tmf.distance = (int) gds.front;
        tmf.label = context.getString(R.string.green_front_text);
        tmf.type = 3;
        // Inserted at the head in the order back, center, front, ahead of any markers already in
        // the list and regardless of distance.
        targets.insertElementAt(tmb, 0);
        targets.insertElementAt(tmc, 1);
        targets.insertElementAt(tmf, 2);
    }
    
    /**
     * Method Computes green distances
     * @param context
     * @return 
     */
    public GreenDistances
        computeGreenDistances(Context context) 
    {
        // Works on the session manager's course and current hole; the results are also kept in the
        // three distance fields and in greenPoints.
        GreenDistances result = null;
        
        CourseData cd = loadProfile(context);
        // Without a profile null is returned and the stored distances stay unchanged.
        if (cd == null) {
            return result;
        }
        try {
             double glat = TaldaTraApp.getSessionManager().course.holes.elementAt(1-1 + TaldaTraApp.getSessionManager().currentHole - 1).green.location.y;
             double glon = TaldaTraApp.getSessionManager().course.holes.elementAt(1-1 + TaldaTraApp.getSessionManager().currentHole - 1).green.location.x;
             double depth = TaldaTraApp.getSessionManager().course.holes.elementAt(1-1 + TaldaTraApp.getSessionManager().currentHole - 1).green.depth;
             double tlat = TaldaTraApp.getSessionManager().course.holes.elementAt(1-1 + TaldaTraApp.getSessionManager().currentHole - 1).tee.location.y;
             double tlon = TaldaTraApp.getSessionManager().course.holes.elementAt(1-1 + TaldaTraApp.getSessionManager().currentHole - 1).tee.location.x;             
             // Tee-to-green length in the profile's unit; a zero length makes the offsets below
             // NaN or infinite instead of throwing.
             double hole_length = distanceBetweenPoints(tlat,tlon, glat, glon, cd.distanceUnit);
             double half_depth = depth / 2.0;
             // Moves half the green depth along the tee-to-green line in degrees: on a 400-unit
             // hole with depth 30 the shift is 15/400, that is 0.0375 of the tee-to-green latitude
             // and longitude differences.
             double dlat = (glat - tlat) / hole_length * half_depth;
             double dlon = (glon - tlon) / hole_length * half_depth;
             // Subtracting steps back toward the tee to the near edge; adding steps past the
             // center to the far edge.
             double blat = glat - dlat;
             double blon = glon - dlon;
             double flat = glat + dlat;
             double flon = glon + dlon;
             // Kept in greenPoints, which getGreenPoints returns by reference, so callers see the
             // edges of the latest computation.
             greenPoints.center = new PointXY(glat, glon);
             greenPoints.front = new PointXY(blat, blon);
             greenPoints.back = new PointXY(flat, flon);
             
             // The back distance is measured to the far-side point and the front distance to the
             // near-side point.
             backDistance = distanceBetweenPoints(getCurrentLatitude(), getCurrentLongitude(), 
                                                  flat, flon, cd.distanceUnit);
             // The center distance reuses getDistanceToGreen, so all three distances come from the
             // tracker's last position.
             centerDistance = TaldaTraApp.getSessionManager().getDistanceToGreen(context);
             frontDistance = distanceBetweenPoints(getCurrentLatitude(), getCurrentLongitude(),
                     blat, blon, cd.distanceUnit);
        }
        catch (Exception e) {
            
        }       
        
        // Failures above are swallowed; the result then carries the values of the last successful
        // computation, or 0 before the first one.
        result = new GreenDistances();
        result.back = backDistance;
        result.center = centerDistance;
        result.front = frontDistance;
        return result;
    }
    
    /**
     * Method loads course hole records of the current course
     * @param context 
     */
    public void loadCourseHoles(Context context) {
        // Rebuilds the round's hole rows from the held course. Rows inside the computed update
        // range are rewritten in place, the others are inserted, and all of them end up in the
        // holes field.
        AbstractDao holedao = new HoleDao(context);
        int bstart = -1, bend = -1;
        String scql = "";
        // Queried twice: dbholes keeps the stored first-course rows for their custom par and
        // yardage, while holes is extended below.
        ArrayList<HoleRecord> dbholes = (ArrayList<HoleRecord>) holedao.findWhere("CourseID = " + course.id, null, null);
        holes = (ArrayList<HoleRecord>) holedao.findWhere("CourseID = " + course.id, null, null);
        if (null != holes && holes.size() > 0) {
            // When first-course rows are stored, the first nine (indexes 0 to 8) are updated by
            // default.
            bstart = 0;
            bend = 8;
        }
        String courseId2 = AppState.getInstance().getLocale();
        if (courseId2 != null && courseId2.trim().length() > 0) {
            // A non-empty AppState locale is read as the second course's id, and its rows are
            // appended after the first course's rows.
            holes.addAll((ArrayList<HoleRecord>) holedao.findWhere("CourseID = " + AppState.getInstance().getLocale(), null, null));
        }

        // More than nine rows widen the range to 0 through 17. Nine or fewer rows, all from the
        // second course, give 9 through 17. For example 9 first-course rows and no second course
        // keep 0 to 8, so indexes from 9 up are inserted as new rows.
        if (null != holes && holes.size() > 9 && bend != 0) {
            bstart = 0;
            bend = 17;
        } else if (null != holes && holes.size() > 0 && bend == -1) {
            bstart = 9;
            bend = 17;
        }

        // Exactly 18 rows always update all 18 indexes.
        if (null != holes && holes.size() == 18) {
            bstart = 0;
            bend = 17;
        }

        if (null != holes && holes.size() == 18 && course.id == AppState.getInstance().getLocale()) {
            bstart = 0;
            bend = 17;
        }

        holes.size();
        boolean second = false;
        // Loops over the course's holes rather than the stored rows; every index inside the update
        // range must already have a row in holes.
        for (int i = 0; i < course.holes.size(); ++i) {
            boolean bupdate = (i >= bstart && i <= bend);
            HoleRecord hr = null;
            if (bupdate) {
                hr = holes.get(i);
            } else {
                hr = new HoleRecord();
            }
            if (bupdate) {
                // Selections use the zero-based index as HoleNum, and switch to the second
                // course's id once second is set and a locale is present.
                scql = "CourseId = " + course.id + " and HoleNum = " + i;
                if (second && AppState.getInstance().getLocale().trim().length() > 0) {
                    scql = "CourseId = " + AppState.getInstance().getLocale() + " and HoleNum = " + i;
                }
            }
            hr.courseId = NumberParser.parseInt(course.id);
            if (second && AppState.getInstance().getLocale().trim().length() > 0) {
                hr.courseId = NumberParser.parseInt(AppState.getInstance().getLocale());
            }
            hr.holeNum = i;
            // A stored row marked custom keeps its own par and yardage; otherwise both are copied
            // from the course hole.
            if (dbholes != null && dbholes.size() > 0 && dbholes.size() > i && dbholes.get(i).custom == 1) {
                hr.par = dbholes.get(i).par;
                hr.yardage = dbholes.get(i).yardage;
                hr.custom = 1;
            } else {
                hr.par = course.holes.elementAt(i + 1 - 1).par;
                hr.yardage = course.holes.elementAt(i + 1 - 1).yardage;
                hr.custom = 0;
            }
            // Rows in the update range are rewritten through the selection built above. Others are
            // inserted and then appended to holes, so later indexes line up with the course.
            if (bupdate && AppState.getInstance().isLoggedIn() || bupdate) {
                holedao.updateWhere(hr, scql, null);
            } else {
                holedao.add(hr);
            }
            if (!bupdate) {
                holes.add(hr);
            }
            // holes after the ninth hole of the first nine belong to the second course
            if (i < course.holes.size() - 1 && course.holes.elementAt(i + 1 - 1).number == 9) {
                if (course.holes.elementAt(i + 1).number == 1) {
                    // When a hole numbered 9 is followed by one numbered 1, the following holes
                    // belong to the second course; with numbers 1..9 then 1..9 the switch happens
                    // at index 9.
                    second = true;
                } else {
                    second = false;
                }
            }
        }
        holedao.reset();
    }

    /**
     * Method Load course hole records of the edited course
     * @param context
     * @param courseId1
     * @param courseId2 
     */
   public void linkCourses(Context context, String courseId1, String courseId2) {
        // Same row rebuild as loadCourseHoles, but for the session manager's edited course and the
        // two ids given; par and yardage always come from the course, and every custom flag is
        // reset to 0.
        AbstractDao holedao = new HoleDao(context);
        int bstart = -1, bend = -1;
        String scql = "";
        holes = (ArrayList<HoleRecord>) holedao.findWhere("CourseID = " + courseId1, null, null);
        if (null != holes && holes.size() > 0) {
            bstart = 0;
            bend = 8;
        }

        if (courseId2 != null && courseId2.length() > 0) {
            holes.addAll((ArrayList<HoleRecord>) holedao.findWhere("CourseID = " + courseId2, null, null));
        }

        if (null != holes && holes.size() > 9 && bend != 0) {
            bstart = 0;
            bend = 17;
        } else if (null != holes && holes.size() > 0 && bend == -1) {
            bstart = 9;
            bend = 17;
        }

        if (null != holes && holes.size() == 18) {
            bstart = 0;
            bend = 17;
        }

        if (null != holes && holes.size() == 18 && TaldaTraApp.getSessionManager().getEditCourse().id == courseId2) {
            bstart = 0;
            bend = 17;
        }

        holes.size();
        boolean second = false;
        for (int i = 0; i < TaldaTraApp.getSessionManager().getEditCourse().holes.size(); ++i) {
            boolean bupdate = (i >= bstart && i <= bend);
            HoleRecord hr = null;
            if (bupdate) {
                hr = holes.get(i);
            } else {
                hr = new HoleRecord();
            }
            if (bupdate) {
                scql = "CourseId = " + TaldaTraApp.getSessionManager().getEditCourse().id + " and HoleNum = " + i;
                // Here the second-course switch does not depend on the locale; once it is set, the
                // selection and the course id use courseId2.
                if (second) {
                    scql = "CourseId = " + courseId2 + " and HoleNum = " + i;
                }
            }
            hr.courseId = NumberParser.parseInt(TaldaTraApp.getSessionManager().getEditCourse().id);
            if (second) {
                hr.courseId = NumberParser.parseInt(courseId2);
            }
            hr.holeNum = i;
            hr.par = TaldaTraApp.getSessionManager().getEditCourse().holes.elementAt(i).par;
            hr.yardage = TaldaTraApp.getSessionManager().getEditCourse().holes.elementAt(i).yardage;
            hr.custom = 0;
            boolean hasMoreHoles = true;
            if (TaldaTraApp.getSessionManager().getEditCourse().holes.size() > 9) {
                hasMoreHoles = false;
            }

            // Rows in the update range are rewritten through the selection; others are inserted
            // and appended to holes.
            if (bupdate && hasMoreHoles || bupdate) {
                holedao.updateWhere(hr, scql, null);
            } else {
                holedao.add(hr);
            }
            if (!bupdate) {
                holes.add(hr);
            }
            // holes after the ninth hole of the first nine belong to the second course
            if (i < TaldaTraApp.getSessionManager().getEditCourse().holes.size() - 1 && TaldaTraApp.getSessionManager().getEditCourse().holes.elementAt(i).number == 9) {
                if (TaldaTraApp.getSessionManager().getEditCourse().holes.elementAt(i + 1).number == 1) {
                    second = true;
                } else {
                    second = false;
                }
            }
        }
        holedao.reset();
    }

    /**
     * Method Replaces the course's tee boxes with the ones not added locally
     * @param context 
     */
    public void resetCustomHoles(Context context) {
        // Deletes the course's tee boxes that are not flagged locallyAdded, then re-inserts the
        // AppState tabs that are not locally added, so locally added rows survive untouched.
        AbstractDao tbdao = new TeeBoxTable(context);
        tbdao.deleteWhere("CourseID = " + course.id + " and locallyadded=0", null); 
        if (AppState.getInstance().getTabs().size() > 0) {
            for (int i = 0; i < AppState.getInstance().getTabs().size(); ++i) {
                TeeBox tb = AppState.getInstance().getTabs().get(i);
                if (tb.locallyAdded == 0) {
                    tbdao.add(tb);
                }                
            }
        }
    }
    
    /**
     * Method Returns player's names for the specified round
     * @param context
     * @param gameid
     * @return 
     */
    public String[] getCourseInfo(Context context, int gameid) {
        // Returns the DAO's round columns for the given game id as strings.
        GameDao gadao = new GameDao(context);
        String[] names = gadao.findRoundColumnsById("" + gameid);
        gadao.reset();
        return names;
    }
    
    /**
     * Method Returns shots matching the specified selection
     * @param context
     * @param sql
     * @return 
     */
    public ArrayList<Shot> loadCourseSummaries(Context context, String sql) {
        // The selection text goes straight into the DAO query, so callers must pass a complete
        // where clause.
        AbstractDao holeShotDao = new HoleShotDao(context); 
        ArrayList<Shot> holeShotLst = (ArrayList<Shot>) holeShotDao.findWhere(sql, null, null);
        holeShotDao.reset();        
        return holeShotLst;
    }
    
    /**
     * Method Returns hole list for the specified round
     * @param context
     * @param gameId
     * @param profileCourseId
     * @return 
     */
    public ArrayList<HoleRecord> getHoleRecords(Context context, int gameId, int profileCourseId) {
        AbstractDao gameDao = new GameDao(context);
        AbstractDao daoHole = new HoleDao(context);
        
        // Starts empty, so an unknown game gives an empty list rather than null.
        ArrayList<HoleRecord> holes = new ArrayList<>();
        // Zero means the course is found through the game: its first course's rows, then the
        // second course's rows when secondCourseId is not 0. Any other value reads that course
        // directly.
        if (profileCourseId == 0) {
            ArrayList<Game> games = (ArrayList<Game>) gameDao.findWhere("GameID = " + gameId, null, null);
            Game g = null;
            if (games.size() > 0) {
                g = games.get(0);
            }
            if (g != null) {
                holes = (ArrayList<HoleRecord>) daoHole.findWhere
                    ("CourseID = " + g.courseId, null, null);
                if (g.secondCourseId != 0) {
                    holes.addAll((ArrayList<HoleRecord>) daoHole.findWhere
                            ("CourseID = " + g.secondCourseId, null, null));
                }
            }
        } else {
            holes = (ArrayList<HoleRecord>) daoHole.findWhere("CourseID = " + profileCourseId, null, null);
        }            
        
        gameDao.reset();  
        daoHole.reset();
        
        return holes;
    }
    
    /**
     * Method Returns player list, creating the first player if none is stored
     * @return 
     */
    public ArrayList<Player> getPlayers(){
        // Looks up only the player with id 1. When none exists, one is built from the user
        // profile's first and last name and handicap, stored, and returned alone.
        ArrayList<Player> players = TaldaTraApp.getGeofenceManager().findPlayers
              ("PlayerID = 1", null, null);
        if (players.size() <= 0) {
            Player p = new Player();
            p.name = AppState.getInstance().getUserProfile().firstName + " " + AppState.getInstance().getUserProfile().lastName;
            // The handicap text is parsed to an int by NumberParser.
            p.handicap = NumberParser.parseInt(AppState.getInstance().getUserProfile().glxHandicap);
            p.id = 1;
            p.defaultPlayer = 1;
            p.team = 0;
            p.position = 0;
            players.add(p);
            TaldaTraApp.getGeofenceManager().addPlayer(p);
        }
        return players;
    } 
    
    /**
     * Method Returns the list of play clock entries for the specified selection
     * @param context
     * @param sql
     * @return 
     */
    public ArrayList<ClockEntry> getPlayClocks(Context context, String sql) {
        AbstractDao playclockdao = new PlayClockDao(context);
        // Ordered by ClockID; the two lookups below order by their own id columns.
        ArrayList<ClockEntry> clocks = (ArrayList<ClockEntry>) playclockdao.findWhere(sql, null, "ClockID");
        playclockdao.reset();
        return clocks;
    }
    
    /**
     * Method Returns the list of players for the specified selection
     * @param context
     * @param sql
     * @return 
     */
    public ArrayList<Player> getPlayers(Context context, String sql) {
        AbstractDao playerdao = new PlayerDao(context);
        ArrayList<Player> players = (ArrayList<Player>) playerdao.findWhere(sql, null, "PlayerID");
        playerdao.reset();
        return players;
    }
    
    /**
     * Method Returns the list of putt distances for the specified selection
     * @param context
     * @param sql
     * @return 
     */
    public ArrayList<PuttDistance> getPuttDistances(Context context, String sql) {
        AbstractDao putterdao = new PuttDistanceDao(context);
        ArrayList<PuttDistance> distances = (ArrayList<PuttDistance>) putterdao.findWhere(sql, null, "PuttDistanceID");
        putterdao.reset();
        return distances;
    }
    
    /**
     * Method Returns the player's score settings for the specified round
     * @param context
     * @param gameId
     * @param playerId
     * @return 
     */
    public ScoreSetting loadPlayerScore(Context context, int gameId, int playerId) {
        String query = "GameID = " + gameId + " AND PlayerID = " + playerId;
        AbstractDao scoreSettingsDao = new ScoreSettingsDao(context);
        ArrayList settings = (ArrayList) scoreSettingsDao.findWhere(query, 
                null, null);
        scoreSettingsDao.reset();
        // Never null: with no match a fresh ScoreSetting with default fields is returned, and it
        // is not stored.
        ScoreSetting player = (settings.size() > 0) ? 
            (ScoreSetting) settings.get(0) : new ScoreSetting();
        return player;
    }   
    
    public int getHolePar(int nHole) {
        // Takes a zero-based index, unlike getHoleParIn and getCurrentHolePar, which subtract 1;
        // getHolePar(0) is the first hole's par.
        int index = nHole;
        if (null != course && null != course.holes && course.holes.size() > index) {
            return this.course.holes.elementAt(index).par;
        }
        return 0;
    }    

    
    public CourseData2 getCourse() {
        return course;
    }
    
    public CourseData2 getEditCourse() {
        return editCourse;
    }
    
    /**
     * Parses the edited course's id, so editCourse must be set.
     */
    public int getActiveCourseIndex() {
        return NumberParser.parseInt(editCourse.id);
    }
    
    /**
     * With name true the course is merged into a holder that is created once with courseId (when
     * not 0) or the source's id. Each call appends up to nine holes, hazards and maps until the
     * holder has 18 holes. With false the given course replaces the held one. currentHole is
     * clamped to the hole count in both cases.
     */
    public void setCourse(CourseData2 course, boolean name, int courseId) {
        if (name) {
            if (this.course == null) {
                this.course = new CourseData2 ();
                this.course.id = courseId != 0 ? "" + courseId : course.id;
                this.course.name = course.name;
                this.course.info = course.info;
            }
            if (this.course.holes == null) this.course.holes = new Vector<>();
            if (this.course.hazards == null) this.course.hazards = new Vector<>();
            if (this.course.maps == null) this.course.maps = new Vector<>();      
            // With 18 or more holes, further merges return at once, before currentHole is clamped
            // or holeNumber is synced.
            if (this.course != null && this.course.holes.size() >= 18) {
                return;
            }
            // Only the first nine of the source are taken, so a first nine followed by a second
            // nine gives an 18-hole course, and a third call then stops at the check above.
            for (int i = 0; i < 9; ++i) {
                if (i < course.holes.size()) {
                    this.course.holes.add(course.holes.get(i));
                }
            }
            if (course.hazards != null) {
                for (int i = 0; i < 9; ++i) {
                    if (i < course.hazards.size()) {
                        this.course.hazards.add(course.hazards.get(i));
                    }
                }
            }
            if (course.maps != null) {
                for (int i = 0; i < 9; ++i) {
                    if (i < course.maps.size()) {
                        this.course.maps.add(course.maps.get(i));
                    }
                }
            }
            // Clamps downward only; merging 9 holes while on hole 12 moves play to hole 9.
            if (this.course != null && currentHole > this.course.holes.size()) {
                currentHole = this.course.holes.size();
            }
        } else {
            this.course = course;
            // A null course is accepted and leaves currentHole as it was.
            if (course != null && currentHole > course.holes.size()) {
                currentHole = course.holes.size();
            }
        }
        holeNumber = currentHole;
    }
    
    public int getCourseId() {
        int result = 0;
        // Course ids are kept as text; NumberParser turns them into the int returned, and no
        // course gives 0.
        if (course != null) {
            result = NumberParser.parseInt(course.id);
        }
        return result;
    }
    
    /**
     * Method Sets current hole index
     * @param currentHole 
     */
    public void setCurrentHole(int currentHole) {
        // Upper bound only: with 18 holes, 20 becomes 18, while a value of 0 or below is kept.
        if (this.course != null && this.course.holes != null) {
            if (currentHole > this.course.holes.size()) {
                currentHole = this.course.holes.size();
            }
            this.currentHole = currentHole;
        } else {
            this.currentHole = 1; // force first hole before course is loaded
        }        
        holeNumber = this.currentHole;
    }    

    public int getCurrentHole() {
        return currentHole;
    }

    /**
     * Method Sets the edited course, or appends up to nine holes of it when merging
     * @param editCourse
     * @param merge
     * @param courseId 
     */
    public void setActiveCourse(CourseData2 editCourse, boolean merge, int courseId) {
        // Merging appends up to nine holes, hazards and maps of the given course on each call,
        // with no 18-hole cap unlike setCourse; without merge the given course becomes the edited
        // course.
        if (merge) {
            if (this.editCourse == null) {
                this.editCourse = new CourseData2 ();
                this.editCourse.id = courseId != 0 ? "" + courseId : editCourse.id;
                this.editCourse.name = editCourse.name;
                this.editCourse.info = editCourse.info;
            }
            if (this.editCourse.holes == null) this.editCourse.holes = new Vector<>();
            if (this.editCourse.hazards == null) this.editCourse.hazards = new Vector<>();
            if (this.editCourse.maps == null) this.editCourse.maps = new Vector<>();
            for (int i = 0; i < 9 && i < editCourse.holes.size(); ++i) {
                this.editCourse.holes.add(editCourse.holes.get(i));
            }
            if (editCourse.hazards != null) {
                for (int i = 0; i < 9 && i < editCourse.hazards.size(); ++i) {
                    this.editCourse.hazards.add(editCourse.hazards.get(i));
                }
            }
            if (editCourse.maps != null) {
                for (int i = 0; i < 9 && i < editCourse.maps.size(); ++i) {
                    this.editCourse.maps.add(editCourse.maps.get(i));
                }
            }
        } else {
            this.editCourse = editCourse;
        }
    }    
    
    public int countPersonalBests(Context context) {
        // Counts the personal bests whose second field followed by "haspb" is stored as a true
        // boolean preference.
        ArrayList<String []> personalbests = TaldaTraApp.getGeofenceManager().findPersonalBests();
        int cnt = 0;
        for (int i = 0; i < personalbests.size(); ++i) {
            String [] fields = personalbests.get(i);
            String key = fields[1] + "haspb";            
            boolean haspb = TaldaTraPrefs.getBooleanPref(context, key);
            if (haspb) {
                ++cnt;
            }
        }
        return cnt;
    }
    
    public ScoreSetting getScoreSetting(Context context, int playerId) {
        ScoreSetting ss = null;
        // Round id precedence is AppState's delay value when not 0, then the in-memory gameId,
        // then, while refreshing, nextGameId minus 1, the last id handed out; for example
        // nextGameId 7 reads round 6.
        int round = AppState.getInstance().getDelay();                
        if (round == 0) {
            round = getGameId();
        }
        if (round == 0 && AppState.getInstance().isRefreshing()) {
            round = getStartHole(context) - 1;
        }
        ss = loadPlayerScore(context, round, playerId);        
        if (ss == null) {
            ss = loadPlayerScore(context, round, playerId);
        }
        if (ss == null) {
            ss = new ScoreSetting();
        }
        return ss;
    }

    /**
     * Matches both the game id and the course id; null when no row fits.
     */
    public Game findGame(int round, int courseId, Context context) {
        Game game = null;
        String gameSelection = "GameID = " + round + " and CourseID = " + courseId;
        AbstractDao gameDao = new GameDao(context);
        ArrayList<Game> games = (ArrayList<Game>) gameDao.findWhere(gameSelection, null, null);
        gameDao.reset();
        if (!games.isEmpty()) {
            game = games.get(0);
        }                
        return game;
    }
    
    public void clearGame(Game game, Context context) {
        // The selection is built before gameId is zeroed, so the row that held the old id is
        // rewritten with GameID 0 and with any other changes made to game.
        String gameSelection = "GameID = " + game.gameId;
        game.gameId = 0;
        AbstractDao games = new GameDao(context);
        games.updateWhere(game, gameSelection, null);
        games.reset();
    }

    /**
     * Creates or renumbers the game row for a round, writes one hole score per player and hole,
     * and returns the game id. The session manager's gameId is reset to 0 first, and the holes
     * field must already have been filled by loadCourseHoles.
     */
    public int startGame(Context context, int courseId) {
        Game game = null;
        CourseData cd = loadProfile(context);
        TaldaTraApp.getSessionManager().setGameId(0);
        int holes = 0;
        int startHole = 0;
        int gameid = 0;
        if (AppState.getInstance().isLoggedIn()) {
            // Logged in: the profile's active game is kept, its second course id is taken from the
            // locale and its stored row is moved to GameID 0 through clearGame, while the hole
            // scores below are still written under the active id.
            gameid = cd.activeGameId;
            ArrayList<Game> games = 
                    TaldaTraApp.getGeofenceManager().findGames
                        ("GameID = '" + gameid + "'", null, null);
            game = (games != null && games.size() > 0) ? games.get(0) : null;
            if (game != null) {
                game.secondCourseId = NumberParser.parseInt(AppState.getInstance().getLocale());                
                TaldaTraApp.getSessionManager().clearGame(game, context);                
            }
        } else {
            // Not logged in: a new game gets nextGameId from the profile, the current date in ISO
            // form, and tee data from the first cart player's tee box.
            gameid = TaldaTraApp.getSessionManager().getStartHole(context);
            game = new Game();
            game.gameId = gameid;
            game.courseId = courseId;
            String formattedDate = CourseUtils.formatIsoDate(new Date());
            game.startDate = formattedDate;
            game.notes = "";
            game.syncStatus = 0;
            game.secondCourseId = 0;
            game.score = 0;
            game.step = AppState.getInstance().getStep();
            String teebox = "";
            double blon = 0;
            game.isTournamentGame = TaldaTraPrefs.isTournamentModeOn(context) ? 1 : 0;
            // The cart then holds the list getPlayers returned, built around the player with id 1.
            ArrayList<Player> players = getPlayers();
            AppState.getInstance().setCart(players);
            teebox = AppState.getInstance().getCart().get(0).scoreSetting.teeBoxName;

            Logger2.log("Game started with GameID = " 
                + gameid + ", and CourseID=" + game.courseId);
            if (teebox != null && teebox.length() > 0) {
                game.teeBoxName = teebox;
                ArrayList<TeeBox> teeboxes = new ArrayList<>();
                teeboxes = TaldaTraApp.getGeofenceManager().findTeeBoxes(teebox);
                // The first tee box found by name gives the coordinates; when none is found they
                // keep their defaults.
                if (teeboxes != null && teeboxes.size() > 0) {
                    game.teeLatitude = teeboxes.get(0).latitude;
                    blon = teeboxes.get(0).longitude;
                    game.teeLongitude = blon;
                }
            } else {
                game.teeBoxName = "";
                game.teeLatitude = 0;
                game.teeLongitude = 0;
            }
            TaldaTraApp.getSessionManager().saveGame(game, context);
            // The first cart player is set to id 1 after the game is saved.
            AppState.getInstance().getCart().get(0).id = 1;            
            // look up the hole configurations for course
            AbstractDao holeDao = new HoleDao(context);
            ArrayList<HoleRecord> holeRecords = (ArrayList<HoleRecord>) holeDao.findWhere("CourseID = " + courseId,
                                    null, "HoleNum");
            String locale = AppState.getInstance().getLocale();
            if (locale.length() != 0) { // add 2nd nine configuration
                ArrayList<HoleRecord> tempRecs = (ArrayList<HoleRecord>) holeDao.findWhere("CourseID = " + locale,
                    null, "HoleNum");
                for (int i = 0; i < tempRecs.size(); ++i) {
                    holeRecords.add(tempRecs.get(i));
                }
            }
            // Each player gets the default score setting when one exists, tagged with the player
            // id and the game id.
            for (Player player : AppState.getInstance().getCart()) {
                if (TaldaTraApp.getGeofenceManager().getDefaultScoreSetting() != null) {
                    player.scoreSetting = TaldaTraApp.getGeofenceManager().getDefaultScoreSetting();
                }
                player.scoreSetting.playerId = player.id;
                player.scoreSetting.gameId = gameid;
                // Player 1 starts on hole 1 with nothing completed and gets a new score setting
                // row. Other players have their setting stored under GameID 0, updated when one
                // exists or added otherwise, and skip the insert below.
                if (1 == player.scoreSetting.playerId) {
                    if (teebox != null && teebox.length() > 0) {
                        player.scoreSetting.teeBoxName = teebox;
                        ArrayList<TeeBox> teeboxes = new ArrayList<>();
                        teeboxes = TaldaTraApp.getGeofenceManager().findTeeBoxes(teebox);
                        if (teeboxes != null && teeboxes.size() > 0) {
                            player.scoreSetting.teeLatitude = teeboxes.get(0).latitude;
                            player.scoreSetting.teeLongitude = teeboxes.get(0).longitude;
                        }
                    }
                    player.scoreSetting.playHole = 1;
                    player.scoreSetting.completedHoles = 0;
                } else {
                    String where = "PlayerId=" + player.id + " and GameID = 0";
                    ArrayList<ScoreSetting> settings = TaldaTraApp.getGeofenceManager().findScoreSettings
                            (where, null, null);
                    if (settings != null && settings.size() > 0) {
                        TaldaTraApp.getGeofenceManager().updateScoreSetting(player.scoreSetting, where, null);
                    } else {
                        TaldaTraApp.getGeofenceManager().addScoreSetting(player.scoreSetting);
                    }
                    continue;
                }
                // add initial score settings                
                TaldaTraApp.getGeofenceManager().addScoreSetting(player.scoreSetting);
            }
            // Stats and play-clock flags saved under key "0" before the game existed are moved to
            // the new game id.
            if (TaldaTraApp.getTrackingManager().getBoolean(
                    context, "prefs_stats", "0", false)) {
                TaldaTraApp.getTrackingManager().remove(
                    context, "prefs_stats", "0");
                TaldaTraApp.getTrackingManager().putBoolean(
                    context, "prefs_stats", "" + game.gameId, true);
            }                
            if (TaldaTraApp.getTrackingManager().getBoolean(
                    context, "prefs_playclock", "0", false)) {
                TaldaTraApp.getTrackingManager().remove(
                    context, "prefs_playclock", "0");
                TaldaTraApp.getTrackingManager().putBoolean(
                    context, "prefs_playclock", "" + game.gameId, true);
            }
        }
        // Logged in, scores are written for the second nine only, indexes 9 to 17 numbered 10 to
        // 18; otherwise for every hole of the course from index 0.
        if (AppState.getInstance().isLoggedIn()) { // hole setup for the second nine
            startHole = 9;
            holes = 9;
        } else {
            holes = TaldaTraApp.getSessionManager().course.holes.size();
        }
        // insert holes for course into database for game
        if (null != this.holes && this.holes.size() > 0) { // add hole for players            
            for (Player player : AppState.getInstance().getCart()) {
                for (int i = 0; i < holes; ++i) {
                    // Reads the loaded hole rows by index, so holes needs at least startHole plus
                    // the hole count entries; each row's par is also copied into the course hole.
                    HoleRecord hole = this.holes.get(i + startHole);
                    HoleScore hs = new HoleScore();
                    hs.gameId = gameid;
                    // Hole numbers are 1-based: index 0 with startHole 9 is hole 10.
                    hs.holeNumber = i + 1 + startHole;
                    hs.playerId = player.id;
                    hs.par = hole.par;
                    TaldaTraApp.getSessionManager().course.holes.get(i + startHole).par = hole.par;
                    hs.scored = 0;
                    TaldaTraApp.getGeofenceManager().addHoleScore(hs);
                }
            }
        }  
        // Logged in, this is the profile's activeGameId; otherwise it is the nextGameId value that
        // was read, and updateRoundState advances the counter afterwards.
        return gameid;
    }

    public void setElevation(double elevation) {
        this.elevation = elevation;
    }

    public boolean isRoundEnded() {
        return roundEnded;
    }

    public void markRoundEnded() {
        this.roundEnded = true;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setShowHints(boolean showHints) {
        this.showHints = showHints;
    }
    
    public void setAutoAdvance(boolean value) {
        autoAdvance = value;
    }

    public GreenPoints getGreenPoints() {
        return greenPoints;
    }

    private static void closeQuietly(FileInputStream stream) {
        // Close failures are printed and otherwise ignored.
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the old stream and opens the file again from its start, since a failed decode may
     * already have consumed part of it; returns null if the file cannot be opened.
     */
    private static FileInputStream reopenStream(FileInputStream stream, File file) {
        closeQuietly(stream);
        try {
            return new FileInputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Decodes the current hole's image, named course id, underscore, hole number and ".jpg", from
     * the app's private files. An OutOfMemoryError triggers one retry after a garbage collection
     * and a 3-second sleep, which blocks the calling thread for that time.
     */
    public Bitmap loadHoleImage(Context context) {
        BitmapFactory.Options bmpFacOptions = new BitmapFactory.Options();
        bmpFacOptions.inSampleSize = 1;
        bmpFacOptions.inPurgeable = true; 
        Bitmap bitmap = null;
        
        String fileName = course.id + "_" + currentHole + ".jpg";        
        File initialFile = context.getFileStreamPath(fileName);
        
        FileInputStream istream = null;
        
        File courseDirectory = new File(context.getFilesDir(), "greenshapes"); 
        String shapefileName = "H" + currentHole + ".shp";
        File shapeFile = new File(courseDirectory, shapefileName);
        
        try {
            istream = new FileInputStream(shapeFile);   
            byte [] shapeBytes = StreamUtils.readBytes(istream);
            BitmapFactory.decodeByteArray(shapeBytes, 0, shapeBytes.length);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            closeQuietly(istream);
        }

        try {
            // A missing image file leaves istream null, and only the stack trace is printed.
            istream = new FileInputStream(initialFile);
        } catch (Exception e) {
            e.printStackTrace();
            istream = null;
        }
        Logger2.log("Opening file " 
            + initialFile.getAbsolutePath() + ", Is File Exits "
            + initialFile.exists() + ", "
            + initialFile.length());
        boolean hasError = false;
        if (course != null) {
            try {                       
                bmpFacOptions.inPurgeable = true;
                bmpFacOptions.inInputShareable = true;
                bitmap = BitmapFactory.decodeStream(istream, null, bmpFacOptions);
            } catch (OutOfMemoryError oome) {
                oome.printStackTrace();
                bitmap = null;
                hasError = true;
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
        } 
                    
        // The retry reopens the file because the failed decode has already read from the stream.
        if (hasError) {
            try {
                Runtime.getRuntime().gc();
                Thread.sleep(3000);
                istream = reopenStream(istream, initialFile);
                bmpFacOptions.inPurgeable = true;
                bmpFacOptions.inInputShareable = true;                
                bitmap = BitmapFactory.decodeStream(istream, null, bmpFacOptions);                    
            } catch (OutOfMemoryError oome) {
                oome.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }            
        }            
        // Closes whichever stream was opened last; the bitmap is null when both attempts failed.
        closeQuietly(istream);
        return bitmap;        
    }    
    
    /**
     * Decodes the file named courseId, underscore, patch and ".jpg" from the app's private files,
     * with the same single retry on OutOfMemoryError as loadHoleImage, but here the stream is
     * reopened inside the catch.
     */
    public Bitmap loadCourseImage(Context context, String courseId, String patch) {
        BitmapFactory.Options bmpFacOptions = new BitmapFactory.Options();
        bmpFacOptions.inSampleSize = 1;
        bmpFacOptions.inPurgeable = true;
        Bitmap bitmap = null;         
        String fileName = courseId + "_" + patch + ".jpg";        
        File initialFile = context.getFileStreamPath(fileName);
        FileInputStream istream = null;        
        try {
            istream = new FileInputStream(initialFile);            
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger2.log("Opening file " 
            + initialFile.getAbsolutePath() + ", Is File Exits "
            + initialFile.exists() + ", "
            + initialFile.length());
        boolean hasError = false;
        try {                       
            bmpFacOptions.inPurgeable = true;
            bmpFacOptions.inInputShareable = true;
            bitmap = BitmapFactory.decodeStream(istream, null, bmpFacOptions);
        } catch (OutOfMemoryError oome) {
            oome.printStackTrace();
            hasError = true;
            istream = reopenStream(istream, initialFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
                     
        if (hasError) {
            try {
                Runtime.getRuntime().gc();
                Thread.sleep(3000);
                bmpFacOptions.inPurgeable = true;
                bmpFacOptions.inInputShareable = true;                
                bitmap = BitmapFactory.decodeStream(istream, null, bmpFacOptions);                    
            } catch (OutOfMemoryError oome) {
                oome.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }            
        }            
        closeQuietly(istream);
        return bitmap;        
    }
    
    /**
     * Method Saves game to the database
     * @param game
     * @param context 
     */
    public void saveGame(Game game, Context context) {
        AbstractDao gameDao = new GameDao(context);
        // Always inserts; updateGame rewrites an existing row.
        gameDao.add(game);
        gameDao.reset();
    }
    
    /**
     * Method Sets GPS flag
     * @param value 
     */
    public void setGpsEnabled(boolean value) {
        this.gpsEnabled = value;
    }  

    /**
     * Needs a stored profile; returns the value it stored.
     */
    public int setProfileLimit(Context context, int value) {
        CourseData cd = loadProfile(context);
        cd.profileLimit = value;
        saveProfile(cd, context);
        return value;
    }
    
    public boolean isSmallCourse() {
        boolean result = false;
        // A held course with 9 or fewer holes, including an empty hole list, counts as small; no
        // course or no hole list does not.
        if (course != null && course.holes != null && course.holes.size() <= 9) { 
            result = true;
            
        }
        return result;
    }
    
    public boolean canShowYardages(Context context) {
        // Yardages show during a trial, at access level 2, at access level 1 for holes 1 to 9
        // only, or on a free round; the hole comes from the session manager.
        boolean flag = SubscriptionUtils.isTrialPeriod() ||  
            AppState.getInstance().getSessionInfo().accessLevel == 2 ||
            ((AppState.getInstance().getSessionInfo().accessLevel == 1) && TaldaTraApp.getSessionManager().currentHole < 10) 
            || TaldaTraPrefs.isFreeRound(context);
        return flag;
    }
    
    /**
     * Method Returns true if distances may be shown
     * @return 
     */
    public boolean isDistanceFeatureEnabled(Context context) {
        // Same rule as canShowYardages, except that an active promo code takes the place of the
        // trial period.
        boolean flag = SubscriptionUtils.isPromoCodeActive() ||  
            AppState.getInstance().getSessionInfo().accessLevel == 2 ||
            ((AppState.getInstance().getSessionInfo().accessLevel == 1) && TaldaTraApp.getSessionManager().currentHole < 10)
            || TaldaTraPrefs.isFreeRound(context);
        return flag;
    }
    
    /**
     * Method Returns true if the confirmation dialog should be shown
     * @param context
     * @return 
     */
    public boolean isYardagePromptNeeded(Context context) {
        // Always true when AppState is not paused. When paused it is true only in three cases:
        // first-time practice with the first round's first nine unused on holes up to 9;
        // first-time practice with the first round's second nine unused and sharing succeeded on
        // holes 10 and up; or not first time, with the second round's first nine unused and its
        // sharing succeeded on holes up to 9.
        boolean flag = (!AppState.getInstance().isPaused()) ||
            (AppState.getInstance().isPaused() && 
                TaldaTraPrefs.isFirstTimeForPracticeRound(context) && 
                !TaldaTraPrefs.isPrFirstRoundFirstNineUsed(context)
                && TaldaTraApp.getSessionManager().currentHole <= 9) || 
            (AppState.getInstance().isPaused() && 
                TaldaTraPrefs.isFirstTimeForPracticeRound(context) && 
                !TaldaTraPrefs.isPrFirstRoundSecondNineUsed(context) && 
                TaldaTraPrefs.isPrFirstRoundSharingGlSuccess(context) && 
                TaldaTraApp.getSessionManager().currentHole >= 10)
                ||
            (AppState.getInstance().isPaused() && 
                !TaldaTraPrefs.isFirstTimeForPracticeRound(context) && 
                !TaldaTraPrefs.isPrSecondRoundFirstNineUsed(context) && 
                TaldaTraPrefs.isPrSecondRoundSharingGlSuccess(context) && 
                TaldaTraApp.getSessionManager().currentHole <= 9);
        return flag;
    }
    
    public int getScoreLayout(Context context) {
        // Layout 1 when paused with at least one purchase, when the enable-all-features preference
        // is on while paused with at most 5 stored rounds, or when promo credits remain with promo
        // status 1; otherwise layout 2.
        int layout = 2;
        if ((AppState.getInstance().isPaused() && 
            AppState.getInstance().getSessionInfo().purchaseCount > 0) || 
                (TaldaTraPrefs.isEnableAllFeaturesBeforeInRange(context) && 
                (TaldaTraApp.getGeofenceManager().findRounds().size()) <= 5 && 
                     AppState.getInstance().isPaused()) || 
                     (AppState.getInstance().getSessionInfo().promoCredits > 0 && 
                AppState.getInstance().getSessionInfo().promoStatus == 1)) {
            layout = 1;
        }
        return layout;
    }

    /**
     * Method Returns round profile (same as loadProfile)
     * @param context
     * @return 
     */
    public CourseData getSettings(Context context) {
        return loadProfile(context);
    }

    /**
     * Method Returns round profile (same as loadProfile)
     * @param context
     * @return 
     */
    public CourseData getCourseData(Context context) {
        return loadProfile(context);
    }

    /**
     * Method Returns round profile with courseId set to the current course id (column CurrentCourseId)
     * @param context
     * @return 
     */
    public CourseData getCourse(Context context) {
        CourseData cd = loadProfile(context);
        // Copies the region id into courseId on the returned object only; nothing is saved, and a
        // profile must exist.
        cd.courseId = "" + cd.regionId;
        return cd;
    }

    /** Same as getGameId. **/
    public int getRound() {
        return getGameId();
    }

    /** Same as getGameId. **/
    public int getRoundId() {
        return getGameId();
    }

    /** Same as getGameId. **/
    public int onEnterBackground() {
        return getGameId();
    }

    /** Same as getGameId. **/
    public int getCurrentGameId() {
        return getGameId();
    }

    /** Same as getGameId. **/
    public int getActiveGameId() {
        return getGameId();
    }

    /** Same as setCurrentHole. **/
    public void setStartHole(int hole) {
        setCurrentHole(hole);
    }

    /** Same as saveProfile. **/
    public void saveCourseData(CourseData cd, Context context) {
        saveProfile(cd, context);
    }

    /** Same as getCourseInfo. **/
    public String[] getRoundInfo(Context context, int gameid) {
        return getCourseInfo(context, gameid);
    }

    /**
     * Method Returns the distance between two lat/lon points (same as distanceBetweenPoints)
     * @return 
     */
    public double distanceBetween(double lat1, double lon1, double lat2, double lon2, int units) {
        return distanceBetweenPoints(lat1, lon1, lat2, lon2, units);
    }

    /** Same as findGame. **/
    public Game getGame(int round, int courseId, Context context) {
        return findGame(round, courseId, context);
    }

    /**
     * Method Updates the game's row in the database
     * @param game
     * @param context 
     */
    public void updateGame(Game game, Context context) {
        AbstractDao gameDao = new GameDao(context);
        // Matches on the game's own id through a bound argument, so that id must still be the
        // stored one.
        gameDao.updateWhere(game, "GameID = ?", new String[] { "" + game.gameId });
        gameDao.reset();
    }

    /**
     * Method Returns the id of the device user's player (player 1, see getPlayers)
     * @return 
     */
    public int getPlayerId() {
        // First entry of getPlayers, which creates player 1 when none is stored.
        return getPlayers().get(0).id;
    }

    /**
     * Method Adds the stored player to the players of the current round
     * @param context
     * @param playerId 
     */
    public void addPlayerToGame(Context context, int playerId) {
        AbstractDao playerdao = new PlayerDao(context);
        // Appends every stored player with that id to AppState's cart; when none is found nothing
        // is added, and a player already in the cart is not checked for.
        ArrayList<Player> players = (ArrayList<Player>) playerdao.findWhere("PlayerID = ?",
                new String[] { "" + playerId }, null);
        playerdao.reset();
        AppState.getInstance().getCart().addAll(players);
    }

    /**
     * Method Returns the target last set on the play map, with its distance from the player;
     * null when no target is set
     * @param context
     * @return 
     */
    public ShotTarget getLastTarget(Context context) {
        // Reads the static target point the play screen last set; the distance uses the tracker's
        // position and the profile's unit, so a profile must exist.
        if (PlayActivity.targetPoint == null) {
            return null;
        }
        ShotTarget target = new ShotTarget();
        target.location = new PointXY(PlayActivity.targetPoint.latitude, PlayActivity.targetPoint.longitude);
        target.distance = distanceBetweenPoints(getCurrentLatitude(), getCurrentLongitude(),
                target.location.y, target.location.x, loadProfile(context).distanceUnit);
        return target;
    }

    /**
     * Method Returns the id of the active app session (AppSessions), 0 when none is active
     * @param context
     * @return 
     */
    public int getSessionCode(Context context) {
        AbstractDao sessiondao = new AppSessionsTable(context);
        // Active sessions are sorted by SessionId descending, so when several are active the
        // highest id is returned.
        ArrayList<AppSessionInfo> sessions = (ArrayList<AppSessionInfo>) sessiondao.findWhere("Active = ?",
                new String[] { "1" }, "SessionId DESC");
        sessiondao.reset();
        return sessions.size() > 0 ? sessions.get(0).sessionId : 0;
    }

    /**
     * Method Returns the client configuration; sync is enabled unless the profile is a temporary
     * user. Null when there is no profile.
     * @param context
     * @return 
     */
    public ClientConfig getClientConfig(Context context) {
        CourseData cd = loadProfile(context);
        if (cd == null) {
            return null;
        }
        ClientConfig config = new ClientConfig();
        // tempUser 0 enables sync with 1; any other value disables it with 0.
        config.syncEnabled = cd.tempUser == 0 ? 1 : 0;
        return config;
    }

    /**
     * Method Stops the location updates
     * @param context 
     */
    public void releaseLocation(Context context) {
        LocationTracker.getInstance().stop();
    }

    public boolean isSubscribed(Context context) {
        return SubscriptionUtils.hasActiveSubscription();
    }

    public boolean isTrialActive(Context context) {
        return SubscriptionUtils.isTrialPeriod();
    }

    /**
     * Method Holds a course loaded from the course XML for play, as setCourse does; not merging,
     * it is also the round's first course (currentCourse). See prepareCourse for its id and maps.
     * @param course
     * @param merge
     * @param courseId 
     */
    public void setCourse(CourseData course, boolean merge, int courseId) {
        // prepareCourse fills a missing id and the KML map data before the course is stored. Only
        // a replacing call sets currentCourse, so a merged second nine leaves the first course
        // there.
        prepareCourse(course);
        if (!merge) {
            currentCourse = course;
        }
        setCourse((CourseData2) course, merge, courseId);
    }

    /**
     * Method Holds a course loaded for scoring and club tracking: the edited course (see
     * setActiveCourse)
     * @param course
     * @param merge
     * @param courseId 
     */
    public void setScoringCourse(CourseData course, boolean merge, int courseId) {
        // Prepared the same way, then handed to setActiveCourse as the edited course.
        prepareCourse(course);
        setActiveCourse(course, merge, courseId);
    }

    /**
     * Gives a loaded course without an id the id it was loaded under, else the round's course id
     * (AppState region), else its holes' course id, and the map placements of its cached KML.
     */
    private void prepareCourse(CourseData course) {
        // A course without holes is left as it is, which lets the id fallback below read the first
        // hole.
        if (course == null || course.holes == null || course.holes.size() == 0) {
            return;
        }
        if (course.id == null) {
            String roundCourseId = AppState.getInstance().getRegion();
            // Precedence: the course's own courseId, then a non-empty AppState region, then the
            // first hole's course id turned into text.
            course.id = course.courseId != null ? course.courseId
                    : roundCourseId.length() > 0 ? roundCourseId : "" + course.holes.elementAt(0).courseId;
        }
        // Maps are read from the cached KML only when none are held, so an already prepared course
        // is not parsed again.
        if (course.maps == null) {
            loadCourseMaps(course);
        }
    }

    /**
     * Method Reads the hole map placements (TLBR), hazards, yardages and targets of a course from
     * the GetCourseKML reply cached as <courseId>_course.kml (CourseApi.downloadCourse); nothing
     * when it is not cached
     * @param course 
     */
    private void loadCourseMaps(CourseData2 course) {
        Context context = TaldaTraApp.getAppContext();
        // The file is named after the first hole's course id, not after course.id as set above.
        String kmlCourseId = "" + course.holes.elementAt(0).courseId;
        byte[] kmlBytes = CourseUtils.readFile(context, kmlCourseId + "_course.kml");
        // Without a cached file, maps, hazards and targets stay untouched.
        if (kmlBytes == null) {
            return;
        }
        CourseData2 kml = new CourseData2();
        kml.id = kmlCourseId;
        // The bytes become text in the platform default charset before the handler fills the
        // scratch course.
        CourseUtils.parseXml(new String(kmlBytes), new KmlHandler(context, kml));
        // A name already held wins over the KML name; info, maps and hazards are replaced
        // outright.
        if (course.name == null) {
            course.name = kml.name;
        }
        course.info = kml.info;
        course.maps = kml.maps;
        course.hazards = kml.hazards;
        // Only holes present in both lists take the KML yardage and targets; extra holes on either
        // side are left alone.
        for (int i = 0; kml.holes != null && i < kml.holes.size() && i < course.holes.size(); ++i) {
            course.holes.elementAt(i).yardage = kml.holes.elementAt(i).yardage;
            course.holes.elementAt(i).targets = kml.holes.elementAt(i).targets;
        }
    }

    /**
     * Method Returns the id under which the second nine joins the round: the round's course id,
     * which also names the second nine's hole images
     * @return 
     */
    public int getSecondNineStart() {
        return getCourseId();
    }

    /**
     * Method Returns the game of the current round, null when it is not stored
     * @param context
     * @return 
     */
    public Game getCurrentGame(Context context) {
        // Looks the game up by the in-memory gameId; a missing row gives null.
        ArrayList<Game> games = TaldaTraApp.getGeofenceManager().findGames("GameID = ?",
                new String[] { "" + getGameId() }, null);
        return games != null && games.size() > 0 ? games.get(0) : null;
    }

    /**
     * Method Returns the tee box name of the current round, "" when none was picked
     * @param context
     * @return 
     */
    public String getTeeBoxName(Context context) {
        Game game = getCurrentGame(context);
        return game != null && game.teeBoxName != null ? game.teeBoxName : "";
    }

    /**
     * Method Returns the id of the current round's tee box on its course, 0 when none
     * @return 
     */
    public int getTeeBoxId() {
        Game game = getCurrentGame(TaldaTraApp.getAppContext());
        // No game or no tee box name gives 0; otherwise the id of the first tee box with that name
        // on the game's course.
        if (game == null || game.teeBoxName == null || game.teeBoxName.length() == 0) {
            return 0;
        }
        ArrayList<TeeBox> teeboxes = TaldaTraApp.getGeofenceManager().findTeeBoxes(game.teeBoxName, game.courseId);
        return teeboxes != null && teeboxes.size() > 0 ? teeboxes.get(0).teeBoxId : 0;
    }

    /**
     * Method Returns the current round's type: 1 practice, 0 a normal round
     * @param context
     * @return 
     */
    public int getRoundType(Context context) {
        Game game = getCurrentGame(context);
        return game != null ? game.isPractice : 0;
    }

    /**
     * Method Returns true when the first course's shape files were loaded, so a reload fetches
     * them again
     * @param context
     * @return 
     */
    public boolean isShapesEnabled(Context context) {
        return TaldaTraPrefs.isFirstCourseShapeFileAvailable(context);
    }

    /**
     * Method Sets the profile's play flag (column PlayOn), read by isRoundActive
     * @param context
     * @param playing 
     */
    public void setPlaying(Context context, boolean playing) {
        CourseData cd = loadProfile(context);
        if (cd != null) {
            // Does nothing when no profile is stored.
            cd.playOn = playing ? 1 : 0;
            saveProfile(cd, context);
        }
    }

    /**
     * Method Drops the courses held for the round and goes back to hole 1; the game id stays
     * @param context 
     */
    public void clearRound(Context context) {
        // editCourse and gameId are kept; with no course, setCurrentHole forces hole 1 and syncs
        // holeNumber.
        course = null;
        currentCourse = null;
        setCurrentHole(1);
    }

    /**
     * Method Shares an ended round in the background (SOAP ShareRound with the game XML
     * SyncManager builds); on success the game is flagged as synced
     * @param context
     * @param courseId
     * @param gameId
     * @param roundCount rounds played on the course, logged
     */
    public void shareRound(final Context context, final int courseId, final int gameId, final String roundCount) {
        // Runs on a new thread so the caller returns at once; the context stays referenced until
        // the share finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The game XML is built before the service call, which takes its page, brand and
                // store values from AppState.
                SyncManager.buildGameXmlForGame(context, gameId, true);
                AppState state = AppState.getInstance();
                boolean shared = GolfService.shareRound(context, state.getPageNote(), state.getPageLabel(),
                        state.getPageId(), state.getBrandName(), state.getBrandId(), state.getBrandCode(),
                        state.getStoreName(), state.getPageLink(), state.getPageCaption(), null, 0, 0, 1,
                        state.getLastPosition(), gameId);
                // Only a successful share marks the game as synced; a failure is only logged.
                if (shared) {
                    TaldaTraApp.getScoreDao().updateGameSyncFlag(gameId, true);
                }
                Logger2.log("Round " + gameId + " on course " + courseId + " (" + roundCount + " rounds) shared: "
                        + shared);
            }
        }).start();
    }

    /**
     * True while the user may still play a free round: trial round credits remain, or a free
     * round was granted.
     */
    public boolean canPlayRound(Context context) {
        return AppState.getInstance().getSessionInfo().remainingCredits > 0 || TaldaTraPrefs.isFreeRound(context);
    }

    // The bag screens reach the club table of GolfDataStore through these.
    public ArrayList<model.Club> getMyClubs() { return TaldaTraApp.getGeofenceManager().getMyClubs(); }

    public void insertClubs(ArrayList<model.Club> clubs) { TaldaTraApp.getGeofenceManager().insertClubs(clubs); }

    public void deleteAllClubs() { TaldaTraApp.getGeofenceManager().deleteAllClubs(); }

}
