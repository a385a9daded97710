package model;

import java.util.Vector;

import app.util.PointXY;
import golf.model.CourseData2;
import golf.shapes.Shape;

/**
 * The round profile and app settings (one AppSettings row, see AppSettingsTable; RoundManager
 * loadProfile/saveProfile), the course being loaded (courseId, holes, shapes) and a hole map's
 * placement (zone, center, rotation, corners). A loaded course is the CourseData2 that the round
 * manager holds for play: holes are CourseData2's, and RoundManager.setCourse gives it its id
 * and map placements.
 */
public class CourseData extends CourseData2 {
    // AppSettings row, in AppSettingsTable column order
    public int registerId;
    public String firstName;
    public String email = "";
    public int tempUser;
    public int currentHole;
    public String lastCourseDownloaded;
    /** Current course id (column CurrentCourseId). **/
    public int regionId;
    public int playOn;
    /** Game of the active round, -1 or 0 for none (column CurrentGameId). **/
    public int activeGameId;
    public int lastMeasureShotId;
    public int guestTrackingStarted;
    public int autoScrollEnabled;
    public int autoLock;
    /** 1 = yards, 0 = meters (column MeasurementUnit). **/
    public int distanceUnit;
    public String supportEmail;
    public String supportPhone;
    public String phone;
    public int secondCourseSelectionProcess;
    public int gpsOnAutoLock;
    public int dbVersion;
    public int secondCourseId;
    public int aerialMapEnabled;
    public int deviceId;
    public double handicap;
    public int lastPlayerId;
    public String selectedCountry;
    public int autoSyncAtStartup;
    public int clubMember;
    public int clubMemberScreenDisplayed;
    public int currentStatus;
    public int freshInstall;
    public int showPinDialog;
    public int showSummaryDialog;
    public int showPinchZoomDialog;
    public int showHoleNoteDialog;
    public int showScoreScreenDialog;
    public int showPlayInfoDialog;
    public int playClock;
    /** 1 = aerial, 0 = artist (column IsAerailImage). **/
    public int imageryType;
    public int playScreenControl;
    public String clubMemberStartTime;
    public int isBateryTipEnabled;
    public int isClubTrackingSoundEnabled;
    public String clubTrackingSound;
    public int digestMemberType;
    public int isPickYourTipEnabled;
    public int playedRounds;
    public int rateAppDone;
    public int glxPurchaseToken;
    public int gdPurchaseToken;
    public int gdOneMonthPurchaseToken;
    public int appNotifications;
    public int membershipStatusPushEnabled;
    public int glxNewsPushEnabled;
    public int gdUpdatePushEnabled;
    public int golfsmithDealsPushEnabled;
    public int golfNowPushEnabled;
    public int showNavigationDialog;
    public int liveScoring;
    public int mainMenuFullAdShown;
    public int glxOneMonthPurchaseToken;
    public int shouldShowPracticeRoundDemo;
    public int isLoggedOut;
    /** Id the next new game gets (column lastGameId). **/
    public int nextGameId;
    public int glxPlusPuttsPurchaseToken;
    public int glxPlusPuttsOneMonthPurchaseToken;
    public int puttsPurchaseToken;
    public int puttsOneMonthPurchaseToken;
    public int glxPlusPuttsSixMonthPurchaseToken;
    public int glxPlusPuttsTwoDayPurchaseToken;
    public int glxPlusPuttsDiscountedPurchaseToken;
    public int glxPlusPuttsDiscountedFor30TrialPurchaseToken;

    // Profile values not stored in the AppSettings row
    public int displayMode;
    public int distanceMode;
    public String courseName;
    public String clubName;
    public int scoringType;
    public int holeMode;
    public String courseCode;
    public int savedIndex;
    public String teeName;
    public String teeColor;
    public String teeGender;
    public int profileLimit;
    public int maxStrokes;
    public int loaded;
    public int notifyEnabled;
    public int nextShotId;
    public int nextPlayerId;
    public int syncState;
    public String fullName;
    public int loginState;
    public int trialState;
    public int loginStatus;
    public int count;
    public String courseKey;

    // Course being loaded
    public String courseId;
    public Vector<Shape> shapes;

    // Hole map placement: WebMercator centre and tile zone, rotation in degrees, image corners
    public int zone;
    public PointXY center;
    public double rotation;
    public PointXY cornerA;
    public PointXY cornerB;
    public PointXY cornerC;
    public PointXY cornerD;
}
