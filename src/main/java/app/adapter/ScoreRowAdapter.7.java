package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import app.model.HoleScore;
import app.score.ScoreCategory;
import app.score.ScoreOption;
import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import java.util.ArrayList;

/**
 * Binds score-card rows from section_score_item_all. At index 9 and at currentHole, currentHole +
 * 1 and currentHole + 2, the cells show totals instead of per-hole values.
 */
public class ScoreRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private int focusIndex = -1;
        private double average = 0.0;
        private ArrayList<HoleScore> firstEntries, fourthEntries;
        private Context context;
        private String[] firstPlayerNames;
        private ArrayList<ScoreOption> options;
        private ScoreCategory statType;
        private int currentHole;
        private String [] secondPlayerNames;
        /**
         * The bind methods write only to this one holder, so it must reference the holder of the
         * row being bound before either method is called.
         */
        private ScoreCardHolder holder;



        /**
         * Every row uses the same layout regardless of viewType. The parent is passed so the
         * root's layout params are resolved, and attachToRoot is false because RecyclerView
         * attaches the view itself.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                View view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.section_score_item_all, parent, false);
                return new ScoreCardHolder(view);
        }

        /**
         * Branch order matters: index 9 is tested first, so it always shows the 0 to 9 total, even
         * when it also equals currentHole, currentHole + 1 or currentHole + 2. Only the last
         * branch reads a per-hole entry from fourthEntries.
         */
        public void bindMarkerCell(int position) {
                if(position == 9) {
                        holder.missedPuttsFourImage.setVisibility(View.INVISIBLE);
                        holder.totalMissedFourText.setVisibility(View.VISIBLE);
                        holder.missedPuttsFourImage.setImageResource(R.drawable.blank);
                        holder.totalMissedFourText.setText(countExtraStrokes(fourthEntries, 0, 9));

                } else if(position < 9 && position == currentHole){
                        holder.missedPuttsFourImage.setVisibility(View.INVISIBLE);
                        holder.totalMissedFourText.setVisibility(View.VISIBLE);
                        holder.missedPuttsFourImage.setImageResource(R.drawable.blank);
                        holder.totalMissedFourText.setText(countExtraStrokes(fourthEntries, 0, currentHole));

                } else if(position == currentHole + 1){
                        holder.missedPuttsFourImage.setVisibility(View.INVISIBLE);
                        holder.totalMissedFourText.setVisibility(View.VISIBLE);
                        holder.missedPuttsFourImage.setImageResource(R.drawable.blank);
                        holder.backTotalMissedFourText.setText(countExtraStrokes(fourthEntries, 9, currentHole + 1));

                } else if(position == currentHole + 2){
                        holder.missedPuttsFourImage.setVisibility(View.INVISIBLE);
                        holder.totalMissedFourText.setVisibility(View.VISIBLE);
                        holder.missedPuttsFourImage.setImageResource(R.drawable.blank);
                        holder.totalMissedFourText.setText(countExtraStrokes(fourthEntries, 0, currentHole + 2));
                } else {
                        // The image is made visible and the total text hidden on every bind,
                        // because row views are recycled and a total branch may have flipped them.
                        holder.missedPuttsFourImage.setVisibility(View.VISIBLE);
                        holder.totalMissedFourText.setVisibility(View.INVISIBLE);
                        // A shotTarget of -1 or 0 shows a blank and 1 shows a line. For any other
                        // value the tick appears only when the number of shots loaded for the
                        // entry's start, end and player indexes equals shotTarget, for example 3
                        // shots against a target of 3.
                        if(fourthEntries.get(position).shotTarget==-1 ||
                                        fourthEntries.get(position).shotTarget==0 ){
                                holder.missedPuttsFourImage.setImageResource(R.drawable.blank);
                        } else if(fourthEntries.get(position).shotTarget==1 ) {
                                holder.missedPuttsFourImage.setImageResource(R.drawable.line);
                        } else {
                                if (loadHoleShots(fourthEntries.get(position).startIndex,
                                                fourthEntries.get(position).endIndex,
                                                fourthEntries.get(position).playerIndex).size() ==
                                                fourthEntries.get(position).shotTarget) {
                                        holder.missedPuttsFourImage.setImageResource(R.drawable.tick);
                                        holder.missedPuttsFourImage.setColorFilter(ContextCompat.getColor(context, R.color.glx_brand_green), android.graphics.PorterDuff.Mode.MULTIPLY);
                                }else {
                                        holder.missedPuttsFourImage.setImageResource(R.drawable.blank);
                                }
                        }
                }
        }

        public void bindScoreCell(int position) {
                // The same branch order applies as in bindMarkerCell, so index 9 always shows the
                // 0 to 9 sum.
                if(position == 9) {
                        holder.penaltiesFourText.setText(""+ sumScores(fourthEntries, 0, 9));
                } else if(position < 9 && position == currentHole) {
                        holder.penaltiesFourText.setText(""+ sumScores(fourthEntries, 0, currentHole));
                } else if(position == currentHole + 1){
                        holder.penaltiesFourText.setText(""+ sumScores(fourthEntries, 9, currentHole + 1));
                } else if(position == currentHole + 2){
                        holder.penaltiesFourText.setText(""+ sumScores(fourthEntries, 0, currentHole + 2));
                } else {
                        // -1 marks an entry with no value, and it is shown as empty text rather
                        // than "-1".
                        if(fourthEntries.get(position).extraStrokes() == -1){
                                holder.penaltiesFourText.setText("");
                        } else {
                                holder.penaltiesFourText.setText(""+ fourthEntries.get(position).extraStrokes());
                        }
                }
        }

        /**
         * Adds score() over the half-open range frontIndex to backIndex - 1 and skips entries
         * whose score is -1. For example, scores 4, -1 and 5 give "9", and an empty range gives
         * "0". Both bounds must lie inside list.
         */
        public String sumRange(ArrayList<HoleScore> list, int frontIndex, int backIndex) {
                int sum = 0;
                for(int i = frontIndex; i < backIndex; i++) {
                        // The first two checks together always hold, so every scored entry is added
                        if ((i != currentHole + 1 || i != currentHole + 2 ||
                                        (i < 9 && i == currentHole)) && list.get(i).score() != -1) {
                                sum += list.get(i).score();
                        }
                }

                return String.valueOf(sum);
        }

        /**
         * Popup list that shows only option labels; the score text and image are hidden on every
         * bind.
         */
        private class PopupTextAdapter extends BaseAdapter {

                LayoutInflater inflater;
                View currentView;
                ArrayList<ScoreOption> items;

                public PopupTextAdapter(ArrayList<ScoreOption> options) {
                        this.items = options;
                        inflater = LayoutInflater.from(context);
                }

                @Override
                public int getCount() {
                        return items.size();
                }

                /**
                 * Returns null, so callers must read the option from the list by position.
                 */
                @Override
                public Object getItem(int position) {
                        return null;
                }

                @Override
                public long getItemId(int position) {
                        return position;
                }

                @Override
                public View getView(int position, View view, ViewGroup parent) {

                        // A recycled row view is reused and only a null view is inflated. Text,
                        // visibility and background are all set below on each bind, so no earlier
                        // row's state shows through.
                        if (view == null) {
                                view = inflater.inflate(R.layout.layout_popup_row_imagetext, null);
                        }
                        currentView = view;
                        final RelativeLayout llPopupbase = view.findViewById(R.id.llPopupbase);
                        final CustomTextView txtRowItem = view.findViewById(R.id.txtRowItem);
                        final CustomTextView txtRowItemScore = view.findViewById(R.id.txtRowItemScore);
                        final CustomImageView ivOption = view.findViewById(R.id.ivOption);

                        txtRowItem.setText(items.get(position).label());
                        ivOption.setVisibility(View.GONE);
                        txtRowItemScore.setVisibility(View.GONE);

                        // Highlight the selected row.
                        if (items.size() > position) {
                                // A selectedFlag of 1 marks the selected option. Both colors are
                                // set so that a recycled row drops an earlier highlight.
                                if (items.get(position).selectedFlag() == 1) {
                                        llPopupbase.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_light));
                                } else {
                                        llPopupbase.setBackgroundColor(context.getResources().getColor(R.color.white));
                                }
                        }
                        return view;
                }

        }

        /**
         * Popup list for the options of statType; each category decides whether the score text and
         * the option image are shown.
         */
        private class StatOptionAdapter extends BaseAdapter {

                LayoutInflater inflater;
                View currentView;
                ArrayList<ScoreOption> items;

                public StatOptionAdapter(ArrayList<ScoreOption> options) {
                        this.items = options;
                        inflater = LayoutInflater.from(context);
                }

                @Override
                public int getCount() {
                        return options.size();
                }

                @Override
                public Object getItem(int position) {
                        return null;
                }

                @Override
                public long getItemId(int position) {
                        return position;
                }

                @Override
                public View getView(int position, View view, ViewGroup parent) {

                        if (view == null) {
                                view = inflater.inflate(R.layout.layout_popup_row_imagetext, null);
                        }
                        currentView = view;
                        final RelativeLayout llPopupbase = view.findViewById(R.id.llPopupbase);
                        final CustomTextView txtRowItem = view.findViewById(R.id.txtRowItem);
                        final CustomTextView txtRowItemScore = view.findViewById(R.id.txtRowItemScore);
                        final CustomImageView ivOption = view.findViewById(R.id.ivOption);
                        txtRowItem.setText(options.get(position).label());
                        // statType must be set before rows are bound, because a switch on a null
                        // enum throws NullPointerException.
                        switch (statType) {
                                case SCORE:
                                        txtRowItemScore.setVisibility(View.VISIBLE);
                                        ivOption.setVisibility(View.GONE);
                                        ivOption.setImageResource(items.get(position).selectedFlag() == 1 ?
                                                        R.drawable.radio_on: R.drawable.radio_off);
                                        txtRowItem.setText(String.valueOf("  " + options.get(position).label()));
                                        txtRowItemScore.setText(""+ options.get(position).value());
                                        // A value of 1 always gets the triangle and is checked
                                        // before par, so a hole in one on a par 3 never shows the
                                        // -2 circle.
                                        if (options.get(position).value() == 1) {//holes in one
                                                txtRowItemScore.setBackgroundResource(R.drawable.triangle);
                                        } else {
                                                // diff is the chosen score minus the par of the
                                                // focusIndex entry in firstEntries, so focusIndex
                                                // must be a valid index there when a SCORE row is
                                                // bound; its default of -1 throws. With par 4, a
                                                // value of 3 gives -1 (circle) and 6 gives 2
                                                // (square_in).
                                                int diff = options.get(position).value() -
                                                                firstEntries.get(focusIndex).par();
                                                if(diff == -2) {
                                                        txtRowItemScore.setBackgroundResource(R.drawable.circle_in);
                                                } else if(diff == -1){
                                                        txtRowItemScore.setBackgroundResource(R.drawable.circle);
                                                } else if(diff == 0){
                                                        txtRowItemScore.setBackgroundResource(R.drawable.blank);
                                                }
                                                else if(diff == 1){
                                                        txtRowItemScore.setBackgroundResource(R.drawable.square);
                                                } else if(diff >= 2) {
                                                        txtRowItemScore.setBackgroundResource(R.drawable.square_in);
                                                } else {
                                                        // Any diff below -2 lands here and gets the same
                                                        // inner circle as -2. With par 5, a value of 2 gives
                                                        // -3.
                                                        txtRowItemScore.setBackgroundResource(R.drawable.circle_in);
                                                }
                                        }
                                        break;
                                case CHIPS:
                                case PITCHES:
                                        txtRowItemScore.setVisibility(View.GONE);
                                        ivOption.setVisibility(View.GONE);
                                        break;
                                case MISSED_PUTTS:
                                        txtRowItemScore.setVisibility(View.GONE);
                                        // Only the values 1, 8, 2 and 5 set an image; any other
                                        // value keeps whatever image the row view already held.
                                        if(options.get(position).value() == 1){ //up
                                                ivOption.setImageResource(R.drawable.up);
                                        } else if(options.get(position).value() == 8) { //hook
                                                ivOption.setImageResource(R.drawable.hook);
                                        } else if(options.get(position).value() == 2) { //slice
                                                ivOption.setImageResource(R.drawable.slice);
                                        } else if(options.get(position).value() == 5) { //down
                                                ivOption.setImageResource(R.drawable.down);
                                        }
                                        break;
                                case PUTTS:
                                case FAIRWAY_BUNKER:
                                case GREENSIDE_BUNKER:
                                case PENALTIES:
                                case DRIVING_DISTANCE:
                                        txtRowItemScore.setVisibility(View.GONE);
                                        ivOption.setVisibility(View.GONE);
                                        break;
                                case FAIRWAY:
                                        txtRowItemScore.setVisibility(View.GONE);
                                        txtRowItem.setTextColor(context.getResources().getColor(R.color.text_color_grey));
                                        // Each value from 1 to 8 maps to one image, and only the
                                        // tick gets the green MULTIPLY tint.
                                        if(options.get(position).value() == 1){ //L
                                                ivOption.setImageResource(R.drawable.hook);
                                        } else if(options.get(position).value() == 2) { //tick
                                                ivOption.setImageResource(R.drawable.tick);
                                                ivOption.setColorFilter(ContextCompat.getColor(context, R.color.glx_brand_green), android.graphics.PorterDuff.Mode.MULTIPLY);
                                        } else if(options.get(position).value() == 3) { //R
                                                ivOption.setImageResource(R.drawable.slice);
                                        } else if(options.get(position).value() == 4) { //down
                                                ivOption.setImageResource(R.drawable.down);
                                        } else if(options.get(position).value() == 5) { //bunker
                                                ivOption.setImageResource(R.drawable.bunker_fairway);
                                        } else if(options.get(position).value() == 6) { //up
                                                ivOption.setImageResource(R.drawable.up);
                                        } else if(options.get(position).value() == 7) {
                                                ivOption.setImageResource(R.drawable.pull);
                                        } else if(options.get(position).value() == 8) {
                                                ivOption.setImageResource(R.drawable.push);
                                        }
                                        break;
                                case GREEN_IN_REGULATION:
                                        txtRowItemScore.setVisibility(View.GONE);
                                        // 0 shows a miss and 1 a green-tinted tick; other values
                                        // set no image.
                                        if(items.get(position).value() == 0){
                                                ivOption.setImageResource(R.drawable.miss);
                                        } else if(items.get(position).value() == 1) {
                                                ivOption.setImageResource(R.drawable.tick);
                                                ivOption.setColorFilter(ContextCompat.getColor(context, R.color.glx_brand_green), android.graphics.PorterDuff.Mode.MULTIPLY);
                                        }
                                        break;
                        }

                        // Highlight the selected row.
                        if (items.size() > position) {
                                if (items.get(position).selectedFlag() == 1) {
                                        llPopupbase.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_light));
                                } else {
                                        llPopupbase.setBackgroundColor(context.getResources().getColor(R.color.white));
                                }
                        }
                        return view;
                }

        }
        /**
         * Callbacks for header taps, cell taps and cell long presses, each given a position.
         */
        public interface ScoreRowListener {
                public void onHeaderClick(int position);
                public void onCellClick(int position);
                public void onCellLongClick(int position);
        }
}
