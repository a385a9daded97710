/*
 * Plays a full-screen video ad and reports to the calling activity how the user left it. The
 * hosted fragment builds the ad tag from a template string by filling in the course id and hole
 * extras and a fixed handicap range, then hands it to an ImaAdController. Every exit goes through
 * closeWithResult, which returns RESULT_OK with a "closeValue" extra: "1" when the remove-ads text
 * is tapped and "2" for close, seek, skip or the dialog. A delayed check on the shared static
 * Handler shows a snackbar if the player is still idle 10 seconds after a stop.
 */
package com.taldatra.ui.home;

import android.content.Context;
import android.content.Intent;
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
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.customcontrol.CustomVideoPlayer;
import com.taldatra.ui.R;
import com.google.android.material.snackbar.Snackbar;

import ads.ImaAdController;
import app.logging.Logger2;
import app.util.DialogType;
import listener.ActionListener;
import listener.AdListener;
import ui.BaseFragment;
import ui.ToolbarActivity;

/**
 * Static fields are shared by the activity and the nested fragment; the handler is created in
 * onCreate and replaced by stopRequested.
 */
public class RandomVideoAdActivity extends ToolbarActivity {
    private static CustomVideoPlayer videoPlayer;
    private static RelativeLayout videoPlayerContainer;
    private static RelativeLayout videoPlaceholder;
    private static int screenHeight;
    private static int screenWidth;
    private static boolean adShowing;
    private static boolean adCompleted;
    private static Handler handler;
    private static Context appContext;

