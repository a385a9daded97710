/*
 * Shows each club as a row whose check image reflects whether its position is in the selected set.
 * A tap flips that position in the set, rebinds the row and then passes the club and position to
 * the listener. getSelectedClubs walks the list and collects the clubs at selected positions.
 * Selection is kept by position, not by club.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.util.CourseUtils;
import callbacks.ClubClickListener;
import model.Club;

/**
 * List of clubs to build a custom bag from. A tap toggles the club in or out of the selection,
 * which starts empty, and then reports the club and its position to the listener.
 */
public class ClubSelectionAdapter extends RecyclerView.Adapter<ClubSelectionAdapter.ClubSelectionHolder> {
    private ArrayList<Club> clubs;
    private ClubClickListener selectionListener;
    /**
     * Positions of selected clubs. It starts empty, so getSelectedClubs returns an empty list
     * until the first tap.
     */
    private HashSet<Integer> selectedPositions = new HashSet<>();
    LayoutInflater inflater;

    public ClubSelectionAdapter(Context context, ArrayList<Club> clubs, ClubClickListener selectionListener) {
        inflater = LayoutInflater.from(context);
        this.clubs = clubs;
        this.selectionListener = selectionListener;
    }

    /**
     * The selected clubs in list order.
     */
    public List<Club> getSelectedClubs() {
        ArrayList<Club> selected = new ArrayList<>();
        // Walking the list rather than the set keeps list order: a selection of {3, 0} yields club
        // 0, then club 3. Positions past the list's end are never reached.
        for (int i = 0; i < clubs.size(); i++) {
            if (selectedPositions.contains(i)) {
                selected.add(clubs.get(i));
            }
        }
        return selected;
    }

    @Override
    public ClubSelectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_club_listing_row_editclub, parent, false);
        return new ClubSelectionHolder(view);
    }

    @Override
    public void onBindViewHolder(ClubSelectionHolder row, int position) {
        final Club club = clubs.get(position);
        row.nameText.setText(CourseUtils.getClubLabel(club));
        if (selectedPositions.contains(position)) {
            row.checkBox.setImageResource(R.drawable.check_box);
        } else {
            row.checkBox.setImageResource(R.drawable.check_box_disabled);
        }
        row.checkBox.setVisibility(View.VISIBLE);
        // The position is read when the tap happens, not when the row is bound, so a row that has
        // moved reports where it is now. The club is the one captured at bind time.
        row.itemView.setOnClickListener(v -> toggleSelection(club, row.getAdapterPosition()));
    }

    private void toggleSelection(Club club, int position) {
        // A row that is being removed or laid out has no position, and a tap on it changes
        // nothing.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // remove returns false when the position is absent, so one call toggles it: the first tap
        // on position 2 adds it, the second removes it.
        if (!selectedPositions.remove(position)) {
            selectedPositions.add(position);
        }
        // Rebinding the row lets onBindViewHolder swap the check image to match the new state.
        notifyItemChanged(position);
        if (selectionListener != null) {
            selectionListener.onClubClick(club, position);
        }
    }

    @Override
    public int getItemCount() {
        return clubs.size();
    }

    public static class ClubSelectionHolder extends RecyclerView.ViewHolder {
        CustomTextView nameText;
        ImageView checkBox;

        public ClubSelectionHolder(View row) {
            super(row);
            this.checkBox = (ImageView) row.findViewById(R.id.cbClubSelect);
            this.nameText = (CustomTextView) row.findViewById(R.id.txtRowItem);
        }
    }
}
