/*
 * Shows a tutorial overlay in which an integer "reminder_mode" extra picks one of four frame
 * layouts to make visible. onCreate must inflate the layout and run bindViews before wiring
 * listeners and choosing the mode, because both of those steps read the cached view fields. The
 * close icons and the root layout end the activity. All four "don't show again" texts toggle one
 * shared preference flag and swap their checkbox drawable to match it. When that flag is already
 * set at creation, all four texts start with the checked drawable.
 */
package com.taldatra.ui.play;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import golf.prefs.TaldaTraPrefs;

public class FivesecondTutorial extends Activity implements View.OnClickListener {

    private FrameLayout redFlagLayout;
    private FrameLayout whiteBallLayout;
    private FrameLayout rightNextLayout;
    private FrameLayout middleNextLayout;
    private CustomImageView closeButton1;
    private CustomImageView closeButton2;
    private CustomImageView closeButton3;
    private CustomImageView closeButton4;
    private RelativeLayout mainLayout;
    /**
     * Stays 0 when there are no extras. Bundle.getInt also returns 0 for a missing key, so either
     * case falls to the default branch and no overlay layout is shown.
     */
    private int reminderMode = 0;

    /**
     * Needs bindViews to have run first, because every case dereferences a layout field and those
     * fields are still null before binding.
     */
    private void showForReminderMode() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            reminderMode = bundle.getInt("reminder_mode");
        }
        // Reminder modes: 226 red flag, 227 white ball, 228 right next button, 229 middle next button
        switch (reminderMode) {
            case 226:
                // The red-flag and white-ball modes reuse the same iv_flag_dummy view, swapping
                // its image and forcing it visible. The two next-button modes leave that view as
                // the layout defines it.
                redFlagLayout.setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.iv_flag_dummy))
                        .setImageResource(R.drawable.gc_flag);
                ((ImageView) findViewById(R.id.iv_flag_dummy)).setVisibility(View.VISIBLE);
                // Each mode's "don't show again" text is shown only once
                // TaldaTraPrefs.isFourthHoleReached is true.
                if (TaldaTraPrefs.isFourthHoleReached(this)) {
                	((CustomTextView) findViewById(R.id.tvDontShowAgain1)).setVisibility(View.VISIBLE);
                }
                break;
            case 227:
                // Same dummy view as the red-flag case, now showing the ball drawable.
                whiteBallLayout.setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.iv_flag_dummy))
                        .setImageResource(R.drawable.ball_new);
                (findViewById(R.id.iv_flag_dummy))
                        .setVisibility(View.VISIBLE);
                if (TaldaTraPrefs.isFourthHoleReached(this)) {
                	((CustomTextView) findViewById(R.id.tvDontShowAgain2)).setVisibility(View.VISIBLE);
                }
                break;
            case 228:
                // Modes 228 and 229 only reveal their frame layout and their own don't-show text.
                rightNextLayout.setVisibility(View.VISIBLE);
                if (TaldaTraPrefs.isFourthHoleReached(this)) {
                	((CustomTextView) findViewById(R.id.tvDontShowAgain3)).setVisibility(View.VISIBLE);
                }
                break;
            case 229:
                middleNextLayout.setVisibility(View.VISIBLE);
                if (TaldaTraPrefs.isFourthHoleReached(this)) {
                	((CustomTextView) findViewById(R.id.tvDontShowAgain4)).setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Must run after setContentView, otherwise findViewById returns null for every field and
     * setClickListeners fails.
     */
    private void bindViews() {
        redFlagLayout = (FrameLayout) findViewById(R.id.flRedFlag);
        whiteBallLayout = (FrameLayout) findViewById(R.id.flWhiteBall);
        rightNextLayout = (FrameLayout) findViewById(R.id.flRightNext);
        middleNextLayout = (FrameLayout) findViewById(R.id.flMiddleNext);
        closeButton1 = (CustomImageView) findViewById(R.id.ivClose1);
        closeButton2 = (CustomImageView) findViewById(R.id.ivClose2);
        closeButton3 = (CustomImageView) findViewById(R.id.ivClose3);
        closeButton4 = (CustomImageView) findViewById(R.id.ivClose4);
        mainLayout = (RelativeLayout) findViewById(R.id.rlMain);
    }

    /**
     * Registers this activity as the listener for nine views. The four don't-show texts get the
     * listener even while hidden, so whichever one showForReminderMode reveals is already
     * clickable.
     */
    private void setClickListeners() {
        closeButton1.setOnClickListener(this);
        closeButton2.setOnClickListener(this);
        closeButton3.setOnClickListener(this);
        closeButton4.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        ((CustomTextView)findViewById(R.id.tvDontShowAgain1)).setOnClickListener(this);
        ((CustomTextView)findViewById(R.id.tvDontShowAgain2)).setOnClickListener(this);
        ((CustomTextView)findViewById(R.id.tvDontShowAgain3)).setOnClickListener(this);
        ((CustomTextView)findViewById(R.id.tvDontShowAgain4)).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_five_second_tutorial);
        bindViews();
        setClickListeners();
        // Runs after listeners are set, so a revealed don't-show text is live as soon as it
        // appears.
        showForReminderMode();
        // Keeps the checkbox image in line with the stored preference across launches. All four
        // texts are updated, although at most one of them is visible.
        if (TaldaTraPrefs.isSafetyPopupTicked(this)) {
            int[] dontShowIds = {R.id.tvDontShowAgain1, R.id.tvDontShowAgain2,
                    R.id.tvDontShowAgain3, R.id.tvDontShowAgain4};
            for (int id : dontShowIds) {
                ((CustomTextView) findViewById(id)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.dont_show_checked, 0, 0, 0);
            }
        }
    }

    /**
     * Dispatches on the clicked view's id. Closing and toggling are the only two actions.
     */
    @Override
    public void onClick(View v) {
    	boolean isTickEnabled = false;
    	
        switch (v.getId()) {
            case R.id.ivClose1:
            case R.id.ivClose2:
            case R.id.ivClose3:
            case R.id.ivClose4:
            // A tap on the root layout also closes the screen. Children that have their own
            // listener, such as the close icons and don't-show texts, handle their own taps.
            case R.id.rlMain:
                finish();
                break;
            case R.id.tvDontShowAgain1:
            	// Reads the stored flag and flips it, and the drawable follows the new value.
            	// Example: the flag is false, so the first tap shows dont_show_checked and stores
            	// true, and a second tap shows dont_show_unchecked and stores false.
            	isTickEnabled = TaldaTraPrefs.isSafetyPopupTicked(this);
            	if (!isTickEnabled) {
            		((CustomTextView) findViewById(R.id.tvDontShowAgain1)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.dont_show_checked, 0, 0, 0);
            		TaldaTraPrefs.setSafetyPopupTicked(this, true);
            	} else {
            		((CustomTextView) findViewById(R.id.tvDontShowAgain1)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.dont_show_unchecked, 0, 0, 0);
            		TaldaTraPrefs.setSafetyPopupTicked(this, false);
            	}
            	break;
            	
            // Same toggle as the first text. All four texts share one preference, so ticking it in
            // one mode also leaves it ticked for every other mode.
            case R.id.tvDontShowAgain2:
            	isTickEnabled = TaldaTraPrefs.isSafetyPopupTicked(this);
            	if (!isTickEnabled) {
            		((CustomTextView) findViewById(R.id.tvDontShowAgain2)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.dont_show_checked, 0, 0, 0);
            		TaldaTraPrefs.setSafetyPopupTicked(this, true);
            	} else {
            		((CustomTextView) findViewById(R.id.tvDontShowAgain2)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.dont_show_unchecked, 0, 0, 0);
            		TaldaTraPrefs.setSafetyPopupTicked(this, false);
            	}
                break;
                
            // Same toggle, on the third text.
            case R.id.tvDontShowAgain3:
            	isTickEnabled = TaldaTraPrefs.isSafetyPopupTicked(this);
            	if (!isTickEnabled) {
            		((CustomTextView) findViewById(R.id.tvDontShowAgain3)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.dont_show_checked, 0, 0, 0);
            		TaldaTraPrefs.setSafetyPopupTicked(this, true);
            	} else {
            		((CustomTextView) findViewById(R.id.tvDontShowAgain3)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.dont_show_unchecked, 0, 0, 0);
            		TaldaTraPrefs.setSafetyPopupTicked(this, false);
            	}
                break;
                
            // Same toggle, on the fourth text.
            case R.id.tvDontShowAgain4:
            	isTickEnabled = TaldaTraPrefs.isSafetyPopupTicked(this);
            	if (!isTickEnabled) {
            		((CustomTextView) findViewById(R.id.tvDontShowAgain4)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.dont_show_checked, 0, 0, 0);
            		TaldaTraPrefs.setSafetyPopupTicked(this, true);
            	} else {
            		((CustomTextView) findViewById(R.id.tvDontShowAgain4)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.dont_show_unchecked, 0, 0, 0);
            		TaldaTraPrefs.setSafetyPopupTicked(this, false);
            	}
                break;

            default:
                break;
        }
    }

}
