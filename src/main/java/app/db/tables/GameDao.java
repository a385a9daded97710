/*
 * Stores and queries rounds in the Game table, mapping Game objects to column values and back
 * through the AbstractDao overrides at the end and running hand-built SQL for id allocation, flag
 * updates, lists and counts. Each query method hands its cursor to one of the private readers
 * (readStringRows, readCountAsString, readAllColumns, readGameSummaries). The reader moves to the
 * first row, copies the values out and closes the cursor, so callers get plain arrays, lists or
 * strings. Most list queries join Course on CourseID to add the course name and sort by StartTime
 * descending. A round is removed either by deleting its row or by setting its Deleted flag, and
 * most reads, but not all, filter on Deleted = 0.
 */
package app.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.logging.Logger2;
import app.state.AppState;
import model.CourseEntry;
import model.Course;
import model.Game;
import storage.AbstractDao;

import java.util.ArrayList;

/**
 * getTableName, getColumns, toContentValues and fromCursor must agree on the 25 Game columns and
 * on their order.
 */
public class GameDao extends AbstractDao {

    public GameDao(Context context) {
        super(context);
    }

    /**
     * Returns one more than the largest GameID, e.g. 42 when the highest is 41. The result starts
     * at 1 and stays there when the query throws, since the exception is printed and swallowed, or
     * when it yields no row. The <= 0 check also maps a maximum of 0 or below back to 1, including
     * Integer.MAX_VALUE, whose increment wraps negative.
     */
    public int getNextGameId() {
        Cursor c = null;
        int gameId = 1;

        try {
            c = rawQuery("SELECT max(GameID) FROM Game", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            gameId = c.getInt(0);

            gameId++;

            if (gameId <= 0) {
                gameId = 1;
            }
        }

        // The cursor is null only when rawQuery threw above, so it is closed only when the query
        // returned one.
        if (c != null) {
            c.deactivate();
            c.close();
        }

        return gameId;
    }

    /**
     * Returns the two lowest GameIDs of rounds that are not manual, not practice and not deleted.
     * LIMIT 2 keeps the loop inside the two-slot array, and slots with no row stay 0, so a single
     * game with ID 7 gives {7, 0}.
     */
    public int[] getFirstTwoGameIds() {
        int[] gameIds = new int[2];

        Cursor cursor = rawQuery("select distinct(GameID) from Game where isManualRound = 0 and Deleted = 0 and isPracticeRound = 0 order by GameID limit 2", null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                gameIds[i] = cursor.getInt(0);
                cursor.moveToNext();
            }
        }

        cursor.deactivate();
        cursor.close();

        return gameIds;
    }

    /**
     * gameId is placed into the SQL text as given. The result is true only when a non-deleted row
     * exists and its isManualRound is 1; a missing row or any other value gives false.
     */
    public boolean isManualRound(String gameId) {
        boolean isManualRounds = false;

        String querySql = "SELECT isManualRound FROM Game where Deleted = 0 and GameId = " + gameId;

        Cursor c = rawQuery(querySql, null);

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            int value = c.getInt(0);
            int profile_cid = 1;
            if (value == profile_cid) {
                isManualRounds = true;
            }
        }

        if (c != null) {
            c.close();
        }

