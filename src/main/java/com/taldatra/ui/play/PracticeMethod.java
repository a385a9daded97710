/*
 * Hosts the screen where the user picks how shots are tracked for a practice round. PracticeMethod
 * adds one PracticeFragment, sets up the toolbar, and finishes itself when a local
 * "killcoursedetail" broadcast arrives. The fragment reads the course id and name from the
 * activity's intent and wires the finger and phone choices. Each choice sets the motion
 * preference, then opens CourseProfileVideoActivity, runs DownloadCourseTask or sends the user to
 * calibration. After a successful download the task starts the round and calls startPlayActivity.
 * That method launches PlayActivity, broadcasts the kill and tab-select actions, and closes the
 * host. The purchase callbacks check session info before calling startPurchase or
 * restorePurchases.
 */
package com.taldatra.ui.play;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ads.ImaAdController;
import app.export.GolfService;
import listener.ActionListener;
import listener.AdListener;
import listeners.MapGestureListener;
import listeners.PurchaseListener;
import golf.prefs.TaldaTraPrefs;
import app.state.AppState;
import ui.BaseFragment;
import ui.ToolbarActivity;
import app.util.CourseUtils;
import app.util.DialogHelper;
import app.util.DialogType;
import util.NumberParser;
import app.util.ProgressMessageDialog;
import images.ImageResources;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomToolBar;
import com.taldatra.customcontrol.CustomVideoPlayer;
import com.taldatra.ui.R;
import com.taldatra.ui.home.CourseProfileVideoActivity;
import com.taldatra.ui.home.ShowCaseForCourseDetail;

public class PracticeMethod extends ToolbarActivity {

    /**
     * Closes this activity on the "killcoursedetail" local broadcast, which startPlayActivity
     * sends once a round is launched. It is registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    /**
     * Assigned only in showPracticeFragment, so it stays null when the activity is recreated from
     * saved state.
     */
    PracticeFragment practiceFragment;

    /**
     * Puts a fresh PracticeFragment into flFragmentContainer and keeps the reference in
     * practiceFragment. onCreate calls this only on a first start, as a recreated activity gets
     * its fragment back from the saved state.
     */
    private void showPracticeFragment(){
        practiceFragment = new PracticeFragment();
        // commit() schedules the add on the fragment manager instead of running it at once.
        FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
        manager.add(R.id.flFragmentContainer,practiceFragment);
        manager.commit();

    }

    private void registerFinishReceiver() {
        // The action string must match the one startPlayActivity broadcasts. LocalBroadcastManager
        // delivers only within this process.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("killcoursedetail"));
    }

    /**
     * Does nothing while getSupportActionBar() returns null, so a title set at that point is dropped.
     */
    private void setTitleText(String title){
        if(getSupportActionBar() != null){
            getSupportActionBar().setTitle(title);
        }
    }

