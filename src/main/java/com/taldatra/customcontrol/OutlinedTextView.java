/*
 * Outlines text by drawing it twice more after the parent's normal pass. The first extra pass uses
 * stroke mode, width 5 and the stroke color; the second uses fill mode and the text color that was
 * current on entry. The stroke color defaults to white and may be set from the OutlinedTextView
 * styled attributes.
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

public class OutlinedTextView extends AppCompatTextView {

    private int strokeColor = Color.WHITE;

    public OutlinedTextView (final Context ctx, final AttributeSet attrs) {
        super (ctx, attrs);
        loadAttributes(ctx, attrs);
    }

    public void loadAttributes(final Context context, final AttributeSet set) {
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(set, R.styleable.OutlinedTextView);
            // Only attributes present in XML are visited, so without them the white default
            // stands.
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
        // Saved before setTextColor swaps in the stroke color, so the fill pass restores the
        // view's own text color.
        int textColor = getCurrentTextColor();

        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeMiter(10);
        setTextColor(strokeColor);
        textPaint.setStrokeWidth(5);
        super.onDraw(canvas);

        textPaint.setStyle(Paint.Style.FILL);
        setTextColor(textColor);
        super.onDraw(canvas);
    }
}
