/*
 * Maps PlayerScoreSettings objects to and from the DefaultScoreSettings table for AbstractDao,
 * using seventeen integer columns per record. Several columns are named differently from their
 * fields, and this class pairs them: chips goes to GreenChip, penalties to Penalities,
 * fairwayBunker to FairwayBunkers and missedPutts to MissedPutt. Writes are keyed by name, while
 * reads in fromCursor go by position in the getColumns order.
 */
package app.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import model.PlayerScoreSettings;
import storage.AbstractDao;

public class ScoreSettingsTable extends AbstractDao {

	public ScoreSettingsTable(Context context) {
		super(context);
	}

	@Override
	protected ContentValues toContentValues(Object arg0) {
		ContentValues cv = new ContentValues();
		PlayerScoreSettings playerScoreSettings = (PlayerScoreSettings) arg0;
		cv.put("Score", playerScoreSettings.score);
		cv.put("Putts", playerScoreSettings.putts);
		cv.put("FairwayHit", playerScoreSettings.fairwayHit); 
		// Each key here must match the string in getColumns exactly, including the spelling
		// Penalities used below.
		cv.put("GreenChip", playerScoreSettings.chips);
		cv.put("Penalities",
				playerScoreSettings.penalties);
		cv.put("SandChips",
				playerScoreSettings.sandChips);
		cv.put("PuttingOutcomes",
				playerScoreSettings.puttingOutcomes);
		cv.put("PuttingDefaultOrCustom",
				playerScoreSettings.puttingDefaultOrCustom);
		cv.put("SyncDone", playerScoreSettings.syncDone);
		// PlayerID is written as a plain column; this class neither generates nor filters by it.
		cv.put("PlayerID", playerScoreSettings.playerId);
		cv.put("ScoreStat", playerScoreSettings.scoreStat);
		cv.put("ClubTracking",
				playerScoreSettings.clubTracking);
		cv.put("Pitches", playerScoreSettings.pitches);
		cv.put("FairwayBunkers",
				playerScoreSettings.fairwayBunker);
		cv.put("GreenInRegulation",
				playerScoreSettings.greenInRegulation);
		cv.put("DrivingDistance",
				playerScoreSettings.drivingDistance);
		cv.put("MissedPutt", playerScoreSettings.missedPutts);
		return cv;
	}

	@Override
	protected String[] getColumns() {
		return new String[] { "Score", "Putts",
				"FairwayHit", "GreenChip",
				"Penalities", "SandChips",
				"PuttingOutcomes",
				"PuttingDefaultOrCustom",
				"SyncDone", "PlayerID",
				"ScoreStat", "ClubTracking",
				"Pitches", "FairwayBunkers",
				"GreenInRegulation",
				"DrivingDistance",
				"MissedPutt" };
	}

	@Override
	protected String getTableName() {
		return "DefaultScoreSettings";
	}

	@Override
	protected Object fromCursor(Cursor cursor) {
		// Positions 0 to 16 follow getColumns one to one, and every column is read with getInt, so
		// reordering either list shifts every later field.
		cursor.moveToFirst();

		ArrayList<PlayerScoreSettings> clubsList = new ArrayList<PlayerScoreSettings>();
		if (cursor.getCount() > 0) {
			do {
				PlayerScoreSettings playerScoreSettings = new PlayerScoreSettings();
				playerScoreSettings.score = cursor.getInt(0);
				playerScoreSettings.putts = cursor.getInt(1);
				playerScoreSettings.fairwayHit = cursor.getInt(2);
				playerScoreSettings.chips = cursor.getInt(3);
				playerScoreSettings.penalties = cursor.getInt(4);
				playerScoreSettings.sandChips = cursor.getInt(5);
				playerScoreSettings.puttingOutcomes = cursor.getInt(6);
				playerScoreSettings.puttingDefaultOrCustom = cursor.getInt(7);
				playerScoreSettings.syncDone = cursor.getInt(8);
				playerScoreSettings.playerId = cursor.getInt(9);
				playerScoreSettings.scoreStat = cursor.getInt(10);
				playerScoreSettings.clubTracking = cursor.getInt(11);
				playerScoreSettings.pitches = cursor.getInt(12);
				playerScoreSettings.fairwayBunker = cursor.getInt(13);
				playerScoreSettings.greenInRegulation = cursor.getInt(14);
				playerScoreSettings.drivingDistance = cursor.getInt(15);
				playerScoreSettings.missedPutts = cursor.getInt(16);
				clubsList.add(playerScoreSettings);

			} while (cursor.moveToNext());
		}
		// The cursor is closed before returning, and a cursor with no rows yields an empty list.
		cursor.deactivate();
		cursor.close();
		return clubsList;
	}

	
}
