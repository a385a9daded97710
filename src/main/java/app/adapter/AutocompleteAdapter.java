/*
 * Supplies rows for an autocomplete dropdown from a caller-owned list of AutocompleteItem. Each
 * row is drawn with one of three layouts, chosen by the item's id: a logo footer, a section
 * header, or a plain suggestion. getItem and getCount read the items field directly. The
 * ArrayAdapter's own storage is left empty by the super call, so the adapter only sees what is in
 * this list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldatra.ui.R;

import java.util.ArrayList;

import app.util.PlacesAutocompleteClient;

import app.model.AutocompleteItem;

public class AutocompleteAdapter extends ArrayAdapter<AutocompleteItem> {

    public PlacesAutocompleteClient helper = new PlacesAutocompleteClient();

    Context context;
    LayoutInflater inflater;
    int resourceId;
    public ArrayList<AutocompleteItem> items;

    /**
     * The list is kept by reference. Later changes the caller makes to it are what getCount and
     * getView see.
     */
    public AutocompleteAdapter (Context context, int resourceId, ArrayList<AutocompleteItem> items) {
        super (context, resourceId);
        this.context = context;
        this.resourceId = resourceId;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public AutocompleteItem getItem (int position) {
        return items.get (position);
    }

    @Override
    public int getCount () {
        return items.size ();
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        View view = null;
        // A new inflater is fetched here and a fresh view is inflated on every call; convertView
        // is not reused.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);

        // The id is compared case-insensitively, so "footer" matches as well. An item whose id is
        // null throws a NullPointerException here.
        if (items.get (position).getId().equalsIgnoreCase ("Footer")) { // It's Google maps logo footer
            view = inflater.inflate (R.layout.autocomplete_google_logo, null);
            ImageView logo = (ImageView) view.findViewById (R.id.imageView);
        }
        else if (items.get (position).getId().equalsIgnoreCase ("Header")) { // It's a section header
            view = inflater.inflate (R.layout.custom_cell_course_list_sub_header, null);
            TextView header = (TextView) view.findViewById (R.id.tvHeader);
            header.setText (items.get (position).getName ());
        }
        else {
            // Any id other than Footer or Header gets the suggestion layout, which shows the
            // item's name.
            view = inflater.inflate (R.layout.autocomplete_list_item, null);
            TextView editText = (TextView) view.findViewById (R.id.autocompleteText);
            editText.setText (items.get (position).getName ());
        }
        return view;
    }
}
