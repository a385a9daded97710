/*
 * Gives text an outline by running the parent onDraw again, first with the paint in stroke mode
 * and the stroke color, then in fill mode with a separate fill color. The stroke color can come
 * from the OutlinedTextView styled attributes or from a setter. The fill color starts as black and
 * changes only through setTextFillColor.
 */
package com.taldatra.customcontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.taldatra.ui.R;

public class FcbOutlinedTextView extends AppCompatTextView {
    private int strokeColor = Color.WHITE;
    private int fillColor = Color.BLACK;

    public FcbOutlinedTextView (final Context ctx, final AttributeSet attrs) {
        super (ctx, attrs);
        loadAttributes(ctx, attrs);
    }

    public void loadAttributes(final Context context, final AttributeSet set) {
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(set, R.styleable.OutlinedTextView);
            // getIndexCount covers only attributes actually set in XML, so with none set the white
            // default stays.
            final int N = typedArray.getIndexCount();
            for (int i = 0; i < N; i++) {
                final int index = typedArray.getIndex(i);
                // index 0 holds the stroke color
                if (index == 0) {
                    strokeColor = typedArray.getColor(index, strokeColor);
                }

            }
            typedArray.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        TextPaint textPaint = getPaint();
        getCurrentTextColor();

        textPaint.setStyle(Paint.Style.STROKE);
        // The stroke pass uses width 5 and miter limit 10; the fill pass then redraws over the
        // inner part of the outline.
        textPaint.setStrokeMiter(10);
        setTextColor(strokeColor);
        textPaint.setStrokeWidth(5);
        super.onDraw(canvas);

        textPaint.setStyle(Paint.Style.FILL);
        setTextColor(fillColor);
        super.onDraw(canvas);
    }

    /**
     * Both setters only store the color; it appears when the view next draws.
     */
    public void setTextFillColor (int c) {
        fillColor = c;
    }
    public void setTextStrokeColor (int c) {
        strokeColor = c;
    }
}
