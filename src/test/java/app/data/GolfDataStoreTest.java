/*
 * Exercises GolfDataStore and the session manager on the shipped database under Robolectric. A
 * course is stored through CourseXmlHandler, and a round is saved and scored hole by hole. The
 * test then reads back the round's scorecard, round list and stroke total, checks that a deleted
 * round leaves the lists but stays unsynced, and copies a default bag into the user's clubs and
 * saves it again. The database is opened in @Before and closed in @After around each test, and all
 * store calls go through the one instance fetched there.
 */
package app.data;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;

import com.taldatra.app.TaldaTraApp;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.CourseUtils;
import golf.xml.CourseXmlHandler;
import model.Club;
import model.Game;
import model.HoleScore;
import model.Player;
import model.ScoreSetting;

/**
 * The round, scorecard and bag screens' use of the database facade on the shipped database, in
 * the order the screens make their calls.
 */
@RunWith(RobolectricTestRunner.class)
public class GolfDataStoreTest {

    private TaldaTraApp app;
    private GolfDataStore store;

    @Before
    public void openDatabase() {
        app = (TaldaTraApp) RuntimeEnvironment.getApplication();
        app.openDatabase();
        // The GolfDataStore used by every store call in these tests is obtained from
        // getGeofenceManager.
        store = TaldaTraApp.getGeofenceManager();
    }

    @After
    public void closeDatabase() {
        app.closeDatabase();
    }

    /**
     * A 9-hole course as the courses-played download stores it: Course row and Holes par 4,4,3,5,4,4,3,5,4.
     */
    private void storeCourse(int courseId) {
        // The handler reads the course id from cid and the hole count from hcount. Each hole is a
        // name/parValue pair inside Par, in order, so hole i + 1 gets pars[i], which is 36 in
        // total.
        StringBuilder xml = new StringBuilder("<Courses><Course cid=\"" + courseId + "\" name=\"Pine Links\" hcount=\"9\"><Par>");
        int[] pars = {4, 4, 3, 5, 4, 4, 3, 5, 4};
        for (int i = 0; i < pars.length; i++) {
            xml.append("<name>hole_").append(i + 1).append("</name><parValue>").append(pars[i]).append("</parValue>");
        }
        xml.append("</Par></Course></Courses>");
        // parseXml runs the string through CourseXmlHandler, which writes the Course and Holes
        // rows that the later par lookup in saveRound reads.
        CourseUtils.parseXml(xml.toString(), new CourseXmlHandler(app));
    }

    /**
     * Saves a manual round hole by hole as AddRoundActivity's save does, then enters scores as the
     * scorecard does (update of the player's row for the hole).
     */
    private int saveRound(int courseId, int[] scores) {
        Game game = new Game();
        // The new id is the current game count. The count afterwards is therefore gameId + 1, as
        // the first test asserts.
        int gameId = store.getGameCount();
        game.gameId = gameId;
        game.courseId = courseId;
        game.startDate = "2024-05-01T09:00:00";
        game.endDate = game.startDate;
        game.isManualRound = 1;
        game.scored = 1;
        game.syncStatus = 0;
        game.teeBoxName = "";
        // The Game row is written first, then player 1's score setting for this game id, and only
        // then the hole rows.
        TaldaTraApp.getSessionManager().saveGame(game, app);
        Player player = TaldaTraApp.getSessionManager().getPlayers().get(0);
        ScoreSetting setting = player.scoreSetting;
        setting.playerId = 1;
        setting.gameId = gameId;
        setting.scoringMode = 1;
        store.saveGame(setting);
        // These hole records give each hole's par from the stored course. Index i is hole i + 1,
        // so the course must have at least nine holes or get(i) throws.
        ArrayList<model.HoleRecord> holes = TaldaTraApp.getSessionManager().getHoleRecords(app, gameId, 0);
        // The first pass writes one row per hole with only the par set. The second pass fills in
        // score and putts by updating an existing row.
        for (int i = 0; i < 9; i++) {
            HoleScore stat = new HoleScore();
            stat.gameId = gameId;
            stat.holeNumber = i + 1;
            stat.playerId = 1;
            stat.par = holes.get(i).par;
            stat.scored = 1;
            store.saveStat(stat);
        }
        for (int i = 0; i < scores.length; i++) {
            // The where clause picks player 1's non-deleted row for the hole. get(0) throws if the
            // first pass wrote no such row.
            HoleScore stat = store.getStats("GameID = " + gameId + " AND HoleNum = " + (i + 1)
                    + " AND PlayerID = 1 AND Deleted = 0", null, null).get(0);
            stat.score = scores[i];
            stat.putts = 2;
            stat.needsSync = 1;
            store.updateRound(stat, "GameID = " + gameId + " AND HoleNum = " + (i + 1)
                    + " AND PlayerID = 1 AND Deleted = 0", null);
        }
        return gameId;
    }

    private ArrayList<HoleScore> scorecard(int gameId) {
        // Returns player 1's non-deleted rows ordered by hole, so index i is hole i + 1.
        return store.queryHoleScores("GameId = " + gameId + " and Deleted = 0  and PlayerID = 1", null, "HoleNum ASC");
    }

