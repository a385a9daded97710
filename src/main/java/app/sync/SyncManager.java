/*
 * Collects unsynced golf data from the local SQLite database, turns each kind of record into an
 * XML fragment by string concatenation, and stores the fragments in fields of the AppState
 * singleton. performSync is the entry point. It checks the client config and calls syncGameData.
 * syncGameData first calls buildGameSyncXml to fill AppState, then submits if any checked fragment
 * is non-empty. On success it marks the local rows synced and uploads images and logs. It then
 * clears the fragment fields and downloads server changes through sendSyncData.
 * buildGameXmlForGame fills the same AppState fields for one game without any network call.
 */
package app.sync;

import android.content.Context;
import android.database.Cursor;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.ui.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.model.AppAdSession;
import app.model.AppSessionInfo;
import model.Accessory;
import model.CamImage;
import app.model.ClientConfig;
import model.ClockEntry;
import model.Club;
import app.model.ContentViewLogEntry;
import app.model.FavouriteLogEntry;
import model.Game;
import model.Hole;
import model.HoleScore;
import model.Player;
import model.PuttDistance;
import model.ScoreSetting;
import model.Shot;

import app.state.AppState;
import app.util.CourseUtils;
import util.NumberParser;
import app.export.GolfService;
import app.logging.Logger2;
import golf.xml.SyncXmlHandler;

/**
 * Holds only static members. The builders write shared AppState fields and the submit path reads
 * them back, so building and submitting must run in sequence on the same state.
 */
public class SyncManager {
    /**
     * Set to true once performSync finds a session manager. It is reset to false before waiters on
     * lock are notified, and stays false for the whole run when no session manager exists.
     */
    private static boolean syncing;

    /**
     * Monitor used for notifyAll at the end of performSync. A thread waiting on it is woken once
     * each pass ends, whether or not anything was uploaded.
     */
    private static Object lock = new Object();

    /* 1    Upload desired data to database
     * 2    Invoke service calls and import latest data
     */
    public static void syncGameData(Context context, ArrayList<Game> unsyncedGames) {
        // Fills the eleven AppState fragment fields. Game id 0 means no GameId filter, and true
        // limits the queries to SyncDone = 0 rows. The emptiness check below reads these fields,
        // so this call must come first.
        buildGameSyncXml(context, 0, true);
        // Only these ten fields are checked to decide whether there is anything to submit.
        // Pending app sessions (PageRef) alone never trigger a submit, and only photos are
        // uploaded on this path.
        if(AppState.getInstance().getPageNote().equalsIgnoreCase("") &&
                AppState.getInstance().getPageLabel().equalsIgnoreCase("") &&
                AppState.getInstance().getPageId().equalsIgnoreCase("") &&
                AppState.getInstance().getStoreName().equalsIgnoreCase("") &&
                AppState.getInstance().getBrandName().equalsIgnoreCase("") &&
                AppState.getInstance().getBrandId().equalsIgnoreCase("") &&
                AppState.getInstance().getBrandCode().equalsIgnoreCase("") &&
                AppState.getInstance().getPageAlias().equalsIgnoreCase("") &&
                AppState.getInstance().getStoreId().equalsIgnoreCase("") &&
                AppState.getInstance().getStoreCode().equalsIgnoreCase("")) {
            AppState.getInstance().setPageNote("");
            AppState.getInstance().setPageLabel("");
            AppState.getInstance().setPageId("");
            AppState.getInstance().setStoreName("");
            AppState.getInstance().setBrandName("");
            AppState.getInstance().setBrandId("");
            AppState.getInstance().setBrandCode("");

            // Photos are uploaded even when no XML was built. Club and ball images are not,
            // because their uploads only run after a successful submit.
            uploadChPhotos(context);
        } else {
            // Bundles the fragments into one ScoreDetails in the constructor's argument order.
            // PageRef, the app session fragment, is included here even though the check above
            // ignores it, so sessions travel along whenever any other fragment is present.
            ScoreDetails details = new ScoreDetails(AppState.getInstance().getPageNote(), AppState.getInstance().getPageLabel(),
                    AppState.getInstance().getPageId(), AppState.getInstance().getBrandName(), AppState.getInstance().getBrandId(),
                    AppState.getInstance().getBrandCode(), AppState.getInstance().getStoreName(),
                    AppState.getInstance().getPageAlias(), AppState.getInstance().getPageRef(),
                    AppState.getInstance().getStoreId(), AppState.getInstance().getStoreCode());

            // Only a true result marks rows synced. On false nothing is marked, the same rows are
            // picked up again by SyncDone = 0 on the next pass, and the image, photo and log
            // uploads are skipped for this pass.
            if(GolfService.submitScoreDetails(context, details, null, 0, 0)) {
                // Once data is stored, mark local data valid if upload
                // completed
                TaldaTraApp.getDbAdapter().markGamesSynced(0, true);
                TaldaTraApp.getDbAdapter().markScoresSynced(0, true);
                TaldaTraApp.getDbAdapter().markShotsSynced(0, true);
                TaldaTraApp.getDbAdapter().markPuttStatsSynced(0, true);
                TaldaTraApp.getDbAdapter().markScoreSettingsSynced(0, true);

                TaldaTraApp.getDbAdapter().markPlayersSynced();
                TaldaTraApp.getDbAdapter().markClocksSynced();

                TaldaTraApp.getDbAdapter().markPuttDistsSynced(true);
                TaldaTraApp.getDbAdapter().markClubsSynced(true);

                // Image uploads come after the SyncDone marks and use separate ImageSyncDone
                // flags. A failed image upload leaves its row pending without undoing the submit.
                uploadClubImages(context);
                uploadBallImages(context);

                // Photos are uploaded on both branches; on this one they go after the club and
                // ball images.
                uploadChPhotos(context);

                // Favourite and content-view logs are sent only after a successful submit.
                // Otherwise they stay in their tables for a later pass.
                transferLogs(context);
            }
        }
        // Runs after both branches, so these seven fields are empty after every pass whether or
        // not the submit succeeded. The next sync rebuilds them from the database.
        AppState.getInstance().setPageNote("");
        AppState.getInstance().setPageLabel("");
        AppState.getInstance().setPageId("");
        AppState.getInstance().setStoreName("");
        AppState.getInstance().setBrandName("");
        AppState.getInstance().setBrandId("");
        AppState.getInstance().setBrandCode("");

        // Set even when nothing was submitted or the submit failed, before the downloads start.
        TaldaTraApp.getDbAdapter().setSyncCompleted(true);
        // Runs after the upload attempt in every case, so server changes are fetched even when
        // nothing was submitted.
        sendSyncData(context);
        logSyncStatus(context);

    }

    /**
     * Downloads course-played data, then downloads changed rounds and feeds the returned XML
     * string to a new SyncXmlHandler through CourseUtils.parseXml. The same string is logged
     * afterwards.
     */
    public static void sendSyncData(Context context) {
        GolfService.downloadCoursePlayedWithProgress(context, null, 0, 0);
        String result = GolfService.downloadChangedRounds(context);
        {
            // A new handler is created on each call, so no parse state carries over from one sync
            // to the next.
            SyncXmlHandler syncXmlHandler = new SyncXmlHandler(context, false);
            CourseUtils.parseXml(result, syncXmlHandler);
        }
        // The raw response is logged only after parsing, so a parse that throws skips this log.
        Logger2.logTaldaTra(result);
    }

