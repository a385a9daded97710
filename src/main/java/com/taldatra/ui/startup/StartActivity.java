/*
 * Runs the app's launch sequence. It shows a one-time disclosure dialog, then works through
 * runtime permissions (phone state, fine, coarse and background location, notifications) according
 * to the API level, and finally asks StartFragment to start a background load. While the splash
 * video plays, StartupLoadTask runs its steps in order, and the value planLookupStep stores as max
 * retries picks either the plan-valid path (billing queries driven by local broadcasts and
 * purchase callbacks, ending in PlanSyncTask) or onboarding. The static flags dataLoaded and
 * splashFinished form a handshake: whichever of the load or the video finishes second opens
 * HomeActivity or OnboardingActivity. Static fields hold the fragment, task and player so the
 * activity's callbacks and receiver can reach them.
 */
package com.taldatra.ui.startup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.backup.BackupManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.media3.ui.PlayerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;
import com.taldatra.ui.home.HomeActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import ads.AdBanner;
import analytics.Analytics;
import app.billing.InappBillingImpl;
import broadcast.LocalBroadcast;
import listener.ClubHost;
import app.crypto.RsaSigner;
import app.crypto.SecretDecoder;
import app.location.LocationTracker;
import app.logging.Logger2;
import app.player.ExoPlayerController;
import golf.prefs.TaldaTraPrefs;
import com.android.billingclient.api.PurchasesResponseListener;
import app.export.GolfService;
import app.state.AppState;
import app.tasks.LabeledItem;
import app.analytics.MixpanelTracker;
import ui.BaseFragment;
import ui.ToolbarActivity;
import app.util.AddressUtils;
import app.util.CourseUtils;
import app.util.DeviceInfo;
import app.util.DialogHelper;
import util.NumberParser;
import app.util.PermissionUtils;
import app.util.SubscriptionUtils;
import model.CourseData;

public class StartActivity extends ToolbarActivity implements ClubHost {

    /**
     * Request code for every location request. onRequestPermissionsResult routes results with this
     * code back into handleLocationPermissions.
     */
    private final int locationRequestCode = 10025;
    /**
     * Request code for the notification prompt. A result carrying it starts the load whether or
     * not the grant was given.
     */
    private final int notificationRequestCode = 10029;
    public static FragmentManager fragmentManager;

    /**
     * Kept static so onBackPressed can cancel the running load. It is assigned in startLoadTask
     * and replaced on each new start.
     */
    private static StartFragment.StartupLoadTask loadTask;
    /**
     * Shared between the fragment's lifecycle code, which creates, pauses and resumes it, and the
     * activity's onBackPressed and onDestroy, which release it.
     */
    private static ExoPlayerController splashVideo;

    /**
     * Written by StartupLoadTask.onPostExecute. continueStartup and onVideoEnded read it to choose
     * between the home screen and onboarding.
     */
    public static boolean isPlanValid;
    /**
     * Set when loading ends (PlanSyncTask, or continueStartup on the invalid path). splashFinished
     * is set when the video ends. Each side checks the other's flag, so navigation happens once
     * both are true.
     */
    public static boolean dataLoaded;
    public static boolean splashFinished;
    /**
     * Filled with the launching intent's extras in openHome just before HomeActivity starts.
     */
    public static Bundle launchExtras;
    /**
     * The permission flow and statusReceiver reach the fragment through this reference and
     * null-check it before each call.
     */
    public static StartFragment startFragment;
    /**
     * Created in onCreate before initializeFirstRun, which calls dataChanged on it. Moving that
     * call earlier would dereference null.
     */
    BackupManager backupManager;

    /**
     * Detects a location permission that can no longer be requested: it is missing, no rationale
     * is shown, and it was asked before. That combination is how the platform reports a "don't ask
     * again" denial. In that case dialog 519 offers the app settings, and its negative button
     * finishes. Example: on API 31 with fine granted, background missing, no background rationale
     * and bgAsked true, permanentlyDenied is true and the settings dialog appears. Otherwise a
     * first launch, or a stored device id other than "0", goes straight to location handling, and
     * the remaining case asks for phone state first.
     */
    private void checkLocationPermissions() {
        boolean fineAsked = TaldaTraPrefs.isLocationPermissionAskedBefore(this);
        boolean bgAsked = TaldaTraPrefs.isBgLocationPermissionAskedBefore(this);
        boolean showFineRationale = PermissionUtils.shouldShowRationale(
                this, "android.permission.ACCESS_FINE_LOCATION");
        boolean showBgRationale = PermissionUtils.shouldShowRationale(
                this, "android.permission.ACCESS_BACKGROUND_LOCATION");

        boolean permanentlyDenied;
        int api = Build.VERSION.SDK_INT;

        // From API 30, foreground and background location are requested separately, so each has
        // its own asked-before flag and either one being blocked counts.
        if (api >= 30) {
            permanentlyDenied = (!PermissionUtils.hasPermission(this, "android.permission.ACCESS_FINE_LOCATION") && !showFineRationale && fineAsked)
                    || (!PermissionUtils.hasPermission(this, "android.permission.ACCESS_BACKGROUND_LOCATION") && !showBgRationale && bgAsked);
        } else if (api >= 29) {
            // On API 29 background location is requested in the same call that sets the fine
            // asked-before flag, so that flag stands in for it here.
            permanentlyDenied = !PermissionUtils.hasPermission(this, "android.permission.ACCESS_BACKGROUND_LOCATION")
                    && !showBgRationale && fineAsked;
        } else {
            permanentlyDenied = !PermissionUtils.hasPermission(this, "android.permission.ACCESS_FINE_LOCATION")
                    && !showFineRationale && fineAsked;
        }

        if (permanentlyDenied) {
            DialogHelper.showIndexDialog(this, 519, this,
                    getResources().getString(R.string.dialog_permission_title),
                    getResources().getString(R.string.location_permission_denied_alert),
                    "Go To\nSettings", "Exit");
        } else if (TaldaTraPrefs.isFirstLaunch(this) || !TaldaTraPrefs.getStoredDeviceId(this).equals("0")) {
            handleLocationPermissions();
        } else {
            handlePhoneStatePermission();
        }
    }

