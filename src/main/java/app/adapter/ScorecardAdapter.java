/*
 * Draws one scorecard column per HoleScore, with a hole label, a par row and a handicap row.
 * Positions 9 and turnHole (below 9), turnHole+1 and turnHole+2 are summary columns labelled Out,
 * In and Total; they are styled apart and can't be edited. Tapping par or handicap on another
 * column, when editable, sets scoreCategory and calls showScorePopup. That method fills a ListView
 * in an AlertDialog from a string array through buildOptions and OptionAdapter, and passes the
 * tapped value to ScoreChangeListener. Handicaps come from lookupScore, which reads the session's
 * hole records and falls back to the course's holes. The fields holder, scoreCategory, options,
 * selectedOption and popupList are shared by binding, the click handlers and the popup, so each
 * step relies on the one before having set them.
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import model.HoleRecord;
import model.HoleScore;
import app.score.ScoreCategory;
import app.score.ScoreOption;
import app.state.AppState;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import java.util.ArrayList;
import java.util.Vector;

public class ScorecardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<HoleScore> holes;
    private ScoreChangeListener scoreListener;
    private Context context;
    private ArrayList<ScoreOption> options;
    private ListView popupList;
    /**
     * Compared with HoleScore.holeNumber, not with the position. A match makes the column bold
     * with black lines, and the hole just before it gets normal text with both lines hidden.
     */
    private int currentHole;
    /**
     * Index into options of the stored value, or -1 when none matched. It is reset by
     * showScorePopup, set by buildOptions on a match, and overwritten by the tapped row.
     */
    private int selectedOption = -1;
    private int selectedPosition = -1;
    private OptionAdapter optionAdapter;
    private ScoreCategory scoreCategory;
    private int pendingScore;
    /**
     * Position that anchors the summary columns. With turnHole 9, positions 9, 10 and 11 become
     * Out, In and Total.
     */
    private int turnHole;
    private boolean editable;
    /**
     * The last holder bound. bindHoleLabel, bindPar and bindHandicap write into it, so
     * onBindViewHolder must assign it before calling them.
     */
    ScorecardHeaderHolder holder;

    public ScorecardAdapter(Context ctx, ArrayList<HoleScore> values, int currentHole, int markerHole, ScoreChangeListener listener, boolean isEditable) {
        context = ctx;
        holes = values;
        this.currentHole = currentHole;
        turnHole = markerHole;
        scoreListener = listener;
        editable = isEditable;
    }

    /*
    - A simple option list adapter for populating the option selection popup
    - Class OptionAdapter
    */
    private class OptionAdapter extends BaseAdapter {
        LayoutInflater inflater;
        ArrayList<ScoreOption> options;
        View cachedView;

        public OptionAdapter(ArrayList<ScoreOption> options) {
            inflater = LayoutInflater.from(context);
            this.options = options;
        }

        @Override
        public int getCount() {
            // Reads the outer options field. In showScorePopup's runnable that field is assigned
            // just before this adapter is built from it, so both refer to the same list.
            return ScorecardAdapter.this.options.size();
        }

        @Override
        public Object getItem(int location) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RelativeLayout llbase;
            CustomTextView txtRowItem, tvRowItemScore;
            CustomImageView ivImage;
            // A new row is inflated only when the ListView has no recycled row to hand over.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_popup_row_imagetext, null);
            }
            cachedView = convertView;
            llbase = (RelativeLayout) convertView.findViewById(R.id.llPopupbase);
            txtRowItem = (CustomTextView) convertView.findViewById(R.id.txtRowItem);
            tvRowItemScore = (CustomTextView) convertView.findViewById(R.id.txtRowItemScore);
            ivImage = (CustomImageView) convertView.findViewById(R.id.ivOption);


            txtRowItem.setText(ScorecardAdapter.this.options.get(position).getLabel());
            tvRowItemScore.setVisibility(View.GONE);//Gone always in this option
            ivImage.setVisibility(View.GONE);//Gone always in this option

            // Both colours are set because rows are recycled: a row once highlighted would
            // otherwise stay grey when reused for an unselected option.
            if (options.size() > position) {
                //light up the option that has been selected
                if (options.get(position).getSelected() == 1) {
                    llbase.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_light));
                } else {
                    llbase.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
            }
            return (convertView);
        }
    }

    /*
    - This method prepares the option list needed for the alert dialog that gets shown the particular category
    - The methods gets called based on the scorecategory
    */
    private ArrayList<ScoreOption> buildOptions(ScoreCategory category, int holeIndex) {

        ScoreOption option;
        ArrayList<ScoreOption> scoreOptions = new ArrayList<>();
        String[] scores;

        // Each array entry becomes an option whose label is the string and whose value is its
        // index. The option is selected when the entry, parsed as an int, equals the stored value.
        // For example, a stored par of 4 matching the entry at index 1 selects option 1 and sets
        // selectedOption to 1. Entries must parse as integers, or parseInt throws. Any other
        // category returns an empty list.
        switch (category) {
            case PAR: {
                scores = context.getResources().getStringArray(R.array.array_par);
                int existingOption = holes.get(holeIndex).getHolePar();
                for (int i = 0; i < scores.length; i++) {

                    option = new ScoreOption();
                    option.setLabel(scores[i]);
                    option.setValue(i);

                    int par = Integer.parseInt(scores[i]);
                    if (existingOption == par) {
                        option.setSelected(1);
                        selectedOption = i;
                    } else {
                        option.setSelected(0);
                    }
                    scoreOptions.add(option);
                }
                break;
            }
            case HANDICAP:
                scores = context.getResources().getStringArray(R.array.array_handicap);
                // Handicap is compared with lookupScore's session value rather than with a field
                // of the HoleScore.
                int existingOption = lookupScore(holeIndex);
                for (int i = 0; i < scores.length; i++) {

                    option = new ScoreOption();
                    option.setLabel(scores[i]);
                    option.setValue(i);

                    int handicap = Integer.parseInt(scores[i]);
                    if (existingOption == handicap) {
                        option.setSelected(1);
                        selectedOption = i;
                    } else {
                        option.setSelected(0);
                    }
                    scoreOptions.add(option);
                }
                break;
        }
        return scoreOptions;
    }

    /*
    Returns 1 for portrait, 2 for landscape and 3 for a square display
    */
    private int getDisplayOrientation() {
        int orientation = 0;
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Equal width and height counts as square (3). showScorePopup only tests for 1, so square
        // and landscape take the same branch.
        if (display.getWidth() == display.getHeight()) {
            orientation = 3; // Square
        } else {
            if (display.getWidth() < display.getHeight()) {
                orientation = 1; // Portrait
            } else {
                orientation = 2; // Landscape
            }
        }
        return orientation;
    }

    /*
        - Shows the option popup for the hole with the currently selected option highlighted
    */
    private void showScorePopup(int holeIndex, int holeNumber) {

        // Cleared so that an index from an earlier popup is not reused when no option matches the
        // stored value.
        selectedOption = -1;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // context must be an Activity; the cast throws otherwise.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_scorecard_popup, null);
        final int position = holeIndex;

        builder.setView(view);
        pendingScore = holes.get(holeIndex).getScore();

        builder.setCancelable(true);

        options = buildOptions(scoreCategory, holeIndex);

        popupList = (ListView) view.findViewById(R.id.lvOptions);
        popupList.setEnabled(true);
        CustomTextView tvPlayerName = (CustomTextView) view.findViewById(R.id.tvPopUpPlayerName);
        tvPlayerName.setText("");
        CustomTextView tvPopupHeader = (CustomTextView) view.findViewById(R.id.tvPopUpHeader);
        CustomTextView tvPopupHole = (CustomTextView) view.findViewById(R.id.tvPopUpHole);

        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                // Called from a click handler on the UI thread, runOnUiThread runs this at once,
                // so the list has its adapter and scroll position before dialog.show().
                options = buildOptions(scoreCategory, position);
                optionAdapter = new OptionAdapter(options);
                popupList.setAdapter(optionAdapter);

                // From index 3 on, the list is scrolled to two rows above the selected option so
                // the options before it stay visible; selectedOption 5, for example, puts row 3 at
                // the top. Lower indices, and -1, are passed as they are.
                if (selectedOption >= 3) {
                    popupList.setSelection(selectedOption - 2);
                } else {
                    popupList.setSelection(selectedOption);
                }
            }
        });

        String headerLabel = "";
        switch (scoreCategory) {
            case PAR:
                headerLabel = context.getResources().getString(R.string.par);
                break;
            case HANDICAP:
                headerLabel = context.getResources().getString(R.string.handicap);
                break;
        }
        tvPopupHeader.setText(headerLabel);
        tvPopupHole.setText("Hole " + holeNumber);
        // On Close, DRIVING_DISTANCE and FAIRWAY_BUNKER store a true flag keyed by the first
        // hole's gameId. PAR and HANDICAP, the only categories set in this adapter, change nothing
        // here.
        builder.setNegativeButton(context.getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                switch (scoreCategory) {
                    case DRIVING_DISTANCE:
                        TaldaTraApp.getTrackingManager().putBoolean(context, "prefs_drivingdistance", "" + holes.get(0).gameId, true);
                        break;
                    case FAIRWAY_BUNKER:
                        TaldaTraApp.getTrackingManager().putBoolean(context, "prefs_fairway_bunker", "" + holes.get(0).gameId, true);
                        break;
                }
            }
        });

        /*for custom alert dialog*/
        final AlertDialog dialog = builder.create();
        // The buttons exist only once the dialog is shown, so styling happens in onShow. Only a
        // negative button is added, so getButton returns null for the positive one and the null
        // checks skip it.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button btnNeg = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (btnNeg != null) {
                    btnNeg.setTextAppearance(context, android.R.style.TextAppearance_Large);
                }

                Button btnPos = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (btnPos != null) {
                    btnPos.setTextAppearance(context, android.R.style.TextAppearance_Large);
                }
            }
        });
        dialog.show();

        // The dialog is sized after show(), and always spans the full screen width. In portrait it
        // is the screen height minus twice the toolbar dimension, and otherwise minus it once.
        // With a 1920 px height and a 168 px toolbar, portrait gives 1920 - 336 = 1584.
        // GREEN_IN_REGULATION and FAIRWAY wrap their content instead.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        if (getDisplayOrientation() == 1) {  //for portrait mode
            if (scoreCategory == ScoreCategory.GREEN_IN_REGULATION || scoreCategory == ScoreCategory.FAIRWAY) {
                dialog.getWindow().setLayout(width + 0, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                dialog.getWindow().setLayout(width + 0, height - (int) (context.getResources().getDimension(R.dimen.tool_bar_common_height) * 2));
            }
        } else { // for landscape and tablet view
            if (scoreCategory == ScoreCategory.GREEN_IN_REGULATION || scoreCategory == ScoreCategory.FAIRWAY) {
                dialog.getWindow().setLayout(width + 0, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                dialog.getWindow().setLayout(width + 0, height - (int) (context.getResources().getDimension(R.dimen.tool_bar_common_height)));
            }
        }
        // Disabling the list stops a second tap from reporting again while the dialog dismisses.
        // AppState receives the tapped hole before the listener is given the chosen label parsed
        // as an int, not the option's index value.
        popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedOption = position;
                popupList.setEnabled(false);

                switch (scoreCategory) {
                    case PAR:
                        dialog.dismiss();
                        AppState.getInstance().setPricing(holes.get(holeIndex));
                        int option = Integer.parseInt(options.get(selectedOption).getLabel());
                        scoreListener.setPar(option);
                        break;

                    case HANDICAP:
                        dialog.dismiss();
                        AppState.getInstance().setPricing(holes.get(holeIndex));
                        int option2 = Integer.parseInt(options.get(selectedOption).getLabel());
                        scoreListener.setHandicap(option2);
                        break;
                }

            }
        });
    }


    @Override
    public int getItemCount() {
        return holes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hol, final int position) {
        // onCreateViewHolder only ever creates ScorecardHeaderHolder, so this cast holds.
        holder = (ScorecardHeaderHolder) hol;

        bindHoleLabel(position);
        bindPar(position);
        bindHandicap(position);



        // Summary columns get black bold text on semi-transparent grey, with both side lines
        // hidden; the same test decides the labels in bindHoleLabel and bindHandicap.
        if (position == turnHole + 1 || position == turnHole + 2 || position == 9 || (position < 9 && position == turnHole)) {

            holder.holeLabel.setTextColor(context.getResources().getColor(R.color.black));
            holder.parLabel.setTextColor(context.getResources().getColor(R.color.black));
            holder.handicapLabel.setTextColor(context.getResources().getColor(R.color.black));

            holder.holeLabel.setTypeface(null, Typeface.BOLD);
            holder.parLabel.setTypeface(null, Typeface.BOLD);
            holder.handicapLabel.setTypeface(null, Typeface.BOLD);

            holder.holeLabel.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.parLabel.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.handicapLabel.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));

            holder.leftLine.setVisibility(View.GONE);
            holder.rightLine.setVisibility(View.GONE);
            holder.leftLine.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.rightLine.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));

        } else {
            // These transparent text colours are always replaced with black in each branch below;
            // the transparent backgrounds and grey lines stay.
            holder.holeLabel.setTextColor(context.getResources().getColor(android.R.color.transparent));
            holder.parLabel.setTextColor(context.getResources().getColor(android.R.color.transparent));
            holder.handicapLabel.setTextColor(context.getResources().getColor(android.R.color.transparent));

            holder.holeLabel.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.parLabel.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.handicapLabel.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

            //for line
            holder.leftLine.setVisibility(View.VISIBLE);
            holder.rightLine.setVisibility(View.VISIBLE);
            holder.leftLine.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_light));
            holder.rightLine.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_light));

            // Typeface, colour and both lines are set in each of the three branches, because a
            // recycled holder may carry the styling of another column.
            if (holes.get(position).holeNumber == currentHole) {
                holder.holeLabel.setTypeface(null, Typeface.BOLD);
                holder.parLabel.setTypeface(null, Typeface.BOLD);
                holder.handicapLabel.setTypeface(null, Typeface.BOLD);

                holder.holeLabel.setTextColor(context.getResources().getColor(R.color.black));
                holder.parLabel.setTextColor(context.getResources().getColor(R.color.black));
                holder.handicapLabel.setTextColor(context.getResources().getColor(R.color.black));

                holder.leftLine.setVisibility(View.VISIBLE);
                holder.rightLine.setVisibility(View.VISIBLE);

                holder.leftLine.setBackgroundColor(context.getResources().getColor(android.R.color.black));
                holder.rightLine.setBackgroundColor(context.getResources().getColor(android.R.color.black));

            } else if (holes.get(position).holeNumber + 1 == currentHole) {
                holder.holeLabel.setTypeface(null, Typeface.NORMAL);
                holder.parLabel.setTypeface(null, Typeface.NORMAL);
                holder.handicapLabel.setTypeface(null, Typeface.NORMAL);

                holder.holeLabel.setTextColor(context.getResources().getColor(R.color.black));
                holder.parLabel.setTextColor(context.getResources().getColor(R.color.black));
                holder.handicapLabel.setTextColor(context.getResources().getColor(R.color.black));

                holder.leftLine.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));
                holder.rightLine.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));

                holder.leftLine.setVisibility(View.GONE);
                holder.rightLine.setVisibility(View.GONE);

            } else {
                // Any other column gets normal text with only its right line shown.
                holder.holeLabel.setTypeface(null, Typeface.NORMAL);
                holder.parLabel.setTypeface(null, Typeface.NORMAL);
                holder.handicapLabel.setTypeface(null, Typeface.NORMAL);

                holder.holeLabel.setTextColor(context.getResources().getColor(R.color.black));
                holder.parLabel.setTextColor(context.getResources().getColor(R.color.black));
                holder.handicapLabel.setTextColor(context.getResources().getColor(R.color.black));

                holder.leftLine.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));
                holder.rightLine.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));
                holder.leftLine.setVisibility(View.GONE);
                holder.rightLine.setVisibility(View.VISIBLE);

            }
        }

        //Using handicap text view as editable one
        holder.handicapLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //editable true if the score is not in locked mode
                if (editable && position != turnHole + 1 && position != turnHole + 2 && position != 9 && (position >= 9 || position != turnHole)) {
                    scoreCategory = ScoreCategory.HANDICAP;
                    selectedPosition = position;
                    showScorePopup(position, holes.get(position).holeNumber);
                }
            }
        });

        holder.parLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //editable true if the score is not in locked mode
                if (editable && position != turnHole + 1 && position != turnHole + 2 && position != 9 && (position >= 9 || position != turnHole)) {
                    scoreCategory = ScoreCategory.PAR;
                    selectedPosition = position;
                    showScorePopup(position, holes.get(position).holeNumber);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.section_scorecard_headeritem, viewGroup, false);
        return new ScorecardHeaderHolder(view);
    }

    /**
     * Caches the three value views and the two line views of one scorecard column.
     */
    public static class ScorecardHeaderHolder extends RecyclerView.ViewHolder {
        TextView holeLabel;
        TextView parLabel;

        TextView handicapLabel;
        CustomTextView leftLine;
        CustomTextView rightLine;


        public ScorecardHeaderHolder(View mainView) {
            super(mainView);


            holeLabel = mainView.findViewById(R.id.tvHole);
            parLabel = mainView.findViewById(R.id.tvPar);
            handicapLabel = mainView.findViewById(R.id.tvHandicap);
            leftLine = (CustomTextView) mainView.findViewById(R.id.tvLeftLine);
            rightLine = (CustomTextView) mainView.findViewById(R.id.tvRightLine);
        }
    }

    /**
     * Receives the tapped option's label parsed as an int, after the dialog is dismissed and
     * AppState has been given the tapped hole.
     */
    public interface ScoreChangeListener {
        public void setPar(int option);

        public void setHandicap(int option);
    }

    /**
     * Reads the handicap from the session's hole records for the first hole's gameId, falling back
     * to the course's holes when there are none. Positions above 9 step back by one to skip the
     * Out column at 9, so position 12 reads record 11. Any exception, such as an index past the
     * end, leaves the result at 0.
     */
    public int lookupScore(int index) {
        int score = 0;
        try {
            ArrayList<HoleRecord> records = TaldaTraApp.getSessionManager().getHoleRecords(context, holes.get(0).gameId, 0);
            if (records != null && records.size() > 0) {
                if (index > 9) {
                    HoleRecord holeRecord = records.get(index - 1);
                    score = holeRecord.handicap;
                } else {
                    HoleRecord holeRecord = records.get(index);
                    score = holeRecord.handicap;
                }
            } else {
                Vector<HoleRecord> roundHoles = TaldaTraApp.getSessionManager().getCourse().holes;
                if (roundHoles != null && roundHoles.size() > 0) {
                    HoleRecord holeRecord = roundHoles.get(index > 9 ? index - 1 : index);
                    score = holeRecord.handicap;
                }
            }
        } catch (Exception exc) {
        }
        return score;
    }

    /**
     * Summary columns show "-" instead of a handicap.
     */
    public void bindHandicap(int position) {
        if (position == turnHole + 1 || position == turnHole + 2 || position == 9 || (position < 9 && position == turnHole)) {
            holder.handicapLabel.setText("-");
        } else {
            holder.handicapLabel.setText(String.valueOf(lookupScore(position)));
        }

    }

    /**
     * The tests run in order, so position 9 always reads Out, even when it equals turnHole + 1.
     * With turnHole 9, position 9 shows Out, 10 In, 11 Total, and every other column shows its
     * hole number.
     */
    public void bindHoleLabel(int position) {
        if (position == 9 || (position < 9 && position == turnHole)) {
            holder.holeLabel.setText("Out");
        } else if (position == turnHole + 1) {
            holder.holeLabel.setText("In");
        } else if (position == turnHole + 2) {
            holder.holeLabel.setText("Total");
        } else {
            holder.holeLabel.setText(holes.get(position).getHoleNumber() + "");
        }
    }

    /**
     * A par of -1 is shown as an empty cell; summary columns show whatever par their HoleScore
     * holds.
     */
    public void bindPar(int position) {

        if (holes.get(position).getHolePar() == -1) {
            holder.parLabel.setText("");
        } else {
            holder.parLabel.setText(holes.get(position).getHolePar() + "");
        }
    }

}