    /**
     * Adding the fragment only when the tag lookup finds nothing, together with setRetainInstance,
     * keeps a single fragment across activity recreation.
     */
    private void showRandomAdFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        RandomVideoAdFragment fragment = (RandomVideoAdFragment) fragmentManager.findFragmentByTag("random_video");
        FragmentTransaction tran = fragmentManager.beginTransaction();
        if (fragment == null) {
            fragment = new RandomVideoAdFragment();
            tran.add(R.id.flFragmentContainer, fragment, "random_video");
            fragment.setRetainInstance(true);
            tran.commitAllowingStateLoss();
        }
    }

    /**
     * Left empty so the back button cannot leave the ad; the caller always gets a result through
     * closeWithResult.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarWithTitle(false, "", false, false, false);
        appContext = getApplicationContext();
        handler = new Handler();
        showRandomAdFragment();
    }

    /**
     * Drops any pending idle check so it does not run after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != handler)
            handler.removeCallbacksAndMessages(null);
    }

    /**
     * Unlike the upgrade-ad screen, this fragment counts no watched time and grants no reward;
     * every outcome reduces to a result code for the caller.
     */
    public static class RandomVideoAdFragment extends BaseFragment implements ActionListener, CustomVideoPlayer.PlaybackController, AdListener {

        private View rootView;
        private String adTagUrl = "";
        private LinearLayout mainLayout;
        private CustomTextView removeAdsText;
        private CustomImageButton closeButton;
        private CoordinatorLayout coordinatorLayout;
        private ProgressBar progressBar;
        private final long adTimeoutMillis = 30000;
        private final long pollIntervalMillis = 250;
        protected ImaAdController adManager;
        private boolean initialized = false;
        private int elapsedSeconds = 0;
        Snackbar snackbar;
        View snackbarView;

        /**
         * Must run before the ImaAdController is built, because the controller takes the player
         * and container bound here.
         */
        private void bindViews(View root) {
            closeButton = (CustomImageButton) root.findViewById(R.id.btnCloseAd);
            removeAdsText = (CustomTextView) root.findViewById(R.id.removeAds);
            mainLayout = (LinearLayout) root.findViewById(R.id.mainLay);
            coordinatorLayout = (CoordinatorLayout) root.findViewById(R.id.coLay);
            videoPlayer = (CustomVideoPlayer) root.findViewById(R.id.video_view);
            videoPlayer.setController(this);
            videoPlayerContainer = (RelativeLayout) root.findViewById(R.id.videoPlayerWithAdPlayback);
            videoPlaceholder = (RelativeLayout) root.findViewById(R.id.videoTemp);
            progressBar = (ProgressBar) root.findViewById(R.id.pbProgress);
        }

        private void readScreenSize() {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_random_video_ad, container, false);
            readScreenSize();
            bindViews(rootView);
            snackbar = Snackbar.make(coordinatorLayout, getActivity().getString(R.string.live_ads_missing_alert), Snackbar.LENGTH_INDEFINITE);
            snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparency_full));
            // Both extras are read as strings and substituted directly into the tag below.
            String holeInfo = getActivity().getIntent().getStringExtra("holeinfo");
            String coursId = getActivity().getIntent().getStringExtra("courseid");
            adTagUrl = getString(R.string.ad_tag_url_no_ads_pricing_Production);
            // Each placeholder is replaced wherever it appears; for example, with a courseid extra
            // of "42", every "[cid]" in the template becomes "42". "[hcap]" always gets the fixed
            // range "0-6".
            adTagUrl = adTagUrl.replace("[cid]", coursId);
            adTagUrl = adTagUrl.replace("[hl]", holeInfo);
            adTagUrl = adTagUrl.replace("[hcap]", "0-6");
            // The filled tag is used both as the ad tag and as the content URL.
            adManager = new ImaAdController(getActivity(), videoPlayer, videoPlayerContainer, this, adTagUrl);
            adManager.setContentUrl(adTagUrl);
            // The close button and the remove-ads text differ only in the code returned: "2" for a
            // plain close, "1" for the remove-ads path.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeWithResult("2");
                }
            });
            removeAdsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeWithResult("1");
                }
            });
            return rootView;
        }

        /**
         * Sets the result before finishing so the calling activity receives the "closeValue" extra
         * in its result callback.
         */
        private void closeWithResult(String resultCode) {
            getActivity().setResult(RESULT_OK, new Intent().putExtra("closeValue", resultCode));
            getActivity().finish();
        }

        /**
         * The ad request starts only after the hosting activity exists, since the controller was
         * built with getActivity().
         */
        @Override
        public void onActivityCreated(Bundle bundle) {
            super.onActivityCreated(bundle);
            adManager.retryAds();
        }

        @Override
        public void onDialogItemSelected(DialogType _currentDialogType, int buttonId) {

        }

        @Override
        public void onDialogNegative(DialogType _currentDialogType) {

        }

        /**
         * Reveals the player only if it is not already playing; after a failure, play requests
         * just stop an idle player.
         */
        @Override
        public void playRequested() {
            if (!adFailed) {
                if (videoPlayer != null && !videoPlayer.isPlaying()) {
                    videoPlayerContainer.setVisibility(View.VISIBLE);
                    videoPlaceholder.setVisibility(View.GONE);
                    videoPlayer.setVisibility(View.VISIBLE);
                }
            } else if (videoPlayer != null && !videoPlayer.isPlaying()) {
                videoPlayer.stopPlayback();
            }
        }

        boolean adFailed = false;

        /**
         * Hides the player, pauses the ad manager and replaces the shared handler, which drops
         * earlier checks. A single 10 second check then runs: if the player is still idle, the ad
         * manager is destroyed, adFailed blocks further play, the spinner is hidden and the
         * snackbar shown.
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
                        progressBar.setVisibility(View.GONE);
                        snackbar.show();
                    }
                }
            }, 10000);
            return null;
        }

        /**
         * Any seek ends the ad at once: it is marked completed and the caller gets code "2".
         */
        @Override
        public void seekRequested() {
            if (videoPlayer != null)
                videoPlayer.stopPlayback();
            adCompleted = true;
            closeWithResult("2");
        }

        /**
         * Completion sets the flags with no minimum watch time.
         */
        @Override
        public void completed() {
            this.markAdCompleted();
        }

        private void markAdCompleted() {
            adShowing = false;
            adCompleted = true;
        }

        @Override
        public void onDialogPositive(DialogType _currentDialogType, String message) {
            closeWithResult("2");
        }

        /**
         * Skipping returns the same "2" code as the close button.
         */
        @Override
        public void onAdSkipped() {
            if (videoPlayer != null)
                videoPlayer.stopPlayback();
            closeWithResult("2");
        }

        @Override
        public void onEmptyAdResponse() {

        }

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

        /**
         * The ad manager is destroyed together with the fragment's view.
         */
        @Override
        public void onDestroyView() {
            if (null != adManager)
                adManager.onDestroy();
            super.onDestroyView();
        }

        @Override
        public void pauseRequested() {
        }
    }
}
