/*
 * Stores shots in the HoleShots table, mapping Shot objects to the 20 columns and back through the
 * AbstractDao overrides. The public methods allocate shot ids and per-hole shot numbers,
 * soft-delete shots and set sync flags with hand-built SQL. getNextShotNum and getLastShotNum take
 * the hole and game from TaldaTraApp's session manager, so they answer for whichever hole and game
 * the session holds at call time. Deleting a shot sets Deleted = 1 and clears SyncDone rather than
 * removing the row, and the shot-number queries skip deleted shots.
 */
package app.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.taldatra.app.TaldaTraApp;

import java.util.ArrayList;

import model.Shot;
import storage.AbstractDao;

public class HoleShotDao extends AbstractDao {
    public HoleShotDao(Context context) {
        super(context);
    }

    /**
     * Follows the same scheme as GameDao.getNextGameId: max(ShotID) plus one. The result is 1 when
     * the query throws or returns no row, and 1 again when the sum is 0 or below.
     */
    public int getNextShotId() {
        int shotID = 1;
        Cursor cursor = null;

        try {
            cursor = rawQuery("SELECT max(ShotID) FROM HoleShots", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            shotID = cursor.getInt(0);
            shotID++;

            if (shotID <= 0) {
                shotID = 1;
            }
        }

        if (cursor != null) {
            cursor.deactivate();
            cursor.close();
        }

        return shotID;
    }

    /**
     * Gives the next shot number on the session's current hole and game. With shots 1 to 3
     * recorded, the maximum is 3 and the result is 4; a maximum below 1, or a failed query, gives
     * 1.
     */
    public int getNextShotNum() {
        int shotNum = 1;
        Cursor cursor = null;

        try {
            cursor = rawQuery("select max(ShotNum) from HoleShots  where HoleNum =" + TaldaTraApp.getSessionManager().currentHole + " And gameId= " + TaldaTraApp.getSessionManager().getGameId() + " And Deleted = 0", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int number = cursor.getInt(0);
            if (number >= 1) {
                shotNum = shotNum + cursor.getInt(0);
            } else {
                shotNum = 1;
            }
        }
        if (cursor != null) {
            cursor.deactivate();
            cursor.close();
        }

        return shotNum;
    }

    /**
     * Returns the highest non-deleted ShotNum on the session's current hole and game, using the
     * same query as getNextShotNum. The result is 0 when there is no shot or the query fails.
     */
    public int getLastShotNum() {
        int shotNum = 0;
        Cursor c = null;

        try {
            String query = "select max(ShotNum) from HoleShots  where HoleNum =" + TaldaTraApp.getSessionManager().currentHole + " And gameId= " + TaldaTraApp.getSessionManager().getGameId() + " And Deleted = 0";
            c = rawQuery(query, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();

            int number = c.getInt(0);
            if (number >= 1) {
                shotNum = c.getInt(0);
            }

        }

        if (c != null) {
            c.deactivate();
            c.close();
        }

        return shotNum;
    }

    /**
     * Executes whatever statement text it is given; nothing limits it to the HoleShots table.
     */
    public void runRawUpdate(String query) {
        execSql(query);
    }

    /**
     * Soft-deletes one shot of one game and sets its shot type to -1. shorttype matches the
     * ShortType column because SQLite column names ignore case.
     */
    public void deleteShotAndResetType(int shotId, int gameId) {
        String stmt;
        stmt = "UPDATE HoleShots set " +
                "Deleted = 1, SyncDone = 0 ,shorttype = -1" +
                " where ShotID = " + shotId + " and GameID = " + gameId;

        execSql(stmt);
    }

    /**
     * Performs the same soft delete as deleteShotAndResetType but leaves the shot type untouched.
     */
    public void deleteShot(int shotId, int gameId) {
        String stmt;
        stmt = "UPDATE HoleShots set Deleted = 1, SyncDone = 0" +
                " where ShotID = " + shotId + " and GameID = " + gameId;

        execSql(stmt);
    }

    /**
     * Soft-deletes every shot of the game in one statement.
     */
    public void deleteShotsForGame(int gameId) {
        String stmt;
        stmt = "UPDATE HoleShots set " +
                "Deleted = 1, SyncDone = 0" +
                " where GameID = " + gameId;

        execSql(stmt);
    }

    /**
     * Returns ClubID, Distance, ShotNum, GameID and HoleNum in that order, which differs from the
     * SELECT order. The values are looked up by column name, so reordering the SELECT does not
     * change the list. An unknown shot, a shot with Deleted = 1 or a failed query gives an empty
     * list.
     */
    public ArrayList<Integer> getShotClubInfo(int shotId) {
        String query = "SELECT ClubID,HoleNum,GameID,Distance,ShotNum " +
                " FROM HoleShots where ShotID = '" + shotId + "' and Deleted != 1";
        Cursor cursor = null;

        try {
            cursor = rawQuery(query, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<Integer> list = new ArrayList<Integer>();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            list.add(cursor.getInt(cursor.getColumnIndex("ClubID")));
            list.add(cursor.getInt(cursor.getColumnIndex("Distance")));
            list.add(cursor.getInt(cursor.getColumnIndex("ShotNum")));
            list.add(cursor.getInt(cursor.getColumnIndex("GameID")));
            list.add(cursor.getInt(cursor.getColumnIndex("HoleNum")));
        }

        if (cursor != null) {
            cursor.deactivate();
            cursor.close();
        }

        return list;
    }

    /**
     * With gameId 0 the WHERE clause is left off, and the sync flag of every shot is updated.
     */
    public void setSyncDone(int gameId, boolean syncDone) {
        String stmt = "UPDATE HoleShots set SyncDone = " + (syncDone ? 1 : 0);
        if (gameId != 0) {
            stmt += " WHERE GameId = " + gameId;
        }
        execSql(stmt);
    }


    /**
     * Some field and column names differ: shotType goes to ShortType, status to Stat, skip to
     * IsInAVerage, and latitude and longitude to StartLat and StartLon.
     */
    @Override
    protected ContentValues toContentValues(Object dto) {
        Shot shot = (Shot) dto;

        ContentValues values = new ContentValues();

        values.put("ShotID", shot.shotId);
        values.put("GameID", shot.gameId);
        values.put("HoleNum", shot.holeNum);
        values.put("ClubID", shot.clubId);
        values.put("Distance", shot.distance);
        values.put("StartLat", shot.latitude);
        values.put("StartLon", shot.longitude);
        values.put("EndLat", shot.endLat);
        values.put("EndLon", shot.endLon);
        values.put("SyncDone", shot.syncDone);
        values.put("Deleted", shot.deleted);
        values.put("ShotNum", shot.shotNum);
        values.put("ShortType", shot.shotType);
        values.put("ShotStatus", shot.shotStatus);
        values.put("Stat", shot.status);
        values.put("IsInAVerage", shot.skip);
        values.put("IsEndShot", shot.isEndShot);
        values.put("IsMeasuring", shot.isMeasuring);
        values.put("IsPenalty", shot.isPenalty);
        values.put("PlayerID", shot.playerId);

        return values;
    }

    /**
     * Positions 0 to 19 here are the ones fromCursor reads, so both must change together.
     */
    @Override
    protected String[] getColumns() {
        return new String[]{
                "ShotID", "GameID", "HoleNum", "ClubID", "Distance", "StartLat", "StartLon",
                "EndLat", "EndLon", "SyncDone", "Deleted", "ShotNum", "ShortType", "ShotStatus", "Stat", "IsInAVerage", "IsEndShot",
                "IsMeasuring", "IsPenalty", "PlayerID"
        };
    }

    @Override
    protected String getTableName() {
        return "HoleShots";
    }

    /**
     * The finally block closes the cursor even when a read throws, and the list is returned only
     * after that. Unlike the other readers, this one does not call deactivate.
     */
    @Override
    protected Object fromCursor(Cursor cursor) {
        ArrayList<Shot> values = new ArrayList<Shot>();
        try {

            cursor.moveToFirst();

            if (cursor.getCount() > 0) {
                do {
                    Shot shot = new Shot();

                    shot.shotId = cursor.getInt(0);
                    shot.gameId = cursor.getInt(1);
                    shot.holeNum = cursor.getInt(2);
                    shot.clubId = cursor.getInt(3);
                    shot.distance = cursor.getDouble(4);
                    shot.latitude = cursor.getDouble(5);
                    shot.longitude = cursor.getDouble(6);
                    shot.endLat = cursor.getDouble(7);
                    shot.endLon = cursor.getDouble(8);
                    shot.syncDone = cursor.getInt(9);
                    shot.deleted = cursor.getInt(10);
                    shot.shotNum = cursor.getInt(11);
                    shot.shotType = cursor.getInt(12);
                    shot.shotStatus = cursor.getInt(13);
                    shot.status = cursor.getInt(14);
                    shot.skip = cursor.getInt(15);
                    shot.isEndShot = cursor.getInt(16);
                    shot.isMeasuring = cursor.getInt(17);
                    shot.isPenalty = cursor.getInt(18);
                    shot.playerId = cursor.getInt(19);

                    values.add(shot);

                } while (cursor.moveToNext());
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return values;
    }

    /**
     * Builds the values with toContentValues and passes them to updateRows together with the table
     * name and the caller's where clause and arguments.
     */
    @Override
    public void updateWhere(Object dto, String where, String[] whereArgs) {
        updateRows(getTableName(), toContentValues(dto), where, whereArgs);
    }

}
