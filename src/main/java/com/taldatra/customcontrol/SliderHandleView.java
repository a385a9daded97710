package com.taldatra.customcontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round knob marking one thumb of the bag's distance slider, drawn as a filled circle in the
 * colour given to setColor with a white rim.
 */
public class SliderHandleView extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SliderHandleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.GRAY);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(Color.WHITE);
        rimPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * color is a colour value, not a resource id.
     */
    public void setColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f - rimPaint.getStrokeWidth() / 2f;
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, fillPaint);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, rimPaint);
    }
}
