/*
 * Adds even gaps around grid items by splitting the spacing between the two sides of each column,
 * optionally also around the outer edges.
 */
package ads;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    boolean includeEdge;
    int spacing;
    int spanCount;

    public SpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        int column = position % this.spanCount;
        if (this.includeEdge) {
            int gap = this.spacing;
            // With spanCount 3 and spacing 30, columns get left/right of 30/10, 20/20 and 10/30,
            // so every gap, edge or inner, is 30.
            outRect.left = gap - ((column * gap) / this.spanCount);
            int spacingThroughColumn = gap * (column + 1);
            int columnCount = this.spanCount;
            outRect.right = spacingThroughColumn / columnCount;
            if (position < columnCount) {
                outRect.top = this.spacing;
            }
            outRect.bottom = this.spacing;
            return;
        }
        int gap = this.spacing;
        // With the same 3 columns and 30, left/right are 0/20, 10/10 and 20/0, so inner gaps are
        // 30 and outer edges 0; only rows after the first get top space.
        outRect.left = (column * gap) / this.spanCount;
        outRect.right = gap - (((column + 1) * gap) / this.spanCount);
        if (position >= this.spanCount) {
            outRect.top = gap;
        }
    }
}
