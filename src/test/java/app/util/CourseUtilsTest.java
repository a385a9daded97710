/*
 * Runs CourseUtils against a LocalServer and the app's Robolectric database. The three course
 * tests first open a round with startRound, because fetchCourse is called with a game already set
 * in the session. Each reply function routes requests by path or SOAP action and answers with the
 * course XML and KML built by courseXml and courseKml. The tests then read the result from the
 * RoundManager, the files folder and the Holes table. The club test needs no server and only
 * converts a ClubInfo's range in place.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;

import com.taldatra.app.TaldaTraApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.RoundManager;
import app.data.FavoriteCourseDb;
import app.export.GolfService;
import map.MapTransform;
import model.ClubInfo;
import model.Game;

/**
 * Loading a course for play the way the play, practice and pre-roll screens start it
 * (CourseUtils.fetchCourse), with the course files served by a local server in the formats the
 * golf/xml handlers read; and the club range conversion of the bag screens for metric users.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseUtilsTest {

    private TaldaTraApp app;
    private LocalServer server;

    @Before
    public void openDatabase() {
        app = (TaldaTraApp) RuntimeEnvironment.getApplication();
        app.openDatabase();
    }

    /**
     * The server is stopped before the database closes, and stopping it also clears the
     * taldatra.server setting. The server is null in the club test, which never creates one.
     */
    @After
    public void closeDatabase() {
        if (server != null) {
            server.stop();
        }
        app.closeDatabase();
    }

    /**
     * Index i holds the par of hole i + 1, so PARS[1] = 5 is hole 2.
     */
    private static final int[] PARS = {4, 5, 3, 4, 4, 3, 5, 4, 4};

    /**
     * Hole i + 1 gets handicap 9 - i, so hole 1 gets 9 and hole 2 gets 8.
     */
    private static String courseXml() {
        StringBuilder xml = new StringBuilder("<Courses><Course cid=\"701\" name=\"Bay Nine\" hcount=\"9\"><Par>");
        for (int i = 0; i < PARS.length; i++) {
            xml.append("<name>hole_").append(i + 1).append("</name><parValue>").append(PARS[i]).append("</parValue>");
        }
        xml.append("</Par><Handicap>");
        for (int i = 0; i < PARS.length; i++) {
            xml.append("<name>hole_").append(i + 1).append("</name><handicapValue>").append(9 - i).append("</handicapValue>");
        }
        return xml.append("</Handicap></Course></Courses>").toString();
    }

    /**
     * Each HoleData has yardage 300 + 10 × hole, so hole 2 is 320, and one Bunker target. Each
     * TLBR also carries the hole's map bounds and its 640,960 size.
     */
    private static String courseKml() {
        StringBuilder kml = new StringBuilder("<KML><CourseName>Bay Nine</CourseName><CourseInfo>Links</CourseInfo>");
        for (int i = 1; i <= 9; i++) {
            kml.append("<HoleData><HoleNumber>").append(i).append("</HoleNumber><Par>").append(PARS[i - 1])
                    .append("</Par><Yardage>").append(300 + i * 10).append("</Yardage>"
                    + "<Target><Label>Bunker</Label><Icon>b</Icon><Lat>36.6</Lat><Lon>-121.9</Lon></Target></HoleData>");
        }
        for (int i = 1; i <= 9; i++) {
            // TOP is built by string concatenation, not arithmetic: for hole 2, "36.6" + 2 gives
            // "36.62", the value checked later.
            kml.append("<TLBR><Hole>").append(i).append("</Hole><TOP>36.6").append(i).append("</TOP><LEFT>-121.95</LEFT>"
                    + "<BOTTOM>36.59</BOTTOM><RIGHT>-121.90</RIGHT><RotationAngle>12.5</RotationAngle>"
                    + "<OrgSize>640,960</OrgSize><PointAdj>3,4</PointAdj></TLBR>");
        }
        return kml.append("</KML>").toString();
    }

    /**
     * The new game's id is the number of games already stored, and setGameId makes it the
     * session's current round for fetchCourse.
     */
    private int startRound() {
        Game game = new Game();
        game.gameId = TaldaTraApp.getDatabase().getGameCount();
        game.courseId = 701;
        game.startDate = "2024-06-01T08:30:00";
        game.teeBoxName = "";
        TaldaTraApp.getSessionManager().saveGame(game, app);
        TaldaTraApp.getSessionManager().setGameId(game.gameId);
        return game.gameId;
    }

    @Test
    public void aDownloadedCourseBecomesTheRoundsCourseWithItsParsYardagesAndHoleMaps() throws Exception {
        // Course data is matched by path prefix, with the host as the first segment. The KML and
        // shape indexes are matched by the SOAP action element in the body.
        server = new LocalServer((path, body) -> {
            if (path.startsWith("/coursemaps.example/CourseDataHandler.ashx?CourseId=701&")) {
                return courseXml();
            }
            if (body.contains("<GetCourseKML ")) {
                // soapResult escapes the KML, so it arrives as the text of GetCourseKMLResult.
                return LocalServer.soapResult("GetCourseKML", courseKml());
            }
            if (body.contains("<GetShapeSpatialIndexes ")) {
                return LocalServer.soapResult("GetShapeSpatialIndexes",
                        "<Shapes><teebox><hlno>1</hlno></teebox><green><hlno>1</hlno></green></Shapes>");
            }
            return null; // no shapefiles or hole images for this course
        });
        startRound();

        // The return value is the course's hole count, 9 for Bay Nine.
        int holes = CourseUtils.fetchCourse(app, "701", null);

        assertEquals(9, holes);
        RoundManager round = TaldaTraApp.getCourseManager();
        assertEquals(9, round.currentCourse.holes.size());
        assertEquals(701, round.getCourseId());
        assertEquals(1, round.getCurrentHole());
        for (int hole = 1; hole <= 9; hole++) {
            round.setCurrentHole(hole);
            assertEquals(PARS[hole - 1], round.getCurrentHolePar());
            assertEquals(300 + hole * 10, round.getCurrentHoleYardage());
        }
        // The landmark of hole 2 comes from its TLBR entry: top 36.62, and width 640 and height
        // 960 from OrgSize.
        round.setCurrentHole(2);
        MapTransform map = round.getCurrentLandmark();
        assertEquals(2, map.hole);
        assertEquals(36.62, map.top, 1e-9);
        assertEquals(640, map.width);
        assertEquals(960, map.height);
        // The holes list is zero-based, so get(1) is hole 2, with its single Bunker target.
        assertEquals(1, round.course.holes.get(1).targets.size());
        // The course XML is kept for the cached path and the pars for the scorecard.
        assertTrue(app.getFileStreamPath("firstcourse.xml").exists());
        assertEquals(9, count("SELECT count(*) FROM Holes WHERE CourseID = 701"));
        // The values expected for HoleNum 1 (par 5, handicap 8) are those of the second hole in
        // courseXml.
        assertEquals(5, count("SELECT Par FROM Holes WHERE CourseID = 701 AND HoleNum = 1"));
        assertEquals(8, count("SELECT Handicap FROM Holes WHERE CourseID = 701 AND HoleNum = 1"));
    }

    @Test
    public void aCourseTheServerRefusesLoadsNothingAndKeepsTheServersReason() throws Exception {
        // Only the course data handler answers, with a Failure status, and every other request
        // gets a 404.
        server = new LocalServer((path, body) -> path.contains("CourseDataHandler.ashx")
                ? "<Result><Status>Failure</Status><ErrorCode>31</ErrorCode>"
                        + "<Description>This course is not mapped yet</Description></Result>"
                : null);
        startRound();

        int holes = CourseUtils.fetchCourse(app, "702", null);

        // A refused course yields -1 and leaves currentCourse null. The single recorded request
        // shows that no KML or shape request followed.
        assertEquals(-1, holes);
        assertEquals("This course is not mapped yet", GolfService.courseKmlData);
        assertEquals(null, TaldaTraApp.getCourseManager().currentCourse);
        assertEquals(1, server.requests.size());
    }

    @Test
    public void aFavouriteCachedWithItsCourseXmlGetsItsHoleCountWithoutTheServer() throws Exception {
        server = new LocalServer((path, body) -> null);
        // The favourite is stored together with its full course XML, which downloadCourse reads
        // instead of asking the server.
        FavoriteCourseDb.getInstance().saveCourse(701, "Bay Nine", "Carmel", courseXml(),
                "<Shapes><green><hlno>1</hlno></green></Shapes>", "1", 0, 0, 0, "36.6", "-121.9", "1 Bay Rd");

        // CourseSearchFragment.CourseListBuildTask for a favourite listed with no holes
        int holes = CourseUtils.downloadCourse(app, "701", null);

        assertEquals(9, holes);
        assertEquals(0, server.requests.size());
        // HoleNum 8 holds the ninth hole's par, PARS[8] = 4.
        assertEquals(4, count("SELECT Par FROM Holes WHERE CourseID = 701 AND HoleNum = 8"));
    }

    @Test
    public void aClubRangeShownInMetresAndSavedBackKeepsItsYards() {
        ClubInfo club = new ClubInfo();
        club.rangeFrom = "150";
        club.rangeTo = "165";

        // 150 yd × 0.9144 = 137.16 gives "137", and 165 yd gives 150.876, which becomes "151", so
        // the value is rounded rather than cut off.
        CourseUtils.convertToMeters(app, club);
        assertEquals("137", club.rangeFrom);
        assertEquals("151", club.rangeTo);

        // Converting back, 137 / 0.9144 ≈ 149.8 gives "150" and 151 / 0.9144 ≈ 165.1 gives "165",
        // so the original yards come back.
        CourseUtils.convertToYards(app, club);
        assertEquals("150", club.rangeFrom);
        assertEquals("165", club.rangeTo);
    }

    private long count(String sql) {
        // longForQuery reads the first column of the first row, so it serves both count(*) and
        // single-value selects such as Par.
        return DatabaseUtils.longForQuery(TaldaTraApp.database, sql, null);
    }
}
