package com.taldatra.ui.scorecard;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomRecycleView;
import com.taldatra.ui.R;

import java.util.ArrayList;

import app.adapter.ScoreRowAdapter;
import app.adapter.ScorecardAdapter;
import model.HoleScore;
import model.Hole;
import model.PlayerScoreSettings;
import model.Player;
import model.ScoreSetting;
import base.BaseActivity;
import ui.BaseFragment;

public class ScoreCardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These static fields are shared by every instance of the activity, so a new instance
     * overwrites what an earlier one left.
     */
    private static int gameId = 0;
    private static TextView gameIdLabel;
    private static ArrayList<Player> allPlayers;
    private static FrameLayout detailPanel;

    /**
     * As a static nested class it holds no reference to an activity instance and can reach only
     * the activity's static fields.
     */
    public static class ScoreCardFragment2 extends BaseFragment implements View.OnClickListener, ScoreRowAdapter.ScoreRowListener, ScorecardAdapter.ScoreChangeListener {

        /**
         * Must be set before any toggle or stats update runs, since both read string resources
         * through it.
         */
        private Context context;
        private TextView addShotButton, firstPlayerToggle;
        private TextView fourthPlayerToggle, editButton;
        private LinearLayout containerLayout;
        private CustomRecycleView allScoresList;
        private ScoreRowAdapter statsAdapter;
        private int holeCount = 0;
        private int gameId = 0;
        /**
         * The four label arrays hold the same text but are separate instances, because each
         * section rewrites its own entry 12. Sharing one array would make one toggle relabel every
         * section.
         */
        private String[] firstPlayerStatLabels = {"Score", "Putts", "Gir", "Fairway", "DrivingDistance", "FairwayBunker",
                "GreenSideBunker", "Pitches", "Chips", "Penalties", "MissedPutts", "clubTracking", "seeall"};
        private ArrayList<HoleScore> firstPlayerRows = new ArrayList();
        /**
         * Null until loadFirstPlayerScores runs.
         */
        private ArrayList<HoleScore> backNineHoles;
        private String[] backNineStatNames = {"Score", "Putts", "Gir", "Fairway", "DrivingDistance", "FairwayBunker",
                "GreenSideBunker", "Pitches", "Chips", "Penalties", "MissedPutts", "clubTracking", "seeall"};
        private String[] labelsPlayerThree = {"Score", "Putts", "Gir", "Fairway", "DrivingDistance", "FairwayBunker",
                "GreenSideBunker", "Pitches", "Chips", "Penalties", "MissedPutts", "clubTracking", "seeall"};
        private ArrayList<HoleScore> rowsPlayerThree = new ArrayList<>();
        private String[] detailStatNames = {"Score", "Putts", "Gir", "Fairway", "DrivingDistance", "FairwayBunker",
                "GreenSideBunker", "Pitches", "Chips", "Penalties", "MissedPutts", "clubTracking", "seeall"};
        private ArrayList<HoleScore> detailHoleList = new ArrayList<>();
        /**
         * Null until loadSecondPlayerScores runs.
         */
        private ArrayList<HoleScore> backNinePlayers;

        /**
         * True when any of the listed settings equals 1. Penalties, missedPutts, clubTracking,
         * drivingDistance and putts play no part.
         */
        private boolean hasAnyFlag(ScoreSetting s) {
            return s.gir == 1 || s.fairway == 1 || s.greenSideBunker == 1 || s.pitches == 1 || s.chips == 1 || s.fairwayBunker == 1 || s.chips == 1;
        }

        /**
         * Returns an empty list when there are no settings, otherwise exactly one entry. Values
         * are copied into a new ScoreSetting, so changing that entry leaves the settings object
         * untouched.
         */
        private ArrayList<ScoreSetting> buildRoundStatList() {
            PlayerScoreSettings s = TaldaTraApp.getGeofenceManager().getSettings();
            ArrayList<ScoreSetting> roundStats = new ArrayList<>();
            ScoreSetting score = new ScoreSetting();
            if (s != null) {
                score.gir = s.gir;
                score.fairway = s.fairway;
                score.chips = s.chips;
                score.pitches = s.pitches;
                score.fairwayBunker = s.fairwayBunker;
                score.greenSideBunker = s.greenSideBunker;
                score.penalties = s.penalties;
                score.missedPutts = s.missedPutts;
                score.clubTracking = s.clubTracking;
                score.drivingDistance = s.drivingDistance;
                score.putts = s.putts;
                score.summaryFlag = s.summaryFlag;
                score.detailFlag = s.detailFlag;
                score.frontFlag = s.frontFlag;
                score.backFlag = s.backFlag;
                score.totalFlag = s.totalFlag;
                score.extraFlag = s.extraFlag;
                roundStats.add(score);
            }
            return roundStats;
        }

        // A toggle's tag is 1 while its section shows the short stat list, 2 while it shows all stats.
        private void toggleStatSection(int sectionIndex) {
            Handler handler;
            // Each index pairs one toggle view with one label array: 1 is firstPlayerToggle and
            // firstPlayerStatLabels, 2 is fourthPlayerToggle and backNineStatNames, 3 is
            // addShotButton and labelsPlayerThree, and 4 is editButton and detailStatNames. Any
            // other index does nothing. All four cases refresh the same statsAdapter.
            switch (sectionIndex) {
                case 1: {
                    // equals(1) compares against a boxed Integer 1, so only an Integer tag of 1
                    // means the short list is showing. A tag of 2 or any non-Integer tag reads as
                    // expanded, and a null tag throws NullPointerException.
                    boolean showAll = firstPlayerToggle.getTag().equals(1);
                    // The tag was read into showAll before this call, and this call may itself
                    // switch the section to the expanded state with tag 2. The branch below
                    // decides from the earlier tag and then sets the final state, so a collapse
                    // still ends collapsed even if the update just expanded it. Reading the tag
                    // after this call would change which way the toggle goes.
                    updateFirstPlayerStats();
                    if (showAll) {
                        applyFrontNineVisibility(true);
                        // Index 12 is the last of the 13 labels, so every label array must keep at
                        // least that length. The toggle flips this entry between "more" and
                        // "less".
                        firstPlayerStatLabels[12] = "more";
                        firstPlayerToggle.setText(context.getResources().getString(R.string.see_less_stat));
                        firstPlayerToggle.setTag(2);
                        // The new Handler uses this thread's looper, so the refresh runs after the
                        // current click handling finishes, once the label, text and tag above are
                        // set. Constructing it needs a Looper on the calling thread, as the main
                        // thread has.
                        handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                statsAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        applyFrontNineVisibility(false);
                        firstPlayerStatLabels[12] = "less";
                        // Only the collapse path invalidates the list before the posted refresh.
                        allScoresList.invalidate();
                        firstPlayerToggle.setText(context.getResources().getString(R.string.see_all_stat));
                        firstPlayerToggle.setTag(1);
                        handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                statsAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
                break;
                case 2: {
                    boolean showAll = fourthPlayerToggle.getTag().equals(1);
                    countPlayerStats();
                    if (showAll) {
                        applyBackNineVisibility(true);
                        backNineStatNames[12] = "more";
                        fourthPlayerToggle.setText(context.getResources().getString(R.string.see_less_stat));
                        fourthPlayerToggle.setTag(2);
                        handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                statsAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        applyBackNineVisibility(false);
                        backNineStatNames[12] = "less";
                        allScoresList.invalidate();
                        fourthPlayerToggle.setText(context.getResources().getString(R.string.see_all_stat));
                        fourthPlayerToggle.setTag(1);
                        handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                statsAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
                break;
                case 3: {
                    boolean showAll = addShotButton.getTag().equals(1);
                    countStats();
                    if (showAll) {
                        applySummaryVisibility(true);
                        labelsPlayerThree[12] = "more";
                        addShotButton.setText(context.getResources().getString(R.string.see_less_stat));
                        addShotButton.setTag(2);
                        handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                statsAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        applySummaryVisibility(false);
                        labelsPlayerThree[12] = "less";
                        allScoresList.invalidate();
                        addShotButton.setText(context.getResources().getString(R.string.see_all_stat));
                        addShotButton.setTag(1);
                        handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                statsAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
                break;
                case 4: {
                    boolean showAll = editButton.getTag().equals(1);
                    updateSecondPlayerStats();
                    if (showAll) {
                        applyDetailVisibility(true);
                        detailStatNames[12] = "more";
                        editButton.setText(context.getResources().getString(R.string.see_less_stat));
                        editButton.setTag(2);
                        handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                statsAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        applyDetailVisibility(false);
                        detailStatNames[12] = "less";
                        allScoresList.invalidate();
                        editButton.setText(context.getResources().getString(R.string.see_all_stat));
                        editButton.setTag(1);
                        handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                statsAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
                break;
                default:
                    break;
            }
        }

        private void loadFirstPlayerScores(int playerId) {
            // The selection is built by concatenating the int ids. It keeps only rows with Deleted
            // = 0 and sorts by HoleNum, so list index follows hole order. This gameId is the
            // fragment's own field, which hides the activity's static gameId of the same name. The
            // row builders and updateFirstPlayerStats read the result, so this must run before
            // them.
            backNineHoles = TaldaTraApp.getGeofenceManager().query("GameId = " + gameId + " and Deleted = 0  and PlayerID = " + playerId, null, "HoleNum ASC");
        }

        // Rows with setScore(-2) are the subtotal and total rows.
        private void buildFirstPlayerRows() {
            // Cleared first so a rebuild replaces the rows instead of appending a second set.
            firstPlayerRows.clear();
            // Up to nine holes give holeCount hole rows and one total row, so 9 holes give 10 rows
            // and 0 holes give a lone total row of zeros. Above nine, the rows are holes 0 to 8, a
            // subtotal, the remaining holes, a subtotal, then a grand total, so 18 holes give 9 +
            // 1 + 9 + 1 + 1 = 22 rows. backNineHoles must hold at least holeCount entries, or
            // get() throws IndexOutOfBoundsException.
            if (holeCount <= 9) {
                int totalPutts = 0;
                int totalScore = 0;
                int totalPitches = 0;
                for (int i = 0; i < holeCount; i++) {
                    // A value of -1 is left out of the sums, so putts of 2, -1 and 3 total 5. Only
                    // putts, the getHoleNum value and pitches are summed.
                    if (backNineHoles.get(i).getPutts() != -1) {
                        totalPutts = totalPutts + backNineHoles.get(i).getPutts();
                    }
                    if (backNineHoles.get(i).getHoleNum() != -1) {
                        totalScore = totalScore + backNineHoles.get(i).getHoleNum();
                    }
                    if (backNineHoles.get(i).getPitches() != -1) {
                        totalPitches = totalPitches + backNineHoles.get(i).getPitches();
                    }
                    HoleScore score = new HoleScore();
                    score.setScore(backNineHoles.get(i).holeNumber);
                    score.gameId = backNineHoles.get(i).gameId;
                    score.putts = backNineHoles.get(i).putts;
                    score.strokes = backNineHoles.get(i).strokes;
                    score.penalties = backNineHoles.get(i).penalties;
                    score.girStatus = backNineHoles.get(i).girStatus;
                    score.fairwayBunker = backNineHoles.get(i).fairwayBunker;
                    score.gir = backNineHoles.get(i).getGir();
                    score.fairway = backNineHoles.get(i).fairway;
                    score.pitches = backNineHoles.get(i).pitches;
                    score.drivingDistance = backNineHoles.get(i).drivingDistance;
                    score.playerId = backNineHoles.get(i).playerId;
                    score.originalGameId = backNineHoles.get(i).gameId;
                    score.missedPutts = backNineHoles.get(i).missedPutts;
                    score.greenSideBunker = backNineHoles.get(i).greenSideBunker;
                    score.clubTracking = backNineHoles.get(i).clubTracking;
                    score.chips = backNineHoles.get(i).chips;
                    score.drivingClub = backNineHoles.get(i).drivingClub;
                    firstPlayerRows.add(score);
                }
                // A total row sets only putts, strokes and pitches, with strokes carrying the
                // getHoleNum sum built above. Its other fields keep whatever a new HoleScore
                // starts with.
                HoleScore total = new HoleScore();
                total.setScore(-2);
                total.putts = totalPutts;
                total.strokes = totalScore;
                total.pitches = totalPitches;
                firstPlayerRows.add(total);
            } else {
                int totalPutts2 = 0;
                int totalScore2 = 0;
                int totalPitches2 = 0;
                for (int i2 = 0; i2 < 9; i2++) {
                    if (backNineHoles.get(i2).getPutts() != -1) {
                        totalPutts2 = totalPutts2 + backNineHoles.get(i2).getPutts();
                    }
                    if (backNineHoles.get(i2).getHoleNum() != -1) {
                        totalScore2 = totalScore2 + backNineHoles.get(i2).getHoleNum();
                    }
                    if (backNineHoles.get(i2).getPitches() != -1) {
                        totalPitches2 = totalPitches2 + backNineHoles.get(i2).getPitches();
                    }
                    HoleScore score2 = new HoleScore();
                    score2.setScore(backNineHoles.get(i2).holeNumber);
                    score2.gameId = backNineHoles.get(i2).gameId;
                    score2.putts = backNineHoles.get(i2).putts;
                    score2.strokes = backNineHoles.get(i2).strokes;
                    score2.penalties = backNineHoles.get(i2).penalties;
                    score2.girStatus = backNineHoles.get(i2).girStatus;
                    score2.fairwayBunker = backNineHoles.get(i2).fairwayBunker;
                    score2.gir = backNineHoles.get(i2).getGir();
                    score2.fairway = backNineHoles.get(i2).fairway;
                    score2.pitches = backNineHoles.get(i2).pitches;
                    score2.drivingDistance = backNineHoles.get(i2).drivingDistance;
                    score2.playerId = backNineHoles.get(i2).playerId;
                    score2.originalGameId = backNineHoles.get(i2).gameId;
                    score2.missedPutts = backNineHoles.get(i2).missedPutts;
                    score2.greenSideBunker = backNineHoles.get(i2).greenSideBunker;
                    score2.clubTracking = backNineHoles.get(i2).clubTracking;
                    score2.chips = backNineHoles.get(i2).chips;
                    score2.drivingClub = backNineHoles.get(i2).drivingClub;
                    firstPlayerRows.add(score2);
                }

                HoleScore firstTotal = new HoleScore();
                firstTotal.setScore(-2);
                firstTotal.putts = totalPutts2;
                firstTotal.strokes = totalScore2;
                firstTotal.pitches = totalPitches2;
                firstPlayerRows.add(firstTotal);
                int totalPutts3 = 0;
                int totalScore3 = 0;
                int totalPitches3 = 0;
                for (int start2 = 9; start2 < holeCount; start2++) {
                    if (backNineHoles.get(start2).getPutts() != -1) {
                        totalPutts3 = totalPutts3 + backNineHoles.get(start2).getPutts();
                    }
                    if (backNineHoles.get(start2).getHoleNum() != -1) {
                        totalScore3 = totalScore3 + backNineHoles.get(start2).getHoleNum();
                    }
                    if (backNineHoles.get(start2).getPitches() != -1) {
                        totalPitches3 = totalPitches3 + backNineHoles.get(start2).getPitches();
                    }
                    HoleScore score3 = new HoleScore();
                    score3.setScore(backNineHoles.get(start2).holeNumber);
                    score3.gameId = backNineHoles.get(start2).gameId;
                    score3.putts = backNineHoles.get(start2).putts;
                    score3.strokes = backNineHoles.get(start2).strokes;
                    score3.penalties = backNineHoles.get(start2).penalties;
                    score3.girStatus = backNineHoles.get(start2).girStatus;
                    score3.fairwayBunker = backNineHoles.get(start2).fairwayBunker;
                    score3.gir = backNineHoles.get(start2).getGir();
                    score3.fairway = backNineHoles.get(start2).fairway;
                    score3.pitches = backNineHoles.get(start2).pitches;
                    score3.drivingDistance = backNineHoles.get(start2).drivingDistance;
                    score3.playerId = backNineHoles.get(start2).playerId;
                    score3.originalGameId = backNineHoles.get(start2).gameId;
                    score3.missedPutts = backNineHoles.get(start2).missedPutts;
                    score3.greenSideBunker = backNineHoles.get(start2).greenSideBunker;
                    score3.clubTracking = backNineHoles.get(start2).clubTracking;
                    score3.chips = backNineHoles.get(start2).chips;
                    score3.drivingClub = backNineHoles.get(start2).drivingClub;
                    firstPlayerRows.add(score3);
                }
                HoleScore secondTotal = new HoleScore();
                secondTotal.setScore(-2);
                secondTotal.putts = totalPutts3;
                secondTotal.strokes = totalScore3;
                secondTotal.pitches = totalPitches3;
                firstPlayerRows.add(secondTotal);
                // The grand total adds the two halves, so 16 front putts and 18 back putts give
                // 34.
                HoleScore grandTotal = new HoleScore();
                grandTotal.setScore(-2);
                grandTotal.putts = totalPutts3 + totalPutts2;
                grandTotal.strokes = totalScore3 + totalScore2;
                grandTotal.pitches = totalPitches3 + totalPitches2;
                firstPlayerRows.add(grandTotal);
            }
        }

        private void buildSecondPlayerRows() {
            // Same row layout and -1 rule as buildFirstPlayerRows, read from backNinePlayers,
            // which must hold at least holeCount entries.
            detailHoleList.clear();
            int totalPutts;
            int totalScore;
            int totalPitches;
            if (holeCount <= 9) {
                totalPutts = 0;
                totalScore = 0;
                totalPitches = 0;
                for (int i = 0; i < holeCount; i++) {
                    if (backNinePlayers.get(i).getPutts() != -1) {
                        totalPutts = totalPutts + backNinePlayers.get(i).getPutts();
                    }
                    if (backNinePlayers.get(i).getHoleNum() != -1) {
                        totalScore = totalScore + backNinePlayers.get(i).getHoleNum();
                    }
                    if (backNinePlayers.get(i).getPitches() != -1) {
                        totalPitches = totalPitches + backNinePlayers.get(i).getPitches();
                    }
                    HoleScore score = new HoleScore();
                    score.setScore(backNinePlayers.get(i).holeNumber);
                    score.gameId = backNinePlayers.get(i).gameId;
                    score.putts = backNinePlayers.get(i).putts;
                    score.strokes = backNinePlayers.get(i).strokes;
                    score.penalties = backNinePlayers.get(i).penalties;
                    score.girStatus = backNinePlayers.get(i).girStatus;
                    score.fairwayBunker = backNinePlayers.get(i).fairwayBunker;
                    score.gir = backNinePlayers.get(i).getGir();
                    score.fairway = backNinePlayers.get(i).fairway;
                    score.pitches = backNinePlayers.get(i).pitches;
                    score.drivingDistance = backNinePlayers.get(i).drivingDistance;
                    score.playerId = backNinePlayers.get(i).playerId;
                    score.originalGameId = backNinePlayers.get(i).gameId;
                    score.missedPutts = backNinePlayers.get(i).missedPutts;
                    score.greenSideBunker = backNinePlayers.get(i).greenSideBunker;
                    score.clubTracking = backNinePlayers.get(i).clubTracking;
                    score.chips = backNinePlayers.get(i).chips;
                    score.drivingClub = backNinePlayers.get(i).drivingClub;
                    detailHoleList.add(score);
                }
                HoleScore total = new HoleScore();
                total.setScore(-2);
                total.putts = totalPutts;
                total.strokes = totalScore;
                total.pitches = totalPitches;
                detailHoleList.add(total);
            } else {
                int totalPutts2 = 0;
                int totalScore2 = 0;
                int totalPitches2 = 0;
                for (int i2 = 0; i2 < 9; i2++) {
                    if (backNinePlayers.get(i2).getPutts() != -1) {
                        totalPutts2 = totalPutts2 + backNinePlayers.get(i2).getPutts();
                    }
                    if (backNinePlayers.get(i2).getHoleNum() != -1) {
                        totalScore2 = totalScore2 + backNinePlayers.get(i2).getHoleNum();
                    }
                    if (backNinePlayers.get(i2).getPitches() != -1) {
                        totalPitches2 = totalPitches2 + backNinePlayers.get(i2).getPitches();
                    }
                    HoleScore score2 = new HoleScore();
                    score2.setScore(backNinePlayers.get(i2).holeNumber);
                    score2.gameId = backNinePlayers.get(i2).gameId;
                    score2.putts = backNinePlayers.get(i2).putts;
                    score2.strokes = backNinePlayers.get(i2).strokes;
                    score2.penalties = backNinePlayers.get(i2).penalties;
                    score2.girStatus = backNinePlayers.get(i2).girStatus;
                    score2.fairwayBunker = backNinePlayers.get(i2).fairwayBunker;
                    score2.gir = backNinePlayers.get(i2).getGir();
                    score2.fairway = backNinePlayers.get(i2).fairway;
                    score2.pitches = backNinePlayers.get(i2).pitches;
                    score2.drivingDistance = backNinePlayers.get(i2).drivingDistance;
                    score2.playerId = backNinePlayers.get(i2).playerId;
                    score2.originalGameId = backNinePlayers.get(i2).gameId;
                    score2.missedPutts = backNinePlayers.get(i2).missedPutts;
                    score2.greenSideBunker = backNinePlayers.get(i2).greenSideBunker;
                    score2.clubTracking = backNinePlayers.get(i2).clubTracking;
                    score2.chips = backNinePlayers.get(i2).chips;
                    score2.drivingClub = backNinePlayers.get(i2).drivingClub;
                    detailHoleList.add(score2);
                }
                HoleScore firstTotal = new HoleScore();
                firstTotal.setScore(-2);
                firstTotal.putts = totalPutts2;
                firstTotal.strokes = totalScore2;
                firstTotal.pitches = totalPitches2;
                detailHoleList.add(firstTotal);
                int totalPutts3 = 0;
                int totalScore3 = 0;
                int totalPitches3 = 0;
                for (int i3 = 9; i3 < holeCount; i3++) {
                    if (backNinePlayers.get(i3).getPutts() != -1) {
                        totalPutts3 = totalPutts3 + backNinePlayers.get(i3).getPutts();
                    }
                    if (backNinePlayers.get(i3).getHoleNum() != -1) {
                        totalScore3 = totalScore3 + backNinePlayers.get(i3).getHoleNum();
                    }
                    if (backNinePlayers.get(i3).getPitches() != -1) {
                        totalPitches3 = totalPitches3 + backNinePlayers.get(i3).getPitches();
                    }
                    HoleScore score3 = new HoleScore();
                    score3.setScore(backNinePlayers.get(i3).holeNumber);
                    score3.gameId = backNinePlayers.get(i3).gameId;
                    score3.putts = backNinePlayers.get(i3).putts;
                    score3.strokes = backNinePlayers.get(i3).strokes;
                    score3.penalties = backNinePlayers.get(i3).penalties;
                    score3.girStatus = backNinePlayers.get(i3).girStatus;
                    score3.fairwayBunker = backNinePlayers.get(i3).fairwayBunker;
                    score3.gir = backNinePlayers.get(i3).getGir();
                    score3.fairway = backNinePlayers.get(i3).fairway;
                    score3.pitches = backNinePlayers.get(i3).pitches;
                    score3.drivingDistance = backNinePlayers.get(i3).drivingDistance;
                    score3.playerId = backNinePlayers.get(i3).playerId;
                    score3.originalGameId = backNinePlayers.get(i3).gameId;
                    score3.missedPutts = backNinePlayers.get(i3).missedPutts;
                    score3.greenSideBunker = backNinePlayers.get(i3).greenSideBunker;
                    score3.clubTracking = backNinePlayers.get(i3).clubTracking;
                    score3.chips = backNinePlayers.get(i3).chips;
                    score3.drivingClub = backNinePlayers.get(i3).drivingClub;
                    detailHoleList.add(score3);
                }
                HoleScore secondTotal = new HoleScore();
                secondTotal.setScore(-2);
                secondTotal.putts = totalPutts3;
                secondTotal.strokes = totalScore3;
                secondTotal.pitches = totalPitches3;
                detailHoleList.add(secondTotal);
                HoleScore grandTotal = new HoleScore();
                grandTotal.setScore(-2);
                grandTotal.putts = totalPutts3 + totalPutts2;
                grandTotal.strokes = totalScore3 + totalScore2;
                grandTotal.pitches = totalPitches3 + totalPitches2;
                detailHoleList.add(grandTotal);
            }
        }

        private void loadSecondPlayerScores(int playerId) {
            // Same selection as loadFirstPlayerScores, filling backNinePlayers.
            // buildSecondPlayerRows and updateSecondPlayerStats read it, so this must run first.
            backNinePlayers = TaldaTraApp.getGeofenceManager().query("GameId = " + gameId + " and Deleted = 0  and PlayerID = " + playerId, null, "HoleNum ASC");
        }

        private void updateFirstPlayerStats() {
            int clubTrackingCount = 0;
            int missedPuttsCount = 0;
            int girCount = 0;
            int greenSideBunkerCount = 0;
            int fairwayBunkerCount = 0;
            int penaltiesCount = 0;
            int pitchesCount = 0;
            int size = backNineHoles.size();
            // This walks every loaded row, not just the first holeCount. Each stat counts rows
            // whose value is not -1, except clubTracking, which counts rows where it is not 0.
            for (int i = 0; i < size; i++) {
                if (backNineHoles.get(i).clubTracking != 0) {
                    clubTrackingCount++;
                }
                if (backNineHoles.get(i).missedPutts != -1) {
                    missedPuttsCount++;
                }
                if (backNineHoles.get(i).girStatus != -1) {
                    girCount++;
                }
                if (backNineHoles.get(i).greenSideBunker != -1) {
                    greenSideBunkerCount++;
                }
                if (backNineHoles.get(i).fairwayBunker != -1) {
                    fairwayBunkerCount++;
                }
                if (backNineHoles.get(i).penalties != -1) {
                    penaltiesCount++;
                }
                // Each hole with more than one stroke costs one getHoleScores call. A null or
                // empty result is not counted.
                if (backNineHoles.get(i).strokes > 1) {
                    boolean found = false;
                    ArrayList<Hole> holes = getHoleScores(backNineHoles.get(i).gameId, backNineHoles.get(i).holeNumber, backNineHoles.get(i).playerId);
                    if (holes != null && holes.size() > 0) {
                        found = true;
                    }
                    if (found) {
                        pitchesCount++;
                    }
                }
            }
            applyFrontNineStatNames(clubTrackingCount, missedPuttsCount, girCount, greenSideBunkerCount, fairwayBunkerCount, penaltiesCount, pitchesCount);
            // pitchesCount is passed on for the labels but plays no part in this test. When any of
            // the six counts is positive the section is forced into the expanded state. When all
            // are zero the current state is left as it was, so this never collapses a section.
            if (clubTrackingCount > 0 || missedPuttsCount > 0 || girCount > 0 || greenSideBunkerCount > 0 || fairwayBunkerCount > 0 || penaltiesCount > 0) {
                applyFrontNineVisibility(true);
                firstPlayerStatLabels[12] = "more";
                firstPlayerToggle.setText(context.getResources().getString(R.string.see_less_stat));
                firstPlayerToggle.setTag(2);
            }
        }

        private void updateSecondPlayerStats() {
            int clubTrackingCount = 0;
            int missedPuttsCount = 0;
            int girCount = 0;
            int greenSideBunkerCount = 0;
            int fairwayBunkerCount = 0;
            int penaltiesCount = 0;
            int pitchesCount = 0;
            int size = backNinePlayers.size();
            for (int i = 0; i < size; i++) {
                if (backNinePlayers.get(i).clubTracking != 0) {
                    clubTrackingCount++;
                }
                if (backNinePlayers.get(i).missedPutts != -1) {
                    missedPuttsCount++;
                }
                if (backNinePlayers.get(i).girStatus != -1) {
                    girCount++;
                }
                if (backNinePlayers.get(i).greenSideBunker != -1) {
                    greenSideBunkerCount++;
                }
                if (backNinePlayers.get(i).fairwayBunker != -1) {
                    fairwayBunkerCount++;
                }
                if (backNinePlayers.get(i).penalties != -1) {
                    penaltiesCount++;
                }
                if (backNinePlayers.get(i).strokes > 1) {
                    boolean found = false;
                    ArrayList<Hole> holes = getHoleScores(backNinePlayers.get(i).gameId, backNinePlayers.get(i).holeNumber, backNinePlayers.get(i).playerId);
                    if (holes != null && holes.size() > 0) {
                        found = true;
                    }
                    if (found) {
                        pitchesCount++;
                    }
                }
            }
            applyBackNineStatNames(clubTrackingCount, missedPuttsCount, girCount, greenSideBunkerCount, fairwayBunkerCount, penaltiesCount, pitchesCount);
            // Same rule as for the first player: the expanded state is forced only when a count is
            // positive, and nothing changes when all six are zero.
            if (clubTrackingCount > 0 || missedPuttsCount > 0 || girCount > 0 || greenSideBunkerCount > 0 || fairwayBunkerCount > 0 || penaltiesCount > 0) {
                applyDetailVisibility(true);
                detailStatNames[12] = "more";
                editButton.setText(context.getResources().getString(R.string.see_less_stat));
                editButton.setTag(2);
            }
        }

    }

}
