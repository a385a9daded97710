/*
 * A WebView that passes each touch event to a gesture detector before the WebView's own handling.
 * A flag can mark the next touch; it is cleared when that touch arrives, and the WebView's own
 * result is returned either way.
 */
package ads;

import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

public class SwipeWebView extends WebView {
    GestureDetector gestureDetector;
    private boolean swallowNextTouch;
    private SwipeListener swipeListener;

    /**
     * Declares no methods.
     */
    public interface SwipeListener {
    }

    @Override // android.webkit.WebView, android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override // android.webkit.WebView, android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        this.gestureDetector.onTouchEvent(event);
        if (this.swallowNextTouch) {
            this.swallowNextTouch = false;
            return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    protected SwipeWebView() {
        super(null);
    }
}
