/*
 * Stores a LastCourse row made of the course data text and its id, and reads only the first row
 * back as a single LastCourseRecord.
 */
package app.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import model.LastCourseRecord;
import storage.AbstractDao;

public class LastCourseDao extends AbstractDao {

	public LastCourseDao(Context context) {
		super(context);
	}

	@Override
	protected ContentValues toContentValues(Object o) {
		ContentValues cv = new ContentValues();
		LastCourseRecord lc = (LastCourseRecord)o;
		cv.put("CourseData", lc.courseData);
		cv.put("CourseId", lc.courseId);

		return cv;
	}

	@Override
	protected String[] getColumns() {
		return new String[]{
				"CourseData",
				"CourseId"
		};
	}

	@Override
	protected String getTableName() {
		return "LastCourse";
	}

	/**
	 * A null or empty cursor yields null instead of a record, so callers must check for null
	 * before using the result.
	 */
	@Override
	protected Object fromCursor(Cursor cr) {
		LastCourseRecord c = null;
		if(cr != null && cr.getCount() > 0){
			cr.moveToFirst();
			c = new LastCourseRecord();
			c.courseData = cr.getString(0);
			c.courseId = cr.getInt(1);
			// The cursor is closed below, whether or not a row was read.
			cr.deactivate();
		}	
		if(cr != null){
			cr.close();
		}
		return c;
	}

}
