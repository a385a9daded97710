/*
 * Converts clock entries to and from the eleven columns of the PlayClock table, which cover ids,
 * types, start time, duration and flags, and works out the next free clock id. fromCursor reads
 * the columns in the order getColumns lists them, so adding or reordering a column means changing
 * toContentValues, getColumns and fromCursor together.
 */
package app.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import model.ClockEntry;
import storage.AbstractDao;

public class PlayClockDao extends AbstractDao {

	public PlayClockDao(Context context) {
		super(context);
	}

	@Override
	protected ContentValues toContentValues(Object o) {
		ContentValues cv = new ContentValues();

		ClockEntry clock = (ClockEntry) o;
		cv.put("ClockID", clock.clockId);
		cv.put("GameID", clock.gameId);
		cv.put("Weight", clock.weight);
		cv.put("PlayingType", clock.playingType);
		cv.put("CarryingType", clock.carryingType);
		cv.put("StartTime", clock.startTime);
		cv.put("Duration", clock.duration);
		cv.put("isStopped", clock.isStopped);
		cv.put("Age", clock.age);
		cv.put("SyncDone", clock.syncDone);
		cv.put("ManualSetting", clock.manualSetting);
		return cv;
	}

	@Override
	protected String[] getColumns() {
		return new String[] { "ClockID", "GameID",
				"Weight", "PlayingType",
				"CarryingType", "StartTime",
				"Duration", "isStopped",
				"Age", "SyncDone",
				"ManualSetting"

		};

	}

	@Override
	protected String getTableName() {
		return "PlayClock";
	}

	/**
	 * Start time and duration are read as strings and the other nine columns as ints; each row
	 * becomes one entry, and the cursor is closed before the list is returned.
	 */
	@Override
	protected Object fromCursor(Cursor cr) {
		cr.moveToFirst();
		ArrayList<ClockEntry> list = new ArrayList<ClockEntry>();
		if (cr.getCount() > 0) {
			do {
				ClockEntry cl = new ClockEntry();
				cl.clockId = cr.getInt(0);
				cl.gameId = cr.getInt(1);
				cl.weight = cr.getInt(2);
				cl.playingType = cr.getInt(3);
				cl.carryingType = cr.getInt(4);
				cl.startTime = cr.getString(5);
				cl.duration = cr.getString(6);
				cl.isStopped = cr.getInt(7);
				cl.age = cr.getInt(8);
				cl.syncDone = cr.getInt(9);
				cl.manualSetting = cr.getInt(10);
				list.add(cl);
			}

			while (cr.moveToNext());
		}
		cr.deactivate();
		cr.close();
		return list;

	}


	/**
	 * Returns one more than the largest ClockID, so a maximum of 41 gives 42; if the query throws
	 * or returns no row, or if the sum is not positive, the result falls back to 1.
	 */
	public int getNextClockId() {
		Cursor cursor = null;
		String sqlRaw = "SELECT max(ClockID) FROM PlayClock";
		try {
			cursor = super.rawQuery(sqlRaw, null);
		} catch (Exception e) {
			e.printStackTrace();

		}
		int max = 1;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int maxDb = cursor.getInt(0) + 1;
			if (maxDb > 0)
				max = maxDb;
		}
		if (cursor != null) {
			cursor.deactivate();
			cursor.close();
		}
		return max;
	}

}