        return isManualRounds;
    }

    /**
     * Removes the row outright, unlike markGameDeleted, which keeps the row with Deleted = 1.
     */
    public void deleteGame(int gameId) {
        String stmt = "DELETE FROM Game where GameID = " + gameId;
        execSql(stmt);
    }

    /**
     * This delete keeps the row: it sets Deleted so that the Deleted = 0 filters elsewhere skip
     * the round, and it clears SyncDone on the same row.
     */
    public void markGameDeleted(int gameId) {
        String stmt = "UPDATE Game set Deleted = 1, SyncDone = 0 where GameID = " + gameId;
        execSql(stmt);
    }

    /**
     * Each element of the returned list is a six-string row: GameID, StartTime, course name,
     * isPracticeRound, isManualRound, isTournamentGame. Only scored, non-deleted games are
     * included, newest first.
     */
    public Object getScoredGames() {
        String stmt = "SELECT G.GameID, G.StartTime, C.Name, G.isPracticeRound, G.isManualRound, G.isTournamentGame" +
                " FROM Game G, Course C where G.CourseID = C.CourseID and G.Deleted = 0 and G.Scored = 1 order by G.StartTime Desc";
        Cursor c = rawQuery(stmt, null);
        return readStringRows(c);
    }

    /**
     * Same row shape as getScoredGames, further limited to games whose TotalScore is above 0.
     */
    public Object getScoredGamesWithScore() {
        String stmt = "SELECT G.GameID, G.StartTime, C.Name, G.isPracticeRound, G.isManualRound, G.isTournamentGame" +
                " FROM Game G, Course C where G.CourseID = C.CourseID AND G.Deleted = 0 AND G.Scored=1 AND G.TotalScore > 0 order by G.StartTime Desc";
        Cursor c = rawQuery(stmt, null);
        return readStringRows(c);
    }

    /**
     * Filters on the manual and practice flags only. There is no Deleted condition, so
     * soft-deleted games are included.
     */
    public Object getNonManualNonPracticeGames() {
        String stmt = "SELECT G.GameID, G.StartTime, C.Name, G.isPracticeRound, G.isManualRound, G.isTournamentGame " +
                " FROM Game G, Course C where G.CourseID = C.CourseID and isManualRound=0 and isPracticeRound=0 order by G.StartTime Desc";
        Cursor c = rawQuery(stmt, null);
        return readStringRows(c);
    }

    /**
     * Uses the same filter as getNonManualNonPracticeGames, but each row holds GameID, CourseID,
     * StartTime and the three flags. The second and third positions therefore differ from the
     * other list queries.
     */
    public Object getGamesWithCourseId() {
        String stmt = "SELECT G.GameID, C.CourseID, G.StartTime, G.isPracticeRound, G.isManualRound, G.isTournamentGame " +
                " FROM Game G, Course C where G.CourseID = C.CourseID and G.isManualRound=0 and G.isPracticeRound=0 order by G.StartTime Desc";
        Cursor c = rawQuery(stmt, null);
        return readStringRows(c);
    }

    /**
     * Returns scored, non-deleted games with isPracticeRound = 0; manual rounds are kept.
     */
    public Object getScoredNonPracticeGames() {
        String stmt = "SELECT G.GameID, G.StartTime, C.Name, G.isPracticeRound, G.isManualRound, G.isTournamentGame" +
                " FROM Game G, Course C where G.CourseID = C.CourseID and G.Deleted = 0 AND G.isPracticeRound = 0 AND G.Scored=1 order by G.StartTime Desc";
        Cursor c = rawQuery(stmt, null);
        return readStringRows(c);
    }

    /**
     * Returns practice rounds that are not manual. Like getNonManualNonPracticeGames, it has no
     * Deleted filter.
     */
    public Object getPracticeGames() {
        String stmt = "SELECT G.GameID, G.StartTime, C.Name, G.isPracticeRound, G.isManualRound, G.isTournamentGame" +
                " FROM Game G, Course C where G.CourseID = C.CourseID and isManualRound=0 and isPracticeRound=1 order by G.StartTime Desc";
        Cursor c = rawQuery(stmt, null);
        return readStringRows(c);
    }

    /**
     * Writes one info line per non-deleted game under the tag GAMELIST, in the form id, scored,
     * total.
     */
    public void logGames() {
        String query = "SELECT GameID, Scored, TotalScore FROM Game WHERE Deleted = 0";
        Cursor c = rawQuery(query, null);
        c.moveToFirst();

        if (c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                Logger2.logInfo("GAMELIST", c.getString(0) + ", " + c.getString(1) + ", " + c.getString(2));
                c.moveToNext();
            }
        }

        c.deactivate();
        c.close();
    }

    /**
     * Always returns a Course. When the game is missing, deleted or not scored, the result is the
     * freshly constructed object with its fields left at their defaults; otherwise only the first
     * row is copied in.
     */
    public Course getRoundDetails(int gameId) {
        String querySql = "SELECT G.GameID, G.TeeBoxName, G.Rating, G.Slope, C.Name FROM Game G, Course C where G.CourseID = C.CourseID and G.Deleted = 0 and" +
                " G.Scored = 1 and " +

                "G.GameID = " + gameId + " order by G.StartTime Desc";

        Cursor c = rawQuery(querySql, null);
        c.moveToFirst();

        Course roundDetails = new Course();

        if (c.getCount() > 0) {
            roundDetails.gameId = c.getInt(0);
            roundDetails.teeBoxName = c.getString(1);
            roundDetails.rating = c.getDouble(2);
            roundDetails.slope = c.getDouble(3);
            roundDetails.name = c.getString(4);
        }

        c.deactivate();
        c.close();

        return roundDetails;
    }

    /**
     * Same as getScoredGames, but capped at the three rows with the latest StartTime.
     */
    public Object getRecentScoredGames() {
        String stmt = "SELECT G.GameID, G.StartTime, C.Name, G.isPracticeRound, G.isManualRound, G.isTournamentGame" +
                " FROM Game G, Course C where G.CourseID = C.CourseID and G.Deleted = 0 and G.Scored=1 order by G.StartTime Desc LIMIT 3";
        Cursor c = rawQuery(stmt, null);
        return readStringRows(c);
    }

    /**
     * The count comes back as a string such as "12" through readCountAsString. SQLite table names
     * ignore case, so GAME names the same table as Game.
     */
    public Object getGameCount() {
        String stmt = "SELECT count(distinct(GameID)) FROM GAME where Deleted = 0 ";
        Cursor c = rawQuery(stmt, null);
        return readCountAsString(c);
    }

    /**
     * Counts distinct non-deleted games that have a ScoreStatistics row with Scored = 1 for
     * PlayerID 1.
     */
    public Object getScoredGameCount() {
        String stmt = "SELECT count(distinct(G.GameID)) FROM GAME G, ScoreStatistics S where G.Deleted = 0 and S.GameID = G.GameID and S.Scored = 1 AND S.PlayerID = 1";
        Cursor c = rawQuery(stmt, null);
        return readCountAsString(c);
    }

    /**
     * Sums the Score of PlayerID 1's scored, non-deleted ScoreStatistics rows for the game,
     * counting -1 as 0; e.g. scores 4, -1 and 5 give "9". The sum is read back through getInt by
     * readCountAsString.
     */
    public Object getPlayerTotalScore(String gameId) {
        String stmt = "SELECT SUM(CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) As Score" +
                " FROM ScoreStatistics where Deleted = 0 and Scored = 1 and GameID = " + gameId;
        stmt += " AND PlayerID = " + "1";

        Cursor c = rawQuery(stmt, null);
        return readCountAsString(c);
    }

    /**
     * Returns the stored TotalScore as a string. When the game is missing or its TotalScore is not
     * above 0, no row comes back and readCountAsString returns the empty string it started with.
     */
    public Object getTotalScore(String gameId) {
        String stmt = "SELECT TotalScore FROM Game WHERE GameId = " + gameId + " AND TotalScore>0";
        Cursor c = rawQuery(stmt, null);
        return readCountAsString(c);
    }

    /**
     * With gameId 0 the WHERE clause is left off, so every row in Game gets the new
     * SecondCourseID. setSyncDone and markPracticeRound follow the same rule.
     */
    public void setSecondCourseId(int gameId, int secondCourseId) {
        String stmt = "UPDATE Game set SecondCourseID = " + secondCourseId;
        if (gameId != 0) {
            stmt += " WHERE GameId = " + gameId;
        }

        execSql(stmt);
    }

    /**
     * Reads the non-deleted game's isPracticeRound and sets AppState's subscribed flag to whether
     * that value equals 1. When no row matches, moveToFirst returns false and AppState is left as
     * it was.
     */
    public void updatePracticeFromGame(int gameId) {
        String stmt = "SELECT isPracticeRound FROM Game WHERE GameId = " + gameId + " AND Deleted = 0";
        Cursor c = rawQuery(stmt, null);

        if (c != null) {

            if (c.moveToFirst()) {

                int value = c.getInt(0);
                int profile_cid = 1;
                if (value == profile_cid) {
                    AppState.getInstance().setSubscribed(true);
                } else {
                    AppState.getInstance().setSubscribed(false);
                }
            }
            c.close();
        }
    }

    /**
     * syncDone is stored as 1 or 0, and gameId 0 updates every game.
     */
    public void setSyncDone(int gameId, boolean syncDone) {
        String stmt = "UPDATE Game set SyncDone = " + (syncDone ? 1 : 0);
        if (gameId != 0) {
            stmt += " WHERE GameId = " + gameId;
        }

        execSql(stmt);
    }

    /**
     * Only ever sets the flag to 1, and gameId 0 marks every game as practice.
     */
    public void markPracticeRound(int gameId) {
        String stmt = "UPDATE Game set isPracticeRound = 1";

        if (gameId != 0) {
            stmt += " WHERE GameId = " + gameId;
        }

        execSql(stmt);
    }

    /**
     * There is no Deleted filter here, so a soft-deleted game is still returned; an unknown id
     * gives an empty list.
     */
    public ArrayList<CourseEntry> findGameSummaries(String gameId) {
        String stmt = "SELECT GameID,TotalScore, isPracticeRound FROM Game WHERE GameId = " + gameId;
        Cursor cursor = rawQuery(stmt, null);
        return readGameSummaries(cursor);
    }

    /**
     * Maps each row's GameID, TotalScore and isPracticeRound, in that position order, into a
     * CourseEntry. The do-while runs only after getCount confirms there is a first row to read.
     */
    private ArrayList<CourseEntry> readGameSummaries(Cursor cursor) {
        cursor.moveToFirst();
        ArrayList<CourseEntry> values = new ArrayList<CourseEntry>();

        if (cursor.getCount() > 0) {
            do {
                CourseEntry roundData = new CourseEntry();

                roundData.gameId = cursor.getInt(0);
                roundData.score = cursor.getInt(1);
                roundData.practice = cursor.getInt(2);

                values.add(roundData);

            } while (cursor.moveToNext());
        }

        cursor.deactivate();
        cursor.close();

        return values;
    }

    /**
     * Returns six strings: StartTime, course name, CourseID, SecondCourseID, isPracticeRound and
     * isTournamentGame. When no non-deleted game matches, every slot is null.
     */
    public String[] findRoundColumns(String gameId) {
        String queryStmt = "SELECT G.StartTime, C.Name, C.CourseID,G.SecondCourseID, G.isPracticeRound, G.isTournamentGame FROM Game G, Course C" +
                " where G.CourseID = C.CourseID and G.Deleted = 0 and G.GameId = " +
                gameId;

        Cursor cursor = rawQuery(queryStmt, null);
        return readAllColumns(cursor);
    }

    /**
     * Runs the same query as findRoundColumns and returns the same six-string shape.
     */
    public String[] findRoundColumnsById(String gameId) {
        String queryStmt = "SELECT G.StartTime, C.Name, C.CourseID,G.SecondCourseID, G.isPracticeRound, G.isTournamentGame FROM Game G, Course C" +
                " where G.CourseID = C.CourseID and G.Deleted = 0 and G.GameId = " +
                gameId;

        Cursor cursor = rawQuery(queryStmt, null);
        return readAllColumns(cursor);
    }

    // Reads the first six columns of every row as strings.
    private Object readStringRows(Cursor cursor) {
        // The cursor must have at least six columns, and every caller in this class selects
        // exactly six. The result is declared as Object but is always an ArrayList<String[]>, and
        // the cursor is closed here, so callers cannot reuse it.
        cursor.moveToFirst();
        ArrayList<String[]> values = new ArrayList<String[]>();

        if (cursor.getCount() > 0) {
            do {
                String[] columns = new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5)};

                values.add(columns);
            } while (cursor.moveToNext());
        }

        cursor.deactivate();
        cursor.close();

        return values;
    }

    /**
     * Returns true exactly when a non-deleted row with this id and isPracticeRound = 1 exists,
     * because moveToFirst returns false on an empty cursor.
     */
    public boolean isPracticeRoundGame(int gameId) {
        boolean isPracticeRound = false;
        String stmt = "SELECT isPracticeRound " +
                "FROM Game WHERE GameId = " + gameId + " AND isPracticeRound = 1 AND Deleted = 0";
        Cursor c = rawQuery(stmt, null);

        if (c != null) {
            isPracticeRound = c.moveToFirst();
            c.close();
        }

        return isPracticeRound;
    }

    /**
     * Walks every row but keeps only the last value, so it suits single-row results such as count
     * and SUM. With no rows, the empty string made at the start is returned.
     */
    private Object readCountAsString(Cursor c) {
        c.moveToFirst();
        String strCount = new String();

        if (c.getCount() > 0) {
            do {
                int countValue = c.getInt(0);
                strCount = String.valueOf(countValue);

            } while (c.moveToNext());
        }

        c.deactivate();
        c.close();

        return strCount;
    }

    /**
     * The array is sized by the cursor's column count and overwritten for every row, so with
     * several rows the last one wins. With no rows, every element stays null.
     */
    private String[] readAllColumns(Cursor cursor) {
        cursor.moveToFirst();
        String[] values = new String[cursor.getColumnCount()];

        if (cursor.getCount() > 0) {
            do {
                for (int i = 0; i < cursor.getColumnCount(); i++) {

                    values[i] = cursor.getString(i);
                }
            } while (cursor.moveToNext());
        }

        cursor.deactivate();
        cursor.close();

        return values;
    }

    /**
     * Converts a Game into column values; any dto that is not a Game makes the cast throw
     * ClassCastException.
     */
    @Override
    protected ContentValues toContentValues(Object dto) {
        Game game = (Game) dto;

        ContentValues values = new ContentValues();

        // A gameId of 0 is left out of the values, so GameID is not written from an unset id.
        if (game.gameId != 0) {
            values.put("GameID", game.gameId);
        }

        values.put("CourseID", game.courseId);
        values.put("StartTime", game.startDate);
        values.put("EndTime", game.endDate);
        values.put("SyncDone", game.syncStatus);
        values.put("SecondCourseID", game.secondCourseId);
        values.put("Deleted", game.deleted);
        values.put("Scored", game.scored);
        values.put("TeeBoxName", game.teeBoxName);
        values.put("Rating", game.rating);
        values.put("Slope", game.slope);

        // A null duration is replaced with "0" on the passed Game itself, not only in the values.
        // The same is done for chTrialCountDuration below.
        if (game.duration == null) {
            game.duration = "0";
        }

        values.put("Duration", game.duration);
        values.put("Weight", game.weight);
        values.put("Riding", game.riding);
        values.put("Pushing", game.pushing);
        values.put("Age", game.age);
        values.put("IsChamp", game.isChampionship);
        values.put("StartingHole", game.startingHole);

        if (game.chTrialCountDuration == null) {
            game.chTrialCountDuration = "0";
        }

        values.put("ChTrialCountDuration", game.chTrialCountDuration);
        values.put("IsChTrialCountConsumed", game.isChTrialCountConsumed);
        // score is written to TotalScore, the column that getTotalScore and
        // getScoredGamesWithScore filter on.
        values.put("TotalScore", game.score);
        values.put("GameTime", game.gameTime);
        values.put("isPracticeRound", game.isPractice);
        values.put("isManualRound", game.isManualRound);
        values.put("isTournamentGame", game.isTournamentGame);

        return values;
    }

    /**
     * This order is the positional order fromCursor reads, from 0 for GameID through 24 for
     * isTournamentGame. Adding or moving a column means changing both.
     */
    @Override
    protected String[] getColumns() {
        return new String[]{
                "GameID", "CourseID", "StartTime", "EndTime", "SyncDone", "SecondCourseID", "Deleted", "Scored", "TeeBoxName", "Rating", "Slope", "Duration", "Weight",
                "Riding", "Pushing", "Age", "IsChamp", "StartingHole", "ChTrialCountDuration", "IsChTrialCountConsumed", "TotalScore", "GameTime", "isPracticeRound",
                "isManualRound", "isTournamentGame"
        };
    }

    @Override
    protected String getTableName() {
        return "Game";
    }

    /**
     * Returns an ArrayList<Game> with one entry per row, read by position. An empty cursor gives
     * an empty list, and the cursor is closed before returning.
     */
    @Override
    protected Object fromCursor(Cursor cursor) {
        cursor.moveToFirst();
        ArrayList<Game> values = new ArrayList<Game>();

        if (cursor.getCount() > 0) {
            do {
                Game game = new Game();

                game.gameId = cursor.getInt(0);
                game.courseId = cursor.getInt(1);
                game.startDate = cursor.getString(2);
                game.endDate = cursor.getString(3);
                game.syncStatus = cursor.getInt(4);
                game.secondCourseId = cursor.getInt(5);
                game.deleted = cursor.getInt(6);
                game.scored = cursor.getInt(7);
                game.teeBoxName = cursor.getString(8);
                game.rating = cursor.getDouble(9);
                game.slope = cursor.getDouble(10);
                game.duration = cursor.getString(11);
                game.weight = cursor.getDouble(12);
                game.riding = cursor.getInt(13);
                game.pushing = cursor.getInt(14);
                game.age = cursor.getInt(15);
                game.isChampionship = cursor.getInt(16);
                game.startingHole = cursor.getInt(17);
                game.chTrialCountDuration = cursor.getString(18);
                game.isChTrialCountConsumed = cursor.getInt(19);
                game.score = cursor.getInt(20);
                game.gameTime = cursor.getString(21);
                game.isPractice = cursor.getInt(22);
                game.isManualRound = cursor.getInt(23);
                game.isTournamentGame = cursor.getInt(24);

                values.add(game);

            } while (cursor.moveToNext());
        }
        cursor.deactivate();
        cursor.close();

        return values;
    }

}
