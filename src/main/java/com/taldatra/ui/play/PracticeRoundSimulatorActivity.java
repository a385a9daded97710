/*
 * Runs a practice-round shot simulator. The host activity copies the shot setup from its launch
 * extras into static fields, then adds a motion-based or a swipe-based fragment depending on a
 * saved preference; both fragments read those statics directly. In the swipe fragment the user
 * drags the ball down a five-band force meter and flicks it up, left or right. The drag depth
 * becomes a distance, a short ball and trajectory animation plays, and the activity finishes with
 * that distance, the direction and an in-the-hole flag as its result. The motion fragment instead
 * marks the target on the meter and runs a five-second beeping countdown before a shot, using
 * self-restarting timers that it cancels when destroyed.
 */
package com.taldatra.ui.play;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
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
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomButton;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.customcontrol.CustomToolBar;
import com.taldatra.customcontrol.LineAnimationPathView;
import com.taldatra.ui.R;

import broadcast.LocalBroadcast;
import callback.ClickCallback;
import model.CourseData;
import app.logging.Logger2;
import model.GreenDistances;
import golf.prefs.TaldaTraPrefs;
import ui.BaseFragment;
import ui.ToolbarActivity;
import app.util.CourseUtils;
import util.NumberParser;

/**
 * Hosts one simulator fragment under a fixed tag and owns the shot setup that both fragments read.
 */
public class PracticeRoundSimulatorActivity extends ToolbarActivity {
    /**
     * Shot setup copied from the launch extras in onCreate. The fields are static so the static
     * nested fragments can read them without a reference to the activity. They keep their previous
     * values if an activity starts without extras. The swipe fragment's animation handlers and the
     * motion fragment's layout pass both rewrite targetDistance in place.
     */
    private static String path;
    private static String clubName;
    private static String courseName;
    private static String courseId;
    private static String targetDistance;
    private static String unit;
    private static int maxDistance;
    private static int clubId;
    private static int shotNum;
    private static int gameId;
    private static int clubCategoryId;
    private CustomToolBar toolBar;
    private static Handler handler = new Handler();
    /**
     * Ends the round by showing the tee box picker for the current game and course. Once the
     * picker reports any result, it broadcasts a local "round_ended" intent, ends the round
     * through CourseUtils, and finishes the play screen through its static instance and then this
     * activity. gameId, courseId and courseName are read when it runs, so the values from the
     * latest onCreate apply.
     */
    private Runnable roundEndRunnable = new Runnable() {
        @Override
        public void run() {
            CourseUtils.showTeeBoxPicker(PracticeRoundSimulatorActivity.this, gameId, courseId, new ClickCallback() {
                @Override
                public void onResult(int result) {
                    Intent intent = new Intent("round_ended");
                    LocalBroadcast.getInstance(PracticeRoundSimulatorActivity.this).sendBroadcast(intent);
                    CourseUtils.endRound(PracticeRoundSimulatorActivity.this,gameId,courseName, 2, false);
                    PlayActivity.instance.finish();
                    finish();
                }
            });
        }
    };

