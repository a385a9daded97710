/*
 * Shows a one-time overlay over the scorecard for a given hole. The launchIndex extra picks the
 * layout, and a tap anywhere on the base layout marks that overlay as seen in preferences. The tap
 * also resets ScoreCardActivity.holeIndex to 0 and closes the activity. Between onStart and onStop
 * the showcase-showing preference is true. The static instance field points to the current
 * activity.
 */
package com.taldatra.ui.scorecard;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.taldatra.ui.R;

import golf.prefs.TaldaTraPrefs;

public class Showcase_ScoreCardActivity extends Activity implements android.view.View.OnClickListener {

    // Views
    private RelativeLayout showcaseLayout;

    /**
     * Index 1 uses the hole1 layout and flag, 2 the hole3 ones and 6 the hole6 ones. Any other
     * value makes onCreate finish at once.
     */
    public static int launchIndex;

    /**
     * Cleared in onDestroy only if it still refers to this activity, so an older instance's
     * destroy does not clear a newer one.
     */
    public static Activity instance;

    private void finishShowcase() {

        if (launchIndex == 1) {
            TaldaTraPrefs.setHole1FirstLaunch(this, false);
        } else if (launchIndex == 2) {
            TaldaTraPrefs.setHole3FirstLaunch(this, false);

        }
        else if (launchIndex == 6) {
            TaldaTraPrefs.setHole6FirstLaunch(this, false);
        }


        ScoreCardActivity.holeIndex = 0;
        finish();
    }

    private void bindViews() {
        showcaseLayout = (RelativeLayout) findViewById(R.id.rlBaseScoreShowcase);

    }

    private void setListeners() {

        showcaseLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        finishShowcase();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        instance = this;

        launchIndex = 0;

        // A missing extra yields 0, which falls to the finish branch below.
        if (getIntent() != null)
            launchIndex = getIntent().getIntExtra("launchIndex", 0);

        if (launchIndex == 1)
            setContentView(R.layout.activity_showcase_scorecard_hole1);
        else if (launchIndex == 2)
            setContentView(R.layout.activity_showcase_scorecard_hole3);

        else if (launchIndex == 6)
            setContentView(R.layout.activity_showcase_scorecard_hole6);

        else {
            // Returns before bindViews, because no layout was set and rlBaseScoreShowcase would
            // not exist.
            finish();
            return;
        }

        bindViews();

        setListeners();
    }

    @Override
    protected void onStart() {

        super.onStart();

        TaldaTraPrefs.setShowcaseShowing(this, true);
    }

    @Override
    protected void onStop() {

        super.onStop();

        TaldaTraPrefs.setShowcaseShowing(this, false);
    }

    @Override
    protected void onDestroy() {

        if (instance == this)
            instance = null;

        super.onDestroy();
    }
}
