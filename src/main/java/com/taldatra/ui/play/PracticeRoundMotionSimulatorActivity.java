/*
 * Runs a practice-round swing screen that shows a distance scale, a target marker and a countdown
 * before each swing. The activity copies the intent extras into static fields, and the fragment
 * reads them from there rather than from its own arguments. The fragment measures its force meter
 * once, before the first draw, to turn distances into pixel offsets, and only then accepts a demo
 * or live shot. A shot sets the shared static shotInProgress flag and starts a five-second
 * countdown that beeps each second, then clears the flag. While the flag is set, back, toolbar
 * navigation and cancel are all ignored.
 */
package com.taldatra.ui.play;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomButton;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.customcontrol.CustomToolBar;
import com.taldatra.customcontrol.LineAnimationPathView;
import com.taldatra.ui.R;

import app.util.CourseUtils;
import util.NumberParser;

import golf.prefs.TaldaTraPrefs;

import broadcast.LocalBroadcast;

import callback.ClickCallback;

import model.CourseData;

import ui.BaseFragment;
import ui.ToolbarActivity;

public class PracticeRoundMotionSimulatorActivity extends ToolbarActivity {

    /**
     * Static, so these values outlive the activity instance; if a later launch has no extras
     * bundle, the previous launch's values stay in place.
     */
    private static String targetDistance, unit, clubName, shotPath, courseId, courseName;
    private static int shotNumber, maxDistance, clubCategoryId, clubId, gameId;
    private CustomToolBar toolbar3;
    private static Handler handler = new Handler();
    private Runnable roundEndRunnable = new Runnable() {// Ends the round and finishes the play screens

        @Override
        public void run() {
            CourseUtils.showTeeBoxPicker(PracticeRoundMotionSimulatorActivity.this, gameId, courseId,
                    new ClickCallback() {
                        @Override
                        public void onResult(int position) {
                            Intent intent = new Intent("round_ended");
                            LocalBroadcast.getInstance(PracticeRoundMotionSimulatorActivity.this).sendBroadcast(intent);
                            CourseUtils.endRound(PracticeRoundMotionSimulatorActivity.this, gameId, courseName, 2, false);
                            PlayActivity.instance.finish();
                            PracticeRoundMotionSimulatorActivity.this.finish();
                        }
                    });
        }
    };

    /**
     * Looks the fragment up by tag first, so a recreated activity does not stack a second
     * simulator on top of the retained one.
     */
    private void addSimulatorFragment() {
        final FragmentManager fm = getSupportFragmentManager();
        final MotionSimulatorFragment motionSimulatorFragment = (MotionSimulatorFragment) fm
                .findFragmentByTag("practice_round_simulator");
        FragmentTransaction transaction = fm.beginTransaction();
        if (motionSimulatorFragment == null) {
            Fragment fragment = new MotionSimulatorFragment();
            transaction.add(R.id.flFragmentContainer, fragment, "practice_round_simulator");
            // Retaining the instance keeps countdown and timer state across configuration changes;
            // commitAllowingStateLoss lets the add go through even after state has been saved.
            fragment.setRetainInstance(true);
            transaction.commitAllowingStateLoss();
        }
    }

