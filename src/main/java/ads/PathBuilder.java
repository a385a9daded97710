/*
 * Records move, line and cubic path segments as PathPoint objects in the order they are called.
 * getPoints hands back the backing list itself, so points added later appear in it.
 */
package ads;

import java.util.ArrayList;
import java.util.Collection;

public class PathBuilder {
    ArrayList<PathPoint> mPathPoints = new ArrayList<>();

    public void cubicTo(float control1X, float control1Y, float control2X, float control2Y, float x, float y) {
        this.mPathPoints.add(PathPoint.cubicTo(control1X, control1Y, control2X, control2Y, x, y));
    }

    public Collection<PathPoint> getPoints() {
        return this.mPathPoints;
    }

    public void lineTo(float x, float y) {
        this.mPathPoints.add(PathPoint.lineTo(x, y));
    }

    public void moveTo(float x, float y) {
        this.mPathPoints.add(PathPoint.moveTo(x, y));
    }
}
