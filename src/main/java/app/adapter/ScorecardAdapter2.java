package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;
import com.taldatra.ui.play.ClubTrackingActivity;

import java.util.ArrayList;

import analytics.Analytics;
import app.score.ScoreCategory;
import app.score.ScoreOption;
import app.state.AppState;
import app.util.CourseUtils;
import golf.prefs.TaldaTraPrefs;
import model.HoleScore;

/**
 * One player's scorecard: one column per row of rows, each with a cell per stat. The rows are the
 * holes in order with the subtotal rows the scorecard screen puts between them: with holeCount of
 * 9 or fewer one total at position holeCount, otherwise the front-nine total at 9, the back-nine
 * total at holeCount + 1 and the overall total at holeCount + 2. Total rows show the summed score,
 * putts and penalties and take no taps.
 * <p>
 * statNames holds the stat names by index (0 Score, 1 Putts, 2 Gir, 3 Fairway, 4 DrivingDistance,
 * 5 FairwayBunker, 6 GreenSideBunker, 7 Pitches, 8 Chips, 9 Penalties, 10 MissedPutts,
 * 11 clubTracking); an empty name hides that stat's cells, and the stats from 4 to 10 show only
 * while entry 12 is "more". The array is shared with the caller, which changes it and then
 * notifies the adapter.
 * <p>
 * The column of the selected hole is bold and outlined and carries the expand toggle and the club
 * tracking button; with no selected hole (-1) every hole column carries them. Tapping a stat cell
 * opens a popup of values; the chosen value is stored on the row, the row is handed to
 * AppState.setPricing and the listener is told through onScoreUpdated. Driving distance and missed
 * putts come from the recorded shots and are shown only.
 */
public class ScorecardAdapter2 extends RecyclerView.Adapter<ScorecardAdapter2.ScoreColumnHolder> {

    /**
     * position is the row index in the adapter; playerNo is the player number given to the
     * adapter.
     */
    public interface ScoreActionListener {
        void onScoreUpdated(int position, int playerNo);

        void onCurrentHoleClick(int position, int playerNo);
    }

    private static final int STAT_SCORE = 0;
    private static final int STAT_PUTTS = 1;
    private static final int STAT_GIR = 2;
    private static final int STAT_FAIRWAY = 3;
    private static final int STAT_DRIVING_DISTANCE = 4;
    private static final int STAT_FAIRWAY_BUNKER = 5;
    private static final int STAT_GREENSIDE_BUNKER = 6;
    private static final int STAT_PITCHES = 7;
    private static final int STAT_CHIPS = 8;
    private static final int STAT_PENALTIES = 9;
    private static final int STAT_MISSED_PUTTS = 10;
    private static final int STAT_CLUB_TRACKING = 11;
    private static final int STAT_EXPANDED = 12;

    private Context context;
    private ArrayList<HoleScore> rows;
    private int selectedHole;
    private String[] statNames;
    private View[] labelRows;
    private ScoreActionListener listener;
    private int playerNo;
    private int holeCount;

    private AlertDialog scorePopup;
    private ScoreCategory popupCategory;
    private int popupPar;
    private ArrayList<ScoreOption> options = new ArrayList<>();
    private int selectedOption = -1;

    /**
     * currentHole is the hole number to select, or -1 for none.
     */
    public ScorecardAdapter2(Context context, ArrayList<HoleScore> rows, int currentHole, String[] statNames,
                             ScoreActionListener listener, int playerNo, int holeCount) {
        this.context = context;
        this.rows = rows;
        this.selectedHole = currentHole;
        this.statNames = statNames;
        this.listener = listener;
        this.playerNo = playerNo;
        this.holeCount = holeCount;
    }

    /**
     * Makes the hole with this number the selected column.
     */
    public void selectHole(int holeNumber) {
        selectedHole = holeNumber;
        notifyDataSetChanged();
    }

    /**
     * Opens the score popup for the row at position. Positions outside the rows and total rows
     * are ignored.
     */
    public void showScorePopup(int position) {
        showStatPopup(position, ScoreCategory.SCORE);
    }

    /**
     * Closes the popup if it is showing.
     */
    public void dismissScorePopup() {
        if (scorePopup != null && scorePopup.isShowing()) {
            scorePopup.dismiss();
        }
        scorePopup = null;
    }

