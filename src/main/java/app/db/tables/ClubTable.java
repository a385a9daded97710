/*
 * Maps Club objects to and from rows of the Clubs table through the AbstractDao hooks. It also
 * adds raw-SQL helpers that compute the next free ClubId, numbered abbreviations and driver
 * abbreviations, and that set the sync flags. toContentValues calls nextClubId when a club has no
 * id yet, so a new row takes one more than the current maximum. Each helper opens its own cursor
 * and closes it before returning. A query that throws is printed, and the helper falls back to a
 * default value.
 */
package app.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import model.Club;
import storage.AbstractDao;
import util.NumberParser;

public class ClubTable extends AbstractDao {

	public ClubTable(Context context) {
		super(context);
	}

	@Override
	protected ContentValues toContentValues(Object arg0) {
		ContentValues cv = new ContentValues();
		Club club = (Club) arg0;

		int clubId = club.clubId;
		// An id of 0 means the club is unsaved, and it gets max(ClubId) + 1, so with ids up to 7
		// the new row gets 8. Only the ContentValues receive the new id; club.clubId itself stays
		// 0.
		if (clubId == 0) {
			clubId = nextClubId();
			cv.put("ClubId", clubId);
		} else if (clubId != 0) {
			cv.put("ClubId", clubId);
		}

		cv.put("GroupName", club.groupName);
		cv.put("CustomClub", club.customClub);
		cv.put("SyncDone", club.syncDone);
		cv.put("Deleted", club.deleted);
		cv.put("Enabled", club.enabled);
		cv.put("Abbrev", club.abbrev);
		cv.put("StartDist", club.startDistance);
		cv.put("EndDist", club.endDistance);
		cv.put("Loft", club.loft);
		cv.put("Manufacturer", club.manufacturer);
		cv.put("ClubNumber", club.clubNumber);
		cv.put("ImageName", club.imageName);
		cv.put("CategoryId", club.categoryId);
		cv.put("ImageSyncDone", club.imageSyncDone);
		cv.put("SortOrder", club.sortOrder);
		cv.put("TargetDistance", club.targetDistance);
		

		return cv; 
	}

	@Override
	protected String[] getColumns() {
		return new String[] { "ClubId", "GroupName",
				"CustomClub", "SyncDone",
				"Deleted", "Enabled", "Abbrev",
				"StartDist", "EndDist", "Loft",
				"Manufacturer", "ClubNumber",
				"ImageName", "CategoryId",
				"ImageSyncDone", "SortOrder",
				"TargetDistance" };
	}

	@Override
	protected String getTableName() {
		return "Clubs";
	}

	@Override
	protected Object fromCursor(Cursor cursor) {
		// Positions 0 to 16 below follow the order returned by getColumns, so reordering either
		// list assigns values to the wrong fields. An empty cursor yields an empty list.
		cursor.moveToFirst();

		ArrayList<Club> clubsList = new ArrayList<Club>();
		if (cursor.getCount() > 0) {
			do {
				Club playerScoreSettings = new Club();
				playerScoreSettings.clubId = cursor.getInt(0);
				playerScoreSettings.groupName = cursor.getString(1);
				playerScoreSettings.customClub = cursor.getInt(2);
				playerScoreSettings.syncDone = cursor.getInt(3);
				playerScoreSettings.deleted = cursor.getInt(4);
				playerScoreSettings.enabled = cursor.getInt(5);
				playerScoreSettings.abbrev = cursor.getString(6);
				playerScoreSettings.startDistance = cursor.getInt(7);
				playerScoreSettings.endDistance = cursor.getInt(8);
				playerScoreSettings.loft = cursor.getFloat(9);
				playerScoreSettings.manufacturer = cursor.getString(10);
				playerScoreSettings.clubNumber = cursor.getInt(11);
				playerScoreSettings.imageName = cursor.getString(12);
				playerScoreSettings.categoryId = cursor.getInt(13);
				playerScoreSettings.imageSyncDone = cursor.getInt(14);
				playerScoreSettings.sortOrder = cursor.getInt(15);
				playerScoreSettings.targetDistance = cursor.getInt(16);

				clubsList.add(playerScoreSettings);

			} while (cursor.moveToNext());
		}
		// The cursor passed in is closed here, so callers cannot read it after this returns.
		cursor.deactivate();
		cursor.close();
		return clubsList;
	}

