/*
 * Acts as the app's process-wide hub. On start it records the application context, fixes the
 * database path and registers itself for activity lifecycle callbacks. It then prepares TLS,
 * notification channels, the data and round managers, the font and the SDKs, and finally installs
 * a crash handler and a connectivity receiver. Screens reach shared objects through its static
 * fields and getters, many of which are other names for the same round manager, data store or
 * preference singleton. It opens, upgrades, resets and closes the SQLite database held in a static
 * field, and counts started activities to tell when the app moves between foreground and
 * background.
 */
package com.taldatra.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import app.ads2.AdBannerController;
import app.analytics.MixpanelTracker;
import app.base.BaseApplication;
import app.data.CourseRepository;
import app.data.GolfDataStore;
import app.data.RoundManager;
import app.data.SharedPrefs;
import app.errors.ProviderInstallException;
import app.errors.ProviderUpdateException;
import app.logging.Logger2;
import app.maps.MapManager;
import app.sdk.SdkLoader;
import app.security.ProviderUpdater;
import app.startup.StartupLoader;
import app.state.AppState;
import analytics.Analytics;
import app.util.CourseUtils;

import com.taldatra.receivers.NetworkChangeReceiver;
import com.taldatra.ui.R;
import com.taldatra.ui.home.CourseDetailsActivity;
import com.taldatra.ui.play.PlayActivity;
import com.taldatra.ui.startup.StartActivity;
import com.unity3d.player.UnityPlayer;

import golf.prefs.TaldaTraPrefs;

import storage.DatabaseHelper;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import javax.net.ssl.SSLContext;

/**
 * Registered as its own activity lifecycle listener in onCreate, so the start and stop counters
 * below see every activity of the process.
 */
public class TaldaTraApp extends BaseApplication implements Application.ActivityLifecycleCallbacks {

    public static String pendingMessage = "";
    public static boolean pendingFlag;
    public static boolean debugMode;
    public static boolean sessionActive;
    public static Context appContext;
    public static LinearLayout toolbarLayout, contentLayout, footerLayout, rootLayout;
    public static UnityPlayer unityPlayer;
    public static PlayActivity playActivity;
    public static CourseDetailsActivity courseDetailsActivity;
    public static SQLiteDatabase database;
    private static boolean unityActive;
    private static GolfDataStore geofenceManager;
    private static Context fallbackContext;
    private static Typeface typeface;
    /**
     * databaseVersion holds the version the database file had when openDatabase or resetDatabase
     * last read it, and isDatabaseUpgradeNeeded compares against it.
     */
    private static int databaseVersion, locationStatus, validationResult;
    private static String versionName;
    private static boolean startupDone;
    private static long lastSyncTime, lastLocationTime;
    private static LocationManager locationManager;
    private static RoundManager sessionManager;
    public static MapManager mapManager;
    public static PowerManager.WakeLock wakeLock;
    /**
     * Computed at construction from DatabaseHelper's static path, which onCreate only sets
     * afterwards, so onCreate recomputes this field before anything reads it.
     */
    private String databasePath = DatabaseHelper.databasePath + DatabaseHelper.databaseName;
    private AdBannerController dataStore = null;
    /**
     * Number of activities between onActivityStarted and onActivityStopped; 0 means no activity of
     * the app is started.
     */
    private int startedActivityCount = 0;
    /**
     * Set on each stop from whether that activity is being recreated for a configuration change,
     * and read on the next start and stop so a rotation doesn't count as leaving or returning to
     * the app.
     */
    private boolean wasChangingConfigurations = false;

    public static boolean getUnityActive() {
        return unityActive;
    }

    /**
     * Checks more than that the static fragment exists: it must be the fragment now in the
     * activity's container and must be attached, so a replaced or removed fragment gives false.
     */
    private static Boolean isCourseDetailsVisible() {
        if (courseDetailsActivity != null && CourseDetailsActivity.courseFragment != null) {
            Fragment containerFragment = courseDetailsActivity
                    .getSupportFragmentManager()
                    .findFragmentById(R.id.flFragmentContainer);
            if (containerFragment == CourseDetailsActivity.courseFragment && CourseDetailsActivity.courseFragment.isAdded()) return true;
        }
        return false;
    }

    public static boolean isTempUser() {
        // Compares the current profile's id with the literal, ignoring case; AppState must already
        // hold a profile, since its userId is dereferenced directly.
        return AppState.getInstance().getUserProfile().userId.equalsIgnoreCase("tempid");
    }


