/*
 * Runs a practice calibration screen: a fragment first shows a start panel, the start button swaps
 * in swing instructions, and the ready button launches a five-second beep countdown with a
 * progress animation before prompting a swing. The current step is kept as an Integer tag on the
 * ready-info text, and it decides whether half-swing or putter mode is applied. A static
 * isCalibrating flag, set for the countdown and cleared when it ends or the fragment is destroyed,
 * makes the activity ignore back presses and toolbar navigation meanwhile. The fragment finds its
 * views through the host activity once that activity is created, and a looping timer keeps running
 * after the countdown until onDestroy cancels it.
 */
package com.taldatra.ui.play;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import app.util.DialogType;

import com.taldatra.customcontrol.CustomButton;
import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.customcontrol.CustomToolBar;
import com.taldatra.customcontrol.CustomVideoPlayer;
import com.taldatra.ui.R;

import ads.ImaAdController;

import ui.ToolbarActivity;

import listener.ActionListener;
import listener.AdListener;

public class CalibrationActivity extends ToolbarActivity {

    /**
     * Adds a new fragment, with no tag lookup; onCreate calls it only on a first start, as a
     * recreated activity gets its fragment back from the saved state.
     */
    private void addCalibrationFragment() {
        calibrationFragment = new CalibrationFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.flFragmentContainer, calibrationFragment);
        transaction.commit();
    }
    /**
     * Guarded because the action bar can be null, for instance before setSupportActionBar has run.
     */
    private void setToolbarTitle(String inTitle) {

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(inTitle);
        }
    }
    /**
     * setSupportActionBar must run before getSupportActionBar is used for the up button. The
     * navigation click is dropped while isCalibrating is true, matching onBackPressed.
     */
    private void setupToolbar() {

        toolbar = (CustomToolBar) findViewById(R.id.tbCommon);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (!CalibrationFragment.isCalibrating) {
                    onBackPressed();
                }
            }
        });

        setToolbarTitle(getResources().getString(R.string.practice_round_heading));

    }
    @Override
    public int getContentLayoutId() {
        return R.layout.activity_calibration;
    }

    @Override
    public void onBackPressed() {
        // Back navigation is blocked while a calibration is running
        if (!CalibrationFragment.isCalibrating) {
            super.onBackPressed();
        }
    }
    /**
     * Set only by addCalibrationFragment, so after recreation it remains null and the restored
     * fragment is reachable only through the fragment manager.
     */
    CalibrationFragment calibrationFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null)
            addCalibrationFragment();
        setupToolbar();
    }

    public static class CalibrationFragment extends ui.BaseFragment implements View.OnClickListener, ActionListener, CustomVideoPlayer.PlaybackController, AdListener {

        /**
         * Static, so one flag is shared by every instance and read by the host activity's back and
         * navigation handling. It is set in startCalibration and cleared when the countdown ends
         * or in onDestroy.
         */
        private static boolean isCalibrating;
        private CustomButton startButton;
        private RelativeLayout startLayout;
        private LinearLayout readyLayout;
        private CustomButton readyButton;
        private ProgressBar calibrationProgress;
        private CustomTextView readyInfoText;
        private CustomTextView swingInfoText;
        private CustomTextView statusText;
        private CustomTextView calibratingText;
        private CustomImageView golferImage;
        private String courseId;
        private String courseName;
        private String isFrom;
        private int countdown;
        private ToneGenerator toneGenerator;
        private FrameLayout counterLayout;
        private CustomTextView counterText;
        private ProgressBar counterProgress;
        private Activity hostActivity;
        /**
         * Created on the thread that builds the fragment, normally the main thread, so
         * runCountdown's delayed steps run there too and may touch views.
         */
        private Handler handler = new Handler();
        public boolean flag = false;
        private float swingPower = 0;
        private String statusMessage = "";
        private boolean isWaiting = true;
        private boolean isReady = false;

        // Restarts itself when finished, so it keeps running until cancelled
        CountDownTimer countdownTimer = new CountDownTimer(3000, 1500) {
            public void onTick(long millisUntilFinished) {

            }

            // With a 3000 ms run and 1500 ms ticks that do nothing, the restart here repeats every
            // three seconds from the end of the countdown until onDestroy cancels it.
            public void onFinish() {

                countdownTimer.start();
            }
        };
        /**
         * Fills the counter ring from 0 to 100 over 5000 ms, the same span as the five one-second
         * countdown steps.
         */
        private void startProgressAnimation() {
            ObjectAnimator animator = ObjectAnimator.ofInt(counterProgress, "progress", 0, 100);
            animator.setDuration(5000);
            animator.start();
        }

        /**
         * Repeats itself through the handler: each call beeps and shows the current number, then
         * schedules itself a second later, and the decrement at the end applies in both branches.
         * Starting from 5 it shows 5, 4, 3, 2, 1 a second apart, and the sixth call, with
         * countdown at 0, plays the acknowledge tone, shows the swing prompt and leaves countdown
         * at -1.
         */
        private void runCountdown() {

            if (countdown > 0) {
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
                counterLayout.setVisibility(View.VISIBLE);
                counterText.setText(Integer.toString(countdown));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runCountdown();
                    }
                }, 1000);

            } else {
                toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK, 100);
                counterText.setText(hostActivity.getResources().getString(R.string.swing));
                countdownTimer.start();
                // The countdown is over, so back and the toolbar can leave the screen again.
                isCalibrating = false;
            }
            countdown--;
        }
        private void startCalibration() {

            readyButton.setVisibility(View.GONE);
            calibrationProgress.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);

            // The tag must already hold an Integer, which initViews provides; a null tag would
            // fail on unboxing. Tag 0 selects half swing and moves the tag to 1; any other value
            // selects putter and sets 2.
            int swingType = (int) readyInfoText.getTag();

            if (swingType == 0) {
                setHalfSwingMode();

            } else {
                setPutterMode();
            }

            // Five steps give the five one-second beeps of runCountdown; the flag is raised before
            // the first step so back is blocked from the first beep.
            countdown = 5;
            isCalibrating = true;

            runCountdown();
            startProgressAnimation();
        }

        /**
         * Second panel: hides the start layout and hides the progress and status views that
         * startCalibration shows again.
         */
        private void showSwingInstructions() {

            calibratingText.setText(hostActivity.getResources().getString(R.string.calibration));
            startLayout.setVisibility(View.GONE);
            readyLayout.setVisibility(View.VISIBLE);
            swingInfoText.setText(hostActivity.getResources().getString(R.string.full_swing));
            calibrationProgress.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
        }
        private void initViews() {

            // Requires the launching intent to carry extras, since getExtras returns null
            // otherwise and the next line would throw. The course id key comes from a string
            // resource; the other two keys are literals.
            Bundle bundle = hostActivity.getIntent().getExtras();
            courseId = bundle.getString(getResources().getString(R.string.text_course_id));
            courseName = bundle.getString("courseName");
            isFrom = bundle.getString("isfrom");

            // Views are found on the host activity, not on this fragment's root; that works
            // because onActivityCreated runs after the fragment view is in the activity's
            // hierarchy.
            startLayout = (RelativeLayout) hostActivity.findViewById(R.id.rl_startcali);
            readyLayout = (LinearLayout) hostActivity.findViewById(R.id.ll_readycali);

            startButton = (CustomButton) hostActivity.findViewById(R.id.btn_start_cali);
            readyButton = (CustomButton) hostActivity.findViewById(R.id.btn_ready_cali);

            calibrationProgress = (ProgressBar) hostActivity.findViewById(R.id.progress_calibration);

            readyInfoText = (CustomTextView) hostActivity.findViewById(R.id.tv_ready_info);
            swingInfoText = (CustomTextView) hostActivity.findViewById(R.id.tv_swing_info);
            statusText = (CustomTextView) hostActivity.findViewById(R.id.tv_status_info);
            calibratingText = (CustomTextView) hostActivity.findViewById(R.id.tv_calibrating);

            startButton.setOnClickListener(this);
            readyButton.setOnClickListener(this);

            counterLayout = (FrameLayout) hostActivity.findViewById(R.id.fl_counter);
            counterText = (CustomTextView) hostActivity.findViewById(R.id.tv_counter);
            counterLayout.setVisibility(View.GONE);

            counterProgress = (ProgressBar) hostActivity.findViewById(R.id.progress_counter);
            golferImage = (CustomImageView) hostActivity.findViewById(R.id.iv_golfer);

            // The tag tracks the current calibration step: 0 = not started, 1 = full swing, 2 = putter
            readyInfoText.setTag(0);
            // The buttons work once their views are bound.
            isReady = true;
        }

        private void setHalfSwingMode()
        {
            readyInfoText.setTag(1);
            statusText.setText(hostActivity.getResources().getString(R.string.swing1_status));
            golferImage.setImageResource(R.drawable.half_full_swing);
            swingPower = 8.0F;
        }

        private void setPutterMode()
        {
            readyInfoText.setTag(2);
            swingInfoText.setText(hostActivity.getResources().getString(R.string.putter_swing));
            statusText.setText(hostActivity.getResources().getString(R.string.swing2_status));
            golferImage.setImageResource(R.drawable.short_long_putt);
            swingPower = 3.0F;
        }

        @Override
        public void onDialogItemSelected(DialogType inType, int inProgress) {

        }

        @Override
        public void onDialogPositive(DialogType inType, String inURL) {

        }

        @Override
        public void seekRequested() {

        }

        @Override
        public void onEmptyAdResponse()
        {

        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {

            super.onActivityCreated(savedInstanceState);
            initViews();
        }

        @Override
        public void playRequested() {

        }

        @Override
        public void onAttach(Context context) {

            super.onAttach(context);
            // The cast requires the host context to be an Activity; initViews and the resource
            // lookups depend on this reference.
            hostActivity = (Activity) context;

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            // One tone generator per fragment instance, on the music stream at full volume, used
            // for the countdown beeps.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootview = inflater.inflate(R.layout.fragment_calibration, container, false);
            return rootview;

        }

        @Override
        public void onDestroy() {
            // Cancelling here ends the self-restarting timer, and clearing the static flag keeps
            // back navigation from staying blocked if the fragment goes away mid-countdown.
            countdownTimer.cancel();
            isCalibrating = false;

            super.onDestroy();

        }

        @Override
        public void onDetach() {

            super.onDetach();

        }

        @Override
        public Void stopRequested() {

            // isWaiting is cleared here only when ImaAdController reports an ad error, and
            // otherwise by onAdSkipped; the method always returns null as its Void result.
            if (ImaAdController.adErrorOccurred)
                isWaiting = false;

            return null;
        }

        @Override
        public void pauseRequested() {

        }
        @Override
        public void onClick(View v) {

            // Both buttons do nothing until initViews sets isReady.
            switch (v.getId()) {

                case R.id.btn_ready_cali:
                    if (isReady) {
                        startCalibration();
                    }
                    break;

                case R.id.btn_start_cali:

                    if (isReady)
                    {
                        showSwingInstructions();
                    }
                    break;
            }

        }

        @Override
        public void onAdSkipped() {

            isWaiting = false;

        }

        @Override
        public void onDialogNegative(DialogType inType) {

        }

        @Override
        public void completed() {

        }


    }
}
