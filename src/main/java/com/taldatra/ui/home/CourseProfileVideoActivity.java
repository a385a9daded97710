/*
 * Shows a loading screen with a progress ring and a video player while a course is fetched before
 * play, or while a round is wrapped up after play. The activity copies intent extras into static
 * fields, and the retained fragment reads those fields along with static readiness flags. Before
 * play, CourseLoadTask fetches the course and starts the round, then SatelliteCheckTask waits for
 * a GPS fix. PlayActivity opens only once both the fix and the video's completion or seek have
 * been seen, triggered by whichever comes last. After play, a 30-second countdown drives the ring,
 * then closes the screen and opens round details for some modes.
 */
package com.taldatra.ui.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CircleProgressBar;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.customcontrol.CustomVideoPlayer;
import com.taldatra.ui.R;
import com.taldatra.ui.play.PlayActivity;
import com.taldatra.ui.round.RoundDetailActivity;

import ads.ImaAdController;
import ui.BaseFragment;
import ui.ToolbarActivity;
import broadcast.LocalBroadcast;
import listener.ActionListener;
import app.location.LocationTracker;
import app.logging.Logger2;
import model.CourseData;
import app.export.GolfService;
import app.state.AppState;
import app.util.CourseUtils;
import app.util.DialogHelper;
import app.util.DialogType;
import app.util.GpsFixWaiter;
import util.NumberParser;

public class CourseProfileVideoActivity extends ToolbarActivity
{
    /**
     * Shared by the activity and its nested fragment; being static, they outlive one launch, so a
     * value from an earlier launch stays when a new intent lacks that extra.
     */
    static String courseName;
    static String courseId;
    static String fid;
    /**
     * Holds the isFromPlay extra; the text PlayActivity, in any case, selects the post-play
     * countdown path, and null selects the course-loading path.
     */
    static String fromActivity;

    /**
     * Static so the fragment's callbacks and ImaAdController share the views assigned in
     * bindViews; each inflation replaces them.
     */
    private static CustomVideoPlayer videoPlayer;
    private static RelativeLayout videoContainer;

    /**
     * playbackReady is set when the video completes or is seeked, satelliteReady when a GPS fix
     * arrives, timerFinished in the countdown's onFinish; openPlayActivity and onFinish clear all
     * three so a later visit starts from false.
     */
    private static boolean playbackReady;
    private static boolean satelliteReady;
    private static boolean timerFinished;

    private static int screenHeight;
    private static int screenWidth;
    /**
     * Read only by stopRequested and cleared in handleReturnFromPlay.
     */
    private static  boolean adPlaying = false;


    /**
     * Adds the fragment under the tag course_profile_video only when none exists, so a recreated
     * activity reuses the retained instance instead of stacking a second one;
     * commitAllowingStateLoss lets the add go through even after state was saved.
     */
    private void showVideoFragment()
    {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        CourseProfileVideoFragment fragment = (CourseProfileVideoFragment)fragmentManager.findFragmentByTag("course_profile_video");
        final FragmentTransaction ft = fragmentManager.beginTransaction();

        if (fragment == null)
        {
            fragment = new CourseProfileVideoFragment();
            ft.add(R.id.flFragmentContainer, fragment, "course_profile_video");
            fragment.setRetainInstance(true);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        setupToolbarWithTitle(false,"",false, false,false);
        // Each extra is copied only when present, so a missing key keeps whatever the static field
        // already held.
        if(bundle != null)
        {
            if (bundle.getString("courseName") != null)
            {
                courseName = bundle.getString("courseName");
            }
            if (bundle.getString("courseId") != null)
            {
                courseId = bundle.getString("courseId");
            }
            if (bundle.getString("isFromPlay") != null)
            {
                fromActivity = bundle.getString("isFromPlay");
            }
            if (bundle.getString("fid") != null)
            {
                fid = bundle.getString("fid");
            }
        }

        showVideoFragment();
    }
    /**
     * Back presses are ignored, so this screen closes only through its own finish calls.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Receives player callbacks through PlaybackController and dialog results through
     * ActionListener; being retained, it keeps its timer and tasks on the same instance across
     * activity recreation.
     */
    public static class CourseProfileVideoFragment extends BaseFragment implements ActionListener,CustomVideoPlayer.PlaybackController {
        protected ImaAdController adPlayer;

        private Handler progressHandler;
        private View rootView;
        private CustomTextView courseNameText;
        private CircleProgressBar progressBar;

        /**
         * 30 000 ms with a tick every 250 ms gives roughly 120 ticks.
         */
        private final long timeoutMillis = 30 * 1000;
        private final long tickMillis = 250;
        private VideoCountdownTimer countdownTimer;
        private boolean timerStarted=false;


        public CourseProfileVideoFragment() {
            // The Handler binds to the looper of the thread that constructs the fragment; message
            // code 1 moves the ring to arg1, and other codes are ignored.
            progressHandler = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    if(msg.what == 1)
                    {
                        progressBar.setProgressWithAnimation(msg.arg1);
                    }

                }
            };
        }

