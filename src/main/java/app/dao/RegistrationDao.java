package app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import app.model.Registration;
import storage.AbstractDao;

/**
 * Stores Registration objects in the CHProfileExt table: the member's RegisterId and the name of
 * the profile image uploaded for that member (ImageName). Only these two columns are written, so
 * an update leaves the rest of the member's row as it is.
 */
public class RegistrationDao extends AbstractDao {

	public RegistrationDao(Context context) {
		super(context);
	}

	@Override
	protected ContentValues toContentValues(Object o) {
		ContentValues cv = new ContentValues();
		Registration registration = (Registration) o;
		cv.put("RegisterId", registration.registerId);
		cv.put("ImageName", registration.deviceToken);
		return cv;
	}

	@Override
	protected String[] getColumns() {
		return new String[] { "RegisterId", "ImageName" };
	}

	@Override
	protected String getTableName() {
		return "CHProfileExt";
	}

	@Override
	protected Object fromCursor(Cursor cr) {
		ArrayList<Registration> list = new ArrayList<Registration>();
		while (cr.moveToNext()) {
			Registration registration = new Registration();
			registration.registerId = cr.getInt(0);
			registration.deviceToken = cr.getString(1);
			list.add(registration);
		}
		cr.deactivate();
		cr.close();
		return list;
	}
}
