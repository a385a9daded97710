/*
 * Maps CourseData objects to and from the AppSettings table through the AbstractDao hooks.
 * getColumns names 72 columns, toContentValues fills each column from a CourseData field, and
 * fromCursor builds one CourseData per row by reading the same columns by index, 0 to 71. The
 * three lists have to keep the same order: adding, removing or moving a column means changing all
 * three, or later reads shift values into the wrong fields.
 */
package app.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import storage.AbstractDao;

import model.CourseData;

public class AppSettingsTable extends AbstractDao {
    public AppSettingsTable(Context context) {
        super(context);
    }

    @Override
    protected String getTableName() {
        return "AppSettings";
    }

    @Override
    protected String[] getColumns() {
        // The index in this array equals the cursor index fromCursor reads; for example Handicap
        // is 23 and SelectedCountry is 25. Appending after index 71 leaves every existing index
        // unchanged.
        String[] COLUMNS = { "RegisterID", "FirstName", "Email", "TempUser", "CurrentHole", "LastCourseDownloaded", "CurrentCourseId", "PlayOn", "CurrentGameId", "LastMeasureShotId", "GuestTrackingStarted", "AutoScrollEnabled", "AutoLockEnabled", "MeasurementUnit", "SupportEmail", "SupportPhone", "Phone", "SecondCourseSelectionProcess", "GPSOnAutoLock", "DBVersion", "SecondCourseId", "AerialMapEnabled", "DeviceId", "Handicap", "LastPlayerId", "SelectedCountry", "AutoSyncAtStartup", "ClubMember", "ClubMemberScreenDisplayed", "CurrentStatus", "FreshInstall", "ShowPinDialog", "ShowSummaryDialog", "ShowPinchZoomDialog", "ShowHoleNoteDialog", "ShowScoreScreenDialog", "ShowPlayInfoDialog", "PlayClock", "IsAerailImage", "PlayScreenControl", "ClubMemberStartTime", "IsBateryTipEnabled", "isClubTrackingSoundEnabled", "clubTrackingSound", "DigestMemberType", "isPickYourTipEnabled", "PlayedRounds", "RateAppDone", "GlxPurchaseToken", "GdPurchaseToken", "GdOneMonthPurchaseToken", "PushNotificationEnabled", "MembershipStatusPushEnabled", "GlxNewsPushEnabled", "GdUpdatePushEnabled", "GolfsmithDealsPushEnabled", "GolfNowPushEnabled", "ShowNavigationDialog", "LiveTotalScoreEnabled", "MainMenuFullAdShown", "GlxOneMonthPurchaseToken", "shouldShowPracticeRoundDemo", "isLoggedOut", "lastGameId", "GlxPlusPuttsPurchaseToken", "GlxPlusPuttsOneMonthPurchaseToken", "PuttsPurchaseToken", "PuttsOneMonthPurchaseToken", "GlxPlusPuttsSixMonthPurchaseToken", "GlxPlusPuttsTwoDayPurchaseToken", "GlxPlusPuttsDiscountedPurchaseToken", "GlxPlusPuttsDiscountedFor30TrialPurchaseToken" };
        // The array is built anew on each call, so a caller that changes it affects no other
        // caller.
        return COLUMNS;
    }