        /**
         * Handed to CourseUtils.fetchCourse in CourseLoadTask so the background fetch can report
         * progress to the ring.
         */
        public Handler getProgressHandler()
        {
            return progressHandler;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // adPlayer is assigned in onCreateView, so this call needs onCreateView to have run first, or adPlayer is
            // null.
            adPlayer.retryAds();
            Logger2.logInfo("FUSED_GPS_COORD", "" + LocationTracker.getInstance().getLatitude() + ", " + LocationTracker.getInstance().getLongitude());
            // Coming from PlayActivity only animates the ring until the countdown ends; any other
            // origin fetches the course and prepares play.
            if(fromActivity !=null && fromActivity.equalsIgnoreCase("PlayActivity"))
            {
              countdownTimer = new VideoCountdownTimer(timeoutMillis, tickMillis);
              countdownTimer.start();
           }else
            {
                loadCourseData();
            }

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_course_profile_video, container, false);
            readScreenMetrics();
            bindViews(rootView);

            // Must follow bindViews, since it takes the static player and container views that
            // bindViews assigns.
            adPlayer = new ImaAdController(getActivity(), videoPlayer, videoContainer);
            adPlayer.setContentUrl("https://media.example/ads/demo-play.mp4");
            // With no course name from the intent, it falls back to the session's current course
            // and shows element 1 of the info array the geofence manager returns for that id.
            if(courseName !=null && courseName.length()>0)
            {
                courseNameText.setText(courseName);
            }else{
                CourseData courseData = TaldaTraApp.getSessionManager().getCourse(getActivity());
                String[] names = TaldaTraApp.getGeofenceManager().getCourseInfo("" + courseData.courseId);
                courseNameText.setText(names[1]);
            }

            if(fromActivity !=null && fromActivity.equalsIgnoreCase("PlayActivity"))
            {
               // Mode 1 shows the map message; any other mode shows the stats message.
               int mode =  getActivity().getIntent().getExtras().getInt("mode");
               if(mode == 1)
               {
                   ((CustomTextView) rootView.findViewById(R.id.tvMessage)).setText("Updating 3D course map...");
               }else{
                   ((CustomTextView) rootView.findViewById(R.id.tvMessage)).setText("Calculating your round stats...");

               }

            }

