/*
 * Maps HazardAbbreviation objects to and from the HazardAbbreviations table through four
 * AbstractDao overrides. toContentValues writes the abbreviation, short name, long name and icon
 * file name, and getColumns lists the same four columns in that order. fromCursor reads those
 * columns back by position into a list.
 */
package app.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import storage.AbstractDao;
import model.HazardAbbreviation;

import java.util.ArrayList;

public class HazardAbbreviationDao extends AbstractDao {
    public HazardAbbreviationDao(Context context) {
        super(context);
    }

    /**
     * Any dto that is not a HazardAbbreviation makes the cast throw ClassCastException.
     */
    @Override
    protected ContentValues toContentValues(Object dto) {
        HazardAbbreviation hazardAbbr = (HazardAbbreviation) dto;

        ContentValues values = new ContentValues();

        values.put("HazardAbbr", hazardAbbr.abbr);
        values.put("HazardShortName", hazardAbbr.shortName);
        values.put("HazardLongName", hazardAbbr.longName);
        values.put("IconFileName", hazardAbbr.iconFileName);

        return values;
    }

    @Override
    protected String[] getColumns() {
        return new String[]{
                "HazardAbbr", "HazardShortName", "HazardLongName", "IconFileName"
        };
    }

    @Override
    protected String getTableName() {
        return "HazardAbbreviations";
    }

    /**
     * Column positions 0 to 3 follow getColumns. An empty cursor gives an empty list, and the
     * cursor is closed before returning.
     */
    @Override
    protected Object fromCursor(Cursor cursor) {
        cursor.moveToFirst();
        ArrayList<HazardAbbreviation> values = new ArrayList<HazardAbbreviation>();

        if (cursor.getCount() > 0) {
            do {
                HazardAbbreviation hazardAbbr = new HazardAbbreviation();

                hazardAbbr.abbr = cursor.getString(0);
                hazardAbbr.shortName = cursor.getString(1);
                hazardAbbr.longName = cursor.getString(2);
                hazardAbbr.iconFileName = cursor.getString(3);

                values.add(hazardAbbr);

            } while (cursor.moveToNext());
        }

        cursor.deactivate();
        cursor.close();

        return values;
    }

}
