/*
 * Plays a full-screen video ad and decides whether the viewer has earned a free round. The
 * activity hosts one retained fragment, which builds an ImaAdController from an ad tag chosen by
 * the "isFrom" intent extra. A Timer counts the seconds played, and the ad counts as watched at 60
 * seconds. The fragment reacts to the player's play, stop and seek callbacks and posts delayed
 * checks on a shared Handler; if the player is still idle when a check runs, the ad is marked
 * failed and a snackbar shows. The static fields let the activity, the fragment and the background
 * credit task share one handler, one application context and one completion flag.
 */
package com.taldatra.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.customcontrol.CustomImageButton;
import com.taldatra.customcontrol.CustomVideoPlayer;
import com.taldatra.ui.R;
import com.taldatra.ui.play.PlayActivity;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Timer;
import java.util.TimerTask;

import ads.ImaAdController;
import analytics.Analytics;
import app.export.GolfService;
import app.logging.Logger2;
import app.state.AppState;
import app.util.CourseUtils;
import app.util.DialogType;
import broadcast.LocalBroadcast;
import golf.prefs.TaldaTraPrefs;
import listener.ActionListener;
import listener.AdListener;
import model.Account;
import ui.BaseFragment;
import ui.ToolbarActivity;

/**
 * Static fields are shared by the outer activity, the nested fragment and VideoAdLoadTask, which
 * has no reference to either instance.
 */
public class PlusUpgradeVideoAdActivity extends ToolbarActivity {
    private static CustomVideoPlayer videoPlayer;
    private static RelativeLayout videoPlayerContainer;
    private static RelativeLayout videoPlaceholder;
    private static int screenHeight;
    private static int screenWidth;
    private static boolean adShowing;
    /**
     * Set by seekRequested or markAdCompleted; onCloseAd reads it to decide whether to credit a
     * free round and log the upsell events.
     */
    private static boolean adCompleted;
    private static Handler handler;
    private static Context appContext;