    /**
     * Logs and then finishes every task of the app; the installed handler then passes the
     * throwable on to the earlier handler, which ends the process. appContext must already be
     * set, which onCreate does before initComponents installs this handler.
     */
    private static void logCrash(Thread thread, Throwable throwable) {

        StringBuilder sb = new StringBuilder();
        sb.append("****************** APP CRASH ******************").append("\n");

        // Only the localized message goes into this first event; the full stack trace is sent as a
        // separate event below.
        sb.append("Message:- ").append(throwable.getLocalizedMessage()).append("\n");
        sb.append("\n");

        Logger2.sendEvent(appContext, "Startup Log.txt", "GolflogiApp -> startAppComponents() -> uncaughtException-LocalizedMessage:\n" + sb);

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        String stacktrace = sw.toString();

        Logger2.sendEvent(appContext, "Startup Log.txt", "GolflogiApp -> startAppComponents() -> uncaughtException-StackTrace:\n" + stacktrace);

        // Close every task of the app after a crash
        ActivityManager Tasks = (ActivityManager) appContext.getSystemService(ACTIVITY_SERVICE);
        // getAppTasks is queried again for the count and for the loop, and each task found is
        // finished and removed from the recent tasks list.
        if (Tasks != null && !Tasks.getAppTasks().isEmpty()) {
            Logger2.sendEvent(appContext, "Startup Log.txt", "GolflogiApp -> startAppComponents() -> uncaughtException() -> tasks count: " + Tasks.getAppTasks().size());
            for (ActivityManager.AppTask task : Tasks.getAppTasks()) {
                Logger2.sendEvent(appContext, "Startup Log.txt", "GolflogiApp -> startAppComponents() -> uncaughtException() -> tasks name: " + task.getTaskInfo().topActivity.getClassName());
                task.finishAndRemoveTask();
            }
        }


    }

    /**
     * These Unity helpers do nothing while no player has been set, so callers may invoke them
     * before setUnityPlayer has run.
     */
    public static void pauseUnity() {
        if (unityPlayer != null) unityPlayer.pause();
    }

    public static void focusUnityView() {
        if (unityPlayer != null) {
            unityPlayer.requestFocus();
            unityPlayer.windowFocusChanged(true);
        }
    }

    public static void resumeUnity() {
        if (unityPlayer != null) unityPlayer.resume();
    }

    public static void setUnityActive(boolean unityActive) {
        TaldaTraApp.unityActive = unityActive;
    }

    /**
     * This one GolfDataStore object is what getDataStore, getGeofenceManager and the eight
     * data-store aliases return.
     */
    private static void setGeofenceManager(GolfDataStore geofenceManager) {
        TaldaTraApp.geofenceManager = geofenceManager;
    }

    /**
     * Every result is logged before it is stored.
     */
    public static void setValidationResult(int result) {
        Logger2.logTaldaTra("Validation Result: " + result);
        validationResult = result;
    }

    public static void setSessionManager(RoundManager sessionManager) {
        TaldaTraApp.sessionManager = sessionManager;
    }

    public static void setLocationManager(LocationManager locationManager) {
        TaldaTraApp.locationManager = locationManager;
    }

    public static void setLocationStatus(int locationStatus) {
        TaldaTraApp.locationStatus = locationStatus;
    }

    public static void setLastLocationTime(long lastLocationTime) {
        TaldaTraApp.lastLocationTime = lastLocationTime;
    }

    public static void setStartupDone(boolean startupDone) {
        TaldaTraApp.startupDone = startupDone;
    }

    public static void setLastSyncTime(long lastSyncTime) {
        TaldaTraApp.lastSyncTime = lastSyncTime;
    }

    public static void setUnityPlayer(UnityPlayer unityPlayer) {
        TaldaTraApp.unityPlayer = unityPlayer;
    }