    /**
     * Only sessions that have at least one info row are written, and the first info row supplies
     * act and ctab. When no session is written, "" is returned.
     */
    private static String buildAppSessionsXml() {
        // Every stored ad session is considered, and each one costs a separate getAppSessionInfo
        // query by its sessionId.
        ArrayList<AppAdSession> appAdSessions = TaldaTraApp.getDbAdapter().getAppAdSessions();
        AppSessionInfo appSessionInfo = null;
        String name = "";
        ArrayList<AppSessionInfo> appSessionsInfo = null;
        name = "<APSs>\n";

        for (int i = 0; i < appAdSessions.size(); i++) {
            AppAdSession appAdSession = appAdSessions.get(i);
            appSessionsInfo = TaldaTraApp.getDbAdapter().getAppSessionInfo(appAdSession.sessionId);
            // appSessionInfo is assigned only when the list is non-empty, and the write below uses
            // the same guard. A session without info therefore never reads a value left over from
            // an earlier session.
            if(appSessionsInfo.size() > 0)
                appSessionInfo = appSessionsInfo.get(0);

            if(appSessionsInfo.size() > 0){
                name += "<APS sid=\"" + appAdSession.sessionId + "\" ";
                name += "act=\"" + appSessionInfo.active + "\" ";
                name += "ctab=\"" + appSessionInfo.currentScreen + "\">\n";

                // Each APS element wraps exactly one AAC child holding the session's ad counters,
                // duration, course id and game id. Both elements carry the same sid.
                name += "<AAC sid=\"" + appAdSession.sessionId + "\" ";
                name += "req=\"" + appAdSession.adsRequested + "\" ";
                name += "fil=\"" + appAdSession.adsFilled + "\" ";
                name += "clk=\"" + appAdSession.adsClicked + "\" ";
                name += "dur=\"" + appAdSession.sessionDuration + "\" ";
                name += "cid=\"" + appAdSession.courseId + "\" ";
                name += "gid=\"" + appAdSession.gameId + "\"/>\n";

                name += "</APS>\n";
            }
        }

        // Comparing against the bare opening tag detects that no session was written. For example,
        // two sessions where one has no info rows give a single APS block plus the closing APSs
        // tag.
        if(!name.equals("<APSs>\n")){
            name += "</APSs>\n";
        }else{
            name = "";
        }

        return name;
    }

    /**
     * Writes one Ball element for each BallsAndOthers row with SyncDone = 0. It returns "" when
     * there are none, so the emptiness check in syncGameData treats balls as nothing to send.
     */
    private static String buildBallsXml(){
        ArrayList<Accessory> accessories = getBallsToSync();
        String name = "";

        // The opening tag is written before the loop and dropped below when the list is empty.
        name = "<Balls>\n";

        for (int i = 0; i < accessories.size(); i++) {
            Accessory accessory = accessories.get(i);
            name += "<Ball acid=\"" + accessory.accessoriesId + "\" ";
            name += "catid=\"" + accessory.categoryId +"\" ";
            name += "name=\"" + accessory.name + "\" ";
            name += "imgname=\"" + accessory.imageName + "\" ";
            name += "mftype=\"" + accessory.manufactureType + "\" ";
            name += "typ=\"" + accessory.type + "\" ";
            name += "deg=\"" + accessory.degree + "\" ";
            name += "ison=\"" + accessory.isInBag + "\"/>\n";
        }

        if(accessories.size() > 0){
            name += "</Balls>\n";
        }else{
            name = "";
        }

        return name;
    }

    /**
     * Reads BallsAndOthers rows whose image is not yet uploaded (ImageSyncDone = 0). The eleven
     * getters below read by column position; index 6 is read as a double and the others as int or
     * string.
     */
    private static ArrayList<Accessory> getBallsPendingImageSync(){

        ArrayList<Accessory> accessories = new ArrayList<Accessory>();

        // select * makes the column indexes below depend on the column order of the BallsAndOthers
        // table.
        Cursor c = TaldaTraApp.database.rawQuery("select * from BallsAndOthers where ImageSyncDone = 0", null);

        Accessory accessory = null;

        if (c != null) {
            // moveToFirst runs before the count check. With zero rows the count check skips the
            // loop, so an empty table gives an empty list.
            c.moveToFirst();
            if (c.getCount() > 0) {
                do {
                    accessory = new Accessory();

                    accessory.accessoriesId = c.getInt(0);
                    accessory.categoryId = c.getInt(1);
                    accessory.name = c.getString(2);
                    accessory.imageName = c.getString(3);
                    accessory.manufactureType = c.getString(4);
                    accessory.type = c.getString(5);
                    accessory.degree = c.getDouble(6);
                    accessory.isInBag = c.getInt(7);
                    accessory.syncDone = c.getInt(8);
                    accessory.imageSyncDone = c.getInt(9);
                    accessory.deleted = c.getInt(10);

                    accessories.add(accessory);

                } while (c.moveToNext());
            }
            c.close();
        }

        return accessories;

    }

    /**
     * Uses the same column mapping as getBallsPendingImageSync, but selects rows whose record, not
     * its image, is unsynced. buildBallsXml reads its result.
     */
    private static ArrayList<Accessory> getBallsToSync(){

        ArrayList<Accessory> accessories = new ArrayList<Accessory>();

        Cursor c = TaldaTraApp.database.rawQuery("select * from BallsAndOthers where SyncDone = 0", null);

        Accessory accessory = null;

        if (c != null) {
            c.moveToFirst();
            if (c.getCount() > 0) {
                do {
                    accessory = new Accessory();

                    accessory.accessoriesId = c.getInt(0);
                    accessory.categoryId = c.getInt(1);
                    accessory.name = c.getString(2);
                    accessory.imageName = c.getString(3);
                    accessory.manufactureType = c.getString(4);
                    accessory.type = c.getString(5);
                    accessory.degree = c.getDouble(6);
                    accessory.isInBag = c.getInt(7);
                    accessory.syncDone = c.getInt(8);
                    accessory.imageSyncDone = c.getInt(9);
                    accessory.deleted = c.getInt(10);

                    accessories.add(accessory);

                } while (c.moveToNext());
            }
            c.close();
        }

        return accessories;

    }

    /**
     * An empty filter becomes null, so getClubs gets no where clause. buildGameSyncXml passes ""
     * to get all clubs and "SyncDone = 0" to get only unsynced ones.
     */
    private static String buildClubsXml(Context context, String filter){
        if(filter.length() <= 0){
            filter = null;
        }
        ArrayList<Club> clubs = TaldaTraApp.getDbAdapter().getClubs(filter, null, null);
        String name = "";

        name = "<Clubs>\n";

        for (int i = 0; i < clubs.size(); i++) {
            Club club = clubs.get(i);
            name += "<Club clid=\"" + club.clubId + "\" ";
            // The club name passes through stripDegreeSign first, so the degree text from the app
            // resources does not reach the attribute.
            name += "name=\"" + stripDegreeSign(context, club.name) + "\" ";
            name += "del=\"" + club.deleted + "\" ";
            name += "clno=\"" + club.clubNumber + "\" ";
            name += "sds=\"" + club.startDistance + "\" ";
            name += "eds=\"" + club.endDistance + "\" ";
            // A null or empty manufacturer is written as an empty attribute rather than the text
            // null.
            name += "mft=\"" + (club.manufacturer != null && club.manufacturer.length() > 0 ? club.manufacturer : "") + "\" ";
            name += "ison=\"" + club.enabled + "\" ";
            name += "gname=\"" + club.groupName + "\" ";
            name += "catid=\"" + club.categoryId + "\" ";
            name += "deg=\"" + club.loft + "\" ";
            name += "imgname=\"" + club.imageName + "\" ";
            // tds is written here but not by the inline club loop in buildGameXmlForGame.
            name += "tds=\"" + club.targetDistance + "\"/>\n";
        }

        if(clubs.size() > 0){
            name += "</Clubs>\n";
        }else{
            name = "";
        }

        return name;
    }


    /**
     * Reads every row of GD_ContentFavouriteLog by column position into FavouriteLogEntry objects,
     * which transferLogs turns into FLog elements. An empty table gives an empty list.
     */
    private static ArrayList<FavouriteLogEntry> getFavouriteLogs(){
        Cursor favouriteLogCursor = TaldaTraApp.database.rawQuery("select * from GD_ContentFavouriteLog", null);
        ArrayList<FavouriteLogEntry> favouriteLogEntries = new ArrayList<FavouriteLogEntry>();
        FavouriteLogEntry logEntry = null;

        // The count check and the moveToFirst guard both protect the do-while, which would
        // otherwise read columns from a cursor with no current row.
        if (favouriteLogCursor != null && favouriteLogCursor.getCount() > 0)
            if (favouriteLogCursor.moveToFirst())
                do {
                    logEntry = new FavouriteLogEntry();
                    logEntry.uid = favouriteLogCursor.getInt(0);
                    logEntry.date = favouriteLogCursor.getString(1);
                    logEntry.contentId = favouriteLogCursor.getInt(2);
                    logEntry.locationId1 = favouriteLogCursor.getInt(3);
                    logEntry.locationId2 = favouriteLogCursor.getInt(4);
                    logEntry.locationId3 = favouriteLogCursor.getInt(5);
                    logEntry.locationId4 = favouriteLogCursor.getInt(6);
                    logEntry.deviceType = favouriteLogCursor.getInt(7);
                    logEntry.registrationType = favouriteLogCursor.getInt(8);
                    favouriteLogEntries.add(logEntry);

                } while (favouriteLogCursor.moveToNext());

        if (favouriteLogCursor != null)
            favouriteLogCursor.close();

        return favouriteLogEntries;
    }

