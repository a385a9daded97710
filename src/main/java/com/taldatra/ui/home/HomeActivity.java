/*
 * Runs the app's home screen: a five-page view pager under a custom bottom tab bar, plus the flow
 * that resumes or ends an active golf round and the callbacks that the embedded Unity 3D view
 * calls on the native side. Tab button clicks and "selecttab" local broadcasts both go through
 * selectTab, which calls one selector per tab; each selector resets the tab strip, highlights its
 * own tab and jumps the pager to the matching page. Resuming a round reads course data and round
 * details into the shared fields courseId, courseName, gameId and roundMode. A background course
 * download follows, then either a 3D hole load in Unity or a wait for a GPS fix, and then the
 * course dashboard opens. The Unity callbacks either send messages back to Unity or forward
 * events, on the UI thread, to whichever play fragment is currently shown. onCreate binds views
 * before building the pager and registers broadcast receivers last; onDestroy and the exit dialog
 * undo those registrations.
 */
package com.taldatra.ui.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomButton;
import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.customcontrol.CustomToolBar;
import com.taldatra.customcontrol.CustomViewPager;
import com.taldatra.sync.GlxEssentialsDownloadWorkManager;
import com.taldatra.ui.R;
import com.taldatra.ui.play.GreenFragment;
import com.taldatra.ui.play.PlayActivity;
import com.taldatra.ui.play.PlayTeeBoxActivity;
import com.taldatra.ui.startup.PuttBreaksDemoVideo;
import com.unity3d.player.UnityPlayer;

import app.adapter.FragmentTabAdapter;
import app.analytics.EventProperty;
import app.analytics.MixpanelTracker;
import model.Club;
import model.CourseData;
import app.ui.dialog.CourseDownloadDialog;
import app.ui.dialog.IndeterminateProgressDialog;
import images.ImageResources;
import listener.ActionListener;
import listener.AdListener;
import listener.ClubHost;
import app.location.LocationTracker;
import app.logging.Logger2;
import golf.prefs.TaldaTraPrefs;
import app.state.AppState;
import app.sync.PendingSyncQueue;
import analytics.Analytics;
import app.util.CourseUtils;
import app.util.DialogHelper;
import app.util.DialogType;
import app.util.GpsFixWaiter;
import util.NumberParser;
import app.util.PermissionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for all five tab buttons and as the pager's page-change listener,
 * although all three page-change callbacks are empty. It is also the ActionListener for the exit
 * confirmation and the location-permission rationale dialog, and an Observer of PendingSyncQueue
 * whose update does nothing.
 */
public class HomeActivity extends AppCompatActivity  implements View.OnClickListener, ViewPager.OnPageChangeListener, ActionListener, AdListener, Observer, ClubHost {
    private CustomViewPager viewPager;
    /**
     * Keyed by the page index as a string, "0" to "4", so each key matches the index later passed
     * to viewPager.setCurrentItem.
     */
    private Map<String, Fragment> fragmentMap = new HashMap();
    /**
     * Static, so the no-argument Handler binds to the looper of the thread that first initializes
     * the class; its only use here is posting showTeeBoxRunnable.
     */
    private static Handler sharedHandler = new Handler();
    /**
     * True only after setSearchMode(true); every tab selector sets it back to false, and
     * onSearchNavigationClick forwards the toolbar navigation click only while it is true.
     */
    private boolean searchActive = false;
    private boolean teeBoxPending = false;
    /**
     * Set by onRefreshRequested and never cleared here; it is passed as the last argument to every
     * CourseUtils.endRound call.
     */
    private boolean refreshNeeded = false;
    public static SearchView sSearchView;
    /**
     * courseId, courseName, gameId and roundMode describe the round being resumed or ended.
     * loadCourseAndStartRound and endCurrentRound fill them from the round-details array (entries
     * 2, 1 and 4) before any later step reads them.
     */
    private String courseId = "";
    private String courseName = "";
    private int gameId = 0;
    private int roundMode = 0;
    private CustomToolBar toolBar;
    private FragmentTabAdapter pagerAdapter;
    private CustomButton tab1Button;
    private CustomButton tab2Button;
    private CustomButton tab3Button;
    private CustomButton tab4Button;
    private CustomButton tab5Button;
    private RelativeLayout dashboardTabLayout;
    private RelativeLayout teeTimeTabLayout;
    private RelativeLayout playGolfTabLayout;
    private CustomTextView badgeText;
    private RelativeLayout premiumTabLayout;
    private RelativeLayout moreTabLayout;
    private CustomImageView dashboardTabIcon;
    private CustomImageView teeTimeTabIcon;
    private CustomImageView playGolfTabIcon;
    private CustomImageView premiumTabIcon;
    private CustomImageView moreTabIcon;
    /**
     * Each selector assigns a freshly built fragment of the chosen tab's type. onActivityResult
     * and onSearchNavigationClick use it for instanceof checks and calls.
     */
    private Fragment currentFragment;
    /**
     * Set to true by a "selecttab" broadcast and cleared only by selectDashboardTab.
     */
    private boolean tabSelectionPending = false;
    /**
     * Progress dialog shown while 3D hole components load; proceedToRound dismisses it once Unity
     * reports the hole as loaded.
     */
    private IndeterminateProgressDialog loadingDialog;
    /**
     * Results with this code clear isDemoShowing in onActivityResult. The demo video itself starts
     * with demoVideoRequestCode, whose results fall through to super.onActivityResult.
     */
    private int demoCloseRequestCode = 10;
    private int demoVideoRequestCode = 15;
    private static Context glxActivity = null;
    public static final int REQUEST_CODE_TEE_BOX_SELECTION_ACTIVITY = 10224;
    /**
     * The launching intent's action. onCreate reads it to pick the first tab, and onResume reads
     * it once more before clearing it, so the round-end notification action is handled only on the
     * first resume.
     */
    private String pendingAction = "";
    /**
     * Initialized in setupPagerAdapter to the negation of the opted-in flag. While it is true,
     * opening the Play tab with an active round resumes that round directly instead of showing the
     * continue-or-end dialog.
     */
    private boolean roundResumePending = false;
    /**
     * Used only by applyElevationData to delay the 3D hole display.
     */
    private Handler mHandler = new Handler();
    /**
     * Set by showHole3D just before Unity is asked to show a hole; unityHoleLoaded falls back to
     * proceedToRound only when this is true.
     */
    private boolean holeReady = false;
    /**
     * Registered through LocalBroadcastManager for five actions in registerReceivers. Each action
     * string is compared in turn, and an action that matches no branch is ignored.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("com.taldatra.homeaction.selecttab")) {
                // The tab extra holds a tab button view id; 0 is the default when it is missing,
                // and selectTab ignores 0.
                int tab = intent.getIntExtra("com.taldatra.homeaction.selecttab.tab", 0);
                HomeActivity.this.tabSelectionPending = true;
                // When the user is opted in, the Dashboard tab is selected and the resume flag
                // cleared before the requested tab. fromUserInput is false, so an Upgrade
                // selection made this way is not tracked as a tap.
                if (AppState.getInstance().isOptedIn()) {
                    HomeActivity.this.selectDashboardTab();
                    HomeActivity.this.roundResumePending = false;
                }
                HomeActivity.this.selectTab(tab, false);
            } else if (intent.getAction().equalsIgnoreCase("com.taldatra.homeaction.updateplaytext")) {
                HomeActivity.this.onPlayTextUpdated();
            } else if (intent.getAction().equals("UPDATE_VIDEO_LESSONS_BADGE")) {
                // Copies the stored new lesson count into the stored old count before taking the
                // difference between the two stored values; a result of zero or less hides the
                // badge instead of showing a number.
                TaldaTraPrefs.setOldVideoLessonsSize(HomeActivity.this.getApplicationContext(), TaldaTraPrefs.getNewVideoLessonsSize(HomeActivity.this.getApplicationContext()));
                int difference = TaldaTraPrefs.getNewVideoLessonsSize(HomeActivity.this.getApplicationContext()) - TaldaTraPrefs.getOldVideoLessonsSize(HomeActivity.this.getApplicationContext());
                if (difference > 0) {
                    HomeActivity.this.updateBadgeCount(difference);
                } else {
                    HomeActivity.this.badgeText.setVisibility(View.INVISIBLE);
                }
            } else if (intent.getAction().equalsIgnoreCase("com.taldatra.teeposition.updateunity")) {
                // A missing coordinate defaults to 0.0; the pair goes to Unity as text, as
                // SendTeeGPSLocation shows.
                HomeActivity.this.SendTeeGPSLocation(intent.getDoubleExtra("lat", 0.0d), intent.getDoubleExtra("lon", 0.0d));
            }
        }
    };
    public static boolean isUpgradeTabClicked = false;
    public static boolean isDemoShowing = false;
    public static boolean isCropperShowing = false;

    /**
     * Package-private static accessor; returns null until the first onCreate has run, and
     * afterwards the most recently created instance.
     */
    static Context getGLXActivity() {
        return glxActivity;
    }

    /**
     * Only records the request; the flag takes effect the next time a round is ended through
     * CourseUtils.endRound.
     */
    public void onRefreshRequested() {
        this.refreshNeeded = true;
    }

