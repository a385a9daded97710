/*
 * Maps hole records (course, hole number, par, handicap and a locally-updated flag) to and from
 * rows of the Holes table through the AbstractDao overrides, and adds two single-value lookups
 * keyed by course. toContentValues and getColumns use the same five column names, and fromCursor
 * reads the columns by position, so all three must change together.
 */
package app.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import model.HoleRecord;
import storage.AbstractDao;

public class HoleDao extends AbstractDao {

	public HoleDao(Context context) {
		super(context);
	}

	@Override
	protected ContentValues toContentValues(Object o) {
		ContentValues cv = new ContentValues();

		HoleRecord hd = (HoleRecord) o;
		cv.put("CourseID", hd.courseId);
		cv.put("HoleNum", hd.holeNum);
		cv.put("Par", hd.par);
		cv.put("LocallyUpdate", hd.custom);
		cv.put("handicap", hd.handicap);

		return cv;
	}

	@Override
	protected String[] getColumns() {
		return new String[] { "CourseID", "HoleNum", "Par", "LocallyUpdate", "handicap" };
	}

	@Override
	protected String getTableName() {
		return "Holes";
	}

	/**
	 * Reads every row into a list using column indexes 0 to 4, then closes the cursor, so the
	 * caller must not reuse it; an empty cursor gives an empty list.
	 */
	@Override
	protected Object fromCursor(Cursor cr) {
		cr.moveToFirst();
		ArrayList<HoleRecord> list = new ArrayList<HoleRecord>();
		if (cr.getCount() > 0) {
			do {
				HoleRecord hd = new HoleRecord();
				hd.courseId = cr.getInt(0);
				hd.holeNum = cr.getInt(1);
				hd.par = cr.getInt(2);
				hd.custom = cr.getInt(3);
				hd.handicap = cr.getInt(4);
				list.add(hd);
			} while (cr.moveToNext());
		}
		cr.deactivate();
		cr.close();
		return list;
	}

	/**
	 * Returns how many Holes rows carry the given course id, such as 18 for an eighteen-hole
	 * course; if the query throws, the error is printed and the count is 0.
	 */
	public int countHoles(int courseId) {
		Cursor cursor = null;
		String sqlRaw = "SELECT count(CourseId) FROM Holes WHERE CourseId=" + courseId;
		try {
			cursor = super.rawQuery(sqlRaw, null);
		} catch (Exception e) {
			e.printStackTrace();

		}

		int count = 0;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			count = cursor.getInt(0);

		}

		if (cursor != null) {
			cursor.deactivate();
			cursor.close();
		}
		return count;
	}

	/**
	 * Returns the par of one hole; both a missing row and a failed query give 0, so 0 cannot be
	 * told apart from a missing hole.
	 */
	public int getPar(int courseId, int holeNum) {
		Cursor cursor = null;
		String sqlRaw = "SELECT Par FROM Holes WHERE CourseId=" + courseId + " AND HoleNum=" + holeNum;
		try {
			cursor = super.rawQuery(sqlRaw, null);
		} catch (Exception e) {
			e.printStackTrace();

		}

		int par = 0;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			par = cursor.getInt(0);

		}

		if (cursor != null) {
			cursor.deactivate();
			cursor.close();
		}
		return par;
	}

}