    private boolean isTotalRow(int position) {
        if (holeCount <= 9) {
            return position == holeCount;
        }
        return position == 9 || position == holeCount + 1 || position == holeCount + 2;
    }

    private boolean isExpanded() {
        return statNames != null && statNames.length > STAT_EXPANDED && "more".equalsIgnoreCase(statNames[STAT_EXPANDED]);
    }

    /**
     * The screen's label rows of the stats from score to missed putts, in stat order: a stat's
     * cells show while its label does, so that the columns line up with the labels.
     */
    public void setLabelRows(View... labelRows) {
        this.labelRows = labelRows;
    }

    private boolean isStatShown(int stat) {
        if (labelRows != null && stat < labelRows.length) {
            return labelRows[stat].getVisibility() == View.VISIBLE;
        }
        if (statNames == null || statNames.length <= stat || statNames[stat] == null || statNames[stat].length() == 0) {
            return false;
        }
        if (stat >= STAT_DRIVING_DISTANCE && stat <= STAT_MISSED_PUTTS) {
            return isExpanded();
        }
        if (stat == STAT_CLUB_TRACKING) {
            // The scorecard screen hides its club tracking row for the per-game settings and in
            // score-edit mode.
            return rows.isEmpty()
                    || (!TaldaTraPrefs.isPrefByIntKey(context, rows.get(0).gameId) && !TaldaTraPrefs.isScoreEdit(context));
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public ScoreColumnHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_score_item, parent, false);
        return new ScoreColumnHolder(view);
    }

    @Override
    public void onBindViewHolder(final ScoreColumnHolder holder, int position) {
        HoleScore row = rows.get(position);
        boolean total = isTotalRow(position);

        for (int stat = STAT_SCORE; stat <= STAT_CLUB_TRACKING; stat++) {
            if (holder.statRows[stat] != null) {
                holder.statRows[stat].setVisibility(isStatShown(stat) ? View.VISIBLE : View.GONE);
            }
        }
        holder.toggleArrow.setImageResource(isExpanded() ? R.drawable.score_up : R.drawable.score_down);

        bindScore(holder, row, total);
        bindCount(holder.puttsText, total ? row.putts : (row.score <= 0 ? -1 : row.putts));
        bindGreen(holder, row, total);
        bindFairway(holder, row, total);
        bindCount(holder.drivingDistanceText, total || row.drivingDistance <= 0 ? -1 : driveDistance(row.drivingDistance));
        bindCount(holder.fairwayBunkerText, total ? -1 : row.fairwayBunker);
        bindCount(holder.greensideBunkerText, total ? -1 : row.greensideBunkers);
        bindCount(holder.pitchesText, total ? -1 : row.pitches);
        bindCount(holder.chipsText, total ? -1 : row.chips);
        bindCount(holder.penaltiesText, row.penalties);
        bindCount(holder.missedPuttsText, total ? -1 : row.missedPutts);

        bindHighlight(holder, row, total);
        bindClicks(holder, total);
    }

    /**
     * DrivingDistance holds the drive's ShotID: the drive's stored distance (metres), in yards for a
     * yards user, as the club screens convert it; -1 when the shot is gone or unmeasured.
     */
    private int driveDistance(int shotId) {
        ArrayList<Integer> shot = TaldaTraApp.getDatabase().getShotDetails(shotId);
        if (shot.isEmpty() || shot.get(1) == 0) {
            return -1;
        }
        return TaldaTraApp.getSessionManager().getSettings(context).distanceUnit == 1
                ? (int) CourseUtils.toYardsRounded(shot.get(1), context) : shot.get(1);
    }

    /**
     * -1 marks a value that was not entered and shows as an empty cell.
     */
    private void bindCount(CustomTextView view, int value) {
        view.setText(value == -1 ? "" : String.valueOf(value));
    }