    @Override
    protected ContentValues toContentValues(Object obj) {
        // The cast throws ClassCastException if anything other than a CourseData is passed.
        CourseData courseData = (CourseData) obj;
        ContentValues values = new ContentValues();
        // Several columns are filled from fields with different names; fromCursor reads each one
        // back into the same field, so the pairing holds in both directions.
        values.put("RegisterID", courseData.registerId);
        values.put("FirstName", courseData.firstName);
        values.put("Email", courseData.email);
        values.put("TempUser", courseData.tempUser);
        values.put("CurrentHole", courseData.currentHole);
        values.put("LastCourseDownloaded", courseData.lastCourseDownloaded);
        // CurrentCourseId is stored from regionId and comes back into regionId at index 6.
        values.put("CurrentCourseId", courseData.regionId);
        values.put("PlayOn", courseData.playOn);
        // CurrentGameId pairs with activeGameId at index 8.
        values.put("CurrentGameId", courseData.activeGameId);
        values.put("LastMeasureShotId", courseData.lastMeasureShotId);
        values.put("GuestTrackingStarted", courseData.guestTrackingStarted);
        values.put("AutoScrollEnabled", courseData.autoScrollEnabled);
        // AutoLockEnabled pairs with autoLock, and MeasurementUnit on the next line with
        // distanceUnit, at indexes 12 and 13.
        values.put("AutoLockEnabled", courseData.autoLock);
        values.put("MeasurementUnit", courseData.distanceUnit);
        values.put("SupportEmail", courseData.supportEmail);
        values.put("SupportPhone", courseData.supportPhone);
        values.put("Phone", courseData.phone);
        values.put("SecondCourseSelectionProcess", courseData.secondCourseSelectionProcess);
        values.put("GPSOnAutoLock", courseData.gpsOnAutoLock);
        values.put("DBVersion", courseData.dbVersion);
        values.put("SecondCourseId", courseData.secondCourseId);
        values.put("AerialMapEnabled", courseData.aerialMapEnabled);
        values.put("DeviceId", courseData.deviceId);
        values.put("Handicap", courseData.handicap);
        values.put("LastPlayerId", courseData.lastPlayerId);
        values.put("SelectedCountry", courseData.selectedCountry);
        values.put("AutoSyncAtStartup", courseData.autoSyncAtStartup);
        values.put("ClubMember", courseData.clubMember);
        values.put("ClubMemberScreenDisplayed", courseData.clubMemberScreenDisplayed);
        values.put("CurrentStatus", courseData.currentStatus);
        values.put("FreshInstall", courseData.freshInstall);
        values.put("ShowPinDialog", courseData.showPinDialog);
        values.put("ShowSummaryDialog", courseData.showSummaryDialog);
        values.put("ShowPinchZoomDialog", courseData.showPinchZoomDialog);
        values.put("ShowHoleNoteDialog", courseData.showHoleNoteDialog);
        values.put("ShowScoreScreenDialog", courseData.showScoreScreenDialog);
        values.put("ShowPlayInfoDialog", courseData.showPlayInfoDialog);
        values.put("PlayClock", courseData.playClock);
        // IsAerailImage, spelled as in the column list, stores imageryType at index 38.
        values.put("IsAerailImage", courseData.imageryType);
        values.put("PlayScreenControl", courseData.playScreenControl);
        values.put("ClubMemberStartTime", courseData.clubMemberStartTime);
        values.put("IsBateryTipEnabled", courseData.isBateryTipEnabled);
        values.put("isClubTrackingSoundEnabled", courseData.isClubTrackingSoundEnabled);
        values.put("clubTrackingSound", courseData.clubTrackingSound);
        values.put("DigestMemberType", courseData.digestMemberType);
        values.put("isPickYourTipEnabled", courseData.isPickYourTipEnabled);
        values.put("PlayedRounds", courseData.playedRounds);
        values.put("RateAppDone", courseData.rateAppDone);
        values.put("GlxPurchaseToken", courseData.glxPurchaseToken);
        values.put("GdPurchaseToken", courseData.gdPurchaseToken);
        values.put("GdOneMonthPurchaseToken", courseData.gdOneMonthPurchaseToken);
        // PushNotificationEnabled stores appNotifications at index 51; the per-topic push flags at
        // indexes 52 to 56 follow it.
        values.put("PushNotificationEnabled", courseData.appNotifications);
        values.put("MembershipStatusPushEnabled", courseData.membershipStatusPushEnabled);
        values.put("GlxNewsPushEnabled", courseData.glxNewsPushEnabled);
        values.put("GdUpdatePushEnabled", courseData.gdUpdatePushEnabled);
        values.put("GolfsmithDealsPushEnabled", courseData.golfsmithDealsPushEnabled);
        values.put("GolfNowPushEnabled", courseData.golfNowPushEnabled);
        values.put("ShowNavigationDialog", courseData.showNavigationDialog);
        // LiveTotalScoreEnabled stores liveScoring at index 58.
        values.put("LiveTotalScoreEnabled", courseData.liveScoring);
        values.put("MainMenuFullAdShown", courseData.mainMenuFullAdShown);
        values.put("GlxOneMonthPurchaseToken", courseData.glxOneMonthPurchaseToken);
        values.put("shouldShowPracticeRoundDemo", courseData.shouldShowPracticeRoundDemo);
        values.put("isLoggedOut", courseData.isLoggedOut);
        // The lastGameId column holds nextGameId, read back at index 63; CurrentGameId at index 8
        // is a separate value.
        values.put("lastGameId", courseData.nextGameId);
        values.put("GlxPlusPuttsPurchaseToken", courseData.glxPlusPuttsPurchaseToken);
        values.put("GlxPlusPuttsOneMonthPurchaseToken", courseData.glxPlusPuttsOneMonthPurchaseToken);
        values.put("PuttsPurchaseToken", courseData.puttsPurchaseToken);
        values.put("PuttsOneMonthPurchaseToken", courseData.puttsOneMonthPurchaseToken);
        values.put("GlxPlusPuttsSixMonthPurchaseToken", courseData.glxPlusPuttsSixMonthPurchaseToken);
        values.put("GlxPlusPuttsTwoDayPurchaseToken", courseData.glxPlusPuttsTwoDayPurchaseToken);
        values.put("GlxPlusPuttsDiscountedPurchaseToken", courseData.glxPlusPuttsDiscountedPurchaseToken);
        values.put("GlxPlusPuttsDiscountedFor30TrialPurchaseToken", courseData.glxPlusPuttsDiscountedFor30TrialPurchaseToken);
        return values;
    }

