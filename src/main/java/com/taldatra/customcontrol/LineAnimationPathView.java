package com.taldatra.customcontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a white trail along a path, showing only the leading fraction given by the "percentage"
 * property (0 draws nothing, 1 the whole path), so animating that property traces the path.
 */
public class LineAnimationPathView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path;
    private float pathLength;
    private float percentage;

    public LineAnimationPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    /**
     * Replaces the path and hides it until percentage is set again.
     */
    public void setPath(Path path) {
        this.path = path;
        pathLength = new PathMeasure(path, false).getLength();
        setPercentage(0f);
    }

    public float getPercentage() {
        return percentage;
    }

    /**
     * Called by name through ObjectAnimator.ofFloat(view, "percentage", ...).
     */
    public void setPercentage(float percentage) {
        this.percentage = percentage;
        // A single dash as long as the path, shifted so that only the first
        // percentage of it is on. An empty path draws nothing either way.
        if (pathLength > 0) {
            paint.setPathEffect(new DashPathEffect(new float[]{pathLength, pathLength},
                    pathLength - pathLength * percentage));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (path != null && percentage > 0f) {
            canvas.drawPath(path, paint);
        }
    }
}