    /**
     * The crash handler is installed last, so a throw during TLS, channel, manager, font or SDK
     * setup reaches only the handler that was already in place and is not logged by logCrash.
     */
    private void initComponents() {
        setupTls();

        createCommunicationChannel();
        createAlertChannel();
        createGeofenceChannel();

        initManagers();

        try {
            // If the package lookup fails, versionName stays null and getVersionName returns null.
            versionName = getPackageManager()
                    .getPackageInfo(getPackageName(), 0)
                    .versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        typeface = ResourcesCompat.getFont(getApplicationContext(), R.font.serpentine_medium);

        initSdks();

        // The earlier default is captured before it is replaced so the new handler can chain to it
        // after logging; if there was none, nothing runs after logCrash.
        Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            logCrash(thread, throwable);
            if (previousHandler != null) previousHandler.uncaughtException(thread, throwable);
        });
    }


    private void startLauncherActivity() {
        Intent start = new Intent(this, StartActivity.class);
        // NEW_TASK is required because this starts an activity from the Application context rather
        // than from an activity; together with CLEAR_TASK, the task that will hold StartActivity
        // is emptied first, so StartActivity ends up alone in it.
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(start);
    }

    public static void sendUnityMessage(String gameObject, String methodName, String message) {
        // UnitySendMessage is static, so the player check only decides whether to send; with no
        // player the message is dropped.
        if (unityPlayer != null) UnityPlayer.UnitySendMessage(gameObject, methodName, message);
    }

    private void createAlertChannel() {
        // Notification channels exist only from API 26; on older versions each of these channel
        // methods does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.ezgo_alert_notification_channel);
            // High importance and public lockscreen visibility let these alerts show in full on
            // the lock screen; creating a channel whose id already exists does not reset settings
            // the user has changed.
            NotificationChannel mChannel = new NotificationChannel("channel_03", name, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("Teebox Ezgo Alerts");
            mChannel.setLightColor(Color.RED);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mChannel.setShowBadge(true);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    private void createCommunicationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.ezgo_notification_channel);
            // IMPORTANCE_NONE means notifications posted to this channel are not shown, and with
            // private lockscreen visibility and no badge the channel stays out of sight.
            NotificationChannel mChannel = new NotificationChannel("channel_02", name, NotificationManager.IMPORTANCE_NONE);
            mChannel.setDescription("Teebox Ezgo Communication");
            mChannel.setLightColor(Color.WHITE);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mChannel.setShowBadge(false);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    private void createGeofenceChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.glx_geofence_notification_channel);
            // Unlike the alert channel, no lockscreen visibility is set here, so the system
            // default applies.
            NotificationChannel mChannel = new NotificationChannel("channel_01", name, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("Teebox Geofence Alerts");
            mChannel.setLightColor(Color.BLUE);
            mChannel.setShowBadge(true);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }
    }


    private void setupTls() {
        // Updates the security provider, then makes sure a TLSv1.2 context can be created
        try {
            ProviderUpdater.update(getApplicationContext());
            // Each failure below is only printed, and startup goes on either way. The context and
            // engine are probes that are not kept: init with three nulls uses the default key
            // managers, trust managers and random source.
            SSLContext sslcontext = SSLContext.getInstance("TLSv1.2");
            sslcontext.init(null, null, null);
            sslcontext.createSSLEngine();
        } catch (ProviderUpdateException | ProviderInstallException | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static Fragment getCourseDetailsFragment() {
        // Returns null whenever isCourseDetailsVisible is false, so callers get the fragment only
        // while it is attached and shown in the container.
        if (isCourseDetailsVisible()) return CourseDetailsActivity.courseFragment;
        else return null;
    }

    public static Fragment getPlayFragment() {
        // Returns whatever fragment now fills PlayActivity's container, which may be null or a
        // fragment of any class.
        if (playActivity != null)
            return playActivity
                    .getSupportFragmentManager()
                    .findFragmentById(R.id.flFragmentContainer);
        return null;
    }

    public static GolfDataStore getGeofenceManager() {
        return geofenceManager;
    }

    public static Typeface getTypeface() {
        return typeface;
    }

    public static Context getFallbackContext() {
        return fallbackContext;
    }

    public static RoundManager getSessionManager() {
        return sessionManager;
    }

    // Other names the screens use for the round manager.
    public static RoundManager getInstance() {
        return getSessionManager();
    }

    public static RoundManager getRoundManager() {
        return getSessionManager();
    }

    public static RoundManager getCourseManager() {
        return getSessionManager();
    }

    public static RoundManager getCourseDao() {
        return getSessionManager();
    }

    public static RoundManager getRoundDb() {
        return getSessionManager();
    }

    public static RoundManager getPlaySession() {
        return getSessionManager();
    }

    // Other names the screens use for the database facade.
    public static GolfDataStore getDatabase() {
        return getGeofenceManager();
    }

    public static GolfDataStore getDbAdapter() {
        return getGeofenceManager();
    }

    public static GolfDataStore getGolfDataStore() {
        return getGeofenceManager();
    }

    public static GolfDataStore getScoreDao() {
        return getGeofenceManager();
    }

    public static GolfDataStore getDatabaseHelper() {
        return getGeofenceManager();
    }

    public static GolfDataStore getScoreDb() {
        return getGeofenceManager();
    }

    public static GolfDataStore getDbHelper() {
        return getGeofenceManager();
    }

    public static GolfDataStore getDataManager() {
        return getGeofenceManager();
    }

    // Other names the screens use for the preference helper.
    public static SharedPrefs getPrefsHelper() {
        return getTrackingManager();
    }

    public static SharedPrefs getPreferenceHelper() {
        return getTrackingManager();
    }

    /**
     * A temporary (guest) user has no profile of their own to edit.
     */
    public static boolean isProfileReadOnly() {
        return isTempUser();
    }

    public static Fragment getHoleMapFragment() {
        // The static fragment is returned only while a PlayActivity is registered; if playActivity
        // is null the static field is ignored even if it is still set.
        if (playActivity != null && PlayActivity.activePlayFragment != null)
            return PlayActivity.activePlayFragment;
        return null;
    }

    public static CourseRepository getConfigManager() {
        // Both this getter and getTrackingManager fetch library singletons on each call instead of
        // storing them on the app.
        return CourseRepository.getInstance();
    }

    public static LocationManager getLocationManager() {
        return locationManager;
    }

    public static SharedPrefs getTrackingManager() {
        return SharedPrefs.getInstance();
    }

    public static int getLocationStatus() {
        return locationStatus;
    }

    public static long getLastLocationTime() {
        return lastLocationTime;
    }

    public static View getUnityView() {
        // Unlike the other Unity helpers, this dereferences the player without a null check, so
        // setUnityPlayer must already have been called.
        return unityPlayer.getView();
    }

    public static Fragment getSecondaryPlayFragment() {
        if (playActivity != null && PlayActivity.secondaryPlayFragment != null)
            return PlayActivity.secondaryPlayFragment;
        return null;
    }

    /**
     * Called from initComponents after the managers and the font are ready and before the crash
     * handler is installed; each SDK receives the Application object.
     */
    private void initSdks() {
        SdkLoader.init(this);
        Analytics.init(this);

        MixpanelTracker.initialize(this);
        StartupLoader.init(this);
    }

    public boolean isDatabaseUpgradeNeeded() {
        // True only when the open database reports a higher version than openDatabase recorded: a
        // file recorded at 60 that now reports 63 gives true, while equal versions give false.
        // database must be open, or getVersion throws a NullPointerException.
        return database.getVersion() > databaseVersion;
    }

    public void onEnterBackground() {
        // Only logs, and only while Unity is active; nothing is saved or paused here.
        if (getUnityActive())
            Logger2.logInfo("onApplicationEnterBackground", "onApplicationEnterBackground");
    }

    public void onEnterForeground() {
        Calendar timeOpenedApp = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        boolean isSameTime = false;

        if (getUnityActive()) {

            Logger2.logInfo("onApplicationEnterForeground", "onApplicationEnterForeground");

            // A stored time of 0 means no time was recorded, and then nothing is reported.
            if (TaldaTraPrefs.getTimeOfUserOpenedAppSent(getAppContext()) != 0) {

                timeOpenedApp.setTimeInMillis(TaldaTraPrefs.getTimeOfUserOpenedAppSent(getAppContext()));
                now.setTimeInMillis(System.currentTimeMillis());

                // Both day-of-year and year must match. Day 120 of one year against day 120 of the
                // next differs by year and counts as a new day, while 09:00 and 23:00 on day 120
                // of the same year count as the same day.
                if (timeOpenedApp.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) &&
                        timeOpenedApp.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                    isSameTime = true;
                }

                // Report the app opening at most once per day
                if (!isSameTime) {
                    CourseUtils.logGameEvent(getAppContext(), 76, "", false, "", 0);
                }
            }
        }
    }

    public void openDatabase() {
        DatabaseHelper mDataBaseHelper = new DatabaseHelper(getApplicationContext());
        File databaseFile = new File(databasePath);
        // An existing file is first opened directly to read its on-disk version, then closed
        // before DatabaseHelper opens it, which leaves database as the helper's handle and gives
        // isDatabaseUpgradeNeeded two versions to compare.
        if (databaseFile.exists()) {
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
            databaseVersion = database.getVersion();
            database.close();
            mDataBaseHelper.close();
            database = mDataBaseHelper.openDatabaseFile();
        } else {
            // For a new file the version is read from the helper's own handle, so the recorded and
            // current versions match and no upgrade is detected.
            database = mDataBaseHelper.openDatabaseFile();
            databaseVersion = database.getVersion();
        }
    }

    public void upgradeDatabase() {
        DatabaseHelper mDataBaseHelper = new DatabaseHelper(getApplicationContext());
        // Whether migrateData is skipped, succeeds or throws (a throw is only printed), the
        // database is reopened and stamped with this version, so the next openDatabase reads 63
        // from the file.
        int toVersion = 63;
        if (isDatabaseUpgradeNeeded()) {
            try {
                mDataBaseHelper.migrateData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        database = mDataBaseHelper.openDatabaseFile();
        database.setVersion(toVersion);
    }

    public void resetDatabase() {
        DatabaseHelper mDataBaseHelper = new DatabaseHelper(getApplicationContext());
        // The file is deleted through the helper, then the static handle is closed and cleared, a
        // fresh file is opened and its version recorded. sessionManager must already exist from
        // initManagers, since getOrCreateProfile is then called on it.
        mDataBaseHelper.deleteFile(databasePath);
        closeDatabase();
        database = mDataBaseHelper.openDatabaseFile();
        databaseVersion = database.getVersion();
        sessionManager.getOrCreateProfile(getApplicationContext());
    }

    public void closeDatabase() {
        // Nulling the field after closing lets later checks, such as the one in onActivityCreated,
        // see that no database is open; a second call does nothing.
        if (database != null)
            database.close();
        database = null;
    }

    public static GolfDataStore getDataStore() {
        return geofenceManager;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // PlayActivity needs the database and a loaded course; otherwise restart from the launcher
        if (activity instanceof PlayActivity && (database == null || getSessionManager() == null || getSessionManager().course == null)) {
            Logger2.sendEvent(this, "Startup Log.txt", "TaldatraAPP ==> onActivityCreated ==> startLauncherActivity");
            startLauncherActivity();
            activity.finish();
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        startedActivityCount++;
        // Example: A starts (0 to 1, foreground), B starts (2), A stops (1), B stops (0,
        // background). On rotation the stopping activity reports a configuration change, so going
        // from 1 to 0 skips onEnterBackground, and the recreated activity's start from 0 to 1
        // skips onEnterForeground.
        if (startedActivityCount == 1 && !wasChangingConfigurations) {
            onEnterForeground();
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Captured on every stop, including stops that leave other activities running, so the flag
        // reflects the latest stop.
        wasChangingConfigurations = activity.isChangingConfigurations();
        startedActivityCount--;
        if (startedActivityCount == 0 && !wasChangingConfigurations) {
            onEnterBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because logging, logCrash, getAppContext and getFallbackContext all depend on it.
        appContext = fallbackContext = getApplicationContext();
        // The database lives in this app's own databases folder, wherever the system puts it.
        DatabaseHelper.databasePath = getDatabasePath(DatabaseHelper.databaseName).getParent() + "/";
        // Recomputed because the field initializer ran before the static path above was set.
        databasePath = DatabaseHelper.databasePath + DatabaseHelper.databaseName;
        // Registered before any activity can be created, so the start and stop counter begins at
        // zero with every activity counted.
        registerActivityLifecycleCallbacks(this);

        Logger2.sendEvent(appContext, "Startup Log.txt", "************* APP LAUNCH ***************");

        initComponents();
        // Connectivity changes reach only receivers registered at run time.
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        // onTerminate is called only in emulated processes and never on production devices, so no
        // cleanup can rely on it.
        super.onTerminate();
    }

    public void initManagers() {
        // Each call replaces the managers with new instances, and any code still holding the old
        // RoundManager or GolfDataStore keeps the old object; this must run before resetDatabase,
        // which uses the round manager.
        setGeofenceManager(new GolfDataStore(getApplicationContext()));
        setSessionManager(new RoundManager());
        // The ad controller is kept only in this instance field, not in a static one.
        dataStore = new AdBannerController(getApplicationContext());
    }

}
