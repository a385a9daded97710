/*
 * Draws a drawable line under every visible RecyclerView row except the adapter's last item. The
 * drawable is loaded once in the constructor and reused, with its bounds reset for each row before
 * it is drawn onto the canvas beneath the items.
 */
package ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taldatra.ui.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    Context context;

    public DividerItemDecoration(Context context) {
        this.context = context;
        this.divider = ContextCompat.getDrawable(context, R.drawable.rv_line_divider);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        // Lines span the list's width inside its horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only attached views are visited; the adapter count identifies the last item, which
        // gets no divider.
        int itemCount = parent.getAdapter().getItemCount();
        int childCount = parent.getChildCount();
        if (childCount == 0) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            if (parent.getChildAdapterPosition(parent.getChildAt(i)) != itemCount - 1) {
                try {
                    View child = parent.getChildAt(i);
                    if (child != null) {
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                        // The line begins at the row's bottom margin edge and extends down by the
                        // drawable's intrinsic height; a child bottom of 200, margin 4 and height
                        // 2 gives bounds from 204 to 206.
                        int bottom = child.getBottom() + params.bottomMargin;
                        int top = this.divider.getIntrinsicHeight() + bottom;
                        this.divider.setBounds(left, bottom, right, top);
                        this.divider.draw(canvas);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
