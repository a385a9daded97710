/*
 * Renders each Club in the list as one row that shows either a large layout, for the row at
 * selectedPosition, or a small layout, for every other row. Ordinary clubs are drawn by the detail
 * views' bind, which receives the club, the listener and the row position. Clubs in categories -1
 * and 3 instead get a framed name label drawn by bindCustomClub. selectedPosition is the one piece
 * of state that both bind paths read, so setSelectedPosition is how the expanded row is moved.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.customcontrol.PlayClubView;
import com.taldatra.customcontrol.PlayClubViewSmall;
import com.taldatra.ui.R;

import java.util.ArrayList;

import callbacks.ClubClickListener;
import model.Club;

public class ClubListAdapter2 extends RecyclerView.Adapter<ClubListAdapter2.ClubViewHolder> {
    Context context;
    ArrayList<Club> clubs;
    ClubClickListener callback;
    /**
     * Starts at 0, so the first row is shown in its large layout until setSelectedPosition is
     * called; it is compared against adapter positions, not club ids.
     */
    int selectedPosition = 0;

    public ClubListAdapter2(Context context, ArrayList<Club> clubs, ClubClickListener callback) {
        this.context = context;
        // The caller's list is kept by reference, so getItemCount and onBindViewHolder always read
        // its current contents; changes to it only appear after a notify call.
        this.clubs = clubs;
        this.callback = callback;
    }

    /**
     * notifyItemChanged only covers the new position, and the old selected row is not remembered,
     * so notifyDataSetChanged is what rebinds the previous row into its small layout. For example,
     * moving from 0 to 2 turns row 0 small and row 2 large.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ClubViewHolder holder, int position) {
        // Every visibility flag is set on both paths because holders are recycled: a holder last
        // bound to a custom club can be reused for an ordinary one, and any flag left unset would
        // keep its old value.
        Club club = clubs.get(position);
        // Club categories -1 and 3 show only the framed name, with the detail views hidden. The early
        // return keeps bind() from running for them.
        if (club.categoryId == -1 || club.categoryId == 3) {
            holder.detailView.setVisibility(View.INVISIBLE);
            holder.detailViewSmall.setVisibility(View.INVISIBLE);
            holder.customClubFrame.setVisibility(View.VISIBLE);
            holder.customClubFrameSmall.setVisibility(View.VISIBLE);
            if (position == selectedPosition) {
                holder.normalView.setVisibility(View.VISIBLE);
                holder.smallView.setVisibility(View.GONE);
            } else {
                holder.normalView.setVisibility(View.GONE);
                holder.smallView.setVisibility(View.VISIBLE);
            }
            bindCustomClub(holder, club, position);
            return;
        }

        // INVISIBLE, not GONE, keeps the hidden frames taking up their layout space, so both kinds
        // of row keep the same size.
        holder.detailView.setVisibility(View.VISIBLE);
        holder.detailViewSmall.setVisibility(View.VISIBLE);
        holder.customClubFrame.setVisibility(View.INVISIBLE);
        holder.customClubFrameSmall.setVisibility(View.INVISIBLE);
        if (position == selectedPosition) {
            holder.normalView.setVisibility(View.VISIBLE);
            holder.smallView.setVisibility(View.GONE);
            // Only the detail view inside the layout being shown is bound for this position.
            holder.detailView.bind(club, callback, position);
        } else {
            holder.normalView.setVisibility(View.GONE);
            holder.smallView.setVisibility(View.VISIBLE);
            holder.detailViewSmall.bind(club, callback, position);
        }
    }

    @Override
    public int getItemCount() {
        return clubs.size();
    }

    @Override
    public ClubViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with the parent but attachToRoot false gives the row layout params from the
        // RecyclerView, which then attaches the row itself.
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.layout_row_item_mybag_club_tracking_list, viewGroup, false);
        return new ClubViewHolder(view);
    }

    /**
     * Looks up the views of both the large and the small layout once per inflated row, so binding
     * never searches the view tree.
     */
    public static class ClubViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout normalView, smallView;
        PlayClubView detailView;
        PlayClubViewSmall detailViewSmall;
        CustomTextView customClubLabel;
        CustomTextView customClubLabelSmall;
        FrameLayout customClubFrame;
        FrameLayout customClubFrameSmall;

        public ClubViewHolder(View itemView) {
            super(itemView);
            normalView = itemView.findViewById(R.id.viewNormal);
            smallView = itemView.findViewById(R.id.viewSmall);
            detailView = itemView.findViewById(R.id.clubDetailView);
            detailViewSmall = itemView.findViewById(R.id.clubDetailViewSmall);
            customClubLabel = itemView.findViewById(R.id.tvCustomClub);
            customClubLabelSmall = itemView.findViewById(R.id.tvCustomClubSmall);
            customClubFrame = itemView.findViewById(R.id.flCustomClubView);
            customClubFrameSmall = itemView.findViewById(R.id.flCustomClubViewSmall);
        }
    }

    /**
     * Fills the label and frame of whichever layout matches the selection: the club name, a
     * rounded background (radius 10) with a 4 px black outline, and a click listener. A new
     * drawable is built on each bind, so recycled frames never share one background.
     */
    public void bindCustomClub(ClubViewHolder holder, Club club, int position){
        if (position == selectedPosition) {
            holder.customClubLabel.setText(club.name);
            holder.customClubLabel.setVisibility(View.VISIBLE);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(10.0f);
            gradientDrawable.setStroke(4, ContextCompat.getColor(holder.itemView.getContext(), R.color.black));
            holder.customClubFrame.setBackground(gradientDrawable);
            holder.customClubFrame.setOnClickListener(v -> onDefaultClubClick(v));
        } else {
            holder.customClubLabelSmall.setText(club.name);
            holder.customClubLabelSmall.setVisibility(View.VISIBLE);
            GradientDrawable gradientDrawableSmall = new GradientDrawable();
            gradientDrawableSmall.setCornerRadius(10.0f);
            gradientDrawableSmall.setStroke(4, ContextCompat.getColor(holder.itemView.getContext(), R.color.black));
            holder.customClubFrameSmall.setBackground(gradientDrawableSmall);
            holder.customClubFrameSmall.setOnClickListener(v -> onSmallClubClick(v));
        }
    }

    private static void onDefaultClubClick(View view){

    }

    private static void onSmallClubClick(View view){

    }
}
