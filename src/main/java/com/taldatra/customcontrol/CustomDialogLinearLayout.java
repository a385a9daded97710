/*
 * Tells every registered TouchListener about each touch event that reaches this layout, then lets
 * the normal LinearLayout dispatch to its children run. Listeners get no event details and cannot
 * consume or block the touch.
 */
package com.taldatra.customcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class CustomDialogLinearLayout extends LinearLayout {

    /**
     * Kept in registration order. A listener added twice is called twice per event, and no method
     * removes listeners.
     */
    private ArrayList<TouchListener> touchListeners = new ArrayList<>();

    public CustomDialogLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);

    }

    private void notifyTouchListeners() {
        for (TouchListener listener : touchListeners) {
            listener.onTouch();
        }
    }

    public void addTouchListener(TouchListener listener) {
        touchListeners.add(listener);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent motionEvent) {
        notifyTouchListeners();
        return super.dispatchTouchEvent(motionEvent);
    }

    public interface TouchListener {
        void onTouch();
    }
}
