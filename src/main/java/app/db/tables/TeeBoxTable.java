/*
 * Maps TeeBox objects to and from the CourseTeeBox table for AbstractDao, and computes the next
 * TeeBoxId for new rows. toContentValues calls nextTeeBoxId when the object's id is 0, so a new
 * tee box takes one more than the current maximum.
 */
package app.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import model.TeeBox;
import storage.AbstractDao;

public class TeeBoxTable extends AbstractDao {

	public TeeBoxTable(Context context) {
		super(context);
	}

	@Override
	protected ContentValues toContentValues(Object arg0) {
		ContentValues cv = new ContentValues();
		TeeBox teeBox = (TeeBox) arg0;

		int teeBoxId = teeBox.teeBoxId;
		// An id of 0 gets max(TeeBoxId) + 1, an id of -1 leaves TeeBoxId out of the values
		// entirely, and any other id is written as is. For example, with ids up to 40 an unsaved
		// tee box gets 41. The object's own teeBoxId is not updated.
		if (teeBoxId == 0) {
			teeBoxId = nextTeeBoxId();
			cv.put("TeeBoxId", teeBoxId);
		} else if (teeBoxId != -1) {
			cv.put("TeeBoxId", teeBoxId);
		}

		cv.put("CourseId", teeBox.courseId);
		cv.put("TeeBoxName", teeBox.name);  
		cv.put("Length", teeBox.length);
		// The men's rating and slope go to Rating and Slope; the women's pair goes to WRating and
		// Wslope.
		cv.put("Rating", teeBox.menRating);
		cv.put("Slope", teeBox.menSlope);
		cv.put("WRating", teeBox.womenRating);
		cv.put("Wslope", teeBox.womenSlope);
		cv.put("LocallyAdded", teeBox.locallyAdded);

		return cv; 
	}

	@Override
	protected String[] getColumns() {
		return new String[] { "TeeBoxId", "CourseId",
				"TeeBoxName", "Length",
				"Rating", "Slope",
				"WRating", "Wslope",
				"LocallyAdded" };
	}

	@Override
	protected String getTableName() {
		return "CourseTeeBox";
	}

	@Override
	protected Object fromCursor(Cursor cursor) {
		cursor.moveToFirst();

		ArrayList<TeeBox> clubsList = new ArrayList<TeeBox>();
		if (cursor.getCount() > 0) {
			do {
				TeeBox playerScoreSettings = new TeeBox(); 
				playerScoreSettings.teeBoxId = cursor.getInt(0);
				playerScoreSettings.courseId = cursor.getInt(1);
				playerScoreSettings.name = cursor.getString(2);
				// Length, ratings and slopes are read as doubles at positions 3 to 7, matching the
				// order in getColumns.
				playerScoreSettings.length = cursor.getDouble(3);
				playerScoreSettings.menRating = cursor.getDouble(4);
				playerScoreSettings.menSlope = cursor.getDouble(5);
				playerScoreSettings.womenRating = cursor.getDouble(6);
				playerScoreSettings.womenSlope = cursor.getDouble(7);
				playerScoreSettings.locallyAdded = cursor.getInt(8);
				clubsList.add(playerScoreSettings);
			} while (cursor.moveToNext());
		}
		cursor.deactivate();
		cursor.close();
		return clubsList;
	}

	/**
	 * Returns max(TeeBoxId) + 1, or 1 if the query throws.
	 */
	public int nextTeeBoxId() {
		String query;
		Cursor cursor = null;
		int abbrev = 1;
		try {
			query = "SELECT max(TeeBoxId) FROM CourseTeeBox";
			cursor = this.rawQuery(query, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			abbrev = cursor.getInt(0) + 1;
		}
		if (cursor != null) {
			cursor.deactivate();
			cursor.close();
		}
		return abbrev;
	}

}
