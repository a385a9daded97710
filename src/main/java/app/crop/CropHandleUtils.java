/*
 * Maps a touch point to the crop-window handle it grabs and measures how far the touch sits from
 * that handle's anchor. getTouchedHandle tests the corners first, then the interior and the four
 * edges in an order set by CropOverlayView.showGuidelines(), using square hit boxes of
 * targetRadius. getHandleOffset takes the chosen handle and the same bounds and returns an offset
 * that callers add to later touches so the handle does not jump.
 */
package app.crop;

import android.content.Context;
import android.util.Pair;
import android.util.TypedValue;

import com.edmodo.cropper.cropwindow.CropOverlayView;

import com.edmodo.cropper.cropwindow.handle.Handle;

public class CropHandleUtils {

    /**
     * Inverse of {@link CropOverlayView#showGuidelines()}; decides whether a touch inside
     * the window is taken as the center before or after the edges.
     */
    private static boolean isCropOverlayUnlocked(){
        return !CropOverlayView.showGuidelines();
    }

    public static float getHandleRadius(Context context) {
        // Converts 24 dp using the display density; at density 2.0 this is 48 pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
    }

    public static Handle getTouchedHandle(float x, float y, float left, float top, float right, float bottom, float targetRadius) {

        // Corners come first, so a touch near both a corner and an edge picks the corner. With
        // window (0,0,100,100) and radius 10, (5,5) gives TOP_LEFT.
        if (isNearCorner(x, y, left, top, targetRadius)) {
            return Handle.TOP_LEFT;
        } else if (isNearCorner(x, y, right, top, targetRadius)) {
            return Handle.TOP_RIGHT;
        } else if (isNearCorner(x, y, left, bottom, targetRadius)) {
            return Handle.BOTTOM_LEFT;
        } else if (isNearCorner(x, y, right, bottom, targetRadius)) {
            return Handle.BOTTOM_RIGHT;
        } else if (isInsideCropWindow(x, y, left, top, right, bottom) && isCropOverlayUnlocked()) {
            return Handle.CENTER;
        } else if (isNearHorizontalEdge(x, y, left, right, top, targetRadius)) {
            return Handle.TOP;
        } else if (isNearHorizontalEdge(x, y, left, right, bottom, targetRadius)) {
            return Handle.BOTTOM;
        } else if (isNearVerticalEdge(x, y, left, top, bottom, targetRadius)) {
            return Handle.LEFT;
        } else if (isNearVerticalEdge(x, y, right, top, bottom, targetRadius)) {
            return Handle.RIGHT;
        } else if (isInsideCropWindow(x, y, left, top, right, bottom) && !isCropOverlayUnlocked()) {
            return Handle.CENTER;
        } else {
            return null;
        }
    }

    public static Pair<Float, Float> getHandleOffset(Handle handle, float touchX, float touchY, float left, float top, float right, float bottom) {
        if (handle == null) {
            return null;
        }

        float touchOffsetX;
        float touchOffsetY;

        // The offset is anchor minus touch, and adding it to a later touch gives the new anchor.
        // TOP_LEFT with left 20 and top 30, touched at (25,28), gives (-5,2).
        switch(handle) {
            case TOP_LEFT:
                touchOffsetX = left - touchX;
                touchOffsetY = top - touchY;
                break;
            case TOP_RIGHT:
                touchOffsetX = right - touchX;
                touchOffsetY = top - touchY;
                break;
            case BOTTOM_LEFT:
                touchOffsetX = left - touchX;
                touchOffsetY = bottom - touchY;
                break;
            case BOTTOM_RIGHT:
                touchOffsetX = right - touchX;
                touchOffsetY = bottom - touchY;
                break;
            // Edge handles move along one axis, so the other offset is zero.
            case LEFT:
                touchOffsetX = left - touchX;
                touchOffsetY = 0.0F;
                break;
            case TOP:
                touchOffsetX = 0.0F;
                touchOffsetY = top - touchY;
                break;
            case RIGHT:
                touchOffsetX = right - touchX;
                touchOffsetY = 0.0F;
                break;
            case BOTTOM:
                touchOffsetX = 0.0F;
                touchOffsetY = bottom - touchY;
                break;
            case CENTER:
                // For CENTER the anchor is the window midpoint: left 0 and right 100, touched at x
                // 40, gives an x offset of 10.
                float centerX = (right + left) / 2.0F;
                float centerY = (bottom + top) / 2.0F;
                touchOffsetX = centerX - touchX;
                touchOffsetY = centerY - touchY;
                break;
            default:
                touchOffsetX = 0.0F;
                touchOffsetY = 0.0F;
        }

        return new Pair<>(touchOffsetX, touchOffsetY);
    }

    private static boolean isNearCorner(float x, float y, float cx, float cy, float targetRadius) {
        // Uses a square box, not a circle: offsets of 8 and 8 with radius 10 count as near
        // although the straight-line distance is about 11.3.
        return Math.abs(x - cx) <= targetRadius && Math.abs(y - cy) <= targetRadius;
    }

    private static boolean isInsideCropWindow(float x, float y, float left, float top, float right, float bottom) {
        return x > left && x < right && y > top && y < bottom;
    }

    private static boolean isNearHorizontalEdge(float x, float y, float left, float right, float edgeY, float targetRadius) {
        // x must lie strictly between left and right, and y within the radius on either side of
        // the edge line.
        return x > left && x < right && Math.abs(y - edgeY) <= targetRadius;
    }

    private static boolean isNearVerticalEdge(float x, float y, float edgeX, float top, float bottom, float targetRadius) {
        return Math.abs(x - edgeX) <= targetRadius && y > top && y < bottom;
    }
}
