/*
 * Extends the framework linear layout manager so that a list measured without exact bounds sizes
 * itself to its items. When both measure specs are exact, the base class does the measuring.
 * Otherwise onMeasure walks the adapter positions and measures each child through measureChild
 * into the shared childDimensions array. It sums those sizes along the scroll axis until the
 * available size is filled. childDimensions keeps the last measured size across children and
 * calls, so a position that cannot be measured reuses it; fillDefaultDimensions seeds it first and
 * setOrientation clears it.
 */
package com.taldatra.managers;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

import app.logging.Logger2;

public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {

    private static final int LAYOUT_WRAP_UNDEFINED = 0;
    private static final int LAYOUT_WRAP_BOTH = 1;
    private final RecyclerView recyclerView;
    /**
     * Holds the width at index 0 and the height at index 1 of the most recently measured child,
     * including decorations and margins; a zero pair means nothing has been measured yet.
     */
    private final int[] childDimensions = new int[2];
    /**
     * Size in pixels along the scroll axis that is used before any child has been measured.
     */
    private int fallbackSize = 100;
    private int layoutMode = LAYOUT_WRAP_UNDEFINED;
    private final Rect childRect = new Rect();
    private boolean skipMeasure;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.recyclerView = null;
    }

    /**
     * Seeds only when both entries are zero, so measured values survive later calls; for a
     * vertical list 720 px wide it gives {720, 100}, the full cross-axis size plus fallbackSize
     * along the scroll axis.
     */
    private void fillDefaultDimensions(int width, int height, boolean vertical) {
        if (childDimensions[0] == 0 && childDimensions[1] == 0) {
            if (vertical) {
                childDimensions[0] = width;
                childDimensions[1] = fallbackSize;
            } else {
                childDimensions[0] = fallbackSize;
                childDimensions[1] = height;
            }
        }
    }

    private void logMeasureWarning(int pos) {
        Logger2.log("Can't measure child #" + pos +
                ", previously used dimensions will be reused." +
                "To remove this message either use #setChildSize() method " +
                "or don't run RecyclerView animations");
    }

    /**
     * Shared by all instances; once access to the field fails, every later call to
     * forceInsetsDirty returns at once, and the field looked up on the first success is cached for
     * reuse.
     */
    private static boolean reflectionEnabled = true;
    private static Field insetsDirtyField = null;

    // Marks the layout params' cached insets as dirty through reflection
    private static void forceInsetsDirty(RecyclerView.LayoutParams child) {
        if (!reflectionEnabled) return;
        try {
            if (insetsDirtyField == null) {
                insetsDirtyField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
                insetsDirtyField.setAccessible(true);
            }
            // Marks the cached decoration insets as stale, so the next decoration calculation for
            // this child recomputes them instead of reusing values from an earlier pass.
            insetsDirtyField.set(child, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // Stop trying once the field can't be accessed
            disableReflection();
        }
    }

    public static int makeUnspecifiedSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] dimensions) {
        View child;
        // A position the recycler cannot supply is skipped, which leaves dimensions holding the
        // previous child's size.
        try {
            child = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException ignored) {
            return;
        }
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

        int hPadding = getPaddingLeft()
                + getPaddingRight();
        int vPadding = getPaddingTop()
                + getPaddingBottom();

        int hMargin = params.leftMargin + params.rightMargin;
        int vMargin = params.topMargin + params.bottomMargin;

        forceInsetsDirty(params);

        calculateItemDecorationsForChild(child, childRect);

        int hDecoration = getRightDecorationWidth(child) + getLeftDecorationWidth(child);
        int vDecoration = getTopDecorationHeight(child) + getBottomDecorationHeight(child);

        // Padding, margins and decorations are subtracted from the parent size, so the child spec
        // covers only the space the child itself may take; the scroll flag changes how wrap and
        // match sizes are resolved along the scrolling axis.
        int childWidthSpec = RecyclerView.LayoutManager.getChildMeasureSpec(widthSpec,
                hPadding + hMargin + hDecoration,
                params.width,
                canScrollHorizontally());
        int childHeightSpec = RecyclerView.LayoutManager.getChildMeasureSpec(heightSpec,
                vPadding + vMargin + vDecoration,
                params.height,
                canScrollVertically());
        child.measure(childWidthSpec, childHeightSpec);

        // The stored sizes include decorations and both margins, so summing them in onMeasure
        // gives the full space each item occupies.
        dimensions[0] = getDecoratedMeasuredWidth(child) + params.leftMargin + params.rightMargin;
        dimensions[1] = getDecoratedMeasuredHeight(child) + params.bottomMargin + params.topMargin;

        forceInsetsDirty(params);
        // The measured view goes back to the recycler so that the later layout pass can reuse it.
        recycler.recycleView(child);
    }

    private static void disableReflection() {
        reflectionEnabled = false;
    }

    @Override
    public void setOrientation(int orientation) {
        // Cached child dimensions no longer apply after an orientation change
        if (childDimensions != null && getOrientation() != orientation) {
            childDimensions[0] = 0;
            childDimensions[1] = 0;
        }
        super.setOrientation(orientation);
    }


    // Measures the children so that a non-exact dimension wraps their content
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        // A dimension counts as bounded whenever its mode is AT_MOST or EXACTLY; only bounded
        // dimensions stop the loop early and cap the result.
        final boolean isWrapContentWidth = widthMode != View.MeasureSpec.UNSPECIFIED;
        final boolean isWrapContentHeight = heightMode != View.MeasureSpec.UNSPECIFIED;

        final boolean isExactWidth = widthMode == View.MeasureSpec.EXACTLY;
        final boolean isExactHeight = heightMode == View.MeasureSpec.EXACTLY;

        final int unspecified = makeUnspecifiedSpec();

        // With both sizes fixed there is nothing to wrap, so the base measurement is used
        // unchanged.
        if (isExactWidth && isExactHeight) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        boolean vertical = getOrientation() == LinearLayoutManager.VERTICAL;

        fillDefaultDimensions(widthSize, heightSize, vertical);

        recycler.clear();
        final int itemCount = state.getItemCount();
        // The adapter's count can differ from the state's count; a position past the state's count
        // is not measured, a warning is logged and the previous child's size is added in its
        // place.
        final int childCount = getItemCount();

        int width = 0;
        int height = 0;

        // For a vertical list with an AT_MOST height of 250 and items 100 high, height grows 100,
        // 200, 300, and the loop stops at the third item because 300 reaches 250; the cross-axis
        // size comes from the first item only.
        for (int i = 0; i < childCount; i++) {
            if (vertical) {
                if (!skipMeasure) {
                    if (i < itemCount) {
                        measureChild(recycler, i, widthSize, unspecified, childDimensions);
                    } else {
                        logMeasureWarning(i);
                    }
                }
                height += childDimensions[1];
                if (i == 0) width = childDimensions[0];
                if (isWrapContentHeight && height >= heightSize) break;
            } else {
                if (!skipMeasure) {
                    if (i < itemCount) {
                        measureChild(recycler, i, unspecified, heightSize, childDimensions);
                    } else {
                        logMeasureWarning(i);
                    }
                }
                width += childDimensions[0];
                if (i == 0) height = childDimensions[1];
                if (isWrapContentWidth && width >= widthSize) break;
            }
        }

        // Continuing the example with 10 px of top and bottom padding, height becomes 310 and is
        // then capped to the available 250; an exact dimension just takes the spec size.
        if (isExactWidth) {
            width = widthSize;
        } else {
            width += getPaddingLeft() + getPaddingRight();
            if (isWrapContentWidth) {
                width = Math.min(width, widthSize);
            }
        }

        if (isExactHeight) {
            height = heightSize;
        } else {
            height += getPaddingTop() + getPaddingBottom();
            if (isWrapContentHeight) {
                height = Math.min(height, heightSize);
            }
        }

        setMeasuredDimension(width, height);

        if (recyclerView != null && layoutMode == LAYOUT_WRAP_BOTH) {
            boolean measuredSmallerHeight = !vertical || !isWrapContentHeight || height < heightSize;
            boolean measuredSmallerWidth = vertical || !isWrapContentWidth || width < widthSize;
            boolean measuredTooSmall = measuredSmallerHeight && measuredSmallerWidth;
            ViewCompat.setOverScrollMode(recyclerView, measuredTooSmall
                    ? 2
                    : 0);
        }
    }
}
