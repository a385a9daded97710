/*
 * Shows PlaceItem entries as buttons whose selection is stored in AppState's page fields. Type 1
 * items are compared by code with the page title, and all others with the page URL; the match is
 * drawn bold green, the rest normal black. Choosing a type 1 item sets the page name and title
 * from it, empties the key and URL, then applies defaults through AppDefaults. Choosing any other
 * type sets only the key and URL. Each tap rebinds every row.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.state.AppState;
import app.util.AppDefaults;

import com.taldatra.customcontrol.CustomButton;
import com.taldatra.ui.R;

import java.util.List;

import app.items.PlaceItem;

// Adapter class uses recycler view.
public class PlaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Variables
  private List<PlaceItem> places;
  private Context context;

  // Constructors
  public PlaceAdapter (Context context, List<PlaceItem> places) {
    this.context = context;
    this.places = places;
  }

  // View holder class
  public static class PlaceViewHolder extends RecyclerView.ViewHolder {
      private CustomButton nameButton;

      public PlaceViewHolder (View itemView) {
          super (itemView);
          nameButton = (CustomButton) itemView.findViewById (R.id.btnPlace);
      }
  }

    @Override
    public int getItemCount() {
        return places.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Get current item
        final PlaceItem place = places.get (position);

        PlaceViewHolder placeHolder = (PlaceViewHolder) holder;
        placeHolder.nameButton.setText (place.name);

        // Highlight the selected place
        if (place.type == 1) {
            // A null page title, or a null code on this place, makes compareToIgnoreCase throw.
            if (place.code.compareToIgnoreCase (AppState.getInstance().getPageTitle()) == 0) {
                placeHolder.nameButton.setTypeface (null, Typeface.BOLD);
                placeHolder.nameButton.setTextColor (context.getResources().getColor (R.color.green_theme_color));
            }
            else {
                // Resetting the style in the else branch keeps a recycled holder from showing a
                // stale highlight.
                placeHolder.nameButton.setTypeface (null, Typeface.NORMAL);
                placeHolder.nameButton.setTextColor (context.getResources().getColor (R.color.black));
            }

        }
        else {
            if (place.code.compareToIgnoreCase (AppState.getInstance().getPageUrl()) == 0) {
                placeHolder.nameButton.setTypeface (null, Typeface.BOLD);
                placeHolder.nameButton.setTextColor (context.getResources().getColor (R.color.green_theme_color));
            }
            else {
                placeHolder.nameButton.setTypeface (null, Typeface.NORMAL);
                placeHolder.nameButton.setTextColor (context.getResources().getColor (R.color.black));
            }
        }

        placeHolder.nameButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              if (place.type == 1) {
                AppState.getInstance().setPageName (place.name);
                AppState.getInstance().setPageTitle (place.code);
                // Emptying the key and URL drops the earlier second-level choice whenever the
                // first-level choice changes.
                AppState.getInstance().setPageKey("");
                AppState.getInstance().setPageUrl ("");
                // Runs only after the new page name and title are stored.
                new AppDefaults().applyDefaultState (context);
              }
              else {
                AppState.getInstance().setPageKey (place.name);
                AppState.getInstance().setPageUrl (place.code);
              }
              // Rebinds all rows so the old highlight clears and the new one appears.
              notifyDataSetChanged();

            }
        });

        holder.itemView.setTag (place);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from (parent.getContext ())
                .inflate (R.layout.custom_cell_place, parent, false);
        return new PlaceViewHolder (itemView);
    }

}
