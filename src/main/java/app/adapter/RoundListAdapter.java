/*
 * Feeds a RecyclerView with a mixed list of RoundSummary entries: entries flagged isHeader become
 * section header rows, and the rest become round rows. getItemViewType maps each entry to type 1
 * or 2, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. Round rows
 * take their gross and net scores from the geofence manager by gameId and reformat the stored date
 * for display. On tap, a round row opens the round detail screen, or for manual rounds the
 * add-round screen seeded with columns read through GameDao.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;
import com.taldatra.ui.home.AddRoundActivity;
import com.taldatra.ui.round.RoundDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.db.tables.GameDao;
import util.NumberParser;
import model.RoundSummary;

public class RoundListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<RoundSummary> rounds;
    private Context context;

    public RoundListAdapter(Context context, List<RoundSummary> rounds) {
        this.context = context;
        this.rounds = rounds;
    }

    public static class RoundRowHolder extends RecyclerView.ViewHolder {
        private CustomTextView courseNameText;
        private CustomTextView dateText;
        private CustomTextView scoreText;
        private CustomTextView usgaText;
        private ConstraintLayout rowLayout;

        public RoundRowHolder(View itemLayout) {
            super(itemLayout);
            this.courseNameText = (CustomTextView) itemLayout.findViewById(R.id.tvCourseOneName);
            this.dateText = (CustomTextView) itemLayout.findViewById(R.id.tvCourseOneDate);
            this.scoreText = (CustomTextView) itemLayout.findViewById(R.id.tvCourseOneScore);
            this.usgaText = (CustomTextView) itemLayout.findViewById(R.id.tvUSGAInfo);
            this.rowLayout = itemLayout.findViewById(R.id.rlParentRow);
        }
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        private CustomTextView headerText;

        public HeaderHolder(View headerView) {
            super(headerView);
            this.headerText = headerView.findViewById(R.id.tvHeader);
        }
    }

    @Override
    public int getItemViewType(int i) {
        // Type 1 is a header and type 2 a round row; onCreateViewHolder treats any type other than
        // 1 as a round row.
        if (rounds.get(i).isHeader) return 1;
        return 2;
    }

    @Override
    public int getItemCount() {
        return this.rounds.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RoundSummary round = rounds.get(position);

        switch(holder.getItemViewType()) {
            case 1: {
                ((HeaderHolder) holder).headerText.setText(round.header);
                break;
            }
            case 2: {
                RoundRowHolder roundRowHolder = (RoundRowHolder) holder;
                // Scores are fetched as objects and turned into strings here, then parsed back to
                // integers below.
                final Integer grossScore = TaldaTraApp.getGeofenceManager().getGrossScore(round.gameId);
                final String netScoreStr = TaldaTraApp.getGeofenceManager().getNetScore(round.gameId).toString();
                String grossScoreStr = grossScore.toString();
                String gameDate = "";

                Integer score = 0;
                Integer netScore;
                String date = round.date;
                // An empty date leaves gameDate empty. Otherwise, any time part after 'T' is
                // dropped and the slash-separated year/month/day pieces are reordered to
                // month/day/year before parsing. The result is formatted as an abbreviated month
                // name, a two-digit day and the year.
                if (date.length() > 0) {
                    //handle date string
                    Integer index = date.indexOf('T');
                    if (-1 != index) {
                        date = date.substring(0, index);
                    }
                    String[] splits = date.split("/");
                    date = splits[1] + "/" + splits[2] + "/" + splits[0];
                    Date tempDate = new Date(date);
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
                    gameDate = sdf.format(tempDate);
                }

                // If parsing the gross string throws, score stays 0 and netScore is set to 0. If
                // only the net string fails, the already parsed gross score is kept.
                try {
                    if (null != grossScoreStr && 0 < grossScoreStr.length() || null != netScoreStr && 0 < netScoreStr.length()) {
                        score = NumberParser.parseInt(grossScoreStr);
                        netScore = NumberParser.parseInt(netScoreStr);
                    } else {
                        score = 0;
                        netScore = 0;
                    }
                } catch (Exception exception) {
                    netScore = 0;
                }

                if (null != round.courseName) {
                    String courseName = round.courseName;
                    // Names longer than 40 characters are cut to their first 40 and given "...",
                    // so a 45-character name shows as 43 characters.
                    if (40 < courseName.length()) {
                        courseName = courseName.substring(0, 40);
                        courseName = courseName + "...";
                    }
                    roundRowHolder.courseNameText.setText(courseName);
                } else {
                    roundRowHolder.courseNameText.setText("");
                }

                // Practice rounds append " - " and the localized practice label to the date, even
                // when the date is empty.
                if (1 == round.practice) {
                    gameDate += " - " + context.getString(R.string.practice_round_label);
                }

                roundRowHolder.dateText.setText(gameDate);
                // show the net score only when there is no gross score
                if (score <= 0 && netScore > 0) {
                    roundRowHolder.scoreText.setText("" + netScore);
                    roundRowHolder.scoreText.setTag(netScore);
                } else {
                    roundRowHolder.scoreText.setText("" + score);
                    roundRowHolder.scoreText.setTag(score);
                }

                roundRowHolder.usgaText.setVisibility(1 == round.usgaFlag? View.VISIBLE : View.GONE);

                roundRowHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The choice between the two screens is made at tap time, not bind time,
                        // by asking the geofence manager whether the round is manual.
                        if (!TaldaTraApp.getGeofenceManager().isManualRound(round.gameId)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("gameId", round.gameId);
                            Intent i = new Intent(context, RoundDetailActivity.class);
                            i.putExtras(bundle);
                            context.startActivity(i);
                        } else {
                            GameDao gameDao = new GameDao(context);
                            // Manual rounds open AddRoundActivity with the first three values from
                            // findRoundColumns. Index 0 becomes the game date, index 1 goes under
                            // the text_type string key, and index 2 goes under the text_course_id
                            // string key.
                            String[] rounded = gameDao.findRoundColumns(round.gameId);
                            Bundle bundle = new Bundle();
                            bundle.putString("gameId", round.gameId);
                            bundle.putString("gameDate", rounded[0]);
                            bundle.putString(context.getString(R.string.text_type), rounded[1]);
                            bundle.putString(context.getString(R.string.text_course_id), rounded[2]);

                            Intent i = new Intent(context, AddRoundActivity.class);
                            i.putExtras(bundle);

                            context.startActivity(i);
                        }
                    }
                });
                break;
            }
        }

        // Both row types carry their RoundSummary in the item view's tag.
        holder.itemView.setTag(round);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder holder;

        // Header rows use the sub-header cell layout; everything else uses the course row layout.
        if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_cell_course_list_sub_header, parent, false);
            holder = new HeaderHolder(v);
        } else  {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_course_row, parent, false);
            holder = new RoundRowHolder(v);
        }

        return holder;
    }
}