	public void deleteAll2() {
		// Removes every row of the Clubs table; SQLite matches table names regardless of case.
		this.execSql(" delete from CLUBS ");
	}

	// Doubles single quotes so the value can sit inside a SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Counts non-deleted clubs in groupName whose Abbrev matches newAbbrev, adds one and puts that
	 * count in front, so two matching rows give "3" + newAbbrev. newAbbrev is used as a LIKE
	 * pattern, so % and _ inside it act as wildcards. If the query throws, the prefix is 0.
	 */
	public String nextAbbrev(String groupName, String newAbbrev) {
		String query;
		Cursor cursor = null;
		int abbrev = 0;
		try {
			query = "SELECT count(*) + 1 FROM Clubs WHERE Deleted = 0 AND GroupName = '"
					+ escapeSql(groupName) + "' AND Abbrev like '" + escapeSql(newAbbrev) + "'";
			cursor = this.rawQuery(query, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			abbrev = cursor.getInt(0);
		}
		if (cursor != null) {
			cursor.deactivate();
			cursor.close();
		}
		return abbrev + newAbbrev;
	}

	/**
	 * Returns max(ClubId) + 1, or 1 if the query throws.
	 */
	public int nextClubId() {
		String query;
		Cursor cursor = null;
		int abbrev = 1;
		try {
			query = "SELECT max(ClubId) FROM Clubs";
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

	// Next driver abbreviation after the highest numbered one, "D2" if none exists
	public String nextDriverAbbrev() {
		String query;
		Cursor cursor = null;
		String driverAbbrev;
		try {

			// Only rows whose second character is a digit reach the loop, so "D" alone or "DX" are
			// never counted.
			query = "SELECT Abbrev  from Clubs WHERE Abbrev LIKE 'D%' AND GroupName = 'Driver' and Deleted = 0 and substr(Abbrev , 2,1) in( '1','2','3','4','5','6','7','8','9','0')";

			cursor = this.rawQuery(query, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			cursor.moveToFirst();
			String abbrev;

			int skewnumber = -1;
			int maxnumber = -1;
			do {
				abbrev = cursor.getString(0);
				if( abbrev != null && abbrev.length()>1 ) {
					// All trailing digits count, so "D12" is taken as 12, and a highest of
					// "D9" produces "D10".
					char[] chas = abbrev.substring(abbrev.length()-1, abbrev.length()).toCharArray();
					int start = abbrev.length();
					// The backward scan stops at index 1, so the leading letter is never taken as
					// part of the number.
					while (start > 1 && Character.isDigit(abbrev.charAt(start - 1))) {
						start--;
					}

					if (Character.isDigit(chas[0])) {

						try {
							// If parsing fails, skewnumber keeps the value from the previous row,
							// or -1 on the first row.
							skewnumber = NumberParser.parseInt(abbrev.substring(start));
						} catch (Exception e) {
							e.getMessage();
						}

						if (maxnumber < skewnumber) {
							maxnumber = skewnumber;
						}
					}
				}

			} while (cursor.moveToNext());
			// With rows "D3" and "D12" the highest number is 12, so the result is "D13". With no
			// numbered driver the result is "D2".
			if (maxnumber > -1) {
				maxnumber++;
				driverAbbrev = "D" + (maxnumber);
			} else {
				driverAbbrev = "D2";
			}
		} else {
			driverAbbrev = "D2";
		}
		if (cursor != null) {
			cursor.deactivate();
			cursor.close();
		}
		return driverAbbrev;
	}

	public void setImageSyncDone(int clubId, boolean arrImgDone) {
		String sql = "UPDATE Clubs set ImageSyncDone = "
				+ (arrImgDone ? 1 : 0);		
		// A clubId of 0 drops the WHERE clause, so the flag is set on every club.
		if(clubId != 0) {
			sql += " WHERE ClubID = "+ clubId;
		}
		execSql( sql );
	}

	
	public void setSyncDone(int clubId, boolean arrImgDone) {
		String sql = "UPDATE Clubs set SyncDone = "
				+ (arrImgDone ? 1 : 0);		
		// Same rule as setImageSyncDone: a clubId of 0 updates all rows.
		if(clubId != 0) {
			sql += " WHERE ClubID = "+ clubId;
		}
		execSql( sql );
	}
}
