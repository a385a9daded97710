/*
 * Holds one path vertex: an end position plus, for cubic segments, two control points, tagged with
 * a type code. Only the static factories create instances, and each sets the matching type.
 */
package ads;

public class PathPoint {
    float control1X;
    float control1Y;
    float control2X;
    float control2Y;
    public float x;
    public float y;
    // 0 = move, 1 = line, 2 = cubic curve
    int type;

    private PathPoint(float control1X, float control1Y, float control2X, float control2Y, float x, float y) {
        this.control1X = control1X;
        this.control1Y = control1Y;
        this.control2X = control2X;
        this.control2Y = control2Y;
        this.x = x;
        this.y = y;
        this.type = 2;
    }

    /**
     * Move and line points leave the four control fields at their default 0.
     */
    private PathPoint(int type, float x, float y) {
        this.type = type;
        this.x = x;
        this.y = y;
    }

    public static PathPoint cubicTo(float controlX1, float controlY1, float controlX2, float controlY2, float x, float y) {
        return new PathPoint(controlX1, controlY1, controlX2, controlY2, x, y);
    }

    public static PathPoint lineTo(float x, float y) {
        return new PathPoint(1, x, y);
    }

    public static PathPoint moveTo(float x, float y) {
        return new PathPoint(0, x, y);
    }
}
