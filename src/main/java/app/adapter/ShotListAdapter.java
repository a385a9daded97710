/*
 * Shows a list of Shot objects as rows of shot number, club label and rounded distance. Each row
 * looks up its club through the geofence manager by the shot's clubId. Putter shots are labelled
 * "PT" with a distance in feet, while all others show the club name with yards.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import java.util.ArrayList;

import model.Club;
import model.Shot;

/**
* Adapter for displaying a list of shots
*/
public class ShotListAdapter extends BaseAdapter {
    private ArrayList<Shot> shots;
    LayoutInflater inflater;
    int roundId;
    String displayMode;

    /**
    * Constructor for the ShotListAdapter
    * @param context Context
    * @param shots List of shots to display
    */
    public ShotListAdapter(Context context, ArrayList<Shot> shots, String displayMode, int roundId) {
        this.shots = shots;
        this.displayMode = displayMode;
        this.roundId = roundId;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return shots.size();
    }

    /**
     * Returns the position itself rather than the Shot, so callers that need the shot must index
     * the list they passed in.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder and row are built on every call and convertView is ignored, so the holder
        // is never stored in a tag.
        ShotRowHolder holder = new ShotRowHolder();

        View vi = inflater.inflate(R.layout.layout_shot_list_row, null);

        holder.shotNumberText = (CustomTextView) vi.findViewById(R.id.tvShotNum);
        holder.clubNameText = (CustomTextView) vi.findViewById(R.id.tvClubName);
        holder.distanceText = (CustomTextView) vi.findViewById(R.id.tvShotDistance);

        holder.shotNumberText.setText("Shot " + shots.get(position).shotNum);

        Club c = TaldaTraApp.getGeofenceManager().getClub(shots.get(position).clubId);

        // show club or putter text
        if (c.name.equalsIgnoreCase("Putter") || c.name.equalsIgnoreCase("PT")) {
            // A club named "Putter" or "PT" in any letter case counts as a putter. Distance is
            // rounded to the nearest whole number, so 12.4 shows "12 ft" for a putter and 152.6
            // shows "153 yd" for another club.
            holder.clubNameText.setText("PT");
            holder.distanceText.setText(String.valueOf(Math.round(shots.get(position).distance)) + " ft");
        } else {
            holder.clubNameText.setText(c.name);
            holder.distanceText.setText(String.valueOf(Math.round(shots.get(position).distance) + " yd"));
        }

        return vi;
    }

    public class ShotRowHolder {
        CustomTextView shotNumberText;
        CustomTextView clubNameText;
        CustomTextView distanceText;
    }
}