    /**
     * Hole scores get the shape for score minus par, as in the other scorecard adapters: a
     * triangle for a hole in one, circles under par, squares over par.
     */
    private void bindScore(ScoreColumnHolder holder, HoleScore row, boolean total) {
        holder.scoreText.setBackgroundResource(R.drawable.blank);
        if (row.score == -1 || row.score == 0) {
            holder.scoreText.setText("");
            return;
        }
        holder.scoreText.setText(String.valueOf(row.score));
        if (total) {
            return;
        }
        if (row.score == 1) {
            holder.scoreText.setBackgroundResource(R.drawable.triangle);
            return;
        }
        int difference = row.score - row.getHolePar();
        if (difference <= -2) {
            holder.scoreText.setBackgroundResource(R.drawable.circle_in);
        } else if (difference == -1) {
            holder.scoreText.setBackgroundResource(R.drawable.circle);
        } else if (difference == 1) {
            holder.scoreText.setBackgroundResource(R.drawable.square);
        } else if (difference >= 2) {
            holder.scoreText.setBackgroundResource(R.drawable.square_in);
        }
    }

    private void bindGreen(ScoreColumnHolder holder, HoleScore row, boolean total) {
        holder.greenText.setText("");
        holder.greenImage.clearColorFilter();
        if (total || row.greenInRegulation == -1) {
            holder.greenImage.setImageResource(R.drawable.blank);
        } else if (row.greenInRegulation == 1) {
            holder.greenImage.setImageResource(R.drawable.tick);
            holder.greenImage.setColorFilter(ContextCompat.getColor(context, R.color.glx_brand_green), PorterDuff.Mode.MULTIPLY);
        } else {
            holder.greenImage.setImageResource(R.drawable.miss);
        }
    }

    /**
     * Fairway codes: 1 hook, 2 hit, 3 slice, 4 short, 5 bunker, 6 long, 7 pull, 8 push. Par 3 holes
     * have no fairway and show a line.
     */
    private void bindFairway(ScoreColumnHolder holder, HoleScore row, boolean total) {
        holder.fairwayText.setText("");
        holder.fairwayImage.clearColorFilter();
        int image = R.drawable.blank;
        if (total) {
            image = R.drawable.blank;
        } else if (row.getHolePar() <= 3) {
            image = R.drawable.line;
        } else {
            switch (row.fairwayHit) {
                case 1:
                    image = R.drawable.hook;
                    break;
                case 2:
                    image = R.drawable.tick;
                    holder.fairwayImage.setColorFilter(ContextCompat.getColor(context, R.color.glx_brand_green), PorterDuff.Mode.MULTIPLY);
                    break;
                case 3:
                    image = R.drawable.slice;
                    break;
                case 4:
                    image = R.drawable.down;
                    break;
                case 5:
                    image = R.drawable.bunker_fairway;
                    break;
                case 6:
                    image = R.drawable.up;
                    break;
                case 7:
                    image = R.drawable.pull;
                    break;
                case 8:
                    image = R.drawable.push;
                    break;
                default:
                    break;
            }
        }
        holder.fairwayImage.setImageResource(image);
    }

    private void setTypeface(ScoreColumnHolder holder, int style) {
        for (CustomTextView text : holder.valueTexts) {
            text.setTypeface(null, style);
        }
    }

