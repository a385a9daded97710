/*
 * Maps ClubSetting profile records to and from the CHProfileExt table for AbstractDao. The record
 * covers handicap, personal, address, account and privacy fields. toContentValues writes by column
 * name, so its order is free. fromCursor reads by position and must follow getColumns exactly.
 */
package app.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import model.ClubSetting;
import storage.AbstractDao;

public class ProfileExtTable extends AbstractDao {

	public ProfileExtTable(Context context) {
		super(context);
	}

	@Override
	protected ContentValues toContentValues(Object arg0) {
		ContentValues cv = new ContentValues();
		ClubSetting club = (ClubSetting) arg0;
		// Both handicaps are kept as strings, written and read with getString rather than as
		// numbers.
		cv.put("DefaultHandicap", club.defaultHandicap);
		cv.put("USGAHandicap", club.usgaHandicap);
		cv.put("LowestScore", club.lowestScore);
		cv.put("FavCourse", club.favCourse);
		cv.put("DateOfBirth", club.dateOfBirth);
		cv.put("BirthPlace", club.birthPlace);
		cv.put("FavGolfer", club.favGolfer);
		cv.put("FavSport", club.favSport);
		cv.put("FavFood", club.favFood);
		cv.put("GolfClub", club.golfClub);
		// RegisterId, SubscriptionId and RefId are integers, read back with getInt at positions
		// 10, 11 and 22.
		cv.put("RegisterId", club.registerId);
		cv.put("SubscriptionId", club.subscriptionId);
		cv.put("CCNum", club.ccNum);
		cv.put("CCType", club.ccType);
		cv.put("LeftHand", club.leftHand);
		cv.put("Gender", club.gender);
		cv.put("Address", club.address);
		cv.put("Suite", club.suite);
		cv.put("City", club.city);
		cv.put("State", club.state);
		cv.put("Zip", club.zip);
		// Country is written here between Zip and Phone but listed last in getColumns.
		// ContentValues is keyed by name, so the two orders need not match.
		cv.put("Country", club.country);
		cv.put("Phone", club.phone);
		cv.put("RefId", club.refId);
		cv.put("AddressType", club.addressType);
		cv.put("FirstName", club.firstName);
		cv.put("LastName", club.lastName);
		cv.put("UserName", club.userName);
		cv.put("ImageName", club.imageName);
		cv.put("ScreenName", club.screenName);
		cv.put("TimeZoneID", club.timeZoneId);
		// DayLightSaving, PrivacyType, ShowScore and IncludeInTournament are ints, read back at
		// positions 30 to 33.
		cv.put("DayLightSaving", club.dayLightSaving);
		cv.put("PrivacyType", club.privacyType);
		cv.put("ShowScore", club.showScore);
		cv.put("IncludeInTournament", club.includeInTournament);
		cv.put("Email", club.email);
		return cv;
	}

	@Override
	protected String[] getColumns() {
		return new String[] { "DefaultHandicap", "USGAHandicap",
				"LowestScore", "FavCourse", "DateOfBirth",
				"BirthPlace", "FavGolfer", "FavSport",
				"FavFood", "GolfClub", "RegisterId",
				"SubscriptionId", "CCNum", "CCType",
				"LeftHand", "Gender", "Address",
				"Suite", "City", "State",
				"Zip", "Phone", "RefId",
				"AddressType", "FirstName", "LastName",
				"UserName", "ImageName", "ScreenName",
				"TimeZoneID", "DayLightSaving", "PrivacyType",
				"ShowScore", "IncludeInTournament", "Email",
				"Country" };
	}

	@Override
	protected String getTableName() {
		return "CHProfileExt";
	}

	@Override
	protected Object fromCursor(Cursor cursor) {
		// Every index here tracks getColumns. Inserting a column before Country in that list
		// shifts index 35 and every read after the insertion point.
		cursor.moveToFirst();

		ArrayList<ClubSetting> clubsList = new ArrayList<ClubSetting>();
		if (cursor.getCount() > 0) {
			do {
				ClubSetting playerScoreSettings = new ClubSetting();
				playerScoreSettings.defaultHandicap = cursor.getString(0);
				playerScoreSettings.usgaHandicap = cursor.getString(1);
				playerScoreSettings.lowestScore = cursor.getInt(2);
				playerScoreSettings.favCourse = cursor.getString(3);
				playerScoreSettings.dateOfBirth = cursor.getString(4);
				playerScoreSettings.birthPlace = cursor.getString(5);
				playerScoreSettings.favGolfer = cursor.getString(6);
				playerScoreSettings.favSport = cursor.getString(7);
				playerScoreSettings.favFood = cursor.getString(8);
				playerScoreSettings.golfClub = cursor.getString(9);
				playerScoreSettings.registerId = cursor.getInt(10);
				playerScoreSettings.subscriptionId = cursor.getInt(11);
				playerScoreSettings.ccNum = cursor.getString(12);
				playerScoreSettings.ccType = cursor.getString(13);
				playerScoreSettings.leftHand = cursor.getInt(14);
				playerScoreSettings.gender = cursor.getInt(15);
				playerScoreSettings.address = cursor.getString(16);
				playerScoreSettings.suite = cursor.getString(17);
				playerScoreSettings.city = cursor.getString(18);
				playerScoreSettings.state = cursor.getString(19);
				playerScoreSettings.zip = cursor.getString(20);
				// Index 21 is Phone, directly after Zip, because Country sits at the end of the
				// column list rather than after Zip.
				playerScoreSettings.phone = cursor.getString(21);
				playerScoreSettings.refId = cursor.getInt(22);
				playerScoreSettings.addressType = cursor.getInt(23);
				playerScoreSettings.firstName = cursor.getString(24);
				playerScoreSettings.lastName = cursor.getString(25);
				playerScoreSettings.userName = cursor.getString(26);
				playerScoreSettings.imageName = cursor.getString(27);
				playerScoreSettings.screenName = cursor.getString(28);
				playerScoreSettings.timeZoneId = cursor.getInt(29);
				playerScoreSettings.dayLightSaving = cursor.getInt(30);
				playerScoreSettings.privacyType = cursor.getInt(31);
				playerScoreSettings.showScore = cursor.getInt(32);
				playerScoreSettings.includeInTournament = cursor
						.getInt(33);
				playerScoreSettings.email = cursor.getString(34);
				// Country, the last entry in getColumns, is read at the final index 35.
				playerScoreSettings.country = cursor.getString(35);

				clubsList.add(playerScoreSettings);

			} while (cursor.moveToNext());
		}
		// The cursor is closed before returning, and a cursor with no rows yields an empty list.
		cursor.deactivate();
		cursor.close();
		return clubsList;
	}

}
