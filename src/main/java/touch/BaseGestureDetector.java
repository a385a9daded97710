/*
 * Base for touch gesture detectors. onTouchEvent strips the pointer index from each action and
 * hands it to handleStartEvent until a subclass sets inProgress, then to handleInProgressEvent.
 * Subclasses keep copies of the previous and current events, updateStateByEvent derives the time
 * and pressure between them, and resetState releases them.
 */
package touch;

import android.content.Context;
import android.view.MotionEvent;

public abstract class BaseGestureDetector {

    protected final Context context;
    protected boolean inProgress;
    protected MotionEvent prevEvent;
    protected MotionEvent currEvent;
    protected float currPressure;
    protected float prevPressure;
    protected long timeDelta;

    /**
     * Event handler to customize
     */
    protected abstract void handleInProgressEvent(int actionCode, MotionEvent event);

    /**
     * Event handler to customize
     */
    protected abstract void handleStartEvent(int actionCode, MotionEvent event);

    public BaseGestureDetector(Context context) {
        this.context = context;
    }

    public boolean onTouchEvent(MotionEvent event) {

        // ACTION_MASK drops the pointer index bits, so pointer actions compare against the plain
        // action constants.
        final int actionCode = event.getAction() & MotionEvent.ACTION_MASK;

        if (!inProgress) {
            handleStartEvent(actionCode, event);
        } else {
            handleInProgressEvent(actionCode, event);
        }

        // Always reports the event as consumed.
        return true;
    }

    protected void resetState() {
        if (prevEvent != null) {
            prevEvent.recycle();
            prevEvent = null;
        }
        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }

        inProgress = false;
    }

    /**
     * prevEvent must be set before this call, since the time and pressure deltas read it.
     */
    protected void updateStateByEvent(MotionEvent currEvent) {
        final MotionEvent prev = prevEvent;

        if (this.currEvent != null) {
            this.currEvent.recycle();
            this.currEvent = null;
        }
        // A copy is kept because the framework may reuse the event passed in; the previous copy is
        // recycled first.
        this.currEvent = MotionEvent.obtain(currEvent);

        // Delta time
        timeDelta = currEvent.getEventTime() - prev.getEventTime();

        // Pressure
        currPressure = currEvent.getPressure(currEvent.getActionIndex());
        prevPressure = prev.getPressure(prev.getActionIndex());
    }
}
