package com.taldatra.customcontrol.scorecard;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Linear layout manager for the scorecard's hole columns; callers pass the horizontal
 * orientation (0).
 */
public class ScoreCardLayoutManager extends LinearLayoutManager {

    public ScoreCardLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
