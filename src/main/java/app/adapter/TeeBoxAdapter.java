/*
 * Lists tee boxes in a RecyclerView and lets the user select at most one, marked by a check icon
 * on the selected row's value text. selectedPosition holds the chosen index, or -1 for none. A tap
 * toggles it through toggleSelection, reports the change to the listener and redraws every row so
 * the previous check clears. setSelectedPosition sets the selection from code without calling the
 * listener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taldatra.ui.R;

import java.util.ArrayList;

import model.TeeBox;

public class TeeBoxAdapter extends RecyclerView.Adapter<TeeBoxAdapter.TeeBoxHolder> {
    Context context;
    ArrayList<TeeBox> teeBoxes;
    String gender;
    /**
     * Index into teeBoxes of the checked row, or -1 when no row is checked.
     */
    int selectedPosition = -1;
    OnItemSelectedListener listener;

    public interface OnItemSelectedListener {
        void onItemSelected(TeeBox teeBox, int position, boolean isSelected);
    }

    public TeeBoxAdapter(Context context, ArrayList<TeeBox> teeBoxes, String gender, OnItemSelectedListener listener) {
        this.context = context;
        this.teeBoxes = teeBoxes;
        this.listener = listener;
        this.gender = gender;
    }

    @NonNull
    @Override
    public TeeBoxHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_play_teebox, parent, false);
        TeeBoxHolder holder = new TeeBoxHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull TeeBoxHolder holder, int position) {
        TeeBox teeBox = teeBoxes.get(position);
        // Bind data to views in itemLayout

        holder.titleText.setText(teeBox.name);
        String valText;
        // Only the exact string "men" picks menRating; any other gender, including a different
        // letter case, uses womenRating. A length of 6500 with a rating of 71.2 reads "6500/71.2".
        if (gender.equals("men")) {
            valText = teeBox.length + "/" + teeBox.menRating;
        } else {
            valText = teeBox.length + "/" + teeBox.womenRating;
        }

        holder.valueText.setText(valText);

        // Both branches set the drawable because a recycled holder may still show a check from
        // another row.
        if (selectedPosition == position) {
            // Change drawable to selected state
            holder.valueText.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_baseline_check_24, 0);
        } else {
            // Change drawable to default state
            holder.valueText.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
        }

        // The click handler captures the position at bind time. The full refresh after each toggle
        // rebinds every row, so captured positions are renewed.
        holder.itemView.setOnClickListener(v -> toggleSelection(position, teeBox, v));
    }

    private void toggleSelection(int position, TeeBox teeBox, View view) {
        if (selectedPosition == position) {
            selectedPosition = -1; // Deselect the item if it is already selected
            listener.onItemSelected(teeBox, position, false);
        } else {
            selectedPosition = position; // Select the item
            listener.onItemSelected(teeBox, position, true);
        }
        notifyDataSetChanged(); // Refresh the list to update the UI
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return teeBoxes.size();
    }

    public static class TeeBoxHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView valueText;

        public TeeBoxHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.textName);
            valueText = itemView.findViewById(R.id.textValue);
        }
    }
}
