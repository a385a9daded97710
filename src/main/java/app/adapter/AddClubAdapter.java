package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import java.util.ArrayList;

import model.Club;

/**
* Adapter for adding a club to a list
*/
public class AddClubAdapter extends ArrayAdapter<Club>{
    public static Integer noSelection = -1;
    private ArrayList<Club> clubs;
    LayoutInflater inflater;


    /**
    * Constructor for the AddClubAdapter
    * @param context Context
    * @param textViewResourceId Resource ID of the TextView
    * @param clubs List of clubs to display
    */
    public AddClubAdapter(Context context, int textViewResourceId, ArrayList<Club> clubs) {
        super(context, textViewResourceId);
        inflater = LayoutInflater.from(context);
        this.clubs = clubs;
        int sz = clubs.size();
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

        AddClubRowHolder row = null;

        if(convertView == null) {

            vi = inflater.inflate(R.layout.layout_club_tracking_add_club_list_row, parent, false);
            row = new AddClubRowHolder(vi);

            vi.setTag(row);
        } else {
            row = (AddClubRowHolder) vi.getTag();
        }

        // Id -1000 marks the add-shot entry. Its row hides the club container and shows only the
        // add-shot container. All other rows do the reverse, which recycled views need.
        if (clubs.get(position).clubId == -1000) {
            row.container.setVisibility(View.GONE);
            row.addShotContainer.setVisibility(View.VISIBLE);

        } else {
            row.addShotContainer.setVisibility(View.GONE);
            row.container.setVisibility(View.VISIBLE);

            // A name containing "-" is split into club and distance, so "7 Iron-150" shows "7
            // Iron" and "150". Only the first two pieces are shown: "a-b-c" shows "a" and "b". A
            // name without "-" shows an empty distanceText.
            if (clubs.get(position).name != null && clubs.get(position).name.contains("-")) {
                String[] arr = clubs.get(position).name.split("-", -1);

                row.clubNameText.setText(arr[0]);
                row.distanceText.setText(arr[1]);
            } else {
                row.clubNameText.setText(clubs.get(position).name);
                row.distanceText.setText("");
            }
        }

        return vi;
    }

    public class AddClubRowHolder {
        public CustomTextView clubNameText;
        public CustomTextView distanceText;
        public CustomTextView addShotText;

        public LinearLayout container;
        public RelativeLayout addShotContainer;

        public AddClubRowHolder(View row) {
            this.clubNameText = (CustomTextView) row.findViewById(R.id.tvClub);
            this.distanceText = (CustomTextView) row.findViewById(R.id.tvClubDist);
            this.addShotText = (CustomTextView) row.findViewById(R.id.tvAddShot);
            this.container = (LinearLayout) row.findViewById(R.id.linearLayoutContainer);
            this.addShotContainer = (RelativeLayout) row.findViewById(R.id.rlAddShotContainer);

        }

    }
}
