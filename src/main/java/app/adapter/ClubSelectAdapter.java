/*
 * Binds clubs to selectable rows and shows a check box only beside the club whose clubId equals
 * selectedId. Each row's label depends on categoryId. Category 1 appends the averaged distance to
 * the name, category 2 reads "Putter", and other categories show the name alone. Row views are
 * reused through a SelectRowHolder kept in the view tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import java.util.ArrayList;

import app.util.CourseUtils;
import model.Club;

/**
* Adapter for selecting a club from a list
*/
public class ClubSelectAdapter extends ArrayAdapter<Club> {
    /**
     * Starts at -1 until the constructor replaces it with the caller's value. getView reads it on
     * every bind, so a caller that changes it sees the new selection when rows are next drawn.
     */
    public Integer selectedId = -1;
    private ArrayList<Club> clubs;
    LayoutInflater inflater;

    /**
    * Constructor for the ClubSelectAdapter
    * @param context Context
    * @param textViewResourceId Resource ID of the TextView
    * @param clubs List of clubs to display
    * @param selectedId ID of the selected club
    */
    public ClubSelectAdapter(Context context, int textViewResourceId, ArrayList<Club> clubs, Integer selectedId) {
        super(context, textViewResourceId);
        inflater = LayoutInflater.from(context);
        this.clubs = clubs;
        this.selectedId = selectedId;
    }

    public Club getItem(int i) {
        return this.clubs.get(i);
    }

    public int getCount() {
        return this.clubs.size();
    }

    public long getItemId(int position) {
        return (long) 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        SelectRowHolder row = null;

        if(convertView == null) {

            vi = inflater.inflate(R.layout.layout_club_listing_row_editclub, parent, false);
            row = new SelectRowHolder(vi);

            vi.setTag(row);
        } else {
            row = (SelectRowHolder) vi.getTag();
        }

        // Unselected rows get the disabled image but are also set to GONE, so only the selected
        // row shows a box. Both branches set the state because rows are recycled.
        if (clubs.get(position).clubId == selectedId.intValue()) {
            row.checkBox.setImageResource(R.drawable.check_box);
            row.checkBox.setVisibility(View.VISIBLE);
        } else {
            row.checkBox.setImageResource(R.drawable.check_box_disabled);
            row.checkBox.setVisibility(View.GONE);
        }

        // The value CourseUtils.average returns for the start and end distances is computed for
        // every row, but it is only shown for category 1. It is converted to meters when
        // distanceUnit is 0. For example, a "7 Iron" row with an average of 150 reads "7 Iron -
        // 150".
        int rangeAverage = CourseUtils.average(clubs.get(position).startDistance, clubs.get(position).endDistance);
        if (TaldaTraApp.getSessionManager().getSettings(getContext()).distanceUnit == 0) {
            rangeAverage = (int) CourseUtils.toMetersRounded(rangeAverage, getContext());
        }
        if (clubs.get(position).categoryId == 1) {
            row.nameText.setText(clubs.get(position).name + " - " + rangeAverage);
        } else if (clubs.get(position).categoryId == 2) {
            row.nameText.setText("Putter");
        } else {
            row.nameText.setText(clubs.get(position).name);
        }

        return vi;
    }

    public class SelectRowHolder {
        public CustomTextView nameText;
        public ImageView checkBox;

        RelativeLayout container;

        public SelectRowHolder(View row) {
            this.checkBox = (ImageView) row.findViewById(R.id.cbClubSelect);
            this.nameText = (CustomTextView) row.findViewById(R.id.txtRowItem);
            this.container = (RelativeLayout) row.findViewById(R.id.llPopupbase);
        }
    }
}
