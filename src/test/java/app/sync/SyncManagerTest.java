/*
 * Drives SyncManager against a LocalServer and the shipped database. sendSyncData fetches the
 * courses played and then the changed rounds, and the test checks the players, games, scorecard
 * rows, bag and shots written from them. syncGameData uploads unsynced games but marks them synced
 * only after a Success reply, and the ball image and photo uploads likewise keep their rows
 * pending on Failure. @Before opens the database; @After stops the server and closes the database,
 * so every test must assign server.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;

import com.taldatra.app.TaldaTraApp;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.LocalServer;
import model.Club;
import model.Game;
import model.HoleScore;
import model.Player;

/**
 * The download half of the sync (SyncManager.sendSyncData): the courses played, then the rounds
 * changed on the server, written into the shipped database as the sync XML handlers read them.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {

    private TaldaTraApp app;
    private LocalServer server;

    @Before
    public void openDatabase() {
        app = (TaldaTraApp) RuntimeEnvironment.getApplication();
        app.openDatabase();
    }

    @After
    public void closeDatabase() {
        server.stop();
        app.closeDatabase();
    }

    private static String coursesPlayed() {
        // Course 601 has nine holes: par 4 on holes 1 to 7, par 3 on hole 8 and par 5 on hole 9,
        // for 36 in total.
        StringBuilder xml = new StringBuilder("<Courses><Course cid=\"601\" name=\"Harbour Nine\" hcount=\"9\"><Par>");
        for (int hole = 1; hole <= 9; hole++) {
            xml.append("<name>hole_").append(hole).append("</name><parValue>").append(hole == 9 ? 5 : hole == 8 ? 3 : 4)
                    .append("</parValue>");
        }
        return xml.append("</Par></Course></Courses>").toString();
    }

    private static String changedRounds() {
        // This is one game, 41 on course 601, with two players. It has scores for holes 1 to 7 of
        // player 1 and for hole 1 of player 2, two clubs of which one carries wtds, and one
        // 220-unit shot on hole 1.
        StringBuilder xml = new StringBuilder("<Result><Status>Success</Status><ErrorCode>0</ErrorCode>"
                + "<Players><Player pid=\"1\" name=\"Sam Lee\" email=\"sam@mail.example\" hc=\"12.7\" isD=\"1\"/>"
                + "<Player pid=\"2\" name=\"Ann Roe\" email=\"\" hc=\"8\" isD=\"0\"/></Players>"
                + "<Games><Game gid=\"41\" cid=\"601\" scid=\"0\" sDt=\"2024-06-01 08:30:00\" tName=\"Blue\" rt=\"71.9\""
                + " sl=\"131\" isPractice=\"0\" isMan=\"0\" prMode=\"0\"/></Games><Scores>");
        // Holes 8 and 9 of player 1 and every hole of player 2 but the first have no score yet.
        for (int hole = 1; hole <= 7; hole++) {
            // The expression hole % 2 == 0 ? 4 : 5 gives 5,4,5,4,5,4,5 on holes 1 to 7, a total of
            // 32, which the later stroke check expects.
            xml.append("<Score gid=\"41\" pid=\"1\" hole=\"").append(hole).append("\" par=\"4\" score=\"").append(hole % 2 == 0 ? 4 : 5)
                    .append("\" puts=\"2\" penal=\"0\" drdist=\"230\"/>");
        }
        xml.append("<Score gid=\"41\" pid=\"2\" hole=\"1\" par=\"4\" score=\"3\" puts=\"1\"/>");
        xml.append("</Scores><Clubs>"
                + "<Club clid=\"3\" clno=\"1\" abb=\"D\" sds=\"220\" eds=\"260\" gname=\"Driver\" ison=\"1\" imgname=\"\" catid=\"1\" tds=\"240\" mft=\"Acme\"/>"
                + "<Club clid=\"4\" clno=\"3\" abb=\"3W\" sds=\"200\" eds=\"230\" gname=\"Wood\" ison=\"1\" catid=\"1\" tds=\"215\" mft=\"Acme\" wtds=\"1\"/>"
                + "</Clubs><Shots><HoleShots sid=\"9\" gid=\"41\" hole=\"1\" clid=\"3\" dist=\"220\" slat=\"36.55\" slon=\"-121.92\""
                + " elat=\"36.552\" elon=\"-121.92\" sno=\"1\" stype=\"1\" sstat=\"0\" stat=\"0\" ispenalty=\"0\" skip=\"0\"/></Shots></Result>");
        return xml.toString();
    }

    @Test
    public void theRoundsChangedOnTheServerArriveWithBlankHolesParredFromTheCoursesPlayed() throws Exception {
        // The handler answers by the SOAP operation named in the body and returns null for any
        // other request.
        server = new LocalServer((path, body) -> {
            if (body.contains("<GetCoursesPlayed ")) {
                return LocalServer.soapResult("GetCoursesPlayed", coursesPlayed());
            }
            if (body.contains("<GetChangedRounds ")) {
                return LocalServer.soapResult("GetChangedRounds", changedRounds());
            }
            return null;
        });

        SyncManager.sendSyncData(app);

        // The first request goes to the sync service path.
        assertTrue(server.requests.get(0).startsWith("/service.example/SyncService.asmx "));
        ArrayList<Player> players = TaldaTraApp.getSessionManager().getPlayers(app, "Deleted = 0");
        assertEquals(2, players.size());
        assertEquals("Sam Lee", TaldaTraApp.getSessionManager().getPlayers().get(0).name);
        assertEquals(1, TaldaTraApp.getDbAdapter().getGames(0).size());
        assertEquals("Blue", TaldaTraApp.getDbAdapter().getGames(0).get(0).teeBoxName);
        assertEquals("41", TaldaTraApp.getDbAdapter().getRoundHistory().get(0)[0]);
        // The server holds the round already: it is not sent up again at the next sync.
        assertEquals(0, count("SELECT count(*) FROM Game WHERE SyncDone = 0"));

        // The scorecard's rows: the server's scores, then blank holes with the course's par.
        ArrayList<HoleScore> card = TaldaTraApp.getDbAdapter().queryHoleScores(
                "GameId = 41 and Deleted = 0  and PlayerID = 1", null, "HoleNum ASC");
        // Nine rows are returned though only seven scores arrived. Holes 8 and 9 are added blank
        // with par 3 and 5 taken from coursesPlayed, not the par 4 of the Score tags.
        assertEquals(9, card.size());
        assertEquals(5, card.get(0).score);
        assertEquals(230, card.get(0).drivingDistance);
        assertEquals(4, card.get(6).par);
        assertEquals(0, card.get(7).score);
        assertEquals(3, card.get(7).par);
        assertEquals(5, card.get(8).par);
        // Player 2 also gets all nine rows from a single Score tag.
        assertEquals(9, TaldaTraApp.getDbAdapter().queryHoleScores(
                "GameId = 41 and Deleted = 0  and PlayerID = 2", null, "HoleNum ASC").size());
        assertEquals("32", TaldaTraApp.getDbAdapter().getPlayerByName("41").toString());

        // A club the server marks with wtds is left out of the bag.
        ArrayList<Club> bag = TaldaTraApp.getDbAdapter().getClubList();
        // The 3W club carries wtds and is dropped, leaving only D in the bag.
        assertEquals(1, bag.size());
        assertEquals("D", bag.get(0).abbrev);

        // Shot distances come in yards and are kept in metres.
        assertEquals(201, count("SELECT CAST(round(Distance) AS INTEGER) FROM HoleShots WHERE GameID = 41"));
    }

    /**
     * Builds a scored game on course 601 with slash-separated dates. A deleted value of 1 makes it
     * a deleted round.
     */
    private static Game round(int gameId, int deleted) {
        Game game = new Game();
        game.gameId = gameId;
        game.courseId = 601;
        game.startDate = "2024/06/01 08:30:00";
        game.endDate = "2024/06/01 12:10:00";
        game.teeBoxName = "Blue";
        game.scored = 1;
        game.deleted = deleted;
        return game;
    }

    @Test
    public void finishedAndDeletedRoundsGoUpUntilTheServerTakesThem() throws Exception {
        // accept switches the server from Failure to Success between the two sync calls. It is an
        // array so the lambda can change it.
        final boolean[] accept = {false};
        ArrayList<String> uploads = new ArrayList<String>();
        server = new LocalServer((path, body) -> {
            // Only SubmitScoreDetails bodies are recorded in uploads; any other request gets null.
            if (!body.contains("<SubmitScoreDetails ")) {
                return null; // nothing changed on the server
            }
            uploads.add(body);
            return LocalServer.soapResult("SubmitScoreDetails", accept[0] ? "<Result><Status>Success</Status></Result>"
                    : "<Result><Status>Failure</Status><Description>Try later</Description></Result>");
        });
        TaldaTraApp.getSessionManager().saveGame(round(51, 0), app);
        TaldaTraApp.getSessionManager().saveGame(round(52, 1), app);
        for (int hole = 1; hole <= 9; hole++) {
            HoleScore stat = new HoleScore();
            stat.gameId = 51;
            stat.playerId = 1;
            stat.holeNumber = hole;
            stat.par = 4;
            // Hole 9 gets a score of -1, which the upload shows as score="0".
            stat.score = hole == 9 ? -1 : 5;
            stat.putts = 2;
            stat.scored = 1;
            TaldaTraApp.getDbAdapter().saveStat(stat);
        }

        SyncManager.syncGameData(app, TaldaTraApp.getDbAdapter().getUnsyncedGames());

        String upload = uploads.get(0);
        // The slash-separated dates go up with dashes in sDt and eDt.
        assertTrue(upload.contains("<Game gid=\"51\" cid=\"601\" scid=\"0\" sDt=\"2024-06-01 08:30:00\" eDt=\"2024-06-01 12:10:00\" tName=\"Blue\""));
        assertTrue(upload.contains("<Score gid=\"51\" hole=\"1\" score=\"5\" par=\"4\" puts=\"2\" "));
        assertTrue(upload.contains("<Score gid=\"51\" hole=\"9\" score=\"0\" "));
        // The deleted game 52 goes up with empty cid, sDt and eDt and no other attributes.
        assertTrue(upload.contains("<Game gid=\"52\" cid=\"\"  sDt=\"\" eDt=\"\"/>"));
        // After the Failure reply, both games are still unsynced.
        assertEquals(2, count("SELECT count(*) FROM Game WHERE SyncDone = 0"));

        accept[0] = true;
        SyncManager.syncGameData(app, TaldaTraApp.getDbAdapter().getUnsyncedGames());

        // The second call uploads again. After the Success reply, both games count as synced.
        assertEquals(2, uploads.size());
        assertTrue(uploads.get(1).contains("<Game gid=\"51\" cid=\"601\""));
        assertEquals(0, count("SELECT count(*) FROM Game WHERE SyncDone = 0"));
    }

    @Test
    public void aBallImageAndAPhotoStayPendingUntilTheServerTakesThem() throws Exception {
        final boolean[] accept = {false};
        // One handler serves both upload operations, naming its result after whichever operation
        // the body contains.
        server = new LocalServer((path, body) -> LocalServer.soapResult(
                body.contains("<UploadClubhouseImage ") ? "UploadClubhouseImage" : "UploadCHPhotoChunk",
                accept[0] ? "<Result><Status>Success</Status></Result>"
                        : "<Result><Status>Failure</Status><Description>Try later</Description></Result>"));
        // These rows have ImageSyncDone = 0, which marks them pending. The files they name are
        // written next.
        TaldaTraApp.database.execSQL("INSERT INTO BallsAndOthers (AccessoriesId, CategoryId, Name, ImageName, ImageSyncDone)"
                + " VALUES (80, 3, 'Tour', 'ball80.jpg', 0)");
        TaldaTraApp.database.execSQL("INSERT INTO CHPhotos (PhotoId, FileName, GameID, CourseID, ImageSyncDone, PhotoType)"
                + " VALUES (5, 'green5.jpg', 41, 601, 0, 1)");
        // The ball image is written to the files directory as profile_ plus its ImageName, and the
        // photo to the private camera directory under its FileName.
        Files.write(new File(app.getFilesDir(), "profile_ball80.jpg").toPath(), new byte[] {1, 2, 3});
        Files.write(new File(app.getDir("camera", Context.MODE_PRIVATE), "green5.jpg").toPath(), new byte[] {4, 5, 6});

        SyncManager.uploadBallImages(app);
        SyncManager.uploadChPhotos(app);

        // After Failure replies, both rows are still pending.
        assertEquals(1, count("SELECT count(*) FROM BallsAndOthers WHERE AccessoriesId = 80 AND ImageSyncDone = 0"));
        assertEquals(1, count("SELECT count(*) FROM CHPhotos WHERE PhotoId = 5 AND ImageSyncDone = 0"));

        accept[0] = true;
        SyncManager.uploadBallImages(app);
        SyncManager.uploadChPhotos(app);

        // After Success replies, both rows are marked done.
        assertEquals(0, count("SELECT count(*) FROM BallsAndOthers WHERE AccessoriesId = 80 AND ImageSyncDone = 0"));
        assertEquals(0, count("SELECT count(*) FROM CHPhotos WHERE PhotoId = 5 AND ImageSyncDone = 0"));
    }

    private long count(String sql) {
        return DatabaseUtils.longForQuery(TaldaTraApp.database, sql, null);
    }
}
