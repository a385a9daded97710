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
		cv.put("FairwayHit", s.fairwayHit);
		cv.put("GreenChip", s.greenChip);
		cv.put("Penalities", s.penalities);
		cv.put("SandChips", s.sandChips);
		cv.put("PuttingOutcomes", s.puttingOutcomes);
		cv.put("PuttingDefaultOrCustom", s.puttingDefaultOrCustom);
		cv.put("SyncDone", s.syncDone);
		cv.put("ScoreStat", s.scoreStat);
		cv.put("GameID", s.gameId);
		cv.put("PlayerID", s.playerId);
		cv.put("TeeBoxName", s.teeBoxName);
		cv.put("Slope", s.slope);
		cv.put("Rating", s.rating);
		cv.put("IsEmail", s.isEmail);
		cv.put("PlayerPosition", s.playerPosition);
		cv.put("ClubTracking", s.clubTracking);
		cv.put("Pitches", s.pitches);

		cv.put("FairwayBunkers", s.fairwayBunkers);
		cv.put("GreenInRegulation", s.greenInRegulation);
		cv.put("DrivingDistance", s.drivingDistance);
		cv.put("MissedPutt", s.missedPutt);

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
		// An empty cursor yields an empty list. The cursor is closed before returning in either
		// case.
		cr.moveToFirst();
		ArrayList<ScoreSetting> list = new ArrayList<ScoreSetting>();
		if (cr.getCount() > 0) {
			do {
				ScoreSetting s = new ScoreSetting();
				s.score = cr.getInt(0);
				s.putts = cr.getInt(1);
				s.fairwayHit = cr.getInt(2);
				s.greenChip = cr.getInt(3);
				s.penalities = cr.getInt(4);
				s.sandChips = cr.getInt(5);
				s.puttingOutcomes = cr.getInt(6);
				s.puttingDefaultOrCustom = cr.getInt(7);
				s.syncDone = cr.getInt(8);
				s.scoreStat = cr.getInt(9);
				s.gameId = cr.getInt(10);
				s.playerId = cr.getInt(11);
				s.teeBoxName = cr.getString(12);
				// Slope and Rating are read as double, TeeBoxName as text, and all other columns
				// as int.
				s.slope = cr.getDouble(13);
				s.rating = cr.getDouble(14);
				s.isEmail = cr.getInt(15);
				s.playerPosition = cr.getInt(16);
				s.clubTracking = cr.getInt(17);

				s.pitches = cr.getInt(18);
				s.fairwayBunkers = cr.getInt(19);
				s.greenInRegulation = cr.getInt(20);
				s.drivingDistance = cr.getInt(21);
				s.missedPutt = cr.getInt(22);

				list.add(s);
			} while (cr.moveToNext());

		}
		cr.deactivate();cr.close();
		return list;
	}

	/**
	 * syncDone is stored as 1 or 0. gameId 0 applies the flag to every game's settings.
	 */
	public void updateSyncDone(int gameId, boolean syncDone) {
		int syncDb = 0;
		if (syncDone)
			syncDb = 1;
		String f = "UPDATE ScoreSettings set SyncDone = " + syncDb;
		if (gameId != 0) {
			f += " WHERE GameId = " + gameId;
		}
		super.execSql(f);

	}

}