    @Test
    public void aRoundsHoleScoresComeBackOnTheScorecardWithTheCoursePars() {
        storeCourse(501);
        int gameId = saveRound(501, new int[]{5, 4, 3, 6, 4, 5, 2, 5, 4});

        ArrayList<HoleScore> card = scorecard(gameId);
        assertEquals(9, card.size());
        int[] pars = {4, 4, 3, 5, 4, 4, 3, 5, 4};
        int[] scores = {5, 4, 3, 6, 4, 5, 2, 5, 4};
        for (int i = 0; i < 9; i++) {
            assertEquals(i + 1, card.get(i).holeNumber);
            assertEquals(pars[i], card.get(i).par);
            assertEquals(scores[i], card.get(i).score);
            assertEquals(2, card.get(i).putts);
        }
        // The round list and round details read the player's strokes summed over scored holes.
        assertEquals("38", store.getPlayerByName("" + gameId).toString());
        assertEquals(gameId + 1, store.getGameCount());
        assertEquals(1, store.getAllRounds().size());
    }

    @Test
    public void aDeletedRoundLeavesTheListsButStaysQueuedForTheSync() {
        storeCourse(502);
        int kept = saveRound(502, new int[]{4, 4, 4, 4, 4, 4, 4, 4, 4});
        // Both rounds are marked synced before the delete. The delete must therefore be what
        // leaves a game with SyncDone = 0, which is why exactly one game is expected in the upload
        // query.
        store.markGamesSynced(kept, true);
        int gone = saveRound(502, new int[]{5, 5, 5, 5, 5, 5, 5, 5, 5});
        store.markGamesSynced(gone, true);

        // RoundDetailActivity.deleteRound
        TaldaTraApp.getScoreDao().deleteScores(gone);
        // These calls clear the game's scores, hole scores, notes and club data. The Game row
        // itself remains with deleted = 1, as the upload check shows.
        TaldaTraApp.getScoreDao().deleteHoleScores(gone);
        TaldaTraApp.getScoreDao().deleteNotes(gone);
        TaldaTraApp.getScoreDao().deleteClubData(gone);

        assertEquals(0, scorecard(gone).size());
        assertEquals(9, scorecard(kept).size());
        ArrayList<String[]> rounds = store.getAllRounds();
        assertEquals(1, rounds.size());
        // Each round list entry is a String array whose first element is the game id as text.
        assertEquals("" + kept, rounds.get(0)[0]);
        // SyncManager uploads the changed scored games, the deleted one included, so the server
        // deletes it too.
        ArrayList<Game> upload = store.getGames("SyncDone = 0 AND Scored = 1", null, null);
        assertEquals(1, upload.size());
        assertEquals(gone, upload.get(0).gameId);
        assertEquals(1, upload.get(0).deleted);
    }

    @Test
    public void theDefaultBagOfTheUsersGenderBecomesTheBagAndSurvivesBeingSavedAgain() {
        // The default bags: 14 clubs each, with DR first and PT last. The men's driver has a
        // middle distance of 230 and the women's 180.
        ArrayList<Club> men = store.getDefaultClubs("Male");
        ArrayList<Club> women = store.getDefaultClubs("Female");
        assertEquals(14, men.size());
        assertEquals("DR", men.get(0).abbrev);
        assertEquals(230, men.get(0).midDistance);
        assertEquals(180, women.get(0).midDistance);
        assertEquals("PT", men.get(13).abbrev);

        // MyBagManageActivity.SetDefaultClubsTask
        store.deleteAllClubs();
        TaldaTraApp.getInstance().insertClubs(men);
        ArrayList<Club> bag = TaldaTraApp.getInstance().getMyClubs();
        assertEquals(men.size(), bag.size());
        for (int i = 0; i < bag.size(); i++) {
            assertEquals(men.get(i).abbrev, bag.get(i).abbrev);
            // The bag screens read label, kind and middle distance as name, status, midDistance.
            assertEquals(men.get(i).abbrev, bag.get(i).name);
            assertEquals(men.get(i).categoryId, bag.get(i).status);
            assertEquals(men.get(i).midDistance, bag.get(i).midDistance);
        }

        // MyBagManageActivity.persistClubs after a distance edit
        bag.get(0).midDistance = 250;
        // A second save goes through the same delete-then-insert. The checks below confirm that
        // club ids survive, the edited distance sticks, and no duplicate ClubId rows appear, since
        // the 14 distinct ids still match the bag size.
        store.deleteAllClubs();
        TaldaTraApp.getInstance().insertClubs(bag);
        ArrayList<Club> saved = TaldaTraApp.getInstance().getMyClubs();
        assertEquals(men.size(), saved.size());
        assertEquals(bag.get(0).clubId, saved.get(0).clubId);
        assertEquals(250, saved.get(0).midDistance);
        assertEquals(men.size(), count("SELECT count(DISTINCT ClubId) FROM Clubs"));
    }

    private long count(String sql) {
        // longForQuery returns the first column of the first row, so the SQL must yield a single
        // number.
        return DatabaseUtils.longForQuery(TaldaTraApp.database, sql, null);
    }
}
