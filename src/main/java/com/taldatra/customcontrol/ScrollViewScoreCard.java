package com.taldatra.customcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView subclass for the scorecard screen that is created only by XML inflation.
 */
public class ScrollViewScoreCard extends ScrollView {

    public ScrollViewScoreCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
