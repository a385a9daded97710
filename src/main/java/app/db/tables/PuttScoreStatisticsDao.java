/*
 * Stores one row per putt, keyed by game, hole, player and putt order, recording whether it was
 * missed or made, the miss area and the distance range, and reads the rows back as Hole objects.
 * deleteByGame only sets the Deleted flag, so the rows stay in the table.
 */
package app.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import model.Hole;
import storage.AbstractDao;

public class PuttScoreStatisticsDao extends AbstractDao {

	public PuttScoreStatisticsDao(Context context) {
		super(context);
	}

	@Override
	protected ContentValues toContentValues(Object o) {
		ContentValues cv = new ContentValues();

		Hole h = (Hole) o;
		cv.put("GameID", h.gameId);
		cv.put("HoleNum", h.holeNum);
		cv.put("PuttOrder", h.puttOrder);
		cv.put("MissedOrMade", h.missedOrMade);
		// The Hole fields missDirection and distanceRange are stored under the area and distance
		// id columns, and fromCursor reads them back from positions 4 and 5.
		cv.put("MissedShotsAreaID", h.missDirection);
		cv.put("PuttDistanceID", h.distanceRange);
		cv.put("Deleted", h.deleted);
		cv.put("PlayerID", h.playerId);

		return cv;
	}

	@Override
	protected String[] getColumns() {
		return new String[] { "GameID",
				"HoleNum",
				"PuttOrder",
				"MissedOrMade",
				"MissedShotsAreaID",
				"PuttDistanceID", "Deleted",
				"PlayerID" };
	}

	@Override
	protected String getTableName() {
		return "PuttScoreStatistics";
	}

	@Override
	protected Object fromCursor(Cursor cr) {
		cr.moveToFirst();
		ArrayList<Hole> holes = new ArrayList<Hole>();
		for (; cr.getCount() > 0;) {
			do {
				Hole h = new Hole();
				h.gameId = cr.getInt(0);
				h.holeNum = cr.getInt(1);
				h.puttOrder = cr.getInt(2);
				h.missedOrMade = cr.getInt(3);
				h.missDirection = cr.getInt(4);
				h.distanceRange = cr.getInt(5);
				h.deleted = cr.getInt(6);
				h.playerId = cr.getInt(7);
				holes.add(h);
			} while (cr.moveToNext());

			break;
		}
		cr.deactivate();cr.close();
		return holes;
	}


	
	/**
	 * Converts the given Hole with toContentValues and writes all eight columns to every row that
	 * matches the clause.
	 */
	@Override
	public void updateWhere(Object row, String whereClause, String[] whereValues) {
		ContentValues cv = this.toContentValues(row);
		String tableName = this.getTableName();
		super.updateRows(tableName, cv, whereClause, whereValues);
	}

	/**
	 * Sets Deleted to 1 on all rows of the game instead of removing them.
	 */
	public void deleteByGame(int gameId) {
		String f = "UPDATE PuttScoreStatistics set Deleted = 1";
		String dd = " where GameID = " + gameId;
		super.execSql(f + dd);
	}

}