    /**
     * Last step of every round-start path (proceedToRound, CourseDataLoadTask and
     * SatelliteCheckTask). It starts the round with the parsed course id, the course name, the
     * current refreshing flag and the literal "0". It then saves the course id and records btnTab1
     * as the selected tab.
     */
    private void openCourseDashboard() {
        TaldaTraApp.getSessionManager().startRound(this, NumberParser.parseInt(this.courseId), this.courseName, AppState.getInstance().isRefreshing(), "0");
        TaldaTraPrefs.setCourseId(this, this.courseId);
        ImageResources.saveSelectedTab(this, R.id.btnTab1);
    }

    /**
     * Does not change the tab itself: it broadcasts a "selecttab" request for btnTab2, so the
     * selection happens only when mReceiver receives it.
     */
    private void selectTeeTimesTab() {
        Intent intent = new Intent();
        intent.setAction("com.taldatra.homeaction.selecttab");
        intent.putExtra("com.taldatra.homeaction.selecttab.tab", R.id.btnTab2);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Same pattern as the other selectors: clear every tab's highlight, close out an Upgrade-tab
     * visit, hide the Up arrow, highlight this tab, then jump the pager to this tab's page. Only
     * this selector clears tabSelectionPending.
     */
    private void selectDashboardTab() {
        resetTabColors();
        // isUpgradeTabClicked is set by selectPremiumTab. Leaving the Upgrade tab for any other
        // tab logs game event 134 once and clears the flag, so a second tab change does not log it
        // again.
        if (isUpgradeTabClicked) {
            CourseUtils.logGameEvent(this, 134, "", PlayActivity.isInRound(), AppState.getInstance().getReceiptId(), 0);
            isUpgradeTabClicked = false;
        }
        this.tabSelectionPending = false;
        this.currentFragment = new DashboardFragment();
        this.searchActive = false;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        this.toolBar.setVisibility(View.VISIBLE);
        this.dashboardTabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.glx_brand_green));
        this.dashboardTabIcon.setImageResource(R.drawable.ic_stats_sel_2022);
        // Passing false makes the pager jump straight to page 0 with no scroll animation.
        this.viewPager.setCurrentItem(0, false);
    }

    private void selectTeeTimeTab() {
        resetTabColors();
        if (isUpgradeTabClicked) {
            CourseUtils.logGameEvent(this, 134, "", PlayActivity.isInRound(), AppState.getInstance().getReceiptId(), 0);
            isUpgradeTabClicked = false;
        }
        this.currentFragment = new TeeTimesFragment();
        this.searchActive = false;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        this.toolBar.setVisibility(View.VISIBLE);
        this.teeTimeTabIcon.setImageResource(R.drawable.ic_gnow_sel_2022);
        this.teeTimeTabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.glx_brand_green));
        // Page 1 holds the TeeTimesFragment in fragmentMap.
        this.viewPager.setCurrentItem(1, false);
    }

    /**
     * Decides between resuming, prompting, or opening course search. Null course data opens course
     * search directly.
     */
    private void selectPlayGolfTab() {
        // Reached from the Play tab button, from onResume for the round-end notification, and from
        // onCreate's delayed openPlayTabAfterRound.
        if (isUpgradeTabClicked) {
            CourseUtils.logGameEvent(this, 134, "", PlayActivity.isInRound(), AppState.getInstance().getReceiptId(), 0);
            isUpgradeTabClicked = false;
        }
        // Null course data means there is no round to resume, so course search opens directly.
        CourseData currentCourseData = TaldaTraApp.getSessionManager().getCourseData(this);
        if (currentCourseData == null) {
            openPlayGolfFragment();
            return;
        }
        // Cases traced: no active game, or logged in. If logged in and opted in, opted-in is
        // cleared and control falls through to the continue-or-end dialog. Every other combination
        // in this branch clears opted-in and the resume flag and opens course search.
        if (currentCourseData.activeGameId <= 0 || AppState.getInstance().isLoggedIn()) {
            if (AppState.getInstance().isLoggedIn() && AppState.getInstance().isOptedIn()) {
                AppState.getInstance().setOptedIn(false);
            } else {
                if (AppState.getInstance().isOptedIn()) {
                    AppState.getInstance().setOptedIn(false);
                }
                this.roundResumePending = false;
                openPlayGolfFragment();
                return;
            }
        } else if (this.roundResumePending) {
            loadCourseAndStartRound();
            this.roundResumePending = false;
            return;
        } else if (AppState.getInstance().isOptedIn()) {
            AppState.getInstance().setOptedIn(false);
        }
        // The active game id selects the round details whose course name the dialog displays.
        showContinueOrEndRoundDialog(currentCourseData.activeGameId);
    }

    /**
     * Public so other classes can open the Upgrade tab. Unlike the other selectors it logs game
     * event 133 on every selection and sets isUpgradeTabClicked, so the next selection of another
     * tab logs event 134.
     */
    public void selectPremiumTab() {
        resetTabColors();
        CourseUtils.logGameEvent(this, 133, "", PlayActivity.isInRound(), AppState.getInstance().getReceiptId(), 0);
        isUpgradeTabClicked = true;
        this.currentFragment = new UpgradeFragment();
        this.searchActive = false;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        this.toolBar.setVisibility(View.VISIBLE);
        this.premiumTabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.glx_brand_green));
        this.premiumTabIcon.setImageResource(R.drawable.ic_upgrade_sel_2022);
        this.viewPager.setCurrentItem(3, false);
        // Sent after the pager has moved to page 3, so the Upgrade page's own receiver can refresh
        // its content.
        Intent intent = new Intent("refresh_upsell_upgrade_tab");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void selectMoreTab() {
        this.resetTabColors();
        if (isUpgradeTabClicked) {
            CourseUtils.logGameEvent(this, 134, "", PlayActivity.isInRound(), AppState.getInstance().getReceiptId(), 0);
            isUpgradeTabClicked = false;
        }
        this.currentFragment = new MoreFragment();
        this.searchActive = false;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        this.toolBar.setVisibility(View.VISIBLE);
        this.moreTabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.glx_brand_green));
        this.moreTabIcon.setImageResource(R.drawable.ic_more_sel_2022);
        this.viewPager.setCurrentItem(4, false);
    }

    /**
     * Sets the toolbar title for a page index. Page 2 also shows the rest-location icon; page 3
     * tracks an "Upgrade Tab - View" event every time; any other index returns without touching
     * the toolbar. In this class it is reached only through onMenuTabSelected.
     */
    private void updateToolbarForTab(int tabPosition) {
        String title = "";
        switch (tabPosition) {
            case 0:
                title = "STATS";
                break;
            case 1:
                title = getResources().getString(R.string.golf_now_tee_times_title);
                break;
            case 2:
                // Not logged in shows the localized course-search title; logged in shows the fixed
                // "Select Back 9" text.
                title = !AppState.getInstance().isLoggedIn() ? getResources().getString(R.string.search_courses) : "Select Back 9";
                showTitleWithRestLocations(title, tabPosition);
                return;
            case 3:
                MixpanelTracker.trackEvent("Upgrade Tab - View");
                title = getResources().getString(R.string.premium);
                break;
            case 4:
                title = getResources().getString(R.string.more);
                break;
            default:
                return;
        }
        showToolbarTitleOnly(title);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        glxActivity = this;

        // Opens the database only if TaldaTraApp.database is still null, so a second onCreate
        // does not open it again.
        if (TaldaTraApp.database == null) {
            getGlxApp().openDatabase();
        }
        // A one-time essentials download is enqueued on every onCreate and runs only while a
        // network connection is available.
        WorkManager glxMgr = WorkManager.getInstance(this);
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        WorkRequest downloadWorkRequest = new OneTimeWorkRequest.Builder(GlxEssentialsDownloadWorkManager.class).setConstraints(constraints).build();
        glxMgr.enqueue(downloadWorkRequest);
        // The LiveData observer is tied to this activity's lifecycle and only logs the worker's
        // state changes.
        glxMgr.getWorkInfoByIdLiveData(downloadWorkRequest.getId()).observe(this, workInfo -> {
            logDownloadWorkState(workInfo);
        });
        // Copies the login status from stored course data into AppState before any later step in
        // onCreate reads isLoggedIn.
        this.syncSlopeModeSetting();
        // bindViews must run before setupPagerAdapter and setupTabListeners, because both use the
        // view fields it fills.
        bindViews();
        initUnity();
        setupToolbar();
        setupPagerAdapter();
        setupTabListeners();
        onPlayTextUpdated();
        // Both registrations are for this activity instance; onDestroy removes the
        // PendingSyncQueue observer.
        PendingSyncQueue.getInstance().addObserver(this);
        TaldaTraApp.getSessionManager().registerListener(this);
        Intent intent = getIntent();
        this.pendingAction = intent.getAction();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        // The launching action picks the first screen: the tee-times action selects that tab
        // through a broadcast, and the 30-day trial action opens the Upgrade tab 100 ms later on
        // the main thread.
        if ("com.taldatra.course.TEETIMES".equals(this.pendingAction)) {
            selectTeeTimesTab();
        } else if ("com.taldatra.trial.30Day".equals(this.pendingAction)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openUpgradeTabFromTrial();
                }
            }, 100);
        } else {
            // resumePrompt ends up true only when there is an active game (id above 0), the user
            // is not logged in, and AppState reports hidden. Example: activeGameId 7, not logged
            // in, hidden false gives false, so the Play tab opens after 100 ms.
            CourseData cData = TaldaTraApp.getSessionManager().getCourseData(this);
            boolean resumePrompt = false;
            if (cData != null) {
                if (cData.activeGameId > 0) {
                    resumePrompt = !AppState.getInstance().isLoggedIn();
                    if (!AppState.getInstance().isHidden()) {
                        resumePrompt = false;
                    }
                }
            }
            // When resumePrompt is false, selectPlayGolfTab runs after the delay and may itself
            // show the continue-or-end dialog.
            if (!resumePrompt) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openPlayTabAfterRound();
                    }
                }, 100);
            }
        }
        // Keeps the two-day-pass preference in step with the session's membership plan. It is
        // written only when the stored value differs: true when the plan equals 19, false
        // otherwise.
        if (AppState.getInstance().getSessionInfo().membershipPlan == 19) {
            if (!TaldaTraPrefs.is2DayPassActive(this)) {
                TaldaTraPrefs.set2DayPassActive(this, true);
            }
        } else if (TaldaTraPrefs.is2DayPassActive(this)) {
            TaldaTraPrefs.set2DayPassActive(this, false);
        }
        // Receivers are registered as the final step of onCreate.
        this.registerReceivers();
    }

    /**
     * Builds a new UnityPlayer on every onCreate and stores it on the application. It then sends
     * an initial tee location of 0.0,0.0.
     */
    private void initUnity() {
        TaldaTraApp.setUnityPlayer(new UnityPlayer(this));
        SendTeeGPSLocation(0.0d, 0.0d);
    }

    /**
     * The casts assume the activity_home layout uses these custom view types. The lesson badge is
     * computed here the same way as in the badge broadcast, and the from-start preference is
     * cleared.
     */
    private void bindViews() {
        this.viewPager = (CustomViewPager) findViewById(R.id.vpMain);
        this.toolBar = (CustomToolBar) findViewById(R.id.tbMain);
        this.tab1Button = (CustomButton) findViewById(R.id.btnTab1);
        this.tab2Button = (CustomButton) findViewById(R.id.btnTab2);
        this.tab3Button = (CustomButton) findViewById(R.id.btnTab3);
        this.tab4Button = (CustomButton) findViewById(R.id.btnTab4);
        this.tab5Button = (CustomButton) findViewById(R.id.btnTab5);
        this.dashboardTabLayout = (RelativeLayout) findViewById(R.id.rlDashboardTab);
        this.teeTimeTabLayout = (RelativeLayout) findViewById(R.id.rlTeeTimeTab);
        this.playGolfTabLayout = (RelativeLayout) findViewById(R.id.rlPlayGolfTab);
        this.premiumTabLayout = (RelativeLayout) findViewById(R.id.rlPremiumTab);
        this.moreTabLayout = (RelativeLayout) findViewById(R.id.rlMoreTab);
        this.dashboardTabIcon = (CustomImageView) findViewById(R.id.ivTabSection1);
        this.teeTimeTabIcon = (CustomImageView) findViewById(R.id.ivTabSection2);
        this.playGolfTabIcon = (CustomImageView) findViewById(R.id.ivTabSection3);
        this.premiumTabIcon = (CustomImageView) findViewById(R.id.ivTabSection4);
        this.moreTabIcon = (CustomImageView) findViewById(R.id.ivTabSection5);
        this.badgeText = (CustomTextView) findViewById(R.id.tvBadge);
        int difference = TaldaTraPrefs.getNewVideoLessonsSize(getApplicationContext()) - TaldaTraPrefs.getOldVideoLessonsSize(getApplicationContext());
        if (difference > 0) {
            updateBadgeCount(difference);
        } else {
            this.badgeText.setVisibility(View.INVISIBLE);
        }
        TaldaTraPrefs.setFromStart(this, false);
    }

    /**
     * Callers pass only counts above zero; log10 of zero or a negative number would not give a
     * digit count.
     */
    private void updateBadgeCount(int count) {
        TextView textView;
        StringBuilder stringBuilder;
        // Single-digit counts are padded so the badge keeps its width
        if (((int) (Math.log10(count) + 1.0d)) == 1) {
            textView = this.badgeText;
            stringBuilder = new StringBuilder();
            stringBuilder.append(" ");
            stringBuilder.append(count);
            stringBuilder.append(" ");
            textView.setText(stringBuilder.toString());
            return;
        }
        textView = this.badgeText;
        stringBuilder = new StringBuilder();
        // Appending to an empty string converts the int to its decimal text.
        stringBuilder.append("");
        stringBuilder.append(count);
        textView.setText(stringBuilder.toString());
    }

    private void setupToolbar() {
        setSupportActionBar(this.toolBar);
        this.toolBar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
    }

    /**
     * Clears the action-bar title so that only the custom toolbar text shows. It shows the primary
     * rest-location icon and hides the secondary one; toggleRestLocations swaps them later.
     */
    private void showTitleWithRestLocations(String title, final int currentPage) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        this.toolBar.findViewById(R.id.customView).setVisibility(View.VISIBLE);
        ((TextView) this.toolBar.findViewById(R.id.toolbar_text)).setText(title);
        ImageView imgRestLoc1 = (ImageView) this.toolBar.findViewById(R.id.ivRestLoc);
        ImageView imgRestLoc2 = (ImageView) this.toolBar.findViewById(R.id.ivRestLoc2);
        imgRestLoc1.setVisibility(View.VISIBLE);
        imgRestLoc2.setVisibility(View.GONE);
        // Both listeners capture the page index at the time this method is called and look up that
        // page's active fragment when clicked.
        imgRestLoc1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HomeActivity.this.onRestLocClick(currentPage, v);
            }
        });
        imgRestLoc2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HomeActivity.this.onSecondaryRestLocClick(currentPage, v);
            }
        });
    }

    /**
     * Same title handling as showTitleWithRestLocations, but both rest-location icons are hidden.
     */
    private void showToolbarTitleOnly(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        this.toolBar.findViewById(R.id.customView).setVisibility(View.VISIBLE);
        ((TextView) this.toolBar.findViewById(R.id.toolbar_text)).setText(title);
        ImageView imgRestLoc1 = (ImageView) this.toolBar.findViewById(R.id.ivRestLoc);
        ImageView imgRestLoc2 = (ImageView) this.toolBar.findViewById(R.id.ivRestLoc2);
        imgRestLoc1.setVisibility(View.GONE);
        imgRestLoc2.setVisibility(View.GONE);
    }

    /**
     * Creates one fragment per page under keys "0" to "4" and hands the map to the adapter.
     */
    private void setupPagerAdapter() {
        this.fragmentMap.put("0", new DashboardFragment());
        this.fragmentMap.put("1", new TeeTimesFragment());
        this.fragmentMap.put("2", new CourseSearchFragment());
        this.fragmentMap.put("3", new UpgradeFragment());
        this.fragmentMap.put("4", new MoreFragment());
        this.pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), this.fragmentMap);
        // roundResumePending starts as the opposite of the opted-in flag, before the first Play
        // tab selection reads it.
        this.roundResumePending = !AppState.getInstance().isOptedIn();
        this.viewPager.setAdapter(this.pagerAdapter);
        // A limit of 5 covers the other four pages, so the pager keeps all five pages alive
        // instead of destroying pages away from the current one.
        this.viewPager.setOffscreenPageLimit(5);
    }

    private void setupTabListeners() {
        this.viewPager.addOnPageChangeListener(this);
        this.tab1Button.setOnClickListener(this);
        this.tab2Button.setOnClickListener(this);
        this.tab3Button.setOnClickListener(this);
        this.tab4Button.setOnClickListener(this);
        this.tab5Button.setOnClickListener(this);
    }

    /**
     * Moves the shared Unity view into the flyView container at child index 0, full width and
     * wrap-content height, then gives it focus.
     */
    private void attachFlyView() {
        View unityView = TaldaTraApp.getUnityView();
        RelativeLayout flyViewContainer = (RelativeLayout) findViewById(R.id.flyView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A view can have only one parent, so the Unity view's current parent is emptied first;
        // this removes every child of that parent, not only the Unity view.
        if (unityView.getParent() != null) {
            ((ViewGroup) unityView.getParent()).removeAllViews();
        }
        flyViewContainer.removeView(unityView);
        flyViewContainer.addView(unityView, 0, params);
        TaldaTraApp.focusUnityView();
    }

    /**
     * One receiver instance is registered under five filters; the single
     * LocalBroadcastManager.unregisterReceiver call in onDestroy removes all five registrations.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter("com.taldatra.homeaction.selecttab");
        IntentFilter searchIntentFilter = new IntentFilter("com.taldatra.homeaction.searchteetimes");
        IntentFilter playTextUpdateIntentFilter = new IntentFilter("com.taldatra.homeaction.updateplaytext");
        IntentFilter videoLessonsBadgeIntentFilter = new IntentFilter("UPDATE_VIDEO_LESSONS_BADGE");
        IntentFilter teePositionIntentFilter = new IntentFilter("com.taldatra.teeposition.updateunity");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.mReceiver, intentFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(this.mReceiver, searchIntentFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(this.mReceiver, playTextUpdateIntentFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(this.mReceiver, videoLessonsBadgeIntentFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(this.mReceiver, teePositionIntentFilter);
    }

    protected void onResume() {
        // Unity is resumed before super.onResume.
        TaldaTraApp.resumeUnity();
        super.onResume();
        if ("com.taldatra.round.end.NOTIFICATION".equals(this.pendingAction)) {
            selectPlayGolfTab();
        }
        // Clearing the action makes the round-end handling above run at most once per launch
        // intent.
        this.pendingAction = "";
        isDemoShowing = false;
    }

    /**
     * The Play golf tab's own selector: it opens course search on page 2 and uses drawable
     * backgrounds instead of colors for this tab.
     */
    private void openPlayGolfFragment() {
        resetTabColors();
        this.currentFragment = new CourseSearchFragment();
        this.searchActive = false;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        this.toolBar.setVisibility(View.VISIBLE);
        this.playGolfTabLayout.setBackgroundResource(R.drawable.play_golf_roundcorner_sel);
        this.playGolfTabIcon.setImageResource(R.drawable.ic_playgolf_2022);
        this.viewPager.setCurrentItem(2, false);
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Reverses onCreate's registrations and pauses Unity before super.onDestroy.
     */
    protected void onDestroy() {
        TaldaTraApp.pauseUnity();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mReceiver);
        PendingSyncQueue.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * The cast assumes the application class is TaldaTraApp.
     */
    public TaldaTraApp getGlxApp() {
        return (TaldaTraApp) getApplicationContext();
    }

    public void onClick(View v) {
        // v.getId() is one of the five tab button ids; selectTab ignores any other id. true marks
        // the call as user input.
        selectTab(v.getId(), true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Public entry point from outside this class; updates only the toolbar, not the selected page.
     */
    public void onMenuTabSelected(int position) {
        updateToolbarForTab(position);
    }

    /**
     * Puts all five tabs back to black with unselected icons, so the selector that runs next can
     * highlight exactly one. The Play golf tab uses its own rounded drawable instead of a color.
     */
    private void resetTabColors() {
        this.dashboardTabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        this.teeTimeTabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        this.playGolfTabLayout.setBackgroundResource(R.drawable.play_golf_roundcorner);
        this.premiumTabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        this.moreTabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        this.dashboardTabIcon.setImageResource(R.drawable.ic_stats_2022);
        this.teeTimeTabIcon.setImageResource(R.drawable.ic_gnow_2022);
        this.playGolfTabIcon.setImageResource(R.drawable.ic_playgolf_2022);
        this.premiumTabIcon.setImageResource(R.drawable.ic_upgrade_2022);
        this.moreTabIcon.setImageResource(R.drawable.ic_more_2022);
    }

    /**
     * Acts only while the custom toolbar view is visible (0 is View.VISIBLE) and swaps which of
     * the two rest-location icons is shown. Any exception is printed and otherwise ignored.
     */
    public void toggleRestLocations() {
        try {
            if (this.toolBar.findViewById(R.id.customView).getVisibility() == 0) {
                ImageView imgRestLoc1 = (ImageView) this.toolBar.findViewById(R.id.ivRestLoc);
                ImageView imgRestLoc2 = (ImageView) this.toolBar.findViewById(R.id.ivRestLoc2);
                if (imgRestLoc2.getVisibility() == 0) {
                    imgRestLoc2.setVisibility(View.GONE);
                    imgRestLoc1.setVisibility(View.VISIBLE);
                } else {
                    imgRestLoc2.setVisibility(View.VISIBLE);
                    imgRestLoc1.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * super.onBackPressed is not called, so Back never closes the activity directly; the OK/Cancel
     * dialog reports to this activity, and only onDialogPositive exits.
     */
    public void onBackPressed() {
        String titleExit = getResources().getString(R.string.app_name);
        DialogHelper.showOkCancel(this, this, titleExit, getResources().getString(R.string.exit_app_message));
    }

    @Override
    public void onDialogItemSelected(DialogType type, int requestCode) {
    }

    @Override
    public void onIndexNegative(int requestCode) {
    }

    /**
     * Runs when the exit dialog is confirmed. It stops location tracking, releases the wake lock,
     * marks Unity inactive, drops the broadcast receiver and every observer on PendingSyncQueue,
     * saves the last hole of an active round, resets AppState, possibly closes the database, then
     * finishes.
     */
    @Override
    public void onDialogPositive(DialogType type, String result) {
        LocationTracker.getInstance().stop();
        try {
            CourseUtils.releaseWakeLock(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TaldaTraApp.setUnityActive(false);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mReceiver);
        PendingSyncQueue.getInstance().deleteObservers();
        CourseData cData = TaldaTraApp.getSessionManager().getCourseData(this);
        // The last hole is saved only for an active game while not logged in. It is stored as
        // text, built by appending the number to an empty string.
        if (cData != null && cData.activeGameId > 0 && !AppState.getInstance().isLoggedIn()) {
            int sessionCode = TaldaTraApp.getSessionManager().getSessionCode(this);
            int lastSavedHoleNumber = TaldaTraApp.getGeofenceManager().getLastSavedHole(cData.activeGameId);
            TaldaTraApp.getSessionManager().saveLastHole(this, cData.activeGameId, sessionCode, "" + lastSavedHoleNumber);
        }
        AppState.getInstance().reset();
        // The database is closed only when Unity reports that it is inactive.
        if (!TaldaTraApp.getUnityActive()) {
            ((TaldaTraApp) getApplication()).closeDatabase();
        }
        finish();
    }

    @Override
    public void onDialogNegative(DialogType type) {
    }

    /**
     * Routes results by request code. 2000 goes to the Upgrade page at pager position 3. The
     * demo-close code clears isDemoShowing. 0, the code the location-settings screen is opened
     * with, goes to course search. The tee-box code may end the round. Other codes go to super.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2000) {
            // Reads the fragment from the pager's adapter at position 3, the Upgrade page.
            UpgradeFragment upgradeFragment = (UpgradeFragment) ((FragmentTabAdapter) this.viewPager.getAdapter()).getItem(3);
            if (upgradeFragment != null) {
                upgradeFragment.handleActivityResult3(resultCode, data);
            }
        } else if (requestCode == this.demoCloseRequestCode) {
            isDemoShowing = false;
        } else if (requestCode == 0) {
            // Forwarded only when the last selected tab built a CourseSearchFragment.
            if (this.currentFragment instanceof CourseSearchFragment) {
                ((CourseSearchFragment) this.currentFragment).onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 10224) {
            // Only RESULT_OK from tee-box selection ends the round. Cancelling leaves it
            // open.
            if (resultCode == RESULT_OK) {
                // End mode 2 here, whereas onRoundTypeChosen ends rounds with mode 1.
                CourseUtils.endRound(this, this.gameId, this.courseName, 2, this.refreshNeeded);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts on the permission request made with code 4 in this class. A first grant result of 0
        // (PackageManager.PERMISSION_GRANTED) and location mode 3 are both required, the same mode
        // that loadCourseAndStartRound needs, before the satellite check starts.
        if (requestCode == 4 && grantResults.length > 0 && grantResults[0] == 0 && 3 == CourseUtils.getLocationMode(this)) {
            new SatelliteCheckTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    private void onSearchNavigationClick(SearchView searchView, View v) {
        // Both conditions must hold: search mode is on and the last built fragment is course
        // search.
        if (this.searchActive && (this.currentFragment instanceof CourseSearchFragment)) {
            ((CourseSearchFragment) this.currentFragment).handleSearchNavigation(searchView);
        }
    }

    private void onRestLocClick(int currentPage, View v) {
        // Both rest-location icons show the same reset-location dialog, and only when the pager's
        // active fragment for the captured page is course search.
        Fragment fragment = this.pagerAdapter.getActiveFragment(currentPage);
        if (fragment instanceof CourseSearchFragment) {
            ((CourseSearchFragment) fragment).showResetLocationDialog();
        }
    }

    private void onSecondaryRestLocClick(int currentPage, View v) {
        Fragment fragment = this.pagerAdapter.getActiveFragment(currentPage);
        if (fragment instanceof CourseSearchFragment) {
            ((CourseSearchFragment) fragment).showResetLocationDialog();
        }
    }

    /**
     * Intentionally has no body; it is called from onCreate and for the "updateplaytext"
     * broadcast.
     */
    private void onPlayTextUpdated() {
    }

    /**
     * Stores the SearchView in the static field and shows the Up arrow while search is active. The
     * navigation listener is replaced on every call and is installed only when an action bar
     * exists.
     */
    public void setSearchMode(boolean active, SearchView searchView) {
        this.searchActive = active;
        sSearchView = searchView;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(this.searchActive);
            this.toolBar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    HomeActivity.this.onSearchNavigationClick(searchView, v);
                }
            });
        }
    }

    /**
     * roundType comes from the score dialog in endCurrentRound. Type 1 with roundMode 0 opens
     * tee-box selection, which ends the round only on RESULT_OK. Any other combination ends the
     * round right away with mode 1.
     */
    private void onRoundTypeChosen(int roundType) {
        if (1 == roundType && this.roundMode == 0) {
            sharedHandler.post(this.showTeeBoxRunnable);
        } else {
            CourseUtils.endRound(this, this.gameId, this.courseName, 1, this.refreshNeeded);
        }
    }

    /**
     * Instance fields are initialized before any method runs, so the Runnable always exists when
     * onRoundTypeChosen posts it.
     */
    private final Runnable showTeeBoxRunnable = () -> {
        startTeeBoxActivity();
    };

    /**
     * Does nothing when fine location is already granted. The rationale dialog uses code 504, and
     * onIndexPositive turns that code into the real request.
     */
    public void requestLocationPermission() {
        // requestSinglePermission here and in onIndexPositive both use code 4, so either path ends
        // in onRequestPermissionsResult with that code.
        if (!PermissionUtils.hasPermission(this, "android.permission.ACCESS_FINE_LOCATION")) {
            if (PermissionUtils.shouldShowRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
                DialogHelper.showIndexDialog(this, 504, this, getResources().getString(R.string.dialog_permission_title), getResources().getString(R.string.alert_location_access_permission), getResources().getString(R.string.dialog_button_permission_retry), getResources().getString(R.string.dialog_button_permission_cancel));
            } else {
                PermissionUtils.requestSinglePermission(this, "android.permission.ACCESS_FINE_LOCATION", 4);
            }
        }
    }

    @Override
    public void onIndexPositive(int requestCode) {
        if (504 == requestCode) {
            // Only the rationale dialog's code 504 triggers the real permission request; other
            // index dialogs are ignored.
            PermissionUtils.requestSinglePermission(this, "android.permission.ACCESS_FINE_LOCATION", 4);
        }
    }

    /**
     * With permission already granted the GPS fix wait starts at once; otherwise it starts after
     * the grant, from onRequestPermissionsResult.
     */
    private void checkLocationPermission() {
        if (!PermissionUtils.hasPermission(this, "android.permission.ACCESS_FINE_LOCATION")) {
            requestLocationPermission();
        } else {
            new SatelliteCheckTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    /**
     * Called from unityHoleLoaded once the 3D hole is ready. It closes the loading dialog, then
     * skips the GPS check for roundMode 1 or a practice green course and opens the dashboard
     * directly.
     */
    public void proceedToRound() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissDialog();
        }
        if (1 != this.roundMode && !TaldaTraPrefs.isPracticeGreenCourse(this)) {
            checkLocationPermission();
        } else {
            openCourseDashboard();
        }
    }

    private void showHole3D() {
        // globalCourse is true when a locale is set and the current hole is 10 or higher.
        // loadCourseAndStartRound sets the locale from secondCourseId. Example: locale "512" and
        // hole 11 give a config whose CourseId is "512"; hole 9 falls back to courseId.
        boolean globalCourse = AppState.getInstance().getLocale().length() > 0 && TaldaTraApp.getSessionManager().currentHole >= 10;
        String configuration = this.buildShapeConfig(globalCourse ? AppState.getInstance().getLocale() : this.courseId);
        this.attachFlyView();
        // Set before the message is sent so that unityHoleLoaded can continue to proceedToRound if
        // no play fragment claims the event.
        this.holeReady = true;
        TaldaTraApp.sendUnityMessage("Hole3DViewController", "ShowHole", configuration);
    }

    private void startTeeBoxActivity() {
        Intent intent = new Intent(this, PlayTeeBoxActivity.class);
        intent.putExtra("courseid", this.courseId);
        intent.putExtra("gameid", this.gameId);
        // 10224 equals REQUEST_CODE_TEE_BOX_SELECTION_ACTIVITY, so the result comes back to the
        // round-ending branch of onActivityResult.
        startActivityForResult(intent, 10224);
    }

    public void update(Observable obs, Object val) {
    }

    // The methods below are invoked by name from the Unity player.
    void ActivateTournamentMode() {
        // Sends an empty payload; only the method name carries meaning.
        TaldaTraApp.sendUnityMessage("Green3DViewController", "NativeActivateTournamentMode", "");
    }

    void BallPlacedCallback(String ignored) {
        // Logs game event 83 against PlayActivity.instance. The in-round argument is the negation
        // of PlayActivity.isInRound().
        Logger2.logInfo("SHAPE3D", "Ball Placed : " + String.format("%s", ignored));
        UnityPlayer unityPlayer = TaldaTraApp.unityPlayer;
        CourseUtils.logGameEvent(PlayActivity.instance, 83, "", !PlayActivity.isInRound(), AppState.getInstance().getReceiptId(), 0);
    }

    /**
     * The loaded flag is set on the calling thread; the fragment notification is moved to the UI
     * thread because it touches views.
     */
    void CourseHasLoaded(String courseName) {
        Logger2.logInfo("SHAPE3D", "Native CourseHasLoaded");
        TaldaTraApp.playActivity.courseLoaded = true;
        this.runOnUiThread(() -> {
            notifyCourseLoaded(courseName);
        });
    }

    void DeactivateTournamentMode() {
        TaldaTraApp.sendUnityMessage("Green3DViewController", "NativeDectivateTournamentMode", "");
    }

    void DisplayDemoScreen(String ignored) {
        // The demo starts with demoVideoRequestCode, so its result is not handled by the
        // demo-close branch of onActivityResult.
        runOnUiThread(() -> {
            startDemoVideo();
        });
    }

    void FlagPlacedCallback(String ignored) {
        // Same pattern as BallPlacedCallback, with game event 82.
        Logger2.logInfo("SHAPE3D", "Flag Placed: " + String.format("%s", ignored));
        UnityPlayer unityPlayer = TaldaTraApp.unityPlayer;
        CourseUtils.logGameEvent(PlayActivity.instance, 82, "", !PlayActivity.isInRound(), AppState.getInstance().getReceiptId(), 0);
    }

    boolean GetAutoAdvanceMode(String ignored) {
        // Defaults to true when the setting was never stored; GetSlopeMode defaults to false.
        return TaldaTraPrefs.getToolSettingBoolean(this, "activate_auto_advance_view", true);
    }

    /**
     * Computes the club through recommendClub and sends it back asynchronously to the
     * ApproachTargetIcon object; unityGetClubRecommendationForHoleView returns it directly
     * instead.
     */
    void GetClubRecommendation(String distanceToTarget) {
        Logger2.logInfo("SHAPE3D", String.format("GetClubRecommendation called -> distance: " + distanceToTarget));
        String recommendedClub = this.recommendClub(distanceToTarget);
        Logger2.logInfo("SHAPE3D", String.format("GetClubRecommendation -> recomendedClub: " + recommendedClub));
        TaldaTraApp.sendUnityMessage("ApproachTargetIcon", "SetClubRecommendation", recommendedClub);
    }

    void GetElevationForPoints() {
        TaldaTraApp.sendUnityMessage("Hole3DViewController", "GetElevationAtPoint", "");
    }

    boolean GetSlopeMode(String ignored) {
        boolean slopeMode = TaldaTraPrefs.getToolSettingBoolean(this, "enable_slope_distances", false);
        return slopeMode;
    }

    /**
     * Progress arrives as text and is parsed with NumberParser on the UI thread inside
     * forwardLoadingProgress.
     */
    void LoadingProgress(String progress) {
        Logger2.logInfo("SHAPE3D", String.format("Shape 3D Loading %s completed", progress));
        runOnUiThread(() -> {
            forwardLoadingProgress(progress);
        });
    }

    void OnFlyoverSelectedFromApproach(String ignored) {
        Fragment holeFragment = TaldaTraApp.getSecondaryPlayFragment();
        Fragment playFragment = TaldaTraApp.getPlayFragment();
        // Acts only when the green fragment is the current play fragment and is attached;
        // otherwise the callback is dropped.
        if (playFragment != null && playFragment == holeFragment && holeFragment.isAdded()) {
            GreenFragment pthf = (GreenFragment) holeFragment;
            // Switches to the "Fly" view mode with -1 as the second argument, then starts the
            // flyover.
            pthf.setViewMode("Fly", -1);
            pthf.showFlyover();
        }
    }

    void RequestingNextHole(String holeNumber) {
        // The hole number argument is not passed on; only the request itself is forwarded.
        runOnUiThread(() -> {
            requestNextHoleInPlay();
        });
    }

    void SendGLXMembershipStatus(String membershipLevel) {
        Logger2.logTaldaTra("GLXMembershipStatus sent to Unity: " + membershipLevel);
        TaldaTraApp.sendUnityMessage("Green3DViewController", "GLXMembershipStatus", membershipLevel);
    }

    void SendGLXUserID(String userId) {
        Logger2.logTaldaTra("GLXUserID sent to Unity: " + userId);
        TaldaTraApp.sendUnityMessage("Green3DViewController", "GLXUserID", userId);
    }

    void SendHoleCountToNative(String holeNumber) {
        this.runOnUiThread(() -> {
            forwardHoleCount(holeNumber);
        });
    }

    void SendStreamingAssetsLocation(String streamingAssetsLocation) {
        // Only prints the location to standard output.
        String location = String.format("%s", streamingAssetsLocation);
        System.out.println("Streaming Assets Location:" + location);
    }

    void SendTargetFrameRate(int targetFrameRate) {
        // %d formats the int as plain decimal text, since Unity messages carry strings.
        String frameRate = String.format("%d", targetFrameRate);
        Logger2.logTaldaTra("TargetFrameRate sent to Unity: " + frameRate);
        TaldaTraApp.sendUnityMessage("Green3DViewController", "SetFrameRate", frameRate);
    }

    public void SendTeeGPSLocation(double latitude, double longitude) {
        // String.valueOf on doubles gives text such as "0.0,0.0" for the initial call from
        // initUnity.
        String teeLocation = String.valueOf(latitude) + "," + String.valueOf(longitude);
        Logger2.logTaldaTra("Tee position update to Unity: " + teeLocation);
        TaldaTraApp.sendUnityMessage("Green3DViewController", "SetCurrentTeeGPSLocation", teeLocation);
    }

    void SetCourseNameForCaching(String courseName) {
        Logger2.logTaldaTra("UniqueCourseName sent to Unity: " + courseName);
        TaldaTraApp.sendUnityMessage("Green3DViewController", "SetCourseNameForCaching", courseName);
    }

    void SetPracticeGreenMode(boolean enabled) {
        // The boolean is sent as the text "true" or "false".
        TaldaTraApp.sendUnityMessage("Green3DViewController", "SetPracticeGreensMode", enabled ? "true" : "false");
    }

    void SettingsMenuHidden(String ignored) {
        Fragment holeFragment = TaldaTraApp.getSecondaryPlayFragment();
        Fragment playFragment = TaldaTraApp.getPlayFragment();
        if (playFragment != null && playFragment == holeFragment && holeFragment.isAdded()) {
            GreenFragment pthf = (GreenFragment) holeFragment;
            pthf.hideSettingsMenu(false);
        }
    }

    void ShowClubTrackingCallback(String ignored) {
        this.runOnUiThread(() -> {
            showClubTrackingInPlay();
        });
    }

    void ShowScoreCardCallback(String ignored) {
        // For a practice green course the score card request is ignored entirely.
        if (!TaldaTraPrefs.isPracticeGreenCourse(this)) {
            this.runOnUiThread(() -> {
                showScoreCardInPlay();
            });
        }
    }

    void UnityStartedCallbackFunction(String ignored) {
        Logger2.logInfo("SHAPE3D", String.format("UnityStartedCallbackFunction called"));
    }

    /**
     * Stores the mode Unity reports so that GetAutoAdvanceMode can read it back later.
     */
    void UpdateAutoAdvanceMode(boolean autoAdvanceMode) {
        TaldaTraPrefs.setSettingBoolean(this, "activate_auto_advance_view", autoAdvanceMode);
    }

    /**
     * Delivers the loaded course name only when the current play fragment is the green fragment;
     * unlike the Unity callbacks above, it does not check isAdded.
     */
    private static void notifyCourseLoaded(String courseName) {
        Fragment holeFragment = TaldaTraApp.getSecondaryPlayFragment();
        Fragment playFragment = TaldaTraApp.getPlayFragment();
        if (playFragment != null && playFragment == holeFragment) {
            ((GreenFragment) holeFragment).onCourseLoaded(courseName);
        }
    }

    /**
     * This and the next four helpers act only when the fragment in the play activity's container
     * is PlayActivity.activeFragment; otherwise the event is dropped.
     */
    private static void forwardLoadingProgress(String progress) {
        if (TaldaTraApp.playActivity.getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer) == PlayActivity.activeFragment) {
            PlayActivity.activeFragment.setLoadingProgress(NumberParser.parseInt(progress));
        }
    }

    private static void requestNextHoleInPlay() {
        Logger2.logInfo("SHAPE3D", "Native RequestingNextHole\n");
        if (TaldaTraApp.playActivity.getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer) == PlayActivity.activeFragment) {
            PlayActivity.activeFragment.onNextHoleTap();
        }
    }

    private static void forwardHoleCount(String holeNumber) {
        Logger2.logInfo("SHAPE3D", holeNumber);
        if (TaldaTraApp.playActivity.getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer) == PlayActivity.activeFragment) {
            PlayActivity.activeFragment.setHoleCount(NumberParser.parseInt(holeNumber));
        }
    }

    private static void showClubTrackingInPlay() {
        Logger2.logInfo("SHAPE3D", "Native ShowClubTrackingCallback");
        if (TaldaTraApp.playActivity.getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer) == PlayActivity.activeFragment) {
            PlayActivity.activeFragment.showClubTracking();
        }
    }

    private static void showScoreCardInPlay() {
        Logger2.logInfo("SHAPE3D", "Native ShowScoreCardCallback");
        if (TaldaTraApp.playActivity.getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer) == PlayActivity.activeFragment) {
            PlayActivity.activeFragment.showScoreCard();
        }
    }

    /**
     * Shows the 3D hole after 100 ms on mHandler; postDelayed takes milliseconds, so the delay is
     * 100 ms.
     */
    private void applyElevationData(String courseId) {
        int timerDelaySecond = 100;
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeActivity.this.showHole3D();
            }
        }, (long) timerDelaySecond);
    }

    /**
     * Sets AppState's login flag to whether loginStatus equals 1; null course data leaves AppState
     * unchanged.
     */
    private void syncSlopeModeSetting() {
        CourseData sessionData = TaldaTraApp.getSessionManager().getCourseData(this);
        if (sessionData != null) {
            AppState.getInstance().setLoggedIn(sessionData.loginStatus == 1);
        }
    }

    private static void logDownloadWorkState(WorkInfo workInfo) {
        // RUNNING and the finished states (succeeded, failed, cancelled) are logged; enqueued and
        // blocked states log nothing.
        if (workInfo.getState() == WorkInfo.State.RUNNING) {
            Logger2.logTaldaTra("*********************** Essentials Downloads WorkManager RUNNING ***********************");
        } else if (workInfo.getState().isFinished()) {
            Logger2.logTaldaTra("*********************** Essentials Downloads WorkManager FINISHED ***********************");
        }
    }

    /**
     * Tracks a screen name, then runs the tab's selector. Ids that match no tab are ignored.
     */
    private void selectTab(int tabId, boolean fromUserInput) {
        switch (tabId) {
            case R.id.btnTab1:
                Analytics.trackScreen("Dashboard");
                selectDashboardTab();
                return;
            case R.id.btnTab2:
                Analytics.trackScreen("Tee Times");
                // The tee-times page is told to load its search URL before the tab is shown.
                Intent intent = new Intent();
                intent.setAction("com.taldatra.teetimesaction.loadurl");
                intent.putExtra("extra_teetimes_issearch", true);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                selectTeeTimeTab();
                return;
            case R.id.btnTab3:
                Analytics.trackScreen("MM Play Golf");
                selectPlayGolfTab();
                return;
            case R.id.btnTab4:
                Analytics.trackScreen("Upgrade Tab");
                // Only real button clicks count as an Upgrade tap; broadcast-driven selections
                // pass false.
                if (fromUserInput) {
                    MixpanelTracker.trackEvent("Upgrade Tab - Tap");
                }
                selectPremiumTab();
                return;
            case R.id.btnTab5:
                Analytics.trackScreen("More");
                selectMoreTab();
                return;
            default:
                return;
        }
    }

    private void openUpgradeTabFromTrial() {
        selectPremiumTab();
    }

    private void openPlayTabAfterRound() {
        selectPlayGolfTab();
    }

    /**
     * Requires stored course data and a round-details array with at least five entries, since
     * indices 1, 2 and 4 are read. The refreshing flag is set before the GPS check, so it stays
     * set even when the method returns early.
     */
    private void loadCourseAndStartRound() {
        CourseData currentCourseData = TaldaTraApp.getSessionManager().getCourseData(this);
        int gameId = currentCourseData.activeGameId;
        String[] roundDetails = TaldaTraApp.getGeofenceManager().getRoundDetails(gameId + "");
        AppState.getInstance().setRefreshing(true);
        // Locale is set only for a nonzero secondCourseId, so a locale from an earlier round stays set
        // otherwise.
        if (currentCourseData.secondCourseId != 0) {
            // The second course id, as text, becomes the locale that showHole3D and
            // buildShapeConfig check for holes 10 and up.
            AppState.getInstance().setLocale(currentCourseData.secondCourseId + "");
        }
        this.courseId = roundDetails[2];
        this.courseName = roundDetails[1];
        this.gameId = gameId;
        this.roundMode = NumberParser.parseInt(roundDetails[4]);
        int locationMode = CourseUtils.getLocationMode(this);
        // Anything other than location mode 3 shows the GPS alert and stops here. Its positive
        // button opens location settings with code 0, whose result onActivityResult forwards to
        // course search.
        if (3 != locationMode) {
            CourseUtils.showGpsAlert(this, new ActionListener() {
                public void onDialogPositive(DialogType type, String result) {
                    CourseUtils.openLocationSettings(HomeActivity.this, 0);
                }

                public void onDialogItemSelected(DialogType type, int requestCode) {
                }

                public void onDialogNegative(DialogType type) {
                }
            }, locationMode);
            return;
        }
        // The course download runs on the shared thread pool.
        new CourseDataLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Builds the JSON string sent to Unity's ShowHole. Only CourseId and the shape path, key and
     * iv differ between the first and the second course; every other field is a fixed value. A
     * JSONException returns an empty string.
     */
    private String buildShapeConfig(String courseId) {

        String courseShapeFilePath = "";
        String encryptionKey = "";
        String encryptionIVKey = "";

        // Same condition as globalCourse in showHole3D, so the course id and the shape3DFly2 files
        // are chosen together.
        if (AppState.getInstance().getLocale().length() > 0 && TaldaTraApp.getSessionManager().currentHole >= 10) {
            courseShapeFilePath = this.getExternalFilesDir(null).getAbsolutePath() + "/shape3DFly2";
            encryptionKey = TaldaTraPrefs.getShape3DFlyEncryptionKey2(this);
            encryptionIVKey = TaldaTraPrefs.getShape3DFlyEncryptionIv2(this);
        } else {
            courseShapeFilePath = this.getExternalFilesDir(null).getAbsolutePath() + "/shape3DFly";
            encryptionKey = TaldaTraPrefs.getShape3DFlyEncryptionKey(this);
            encryptionIVKey = TaldaTraPrefs.getShape3DFlyEncryptionIv(this);
        }

        String dataString = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CourseId", courseId);
            jsonObject.put("ShapeFilePath", courseShapeFilePath);
            jsonObject.put("ekey", encryptionKey);
            jsonObject.put("eiv", encryptionIVKey);
            jsonObject.put("HoleNumber", 1);
            jsonObject.put("AutoZoomEnabled", false);
            jsonObject.put("LayupPlanningEnabled", false);
            jsonObject.put("GPSEnabled", false);
            jsonObject.put("DistanceUnit", 1);
            jsonObject.put("PinLatitude", 0.0);
            jsonObject.put("PinLongitude", 0.0);
            jsonObject.put("TargetLatitude", 0.0);
            jsonObject.put("TargetLongitude", 0.0);

            jsonObject.put("ParValue", 5);
            dataString = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataString;
    }

    private void startDemoVideo() {
        Intent intent = new Intent(this, PuttBreaksDemoVideo.class);
        startActivityForResult(intent, this.demoVideoRequestCode);
    }

    /**
     * Shows an undismissable dialog with the active round's course name (round-details index 1).
     * Its buttons continue the round, end it, or just close.
     */
    private void showContinueOrEndRoundDialog(int gameId) {
        String[] helperData = TaldaTraApp.getGeofenceManager().getRoundDetails(gameId + "");
        Dialog dialog = new Dialog(this, R.style.UpgradeDialog);
        // Feature 1 is Window.FEATURE_NO_TITLE, and a ColorDrawable of 0 makes the window
        // background transparent.
        dialog.requestWindowFeature(1);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        dialog.setContentView(R.layout.layout_dialog_continue_or_end_round);
        // Not cancelable, so Back and outside taps do nothing; only the three views close it.
        dialog.setCancelable(false);
        Button btnEndRound = (Button) dialog.findViewById(R.id.btnEndRound);
        Button btnCont = (Button) dialog.findViewById(R.id.btnContRound);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        TextView tvCourseName = (TextView) dialog.findViewById(R.id.tvCourseName);
        tvCourseName.setText(helperData[1]);
        btnCont.setOnClickListener(v -> continueRoundAndDismiss(dialog, v));
        btnEndRound.setOnClickListener(v -> endRoundAndDismiss(dialog, v));
        tvCancel.setOnClickListener(v -> dismissDialog(dialog, v));
        dialog.show();
    }

    private void continueRoundAndDismiss(Dialog dialog, View v) {
        // The round load starts before the dialog closes.
        this.loadCourseAndStartRound();
        dialog.dismiss();
    }

    private void endRoundAndDismiss(Dialog dialog, View v) {
        this.endCurrentRound();
        dialog.dismiss();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Fills the same shared round fields as loadCourseAndStartRound, then lets the score dialog's
     * result choose how the round ends, through onRoundTypeChosen.
     */
    private void endCurrentRound() {
        int gameId = TaldaTraApp.getSessionManager().getCourseData(this).activeGameId;
        String[] helperData = TaldaTraApp.getGeofenceManager().getRoundDetails(gameId + "");
        AppState.getInstance().setRefreshing(true);
        this.courseId = helperData[2];
        this.courseName = helperData[1];
        this.gameId = gameId;
        this.roundMode = NumberParser.parseInt(helperData[4]);
        CourseUtils.showScoreDialog(this, true, result -> this.onRoundTypeChosen(result));
    }

    /**
     * Returns the text of the club suggested for a distance sent by Unity. ">999" returns an empty
     * string. Distances containing "ft" pick the last club. Plain distances above the first club's
     * end distance pick the first club; everything else goes through the range scan.
     */
    private String recommendClub(String distanceToTarget) {
        String selectedClubName = "";
        if (distanceToTarget.equals(">999")) {
            return selectedClubName;
        }
        ArrayList<Club> clubList = new ArrayList<>();
        // Clubs come sorted by EndDist descending, so index 0 has the longest end distance and the
        // last entry the shortest.
        clubList = TaldaTraApp.getGeofenceManager().getClubs(" Deleted = 0 And Enabled = 1 ", null, "EndDist desc");
        // Falls back to gender-based default clubs when the user has no enabled clubs, or only one
        // club and its category is 2.
        if (clubList.isEmpty() || (clubList.size() == 1 && clubList.get(0).categoryId == 2)) {
            clubList = TaldaTraApp.getGeofenceManager().getDefaultClubs(TaldaTraPrefs.getUserGender(this));
        }

        String clubNameAbbr = "";
        String clubName = "";
        int clubId = 0;
        int clubHeading = 0;

        if (distanceToTarget.contains("ft")) {
            clubId = clubList.get(clubList.size() - 1).clubId;
            clubName = clubList.get(clubList.size() - 1).groupName;
            clubNameAbbr = clubList.get(clubList.size() - 1).abbrev;
            clubHeading = clubList.get(clubList.size() - 1).clubNumber;
        } else if (NumberParser.parseInt(distanceToTarget) > clubList.get(0).endDistance) {
            clubId = clubList.get(0).clubId;
            clubName = clubList.get(0).groupName;
            clubNameAbbr = clubList.get(0).abbrev;
            clubHeading = clubList.get(0).clubNumber;
        } else {
            // A distance that reaches this branch must be a plain integer string, since
            // Integer.parseInt is used here.
            int distanceTarget = Integer.parseInt(distanceToTarget);
            // Every club whose range contains the distance overwrites the choice, so the last
            // match in list order wins. Example: 150 with ranges 140–160 then 130–150 picks the
            // second. No match leaves clubId 0 and an empty result. 30 or less picks the last
            // club.
            for (int i = 0; i < clubList.size(); i++) {
                if (distanceTarget <= 30) {
                    clubId = clubList.get(clubList.size() - 1).clubId;
                    clubName = clubList.get(clubList.size() - 1).groupName;
                    clubNameAbbr = clubList.get(clubList.size() - 1).abbrev;
                    clubHeading = clubList.get(clubList.size() - 1).clubNumber;
                    break;
                } else if (distanceTarget < clubList.get(i).startDistance) {
                    continue;
                } else if (distanceTarget >= clubList.get(i).startDistance && distanceTarget <= clubList.get(i).endDistance) {
                    clubId = clubList.get(i).clubId;
                    clubName = clubList.get(i).groupName;
                    clubNameAbbr = clubList.get(i).abbrev;
                    clubHeading = clubList.get(i).clubNumber;
                    continue;
                }
            }
        }

        if (clubId != 0) {
            // Club id 18 yields an empty string. Otherwise, with a club number, a wedge shows the
            // number plus the abbreviation and other clubs the number plus the group name; for
            // example 7 and "Iron" give "7 Iron". Without a number, a driver shows its name and
            // others their abbreviation.
            switch (clubId) {
                case 18:
                    break;
                default:
                    if (clubHeading != 0) {
                        if (clubName != null) {
                            if (clubName.equalsIgnoreCase("wedge")) {
                                selectedClubName = clubHeading + " "
                                        + clubNameAbbr;
                            } else {
                                selectedClubName = clubHeading + " "
                                        + clubName;
                            }
                        } else {
                            selectedClubName = "";
                        }
                    } else if (clubName != null) {
                        if (clubName.equalsIgnoreCase("driver")) {
                            selectedClubName = clubName;
                        } else {
                            selectedClubName = clubNameAbbr;
                        }
                    }
                    break;
            }
        } else {
            selectedClubName = clubName;
        }
        return selectedClubName;
    }

    void unityApproachTargetMoved() {
        Logger2.logInfo("UNITY_CALLBACK", "unityApproachTargetMoved");
        // The slope setting and current hole are attached as Mixpanel properties of the
        // approach-target event.
        boolean slopeMode = TaldaTraPrefs.getToolSettingBoolean(this, "enable_slope_distances", false);
        ArrayList list = new ArrayList<>();
        list.add(new EventProperty("Slope On", Boolean.valueOf(slopeMode)));
        list.add(new EventProperty("Hole", Integer.valueOf(TaldaTraApp.getSessionManager().currentHole)));
        MixpanelTracker.trackEventWithProperties("Approach View - Target", list);
    }

    void unityFlyoverCompleted() {
        Logger2.logTaldaTra("flyover animation is completed");
        Fragment mapFragment = TaldaTraApp.getHoleMapFragment();
        Fragment holeFragment = TaldaTraApp.getSecondaryPlayFragment();
        Fragment playFragment = TaldaTraApp.getPlayFragment();
        // Map flyover: clears PlayActivity.flyoverActive and notifies the map fragment. Green
        // fragment: switches it to "Approach" mode with 4 and reloads its Unity view after a
        // delay.
        if (playFragment != null && playFragment == mapFragment && mapFragment.isAdded()) {
            PlayActivity.flyoverActive = false;
            ((PlayActivity.HoleMapFragment) mapFragment).onFlyoverCompleted();
        } else if (playFragment != null && playFragment == holeFragment && holeFragment.isAdded()) {
            GreenFragment pthf = (GreenFragment) holeFragment;
            pthf.setViewMode("Approach", 4);
            pthf.loadUnityViewDelayed();
        }
    }

    /**
     * Returns the club text directly to Unity instead of sending a message.
     */
    String unityGetClubRecommendationForHoleView(String distanceToTarget) {
        String recommendedClub = this.recommendClub(distanceToTarget);
        Logger2.logInfo("SHAPE3D", String.format("GetClubRecommendation -> recomendedClub: " + recommendedClub));
        return recommendedClub;
    }

    void unityHoleLoaded() {
        Logger2.logTaldaTra("flyover view is loaded");
        // Priority order when the hole finishes loading: the hole map fragment, then the green
        // fragment, then the course details fragment if one exists. Only when none applies and
        // showHole3D ran does the round start continue to proceedToRound.
        AppState.getInstance().setHoleViewLoaded(true);
        Fragment mapFragment = TaldaTraApp.getHoleMapFragment();
        Fragment holeFragment = TaldaTraApp.getSecondaryPlayFragment();
        Fragment detailsFragment = TaldaTraApp.getCourseDetailsFragment();
        Fragment playFragment = TaldaTraApp.getPlayFragment();
        if (playFragment != null && playFragment == mapFragment && mapFragment.isAdded()) {
            // Marks the flyover as loaded and active before the map fragment reacts.
            PlayActivity.flyoverPending = false;
            PlayActivity.flyoverActive = true;
            ((PlayActivity.HoleMapFragment) mapFragment).onFlyoverLoaded();
        } else if (playFragment != null && playFragment == holeFragment && holeFragment.isAdded()) {
            GreenFragment pthf = (GreenFragment) holeFragment;
            pthf.onHoleLoaded();
            pthf.updateFcbVisibility();
        } else if (detailsFragment != null) {
            ((CourseDetailsActivity.CourseDetailsFragment) detailsFragment).onHoleLoaded();
        } else if (this.holeReady) {
            proceedToRound();
        }
    }

    void unityLayupPlanned(double distance, double angle) {
        Logger2.logTaldaTra("SHAPE3D");
    }

    void unityOnElevationReceived(String locationDetail) {
        Logger2.logInfo("OnElevation", locationDetail);
        // Null, empty and the literal text "null" are all ignored.
        if (null != locationDetail && !locationDetail.isEmpty() && !locationDetail.equals("null"))
            TaldaTraApp.playActivity.onElevationReceived(locationDetail);
    }

    void unityPuttLinePlaced() {
        Logger2.logInfo("UNITY_CALLBACK", "unityPuttLinePlaced");
        MixpanelTracker.trackEventWithProperty("Putt View - Putt Line", new EventProperty<Integer>("Hole", Integer.valueOf(TaldaTraApp.getSessionManager().currentHole)));
    }

    void unityPuttResultReceived(String puttResult) {
        Logger2.logInfo("UNITY_CALLBACK", "unityPuttResultReceived -> " + puttResult);
        MixpanelTracker.trackEventWithProperty("Putt View - Putt Read", new EventProperty<Integer>("Hole", Integer.valueOf(TaldaTraApp.getSessionManager().currentHole)));
    }


    /**
     * onPreExecute shows the download dialog on the UI thread, and doInBackground passes that
     * dialog's progress handler to the download. Stored course data must be non-null, since its
     * courseKey is read.
     */
    protected class CourseDataLoadTask
            extends AsyncTask<String, Void, Integer> {
        CourseDownloadDialog loadProgressHelper;

        protected Integer doInBackground(String... params) {
            int result;
            CourseData cData = TaldaTraApp.getSessionManager().getCourseData(HomeActivity.this);
            // A combination course is synced with both stored course ids; otherwise the single
            // course is downloaded. Both calls receive whether greencontour.xml already exists in
            // the files directory.
            if (TaldaTraPrefs.isCombinationCourse(HomeActivity.this)) {
                String first_course = TaldaTraPrefs.getFirstCombinationCourseId(HomeActivity.this);
                String second_course = TaldaTraPrefs.getSecondCombinationCourseId(HomeActivity.this);
                result = CourseUtils.syncCourseData(HomeActivity.this, HomeActivity.this.courseId, first_course, second_course, cData.courseKey, CourseUtils.fileExistsIn(HomeActivity.this.getFilesDir() + "/", "greencontour.xml"), this.loadProgressHelper.getProgressHandler(), false);
            } else {
                result = CourseUtils.downloadCourseInternal(HomeActivity.this, HomeActivity.this.courseId, cData.courseKey, CourseUtils.fileExistsIn(HomeActivity.this.getFilesDir() + "/", "greencontour.xml"), this.loadProgressHelper.getProgressHandler(), false);
            }
            return Integer.valueOf(result);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.loadProgressHelper = new CourseDownloadDialog();
            this.loadProgressHelper.showIfNotShowing(getSupportFragmentManager());
        }

        /**
         * Second-course 3D is used when a locale is set, the hole is 10 or higher, tournament mode
         * is off, and second-course elevation is flagged and present. Otherwise the first course's
         * checks decide between 3D and skipping it.
         */
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            this.loadProgressHelper.dismissDialog();
            if (AppState.getInstance().getLocale().length() > 0 && TaldaTraApp.getSessionManager().currentHole >= 10
                    && !TaldaTraPrefs.isTournamentModeOn(HomeActivity.this)
                    && TaldaTraPrefs.isSecondCourseElevationDataAvailability(HomeActivity.this)
                    && CourseUtils.hasElevationData(HomeActivity.this, "shape3DFly2")) {
                // An existing loading dialog that is still showing is reused; otherwise a new one
                // is created.
                if (HomeActivity.this.loadingDialog == null || (HomeActivity.this.loadingDialog.getDialog() == null || !HomeActivity.this.loadingDialog.getDialog().isShowing())) {
                    HomeActivity.this.loadingDialog = new IndeterminateProgressDialog();
                }
            } else {
                // Without 3D (tournament mode on, or no first-course elevation flag or files),
                // roundMode 1 or a practice green course opens the dashboard directly; other
                // rounds go through the location check.
                if (TaldaTraPrefs.isTournamentModeOn(HomeActivity.this) || !TaldaTraPrefs.isElevationDataAvailability(HomeActivity.this) || !CourseUtils.hasElevationData(HomeActivity.this, "shape3DFly")) {
                    if (1 == HomeActivity.this.roundMode || TaldaTraPrefs.isPracticeGreenCourse(HomeActivity.this)) {
                        HomeActivity.this.openCourseDashboard();
                    } else {
                        HomeActivity.this.checkLocationPermission();
                    }
                    return;
                }
                if (HomeActivity.this.loadingDialog == null || (HomeActivity.this.loadingDialog.getDialog() == null || !HomeActivity.this.loadingDialog.getDialog().isShowing())) {
                    HomeActivity.this.loadingDialog = new IndeterminateProgressDialog();
                }
            }
            // Shows the loading dialog and schedules showHole3D. Unity then calls unityHoleLoaded,
            // which reaches proceedToRound and dismisses this dialog.
            HomeActivity.this.loadingDialog.setMessage(HomeActivity.this.getString(R.string.text_glx_progress_loading_3d_components));
            HomeActivity.this.loadingDialog.showIfNotShowing(HomeActivity.this.getSupportFragmentManager());
            HomeActivity.this.applyElevationData(HomeActivity.this.courseId);
        }
    }

    void unitySettingsChanged() {
        Logger2.logTaldaTra("SHAPE3D");
    }

    /**
     * Waits off the main thread for a GPS fix before the dashboard opens. A failed wait shows an
     * alert and does not open the dashboard.
     */
    public class SatelliteCheckTask
            extends AsyncTask<Void, Void, Boolean> {
        IndeterminateProgressDialog satelliteDialog;

        protected Boolean doInBackground(Void... params) {
            // Blocks this worker thread until GpsFixWaiter returns whether it got a valid fix.
            return Boolean.valueOf(GpsFixWaiter.waitForGpsFix());
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // The stored coordinates are reset to -1 and tracking is started before the background
            // wait begins.
            LocationTracker.getInstance().setLatitude(-1.0D);
            LocationTracker.getInstance().setLongitude(-1.0D);
            LocationTracker.getInstance().start(HomeActivity.this);
            this.satelliteDialog = new IndeterminateProgressDialog();
            this.satelliteDialog.setMessage(HomeActivity.this.getString(R.string.tracking_satellite));
            this.satelliteDialog.showIfNotShowing(HomeActivity.this.getSupportFragmentManager());
        }

        protected void onPostExecute(Boolean isValidFix) {
            super.onPostExecute(isValidFix);
            if (this.satelliteDialog != null) {
                this.satelliteDialog.dismissDialog();
            }
            // On failure only an OK alert is shown; the user has to start the round again to
            // retry.
            if (!isValidFix.booleanValue()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                builder.setMessage(R.string.tracking_satellites_error);
                builder.setPositiveButton(android.R.string.ok, (di, which) -> {
                    dismissDialog(di, which);
                });
                builder.show();
            } else {
                HomeActivity.this.openCourseDashboard();
            }
        }

        /**
         * Closes the alert; the which argument is not used.
         */
        private static void dismissDialog(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
        }
    }

}
