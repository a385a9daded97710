/*
 * Shows a four-page gear screen (clubs, putters, balls, others) in a pager that is switched by
 * four buttons. onCreate inflates the layout, binds views, sets up the toolbar, attaches a
 * FaqPagerAdapter and registers the activity as the click listener for the four buttons. Each
 * click logs an analytics event, jumps the pager to a fixed page and recolours the four selector
 * strips so only the matching one is green. The button-to-page mapping (club 0, putter 1, ball 2,
 * other 3) must match the page order the adapter supplies.
 */
package com.taldatra.ui.more;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.adapter.FaqPagerAdapter;
import analytics.Analytics;
import ui.ToolbarActivity;
import com.taldatra.customcontrol.CustomButton;
import com.taldatra.customcontrol.CustomToolBar;
import com.taldatra.customcontrol.CustomViewPager;
import com.taldatra.ui.R;

/**
 * Handles its own button clicks through View.OnClickListener, so one onClick dispatches all four
 * buttons by view id.
 */
public class WhatsInMyBagActivity extends ToolbarActivity implements View.OnClickListener {

    private CustomToolBar toolBar;
    private CustomViewPager viewPager;
    private FaqPagerAdapter pagerAdapter;
    private CustomButton clubButton;
    private CustomButton putterButton;
    private CustomButton ballButton;
    private CustomButton otherButton;
    /**
     * Selector strips under the four buttons; after any button press exactly one is
     * green_theme_color and the other three are black, marking the current page.
     */
    private LinearLayout clubSelector;
    private LinearLayout putterSelector;
    private LinearLayout ballSelector;
    private LinearLayout otherSelector;

    /**
     * Page 2 is the ball page; the strips are set in the same club, putter, ball, other order as
     * in the three sibling methods.
     */
    private void showBalls() {
        setPage(2);
        clubSelector.setBackgroundColor(getResources().getColor(R.color.black));
        putterSelector.setBackgroundColor(getResources().getColor(R.color.black));
        ballSelector.setBackgroundColor(getResources().getColor(R.color.green_theme_color));
        otherSelector.setBackgroundColor(getResources().getColor(R.color.black));
    }

    /**
     * Page 0 is the club page; all four strips are repainted on every call, so the result does not
     * depend on which page was shown before.
     */
    private void showClubs() {
        setPage(0);
        clubSelector.setBackgroundColor(getResources().getColor(R.color.green_theme_color));
        putterSelector.setBackgroundColor(getResources().getColor(R.color.black));
        ballSelector.setBackgroundColor(getResources().getColor(R.color.black));
        otherSelector.setBackgroundColor(getResources().getColor(R.color.black));
    }

    /**
     * Page 3 is the last page, the "others" page, with only the fourth strip highlighted.
     */
    private void showOthers() {
        setPage(3);
        clubSelector.setBackgroundColor(getResources().getColor(R.color.black));
        putterSelector.setBackgroundColor(getResources().getColor(R.color.black));
        ballSelector.setBackgroundColor(getResources().getColor(R.color.black));
        otherSelector.setBackgroundColor(getResources().getColor(R.color.green_theme_color));
    }

    /**
     * Page 1 is the putter page, with only the second strip highlighted.
     */
    private void showPutters() {
        setPage(1);
        clubSelector.setBackgroundColor(getResources().getColor(R.color.black));
        putterSelector.setBackgroundColor(getResources().getColor(R.color.green_theme_color));
        ballSelector.setBackgroundColor(getResources().getColor(R.color.black));
        otherSelector.setBackgroundColor(getResources().getColor(R.color.black));
    }

    /**
     * Must run after setContentView, since findViewById searches the inflated layout; every later
     * setup step and every show method dereferences these fields.
     */
    private void bindViews() {
        viewPager = findViewById(R.id.vpMain);
        toolBar = findViewById(R.id.tbCommon);
        clubButton = findViewById(R.id.btnClub);
        putterButton = findViewById(R.id.btnPutter);
        ballButton = findViewById(R.id.btnBall);
        otherButton = findViewById(R.id.btnOther);

        clubSelector = findViewById(R.id.llSelector1);
        putterSelector = findViewById(R.id.llSelector2);
        ballSelector = findViewById(R.id.llSelector3);
        otherSelector = findViewById(R.id.llSelector4);


    }

    /**
     * Passing false turns off smooth scrolling, so a jump from page 0 to page 3 lands directly
     * instead of sliding past pages 1 and 2.
     */
    private void setPage(int index) {
        viewPager.setCurrentItem(index, false);
    }

   private void setClickListeners() {
        clubButton.setOnClickListener(this);
        putterButton.setOnClickListener(this);
        ballButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);
    }

    /**
     * setSupportActionBar has to come first because setToolbarTitle and the up arrow both go
     * through getSupportActionBar, which returns null until a toolbar is installed.
     */
    private void setupToolbar() {
        setSupportActionBar(toolBar);
        setToolbarTitle(getResources().getString(R.string.title_activity_whats_in_my_bag));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The navigation icon calls onBackPressed, so the up arrow behaves exactly like the
            // system back button.
            toolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

    }

    /**
     * Does nothing when there is no action bar, so the title is set only after setupToolbar has
     * installed one.
     */
    private void setToolbarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }


    /**
     * The adapter is built on the activity's support fragment manager; the number and order of
     * pages come from FaqPagerAdapter.
     */
    private void setupPager() {
        pagerAdapter =  new FaqPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whats_in_my_bag);

        // bindViews must run first because the following calls use the bound fields; the pager
        // gets its adapter before any button can call setCurrentItem.
        bindViews();
        setupToolbar();
        setupPager();
        setClickListeners();

    }


    /**
     * The event is logged before the page switch; the default case ignores any other view,
     * although only the four buttons are registered here.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnClub:{
               Analytics.trackEvent("Clubs");
                showClubs();
                break;
            }
            case R.id.btnPutter:{
                Analytics.trackEvent("Putters");
                showPutters();
                break;
            }
            case R.id.btnBall:{
                Analytics.trackEvent("Balls");
                showBalls();
                break;
            }
            case R.id.btnOther:{
                Analytics.trackEvent("Others");
                showOthers();
                break;
            }
            default:{}
        }
    }
}