    /**
     * Emits one Cnote for each HoleNotes row still marked SyncDone = 0, with issynch written as 1.
     * This method does not update the local rows.
     */
    private static String buildHoleNotesXml(Context context){
        String name = "";
        String query = "SELECT NoteId, Latitude, Longitude, Notes, CourseId, HoleNum "
                + " FROM HoleNotes"
                + " WHERE SyncDone=0";

        // The columns are named in the SELECT, so indexes 0 to 5 follow that list rather than the
        // table layout.
        Cursor c = TaldaTraApp.database.rawQuery(query, null);

        if (c != null) {
            int count = 0;
            name += "<Cnotes>\n";
            if (c.getCount() > 0) {
                c.moveToFirst();

                do {
                    // Latitude and longitude use Java's default double formatting: 51.5 is written
                    // as 51.5, and 0.0001 as 1.0E-4.
                    name += "<Cnote ntid=\"" + c.getInt(0) + "\" ";
                    name += "plat=\"" + c.getDouble(1) + "\" ";
                    name += "plon=\"" + c.getDouble(2) + "\" ";
                    name += "notes=\"" + c.getString(3) + "\" ";
                    name += "issynch=\"1\" ";
                    name += "cid=\"" + c.getInt(4) + "\" ";
                    name += "hnum=\"" + c.getInt(5) + "\"/>\n";
                    count++;
                } while (c.moveToNext());
            }
            if (c != null)
                c.close();

            // count records the rows written. When it is zero, the opening tag is discarded and ""
            // is returned. If rawQuery returned null, name also stays "".
            if(count > 0){
                name += "</Cnotes>\n";
            }else{
                name = "";
            }
        }

        return name;
    }

    /**
     * where is the shot clause from buildGameSyncXml, for example "GameId = 12 and SyncDone = 0"
     * or "SyncDone = 0". An empty string becomes null, so getShots applies no filter.
     */
    private static String buildShotsXml(String where){
        String name = "", endName;

        if(where.length() <= 0) {
            where = null;
        }
        ArrayList<Shot> shots = TaldaTraApp.getDbAdapter().getShots(where, null, null);

        if(shots.size() > 0){
            name += "<Shots>\n";
        }

        endName = "";

        // Deleted shots are collected in endName and appended after all live shots. Each is
        // reduced to its id, with zero game, hole, club and distance.
        for (int i = 0; i < shots.size(); i++) {
            Shot shot = shots.get(i);
            // Only deleted == 1 counts as deleted; any other value is sent as a live shot.
            if(1 == shot.deleted){
                endName += "<Shot sid=\"" + shot.shotId + "\" gid=\"0\" hole=\"0\" clid=\"0\" dist=\"0\"/>\n";
            }
            else{
                name += "<Shot sid=\"" + shot.shotId + "\" gid=\"" + shot.gameId + "\" ";
                name += "hole=\"" + shot.holeNum + "\" clid=\"" + shot.clubId + "\" ";

                // Example: a distance of 100 gives 109.36133, written as 109. A distance of 1000
                // gives about 1093.6, which is capped to 999. The int cast truncates toward zero.
                double distFeet = shot.distance * 1.0936133;
                if(distFeet > 999){
                    distFeet = 999;
                }
                name += "dist=\"" + (int)distFeet + "\" ";
                name += "slat=\"" + shot.latitude + "\"  slon =\"" + shot.longitude + "\"  elat=\"" + shot.endLat + "\"  ";
                name += "elon= \"" + shot.endLon + "\"  sno = \"" + shot.shotNum + "\" stype = \"" + shot.shotType + "\" ";
                name += "sstat= \"" + shot.shotStatus + "\" stat=\"" + shot.status + "\" ispenalty=\"" + shot.isPenalty + "\" skip=\"" + shot.skip + "\" />\n";
            }
        }

        name += endName;

        if(shots.size() > 0){
            name += "</Shots>\n";
        }

        // Returns "" only when there are no shots at all. The result is logged on every call, even
        // when empty.
        Logger2.logTaldaTra("getHoleShotsXml" + name);

        return name;
    }

    /**
     * Loads the CHPhotos rows still waiting for upload. A NullPointerException from the query, for
     * example when the database reference is null, is caught and yields an empty list.
     */
    private static ArrayList<CamImage> getPhotosPendingSync(){

        ArrayList<CamImage> photos = new ArrayList<CamImage>();

        Cursor c = null;
        try{
            c = TaldaTraApp.database.rawQuery("select * from CHPhotos where ImageSyncDone = 0", null);
        }catch(NullPointerException npe){

        }
        CamImage camImage = null;
        // Returns the empty list when the query threw or returned null.
        if(c == null) return photos;
        if (c != null) {
            c.moveToFirst();
            if (c.getCount() > 0) {
                do {
                    camImage = new CamImage();

                    // The six columns are read by position, so the CHPhotos column order must
                    // match these six fields in this order.
                    camImage.photoId = c.getInt(0);
                    camImage.fileName = c.getString(1);
                    camImage.courseId = c.getInt(2);
                    camImage.holeNum = c.getInt(3);
                    camImage.imageSyncDone = c.getInt(4);
                    camImage.photoType = c.getInt(5);

                    photos.add(camImage);

                } while (c.moveToNext());
            }
            c.close();
        }

        return photos;

    }


    /**
     * Asks the session manager for play clocks matching SyncDone = 0 and writes one Clock element
     * for each.
     */
    private static String buildClocksXml(Context context){
        String name = "";

        ArrayList<ClockEntry> clocks = TaldaTraApp.getSessionManager().getPlayClocks(context, "SyncDone = 0 ");

        name = "<Clocks>\n";

        for (int i = 0; i < clocks.size(); i++) {
            name += "<Clock clkid=\"" + clocks.get(i).clockId + "\" ";
            name += "gid=\"" + clocks.get(i).gameId + "\" ";
            name += "wt=\"" + clocks.get(i).weight + "\" ";
            name += "ptype=\"" + clocks.get(i).playingType + "\" ";
            name += "ctype=\"" + clocks.get(i).carryingType + "\" ";
            name += "stime=\"" + clocks.get(i).startTime + "\" ";
            long playClockDuration = 0;
            if(clocks.get(i).duration != null) {
                // duration is held as a string. It is parsed to a long and divided by 1000 with
                // integer division, so "125900" becomes 125 and any value under 1000 becomes 0. A
                // null duration writes 0.
                playClockDuration = NumberParser.parseLong(clocks.get(i).duration) / 1000;
                Logger2.logTaldaTra("playclock duration " + playClockDuration);
            }
            name += "durn=\"" + playClockDuration + "\" ";
            name += "isstop=\"" + clocks.get(i).isStopped + "\" ";
            name += "age=\"" + clocks.get(i).age + "\"/>\n";
        }

        if(clocks.size() > 0){
            name += "</Clocks>\n";
        }else{
            name = "";
        }

        return name;
    }

    /**
     * Writes players in two passes. First come full rows for unsynced, undeleted players from the
     * session manager. Then each row that queryPlayers returns for SyncDone = 0 adds a Player
     * element with only pid filled.
     */
    private static String buildPlayersXml(Context context){
        String name = "";

        ArrayList<Player> players = TaldaTraApp.getSessionManager().getPlayers(context, "SyncDone = 0 AND Deleted = 0");

        name = "<Players>\n";

        for (int i = 0; i < players.size(); i++) {
            name += "<Player pid=\"" + players.get(i).id + "\" ";
            name += "name=\"" + players.get(i).name + "\" ";
            name += "email=\"" + players.get(i).email + "\" ";
            name += "isD=\"" + players.get(i).deleted + "\" ";
            name += "hc=\"" + players.get(i).handicap + "\"/>\n";
        }

        // The condition here has no Deleted = 0 part, so it may return players already written
        // above; each such player then gets a second element with empty attributes.
        Cursor c = TaldaTraApp.getDbAdapter().queryPlayers("SyncDone = 0");
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do{
                name += "<Player pid=\"" + c.getInt(0) + "\" ";
                name += "name=\"" + "" + "\" ";
                name += "email=\"" + "" + "\" ";
                name += "isD=\"" + "" + "\" ";
                name += "hc=\"" + "" + "\"/>\n";
            }while(c.moveToNext());
        }
        if (c != null)
            c.close();

