/*
 * Shows one club's distance range as an inflated grid with start, end and hit distance labels,
 * plus a column of small divider views, one per unit between start and end distance. setClubData
 * stores the club, sets visibility and texts, recolors through setIsSelected, then grows or
 * shrinks the divider column to match. setIsSelected can also be called alone, and it uses the
 * stored club's group color only when selected. The view starts invisible and stays hidden while
 * the club id is invalid.
 */
package ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.taldatra.customcontrol.OutlinedTextView;
import com.taldatra.ui.R;

import java.util.ArrayList;
import java.util.List;

import app.util.CourseUtils;
import model.Club;

public class ClubGridLayout extends ConstraintLayout {
    /**
     * Ids of the generated dividers in top-to-bottom order; the last entry anchors the next one
     * added.
     */
    private List<Integer> dividerIds;
    private int lineColor;
    private boolean selected;
    Club shotData;

    public ClubGridLayout(Context context) {
        super(context);
        this.dividerIds = new ArrayList<>();
        this.selected = false;
        init(context);
    }

    /**
     * Reconciles the divider count with endDistance minus startDistance. It adds views below the
     * last existing one or removes from the end of the list, and does nothing when the counts
     * already match.
     */
    private void syncDividerViews(Club shotData) {
        int maxDividerCount = shotData.endDistance - shotData.startDistance;
        // divider view ids start above this base value
        int id_counter = 70000;
        if (maxDividerCount > this.dividerIds.size()) {
            Integer previous = null;
            ConstraintSet cs = new ConstraintSet();
            // The set starts from the current constraints, so applying it later keeps the inflated
            // children's layout.
            cs.clone(this);
            if (!this.dividerIds.isEmpty()) {
                previous = this.dividerIds.get(this.dividerIds.size() - 1);
            }
            int i = 1;
            int missing = maxDividerCount - this.dividerIds.size();
            // The loop starts at 1 up to the count missing: with 3 dividers present and a target
            // of 8, one pass adds 5.
            while (i <= missing) {
                // The first divider gets 70001; each later id is the previous id plus the loop
                // index plus 70000, so every new id is larger than the one before.
                int id = previous != null ? previous.intValue() + i + id_counter : i + id_counter;
                View divider = new View(getContext());
                divider.setId(id);
                divider.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
                divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_mid_gray));
                addView(divider);
                // In ConstraintSet, 7 is END, 3 is TOP and 0 is the parent, so each divider hugs
                // the parent's end edge.
                cs.connect(divider.getId(), 7, 0, 7);
                if (previous == null) {
                    // The first divider is anchored to the parent's top, with the top padding
                    // taken off its 60 px margin.
                    cs.connect(divider.getId(), 3, 0, 3, 60 - getPaddingTop());
                } else {
                    // Later dividers sit 60 px below the top of the one before, giving an even 60
                    // px pitch down the column.
                    cs.connect(divider.getId(), 3, previous.intValue(), 3, 60);
                }
                // Each divider is 1 dp tall and 20 dp wide after conversion by dpToPx.
                cs.constrainHeight(divider.getId(), (int) CourseUtils.dpToPx(getResources(), 1.0f));
                cs.constrainWidth(divider.getId(), (int) CourseUtils.dpToPx(getResources(), 20.0f));
                previous = Integer.valueOf(id);
                this.dividerIds.add(Integer.valueOf(id));
                i++;
            }
            // Applying once after the loop positions all new dividers together; without it the
            // added views would keep only their wrap-content params and no constraints.
            cs.applyTo(this);
            return;
        }
        if (maxDividerCount < this.dividerIds.size()) {
            try {
                // Number of surplus dividers, taken from the end of the list; with 8 present and a
                // target of 5, the last 3 are removed.
                int size = this.dividerIds.size() - maxDividerCount;
                List<Integer> list = this.dividerIds;
                // iterate over a copy, the list itself is modified in the loop
                for (int id2 : new ArrayList<>(list.subList(list.size() - size, this.dividerIds.size()))) {
                    View divider2 = findViewById(id2);
                    // An id whose view is not found stays in the list.
                    if (divider2 != null) {
                        removeView(divider2);
                        int index = this.dividerIds.indexOf(Integer.valueOf(id2));
                        this.dividerIds.remove(index);
                    }
                }
            } catch (Exception exception) {
                // A failure is printed and any dividers not yet removed are left in place.
                exception.printStackTrace();
            }
        }
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        // Inflates the grid layout with this view as its parent.
        inflater.inflate(R.layout.club_grid, this);
        setClickable(false);
        // Hidden until setClubData supplies a valid club.
        setVisibility(View.INVISIBLE);
        setPadding(0, (int) CourseUtils.dpToPx(getResources(), 2.0f), 0, (int) CourseUtils.dpToPx(getResources(), 2.0f));
        this.lineColor = ContextCompat.getColor(context, R.color.glx_brand_green);
    }

    private void setDividerColor(int color) {
        findViewById(R.id.verticalDivider).setBackgroundColor(color);
        findViewById(R.id.horizontalTopDivider).setBackgroundColor(color);
        findViewById(R.id.horizontalBottomDivider).setBackgroundColor(color);
    }

    private void setViewBackgroundColor(int color) {
        findViewById(R.id.viewBackground).setBackgroundColor(color);
        findViewById(R.id.viewCenterLine).setBackgroundColor(color);
        // Alpha 30 of 255 leaves the background faint and 180 keeps the center line mostly opaque;
        // it is set after setBackgroundColor, which supplies the drawable being faded.
        findViewById(R.id.viewBackground).getBackground().setAlpha(30);
        findViewById(R.id.viewCenterLine).getBackground().setAlpha(180);
    }

    public void setClubData(Club shotData) {
        this.shotData = shotData;
        // An invalid club id hides the view, but the club is already stored, so a later
        // setIsSelected still colors by its group.
        if (CourseUtils.isInvalidId(shotData.clubId)) {
            setVisibility(View.INVISIBLE);
            return;
        }
        setVisibility(View.VISIBLE);
        // Reset to grey, then setIsSelected immediately replaces it based on the stored selection
        // state.
        this.lineColor = ContextCompat.getColor(getContext(), R.color.text_color_grey);
        setIsSelected(this.selected);
        TextView tvYards = (TextView) findViewById(R.id.tvYards);
        TextView tvStart = (OutlinedTextView) findViewById(R.id.tvStartDistance);
        TextView tvEnd = (OutlinedTextView) findViewById(R.id.tvEndDistance);
        TextView tvHit = (OutlinedTextView) findViewById(R.id.tvHitDistance);
        TextView tvHitWithYard = (TextView) findViewById(R.id.tvHitDistanceWithYard);
        tvYards.setText(getContext().getString(R.string.yards));
        // The "" + concatenation turns each int into its decimal text.
        tvStart.setText("" + shotData.startDistance);
        tvEnd.setText("" + shotData.endDistance);
        tvHit.setText("" + shotData.midDistance);
        tvHitWithYard.setText("" + shotData.midDistance);
        syncDividerViews(shotData);
    }

    public void setIsSelected(boolean isSelected) {
        this.selected = isSelected;
        // Grey when not selected or when no club has been set yet; otherwise the color resource
        // CourseUtils.getClubColor returns for the club's group name.
        int color = (this.shotData == null || !isSelected) ? R.color.text_color_grey : CourseUtils.getClubColor(this.shotData.groupName);
        this.lineColor = ContextCompat.getColor(getContext(), color);
        setViewBackgroundColor(this.lineColor);
        setDividerColor(this.lineColor);
    }
}
