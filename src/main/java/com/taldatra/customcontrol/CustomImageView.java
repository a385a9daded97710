/*
 * An ImageView subclass whose only member is the inflation constructor, which forwards context and
 * attributes.
 */
package com.taldatra.customcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
