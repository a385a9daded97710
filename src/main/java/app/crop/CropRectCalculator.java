/*
 * Computes where an image sits once it is scaled down to fit inside a box and centered, returned
 * as a Rect in the box's coordinates. Both public methods pass their sizes to computeFitRect; the
 * second takes them from a bitmap and the view's current size.
 */
package app.crop;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

public class CropRectCalculator {

    public static Rect getFitRect(int width, int height, int maxWidth, int maxHeight) {
        return computeFitRect(width, height, maxWidth, maxHeight);
    }

    public static Rect getFitRectForViews(Bitmap bitmap, View view) {
        return computeFitRect(bitmap.getWidth(), bitmap.getHeight(), view.getWidth(), view.getHeight());
    }

    // Shrinks the size to fit the bounds keeping its aspect ratio, and centers it.
    private static Rect computeFitRect(int width, int height, int maxWidth, int maxHeight) {
        // A ratio stays infinite when that dimension already fits, so it never wins the comparison
        // below.
        double widthRatio = Double.POSITIVE_INFINITY;
        double heightRatio = Double.POSITIVE_INFINITY;
        
        if (maxWidth < width) {
            widthRatio = (double) maxWidth / width;
        }

        if (maxHeight < height) {
            heightRatio = (double) maxHeight / height;
        }

        double newWidth;
        double newHeight;
        
        if (widthRatio != Double.POSITIVE_INFINITY || heightRatio != Double.POSITIVE_INFINITY) {
            // The smaller ratio marks the limiting axis. For 400x200 into 200x200 the ratios are
            // 0.5 and infinity, so the size becomes 200x100.
            if (widthRatio <= heightRatio) {
                newWidth = maxWidth;
                newHeight = (height * newWidth) / width;
            } else {
                newHeight = maxHeight;
                newWidth = (width * newHeight) / height;
            }
        } else {
            // Images that already fit are never enlarged: 100x50 in 200x200 keeps its size and is
            // placed at (50,75).
            newHeight = height;
            newWidth = width;
        }

        double startX;
        double startY;

        // The 200x100 case fills the width, so startX is 0 and startY is round(50), giving
        // Rect(0,50,200,150).
        if (newWidth == maxWidth) {
            startX = 0;
            startY = (int) Math.round(((double) maxHeight - newHeight) / 2.0);
        } else {
            startX = (int) Math.round(((double) maxWidth - newWidth) / 2.0);
            if (newHeight == maxHeight) {
                startY = 0;
            } else {
                startY = (int) Math.round(((double) maxHeight - newHeight) / 2.0);
            }
        }

        int finalStartX = (int)startX;
        int finalStartY = (int)startY;
        return new Rect(finalStartX,finalStartY,(int)Math.ceil(newWidth)+finalStartX,(int)Math.ceil(newHeight)+finalStartY);
    }
}
