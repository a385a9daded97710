package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldatra.customcontrol.ClubView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import java.util.ArrayList;

import app.util.CourseUtils;
import listener.ClubActionListener;
import model.Club;

/**
 * Grid of the bag's clubs for the review screen. Each tile shows the club badge and its distance
 * range; a tap opens the club, or, in delete mode, asks to delete it. Once the clubs step of the
 * setup wizard is done (isClubsWizard), a last tile offers to reset the bag.
 */
public class ShotMarker extends RecyclerView.Adapter<ShotMarker.ClubTileHolder> {
    private static final int TYPE_CLUB = 0;
    private static final int TYPE_RESET = 1;

    private Context context;
    private ArrayList<Club> clubs;
    private ClubActionListener actionListener;
    private Runnable resetListener;
    private boolean isClubsWizard;
    private boolean deleteMode = false;

    public ShotMarker(Context context, ArrayList<Club> clubs, ClubActionListener actionListener, Runnable resetListener, boolean isClubsWizard) {
        this.context = context;
        this.clubs = clubs;
        this.actionListener = actionListener;
        this.resetListener = resetListener;
        this.isClubsWizard = isClubsWizard;
    }

    /**
     * Shows or hides the delete marks; taps then request deletion instead of opening the club.
     */
    public void setDeleteMode(boolean enabled) {
        deleteMode = enabled;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position < clubs.size() ? TYPE_CLUB : TYPE_RESET;
    }

    @Override
    public int getItemCount() {
        return clubs.size() + (isClubsWizard ? 1 : 0);
    }

    @Override
    public ClubTileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_my_bag_review_item, parent, false);
        return new ClubTileHolder(view);
    }

    @Override
    public void onBindViewHolder(ClubTileHolder holder, int position) {
        if (getItemViewType(position) == TYPE_RESET) {
            holder.clubView.setText(context.getString(R.string.reset));
            holder.clubView.setSelectedColor(R.color.text_color_grey, false);
            holder.distanceText.setVisibility(View.INVISIBLE);
            holder.deleteIcon.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> {
                if (resetListener != null) {
                    resetListener.run();
                }
            });
            return;
        }

        final Club club = clubs.get(position);
        holder.clubView.setClubData(club, R.dimen.font_normal);
        holder.clubView.setSelectedColor(CourseUtils.getClubColor(club.groupName), true);
        holder.distanceText.setVisibility(View.VISIBLE);
        holder.distanceText.setText(context.getString(R.string.distance_range_val, club.startDistance, club.endDistance));
        holder.deleteIcon.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION || actionListener == null) {
                return;
            }
            if (deleteMode) {
                actionListener.onClubDeleteRequested(club, index);
            } else {
                actionListener.onClubClicked(club);
            }
        });
    }

    public static class ClubTileHolder extends RecyclerView.ViewHolder {
        ClubView clubView;
        CustomTextView distanceText;
        ImageView deleteIcon;

        public ClubTileHolder(View view) {
            super(view);
            clubView = view.findViewById(R.id.clubView);
            distanceText = view.findViewById(R.id.tvClubDistance);
            deleteIcon = view.findViewById(R.id.ivDeleteClub);
        }
    }
}
