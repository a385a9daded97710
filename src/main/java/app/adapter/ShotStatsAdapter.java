/*
 * Lists ShotItem rows, each wrapping a Round, showing its distance, its date, and a status label.
 * The distance is shown in metres when the session setting distanceUnit is 0 and in yards
 * otherwise. The label is visible only when inAverage is 1. Tapping a row's selector button opens
 * StatsEditActivity with the round's id, raw distance string, date and inAverage value in a
 * Bundle.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomButton;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;
import com.taldatra.ui.more.StatsEditActivity;

import java.util.List;

import items.ShotItem;

import app.db.Round;

import app.util.CourseUtils;

// Adapter class uses recycler view.
public class ShotStatsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  // Variables
  private List<ShotItem> shots;
  private Context context;

  // Constructors
  public ShotStatsAdapter (Context context, List<ShotItem> shots) {
    this.context = context;
    this.shots = shots;
  }

  // View holder class
  public static class ShotStatViewHolder extends RecyclerView.ViewHolder {
    private CustomTextView distanceView;
    private CustomTextView dateView;
    private CustomTextView excludedView;
    private CustomButton selectorButton;

    public ShotStatViewHolder (View itemView) {
      super (itemView);
      distanceView = (CustomTextView) itemView.findViewById (R.id.tvDistance);
      dateView = (CustomTextView) itemView.findViewById (R.id.tvDate);
      excludedView = (CustomTextView) itemView.findViewById (R.id.tvExcludedStatus);
      selectorButton = (CustomButton) itemView.findViewById (R.id.btnStatsSelector);
    }
  }

  @Override
  public int getItemCount () {
    return shots.size ();
  }

  @Override
  public void onBindViewHolder (RecyclerView.ViewHolder holder, final int position) {
    // Get current item
    final ShotItem shot = shots.get (position);

    ShotStatViewHolder shotViewHolder = (ShotStatViewHolder) holder;
    final Round round = shot.round;

    // The distance stays 0 when the text is not a number. A null distance makes parseFloat throw a
    // NullPointerException, which this catch does not handle.
    double shotDistance = 0;
    try {
      shotDistance = Float.parseFloat (round.distance);
    } catch (NumberFormatException e) {
    }

    // Distance
    if (TaldaTraApp.getSessionManager ().getSettings (context).distanceUnit == 0) {
      // Math.round rounds to the nearest metre, so 152.6 shows as "153 m".
      shotViewHolder.distanceView.setText ("" + Math.round (shotDistance) + " m");
    } else {
      double temp = shotDistance;
      // After conversion, the int cast drops any fraction left, so 166.9 would show as "166 yds".
      temp = CourseUtils.toYardsRounded (temp, context);
      shotViewHolder.distanceView.setText ("" + (int) temp + " yds");
    }

    // Set date
    shotViewHolder.dateView.setText (round.date);

    // Only the value 1 shows the label; any other value hides it. Both branches set the visibility
    // so recycled rows do not keep an old state.
    if (round.inAverage == 1) {
      shotViewHolder.excludedView.setVisibility (View.VISIBLE);
    } else {
      shotViewHolder.excludedView.setVisibility (View.GONE);
    }

    // Selector button click
    shotViewHolder.selectorButton.setOnClickListener (new View.OnClickListener () {
      @Override
      public void onClick (View v) {

        // Launch shot edit activity
        Intent i = new Intent (context, StatsEditActivity.class);


        // Pass required parameters
        Bundle bundle = new Bundle ();
        bundle.putInt ("shotId", round.id);
        // The raw stored distance string is passed, not the converted value shown in the row.
        bundle.putString ("shotDistance", round.distance);
        bundle.putString ("startDate", round.date);
        bundle.putInt ("isInAverage", round.inAverage);

        i.putExtras (bundle);
        context.startActivity (i);
      }
    });
    holder.itemView.setTag (shot);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from (parent.getContext ())
        .inflate (R.layout.custom_cell_club_detail_stat, parent, false);
    return new ShotStatsAdapter.ShotStatViewHolder (itemView);
  }

}
