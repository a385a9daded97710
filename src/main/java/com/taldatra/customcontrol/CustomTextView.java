/*
 * A TextView subclass offering the code-only and XML-inflation constructors, both delegating
 * unchanged to TextView.
 */
package com.taldatra.customcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {

    public CustomTextView(final Context context) {
        super(context);
    }

    public CustomTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

}
