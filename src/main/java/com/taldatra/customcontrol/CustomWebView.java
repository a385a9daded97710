/*
 * A WebView subclass whose only member is the XML-inflation constructor, which forwards to
 * WebView.
 */
package com.taldatra.customcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomWebView extends WebView {

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
