/*
 * Downloads a course package while showing its progress, then starts a round and sends the user on
 * to the play screens. The activity hosts a single retained fragment, found by its tag or added
 * once, and passes results for request code 2000 on to it. The fragment reads course details from
 * the activity's intent extras and picks a layout from the session's trial state. It then starts a
 * background task whose fetch call reports progress through a Handler. On success the task starts
 * the round, writes course data, and then either waits for a GPS fix (non-subscribers) or opens
 * the next screen at once (subscribers); on failure it shows a message, while the upgrade button
 * and purchase callbacks send SKUs to the purchase or restore flows.
 */
package com.taldatra.ui.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import broadcast.LocalBroadcast;
import listener.ActionListener;
import listeners.MapStateListener;
import listeners.PurchaseListener;
import app.location.LocationTracker;
import golf.prefs.TaldaTraPrefs;
import app.export.GolfService;
import app.state.AppState;
import ui.BaseFragment;
import ui.ToolbarActivity;
import app.util.CourseUtils;
import app.util.DialogHelper;
import app.util.DialogType;
import app.util.GpsFixWaiter;
import util.NumberParser;
import app.util.UpsellDialogs;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomButton;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;
import com.taldatra.ui.play.PlayActivity;
import com.taldatra.ui.play.PracticeMethod;

/**
 * Shows the download progress when downloading a course package.
 *
 */
public class DownloadProgressActivity extends ToolbarActivity {
    /**
     * Set in showProgressFragment from onCreate; until then it is null, which is why
     * onActivityResult checks it before forwarding.
     */
    private DownloadProgressFragment progressFragment;

