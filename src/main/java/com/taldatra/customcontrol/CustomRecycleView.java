/*
 * A RecyclerView that exposes its protected horizontal scroll offset through a public getter and
 * otherwise behaves exactly like its parent.
 */
package com.taldatra.customcontrol;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecycleView extends RecyclerView {
    public CustomRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getHorizontalOffset () {
        return super.computeHorizontalScrollOffset();
    }
}
