/*
 * Maps each player's per-game score settings to the ScoreSettings table: the tracking switches,
 * the tee box with its slope and rating, the player's position and the sync state. toContentValues
 * and getColumns use the same 23 names, and fromCursor reads them by index in that order, so all
 * three lists must change together. updateSyncDone flags the rows of one game or of all games.
 */
package app.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import model.ScoreSetting;
import storage.AbstractDao;

public class ScoreSettingsDao extends AbstractDao {

	public ScoreSettingsDao(Context context) {
		super(context);
	}

	@Override
	protected ContentValues toContentValues(Object o) {
		ContentValues cv = new ContentValues();

		ScoreSetting s = (ScoreSetting) o;
		cv.put("Score", s.score);
		cv.put("Putts", s.putts);
		cv.put("FairwayHit", s.fairwayHitEnabled);
		// Several column names differ from their fields: chipsEnabled goes to GreenChip,
		// greensideBunkersEnabled to SandChips, puttsOut to PuttingOutcomes and puttType to
		// PuttingDefaultOrCustom.
		cv.put("GreenChip", s.chipsEnabled);
		cv.put("Penalities", s.penaltiesEnabled);
		cv.put("SandChips", s.greensideBunkersEnabled);
		cv.put("PuttingOutcomes", s.puttsOut);
		cv.put("PuttingDefaultOrCustom", s.puttType);
		cv.put("SyncDone", s.syncDone);
		cv.put("ScoreStat", s.scoreStat);
		// GameID and PlayerID are the columns that PlayerDao.getPlayersForGame joins and filters
		// on.
		cv.put("GameID", s.gameId);
		cv.put("PlayerID", s.playerId);
		cv.put("TeeBoxName", s.teeBoxName);
		cv.put("Slope", s.slope);
		cv.put("Rating", s.rating);
		cv.put("IsEmail", s.isEmail);
		cv.put("PlayerPosition", s.playerPosition);
		cv.put("ClubTracking", s.clubTracking);
		cv.put("Pitches", s.pitchesEnabled);

		cv.put("FairwayBunkers", s.fairwayBunkersEnabled);
		cv.put("GreenInRegulation", s.gir);
		cv.put("DrivingDistance", s.drivingDistanceEnabled);
		cv.put("MissedPutt", s.missedPuttsEnabled);

		return cv;
	}

	@Override
	protected String[] getColumns() {
		return new String[] { "Score", "Putts",
				"FairwayHit", "GreenChip",
				"Penalities", "SandChips",
				"PuttingOutcomes",
				"PuttingDefaultOrCustom",
				"SyncDone", "ScoreStat",
				"GameID", "PlayerID",
				"TeeBoxName", "Slope",
				"Rating", "IsEmail",
				"PlayerPosition",
				"ClubTracking", "Pitches",

				"FairwayBunkers",
				"GreenInRegulation",
				"DrivingDistance", "MissedPutt" };
	}

	@Override
	protected String getTableName() {
		return "ScoreSettings";
	}

	@Override
	protected Object fromCursor(Cursor cr) {
		cr.moveToFirst();
		ArrayList<ScoreSetting> list = new ArrayList<ScoreSetting>();
		if (cr.getCount() > 0) {
			do {
				ScoreSetting s = new ScoreSetting();
				s.score = cr.getInt(0);
				s.putts = cr.getInt(1);
				s.fairwayHitEnabled = cr.getInt(2);
				s.chipsEnabled = cr.getInt(3);
				s.penaltiesEnabled = cr.getInt(4);
				s.greensideBunkersEnabled = cr.getInt(5);
				s.puttsOut = cr.getInt(6);
				s.puttType = cr.getInt(7);
				s.syncDone = cr.getInt(8);
				s.scoreStat = cr.getInt(9);
				s.gameId = cr.getInt(10);
				s.playerId = cr.getInt(11);
				s.teeBoxName = cr.getString(12);
				// Slope and rating are the only columns read as doubles, and the tee box name is
				// the only one read as text; every other column is read as an int.
				s.slope = cr.getDouble(13);
				s.rating = cr.getDouble(14);
				s.isEmail = cr.getInt(15);
				s.playerPosition = cr.getInt(16);
				s.clubTracking = cr.getInt(17);

				s.pitchesEnabled = cr.getInt(18);
				s.fairwayBunkersEnabled = cr.getInt(19);
				s.gir = cr.getInt(20);
				s.drivingDistanceEnabled = cr.getInt(21);
				s.missedPuttsEnabled = cr.getInt(22);

				list.add(s);
			} while (cr.moveToNext());

		}
		cr.deactivate();cr.close();
		return list;
	}

	/**
	 * Sets SyncDone to 1 or 0. A gameId of 0 skips the WHERE clause and changes the settings of
	 * every game, while a gameId of 12 limits the change to game 12.
	 */
	public void updateSyncDone(int gameId, boolean syncDone) {
		int syncDb = 0;
		if (syncDone)
			syncDb = 1;
		String sql = "UPDATE ScoreSettings set SyncDone = " + syncDb;
		if (gameId != 0) {
			sql += " WHERE GameId = " + gameId;
		}
		super.execSql(sql);

	}

}
