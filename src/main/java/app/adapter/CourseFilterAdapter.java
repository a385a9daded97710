/*
 * Shows a list of PlaceItem names with a single selection, marked by a check drawable at the right
 * end of the selected row. selectedPosition holds the marked index, or -1 for none. A click on a
 * different row, or a call to setSelectedPosition, changes it and rebinds every row, so the old
 * mark clears and the new one appears. Only clicks notify the listener, always with fromClicking
 * true; setSelectedPosition never calls it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.items.PlaceItem;

import com.taldatra.ui.R;

import java.util.ArrayList;

public class CourseFilterAdapter extends
        RecyclerView.Adapter<CourseFilterAdapter.CourseViewHolder> {

    /**
     * -1 matches no adapter position, so no row shows the check until something is selected.
     */
    int selectedPosition = -1;
    ArrayList<PlaceItem> courses;
    Context context;
    /**
     * Must be non-null, since onItemClicked calls it without a check.
     */
    OnCourseSelectedListener listener;

    public CourseFilterAdapter(ArrayList<PlaceItem> courses, Context context,
                               OnCourseSelectedListener listener) {
        this.courses = courses;
        this.context = context;
        this.listener = listener;
    }

    private void onItemClicked(int position, PlaceItem course, View view) {

        // Clicking the row that is already selected does nothing, so the listener is not told
        // twice about the same selection.
        if (selectedPosition != position) {
            selectedPosition = position;
            // A full refresh is needed because both the previously checked row and the new one
            // have to be rebound.
            notifyDataSetChanged();

            listener.onCourseSelected(course, position, true);
        }
    }

    @Override
    public void onBindViewHolder(CourseViewHolder holder, int position) {
        PlaceItem course = courses.get(position);
        holder.nameView.setText(course.name);

        // Only the last row hides its separator; INVISIBLE keeps the separator's space in the
        // layout.
        if (position == courses.size() - 1) {
            holder.separator.setVisibility(View.INVISIBLE);
        } else {
            holder.separator.setVisibility(View.VISIBLE);
        }

        // Both branches set the drawable because holders are recycled; without the else, a reused
        // row would keep an old check mark.
        if (selectedPosition == position) {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_baseline_check_24, 0);
        } else {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0,
                    0, 0, 0);
        }

        // The lambda captures this bind's position and course, which are the values reported to
        // the listener.
        holder.nameView
                .setOnClickListener((v) -> onItemClicked(position, course, v));
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_course_list,
                parent, false);

        CourseViewHolder holder = new CourseViewHolder(view);
        return holder;
    }

    public static class CourseViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        View separator;

        public CourseViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.itemName);
            separator = itemView.findViewById(R.id.sep1);
        }
    }

    /**
     * Moves the mark without calling the listener; -1, or any value that no row has, clears the
     * check on every row.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public interface OnCourseSelectedListener {
        void onCourseSelected(PlaceItem course, int position, boolean fromClicking);
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }
}