    /**
     * Adds the swipe simulator fragment if it is not added yet.
     */
    private void addSwipeFragment() {
        // Both add methods use the same tag, and a fragment is created only when the lookup finds
        // nothing. A recreated activity therefore reuses the retained fragment instead of stacking
        // a second copy.
        FragmentManager fm = getSupportFragmentManager();
        SwipeSimulatorFragment fragmentSimulator = (SwipeSimulatorFragment)fm.findFragmentByTag("practice_round_simulator");
        FragmentTransaction ft = fm.beginTransaction();
        if (fragmentSimulator == null) {
            fragmentSimulator = new SwipeSimulatorFragment();
            ft.add(R.id.flFragmentContainer, fragmentSimulator, "practice_round_simulator");
            // Retaining keeps this fragment's Java fields across configuration changes;
            // onCreateView still runs again and rebuilds its views and meter scale.
            fragmentSimulator.setRetainInstance(true);
            // Allowing state loss lets the commit go through even after the activity state has
            // been saved. The cost is that this transaction is lost if the activity is later
            // restored from that saved state.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Adds the motion simulator fragment if it is not added yet.
     */
    private void addMotionFragment() {
        // Same pattern as addSwipeFragment and under the same tag, so the container holds a single
        // simulator fragment.
        FragmentManager fm = getSupportFragmentManager();
        MotionSimulatorFragment fragmentSimulator = (MotionSimulatorFragment)fm.findFragmentByTag("practice_round_simulator");
        FragmentTransaction ft = fm.beginTransaction();
        if (fragmentSimulator == null) {
            fragmentSimulator = new MotionSimulatorFragment();
            ft.add(R.id.flFragmentContainer, fragmentSimulator, "practice_round_simulator");
            fragmentSimulator.setRetainInstance(true);
            ft.commitAllowingStateLoss();
        }
    }
    //Sets toolbar heading
    private void setToolbarTitle(String title) {
        // The support action bar exists only after setSupportActionBar has run, so calling this
        // earlier does nothing.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }
    // Creates the toolbar and sets the back button click listener
    private void initToolbar() {
        toolBar = (CustomToolBar) findViewById(R.id.tbCommon);
        // Registers the custom toolbar as the action bar; the title and up-button calls below
        // depend on this having run first.
        setSupportActionBar(toolBar);
        setToolbarTitle(getResources().getString(R.string.practice_round_heading));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Up navigation just finishes, so, as with the back key, the launching screen receives
            // no result from this activity.
            toolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Finishes the activity on back press.
     */
    @Override
    public void onBackPressed() {
        // Finishing without setResult leaves the default canceled result for the caller.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_round);
        // The extras are copied before the fragment is added because each fragment's onCreateView
        // reads these static fields. getString returns null for a missing key, and the fragments
        // call length() or equalsIgnoreCase on TargetDistance, ClubName and path. Those three
        // extras therefore need to be present.
        Intent intent = getIntent();
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            PracticeRoundSimulatorActivity.targetDistance = extras.getString("TargetDistance");
            PracticeRoundSimulatorActivity.unit = extras.getString("Unit");
            PracticeRoundSimulatorActivity.maxDistance = extras.getInt("MaxDistance");
            PracticeRoundSimulatorActivity.clubName = extras.getString("ClubName");
            PracticeRoundSimulatorActivity.clubId = extras.getInt("Clubid");
            PracticeRoundSimulatorActivity.clubCategoryId = extras.getInt("ClubCategoryId");
            PracticeRoundSimulatorActivity.courseId = extras.getString("courseId");
            PracticeRoundSimulatorActivity.courseName = extras.getString("courseName");
            PracticeRoundSimulatorActivity.gameId = extras.getInt("gameId");
            PracticeRoundSimulatorActivity.shotNum = extras.getInt("shotNum");
            PracticeRoundSimulatorActivity.path = extras.getString("path");
        }

        // The motion preference is read on every creation, but a fragment already held under the
        // tag is kept as it is.
        if(TaldaTraPrefs.isMotionEnabled(this))
        {
            addMotionFragment();
        }else
        {
            addSwipeFragment();
        }
        initToolbar();
    }


    /**
     * Fragment that simulates a shot by swiping the ball.
     */
    public static class SwipeSimulatorFragment extends BaseFragment {
        private Activity activity;
        private CourseData roundConfig;
        private float screenHeight, screenWidth;
        /**
         * ballStartX and ballEndX sit 35dp left and right of screen centre, 70dp apart. ballStartY
         * and ballTopLimit are recomputed on every touch event from the force meter's current Y,
         * with the top limit 20dp above it. ballTopLimit is both the upper drag bound and the Y
         * the ball flies to.
         */
        private float ballStartX, ballEndX, ballStartY, ballTopLimit;
        private RelativeLayout forceMeterLayout;
        private String unitLabel;
        /**
         * Distance at the bottom of the full meter: 75 ft for clubCategoryId 2, otherwise the
         * maxDistance extra. distanceStep is one fifth of it, the span of one meter band.
         */
        private float maxForceDistance;
        private float distanceStep, meterRangeEnd;
        private float meterHeight, meterSegmentHeight, meterTop;
        /**
         * distancePerPixel converts drag depth to distance and is set in the pre-draw pass.
         * resultDistance holds the last computed shot distance, which the swing animations report
         * when they end. ballMaxY is the lowest Y the ball may be dragged to.
         */
        private float gradientTopY, distancePerPixel, resultDistance, ballMaxY,ballCurrentY;
        private RelativeLayout gradientLayout, headGapLayout;
        private ImageView ballView;
        private ImageView downArrow;
        private View rootView;
        private boolean touchStarted = false, touchMoved = false;
        private CustomTextView firstDistanceText, secondDistanceText, thirdDistanceText, fourthDistanceText, fifthDistanceText, targetValueText, clubValueText, avgDistanceText;
        private CustomButton cancelButton;
        private LineAnimationPathView pathView;

        /**
         * Converts density-independent pixels to pixels for the current display; for example, 20dp
         * is 60px at density 3.0.
         */
        private float dpToPx(Context context, float dp) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        }

        /**
         * Target as a number. An empty target falls back to the green distance, as shown on screen.
         */
        private float targetValue() {
            // The swing handlers call this after removing any "ft" suffix. The fallback is
            // truncated to a whole number so it matches the integer that bindViews shows.
            if (targetDistance.length() > 0) {
                return Float.parseFloat(targetDistance);
            }
            return (int) TaldaTraApp.getSessionManager().computeGreenDistances(getActivity()).center;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // The cast requires the host to be PracticeRoundSimulatorActivity; any other host
            // throws ClassCastException.
            activity = (PracticeRoundSimulatorActivity) context;
        }

        /**
         * Sets the unit and meter scale for the club category, binds the labels, measures the
         * screen, defers pixel scaling until layout, and installs the drag-and-flick touch
         * handling on the ball.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_practice_round_simulator, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
            // Course settings supply the unit for most clubs; clubCategoryId 2 overrides it with
            // feet and a fixed 75 ft scale. A distanceUnit of 1 selects yards, and any other value
            // selects metres.
            roundConfig = TaldaTraApp.getSessionManager().getCourseData(getActivity());
            if (PracticeRoundSimulatorActivity.clubCategoryId == 2) {
                unitLabel = " ft";
                maxForceDistance = 75;
            } else {
                maxForceDistance = maxDistance;
                unitLabel = roundConfig.distanceUnit == 1 ? " yds" : " m";
            }
            // Example: maxDistance 200 gives distanceStep 40 and meterRangeEnd 160, and the five
            // meter labels read 40, 80, 120, 160 and 200.
            distanceStep = maxForceDistance / 5;
            meterRangeEnd = maxForceDistance - distanceStep;

            // bindViews must run after distanceStep and unitLabel are set, because it builds the
            // meter labels from them.
            bindViews(rootView);
            setHasOptionsMenu(true);

            // Uses the whole display's pixel size rather than the fragment's, so the
            // quarter-height offsets below are relative to the screen.
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;

            // View heights are zero until layout, so the meter scale is computed in a pre-draw
            // listener. The listener removes itself first, so it runs once. Touches that arrive
            // before it runs still see distancePerPixel and ballMaxY at zero.
            forceMeterLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    forceMeterLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    meterHeight = forceMeterLayout.getHeight();
                    meterSegmentHeight = meterHeight / 5;
                    meterTop = forceMeterLayout.getY();
                    gradientTopY = (float) ((screenHeight * 0.25) + dpToPx(getActivity(), 40));
                    float maxDistance = meterRangeEnd;
                    // Each band of meterSegmentHeight pixels covers distanceStep units. Example: a
                    // 500px meter has 100px bands, and with distanceStep 40 that is 0.4 units per
                    // pixel.
                    distancePerPixel = distanceStep / meterSegmentHeight;
                    // The ball may be dragged down to 20dp below the meter's height.
                    ballMaxY = meterHeight + dpToPx(getActivity(), 20);
                    return true;
                }
            });

            // Horizontal anchors for the swing animations, 35dp on either side of centre. On a
            // 1080px screen at density 3 they are 435px and 645px.
            ballStartX = screenWidth / 2 - dpToPx(getActivity(), 35);
            ballEndX = screenWidth / 2 + dpToPx(getActivity(), 35);
            GestureDetector ld = new GestureDetector(getActivity(), new FlingGestureListener());
            // Implements the swipe: dragging down moves the ball and stretches the gradient, a
            // fast upward move sets a direction, and lifting the finger turns the ball's depth
            // into a distance and starts the matching swing. It returns true for every event so
            // the ball view keeps receiving the whole gesture.
            ballView.setOnTouchListener(new View.OnTouchListener() {
                // Direction chosen during ACTION_MOVE, with 0 meaning none yet; it is reset on
                // each ACTION_DOWN.
                int swipeDirection = 0;
                VelocityTracker mVelocityTracker = null;
                // DownPT is the last raw screen point used for dragging. DownLocalPT is the down
                // point in the ball's own coordinates, used for the sideways test. StartPT is the
                // ball position the current drag step is measured from.
                PointF DownPT = new PointF();
                PointF StartPT = new PointF();
                PointF DownLocalPT = new PointF();

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Read from the meter's current Y on every event and truncated to whole
                    // pixels, so both limits follow the meter's latest position.
                    ballStartY = (int) forceMeterLayout.getY();
                    ballTopLimit = ballStartY - dpToPx(getActivity(), 20);
                    int index = event.getActionIndex();
                    int action = event.getAction();
                    int pointerId = event.getPointerId(index);
                    // Movement since DownPT in raw screen coordinates. It is computed before the
                    // switch, so on ACTION_DOWN it uses the previous gesture's point and is not
                    // used.
                    PointF mv = new PointF(event.getRawX() - DownPT.x, event.getRawY() - DownPT.y);
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            DownPT.x = event.getRawX();
                            DownPT.y = event.getRawY();
                            DownLocalPT.x = event.getX();
                            DownLocalPT.y = event.getY();
                            swipeDirection = 0;
                            Logger2.logInfo("IMAGEPOSITION", "X=" + ballView.getX() + " Y=" + ballView.getY());
                            // The drag starts from the ball's current position, clamped so it
                            // never begins below ballMaxY.
                            if (ballView.getY() < ballMaxY) {
                                StartPT = new PointF(ballView.getX(), ballView.getY());
                            } else {
                                StartPT = new PointF(ballView.getX(), ballMaxY);
                            }
                            // The listener keeps one tracker and reuses it: obtained on the first
                            // down, cleared on later downs, and recycled on ACTION_CANCEL.
                            if (mVelocityTracker == null) {
                                mVelocityTracker = VelocityTracker.obtain();
                            } else {
                                mVelocityTracker.clear();
                            }
                            mVelocityTracker.addMovement(event);
                            break;
                        case MotionEvent.ACTION_UP:
                            // Lifting the finger acts only if a direction was set during
                            // ACTION_MOVE; a plain drag and release starts nothing.
                            mVelocityTracker.clear();
                            // 1= UP 2= Right 3= Left.
                            if (swipeDirection == 1) {
                                // Distance is (ball Y − ballTopLimit) × distancePerPixel, capped
                                // at maxForceDistance. Example: a top limit of 300px, the ball at
                                // 550px and 0.4 units per pixel give 100. A zero or negative
                                // result starts no swing and leaves the ball in place.
                                ballCurrentY = ballView.getY();
                                resultDistance = (ballCurrentY - ballTopLimit) * distancePerPixel;
                                if (resultDistance > maxForceDistance) {
                                    resultDistance = maxForceDistance;
                                }
                                if (resultDistance > 0) {
                                    swingStraight();
                                } else
                                    break;
                            } else if (swipeDirection == 2) {
                                ballCurrentY = ballView.getY();
                                resultDistance = (ballCurrentY - ballTopLimit) * distancePerPixel;
                                if (resultDistance > maxForceDistance) {
                                    resultDistance = maxForceDistance;
                                }
                                if (resultDistance > 0) {
                                    // Category 2 shots go straight whichever way they were
                                    // flicked; other clubs curve to the flicked side.
                                    if (PracticeRoundSimulatorActivity.clubCategoryId == 2) {
                                        swingStraight();
                                    } else {
                                        swingRight();
                                    }
                                } else
                                    break;


                            } else if (swipeDirection == 3) {

                                // Same distance rule and category check as the up and right cases.
                                ballCurrentY = ballView.getY();
                                resultDistance = (ballCurrentY - ballTopLimit) * distancePerPixel;
                                if (resultDistance > maxForceDistance) {
                                    resultDistance = maxForceDistance;
                                }
                                if (resultDistance > 0) {
                                    if (PracticeRoundSimulatorActivity.clubCategoryId == 2) {
                                        swingStraight();
                                    } else {
                                        swingLeft();
                                    }
                                } else
                                    break;


                            }


                            break;
                        case MotionEvent.ACTION_MOVE:
                            mVelocityTracker.addMovement(event);
                            // Velocity is in pixels per second; Y is negative when the finger
                            // moves up.
                            mVelocityTracker.computeCurrentVelocity(1000);
                            Logger2.logInfo("VELOCITY", "X velocity: " + mVelocityTracker.getXVelocity());
                            Logger2.logInfo("VELOCITY", "Y velocity: " + mVelocityTracker.getYVelocity());
                            // An upward move faster than 400 px/s counts as the flick. Its side
                            // comes from the horizontal offset from the down point in the ball's
                            // coordinates: more than 100px right gives 2, more than 100px left
                            // gives 3, and anything between is straight up. Later fast moves can
                            // overwrite the choice until the finger lifts.
                            if (mVelocityTracker.getYVelocity() < -400) {
                                float RelativeX = DownLocalPT.x - event.getX();
                                if (RelativeX < -100) {
                                    Logger2.logInfo("FL_GESTURE", "Flink RIGHT");
                                    swipeDirection = 2;
                                } else if (RelativeX > 100) {
                                    Logger2.logInfo("FL_GESTURE", "Flink LEFT");
                                    swipeDirection = 3;
                                } else {
                                    Logger2.logInfo("FL_GESTURE", "Flink UP");
                                    swipeDirection = 1;
                                }
                            } else {
                                // Any slower move is treated as a drag, and the down-arrow hint is
                                // hidden as soon as one arrives.
                                Logger2.logInfo("ACTION", "down and down");
                                downArrow.setVisibility(View.GONE);
                                //if the direction is down and the event position lies inside the default position
                                if (mv.y > 0 && StartPT.y + mv.y < ballMaxY && StartPT.y + mv.y > ballTopLimit) {
                                    // Resetting the reference point makes each accepted move apply
                                    // only its own delta, so the ball follows the finger step by
                                    // step. A move that goes upward or would leave the range
                                    // between ballTopLimit and ballMaxY leaves DownPT unchanged.
                                    // Its distance then carries into the next accepted move.
                                    DownPT.x = event.getRawX();
                                    DownPT.y = event.getRawY();
                                    Logger2.logInfo("STARTPT", "X=" + StartPT.x + " Y=" + StartPT.y);
                                    ballView.setX((int) StartPT.x);
                                    ballView.setY((int) (StartPT.y + mv.y));
                                    StartPT = new PointF(ballView.getX(), ballView.getY());
                                    // The gradient fill grows with the ball: its height is the
                                    // ball's Y less 20dp, capped at ballMaxY, and it is laid out
                                    // below the head gap.
                                    float avgHeight = ballView.getY() - dpToPx(getActivity(), 20);
                                    if (avgHeight > ballMaxY) {
                                        avgHeight = ballMaxY;
                                    }
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (avgHeight));
                                    layoutParams.addRule(RelativeLayout.BELOW, R.id.rlHeadGap);
                                    gradientLayout.setLayoutParams(layoutParams);
                                    if (!touchStarted) {
                                        touchMoved = true;
                                    }
                                }
                            }
                            break;
                        // Cancel releases the tracker, and the next ACTION_DOWN obtains a new one.
                        case MotionEvent.ACTION_CANCEL:
                            mVelocityTracker.recycle();
                            mVelocityTracker = null;
                            break;
                    }
                    return true;
                }
            });
            return rootView;
        }

        /**
         * Set while a swing animates, so further releases or flings cannot start a second swing;
         * it is cleared when the ball animation ends.
         */
        private boolean isAnimating = false;

        /**
         * Flies the ball up and to the left while tracing a curved trajectory, then finishes the
         * activity with direction "left". The anchors are 70dp apart, so the target X is 110dp
         * from the left edge. The target Y, ballStartY − 20dp, equals ballTopLimit.
         */
        private void swingLeft() {
            if (!isAnimating) {
                isAnimating = true;
                ObjectAnimator moveX = ObjectAnimator.ofFloat(ballView, "x", ballEndX - ballStartX + dpToPx(getActivity(), 40));
                ObjectAnimator moveY = ObjectAnimator.ofFloat(ballView, "y", ballStartY - dpToPx(getActivity(), 20));

                AnimatorSet animation = new AnimatorSet();
                animation.playTogether(moveX, moveY);
                animation.setDuration(1000);
                animation.start();
                moveX.setInterpolator(new AccelerateDecelerateInterpolator());
                moveY.setInterpolator(new DecelerateInterpolator());

                // Results are reported only when the ball animation ends, so the activity stays
                // open for the full second of flight.
                animation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isAnimating = false;
                        boolean checkForInTheHole = false;
                        // targetDistance must be empty or numeric once "ft" is removed, or parseFloat
                        // throws. The stripped value is written back to the shared static field,
                        // so later readers see it without "ft".
                        if (targetDistance.contains("ft")) {
                            targetDistance = targetDistance.replace("ft", "");
                        }
                        // The in-the-hole flag needs clubId 18 and a result within 4 units of the
                        // target. Example: a target of 20 and a result of 23 differ by 3, so the
                        // flag is true.
                        if ((Math.abs(targetValue() - resultDistance) <= 4.0f && clubId == 18)) {
                            checkForInTheHole = true;
                        }
                        Intent intent = new Intent();
                        // The result is rounded up to a whole number and sent as a string; for
                        // example, 99.2 becomes "100".
                        intent.putExtra("result", String.valueOf((int) Math.ceil(resultDistance)));
                        intent.putExtra("Clubid", clubId);
                        intent.putExtra("ClubCategoryId", clubCategoryId);
                        intent.putExtra("resultDirection", "left");
                        intent.putExtra("checkForInTheHole", checkForInTheHole);
                        // Sets RESULT_OK on the host activity before finishing it, so the caller
                        // receives this intent.
                        getActivity().setResult(RESULT_OK, intent);
                        getActivity().finish();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                Bitmap bg = Bitmap.createBitmap((int) screenWidth, (int) screenHeight, Bitmap.Config.ARGB_8888);
                final Canvas mCanvas = new Canvas(bg);
                Paint linePaint = new Paint() {
                    {
                        setStyle(Paint.Style.STROKE);
                        setStrokeCap(Paint.Cap.ROUND);
                        setStrokeWidth(3);
                        setAntiAlias(true);
                        setColor(Color.WHITE);
                    }
                };

                // The trajectory starts 15dp right of and 20dp below the ball's corner and ends
                // 20dp left of ballStartX at ballStartY. The ±20dp and ±40dp terms cancel, so the
                // control point is ((ballEndX + ballStartX + ball X) / 3, (ballStartY + ball Y +
                // 40dp) / 3).
                Path selectionPath = new Path();
                selectionPath.moveTo(ballView.getX() + dpToPx(getActivity(), 15), ballView.getY() + dpToPx(getActivity(), 20));

                float midPointXAxis = (ballEndX + ballStartX - dpToPx(getActivity(), 20) + ballView.getX() + dpToPx(getActivity(), 20)) / 3;
                float midPointYAxis = (ballStartY - dpToPx(getActivity(), 40) + dpToPx(getActivity(), 40) + ballView.getY() + dpToPx(getActivity(), 40)) / 3;

                selectionPath.quadTo(midPointXAxis, midPointYAxis, ballStartX - dpToPx(getActivity(), 20), ballStartY - dpToPx(getActivity(), 40) + dpToPx(getActivity(), 40));
                mCanvas.drawLine(ballView.getX(), ballView.getY(), ballEndX - dpToPx(getActivity(), 20), ballStartY - dpToPx(getActivity(), 20), linePaint);
                PathDrawView pathDrawView = new PathDrawView(getActivity(), selectionPath, linePaint);
                pathDrawView.setBackgroundColor(Color.WHITE);
                pathDrawView.setBackgroundColor(getResources().getColor(android.R.color.transparent));

                // The path view draws this path. The animator below drives its percentage property
                // from 0 to 1 over 750ms at a constant rate, which needs a setPercentage(float)
                // setter on that view.
                pathView.setPath(selectionPath);

                ObjectAnimator pathAnimator = ObjectAnimator.ofFloat(pathView, "percentage", 0f, 1f);
                pathAnimator.setDuration(750);
                pathAnimator.setInterpolator(new LinearInterpolator());
                pathAnimator.start();


            }
        }

        /**
         * Mirrors swingLeft toward the right: the ball flies to (ballEndX, ballTopLimit) and the
         * activity finishes with direction "right". Completion, the hole check and the result
         * intent follow the same rules as in swingLeft.
         */
        private void swingRight() {
            if (!isAnimating) {
                isAnimating = true;
                ObjectAnimator moveX = ObjectAnimator.ofFloat(ballView, "x", ballEndX);
                ObjectAnimator moveY = ObjectAnimator.ofFloat(ballView, "y", ballTopLimit);
                AnimatorSet animation = new AnimatorSet();
                animation.playTogether(moveX, moveY);
                animation.setDuration(1000);
                animation.start();
                moveX.setInterpolator(new AccelerateDecelerateInterpolator());
                moveY.setInterpolator(new DecelerateInterpolator());
                animation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isAnimating = false;
                        boolean checkForInTheHole = false;
                        if (targetDistance.contains("ft")) {
                            targetDistance = targetDistance.replace("ft", "");
                        }
                        if ((Math.abs(targetValue() - resultDistance) <= 4.0f && clubId == 18)) {
                            checkForInTheHole = true;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("result", String.valueOf((int) Math.ceil(resultDistance)));
                        intent.putExtra("Clubid", clubId);
                        intent.putExtra("ClubCategoryId", clubCategoryId);
                        intent.putExtra("resultDirection", "right");
                        intent.putExtra("checkForInTheHole", checkForInTheHole);
                        getActivity().setResult(RESULT_OK, intent);
                        getActivity().finish();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

                Bitmap bg = Bitmap.createBitmap((int) screenWidth, (int) screenHeight, Bitmap.Config.ARGB_8888);
                final Canvas mCanvas = new Canvas(bg);
                Paint linePaint = new Paint() {
                    {
                        setStyle(Paint.Style.STROKE);
                        setStrokeCap(Paint.Cap.ROUND);
                        setStrokeWidth(3);
                        setAntiAlias(true);
                        setColor(Color.WHITE);
                    }
                };

                // The path ends 20dp right of ballEndX at ballStartY. Its control point,
                // ((ballEndX + ball X + 55dp) / 3 + 20dp, (ballStartY + ball Y + 40dp) / 3), bows
                // the curve out to the right.
                Path selectionPath = new Path();
                selectionPath.moveTo(ballView.getX() + dpToPx(getActivity(), 15), ballView.getY() + dpToPx(getActivity(), 20));

                float midPointXAxis = (ballEndX + dpToPx(getActivity(), 40) + ballView.getX() + dpToPx(getActivity(), 15)) / 3;
                float midPointYAxis = (ballStartY - dpToPx(getActivity(), 40) + dpToPx(getActivity(), 40) + ballView.getY() + dpToPx(getActivity(), 40)) / 3;

                selectionPath.quadTo(midPointXAxis + dpToPx(getActivity(), 20), midPointYAxis, ballEndX + dpToPx(getActivity(), 20), ballStartY - dpToPx(getActivity(), 40) + dpToPx(getActivity(), 40));
                mCanvas.drawLine(ballView.getX(), ballView.getY(), ballEndX, ballTopLimit, linePaint);
                PathDrawView pathDrawView = new PathDrawView(getActivity(), selectionPath, linePaint);
                pathDrawView.setBackgroundColor(Color.WHITE);
                pathDrawView.setBackgroundColor(getResources().getColor(android.R.color.transparent));

                pathView.setPath(selectionPath);

                ObjectAnimator pathAnimator = ObjectAnimator.ofFloat(pathView, "percentage", 0f, 1f);
                pathAnimator.setDuration(750);
                pathAnimator.setInterpolator(new LinearInterpolator());
                pathAnimator.start();
            }
        }


        /**
         * Moves the ball only vertically, to ballTopLimit, and finishes with direction "straight".
         * These animators set no interpolator, so they use the framework default, which
         * accelerates and then decelerates.
         */
        private void swingStraight() {
            if (!isAnimating) {
                isAnimating = true;
                ObjectAnimator moveY = ObjectAnimator.ofFloat(ballView, "y", ballTopLimit);
                AnimatorSet animation = new AnimatorSet();
                animation.play(moveY);
                animation.setDuration(1000);
                animation.start();

                animation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isAnimating = false;
                        boolean checkForInTheHole = false;
                        if (targetDistance.contains("ft")) {
                            targetDistance = targetDistance.replace("ft", "");
                        }
                        if ((Math.abs(targetValue() - resultDistance) <= 4.0f && clubId == 18)) {
                            checkForInTheHole = true;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("result", String.valueOf((int) Math.ceil(resultDistance)));
                        intent.putExtra("Clubid", clubId);
                        intent.putExtra("ClubCategoryId", clubCategoryId);
                        intent.putExtra("resultDirection", "straight");
                        intent.putExtra("checkForInTheHole", checkForInTheHole);
                        getActivity().setResult(RESULT_OK, intent);
                        getActivity().finish();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

                Bitmap bg = Bitmap.createBitmap((int) screenWidth, (int) screenHeight, Bitmap.Config.ARGB_8888);
                final Canvas mCanvas = new Canvas(bg);
                Paint linePaint = new Paint() {
                    {
                        setStyle(Paint.Style.STROKE);
                        setStrokeCap(Paint.Cap.ROUND);
                        setStrokeWidth(3);
                        setAntiAlias(true);
                        setColor(Color.WHITE);
                    }
                };

                // The control point and end point coincide, so the quadratic curve is a straight
                // line. It runs from 20dp inside the ball's corner to (ballEndX − 35dp,
                // ballTopLimit), which is screen centre at the top limit.
                Path selectionPath = new Path();
                selectionPath.moveTo(ballView.getX() + dpToPx(getActivity(), 20), ballView.getY() + dpToPx(getActivity(), 20));
                selectionPath.quadTo(ballEndX - dpToPx(getActivity(), 35), ballTopLimit, ballEndX - dpToPx(getActivity(), 35), ballTopLimit);
                mCanvas.drawLine(ballView.getX() + dpToPx(getActivity(), 20), ballView.getY(), ballEndX - dpToPx(getActivity(), 35), ballTopLimit, linePaint);
                PathDrawView pathDrawView = new PathDrawView(getActivity(), selectionPath, linePaint);
                pathDrawView.setBackgroundColor(Color.WHITE);
                pathDrawView.setBackgroundColor(getResources().getColor(android.R.color.transparent));

                pathView.setPath(selectionPath);

                ObjectAnimator pathAnimator = ObjectAnimator.ofFloat(pathView, "percentage", 0f, 1f);
                pathAnimator.setDuration(1100);
                pathAnimator.start();
            }
        }

        /**
         * Looks up the views and fills the fixed labels: target, club, full-scale distance and the
         * five meter bands; it also wires the cancel button.
         */
        private void bindViews(View view) {
            ballView = (ImageView) view.findViewById(R.id.ivBall);
            gradientLayout = (RelativeLayout) view.findViewById(R.id.rlGradient);
            forceMeterLayout = (RelativeLayout) view.findViewById(R.id.rlForceMeter);
            headGapLayout = (RelativeLayout) view.findViewById(R.id.rlHeadGap);
            firstDistanceText = (CustomTextView) view.findViewById(R.id.tvFirstDistanceRange);
            secondDistanceText = (CustomTextView) view.findViewById(R.id.tvSecondDistanceRange);
            thirdDistanceText = (CustomTextView) view.findViewById(R.id.tvThirdDistanceRange);
            fourthDistanceText = (CustomTextView) view.findViewById(R.id.tvForthDistanceRange);
            fifthDistanceText = (CustomTextView) view.findViewById(R.id.tvFifthDistanceRange);
            targetValueText = (CustomTextView) view.findViewById(R.id.tvTargetValue);
            clubValueText = (CustomTextView) view.findViewById(R.id.tvClubValue);
            avgDistanceText = (CustomTextView) view.findViewById(R.id.tvAvgDistanceValue);
            cancelButton = (CustomButton) view.findViewById(R.id.btnCancel);
            pathView = (LineAnimationPathView) view.findViewById(R.id.image1);
            // An empty target shows the green's centre distance truncated to an int, the same
            // fallback that targetValue() uses when scoring.
            if (PracticeRoundSimulatorActivity.targetDistance.length() > 0)
                targetValueText.setText(PracticeRoundSimulatorActivity.targetDistance);
            else {
                GreenDistances greenDistances = TaldaTraApp.getSessionManager().computeGreenDistances(getActivity());
                int greenDist = (int) greenDistances.center;
                targetValueText.setText(greenDist + "");
            }
            // The target's unit comes from the Unit extra, while the other labels use unitLabel,
            // which depends on the club category and the course.
            targetValueText.append(createUnitSpannable(PracticeRoundSimulatorActivity.unit));
            // Both "PT" and "Putter", in any case, display as "Putter".
            if (PracticeRoundSimulatorActivity.clubName.equalsIgnoreCase("PT") || PracticeRoundSimulatorActivity.clubName.equalsIgnoreCase("Putter"))
                clubValueText.setText("Putter");
            else
                clubValueText.setText(PracticeRoundSimulatorActivity.clubName);
            // Putters by name and category-2 clubs show 75, matching the 75 ft scale; other clubs
            // show the maxDistance extra.
            if (PracticeRoundSimulatorActivity.clubName.equalsIgnoreCase("PT") || PracticeRoundSimulatorActivity.clubName.equalsIgnoreCase("Putter") || PracticeRoundSimulatorActivity.clubCategoryId == 2)
                avgDistanceText.setText("" + 75);
            else
                avgDistanceText.setText(PracticeRoundSimulatorActivity.maxDistance + "");
            avgDistanceText.append(createUnitSpannable(unitLabel));
            downArrow = (ImageView) view.findViewById(R.id.ivDownArrow);
            // Labels are the cumulative band ends, step × 1 to step × 5, each rounded. With
            // distanceStep 33.4 they read 33, 67, 100, 134 and 167.
            float range = distanceStep;
            firstDistanceText.setText(Math.round(range) + "");
            firstDistanceText.append(createUnitSpannable(unitLabel));
            range += distanceStep;

            secondDistanceText.setText(Math.round(range) + "");
            secondDistanceText.append(createUnitSpannable(unitLabel));
            range += distanceStep;

            thirdDistanceText.setText(Math.round(range) + "");
            thirdDistanceText.append(createUnitSpannable(unitLabel));
            range += distanceStep;

            fourthDistanceText.setText(Math.round(range) + "");
            fourthDistanceText.append(createUnitSpannable(unitLabel));
            range += distanceStep;

            fifthDistanceText.setText(Math.round(range) + "");
            fifthDistanceText.append(createUnitSpannable(unitLabel));

            // Cancel finishes without setting a result, so the caller gets a canceled result.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });

        }

        /**
         * Creates a span for distance unit.
         *
         * @param unit the measurement unit.
         * @return a span for unit.
         */
        private Spannable createUnitSpannable(String unit) {
            Spannable spannable = new SpannableString(unit);
            // The colour span is exclusive at both ends, while the style and size spans are
            // inclusive. Text inserted at the span's edges would therefore take the style and size
            // but not the colour. The 0.6 size makes the unit smaller than the number it follows.
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.NORMAL), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(new RelativeSizeSpan(0.6f), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            return spannable;
        }

        /**
         * A plain view that draws one given path with one given paint on each draw pass.
         */
        public class PathDrawView extends View {
            Paint paint;
            Path p;
            float originX, originY, pivotX, pivotY;

            public PathDrawView(Context context, Path p1, Paint paint1) {
                super(context);
                new Paint();
                paint = paint1;
                p = p1;
                originX = this.originX;
                originY = this.originY;
                pivotX = this.pivotX;
                pivotY = this.pivotY;
            }

            @Override
            public void onDraw(Canvas canvas) {
                canvas.drawPath(p, paint);

            }

        }

        /**
         * Picks a swing from the overall displacement between the first and last events of a
         * fling. More than 50px right or left chooses that side, or straight for category 2;
         * otherwise more than 50px up swings straight. It computes no distance, so a swing started
         * here reports whatever resultDistance the last touch release left.
         */
        class FlingGestureListener implements GestureDetector.OnGestureListener {

            int swipeMinDistance = 50;
            int swipeSlop = 50;
            int flingThreshold = 80;

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // GestureDetector can pass a null first event when it did not see the down; such
                // flings are ignored.
                if (e1 == null || e2 == null) {
                    return false;
                }
                float start_x = e1.getX();
                float start_y = e1.getY();

                float end_x = e2.getX();
                float end_y = e2.getY();
                // Horizontal displacement is checked first, so a diagonal flick that passes 50px
                // sideways counts as left or right even when it moved further up.
                if ((end_x - start_x) > swipeSlop) {//positive is right
                    Logger2.logInfo("ACTION", "fling Right");
                    if (PracticeRoundSimulatorActivity.clubCategoryId == 2)
                        swingStraight();
                    else
                        swingRight();
                } else if ((end_x - start_x) < -swipeSlop) {//Negative is left
                    Logger2.logInfo("ACTION", "fling Left");
                    if (PracticeRoundSimulatorActivity.clubCategoryId == 2)
                        swingStraight();
                    else
                        swingLeft();
                } else if ((end_y - start_y) < -swipeSlop) {//Negative is up
                    Logger2.logInfo("ACTION", "fling Up");
                    swingStraight();
                }

                // Returns true even when no direction matched, marking every non-null fling as
                // consumed.
                return true;
            }
        }
    }


    /**
     * Fragment to render the simulator actions.
     */
    public static class MotionSimulatorFragment extends BaseFragment implements View.OnClickListener {
        private Activity activity;
        private CourseData roundConfig;
        private float screenHeight, screenWidth;
        private float ballStartX, ballEndX, ballTopLimit;
        private RelativeLayout forceMeterLayout;
        private String unitLabel;
        private float maxForceDistance;
        private float distanceStep, meterRangeEnd;
        private float meterHeight, meterSegmentHeight, meterTop;
        private float gradientTopY, distancePerPixel, ballMaxY;
        private RelativeLayout gradientLayout, headGapLayout;
        private ImageView ballView;
        private ImageView downArrow;
        private View rootView;
        private boolean touchStarted = false, touchMoved = false;
        private CustomTextView firstDistanceText, secondDistanceText, thirdDistanceText, fourthDistanceText, fifthDistanceText, shotValueText, pathValueText;
        private CustomButton cancelButton;
        private LineAnimationPathView pathView;
        private VelocityTracker mVelocityTracker = null;
        /**
         * Which start button was pressed last: -1 none yet, 1 demo, 2 live.
         */
        private int selectedShotType = -1;
        private FrameLayout counterLayout;
        private RelativeLayout tutorialLayout;
        private FrameLayout overlayLayout;
        private CustomTextView counterText;
        private ProgressBar counterProgress;
        private CustomTextView liveShotButton;
        private CustomTextView demoShotButton;
        /**
         * Drives runCountdown one step per second; onDestroy removes its pending callbacks.
         */
        private Handler countdownHandler = new Handler();
        /**
         * Numbers left in the countdown; each runCountdown call shows the value and then
         * decrements it.
         */
        private int countdownValue;
        /**
         * Created with the fragment and released in onDestroy; it plays on the notification stream
         * at full volume.
         */
        private ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        private CustomTextView targetDistanceText, targetDistanceUnitText;
        private RelativeLayout targetDistanceLayout;
        /**
         * blinkState alternates between 0 and 1 on each blinkTimer tick to toggle the live-swing
         * label.
         */
        private int countdownStep = 0, blinkState = 0;
        private float shotSpeed = 0;
        /**
         * Static, so every instance of this fragment shares it. It is true from a start-button
         * press until the countdown reaches the swing prompt, and onDestroy resets it. While it is
         * true, the cancel button does nothing.
         */
        private static boolean isShotRunning = false;
        private boolean isDemoReady = false;

        /**
         * Counts down once a second with a beep per number, then shows the swing prompt. Starting
         * from 5, calls show 5, 4, 3, 2 and 1 a second apart, each scheduling the next. The sixth
         * call finds 0, plays a 100ms second tone, shows the swing text, clears isShotRunning and
         * starts countdownTimer. The decrement runs after either branch, so the value ends at -1
         * with nothing more scheduled.
         */
        private void runCountdown() {
            if (countdownValue > 0) {
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
                counterLayout.setVisibility(View.VISIBLE);
                counterText.setText(Integer.toString(countdownValue));
                countdownHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runCountdown();
                    }
                }, 1000);
            } else {
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2, 100);
                counterText.setText(getActivity().getResources().getString(R.string.swing));
                isShotRunning = false;
                countdownTimer.start();
            }
            countdownValue--;
        }

