/*
 * Maps states, each a country code, a state code and a name, to and from the State table as plain
 * text.
 */
package app.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import model.StateRecord;
import storage.AbstractDao;

public class StateDao extends AbstractDao {

	public StateDao(Context context) {
		super(context);
	}

	@Override
	protected ContentValues toContentValues(Object o) {
		ContentValues cv = new ContentValues();
		StateRecord st = (StateRecord) o;
		cv.put("CountryCode", st.countryCode);
		cv.put("StateCode", st.stateCode);
		cv.put("StateName", st.stateName);

		return cv;
	}

	@Override
	protected String[] getColumns() {
		return new String[] { "CountryCode", "StateCode",
				"StateName" };
	}

	@Override
	protected String getTableName() {
		return "State";
	}

	/**
	 * Reads the three text columns by position into one record per row and closes the cursor; an
	 * empty cursor returns an empty list.
	 */
	@Override
	protected Object fromCursor(Cursor cr) {
		cr.moveToFirst();
		ArrayList<StateRecord> list = new ArrayList<StateRecord>();
		if (cr.getCount() > 0) {
			do {
				StateRecord st = new StateRecord();
				st.countryCode = cr.getString(0);
				st.stateCode = cr.getString(1);
				st.stateName = cr.getString(2);
				list.add(st);
			}

			while (cr.moveToNext());
		}
		cr.deactivate();
		cr.close();
		return list;

	}

}