    /**
     * Looks the fragment up by tag first, so a recreated activity reuses the retained fragment
     * instead of stacking a second one; commitAllowingStateLoss lets the commit go through even
     * after the activity's state has been saved.
     */
    private void showVideoAdFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        PlusUpgradeVideoAdFragment fragment = (PlusUpgradeVideoAdFragment) fragmentManager.findFragmentByTag("course_profile_video");
        FragmentTransaction tran = fragmentManager.beginTransaction();
        if (fragment == null) {
            fragment = new PlusUpgradeVideoAdFragment();
            tran.add(R.id.flFragmentContainer, fragment, "course_profile_video");
            fragment.setRetainInstance(true);
            tran.commitAllowingStateLoss();
        }
    }

    /**
     * Left empty so the back button does nothing; the screen closes only through the close button,
     * a seek, a skip or a dialog callback.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarWithTitle(false, "", false, false, false);
        // The application context is stored because the analytics calls in onCloseAd run after
        // getActivity().finish().
        appContext = getApplicationContext();
        handler = new Handler();
        showVideoAdFragment();
    }

    /**
     * Clears pending timeout checks so they do not run after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != handler)
            handler.removeCallbacksAndMessages(null);
    }

    /**
     * Reacts to player callbacks from CustomVideoPlayer and ad callbacks from ImaAdController, and
     * owns the watched-seconds counter that decides the reward.
     */
    public static class PlusUpgradeVideoAdFragment extends BaseFragment implements ActionListener, CustomVideoPlayer.PlaybackController, AdListener {

        private View rootView;
        private String adTagUrl = "";
        private LinearLayout mainLayout;
        private CustomImageButton closeButton;
        private CoordinatorLayout coordinatorLayout;
        private ProgressBar progressBar;

        private final long adTimeoutMillis = 30000;
        private final long pollIntervalMillis = 250;
        protected ImaAdController adManager;
        private boolean initialized = false;
        private String source = "";

        /**
         * Binding must happen before the ImaAdController is built in onCreateView, because the
         * controller is handed the player and its container.
         */
        private void bindViews(View root) {
            closeButton = (CustomImageButton) root.findViewById(R.id.btnCloseAd);
            mainLayout = (LinearLayout) root.findViewById(R.id.mainLay);
            coordinatorLayout = (CoordinatorLayout) root.findViewById(R.id.coLay);
            videoPlayer = (CustomVideoPlayer) root.findViewById(R.id.video_view);
            videoPlayer.setController(this);
            videoPlayerContainer = (RelativeLayout) root.findViewById(R.id.videoPlayerWithAdPlayback);
            videoPlaceholder = (RelativeLayout) root.findViewById(R.id.videoTemp);
            progressBar = (ProgressBar) root.findViewById(R.id.pbProgress);
        }

        /**
         * Fills the static screenWidth and screenHeight from the default display.
         */
        private void readScreenSize() {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;
        }

        /**
         * Credits the free round only when adCompleted is set: it clears the viewed-video flag and
         * starts VideoAdLoadTask on a background thread. The free-round flag is stored either way,
         * so an unfinished ad writes false. The activity finishes before any logging. For the
         * "Play" source a "blue_tutorial_closed" broadcast is always sent. Events are logged only
         * after a completed ad: game event 146 with "Primary Upsell" names when the receipt ID is
         * empty, 156 with "Locked" names otherwise, each split by no-GPS mode. Any other source
         * logs 136, and every completed path also logs 186 and the total count.
         */
        @SuppressLint({"InvalidAnalyticsName", "Range"})
        private void onCloseAd() {
            AppState appState = AppState.getInstance();
            int holeNumber = appState.getSessionInfo().position;
            if (adCompleted) {
                TaldaTraPrefs.setAdVideoViewed(getActivity(), false);
                VideoAdLoadTask task = new VideoAdLoadTask();
                task.execute();
            }
            TaldaTraPrefs.setFreeRoundAvailable(getActivity(), adCompleted);
            getActivity().finish();
            if (source.equalsIgnoreCase("Play")) {
                Intent intent = new Intent("blue_tutorial_closed");
                LocalBroadcast.getInstance(getActivity()).send(intent);
                // An unfinished ad from the "Play" source ends here, after the broadcast but
                // without any events.
                if (!adCompleted)
                    return;
                if (AppState.getInstance().getReceiptId().equalsIgnoreCase("")) {
                    if (PlayActivity.isNoGpsMode()) {
                        CourseUtils.logGameEvent(getActivity(), 146, "", PlayActivity.isRoundInProgress(), AppState.getInstance().getReceiptId(), 0);

                        Analytics.trackEvent("Primary Upsell - Watch Ad Video - NO GPS");
                        FirebaseAnalytics.getInstance(appContext).logEvent("Primary_Upsell_Watch_Ad_Video_NO_GPS", null);
                    } else {
                        CourseUtils.logGameEvent(getActivity(), 146, "", PlayActivity.isRoundInProgress(), AppState.getInstance().getReceiptId(), 0);

                        Analytics.trackEvent("Primary Upsell - Watch Ad Video - GPS");
                        FirebaseAnalytics.getInstance(appContext).logEvent("Primary_Upsell_Watch_Ad_Video_GPS", null);
                    }
                } else {
                    if (PlayActivity.isNoGpsMode()) {
                        CourseUtils.logGameEvent(getActivity(), 156, "", PlayActivity.isRoundInProgress(), AppState.getInstance().getReceiptId(), 0);

                        Analytics.trackEvent("Locked Primary Upsell - Watch Ad Video - NO GPS");
                        FirebaseAnalytics.getInstance(appContext).logEvent("Locked_Primary_Upsell_Watch_Ad_Video_NO_GPS", null);
                    } else {
                        CourseUtils.logGameEvent(getActivity(), 156, "", PlayActivity.isRoundInProgress(), AppState.getInstance().getReceiptId(), 0);

                        Analytics.trackEvent("Locked Primary Upsell - Watch Ad Video - GPS");
                        FirebaseAnalytics.getInstance(appContext).logEvent("Locked_Primary_Upsell_Watch_Ad_Video_GPS", null);
                    }
                }


            } else {
                if (!adCompleted)
                    return;
                CourseUtils.logGameEvent(getActivity(), 136, "", PlayActivity.isRoundInProgress(), AppState.getInstance().getReceiptId(), 0);
                Analytics.trackEvent("Upgrade Tab - Watch Ad Video");
                FirebaseAnalytics.getInstance(appContext).logEvent("Upgrade_Tab_Watch_Ad_Video", null);
            }

            // Reached only with adCompleted true, from either branch, so the total counts every
            // rewarded view.
            CourseUtils.logGameEvent(appContext, 186, "", PlayActivity.isRoundInProgress(), AppState.getInstance().getReceiptId(), 0);
            FirebaseAnalytics.getInstance(appContext).logEvent("Total_Video_Ads", null);
            Analytics.trackEvent("Total Video Ads");
        }

        Snackbar snackbar;
        View snackbarView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_plus_upgrade_video_add, container, false);
            readScreenSize();
            bindViews(rootView);
            // With no extras, source stays empty and matches neither tag below, so adTagUrl keeps
            // its empty default.
            if (getActivity().getIntent().getExtras() != null)
                source = getActivity().getIntent().getExtras().getString("isFrom");

            // Built here and kept hidden; the delayed checks in stopRequested and seekRequested
            // show it when the ad fails to play. It stays until dismissed.
            snackbar = Snackbar.make(coordinatorLayout, getActivity().getString(R.string.live_ads_missing_alert), Snackbar.LENGTH_INDEFINITE);
            snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparency_full));

            if (source.equalsIgnoreCase("Play")) {
                adTagUrl = getString(R.string.ad_tag_url_on_course);
            } else if (source.equalsIgnoreCase("Upgrade")) {
                adTagUrl = getString(R.string.ad_tag_url_upgrade_tab);
            }
            // The same tag string is passed both as the ad tag and as the content URL.
            adManager = new ImaAdController(getActivity(), videoPlayer, videoPlayerContainer, this, adTagUrl);
            adManager.setContentUrl(adTagUrl);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCloseAd();
                }
            });
            return rootView;
        }

        private Timer progressTimer;
        private int elapsedSeconds = 0;
        boolean adFailed = false;

        @Override
        public void onActivityCreated(Bundle bundle) {
            super.onActivityCreated(bundle);
            // The timer must exist before retryAds starts the ad, because playRequested schedules
            // the counting task on it.
            progressTimer = new Timer();
            adManager.retryAds();
        }

        @Override
        public void onDialogItemSelected(DialogType _currentDialogType, int buttonId) {

        }

        @Override
        public void onDialogNegative(DialogType _currentDialogType) {

        }

        /**
         * Each call while the ad has not failed swaps the spinner and placeholder for the player
         * and schedules a once-a-second increment of elapsedSeconds with no initial delay. The
         * first tick therefore lands at once, and the count reaches 60 about 59 seconds later.
         * Once adFailed is set, play requests only stop an idle player.
         */
        @Override
        public void playRequested() {
            if (!adFailed) {
                progressBar.setVisibility(View.GONE);
                videoPlayerContainer.setVisibility(View.VISIBLE);
                videoPlaceholder.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.VISIBLE);

                if (progressTimer != null)
                    progressTimer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            elapsedSeconds++;
                        }
                    }, 0, 1000);
                Logger2.log("timecount", String.valueOf(elapsedSeconds));
            } else if (videoPlayer != null && !videoPlayer.isPlaying()) {
                videoPlayer.stopPlayback();
            }
        }

        /**
         * Hides the player, pauses the ad manager and replaces the shared handler, which drops any
         * earlier timeout, so only this 5 second check is pending. If the player is still idle
         * when it runs, the ad manager is destroyed, adFailed blocks later play requests and the
         * snackbar appears.
         */
        @Override
        public Void stopRequested() {
            videoPlayerContainer.setVisibility(View.GONE);
            videoPlaceholder.setVisibility(View.VISIBLE);
            adManager.onPause();
            if (videoPlayer != null)
                videoPlayer.stopPlayback();
            if (null != handler) {
                handler.removeCallbacksAndMessages(null);
                handler = new Handler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (videoPlayer != null && !videoPlayer.isPlaying()) {
                        Logger2.log("error", "not play");
                        adManager.onDestroy();
                        adFailed = true;
                        snackbar.show();
                    }
                }
            }, 5000);
            return null;
        }

        @Override
        public void seekRequested() {
            // The timer is cancelled first and cannot be reused, so the retry branch below has to
            // create a new one.
            progressTimer.cancel();
            if (videoPlayer != null)
                videoPlayer.stopPlayback();
            // The ad counts as watched once at least 60 seconds have been played
            if (elapsedSeconds >= 60)
                adCompleted = true;
            else if (adManager != null) {
                // Under 60 seconds the ad is retried instead of closing. For example, 45 counted
                // seconds lead to a fresh timer, a retry and a 12 second idle check. The count is
                // not reset, so seconds from the next play add to the 45.
                progressTimer = new Timer();
                if (!adFailed)
                    adManager.retryAds();
                if (null != handler) {
                    handler.removeCallbacksAndMessages(null);
                    handler = new Handler();
                }
                // If the retried ad is still not playing after 12 seconds, the player is hidden,
                // the ad manager destroyed and the failure snackbar shown.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (videoPlayer != null && !videoPlayer.isPlaying()) {
                            Logger2.log("error", "not play");
                            adManager.onDestroy();
                            videoPlayerContainer.setVisibility(View.GONE);
                            videoPlaceholder.setVisibility(View.VISIBLE);
                            adFailed = true;
                            snackbar.show();
                        }
                    }
                }, 12000);
                return;
            }
            // Reached once 60 seconds have been counted, or when there is no ad manager, in which
            // case adCompleted keeps its current value.
            onCloseAd();
        }

        /**
         * A completion callback rewards only when at least 60 seconds were counted; a shorter run
         * leaves adCompleted unchanged.
         */
        @Override
        public void completed() {
            if (elapsedSeconds >= 60)
                this.markAdCompleted();
        }

        private void markAdCompleted() {
            adShowing = false;
            adCompleted = true;
        }

        /**
         * Closes without changing the reward flags; the "Play" source still gets the broadcast.
         */
        @Override
        public void onDialogPositive(DialogType _currentDialogType, String message) {
            getActivity().finish();
            if (source.equalsIgnoreCase("Play")) {
                Intent intent = new Intent("blue_tutorial_closed");
                LocalBroadcast.getInstance(getActivity()).send(intent);
            }
        }

        /**
         * A skipped ad closes the screen the same way as the dialog, with no credit and no events.
         */
        @Override
        public void onAdSkipped() {
            if (videoPlayer != null)
                videoPlayer.stopPlayback();
            getActivity().finish();
            if (source.equalsIgnoreCase("Play")) {
                Intent intent = new Intent("blue_tutorial_closed");
                LocalBroadcast.getInstance(getActivity()).send(intent);
            }
        }

        @Override
        public void onEmptyAdResponse() {

        }

        /**
         * The ad manager is paused and resumed together with the fragment so the ad follows the
         * screen's visibility.
         */
        @Override
        public void onPause() {
            if (null != adManager)
                adManager.onPause();
            super.onPause();
        }

        @Override
        public void onResume() {
            if (null != adManager)
                adManager.onResume();
            super.onResume();
        }

        @Override
        public void pauseRequested() {
        }

        @Override
        public void onDestroy() {
            // The counting thread ends with the screen.
            if (progressTimer != null)
                progressTimer.cancel();
            super.onDestroy();
        }
    }

    /**
     * Runs the free-round credit call off the main thread; the returned Integer is not used, since
     * no onPostExecute is defined.
     */
    protected static class VideoAdLoadTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            // Uses the static application context because the activity has already finished by the
            // time this runs.
            return GolfService.creditVideoAdFreeRound(appContext, new Account());
        }
    }
}
