package com.taldatra.customcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button subclass that is created only by XML inflation.
 */
public class CustomButton extends Button {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