    @Override
    protected Object fromCursor(Cursor c) {
        c.moveToFirst();
        // One CourseData is added for each cursor row, in cursor order.
        List<CourseData> courses = new ArrayList();
        // With an empty cursor moveToFirst returns false, the count check skips the loop, the
        // cursor is still closed, and an empty list is returned.
        if (c.getCount() > 0) {
            do {
                // A new CourseData for each row, so rows never share state.
                CourseData centralCourse = new CourseData();
                centralCourse.registerId = c.getInt(0);
                // Indexes 1, 2, 5, 14, 15, 16, 25, 40 and 43 are read as strings; every other
                // index except Handicap is read as an int.
                centralCourse.firstName = c.getString(1);
                centralCourse.email = c.getString(2);
                centralCourse.tempUser = c.getInt(3);
                centralCourse.currentHole = c.getInt(4);
                centralCourse.lastCourseDownloaded = c.getString(5);
                centralCourse.regionId = c.getInt(6);
                centralCourse.playOn = c.getInt(7);
                centralCourse.activeGameId = c.getInt(8);
                centralCourse.lastMeasureShotId = c.getInt(9);
                centralCourse.guestTrackingStarted = c.getInt(10);
                centralCourse.autoScrollEnabled = c.getInt(11);
                centralCourse.autoLock = c.getInt(12);
                centralCourse.distanceUnit = c.getInt(13);
                centralCourse.supportEmail = c.getString(14);
                centralCourse.supportPhone = c.getString(15);
                centralCourse.phone = c.getString(16);
                centralCourse.secondCourseSelectionProcess = c.getInt(17);
                centralCourse.gpsOnAutoLock = c.getInt(18);
                centralCourse.dbVersion = c.getInt(19);
                centralCourse.secondCourseId = c.getInt(20);
                centralCourse.aerialMapEnabled = c.getInt(21);
                centralCourse.deviceId = c.getInt(22);
                // Handicap is the only column read with getDouble, so fractional values keep their
                // fraction through the round trip.
                centralCourse.handicap = c.getDouble(23);
                centralCourse.lastPlayerId = c.getInt(24);
                centralCourse.selectedCountry = c.getString(25);
                centralCourse.autoSyncAtStartup = c.getInt(26);
                centralCourse.clubMember = c.getInt(27);
                centralCourse.clubMemberScreenDisplayed = c.getInt(28);
                centralCourse.currentStatus = c.getInt(29);
                centralCourse.freshInstall = c.getInt(30);
                centralCourse.showPinDialog = c.getInt(31);
                centralCourse.showSummaryDialog = c.getInt(32);
                centralCourse.showPinchZoomDialog = c.getInt(33);
                centralCourse.showHoleNoteDialog = c.getInt(34);
                centralCourse.showScoreScreenDialog = c.getInt(35);
                centralCourse.showPlayInfoDialog = c.getInt(36);
                centralCourse.playClock = c.getInt(37);
                centralCourse.imageryType = c.getInt(38);
                centralCourse.playScreenControl = c.getInt(39);
                centralCourse.clubMemberStartTime = c.getString(40);
                centralCourse.isBateryTipEnabled = c.getInt(41);
                centralCourse.isClubTrackingSoundEnabled = c.getInt(42);
                centralCourse.clubTrackingSound = c.getString(43);
                centralCourse.digestMemberType = c.getInt(44);
                centralCourse.isPickYourTipEnabled = c.getInt(45);
                centralCourse.playedRounds = c.getInt(46);
                centralCourse.rateAppDone = c.getInt(47);
                // The purchase token columns, at indexes 48 to 50, 60 and 64 to 71, are read with
                // getInt like the flag columns.
                centralCourse.glxPurchaseToken = c.getInt(48);
                centralCourse.gdPurchaseToken = c.getInt(49);
                centralCourse.gdOneMonthPurchaseToken = c.getInt(50);
                centralCourse.appNotifications = c.getInt(51);
                centralCourse.membershipStatusPushEnabled = c.getInt(52);
                centralCourse.glxNewsPushEnabled = c.getInt(53);
                centralCourse.gdUpdatePushEnabled = c.getInt(54);
                centralCourse.golfsmithDealsPushEnabled = c.getInt(55);
                centralCourse.golfNowPushEnabled = c.getInt(56);
                centralCourse.showNavigationDialog = c.getInt(57);
                centralCourse.liveScoring = c.getInt(58);
                centralCourse.mainMenuFullAdShown = c.getInt(59);
                centralCourse.glxOneMonthPurchaseToken = c.getInt(60);
                centralCourse.shouldShowPracticeRoundDemo = c.getInt(61);
                centralCourse.isLoggedOut = c.getInt(62);
                centralCourse.nextGameId = c.getInt(63);
                centralCourse.glxPlusPuttsPurchaseToken = c.getInt(64);
                centralCourse.glxPlusPuttsOneMonthPurchaseToken = c.getInt(65);
                centralCourse.puttsPurchaseToken = c.getInt(66);
                centralCourse.puttsOneMonthPurchaseToken = c.getInt(67);
                centralCourse.glxPlusPuttsSixMonthPurchaseToken = c.getInt(68);
                centralCourse.glxPlusPuttsTwoDayPurchaseToken = c.getInt(69);
                centralCourse.glxPlusPuttsDiscountedPurchaseToken = c.getInt(70);
                centralCourse.glxPlusPuttsDiscountedFor30TrialPurchaseToken = c.getInt(71);
                courses.add(centralCourse);
            }
            while (c.moveToNext());
        }
        // deactivate and close release the cursor; the returned list does not depend on it.
        c.deactivate();
        c.close();
        return courses;
    }
}
