/*
 * Maps CountryEntry objects to and from the two-column Country table for AbstractDao.
 * toContentValues fills CountryCode and CountryName, and fromCursor reads them back at positions 0
 * and 1, in the order getColumns gives.
 */
package app.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import model.CountryEntry;
import storage.AbstractDao;

public class CountryTable extends AbstractDao {

	public CountryTable(Context context) {
		super(context);
	}

	@Override
	protected ContentValues toContentValues(Object arg0) {
		ContentValues cv = new ContentValues();
		CountryEntry country = (CountryEntry) arg0; 
		cv.put("CountryCode", country.countryCode);
		cv.put("CountryName", country.countryName);
		return cv;
	}

	@Override
	protected String[] getColumns() {
		return new String[]{"CountryCode","CountryName"};
				
	}

	@Override
	protected String getTableName() {
		return "Country";
	}

	@Override
	protected Object fromCursor(Cursor cursor) {
		// The cursor given is closed before returning, and a cursor with no rows yields an empty
		// list.
		cursor.moveToFirst();

		ArrayList<CountryEntry> countryList = new ArrayList<CountryEntry>();
		if (cursor.getCount() > 0) {
			do {
				CountryEntry country = new CountryEntry();
				country.countryCode = cursor.getString(0);
				country.countryName = cursor.getString(1);
				countryList.add(country);
			}while (cursor.moveToNext());
		}
		cursor.deactivate();
		cursor.close();
		return countryList;
	}

}
