package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taldatra.app.TaldaTraApp;

import app.db.Round;
import app.db.tables.AppAdsCountTable;
import app.db.tables.AppSessionsTable;
import app.db.tables.ClubTable;
import app.db.tables.CountryTable;
import app.db.tables.CourseTable;
import app.db.tables.GameDao;
import app.db.tables.HoleShotDao;
import app.db.tables.LastCourseDao;
import app.db.tables.PlayClockDao;
import app.db.tables.PlayerDao;
import app.db.tables.ProfileExtTable;
import app.db.tables.PuttDistanceDao;
import app.db.tables.PuttScoreStatisticsDao;
import app.db.tables.ScoreSettingsDao;
import app.db.tables.ScoreSettingsTable;
import app.db.tables.ScoreStatsDao;
import app.db.tables.StateDao;
import app.db.tables.TeeBoxTable;
import app.model.AppAdSession;
import app.model.AppSessionInfo;
import app.util.CourseUtils;
import data.BagItem;
import model.AccessoryItem;
import model.Champion;
import model.ClockEntry;
import model.Club;
import model.ClubInfo;
import model.ClubRecord2;
import model.ClubSetting;
import model.CountryEntry;
import model.CourseEntry;
import model.Game;
import model.Hole;
import model.HoleScore;
import model.LastCourseRecord;
import model.Player;
import model.PlayerScoreSettings;
import model.ScoreItem;
import model.ScoreSetting;
import model.Shot;
import model.StateRecord;
import model.SubCourse;
import model.TeeBox;
import storage.DatabaseHelper;
import util.NumberParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The app's facade over the shared database (TaldaTraApp.database): games, hole scores, score
 * settings, putt stats, shots, players, clubs and the rest of the bag, tee boxes, courses, photos,
 * play clocks and sync flags. Where a DAO of app.db.tables does the work, the call is handed to a
 * DAO made for that call, so a reopened database is always the one used. Where clauses and
 * parenthesised id lists come from the callers and are used as given; values this class adds to
 * its own SQL are bound as arguments.
 */
@SuppressWarnings("unchecked")
public class GolfDataStore {

    private final Context context;

    // Club manufacturers as the service lists them, filled once per process by the login,
    // welcome and download steps
    private final ArrayList<String> manufacturers = new ArrayList<String>();

    public GolfDataStore(Context context) {
        this.context = context;
    }

    private SQLiteDatabase db() {
        return TaldaTraApp.database;
    }

