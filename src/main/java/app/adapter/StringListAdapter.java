package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

/**
* Adapter for displaying a list of strings
*/
public class StringListAdapter extends ArrayAdapter<String> {
    public static Integer noSelection = -1;

    /**
    * Constructor for the StringListAdapter
    * @param context Context
    * @param strings List of strings to display
    */
    public StringListAdapter(Context context, String[] strings) {
        // Resource id 0 is passed because getView inflates its own layout and never uses that id.
        super(context, 0, strings);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        String string = getItem(position);

        StringRowHolder row = null;

        if(convertView == null) {
            // This reuses the club listing row layout. Only the centred text is filled and made
            // visible; the other views in that layout are never touched here.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_club_listing_row, parent, false);
            row = new StringRowHolder(convertView);

            convertView.setTag(row);
        } else {
            row = (StringRowHolder) convertView.getTag();
        }

        // Populate the data into the template view using the data object
        row.textView.setText(string);
        row.textView.setVisibility(View.VISIBLE);

        // Return the completed view to render on screen
        return convertView;
    }

    public class StringRowHolder {
        public CustomTextView textView;
        RelativeLayout popupBase;

        public StringRowHolder(View row) {
            this.textView = (CustomTextView) row.findViewById(R.id.txtRowItemCentral);
            this.popupBase = row.findViewById(R.id.llPopupbase);
        }
    }
}
