/*
 * A subclass of the VerticalSeekBar widget that only forwards context and XML attributes to its
 * parent constructor.
 */
package com.taldatra.customcontrol;

import android.content.Context;
import android.util.AttributeSet;

import widget.VerticalSeekBar;

public class GlxVerticalSeekBar  extends VerticalSeekBar {
    public GlxVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