    private static String[] args(Object... values) {
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = String.valueOf(values[i]);
        }
        return result;
    }

    // First column of the first row as text; "" when there is no row or the value is NULL
    private String queryString(String sql, String[] selectionArgs) {
        Cursor c = db().rawQuery(sql, selectionArgs);
        String value = "";
        if (c.moveToFirst() && !c.isNull(0)) {
            value = c.getString(0);
        }
        c.close();
        return value;
    }

    // First column of the first row as int; 0 when there is no row
    private int queryInt(String sql, String[] selectionArgs) {
        Cursor c = db().rawQuery(sql, selectionArgs);
        int value = 0;
        if (c.moveToFirst()) {
            value = c.getInt(0);
        }
        c.close();
        return value;
    }

    private void exec(String sql, Object... bindArgs) {
        db().execSQL(sql, bindArgs);
    }

    /**
     * Opens the shared database when no open handle is held.
     */
    public void open() {
        if (TaldaTraApp.database == null || !TaldaTraApp.database.isOpen()) {
            TaldaTraApp.database = new DatabaseHelper(context).openDatabaseFile();
        }
    }

    /**
     * Runs a statement the caller built.
     */
    public void execSql(String sql) {
        new ScoreStatsDao(context).executeSql(sql);
    }

    public void execStatement(String sql) {
        execSql(sql);
    }

    public void execUpdate(String sql) {
        execSql(sql);
    }

    // ---------------------------------------------------------------- Games

    public ArrayList<Game> getGames(String where, String[] whereArgs, String order) {
        return (ArrayList<Game>) new GameDao(context).findWhere(where, whereArgs, order);
    }

    public ArrayList<Game> findGames(String where, String[] whereArgs, String order) {
        return getGames(where, whereArgs, order);
    }

    public ArrayList<Game> queryGames(String where, String[] whereArgs, String order) {
        return getGames(where, whereArgs, order);
    }

    /**
     * Games whose Deleted flag has the given value; 0 lists the live games.
     */
    public ArrayList<Game> getGames(int deleted) {
        return getGames("Deleted = ?", args(deleted), null);
    }

    public ArrayList<Game> getRounds(int deleted) {
        return getGames(deleted);
    }

    public ArrayList<Game> getUnsyncedGames() {
        return getGames("SyncDone = 0 AND Scored = 1 AND Deleted = 0", null, null);
    }

    /**
     * Writes the game's row. With no where clause the row of game.gameId is the one written.
     */
    public void updateGame(Game game, String where, String[] whereArgs) {
        if (where == null) {
            where = "GameID = ?";
            whereArgs = args(game.gameId);
        }
        new GameDao(context).updateWhere(game, where, whereArgs);
    }

    /**
     * The id a new game takes: one past the largest GameID.
     */
    public int getGameCount() {
        return new GameDao(context).getNextGameId();
    }

    /**
     * The largest GameID as text, "" when there is no game.
     */
    public Object getLastGameId() {
        return queryString("SELECT max(GameID) FROM Game", null);
    }

    public int getCourseGameCount(int courseId) {
        return queryInt("SELECT count(*) FROM Game WHERE CourseID = ? AND Deleted = 0", args(courseId));
    }

    public boolean isManualRound(String gameId) {
        return new GameDao(context).isManualRound(gameId);
    }

    public boolean isPracticeGame(String gameId) {
        return new GameDao(context).isPracticeRoundGame(NumberParser.parseInt(gameId));
    }

    /**
     * A round counts once it is complete: a live scored game with 18 scored rows of player 1, or
     * a live manual round.
     */
    public boolean isEligibleRound(int gameId) {
        int complete = queryInt("SELECT count(*) FROM Game G WHERE G.GameID = ? AND G.Deleted = 0 AND "
                + "(G.isManualRound = 1 OR (G.Scored = 1 AND (SELECT count(*) FROM ScoreStatistics S "
                + "WHERE S.GameID = G.GameID AND S.PlayerID = 1 AND S.Deleted = 0 AND S.Scored = 1) = 18))",
                args(gameId));
        return complete > 0;
    }

    /**
     * StartTime, course name, CourseID, SecondCourseID and the practice and tournament flags.
     */
    public String[] getRoundDetails(String gameId) {
        return new GameDao(context).findRoundColumns(gameId);
    }

    public String[] getGameInfo(String gameId) {
        return new GameDao(context).findRoundColumnsById(gameId);
    }

    public String[] getGameInfo(Context context, int gameId) {
        return new GameDao(context).findRoundColumnsById("" + gameId);
    }

    public ArrayList<CourseEntry> getRoundEntries(String gameId) {
        return new GameDao(context).findGameSummaries(gameId);
    }

    /**
     * Rows of GameID, StartTime, course name and the practice, manual and tournament flags, newest
     * first.
     */
    public ArrayList<String[]> getAllRounds() {
        return (ArrayList<String[]>) new GameDao(context).getScoredGames();
    }

    public ArrayList<String[]> getRoundHistory() {
        return getAllRounds();
    }

    public ArrayList<String[]> getRecentRounds() {
        return (ArrayList<String[]>) new GameDao(context).getRecentScoredGames();
    }

    public ArrayList<String[]> findRounds() {
        return (ArrayList<String[]>) new GameDao(context).getNonManualNonPracticeGames();
    }

    /**
     * The practice rounds that are not manual, newest first.
     */
    public ArrayList<String[]> getAccounts() {
        return (ArrayList<String[]>) new GameDao(context).getPracticeGames();
    }

    public ArrayList<String[]> getStatRows() {
        return (ArrayList<String[]>) new GameDao(context).getScoredNonPracticeGames();
    }

    public ArrayList<String[]> getClubNames() {
        return getStatRows();
    }

    /**
     * Rows of GameID, CourseID, StartTime and the practice, manual and tournament flags.
     */
    public ArrayList<String[]> findPersonalBests() {
        return (ArrayList<String[]>) new GameDao(context).getGamesWithCourseId();
    }

    /**
     * Rows of GameID, StartTime and CourseID of every live game.
     */
    public ArrayList<String[]> getActiveGames() {
        Cursor c = db().rawQuery("SELECT GameID, StartTime, CourseID FROM Game WHERE Deleted = 0 ORDER BY GameID", null);
        ArrayList<String[]> rows = new ArrayList<String[]>();
        while (c.moveToNext()) {
            rows.add(new String[]{c.getString(0), c.getString(1), c.getString(2)});
        }
        c.close();
        return rows;
    }

    /**
     * The number of games with a scored row of player 1, as text.
     */
    public Object getHandicapFlag() {
        return new GameDao(context).getScoredGameCount();
    }

    public Object getLatestPlayer() {
        return getHandicapFlag();
    }

    // Player 1's strokes summed over the game's scored holes, as text
    public Object getPlayerByName(String gameId) {
        return new GameDao(context).getPlayerTotalScore(gameId);
    }

    // The game's stored TotalScore, "" when it is not above 0
    public Object getProfileByName(String gameId) {
        return new GameDao(context).getTotalScore(gameId);
    }

    public Object getHomeScore(String gameId) {
        return getPlayerByName(gameId);
    }

    public Object getSecondScore(String gameId) {
        return getProfileByName(gameId);
    }

    public Object findGameScoreA(String gameId) {
        return getPlayerByName(gameId);
    }

    public Object findGameScoreB(String gameId) {
        return getProfileByName(gameId);
    }

    public Object getRoundScore(String gameId) {
        return getPlayerByName(gameId);
    }

    public Object getRoundFallbackScore(String gameId) {
        return getProfileByName(gameId);
    }

    public Object getFirstValue(String gameId) {
        return getPlayerByName(gameId);
    }

    public Object getSecondValue(String gameId) {
        return getProfileByName(gameId);
    }

    public Object getScoreCount(String gameId) {
        return getPlayerByName(gameId);
    }

    public Object getStatCount(String gameId) {
        return getProfileByName(gameId);
    }

    public Object getGameScore(String gameId) {
        return getProfileByName(gameId);
    }

    public Integer getGrossScore(String gameId) {
        return NumberParser.parseInt(getPlayerByName(gameId).toString());
    }

    public Object getNetScore(String gameId) {
        return getProfileByName(gameId);
    }

    public void setGameScore(int gameId, int score) {
        exec("UPDATE Game SET TotalScore = ?, SyncDone = 0 WHERE GameID = ?", score, gameId);
    }

    public void setGameTotalScore(int gameId, int score) {
        setGameScore(gameId, score);
    }

    public void selectRecord(int gameId, int score) {
        setGameScore(gameId, score);
    }

    /** For a game the sync downloaded: the server holds it already, so it stays synced. */
    public void setStatCount(String gameId, int score) {
        exec("UPDATE Game SET TotalScore = ? WHERE GameID = ?", score, NumberParser.parseInt(gameId));
    }

    public void setGameScored(int gameId, int scored) {
        exec("UPDATE Game SET Scored = ?, SyncDone = 0 WHERE GameID = ?", scored, gameId);
    }

    /** For a game the sync downloaded: the server holds it already, so it stays synced. */
    public void setPracticeFlag(String gameId, int scored) {
        exec("UPDATE Game SET Scored = ? WHERE GameID = ?", scored, NumberParser.parseInt(gameId));
    }

    public void setGameEndDate(int gameId, Date date) {
        exec("UPDATE Game SET EndTime = ?, SyncDone = 0 WHERE GameID = ?", CourseUtils.formatIsoDate(date), gameId);
    }

    /**
     * An active game is a live one: Deleted is cleared, or set when active is false.
     */
    public void setGameActive(int gameId, boolean active) {
        exec("UPDATE Game SET Deleted = ? WHERE GameID = ?", active ? 0 : 1, gameId);
    }

    public void updateGameTeeBox(String gameId, String teeBoxName, double slope, double rating) {
        exec("UPDATE Game SET TeeBoxName = ?, Slope = ?, Rating = ?, SyncDone = 0 WHERE GameID = ?",
                teeBoxName, slope, rating, gameId);
    }

    public void setGameTeeBox(String gameId, String teeBoxName, double slope, double rating) {
        updateGameTeeBox(gameId, teeBoxName, slope, rating);
    }

    /**
     * Turns club tracking on or off for every player of the game.
     */
    public void updateGameSettings(int gameId, boolean clubTracking) {
        exec("UPDATE ScoreSettings SET ClubTracking = ?, SyncDone = 0 WHERE GameID = ?", clubTracking ? 1 : 0, gameId);
    }

    // The second nine of a nine-plus-nine round
    public void addSecondCourse(int gameId, int courseId) {
        new GameDao(context).setSecondCourseId(gameId, courseId);
    }

    public void updateUserCourse(int gameId, int courseId) {
        addSecondCourse(gameId, courseId);
    }

    public void updateCourseShape(int gameId, int courseId) {
        addSecondCourse(gameId, courseId);
    }

    public void updateCourse(int gameId, int courseId) {
        addSecondCourse(gameId, courseId);
    }

    public void saveRoundCourse(int gameId, int courseId) {
        addSecondCourse(gameId, courseId);
    }

    public void updateRound(int gameId) {
        new GameDao(context).markPracticeRound(gameId);
    }

    public void updateUser(int gameId) {
        updateRound(gameId);
    }

    public void clearCourseShape(int gameId) {
        updateRound(gameId);
    }

    public void syncSession(int gameId) {
        updateRound(gameId);
    }

    public void saveSubscribedRound(int gameId) {
        updateRound(gameId);
    }

    public void markGamesSynced(int gameId, boolean syncDone) {
        new GameDao(context).setSyncDone(gameId, syncDone);
    }

    public void setTeeBoxActive(int gameId, boolean syncDone) {
        markGamesSynced(gameId, syncDone);
    }

    public void updateGameSyncFlag(int gameId, boolean syncDone) {
        markGamesSynced(gameId, syncDone);
    }

    // Removes the game row itself
    public void deleteGame(int gameId) {
        new GameDao(context).deleteGame(gameId);
    }

    // A round is deleted by flagging its game, hole scores, putts and shots, and removing its
    // score settings, so the sync passes the deletion on.
    public void deleteGameRecord(int gameId) {
        new GameDao(context).markGameDeleted(gameId);
    }

    public void deleteScores(int gameId) {
        deleteGameRecord(gameId);
    }

    public void deleteAccessory(int gameId) {
        new ScoreStatsDao(context).markGameDeleted(gameId);
    }

    public void deleteHoleScores(int gameId) {
        deleteAccessory(gameId);
    }

    public void deleteHolesForGame(int gameId) {
        new PuttScoreStatisticsDao(context).deleteByGame(gameId);
    }

    public void deleteNotes(int gameId) {
        deleteHolesForGame(gameId);
    }

    public void deleteShotsForClub(int gameId) {
        new HoleShotDao(context).deleteShotsForGame(gameId);
    }

    public void deleteClubData(int gameId) {
        deleteShotsForClub(gameId);
    }

    // Score settings rows matching the clause are removed
    public void deleteGames(String where, String[] whereArgs) {
        new ScoreSettingsDao(context).deleteWhere(where, whereArgs);
    }

    public void deleteWhere(String where, String[] whereArgs) {
        deleteGames(where, whereArgs);
    }

    // Removes the hole score rows of a game that is given up before it is kept
    public void deleteStats(int gameId) {
        new ScoreStatsDao(context).deleteScoresForGame(gameId);
    }

    // Removes the score settings rows of the game
    public void deleteRound(int gameId) {
        new ScoreSettingsDao(context).deleteByGameId(gameId);
    }

    // ---------------------------------------------------------------- Hole scores

    public ArrayList<HoleScore> queryHoleScores(String where, String[] whereArgs, String order) {
        return (ArrayList<HoleScore>) new ScoreStatsDao(context).findWhere(where, whereArgs, order);
    }

    public ArrayList<HoleScore> getHoleScores(String where, String[] whereArgs, String order) {
        return queryHoleScores(where, whereArgs, order);
    }

    public ArrayList<HoleScore> findHoleScores(String where, String[] whereArgs, String order) {
        return queryHoleScores(where, whereArgs, order);
    }

    public ArrayList<HoleScore> getStats(String where, String[] whereArgs, String order) {
        return queryHoleScores(where, whereArgs, order);
    }

    public ArrayList<HoleScore> getScores(String where, String[] whereArgs, String order) {
        return queryHoleScores(where, whereArgs, order);
    }

    public ArrayList<HoleScore> queryScores(String where, String[] whereArgs, String order) {
        return queryHoleScores(where, whereArgs, order);
    }

    public ArrayList<HoleScore> query(String where, String[] whereArgs, String order) {
        return queryHoleScores(where, whereArgs, order);
    }

    public ArrayList<HoleScore> queryHoleRows(String where, String[] whereArgs, String order) {
        return queryHoleScores(where, whereArgs, order);
    }

    public ArrayList<HoleScore> queryHoleEntries(String where, String[] whereArgs, String order) {
        return queryHoleScores(where, whereArgs, order);
    }

    public ArrayList<HoleScore> queryEntries(String where, String[] whereArgs, String order) {
        return queryHoleScores(where, whereArgs, order);
    }

    public void insertHoleScore(HoleScore score) {
        new ScoreStatsDao(context).add(score);
    }

    public void addHoleScore(HoleScore score) {
        insertHoleScore(score);
    }

    public void insertScore(HoleScore score) {
        insertHoleScore(score);
    }

    public void saveStat(HoleScore score) {
        insertHoleScore(score);
    }

    public void insertEntry(HoleScore score) {
        insertHoleScore(score);
    }

    public void updateHoleScore(HoleScore score, String where, String[] whereArgs) {
        new ScoreStatsDao(context).updateWhere(score, where, whereArgs);
    }

    public void updateScore(HoleScore score, String where, String[] whereArgs) {
        updateHoleScore(score, where, whereArgs);
    }

    public void updateRound(HoleScore score, String where, String[] whereArgs) {
        updateHoleScore(score, where, whereArgs);
    }

    public void updateEntry(HoleScore score, String where, String[] whereArgs) {
        updateHoleScore(score, where, whereArgs);
    }

    // Hole score rows matching the clause are removed
    public void deleteHoleScores(String where, String[] whereArgs) {
        new ScoreStatsDao(context).deleteWhere(where, whereArgs);
    }

    public void deleteScores(String where, String[] whereArgs) {
        deleteHoleScores(where, whereArgs);
    }

    // A game's player entries (its players' score settings) matching the clause are removed
    public void deleteRows(String where) {
        deleteWhere(where, null);
    }

    /**
     * Stores the hole's par on every row of that game and hole.
     */
    public void updateScore(int gameId, int holeNum, int par) {
        new ScoreStatsDao(context).setPar(gameId, holeNum, par);
    }

    /**
     * The highest hole of the game with a score of player 1, 0 when none has one.
     */
    public int getLastSavedHole(int gameId) {
        return queryInt("SELECT max(HoleNum) FROM ScoreStatistics WHERE GameID = ? AND PlayerID = 1 AND Deleted = 0 AND Score > 0",
                args(gameId));
    }

    public ArrayList<Integer> getPlayerIds(int gameId) {
        return (ArrayList<Integer>) new ScoreStatsDao(context).getPlayerIdsForGame(gameId);
    }

    public ArrayList<Integer> getGamePlayerIds(int gameId) {
        return getPlayerIds(gameId);
    }

    /**
     * ScoreStatistics has no SyncDone column: hole scores go up with their game, whose flag
     * markGamesSynced sets.
     */
    public void markScoresSynced(int gameId, boolean syncDone) {
    }

    // ---------------------------------------------------------------- Statistics

    public List<Integer> getDrivingDistances() {
        return new ScoreStatsDao(context).getDrivingDistances();
    }

    // Eagles, birdies, pars, bogeys, double and triple bogeys, three ace columns, albatrosses
    public ArrayList<String> getScoreCounts(int gameId) {
        return (ArrayList<String>) new ScoreStatsDao(context).getScoringSummary(gameId);
    }

    public ArrayList<String> getScoreCountsByRounds(String roundIds) {
        return (ArrayList<String>) new ScoreStatsDao(context).getScoringSummaryInGames(roundIds);
    }

    public ArrayList<String> getClubNamesForCourse(int gameId) {
        return (ArrayList<String>) new ScoreStatsDao(context).getScoringSummaryExcludingPractice(gameId);
    }

    public ArrayList<String> getScoreCountsByName(String roundIds) {
        return (ArrayList<String>) new ScoreStatsDao(context).getScoringSummaryInGamesExcludingPractice(roundIds);
    }

    // Greens hit and greens played
    public String[] getGreensInRegulation(int gameId) {
        return (String[]) new ScoreStatsDao(context).getGreensInRegulation(gameId);
    }

    public String[] getGreensHit(int gameId) {
        return getGreensInRegulation(gameId);
    }

    public String[] getGreensHitByRounds(String roundIds) {
        return (String[]) new ScoreStatsDao(context).getGreensInRegulationInGames(roundIds);
    }

    public String[] getScoreRow(int gameId) {
        return (String[]) new ScoreStatsDao(context).getGreensInRegulationExcludingPractice(gameId);
    }

    public String[] getPlayerRow(String roundIds) {
        return (String[]) new ScoreStatsDao(context).getGreensInRegulationInGamesExcludingPractice(roundIds);
    }

    // Hit, hook, pull, push, slice, long, short and bunker counts
    public ArrayList<String> getShotShapes(int gameId) {
        return (ArrayList<String>) new ScoreStatsDao(context).getShotTendenciesForGame(gameId);
    }

    public ArrayList<String> getFairwayStats(int gameId) {
        return getShotShapes(gameId);
    }

    public ArrayList<String> getShotShapesByRounds(String roundIds) {
        return (ArrayList<String>) new ScoreStatsDao(context).getShotTendenciesInGames(roundIds);
    }

    public ArrayList<String> getClubNamesForGame(int gameId) {
        return (ArrayList<String>) new ScoreStatsDao(context).getShotTendenciesExcludingPractice(gameId);
    }

    public ArrayList<String> getClubNamesByName(String roundIds) {
        return (ArrayList<String>) new ScoreStatsDao(context).getShotTendenciesInGamesExcludingPractice(roundIds);
    }

    // Score against par per par value, rows of [score, par]
    public ArrayList<String[]> getParScores(int gameId) {
        return (ArrayList<String[]>) new ScoreStatsDao(context).getScoreToParByParForGame(gameId);
    }

    public ArrayList<String[]> getParScoresByRounds(String roundIds) {
        return (ArrayList<String[]>) new ScoreStatsDao(context).getScoreToParInGames(roundIds);
    }

    public ArrayList<String[]> getGameRows(int gameId) {
        return (ArrayList<String[]>) new ScoreStatsDao(context).getScoreToParExcludingPractice(gameId);
    }

    public ArrayList<String[]> getTeeBoxRowsByName(String roundIds) {
        return (ArrayList<String[]>) new ScoreStatsDao(context).getScoreToParInGamesExcludingPractice(roundIds);
    }

    // Penalties, sand chips and green chips
    public String[] getPenalties(int gameId) {
        return (String[]) new ScoreStatsDao(context).getPenaltiesAndChips(gameId);
    }

    public String[] getPenaltiesByRounds(String roundIds) {
        return (String[]) new ScoreStatsDao(context).getPenaltiesAndChipsInGames(roundIds);
    }

    public String[] getGameRow(int gameId) {
        return getPenalties(gameId);
    }

    public String[] getGameRowByName(String roundIds) {
        return getPenaltiesByRounds(roundIds);
    }

    // Sand chips, green chips, fairway bunkers and pitches
    public String[] getShortGameStats(int gameId) {
        return (String[]) new ScoreStatsDao(context).getChipsAndPitches(gameId);
    }

    public String[] getShortGameStatsByRounds(String roundIds) {
        return (String[]) new ScoreStatsDao(context).getChipsAndPitchesInGames(roundIds);
    }

    public String[] getClubRow(int gameId) {
        return getShortGameStats(gameId);
    }

    public String[] getClubRowByName(String roundIds) {
        return getShortGameStatsByRounds(roundIds);
    }

    // Holes with one putt, two putts and more
    public ArrayList<String> getPuttsMade(int gameId) {
        return (ArrayList<String>) new ScoreStatsDao(context).getPuttCounts(gameId);
    }

    public ArrayList<String> getPuttsMadeByRounds(String roundIds) {
        return (ArrayList<String>) new ScoreStatsDao(context).getPuttCountsInGames(roundIds);
    }

    public ArrayList<String> getClubNamesForGameId(int gameId) {
        return getPuttsMade(gameId);
    }

    public ArrayList<String> getClubNamesByType(String roundIds) {
        return getPuttsMadeByRounds(roundIds);
    }

    public int getSandSaves(int gameId) {
        return new ScoreStatsDao(context).countBunkerSaves(gameId);
    }

    public int getSandSavesByRounds(String roundIds) {
        return new ScoreStatsDao(context).countBunkerSavesInGames(roundIds);
    }

    public int getShotCount(int gameId) {
        return getSandSaves(gameId);
    }

    public int getCountByName(String roundIds) {
        return getSandSavesByRounds(roundIds);
    }

    public int getUpAndDowns(int gameId) {
        return new ScoreStatsDao(context).countChipOnePutts(gameId);
    }

    public int getUpAndDownsByRounds(String roundIds) {
        return new ScoreStatsDao(context).countChipOnePuttsInGames(roundIds);
    }

    public int getUpDownCount(int gameId) {
        return getUpAndDowns(gameId);
    }

    public int getUpDownCountByName(String roundIds) {
        return getUpAndDownsByRounds(roundIds);
    }

    // One total score per scored, non-practice game
    public ArrayList<Integer> getPlayedHoles() {
        return (ArrayList<Integer>) new ScoreStatsDao(context).getTotalScores();
    }

    public ArrayList<Integer> getPlayedHolesByRounds(String roundIds) {
        return (ArrayList<Integer>) new ScoreStatsDao(context).getTotalScoresInGames(roundIds);
    }

    public ArrayList<Integer> getCurrentRound() {
        return getPlayedHoles();
    }

    public ArrayList<Integer> getClubsByName(String roundIds) {
        return getPlayedHolesByRounds(roundIds);
    }

    public ArrayList<Integer> getIdsByName(String roundIds) {
        return (ArrayList<Integer>) new ScoreStatsDao(context).getTotalScoresByIds(roundIds);
    }

    // Total scores of the completed rounds
    public ArrayList<Integer> getHoleIds(int gameId) {
        return (ArrayList<Integer>) new ScoreStatsDao(context).getCompletedRoundTotals(gameId);
    }

    public ArrayList<Integer> getScores(int gameId) {
        return (ArrayList<Integer>) new ScoreStatsDao(context).getCompletedRoundTotalsWithTee(gameId);
    }

    // Swings, average and longest distance per club; units 1 gives yards
    public ArrayList<ClubRecord2> getClubStats(int gameId, int units, boolean lastGameOnly) {
        return (ArrayList<ClubRecord2>) new ScoreStatsDao(context).getClubStats(gameId, units, lastGameOnly);
    }

    public ArrayList<ClubRecord2> getClubRecords(int gameId, int units, boolean lastGameOnly) {
        return getClubStats(gameId, units, lastGameOnly);
    }

    public ArrayList<ClubRecord2> getClubStatsByRounds(String roundIds, int units) {
        return (ArrayList<ClubRecord2>) new ScoreStatsDao(context).getClubStatsInGames(roundIds, units);
    }

    public ArrayList<ClubRecord2> getClubRecordsByName(String roundIds, int units) {
        return getClubStatsByRounds(roundIds, units);
    }

    /**
     * Ids of the non-practice games started between the two times, each but the last followed by
     * a comma.
     */
    public ArrayList<String> getColumnValues(String startDate, String endDate) {
        return (ArrayList<String>) new ScoreStatsDao(context).getGameIdsBetween(startDate, endDate);
    }

    // ---------------------------------------------------------------- Score settings

    public ArrayList<ScoreSetting> queryScoreSettings(String where, String[] whereArgs, String order) {
        return (ArrayList<ScoreSetting>) new ScoreSettingsDao(context).findWhere(where, whereArgs, order);
    }

    public ArrayList<ScoreSetting> findScoreSettings(String where, String[] whereArgs, String order) {
        return queryScoreSettings(where, whereArgs, order);
    }

    public ArrayList<ScoreSetting> getScoreSettings(String where, String[] whereArgs, String order) {
        return queryScoreSettings(where, whereArgs, order);
    }

    /**
     * The player's setting for the game; a new ScoreSetting when none is stored.
     */
    public ScoreSetting getScoreSetting(Context context, int gameId, int playerId) {
        ArrayList<ScoreSetting> settings = (ArrayList<ScoreSetting>) new ScoreSettingsDao(context)
                .findWhere("GameID = ? AND PlayerID = ?", args(gameId, playerId), null);
        return settings.size() > 0 ? settings.get(0) : new ScoreSetting();
    }

    public void insertScoreSetting(ScoreSetting setting) {
        new ScoreSettingsDao(context).add(setting);
    }

    public void addScoreSetting(ScoreSetting setting) {
        insertScoreSetting(setting);
    }

    public void saveGame(ScoreSetting setting) {
        insertScoreSetting(setting);
    }

    public void updateScoreSetting(ScoreSetting setting, String where, String[] whereArgs) {
        new ScoreSettingsDao(context).updateWhere(setting, where, whereArgs);
    }

    public void deleteScoreSettings(String where) {
        new ScoreSettingsDao(context).deleteWhere(where, null);
    }

    public void markScoreSettingsSynced(int gameId, boolean syncDone) {
        new ScoreSettingsDao(context).updateSyncDone(gameId, syncDone);
    }

    /**
     * Player 1's default tracking options, null when none are stored.
     */
    public PlayerScoreSettings getPlayerScoreSettings() {
        ArrayList<PlayerScoreSettings> list = (ArrayList<PlayerScoreSettings>) new ScoreSettingsTable(context)
                .findWhere("PlayerID = ?", args(1), null);
        return list.size() > 0 ? list.get(0) : null;
    }

    public PlayerScoreSettings getSettings() {
        return getPlayerScoreSettings();
    }

    public void updatePlayerScoreSettings(PlayerScoreSettings settings, String where, String[] whereArgs) {
        new ScoreSettingsTable(context).updateWhere(settings, where, whereArgs);
    }

    /**
     * A new game setting carrying player 1's default tracking options, null when none are stored.
     */
    public ScoreSetting getDefaultScoreSetting() {
        PlayerScoreSettings defaults = getPlayerScoreSettings();
        if (defaults == null) {
            return null;
        }
        ScoreSetting setting = new ScoreSetting();
        setting.score = defaults.score;
        setting.putts = defaults.putts;
        setting.fairwayHitEnabled = defaults.fairwayHit;
        setting.chipsEnabled = defaults.chips;
        setting.penaltiesEnabled = defaults.penalties;
        setting.greensideBunkersEnabled = defaults.sandChips;
        setting.puttsOut = defaults.puttingOutcomes;
        setting.puttType = defaults.puttingDefaultOrCustom;
        setting.scoreStat = defaults.scoreStat;
        setting.clubTracking = defaults.clubTracking;
        setting.pitchesEnabled = defaults.pitches;
        setting.fairwayBunkersEnabled = defaults.fairwayBunker;
        setting.gir = defaults.greenInRegulation;
        setting.drivingDistanceEnabled = defaults.drivingDistance;
        setting.missedPuttsEnabled = defaults.missedPutts;
        return setting;
    }

    // The member's extended profile rows (CHProfileExt)
    public ArrayList<ClubSetting> queryClubSettings(String where, String[] whereArgs, String order) {
        return (ArrayList<ClubSetting>) new ProfileExtTable(context).findWhere(where, whereArgs, order);
    }

    public ArrayList<ClubSetting> getClubSettings(String where, String[] whereArgs, String order) {
        return queryClubSettings(where, whereArgs, order);
    }

    // ---------------------------------------------------------------- Putt stats

    public ArrayList<Hole> getHoles(String where, String[] whereArgs, String order) {
        return (ArrayList<Hole>) new PuttScoreStatisticsDao(context).findWhere(where, whereArgs, order);
    }

    public ArrayList<Hole> queryHoles(String where, String[] whereArgs, String order) {
        return getHoles(where, whereArgs, order);
    }

    public ArrayList<Hole> getPuttStats(String where, String[] whereArgs, String order) {
        return getHoles(where, whereArgs, order);
    }

    public void insertPuttStat(Hole hole) {
        new PuttScoreStatisticsDao(context).add(hole);
    }

    public void saveHole(Hole hole) {
        insertPuttStat(hole);
    }

    public void insertHole(Hole hole) {
        insertPuttStat(hole);
    }

    public void deletePuttStats(String where, String[] whereArgs) {
        new PuttScoreStatisticsDao(context).deleteWhere(where, whereArgs);
    }

    public void deleteHoles(String where, String[] whereArgs) {
        deletePuttStats(where, whereArgs);
    }

    /**
     * PuttScoreStatistics has no SyncDone column: putts go up with their game, whose flag
     * markGamesSynced sets.
     */
    public void markPuttStatsSynced(int gameId, boolean syncDone) {
    }

    public void markPuttDistsSynced(boolean syncDone) {
        new PuttDistanceDao(context).updateSyncDone(syncDone);
    }

    // ---------------------------------------------------------------- Shots

    public ArrayList<Shot> getShots(String where, String[] whereArgs, String order) {
        return (ArrayList<Shot>) new HoleShotDao(context).findWhere(where, whereArgs, order);
    }

    public ArrayList<Shot> queryShots(String where, String[] whereArgs, String order) {
        return getShots(where, whereArgs, order);
    }

    public ArrayList<Shot> queryHoleShots(String where, String[] whereArgs, String order) {
        return getShots(where, whereArgs, order);
    }

    public ArrayList<Shot> getShotsWhere(String where, String[] whereArgs, String order) {
        return getShots(where, whereArgs, order);
    }

    public ArrayList<Shot> getAccessories(String where, String[] whereArgs, String order) {
        return getShots(where, whereArgs, order);
    }

    /**
     * Club id, distance, shot number, game id and hole number of a live shot.
     */
    public ArrayList<Integer> getShotDetails(int shotId) {
        return new HoleShotDao(context).getShotClubInfo(shotId);
    }

    /**
     * Sets the shot's IsInAVerage flag (1 keeps it out of its club's average).
     */
    public void updateShotInAverage(int shotId, int excluded) {
        exec("UPDATE HoleShots SET IsInAVerage = ?, SyncDone = 0 WHERE ShotID = ?", excluded, shotId);
    }

    /**
     * The club of player 1's first shot on the hole.
     */
    public void updateHoleClub(int gameId, int holeNum, int clubId) {
        exec("UPDATE HoleShots SET ClubID = ?, SyncDone = 0 WHERE GameID = ? AND HoleNum = ? AND ShotNum = 1 AND PlayerID = 1 AND Deleted = 0",
                clubId, gameId, holeNum);
    }

    public void markShotsSynced(int gameId, boolean syncDone) {
        new HoleShotDao(context).setSyncDone(gameId, syncDone);
    }

    /**
     * Player 1's live shots with the club, newest game first: shot id, distance as stored, the
     * game's start time and the IsInAVerage flag. The stats page always passes statsMode 2 and
     * lists every such shot.
     */
    public ArrayList<Round> getClubStats(int clubId, int statsMode) {
        Cursor c = db().rawQuery("SELECT S.ShotID, S.Distance, G.StartTime, S.IsInAVerage FROM HoleShots S, Game G "
                + "WHERE S.GameID = G.GameID AND S.ClubID = ? AND S.Deleted = 0 AND G.Deleted = 0 AND S.PlayerID = 1 "
                + "ORDER BY G.StartTime DESC, S.ShotNum", args(clubId));
        ArrayList<Round> rounds = new ArrayList<Round>();
        while (c.moveToNext()) {
            Round round = new Round();
            round.id = c.getInt(0);
            round.distance = c.getString(1);
            round.date = c.getString(2);
            round.inAverage = c.getInt(3);
            rounds.add(round);
        }
        c.close();
        return rounds;
    }

    // ---------------------------------------------------------------- Players

    public ArrayList<Player> getPlayers(String where, String[] whereArgs, String order) {
        return (ArrayList<Player>) new PlayerDao(context).findWhere(where, whereArgs, order);
    }

    public ArrayList<Player> findPlayers(String where, String[] whereArgs, String order) {
        return getPlayers(where, whereArgs, order);
    }

    /**
     * Players whose id is in the parenthesised list, e.g. "(1, 5)".
     */
    public ArrayList<Player> getPlayers(String playerIds) {
        return getPlayers("PlayerID in " + playerIds, null, null);
    }

    public ArrayList<Player> getPlayersByIds(String playerIds) {
        return getPlayers(playerIds);
    }

    public ArrayList<Player> findPlayers(String playerIds) {
        return getPlayers(playerIds);
    }

    public ArrayList<Player> getPlayersForGame(int gameId) {
        return (ArrayList<Player>) new PlayerDao(context).getPlayersForGame(gameId);
    }

    public ArrayList<Player> getPlayers(int gameId) {
        return getPlayersForGame(gameId);
    }

    public Cursor queryPlayers(String where) {
        return db().query("Players", null, where, null, null, null, null);
    }

    public int getNextPlayerId() {
        return new PlayerDao(context).getNextPlayerId();
    }

    public void insertPlayer(Player player) {
        new PlayerDao(context).add(player);
    }

    public void addPlayer(Player player) {
        insertPlayer(player);
    }

    public void updatePlayer(Player player, String where, String[] whereArgs) {
        new PlayerDao(context).updateWhere(player, where, whereArgs);
    }

    public void deletePlayers(String where) {
        new PlayerDao(context).deleteWhere(where, null);
    }

    // Player 1's handicap and name
    public void saveHandicap(double handicap) {
        new PlayerDao(context).updateHandicap(handicap);
    }

    public void setUserName(String name) {
        new PlayerDao(context).updateName(name);
    }

    public void markPlayersSynced() {
        new PlayerDao(context).updateSyncDone(0, true);
    }

    // ---------------------------------------------------------------- Clubs

    // The bag screens read a club's label, kind (1 club, 2 putter) and middle distance as name,
    // status and midDistance.
    private static Club fillClub(Club club) {
        club.name = club.abbrev;
        club.status = club.categoryId;
        club.midDistance = club.targetDistance;
        return club;
    }

    public ArrayList<Club> queryClubs(String where, String[] whereArgs, String order) {
        ArrayList<Club> clubs = (ArrayList<Club>) new ClubTable(context).findWhere(where, whereArgs, order);
        for (Club club : clubs) {
            fillClub(club);
        }
        return clubs;
    }

    public ArrayList<Club> getClubs(String where, String[] whereArgs, String order) {
        return queryClubs(where, whereArgs, order);
    }

    public ArrayList<Club> getClubsWhere(String where, String[] whereArgs, String order) {
        return queryClubs(where, whereArgs, order);
    }

    public ArrayList<Club> getClubList() {
        return queryClubs("Deleted = 0", null, null);
    }

    public ArrayList<Club> getMyClubs() {
        return queryClubs("Deleted = 0", null, "SortOrder ASC");
    }

    public int getClubCount() {
        return queryInt("SELECT count(*) FROM Clubs WHERE Deleted = 0", null);
    }

    public int getBagClubCount() {
        return queryInt("SELECT count(*) FROM Clubs WHERE Deleted = 0 AND Enabled = 1", null);
    }

    /**
     * The club with the id, null when there is none.
     */
    public Club getClub(int clubId) {
        ArrayList<Club> clubs = queryClubs("ClubId = ?", args(clubId), null);
        return clubs.size() > 0 ? clubs.get(0) : null;
    }

    public String getClubImageName(int clubId) {
        return queryString("SELECT ImageName FROM Clubs WHERE ClubId = ?", args(clubId));
    }

    // The default bag of the gender ('Male' or 'Female'); enabledOnly keeps the clubs it starts
    // in the bag
    private ArrayList<Club> defaultClubs(String gender, boolean enabledOnly) {
        String sql = "SELECT ClubId, GroupName, CustomClub, SyncDone, Deleted, Enabled, Abbrev, StartDist, EndDist, Loft, "
                + "Manufacturer, ClubNumber, ImageName, CategoryId, ImageSyncDone, SortOrder, TargetDistance "
                + "FROM DefaultClubs WHERE Gender = ? AND Deleted = 0" + (enabledOnly ? " AND Enabled = 1" : "")
                + " ORDER BY SortOrder";
        Cursor c = db().rawQuery(sql, args(gender));
        ArrayList<Club> clubs = new ArrayList<Club>();
        while (c.moveToNext()) {
            Club club = new Club();
            club.clubId = c.getInt(0);
            club.groupName = c.getString(1);
            club.customClub = c.getInt(2);
            club.syncDone = c.getInt(3);
            club.deleted = c.getInt(4);
            club.enabled = c.getInt(5);
            club.abbrev = c.getString(6);
            club.startDistance = c.getInt(7);
            club.endDistance = c.getInt(8);
            club.loft = c.getFloat(9);
            club.manufacturer = c.getString(10);
            club.clubNumber = c.getInt(11);
            club.imageName = c.getString(12);
            club.categoryId = c.getInt(13);
            club.imageSyncDone = c.getInt(14);
            club.sortOrder = c.getInt(15);
            club.targetDistance = c.getInt(16);
            clubs.add(fillClub(club));
        }
        c.close();
        return clubs;
    }

    public ArrayList<Club> getDefaultClubs(String gender) {
        return defaultClubs(gender, true);
    }

    public ArrayList<Club> getClubsForSelection(String gender) {
        return defaultClubs(gender, false);
    }

    /**
     * Stores the clubs as new rows, each with its label as Abbrev and its middle distance as
     * TargetDistance.
     */
    public void insertClubs(ArrayList<Club> clubs) {
        ClubTable table = new ClubTable(context);
        for (Club club : clubs) {
            club.abbrev = club.name;
            club.targetDistance = club.midDistance;
            table.add(club);
        }
    }

    public void deleteAllClubs() {
        new ClubTable(context).deleteAll2();
    }

    /**
     * Empties the bag before it is set up again.
     */
    public void resetClubs() {
        deleteAllClubs();
    }

    public void updateClubStatus(Club club, int status) {
        exec("UPDATE Clubs SET CategoryId = ?, SyncDone = 0 WHERE ClubId = ?", status, club.clubId);
    }

    /**
     * The club's type, abbreviation, range, loft, manufacturer, image and in-bag flag, with the
     * hits, average and longest distance of player 1's shots that count in its average. A
     * missing club gives empty texts.
     */
    public ClubInfo getClubInfo(int clubId) {
        ClubInfo info = new ClubInfo();
        Cursor c = db().rawQuery("SELECT GroupName, Abbrev, StartDist, EndDist, Loft, Manufacturer, ImageName, Enabled "
                + "FROM Clubs WHERE ClubId = ?", args(clubId));
        if (c.moveToFirst()) {
            info.clubType = c.getString(0);
            info.abbrev = c.isNull(1) ? "" : c.getString(1);
            info.rangeFrom = c.isNull(2) ? "" : c.getString(2);
            info.rangeTo = c.isNull(3) ? "" : c.getString(3);
            info.loft = c.getString(4);
            info.manufacturer = c.getString(5);
            info.imageName = c.getString(6);
            info.inBag = c.getInt(7);
        } else {
            info.abbrev = "";
            info.rangeFrom = "";
            info.rangeTo = "";
        }
        c.close();
        c = db().rawQuery("SELECT count(*), IFNULL(AVG(Distance), 0), IFNULL(MAX(Distance), 0) FROM HoleShots "
                + "WHERE ClubID = ? AND Deleted = 0 AND IsInAVerage = 0 AND PlayerID = 1", args(clubId));
        if (c.moveToFirst()) {
            info.hits = c.getString(0);
            info.avgDistance = c.getString(1);
            info.longestHit = c.getString(2);
        }
        c.close();
        return info;
    }

    public ClubInfo getClubStats(int clubId) {
        return getClubInfo(clubId);
    }

    /**
     * Adds a club (type 1) or putter (type 2) from the detail screen's draft, in the bag when
     * inBag is 1.
     */
    public void insertClub(ClubInfo info, int type) {
        Club club = new Club();
        club.groupName = type == 2 ? "Putter" : info.clubType;
        club.customClub = 1;
        club.enabled = info.inBag;
        club.abbrev = info.abbrev;
        club.startDistance = NumberParser.parseInt(info.rangeFrom);
        club.endDistance = NumberParser.parseInt(info.rangeTo);
        club.targetDistance = (club.startDistance + club.endDistance) / 2;
        club.loft = NumberParser.parseFloat(info.loft);
        club.manufacturer = info.manufacturer;
        club.imageName = info.imageName;
        club.categoryId = type;
        new ClubTable(context).add(club);
    }

    public void deleteClub(int clubId) {
        exec("UPDATE Clubs SET Deleted = 1, SyncDone = 0 WHERE ClubId = ?", clubId);
    }

    public void setClubInBag(int clubId, boolean inBag) {
        exec("UPDATE Clubs SET Enabled = ?, SyncDone = 0 WHERE ClubId = ?", inBag ? 1 : 0, clubId);
    }

    public void updateClubImage(int clubId, String imageName) {
        exec("UPDATE Clubs SET ImageName = ?, ImageSyncDone = 0, SyncDone = 0 WHERE ClubId = ?", imageName, clubId);
    }

    public void updateClubImage(String imageName, int clubId) {
        updateClubImage(clubId, imageName);
    }

    public void updateClubManufacturer(int clubId, String manufacturer) {
        exec("UPDATE Clubs SET Manufacturer = ?, SyncDone = 0 WHERE ClubId = ?", manufacturer, clubId);
    }

    public void updateClubManufacturer(String manufacturer, int clubId) {
        updateClubManufacturer(clubId, manufacturer);
    }

    public void updateClubLoft(int clubId, String loft) {
        exec("UPDATE Clubs SET Loft = ?, SyncDone = 0 WHERE ClubId = ?", NumberParser.parseFloat(loft), clubId);
    }

    public void updateClubLoft(String loft, int clubId) {
        updateClubLoft(clubId, loft);
    }

    public void updateClubAbbrev(int clubId, String abbrev) {
        exec("UPDATE Clubs SET Abbrev = ?, SyncDone = 0 WHERE ClubId = ?", abbrev, clubId);
    }

    public void updateAbbrev(int clubId, String abbrev) {
        updateClubAbbrev(clubId, abbrev);
    }

    public void updateClubRange(int clubId, String rangeFrom, String rangeTo) {
        int start = NumberParser.parseInt(rangeFrom);
        int end = NumberParser.parseInt(rangeTo);
        exec("UPDATE Clubs SET StartDist = ?, EndDist = ?, TargetDistance = ?, SyncDone = 0 WHERE ClubId = ?",
                start, end, (start + end) / 2, clubId);
    }

    // The club's type (GroupName)
    public void updateManufacturer(int clubId, String clubType) {
        exec("UPDATE Clubs SET GroupName = ?, SyncDone = 0 WHERE ClubId = ?", clubType, clubId);
    }

    /**
     * The next abbreviation of the type, e.g. "3W" when two live clubs of the type use "W".
     */
    public String getDefaultAbbrev(String groupName, String abbrev) {
        return new ClubTable(context).nextAbbrev(groupName, abbrev);
    }

    public String getDriverAbbrev() {
        return new ClubTable(context).nextDriverAbbrev();
    }

    public void markClubsSynced(boolean syncDone) {
        new ClubTable(context).setSyncDone(0, syncDone);
    }

    public void setClubImageSynced(int clubId, boolean imageSyncDone) {
        new ClubTable(context).setImageSyncDone(clubId, imageSyncDone);
    }

    /**
     * Removes the bag of the previous user: clubs, balls and other items.
     */
    public void clearUserData() {
        new ClubTable(context).deleteAll2();
        exec("DELETE FROM BallsAndOthers");
    }

    // ---------------------------------------------------------------- Bag lists, balls and others

    /**
     * The live items of one bag list: 1 clubs, 2 putters (Clubs by CategoryId), 3 balls, 4 other
     * items (BallsAndOthers by CategoryId). Only clubs carry a distance range; showDistance is the
     * in-bag flag.
     */
    public ArrayList<BagItem> getBagItems(int type) {
        ArrayList<BagItem> items = new ArrayList<BagItem>();
        Cursor c;
        if (type == 1 || type == 2) {
            c = db().rawQuery("SELECT ClubId, Abbrev, ImageName, StartDist, EndDist, Enabled FROM Clubs "
                    + "WHERE CategoryId = ? AND Deleted = 0 ORDER BY SortOrder", args(type));
        } else {
            c = db().rawQuery("SELECT AccessoriesId, Name, ImageName, 0, 0, IsInBag FROM BallsAndOthers "
                    + "WHERE CategoryId = ? AND Deleted = 0 ORDER BY AccessoriesId", args(type));
        }
        while (c.moveToNext()) {
            BagItem item = new BagItem();
            item.id = c.getInt(0);
            item.type = type;
            item.name = c.getString(1);
            item.imageName = c.getString(2);
            if (type == 1) {
                item.distance = c.getFloat(3);
                item.secondaryDistance = c.getFloat(4);
            }
            item.showDistance = c.getInt(5) == 1;
            items.add(item);
        }
        c.close();
        return items;
    }

    public ArrayList<BagItem> getBagItemsByType(int type) {
        return getBagItems(type);
    }

    /**
     * A ball's or other item's name, manufacturer or description, and in-bag flag.
     */
    public AccessoryItem getAccessoryItem(int id, int type) {
        AccessoryItem item = new AccessoryItem();
        Cursor c = db().rawQuery("SELECT Name, ManufactureType, IsInBag FROM BallsAndOthers WHERE AccessoriesId = ? AND CategoryId = ?",
                args(id, type));
        if (c.moveToFirst()) {
            item.name = c.getString(0);
            item.description = c.getString(1);
            item.inBag = c.getInt(2);
        }
        c.close();
        return item;
    }

    /**
     * Adds a ball (type 3) or other item (type 4): the name from the draft's abbrev, the
     * manufacturer or description from its manufacturer.
     */
    public void insertOtherClub(ClubInfo info, int type) {
        int id = queryInt("SELECT IFNULL(max(AccessoriesId), 0) + 1 FROM BallsAndOthers", null);
        exec("INSERT INTO BallsAndOthers (AccessoriesId, CategoryId, Name, ImageName, ManufactureType, Type, Degree, IsInBag, "
                        + "SyncDone, ImageSyncDone, Deleted) VALUES (?, ?, ?, ?, ?, ?, 0, ?, 0, 0, 0)",
                id, type, info.abbrev, info.imageName, info.manufacturer, info.clubType, info.inBag);
    }

    public void deleteItem(int id, int type) {
        exec("UPDATE BallsAndOthers SET Deleted = 1, SyncDone = 0 WHERE AccessoriesId = ? AND CategoryId = ?", id, type);
    }

    public void setInBagForType(int id, boolean inBag, int type) {
        exec("UPDATE BallsAndOthers SET IsInBag = ?, SyncDone = 0 WHERE AccessoriesId = ? AND CategoryId = ?",
                inBag ? 1 : 0, id, type);
    }

    public void updateImageForType(int id, String imageName, int type) {
        exec("UPDATE BallsAndOthers SET ImageName = ?, ImageSyncDone = 0, SyncDone = 0 WHERE AccessoriesId = ? AND CategoryId = ?",
                imageName, id, type);
    }

    public void updateBallManufacturer(int id, String manufacturer) {
        exec("UPDATE BallsAndOthers SET ManufactureType = ?, SyncDone = 0 WHERE AccessoriesId = ?", manufacturer, id);
    }

    public void updateOtherDescription(int id, String description) {
        updateBallManufacturer(id, description);
    }

    public void updateOtherName(int id, String name) {
        exec("UPDATE BallsAndOthers SET Name = ?, SyncDone = 0 WHERE AccessoriesId = ?", name, id);
    }

    // ---------------------------------------------------------------- Manufacturers

    public ArrayList<String> getManufacturers() {
        return manufacturers;
    }

    public ArrayList<String> getAll() {
        return manufacturers;
    }

    public ArrayList<String> getClubs() {
        return manufacturers;
    }

    public ArrayList<String> getClubManufacturers() {
        return manufacturers;
    }

    public ArrayList<String> getManufacturerNames() {
        return manufacturers;
    }

    public ArrayList<String> getClubMakes() {
        return manufacturers;
    }

    public void addManufacturer(String name) {
        manufacturers.add(name);
    }

    public void add(String name) {
        addManufacturer(name);
    }

    public void addClub(String name) {
        addManufacturer(name);
    }

    public void addClubManufacturer(String name) {
        addManufacturer(name);
    }

    public void addClubMake(String name) {
        addManufacturer(name);
    }

    // ---------------------------------------------------------------- Tee boxes

    public ArrayList<TeeBox> findTeeBoxes(String name) {
        return (ArrayList<TeeBox>) new TeeBoxTable(context).findWhere("TeeBoxName = ?", args(name), null);
    }

    public ArrayList<TeeBox> getTeeBoxesByName(String name) {
        return findTeeBoxes(name);
    }

    public ArrayList<TeeBox> findTeeBoxes(String name, int courseId) {
        return (ArrayList<TeeBox>) new TeeBoxTable(context).findWhere("TeeBoxName = ? AND CourseId = ?", args(name, courseId), null);
    }

    public ArrayList<TeeBox> getTeeBoxesByNameForCourse(String name, int courseId) {
        return findTeeBoxes(name, courseId);
    }

    public ArrayList<TeeBox> getTeeBoxes(String courseId) {
        return (ArrayList<TeeBox>) new TeeBoxTable(context).findWhere("CourseId = ?", args(courseId), null);
    }

    public ArrayList<TeeBox> getTeeBoxesForCourse(String courseId) {
        return getTeeBoxes(courseId);
    }

    /**
     * The course's tee boxes whose names are not in the list, a comma-joined run of quoted names.
     */
    public ArrayList<TeeBox> getOtherTeeBoxes(String courseId, String quotedNames) {
        return (ArrayList<TeeBox>) new TeeBoxTable(context).findWhere("CourseId = ? AND TeeBoxName NOT IN (" + quotedNames + ")",
                args(courseId), null);
    }

    /**
     * The tee boxes added on the device for the course, as offered for a round.
     */
    public ArrayList<ScoreItem> getLocalTeeBoxes(int courseId) {
        ArrayList<TeeBox> teeBoxes = (ArrayList<TeeBox>) new TeeBoxTable(context).findWhere("CourseId = ? AND LocallyAdded = 1",
                args(courseId), null);
        ArrayList<ScoreItem> items = new ArrayList<ScoreItem>();
        for (TeeBox teeBox : teeBoxes) {
            ScoreItem item = new ScoreItem();
            item.setName(teeBox.name);
            item.setYardage(String.valueOf(teeBox.length));
            item.setRating(String.valueOf(teeBox.menRating));
            item.setSlope(String.valueOf(teeBox.menSlope));
            item.setWomensRating(String.valueOf(teeBox.womenRating));
            item.setWomensSlope(String.valueOf(teeBox.womenSlope));
            items.add(item);
        }
        return items;
    }

    public ArrayList<ScoreItem> getCourseTeeBoxes(int courseId) {
        return getLocalTeeBoxes(courseId);
    }

    /**
     * Adds a tee box of the course made on the device; gender "women" stores the women's pair.
     */
    public void saveTeeBoxForGender(Context context, int courseId, String name, double slope, double rating, String gender) {
        TeeBox teeBox = new TeeBox();
        teeBox.courseId = courseId;
        teeBox.name = name;
        if ("women".equalsIgnoreCase(gender)) {
            teeBox.womenSlope = slope;
            teeBox.womenRating = rating;
        } else {
            teeBox.menSlope = slope;
            teeBox.menRating = rating;
        }
        teeBox.locallyAdded = 1;
        new TeeBoxTable(context).add(teeBox);
    }

    public void insertTeeBox(Context context, int courseId, String name, double slope, double rating) {
        saveTeeBoxForGender(context, courseId, name, slope, rating, "men");
    }

    public void saveTeeBox(Context context, int courseId, String name, double rating, double slope) {
        insertTeeBox(context, courseId, name, slope, rating);
    }

    public void updateCourseDetails(Context context, int courseId, String name, double slope, double rating) {
        insertTeeBox(context, courseId, name, slope, rating);
    }

    // ---------------------------------------------------------------- Courses

    public ArrayList<Champion> findCourses(String where, String[] whereArgs, String order) {
        return (ArrayList<Champion>) new CourseTable(context).findWhere(where, whereArgs, order);
    }

    public ArrayList<Champion> getChampionsWhere(String where, String[] whereArgs, String order) {
        return findCourses(where, whereArgs, order);
    }

    public ArrayList<Champion> queryChampions(String where, String[] whereArgs, String order) {
        return findCourses(where, whereArgs, order);
    }

    public void addCourse(Champion course) {
        new CourseTable(context).add(course);
    }

    public void saveChampion(Champion course) {
        addCourse(course);
    }

    public void updateCourseCode(int courseId, int courseCode) {
        exec("UPDATE Course SET fid = ? WHERE CourseID = ?", courseCode, courseId);
    }

    /**
     * CourseID, name, country, state, city and address of the course; all null when it is not
     * stored.
     */
    public String[] getCourseInfo(String courseId) {
        String[] info = new String[6];
        Cursor c = db().rawQuery("SELECT CourseID, Name, Country, State, City, Address FROM Course WHERE CourseID = ?", args(courseId));
        if (c.moveToFirst()) {
            for (int i = 0; i < info.length; i++) {
                info[i] = c.getString(i);
            }
        }
        c.close();
        return info;
    }

    /**
     * The course itself and the second nines played with it.
     */
    public ArrayList<Integer> getSubCourseIds(int courseId) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add(courseId);
        Cursor c = db().rawQuery("SELECT DISTINCT SecondCourseID FROM Game WHERE CourseID = ? AND SecondCourseID != 0 AND Deleted = 0",
                args(courseId));
        while (c.moveToNext()) {
            ids.add(c.getInt(0));
        }
        c.close();
        return ids;
    }

    /**
     * Names of the courses whose id is in the parenthesised list.
     */
    public ArrayList<SubCourse> getSubCourses(String courseIds) {
        ArrayList<SubCourse> courses = new ArrayList<SubCourse>();
        Cursor c = db().rawQuery("SELECT Name FROM Course WHERE CourseID IN " + courseIds, null);
        while (c.moveToNext()) {
            SubCourse course = new SubCourse();
            course.name = c.getString(0);
            courses.add(course);
        }
        c.close();
        return courses;
    }

    /**
     * Keeps the course XML as the last course.
     */
    public void saveCourseXml(int courseId, String courseXml) {
        LastCourseDao dao = new LastCourseDao(context);
        dao.deleteAll();
        LastCourseRecord record = new LastCourseRecord();
        record.courseId = courseId;
        record.courseData = courseXml;
        dao.add(record);
    }

    // ---------------------------------------------------------------- Countries and states

    public ArrayList<CountryEntry> queryCountries(String order) {
        return (ArrayList<CountryEntry>) new CountryTable(context).findAllOrdered(order);
    }

    public ArrayList<CountryEntry> getCountries(String order) {
        return queryCountries(order);
    }

    public ArrayList<CountryEntry> findCountriesOrdered(String order) {
        return queryCountries(order);
    }

    public ArrayList<StateRecord> queryStates(String where, String[] whereArgs, String order) {
        return (ArrayList<StateRecord>) new StateDao(context).findWhere(where, whereArgs, order);
    }

    // ---------------------------------------------------------------- Play clocks

    public ArrayList<ClockEntry> queryClockEntries(String where, String[] whereArgs, String order) {
        return (ArrayList<ClockEntry>) new PlayClockDao(context).findWhere(where, whereArgs, order);
    }

    public ArrayList<ClockEntry> getDefaultClubs(String where, String[] whereArgs, String order) {
        return queryClockEntries(where, whereArgs, order);
    }

    // The id a new play clock takes
    public int getDefaultClubCount() {
        return new PlayClockDao(context).getNextClockId();
    }

    public void saveDefaultClub(ClockEntry clock) {
        new PlayClockDao(context).add(clock);
    }

    public void markClocksSynced() {
        exec("UPDATE PlayClock SET SyncDone = 1");
    }

    // ---------------------------------------------------------------- Photos

    public int countUnsyncedPhotos(int gameId) {
        return queryInt("SELECT count(*) FROM CHPhotos WHERE GameID = ? AND ImageSyncDone = 0", args(gameId));
    }

    // ---------------------------------------------------------------- App sessions

    /**
     * Ad counts of the sessions not synced yet.
     */
    public ArrayList<AppAdSession> getAppAdSessions() {
        return (ArrayList<AppAdSession>) new AppAdsCountTable(context).getUnsyncedAds(null);
    }

    public ArrayList<AppSessionInfo> getAppSessionInfo(int sessionId) {
        return (ArrayList<AppSessionInfo>) new AppSessionsTable(context).findWhere("SessionId = ?", args(sessionId), null);
    }

    /**
     * Marks the pending app sessions, which went up with the sync, as synced.
     */
    public void setSyncCompleted(boolean syncDone) {
        if (syncDone) {
            new AppSessionsTable(context).markSessionsSynced();
        }
    }

    public void refreshSyncState() {
        setSyncCompleted(true);
    }

    public void deleteAllSessions() {
        setSyncCompleted(true);
    }

    // ---------------------------------------------------------------- Purchase status

    private static final String[] PURCHASE_TOKEN_COLUMNS = { "GlxPurchaseToken", "GlxOneMonthPurchaseToken",
            "GdPurchaseToken", "GdOneMonthPurchaseToken", "GlxPlusPuttsPurchaseToken", "GlxPlusPuttsOneMonthPurchaseToken",
            "PuttsPurchaseToken", "PuttsOneMonthPurchaseToken", "GlxPlusPuttsSixMonthPurchaseToken",
            "GlxPlusPuttsTwoDayPurchaseToken", "GlxPlusPuttsDiscountedPurchaseToken",
            "GlxPlusPuttsDiscountedFor30TrialPurchaseToken" };

    /**
     * The subscription statuses held in the AppSettings row's purchase-token columns; all 0 when
     * there is no row.
     */
    public PurchaseStatus getPurchaseStatus(android.app.Activity activity) {
        PurchaseStatus status = new PurchaseStatus();
        Cursor c = db().query("AppSettings", PURCHASE_TOKEN_COLUMNS, null, null, null, null, null);
        if (c.moveToFirst()) {
            status.premiumAnnualStatus = c.getInt(0);
            status.premiumMonthlyStatus = c.getInt(1);
            status.gdAnnualStatus = c.getInt(2);
            status.gdMonthlyStatus = c.getInt(3);
            status.plusAnnualStatus = c.getInt(4);
            status.plusMonthlyStatus = c.getInt(5);
            status.puttsAnnualStatus = c.getInt(6);
            status.puttsMonthlyStatus = c.getInt(7);
            status.plusSixMonthStatus = c.getInt(8);
            status.twoDayPassStatus = c.getInt(9);
            status.plusDiscountedStatus = c.getInt(10);
            status.plusDiscountedTrialStatus = c.getInt(11);
        }
        c.close();
        return status;
    }

    /**
     * Writes the statuses to the purchase-token columns of the AppSettings rows the where clause
     * selects; with none, of every row.
     */
    public void savePurchaseStatus(PurchaseStatus status, String where, String[] whereArgs) {
        int[] values = { status.premiumAnnualStatus, status.premiumMonthlyStatus, status.gdAnnualStatus,
                status.gdMonthlyStatus, status.plusAnnualStatus, status.plusMonthlyStatus, status.puttsAnnualStatus,
                status.puttsMonthlyStatus, status.plusSixMonthStatus, status.twoDayPassStatus,
                status.plusDiscountedStatus, status.plusDiscountedTrialStatus };
        android.content.ContentValues cv = new android.content.ContentValues();
        for (int i = 0; i < values.length; i++) {
            cv.put(PURCHASE_TOKEN_COLUMNS[i], values[i]);
        }
        db().update("AppSettings", cv, where, whereArgs);
    }
}
