package ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taldatra.ui.R;

/**
 * Draws rv_line_divider below each item except the last, spanning the parent's width inside its
 * padding.
 */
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
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // The count comes from the adapter, but getChildAt counts only attached views. Indices
        // past the attached children return null and are skipped.
        int childCount = parent.getAdapter().getItemCount();
        if (childCount == 0) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            if (i != childCount - 1) {
                try {
                    View child = parent.getChildAt(i);
                    if (child != null) {
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                        int bottom = child.getBottom() + params.bottomMargin;
                        // The drawable runs from the child's bottom margin down by its intrinsic
                        // height.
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
