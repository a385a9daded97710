/*
 * Shows a full-screen coaching overlay for the approach or putts tab, selected by the "mode"
 * intent extra. The mode decides which tab and arrow are shown, which text appears and which label
 * pulses. Tapping close, "don't show again" or either tab label returns RESULT_OK with an "option"
 * code for the caller to act on. Back presses are ignored, so the overlay can only be left through
 * those taps.
 */
package com.taldatra.ui.play;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

public class PuttsShowCaseActivity extends Activity implements View.OnClickListener {
    private CustomImageView closeButton;

    private TextView approachView;
    private TextView puttView;
    private CustomTextView dontShowAgainView;
    /**
     * The initial value is replaced in initViews by the intent extra, so the caller must supply
     * "mode" or the case-insensitive comparisons below would throw on null.
     */
    private String mode = "approach";


    private void initViews(){
        mode = getIntent().getExtras().getString("mode");
        closeButton = (CustomImageView) findViewById(R.id.ivClose);
        dontShowAgainView = (CustomTextView) findViewById(R.id.tvDontShowAgain);
        approachView = (TextView) findViewById(R.id.tv_approach);
        puttView = (TextView) findViewById(R.id.tv_pb);
    }

    private void setClickListeners(){
        closeButton.setOnClickListener(this);
        dontShowAgainView.setOnClickListener(this);
        approachView.setOnClickListener(this);
        puttView.setOnClickListener(this);
    }

    private void applyMode() {
        // Matching ignores case. A mode other than these two leaves the layout as inflated, and
        // startPulseAnimation starts no animation.
        if(mode.equalsIgnoreCase("approach")){
            ((CustomImageView)findViewById(R.id.ivArrowApproach)).setVisibility(View.VISIBLE);
            ((CustomImageView)findViewById(R.id.ivArrowPutt)).setVisibility(View.INVISIBLE);
            ((TextView)findViewById(R.id.tv_approach)).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_approach)).setTextColor(ContextCompat.getColor(this,R.color.black));
            ((TextView)findViewById(R.id.tv_approach)).setBackgroundResource(R.drawable.play_header_centre_clicked);
            ((TextView)findViewById(R.id.tvContent)).setText(getString(R.string.tap_on_the_approach));
            ((CustomTextView)findViewById(R.id.tvDontShowAgain)).setVisibility(View.VISIBLE);
        } else if(mode.equalsIgnoreCase("putts")){
            ((CustomImageView)findViewById(R.id.ivArrowApproach)).setVisibility(View.INVISIBLE);
            ((CustomImageView)findViewById(R.id.ivArrowPutt)).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_approach)).setVisibility(View.INVISIBLE);
            ((TextView)findViewById(R.id.tv_pb)).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_pb)).setTextColor(ContextCompat.getColor(this,R.color.black));
            ((TextView)findViewById(R.id.tv_pb)).setBackgroundResource(R.drawable.play_header_right_clicked);
            ((TextView)findViewById(R.id.tvContent)).setText(getString(R.string.time_to_putt));
            ((CustomTextView)findViewById(R.id.tvDontShowAgain)).setVisibility(View.VISIBLE);
        }
    }

    private void startPulseAnimation(){
        if(mode.equalsIgnoreCase("approach")){
            // Scales from 1.0 to 1.5 about the view's centre, pivot (0.5, 0.5) relative to itself.
            Animation scale = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scale.setFillAfter(true);
            // Reverse mode with infinite repeats makes each grow-and-shrink cycle take 1200 ms and
            // run until the activity closes.
            scale.setDuration(600);
            scale.setRepeatCount(Animation.INFINITE);
            scale.setRepeatMode(Animation.REVERSE);
            approachView.startAnimation(scale);
        } else if(mode.equalsIgnoreCase("putts")){
            // A horizontal pivot of 1.0 anchors the right edge, so the putt label grows leftwards
            // and stays inside the screen edge.
            Animation scale = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f);
            scale.setFillAfter(true);
            scale.setDuration(600);
            scale.setRepeatCount(Animation.INFINITE);
            scale.setRepeatMode(Animation.REVERSE);
            puttView.startAnimation(scale);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is disabled while the showcase overlay is visible
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ivClose:
                // The caller reads the "option" extra: 236 for close, 235 for don't show again,
                // and 233 for a tap on either tab label.
                intent.putExtra("option", 236);
                break;
            case R.id.tvDontShowAgain:
                intent.putExtra("option", 235);
                break;
            case R.id.tv_approach:
            case R.id.tv_pb:
                intent.putExtra("option", 233);
                break;
            default:
                // Clicks from any other view return without setting a result or closing.
                return;
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_putts_showcase);
        // Hides the status bar so the overlay covers the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // initViews must run first, because applyMode and startPulseAnimation read both mode and
        // the views it sets.
        initViews();
        setClickListeners();
        applyMode();
        startPulseAnimation();
    }
}