    /**
     * Registered in onCreate and removed in onDestroy. statusReceiver maps these actions onto
     * StartFragment's billing steps.
     */
    private void registerConsentReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("startup_2day_query_completed");
        filter.addAction("startup_subs_query_completed");
        filter.addAction("startup_query_glx_trial_products");
        filter.addAction("startup_query_glx_active_subs");
        filter.addAction("startup_query_glx_inapp_plans");
        LocalBroadcast.getInstance(this).registerReceiver(statusReceiver, filter);
    }
    /**
     * On first launch, the stored device id is replaced by the Android ID if it still holds "0",
     * and the backup manager is told the preferences changed. The first-open events fire only
     * while the app-installed flag is unset, and recordFirstRunFlags sets that flag later. Every
     * path ends in showProminentDisclosure, which starts the permission chain.
     */
    private void initializeFirstRun() {
        if (TaldaTraPrefs.isFirstLaunch(this)) {

            if (TaldaTraPrefs.getStoredDeviceId(this).equals("0")) {
                TaldaTraPrefs.setStoredDeviceId(this, DeviceInfo.getAndroidId(this));
                Logger2.logInfo("androidID", DeviceInfo.getAndroidId(this));
                backupManager.dataChanged();
            }

            if (!TaldaTraPrefs.isAppInstalled(this)) {
                CourseUtils.logGameEvent(this, 192, "", false, AppState.getInstance().getReceiptId(),0);
                Analytics.logEvent("First App Open");
                FirebaseAnalytics.getInstance(this).logEvent("First_App_Open",null);
            }
        }

        showProminentDisclosure();
    }
    /**
     * Reached only on API 30 or later, after foreground location is held. If background location
     * is granted, the flow moves on to notifications. If it was refused with no rationale after
     * being asked, the activity finishes. If a rationale is due, dialog 504 appears and its
     * positive button re-requests. If it was never asked, it is requested now.
     */
    private void handleBackgroundLocation() {
        boolean bgAsked = TaldaTraPrefs.isBgLocationPermissionAskedBefore(this);
        boolean showBgRationale = PermissionUtils.shouldShowRationale(
                this, "android.permission.ACCESS_BACKGROUND_LOCATION");

        if (PermissionUtils.hasPermission(this, "android.permission.ACCESS_BACKGROUND_LOCATION")) {
            handleNotificationPermission();
        } else if (!showBgRationale && bgAsked) {
            finish();
        } else if (showBgRationale && bgAsked) {
            DialogHelper.showIndexDialog(this, 504, this,
                    getResources().getString(R.string.dialog_permission_title),
                    getResources().getString(R.string.background_location_rationale_msg),
                    getResources().getString(R.string.dialog_button_permission_retry),
                    getResources().getString(R.string.dialog_button_permission_cancel));
        } else {
            requestLocationPermissions();
        }
    }

    /**
     * Entry point for location handling. It also re-runs after every location permission result,
     * re-reading the real grant state instead of grantResults. API 30 and later delegates to the
     * two-stage handler. API 29 needs background location and skips the notification step, since
     * that grant only exists from API 33. Older versions need fine and coarse location. Each
     * branch either schedules the load, finishes, shows rationale dialog 504, or falls through to
     * a new request.
     */
    private void handleLocationPermissions() {
        boolean fineAsked = TaldaTraPrefs.isLocationPermissionAskedBefore(this);
        boolean showFineRationale = PermissionUtils.shouldShowRationale(
                this, "android.permission.ACCESS_FINE_LOCATION");

        int api = Build.VERSION.SDK_INT;
        boolean neverAgain;

        if (api >= 29) {
            boolean showBgRationale = PermissionUtils.shouldShowRationale(
                    this, "android.permission.ACCESS_BACKGROUND_LOCATION");

            if (api >= 30) {
                handleLocationPermissionsApi30();
                return;
            }

            if (PermissionUtils.hasPermission(this, "android.permission.ACCESS_BACKGROUND_LOCATION")) {
                if (startFragment != null) {
                    startFragment.scheduleLoadTask();
                }
                return;
            }

            // The asked-before flag for fine location is used because on API 29 background
            // location is requested together with it (see requestLocationPermissions).
            neverAgain = !showBgRationale && fineAsked;
            if (neverAgain) {
                finish();
                return;
            }
            if (showBgRationale) {
                DialogHelper.showIndexDialog(this, 504, this,
                        getResources().getString(R.string.dialog_permission_title),
                        getResources().getString(R.string.alert_location_access_permission),
                        getResources().getString(R.string.dialog_button_permission_retry),
                        getResources().getString(R.string.dialog_button_permission_cancel));
                return;
            }
        } else {
            if (PermissionUtils.hasPermission(this, "android.permission.ACCESS_FINE_LOCATION") &&
                    PermissionUtils.hasPermission(this, "android.permission.ACCESS_COARSE_LOCATION")) {
                if (startFragment != null) {
                    startFragment.scheduleLoadTask();
                }
                return;
            }

            neverAgain = !showFineRationale && fineAsked;
            if (neverAgain) {
                finish();
                return;
            }
            if (showFineRationale) {
                DialogHelper.showIndexDialog(this, 504, this,
                        getResources().getString(R.string.dialog_permission_title),
                        getResources().getString(R.string.alert_location_access_permission),
                        getResources().getString(R.string.dialog_button_permission_retry),
                        getResources().getString(R.string.dialog_button_permission_cancel));
                return;
            }
        }

        requestLocationPermissions();
    }

    private void handleNotificationPermission() {
        // From API 33, notifications need a runtime grant. Loading starts once it is held, or
        // when the request's result comes back through notificationRequestCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!PermissionUtils.hasPermission(this, "android.permission.POST_NOTIFICATIONS")) {
                PermissionUtils.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, notificationRequestCode);
                return;
            }
            if (startFragment != null) {
                startFragment.scheduleLoadTask();
            }
        } else {
            if (startFragment != null) {
                startFragment.scheduleLoadTask();
            }
        }
    }

    /**
     * Used only on launches that are neither first launches nor have a stored device id. Request
     * code 5 comes back to onRequestPermissionsResult. A grant continues to location, and a denial
     * shows dialog 505 again, whose negative button finishes. So startup cannot proceed on this
     * branch without the permission.
     */
    private void handlePhoneStatePermission() {
        if (PermissionUtils.hasPermission(this, "android.permission.READ_PHONE_STATE")) {
            handleLocationPermissions();
        } else if (PermissionUtils.shouldShowRationale(this, "android.permission.READ_PHONE_STATE")) {
            DialogHelper.showIndexDialog(this, 505, this,
                    getResources().getString(R.string.dialog_permission_title),
                    getResources().getString(R.string.alert_phone_state_access_permission),
                    getResources().getString(R.string.dialog_button_permission_retry),
                    getResources().getString(R.string.dialog_button_permission_cancel));
        } else {
            PermissionUtils.requestSinglePermission(this, "android.permission.READ_PHONE_STATE", 5);
        }
    }

    /**
     * Foreground location must be granted before background can be asked for on API 30 and later.
     * So this checks fine and coarse first, then hands over to handleBackgroundLocation. The deny,
     * rationale and request branches mirror the other handlers.
     */
    private void handleLocationPermissionsApi30() {
        boolean fineAsked = TaldaTraPrefs.isLocationPermissionAskedBefore(this);
        boolean showFineRationale = PermissionUtils.shouldShowRationale(
                this, "android.permission.ACCESS_FINE_LOCATION");

        if (PermissionUtils.hasPermission(this, "android.permission.ACCESS_FINE_LOCATION") &&
                PermissionUtils.hasPermission(this, "android.permission.ACCESS_COARSE_LOCATION")) {
            handleBackgroundLocation();
        } else if (!showFineRationale && fineAsked) {
            finish();
        } else if (showFineRationale) {
            DialogHelper.showIndexDialog(this, 504, this,
                    getResources().getString(R.string.dialog_permission_title),
                    getResources().getString(R.string.alert_location_access_permission),
                    getResources().getString(R.string.dialog_button_permission_retry),
                    getResources().getString(R.string.dialog_button_permission_cancel));
        } else {
            requestLocationPermissions();
        }
    }


    /**
     * Relies on the manifest's application class being TaldaTraApp. Any other class would make
     * this cast throw.
     */
    public TaldaTraApp getTaldaTraApp() {
        return (TaldaTraApp) getApplicationContext();
    }
    /**
     * API 30 and later is two-stage: with foreground held, only background is requested (and
     * bgAsked recorded); otherwise the coarse and fine pair is requested. API 29 asks for all
     * three together. Older versions have no separate background permission. Every result arrives
     * in onRequestPermissionsResult under locationRequestCode and re-enters
     * handleLocationPermissions. That loop ends on a grant, a finish or a dialog.
     */
    private void requestLocationPermissions() {
        int api = Build.VERSION.SDK_INT;

        if (api >= 29) {
            if (api >= 30) {
                if (PermissionUtils.hasPermission(this, "android.permission.ACCESS_FINE_LOCATION") &&
                        PermissionUtils.hasPermission(this, "android.permission.ACCESS_COARSE_LOCATION")) {
                    PermissionUtils.requestPermissions(this, new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"}, locationRequestCode);
                    TaldaTraPrefs.setBgLocationPermissionAskedBefore(this, true);
                } else {
                    PermissionUtils.requestPermissions(this,
                            new String[]{
                                    "android.permission.ACCESS_COARSE_LOCATION",
                                    "android.permission.ACCESS_FINE_LOCATION"
                            }, locationRequestCode);
                }
            } else {
                PermissionUtils.requestPermissions(this,
                        new String[]{
                                "android.permission.ACCESS_COARSE_LOCATION",
                                "android.permission.ACCESS_FINE_LOCATION",
                                "android.permission.ACCESS_BACKGROUND_LOCATION"
                        }, locationRequestCode);
            }
        } else {
            PermissionUtils.requestPermissions(this,
                    new String[]{
                            "android.permission.ACCESS_COARSE_LOCATION",
                            "android.permission.ACCESS_FINE_LOCATION"
                    }, locationRequestCode);
        }

        // Recorded as soon as the prompt is issued, even for a background-only request. Later
        // checks pair this flag with a missing rationale to tell "never asked" from "blocked".
        TaldaTraPrefs.setLocationPermissionAskedBefore(this, true);
    }
    /**
     * commitAllowingStateLoss avoids an exception if the activity's state has already been saved.
     * The commit is asynchronous, so the fragment is not yet created when onCreate continues.
     */
    private void setupStartFragment() {
        fragmentManager = getSupportFragmentManager();

        startFragment = new StartFragment();

        fragmentManager.beginTransaction().add(R.id.flFragmentContainer, startFragment, "start_fragment").commitAllowingStateLoss();
    }

    /**
     * Routes each dialog's positive button by its id. 505 re-requests phone state with code 5, 519
     * opens app settings, and any other id (504 here) re-runs the location request.
     */
    @Override
    public void onIndexPositive(int r) {
        if (505 == r) {
            PermissionUtils.requestSinglePermission(this, "android.permission.READ_PHONE_STATE", 5);
        } else if (519 == r) {
            openAppSettings();
        } else {
            requestLocationPermissions();
        }
    }

    /**
     * Every index dialog's negative button ends startup, whatever permission it was about.
     */
    @Override
    public void onIndexNegative(int r) {
        finish();
    }
    /**
     * The settings screen returns through onActivityResult with 1033. That re-runs the disclosure
     * check and, through it, the permission check, so changes made in settings take effect.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 1033);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1033) {
            showProminentDisclosure();
        }
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way forward. Once accepted, the stored
     * flag skips it on later calls. Both paths end in checkLocationPermissions.
     */
    public void showProminentDisclosure() {
        if (!TaldaTraPrefs.isProminentDiscShow(this)) {
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.prominent_disclosure)
                    .setPositiveButton("OK", (dialog, which) -> onDisclosureAccepted(dialog, which))
                    .show();
        } else {
            checkLocationPermissions();
        }
    }

    /**
     * The flag is saved before the permission check, so returning from settings goes straight to
     * the check without showing the dialog again.
     */
    private void onDisclosureAccepted(DialogInterface dialog, int which) {
        dialog.dismiss();
        TaldaTraPrefs.setProminentDiscShow(this, true);
        checkLocationPermissions();
    }

    /**
     * super finishes the activity first. Then the load task is cancelled with interruption and the
     * player released. Exceptions from either are printed and swallowed, so leaving never fails on
     * teardown.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            if (loadTask != null) loadTask.cancel(true);
            if (splashVideo != null) splashVideo.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters. The handshake flags are reset, the fragment is added, the receiver is
     * registered, managers and the database are set up, and only then does initializeFirstRun
     * start the disclosure and permission chain that can end in scheduleLoadTask.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataLoaded = splashFinished = false; // the handshake starts anew on every start in the process

        setupStartFragment();
        setupToolbarWithTitle(false, null, false, false, true);

        Analytics.logEvent("golflogixinitialization");
        FirebaseAnalytics.getInstance(this).logEvent("golflogixinitialization", null);
        Logger2.logInfo("STARTACTIVITY", getIntent().getAction());

        registerConsentReceiver();

        // Kochava attribution if present
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("kochava")) {
            // getExtras is checked for null first because an intent without extras returns null.
            Analytics.trackAttribution(intent);
        }

        CourseUtils.getNextFridayMillis();
        TaldaTraPrefs.setFromStart(this, true);

        backupManager = new BackupManager(this);

        // Managers and the database are ready before any permission callback can schedule
        // StartupLoadTask, whose steps use the session manager and database.
        getTaldaTraApp().initManagers();
        getTaldaTraApp().openDatabase();
        AppState.getInstance().setCart(new ArrayList<>());

        initializeFirstRun();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerConsentReceiver, so no billing broadcast reaches a destroyed
        // activity.
        LocalBroadcast.getInstance(this).unregisterReceiver(statusReceiver);
        if (splashVideo != null) {
            splashVideo.release();
        }
    }

    /**
     * Code 5 is phone state. A grant moves to location handling, and a denial shows the retry
     * dialog. An empty grantResults, which the platform sends when the prompt is interrupted,
     * counts as a denial. The location code re-enters handleLocationPermissions, which checks the
     * live state. The notification code schedules the load whatever the user chose. Other codes
     * only reach super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 5) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                handleLocationPermissions();
            } else {
                DialogHelper.showIndexDialog(this, 505, this,
                        getResources().getString(R.string.dialog_permission_title),
                        getResources().getString(R.string.alert_phone_state_access_permission),
                        getResources().getString(R.string.dialog_button_permission_retry),
                        getResources().getString(R.string.dialog_button_permission_cancel));
            }
        } else if (requestCode != locationRequestCode) {
            if (requestCode == notificationRequestCode && startFragment != null) {
                startFragment.scheduleLoadTask();
            }
        } else {
            handleLocationPermissions();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Each action advances the billing part of startup on StartFragment.
     * "startup_subs_query_completed" is the end point: it closes the billing client and starts
     * PlanSyncTask. Every case is skipped while startFragment is null.
     */
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An intent may carry no action. Switching on null would throw, so it returns early.
            if (action == null) return;

            switch (action) {
                case "startup_subs_query_completed":
                    if (startFragment != null) {
                        InappBillingImpl.getInstance().disconnectBillingClient();
                        startFragment.runPlanSync();
                    }
                    break;

                case "startup_query_glx_active_subs":
                    if (startFragment != null) {
                        startFragment.queryActiveSubscriptions();
                    }
                    break;

                case "startup_2day_query_completed":
                    if (startFragment != null) {
                        startFragment.queryTwoDayPlans();
                    }
                    break;

                case "startup_query_glx_inapp_plans":
                    if (startFragment != null) {
                        startFragment.queryInAppPlans();
                    }
                    break;
            }
        }
    };

    /**
     * Shows the splash video and progress views, runs the startup load, drives the billing
     * queries, and decides where to navigate. It reaches the activity's statics directly as a
     * nested class.
     */
    public static class StartFragment extends BaseFragment implements PurchasesResponseListener {

        /**
         * Set in onAttach. Step code and openHome use it for resources and the launching intent.
         */
        Activity activity;

        private Group downloadGroup;
        private Group splashGroup;
        private CustomTextView infoText = null;
        private Geocoder geocoder;

        /**
         * Both query flags are set when their query starts. Responses read them to pick the next
         * stage: in-app plans, then two-day subscriptions, then plan sync.
         */
        boolean inAppPlansQueried = false;
        boolean twoDayPlansQueried = false;

        /**
         * Filled in onPause and used by onResume to restart the video at the same point.
         * videoWasPlaying starts true, so a resume plays unless the pause found it paused.
         */
        private long videoPosition;
        private boolean videoWasPlaying = true;
        /**
         * Set by onVideoEnded so onResume never replays a finished splash.
         */
        boolean videoEnded = false;
        View fragmentView;
        PlayerView videoView;


        /**
         * Runs its steps on the thread pool. Each step's getId does the work and returns a status,
         * and the loop stops after a step returns 0. Only planLookupStep returns a variable value;
         * the others return 1. Example: if validateDevice returns 0, the backup, sync and location
         * steps are skipped, and onPostExecute sees max retries 0 and shows the error alert.
         */
        private class StartupLoadTask extends AsyncTask<Void, String, Void> {

            // Startup steps run in order until one of them returns 0
            private LabeledItem[] steps = { appSetupStep, planLookupStep, backupStep, syncStep, locationLookupStep };
            ProgressDialog progressDialog = null;

            StartupLoadTask() {
            }

            @Override
            protected Void doInBackground(Void... unused) {
                // Starting at -1, not 0, lets the loop condition pass on the first iteration.
                int stepId = -1;

                for (int index = 0, numSteps = steps.length; index < numSteps && stepId != 0; index++) {
                    // A step without its own label is shown with the generic loading string. If
                    // that lookup throws, the error is printed and the label stays as it was. A
                    // null label is later ignored by onProgressUpdate.
                    String label = steps[index].getLabel();

                    try {
                        if (activity != null && label == null || label.length() <= 0) {
                            label = activity.getResources().getString(R.string.loading);
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The label is published before getId runs, so the text shows while the step
                    // works. The second publish carries the id in slot 1, which onProgressUpdate
                    // does not read, with a null slot 0.
                    publishProgress(label, null);
                    stepId = steps[index].getId();
                    publishProgress(null, "" + stepId);

                    // Cancellation is checked only between steps. A step already in getId, such as
                    // the GPS wait, runs to its end first.
                    if (isCancelled()) {
                        Logger2.logTaldaTra("Task called...");
                        break;
                    }
                }

                return null;
            }

            @Override
            protected void onProgressUpdate(String... step) {
                super.onProgressUpdate(step);

                if (step != null && step[0] != null && step[0].length() > 0) {
                    setInfoText(step[0]);
                }

            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                if (progressDialog != null) progressDialog.dismiss();

                // Max retries 0 means device validation failed. The alert shows the service's
                // status message, or the network error string when that is null or empty, and its
                // button finishes the activity.
                if (!isCancelled()) {
                    if (AppState.getInstance().getMaxRetries() == 0) {
                        recordFirstRunFlags();

                        String statusMessage = GolfService.getStatusMessage();

                        if (statusMessage == null || statusMessage.length() <= 0) {
                            statusMessage = getString(R.string.network_error);
                        }

                        CourseUtils.showAlert(getActivity(), statusMessage, id -> finishHostActivity(id));
                    } else {

                        // Only 1 or 4 count as a valid plan. Any other non-zero value, for example
                        // 2, sets isPlanValid to false and leads to onboarding once the splash
                        // ends. Example: 4 makes the plan valid, so continueStartup goes on to the
                        // billing queries.
                        boolean isValid = (1 == AppState.getInstance().getMaxRetries() || 4 == AppState.getInstance().getMaxRetries());

                        if (isValid) recordFirstRunFlags();
                        else {
                            NumberParser.parseInt(AppState.getInstance().
                                    getSessionInfo().regId);
                        }

                        StartActivity.isPlanValid = isValid;

                        continueStartup();
                    }
                }
            }

            /**
             * The alert's id is ignored; any button press finishes the host activity.
             */
            private void finishHostActivity(int id) {
                requireActivity().finish();
            }

        }

        /**
         * Upgrades the database when the app reports it is needed, marking the user as an
         * upgrading existing user first. It then makes sure a profile exists. It always returns 1,
         * so the loop continues.
         */
        protected LabeledItem appSetupStep = new LabeledItem() {

            public int getId() {
                TaldaTraApp application = (TaldaTraApp) requireActivity().getApplication();

                if (application.isDatabaseUpgradeNeeded()) {
                    TaldaTraPrefs.setExistingUserUpgrade(getContext(), true);
                    application.upgradeDatabase();
                }

                TaldaTraApp.getSessionManager().getOrCreateProfile(getContext());

                return 1;
            }

            public String getLabel() {
                return null;
            }
        };

        /**
         * The validation result is kept in AppState because onPostExecute and syncStep read it
         * later. Returning it as the id makes a result of 0 stop the loop.
         */
        protected LabeledItem planLookupStep = new LabeledItem() {
            public int getId() {
                int maxRetries = GolfService.validateDevice(getContext(),
                        AppState.getInstance().getSessionInfo());
                AppState.getInstance().setMaxRetries(maxRetries);
                return maxRetries;
            }

            public String getLabel() {
                return null;
            }
        };

        /**
         * Sends the installation date once per app update. The stored flag blocks repeats on later
         * launches. It always returns 1.
         */
        protected LabeledItem backupStep = new LabeledItem() {

            public int getId() {
                if (CourseUtils.isAppUpdated(requireContext()) &&
                        !TaldaTraPrefs.isUpdateInstallDate(getContext())) {
                    TaldaTraPrefs.setUpdateInstallDate(getContext(), true);
                    GolfService.updateInstallationDate(getContext());
                }

                return 1;
            }

            public String getLabel() {
                return null;
            }
        };

        /**
         * Downloads played courses and rounds only when AppState's hidden flag is set and max
         * retries is not 2. getLabel uses the same test, so the text matches the work. The loop
         * calls getLabel first, with planLookupStep's value already stored.
         */
        protected LabeledItem syncStep = new LabeledItem() {

            public int getId() {
                if (AppState.getInstance().isHidden() &&
                        2 != AppState.getInstance().getMaxRetries()) {
                    GolfService.downloadCoursePlayed(getContext());
                    GolfService.downloadRounds(getContext());
                }

                return 1;
            }

            public String getLabel() {
                if (AppState.getInstance().isHidden() &&
                        2 != AppState.getInstance().getMaxRetries()) {
                    return getString(R.string.reverse_syncing);
                }

                return getString(R.string.syncing_info);
            }
        };

        /**
         * Needs fine location. It waits up to 60 * 1000 ms for GPS on the task's background
         * thread, so neither that wait nor the blocking geocoder call stalls the UI. Coordinates
         * come from AppState's getPriceA and getPriceB, with at most 5 results. The first result's
         * position and address parts fill an AdBanner stored in AppState, and reloadSyncData then
         * stops the tracker. A geocoder IOException is printed, and the step still returns 1, so
         * startup never stops here.
         */
        protected LabeledItem locationLookupStep = new LabeledItem() {

            public int getId() {
                if (PermissionUtils.hasPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION")) {

                    if (CourseUtils.waitForGps(60 * 1000)) {

                        try {
                            List<Address> addresses = geocoder.getFromLocation(
                                    AppState.getInstance().getPriceA(),
                                    AppState.getInstance().getPriceB(), 5);

                            if (addresses != null && addresses.size() > 0) {
                                AdBanner banner = new AdBanner();
                                banner.latitude = addresses.get(0).getLatitude();
                                banner.longitude = addresses.get(0).getLongitude();
                                banner.postalCode = AddressUtils.getPostalCode2(addresses);
                                banner.city = AddressUtils.getLocality2(addresses);
                                banner.country = AddressUtils.getCountryCode2(addresses);
                                banner.state = CourseUtils.getAdminArea(addresses);
                                banner.county = AddressUtils.getSubAdminArea2(addresses);

                                AppState.getInstance().setAdBanner(banner);

                                reloadSyncData();
                            }
                        } catch (IOException exception) {
                            exception.printStackTrace();
                        }
                    }

                }
                return 1;
            }

            public String getLabel() {
                return null;
            }
        };

        /**
         * Callback for both queryManagedProducts and querySubscriptions, which pass this fragment.
         * An empty list with both queries done ends billing and starts plan sync. An empty list
         * after only the in-app query moves on to two-day plans. Otherwise the first purchase is
         * logged and handed to restorePurchase. Example: in-app done, list empty, so
         * queryTwoDayPlans; its empty reply then reaches runPlanSync.
         */
        @Override
        public void onQueryPurchasesResponse(BillingResult billingResult,
                                             List<Purchase> purchases) {

            Logger2.sendEvent(getContext(), "Startup Log.txt",
                    "StartActivity->onQueryPurchasesResponse -> purchaseList size ->"+purchases.size());

            if (purchases.isEmpty() && inAppPlansQueried && twoDayPlansQueried) {
                Logger2.sendEvent(getContext(), "Startup Log.txt",
                        "StartActivity->onQueryPurchasesResponse->purchases.isEmpty->disconnecting " +
                                "BillingClient** ");
                InappBillingImpl.getInstance().disconnectBillingClient();
                runPlanSync();
            }else if(purchases.isEmpty() && inAppPlansQueried) {
                queryTwoDayPlans();
            }
            else {
                // The break means only the first purchase in each response is restored.
                for (Purchase purchase : purchases) {
                    String sku = purchase.getProducts().get(0);
                    String purchaseData = "\n***Purchase Data:" +
                            "\n\tSku: " + sku +
                            "\n\tPayLoad: " + purchase.getDeveloperPayload() +
                            "\n\tOrderId: " + purchase.getOrderId() +
                            "\n\tPurchaseTime: " + purchase.getPurchaseTime() +
                            "\n\tPurchaseState: " + purchase.getPurchaseState() +
                            "\n\tisAcknowledged: " + purchase.isAcknowledged() +
                            "\n\tisAutoRenewing: " + purchase.isAutoRenewing();

                    Logger2.sendEvent(getContext(), "Startup Log.txt",
                            "StartActivity->onQueryPurchasesResponse->purchasesResult-> "+purchaseData );

                    Logger2.sendEvent(getContext(), "Startup Log.txt",
                            "StartActivity->onQueryPurchasesResponse->current membership plan-> "
                                    + AppState.getInstance().getSessionInfo().membershipPlan);

                    Logger2.sendEvent(getContext(), "Startup Log.txt",
                            "StartActivity->onQueryPurchasesResponse->purchased membership plan-> "
                                    + InappBillingImpl.getInstance().getMembershipType(sku));

                    restorePurchase(purchase);
                    break;
                }
            }
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // The context is kept as an Activity, and the Geocoder is built here so the location
            // step has it before the load starts. The English locale keeps address fields in
            // English whatever the device language.
            activity = (Activity) context;

            geocoder = new Geocoder(activity, Locale.ENGLISH);
        }

        /**
         * Parses the session's registration id and starts PlanSyncTask on the thread pool, so it
         * does not queue behind other AsyncTasks on the default serial executor.
         */
        public void runPlanSync() {
            long registerId = NumberParser.parseInt(AppState.getInstance().
                    getSessionInfo().regId);
            new PlanSyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    (int) registerId);
        }
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The billing connection opens when the fragment is created. Later statusReceiver and
            // the purchase callbacks call disconnectBillingClient.
            InappBillingImpl.getInstance().connectBillingServiceFromStart(getActivity());

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            Logger2.sendEventOnce(requireContext(),"Startup Log.txt", "StartActivity ==> onCreateView");

            TaldaTraApp.setUnityActive(true);

            // Kept in fragmentView because bindViews reads the player view from this same tree.
            fragmentView = inflater.inflate(R.layout.fragment_start,
                    container, false);

            return fragmentView;
        }

        /**
         * A mismatch means the purchased membership type is non-zero and either the account is
         * free or the current plan differs. Example: plan 2 with a purchased type of 3 is a
         * mismatch, so the purchase is reported as consumed, unless it is the two-day subscription
         * in state 1 and not yet acknowledged, which is handled as a managed product. Without a
         * mismatch, the flow advances the same way as an empty response. The mismatch path does
         * not start plan sync here.
         */
        public void restorePurchase(Purchase purchase) {
            String sku = purchase.getProducts().get(0);
            int purchasedMembership = InappBillingImpl.getInstance().getMembershipType(sku);

            if ((SubscriptionUtils.isFreeAccount() && purchasedMembership != 0) ||
                    (AppState.getInstance().getSessionInfo().membershipPlan != purchasedMembership &&
                            purchasedMembership != 0 )) {
                Logger2.sendEvent(getContext(), "Startup Log.txt",
                        "StartActivity->onQueryPurchasesResponse->performPurchaseRestoreTasks->" +
                                "membership missmatch->sku-> "+ sku);

                if (sku.equals("glx_plus_putts_2_day_subscription") &&
                        purchase.getPurchaseState() == 1 &&
                        !purchase.isAcknowledged()) {
                    InappBillingImpl.getInstance().handleManagedProductPurchase(purchase, true);
                }else {
                    InappBillingImpl.getInstance().sendProductConsumedStatus(purchase, true);
                }
            } else {
                if(inAppPlansQueried && twoDayPlansQueried) {
                    Logger2.sendEvent(getContext(), "Startup Log.txt",
                            "StartActivity->onQueryPurchasesResponse->performPurchaseRestoreTasks->" +
                                    "disconnecting BillingClient** ");
                    InappBillingImpl.getInstance().disconnectBillingClient();
                    runPlanSync();
                }
                else if(inAppPlansQueried) queryTwoDayPlans();
            }
        }

        /**
         * Triggered by the "startup_query_glx_active_subs" broadcast. It calls
         * InappBillingImpl.queryActiveInAppPlans.
         */
        public void queryActiveSubscriptions() {
            InappBillingImpl.getInstance().queryActiveInAppPlans();
        }
        /**
         * Start of billing on the plan-valid path, called by continueStartup or after
         * DeviceIdExchangeTask. It calls InappBillingImpl.queryActiveSubscriptions.
         */
        public void checkSubscriptionStatus() {
            InappBillingImpl.getInstance().queryActiveSubscriptions();
        }

        public void queryInAppPlans() {
            // Set before the query so the response callback already sees this stage as started.
            inAppPlansQueried = true;
            InappBillingImpl.getInstance().queryManagedProducts(this);
        }

        public void queryTwoDayPlans() {
            // Set before querying, so an empty subscription reply counts as both stages done and
            // leads to plan sync.
            twoDayPlansQueried = true;
            InappBillingImpl.getInstance().querySubscriptions(this);
        }

        public void setInfoText(String text) {
            // infoText stays null until bindViews runs, so a label published before the view
            // exists is dropped.
            if (infoText != null) {
                infoText.setText(text);
            }
        }

        /**
         * Fetches profiles for the registration id in the background; the returned count is not
         * used. Afterwards it marks data as loaded and opens home if the splash has already ended.
         * Otherwise onVideoEnded opens home when the video finishes.
         */
        private class PlanSyncTask extends AsyncTask<Integer, Void, Integer> {

            ProgressDialog progressDialog = null;

            @Override
            protected Integer doInBackground(Integer... son) {
                return GolfService.getProfiles(getContext(), son[0], true);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);

                if (progressDialog != null) progressDialog.dismiss();

                dataLoaded = true;

                if (splashFinished) {
                    openHome();
                }
            }
        }

        /**
         * Builds a JSON object with the old and new device ids, a timestamp in epoch seconds and
         * the registration id. It decrypts the bundled "config" asset and passes those bytes to
         * RsaSigner with the JSON. The server call is made only when both the JSON and a signature
         * were produced, so an exception in either step skips it and the result stays "".
         * onPostExecute always moves on to checkSubscriptionStatus, so a failed exchange does not
         * block startup.
         */
        private class DeviceIdExchangeTask extends AsyncTask<Integer, Void, String> {

            @Override
            protected String doInBackground(Integer... son) {
                String result = "";
                String json_data = "";
                String signature = "";
                // Milliseconds are divided by 1000 for epoch seconds. For example, 1234567 ms
                // gives "1234".
                String epochTime = String.valueOf(System.currentTimeMillis() / 1000);

                try {
                    JSONObject jObject = new JSONObject();
                    jObject.put("OldDeviceId", DeviceInfo.getDeviceId(requireActivity()));
                    jObject.put("NewDeviceId", DeviceInfo.getAndroidId(requireActivity()));
                    jObject.put("timestamp", epochTime);
                    jObject.put("registerid", AppState.getInstance().getSessionInfo().regId);

                    json_data = jObject.toString();

                    AssetManager assetManager = requireActivity().getAssets();
                    InputStream resourceStream = assetManager.open("config");

                    String secretKey = "";

                    byte[] buffer = SecretDecoder.decryptPkcs5Stream(resourceStream);
                    signature = RsaSigner.sign(json_data,new ByteArrayInputStream(buffer),secretKey);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger2.logInfo("deviceIdExchangeException", e.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.logInfo("deviceIdExchangeException", e.toString());
                }


                if (!json_data.equals("") && !signature.equals("")) {
                    result = GolfService.updateAndroidDeviceId(getContext(), json_data, signature);
                }

                Logger2.logInfo("deviceIdExchange", "json_data: " + json_data + ", signature: " + signature);

                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // The match ignores case. On success the Android ID is stored if the preference
                // still holds "0", and the backup service is told to pick up the change.
                if (result.equalsIgnoreCase("Success")) {
                    if (TaldaTraPrefs.getStoredDeviceId(getActivity()).equals("0")) {
                        TaldaTraPrefs.setStoredDeviceId(getActivity(), DeviceInfo.getAndroidId(requireActivity()));
                    }

                    BackupManager backupManager = new BackupManager(getActivity());
                    backupManager.dataChanged();
                }

                checkSubscriptionStatus();
            }
        }

        /**
         * Marks assets as downloaded. With a valid plan, a device id that was never stored goes
         * through the exchange first, and otherwise billing starts at once. Without a valid plan,
         * data counts as loaded and onboarding opens now if the splash has ended, or later from
         * onVideoEnded.
         */
        private void continueStartup() {
            TaldaTraPrefs.setAssetsDownloadCompleted(getActivity(),true);

            if (StartActivity.isPlanValid) {

                if (TaldaTraPrefs.getStoredDeviceId(getActivity()).equals("0"))
                    new DeviceIdExchangeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else {
                    checkSubscriptionStatus();
                }
            } else {
                dataLoaded = true;

                if (splashFinished) {
                    openOnboarding();
                }
            }
        }

        /**
         * The video's end callback. If loading is done it navigates by isPlanValid. Otherwise it
         * swaps the splash group for the download group, whose info text shows step labels, and
         * waits for the loading side to see splashFinished.
         */
        private void onVideoEnded() {
            videoEnded = true;
            splashFinished = true;

            if (dataLoaded) {
                if (isPlanValid) openHome();
                else openOnboarding();
            } else {
                splashGroup.setVisibility(View.GONE);
                downloadGroup.setVisibility(View.VISIBLE);
            }
        }

        private void bindViews(View view) {
            CustomImageView splashImageView = view.findViewById(R.id.imgSplash);
            infoText = (CustomTextView) view.findViewById(R.id.txtInfo);
            downloadGroup = (Group) view.findViewById(R.id.dwnViewgrp);
            splashGroup = (Group) view.findViewById(R.id.svViewgrp);
            // fragmentView is the view onCreateView returned, so this searches the same tree as
            // view.
            videoView = (PlayerView) fragmentView.findViewById(R.id.svVideo);
            CustomTextView copyRightTextView = (CustomTextView) view.findViewById(R.id.tvYear);
            CustomTextView appVersionTextView = (CustomTextView) view.findViewById(R.id.tvVersion);

            appVersionTextView.setText("v"+TaldaTraApp.getVersionName());
            copyRightTextView.setText(getString(R.string.app_copy_right_year,
                    Calendar.getInstance().get(Calendar.YEAR)));

            setupSplashVideo2();

            try {
                Drawable resource = (TaldaTraPrefs.isFirstLaunch(getActivity()) ? ResourcesCompat.getDrawable(getResources(), R.drawable.splash_19, getActivity().getTheme()) :
                        ResourcesCompat.getDrawable(getResources(), R.drawable.splash_smart_19, getActivity().getTheme()));
                splashImageView.setImageDrawable(resource);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        /**
         * Called by openHome before HomeActivity starts. It clears the cart and course, then sets
         * the game id to the start hole minus one when both the start hole and the profile's
         * playOn are non-zero, and to 0 otherwise. Example: start hole 5 with playOn 1 gives game
         * id 4, which sets the refreshing flag and writes 4 again. Start hole 1 gives 0, so no
         * refresh.
         */
        private void resetPlanState() {
            CourseData courseData = TaldaTraApp.getSessionManager().getOrCreateProfile(getContext());

            AppState.getInstance().setCart(new ArrayList<>());
            int end = TaldaTraApp.getSessionManager().getStartHole(getContext());
            TaldaTraApp.getSessionManager().setCourse(null, false, 0);

            if (end != 0 && courseData.playOn != 0) {
                TaldaTraApp.getSessionManager().setGameId(TaldaTraApp.getSessionManager().getStartHole(getContext()) - 1);

            } else {
                TaldaTraApp.getSessionManager().setGameId(0);
                TaldaTraApp.getSessionManager().setCourse(null, false, 0);
            }

            if (TaldaTraApp.getSessionManager().getGameId() != 0) {
                AppState.getInstance().setRefreshing(true);
                TaldaTraApp.getSessionManager().setGameId(TaldaTraApp.getSessionManager().getStartHole(getContext()) - 1);
            }

            CourseUtils.applyCourseSettings(getActivity(), AppState.getInstance().getSessionInfo(), false);

            // setWakeLock is called with false unless autoLock is 1.
            if (1 != courseData.autoLock) CourseUtils.setWakeLock(getContext(), false);
        }

        /**
         * Starts the location tracker before the steps so locationLookupStep's GPS wait has a
         * source. reloadSyncData stops it again. The task goes to the thread pool so it can run
         * alongside the other startup tasks.
         */
        private void startLoadTask() {
            LocationTracker.getInstance().start(requireActivity());
            loadTask = new StartupLoadTask();
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * Forwards the launching intent's extras, action and data URI to HomeActivity, so a deep
         * link or notification payload reaches it. Finishing the activity keeps back navigation
         * from returning to the splash.
         */
        private void openHome() {
            resetPlanState();

            Bundle bundle = activity.getIntent().getExtras();
            launchExtras = bundle;
            MixpanelTracker.identify();
            Intent homeIntent = new Intent(getActivity(), HomeActivity.class);

            String launchAction = requireActivity().getIntent().getAction();

            if (bundle != null) homeIntent.putExtras(bundle);
            if (launchAction != null && launchAction.length() > 0) homeIntent.setAction(launchAction);

            // Be sure to put data into intent if receiving data from an intent
            Uri uriData = requireActivity().getIntent().getData();
            if (uriData != null) homeIntent.setData(uriData);

            startActivity(homeIntent);
            requireActivity().finish();
        }

        /**
         * Resets the database before onboarding. The Android ID is stored and backed up if no
         * device id was saved yet, so a later launch does not take the phone-state branch.
         */
        private void openOnboarding() {
            ((TaldaTraApp) requireActivity().getApplication()).resetDatabase();


            if (TaldaTraPrefs.getStoredDeviceId(getActivity()).equals("0")) {
                TaldaTraPrefs.setStoredDeviceId(getActivity(), DeviceInfo.getAndroidId(requireActivity()));

                BackupManager backupManager = new BackupManager(requireActivity());
                backupManager.dataChanged();
            }


            Intent onboardingIntent = new Intent(getActivity(), OnboardingActivity.class);
            requireActivity().startActivity(onboardingIntent);
            requireActivity().finish();
        }


        /**
         * Called both on validation failure and on a valid plan. The first time it runs on a first
         * launch, it sets the installed flag and logs event 84. That flag also stops
         * initializeFirstRun's first-open events from repeating. Event 76 is logged whenever the
         * parsed registration id is positive.
         */
        private void recordFirstRunFlags() {
            if (TaldaTraPrefs.isFirstLaunch(getContext()) && !TaldaTraPrefs.isAppInstalled(getContext())) {
                TaldaTraPrefs.setAppInstalled(getContext());

                CourseUtils.logGameEvent(getContext(), 84, "",
                        false, AppState.getInstance().getReceiptId(),0);
            }

            if (NumberParser.parseInt(AppState.getInstance().getSessionInfo().regId) > 0) {
                CourseUtils.logGameEvent(activity, 76, "",
                        false, AppState.getInstance().getReceiptId(),0);
            }
        }

        /**
         * The player calls back into onVideoEnded when the clip ends. Playback starts at position
         * 0 from a package resource URI that onResume rebuilds identically. Any setup failure is
         * printed and logged, and no end callback follows from it.
         */
        private void setupSplashVideo2() {
            try {
                StartFragment fragment = this;
                splashVideo = new ExoPlayerController(requireActivity(), videoView, () -> fragment.onVideoEnded());
                if (!splashVideo.isPlaying()) {
                    Logger2.sendEventOnce(requireContext(),"Startup Log.txt", "StartActivity -> StartFragment - > " +
                            "setupSplashVideo() - starting video ");

                    String uriString = "android.resource://" + requireActivity().getPackageName() + "/2131886087";
                    splashVideo.play(uriString, 0, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.sendEventOnce(requireContext(),"Startup Log.txt","StartActivity -> StartFragment - >" +
                        " setupSplashVideo() - Exception ==> "+e.getLocalizedMessage());
            }
        }

        /**
         * Stops the tracker started in startLoadTask once a location has been geocoded.
         */
        private void reloadSyncData() {

            LocationTracker.getInstance().stop();

        }

        /**
         * Saves the position and play-when-ready state only while the video is playing, then
         * pauses it. So a pause after the clip has ended leaves the saved values alone.
         */
        @Override
        public void onPause() {
            super.onPause();
            Logger2.sendEventOnce(requireContext(),"Startup Log.txt", "StartActivity -> StartFragment - > onPause()");
            if (splashVideo != null) {
                try {
                    if (splashVideo.isPlaying()) {
                        videoPosition = splashVideo.getCurrentPosition();
                        videoWasPlaying = splashVideo.getPlayWhenReady();
                        splashVideo.setPlayWhenReady(false);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    Logger2.sendEventOnce(requireContext(),"Startup Log.txt","StartActivity -> StartFragment - >" +
                            " onPause() - Exception ==> "+e.getLocalizedMessage());
                }
            }
        }

        /**
         * Replays only when the video has not ended, a position was saved, and the player is
         * paused. Example: a pause at 3200 ms leads to play(uri, 3200, true). On the first resume
         * videoPosition is 0, so nothing replays, because bindViews has already started the clip.
         */
        @Override
        public void onResume() {
            super.onResume();
            Logger2.sendEventOnce(requireContext(), "Startup Log.txt","StartActivity -> StartFragment - > onResume()");

            try {
                if (splashVideo != null && !videoEnded &&  videoPosition > 0 && !splashVideo.getPlayWhenReady() && !splashVideo.isPlaying()) {
                    Logger2.sendEventOnce(requireContext(), "Startup Log.txt","StartActivity -> StartFragment - > "
                            +"onResume() -> resuming video");
                    String uriString = "android.resource://" + requireActivity().getPackageName() + "/2131886087";
                    splashVideo.play(uriString, videoPosition, videoWasPlaying);

                }
            } catch (Exception exception){
                exception.printStackTrace();
                Logger2.sendEventOnce(requireContext(), "Startup Log.txt",
                        "StartActivity -> StartFragment - > onResume() - Exception ==> "
                                +exception.getLocalizedMessage());
            }
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            bindViews(view);
        }

        /**
         * Called from the permission flow on the main thread, so the no-argument Handler posts to
         * the main looper. startLoadTask runs 200 ms later. Each call starts a fresh
         * StartupLoadTask and replaces the static loadTask reference.
         */
        public void scheduleLoadTask() {
            final StartFragment fragment = this;
            new Handler().postDelayed(fragment::startLoadTask,200);
        }

    }
}
