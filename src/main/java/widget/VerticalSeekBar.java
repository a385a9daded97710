package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical range slider with two thumbs over count positions, 0 at the top and count - 1 at the
 * bottom. The min thumb is the upper one and the max thumb the lower one; a drag never takes the
 * min thumb below the max thumb or the other way round, nor the min thumb above
 * minProgressAllowed or the max thumb below maxProgressAllowed. The view draws nothing itself:
 * the screen shows the thumbs with its own handle views and uses this view for the touch area
 * and the values.
 */
public class VerticalSeekBar extends View {

    /**
     * onSliderMoved reports every change of either thumb; fromUser is false for changes made by
     * setMinProgress and setMaxProgress. onSliderStopped reports the values when a drag ends.
     */
    public interface OnValueChangedListener {
        void onSliderMoved(int min, int max, boolean fromUser);

        void onSliderStopped(int min, int max);
    }

    private static final int THUMB_NONE = 0;
    private static final int THUMB_MIN = 1;
    private static final int THUMB_MAX = 2;

    private OnValueChangedListener onValueChangedListener;
    private int count = 2;
    private int minProgress = 0;
    private int maxProgress = 1;
    private int minProgressAllowed = 0;
    private int maxProgressAllowed = Integer.MAX_VALUE;
    private boolean valueChangedImmediately = true;
    private int draggedThumb = THUMB_NONE;
    private final float touchRadius;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchRadius = 32 * getResources().getDisplayMetrics().density;
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        onValueChangedListener = listener;
    }

    /**
     * While false, moves are not reported through onSliderMoved; the end of a drag still is.
     */
    public void setValueChangedImmediately(boolean immediately) {
        valueChangedImmediately = immediately;
    }

    /**
     * Number of positions; progress runs from 0 to count - 1. Both thumbs are kept in range.
     */
    public void setCount(int count) {
        this.count = Math.max(1, count);
        minProgress = clamp(minProgress);
        maxProgress = clamp(maxProgress);
        invalidate();
    }

    public void setMinProgressAllowed(int minProgressAllowed) {
        this.minProgressAllowed = minProgressAllowed;
    }

    public void setMaxProgressAllowed(int maxProgressAllowed) {
        this.maxProgressAllowed = maxProgressAllowed;
    }

    public int getMinProgress() {
        return minProgress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMinProgress(int progress) {
        minProgress = clamp(progress);
        invalidate();
        notifyMoved(false);
    }

    public void setMaxProgress(int progress) {
        maxProgress = clamp(progress);
        invalidate();
        notifyMoved(false);
    }

    private int clamp(int progress) {
        return Math.max(0, Math.min(count - 1, progress));
    }

    private void notifyMoved(boolean fromUser) {
        if (valueChangedImmediately && onValueChangedListener != null) {
            onValueChangedListener.onSliderMoved(minProgress, maxProgress, fromUser);
        }
    }

    private float usableHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private float progressToY(int progress) {
        if (count <= 1) {
            return getPaddingTop();
        }
        return getPaddingTop() + usableHeight() * progress / (count - 1);
    }

    private int yToProgress(float y) {
        if (count <= 1 || usableHeight() <= 0) {
            return 0;
        }
        return clamp(Math.round((y - getPaddingTop()) / usableHeight() * (count - 1)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // The nearer thumb is taken, if the touch lands close enough to it.
                float minDistance = Math.abs(y - progressToY(minProgress));
                float maxDistance = Math.abs(y - progressToY(maxProgress));
                if (Math.min(minDistance, maxDistance) > touchRadius) {
                    return false;
                }
                if (minDistance < maxDistance || (minDistance == maxDistance && y < progressToY(minProgress))) {
                    draggedThumb = THUMB_MIN;
                } else {
                    draggedThumb = THUMB_MAX;
                }
                // Keeps a surrounding ScrollView from taking the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (draggedThumb == THUMB_NONE) {
                    return false;
                }
                int progress = yToProgress(y);
                if (draggedThumb == THUMB_MIN) {
                    progress = Math.max(minProgressAllowed, Math.min(progress, maxProgress));
                    if (progress != minProgress) {
                        minProgress = progress;
                        invalidate();
                        notifyMoved(true);
                    }
                } else {
                    progress = Math.min(maxProgressAllowed, Math.max(progress, minProgress));
                    if (progress != maxProgress) {
                        maxProgress = progress;
                        invalidate();
                        notifyMoved(true);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (draggedThumb == THUMB_NONE) {
                    return false;
                }
                draggedThumb = THUMB_NONE;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (onValueChangedListener != null) {
                    onValueChangedListener.onSliderStopped(minProgress, maxProgress);
                }
                return true;
            }
            default:
                return draggedThumb != THUMB_NONE;
        }
    }
}