    /**
     * Finds the existing fragment or adds a new one.
     */
    private void showProgressFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a configuration change the retained fragment is still registered under this tag,
        // so it is reused rather than added a second time, which would also start a second
        // download.
        progressFragment = (DownloadProgressFragment) fragmentManager.findFragmentByTag("download_progress_fragment");

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (progressFragment == null) {
            progressFragment = new DownloadProgressFragment();
            transaction.add(R.id.flFragmentContainer, progressFragment, "download_progress_fragment");
            // Retaining the instance keeps its fields, such as downloadStarted and the course
            // details, across activity recreation.
            progressFragment.setRetainInstance(true);
            transaction.commit();
        }
    }

    /**
     * Because super is not called, the back key neither finishes the activity nor pops the
     * fragment while the download runs.
     */
    @Override
    public void onBackPressed() {
        // we do not handle back on this screen
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 2000 is handled: the fragment gets the raw result first, and a
        // RESULT_OK then also disables its upgrade button.
        if (requestCode == 2000) {
            if (progressFragment != null) {
                progressFragment.handleActivityResult(resultCode, data);
            }

            if (resultCode == RESULT_OK) {
                progressFragment.disableUpgradeButton();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before showProgressFragment and passes an empty title, so this screen's toolbar
        // shows no title text.
        setupToolbarWithTitle(true, "", false, false, true);
        showProgressFragment();
    }

    /**
     * A download progress fragment which assumes that the data for
     * download is in a corresponding DownloadProgressActivity bundle.
     */
    public static class DownloadProgressFragment extends BaseFragment implements
            ActionListener,
            View.OnClickListener,
            MapStateListener,
            PurchaseListener
    {
        /**
         * Inflated in onCreateView from one of three layouts; findViews and updateDayCountText
         * look up children in it, so every ID they use must exist in the chosen layout.
         */
        private View rootView;
        private ProgressBar progressBar;
        private CustomTextView progressTextView;
        private CustomTextView listHeaderView;
        private CustomButton upgradeButton;
        /**
         * Copied from the session in updateDayCountText after any override to 30.
         */
        private int remainingDays;
        private String courseId = "";
        private String courseName = "";

        private String fid = "";
        private boolean hasPb = false;
        private boolean isCoursePreview = false;
        private boolean isPuttsPreview = false;

        /**
         * Written by the purchase callbacks: onPurchase sets it false and onRestorePurchase sets
         * it true.
         */
        private boolean subscriptionPending = false;

        /**
         * Guards startDownload: the fragment is retained, so onCreateView runs again after
         * rotation while this stays true, and the download starts once per fragment instance.
         */
        private boolean downloadStarted = false;

        /**
         * Reads the hosting activity's intent extras rather than fragment arguments;
         * Bundle.getString returns null for a missing key, replacing the "" defaults. Must run
         * before startDownload, because DownloadTask reads courseId, hasPb and both preview flags.
         */
        private void readArguments() {
            Bundle args = getActivity().getIntent().getExtras();
            courseId = args.getString("courseId");
            courseName = args.getString("courseName");
            fid = args.getString("fid");
            hasPb = args.getBoolean("isHasPb");
            isCoursePreview = args.getBoolean("isCoursePreview");
            isPuttsPreview = args.getBoolean("isPuttsPreview");
        }

        // Updates the progress bar and the percentage text from download messages
        private Handler progressHandler = new Handler() {
            // The no-argument Handler binds to the looper of the thread that built the fragment,
            // the main thread, so messages sent by the fetch on a background thread update the
            // views here. The percentage in arg1 goes to the bar, and the text is white above 50
            // and black at 50 or below.
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    // Unlike the later cases, this one also writes the text when arg1 is 0, so
                    // "0%" is shown.
                    case 1:
                        progressBar.setProgress(msg.arg1);
                        if (msg.arg1 > 50) {
                            progressTextView.setText(msg.arg1 + "%");
                            progressTextView.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            progressTextView.setText(msg.arg1 + "%");
                            progressTextView.setTextColor(getResources().getColor(R.color.black));
                        }
                        break;
                    // Shows msg.obj in black and then, having no break, falls into case 3: with
                    // arg1 0 only the bar is set to 0 and the obj text stays; with arg1 30 the
                    // text is replaced by "30%".
                    case 2:
                        progressTextView.setText("" + msg.obj);
                        progressTextView.setTextColor(getResources().getColor(R.color.black));
                    // Cases 3 through 11 are handled the same way: the bar is always set, but the
                    // text changes only when arg1 > 0, so 0 keeps the previous text. Example: arg1
                    // 75 shows "75%" in white, and arg1 50 shows "50%" in black.
                    case 3:
                        progressBar.setProgress(msg.arg1);
                        if (msg.arg1 > 50) {
                            progressTextView.setText(msg.arg1 + "%");
                            progressTextView.setTextColor(getResources().getColor(R.color.white));
                        } else if (msg.arg1 > 0){
                            progressTextView.setText(msg.arg1 + "%");
                            progressTextView.setTextColor(getResources().getColor(R.color.black));
                        }
                        break;
                    case 4:
                        progressBar.setProgress(msg.arg1);
                        if (msg.arg1 > 50) {
                            progressTextView.setText(msg.arg1 + "%");
                            progressTextView.setTextColor(getResources().getColor(R.color.white));
                        } else if (msg.arg1 > 0){
                            progressTextView.setText(msg.arg1 + "%");
                            progressTextView.setTextColor(getResources().getColor(R.color.black));
                        }
                        break;
                    case 5:
                        progressBar.setProgress(msg.arg1);
                        if (msg.arg1 > 50) {
                            progressTextView.setText(msg.arg1 + "%");
                            progressTextView.setTextColor(getResources().getColor(R.color.white));
                        } else if (msg.arg1 > 0){
                            progressTextView.setText(msg.arg1 + "%");
                            progressTextView.setTextColor(getResources().getColor(R.color.black));
                        }
                        break;
                    case 6:
                        progressBar.setProgress(msg.arg1);
                        if (msg.arg1 > 50) {
                            progressTextView.setText(msg.arg1 + "%");
                            progressTextView.setTextColor(getResources().getColor(R.color.white));
                        } else if (msg.arg1 > 0){
                            progressTextView.setText(msg.arg1 + "%");
                            progressTextView.setTextColor(getResources().getColor(R.color.black));
                        }
                        break;
                    case 7:
                        progressBar.setProgress(msg.arg1);
                        if (msg.arg1 > 50) {
                            progressTextView.setText(msg.arg1 + "%");
                            progressTextView.setTextColor(getResources().getColor(R.color.white));
                        } else if (msg.arg1 > 0){
                            progressTextView.setText(msg.arg1 + "%");
                            progressTextView.setTextColor(getResources().getColor(R.color.black));
                        }
                        break;
                    case 8:
                        progressBar.setProgress(msg.arg1);
                        if (msg.arg1 > 50) {
                            progressTextView.setText(msg.arg1 + "%");
                            progressTextView.setTextColor(getResources().getColor(R.color.white));
                        } else if (msg.arg1 > 0){
                            progressTextView.setText(msg.arg1 + "%");
                            progressTextView.setTextColor(getResources().getColor(R.color.black));
                        }
                        break;
                    case 9:
                        progressBar.setProgress(msg.arg1);
                        if (msg.arg1 > 50) {
                            progressTextView.setText(msg.arg1 + "%");
                            progressTextView.setTextColor(getResources().getColor(R.color.white));
                        } else if (msg.arg1 > 0){
                            progressTextView.setText(msg.arg1 + "%");
                            progressTextView.setTextColor(getResources().getColor(R.color.black));
                        }
                        break;
                    case 10:
                        progressBar.setProgress(msg.arg1);
                        if (msg.arg1 > 50) {
                            progressTextView.setText(msg.arg1 + "%");
                            progressTextView.setTextColor(getResources().getColor(R.color.white));
                        } else if (msg.arg1 > 0){
                            progressTextView.setText(msg.arg1 + "%");
                            progressTextView.setTextColor(getResources().getColor(R.color.black));
                        }
                        break;
                    case 11:
                        progressBar.setProgress(msg.arg1);
                        if (msg.arg1 > 50) {
                            progressTextView.setText(msg.arg1 + "%");
                            progressTextView.setTextColor(getResources().getColor(R.color.white));
                        } else if (msg.arg1 > 0){
                            progressTextView.setText(msg.arg1 + "%");
                            progressTextView.setTextColor(getResources().getColor(R.color.black));
                        }
                        break;
                }
            };
        };

        /**
         * Must run after rootView is inflated and before setListeners and updateDayCountText,
         * which use these fields.
         */
        private void findViews() {
            progressBar = rootView.findViewById(R.id.pbDownloadProgress);
            progressTextView = rootView.findViewById(R.id.tvProgressValue);
            listHeaderView = rootView.findViewById(R.id.tvListHeader);
            upgradeButton = rootView.findViewById(R.id.btnUpgrade);
        }

        private void setListeners() {
            // Only the upgrade button is wired; onClick acts solely on its ID.
            upgradeButton.setOnClickListener(this);
        }

        /**
         * Shows the remaining days either in the list header or in the day counter,
         * depending on the trial state.
         */
        private void updateDayCountText() {

            // Writes back to the shared session: trialFlag 0 forces daysRemaining to 30, which
            // onCreateView also reads on later inflations. Traces: flag 0 puts you_are_getting
            // with 30 in the header; flag 1 with 5 days leaves the header alone and sets
            // tvDayCount to "5"; flag 1 with 0 days, or any other flag, returns with no change.
            // tvDayCount is looked up only in the flag 1, days > 0 case, the same case that
            // inflates the alternative layout.
            if (AppState.getInstance().getSessionInfo().trialFlag == 0) {
                AppState.getInstance().getSessionInfo().daysRemaining = 30;
            }

            remainingDays = AppState.getInstance().getSessionInfo().daysRemaining;

            if (remainingDays > 0 && AppState.getInstance().getSessionInfo().trialFlag == 0) {
                listHeaderView.setText(getString(R.string.you_are_getting, remainingDays));
            } else if ((remainingDays == 0 && AppState.getInstance().getSessionInfo().trialFlag == 1) ||
                       (AppState.getInstance().getSessionInfo().daysRemaining <= 0) ||
                       AppState.getInstance().getSessionInfo().trialFlag != 1)
            {
                return;
            } else {
                ((CustomTextView) rootView.findViewById(R.id.tvDayCount)).setText("" + remainingDays);
            }
        }

        /**
         * Uses THREAD_POOL_EXECUTOR instead of execute(), whose serial executor would queue this
         * download behind other AsyncTasks, such as SatelliteCheckTask, which is started with
         * execute().
         */
        private void startDownload() {
            DownloadTask downloadTask = new DownloadTask();
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        private void startNextActivity() {

            // Marks a course as downloaded and resets these per-round preference flags before the
            // next screen opens.
            TaldaTraPrefs.setHasPurchasePopupsShown(getActivity(), false);

            TaldaTraPrefs.setCourseDownloaded(getActivity(), true);

            TaldaTraPrefs.setDontShowAgainTicked(getContext(), false);
            TaldaTraPrefs.setFourthHoleReached(getContext(), false);
            TaldaTraPrefs.setSafetyPopupTicked(getContext(), false);

            Intent nextActivityIntent = null;

            // Subscribers go to PracticeMethod with the course ID and name, and others go to
            // PlayActivity with the pb and preview flags as well; the course ID extra key comes
            // from a string resource, so receivers must read it with the same resource.
            if (AppState.getInstance().isSubscribed()) {
                nextActivityIntent = new Intent(getActivity(), PracticeMethod.class);
                nextActivityIntent.putExtra(getResources().getString(R.string.text_course_id), courseId);
                nextActivityIntent.putExtra("courseName", courseName);
            } else {
                nextActivityIntent = new Intent(getActivity(), PlayActivity.class);
                nextActivityIntent.putExtra(getResources().getString(R.string.text_course_id), courseId);
                nextActivityIntent.putExtra("courseName", courseName);
                nextActivityIntent.putExtra("isHasPb", hasPb);
                nextActivityIntent.putExtra("isCoursePreview", isCoursePreview);
                nextActivityIntent.putExtra("isPuttsPreview", isPuttsPreview);
            }

            startActivity(nextActivityIntent);

            // Stores hasPb under a key built from the course ID; for course "123" the key is
            // "123haspb".
            TaldaTraPrefs.setBooleanPrefKeyed(getActivity(), courseId + "haspb", hasPb);

            // A local broadcast asks home-screen listeners to select the btnTab1 tab.
            Intent homeTabSelectIntent = new Intent();
            homeTabSelectIntent.setAction("com.taldatra.homeaction.selecttab");
            homeTabSelectIntent.putExtra("com.taldatra.homeaction.selecttab.tab", R.id.btnTab1);
            LocalBroadcast.getInstance(getActivity()).sendBroadcast(homeTabSelectIntent);

            // Preview downloads leave this activity in the back stack, while full downloads finish
            // it.
            if (!isPuttsPreview && !isCoursePreview) {
                getActivity().finish();
            }

        }

        /**
         * This fragment is passed as the callback for download failure messages, so these empty
         * handlers mean closing such a message does nothing further and the screen stays open.
         */
        @Override
        public void onDialogPositive(DialogType type, String value) {

        }

        @Override
        public void onDialogItemSelected(DialogType type, int result) {

        }

        @Override
        public void onDialogNegative(DialogType type) {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
            // Chooses the layout from session state: days > 0 with trialFlag 1 gives the
            // alternative layout, days >= 0 with trialFlag 0 the standard one, and days == 0 with
            // trialFlag 1 the exhausted one.
            if (AppState.getInstance().getSessionInfo().daysRemaining > 0 &&
                AppState.getInstance().getSessionInfo().trialFlag == 1)
            {
                rootView = inflater.inflate(R.layout.layout_download_progress_alternative, parent, false);
            } else if (AppState.getInstance().getSessionInfo().daysRemaining >= 0 &&
                      AppState.getInstance().getSessionInfo().trialFlag == 0)
            {
                rootView = inflater.inflate(R.layout.layout_download_progress, parent, false);
            } else if (AppState.getInstance().getSessionInfo().daysRemaining == 0 &&
                      AppState.getInstance().getSessionInfo().trialFlag == 1)
            {
                rootView = inflater.inflate(R.layout.layout_download_progress_exhausted, parent, false);
            }

            // The order below matters: views are found before listeners and the day text use them,
            // and arguments are read before the download task reads courseId and the flags.
            super.onCreateView(inflater, parent, bundle);
            setHasOptionsMenu(true);
            findViews();
            setListeners();
            readArguments();
            updateDayCountText();
            if (!downloadStarted) {
                downloadStarted = true;
                startDownload();
            }
            return rootView;
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btnUpgrade) {
                // Records this page as the return URL before the upgrade dialog may appear; the
                // dialog reports back through onConfirm on this fragment.
                AppState.getInstance().setReturnUrl("Course Download Progress Page");
                UpsellDialogs.maybeShowUpgradeDialog(getContext(), this);
            }
        }

        @Override
        public void onConfirm() {
            startInAppPurchase();
        }

        @Override
        public void setUpsellShowing(boolean hasCourse) {

        }

        /**
         * Called by the activity after a RESULT_OK for request code 2000.
         */
        public void disableUpgradeButton() {
            upgradeButton.setEnabled(false);
        }

        @Override
        public void onPurchase(String sku) {
            // Each known SKU is passed unchanged to startPurchase, and any other SKU falls to
            // default and does nothing.
            subscriptionPending = false;

            switch (sku) {
                case "glx_plus_putts_annual_subscription":
                    startPurchase("glx_plus_putts_annual_subscription");
                    break;
                case "putts_monthly_subscription":
                    startPurchase("putts_monthly_subscription");
                    break;
                case "glx_plus_putts_2_day_subscription":
                    startPurchase("glx_plus_putts_2_day_subscription");
                    break;
                case "golf_gd_sub_one_month":

                    // The two GD SKUs are refused with a notice when gdMembershipType is 2 or 3;
                    // for any other type their purchase starts as usual.
                    if (AppState.getInstance().getSessionInfo().gdMembershipType == 2 ||
                        AppState.getInstance().getSessionInfo().gdMembershipType == 3)
                    {
                        DialogHelper.showNotice(getActivity(), getResources().getString(R.string.already_gd_member_info));
                    } else {
                        startPurchase("golf_gd_sub_one_month");
                    }

                    break;
                case "glx_plus_putts_discounted_for_30_day_trial_annual_subscription":
                    startPurchase("glx_plus_putts_discounted_for_30_day_trial_annual_subscription");
                    break;
                case "glx_plus_putts_discounted_annual_subscription":
                    startPurchase("glx_plus_putts_discounted_annual_subscription");
                    break;
                case "gd_yearly_subscription":

                    if (AppState.getInstance().getSessionInfo().gdMembershipType == 2 ||
                        AppState.getInstance().getSessionInfo().gdMembershipType == 3)
                    {
                        DialogHelper.showNotice(getActivity(), getResources().getString(R.string.already_gd_member_info));
                    } else {
                        startPurchase("gd_yearly_subscription");
                    }

                    break;
                case "glx_yearly_subscription_2016":
                    startPurchase("glx_yearly_subscription_2016");
                    break;
                case "putts_annual_subscription":
                    startPurchase("putts_annual_subscription");
                    break;
                case "glx_plus_putts_monthly_subscription":
                    startPurchase("glx_plus_putts_monthly_subscription");
                    break;
                case "glx_monthly_subscription_2016":
                    startPurchase("glx_monthly_subscription_2016");
                    break;
                case "glx_plus_putts_6_month_subscription":
                    startPurchase("glx_plus_putts_6_month_subscription");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRestorePurchase(String sku) {
            // The flag is set for any SKU, but only these four SKUs lead to restorePurchases.
            subscriptionPending = true;

            switch (sku) {
                case "golf_gd_sub_one_month":
                case "gd_yearly_subscription":
                case "glx_yearly_subscription_2016":
                case "glx_monthly_subscription_2016":
                    restorePurchases();
                    break;
                default:
                    break;
            }
        }

        /**
         * Gives the same result as calling onPurchase directly.
         */
        public void onSkuChosen(String sku) {
            onPurchase(sku);
        }

        /**
         * Used only for non-subscribers after a successful download: it waits for a GPS fix and
         * moves on to startNextActivity only when one arrives.
         */
        public class SatelliteCheckTask extends AsyncTask<Void, Void, Boolean> {
            ProgressDialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Reset the position before tracking starts
                LocationTracker.getInstance().setLatitude(-1.0);
                LocationTracker.getInstance().setLongitude(-1.0);

                // The tracker starts right after the coordinates are reset and before the
                // background wait begins.
                LocationTracker.getInstance().start(getActivity());

                // Kept in the field so onPostExecute can dismiss it.
                progressDialog = CourseUtils.showProgressDialog(getContext(), getActivity().getString(R.string.tracking_satellite));
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // Blocks this background thread until waitForGpsFix returns; usage statistics are
                // sent only when a fix was reported.
                boolean locationFixed = GpsFixWaiter.waitForGpsFix();

                if (locationFixed) {

                    // "0" is sent as the course key when the session has no current course.
                    String courseKey = "0";

                    if (TaldaTraApp.getSessionManager().currentCourse != null) {
                        courseKey = TaldaTraApp.getSessionManager().currentCourse.courseKey;
                    }

                    GolfService.sendUsageStatistics(getActivity(), TaldaTraApp.getSessionManager().getRoundId(), courseKey);

                }

                return locationFixed;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

                // Dismissed before either branch: without a fix an OK-only alert appears and the
                // user stays on this screen, and with a fix startNextActivity runs.
                progressDialog.dismiss();

                if (!result) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.tracking_satellites_error);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    startNextActivity();
                }
            }
        }

        protected class DownloadTask extends AsyncTask<String, Void, Integer> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Integer doInBackground(String... params) {
                // The fetch is given progressHandler for progress messages, and its integer result
                // counts as success in onPostExecute when it is greater than 0.
                return CourseUtils.fetchCourseWithMode(getActivity(), courseId, hasPb, progressHandler, isCoursePreview, isPuttsPreview);
            }

            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);

                UpsellDialogs.dismissDialog();

                if (result > 0) {

                    // Parses the string course ID to an int for the round; the fid from the extras
                    // is passed along with the refresh state.
                    TaldaTraApp.getSessionManager().startRound(
                            getActivity(),
                            NumberParser.parseInt(courseId),
                            courseName,
                            AppState.getInstance().isRefreshing(),
                            fid
                    );

                    // Logged in: update the course shape, clear the login flag, turn off
                    // notifications and write shape3d3 for 0 to 18. Logged out and online: write
                    // shape3d1 and shape3d2 for 0 to 18. Offline: write only shape3d1, up to the
                    // current course's hole count, so 9 holes gives 0 to 9.
                    if (AppState.getInstance().isLoggedIn()) {
                        TaldaTraApp.getGeofenceManager().updateCourseShape(
                                TaldaTraApp.getSessionManager().getRoundId(),
                                NumberParser.parseInt(courseId)
                        );

                        AppState.getInstance().setLoggedIn(false);

                        TaldaTraApp.getSessionManager().setNotifyEnabled(getActivity(), false);

                        CourseUtils.writeCourseData(getActivity(), "shape3d3", 0, 18);
                    } else {
                        if (AppState.getInstance().isOnline(getContext())) {
                            CourseUtils.writeCourseData(getActivity(), "shape3d1", 0, 18);
                            CourseUtils.writeCourseData(getActivity(), "shape3d2", 0, 18);
                        } else {
                            int length = TaldaTraApp.getSessionManager().currentCourse.holes.size();
                            CourseUtils.writeCourseData(getActivity(), "shape3d1", 0, length);
                        }
                    }

                    // Runs after the writes above, so subscribers have the course shape cleared
                    // for the new round.
                    if (AppState.getInstance().isSubscribed()) {
                        TaldaTraApp.getGeofenceManager().clearCourseShape(TaldaTraApp.getSessionManager().getRoundId());
                    }

                    //Record sync time here
                    long lastSyncTime = System.currentTimeMillis();
                    // The sync time is recorded on every successful download, before the screen
                    // moves on.
                    TaldaTraApp.setLastSyncTime(lastSyncTime);

                    // Only non-subscribers go through the satellite check before startNextActivity;
                    // subscribers go there directly.
                    if (!AppState.getInstance().isSubscribed()) {
                        new SatelliteCheckTask().execute();
                    } else {
                        startNextActivity();
                    }
                } else {
                    // On failure, the GolfService status message is shown if it is not empty, and
                    // otherwise a fixed no-network text.
                    if (!GolfService.getStatusMessage().isEmpty()) {
                        DialogHelper.showMessageWithCallback(getActivity(), GolfService.getStatusMessage(), DownloadProgressFragment.this);
                    } else {
                        DialogHelper.showMessageWithCallback(getActivity(), "No Network Available", DownloadProgressFragment.this);
                    }
                }
            }
        }
    }
}
