/*
 * Shows an eight-slide tutorial in a ViewPager that advances by itself every ten seconds, and
 * closes the screen after the last slide or when Close is tapped. The activity adds one retained
 * TutorialSlidesFragment by tag and cancels the shared timer when back is pressed. The fragment
 * binds its views, sets up the pager and its indicator, starts the timer, and sets
 * setUserNewToPutts and setExistingUserUpgrade to false. Any page change, whether by hand or by
 * the timer, cancels the static timer and starts a new one, so each slide gets a full ten seconds.
 */
package com.taldatra.ui.startup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.taldatra.customcontrol.CirclePageIndicator;
import com.taldatra.customcontrol.CustomButton;
import com.taldatra.ui.R;

import java.util.Timer;
import java.util.TimerTask;

import app.adapter.TutorialPagerAdapter;
import golf.prefs.TaldaTraPrefs;
import ui.BaseFragment;
import ui.ToolbarActivity;

public class PuttsBreakSlidesTutorial extends ToolbarActivity {


    /**
     * Static, so the activity's onBackPressed and the fragment work on the same timer;
     * startAutoSlide replaces it each time it runs.
     */
    private static Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startFragment();
        setupToolbarWithTitle(true,this.getString(R.string.tutorial),true,false,true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        timer.cancel();
    }

    private void startFragment() {
        final FragmentManager m = getSupportFragmentManager();
        TutorialSlidesFragment tutorialSlidesFragment = (TutorialSlidesFragment) m.findFragmentByTag("putts_tutorial_fragment");
        final FragmentTransaction t = m.beginTransaction();
        if (tutorialSlidesFragment == null) {
            Fragment fragment = new TutorialSlidesFragment();
            t.replace(R.id.flFragmentContainer, fragment,"putts_tutorial_fragment");
            fragment.setRetainInstance(true);
            // commitAllowingStateLoss lets the transaction go through even after the activity has
            // saved its state.
            t.commitAllowingStateLoss();
        }
    }

    public static class TutorialSlidesFragment extends BaseFragment implements View.OnClickListener {

        private View rootView;
        private CustomButton closeButton;
        private ViewPager slidesPager;
        private TutorialPagerAdapter slidesAdapter;
        private CirclePageIndicator pageIndicator;
        /**
         * Index of the slide on screen; onPageSelected keeps it in step with the pager and
         * AutoSlideTask advances it.
         */
        private int currentPage = 0;
        /**
         * Seconds per slide. startAutoSlide multiplies it by 1000, so 10 gives a 10000 ms delay
         * and the same period.
         */
        private int slideShowTime = 10;
        /**
         * AutoSlideTask stops advancing at index totalSlides - 1, here 7, and the next tick after
         * that closes the tutorial.
         */
        private int totalSlides = 8;

        private final ViewPager.OnPageChangeListener pagerOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // setCurrentItem calls from AutoSlideTask also land here, so every new slide
                // restarts the full interval.
                currentPage = position;
                if (slidesPager != null) {
                    timer.cancel();
                    startAutoSlide(slideShowTime);
                }
            }
        };

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            bindViews();
            setListeners();
            setupSlides();
            TaldaTraPrefs.setUserNewToPutts(getContext(),false);
            TaldaTraPrefs.setExistingUserUpgrade(getContext(),false);

        }

        private void bindViews() {
            slidesPager = (ViewPager) rootView.findViewById(R.id.vpPuttsTutorial);
            closeButton = (CustomButton) rootView.findViewById(R.id.btnClose);
            pageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        }

        private void setListeners() {
            closeButton.setOnClickListener(this);
        }

        private void setupSlides() {
            slidesAdapter = new TutorialPagerAdapter(getContext());
            slidesPager.setAdapter(slidesAdapter);
            slidesPager.addOnPageChangeListener(pagerOnPageChangeListener);

            startAutoSlide(slideShowTime);
            pageIndicator.setViewPager(slidesPager);
        }

        public void startAutoSlide(int slideShowTime) {
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // The Timer runs its task on its own thread, so AutoSlideTask moves to the UI thread
            // before it touches the pager.
            timer.scheduleAtFixedRate(new AutoSlideTask(), slideShowTime * 1000, slideShowTime * 1000);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // inflate the resource layout
            rootView = inflater.inflate(R.layout.activity_putts_break_tutorial, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
            return rootView;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.btnClose:
                closeTutorial();
                break;
            default:
                break;
            }
        }

        private void closeTutorial() {
            timer.cancel();
            getActivity().finish();
        }

        class AutoSlideTask extends TimerTask {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // From page 6 a tick moves to page 7; from page 7 the next tick cancels
                        // the timer and finishes the activity.
                        if (currentPage < totalSlides - 1) {
                            currentPage = currentPage + 1;
                            slidesPager.setCurrentItem(currentPage, true);
                        } else {
                            timer.cancel();
                            closeTutorial();
                        }
                    }
                });
            }
        }

    }
}
