package com.taldatra.ui.play;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Vector;

import app.data.PlayClock;
import app.data.RoundManager;
import app.db.tables.HoleShotDao;
import app.location.LocationTracker;
import app.location.OnLocationUpdateListener;
import app.logging.Logger2;
import app.state.AppState;
import app.ui.dialog.IndeterminateProgressDialog;
import app.util.CourseUtils;
import app.util.DeviceInfo;
import app.util.DialogHelper;
import app.util.PointXY;
import app.util.UpsellDialogs;
import common.PlayerPosition;
import golf.prefs.TaldaTraPrefs;
import golf.shapes.CourseMapManager;
import listener.ClubHost;
import listener.ClubPickerFragment;
import map.CourseMap;
import map.MapTransform;
import model.AdConfig;
import model.Club;
import model.CourseData;
import model.HoleRecord;
import model.Shot;
import purchase.PurchaseCallback;
import ui.BaseFragment;
import ui.ToolbarActivity;
import util.NumberParser;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.ezgo.EzgoSocketClient;
import com.taldatra.ui.R;
import com.taldatra.ui.round.CaloriesBurnedActivity;

/**
 * The play screen of a started round. The header switches flFragmentContainer between the GPS
 * hole map (HoleMapFragment), the 3D approach view and the 3D green view (GreenFragment). It runs
 * the GPS, the play clock and a wake lock while the round is played, reloads the views when the
 * hole changes, and ends the round through the score dialog and the tee box picker.
 */
public class PlayActivity extends ToolbarActivity implements OnLocationUpdateListener, PurchaseCallback {

    public static final int TAB_GPS = 3;
    /** Also the tab HomeActivity hands the hole view when a flyover ends. **/
    public static final int TAB_APPROACH = 4;
    public static final int TAB_GREEN = 5;
    private static final int REQUEST_TEE_BOX = 10224;
    private static final int REQUEST_HOLE_TUTORIAL = 10230;
    private static final int REQUEST_PUTTS_SHOWCASE = 10231;

    /**
     * The running play screen; null while none is open. The statics below are read by the play
     * fragments, the Unity callbacks in HomeActivity and the upsell code.
     */
    public static PlayActivity instance;
    /** The 3D view (approach or green) last put into the container. **/
    public static GreenFragment activeFragment;
    /** The 3D view (approach or green) last opened, which HomeActivity hands Unity's callbacks to. **/
    public static GreenFragment secondaryPlayFragment;
    /** The GPS hole map, kept for the whole screen so a club picked in a 3D view reaches it. **/
    public static HoleMapFragment activePlayFragment;
    public static HoleMapFragment fairwayFragment;
    /** Pin and target of the current hole; never null once the screen is created. **/
    public static LatLng pinPoint;
    public static LatLng targetPoint;
    /** Round profile; distanceUnit 1 means yards. **/
    public static CourseData settings;
    public static boolean slopeEnabled = false;
    public static boolean tutorialShowing = false;
    public static boolean upsellShowing = false;
    public static boolean clubTrackingEnabled = false;
    public static boolean flyoverActive = false;
    public static boolean flyoverPending = false;
    public static boolean showSurveyOnDecline = false;
    /** Wait before the first-hole upsell; UpsellDialogs drops it to 100 after the first one. **/
    public static long upsellDelay = 1500;
    private static boolean inRound = false;
    private static boolean noGpsMode = false;

    public int currentTab = TAB_GPS;
    public boolean courseLoaded = false;
    /** Shots of the current hole as the map shows them; null makes the map read them again. **/
    public ArrayList<Shot> shotCache;

    String courseId = "";
    String courseName = "";
    int gameId;
    boolean practiceRound;
    private boolean hasPb;
    private boolean puttsPreview;
    private int puttsShowcaseHole = -1;
    private String puttsShowcaseMode = "";
    private TextView gpsTab;
    private TextView approachTab;
    private TextView greenTab;
    private PowerManager.WakeLock wakeLock;
    private EzgoSocketClient ezgoClient;
    private final Handler bannerHandler = new Handler(Looper.getMainLooper());

    public static class PlayFlags {
        public static boolean clubDialogShowing = false;
    }

    public static class Session {
        public static String selectedShotId = "-1";
    }

    public static class PlayState {
        /** Id of the club last used on the map, "-1" for none. **/
        public static String lastClub = "-1";
    }

    public static boolean isRoundInProgress() {
        return inRound;
    }

    public static boolean isInRound() {
        return inRound;
    }

    public static boolean getCurrentCourseId() {
        return inRound;
    }

    public static boolean getScreenName() {
        return inRound;
    }

    /** A round is being played with the GPS, not a practice round or a preview. **/
    public static boolean isGpsOn() {
        return inRound && !noGpsMode;
    }

    public static boolean isGpsEnabled() {
        return isGpsOn();
    }

    public static boolean isNoGpsRound() {
        return noGpsMode;
    }

    public static boolean isNoGpsMode() {
        return noGpsMode;
    }

    private final BroadcastReceiver playReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "next_hole_pressed":
                case "prev_hole_pressed":
                    onHoleChanged();
                    break;
                case "CLUB_CHANGED":
                    PlayState.lastClub = "" + intent.getIntExtra("club_id", -1);
                    shotCache = null;
                    if (fairwayFragment != null && fairwayFragment.isAdded()) {
                        fairwayFragment.reloadShots();
                    }
                    break;
                case "ezgo_alert":
                    onEzgoAlert(intent);
                    break;
                case "show_in_app_survey_purchased":
                    showSurvey("1", TaldaTraPrefs.isInAppSurveyPurchasedShown(PlayActivity.this));
                    break;
                case "show_in_app_survey_declined":
                    showSurvey("2", TaldaTraPrefs.isInAppSurveyDeclinedShown(PlayActivity.this));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_play;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TaldaTraApp finishes this screen during super.onCreate when the database, the round
        // manager or its course is missing.
        if (isFinishing()) {
            return;
        }
        instance = this;
        TaldaTraApp.playActivity = this;