    private void unregisterFinishReceiver() {
        // Must pair with registerFinishReceiver, or the receiver would keep a reference to a
        // destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    /**
     * The title is set on both sides of D0(toolbar) because setTitleText quietly skips the call
     * whenever getSupportActionBar() is null.
     */
    private void setupToolbar(){
        toolbar = (CustomToolBar) findViewById(R.id.tbCommon);
        setTitleText(getResources().getString(R.string.practice_round_heading));
        setSupportActionBar(toolbar);
        setTitleText(getResources().getString(R.string.practice_round_heading));
        // setSupportActionBar has just installed the toolbar, which is why this call runs without
        // the null check used in setTitleText.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon acts like the back button.
                onBackPressed();
            }
        });
    }


    @Override
    public int getContentLayoutId() {
        // This layout must supply both flFragmentContainer for the fragment and tbCommon for the
        // toolbar.
        return R.layout.activity_practice_method;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With saved state the fragment manager restores the fragment, so adding another here
        // would put a second PracticeFragment in the container.
        if (savedInstanceState == null)
            showPracticeFragment();
        setupToolbar();
        // Registered for the whole created lifetime, so the broadcast can close this screen even
        // while another activity is in front.
        registerFinishReceiver();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, while the activity is still a valid context.
        unregisterFinishReceiver();
        super.onDestroy();
    }

    /**
     * Lets the user pick how shots are tracked (finger or phone) before a practice round starts.
     */
    public static class PracticeFragment extends BaseFragment implements ActionListener, CustomVideoPlayer.PlaybackController, AdListener, MapGestureListener, PurchaseListener {

        /**
         * Read from the launching intent's extras in bindViews. DownloadCourseTask parses it to an
         * int with NumberParser for startRound and saveRoundCourse.
         */
        private String courseId;
        private String courseName;
        /**
         * Set in onAttach. bindViews uses it for the intent extras and to find both choice layouts
         * through the activity rather than the fragment's own view.
         */
        private Activity activity;
        private RelativeLayout fingerLayout;
        private RelativeLayout phoneLayout;
        /**
         * Never reassigned in this class; startRound receives it as the tee.
         */
        private String selectedTee = "";
        /**
         * Cleared by onEmptyAdResponse, and by stopRequested after an ad error, then set back to
         * true in startPlayActivity. While it is false, picking a method skips
         * CourseProfileVideoActivity and downloads the course directly.
         */
        private boolean videoAllowed;
        /**
         * Static, so every instance shares it and it outlives fragment recreation. onRestorePurchase
         * sets it and onPurchase clears it.
         */
        private static boolean sInSubscriptionFlow;

        public PracticeFragment() {
            // Starts true, so the first choice can go through the video screen when the other
            // conditions hold.
            videoAllowed = true;
        }

        private void downloadCourse(){
            // An AsyncTask instance runs only once, so every selection creates a new task.
            new DownloadCourseTask().execute();
        }

        private void promptSubscription(){
            // Temporary users see the guest dialog with code 100. Everyone else gets the
            // membership payment options, with this fragment passed as the listener.
            if (TaldaTraApp.isTempUser()) {
                new DialogHelper().showGuestDialog(getActivity(), 100, false);
            } else {
                DialogHelper.showMembershipPaymentOptions(getActivity(), this);
            }
        }


        private void startPlayActivity() {
            // Resets the flag that onEmptyAdResponse or stopRequested may have cleared, so the
            // next selection can show the video again.
            videoAllowed = true;
            Intent playIntent;

            if (TaldaTraPrefs.isMotionEnabled(getActivity())) {
                // Both calibration counts must be non-zero. For example, a full-swing count of 5
                // with a putt count of 0 goes to calibration instead of play.
                if (TaldaTraPrefs.getFullSwingCount(getActivity()) != 0 && TaldaTraPrefs.getPuttSwing(getActivity()) != 0) {
                    playIntent = new Intent(getActivity(), PlayActivity.class);
                    playIntent.putExtra(getResources().getString(R.string.text_course_id), courseId);
                    playIntent.putExtra("courseName", courseName);
                    startActivity(playIntent);
                    Intent intent = new Intent();
                    intent.setAction("killcoursedetail");
                    // PracticeMethod's finishReceiver closes on this action. Any other in-process
                    // receiver for it gets the broadcast too.
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    intent = new Intent();
                    intent.setAction("com.taldatra.homeaction.selecttab");
                    // Carries the btnTab1 view id so the receiver of the select-tab action knows
                    // which tab to show.
                    intent.putExtra("com.taldatra.homeaction.selecttab.tab", R.id.btnTab1);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    // The host activity is also finished directly, not only through its receiver.
                    getActivity().finish();
                } else {
                    // Motion tracking needs calibrated swings first
                    Intent intent = new Intent(getActivity(), CalibrationActivity.class);
                    intent.putExtra(getResources().getString(R.string.text_course_id), courseId);
                    intent.putExtra("courseName", courseName);
                    intent.putExtra("isfrom", "method");
                    // Unlike the play branch, this leaves the method screen open, and "isfrom"
                    // marks the request as coming from here.
                    startActivity(intent);
                }
            } else {
                // Without motion tracking no calibration is needed, so play starts at once with
                // the same broadcasts and finish.
                playIntent = new Intent(getActivity(), PlayActivity.class);
                playIntent.putExtra(getResources().getString(R.string.text_course_id), courseId);
                playIntent.putExtra("courseName", courseName);
                startActivity(playIntent);
                Intent intent = new Intent();
                intent.setAction("killcoursedetail");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                intent = new Intent();
                intent.setAction("com.taldatra.homeaction.selecttab");
                intent.putExtra("com.taldatra.homeaction.selecttab.tab", R.id.btnTab1);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                getActivity().finish();
            }
        }

        private void bindViews() {
            // The launching intent must carry extras, since getExtras() returns null otherwise and
            // the lookups below would throw.
            Bundle bundle = activity.getIntent().getExtras();
            courseId = bundle.getString(getResources().getString(R.string.text_course_id));
            courseName = bundle.getString("courseName");
            fingerLayout = (RelativeLayout) activity.findViewById(R.id.rl_finger);
            phoneLayout = (RelativeLayout) activity.findViewById(R.id.rl_phone);
            fingerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The finger choice turns motion tracking off before the route is picked, and
                    // startPlayActivity later reads this preference.
                    TaldaTraPrefs.setMotionEnabled(activity, false);
                    AppState.getInstance().setSubscribed(true);

                    // Only a paused session that is not logged in has its ninth- and
                    // eighteenth-hole video flags cleared.
                    if (!AppState.getInstance().isLoggedIn() && AppState.getInstance().isPaused()) {
                        TaldaTraPrefs.setNinthHoleVideoShown(getActivity(), false);
                        TaldaTraPrefs.setEighteenthHoleVideoShown(getActivity(), false);
                    }
                    // The video screen is used only when the session is paused, videoAllowed is
                    // set, no ad error occurred and the session is subscribed. Otherwise the
                    // course downloads at once; for example, after onEmptyAdResponse the flag is
                    // false, so downloadCourse runs.
                    if (AppState.getInstance().isPaused() && videoAllowed && !ImaAdController.adErrorOccurred && AppState.getInstance().isSubscribed()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("courseName", courseName);
                        bundle.putString("courseId", courseId);
                        bundle.putString("courseId", courseId);
                        startActivityWithExtras(CourseProfileVideoActivity.class, bundle, true);
                    }
                    else {
                        downloadCourse();
                    }
                }
            });
            phoneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The phone choice is allowed when the session is not paused, or is paused
                    // with fewer than 2 accounts. A paused session with 2 accounts goes to
                    // promptSubscription instead.
                    if ((AppState.getInstance().isPaused() && (TaldaTraApp.getDataManager().getAccounts().size() < 2)) || (!AppState.getInstance().isPaused())) {
                        // Same calibration test as startPlayActivity. With both counts set, motion
                        // tracking is turned on and the route is picked as for the finger choice.
                        if (TaldaTraPrefs.getFullSwingCount(activity) != 0 && TaldaTraPrefs.getPuttSwing(activity) != 0) {
                            AppState.getInstance().setSubscribed(true);
                            TaldaTraPrefs.setMotionEnabled(activity, true);

                            if (!AppState.getInstance().isLoggedIn() && AppState.getInstance().isPaused()) {
                                TaldaTraPrefs.setNinthHoleVideoShown(getActivity(), false);
                                TaldaTraPrefs.setEighteenthHoleVideoShown(getActivity(), false);
                            }
                            if (AppState.getInstance().isPaused() && videoAllowed && !ImaAdController.adErrorOccurred && AppState.getInstance().isSubscribed()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("courseName", courseName);
                                bundle.putString("courseId", courseId);
                                bundle.putString("courseId", courseId);
                                startActivityWithExtras(CourseProfileVideoActivity.class, bundle, true);
                            }
                            else {
                                downloadCourse();
                            }
                        } else {
                            // Reads the same extras again into locals. These are the values
                            // bindViews already stored in courseId and courseName.
                            Bundle bundle = activity.getIntent().getExtras();
                            String course_id = bundle.getString(getResources().getString(R.string.text_course_id));
                            String course_name = bundle.getString("courseName");
                            Intent intent = new Intent(getActivity(), CalibrationActivity.class);
                            intent.putExtra(getResources().getString(R.string.text_course_id), course_id);
                            intent.putExtra("courseName", course_name);
                            // Matches the "isfrom" value used by the calibration intent in
                            // startPlayActivity.
                            intent.putExtra("isfrom", "method");
                            startActivity(intent);
                        }
                    } else {
                        promptSubscription();
                    }
                }
            });
        }

        @Override
        public void onFirstPaymentOption() {
            // The first payment option goes through onPurchase with the monthly plan id, so the
            // same session checks apply.
            onPurchase("glx_monthly_subscription_2016");
        }

        @Override
        public void onDialogItemSelected(DialogType type, int code) {

        }

        @Override
        public void onDialogPositive(DialogType type, String errorMessage) {

        }

        @Override
        public void playRequested() {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onConfirm() {
            // Confirming a dialog starts the in-app purchase through the inherited
            // startInAppPurchase.
            startInAppPurchase();
        }

        /**
         * onPreExecute shows the progress dialog on the UI thread. doInBackground fetches the
         * course and reports progress through that dialog's handler, and onPostExecute acts on the
         * result. AsyncTask runs these in this order, so courseDialog is set before doInBackground
         * reads it.
         */
        protected class DownloadCourseTask extends AsyncTask<String, Void, Integer>
        {
            private ProgressMessageDialog courseDialog = null;

            @Override
            protected Integer doInBackground(String... params) {
                // The task's params are not read; the course id comes from the fragment field. A
                // result above 0 counts as a successful fetch.
                return CourseUtils.fetchCourse(getActivity(), courseId, courseDialog.getProgressHandler());
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // A screen left while the course downloaded has no activity to start the round on.
                if (!isAdded())
                    return;
                courseDialog.dismiss();

                // Any result above 0 starts the round; 0 or a negative value shows the error
                // message instead.
                if (result > 0)
                {
                    // The round is created before startPlayActivity, so PlayActivity starts with a
                    // round in place.
                    TaldaTraApp.getRoundManager().startRound(
                            getActivity(),
                            NumberParser.parseInt(courseId),
                            courseName,
                            AppState.getInstance().isRefreshing(),
                            selectedTee);

                    // A logged-in session saves the round's course and then clears the logged-in
                    // flag and round notifications, so a later download does not save again.
                    if(AppState.getInstance().isLoggedIn()) {
                        TaldaTraApp.getDataManager().saveRoundCourse(TaldaTraApp.getRoundManager().getRoundId(),
                                NumberParser.parseInt(courseId));
                        AppState.getInstance().setLoggedIn(false);
                        TaldaTraApp.getRoundManager().setNotifyEnabled(getActivity(), false);
                    }
                    if(AppState.getInstance().isSubscribed()) {
                        // Both choice handlers set subscribed to true before downloading, so this
                        // save runs after their downloads.
                        TaldaTraApp.getDataManager().saveSubscribedRound(TaldaTraApp.getRoundManager().getRoundId());
                    }
                    startPlayActivity();
                }
                else
                {
                    // The default text is used only when GolfService has no non-empty status
                    // message.
                    String message = "No Network Available";
                    if(!GolfService.getStatusMessage().isEmpty())
                    {
                        message = GolfService.getStatusMessage();
                    }
                    // The fragment is passed as the callback for the message dialog.
                    DialogHelper.showMessageWithCallback(getActivity(), message, PracticeFragment.this);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Created on the UI thread before doInBackground starts, which relies on it being
                // non-null.
                courseDialog = ImageResources.showProgressDialog(getContext(), getString(R.string.downloading_course), true);
            }
        }

        @Override
        public void onEmptyAdResponse() {
            // Until startPlayActivity sets it back, later choices skip the video screen and
            // download directly.
            videoAllowed = false;

        }

        @Override
        public void onDialogNegative(DialogType type) {

        }

        @Override
        public void completed() {

        }

        @Override
        public void onRestorePurchase(String planId) {
            // The flag is set before the switch, so it is also set for plan ids that match no
            // case.
            sInSubscriptionFlow = true;
            // Each of the four known plan ids restores purchases; any other id does nothing more.
            switch (planId) {
                case "glx_monthly_subscription_2016":
                case "golf_gd_sub_one_month":
                case "glx_yearly_subscription_2016":
                case "gd_yearly_subscription":
                    restorePurchases();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPurchase(final String planId) {
            // Cleared before the switch, so every call resets it whatever the plan id.
            sInSubscriptionFlow = false;
            switch (planId) {
                case "gd_yearly_subscription":
                    // GD plans are bought only when the session's gdMembershipType is neither 2
                    // nor 3. For example, type 1 calls startPurchase and type 2 shows the
                    // already-member notice.
                    if (AppState.getInstance().getSessionInfo().gdMembershipType != 2 && AppState.getInstance().getSessionInfo().gdMembershipType != 3) {
                        startPurchase("gd_yearly_subscription");
                    }
                    else  {
                        DialogHelper.showNotice(getActivity(), getResources().getString(R.string.already_gd_member_info));
                    }
                    break;
                case "glx_yearly_subscription_2016":
                    // With no session info the purchase starts. A champion status of "1" buys only
                    // when tabSubscribed is set and otherwise shows a notice, and any other status
                    // buys.
                    if (AppState.getInstance().getSessionInfo() != null) {
                        if (AppState.getInstance().getSessionInfo().championStatus.equals("1")) {
                            if (AppState.getInstance().getSessionInfo().tabSubscribed)
                                startPurchase("glx_yearly_subscription_2016");
                            else
                                DialogHelper.showNotice(getActivity(), getResources().getString(R.string.already_champion_info));
                        } else {
                            startPurchase("glx_yearly_subscription_2016");
                        }
                    } else {
                        startPurchase("glx_yearly_subscription_2016");
                    }
                    break;
                case "glx_monthly_subscription_2016":
                    if (AppState.getInstance().getSessionInfo() != null) {
                        // Same champion-status rules as the yearly case above, applied to the
                        // monthly plan.
                        if (AppState.getInstance().getSessionInfo().championStatus.equals("1")) {
                            if (AppState.getInstance().getSessionInfo().tabSubscribed)
                                startPurchase("glx_monthly_subscription_2016");
                            else
                                DialogHelper.showNotice(getActivity(), getResources().getString(R.string.already_champion_info));
                        } else {
                            startPurchase("glx_monthly_subscription_2016");
                        }
                    } else {
                        startPurchase("glx_monthly_subscription_2016");
                    }
                    break;
                case "golf_gd_sub_one_month":
                    if (AppState.getInstance().getSessionInfo().gdMembershipType != 2 && AppState.getInstance().getSessionInfo().gdMembershipType != 3) {
                        startPurchase("golf_gd_sub_one_month");
                    }
                    else {
                        DialogHelper.showNotice(getActivity(), getResources().getString(R.string.already_gd_member_info));
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
            // On the first course launch the showcase screen opens on top, and the layout is still
            // inflated below it.
            if(TaldaTraPrefs.isCourseFirstLaunch(getActivity())){
                openScreen(ShowCaseForCourseDetail.class, false);
            }
            // attachToRoot is false because the fragment manager attaches the returned view to the
            // container.
            return inflater.inflate(R.layout.fragment_practice_method, container, false);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Views are bound here, after the activity exists and holds its intent and the
            // fragment's inflated layout.
            bindViews();
        }


        @Override
        public void onDetach() {
            super.onDetach();
        }

        @Override
        public void onSecondPaymentOption() {
            // The second payment option goes through onPurchase with the yearly plan id.
            onPurchase("glx_yearly_subscription_2016");
        }

        @Override
        public Void stopRequested() {
            // The video is turned off for later choices only when the ad controller reports an
            // error; the Void return is always null.
            if (ImaAdController.adErrorOccurred)
            {
                videoAllowed = false;
            }
            return null;
        }

        @Override
        public void seekRequested() {

        }

        @Override
        public void onRestorePurchase() {
            // The no-argument restore uses the monthly plan id, which is one of the four cases
            // that call restorePurchases.
            onRestorePurchase("glx_monthly_subscription_2016");
        }

        @Override
        public void pauseRequested() {

        }
        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // The host context must be an Activity, or this cast throws.
            this.activity = (Activity) context;
        }

    }


}
