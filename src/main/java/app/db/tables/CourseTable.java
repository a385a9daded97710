/*
 * Maps Champion objects to and from rows of the Course table for AbstractDao. The column list, the
 * ContentValues keys and the positional reads in fromCursor all follow the same ten-column order,
 * from CourseID to fid, so a new column has to be added in all three places.
 */
package app.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import model.Champion;
import storage.AbstractDao;

public class CourseTable extends AbstractDao {

	public CourseTable(Context context) {
		super(context);
	}

	@Override
	protected ContentValues toContentValues(Object arg0) {
		ContentValues cv = new ContentValues();
		Champion champ = (Champion) arg0; 
		// CourseID is always written from the object as given; no id is generated here, unlike the
		// max-plus-one ids in ClubTable and TeeBoxTable.
		cv.put("CourseID", champ.courseId);
		cv.put("Name",champ.name);
		cv.put("Country",champ.country);
		cv.put("State",champ.state);
		cv.put("City",champ.city);
		cv.put("Address",champ.address);
		cv.put("ModifiedTS",champ.modifiedTs);
		cv.put("BadImageryGreen",champ.badImageryGreen);
		cv.put("BadImageryFairway",champ.badImageryFairway);
		cv.put("fid",champ.fid);
				
		return cv;
	}

	@Override
	protected String[] getColumns() {
		return new String[]{"CourseID","Name","Country","State",
							"City","Address",
							"ModifiedTS","BadImageryGreen","BadImageryFairway",
							"fid"};
	}

	@Override
	protected String getTableName() {
		return "Course";
	}

	@Override
	protected Object fromCursor(Cursor cursor) {
		cursor.moveToFirst();

		ArrayList<Champion> champList = new ArrayList<Champion>();
		if (cursor.getCount() > 0) {
			do {
				Champion champ = new Champion();
				champ.courseId = cursor.getInt(0);
				champ.name = cursor.getString(1);
				champ.country = cursor.getString(2);
				champ.state = cursor.getString(3);
				champ.city = cursor.getString(4);
				champ.address = cursor.getString(5);
				// ModifiedTS is stored and read back as text; it is not parsed into a time.
				champ.modifiedTs = cursor.getString(6);
				champ.badImageryGreen = cursor.getInt(7);
				champ.badImageryFairway = cursor.getInt(8);
				champ.fid = cursor.getInt(9);
				champList.add(champ);
			} while (cursor.moveToNext());
		}
		// The cursor is closed before returning, so callers must not use it afterwards.
		cursor.deactivate();
		cursor.close();
		return champList;
	}

	
}