        /**
         * Fills the progress bar from 0 to 100 over 5000ms, the same span as the five one-second
         * steps before the swing prompt.
         */
        private void animateCounterProgress() {
            final int maxProgress = 100;
            ObjectAnimator animation = ObjectAnimator.ofInt(counterProgress, "progress", 0, maxProgress);
            animation.setDuration(5000);
            animation.start();
        }

        private float dpToPx(Context context, float dp) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        }


        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // Unlike the swipe fragment, this accepts any activity as host.
            activity = (Activity) context;
        }

        @Override
        public void onClick(View v) {
            // A tap on the overlay dismisses the tutorial; the overlay is the only view that uses
            // this fragment as its click listener.
            tutorialLayout.setVisibility(View.GONE);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_practice_round_motion_simulator, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
            roundConfig = TaldaTraApp.getSessionManager().getCourseData(getActivity());
            // Category 2 uses feet, a 75 ft scale and shotSpeed 3; other clubs use the course
            // unit, the maxDistance scale and shotSpeed 6.
            if (PracticeRoundSimulatorActivity.clubCategoryId == 2) {
                unitLabel = " ft";
                maxForceDistance = 75;
                shotSpeed = 3;
            } else {
                shotSpeed = 6;
                maxForceDistance = maxDistance;
                unitLabel = roundConfig.distanceUnit == 1 ? " yds" : " m";
            }
            distanceStep = maxForceDistance / 5;
            meterRangeEnd = maxForceDistance - distanceStep;

            bindViews(rootView);
            setHasOptionsMenu(true);

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;

            // Besides the meter scale, this one-shot pass places the target marker. The start
            // buttons work only after it has run, through isDemoReady.
            forceMeterLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    forceMeterLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    meterHeight = forceMeterLayout.getHeight();
                    meterSegmentHeight = meterHeight / 5;
                    meterTop = forceMeterLayout.getY();
                    gradientTopY = (float) ((screenHeight * 0.25) + dpToPx(getActivity(), 40));
                    float maxDistance = meterRangeEnd;
                    distancePerPixel = distanceStep / meterSegmentHeight;
                    ballMaxY = meterHeight + dpToPx(getActivity(), 20);
                    // A target beyond full scale is clamped to it and written back to the shared
                    // static field, so the marker stays within the meter. Example: a target of 230
                    // on a 200 scale becomes "200".
                    if (NumberParser.parseInt(PracticeRoundSimulatorActivity.targetDistance) > maxForceDistance) {
                        PracticeRoundSimulatorActivity.targetDistance = String.valueOf((int) maxForceDistance);
                    }
                    // Places the target distance marker on the force meter
                    float targetY = NumberParser.parseFloat(PracticeRoundSimulatorActivity.targetDistance) / distancePerPixel
                            + (float) (screenHeight * 0.25) - targetDistanceLayout.getHeight() / 2;

                    // Marker Y is the target converted to pixels, plus a quarter of the screen
                    // height, less half the marker's height, less 10dp. Example: a target of 120
                    // at 0.4 units per pixel is 300px. On a 2000px screen that adds 500px, before
                    // the half-height and 10dp are taken off.
                    float targetLayoutY = targetY - dpToPx(getActivity(), 10);
                    targetDistanceLayout.setY(targetLayoutY);
                    targetDistanceText.setText(PracticeRoundSimulatorActivity.targetDistance);
                    targetDistanceUnitText.setText(unitLabel);
                    // A target of exactly "0" hides the marker; any other value shows it.
                    if(PracticeRoundSimulatorActivity.targetDistance.equalsIgnoreCase("0")) {
                        targetDistanceLayout.setVisibility(View.GONE);
                    } else
                        targetDistanceLayout.setVisibility(View.VISIBLE);
                    // The start buttons check this flag, so a press before the first layout pass
                    // is ignored.
                    isDemoReady = true;
                    return true;
                }
            });

            ballStartX = screenWidth / 2 - dpToPx(getActivity(), 35);
            ballEndX = screenWidth / 2 + dpToPx(getActivity(), 35);

            showTutorialIfNeeded();

            return rootView;
        }

        /**
         * Shows the tutorial once. The first time the flag is unset, the tutorial is shown and the
         * flag is stored at once, so later fragments hide it even if this one is never tapped.
         */
        private void showTutorialIfNeeded() {
            if(!TaldaTraPrefs.isMotionTutorialShown(getContext()))
            {
                tutorialLayout.setVisibility(View.VISIBLE);
                TaldaTraPrefs.setMotionTutorialShown(getContext(), true);
            }
            else
            {
                tutorialLayout.setVisibility(View.GONE);
            }
        }
        /**
         * Binds the views, wires both start buttons and cancel, and fills the shot, shape and
         * meter-band labels. It then hides the ball and starts the blinking label. onCreateView
         * must set distanceStep and unitLabel before calling it.
         */
        private void bindViews(View view) {
            ballView = (ImageView) view.findViewById(R.id.ivBall);
            gradientLayout = (RelativeLayout) view.findViewById(R.id.rlGradient);
            forceMeterLayout = (RelativeLayout) view.findViewById(R.id.rlForceMeter);
            headGapLayout = (RelativeLayout) view.findViewById(R.id.rlHeadGap);
            firstDistanceText = (CustomTextView) view.findViewById(R.id.tvFirstDistanceRange);
            secondDistanceText = (CustomTextView) view.findViewById(R.id.tvSecondDistanceRange);
            thirdDistanceText = (CustomTextView) view.findViewById(R.id.tvThirdDistanceRange);
            fourthDistanceText = (CustomTextView) view.findViewById(R.id.tvForthDistanceRange);
            fifthDistanceText = (CustomTextView) view.findViewById(R.id.tvFifthDistanceRange);
            shotValueText = (CustomTextView) view.findViewById(R.id.tvShotValue);
            pathValueText = (CustomTextView) view.findViewById(R.id.tvPathValue);
            tutorialLayout = (RelativeLayout) view.findViewById(R.id.rlMotionTutorial);
            overlayLayout = (FrameLayout) view.findViewById(R.id.fl_layout);
            overlayLayout.setOnClickListener(this);
            cancelButton = (CustomButton) view.findViewById(R.id.btnCancel);
            pathView = (LineAnimationPathView) view.findViewById(R.id.image1);

            demoShotButton = (CustomTextView) view.findViewById(R.id.tv_demo_shot);
            liveShotButton = (CustomTextView) view.findViewById(R.id.tv_live_shot);

            // Both start buttons reset the scene the same way: the ball is centred at ballTopLimit
            // and hidden, and the gradient collapses to zero height. They differ only in
            // selectedShotType and in which button is highlighted. The countdown and the progress
            // fill then start together.
            demoShotButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tutorialLayout.setVisibility(View.GONE);
                    // Nothing happens until the pre-draw pass has measured the meter.
                    if (isDemoReady) {
                        ballView.setX(screenWidth / 2 - ballView.getWidth() / 2);
                        ballView.setY(ballTopLimit);
                        ballView.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                        layoutParams.addRule(RelativeLayout.BELOW, R.id.rlHeadGap);
                        gradientLayout.setLayoutParams(layoutParams);
                        selectedShotType = 1;
                        demoShotButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.take_shot_selected_background));
                        demoShotButton.setTextColor(getResources().getColor(R.color.white));
                        liveShotButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.take_shot_background));
                        liveShotButton.setTextColor(getResources().getColor(R.color.green_theme_color));
                        // Starting at 5 gives five numbered beeps before the swing prompt.
                        countdownValue = 5;
                        isShotRunning = true;
                        runCountdown();
                        animateCounterProgress();
                    }

                }
            });
            liveShotButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tutorialLayout.setVisibility(View.GONE);
                    if (isDemoReady) {
                        ballView.setX(screenWidth / 2 - ballView.getWidth() / 2);
                        ballView.setY(ballTopLimit);
                        ballView.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                        layoutParams.addRule(RelativeLayout.BELOW, R.id.rlHeadGap);
                        gradientLayout.setLayoutParams(layoutParams);
                        selectedShotType = 2;
                        liveShotButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.take_shot_selected_background));
                        liveShotButton.setTextColor(getResources().getColor(R.color.white));
                        demoShotButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.take_shot_background));
                        demoShotButton.setTextColor(getResources().getColor(R.color.green_theme_color));
                        countdownValue = 5;
                        isShotRunning = true;
                        runCountdown();
                        animateCounterProgress();
                    }
                }
            });

            counterLayout = (FrameLayout) view.findViewById(R.id.fl_counter);
            counterText = (CustomTextView) view.findViewById(R.id.tv_counter);
            counterLayout.setVisibility(View.GONE);
            counterProgress = (ProgressBar) view.findViewById(R.id.progress_counter);

            targetDistanceText = (CustomTextView) view.findViewById(R.id.tv_targetdistance);
            targetDistanceUnitText = (CustomTextView) view.findViewById(R.id.tv_targetdistance_measurement);
            targetDistanceLayout = (RelativeLayout) view.findViewById(R.id.rl_targetdistance);

            // Putter names ("PT" or "Putter", in any case) are shortened to "PT" here, the
            // opposite of the swipe fragment's label.
            String showClubName = PracticeRoundSimulatorActivity.clubName;
            if(PracticeRoundSimulatorActivity.clubName.equalsIgnoreCase("PT") || PracticeRoundSimulatorActivity.clubName.equalsIgnoreCase("Putter"))
                showClubName = "PT";

            // Builds "<shot label> <shotNum>: <club>"; for example, shot 3 with a putter ends in
            // "3: PT".
            shotValueText.setText(getActivity().getResources().getString(R.string.shot) +" " + PracticeRoundSimulatorActivity.shotNum + ": " + showClubName);
            // The path extra picks the shape label for "straight", "right" or "left", in any case;
            // other values leave the text as laid out. A putter name always forces straight
            // because that check runs last.
            if(PracticeRoundSimulatorActivity.path.equalsIgnoreCase("straight"))
            {
                pathValueText.setText(getActivity().getResources().getString(R.string.shape) + " " + getActivity().getResources().getString(R.string.straight));
            }else
            if(PracticeRoundSimulatorActivity.path.equalsIgnoreCase("right"))
            {
                pathValueText.setText(getActivity().getResources().getString(R.string.shape) + " " + getActivity().getResources().getString(R.string.right));
            }
            if(PracticeRoundSimulatorActivity.path.equalsIgnoreCase("left"))
            {
                pathValueText.setText(getActivity().getResources().getString(R.string.shape) + " " + getActivity().getResources().getString(R.string.left));
            }
            if(PracticeRoundSimulatorActivity.clubName.equalsIgnoreCase("PT") || PracticeRoundSimulatorActivity.clubName.equalsIgnoreCase("Putter"))
            {
                pathValueText.setText(getActivity().getResources().getString(R.string.shape) + " " + getActivity().getResources().getString(R.string.straight));
            }
            downArrow = (ImageView) view.findViewById(R.id.ivDownArrow);
            // Same cumulative band labels as in the swipe fragment, step × 1 to step × 5, rounded.
            float range = distanceStep;
            firstDistanceText.setText(Math.round(range) + "");
            firstDistanceText.append(createUnitSpannable(unitLabel));
            range += distanceStep;

            secondDistanceText.setText(Math.round(range) + "");
            secondDistanceText.append(createUnitSpannable(unitLabel));
            range += distanceStep;

            thirdDistanceText.setText(Math.round(range) + "");
            thirdDistanceText.append(createUnitSpannable(unitLabel));
            range += distanceStep;

            fourthDistanceText.setText(Math.round(range) + "");
            fourthDistanceText.append(createUnitSpannable(unitLabel));
            range += distanceStep;

            fifthDistanceText.setText(Math.round(range) + "");
            fifthDistanceText.append(createUnitSpannable(unitLabel));

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel is ignored while a countdown is running; otherwise it stops the blink
                    // timer and finishes without a result.
                    if (!isShotRunning) {
                        blinkTimer.cancel();
                        getActivity().finish();
                    }
                }
            });
            resetLayout();
            ballView.setVisibility(View.INVISIBLE);
            // Cancelling before starting drops any ticks already queued for this timer, so it
            // never runs two cycles at once.
            blinkTimer.cancel();
            blinkTimer.start();
        }

        private void resetLayout() {

        }


        /**
         * Creates a span for distance unit.
         *
         * @param unit the measurement unit.
         * @return a span for unit.
         */
        private Spannable createUnitSpannable(String unit) {
            Spannable spannable = new SpannableString(unit);
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.NORMAL), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(new RelativeSizeSpan(0.6f), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            return spannable;
        }

        /**
         * Stops everything this fragment scheduled: both self-restarting timers, any queued
         * countdown step and the tone generator. Pending callbacks are removed before the
         * generator is released, so no queued runCountdown step can reach it afterwards. The
         * shared isShotRunning flag is cleared so that a later instance's cancel button works.
         */
        @Override
        public void onDestroy() {
            countdownTimer.cancel();
            blinkTimer.cancel();
            countdownHandler.removeCallbacksAndMessages(null);
            toneGenerator.release();
            isShotRunning = false;
            super.onDestroy();
        }

        // Blinks the live swing label
        CountDownTimer blinkTimer = new CountDownTimer(3000, 1000) {

            // Each tick toggles the label between a blank line and the live-swing text, so it
            // flashes on and off about once a second.
            public void onTick(long millisUntilFinished) {
                if (blinkState == 0) {
                    liveShotButton.setText("\n");
                    blinkState = 1;

                } else {
                    liveShotButton.setText(getActivity().getResources().getString(R.string.live_swing));
                    blinkState = 0;
                }
            }

            // Restarting in onFinish makes the blinking endless; only cancel() in the cancel
            // handler or in onDestroy stops it.
            public void onFinish() {
                blinkTimer.start();
            }
        };

        /**
         * Loops once started at the end of the countdown: its ticks do nothing, and onFinish
         * restarts it every 3 seconds until onDestroy cancels it.
         */
        CountDownTimer countdownTimer = new CountDownTimer(3000, 1500) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                countdownTimer.start();
            }
        };

    }

}
