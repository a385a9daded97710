package com.taldatra.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.taldatra.ui.R;

import golf.prefs.TaldaTraPrefs;

/**
 * Tip overlay over the practice-round method screen, opened while the course first-launch flag is
 * set. Any tap or the back key clears that flag and closes the overlay, so it shows once.
 */
public class ShowCaseForCourseDetail extends Activity implements View.OnClickListener {

    private RelativeLayout rootLayout;

    private void closeShowcase() {
        TaldaTraPrefs.setCourseFirstLaunch(this, false);
        finish();
    }

    @Override
    public void onBackPressed() {
        closeShowcase();
    }

    @Override
    public void onClick(View view) {
        closeShowcase();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showcase_course_detail);
        rootLayout = (RelativeLayout) findViewById(R.id.rlBase);
        rootLayout.setOnClickListener(this);
    }
}
