/*
 * Renders one scorecard row per hole position for up to four players, taking each player's
 * per-hole scores from the list at the same index of scores. The constructor splits that list into
 * four per-player fields and picks maxScores, which sets the row count. onBindViewHolder stores
 * the holder in currentHolder, shows or hides each player's row and calls the matching
 * bindPlayerNScore. It then sets bold or normal type on all four cells. The bind methods read
 * currentHolder, so they only work after onBindViewHolder has set it for the row being bound.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import model.HoleScore;

import com.taldatra.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ScoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Compared with the playerId of each row's entry in maxScores; a match makes that row bold.
     * The -1 default is always overwritten by the constructor.
     */
    private int playerId = -1;
    /**
     * Compared directly with adapter positions. Rows currentHole+1, currentHole+2 and 9, plus
     * currentHole itself when it is below 9, form the plain set: drawn with no shape and always
     * bold. Example: currentHole 3 gives rows 3, 4, 5 and 9.
     */
    private int currentHole = -1;

    private Context context;
    private List<ArrayList<HoleScore>> scores;

    public ScoreAdapter(Context context, List<ArrayList<HoleScore>> scores,
                        int playerId, int currentHole) {
        this.context = context;
        this.scores = scores;
        this.playerId = playerId;
        this.currentHole = currentHole;

        // maxScores ends up as the last non-empty list among the first four. It sets the item
        // count and supplies the playerId checked for bold. If none of these lists is non-empty,
        // maxScores stays null and getItemCount returns 0.
        if (scores != null && scores.size() > 0) {
            // Each scoresPlayerN stays null when scores has fewer entries. For example, three
            // entries leave scoresPlayer4 null, so its row is hidden on every bind.
            scoresPlayer1 = scores.get(0);

            if (scoresPlayer1 != null && scoresPlayer1.size() > 0)
                maxScores = scoresPlayer1;
        }

        if (scores != null && scores.size() > 1) {
            scoresPlayer2 = scores.get(1);

            if (scoresPlayer2 != null && scoresPlayer2.size() > 0)
                maxScores = scoresPlayer2;
        }

        if (scores != null && scores.size() > 2) {
            scoresPlayer3 = scores.get(2);

            if (scoresPlayer3 != null && scoresPlayer3.size() > 0)
                maxScores = scoresPlayer3;
        }

        if (scores != null && scores.size() > 3) {
            scoresPlayer4 = scores.get(3);

            if (scoresPlayer4 != null && scoresPlayer4.size() > 0)
                maxScores = scoresPlayer4;
        }
    }

    /**
     * The list at index 0 of scores. Position indexes it directly, so when it is non-empty it must
     * hold at least getItemCount() entries.
     */
    ArrayList<HoleScore> scoresPlayer1;
    ArrayList<HoleScore> maxScores;

    /**
     * The holder being bound, written at the start of each onBindViewHolder and read by the four
     * bind methods; it only refers to the right row during that call.
     */
    ScoreViewHolder currentHolder;

    /**
     * Writes player 1's cell for one row. Rows in the plain set get a blank background and show
     * the score unless it is 0 or -1, then return early so no shape is drawn. Otherwise a score of
     * -1 means no score and clears the cell, a score of 1 gets the triangle, and any other score
     * picks a shape from the score minus the hole's par.
     */
    public void bindPlayer1Score(int position) {
        if (position == currentHole + 1 || position == currentHole + 2 || position == 9 || (position < 9 && position == currentHole)) {
            currentHolder.scorePlayer1.setBackgroundResource(R.drawable.blank);
            // In the plain set both 0 and -1 leave the text empty, while the shaped path below
            // treats only -1 as empty.
            if (scoresPlayer1.get(position).getScore() != 0 && scoresPlayer1.get(position).getScore() != -1)
                currentHolder.scorePlayer1.setText("" + scoresPlayer1.get(position).getScore());
            else
                currentHolder.scorePlayer1.setText("");
            return;
        }

        // set backgrounds
        if (scoresPlayer1.get(position).getScore() != -1) {
            currentHolder.scorePlayer1.setText("" + scoresPlayer1.get(position).getScore());
            // A score of 1 returns before the par comparison, so it gets the triangle whatever the
            // hole's par.
            if (scoresPlayer1.get(position).getScore() == 1) {
                currentHolder.scorePlayer1.setBackgroundResource(R.drawable.triangle);
                return;
            }

            // Example: par 4 with a score of 3 gives -1 and circle; a score of 6 gives 2 and
            // square_in; a score of 2 gives -2 and circle_in.
            int scoreDiff =
                    scoresPlayer1.get(position).getScore() - scoresPlayer1.get(position).getHolePar();

            if (scoreDiff == -2) {
                currentHolder.scorePlayer1.setBackgroundResource(R.drawable.circle_in);
            } else if (scoreDiff == -1) {
                currentHolder.scorePlayer1.setBackgroundResource(R.drawable.circle);
            } else if (scoreDiff == 0) {
                currentHolder.scorePlayer1.setBackgroundResource(R.drawable.blank);
            } else if (scoreDiff == 1) {
                currentHolder.scorePlayer1.setBackgroundResource(R.drawable.square);
            } else if (scoreDiff == 2 || scoreDiff == 3 || scoreDiff > 3) {
                currentHolder.scorePlayer1.setBackgroundResource(R.drawable.square_in);
            } else {
                currentHolder.scorePlayer1.setBackgroundResource(R.drawable.circle_in);
            }
        } else {
            currentHolder.scorePlayer1.setText("");
            currentHolder.scorePlayer1.setBackgroundResource(R.drawable.blank);
        }
    }

    ArrayList<HoleScore> scoresPlayer2;

    /**
     * Same rules as bindPlayer1Score, applied to scoresPlayer2 and the second cell. The shape
     * mapping is repeated in all four methods, so a change to it must be made in each one to keep
     * the players consistent.
     */
    public void bindPlayer2Score(int position) {
        if (position == currentHole + 1 || position == currentHole + 2 || position == 9 || (position < 9 && position == currentHole)) {
            currentHolder.scorePlayer2.setBackgroundResource(R.drawable.blank);
            if (scoresPlayer2.get(position).getScore() != 0 && scoresPlayer2.get(position).getScore() != -1)
                currentHolder.scorePlayer2.setText("" + scoresPlayer2.get(position).getScore());
            else
                currentHolder.scorePlayer2.setText("");
            return;
        }

        // set backgrounds
        if (scoresPlayer2.get(position).getScore() != -1) {
            currentHolder.scorePlayer2.setText("" + scoresPlayer2.get(position).getScore());
            if (scoresPlayer2.get(position).getScore() == 1) {
                currentHolder.scorePlayer2.setBackgroundResource(R.drawable.triangle);
                return;
            }

            // Example: par 5 with a score of 6 gives 1 and square.
            int scoreDiff =
                    scoresPlayer2.get(position).getScore() - scoresPlayer2.get(position).getHolePar();

            if (scoreDiff == -2) {
                currentHolder.scorePlayer2.setBackgroundResource(R.drawable.circle_in);
            } else if (scoreDiff == -1) {
                currentHolder.scorePlayer2.setBackgroundResource(R.drawable.circle);
            } else if (scoreDiff == 0) {
                currentHolder.scorePlayer2.setBackgroundResource(R.drawable.blank);
            } else if (scoreDiff == 1) {
                currentHolder.scorePlayer2.setBackgroundResource(R.drawable.square);
            } else if (scoreDiff == 2 || scoreDiff == 3 || scoreDiff > 3) {
                currentHolder.scorePlayer2.setBackgroundResource(R.drawable.square_in);
            } else {
                currentHolder.scorePlayer2.setBackgroundResource(R.drawable.circle_in);
            }
        } else {
            currentHolder.scorePlayer2.setText("");
            currentHolder.scorePlayer2.setBackgroundResource(R.drawable.blank);
        }
    }

    ArrayList<HoleScore> scoresPlayer3;

    /**
     * Same rules as bindPlayer1Score, applied to scoresPlayer3 and the third cell; that list must
     * also cover every position below getItemCount() when it is non-empty.
     */
    public void bindPlayer3Score(int position) {
        if (position == currentHole + 1 || position == currentHole + 2 || position == 9 || (position < 9 && position == currentHole)) {
            currentHolder.scorePlayer3.setBackgroundResource(R.drawable.blank);
            if (scoresPlayer3.get(position).getScore() != 0 && scoresPlayer3.get(position).getScore() != -1)
                currentHolder.scorePlayer3.setText("" + scoresPlayer3.get(position).getScore());
            else
                currentHolder.scorePlayer3.setText("");
            return;
        }

        // set backgrounds
        if (scoresPlayer3.get(position).getScore() != -1) {
            currentHolder.scorePlayer3.setText("" + scoresPlayer3.get(position).getScore());
            if (scoresPlayer3.get(position).getScore() == 1) {
                currentHolder.scorePlayer3.setBackgroundResource(R.drawable.triangle);
                return;
            }

            // Example: par 3 with a score of 3 gives 0, a blank background with the score still
            // shown as text.
            int scoreDiff =
                    scoresPlayer3.get(position).getScore() - scoresPlayer3.get(position).getHolePar();

            if (scoreDiff == -2) {
                currentHolder.scorePlayer3.setBackgroundResource(R.drawable.circle_in);
            } else if (scoreDiff == -1) {
                currentHolder.scorePlayer3.setBackgroundResource(R.drawable.circle);
            } else if (scoreDiff == 0) {
                currentHolder.scorePlayer3.setBackgroundResource(R.drawable.blank);
            } else if (scoreDiff == 1) {
                currentHolder.scorePlayer3.setBackgroundResource(R.drawable.square);
            } else if (scoreDiff == 2 || scoreDiff == 3 || scoreDiff > 3) {
                currentHolder.scorePlayer3.setBackgroundResource(R.drawable.square_in);
            } else {
                currentHolder.scorePlayer3.setBackgroundResource(R.drawable.circle_in);
            }
        } else {
            currentHolder.scorePlayer3.setText("");
            currentHolder.scorePlayer3.setBackgroundResource(R.drawable.blank);
        }
    }

    ArrayList<HoleScore> scoresPlayer4;

    /**
     * Same rules as bindPlayer1Score, applied to scoresPlayer4 and the fourth cell.
     */
    public void bindPlayer4Score(int position) {
        if (position == currentHole + 1 || position == currentHole + 2 || position == 9 || (position < 9 && position == currentHole)) {
            currentHolder.scorePlayer4.setBackgroundResource(R.drawable.blank);
            if (scoresPlayer4.get(position).getScore() != 0 && scoresPlayer4.get(position).getScore() != -1)
                currentHolder.scorePlayer4.setText("" + scoresPlayer4.get(position).getScore());
            else
                currentHolder.scorePlayer4.setText("");
            return;
        }

        // set backgrounds
        if (scoresPlayer4.get(position).getScore() != -1) {
            currentHolder.scorePlayer4.setText("" + scoresPlayer4.get(position).getScore());
            if (scoresPlayer4.get(position).getScore() == 1) {
                currentHolder.scorePlayer4.setBackgroundResource(R.drawable.triangle);
                return;
            }

            // Example: par 3 with a score of 7 gives 4, which falls into the square_in branch.
            int scoreDiff =
                    scoresPlayer4.get(position).getScore() - scoresPlayer4.get(position).getHolePar();

            if (scoreDiff == -2) {
                currentHolder.scorePlayer4.setBackgroundResource(R.drawable.circle_in);
            } else if (scoreDiff == -1) {
                currentHolder.scorePlayer4.setBackgroundResource(R.drawable.circle);
            } else if (scoreDiff == 0) {
                currentHolder.scorePlayer4.setBackgroundResource(R.drawable.blank);
            } else if (scoreDiff == 1) {
                currentHolder.scorePlayer4.setBackgroundResource((R.drawable.square));
            } else if (scoreDiff == 2 || scoreDiff == 3 || scoreDiff > 3) {
                currentHolder.scorePlayer4.setBackgroundResource(R.drawable.square_in);
            } else {
                currentHolder.scorePlayer4.setBackgroundResource(R.drawable.circle_in);
            }
        } else {
            currentHolder.scorePlayer4.setText("");
            currentHolder.scorePlayer4.setBackgroundResource(R.drawable.blank);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the size of maxScores alone, so null scores or all-empty player lists
        // give an empty grid and onBindViewHolder is never called.
        return maxScores == null ? 0 : maxScores.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Must be set before the bind calls below, which write through currentHolder instead of
        // taking the holder as an argument.
        currentHolder = (ScoreViewHolder) holder;

        // Visibility is set again on every bind because holders are recycled, so each row's state
        // is restored for the position being shown.
        if (scoresPlayer1 != null && scoresPlayer1.size() > 0) {
            currentHolder.scoreRow1.setVisibility(View.VISIBLE);
            bindPlayer1Score(position);
        }

        if (scoresPlayer2 != null && scoresPlayer2.size() > 0) {
            currentHolder.scoreRow2.setVisibility(View.VISIBLE);
            bindPlayer2Score(position);
        }

        if (scoresPlayer3 != null && scoresPlayer3.size() > 0) {
            currentHolder.scoreRow3.setVisibility(View.VISIBLE);
            bindPlayer3Score(position);
        }

        if (scoresPlayer4 != null && scoresPlayer4.size() > 0) {
            currentHolder.scoreRow4.setVisibility(View.VISIBLE);
            bindPlayer4Score(position);
        }

        // These checks are the exact opposite of the four above, so each row ends up either
        // VISIBLE with its cell bound or GONE.
        if (scoresPlayer1 == null || scoresPlayer1.size() == 0) {
            currentHolder.scoreRow1.setVisibility(View.GONE);
        }

        if (scoresPlayer2 == null || scoresPlayer2.size() == 0) {
            currentHolder.scoreRow2.setVisibility(View.GONE);
        }

        if (scoresPlayer3 == null || scoresPlayer3.size() == 0) {
            currentHolder.scoreRow3.setVisibility(View.GONE);
        }

        if (scoresPlayer4 == null || scoresPlayer4.size() == 0) {
            currentHolder.scoreRow4.setVisibility(View.GONE);
        }


        // add bold decoration
        if (position != currentHole + 1 && position != currentHole + 2 && position != 9 && (position >= 9 || position != currentHole) && (maxScores == null || maxScores.get(position).playerId != playerId)) {
            // Reached when the row is outside the plain set and its maxScores entry has a
            // different playerId; all four cells then use normal type. Example: currentHole 10
            // bolds rows 9, 11 and 12 but not 10, because the match on currentHole itself only
            // counts below 9.
            currentHolder.scorePlayer1.setTypeface(null, Typeface.NORMAL);
            currentHolder.scorePlayer2.setTypeface(null, Typeface.NORMAL);
            currentHolder.scorePlayer3.setTypeface(null, Typeface.NORMAL);
            currentHolder.scorePlayer4.setTypeface(null, Typeface.NORMAL);

            if (maxScores == null || maxScores.get(position).playerId != playerId) {
                currentHolder.scorePlayer1.setTypeface(null, Typeface.NORMAL);
                currentHolder.scorePlayer2.setTypeface(null, Typeface.NORMAL);
                currentHolder.scorePlayer3.setTypeface(null, Typeface.NORMAL);
                currentHolder.scorePlayer4.setTypeface(null, Typeface.NORMAL);
            }
        } else {
            // Bold is applied to all four cells together, both for plain-set rows and for rows
            // whose maxScores entry carries playerId.
            currentHolder.scorePlayer1.setTypeface(null, Typeface.BOLD);
            currentHolder.scorePlayer2.setTypeface(null, Typeface.BOLD);
            currentHolder.scorePlayer3.setTypeface(null, Typeface.BOLD);
            currentHolder.scorePlayer4.setTypeface(null, Typeface.BOLD);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout per hole row holds the cells for all four players.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_individual_score
                , parent, false);
        RecyclerView.ViewHolder holder = new ScoreViewHolder(view);

        return holder;
    }

    /**
     * Cells and row containers numbered 1 to 4 belong to the scoresPlayer1 to scoresPlayer4 slots;
     * a row container is hidden when its slot's list is null or empty.
     */
    public static class ScoreViewHolder extends RecyclerView.ViewHolder {
        TextView scorePlayer1;
        TextView scorePlayer2;
        TextView scorePlayer3;
        TextView scorePlayer4;

        LinearLayout scoreRow1;
        LinearLayout scoreRow2;
        LinearLayout scoreRow3;
        LinearLayout scoreRow4;

        public ScoreViewHolder(View itemView) {
            super(itemView);

            scorePlayer1 = (TextView) itemView.findViewById(R.id.tvScorePlayer1);
            scorePlayer2 = (TextView) itemView.findViewById(R.id.tvScorePlayer2);
            scorePlayer3 = (TextView) itemView.findViewById(R.id.tvScorePlayer3);
            scorePlayer4 = (TextView) itemView.findViewById(R.id.tvScorePlayer4);

            scoreRow1 = (LinearLayout) itemView.findViewById(R.id.llScore1);
            scoreRow2 = (LinearLayout) itemView.findViewById(R.id.llScore2);
            scoreRow3 = (LinearLayout) itemView.findViewById(R.id.llScore3);
            scoreRow4 = (LinearLayout) itemView.findViewById(R.id.llScore4);
        }
    }
}
