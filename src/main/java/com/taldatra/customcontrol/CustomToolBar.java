/*
 * An AppCompat Toolbar subclass with only the XML-inflation constructor, which forwards to the
 * parent.
 */
package com.taldatra.customcontrol;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

public class CustomToolBar extends Toolbar {

    public CustomToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
