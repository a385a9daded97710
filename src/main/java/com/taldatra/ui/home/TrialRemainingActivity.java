/*
 * Shows the session's remaining trial days, choosing a layout by whether any days remain. It
 * finishes with RESULT_OK when upgrade is tapped, or with RESULT_CANCELED when the background or
 * the close icon is tapped.
 */
package com.taldatra.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.taldatra.customcontrol.CustomButton;
import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import app.state.AppState;

public class TrialRemainingActivity extends Activity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A positive day count uses one layout; no days left uses the other.
		if(AppState.getInstance().getSessionInfo().trialDaysLeft >0 ) {
			setContentView(R.layout.activity_trial_remaining);
		}else {
			setContentView(R.layout.activity_trial_remaining_zero);
		}
		
		prepareLayout();
		bindClickListeners();
		showDayCount();
	}
	
	
	private void prepareLayout(){
		
	}
	
	/**
	 * Both layouts must contain rlMainView, ivTapClose and btnUpgrade, since each lookup is used
	 * without a null check.
	 */
	private void bindClickListeners(){
		((RelativeLayout)findViewById(R.id.rlMainView)).setOnClickListener(this);;
		((CustomImageView)findViewById(R.id.ivTapClose)).setOnClickListener(this);;
		((CustomButton)findViewById(R.id.btnUpgrade)).setOnClickListener(this);;
	}
	
	private void showDayCount(){
		CustomTextView tvDayCount = (CustomTextView) findViewById(R.id.tvDayCount);
		// Appending "" turns the int into text, so 3 shows "3"; a negative count uses the zero
		// layout but still shows the negative number.
		tvDayCount.setText(AppState.getInstance().getSessionInfo().trialDaysLeft+"");
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();		
		
		// Click actions
		if(viewId==R.id.rlMainView || viewId == R.id.ivTapClose){
			setResult(Activity.RESULT_CANCELED);
			finish();
		}else if(viewId==R.id.btnUpgrade){
			setResult(Activity.RESULT_OK);
			finish();	
		}
	}
	
}