    private void bindHighlight(ScoreColumnHolder holder, HoleScore row, boolean total) {
        if (total) {
            setTypeface(holder, Typeface.BOLD);
            holder.highlight.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.toggleButton.setVisibility(View.INVISIBLE);
            holder.clubTrackingButton.setVisibility(View.INVISIBLE);
            holder.leftLine.setVisibility(View.GONE);
            holder.rightLine.setVisibility(View.GONE);
            return;
        }
        if (row.holeNumber == selectedHole) {
            setTypeface(holder, Typeface.BOLD);
            holder.highlight.setBackgroundColor(context.getResources().getColor(R.color.green_theme_color_10));
            holder.toggleButton.setVisibility(View.VISIBLE);
            holder.clubTrackingButton.setVisibility(isStatShown(STAT_CLUB_TRACKING) ? View.VISIBLE : View.GONE);
            holder.leftLine.setBackgroundColor(context.getResources().getColor(android.R.color.black));
            holder.rightLine.setBackgroundColor(context.getResources().getColor(android.R.color.black));
            holder.leftLine.setVisibility(View.VISIBLE);
            holder.rightLine.setVisibility(View.VISIBLE);
            return;
        }
        setTypeface(holder, Typeface.NORMAL);
        holder.highlight.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        int buttons = selectedHole == -1 ? View.VISIBLE : View.INVISIBLE;
        holder.toggleButton.setVisibility(buttons);
        holder.clubTrackingButton.setVisibility(isStatShown(STAT_CLUB_TRACKING) ? buttons : View.GONE);
        holder.leftLine.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));
        holder.rightLine.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));
        holder.leftLine.setVisibility(View.GONE);
        holder.rightLine.setVisibility(View.VISIBLE);
    }

    private void bindClicks(final ScoreColumnHolder holder, boolean total) {
        bindStatClick(holder, holder.statRows[STAT_SCORE], ScoreCategory.SCORE, total);
        bindStatClick(holder, holder.statRows[STAT_PUTTS], ScoreCategory.PUTTS, total);
        bindStatClick(holder, holder.statRows[STAT_GIR], ScoreCategory.GREEN_IN_REGULATION, total);
        bindStatClick(holder, holder.statRows[STAT_FAIRWAY], ScoreCategory.FAIRWAY, total);
        bindStatClick(holder, holder.statRows[STAT_FAIRWAY_BUNKER], ScoreCategory.FAIRWAY_BUNKER, total);
        bindStatClick(holder, holder.statRows[STAT_GREENSIDE_BUNKER], ScoreCategory.GREENSIDE_BUNKER, total);
        bindStatClick(holder, holder.statRows[STAT_PITCHES], ScoreCategory.PITCHES, total);
        bindStatClick(holder, holder.statRows[STAT_CHIPS], ScoreCategory.CHIPS, total);
        bindStatClick(holder, holder.statRows[STAT_PENALTIES], ScoreCategory.PENALTIES, total);

        holder.toggleButton.setOnClickListener(total ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && listener != null) {
                    listener.onCurrentHoleClick(position, playerNo);
                }
            }
        });

        holder.clubTrackingButton.setOnClickListener(total ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    openClubTracking(rows.get(position));
                }
            }
        });
    }

    private void bindStatClick(final ScoreColumnHolder holder, View cell, final ScoreCategory category, boolean total) {
        cell.setOnClickListener(total ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    showStatPopup(position, category);
                }
            }
        });
    }

    /**
     * Opens club tracking for the row's game and hole, as the four-player scorecard does.
     */
    private void openClubTracking(HoleScore row) {
        Analytics.logEvent("Ent Club Tracking");
        String[] info = TaldaTraApp.getSessionManager().getCourseInfo(context, row.gameId);
        Intent intent = new Intent(context, ClubTrackingActivity.class);
        intent.putExtra("currentGameId", row.gameId);
        intent.putExtra(context.getResources().getString(R.string.text_course_id), info[2]);
        intent.putExtra("courseName", info[1]);
        intent.putExtra("secondCourseId", info[3]);
        intent.putExtra("holenumber", row.holeNumber);
        intent.putExtra("isFrom", "scorecard");
        context.startActivity(intent);
    }

    private int currentValue(HoleScore row, ScoreCategory category) {
        switch (category) {
            case SCORE:
                return row.score;
            case PUTTS:
                return row.putts;
            case GREEN_IN_REGULATION:
                return row.greenInRegulation;
            case FAIRWAY:
                return row.fairwayHit;
            case FAIRWAY_BUNKER:
                return row.fairwayBunker;
            case GREENSIDE_BUNKER:
                return row.greensideBunkers;
            case PITCHES:
                return row.pitches;
            case CHIPS:
                return row.chips;
            case PENALTIES:
                return row.penalties;
            default:
                return -1;
        }
    }

    private void storeValue(HoleScore row, ScoreCategory category, int value) {
        switch (category) {
            case SCORE:
                row.score = value;
                // A hole with a score counts as scored, as the rows of Add Score and of the download do.
                row.scored = value > 0 ? 1 : 0;
                break;
            case PUTTS:
                row.putts = value;
                break;
            case GREEN_IN_REGULATION:
                row.greenInRegulation = value;
                break;
            case FAIRWAY:
                row.fairwayHit = value;
                break;
            case FAIRWAY_BUNKER:
                row.fairwayBunker = value;
                break;
            case GREENSIDE_BUNKER:
                row.greensideBunkers = value;
                break;
            case PITCHES:
                row.pitches = value;
                break;
            case CHIPS:
                row.chips = value;
                break;
            case PENALTIES:
                row.penalties = value;
                break;
            default:
                break;
        }
    }

    private String popupHeader(ScoreCategory category) {
        switch (category) {
            case PUTTS:
                return context.getResources().getString(R.string.putts);
            case GREEN_IN_REGULATION:
                return context.getResources().getString(R.string.greens_in_regulation);
            case FAIRWAY:
                return context.getResources().getString(R.string.fairway_hit);
            case FAIRWAY_BUNKER:
                return context.getResources().getString(R.string.fairway_bunkers);
            case GREENSIDE_BUNKER:
                return context.getResources().getString(R.string.greenside_bunkers);
            case PITCHES:
                return context.getResources().getString(R.string.pitches);
            case CHIPS:
                return context.getResources().getString(R.string.chips);
            case PENALTIES:
                return context.getResources().getString(R.string.penalties);
            default:
                return context.getResources().getString(R.string.score);
        }
    }

    /**
     * Builds the values offered for the category and marks the row's current one, which also
     * becomes selectedOption.
     */
    private ArrayList<ScoreOption> buildOptions(HoleScore row, ScoreCategory category) {
        ArrayList<ScoreOption> list = new ArrayList<>();
        int current = currentValue(row, category);
        selectedOption = -1;
        switch (category) {
            case SCORE: {
                // Scores 1 to 12, each named by its difference to par.
                String[] names = context.getResources().getStringArray(R.array.array_score);
                int par = row.getHolePar();
                for (int score = 1; score <= 12; score++) {
                    list.add(newOption(scoreLabel(names, score - par, par), score, current));
                }
                // With no score yet the list opens at par.
                if (current <= 0 && par > 0 && par <= 12) {
                    selectedOption = par - 1;
                }
                break;
            }
            case GREEN_IN_REGULATION: {
                String[] names = context.getResources().getStringArray(R.array.array_green_regulation);
                list.add(newOption(names[0], 1, current));
                list.add(newOption(names[1], 0, current));
                break;
            }
            case FAIRWAY: {
                String[] names;
                if (AppState.getInstance().getUserProfile().leftHanded.equalsIgnoreCase("1")) {
                    names = context.getResources().getStringArray(R.array.array_fairway_hit_left);
                } else {
                    names = context.getResources().getStringArray(R.array.array_fairway_hit);
                }
                // Label order to fairway code, as in the four-player scorecard.
                int[] codes = {6, 1, 7, 2, 8, 3, 4, 5};
                for (int i = 0; i < names.length && i < codes.length; i++) {
                    list.add(newOption(names[i], codes[i], current));
                }
                break;
            }
            case PUTTS: {
                String[] names = context.getResources().getStringArray(R.array.array_putt);
                for (int i = 0; i < names.length; i++) {
                    list.add(newOption(names[i], i, current));
                }
                break;
            }
            default: {
                String[] names = context.getResources().getStringArray(R.array.array_others);
                for (int i = 0; i < names.length; i++) {
                    list.add(newOption(names[i], i, current));
                }
                break;
            }
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSelected() == 1) {
                selectedOption = i;
            }
        }
        return list;
    }

    private ScoreOption newOption(String label, int value, int current) {
        ScoreOption option = new ScoreOption();
        option.setLabel(label);
        option.setValue(value);
        option.setSelected(value == current ? 1 : 0);
        return option;
    }

    /**
     * array_score runs from the best result to the worst: 0 the best under-par name (ace on a par
     * 3, albatross otherwise), 1 eagle, 2 birdie, 3 par, 4 to 7 bogey to quadruple bogey, 13 the
     * name for three under on a par 5 or longer. Five or more over par is spelled "+n bogey".
     */
    private String scoreLabel(String[] names, int difference, int par) {
        switch (difference) {
            case -4:
                return names[0];
            case -3:
                return par == 4 ? names[0] : names[13];
            case -2:
                return par == 3 ? names[0] : names[1];
            case -1:
                return names[2];
            case 0:
                return names[3];
            case 1:
                return names[4];
            case 2:
                return names[5];
            case 3:
                return names[6];
            case 4:
                return names[7];
            default:
                return "+" + difference + " " + names[4];
        }
    }

    /**
     * Shows the values of one stat for the hole at position. A pick stores the value on the row,
     * makes the row AppState's pricing row and reports it through onScoreUpdated. Total rows,
     * positions outside the rows and par 3 fairways open nothing.
     */
    private void showStatPopup(final int position, final ScoreCategory category) {
        if (position < 0 || position >= rows.size() || isTotalRow(position)) {
            return;
        }
        final HoleScore row = rows.get(position);
        if (category == ScoreCategory.FAIRWAY && row.getHolePar() <= 3) {
            return;
        }
        dismissScorePopup();
        popupCategory = category;
        popupPar = row.getHolePar();
        options = buildOptions(row, category);

        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_scorecard_popup, null);
        ((CustomTextView) view.findViewById(R.id.tvPopUpPlayerName)).setText("");
        ((CustomTextView) view.findViewById(R.id.tvPopUpHeader)).setText(popupHeader(category));
        ((CustomTextView) view.findViewById(R.id.tvPopUpHole)).setText("Hole " + row.holeNumber);
        final ListView optionList = (ListView) view.findViewById(R.id.lvOptions);
        optionList.setAdapter(new OptionAdapter());
        // Keeps two rows visible above the marked value.
        optionList.setSelection(Math.max(selectedOption - 2, 0));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setCancelable(true);
        builder.setNegativeButton(context.getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        scorePopup = builder.create();

        optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int index, long id) {
                // A second tap before the popup closes is not taken.
                optionList.setEnabled(false);
                dismissScorePopup();
                storeValue(row, category, options.get(index).getValue());
                AppState.getInstance().setPricing(row);
                notifyItemChanged(position);
                if (listener != null) {
                    listener.onScoreUpdated(position, playerNo);
                }
            }
        });
        scorePopup.show();
    }

    /**
     * Popup rows: the label, with the score shape for scores and the result image for greens and
     * fairways. The marked value is shaded.
     */
    private class OptionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.layout_popup_row_imagetext, null);
            }
            RelativeLayout base = view.findViewById(R.id.llPopupbase);
            CustomTextView label = view.findViewById(R.id.txtRowItem);
            CustomTextView scoreText = view.findViewById(R.id.txtRowItemScore);
            CustomImageView image = view.findViewById(R.id.ivOption);
            ScoreOption option = options.get(position);

            label.setText(option.getLabel());
            scoreText.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
            image.clearColorFilter();
            if (popupCategory == ScoreCategory.SCORE) {
                scoreText.setVisibility(View.VISIBLE);
                scoreText.setText(String.valueOf(option.getValue()));
                scoreText.setBackgroundResource(scoreShape(option.getValue(), popupPar));
            } else if (popupCategory == ScoreCategory.GREEN_IN_REGULATION) {
                image.setVisibility(View.VISIBLE);
                if (option.getValue() == 1) {
                    image.setImageResource(R.drawable.tick);
                    image.setColorFilter(ContextCompat.getColor(context, R.color.glx_brand_green), PorterDuff.Mode.MULTIPLY);
                } else {
                    image.setImageResource(R.drawable.miss);
                }
            } else if (popupCategory == ScoreCategory.FAIRWAY) {
                image.setVisibility(View.VISIBLE);
                image.setImageResource(fairwayImage(option.getValue()));
                if (option.getValue() == 2) {
                    image.setColorFilter(ContextCompat.getColor(context, R.color.glx_brand_green), PorterDuff.Mode.MULTIPLY);
                }
            }
            base.setBackgroundColor(context.getResources().getColor(option.getSelected() == 1 ? R.color.app_color_grey_light : R.color.white));
            return view;
        }
    }

    private int scoreShape(int score, int par) {
        if (score == 1) {
            return R.drawable.triangle;
        }
        int difference = score - par;
        if (difference <= -2) {
            return R.drawable.circle_in;
        } else if (difference == -1) {
            return R.drawable.circle;
        } else if (difference == 0) {
            return R.drawable.blank;
        } else if (difference == 1) {
            return R.drawable.square;
        }
        return R.drawable.square_in;
    }

    private int fairwayImage(int code) {
        switch (code) {
            case 1:
                return R.drawable.hook;
            case 2:
                return R.drawable.tick;
            case 3:
                return R.drawable.slice;
            case 4:
                return R.drawable.down;
            case 5:
                return R.drawable.bunker_fairway;
            case 6:
                return R.drawable.up;
            case 7:
                return R.drawable.pull;
            case 8:
                return R.drawable.push;
            default:
                return R.drawable.blank;
        }
    }

    /**
     * One column. The views use the ids of the first player's row in the four-player scorecard
     * item, so the single-player item layout can repeat that block.
     */
    public static class ScoreColumnHolder extends RecyclerView.ViewHolder {
        View[] statRows = new View[STAT_CLUB_TRACKING + 1];
        CustomTextView scoreText;
        CustomTextView puttsText;
        CustomImageView greenImage;
        CustomTextView greenText;
        CustomImageView fairwayImage;
        CustomTextView fairwayText;
        CustomTextView drivingDistanceText;
        CustomTextView fairwayBunkerText;
        CustomTextView greensideBunkerText;
        CustomTextView pitchesText;
        CustomTextView chipsText;
        CustomTextView penaltiesText;
        CustomTextView missedPuttsText;
        CustomTextView[] valueTexts;
        LinearLayout toggleButton;
        CustomImageView toggleArrow;
        LinearLayout clubTrackingButton;
        FrameLayout highlight;
        LinearLayout leftLine;
        LinearLayout rightLine;

        public ScoreColumnHolder(View view) {
            super(view);
            statRows[STAT_SCORE] = view.findViewById(R.id.llScoreOne);
            statRows[STAT_PUTTS] = view.findViewById(R.id.llPuttOne);
            statRows[STAT_GIR] = view.findViewById(R.id.flGreenOne);
            statRows[STAT_FAIRWAY] = view.findViewById(R.id.flFairwayOne);
            statRows[STAT_DRIVING_DISTANCE] = view.findViewById(R.id.llDrivingDistanceOne);
            statRows[STAT_FAIRWAY_BUNKER] = view.findViewById(R.id.flFairwayBunkerOne);
            statRows[STAT_GREENSIDE_BUNKER] = view.findViewById(R.id.llGreensideBunkerOne);
            statRows[STAT_PITCHES] = view.findViewById(R.id.llPitchesOne);
            statRows[STAT_CHIPS] = view.findViewById(R.id.llChipsOne);
            statRows[STAT_PENALTIES] = view.findViewById(R.id.llPenaltiesOne);
            statRows[STAT_MISSED_PUTTS] = view.findViewById(R.id.flMissedPuttsOne);
            clubTrackingButton = view.findViewById(R.id.llClubTrackingOne);
            statRows[STAT_CLUB_TRACKING] = clubTrackingButton;

            scoreText = view.findViewById(R.id.tvScoreOne);
            puttsText = view.findViewById(R.id.tvPuttOne);
            greenImage = view.findViewById(R.id.ivGreenOne);
            greenText = view.findViewById(R.id.tvTotalGreenOne);
            fairwayImage = view.findViewById(R.id.ivFairwayOne);
            fairwayText = view.findViewById(R.id.tvTotalFairwayOne);
            drivingDistanceText = view.findViewById(R.id.tvDrivingDistanceOne);
            fairwayBunkerText = view.findViewById(R.id.tvFairwayBunkerOne);
            greensideBunkerText = view.findViewById(R.id.tvGreensideBunkerOne);
            pitchesText = view.findViewById(R.id.tvPitchesOne);
            chipsText = view.findViewById(R.id.tvChipsOne);
            penaltiesText = view.findViewById(R.id.tvPenaltiesOne);
            missedPuttsText = view.findViewById(R.id.tvTotalMissedOne);
            valueTexts = new CustomTextView[]{scoreText, puttsText, greenText, fairwayText, drivingDistanceText,
                    fairwayBunkerText, greensideBunkerText, pitchesText, chipsText, penaltiesText, missedPuttsText};

            toggleButton = view.findViewById(R.id.llCurrentHoleOne);
            toggleArrow = view.findViewById(R.id.ivCurrentHoleOne);
            highlight = view.findViewById(R.id.flScoreCardContentsOne);
            leftLine = view.findViewById(R.id.tvLeftLineOne);
            rightLine = view.findViewById(R.id.tvRightLineOne);
        }
    }
}
