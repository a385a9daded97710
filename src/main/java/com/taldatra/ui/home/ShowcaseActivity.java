/*
 * Shows an overlay prompt only while the stored launch count is 1 to 3 and the prompt has not been
 * dismissed; otherwise the activity closes at once. On creation it clears the first-launch flag,
 * decides visibility, then bumps the count. Any click closes the overlay. Tapping the prompt first
 * broadcasts a request to select the btnTab3 tab, and tapping the close icon first records a
 * permanent dismissal.
 */
package com.taldatra.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import model.CourseData;
import golf.prefs.TaldaTraPrefs;
import app.state.AppState;

public class ShowcaseActivity extends Activity implements View.OnClickListener {

	private CustomTextView tapPlayGolfText, addPictureText, enterHandicapText;
    private CustomImageView closeImage;
    private RelativeLayout rootLayout;

    /**
     * The count grows on every call, even when finishing, so a stored 0 hides the prompt now and
     * shows it on the next three launches. The alternate text appears when session course data has
     * a positive count and the user is logged out.
     */
    private void updatePromptVisibility() {
		Integer launchCount = TaldaTraPrefs.getLaunchCount(this);
		if (launchCount >= 1
				&& launchCount <= 3
				&& !TaldaTraPrefs.isPlayGolfDemoClosed(this)) {
			tapPlayGolfText.setVisibility(View.VISIBLE);
            closeImage.setVisibility(View.VISIBLE);
            CourseData activeCourseData = TaldaTraApp.getSessionManager().getCourseData(this);
            if (activeCourseData != null && activeCourseData.count > 0 && !AppState.getInstance().isLoggedIn())
                tapPlayGolfText.setText(getString(R.string.tap_play_golf_end));
		} else {
			tapPlayGolfText.setVisibility(View.INVISIBLE);
            closeImage.setVisibility(View.INVISIBLE);
            finish();
		}
		TaldaTraPrefs.setLaunchCount(this,
                TaldaTraPrefs.getLaunchCount(this) + 1);
	}

	private void markPromptDismissed() {
		TaldaTraPrefs.setPlayGolfDemoClosed(this, true);
	}

	private void openPlayTab() {
        Intent intent = new Intent();
        intent.setAction("com.taldatra.homeaction.selecttab");
        intent.putExtra("com.taldatra.homeaction.selecttab.tab", R.id.btnTab3);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void findViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rlBase);
        tapPlayGolfText = (CustomTextView) findViewById(R.id.tvtapPlayGolf);
        addPictureText = (CustomTextView) findViewById(R.id.tvAddPicture);
        enterHandicapText = (CustomTextView) findViewById(R.id.tvEnterHandicap);
        closeImage = (CustomImageView) findViewById(R.id.ivTapPlayClose);
	}

	private void setClickListeners() {
        rootLayout.setOnClickListener(this);
		tapPlayGolfText.setOnClickListener(this);
        closeImage.setOnClickListener(this);
	}

    @Override
    public void onBackPressed() {
        finish();
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.tvtapPlayGolf:
				openPlayTab();
				break;

			case R.id.ivTapPlayClose:
				markPromptDismissed();
				break;

			default:
				break;
		}

		// Runs after every click, including on the background layout, so any tap closes the
		// overlay.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showcase);
		findViews();
		setClickListeners();
		TaldaTraPrefs.setFirstLaunch(this, false);
		updatePromptVisibility();
	}
}
