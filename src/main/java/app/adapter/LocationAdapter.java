/*
 * Shows PlaceItem entries as buttons for picking a country or a state, and writes the choice into
 * the shared order held by AppState. Items of type 1 are treated as countries and matched against
 * the order's countryCode; any other type is matched against stateCode. The match is drawn bold in
 * the theme green, all others normal black. Picking a country also selects the first state by name
 * for that country from the geofence manager's state query, or clears the state if there is none.
 * Every tap rebinds all rows so the highlight follows the new selection.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.state.AppState;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomButton;
import com.taldatra.ui.R;

import java.util.ArrayList;
import java.util.List;

import app.items.PlaceItem;

import model.StateRecord;

// Adapter class uses recycler view.
public class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Variables
    private List<PlaceItem> places;
    private Context context;

    // Constructors
    public LocationAdapter (Context context, List<PlaceItem> places) {
        this.context = context;
        this.places = places;
    }

    // View holder class
    public static class LocationViewHolder extends RecyclerView.ViewHolder {
        private CustomButton placeButton;

        public LocationViewHolder (View itemView) {
            super (itemView);
            placeButton = (CustomButton) itemView.findViewById (R.id.btnPlace);
        }
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    @Override
    public void onBindViewHolder (RecyclerView.ViewHolder holder, final int position) {
        // Get current item
        final PlaceItem place = places.get (position);

        LocationViewHolder placeHolder = (LocationViewHolder) holder;
        placeHolder.placeButton.setText (place.name);

        // Highlight the selected place
        if (place.type == 1) {
            // compareToIgnoreCase throws a NullPointerException if the order's countryCode, or
            // this place's code, is null.
            if (place.code.compareToIgnoreCase (AppState.getInstance ().getOrder ().countryCode) == 0) {
                placeHolder.placeButton.setTypeface (null, Typeface.BOLD);
                placeHolder.placeButton.setTextColor (context.getResources ().getColor (R.color.green_theme_color));
            }
            else {
                // Both branches set the typeface and colour explicitly, so a recycled holder never
                // keeps the bold green of the row it showed before.
                placeHolder.placeButton.setTypeface (null, Typeface.NORMAL);
                placeHolder.placeButton.setTextColor (context.getResources ().getColor (R.color.black));
            }

        }
        else {
            if (place.code.compareToIgnoreCase (AppState.getInstance ().getOrder ().stateCode) == 0) {
                placeHolder.placeButton.setTypeface (null, Typeface.BOLD);
                placeHolder.placeButton.setTextColor (context.getResources ().getColor (R.color.green_theme_color));
            }
            else {
                placeHolder.placeButton.setTypeface (null, Typeface.NORMAL);
                placeHolder.placeButton.setTextColor (context.getResources ().getColor (R.color.black));
            }
        }

        placeHolder.placeButton.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {

                // The click uses the place captured at bind time, not the position.
                if (place.type == 1) {
                    // Select the country
                    AppState.getInstance ().getOrder ().country = place.name;
                    AppState.getInstance ().getOrder ().countryCode = place.code;
                    // Single quotes in the code are doubled before it goes inside the quoted
                    // filter, so a code O'X becomes 'O''X'. Results are sorted by StateName
                    // ascending, so index 0 is the first state by name.
                    ArrayList<StateRecord> states = TaldaTraApp.getGeofenceManager ().queryStates ("CountryCode = '" + place.code.replace ("'", "''") + "'", null, "StateName ASC");

                    // Select the first state
                    if (states.size () > 0) {
                        StateRecord state = states.get (0);
                        AppState.getInstance ().getOrder ().stateCode = state.stateCode;
                        AppState.getInstance ().getOrder ().state = state.stateName;
                    }
                    else {
                        // With no states, both fields become empty strings rather than null, so
                        // the stateCode comparison during the next bind gets a non-null argument.
                        AppState.getInstance ().getOrder ().stateCode = "";
                        AppState.getInstance ().getOrder ().state = "";
                    }
                }
                else {
                    AppState.getInstance ().getOrder ().stateCode = place.code;
                    AppState.getInstance ().getOrder ().state = place.name;
                }
                // The whole list is rebound because the row that was highlighted before may be
                // anywhere in it.
                notifyDataSetChanged ();

            }
        });

        holder.itemView.setTag (place);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from (parent.getContext ())
                .inflate (R.layout.custom_cell_place, parent, false);
        return new LocationAdapter.LocationViewHolder (itemView);
    }

}
