package com.taldatra.customcontrol;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Round progress indicator for 0 to 100: a faint full ring with an arc in the same colour that
 * grows clockwise from the top as progress rises.
 */
public class CircleProgressBar extends View {

    private static final int MAX = 100;
    private static final long ANIMATION_DURATION = 500;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rectF = new RectF();
    private float strokeWidth = 4;
    private float progress = 0;
    private int color = Color.DKGRAY;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStrokeCap(Paint.Cap.ROUND);
        applyPaints();
    }

    private void applyPaints() {
        backgroundPaint.setColor(Color.argb(60, Color.red(color), Color.green(color), Color.blue(color)));
        backgroundPaint.setStrokeWidth(strokeWidth);
        foregroundPaint.setColor(color);
        foregroundPaint.setStrokeWidth(strokeWidth);
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        applyPaints();
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        applyPaints();
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Also the animated property of setProgressWithAnimation. Values are kept within 0 to 100.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    /**
     * Moves from the shown progress to the new value over half a second.
     */
    public void setProgressWithAnimation(float progress) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", this.progress, progress);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is inset by half the stroke so the stroke stays inside the view.
        float half = strokeWidth / 2f;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f + half;
        float top = (getHeight() - size) / 2f + half;
        rectF.set(left, top, left + size - strokeWidth, top + size - strokeWidth);
        canvas.drawOval(rectF, backgroundPaint);
        canvas.drawArc(rectF, -90, 360 * progress / MAX, false, foregroundPaint);
    }
}
