/*
 * Runs DatabaseHelper under Robolectric against the shipped database asset. A first open must give
 * the expected schema version, tables and seed rows. migrateData must carry the user's games and
 * extra players into a fresh copy while Country comes from the new asset. A migration that fails
 * part way must leave the user's rows in the temp_ file. setUp points the static databasePath at
 * the test's directory and tearDown restores it, so the tests share that static state and each
 * leaves it as found.
 */
package storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import android.app.Application;

import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens the shipped TaldaTra.sqlite asset through DatabaseHelper the way TaldaTraApp does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a plain application: these rules need no app start
public class DatabaseHelperTest {

    /**
     * Read when the class loads, before any setUp changes it, so tearDown can put back the app's
     * path and later test classes in the same JVM see the real value.
     */
    private static final String APP_PATH = DatabaseHelper.databasePath;

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The app's fixed /data/data/com.taldatra.ui/databases/ does not exist here. The helper
        // needs databasePath to name the directory the context resolves databaseName to, so the
        // test points it there before the helper is built.
        DatabaseHelper.databasePath = context.getDatabasePath(DatabaseHelper.databaseName).getParent() + "/";
    }

    @After
    public void tearDown() {
        DatabaseHelper.databasePath = APP_PATH;
    }

    @Test
    public void firstOpenCopiesTheShippedDatabase() {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.openDatabaseFile();

        assertEquals(63, db.getVersion());
        // The count equals the 31 names listed only when every one of those tables exists, so a
        // single missing table fails the check.
        assertEquals(31, count(db, "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name IN ("
                + "'AppSettings','AppSessions','AppAdsCount','EventTracker','Players','Game','ScoreStatistics',"
                + "'ScoreSettings','DefaultScoreSettings','DeletedScoreSettings','Holes','HoleShots',"
                + "'PuttScoreStatistics','PuttDistance','PlayClock','Clubs','DefaultClubs','BallsAndOthers',"
                + "'CHProfileExt','CHPhotos','Course','CourseTeeBox','HoleNotes','HolePins','LastCourse',"
                + "'HazardAbbreviations','FavoriteCourse','GD_ContentFavouriteLog','GD_ContentViewLog',"
                + "'Country','State')"));
        // Player 1 is the user, and AbstractDao.nextId reads the next player id from sqlite_sequence.
        assertEquals(1, count(db, "SELECT count(*) FROM Players WHERE PlayerID = 1 AND DefaultPlayer = 1"));
        // count returns the first column of the first row, so this checks the seq value itself:
        // the last Players id handed out is 1.
        assertEquals(1, count(db, "SELECT seq FROM sqlite_sequence WHERE name = 'Players'"));
        assertEquals(1, count(db, "SELECT count(*) FROM DefaultScoreSettings WHERE PlayerID = 1"));
        assertEquals(1, count(db, "SELECT count(*) FROM Country WHERE CountryCode = 'US' AND CountryName = 'United States'"));
        assertEquals(51, count(db, "SELECT count(*) FROM State WHERE CountryCode = 'US'"));
        assertEquals(13, count(db, "SELECT count(*) FROM State WHERE CountryCode = 'CA'"));
        helper.close();
    }

    @Test
    public void migrateDataCarriesTheUsersRowsOverAndKeepsTheShippedLists() {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.openDatabaseFile();
        db.execSQL("INSERT INTO Game (GameID, CourseID, StartTime, Deleted, Scored, TotalScore) VALUES (7, 1234, '2024-05-01T09:00:00', 0, 1, 88)");
        db.execSQL("INSERT INTO Players (PlayerID, Name, DefaultPlayer, Deleted) VALUES (2, 'Ann', 0, 0)");
        // Emptying Country in the old file lets the 249 check below show those rows come from the
        // fresh asset.
        db.execSQL("DELETE FROM Country");
        helper.close();

        helper.migrateData();
        db = helper.openDatabaseFile();

        assertEquals(88, count(db, "SELECT TotalScore FROM Game WHERE GameID = 7 AND CourseID = 1234"));
        assertEquals(1, count(db, "SELECT count(*) FROM Players WHERE PlayerID = 2 AND Name = 'Ann'"));
        // Exactly one player 1 shows the copied Players rows did not duplicate the asset's default
        // player.
        assertEquals(1, count(db, "SELECT count(*) FROM Players WHERE PlayerID = 1"));
        // Country is left out of the copy, so the fresh asset's rows stay.
        assertEquals(249, count(db, "SELECT count(*) FROM Country"));
        // After a successful migration the temp_ copy is gone.
        assertFalse(new File(DatabaseHelper.databasePath + "temp_" + DatabaseHelper.databaseName).exists());
        helper.close();
    }

    @Test
    public void aMigrationThatFailsPartWayKeepsTheUsersRowsInTheTempCopy() {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.openDatabaseFile();
        db.execSQL("INSERT INTO Game (GameID, CourseID, StartTime, Deleted, Scored, TotalScore) VALUES (7, 1234, '2024-05-01T09:00:00', 0, 1, 88)");
        // An older file without the Clubs table that the migration reads first.
        db.execSQL("DROP TABLE Clubs");
        helper.close();

        // No exception is expected here, so the failure from the dropped Clubs table must be
        // handled inside migrateData.
        helper.migrateData();

        File temp = new File(DatabaseHelper.databasePath + "temp_" + DatabaseHelper.databaseName);
        assertTrue(temp.exists());
        // Opened read-only and apart from the helper, so the check cannot change the kept file.
        SQLiteDatabase kept = SQLiteDatabase.openDatabase(temp.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(88, count(kept, "SELECT TotalScore FROM Game WHERE GameID = 7"));
        kept.close();
    }

    /**
     * Returns column 0 of the first row as an int; moveToFirst's result is ignored, so each query
     * passed must yield at least one row.
     */
    private static int count(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            // Runs even when getInt throws, so no cursor stays open.
            c.close();
        }
    }
}