            return rootView;
        }

        @Override
        public void playRequested() {
            videoContainer.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.VISIBLE);
        }

        /**
         * A seek counts as the video being ready, so SatelliteCheckTask can open play once the fix
         * arrives; nothing opens directly here.
         */
        @Override
        public void seekRequested() {
            playbackReady = true;
        }

        /**
         * Acts only while adPlaying is set: hides the container, pauses the ads and marks playback
         * ready; null satisfies the Void return type.
         */
        @Override
        public Void stopRequested() {
            if (adPlaying)
            {
                videoContainer.setVisibility(View.GONE);
                adPlayer.onPause();
                playbackReady = true;
            }
            return null;
        }

        @Override
        public void onPause()
        {
            // Guards against lifecycle calls arriving before onCreateView has created adPlayer.
            if (adPlayer != null)
            {
                adPlayer.onPause();
            }
            super.onPause();
        }

        @Override
        public void onResume()
        {
            if (adPlayer != null)
            {
                adPlayer.onResume();
            }
            super.onResume();
        }

        @Override
        public void onDestroy()
        {
            // Stops onTick and onFinish from touching views and the activity after the fragment is
            // destroyed.
            if (countdownTimer != null)
            {
                countdownTimer.cancel();
            }
            super.onDestroy();
        }

        @Override
        public void pauseRequested()
        {
        }


        @Override
        public void onDialogNegative(DialogType type) {
        }

        @Override
        public void completed() {
            handleReturnFromPlay();
        }


        /**
         * Any positive answer closes the activity; the failure message in CourseLoadTask passes
         * this fragment as its callback.
         */
        @Override
        public void onDialogPositive(DialogType type, String result) {
            getActivity().finish();
        }

        @Override
        public void onDialogItemSelected(DialogType type, int which) {
        }

        /**
         * Runs the course fetch off the main thread; the integer it returns counts as success only
         * when above zero.
         */
        protected class CourseLoadTask extends AsyncTask<String, Void, Integer>
        {
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
            }

            @Override
            protected Integer doInBackground(String... params)
            {
                return CourseUtils.fetchCourse(getActivity(), courseId,getProgressHandler());
            }

            @Override
            protected void onPostExecute(Integer result)
            {
                super.onPostExecute(result);
                if(result > 0) {
                    // Starts the round with the parsed course id, the current refresh state and
                    // the fid extra before the GPS wait begins.
                    TaldaTraApp.getSessionManager().startRound(getActivity(), NumberParser.parseInt(courseId), courseName, AppState.getInstance().isRefreshing(), fid);

                    // A set logged-in flag triggers one course update for the new game id; the
                    // flag is then cleared and notifications turned off, so later loads skip this
                    // step.
                    boolean isLoggedIn = AppState.getInstance().isLoggedIn();
                    if (isLoggedIn)
                    {
                        TaldaTraApp.getGeofenceManager().updateUserCourse(TaldaTraApp.getSessionManager().getGameId(), NumberParser.parseInt(courseId));
                        AppState.getInstance().setLoggedIn(false);
                        TaldaTraApp.getSessionManager().setNotifyEnabled(getActivity(), false);
                    }

                    boolean isSubscribed = AppState.getInstance().isSubscribed();
                    if (isSubscribed)
                    {
                        TaldaTraApp.getGeofenceManager().updateUser(TaldaTraApp.getSessionManager().getGameId());
                    }

                    // Wait for a GPS fix before opening the play screen.
                    SatelliteCheckTask satelliteTask = new SatelliteCheckTask();
                    satelliteTask.execute();
                }
                else
                {
                    // This fallback text is used unless GolfService reports a non-empty status
                    // message.
                    String strMsg = "No Network Available";
                    if (!GolfService.getStatusMessage().isEmpty()) {
                        strMsg = GolfService.getStatusMessage();
                    }
                    DialogHelper.showMessageWithCallback(getActivity(), strMsg, CourseProfileVideoFragment.this);
                }
            }
        }

        /**
         * Blocks in the background on GpsFixWaiter until it reports success or failure.
         */
        public class SatelliteCheckTask extends AsyncTask<Void, Void, Boolean>
        {
            ProgressDialog progressDialog = null;

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Tracking Satellite...");
            }

            @Override
            protected Boolean doInBackground(Void... params) {

                return GpsFixWaiter.waitForGpsFix();
            }

            @Override
            protected void onPostExecute(Boolean result)
            {
                super.onPostExecute(result);
                // Without a fix, an alert shows the error, and its OK button closes the screen if
                // the fragment is still attached.
                if (!result)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.tracking_satellites_error);
                    builder.setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
                                {
                                    paramAnonymousDialogInterface.dismiss();
                                    if (getActivity() != null)
                                    {
                                        getActivity().finish();
                                    }
                                }
                            });
                    builder.show();
                }
                else
                {
                    // With a fix, play opens now only if the video side is already ready;
                    // otherwise handleReturnFromPlay opens it when the video completes.
                    satelliteReady = true;
                    if(playbackReady)
                    {
                        openPlayActivity();
                    }

                }

            }
        }


        /**
         * Each tick raises the ring by one, starting from 0; onFinish then sets it to 100.
         */
        public class VideoCountdownTimer extends CountDownTimer
        {
            int progress = 0;
            public VideoCountdownTimer(long millisInFuture, long countDownInterval) {
                super(millisInFuture, countDownInterval);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                progressBar.setProgressWithAnimation(progress);
                Logger2.logInfo("counter", "" + progress);
                progress++;
            }

            @Override
            public void onFinish() {
                progressBar.setProgressWithAnimation(100);
                timerFinished = true;
                // In modes 2 or 3 after play, round details open for the intent's gameId; a
                // missing gameId is sent as the text null through string concatenation, and
                // golf_played is copied only when true.
                if (fromActivity != null && fromActivity.equalsIgnoreCase("PlayActivity")) {
                    int mode = getActivity().getIntent().getExtras().getInt("mode");
                    if (mode == 2 || mode ==3) {
                        String gameId = getActivity().getIntent().getExtras().getString("gameId");
                        boolean golf_played = getActivity().getIntent().getExtras().getBoolean("golf_played");
                        Bundle bundle = new Bundle();
                        Intent roundDetailIntent = new Intent(getActivity(), RoundDetailActivity.class);
                        if (golf_played) {
                            bundle.putBoolean("golf_played", true);
                        }
                        bundle.putString("gameId", "" + gameId);
                        roundDetailIntent.putExtras(bundle);
                        startActivity(roundDetailIntent);
                    }
                }
                // Clears the shared state so the next launch neither inherits the post-play path
                // nor old flags, then closes the activity if it is still attached.
                fromActivity = null;
                playbackReady = false;
                timerFinished = false;
                satelliteReady = false;
                countdownTimer.cancel();
                if(getActivity()!=null)
                {
                    getActivity().finish();
                }
            }
        }


        private void loadCourseData()
        {
            CourseLoadTask task = new CourseLoadTask();
            task.execute();
        }

        /**
         * Resets the readiness flags so a returning visit must see both signals again. It then
         * opens PlayActivity with the course id under a key read from a string resource,
         * broadcasts locally to select the first tab and to close the course detail screen, and
         * finishes this screen.
         */
        private void openPlayActivity() {
            playbackReady = false;
            timerFinished = false;
            satelliteReady = false;
            Intent intent = new Intent(getActivity(), PlayActivity.class);
            intent.putExtra(getResources().getString(R.string.text_course_id), courseId);
            intent.putExtra("courseName", courseName);
            startActivity(intent);
            Intent selectTabIntent = new Intent();
            selectTabIntent.setAction("com.taldatra.homeaction.selecttab");
            selectTabIntent.putExtra("com.taldatra.homeaction.selecttab.tab", R.id.btnTab1);
            LocalBroadcast.getInstance(getActivity()).sendBroadcast(selectTabIntent);

            Intent killCourseDetailIntent = new Intent();
            killCourseDetailIntent.setAction("killcoursedetail");
            LocalBroadcast.getInstance(getActivity()).sendBroadcast(killCourseDetailIntent);
            getActivity().finish();
        }

        private void bindViews(View rootView) {
            courseNameText = (CustomTextView) rootView.findViewById(R.id.tvCourseName);
            progressBar = (CircleProgressBar) rootView.findViewById(R.id.progressBar);
            videoPlayer = rootView.findViewById(R.id.video_view);
            // Registers this fragment as the player's controller, so PlaybackController callbacks
            // arrive here.
            videoPlayer.setController(this);

            videoContainer = rootView.findViewById(R.id.videoPlayerWithAdPlayback);
            progressBar.setStrokeWidth(7f);
            progressBar.setColor(getResources().getColor(R.color.green_theme_color));
        }

        /**
         * Before play (fromActivity null), play opens here only if the GPS fix has already
         * arrived; otherwise SatelliteCheckTask opens it later, since playbackReady is now true.
         * After play, the screen closes only once timerFinished is set, and mode 2 first opens
         * round details.
         */
        private void handleReturnFromPlay()
        {
            adPlaying = false;
            playbackReady = true;
            if (fromActivity == null) {
                if (satelliteReady) {
                    playbackReady = true;
                    openPlayActivity();
                }
            } else {
                playbackReady = true;
                if (timerFinished)
                {
                    if (fromActivity != null && fromActivity.equalsIgnoreCase("PlayActivity"))
                    {
                        int mode = getActivity().getIntent().getExtras().getInt("mode");
                        if (mode == 2) {
                            String gameId = getActivity().getIntent().getExtras().getString("gameId");
                            boolean golf_played = getActivity().getIntent().getExtras().getBoolean("golf_played");
                            Bundle bundle = new Bundle();
                            Intent roundDetailIntent = new Intent(getActivity(), RoundDetailActivity.class);
                            if (golf_played) {
                                bundle.putBoolean("golf_played", true);
                            }
                            bundle.putString("gameId", "" + gameId);
                            roundDetailIntent.putExtras(bundle);
                            startActivity(roundDetailIntent);
                        }
                    }
                    fromActivity = null;
                    getActivity().finish();
                }
            }
        }

        /**
         * Stores the default display's pixel size in the static screenHeight and screenWidth.
         */
        private void readScreenMetrics() {

            DisplayMetrics outMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getMetrics(outMetrics);
            screenHeight = outMetrics.heightPixels;
            screenWidth = outMetrics.widthPixels;
        }
    }

}
