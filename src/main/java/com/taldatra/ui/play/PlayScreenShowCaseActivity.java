/*
 * Shows one full-screen tutorial image chosen by the "hole" extra, clears the matching launch flag
 * in TaldaTraPrefs, and closes with RESULT_OK on a tap or on back. Without extras, or with a hole
 * value of 0 or less, no layout is set and no listener is attached, but back still returns
 * RESULT_OK.
 */
package com.taldatra.ui.play;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;

import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.ui.R;

import golf.prefs.TaldaTraPrefs;

import app.state.AppState;

public class PlayScreenShowCaseActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Assigned only on the hole > 0 path in onCreate, and null otherwise.
	 */
	LinearLayout baseLayout;
	CustomImageView demoImageView;

	@Override
	public void onClick(View v) {
		// Only the base layout is registered, so any tap on it dismisses the screen with success.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle extras = this.getIntent().getExtras();
		// A missing "hole" key reads as 0 and skips the whole setup.
		if (extras != null && extras.getInt("hole") > 0) {
			int holeNumber = extras.getInt("hole");
			setContentView(R.layout.activity_showcase_play_golf);
			getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
					LayoutParams.FLAG_FULLSCREEN);

			demoImageView = (CustomImageView) findViewById(R.id.IvDemoView);
			// Each branch clears exactly one launch flag in TaldaTraPrefs before showing its image. Any
			// other hole picks between the first-hole and practice-round flag by subscription
			// state.
			if (holeNumber == 2) {
				TaldaTraPrefs.setThirdHoleLaunch(this, false);
				demoImageView.setImageResource(R.drawable.third_hole_tutorial);
			} else if (holeNumber == 5) {
				TaldaTraPrefs.setForthHoleLaunch(this, false);
				demoImageView.setImageResource(R.drawable.sixth_hole_tutorial);
			} else if (holeNumber == 8) {
				TaldaTraPrefs.setNinthHoleLaunch(this, false);
				demoImageView.setImageResource(R.drawable.nineth_hole_tutorial);
			}  else {
				// Example: hole 1 for a user who is not subscribed clears the first-hole flag and
				// shows first_hole_tutorial.
				if (!AppState.getInstance().isSubscribed()) {
					TaldaTraPrefs.setFirstHoleLaunch(this, false);
					demoImageView.setImageResource(R.drawable.first_hole_tutorial);
				} else {
					TaldaTraPrefs.setPrFirstHoleLaunch(this, false);
					demoImageView.setImageResource(R.drawable.practice_round_tutorial);
				}
			}
			baseLayout = (LinearLayout) findViewById(R.id.rlBase);
			baseLayout.setOnClickListener(this);
		}
	}

	@Override
	public void onBackPressed() {
		// Back returns the same RESULT_OK as a tap, so the caller cannot tell the two apart.
		setResult(RESULT_OK);
		finish();
	}

}