        // The block is closed when any player row was written. Otherwise the whole string is
        // dropped.
        if(!name.equals("<Players>\n")){
            name += "</Players>\n";
        }else{
            name = "";
        }

        return name;
    }

    /**
     * whereCondition goes straight to getPuttDistances; buildGameSyncXml passes "SyncDone = 0" or
     * "". The method returns "" when there are no distances.
     */
    private static String buildPuttDistsXml(Context context, String whereCondition){
        String name = "";

        ArrayList<PuttDistance> puttDists = TaldaTraApp.getSessionManager().getPuttDistances(context,  whereCondition);

        name = "<PuttDists>\n";

        for (int i = 0; i < puttDists.size(); i++) {
            name += "<Dist dstid=\"" + puttDists.get(i).distanceId + "\" ";
            name += "sdst=\"" + puttDists.get(i).startDistance + "\" ";
            name += "edst=\"" + puttDists.get(i).endDistance + "\"/>\n";
        }

        if(puttDists.size() > 0){
            name += "</PuttDists>\n";
        }else{
            name = "";
        }

        return name;
    }

    /**
     * Removes every match of the degree-sign resource string from name, using that string as a
     * regular expression. name must not be null, because Pattern.matcher throws on null input.
     */
    private static String stripDegreeSign(Context context, String name){
        String strippedName = name;

        String degSign = context.getString(R.string.degree_sign);

        // The pattern is compiled again on each call, once for every club written.
        Pattern p = Pattern.compile(degSign);

        Matcher m = p.matcher(strippedName);

        strippedName = m.replaceAll("");

        return strippedName;

    }



    /**
     * Same layout as getFavouriteLogs, but reads GD_ContentViewLog into ContentViewLogEntry
     * objects for the VLogs block.
     */
    private static ArrayList<ContentViewLogEntry> getContentViewLogs(){
        Cursor contentLogCursor = TaldaTraApp.database.rawQuery("select * from GD_ContentViewLog", null);
        ArrayList<ContentViewLogEntry> contentLogEntries = new ArrayList<ContentViewLogEntry>();
        ContentViewLogEntry logEntry = null;

        if (contentLogCursor != null && contentLogCursor.getCount() > 0)
            if (contentLogCursor.moveToFirst())
                do {
                    logEntry = new ContentViewLogEntry();
                    logEntry.uid = contentLogCursor.getInt(0);
                    logEntry.date = contentLogCursor.getString(1);
                    logEntry.contentId = contentLogCursor.getInt(2);
                    logEntry.locationId1 = contentLogCursor.getInt(3);
                    logEntry.locationId2 = contentLogCursor.getInt(4);
                    logEntry.locationId3 = contentLogCursor.getInt(5);
                    logEntry.locationId4 = contentLogCursor.getInt(6);
                    logEntry.deviceType = contentLogCursor.getInt(7);
                    logEntry.registrationType = contentLogCursor.getInt(8);
                    contentLogEntries.add(logEntry);

                } while (contentLogCursor.moveToNext());

        if (contentLogCursor != null)
            contentLogCursor.close();

        return contentLogEntries;
    }


    /**
     * Builds every sync fragment in one pass and leaves the results in AppState instead of
     * returning them. currentGameId 0 means all games. With (12, true), shots use "GameId = 12 and
     * SyncDone = 0" and games add " AND Scored = 1". With (0, false), neither query gets a filter.
     */
    public static void buildGameSyncXml(Context context, int currentGameId, boolean onlySyncGames) {

        AppState.getInstance().setPageNote("");
        AppState.getInstance().setPageLabel("");
        AppState.getInstance().setPageId("");
        AppState.getInstance().setBrandName("");
        AppState.getInstance().setBrandId("");
        AppState.getInstance().setBrandCode("");
        AppState.getInstance().setStoreName("");

        String whereClause = "";
        if (0 != currentGameId) {
            whereClause = "GameId = " + currentGameId;
        }
        String gameWhereClause = whereClause;
        if (onlySyncGames) {
            if (whereClause.length() > 0) {
                whereClause += " and SyncDone = 0";
            } else {
                whereClause += "SyncDone = 0";
            }
            gameWhereClause = whereClause + " AND Scored = 1";
        }

        // The ternary turns an empty clause into null, so getGames gets no filter when no game id
        // is given and onlySyncGames is false.
        ArrayList<Game> games = TaldaTraApp.getDbAdapter().getGames(
                (gameWhereClause.length() > 0) ? gameWhereClause : null, null, null);
        // Hole scores are fetched for every scored game, not only the selected ones, and matched
        // to each game by gameId inside the loop. Putt stats and score settings are likewise
        // loaded unfiltered and matched the same way.
        ArrayList<HoleScore> scores = TaldaTraApp.getDbAdapter()
                .getHoleScores(
                        "Scored = 1",
                        null,
                        null);
        ArrayList<Hole> puttStats = TaldaTraApp.getDbAdapter().getPuttStats(null, null, null);
        ArrayList<ScoreSetting> scoreSettings = TaldaTraApp.getDbAdapter().getScoreSettings(null, null, null);

        String gamesXml = "";

        String xml = "";

        // The opening Games tag is written only when the query returned rows. Deleted games go
        // into gamesXml and are appended after all scored games.
        if(games.size() > 0){
            xml = "<Games>\n";
        }

        String puttStatsXml = "<PuttStats>\n";
        String scoreSettingsXml = "<ScoreSettings>\n";

        int puttStatsCount = 0;
        int scoreSettingsCount = 0;

        String ids = "";

        for (int i = 0; i < games.size(); i++) {
            Game game = games.get(i);
            if (ids.length() > 0) {
                ids += ", ";
            }
            ids += game.gameId;

            // A deleted game is sent as a stub carrying only its id, with empty course and dates.
            // A game that is neither deleted nor scored produces no element.
            if (1 == game.deleted) {
                gamesXml += "<Game gid=\"" + game.gameId + "\" cid=\"\"  sDt=\"\" eDt=\"\"/>\n";
            } else {
                if (1 == game.scored) {
                    String sDt = game.startDate;
                    String eDt = game.endDate;
                    // Every slash in the dates is turned into a dash, and a missing or empty end
                    // date becomes an empty attribute. startDate is used without a null check, so
                    // it must be non-null.
                    sDt = sDt.replaceAll("/", "-");
                    if (null != eDt && eDt.length() > 0) {
                        eDt = eDt.replaceAll("/", "-");
                    } else {
                        eDt = "";
                    }
                    // practiceRound 1 is written as prMode -2; any other value is written as 0.
                    String isPracticeMode = "0";
                    if(1 == game.practiceRound){
                        isPracticeMode = "-2";
                    }
                    xml += "<Game gid=\"" + game.gameId + "\" cid=\"" + game.courseId
                            + "\" scid=\"" + game.secondCourseId + "\" sDt=\"" + sDt + "\" eDt=\""
                            + eDt + "\" tName=\"" + game.teeBoxName + "\" rt=\"" + game.rating
                            + "\" sl=\"" + game.slope + "\" utl=\"" + game.teeLocation + "\" ischamp=\"" + game.isChampionship
                            + "\" isPractice =\"" + game.isPractice + "\" isMan =\"" + game.isManualRound + "\" prMode =\"" + isPracticeMode + "\">\n";

                    for (int j = 0; j < scores.size(); j++) {
                        HoleScore score = scores.get(j);
                        if (score.gameId == game.gameId) {
                            // Scores use hole numbers counted from 1, while the Holes lookup uses
                            // the hole number minus one.
                            String query = "SELECT Handicap FROM Holes WHERE CourseID="
                                    + game.courseId + " AND HoleNum=" + (score.holeNumber - 1);
                            // back 9 ?
                            if (0 != game.secondCourseId && score.holeNumber > 9) {
                                // Example for hole 12: when both nines are the same course, the
                                // query uses HoleNum 2 (12 - 9 - 1); with a different second
                                // course it uses HoleNum 11. Holes 1 to 9 always look up the first
                                // course.
                                if (game.secondCourseId == game.courseId) {
                                    query = "SELECT Handicap FROM Holes WHERE CourseID="
                                            + game.secondCourseId
                                            + " AND HoleNum="
                                            + (score.holeNumber - 9 - 1);
                                } else {
                                    query = "SELECT Handicap FROM Holes WHERE CourseID="
                                            + game.secondCourseId + " AND HoleNum=" + (score.holeNumber - 1);
                                }
                            }

                            // One Handicap query runs for each score row. Its cursor is closed
                            // before the next score, so none stays open across iterations.
                            Cursor handicapCursor = TaldaTraApp.database
                                    .rawQuery(query, null);
                            xml += "<Score gid=\"" + game.gameId + "\" ";
                            xml += "hole=\"" + score.holeNumber + "\" ";
                            // A score of -1 is sent as 0.
                            xml += "score=\"" + (score.score != -1 ? score.score : 0)
                                    + "\" ";
                            xml += "par=\"" + score.par + "\" ";
                            xml += "puts=\"" + score.putts + "\" ";
                            xml += "penal=\"" + score.penalties + "\" ";
                            xml += "chip=\"" + score.greensideBunkers + "\" ";
                            xml += "gr=\"" + score.greenInRegulation + "\" ";
                            xml += "fh=\"" + score.fairwayHit + "\" ";
                            xml += "gchip=\"" + score.chips + "\" ";
                            xml += "fbkr=\"" + score.fairwayBunker + "\" ";
                            xml += "ptch=\"" + score.pitches + "\" ";
                            xml += "fbstat=\"" + score.fairwayBunkerStatus + "\" ";
                            xml += "drdist=\"" + score.drivingDistance + "\" ";
                            xml += "pid=\"" + score.playerId + "\" ";
                            // hc is added only when the Holes lookup found a row; otherwise the
                            // attribute is left out of that Score element.
                            if (null != handicapCursor && handicapCursor.getCount() > 0) {
                                handicapCursor.moveToFirst();
                                xml += "hc=\"" + handicapCursor.getInt(0)
                                        + "\"";
                            }
                            if (null != handicapCursor) {
                                handicapCursor.close();
                            }

                            xml += "/>\n";
                        }
                    }

                    // Putt stats and score settings are collected only for scored games that are
                    // not deleted.
                    xml += "</Game>\n";

                    // Build putt stats xml
                    for (int k = 0; k < puttStats.size(); k++) {
                        Hole puttStat = puttStats.get(k);
                        // A game with no matching putt stats adds nothing here. The block is
                        // dropped below if no game added any.
                        if (puttStat.gameId == game.gameId) {
                            puttStatsXml += "<Putt gid=\"" + puttStat.gameId + "\" ";
                            puttStatsXml += "hole=\"" + puttStat.holeNum + "\" ";
                            puttStatsXml += "porder=\"" + puttStat.puttOrder + "\" ";
                            puttStatsXml += "made=\"" + puttStat.missedOrMade + "\" ";
                            puttStatsXml += "arid=\"" + puttStat.missDirection + "\" ";
                            puttStatsXml += "dstid=\"" + puttStat.distanceRange + "\" ";
                            puttStatsXml += "pid=\"" + puttStat.playerId + "\"/>\n";

                            // These counters decide below whether each block is closed or replaced
                            // by "". The string itself cannot tell, because it always starts with
                            // the opening tag.
                            puttStatsCount++;
                        }
                    }

                    // Build score setting xml
                    for (int k = 0; k < scoreSettings.size(); k++) {
                        ScoreSetting scoreSetting = scoreSettings.get(k);
                        if (scoreSetting.gameId == game.gameId) {
                            scoreSettingsXml += "<ScoreSetting gid=\""
                                    + scoreSetting.gameId + "\" ";
                            scoreSettingsXml += "pid=\"" + scoreSetting.playerId
                                    + "\" ";
                            scoreSettingsXml += "stat=\"" + scoreSetting.scoreStat
                                    + "\" ";
                            scoreSettingsXml += "score=\"" + scoreSetting.score
                                    + "\" ";
                            scoreSettingsXml += "ptt=\"" + scoreSetting.putts
                                    + "\" ";
                            scoreSettingsXml += "penal=\"" + scoreSetting.penaltiesEnabled
                                    + "\" ";
                            scoreSettingsXml += "schip=\"" + scoreSetting.greensideBunkersEnabled
                                    + "\" ";
                            scoreSettingsXml += "pttOut=\"" + scoreSetting.puttsOut
                                    + "\" ";
                            scoreSettingsXml += "pttType=\"" + scoreSetting.puttType
                                    + "\" ";
                            scoreSettingsXml += "fh=\"" + scoreSetting.fairwayHitEnabled
                                    + "\" ";
                            scoreSettingsXml += "gchip=\"" + scoreSetting.chipsEnabled
                                    + "\" ";
                            scoreSettingsXml += "tName=\"" + scoreSetting.teeBoxName
                                    + "\" ";
                            scoreSettingsXml += "rt=\"" + scoreSetting.rating
                                    + "\" ";
                            scoreSettingsXml += "sl=\"" + scoreSetting.slope
                                    + "\" ";
                            scoreSettingsXml += "fbkr=\"" + scoreSetting.fairwayBunkersEnabled
                                    + "\" ";
                            scoreSettingsXml += "ptch=\"" + scoreSetting.pitchesEnabled
                                    + "\" ";
                            scoreSettingsXml += "gir=\"" + scoreSetting.gir
                                    + "\" ";
                            scoreSettingsXml += "drdist=\"" + scoreSetting.drivingDistanceEnabled
                                    + "\" ";
                            scoreSettingsXml += "mptt=\"" + scoreSetting.missedPuttsEnabled
                                    + "\" ";
                            scoreSettingsXml += "isemail=\""
                                    + scoreSetting.isEmail + "\"/>\n";

                            scoreSettingsCount++;
                        }
                    }
                }
            }
        }

        // The app session fragment does not depend on the game filter and is built for the same
        // AppState write.
        String appSessionXml = buildAppSessionsXml();
        if (puttStatsCount > 0) {
            puttStatsXml += "</PuttStats>\n";
        } else {
            puttStatsXml = "";
        }

        if (scoreSettingsCount > 0) {
            scoreSettingsXml += "</ScoreSettings>\n";
        } else {
            scoreSettingsXml = "";
        }

        // Live games come first and deleted stubs last, inside one Games element. If every
        // returned game was neither scored nor deleted, the result is a Games element with no
        // children, which still counts as non-empty in syncGameData.
        gamesXml = xml + gamesXml;
        if(games.size() > 0){
            gamesXml += "</Games>\n";
        }

        // Shots reuse whereClause, so the Scored = 1 condition does not apply to them.
        String shotXml = buildShotsXml(whereClause);
        String playerXml = buildPlayersXml(context);
        String clocksXml = buildClocksXml(context);
        String holeNotesXml = buildHoleNotesXml(context);
        // A full rebuild passes "", which each builder turns into no filter.
        String puttDistXml = buildPuttDistsXml(context, onlySyncGames ? "SyncDone = 0" : "");
        String clubXml = buildClubsXml(context, onlySyncGames ? "SyncDone = 0" : "");
        String ballAccXml = buildBallsXml();

        // The mapping is fixed: games to PageNote, clubs to PageLabel, balls to PageAlias, shots
        // to PageId, sessions to PageRef, players to StoreName, clocks to StoreId, putt distances
        // to BrandName, putt stats to BrandId, score settings to BrandCode, hole notes to
        // StoreCode. syncGameData reads them back through the matching getters, so both sides must
        // change together.
        AppState.getInstance().setPageNote(gamesXml);
        AppState.getInstance().setPageLabel(clubXml);
        AppState.getInstance().setPageAlias(ballAccXml);
        AppState.getInstance().setPageId(shotXml);
        AppState.getInstance().setPageRef(appSessionXml);
        AppState.getInstance().setStoreName(playerXml);
        AppState.getInstance().setStoreId(clocksXml);
        AppState.getInstance().setBrandName(puttDistXml);
        AppState.getInstance().setBrandId(puttStatsXml);
        AppState.getInstance().setBrandCode(scoreSettingsXml);
        AppState.getInstance().setStoreCode(holeNotesXml);
    }

    /* Build sync xml data without any web service calls
       and set the values in global variables .
     */

    public static void buildGameXmlForGame(Context context, int currentGameId, boolean onlySyncGames) {

        // Rebuilds the same fields for a single game. The game, its scores, its score settings and
        // its shots are queried without any SyncDone condition, and PageHeading is cleared at the
        // end. Putt stats are still loaded unfiltered and matched by gameId.
        AppState.getInstance().setPageNote("");
        AppState.getInstance().setPageLabel("");
        AppState.getInstance().setPageId("");
        AppState.getInstance().setBrandName("");
        AppState.getInstance().setBrandId("");
        AppState.getInstance().setBrandCode("");
        AppState.getInstance().setStoreName("");

        // whereClause always names the game, so a currentGameId of 0 selects rows with GameId = 0
        // rather than all games.
        String whereClause = "GameId = " + currentGameId;
        String currentGameClause = "";
        if (0 != currentGameId) {
            currentGameClause = "GameId = " + currentGameId;
        }
        if (onlySyncGames) {
            if (currentGameClause.length() > 0) {
            } else {
            }
        }

        // Games, scores and score settings all use this game's clause; scores also require Scored
        // = 1.
        ArrayList<Game> games = TaldaTraApp.getDbAdapter().getGames(
                whereClause, null, null);
        ArrayList<HoleScore> scores = TaldaTraApp.getDbAdapter()
                .getHoleScores(
                        whereClause + " and Scored = 1", null, null);
        ArrayList<Hole> puttStats = TaldaTraApp.getDbAdapter().getPuttStats(null, null, null);
        ArrayList<ScoreSetting> scoreSettings = TaldaTraApp.getDbAdapter().getScoreSettings(
                whereClause, null, null);

        String gamesXml = "";

        String xml = "";

        if(games.size() > 0){
            xml = "<Games>\n";
        }

        String puttStatsXml = "<PuttStats>\n";
        String scoreSettingsXml = "<ScoreSettings>\n";

        int puttStatsCount = 0;
        int scoreSettingsCount = 0;

        String ids = "";

        for (int i = 0; i < games.size(); i++) {
            Game game = games.get(i);
            if (ids.length() > 0) {
                ids += ", ";
            }
            ids += game.gameId;

            // As in buildGameSyncXml, a deleted game gives only an id stub, and its scores, putts
            // and settings are not written.
            if (1 == game.deleted) {
                gamesXml += "<Game gid=\"" + game.gameId + "\" cid=\"\"  sDt=\"\" eDt=\"\"/>\n";
            } else {
                if (1 == game.scored) {
                    String sDt = game.startDate;
                    String eDt = game.endDate;
                    sDt = sDt.replaceAll("/", "-");
                    if (null != eDt && eDt.length() > 0) {
                        eDt = eDt.replaceAll("/", "-");
                    } else {
                        eDt = "";
                    }
                    // This Game element has no isMan or prMode attribute, unlike the one built in
                    // buildGameSyncXml.
                    xml += "<Game gid=\"" + game.gameId + "\" cid=\"" + game.courseId
                            + "\" scid=\"" + game.secondCourseId + "\" sDt=\"" + sDt + "\" eDt=\""
                            + eDt + "\" tName=\"" + game.teeBoxName + "\" rt=\"" + game.rating
                            + "\" sl=\"" + game.slope + "\" utl=\"" + game.teeLocation + "\" ischamp=\"" + game.isChampionship
                            + "\" isPractice=\"" + game.isPractice + "\">\n";

                    for (int j = 0; j < scores.size(); j++) {
                        HoleScore score = scores.get(j);
                        if (score.gameId == game.gameId) {
                            String query = "SELECT Handicap FROM Holes WHERE CourseID="
                                    + game.courseId + " AND HoleNum=" + (score.holeNumber - 1);
                            // back 9 ?
                            if (0 != game.secondCourseId && score.holeNumber > 9) {
                                if (game.secondCourseId == game.courseId) {
                                    query = "SELECT Handicap FROM Holes WHERE CourseID="
                                            + game.secondCourseId
                                            + " AND HoleNum="
                                            + (score.holeNumber - 9 - 1);
                                } else {
                                    query = "SELECT Handicap FROM Holes WHERE CourseID="
                                            + game.secondCourseId + " AND HoleNum=" + (score.holeNumber - 1);
                                }
                            }

                            Cursor handicapCursor = TaldaTraApp.database
                                    .rawQuery(query, null);
                            xml += "<Score gid=\"" + game.gameId + "\" ";
                            xml += "hole=\"" + score.holeNumber + "\" ";
                            xml += "score=\"" + (score.score != -1 ? score.score : 0)
                                    + "\" ";
                            xml += "par=\"" + score.par + "\" ";
                            xml += "puts=\"" + score.putts + "\" ";
                            xml += "penal=\"" + score.penalties + "\" ";
                            xml += "chip=\"" + score.greensideBunkers + "\" ";
                            xml += "gr=\"" + score.greenInRegulation + "\" ";
                            xml += "fh=\"" + score.fairwayHit + "\" ";
                            xml += "gchip=\"" + score.chips + "\" ";
                            xml += "fbkr=\"" + score.fairwayBunker + "\" ";
                            xml += "ptch=\"" + score.pitches + "\" ";
                            xml += "fbstat=\"" + score.fairwayBunkerStatus + "\" ";
                            xml += "drdist=\"" + score.drivingDistance + "\" ";
                            xml += "pid=\"" + score.playerId + "\" ";
                            if (null != handicapCursor && handicapCursor.getCount() > 0) {
                                handicapCursor.moveToFirst();
                                xml += "hc=\"" + handicapCursor.getInt(0)
                                        + "\"";
                            }
                            if (null != handicapCursor) {
                                handicapCursor.close();
                            }

                            xml += "/>\n";
                        }
                    }

                    xml += "</Game>\n";

                    // Build putt stats xml
                    for (int k = 0; k < puttStats.size(); k++) {
                        Hole puttStat = puttStats.get(k);
                        if (puttStat.gameId == game.gameId) {
                            puttStatsXml += "<Putt gid=\"" + puttStat.gameId + "\" ";
                            puttStatsXml += "hole=\"" + puttStat.holeNum + "\" ";
                            puttStatsXml += "porder=\"" + puttStat.puttOrder + "\" ";
                            puttStatsXml += "made=\"" + puttStat.missedOrMade + "\" ";
                            puttStatsXml += "arid=\"" + puttStat.missDirection + "\" ";
                            puttStatsXml += "dstid=\"" + puttStat.distanceRange + "\" ";
                            puttStatsXml += "pid=\"" + puttStat.playerId + "\"/>\n";

                            puttStatsCount++;
                        }
                    }

                    // Build score setting xml
                    for (int k = 0; k < scoreSettings.size(); k++) {
                        ScoreSetting scoreSetting = scoreSettings.get(k);
                        // isemail is forced to 1 for playerId 1 and otherwise copied from the
                        // setting.
                        int isver = scoreSetting.isEmail;
                        if (scoreSetting.playerId == 1)
                            isver = 1;
                        if (scoreSetting.gameId == game.gameId) {
                            scoreSettingsXml += "<ScoreSetting gid=\""
                                    + scoreSetting.gameId + "\" ";
                            scoreSettingsXml += "pid=\"" + scoreSetting.playerId
                                    + "\" ";
                            scoreSettingsXml += "stat=\"" + scoreSetting.scoreStat
                                    + "\" ";
                            scoreSettingsXml += "score=\"" + scoreSetting.score
                                    + "\" ";
                            scoreSettingsXml += "ptt=\"" + scoreSetting.putts
                                    + "\" ";
                            scoreSettingsXml += "penal=\"" + scoreSetting.penaltiesEnabled
                                    + "\" ";
                            scoreSettingsXml += "schip=\"" + scoreSetting.greensideBunkersEnabled
                                    + "\" ";
                            scoreSettingsXml += "pttOut=\"" + scoreSetting.puttsOut
                                    + "\" ";
                            scoreSettingsXml += "pttType=\"" + scoreSetting.puttType
                                    + "\" ";
                            scoreSettingsXml += "fh=\"" + scoreSetting.fairwayHitEnabled
                                    + "\" ";
                            scoreSettingsXml += "gchip=\"" + scoreSetting.chipsEnabled
                                    + "\" ";
                            scoreSettingsXml += "tName=\"" + scoreSetting.teeBoxName
                                    + "\" ";
                            scoreSettingsXml += "rt=\"" + scoreSetting.rating
                                    + "\" ";
                            scoreSettingsXml += "sl=\"" + scoreSetting.slope
                                    + "\" ";
                            scoreSettingsXml += "fbkr=\"" + scoreSetting.fairwayBunkersEnabled
                                    + "\" ";
                            scoreSettingsXml += "ptch=\"" + scoreSetting.pitchesEnabled
                                    + "\" ";
                            scoreSettingsXml += "gir=\"" + scoreSetting.gir
                                    + "\" ";
                            scoreSettingsXml += "drdist=\"" + scoreSetting.drivingDistanceEnabled
                                    + "\" ";
                            scoreSettingsXml += "mptt=\"" + scoreSetting.missedPuttsEnabled
                                    + "\" ";
                            scoreSettingsXml += "isemail=\"" + isver + "\"/>\n";

                            scoreSettingsCount++;
                        }
                    }
                }

            }

        }

        if (puttStatsCount > 0) {
            puttStatsXml += "</PuttStats>\n";
        } else {
            puttStatsXml = "";
        }

        if (scoreSettingsCount > 0) {
            scoreSettingsXml += "</ScoreSettings>\n";
        } else {
            scoreSettingsXml = "";
        }

        gamesXml = xml + gamesXml;
        if(games.size() > 0){
            gamesXml += "</Games>\n";
        }

        String shotXml = "";

        // The game's shots are fetched whatever their SyncDone value.
        ArrayList<Shot> shots = TaldaTraApp.getDbAdapter().getShots(whereClause, null, null);
        if(shots.size() > 0){
            shotXml += "<Shots>\n";
        }

        String tempShotXml = "";

        for (int i = 0; i < shots.size(); i++) {
            Shot shot = shots.get(i);
            if(1 == shot.deleted){
                tempShotXml += "<Shot sid=\"" + shot.shotId + "\" gid=\"0\" hole=\"0\" clid=\"0\" dist=\"0\"/>\n";
            }
            else{
                shotXml += "<Shot sid=\"" + shot.shotId + "\" gid=\"" + shot.gameId + "\" ";
                shotXml += "hole=\"" + shot.holeNum + "\" clid=\"" + shot.clubId + "\" ";

                // The distance is multiplied by 1.0936133 with no 999 cap and no int cast, so 100
                // is written as 109.36133.
                shotXml += "dist=\"" + shot.distance * 1.0936133 + "\" ";
                shotXml += "slat=\"" + shot.latitude + "\"  slon =\"" + shot.longitude + "\"  elat=\"" + shot.endLat + "\"  ";
                shotXml += "elon= \"" + shot.endLon + "\"  sno = \"" + shot.shotNum + "\" stype = \"" + shot.shotType + "\" ";
                shotXml += "sstat= \"" + shot.shotStatus + "\" stat=\"" + shot.status + "\" ispenalty=\"" + shot.isPenalty + "\" skip=\"" + shot.skip + "\" />\n";
            }
        }

        // Deleted shot stubs follow the live shots, as in buildShotsXml.
        shotXml += tempShotXml;

        if(shots.size() > 0){
            shotXml += "</Shots>\n";
        }

        String playerXml = "";

        // Players, putt distances, app sessions and clubs are built inline with the same logic as
        // the private builders. Here putt distances and clubs take no SyncDone filter.
        ArrayList<Player> players = TaldaTraApp.getSessionManager().getPlayers(context, "SyncDone = 0 AND Deleted = 0");

        playerXml = "<Players>\n";

        for (int i = 0; i < players.size(); i++) {
            playerXml += "<Player pid=\"" + players.get(i).id + "\" ";
            playerXml += "name=\"" + players.get(i).name + "\" ";
            playerXml += "email=\"" + players.get(i).email + "\" ";
            playerXml += "isD=\"" + players.get(i).deleted + "\" ";
            playerXml += "hc=\"" + players.get(i).handicap + "\"/>\n";
        }

        Cursor c = TaldaTraApp.getDbAdapter().queryPlayers("SyncDone = 0");
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do{
                playerXml += "<Player pid=\"" + c.getInt(0) + "\" ";
                playerXml += "name=\"" + "" + "\" ";
                playerXml += "email=\"" + "" + "\" ";
                playerXml += "isD=\"" + "" + "\" ";
                playerXml += "hc=\"" + "" + "\"/>\n";
            }while(c.moveToNext());
        }
        if (c != null)
            c.close();

        // The same bare-opening-tag comparison as in buildPlayersXml decides between closing the
        // block and returning "".
        if(!playerXml.equals("<Players>\n")){
            playerXml += "</Players>\n";
        }else{
            playerXml = "";
        }

        String puttDistXml = "";

        ArrayList<PuttDistance> puttDists = TaldaTraApp.getSessionManager().getPuttDistances(context,  null);

        puttDistXml = "<PuttDists>\n";

        for (int i = 0; i < puttDists.size(); i++) {
            puttDistXml += "<Dist dstid=\"" + puttDists.get(i).distanceId + "\" ";
            puttDistXml += "sdst=\"" + puttDists.get(i).startDistance + "\" ";
            puttDistXml += "edst=\"" + puttDists.get(i).endDistance + "\"/>\n";
        }

        if(puttDists.size() > 0){
            puttDistXml += "</PuttDists>\n";
        }else{
            puttDistXml = "";
        }

        String appSessionXml = "";

        // Ad sessions are not tied to the game: every stored session with an info row is written.
        ArrayList<AppAdSession> appAdSessions = TaldaTraApp.getDbAdapter().getAppAdSessions();
        AppSessionInfo appSessionInfo = null;
        appSessionXml = "<APSs>\n";
        ArrayList<AppSessionInfo> appSessionsInfo = null;
        for (int i = 0; i < appAdSessions.size(); i++) {
            AppAdSession appAdSession = appAdSessions.get(i);
            appSessionsInfo = TaldaTraApp.getDbAdapter().getAppSessionInfo(appAdSession.sessionId);
            if(appSessionsInfo.size() > 0)
                appSessionInfo = appSessionsInfo.get(0);

            if(appSessionsInfo.size() > 0){
                appSessionXml += "<APS sid=\"" + appAdSession.sessionId + "\" ";
                appSessionXml += "act=\"" + appSessionInfo.active + "\" ";
                appSessionXml += "ctab=\"" + appSessionInfo.currentScreen + "\">\n";

                appSessionXml += "<AAC sid=\"" + appAdSession.sessionId + "\" ";
                appSessionXml += "req=\"" + appAdSession.adsRequested + "\" ";
                appSessionXml += "fil=\"" + appAdSession.adsFilled + "\" ";
                appSessionXml += "clk=\"" + appAdSession.adsClicked + "\" ";
                appSessionXml += "dur=\"" + appAdSession.sessionDuration + "\" ";
                appSessionXml += "cid=\"" + appAdSession.courseId + "\" ";
                appSessionXml += "gid=\"" + appAdSession.gameId + "\"/>\n";

                appSessionXml += "</APS>\n";
            }
        }

        if(!appSessionXml.equals("<APSs>\n")){
            appSessionXml += "</APSs>\n";
        }else{
            appSessionXml = "";
        }

        // The app session fragment is logged here; buildGameSyncXml does not log it.
        Logger2.logTaldaTra("appSessionXml" + appSessionXml);

        String clubXml = "";

        ArrayList<Club> clubs = TaldaTraApp.getDbAdapter().getClubs(null, null, null);

        clubXml = "<Clubs>\n";

        for (int i = 0; i < clubs.size(); i++) {
            Club club = clubs.get(i);
            clubXml += "<Club clid=\"" + club.clubId + "\" ";
            clubXml += "name=\"" + stripDegreeSign(context, club.name) + "\" ";
            clubXml += "del=\"" + club.deleted + "\" ";
            clubXml += "clno=\"" + club.clubNumber + "\" ";
            clubXml += "sds=\"" + club.startDistance + "\" ";
            clubXml += "eds=\"" + club.endDistance + "\" ";
            clubXml += "mft=\"" + (club.manufacturer != null && club.manufacturer.length() > 0 ? club.manufacturer : "") + "\" ";
            clubXml += "ison=\"" + club.enabled + "\" ";
            clubXml += "gname=\"" + club.groupName + "\" ";
            clubXml += "catid=\"" + club.categoryId + "\" ";
            clubXml += "deg=\"" + club.loft + "\" ";
            // This Club element ends at imgname, with no tds attribute.
            clubXml += "imgname=\"" + club.imageName + "\"/>\n";
        }

        if(clubs.size() > 0){
            clubXml += "</Clubs>\n";
        }else{
            clubXml = "";
        }

        // Balls still come from buildBallsXml, so only SyncDone = 0 balls are included.
        String ballAccXml = buildBallsXml();

        // Only the games fragment is logged.
        Logger2.logTaldaTra("Score XML: " + gamesXml);

        // Clocks and hole notes come from the shared builders, so they stay limited to SyncDone =
        // 0 rows whatever the game.
        AppState.getInstance().setStoreId(buildClocksXml(context));
        AppState.getInstance().setStoreCode(buildHoleNotesXml(context));
        AppState.getInstance().setPageNote(gamesXml);
        AppState.getInstance().setPageLabel(clubXml);
        AppState.getInstance().setPageAlias(ballAccXml);
        AppState.getInstance().setPageId(shotXml);
        AppState.getInstance().setPageRef(appSessionXml);
        AppState.getInstance().setStoreName(playerXml);
        AppState.getInstance().setBrandName(puttDistXml);
        AppState.getInstance().setBrandId(puttStatsXml);
        AppState.getInstance().setBrandCode(scoreSettingsXml);
        // PageHeading is cleared by this method only.
        AppState.getInstance().setPageHeading("");


    }

    /**
     * Each ball image is marked synced once its upload succeeded. The row then no longer matches
     * ImageSyncDone = 0 and is not picked up again; a failed upload is tried on the next sync.
     */
    public static void uploadBallImages(Context context){
        // The list is rebuilt from ImageSyncDone = 0 on each call, so only images still pending
        // are tried.
        ArrayList<Accessory> accessories = getBallsPendingImageSync();

        // getBallsPendingImageSync returns an empty list rather than null, so in practice only the
        // size check below can end the method early.
        if(accessories == null)
            return;

        if(accessories.size() <= 0)
            return;

        for(int i = 0; i < accessories.size(); i++){
            // The upload is keyed by the image name; the literal 5 is passed unchanged, the same
            // value used for club images.
            if (GolfService.uploadProfileImage(context, accessories.get(i).imageName, 5))
                markBallSynced(accessories.get(i).accessoriesId);
        }
    }

    /**
     * Uploads the images of clubs with ImageSyncDone = 0 and marks each club through
     * setClubImageSynced after a successful upload. Clubs with a null or empty image name are
     * skipped and stay pending.
     */
    public static void uploadClubImages(Context context){
        ArrayList<Club> clubs = TaldaTraApp.getDbAdapter().getClubs("ImageSyncDone = 0", null, null);

        if(clubs == null){
            return;
        }

        if(clubs.size() <= 0){
            return;
        }

        for(int i = 0; i < clubs.size(); i++){
            String clubImgName = clubs.get(i).imageName;
            if(clubImgName != null && clubImgName.length() > 0){
                if (GolfService.uploadProfileImage(context, clubImgName, 5))
                    TaldaTraApp.getDbAdapter().setClubImageSynced(clubs.get(i).clubId, true);
            }
        }
    }


    /**
     * Sends favourite and content-view logs in one insertContentLog call, each as its own XML
     * string, then empties the content-view table. An SQL error during the delete is printed and
     * ignored.
     */
    public static void transferLogs(Context context) {

        ArrayList<FavouriteLogEntry> favoriteLogEntry = getFavouriteLogs();

        ArrayList<ContentViewLogEntry> contentViewEntry = getContentViewLogs();

        int count = 0;


        String favStr = "";

        favStr += "<FLogs>\n";

        for(FavouriteLogEntry logEntry : favoriteLogEntry){
            favStr += "<FLog uid=\"" + logEntry .uid + "\" ";
            favStr += "date=\"" + logEntry .date + "\" ";
            favStr += "cid=\"" + logEntry .contentId + "\" ";
            favStr += "locId1=\"" + logEntry .locationId1 + "\" ";
            favStr += "locId2=\"" + logEntry .locationId2 + "\" ";
            favStr +="locId3=\"" + logEntry .locationId3 + "\" ";
            favStr +="locId4=\"" + logEntry .locationId4 + "\" ";
            favStr +="devtype=\"" + logEntry .deviceType + "\" ";
            favStr +="regtype=\"" + logEntry .registrationType + "\"/>\n";

            count = count + 1;
        }
        if(count > 0){
            favStr += "</FLogs>\n";
        }
        else{
            // An empty list becomes a self-closing FLogs element with no trailing newline instead
            // of "", so insertContentLog always receives an element.
            favStr = "<FLogs/>";
        }


        String conStr = "";
        // count is reset so the VLogs pass counts only its own entries.
        count = 0;
        conStr += "<VLogs>\n";

        for(ContentViewLogEntry logEntry : contentViewEntry){
            conStr += "<VLog uid=\"" + logEntry .uid + "\" ";
            conStr += "date=\"" + logEntry .date + "\" ";
            conStr += "cid=\"" + logEntry .contentId + "\" ";
            conStr += "locId1=\"" + logEntry .locationId1 + "\" ";
            conStr += "locId2=\"" + logEntry .locationId2 + "\" ";
            conStr +="locId3=\"" + logEntry .locationId3 + "\" ";
            conStr +="locId4=\"" + logEntry .locationId4 + "\" ";
            conStr +="devtype=\"" + logEntry .deviceType + "\" ";
            conStr +="regtype=\"" + logEntry .registrationType + "\"/>\n";

            count = count + 1;
        }

        if(count > 0){
            conStr += "</VLogs>\n";
        }
        else{
            conStr = "<VLogs/>";
        }


        // Its return value is not read, so the delete below runs whether or not the logs were
        // accepted.
        GolfService.insertContentLog(context, favStr, conStr);

        try{
            // Only the content-view table is emptied; the favourite log table is read again in
            // full on the next transfer.
            TaldaTraApp.database.execSQL("delete from gd_contentviewlog");
        }catch(Exception e){
            e.printStackTrace();
        }

        Logger2.logTaldaTra("Log transfer completed");

    }

    /**
     * Photos with a null or empty file name are skipped and stay pending. Each photo is marked by
     * its PhotoId once every chunk of its upload was taken; a failed upload stays pending.
     */
    public static void uploadChPhotos(Context context){
        ArrayList<CamImage> camImages = getPhotosPendingSync();

        if(camImages == null)
            return;

        if(camImages.size() <= 0)
            return;

        for(int i = 0; i < camImages.size(); i++){
            CamImage photo = camImages.get(i);
            String fileName = photo.fileName;
            if(fileName != null && fileName.length() > 0){
                // The row's hole number, course id and photo type are sent along with the file
                // name.
                if (GolfService.uploadFileInChunks(context, photo.fileName, photo.holeNum, photo.courseId, photo.photoType))
                    markPhotoSynced(photo.photoId);
            }
        }
    }



    /**
     * Entry point for a full sync. Data is built and sent only when a session manager exists, its
     * client config is non-null and syncEnabled is exactly 1. Otherwise the method only resets
     * syncing and notifies waiters on lock.
     */
    public static void performSync(Context context){
        if(null != TaldaTraApp.getSessionManager()){
            ClientConfig clientConfig = TaldaTraApp.getSessionManager().getClientConfig(context);
            // Set before the config check, so it stays true for the whole upload and download.
            syncing = true;
            if(null != clientConfig){
                if(1 == clientConfig.syncEnabled){ // sync enabled
                    ArrayList<Game> unsyncedGames = TaldaTraApp.getDbAdapter().getGames("SyncDone = 0 AND Scored = 1", null, null);
                    syncGameData(context, unsyncedGames);

                }
            }
        }

        // Cleared before notifyAll, so a waiter woken from lock sees syncing as false.
        syncing = false;
        synchronized(lock){
            lock.notifyAll();
        }
    }

    /**
     * Marks one ball's image as uploaded by AccessoriesId, so getBallsPendingImageSync stops
     * returning it. An SQL failure is printed and swallowed, leaving the row pending.
     */
    private static void markBallSynced(int id){
        try{
            TaldaTraApp.database.execSQL("update BallsAndOthers set ImageSyncDone = 1 where AccessoriesId = " + id);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Fetches course details from GolfService and only logs the returned string; nothing is
     * stored.
     */
    public static void logSyncStatus(Context context) {
        {
            String result = GolfService.getCourseDetails(context);
            Logger2.logTaldaTra(result);
        }
    }

    /**
     * Counterpart of markBallSynced for CHPhotos, keyed by PhotoId. A failure is printed and
     * leaves the photo pending for the next sync.
     */
    public static void markPhotoSynced(int photoId){
        try{
            TaldaTraApp.database.execSQL("update CHPhotos set ImageSyncDone = 1 where PhotoId = " + photoId);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