        Bundle extras = getIntent().getExtras();
        noGpsMode = false;
        if (extras != null) {
            courseId = extras.getString(getString(R.string.text_course_id), "");
            courseName = extras.getString("courseName", "");
            hasPb = extras.getBoolean("isHasPb", false);
            puttsPreview = extras.getBoolean("isPuttsPreview", false);
            noGpsMode = extras.getBoolean("isCoursePreview", false) || puttsPreview;
        }
        RoundManager roundManager = TaldaTraApp.getSessionManager();
        gameId = roundManager.getGameId();
        String[] details = TaldaTraApp.getGeofenceManager().getRoundDetails("" + gameId);
        practiceRound = details != null && details.length > 4 && NumberParser.parseInt(details[4]) != 0;
        noGpsMode = noGpsMode || practiceRound;
        inRound = true;

        settings = roundManager.getCourseData(this);
        slopeEnabled = TaldaTraPrefs.getToolSettingBoolean(this, "enable_slope_distances", false)
                && RoundManager.hasLocationAccess(this);
        clubTrackingEnabled = !noGpsMode;
        showSurveyOnDecline = !TaldaTraPrefs.isInAppSurveyDeclinedShown(this);
        flyoverActive = false;
        flyoverPending = false;
        loadHolePoints();

        fairwayFragment = new HoleMapFragment();
        activePlayFragment = fairwayFragment;
        bindTabs();
        registerPlayReceiver();
        startTracking();

