/*
 * An EditText subclass that only forwards the context and XML attributes to its parent
 * constructor.
 */
package com.taldatra.customcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEditText extends EditText {
    public CustomEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
