/*
 * Runs a four-slide tutorial for existing users that advances on its own and closes after the last
 * slide. onCreate binds the views, wires the previous/next buttons, attaches the pager adapter and
 * page listener, shows the first dot and text, starts the timer and clears the existing-user
 * upgrade preference. The button handler, timer task and page listener all share currentSlide.
 * Every page selection restarts the timer and refreshes the dot and description. The timer is
 * cancelled in onDestroy.
 */
package com.taldatra.ui.startup;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import java.util.Timer;
import java.util.TimerTask;

import app.adapter.TutorialPagerAdapter2;
import golf.prefs.TaldaTraPrefs;
import ui.ToolbarActivity;

public class ExistingUserDemoActivity extends ToolbarActivity implements View.OnClickListener {
    private CustomImageView nextButton;
    private CustomImageView prevButton;
    private CustomTextView descriptionText;
    private ViewPager viewPager;
    /**
     * Each startAutoScroll call replaces this with a new Timer, so the old one must be cancelled
     * first or it keeps ticking unreferenced.
     */
    private Timer slideTimer;
    private TutorialPagerAdapter2 pagerAdapter;

    private void finishActivity() {
        finish();
    }

    private int currentSlide = 0;
    /**
     * Indexed by page position, so its length must match slideCount.
     */
    private int[] dotIds = {R.id.ivDot1, R.id.ivDot2, R.id.ivDot3, R.id.ivDot4};
    private int slideIntervalSeconds = 5;
    private int slideCount = 4;

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.vpTutorial);
        descriptionText = (CustomTextView) this.findViewById(R.id.tvDesciption);
        prevButton = (CustomImageView) this.findViewById(R.id.ivPrev);
        nextButton = (CustomImageView) this.findViewById(R.id.ivNext);
    }

    /**
     * Positions outside 0–3 leave the previous text in place.
     */
    private void showDescription(int position) {
        TextView textView;
        switch (position) {
            case 0:
                textView = descriptionText;
                textView.setText(getString(R.string.new_features_in_2017));
                break;
            case 1:
                textView = descriptionText;
                textView.setText(getString(R.string.hit_it_close));
                break;
            case 2:
                textView = descriptionText;
                textView.setText(getString(R.string.tap_put_view));
                break;
            case 3:
                textView = descriptionText;
                textView.setText(getString(R.string.see_exactly_how_ball_break));
                break;
        }
    }

    /**
     * All dots are reset to white first, so the previously selected one does not stay green.
     */
    private void updateDots(int selectedDotId) {
        ((CustomImageView) findViewById(R.id.ivDot1)).setImageResource(R.drawable.tutorial_white);
        ((CustomImageView) findViewById(R.id.ivDot2)).setImageResource(R.drawable.tutorial_white);
        ((CustomImageView) findViewById(R.id.ivDot3)).setImageResource(R.drawable.tutorial_white);
        ((CustomImageView) findViewById(R.id.ivDot4)).setImageResource(R.drawable.tutorial_white);
        ((CustomImageView) findViewById(selectedDotId)).setImageResource(R.drawable.tutorial_green);
    }

    private void setButtonListeners() {
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    // Advances to the next slide; closes the demo after the last one.
    class AutoSlideTask extends TimerTask {

        @Override
        public void run() {
            // TimerTask runs on the Timer's background thread, but the ViewPager must only be
            // changed on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With slideCount 4, ticks move 0→1→2→3, and the tick after slide 3 cancels
                    // the timer and closes the demo. setCurrentItem fires onPageSelected, which
                    // restarts the timer.
                    if (currentSlide < slideCount - 1) {
                        currentSlide++;
                        viewPager.setCurrentItem(currentSlide);
                    } else {
                        slideTimer.cancel();
                        finishActivity();
                    }
                }
            });
        }
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

            currentSlide = position;
            if (viewPager != null) {
                // Cancelling before restarting keeps one timer alive and restarts the interval.
                // For example, a swipe 3 s into a 5 s interval means the next auto-advance comes 5
                // s after the swipe.
                slideTimer.cancel();
                startAutoScroll(slideIntervalSeconds);
                updateDots(dotIds[position]);
                showDescription(position);
                viewPager.setCurrentItem(position);

            }
        }
    };

    private void setupViewPager() {
        pagerAdapter = new TutorialPagerAdapter2(getApplicationContext());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // No selection event fires for the initial page, so its dot and description are set here.
        updateDots(dotIds[0]);
        showDescription(0);
        startAutoScroll(slideIntervalSeconds);

    }

    public void startAutoScroll(int sec) {
        slideTimer = new Timer();
        // Seconds become milliseconds: 5 gives a 5000 ms first delay and a 5000 ms period.
        slideTimer.scheduleAtFixedRate(new AutoSlideTask(), sec * 1000, sec * 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_existing_user_demo);

        bindViews();
        setButtonListeners();
        setupViewPager();

        TaldaTraPrefs.setExistingUserUpgrade(this, false);


    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so the task cannot move the pager or finish after destruction.
        if (slideTimer != null) {
            slideTimer.cancel();
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivNext) {
            // Next on the last slide closes the demo, the same as the final auto tick.
            if (currentSlide >= slideCount - 1) {
                slideTimer.cancel();
                finishActivity();
                return;
            } else {
                currentSlide++;
            }
        } else if (id == R.id.ivPrev) {
            // Prev on the first slide does nothing.
            if (currentSlide > 0)
                currentSlide--;
            else
                return;
        } else {
            return;
        }

        // This fires onPageSelected, which updates the dots and text and restarts the timer.
        viewPager.setCurrentItem(currentSlide);
    }
}
