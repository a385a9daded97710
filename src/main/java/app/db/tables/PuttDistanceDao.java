/*
 * Maps putt distance ranges, each a name with a start and end distance, to the PuttDistance table,
 * and can flag every row as synced or not synced.
 */
package app.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import model.PuttDistance;
import storage.AbstractDao;

public class PuttDistanceDao extends AbstractDao {

	public PuttDistanceDao(Context context) {
		super(context);
	}

	@Override
	protected ContentValues toContentValues(Object o) {
		ContentValues cv = new ContentValues();

		PuttDistance pt = (PuttDistance) o;
		// The id picks one of three cases: 0 asks the base class's nextId for a new id, -1 leaves
		// PuttDistanceID out of the values, and any other id, such as 5, is written as is.
		int id = pt.distanceId;
		if (id == 0) {
			id = super.nextId(getNameWhereClause());
			cv.put("PuttDistanceID", id);
		} else if (id != -1) {
			cv.put("PuttDistanceID", id);
		}
		cv.put("Name", pt.name);
		cv.put("StartDistance", pt.startDistance);
		cv.put("EndDistance", pt.endDistance);
		cv.put("SyncDone", pt.syncDone);

		return cv;
	}

	@Override
	protected String[] getColumns() {
		return new String[] { "PuttDistanceID", "Name",
				"StartDistance", "EndDistance",
				"SyncDone" };
	}

	@Override
	protected String getTableName() {
		return "PuttDistance";
	}

	@Override
	protected Object fromCursor(Cursor cr) {
		cr.moveToFirst();
		ArrayList<PuttDistance> puttDistances = new ArrayList<PuttDistance>();
		// Reads the five columns by position into one range per row; the loop body runs at most
		// once because of the break.
		for (; cr.getCount() > 0;) {
			do {
				PuttDistance ptd = new PuttDistance();
				ptd.distanceId = cr.getInt(0);
				ptd.name = cr.getString(1);
				ptd.startDistance = cr.getInt(2);
				ptd.endDistance = cr.getInt(3);
				ptd.syncDone = cr.getInt(4);
				puttDistances.add(ptd);
			} while (cr.moveToNext());

			break;
		}
		cr.deactivate();cr.close();
		return puttDistances;
	}

	protected String getNameWhereClause() {
		return "name = 'PuttDistance'";
	}

	
	/**
	 * There is no WHERE clause, so the flag is set to 1 or 0 on all rows at once.
	 */
	public void updateSyncDone(boolean syncDone) {
		int syncDb = 0;
		if (syncDone)
			syncDb = 1;
		String f = "UPDATE PuttDistance set SyncDone = " + syncDb;
		super.execSql(f);
	}

}
