/*
 * Interpolates a position between two path points during a property animation, picking the curve
 * by the end point's type: cubic Bézier, straight line, or a jump. The result is always a move
 * point holding only the interpolated position.
 */
package ads;

import android.animation.TypeEvaluator;

public class BezierEvaluator implements TypeEvaluator<PathPoint> {
    @Override // android.animation.TypeEvaluator
    public PathPoint evaluate(float t, PathPoint startValue, PathPoint endValue) {
        float x;
        float y;
        if (endValue.type == 2) {
            float oneMinusT = 1.0f - t;
            // At t = 0.5 the four weights are 0.125, 0.375, 0.375 and 0.125, which sum to 1.
            float startPart = oneMinusT * oneMinusT * oneMinusT;
            float controlPoint1Part = 3.0f * oneMinusT * oneMinusT * t;
            float controlPoint2Part = 3.0f * oneMinusT * t * t;
            float endPart = t * t * t;
            x = (startPart * startValue.x) + (endValue.control1X * controlPoint1Part) + (endValue.control2X * controlPoint2Part) + (endValue.x * endPart);
            y = (startPart * startValue.y) + (endValue.control1Y * controlPoint1Part) + (endValue.control2Y * controlPoint2Part) + (endPart * endValue.y);
        } else if (endValue.type == 1) {
            x = startValue.x + ((endValue.x - startValue.x) * t);
            y = startValue.y + ((endValue.y - startValue.y) * t);
        } else {
            // Move points snap to the end position for every t.
            x = endValue.x;
            y = endValue.y;
        }
        return PathPoint.moveTo(x, y);
    }
}