        boolean greenOnly = TaldaTraPrefs.isPracticeGreenCourse(this);
        selectTab(greenOnly || puttsPreview ? TAB_GREEN : TAB_GPS);
        showHoleTutorial();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (instance == this && getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer) instanceof GreenFragment) {
            TaldaTraApp.resumeUnity();
        }
    }

    @Override
    protected void onPause() {
        if (instance == this) {
            TaldaTraApp.pauseUnity();
            // An ended round's clock is stopped and dropped: saving it would load it again
            if (inRound) {
                PlayClock.getInstance().saveClock();
            }
        }
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (TaldaTraApp.unityPlayer != null
                && getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer) instanceof GreenFragment) {
            TaldaTraApp.unityPlayer.windowFocusChanged(hasFocus);
        }
    }

    @Override
    protected void onDestroy() {
        if (ezgoClient != null) {
            ezgoClient.disconnectSocket();
        }
        if (instance == this) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(playReceiver);
            stopTracking();
            bannerHandler.removeCallbacksAndMessages(null);
            instance = null;
            activeFragment = null;
            secondaryPlayFragment = null;
            activePlayFragment = null;
            fairwayFragment = null;
            inRound = false;
            if (TaldaTraApp.playActivity == this) {
                TaldaTraApp.playActivity = null;
            }
        }
        super.onDestroy();
    }

    private void registerPlayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("next_hole_pressed");
        filter.addAction("prev_hole_pressed");
        filter.addAction("CLUB_CHANGED");
        filter.addAction("ezgo_alert");
        filter.addAction("show_in_app_survey_purchased");
        filter.addAction("show_in_app_survey_declined");
        LocalBroadcastManager.getInstance(this).registerReceiver(playReceiver, filter);
    }

    /**
     * GPS fixes, the play clock and the wake lock run while the round is played. A practice
     * round or a preview plays without the GPS.
     */
    private void startTracking() {
        if (!noGpsMode && LocationTracker.getInstance().getListener() != this) {
            TaldaTraApp.getSessionManager().setLocationCallback(this);
            LocationTracker.getInstance().start(this);
        }
        // The cart link of a round played with the GPS, to the cart system the setting taldatra.ezgo names.
        String cartSystem = System.getProperty("taldatra.ezgo", "");
        if (!noGpsMode && ezgoClient == null && !cartSystem.isEmpty()) {
            ezgoClient = new EzgoSocketClient(this, DeviceInfo.getAndroidId(this));
            ezgoClient.connect(cartSystem, TaldaTraPrefs.getEzgoSessionId(this));
        }
        if (!PlayClock.getInstance().isRunning()) {
            PlayClock.getInstance().start(null);
        }
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TaldaTra:PlayActivity");
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire();
    }

    private void stopTracking() {
        if (LocationTracker.getInstance().getListener() == this) {
            TaldaTraApp.getSessionManager().setLocationCallback(null);
            TaldaTraApp.getSessionManager().releaseLocation(this);
        }
        if (inRound) {
            PlayClock.getInstance().saveClock();
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    private void bindTabs() {
        gpsTab = findViewById(R.id.tv_gps);
        approachTab = findViewById(R.id.tv_approach);
        greenTab = findViewById(R.id.tv_pb);
        gpsTab.setOnClickListener(v -> selectTab(TAB_GPS));
        approachTab.setOnClickListener(v -> selectTab(TAB_APPROACH));
        greenTab.setOnClickListener(v -> selectTab(TAB_GREEN));
        // The 3D views need the course's putt-break data; a practice green has only the green.
        boolean greenOnly = TaldaTraPrefs.isPracticeGreenCourse(this);
        gpsTab.setVisibility(greenOnly ? View.GONE : View.VISIBLE);
        approachTab.setVisibility(hasPb && !greenOnly ? View.VISIBLE : View.GONE);
        greenTab.setVisibility(hasPb || greenOnly ? View.VISIBLE : View.GONE);
    }

    /**
     * The map keeps one fragment; each visit to a 3D tab gets a new GreenFragment, which loads
     * the current hole on its first resume.
     */
    public void selectTab(int tab) {
        Fragment fragment;
        if (tab == TAB_GPS) {
            currentTab = TAB_GPS;
            fragment = fairwayFragment;
        } else {
            GreenFragment greenFragment = new GreenFragment();
            greenFragment.setViewMode(tab == TAB_APPROACH ? "Approach" : "Green", tab);
            secondaryPlayFragment = greenFragment;
            activeFragment = greenFragment;
            fragment = greenFragment;
        }
        if (getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer) != fragment) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flFragmentContainer, fragment)
                    .commitAllowingStateLoss();
        }
        styleTab(gpsTab, tab == TAB_GPS, R.drawable.play_header_left, R.drawable.play_header_left_clicked);
        styleTab(approachTab, tab == TAB_APPROACH, R.drawable.play_header_centre, R.drawable.play_header_centre_clicked);
        styleTab(greenTab, tab == TAB_GREEN, R.drawable.play_header_right, R.drawable.play_header_right_clicked);
    }

    private void styleTab(TextView tab, boolean selected, int normal, int clicked) {
        tab.setBackgroundResource(selected ? clicked : normal);
        tab.setTextColor(ContextCompat.getColor(this, selected ? R.color.black : R.color.white));
    }

    /**
     * Pin from the stored HolePins row of this game and hole, otherwise the green centre. The
     * target starts on the pin.
     */
    private void loadHolePoints() {
        RoundManager roundManager = TaldaTraApp.getSessionManager();
        double lat = 0;
        double lon = 0;
        Cursor cursor = TaldaTraApp.database.rawQuery("SELECT latitude, longitude FROM HolePins WHERE gameid = ? AND holenum = ?",
                new String[]{"" + gameId, "" + roundManager.currentHole});
        if (cursor != null && cursor.moveToFirst()) {
            lat = cursor.getDouble(0);
            lon = cursor.getDouble(1);
        } else {
            HoleRecord hole = currentHoleRecord();
            if (hole != null) {
                lat = hole.green.location.y;
                lon = hole.green.location.x;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        pinPoint = new LatLng(lat, lon);
        targetPoint = pinPoint;
    }

    static HoleRecord currentHoleRecord() {
        RoundManager roundManager = TaldaTraApp.getSessionManager();
        int index = roundManager.currentHole - 1;
        if (roundManager.course != null && roundManager.course.holes != null
                && index >= 0 && index < roundManager.course.holes.size()) {
            return roundManager.course.holes.elementAt(index);
        }
        return null;
    }

    /**
     * Runs after a view moved to another hole (the round manager already holds it): new pin and
     * target, the map and the shown 3D view reload, the hole's tutorial.
     */
    private void onHoleChanged() {
        loadHolePoints();
        shotCache = null;
        if (TaldaTraApp.getSessionManager().currentHole >= 4) {
            TaldaTraPrefs.setFourthHoleReached(this, true);
        }
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer);
        if (shown == fairwayFragment && fairwayFragment.isAdded()) {
            fairwayFragment.showHole();
        } else if (shown instanceof GreenFragment && shown.isAdded()) {
            ((GreenFragment) shown).loadUnityViewDelayed();
        }
        showHoleTutorial();
    }

    public void moveToNextHole() {
        TaldaTraApp.getSessionManager().nextHole(this);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("next_hole_pressed"));
    }

    public void moveToPreviousHole() {
        TaldaTraApp.getSessionManager().prevHole(this);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("prev_hole_pressed"));
    }

    /**
     * The showcase image of holes 1, 3, 6 and 9, each once. PlayScreenShowCaseActivity takes the
     * hole index (2, 5, 8) for the later ones and any other positive value for the first hole.
     */
    private void showHoleTutorial() {
        if (TaldaTraPrefs.isTutorialDisabled(this) || tutorialShowing || TaldaTraPrefs.isPracticeGreenCourse(this)) {
            return;
        }
        int hole = TaldaTraApp.getSessionManager().currentHole;
        boolean due;
        if (hole == 1) {
            due = AppState.getInstance().isSubscribed() ? TaldaTraPrefs.isPrFirstHoleLaunch(this)
                    : TaldaTraPrefs.isFirstHoleLaunch(this);
        } else if (hole == 3) {
            due = TaldaTraPrefs.isThirdHoleLaunch(this);
        } else if (hole == 6) {
            due = TaldaTraPrefs.isForthHoleLaunch(this);
        } else if (hole == 9) {
            due = TaldaTraPrefs.isNinthHoleLaunch(this);
        } else {
            due = false;
        }
        if (due) {
            tutorialShowing = true;
            Intent intent = new Intent(this, PlayScreenShowCaseActivity.class);
            intent.putExtra("hole", hole == 1 ? 1 : hole - 1);
            startActivityForResult(intent, REQUEST_HOLE_TUTORIAL);
        }
    }

    /**
     * Points the player at the approach tab when close to the green and at the putts tab once on
     * it, once per hole and mode, unless the player chose not to see it again.
     */
    void checkPuttsShowcase(double lat, double lon) {
        RoundManager roundManager = TaldaTraApp.getSessionManager();
        if (!hasPb || tutorialShowing || upsellShowing || currentTab != TAB_GPS
                || getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer) != fairwayFragment) {
            return;
        }
        boolean onGreen = false;
        try {
            onGreen = CourseMapManager.getInstance().isInGreen(roundManager.currentHole - 1, lat, lon, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String mode;
        if (onGreen) {
            mode = TaldaTraPrefs.isPuttTutorialDontShow(this) ? "" : "putts";
        } else {
            double toGreen = roundManager.distanceBetween(lat, lon, pinPoint.latitude, pinPoint.longitude, settings.distanceUnit);
            mode = toGreen <= 100 && !TaldaTraPrefs.isApproachTutorialDontShow(this) ? "approach" : "";
        }
        if (mode.isEmpty() || (puttsShowcaseHole == roundManager.currentHole && mode.equals(puttsShowcaseMode))) {
            return;
        }
        puttsShowcaseHole = roundManager.currentHole;
        puttsShowcaseMode = mode;
        tutorialShowing = true;
        Intent intent = new Intent(this, PuttsShowCaseActivity.class);
        intent.putExtra("mode", mode);
        startActivityForResult(intent, REQUEST_PUTTS_SHOWCASE);
    }

    @Override
    public void onLocationUpdate(Location location, int accuracy) {
        if (ezgoClient != null) {
            ArrayList<PlayerPosition> positions = new ArrayList<>();
            positions.add(new PlayerPosition(new LatLng(location.getLatitude(), location.getLongitude()), courseId,
                    "" + System.currentTimeMillis() / 1000L, courseId));
            ezgoClient.updatePositions(positions, new PointXY(location.getLatitude(), location.getLongitude()));
        }
        if (fairwayFragment != null && fairwayFragment.isAdded()) {
            fairwayFragment.onPlayerMoved(location.getLatitude(), location.getLongitude());
        }
        checkPuttsShowcase(location.getLatitude(), location.getLongitude());
    }

    /**
     * Unity reports the elevation of the point it measured as "lat,lon,elevation"; the last
     * value is kept by the round manager.
     */
    public void onElevationReceived(String locationDetail) {
        String[] parts = locationDetail.split(",");
        try {
            TaldaTraApp.getSessionManager().setElevation(Double.parseDouble(parts[parts.length - 1].trim()));
        } catch (NumberFormatException e) {
            Logger2.logInfo("OnElevation", "not a number: " + locationDetail);
        }
    }

    /**
     * The player keeps playing after declining to end the round.
     */
    public void resumeRound() {
        TaldaTraPrefs.setRoundPaused(this, false);
        startTracking();
    }

    /**
     * Asks for the score. A full round played with the GPS then picks the tee box played; any
     * other choice ends the round at once.
     */
    public void finishRound() {
        CourseUtils.showScoreDialog(this, true, result -> onRoundTypeChosen(result));
    }

    private void onRoundTypeChosen(int roundType) {
        if (1 == roundType && !practiceRound) {
            Intent intent = new Intent(this, PlayTeeBoxActivity.class);
            intent.putExtra("courseid", courseId);
            intent.putExtra("gameid", gameId);
            startActivityForResult(intent, REQUEST_TEE_BOX);
        } else {
            endRound(1);
        }
    }

    private void endRound(int source) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("round_ended"));
        stopTracking();
        PlayClock.getInstance().stop();
        inRound = false;
        CourseUtils.endRound(this, gameId, courseName, source, false);
        finish();
    }

    void openCalories() {
        Intent intent = new Intent(this, CaloriesBurnedActivity.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("isFrom", "PlayActivity");
        startActivity(intent);
    }

    /**
     * Cart messages show as the weather banner and lookahead notes as the lookahead banner; an
     * open food and beverage service opens its ordering page.
     */
    private void onEzgoAlert(Intent intent) {
        if (intent.hasExtra("ezgo_msg")) {
            showBanner(R.id.weatherAlertLay, R.id.tvWeatherAlert, jsonText(intent.getStringExtra("ezgo_msg"), "Message"));
        } else if (intent.hasExtra("lookahead")) {
            showBanner(R.id.lookaheadMsgLay, R.id.tvLookAheadMsg, jsonText(intent.getStringExtra("lookahead"), "Lookahead"));
        } else if (intent.hasExtra("ezgo_fb_info_url")) {
            String url = intent.getStringExtra("ezgo_fb_info_url");
            if (url != null && !url.isEmpty() && intent.getIntExtra("ezgo_fb_info_status", 0) != 0) {
                Intent fb = new Intent(this, EzgoFoodAndBeverageActivity.class);
                fb.putExtra("ezgourl", url);
                startActivity(fb);
            }
        }
    }

    private static String jsonText(String json, String key) {
        try {
            Object value = new JSONObject(json).opt(key);
            return value != null ? value.toString() : json;
        } catch (JSONException e) {
            return json;
        }
    }

    /** Shown over every tab for 15 minutes, like GreenFragment's banners. **/
    private void showBanner(int layoutId, int textId, String message) {
        LinearLayout layout = findViewById(layoutId);
        ((TextView) layout.findViewById(textId)).setText(message);
        layout.setVisibility(View.VISIBLE);
        bannerHandler.postDelayed(() -> layout.setVisibility(View.GONE), 15 * 60 * 1000);
    }

    private void showSurvey(String locationId, boolean alreadyShown) {
        if (alreadyShown || AppState.getInstance().getSessionInfo().membershipPlan == 19) {
            return;
        }
        if ("1".equals(locationId) && AppState.getInstance().getPrimaryConfig() != null) {
            UpsellDialogs.showSurveyDialog(this, AppState.getInstance().getPrimaryConfig());
        } else {
            CourseUtils.loadQuestions(this, this, locationId);
        }
    }

    @Override
    public void onAdConfigReceived(AdConfig result) {
        if (result != null && result.getAnswers() != null && !result.getAnswers().isEmpty()) {
            UpsellDialogs.showSurveyDialog(this, result);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TEE_BOX) {
            // As in HomeActivity, only a picked tee box ends the round.
            if (resultCode == RESULT_OK) {
                endRound(2);
            }
        } else if (requestCode == REQUEST_HOLE_TUTORIAL) {
            tutorialShowing = false;
        } else if (requestCode == REQUEST_PUTTS_SHOWCASE) {
            tutorialShowing = false;
            int option = data != null ? data.getIntExtra("option", 0) : 0;
            boolean putts = puttsShowcaseMode.equals("putts");
            if (option == 233) {
                selectTab(putts ? TAB_GREEN : TAB_APPROACH);
            } else if (option == 235) {
                if (putts) {
                    TaldaTraPrefs.setPuttTutorialDontShow(this, true);
                } else {
                    TaldaTraPrefs.setApproachTutorialDontShow(this, true);
                }
            }
        }
    }

    /**
     * GPS hole map. PlayMapView loads nothing itself: this fragment gives it the hole image, its
     * placement, pin, green and player, and feeds its gesture detectors. In a practice round the
     * ball is played with the shot simulator instead of walking to it.
     */
    public static class HoleMapFragment extends BaseFragment implements ClubPickerFragment, ClubHost {
        private static final int REQUEST_PRACTICE_SHOT = 10240;
        private static final double METERS_PER_YARD = 0.9144;
        private PlayMapView mapView;
        private RelativeLayout flyoverHolder;
        private TextView holeText;
        private TextView distancesText;
        private IndeterminateProgressDialog flyoverProgress;
        private MapTransform transform;
        private int shownHole = -1;
        private int reminderHole = -1;
        private int practiceHole = -1;
        /** Where the ball lies in a practice round. **/
        private PointXY practicePosition;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable reminderRunnable = this::showReminder;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_play_map, container, false);
            mapView = view.findViewById(R.id.playMapView);
            flyoverHolder = view.findViewById(R.id.flyoverHolder);
            holeText = view.findViewById(R.id.tvMapHole);
            distancesText = view.findViewById(R.id.tvMapDistances);
            mapView.setOnTouchListener((v, event) -> onMapTouch(event));
            // The cart's message above the map changes its height as it shows and hides: fit the hole again.
            mapView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                if (bottom - top != oldBottom - oldTop) {
                    fitMap();
                }
            });
            view.findViewById(R.id.tvMapPrev).setOnClickListener(v -> host().moveToPreviousHole());
            view.findViewById(R.id.tvMapNext).setOnClickListener(v -> host().moveToNextHole());
            view.findViewById(R.id.tvMapShot).setOnClickListener(v -> showClubPicker());
            view.findViewById(R.id.tvMapPin).setOnClickListener(v -> togglePin());
            view.findViewById(R.id.tvMapCalories).setOnClickListener(v -> host().openCalories());
            view.findViewById(R.id.tvMapEndRound).setOnClickListener(v -> confirmEndRound());
            View flyover = view.findViewById(R.id.tvMapFlyover);
            flyover.setVisibility(host().hasPb && TaldaTraPrefs.isFlyoverEnabled(requireContext()) ? View.VISIBLE : View.GONE);
            flyover.setOnClickListener(v -> startFlyover());
            flyoverProgress = new IndeterminateProgressDialog();
            shownHole = -1;
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            showHole();
        }

        @Override
        public void onDestroyView() {
            handler.removeCallbacksAndMessages(null);
            if (flyoverActive || flyoverPending) {
                endFlyover();
            }
            mapView = null;
            super.onDestroyView();
        }

        private PlayActivity host() {
            return (PlayActivity) requireActivity();
        }

        /** Null while the map tab is not shown. **/
        public PlayMapView getFairwayView() {
            return mapView;
        }

        /**
         * Loads the current hole into the map: image, KML placement, pin and green, shots, and
         * where the player is.
         */
        void showHole() {
            if (mapView == null) {
                return;
            }
            RoundManager roundManager = TaldaTraApp.getSessionManager();
            int hole = roundManager.currentHole;
            HoleRecord record = currentHoleRecord();
            holeText.setText(getString(R.string.play_lbl_hole) + " " + hole + "  " + getString(R.string.par) + " "
                    + roundManager.getCurrentHolePar());
            if (hole == shownHole) {
                return;
            }
            shownHole = hole;
            // A practice ball starts each hole on the tee.
            if (noGpsMode && practiceHole != hole) {
                practiceHole = hole;
                practicePosition = record != null ? new PointXY(record.tee.location.y, record.tee.location.x) : null;
            }
            Context context = requireContext().getApplicationContext();
            new Thread(() -> {
                Bitmap bitmap = roundManager.loadHoleImage(context);
                handler.post(() -> {
                    if (hole == shownHole && hole == roundManager.currentHole) {
                        applyHole(bitmap, record);
                    }
                });
            }).start();
        }

        private void applyHole(Bitmap bitmap, HoleRecord record) {
            if (mapView == null) {
                return;
            }
            mapView.resetState();
            mapView.touchedTarget = null;
            transform = TaldaTraApp.getSessionManager().getCurrentLandmark();
            mapView.mapBitmap = bitmap;
            mapView.currentMapData = transform;
            mapView.courseData = settings;
            mapView.clubRanges = TaldaTraApp.getGeofenceManager().getClubs(" Deleted = 0 And Enabled = 1 ", null, "EndDist desc");
            if (transform != null) {
                // Same reading of the TLBR block as HoleMapView: left/right bound the latitude
                // over the image width, top/bottom the longitude over its height.
                mapView.useLatLon = true;
                mapView.minLat = transform.left;
                mapView.maxLat = transform.right;
                mapView.minLon = transform.top;
                mapView.maxLon = transform.bottom;
                mapView.latCellSize = (transform.right - transform.left) / transform.width;
                mapView.lonCellSize = (transform.bottom - transform.top) / transform.height;
                mapView.offsetX = transform.originX;
                mapView.offsetY = transform.originY;
            }
            if (record != null) {
                CourseMap courseMap = new CourseMap();
                courseMap.rotation = transform != null ? transform.rotation : 0;
                courseMap.projection = new PointXY(record.green.location.y, record.green.location.x);
                courseMap.teeStart = record.tee.location;
                courseMap.teeEnd = record.tee.location;
                mapView.currentCourse = courseMap;
                mapView.greenCenter = new PointXY(record.green.location.y, record.green.location.x);
                mapView.greenPoint = new PointXY(record.green.location.y, record.green.location.x);
            }
            mapView.loadHolePin(requireContext());
            if (mapView.holePin == null && transform != null) {
                mapView.pinPoint = new PointXY(pinPoint.latitude, pinPoint.longitude);
                mapView.holePin = toMapPixel(pinPoint.latitude, pinPoint.longitude);
            }
            reloadShots();
            if (practicePosition != null) {
                onPlayerMoved(practicePosition.y, practicePosition.x);
            } else if (!noGpsMode) {
                onPlayerMoved(LocationTracker.getInstance().getLatitude(), LocationTracker.getInstance().getLongitude());
            }
            if (mapView.getWidth() > 0) {
                fitMap();
            } else {
                mapView.pendingRunnable = this::fitMap;
                mapView.requestLayout();
            }
            scheduleReminder();
        }

        /** Scales the hole image to fit the view, centred, with no pan or zoom. **/
        private void fitMap() {
            if (mapView == null || mapView.mapBitmap == null || mapView.getWidth() == 0) {
                return;
            }
            float width = mapView.mapBitmap.getWidth();
            float height = mapView.mapBitmap.getHeight();
            float scale = Math.min(mapView.getWidth() / width, mapView.getHeight() / height);
            mapView.baseMatrix.reset();
            mapView.baseMatrix.postScale(scale, scale);
            mapView.baseMatrix.postTranslate((mapView.getWidth() - width * scale) / 2f, (mapView.getHeight() - height * scale) / 2f);
            mapView.userMatrix.reset();
            mapView.displayMatrix.set(mapView.baseMatrix);
            mapView.displayMatrix.postConcat(mapView.userMatrix);
            mapView.invalidate();
        }

        /**
         * The KML grid path PlayMapView uses for its own points: grid cell, rotated back by the
         * map rotation, minus the point adjustment.
         */
        private Point toMapPixel(double lat, double lon) {
            Point grid = mapView.latLonToGrid(lat, lon);
            int[] rotated = NumberParser.rotatePoint(grid.x, grid.y, 360.0 - transform.rotation, transform.width, transform.height);
            return new Point(rotated[0] - transform.originX, rotated[1] - transform.originY);
        }

        void onPlayerMoved(double lat, double lon) {
            if (mapView == null || transform == null || (lat == 0 && lon == 0)) {
                return;
            }
            Point pixel = toMapPixel(lat, lon);
            mapView.playerGridPoint = pixel;
            mapView.playerPosition = new Point(pixel);
            mapView.playerPoint = new PointXY(lat, lon);
            mapView.invalidate();
            showDistances();
        }

        /**
         * The green's back, centre and front from the player (RoundManager's green targets) and,
         * once the map is tapped, that point's distance from the player.
         */
        private void showDistances() {
            Vector<RoundManager.TargetMarker> targets = new Vector<>();
            TaldaTraApp.getSessionManager().addGreenTargets(requireContext(), targets);
            StringBuilder text = new StringBuilder();
            for (RoundManager.TargetMarker target : targets) {
                text.append(target.label).append(' ').append(target.distance).append("  ");
            }
            if (mapView.touchedTarget != null) {
                text.append(getString(R.string.play_target)).append(' ').append((int) mapView.distanceToPlayer);
            }
            distancesText.setText(text.toString().trim());
        }

        /**
         * The map's pin mode: the first tap puts the pin where the player stands (or on the pin
         * saved for this hole), the second saves it to HolePins, and the round's pin follows.
         */
        private void togglePin() {
            if (mapView == null || mapView.mapBitmap == null) {
                return;
            }
            if (!mapView.togglePinMode(true)) {
                host().loadHolePoints();
                showDistances();
            }
        }

        void reloadShots() {
            PlayActivity host = host();
            if (host.shotCache == null) {
                host.shotCache = TaldaTraApp.getGeofenceManager().getShots("gameid = ? and holenum = ? and deleted = 0 and PlayerID = 1",
                        new String[]{"" + host.gameId, "" + TaldaTraApp.getSessionManager().currentHole}, "ShotNum");
            }
            if (mapView != null) {
                mapView.measuredShots = host.shotCache;
                mapView.shotCount = host.shotCache != null ? host.shotCache.size() : 0;
                mapView.invalidate();
            }
        }

        /**
         * The view's onTouchEvent consumes nothing, so touches go to its detectors here. A tap
         * that set a target moves PlayActivity.targetPoint.
         */
        private boolean onMapTouch(MotionEvent event) {
            if (mapView == null || mapView.mapBitmap == null) {
                return false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mapView.scaling = false;
            }
            mapView.scaleDetector.onTouchEvent(event);
            mapView.gestureDetector.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_UP && mapView.touchedTarget != null) {
                targetPoint = new LatLng(mapView.touchedTarget.y, mapView.touchedTarget.x);
                showDistances();
            }
            scheduleReminder();
            return true;
        }

        /** The hint of FivesecondTutorial after five seconds without a touch, once per hole. **/
        private void scheduleReminder() {
            handler.removeCallbacks(reminderRunnable);
            if (reminderHole != TaldaTraApp.getSessionManager().currentHole) {
                handler.postDelayed(reminderRunnable, 5000);
            }
        }

        private void showReminder() {
            if (mapView == null || !isResumed() || tutorialShowing || upsellShowing || PlayFlags.clubDialogShowing
                    || TaldaTraPrefs.isSafetyPopupTicked(requireContext()) || TaldaTraPrefs.isTutorialDisabled(requireContext())) {
                return;
            }
            RoundManager roundManager = TaldaTraApp.getSessionManager();
            reminderHole = roundManager.currentHole;
            boolean onGreen = false;
            try {
                onGreen = mapView.playerPoint != null && CourseMapManager.getInstance().isInGreen(roundManager.currentHole - 1,
                        mapView.playerPoint.y, mapView.playerPoint.x, requireContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 226 red flag, 227 white ball, 228 right next button, 229 middle next button.
            int mode;
            if (onGreen) {
                mode = noGpsMode ? 229 : 228;
            } else if (mapView.touchPoint.x == -1.0F) {
                mode = 227;
            } else {
                mode = 226;
            }
            Intent intent = new Intent(requireActivity(), FivesecondTutorial.class);
            intent.putExtra("reminder_mode", mode);
            startActivity(intent);
        }

        private void confirmEndRound() {
            DialogHelper.showIndexDialog(requireActivity(), 1, this, getString(R.string.app_name),
                    getString(R.string.playact_confirm_end_round), getString(R.string.yes), getString(R.string.no));
        }

        @Override
        public void onIndexPositive(int index) {
            host().finishRound();
        }

        @Override
        public void onIndexNegative(int index) {
            host().resumeRound();
        }

        private ArrayList<Club> pickerClubs() {
            return CourseUtils.getClubList(true, !AppState.getInstance().isSubscribed(), true, true);
        }

        private void showClubPicker() {
            if (PlayFlags.clubDialogShowing) {
                return;
            }
            PlayFlags.clubDialogShowing = true;
            new DialogHelper().showMyBagClubDialog(getContext(), pickerClubs(), 0, this);
        }

        /**
         * Practice rounds play the picked club in the shot simulator; rounds with the GPS record
         * the shot where the player stands.
         */
        @Override
        public void onClubPositionSelected(int position) {
            if (noGpsMode && practicePosition != null) {
                ArrayList<Club> clubs = pickerClubs();
                if (position >= 0 && position < clubs.size()) {
                    startPracticeShot(clubs.get(position));
                }
            } else {
                onUnityEvent(position);
            }
        }

        /**
         * A club picked in the bag picker (of this map or of a 3D view): the previous measured
         * shot ends here and a new shot starts here with that club.
         */
        public void onUnityEvent(int position) {
            ArrayList<Club> clubs = pickerClubs();
            if (position < 0 || position >= clubs.size()) {
                return;
            }
            double lat = LocationTracker.getInstance().getLatitude();
            double lon = LocationTracker.getInstance().getLongitude();
            if (lat == 0 && lon == 0) {
                // No GPS fix yet, so there is no place to start the shot from.
                return;
            }
            Context context = TaldaTraApp.getAppContext();
            closeMeasuredShot(context, lat, lon);
            saveShot(context, clubs.get(position).clubId, lat, lon, 0, 0, 0, 1);
            if (isAdded()) {
                reloadShots();
            }
        }

        private void closeMeasuredShot(Context context, double lat, double lon) {
            RoundManager roundManager = TaldaTraApp.getSessionManager();
            ArrayList<Shot> shots = TaldaTraApp.getGeofenceManager().getShots("gameid = ? and holenum = ? and deleted = 0 and PlayerID = 1 and IsMeasuring = 1",
                    new String[]{"" + roundManager.getGameId(), "" + roundManager.currentHole}, "ShotNum");
            for (Shot shot : shots) {
                double distance = storedDistance(context, roundManager.distanceBetween(shot.latitude, shot.longitude, lat, lon, settings.distanceUnit));
                TaldaTraApp.database.execSQL("UPDATE HoleShots SET Distance = ?, EndLat = ?, EndLon = ?, IsMeasuring = 0, SyncDone = 0 WHERE ShotID = ?",
                        new Object[]{(int) distance, lat, lon, shot.shotId});
                // As GreenFragment.saveShotDistance: the first shot of a hole whose par is not 3 is its drive.
                if (shot.shotNum == 1 && roundManager.getCurrentHolePar() != 3) {
                    GreenFragment.saveDrivingDistance(shot.shotId);
                }
            }
        }

        /** HoleShots distances are stored as GreenFragment stores them: yards go through toMetersRounded. **/
        private static double storedDistance(Context context, double distance) {
            return settings.distanceUnit == 1 ? CourseUtils.toMetersRounded(distance, context) : distance;
        }

        /**
         * Stores a shot of player 1 on the current hole. Penalty, the shot types and In the Hole
         * are stored the way EditClubTrackingActivity stores them.
         */
        private void saveShot(Context context, int clubId, double lat, double lon, double endLat, double endLon,
                              double distance, int measuring) {
            RoundManager roundManager = TaldaTraApp.getSessionManager();
            HoleShotDao dao = new HoleShotDao(context);
            Shot shot = new Shot();
            shot.shotId = dao.getNextShotId();
            shot.shotNum = dao.getNextShotNum();
            shot.gameId = roundManager.getGameId();
            shot.holeNum = roundManager.currentHole;
            shot.playerId = 1;
            shot.latitude = lat;
            shot.longitude = lon;
            shot.endLat = endLat;
            shot.endLon = endLon;
            shot.distance = (int) storedDistance(context, distance);
            shot.isMeasuring = measuring;
            shot.clubId = clubId;
            if (clubId == 0) {
                shot.isPenalty = 1;
            } else if (clubId <= -1111 && clubId >= -1115) {
                // -1111 punch 4, -1112 pitch 5, -1113 chip 6, -1114 flop 7, -1115 sand 8
                shot.clubId = 0;
                shot.shotType = -1107 - clubId;
            } else if (clubId == 18) {
                shot.shotType = 3;
            } else if (clubId == -11) {
                shot.isEndShot = 1;
            } else {
                // a club's shot, as ScoreRowAdapter and ShotManager read it
                shot.shotType = 1;
            }
            dao.add(shot);
            dao.reset();
            PlayState.lastClub = "" + clubId;
            if (instance != null) {
                instance.shotCache = null;
            }
        }

        private String clubLabel(Club club) {
            if (club.clubId == 18) {
                return "Putter";
            }
            String group = club.groupName != null ? club.groupName : club.name;
            return club.clubNumber != 0 ? club.clubNumber + " " + group : group;
        }

        /**
         * Opens the swipe simulator aimed at the target (the pin until one is tapped). Putts are
         * measured in feet.
         */
        private void startPracticeShot(Club club) {
            PlayActivity host = host();
            double toTarget = TaldaTraApp.getSessionManager().distanceBetween(practicePosition.y, practicePosition.x,
                    targetPoint.latitude, targetPoint.longitude, settings.distanceUnit);
            String target = club.clubId == 18
                    ? (int) (toTarget * (settings.distanceUnit == 1 ? 3.0 : 3.2808399)) + "ft"
                    : "" + (int) toTarget;
            Intent intent = new Intent(requireActivity(), PracticeRoundSimulatorActivity.class);
            intent.putExtra("TargetDistance", target);
            intent.putExtra("Unit", settings.distanceUnit == 1 ? "yds" : "m");
            intent.putExtra("MaxDistance", club.endDistance);
            intent.putExtra("ClubName", clubLabel(club));
            intent.putExtra("Clubid", club.clubId);
            intent.putExtra("ClubCategoryId", club.categoryId);
            intent.putExtra("courseId", host.courseId);
            intent.putExtra("courseName", host.courseName);
            intent.putExtra("gameId", host.gameId);
            intent.putExtra("shotNum", new HoleShotDao(requireContext()).getNextShotNum());
            intent.putExtra("path", "straight");
            startActivityForResult(intent, REQUEST_PRACTICE_SHOT);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_PRACTICE_SHOT && resultCode == Activity.RESULT_OK && data != null && practicePosition != null) {
                onPracticeShot(data);
            }
        }

        /**
         * Moves the ball by the simulated carry toward the target, 10 degrees off line for a left
         * or right result, and stores the shot. A holed putt ends the hole.
         */
        private void onPracticeShot(Intent data) {
            double carry = NumberParser.parseInt(data.getStringExtra("result"));
            int clubId = data.getIntExtra("Clubid", 0);
            boolean holed = data.getBooleanExtra("checkForInTheHole", false);
            if (data.getIntExtra("ClubCategoryId", 0) == 2) {
                carry = carry / (settings.distanceUnit == 1 ? 3.0 : 3.2808399);
            }
            String direction = data.getStringExtra("resultDirection");
            double bearing = bearing(practicePosition, targetPoint);
            if ("left".equalsIgnoreCase(direction)) {
                bearing -= 10;
            } else if ("right".equalsIgnoreCase(direction)) {
                bearing += 10;
            }
            PointXY start = practicePosition;
            PointXY end = holed ? new PointXY(pinPoint.latitude, pinPoint.longitude)
                    : offset(start, bearing, settings.distanceUnit == 1 ? carry * METERS_PER_YARD : carry);
            Context context = requireContext();
            saveShot(context, clubId, start.y, start.x, end.y, end.x, carry, 0);
            practicePosition = end;
            reloadShots();
            onPlayerMoved(end.y, end.x);
            if (holed) {
                RoundManager roundManager = TaldaTraApp.getSessionManager();
                if (roundManager.currentHole >= roundManager.getHoleCount()) {
                    host().finishRound();
                } else {
                    host().moveToNextHole();
                }
            }
        }

        private static double bearing(PointXY from, LatLng to) {
            double dx = (to.longitude - from.x) * Math.cos(Math.toRadians(from.y));
            double dy = to.latitude - from.y;
            return Math.toDegrees(Math.atan2(dx, dy));
        }

        private static PointXY offset(PointXY from, double bearingDegrees, double meters) {
            double radius = 6371000.0;
            double angle = Math.toRadians(bearingDegrees);
            double lat = from.y + Math.toDegrees(meters * Math.cos(angle) / radius);
            double lon = from.x + Math.toDegrees(meters * Math.sin(angle) / (radius * Math.cos(Math.toRadians(from.y))));
            return new PointXY(lat, lon);
        }

        /**
         * Flies over the hole in the Unity view laid over the map. HomeActivity reports the
         * loaded scene (onFlyoverLoaded) and its end (onFlyoverCompleted).
         */
        private void startFlyover() {
            if (flyoverPending || flyoverActive) {
                return;
            }
            flyoverPending = true;
            View unityView = TaldaTraApp.getUnityView();
            if (unityView.getParent() != null) {
                ((ViewGroup) unityView.getParent()).removeView(unityView);
            }
            flyoverHolder.addView(unityView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            flyoverHolder.setVisibility(View.VISIBLE);
            TaldaTraApp.resumeUnity();
            TaldaTraApp.focusUnityView();
            flyoverProgress.setMessage(getString(R.string.text_glx_progress_loading_flyover));
            flyoverProgress.showIfNotShowing(getChildFragmentManager());
            TaldaTraApp.sendUnityMessage("Hole3DViewController", "ShowHole", buildFlyoverJson());
        }

        /** The ShowHole settings GreenFragment sends for its flyover. **/
        private String buildFlyoverJson() {
            RoundManager roundManager = TaldaTraApp.getSessionManager();
            boolean backNine = AppState.getInstance().getLocale().length() > 0 && roundManager.currentHole > 9;
            Context context = requireContext();
            try {
                JSONObject json = new JSONObject();
                json.put("CourseId", backNine ? AppState.getInstance().getLocale() : AppState.getInstance().getRegion());
                json.put("ShapeFilePath", context.getExternalFilesDir(null).getAbsolutePath() + (backNine ? "/shape3DFly2" : "/shape3DFly"));
                json.put("ekey", backNine ? TaldaTraPrefs.getShape3DFlyEncryptionKey2(context) : TaldaTraPrefs.getShape3DFlyEncryptionKey(context));
                json.put("eiv", backNine ? TaldaTraPrefs.getShape3DFlyEncryptionIv2(context) : TaldaTraPrefs.getShape3DFlyEncryptionIv(context));
                json.put("HoleNumber", backNine ? roundManager.currentHole - 9 : roundManager.currentHole);
                json.put("AutoZoomEnabled", false);
                json.put("LayupPlanningEnabled", false);
                json.put("GPSEnabled", false);
                json.put("DistanceUnit", 1);
                json.put("PinLatitude", pinPoint.latitude);
                json.put("PinLongitude", pinPoint.longitude);
                json.put("TargetLatitude", targetPoint.latitude);
                json.put("TargetLongitude", targetPoint.longitude);
                json.put("ParValue", roundManager.getCurrentHolePar());
                return json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }

        public void onFlyoverLoaded() {
            if (flyoverProgress != null) {
                flyoverProgress.dismissDialog();
            }
        }

        public void onFlyoverCompleted() {
            endFlyover();
            TaldaTraApp.pauseUnity();
        }

        private void endFlyover() {
            flyoverActive = false;
            flyoverPending = false;
            if (flyoverProgress != null) {
                flyoverProgress.dismissDialog();
            }
            if (flyoverHolder != null) {
                flyoverHolder.removeAllViews();
                flyoverHolder.setVisibility(View.GONE);
            }
        }
    }
}
