/*
 * Small float helpers for proportions and linear mappings, each a single formula with no checks;
 * division by zero yields infinity or NaN rather than throwing.
 */
package app.crop;

import android.graphics.Rect;

public class LinearMath {

    /**
     * Computes the ratio for a linear mapping.
     */
    public static float computeRatio(float startX, float startY, float endX, float endY) {
        // Divides the horizontal change by the vertical change: (0,0) to (10,5) gives 2.
        return (endX - startX) / (endY - startY);
    }

    public static float getAspectRatio(Rect r) {
        return (float) r.width() / (float) r.height();
    }

    public static float computeValueFromRatio(float leftX, float leftY, float rightX, float ratio) {
        // Divides by ratio, so ratio 2, leftX 0, leftY 3 and rightX 10 give 8.
        return leftY + (rightX - leftX) / ratio;
    }

    public static float computeFraction(float start, float end, float s) {
        return (end - start) / s;
    }

    public static float computeOffsetFromStart(float start, float end, float s, float ratio) {
        return end - ratio * (s - start);
    }

    public static float mapValue(float src_start, float src_end, float src_val, float ratio) {
        // Scales the distance from src_end and adds src_start: ratio 2, ends 1 and 4 and value 5
        // give 3.
        return (ratio * (src_val - src_end)) + src_start;
    }

    public static float computeInverseMapping(float src_start, float src_end, float src_val, float ratio) {
        return src_val - ((src_end - src_start) / ratio);
    }

    public static float scaleDelta(float start, float end, float delta) {
        return (end - start) * delta;
    }
}
