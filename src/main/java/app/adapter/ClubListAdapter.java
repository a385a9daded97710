/*
 * Binds a list of Club objects to rows of a club listing and picks one of three row looks by
 * categoryId. Category 1 rows show the name, a start–end distance range and an icon. Category 2
 * rows show a fixed "Putter" label and an icon. Every other category shows only the name in a
 * centered text. Rows are reused through a ClubRowHolder kept in the view tag, so each branch sets
 * the visibility of every view it relies on. Distances are shown as stored unless the session's
 * distanceUnit setting is 0, in which case CourseUtils.toMetersRounded converts them.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomCircleImageView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import java.util.ArrayList;

import app.util.BitmapUtils;
import app.util.CourseUtils;
import app.util.DrawableResolver;
import model.Club;

/**
* Adapter for displaying a list of clubs
*/
public class ClubListAdapter extends ArrayAdapter<Club> {
    public static Integer noSelection = -1;
    /**
     * The list is kept here and never handed to the ArrayAdapter superclass, which is why getItem
     * and getCount are overridden to read it directly.
     */
    private ArrayList<Club> clubs;
    LayoutInflater inflater;
    private Context context;

    /**
    * Constructor for the ClubListAdapter
    * @param context Context
    * @param textViewResourceId Resource ID of the TextView
    * @param clubs List of clubs to display
    */
    public ClubListAdapter(Context context, int textViewResourceId, ArrayList<Club> clubs) {
        super(context, textViewResourceId);
        // Kept for the settings lookup, the meter conversion and the image loading in getView.
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.clubs = clubs;
    }

    public Club getItem(int i) {
        return this.clubs.get(i);
    }

    public int getCount() {
        return this.clubs.size();
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    public long getItemId(int position) {
        return (long) 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        ClubRowHolder row = null;

        // A new row is inflated and its holder cached in the tag only when there is no view to
        // recycle; otherwise the cached holder is reused.
        if(convertView == null) {

            vi = inflater.inflate(R.layout.layout_club_listing_row, parent, false);
            row = new ClubRowHolder(vi);

            vi.setTag(row);
        } else {
            row = (ClubRowHolder) vi.getTag();
        }

        // Category 1 is the only case that shows a distance range.
        if (clubs.get(position).categoryId == 1) {
            int minRange = clubs.get(position).startDistance;
            int maxRange = clubs.get(position).endDistance;
            // With distanceUnit 0, both ends go through CourseUtils.toMetersRounded and are cast
            // to int. Any other setting shows the stored values, so start 140 and end 160 read
            // "140 - 160".
            if (TaldaTraApp.getSessionManager().getSettings(context).distanceUnit == 0) {
                minRange = (int) CourseUtils.toMetersRounded(clubs.get(position).startDistance, context);
                maxRange = (int) CourseUtils.toMetersRounded(clubs.get(position).endDistance, context);
            }

            row.nameText.setText(clubs.get(position).name);
            row.rangeText.setText(minRange + " - " + maxRange);

            // load club image
            row.clubIcon.setImageResource(R.drawable.no_image);
            // The placeholder set just above stays when imageName is null or empty, so a recycled
            // row never keeps the previous club's picture.
            if (clubs.get(position).imageName != null && clubs.get(position).imageName.length() > 0) {
                // A bundled drawable matching imageName wins. A result of 0 means none matched,
                // and only then is the image loaded by name through loadProfileImage. A null
                // bitmap leaves the no_image placeholder.
                int resourceId = DrawableResolver.getClubDrawableId(clubs.get(position).imageName);
                if (resourceId != 0) {
                    row.clubIcon.setImageResource(resourceId);
                } else {
                    Bitmap icon = BitmapUtils.loadProfileImage(context, clubs.get(position).imageName);
                    if (icon != null) {
                        row.clubIcon.setImageBitmap(icon);
                    }
                }
            }
            // All three club views are made visible and the centered text hidden, which undoes
            // whatever a recycled row of another category had set.
            row.clubIcon.setVisibility(View.VISIBLE);
            row.rangeText.setVisibility(View.VISIBLE);
            row.nameText.setVisibility(View.VISIBLE);
            row.centralText.setVisibility(View.INVISIBLE);

        } else if (clubs.get(position).categoryId == 2){
            row.nameText.setText("Putter");
            row.nameText.setVisibility(View.VISIBLE);
            row.rangeText.setVisibility(View.INVISIBLE);
            row.centralText.setVisibility(View.INVISIBLE);
            row.clubIcon.setVisibility(View.VISIBLE);
            // load club image
            row.clubIcon.setImageResource(R.drawable.no_image);
            // Same lookup order as category 1: a bundled drawable by name first, then
            // loadProfileImage, with no_image kept if neither yields an image.
            if (clubs.get(position).imageName != null && clubs.get(position).imageName.length() > 0) {
                int resourceId = DrawableResolver.getClubDrawableId(clubs.get(position).imageName);
                if (resourceId != 0) {
                    row.clubIcon.setImageResource(resourceId);
                } else {
                    Bitmap icon = BitmapUtils.loadProfileImage(context, clubs.get(position).imageName);
                    if (icon != null) {
                        row.clubIcon.setImageBitmap(icon);
                    }
                }
            }
        } else {
            // Any other category shows only the name in the centered text. The icon and range keep
            // their old content but are hidden.
            row.nameText.setVisibility(View.INVISIBLE);
            row.clubIcon.setVisibility(View.INVISIBLE);
            row.rangeText.setVisibility(View.INVISIBLE);

            row.centralText.setText(clubs.get(position).name);
            row.centralText.setVisibility(View.VISIBLE);
        }

        return vi;
    }

    /**
     * Caches the row's child views once per inflated row, so getView does not search the layout on
     * each bind.
     */
    public class ClubRowHolder {
        public CustomTextView nameText;
        public ImageView clubIcon;
        public CustomTextView rangeText;
        public CustomTextView centralText;
        RelativeLayout popupBase;

        public ClubRowHolder(View row) {
            // Found as a CustomCircleImageView but held as a plain ImageView, which is all getView
            // uses.
            this.clubIcon = (CustomCircleImageView) row.findViewById(R.id.ivItemPic);
            this.nameText = (CustomTextView) row.findViewById(R.id.txtRowItem);
            this.rangeText = (CustomTextView) row.findViewById(R.id.tvRange);
            this.popupBase = (RelativeLayout) row.findViewById(R.id.llPopupbase);
            this.centralText = (CustomTextView) row.findViewById(R.id.txtRowItemCentral);
        }
    }
}
