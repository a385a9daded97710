package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.ui.R;
import com.taldatra.ui.play.ClubTrackingActivity;
import golf.prefs.TaldaTraPrefs;
import golf.shapes.Point2;
import model.CourseData;
import model.Hole;
import model.HoleScore;
import model.ScoreSetting;
import scoring.ScoreCategory;
import scoring.ScoreOption;
import analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for a scorecard in which every row binds four player cards. Each card has
 * one cell per stat, an expand toggle and a club tracking button, and the row index equals the
 * adapter position used to index every group list.
 */
public class ScoreRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<Hole> holeScores;
    /**
     * Position of the last tapped cell, -1 until any cell is tapped.
     */
    private int focusIndex = -1;
    private Context context;
    private Point2[] holeInfos = null;
    private double average = 0, backTotal = 0, averageDistance = 0, scaleX = 0;
    private double scaleY = 0;
    /**
     * missedPuttCount holds putts minus one from the last missed-putts tap.
     */
    private int firstHoleIndex = 0, offsetY = 0, missedPuttCount = 0;
    private ArrayList<ScoreOption> clubOptions = new ArrayList<ScoreOption>();
    /**
     * Set to 1 whenever a missed-putts dialog is opened.
     */
    private int holeIndex = 0;
    /**
     * Hole number of the highlighted row. The value -1 shows the buttons on every editable row
     * instead.
     */
    private int cachedCount;
    private ArrayList<Hole> backPlayers = new ArrayList<>();
    private CourseData course;
    private int courseIndex = 0;
    /**
     * Stat of the last tapped cell.
     */
    private ScoreCategory statType;
    /**
     * Player group of the last tapped cell, 1 to 4.
     */
    private int category;
    /**
     * Per group, element 12 holds the expand state compared with "more". A null array hides that
     * group's card in the normal play view.
     */
    private String[] firstPlayerNames, secondPlayerNames, summaryRow3, summaryRow4;
    private ArrayList<Point> points;
    private ListView frontList, backList;
    /**
     * Per-group entries indexed by adapter position. firstEntries.get(0) also supplies the game id
     * for the preference lookup, so it must be non-empty at bind time.
     */
    private ArrayList<HoleScore> firstEntries, scoresGroup2, scoresGroup3, fourthEntries;
    /**
     * Last holder passed to onBindViewHolder.
     */
    private ScoreHolder holder;
    /**
     * Rows currentHole+1 and currentHole+2, and currentHole itself when below 9, ignore taps.
     */
    private int currentHole;
    private ScoreHeaderListener adapter;
    private List<ArrayList<HoleScore>> playerColumns;
    private ScoreFooterListener headerListener;
    /**
     * Per-group show flags used in edit mode or when the game preference is set, where a value of
     * 1 shows the row. subtotalThird serves the third group, and a null record hides that card.
     */
    private ScoreSetting firstPlayerRecord = null, secondPlayerRecord = null, subtotalThird = null, fourthPlayerRecord = null;
    private boolean hasSavedGame = false;
    /**
     * Receives the group number when a toggle button is tapped.
     */
    private ScorecardListener callbacks;

    /**
     * Binds one row for all four groups in four passes: card and row visibility, click handlers,
     * cell contents through the helper methods, then highlight and outline styling. The styling
     * pass runs last and overrides the toggle and club tracking visibility set earlier.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
        // Kept in a field because the bind helpers near the end receive only the position. It
        // always refers to the holder bound most recently.
        holder = (ScoreHolder) holder1;

        // This reads firstEntries.get(0), so firstEntries must be non-null and non-empty whenever
        // any row binds. The size check further down covers only the bind helpers, not this read.
        // The same lookup also decides the layout of groups 2 to 4 below.
        if (TaldaTraPrefs.isPrefByIntKey(context, firstEntries.get(0).gameId)) {

            // In this branch the card's rows follow the stored show flags of firstPlayerRecord,
            // and a null record hides the whole card.
            if (firstPlayerRecord == null) {
                holder.playerCard1.setVisibility(View.GONE);

            } else {
                // Player info and the toggle are hidden here, but the styling pass at the end of
                // this method makes toggleButton1 visible again on the highlighted row.
                holder.playerInfo1.setVisibility(View.GONE);
                holder.toggleButton1.setVisibility(View.GONE
                );
                // A show flag counts as on only when it is exactly 1, and any other value, 0
                // included, hides the row. Every row gets an explicit value because a recycled
                // holder keeps the previous row's visibility.
                if (firstPlayerRecord.showScore == 1) {
                    holder.scoreRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.scoreRow1.setVisibility(View.GONE);
                }

                if (firstPlayerRecord.showPutts == 1) {
                    holder.puttsRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.puttsRow1.setVisibility(View.GONE);
                }
                if (firstPlayerRecord.showGreen == 1) {
                    holder.greenRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.greenRow1.setVisibility(View.GONE);
                }
                if (firstPlayerRecord.showFairway == 1) {
                    holder.fairwayRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.fairwayRow1.setVisibility(View.GONE);
                }
                if (firstPlayerRecord.showDrivingDistance == 1) {
                    holder.drivingRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.drivingRow1.setVisibility(View.GONE);
                }
                if (firstPlayerRecord.showGreensideBunker == 1) {
                    holder.greensideBunkerRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.greensideBunkerRow1.setVisibility(View.GONE);
                }
                if (firstPlayerRecord.showChips == 1) {
                    holder.chipsRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.chipsRow1.setVisibility(View.GONE);
                }
                if (firstPlayerRecord.showFairwayBunker == 1) {
                    holder.fairwayBunkerRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.fairwayBunkerRow1.setVisibility(View.GONE);
                }
                if (firstPlayerRecord.showPitches == 1) {
                    holder.pitchesRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.pitchesRow1.setVisibility(View.GONE);
                }
                if (firstPlayerRecord.showPenalties == 1) {
                    holder.penaltiesRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.penaltiesRow1.setVisibility(View.GONE);
                }
                if (firstPlayerRecord.showMissedPutts == 1) {
                    holder.missedPuttsRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.missedPuttsRow1.setVisibility(View.GONE);
                }
            }
        } else if (!TaldaTraPrefs.isScoreEdit(context)) {
            // Normal play view: the buttons are shown, and the extra rows follow the expand state
            // held in element 12 of firstPlayerNames.
            holder.clubTrackingButton1.setVisibility(View.VISIBLE);
            holder.toggleButton1.setVisibility(View.VISIBLE);

            // A null names array hides the whole first card.
            if (firstPlayerNames != null) {
                holder.statsLayout1.setVisibility(View.VISIBLE);
                holder.scoreRow1.setVisibility(View.VISIBLE);
                holder.puttsRow1.setVisibility(View.VISIBLE);
                holder.greenRow1.setVisibility(View.VISIBLE);
                holder.fairwayRow1.setVisibility(View.VISIBLE);
                holder.clubTrackingButton1.setVisibility(View.VISIBLE);
                holder.toggleButton1.setVisibility(View.VISIBLE);

                // Element 12 must exist, so the array needs at least 13 entries. A
                // case-insensitive match of "more" shows the seven extra stat rows and the up
                // arrow. Any other value shows only the four base rows and the down arrow.
                if (firstPlayerNames != null && firstPlayerNames[12].equalsIgnoreCase("more")) {
                    holder.drivingRow1.setVisibility(View.VISIBLE);
                    holder.fairwayBunkerRow1.setVisibility(View.VISIBLE);
                    holder.greensideBunkerRow1.setVisibility(View.VISIBLE);
                    holder.pitchesRow1.setVisibility(View.VISIBLE);
                    holder.chipsRow1.setVisibility(View.VISIBLE);
                    holder.penaltiesRow1.setVisibility(View.VISIBLE);
                    holder.missedPuttsRow1.setVisibility(View.VISIBLE);
                    holder.toggleArrow1.setImageResource(R.drawable.score_up);
                } else {
                    holder.drivingRow1.setVisibility(View.GONE);
                    holder.fairwayBunkerRow1.setVisibility(View.GONE);
                    holder.greensideBunkerRow1.setVisibility(View.GONE);
                    holder.pitchesRow1.setVisibility(View.GONE);
                    holder.chipsRow1.setVisibility(View.GONE);
                    holder.penaltiesRow1.setVisibility(View.GONE);
                    holder.missedPuttsRow1.setVisibility(View.GONE);
                    holder.toggleArrow1.setImageResource(R.drawable.score_down);
                }

            } else {
                holder.playerCard1.setVisibility(View.GONE);
            }

        } else {
            // Edit mode: club tracking and toggle are hidden, then the stored flags are applied
            // exactly as in the first branch.
            holder.clubTrackingButton1.setVisibility(View.GONE);
            holder.toggleButton1.setVisibility(View.GONE

            );
            if (firstPlayerRecord == null) {
                holder.playerCard1.setVisibility(View.GONE);

            } else {

                holder.playerInfo1.setVisibility(View.GONE);
                holder.toggleButton1.setVisibility(View.GONE
                );
                if (firstPlayerRecord.showScore == 1) {
                    holder.scoreRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.scoreRow1.setVisibility(View.GONE);
                }

                if (firstPlayerRecord.showPutts == 1) {
                    holder.puttsRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.puttsRow1.setVisibility(View.GONE);
                }
                if (firstPlayerRecord.showGreen == 1) {
                    holder.greenRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.greenRow1.setVisibility(View.GONE);
                }
                if (firstPlayerRecord.showFairway == 1) {
                    holder.fairwayRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.fairwayRow1.setVisibility(View.GONE);
                }
                if (firstPlayerRecord.showDrivingDistance == 1) {
                    holder.drivingRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.drivingRow1.setVisibility(View.GONE);
                }
                if (firstPlayerRecord.showGreensideBunker == 1) {
                    holder.greensideBunkerRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.greensideBunkerRow1.setVisibility(View.GONE);
                }
                if (firstPlayerRecord.showChips == 1) {
                    holder.chipsRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.chipsRow1.setVisibility(View.GONE);
                }
                if (firstPlayerRecord.showFairwayBunker == 1) {
                    holder.fairwayBunkerRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.fairwayBunkerRow1.setVisibility(View.GONE);
                }
                if (firstPlayerRecord.showPitches == 1) {
                    holder.pitchesRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.pitchesRow1.setVisibility(View.GONE);
                }
                if (firstPlayerRecord.showPenalties == 1) {
                    holder.penaltiesRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.penaltiesRow1.setVisibility(View.GONE);
                }
                if (firstPlayerRecord.showMissedPutts == 1) {
                    holder.missedPuttsRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.missedPuttsRow1.setVisibility(View.GONE);
                }
            }
        }

        // Groups 2 to 4 use a single test. The names-array path runs only when the game preference
        // is off and score editing is off, and either one being on switches to the stored-flags
        // path. Group 1 reaches the same outcomes through three separate branches above.
        if (!TaldaTraPrefs.isPrefByIntKey(context, firstEntries.get(0).gameId) && !TaldaTraPrefs.isScoreEdit(context)) {
            holder.headerLayout2.setVisibility(View.VISIBLE);
            holder.toggleButton2.setVisibility(View.VISIBLE);

            // A null secondPlayerNames hides the card, and element 12 controls expansion as it
            // does for group 1.
            if (secondPlayerNames != null) {
                holder.statsLayout2.setVisibility(View.VISIBLE);
                holder.scoreRow2.setVisibility(View.VISIBLE);
                holder.puttsRow2.setVisibility(View.VISIBLE);
                holder.greenRow2.setVisibility(View.VISIBLE);
                holder.fairwayRow2.setVisibility(View.VISIBLE);
                holder.clubTrackingButton2.setVisibility(View.VISIBLE);
                holder.toggleButton2.setVisibility(View.VISIBLE);

                if (secondPlayerNames != null && secondPlayerNames[12].equalsIgnoreCase("more")) {
                    holder.drivingRow2.setVisibility(View.VISIBLE);
                    holder.fairwayBunkerRow2.setVisibility(View.VISIBLE);
                    holder.greensideBunkerRow2.setVisibility(View.VISIBLE);
                    holder.pitchesRow2.setVisibility(View.VISIBLE);
                    holder.chipsRow2.setVisibility(View.VISIBLE);
                    holder.penaltiesRow2.setVisibility(View.VISIBLE);
                    holder.missedPuttsRow2.setVisibility(View.VISIBLE);
                    holder.toggleArrow2.setImageResource(R.drawable.score_up);
                } else {
                    holder.drivingRow2.setVisibility(View.GONE);
                    holder.fairwayBunkerRow2.setVisibility(View.GONE);
                    holder.greensideBunkerRow2.setVisibility(View.GONE);
                    holder.pitchesRow2.setVisibility(View.GONE);
                    holder.chipsRow2.setVisibility(View.GONE);
                    holder.penaltiesRow2.setVisibility(View.GONE);
                    holder.missedPuttsRow2.setVisibility(View.GONE);
                    holder.toggleArrow2.setImageResource(R.drawable.score_down);

                }

            } else {
                holder.playerCard2.setVisibility(View.GONE);
            }
        } else {
            // Stored-flags path for group 2: the header and toggle are hidden, and a null
            // secondPlayerRecord hides the whole card.
            holder.headerLayout2.setVisibility(View.GONE);
            holder.toggleButton2.setVisibility(View.GONE);
            if (secondPlayerRecord != null) {
                if (secondPlayerRecord.showScore == 1) {
                    holder.scoreRow2.setVisibility(View.VISIBLE);
                } else {
                    holder.scoreRow2.setVisibility(View.GONE);
                }

                if (secondPlayerRecord.showPutts == 1) {
                    holder.puttsRow2.setVisibility(View.VISIBLE);
                } else {
                    holder.puttsRow2.setVisibility(View.GONE);
                }
                if (secondPlayerRecord.showGreen == 1) {
                    holder.greenRow2.setVisibility(View.VISIBLE);
                } else {
                    holder.greenRow2.setVisibility(View.GONE);
                }
                if (secondPlayerRecord.showFairway == 1) {
                    holder.fairwayRow2.setVisibility(View.VISIBLE);
                } else {
                    holder.fairwayRow2.setVisibility(View.GONE);
                }
                if (secondPlayerRecord.showDrivingDistance == 1) {
                    holder.drivingRow2.setVisibility(View.VISIBLE);
                } else {
                    holder.drivingRow2.setVisibility(View.GONE);
                }
                if (secondPlayerRecord.showGreensideBunker == 1) {
                    holder.greensideBunkerRow2.setVisibility(View.VISIBLE);
                } else {
                    holder.greensideBunkerRow2.setVisibility(View.GONE);
                }
                if (secondPlayerRecord.showChips == 1) {
                    holder.chipsRow2.setVisibility(View.VISIBLE);
                } else {
                    holder.chipsRow2.setVisibility(View.GONE);
                }
                if (secondPlayerRecord.showFairwayBunker == 1) {
                    holder.fairwayBunkerRow2.setVisibility(View.VISIBLE);
                } else {
                    holder.fairwayBunkerRow2.setVisibility(View.GONE);
                }
                if (secondPlayerRecord.showPitches == 1) {
                    holder.pitchesRow2.setVisibility(View.VISIBLE);
                } else {
                    holder.pitchesRow2.setVisibility(View.GONE);
                }
                if (secondPlayerRecord.showPenalties == 1) {
                    holder.penaltiesRow2.setVisibility(View.VISIBLE);
                } else {
                    holder.penaltiesRow2.setVisibility(View.GONE);
                }
                if (secondPlayerRecord.showMissedPutts == 1) {
                    holder.missedPuttsRow2.setVisibility(View.VISIBLE);
                } else {
                    holder.missedPuttsRow2.setVisibility(View.GONE);
                }
            } else {
                holder.playerCard2.setVisibility(View.GONE);
            }
        }

        ////////////////CardContainerThird/////////////////////////////////
        if (!TaldaTraPrefs.isPrefByIntKey(context, firstEntries.get(0).gameId) && !TaldaTraPrefs.isScoreEdit(context)) {
            holder.headerLayout3.setVisibility(View.VISIBLE);
            holder.toggleButton3.setVisibility(View.VISIBLE);

            // summaryRow3 plays the role for the third card that firstPlayerNames plays for the
            // first, element 12 included.
            if (summaryRow3 != null) {
                holder.statsLayout3.setVisibility(View.VISIBLE);
                holder.scoreRow3.setVisibility(View.VISIBLE);
                holder.puttsRow3.setVisibility(View.VISIBLE);
                holder.greenRow3.setVisibility(View.VISIBLE);
                holder.fairwayRow3.setVisibility(View.VISIBLE);
                holder.clubTrackingButton3.setVisibility(View.VISIBLE);
                holder.toggleButton3.setVisibility(View.VISIBLE);

                if (summaryRow3 != null && summaryRow3[12].equalsIgnoreCase("more")) {
                    holder.drivingRow3.setVisibility(View.VISIBLE);
                    holder.fairwayBunkerRow3.setVisibility(View.VISIBLE);
                    holder.greensideBunkerRow3.setVisibility(View.VISIBLE);
                    holder.pitchesRow3.setVisibility(View.VISIBLE);
                    holder.chipsRow3.setVisibility(View.VISIBLE);
                    holder.penaltiesRow3.setVisibility(View.VISIBLE);
                    holder.missedPuttsRow3.setVisibility(View.VISIBLE);
                    holder.toggleArrow3.setImageResource(R.drawable.score_up);
                } else {
                    holder.drivingRow3.setVisibility(View.GONE);
                    holder.fairwayBunkerRow3.setVisibility(View.GONE);
                    holder.greensideBunkerRow3.setVisibility(View.GONE);
                    holder.pitchesRow3.setVisibility(View.GONE);
                    holder.chipsRow3.setVisibility(View.GONE);
                    holder.penaltiesRow3.setVisibility(View.GONE);
                    holder.missedPuttsRow3.setVisibility(View.GONE);
                    holder.toggleArrow3.setImageResource(R.drawable.score_down);

                }

            } else {
                holder.playerCard3.setVisibility(View.GONE);
            }


        } else {
            holder.headerLayout3.setVisibility(View.GONE);
            holder.toggleButton3.setVisibility(View.GONE);
            // subtotalThird holds the third group's show flags, and null hides playerCard3.
            if (subtotalThird != null) {
                if (subtotalThird.showScore == 1) {
                    holder.scoreRow3.setVisibility(View.VISIBLE);
                } else {
                    holder.scoreRow3.setVisibility(View.GONE);
                }


                if (subtotalThird.showPutts == 1) {
                    holder.puttsRow3.setVisibility(View.VISIBLE);
                } else {
                    holder.puttsRow3.setVisibility(View.GONE);
                }
                if (subtotalThird.showGreen == 1) {
                    holder.greenRow3.setVisibility(View.VISIBLE);
                } else {
                    holder.greenRow3.setVisibility(View.GONE);
                }
                if (subtotalThird.showFairway == 1) {
                    holder.fairwayRow3.setVisibility(View.VISIBLE);
                } else {
                    holder.fairwayRow3.setVisibility(View.GONE);
                }
                if (subtotalThird.showDrivingDistance == 1) {
                    holder.drivingRow3.setVisibility(View.VISIBLE);
                } else {
                    holder.drivingRow3.setVisibility(View.GONE);
                }
                if (subtotalThird.showGreensideBunker == 1) {
                    holder.greensideBunkerRow3.setVisibility(View.VISIBLE);
                } else {
                    holder.greensideBunkerRow3.setVisibility(View.GONE);
                }
                if (subtotalThird.showChips == 1) {
                    holder.chipsRow3.setVisibility(View.VISIBLE);
                } else {
                    holder.chipsRow3.setVisibility(View.GONE);
                }
                if (subtotalThird.showFairwayBunker == 1) {
                    holder.fairwayBunkerRow3.setVisibility(View.VISIBLE);
                } else {
                    holder.fairwayBunkerRow3.setVisibility(View.GONE);
                }
                if (subtotalThird.showPitches == 1) {
                    holder.pitchesRow3.setVisibility(View.VISIBLE);
                } else {
                    holder.pitchesRow3.setVisibility(View.GONE);
                }
                if (subtotalThird.showPenalties == 1) {
                    holder.penaltiesRow3.setVisibility(View.VISIBLE);
                } else {
                    holder.penaltiesRow3.setVisibility(View.GONE);
                }
                if (subtotalThird.showMissedPutts == 1) {
                    holder.missedPuttsRow3.setVisibility(View.VISIBLE);
                } else {
                    holder.missedPuttsRow3.setVisibility(View.GONE);
                }
            } else {
                holder.playerCard3.setVisibility(View.GONE);
            }
        }
        if (!TaldaTraPrefs.isPrefByIntKey(context, firstEntries.get(0).gameId) && !TaldaTraPrefs.isScoreEdit(context)) {

            holder.headerLayout4.setVisibility(View.VISIBLE);
            holder.toggleButton4.setVisibility(View.VISIBLE);

            // summaryRow4 drives the fourth card the same way, element 12 included.
            if (summaryRow4 != null) {
                holder.statsLayout4.setVisibility(View.VISIBLE);
                holder.scoreRow4.setVisibility(View.VISIBLE);
                holder.puttsRow4.setVisibility(View.VISIBLE);
                holder.greenRow4.setVisibility(View.VISIBLE);
                holder.fairwayRow4.setVisibility(View.VISIBLE);
                holder.clubTrackingButton4.setVisibility(View.VISIBLE);
                holder.toggleButton4.setVisibility(View.VISIBLE);

                if (summaryRow4 != null && summaryRow4[12].equalsIgnoreCase("more")) {
                    holder.drivingRow4.setVisibility(View.VISIBLE);
                    holder.fairwayBunkerRow4.setVisibility(View.VISIBLE);
                    holder.greensideBunkerRow4.setVisibility(View.VISIBLE);
                    holder.pitchesRow4.setVisibility(View.VISIBLE);
                    holder.chipsRow4.setVisibility(View.VISIBLE);
                    holder.penaltiesRow4.setVisibility(View.VISIBLE);
                    holder.missedPuttsRow4.setVisibility(View.VISIBLE);
                    holder.toggleArrow4.setImageResource(R.drawable.score_up);
                } else {
                    holder.drivingRow4.setVisibility(View.GONE);
                    holder.fairwayBunkerRow4.setVisibility(View.GONE);
                    holder.greensideBunkerRow4.setVisibility(View.GONE);
                    holder.pitchesRow4.setVisibility(View.GONE);
                    holder.chipsRow4.setVisibility(View.GONE);
                    holder.penaltiesRow4.setVisibility(View.GONE);
                    holder.missedPuttsRow4.setVisibility(View.GONE);
                    holder.toggleArrow4.setImageResource(R.drawable.score_down);

                }


            } else {
                holder.playerCard4.setVisibility(View.GONE);
            }
        } else {
            holder.headerLayout4.setVisibility(View.GONE);
            holder.toggleButton4.setVisibility(View.GONE);
            // A null fourthPlayerRecord hides playerCard4.
            if (fourthPlayerRecord != null) {
                if (fourthPlayerRecord.showScore == 1) {
                    holder.scoreRow4.setVisibility(View.VISIBLE);
                } else {
                    holder.scoreRow4.setVisibility(View.GONE);
                }

                if (fourthPlayerRecord.showPutts == 1) {
                    holder.puttsRow4.setVisibility(View.VISIBLE);
                } else {
                    holder.puttsRow4.setVisibility(View.GONE);
                }
                if (fourthPlayerRecord.showGreen == 1) {
                    holder.greenRow4.setVisibility(View.VISIBLE);
                } else {
                    holder.greenRow4.setVisibility(View.GONE);
                }
                if (fourthPlayerRecord.showFairway == 1) {
                    holder.fairwayRow4.setVisibility(View.VISIBLE);
                } else {
                    holder.fairwayRow4.setVisibility(View.GONE);
                }
                if (fourthPlayerRecord.showDrivingDistance == 1) {
                    holder.drivingRow4.setVisibility(View.VISIBLE);
                } else {
                    holder.drivingRow4.setVisibility(View.GONE);
                }
                if (fourthPlayerRecord.showGreensideBunker == 1) {
                    holder.greensideBunkerRow4.setVisibility(View.VISIBLE);
                } else {
                    holder.greensideBunkerRow4.setVisibility(View.GONE);
                }
                if (fourthPlayerRecord.showChips == 1) {
                    holder.chipsRow4.setVisibility(View.VISIBLE);
                } else {
                    holder.chipsRow4.setVisibility(View.GONE);
                }
                if (fourthPlayerRecord.showFairwayBunker == 1) {
                    holder.fairwayBunkerRow4.setVisibility(View.VISIBLE);
                } else {
                    holder.fairwayBunkerRow4.setVisibility(View.GONE);
                }
                if (fourthPlayerRecord.showPitches == 1) {
                    holder.pitchesRow4.setVisibility(View.VISIBLE);
                } else {
                    holder.pitchesRow4.setVisibility(View.GONE);
                }
                if (fourthPlayerRecord.showPenalties == 1) {
                    holder.penaltiesRow4.setVisibility(View.VISIBLE);
                } else {
                    holder.penaltiesRow4.setVisibility(View.GONE);
                }
                if (fourthPlayerRecord.showMissedPutts == 1) {
                    holder.missedPuttsRow4.setVisibility(View.VISIBLE);
                } else {
                    holder.missedPuttsRow4.setVisibility(View.GONE);
                }
            } else {
                holder.playerCard4.setVisibility(View.GONE);
            }
        }
        // Listeners are replaced on every bind, so a recycled holder never keeps the handlers of
        // an earlier row. Each handler captures the position given to this bind, so it points at
        // the right entry only while rows are rebound whenever items move.
        holder.scoreCell1.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                // Taps on the two rows after currentHole are ignored, so currentHole = 3 blocks
                // positions 4 and 5. The same guard is copied into every cell handler below and
                // mirrored by the styling condition at the end of this method, so every copy must
                // change together.
                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                // Position 9 never opens a dialog. currentHole itself is blocked only when it is
                // below 9: with currentHole = 3 position 3 is blocked, with currentHole = 12
                // position 12 is not.
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.SCORE;
                focusIndex = position;
                // category numbers the player group: 1 for firstEntries, 2 for scoresGroup2, 3 for
                // scoresGroup3, 4 for fourthEntries. Every handler below uses the same numbering,
                // and the toggle buttons report the same numbers to callbacks.
                category = 1;
                // Besides the two arguments, the tapped stat, row and group are left in statType,
                // focusIndex and category, which are all assigned before the dialog opens. The
                // hole number comes from this group's list at the tapped position.
                showEntryDialog(position, firstEntries.get(position).holeNumber);
            }
        });


        holder.puttsCell1.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.PUTTS;
                focusIndex = position;
                category = 1;
                showEntryDialog(position, firstEntries.get(position).holeNumber);
            }
        });

        holder.greenCell1.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.GREEN_IN_REGULATION;
                focusIndex = position;
                category = 1;
                showEntryDialog(position, firstEntries.get(position).holeNumber);
            }
        });

        holder.fairwayCell1.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }
                // Fairway entry is refused while getShotCount() is 3 or less. Only the fairway and
                // driving-distance cells carry this check, and they return before any shared field
                // is written.
                if ((firstEntries.get(position)).getShotCount() <= 3) {
                    return;
                }
                statType = ScoreCategory.FAIRWAY;
                focusIndex = position;
                category = 1;
                showEntryDialog(position, firstEntries.get(position).holeNumber);
            }
        });

        holder.drivingCell1.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {


                if (position == currentHole + 1 || position == currentHole + 2) {
                    return;
                }
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }
                // Same shot-count threshold as the fairway cell: a row with getShotCount() of 3 or
                // less opens no driving-distance entry.
                if ((firstEntries.get(position)).getShotCount() <= 3) {
                    return;
                }

                statType = ScoreCategory.DRIVING_DISTANCE;
                focusIndex = position;
                category = 1;
                showEntryDialog(position, firstEntries.get(position).holeNumber);
            }
        });
        holder.fairwayBunkerCell1.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.FAIRWAY_BUNKER;
                focusIndex = position;
                category = 1;
                showEntryDialog(position, firstEntries.get(position).holeNumber);
            }
        });

        holder.greensideBunkerCell1.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {


                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }


                statType = ScoreCategory.GREENSIDE_BUNKER;
                focusIndex = position;
                category = 1;
                showEntryDialog(position, firstEntries.get(position).holeNumber);
            }
        });


        holder.pitchesCell1.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }
                statType = ScoreCategory.PITCHES;
                focusIndex = position;
                category = 1;
                showEntryDialog(position, firstEntries.get(position).holeNumber);
            }
        });

        holder.chipsCell1.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.CHIPS;
                focusIndex = position;
                category = 1;
                showEntryDialog(position, firstEntries.get(position).holeNumber);
            }
        });

        holder.penaltiesCell1.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.PENALTIES;
                focusIndex = position;
                category = 1;
                showEntryDialog(position, firstEntries.get(position).holeNumber);
            }
        });

        holder.missedPuttsCell1.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                // statType, focusIndex and category are assigned before the putt test, so they
                // change even when no dialog opens.
                statType = ScoreCategory.MISSED_PUTTS;
                focusIndex = position;
                category = 1;
                // missedPuttCount is putts minus one: 1 putt gives 0 and no dialog, 3 putts give
                // 2. A row with 0 putts gives -1 and is skipped as well.
                missedPuttCount = firstEntries.get(position).putts - 1;
                if (missedPuttCount > 0) {
                    // holeIndex is set to 1 only on this path, just before the missed-putts dialog
                    // opens.
                    holeIndex = 1;
                    showEntryDialog(position, firstEntries.get(position).holeNumber);
                }
            }
        });


        // Opens club tracking for this row's game and hole, logging the entry first.
        holder.clubTrackingButton1.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("Ent Club Tracking");
                String[] info;
                // The course info array must hold at least four entries, because indexes 1, 2 and
                // 3 are read below. Index 0 is not used here.
                info = TaldaTraApp.getSessionManager().getCourseInfo(context, firstEntries.get(position).gameId);
                Intent mIntent = new Intent(context, ClubTrackingActivity.class);
                mIntent.putExtra("currentGameId", firstEntries.get(position).gameId);
                // The course id key is a string resource rather than a literal, so the receiving
                // activity has to read the same resource string. The other keys are literals.
                mIntent.putExtra(context.getResources().getString(R.string.text_course_id), info[2]);
                mIntent.putExtra("courseName", info[1]);
                mIntent.putExtra("secondCourseId", info[3]);
                mIntent.putExtra("holenumber", firstEntries.get(position).holeNumber);
                mIntent.putExtra("isFrom", "scorecard");
                // The activity is started straight from the adapter's context with no
                // FLAG_ACTIVITY_NEW_TASK, so that context is expected to be an Activity.
                context.startActivity(mIntent);

            }
        });


        holder.toggleButton1.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                // Only the group number 1 to 4 is reported. Which rows show is read back from
                // element 12 of that group's array at the next bind.
                callbacks.onGroupToggle(1);
            }
        });

        holder.scoreCell2.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.SCORE;
                focusIndex = position;
                // Group 2 handlers follow the group 1 rules exactly, reading scoresGroup2 and
                // setting category 2.
                category = 2;

                showEntryDialog(position, scoresGroup2.get(position).holeNumber);
            }
        });

        holder.puttsCell2.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.PUTTS;
                focusIndex = position;
                category = 2;
                showEntryDialog(position, scoresGroup2.get(position).holeNumber);
            }
        });

        holder.greenCell2.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.GREEN_IN_REGULATION;
                focusIndex = position;
                category = 2;
                showEntryDialog(position, scoresGroup2.get(position).holeNumber);
            }
        });

        holder.fairwayCell2.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }
                // Same shot-count threshold as the first group's fairway cell.
                if ((scoresGroup2.get(position)).getShotCount() <= 3) {
                    return;
                }
                statType = ScoreCategory.FAIRWAY;
                focusIndex = position;
                category = 2;
                showEntryDialog(position, scoresGroup2.get(position).holeNumber);
            }
        });

        holder.drivingCell2.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }
                if ((scoresGroup2.get(position)).getShotCount() <= 3) {
                    return;
                }

                statType = ScoreCategory.DRIVING_DISTANCE;
                focusIndex = position;
                category = 2;
                showEntryDialog(position, scoresGroup2.get(position).holeNumber);
            }
        });
        holder.fairwayBunkerCell2.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.FAIRWAY_BUNKER;
                focusIndex = position;
                category = 2;
                showEntryDialog(position, scoresGroup2.get(position).holeNumber);
            }
        });

        holder.greensideBunkerCell2.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.GREENSIDE_BUNKER;
                focusIndex = position;
                category = 2;
                showEntryDialog(position, scoresGroup2.get(position).holeNumber);
            }
        });


        holder.pitchesCell2.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.PITCHES;
                focusIndex = position;
                category = 2;
                showEntryDialog(position, scoresGroup2.get(position).holeNumber);
            }
        });

        holder.chipsCell2.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.CHIPS;
                focusIndex = position;
                category = 2;
                showEntryDialog(position, scoresGroup2.get(position).holeNumber);
            }
        });

        holder.penaltiesCell2.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.PENALTIES;
                focusIndex = position;
                category = 2;
                showEntryDialog(position, scoresGroup2.get(position).holeNumber);
            }
        });

        holder.missedPuttsCell2.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.MISSED_PUTTS;
                focusIndex = position;
                category = 2;
                // Same rule as group 1: a dialog needs at least 2 putts.
                missedPuttCount = scoresGroup2.get(position).putts - 1;
                if (missedPuttCount > 0) {
                    holeIndex = 1;
                    showEntryDialog(position, scoresGroup2.get(position).holeNumber);
                }
            }
        });


        holder.clubTrackingButton2.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("Ent Club Tracking");

                String[] info;

                info = TaldaTraApp.getSessionManager().getCourseInfo(context, scoresGroup2.get(position).gameId);

                Intent mIntent = new Intent(context, ClubTrackingActivity.class);
                mIntent.putExtra("currentGameId", scoresGroup2.get(position).gameId);
                mIntent.putExtra(context.getResources().getString(R.string.text_course_id), info[2]);
                mIntent.putExtra("courseName", info[1]);
                mIntent.putExtra("secondCourseId", info[3]);
                mIntent.putExtra("holenumber", scoresGroup2.get(position).holeNumber);
                mIntent.putExtra("isFrom", "scorecard");
                context.startActivity(mIntent);

            }
        });
        holder.toggleButton2.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                callbacks.onGroupToggle(2);
            }
        });

        ///third group lisners////

        holder.scoreCell3.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.SCORE;
                focusIndex = position;
                // Group 3 handlers follow the same rules, reading scoresGroup3 and setting
                // category 3.
                category = 3;

                showEntryDialog(position, scoresGroup3.get(position).holeNumber);
            }
        });

        holder.puttsCell3.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.PUTTS;
                focusIndex = position;
                category = 3;
                showEntryDialog(position, scoresGroup3.get(position).holeNumber);
            }
        });

        holder.greenCell3.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.GREEN_IN_REGULATION;
                focusIndex = position;
                category = 3;
                showEntryDialog(position, scoresGroup3.get(position).holeNumber);
            }
        });

        holder.fairwayCell3.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }
                if ((scoresGroup3.get(position)).getShotCount() <= 3) {
                    return;
                }
                statType = ScoreCategory.FAIRWAY;
                focusIndex = position;
                category = 3;
                showEntryDialog(position, scoresGroup3.get(position).holeNumber);
            }
        });

        holder.drivingCell3.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }
                if ((scoresGroup3.get(position)).getShotCount() <= 3) {
                    return;
                }
                statType = ScoreCategory.DRIVING_DISTANCE;
                focusIndex = position;
                category = 3;
                showEntryDialog(position, scoresGroup3.get(position).holeNumber);
            }
        });
        holder.fairwayBunkerCell3.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.FAIRWAY_BUNKER;
                focusIndex = position;
                category = 3;
                showEntryDialog(position, scoresGroup3.get(position).holeNumber);
            }
        });

        holder.greensideBunkerCell3.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.GREENSIDE_BUNKER;
                focusIndex = position;
                category = 3;
                showEntryDialog(position, scoresGroup3.get(position).holeNumber);
            }
        });

        holder.pitchesCell3.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.PITCHES;
                focusIndex = position;
                category = 3;
                showEntryDialog(position, scoresGroup3.get(position).holeNumber);
            }
        });

        holder.chipsCell3.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.CHIPS;
                focusIndex = position;
                category = 3;
                showEntryDialog(position, scoresGroup3.get(position).holeNumber);
            }
        });

        holder.penaltiesCell3.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.PENALTIES;
                focusIndex = position;
                category = 3;
                showEntryDialog(position, scoresGroup3.get(position).holeNumber);
            }
        });

        holder.missedPuttsCell3.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.MISSED_PUTTS;
                focusIndex = position;
                category = 3;
                missedPuttCount = scoresGroup3.get(position).putts - 1;
                if (missedPuttCount > 0) {
                    holeIndex = 1;
                    showEntryDialog(position, scoresGroup3.get(position).holeNumber);
                }
            }
        });

        holder.clubTrackingButton3.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("Ent Club Tracking");
                String[] info;
                info = TaldaTraApp.getSessionManager().getCourseInfo(context, scoresGroup3.get(position).gameId);

                Intent mIntent = new Intent(context, ClubTrackingActivity.class);

                mIntent.putExtra("currentGameId", scoresGroup3.get(position).gameId);
                mIntent.putExtra(context.getResources().getString(R.string.text_course_id), info[2]);
                mIntent.putExtra("courseName", info[1]);
                mIntent.putExtra("secondCourseId", info[3]);
                mIntent.putExtra("holenumber", scoresGroup3.get(position).holeNumber);
                mIntent.putExtra("isFrom", "scorecard");
                context.startActivity(mIntent);

            }
        });

        holder.toggleButton3.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                callbacks.onGroupToggle(3);
            }
        });

        /////////////////Fourth group listners//////

        holder.scoreCell4.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.SCORE;
                focusIndex = position;
                // Group 4 handlers follow the same rules, reading fourthEntries and setting
                // category 4.
                category = 4;

                showEntryDialog(position, fourthEntries.get(position).holeNumber);
            }
        });

        holder.puttsCell4.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.PUTTS;
                focusIndex = position;
                category = 4;
                showEntryDialog(position, fourthEntries.get(position).holeNumber);
            }
        });

        holder.greenCell4.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.GREEN_IN_REGULATION;
                focusIndex = position;
                category = 4;
                showEntryDialog(position, fourthEntries.get(position).holeNumber);
            }
        });

        holder.fairwayCell4.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }
                if ((fourthEntries.get(position)).getShotCount() <= 3) {
                    return;
                }
                statType = ScoreCategory.FAIRWAY;
                focusIndex = position;
                category = 4;
                showEntryDialog(position, fourthEntries.get(position).holeNumber);
            }
        });

        holder.drivingCell4.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }
                if ((fourthEntries.get(position)).getShotCount() <= 3) {
                    return;
                }
                statType = ScoreCategory.DRIVING_DISTANCE;
                focusIndex = position;
                category = 4;
                showEntryDialog(position, fourthEntries.get(position).holeNumber);
            }
        });
        holder.fairwayBunkerCell4.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.FAIRWAY_BUNKER;
                focusIndex = position;
                category = 4;
                showEntryDialog(position, fourthEntries.get(position).holeNumber);
            }
        });

        holder.greensideBunkerCell4.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.GREENSIDE_BUNKER;
                focusIndex = position;
                category = 4;
                showEntryDialog(position, fourthEntries.get(position).holeNumber);
            }
        });

        holder.pitchesCell4.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.PITCHES;
                focusIndex = position;
                category = 4;
                showEntryDialog(position, fourthEntries.get(position).holeNumber);
            }
        });

        holder.chipsCell4.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.CHIPS;
                focusIndex = position;
                category = 4;
                showEntryDialog(position, fourthEntries.get(position).holeNumber);
            }
        });

        holder.penaltiesCell4.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.PENALTIES;
                focusIndex = position;
                category = 4;
                showEntryDialog(position, fourthEntries.get(position).holeNumber);
            }
        });

        holder.missedPuttsCell4.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.MISSED_PUTTS;
                focusIndex = position;
                category = 4;
                missedPuttCount = fourthEntries.get(position).putts - 1;
                if (missedPuttCount > 0) {
                    holeIndex = 1;
                    showEntryDialog(position, fourthEntries.get(position).holeNumber);
                }
            }
        });

        holder.clubTrackingButton4.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("Ent Club Tracking");
                String[] info;
                info = TaldaTraApp.getSessionManager().getCourseInfo(context, fourthEntries.get(position).gameId);

                Intent mIntent = new Intent(context, ClubTrackingActivity.class);

                mIntent.putExtra("currentGameId", fourthEntries.get(position).gameId);
                mIntent.putExtra(context.getResources().getString(R.string.text_course_id), info[2]);
                mIntent.putExtra("courseName", info[1]);
                mIntent.putExtra("secondCourseId", info[3]);
                mIntent.putExtra("holenumber", fourthEntries.get(position).holeNumber);
                mIntent.putExtra("isFrom", "scorecard");
                context.startActivity(mIntent);

            }
        });

        holder.toggleButton4.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                callbacks.onGroupToggle(4);

            }
        });

        // first player's cells
        if (firstEntries != null && firstEntries.size() > 0) {
            // Each group's helpers run only when its list is non-null and non-empty. A group with
            // no entries keeps whatever cell contents the holder showed before. The lists are
            // indexed by adapter position, so every non-empty list needs at least as many entries
            // as there are rows.
            updateFirstCellStyle(position);
            updateFirstScore(position);
            bindResultsK(position);
            bindSet1Icon(position);
            bindSet1Score(position);
            bindSet1Detail(position);
            bindValuesK(position);
            updateFrontTotal(position);
            bindSet1Total(position);
            bindScoreColumn(position);
            bindScoreTotals(position);
        }

        // second player's cells
        if (scoresGroup2 != null && scoresGroup2.size() > 0) {

            // Second group, bound from scoresGroup2 under the same rule and in the same slot
            // order.
            updateSecondCellStyle(position);
            updateSecondScore(position);
            bindResultsL(position);
            bindIconsL(position);
            bindSet2Score(position);
            bindSummaryL(position);
            bindValuesL(position);
            updateSecondTotal(position);
            bindSet2Total(position);
            bindSecondaryColumn(position);
            bindSecondaryTotals(position);
        }

        // third player's cells
        if (scoresGroup3 != null && scoresGroup3.size() > 0) {
            updateThirdCellStyle(position);
            updateThirdScore(position);
            bindResultsM(position);
            bindIconsM(position);
            bindSet3Score(position);
            bindSet3Detail(position);
            bindValuesM(position);
            updateThirdTotal(position);
            bindSet3Total(position);
            bindThirdColumn(position);
            bindThirdTotals(position);
        }

        // fourth player's cells
        if (fourthEntries != null && fourthEntries.size() > 0) {
            // The fourth group's helper names break the pattern, but its eleven calls follow the
            // same slot order as the other groups.
            updateFourthCellStyle(position);
            updateFourthScore(position);
            bindResultsN(position);
            bindIconsN(position);
            bindSet4Score(position);
            bindSet4Detail(position);
            bindValuesN(position);
            updateBackTotal(position);
            bindSet4Total(position);
            bindScoreCell(position);
            bindMarkerCell(position);

        }



        /////////////////////////Scores highlighter///////////////////////////////
        if (position != currentHole + 1 && position != currentHole + 2 && position != 9 && (position >= 9 || position != currentHole)) {

            // This branch runs only for rows that accept taps. Its condition is the exact negation
            // of the guard in every cell click handler, so tappable rows get the plain style and
            // tap-ignoring rows get the bold grey style in the else branch. Change the two
            // together. With currentHole = 3, positions 3, 4, 5 and 9 take the else branch. With
            // currentHole = 12, positions 9, 13 and 14 do, and 12 itself stays tappable because
            // the currentHole test applies only below 9.
            holder.scoreCell1.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.puttsCell1.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.greenText1.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.fairwayText1.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.drivingCell1.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.greensideBunkerCell1.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.fairwayBunkerCell1.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.pitchesCell1.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.chipsCell1.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.penaltiesCell1.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.missedPuttsText1.setTypeface(null, android.graphics.Typeface.NORMAL);

            // The background goes on the whole score row, not on the single score cell, both here
            // and in the grey branch, so the two must stay paired.
            holder.scoreRow1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.puttsCell1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.greenText1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.fairwayText1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.drivingCell1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.fairwayBunkerCell1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.greensideBunkerCell1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.pitchesCell1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.chipsCell1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.penaltiesCell1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.missedPuttsCell1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.missedPuttsText1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

            // INVISIBLE rather than GONE keeps the button's layout space while hiding it.
            holder.clubTrackingButton1.setVisibility(View.INVISIBLE);

            holder.scoreCell2.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.puttsCell2.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.greenText2.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.fairwayText2.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.drivingCell2.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.greensideBunkerCell2.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.fairwayBunkerCell2.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.pitchesCell2.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.chipsCell2.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.penaltiesCell2.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.missedPuttsText2.setTypeface(null, android.graphics.Typeface.NORMAL);


            holder.scoreRow2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.puttsCell2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.greenText2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.fairwayText2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.drivingCell2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.fairwayBunkerCell2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.greensideBunkerCell2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.pitchesCell2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.chipsCell2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.penaltiesCell2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.missedPuttsCell2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.missedPuttsText2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

            holder.clubTrackingButton2.setVisibility(View.INVISIBLE);


            holder.scoreCell3.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.puttsCell3.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.greenText3.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.fairwayText3.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.drivingCell3.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.greensideBunkerCell3.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.fairwayBunkerCell3.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.pitchesCell3.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.chipsCell3.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.penaltiesCell3.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.missedPuttsText3.setTypeface(null, android.graphics.Typeface.NORMAL);

            holder.scoreRow3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.puttsCell3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.greenText3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.fairwayText3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.drivingCell3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.fairwayBunkerCell3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.greensideBunkerCell3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.pitchesCell3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.chipsCell3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.penaltiesCell3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.missedPuttsCell3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.missedPuttsText3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

            holder.clubTrackingButton3.setVisibility(View.INVISIBLE);


            holder.scoreCell4.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.puttsCell4.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.greenText4.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.fairwayText4.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.drivingCell4.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.greensideBunkerCell4.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.fairwayBunkerCell4.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.pitchesCell4.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.chipsCell4.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.penaltiesCell4.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.missedPuttsText4.setTypeface(null, android.graphics.Typeface.NORMAL);

            holder.scoreRow4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.puttsCell4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.greenText4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.fairwayText4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.drivingCell4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.fairwayBunkerCell4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.greensideBunkerCell4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.pitchesCell4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.chipsCell4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.penaltiesCell4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.missedPuttsCell4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.missedPuttsText4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

            holder.clubTrackingButton4.setVisibility(View.INVISIBLE);

            // The row whose hole number equals cachedCount is highlighted with bold text, a tinted
            // highlight, visible toggle and club tracking buttons, and black outlines on both
            // sides. With cachedCount = 5 only the hole-5 row matches.
            if (firstEntries.get(position).holeNumber == cachedCount) {
                holder.scoreCell1.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.puttsCell1.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.greenText1.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.fairwayText1.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.drivingCell1.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.greensideBunkerCell1.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.fairwayBunkerCell1.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.pitchesCell1.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.chipsCell1.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.penaltiesCell1.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.missedPuttsText1.setTypeface(null, android.graphics.Typeface.BOLD);


                // This is the only place a highlight view is made VISIBLE. All other paths only
                // make its background transparent.
                holder.highlight1.setVisibility(View.VISIBLE);
                holder.highlight1.setBackgroundColor(context.getResources().getColor(R.color.green_theme_color_10));
                holder.toggleButton1.setVisibility(View.VISIBLE);
                holder.clubTrackingButton1.setVisibility(View.VISIBLE);

                holder.scoreCell2.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.puttsCell2.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.greenText2.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.fairwayText2.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.drivingCell2.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.greensideBunkerCell2.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.fairwayBunkerCell2.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.pitchesCell2.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.chipsCell2.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.penaltiesCell2.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.missedPuttsText2.setTypeface(null, android.graphics.Typeface.BOLD);


                holder.highlight2.setVisibility(View.VISIBLE);
                holder.highlight2.setBackgroundColor(context.getResources().getColor(R.color.green_theme_color_10));
                holder.toggleButton2.setVisibility(View.VISIBLE);
                holder.clubTrackingButton2.setVisibility(View.VISIBLE);


                holder.scoreCell3.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.puttsCell3.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.greenText3.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.fairwayText3.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.drivingCell3.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.greensideBunkerCell3.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.fairwayBunkerCell3.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.pitchesCell3.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.chipsCell3.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.penaltiesCell3.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.missedPuttsText3.setTypeface(null, android.graphics.Typeface.BOLD);

                holder.highlight3.setVisibility(View.VISIBLE);
                holder.highlight3.setBackgroundColor(context.getResources().getColor(R.color.green_theme_color_10));
                holder.toggleButton3.setVisibility(View.VISIBLE);
                holder.clubTrackingButton3.setVisibility(View.VISIBLE);


                holder.scoreCell4.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.puttsCell4.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.greenText4.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.fairwayText4.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.drivingCell4.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.greensideBunkerCell4.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.fairwayBunkerCell4.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.pitchesCell4.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.chipsCell4.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.penaltiesCell4.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.missedPuttsText4.setTypeface(null, android.graphics.Typeface.BOLD);

                holder.highlight4.setVisibility(View.VISIBLE);
                holder.highlight4.setBackgroundColor(context.getResources().getColor(R.color.green_theme_color_10));
                holder.toggleButton4.setVisibility(View.VISIBLE);
                holder.clubTrackingButton4.setVisibility(View.VISIBLE);

                holder.outlineStart1.setBackgroundColor(context.getResources().getColor(android.R.color.black));
                holder.outlineEnd1.setBackgroundColor(context.getResources().getColor(android.R.color.black));

                holder.outlineStart1.setVisibility(View.VISIBLE);
                holder.outlineEnd1.setVisibility(View.VISIBLE);

                holder.outlineStart1.setBackgroundColor(context.getResources().getColor(android.R.color.black));
                holder.outlineEnd1.setBackgroundColor(context.getResources().getColor(android.R.color.black));

                holder.outlineStart2.setBackgroundColor(context.getResources().getColor(android.R.color.black));
                holder.outlineEnd2.setBackgroundColor(context.getResources().getColor(android.R.color.black));

                holder.outlineStart2.setVisibility(View.VISIBLE);
                holder.outlineEnd2.setVisibility(View.VISIBLE);

                holder.outlineStart2.setBackgroundColor(context.getResources().getColor(android.R.color.black));
                holder.outlineEnd2.setBackgroundColor(context.getResources().getColor(android.R.color.black));

                holder.outlineStart3.setBackgroundColor(context.getResources().getColor(android.R.color.black));
                holder.outlineEnd3.setBackgroundColor(context.getResources().getColor(android.R.color.black));

                holder.outlineStart3.setVisibility(View.VISIBLE);
                holder.outlineEnd3.setVisibility(View.VISIBLE);

                holder.outlineStart3.setBackgroundColor(context.getResources().getColor(android.R.color.black));
                holder.outlineEnd3.setBackgroundColor(context.getResources().getColor(android.R.color.black));

                holder.outlineStart4.setBackgroundColor(context.getResources().getColor(android.R.color.black));
                holder.outlineEnd4.setBackgroundColor(context.getResources().getColor(android.R.color.black));

                holder.outlineStart4.setVisibility(View.VISIBLE);
                holder.outlineEnd4.setVisibility(View.VISIBLE);

                holder.outlineStart4.setBackgroundColor(context.getResources().getColor(android.R.color.black));
                holder.outlineEnd4.setBackgroundColor(context.getResources().getColor(android.R.color.black));
                // Returning here skips the grey outline step at the end of the branch, which would
                // otherwise hide outlineStart and recolor both outlines grey.
                return;

            } else if (cachedCount == -1) {
                // A cachedCount of -1 shows the toggle and club tracking buttons on every editable
                // row. There is no return, so the grey outline step below still runs.
                holder.toggleButton1.setVisibility(View.VISIBLE);
                holder.clubTrackingButton1.setVisibility(View.VISIBLE);
                holder.toggleButton2.setVisibility(View.VISIBLE);
                holder.clubTrackingButton2.setVisibility(View.VISIBLE);
                holder.toggleButton3.setVisibility(View.VISIBLE);
                holder.clubTrackingButton3.setVisibility(View.VISIBLE);
                holder.toggleButton4.setVisibility(View.VISIBLE);
                holder.clubTrackingButton4.setVisibility(View.VISIBLE);
            } else if ((firstEntries.get(position).holeNumber + 1) == cachedCount) {
                // The row whose hole number is one below cachedCount loses its buttons and both
                // outlines. With cachedCount = 5 this applies to the hole-4 row.
                holder.clubTrackingButton1.setVisibility(View.INVISIBLE);
                holder.highlight1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                holder.toggleButton1.setVisibility(View.INVISIBLE);
                holder.clubTrackingButton2.setVisibility(View.INVISIBLE);
                holder.highlight2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                holder.toggleButton2.setVisibility(View.INVISIBLE);
                holder.clubTrackingButton3.setVisibility(View.INVISIBLE);
                holder.highlight3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                holder.toggleButton3.setVisibility(View.INVISIBLE);
                holder.clubTrackingButton4.setVisibility(View.INVISIBLE);
                holder.highlight4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                holder.toggleButton4.setVisibility(View.INVISIBLE);

                holder.outlineStart1.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));
                holder.outlineEnd1.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));

                holder.outlineStart1.setVisibility(View.GONE);
                holder.outlineEnd1.setVisibility(View.GONE);

                holder.outlineStart2.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));
                holder.outlineEnd2.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));

                holder.outlineStart2.setVisibility(View.GONE);
                holder.outlineEnd2.setVisibility(View.GONE);

                holder.outlineStart3.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));
                holder.outlineEnd3.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));

                holder.outlineStart3.setVisibility(View.GONE);
                holder.outlineEnd3.setVisibility(View.GONE);

                holder.outlineStart4.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));
                holder.outlineEnd4.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));

                holder.outlineStart4.setVisibility(View.GONE);
                holder.outlineEnd4.setVisibility(View.GONE);
                // Returns so that the grey end outline at the end of the branch is not shown on
                // this row.
                return;


            } else {
                holder.clubTrackingButton1.setVisibility(View.INVISIBLE);
                holder.highlight1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                holder.toggleButton1.setVisibility(View.INVISIBLE);

                holder.clubTrackingButton2.setVisibility(View.INVISIBLE);
                holder.highlight2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                holder.toggleButton2.setVisibility(View.INVISIBLE);

                holder.clubTrackingButton3.setVisibility(View.INVISIBLE);
                holder.highlight3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                holder.toggleButton3.setVisibility(View.INVISIBLE);

                holder.clubTrackingButton4.setVisibility(View.INVISIBLE);
                holder.highlight4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                holder.toggleButton4.setVisibility(View.INVISIBLE);
            }

////////////////////////// OutLine Score boxes//////////////////

            holder.outlineStart1.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));
            // Default outline for editable rows: grey, start hidden, end shown, so a plain row
            // draws only its end line. Only the -1 case and the final else reach this step,
            // because the other two cases return first.
            holder.outlineEnd1.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));

            holder.outlineStart1.setVisibility(View.GONE);
            holder.outlineEnd1.setVisibility(View.VISIBLE);

            holder.outlineStart2.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));
            holder.outlineEnd2.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));

            holder.outlineStart2.setVisibility(View.GONE);
            holder.outlineEnd2.setVisibility(View.VISIBLE);

            holder.outlineStart3.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));
            holder.outlineEnd3.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));

            holder.outlineStart3.setVisibility(View.GONE);
            holder.outlineEnd3.setVisibility(View.VISIBLE);

            holder.outlineStart4.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));
            holder.outlineEnd4.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));

            holder.outlineStart4.setVisibility(View.GONE);
            holder.outlineEnd4.setVisibility(View.VISIBLE);
        } else {

            // Rows that ignore taps: bold text on a semi-transparent grey background, with the
            // toggle and club tracking buttons hidden.
            holder.scoreCell1.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.puttsCell1.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.greenText1.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.fairwayText1.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.drivingCell1.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.greensideBunkerCell1.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.fairwayBunkerCell1.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.pitchesCell1.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.chipsCell1.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.penaltiesCell1.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.missedPuttsText1.setTypeface(null, android.graphics.Typeface.BOLD);

            holder.scoreRow1.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.puttsCell1.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.greenText1.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.fairwayText1.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.drivingCell1.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.fairwayBunkerCell1.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.greensideBunkerCell1.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.pitchesCell1.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.chipsCell1.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.penaltiesCell1.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.missedPuttsCell1.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.missedPuttsText1.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));

            // The highlight background is cleared even if this row's hole number equals
            // cachedCount, because the cachedCount check only runs for editable rows.
            holder.highlight1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.toggleButton1.setVisibility(View.INVISIBLE);
            holder.clubTrackingButton1.setVisibility(View.INVISIBLE

            );

            holder.scoreCell2.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.puttsCell2.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.greenText2.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.fairwayText2.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.drivingCell2.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.greensideBunkerCell2.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.fairwayBunkerCell2.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.pitchesCell2.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.chipsCell2.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.penaltiesCell2.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.missedPuttsText2.setTypeface(null, android.graphics.Typeface.BOLD);


            holder.scoreRow2.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.puttsCell2.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.greenText2.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.fairwayText2.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.drivingCell2.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.fairwayBunkerCell2.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.greensideBunkerCell2.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.pitchesCell2.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.chipsCell2.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.penaltiesCell2.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.missedPuttsCell2.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.missedPuttsText2.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));

            holder.highlight2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.toggleButton2.setVisibility(View.INVISIBLE);
            holder.clubTrackingButton2.setVisibility(View.INVISIBLE);


            holder.scoreCell3.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.puttsCell3.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.greenText3.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.fairwayText3.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.drivingCell3.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.greensideBunkerCell3.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.fairwayBunkerCell3.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.pitchesCell3.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.chipsCell3.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.penaltiesCell3.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.missedPuttsText3.setTypeface(null, android.graphics.Typeface.BOLD);

            holder.scoreRow3.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.puttsCell3.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.greenText3.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.fairwayText3.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.drivingCell3.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.fairwayBunkerCell3.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.greensideBunkerCell3.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.pitchesCell3.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.chipsCell3.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.penaltiesCell3.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.missedPuttsCell3.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.missedPuttsText3.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));

            holder.highlight3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.toggleButton3.setVisibility(View.INVISIBLE);
            holder.clubTrackingButton3.setVisibility(View.INVISIBLE);


            holder.scoreCell4.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.puttsCell4.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.greenText4.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.fairwayText4.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.drivingCell4.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.greensideBunkerCell4.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.fairwayBunkerCell4.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.pitchesCell4.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.chipsCell4.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.penaltiesCell4.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.missedPuttsText4.setTypeface(null, android.graphics.Typeface.BOLD);

            holder.scoreRow4.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.puttsCell4.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.greenText4.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.fairwayText4.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.drivingCell4.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.fairwayBunkerCell4.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.greensideBunkerCell4.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.pitchesCell4.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.chipsCell4.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.penaltiesCell4.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.missedPuttsCell4.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.missedPuttsText4.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));

            holder.highlight4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.toggleButton4.setVisibility(View.INVISIBLE);
            holder.clubTrackingButton4.setVisibility(View.INVISIBLE);

////////////////////////// OutLine Score boxes//////////////////

            holder.outlineStart1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            // Both outlines become transparent and outlineStart is made visible. outlineEnd keeps
            // the visibility left by the holder's previous row, but nothing shows because its
            // color is transparent too.
            holder.outlineEnd1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

            holder.outlineStart1.setVisibility(View.VISIBLE);

            holder.outlineStart2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.outlineEnd2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

            holder.outlineStart2.setVisibility(View.VISIBLE);

            holder.outlineStart3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.outlineEnd3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

            holder.outlineStart3.setVisibility(View.VISIBLE);

            holder.outlineStart4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.outlineEnd4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

            holder.outlineStart4.setVisibility(View.VISIBLE);

        }
    }
}