    private void setToolbarTitle(String title) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);
    }

    /**
     * Installs the shared toolbar as the action bar, then sets the title and up arrow.
     */
    private void setupToolbar() {
        toolbar3 = findViewById(R.id.tbCommon);
        setSupportActionBar(toolbar3);
        String pauseString = getResources().getString(R.string.practice_round_heading);
        setToolbarTitle(pauseString);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar3.setNavigationOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same guard as onBackPressed: leaving is refused while a countdown is
                    // running.
                    if (!MotionSimulatorFragment.shotInProgress)
                        PracticeRoundMotionSimulatorActivity.this.finish();
                }
            });
        }
    }

    /**
     * super is not called, so when a shot is in progress the press is simply consumed and nothing
     * happens.
     */
    @Override
    public void onBackPressed() {
        if (!MotionSimulatorFragment.shotInProgress) {
            PracticeRoundMotionSimulatorActivity.this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_round);

        // Keys are case-sensitive and mixed in style ("Clubid" versus "ClubCategoryId"), so they
        // must match the launching code exactly.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            targetDistance = bundle.getString("TargetDistance");
            unit = bundle.getString("Unit");
            maxDistance = bundle.getInt("MaxDistance");
            clubName = bundle.getString("ClubName");
            shotNumber = bundle.getInt("shotNum");
            shotPath = bundle.getString("path");
            clubId = bundle.getInt("Clubid");
            clubCategoryId = bundle.getInt("ClubCategoryId");
            courseId = bundle.getString("courseId");
            courseName = bundle.getString("courseName");
            gameId = bundle.getInt("gameId");

        }
        // The fragment is added before the toolbar is set up; it reads the static fields populated
        // just above in its own onCreateView.
        addSimulatorFragment();
        setupToolbar();
    }

    /**
     * Owns the whole simulator UI: the distance scale, target marker, tutorial overlay, shot
     * buttons, countdown and the timers that the host activity relies on through shotInProgress.
     */
    public static class MotionSimulatorFragment extends BaseFragment implements
            View.OnClickListener {

        private View rootView;
        private RelativeLayout forceMeterLayout, gradientLayout, headGapLayout, targetDistanceLayout;
        private FrameLayout overlayFrame, counterLayout;
        private CustomTextView firstDistanceRange, secondDistanceRange, thirdDistanceRange,
                fourthDistanceRange, fifthDistanceRange, shotValueText, pathValueText,
                demoShotButton, liveShotButton, counterText, targetDistanceText, targetDistanceUnitText;
        private ImageView downArrow, ballImage;
        private CustomButton cancelButton;
        private RelativeLayout tutorialLayout;

        private float forceMeterHeight;
        private float screenHeight;
        private float screenWidth;
        private float ballY;
        private float leftBound;
        private float rightBound;
        private ProgressBar counterProgress;
        private float ballStartY;
        private LineAnimationPathView ballPathView;
        private CourseData userSettings;
        private String unitLabel;
        private float maxDistanceValue;
        /**
         * One fifth of the full scale; used both for the five range labels and as the distance
         * covered by one fifth of the force meter's height.
         */
        private float distanceStep;
        private float baseDistance;
        /**
         * Despite the name, this holds distance units per pixel (distanceStep / forceStep), so
         * dividing a distance by it gives pixels.
         */
        private float pixelsPerYard;
        private float gradientY;
        private float forceMeterY;
        private float forceStep;
        private Activity activity;
        private boolean isDragging = false;
        private boolean isFlinging = false;
        private VelocityTracker velocityTracker = null;
        /**
         * 1 after a demo shot, 2 after a live shot, -1 before any shot is chosen.
         */
        private int selectedShotType = -1;
        private Handler handler = new Handler();
        private ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        /**
         * Reset to 5 by each shot button; startCountdown counts it down and stops rescheduling
         * once it drops below 1.
         */
        private int countdownTicks;
        private int pendingTicks = 0;
        private int blinkPhase = 0;
        /**
         * Static and read by the host activity, so it blocks back, navigation and cancel for as
         * long as it is true. onDestroy resets it so a torn-down fragment cannot leave exits blocked.
         */
        private static boolean shotInProgress;
        private float animationSpeed = 0;
        /**
         * Set only after the pre-draw measurement, so the shot buttons do nothing until the
         * meter's size and the target position are known.
         */
        private boolean isReady = false;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // The cast throws ClassCastException if the fragment is attached to any other
            // activity.
            activity = (PracticeRoundMotionSimulatorActivity) context;
        }

        /**
         * Blinks the live-swing button label by swapping in a newline and then the real text, so
         * the button keeps its height while blank.
         */
        CountDownTimer labelBlinkTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (blinkPhase == 0) {
                    liveShotButton.setText("\n");
                    blinkPhase = 1;
                } else {
                    liveShotButton.setText(getActivity().getResources().getString(R.string.live_swing));
                    blinkPhase = 0;
                }
            }

            @Override
            public void onFinish() {
                // Restarts on finish, so the label keeps alternating every second until the timer
                // is cancelled in onDestroy or by the cancel button.
                labelBlinkTimer.start();
            }
        };

        /**
         * Distances are fixed here, but pixel positions depend on measured views, so those are
         * deferred to the pre-draw listener below.
         */
        @Override
        public View onCreateView(LayoutInflater inflater,
                       ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_practice_round_motion_simulator,
                    container, false);
            super.onCreateView(inflater, container, savedInstanceState);

            userSettings = TaldaTraApp.getInstance().getCourseData(getActivity());

            // Category 2 uses a fixed 75 ft scale and a slower animation speed of 3; every other
            // category uses the MaxDistance extra in yards or metres, chosen by the saved distance
            // unit.
            if (clubCategoryId == 2) {
                maxDistanceValue = 75.0f;
                unitLabel = " ft";
                animationSpeed = 3.0f;
            } else {
                animationSpeed = 6.0f;
                maxDistanceValue = maxDistance;
                unitLabel = userSettings.distanceUnit == 1 ? " yds" : " m";
            }

            // Example: MaxDistance 250 gives a step of 50; category 2 gives 75 / 5 = 15 ft.
            distanceStep = maxDistanceValue / 5.0f;
            baseDistance = maxDistanceValue - distanceStep;

            bindViews(rootView);
            setHasOptionsMenu(true);

            // Get screen height using getDefaultDisplay().getMetrics()
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            screenHeight = displayMetrics.heightPixels;
            screenWidth = displayMetrics.widthPixels;

            // Wait for the forceMeterLayout layout
            ViewTreeObserver vto = forceMeterLayout.getViewTreeObserver();
            // Pre-draw runs after layout, so getHeight and getY return real values here rather
            // than 0.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    ViewTreeObserver obs = forceMeterLayout.getViewTreeObserver();
                    // Removed on the first call so the measurement and target placement run only
                    // once.
                    obs.removeOnPreDrawListener(this);

                    forceMeterHeight = forceMeterLayout.getHeight();
                    forceStep = forceMeterHeight / 5.0f;
                    forceMeterY = forceMeterLayout.getY();

                    // Start position at a quarter of the screen height
                    ballStartY = (float) (screenHeight * 0.25 + dpToPx(getActivity(), 40));

                    pixelsPerYard = distanceStep / forceStep;
                    gradientY = forceMeterHeight + dpToPx(getActivity(), 20);

                    // Clamps the target so the marker never sits below the end of the scale; a
                    // target of 300 on a 250 scale becomes "250".
                    if (NumberParser.parseInt(targetDistance) > maxDistanceValue) {
                        targetDistance = String.valueOf((int) maxDistanceValue);
                    }

                    // Worked example: a 500 px meter gives forceStep 100; with a step of 50,
                    // pixelsPerYard is 0.5. A target of 150 maps to 300 px, minus half the
                    // marker's height (say 40 px) gives 260 px, and then 10dp is added.
                    float pixDistance = (NumberParser.parseFloat(targetDistance) / pixelsPerYard) - (targetDistanceLayout.getHeight() / 2);

                    pixDistance += dpToPx(getActivity(), 10);

                    targetDistanceLayout.setY(pixDistance);
                    targetDistanceText.setText(targetDistance);
                    targetDistanceUnitText.setText(unitLabel);

                    // A target of exactly "0" hides the marker instead of drawing it at the top.
                    if (targetDistance.equalsIgnoreCase("0"))
                        targetDistanceLayout.setVisibility(View.GONE);
                    else
                        targetDistanceLayout.setVisibility(View.VISIBLE);

                    // Returning true lets this frame draw normally.
                    isReady = true;
                    return true;
                }
            });
            // Marks a 70dp-wide band centred horizontally on the screen.
            leftBound = screenWidth / 2f - dpToPx(getActivity(), 35);
            rightBound = screenWidth / 2f + dpToPx(getActivity(), 35);

            // Runs after bindViews because it needs tutorialLayout.
            showTutorialIfNeeded();
            return rootView;
        }

        /**
         * Converts density-independent pixels to real pixels using the device's display density.
         */
        private float dpToPx(Context context, float dp) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        }

        private void onViewsBound() {
        }

        /**
         * Styles the unit suffix of a range label: white, normal weight and 60% of the surrounding
         * text size. The unit text is appended after the bold number.
         */
        private Spannable buildDistanceLabel(String yds) {
            Spannable textSpan = new SpannableString(yds);
            textSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)),
                    0, textSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textSpan.setSpan(new StyleSpan(Typeface.NORMAL), 0, textSpan.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textSpan.setSpan(new RelativeSizeSpan(0.6f), 0, textSpan.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            return textSpan;
        }

        /**
         * Besides finding views, this wires the shot, cancel and overlay listeners, fills the
         * labels from the static round data and starts the blinking label. clubName and shotPath
         * must be non-null here.
         */
        private void bindViews(View v) {

            ballImage = (ImageView) v.findViewById(R.id.ivBall);
            gradientLayout = (RelativeLayout) v.findViewById(R.id.rlGradient);
            forceMeterLayout = (RelativeLayout) v.findViewById(R.id.rlForceMeter);
            headGapLayout = (RelativeLayout) v.findViewById(R.id.rlHeadGap);
            firstDistanceRange = (CustomTextView) v.findViewById(R.id.tvFirstDistanceRange);
            secondDistanceRange = (CustomTextView) v.findViewById(R.id.tvSecondDistanceRange);
            thirdDistanceRange = (CustomTextView) v.findViewById(R.id.tvThirdDistanceRange);
            fourthDistanceRange = (CustomTextView) v.findViewById(R.id.tvForthDistanceRange);
            fifthDistanceRange = (CustomTextView) v.findViewById(R.id.tvFifthDistanceRange);
            shotValueText = (CustomTextView) v.findViewById(R.id.tvShotValue);
            pathValueText = (CustomTextView) v.findViewById(R.id.tvPathValue);

            tutorialLayout = (RelativeLayout) v.findViewById(R.id.rlMotionTutorial);
            overlayFrame = v.findViewById(R.id.fl_layout);
            overlayFrame.setOnClickListener(this);
            cancelButton = v.findViewById(R.id.btnCancel);
            ballPathView = v.findViewById(R.id.image1);
            demoShotButton = v.findViewById(R.id.tv_demo_shot);
            liveShotButton = v.findViewById(R.id.tv_live_shot);
            // Tapping a shot button always hides the tutorial; the rest of the shot setup only
            // runs once isReady is true.
            demoShotButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tutorialLayout.setVisibility(View.GONE);
                    if (isReady) {
                        ballImage.setX(screenWidth / 2f - ballImage.getWidth() / 2);
                        ballImage.setY(ballY);
                        ballImage.setVisibility(View.GONE);

                        // Set the layout params of gradientLayout below headGapLayout
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        // Collapses the gradient to zero height, anchored under the head-gap view,
                        // before a new shot starts.
                        params.height = 0;
                        params.addRule(RelativeLayout.BELOW, R.id.rlHeadGap);
                        gradientLayout.setLayoutParams(params);
                        selectedShotType = 1;
                        demoShotButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.take_shot_selected_background));
                        demoShotButton.setTextColor(getResources().getColor(R.color.white));
                        liveShotButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.take_shot_background));
                        liveShotButton.setTextColor(getResources().getColor(R.color.green_theme_color));
                        // Five ticks, one second apart, match the 5000 ms progress animation
                        // started by animateCounter.
                        countdownTicks = 5;
                        shotInProgress=true;
                        startCountdown();
                        animateCounter();
                    }
                }
            });
            // Mirrors the demo handler but records shot type 2 and swaps which button is
            // highlighted.
            liveShotButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tutorialLayout.setVisibility(View.GONE);
                    if (isReady) {
                        ballImage.setX(screenWidth / 2f - ballImage.getWidth() / 2);
                        ballImage.setY(ballY);
                        ballImage.setVisibility(View.GONE);

                        // Set the layout params of gradientLayout below headGapLayout
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.height = 0;
                        params.addRule(RelativeLayout.BELOW, R.id.rlHeadGap);
                        gradientLayout.setLayoutParams(params);
                        selectedShotType = 2;
                        liveShotButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.take_shot_selected_background));
                        liveShotButton.setTextColor(getResources().getColor(R.color.white));
                        demoShotButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.take_shot_background));
                        demoShotButton.setTextColor(getResources().getColor(R.color.green_theme_color));
                        countdownTicks = 5;
                        shotInProgress=true;
                        startCountdown();
                        animateCounter();
                    }
                }
            });
            counterLayout = v.findViewById(R.id.fl_counter);
            counterText = v.findViewById(R.id.tv_counter);
            counterLayout.setVisibility(View.GONE);
            counterProgress = v.findViewById(R.id.progress_counter);

            targetDistanceText = v.findViewById(R.id.tv_targetdistance);
            targetDistanceUnitText = v.findViewById(R.id.tv_targetdistance_measurement);
            targetDistanceLayout = v.findViewById(R.id.rl_targetdistance);

            // Both "PT" and "Putter", in any case, are shown as "PT".
            String name = clubName.equalsIgnoreCase("PT") || clubName.equalsIgnoreCase("Putter") ? "PT" : clubName;
            shotValueText.setText(getActivity().getResources().getString(R.string.shot) + " " + shotNumber + ": " + name);
            // If shotPath matches none of "straight", "right" or "left", the shape text is left as
            // the layout defines it.
            if (shotPath.equalsIgnoreCase("straight"))
                pathValueText.setText(getActivity().getResources().getString(R.string.shape) + " " +
                        getActivity().getResources().getString(R.string.straight));
            else if (shotPath.equalsIgnoreCase("right"))
                pathValueText.setText(getActivity().getResources().getString(R.string.shape) + " " +
                        getActivity().getResources().getString(R.string.right));
            if (shotPath.equalsIgnoreCase("left"))
                pathValueText.setText(getActivity().getResources().getString(R.string.shape) + " " +
                        getActivity().getResources().getString(R.string.left));
            // Runs last, so a putter always shows a straight shape whatever shotPath says.
            if (clubName.equalsIgnoreCase("PT") || clubName.equalsIgnoreCase("Putter"))
                pathValueText.setText(getActivity().getResources().getString(R.string.shape) + " " +
                        getActivity().getResources().getString(R.string.straight));

            downArrow = (ImageView) v.findViewById(R.id.ivDownArrow);

            // Labels are running multiples of distanceStep, rounded: a 250 scale gives 50, 100,
            // 150, 200, 250, and category 2 gives 15, 30, 45, 60, 75 ft.
            float firstRange = distanceStep;
            firstDistanceRange.setText(Math.round(firstRange) + "");
            firstDistanceRange.append(buildDistanceLabel(unitLabel));
            float secondRange = firstRange + distanceStep;
            secondDistanceRange.setText(Math.round(secondRange) + "");
            secondDistanceRange.append(buildDistanceLabel(unitLabel));
            float thirdRange = secondRange + distanceStep;
            thirdDistanceRange.setText(Math.round(thirdRange) + "");
            thirdDistanceRange.append(buildDistanceLabel(unitLabel));
            float fourthRange = thirdRange + distanceStep;
            fourthDistanceRange.setText(Math.round(fourthRange) + "");
            fourthDistanceRange.append(buildDistanceLabel(unitLabel));
            float fifthRange = fourthRange + distanceStep;
            fifthDistanceRange.setText(Math.round(fifthRange) + "");
            fifthDistanceRange.append(buildDistanceLabel(unitLabel));

            // Like back and navigation, cancel is refused during a countdown; the blink timer is
            // stopped before the activity finishes.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!shotInProgress) {
                        labelBlinkTimer.cancel();
                        getActivity().finish();
                    }
                }
            });
            onViewsBound();
            // INVISIBLE rather than GONE keeps the ball's size measured, so the shot handlers can
            // use getWidth to centre it.
            ballImage.setVisibility(View.INVISIBLE);
            // Cancelling first means a second bindViews call restarts the blink rather than
            // running two cycles.
            labelBlinkTimer.cancel();
            labelBlinkTimer.start();
        }

        /**
         * Recursive countdown driven through handler: each call with ticks above 0 beeps, shows
         * the number and reposts itself one second later. Trace from 5: numbers 5 to 1 appear at 0
         * to 4 s, and the swing prompt at 5 s.
         */
        private void startCountdown() {
            if (countdownTicks > 0) {
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
                counterLayout.setVisibility(View.VISIBLE);
                counterText.setText(Integer.toString(countdownTicks));
                // These pending posts are what onDestroy removes, so no tick runs against a
                // destroyed view.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startCountdown();
                    }
                }, 1000);
            } else {
                // The zero branch does not repost, and the decrement below takes countdownTicks to
                // -1, so the chain ends here.
                toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK, 100);
                counterText.setText(getActivity().getResources().getString(R.string.swing));
                // Clearing the flag here lets back, navigation and cancel work again once the
                // swing prompt appears.
                shotInProgress=false;
                pollTimer.cancel();
                pollTimer.start();
            }
            // The decrement runs after both branches, so the displayed number is the value before
            // it.
            countdownTicks--;
        }

        /**
         * Cancel followed by start restarts the three-second window cleanly each time.
         */
        CountDownTimer pollTimer = new CountDownTimer(3000, 1500) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Restarts itself every 3 s until onDestroy cancels it. The 1.5 s tick does nothing.
                pollTimer.cancel();
                pollTimer.start();
            }
        };

        /**
         * Stops every timer and pending countdown post before the view goes away. This matters
         * because the timers and handler would otherwise keep calling into views and
         * getActivity().
         */
        @Override
        public void onDestroy() {
            pollTimer.cancel();
            labelBlinkTimer.cancel();
            handler.removeCallbacksAndMessages(null);
            // Frees the native tone resource; toneGenerator must not be used after this point.
            toneGenerator.release();
            shotInProgress=false;
            super.onDestroy();
        }

        /**
         * Fills the ring from 0 to 100 over 5 s, in step with the five one-second countdown ticks.
         */
        private void animateCounter() {
            ObjectAnimator animation = ObjectAnimator.ofInt(counterProgress, "progress", 0, 100);
            animation.setDuration(5000);
            animation.start();
        }

        /**
         * Shows the tutorial only the first time.
         */
        private void showTutorialIfNeeded() {
            boolean isTutorialShown = TaldaTraPrefs.isMotionTutorialShown(getContext());
            if (!isTutorialShown) {
                tutorialLayout.setVisibility(View.VISIBLE);
                // The preference is saved as soon as the tutorial is shown, not when it is
                // dismissed, so leaving the screen early still counts as seen.
                TaldaTraPrefs.setMotionTutorialShown(getContext(), true);
            } else {
                tutorialLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Handles taps on the full-screen overlay frame, which only dismiss the tutorial.
         */
        @Override
        public void onClick(View v) {
            tutorialLayout.setVisibility(View.GONE);
        }
    }
}
