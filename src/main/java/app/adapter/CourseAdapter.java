/*
 * Binds a list of Course objects into RecyclerView rows that show the course name and a single
 * stroke count. For each row, two values keyed by the course's gameId are looked up in the
 * app-wide geofence manager, parsed as integers, and one of them is shown. Tapping the row reports
 * the gameId through an optional OnRowClickListener, which is set with setRowClickListener. The
 * context passed in must be an Activity, because the constructor casts it.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import util.NumberParser;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import java.util.List;

import model.Course;

// Adapter class uses recycler view.
public class CourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  // Variables
  private List<Course> courses;
  private Activity activity;
  private Context context;
  /**
   * The listener may stay null; row taps are then ignored.
   */
  private CourseAdapter.OnRowClickListener listener;

  // Row click listener interface
  public interface OnRowClickListener {
    void onRowClick (int courseId);
  }

  // Constructors
  public CourseAdapter (Context context, List<Course> courses) {
    this.context = context;
    // Throws ClassCastException if the context is not an Activity.
    this.activity = (Activity) context;
    this.courses = courses;
  }

  // Set click listener
  public void setRowClickListener (OnRowClickListener rowClickListener) {
    this.listener = rowClickListener;
  }

  // View holder class
  public static class ScoreViewHolder extends RecyclerView.ViewHolder {
    private LinearLayout rowLayout;
    private CustomTextView courseNameView;
    private CustomTextView scoreView;

    public ScoreViewHolder (View itemView) {
      super (itemView);

      courseNameView = (CustomTextView) itemView.findViewById (R.id.tvCourseName);
      scoreView = (CustomTextView) itemView.findViewById (R.id.tvScore);
      rowLayout = (LinearLayout) itemView.findViewById (R.id.ll9HoleRow);
    }
  }

  @Override
  public int getItemCount () {
    return courses.size ();
  }

  @Override
  public void onBindViewHolder (final RecyclerView.ViewHolder holder, final int position) {
    // Get current item
    final Course course = courses.get (position);

    // Both counts start at 0 and keep that value if parsing fails.
    int front9 = 0, back9 = 0;

    ScoreViewHolder scoreHolder = (ScoreViewHolder) holder;

    // Get front9 and back9 number of strokes
    String courseID = String.valueOf (course.gameId);
    Object tempStr = TaldaTraApp.getGeofenceManager ().getFirstValue (courseID);
    // A null from either lookup makes toString throw a NullPointerException before the try block
    // is reached.
    String back9Str = TaldaTraApp.getGeofenceManager ().getSecondValue (courseID).toString ();
    String front9Str = tempStr.toString ();
    try {
      // Parsing runs when either string is non-empty, and any exception is swallowed. front9 is
      // parsed first, so if only back9 fails, front9 keeps its parsed value and back9 stays 0.
      if ((front9Str != null && front9Str.length () > 0) || (back9Str != null && back9Str.length () > 0)) {
        front9 = NumberParser.parseInt(front9Str);
        back9 = NumberParser.parseInt(back9Str);
      }
    } catch (Exception e) {
    }

    String courseNameStr = course.name;

    // Check and trim course name if it is too lengthy
    if (courseNameStr != null) {
      // Names longer than 40 characters are cut to the first 40 plus "...", so a 45-character name
      // shows as 43 characters. A null name leaves whatever text the holder already shows.
      if (courseNameStr.length () > 40) {
        courseNameStr = courseNameStr.substring (0, 40) + "...";
        scoreHolder.courseNameView.setText (courseNameStr);
      } else {
        scoreHolder.courseNameView.setText (courseNameStr);
      }
    }

    // Set score
    if (front9 > 0 || back9 <= 0) {
      scoreHolder.scoreView.setText ("" + front9);
      scoreHolder.scoreView.setTag (front9);
    } else {
      scoreHolder.scoreView.setText ("" + back9);
      scoreHolder.scoreView.setTag (back9);
    }

    // Row button click
    scoreHolder.rowLayout.setOnClickListener (new View.OnClickListener () {
      @Override
      public void onClick (View v) {
        // The listener is read at click time, so one set after binding still receives taps.
        if (listener != null) {
          listener.onRowClick (course.gameId);
        }
      }
    });

    // Tags the row view with its Course so code holding only the view can reach the item.
    holder.itemView.setTag (course);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
    // attachToRoot is false because the RecyclerView adds the view to the parent itself.
    View itemView = LayoutInflater.from (parent.getContext ())
        .inflate (R.layout.custom_9_hole_item, parent, false);
    return new CourseAdapter.ScoreViewHolder (itemView);
  }
}
