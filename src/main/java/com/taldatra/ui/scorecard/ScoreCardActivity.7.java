package com.taldatra.ui.scorecard;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.ui.R;

import app.state.AppState;

import java.util.ArrayList;

import app.adapter.ScoreRowAdapter;
import app.adapter.ScorecardAdapter;

import ui.BaseFragment;

import r6.Hole;
import r6.HoleScore;
import r6.Player;

import r7.BaseActivity;

import app.util.NumberParser;

/**
 * The activity keeps the selected game, the players and a few views in static fields. They are
 * shared by every instance, and the nested fragment reads them without holding a reference to the
 * activity.
 */
public class ScoreCardActivity extends BaseActivity
        implements View.OnClickListener {

    private static FrameLayout parFrame, detailPanel;
    private static TextView gameIdLabel;
    private static ArrayList<Player> allPlayers;
    /**
     * Zero means no game is selected, and loadGameData returns early on it.
     */
    private static int selectedGameId;

    /**
     * Scorecard content: per-hole rows with nine-hole subtotals and totals, and the stat toggles.
     */
    public static class ScoreCardFragment2 extends BaseFragment
            implements View.OnClickListener, ScoreRowAdapter.ScoreRowListener,
            ScorecardAdapter.ScoreChangeListener {

        private TextView drivingDistanceLabel2, chipsLabelTwo, fairwayBunkerLabelSummary;
        private TextView addShotButton, courseLabel, firstPlayerToggle, fourthPlayerToggle;

        /**
         * Number of holes in the round as loaded for player 1. It stays 0 until setupHoleState
         * runs, and the row builders loop up to it.
         */
        private int holeCount = 0;
        /**
         * True when the round has nine holes or fewer.
         */
        private boolean hasSingleNine;
        private LinearLayout detailRow, bottomLayout;

        /**
         * Thirteen stat keys. Index 12 ("seeall") is replaced with "more" once countStats finds
         * any summary stat.
         */
        private String[] backNineStatNames = {"Score", "Putts", "Gir", "Fairway", "DrivingDistance",
                "FairwayBunker", "GreenSideBunker", "Pitches", "Chips", "Penalties", "MissedPutts",
                "clubTracking", "seeall"};
        /**
         * Same keys for the detail toggle. countPlayerStats replaces index 12 the same way.
         */
        private String[] labelsPlayerThree = {"Score", "Putts", "Gir", "Fairway", "DrivingDistance",
                "FairwayBunker", "GreenSideBunker", "Pitches", "Chips", "Penalties", "MissedPutts",
                "clubTracking", "seeall"};

        private int gameId = 0;
        private Context context;

        /**
         * Only backNineHoleList is created here. backNineHoles and backNineScores stay null until
         * assigned, so methods that read them must run after loading.
         */
        private ArrayList<HoleScore> backNineHoles, backNineScores,
                backNineHoleList = new ArrayList<HoleScore>();
        /**
         * Likewise, only rowsPlayerThree is created here. frontNinePlayers and allHoles stay null
         * until loaded.
         */
        private ArrayList<HoleScore> frontNinePlayers, allHoles,
                rowsPlayerThree = new ArrayList<HoleScore>();

        /**
         * Copies each hole of the loaded scores into the row list, adding a subtotal row after each
         * nine of an 18-hole round and a total row at the end. Hole number -2 marks these rows.
         */
        private void buildHoleRows() {
            // Clearing first lets the rows be rebuilt on every reload without duplicating holes.
            rowsPlayerThree.clear();
            HoleScore gameStats;
            // Up to nine holes get no subtotal, only a final total row, so the list holds
            // holeCount rows plus one. With holeCount 0 it holds a single total row of zeros.
            if (holeCount <= 9) {
                int totalScore = 0, totalPutts = 0, totalStrokes = 0;
                for (int i = 0; i < holeCount; i++) {
                    // -1 marks a stat that was not entered. It is skipped so an unplayed hole adds
                    // nothing instead of subtracting one; scores 4, -1 and 5 sum to 9.
                    if (backNineScores.get(i).getScore() != -1) {
                        totalScore += backNineScores.get(i).getScore();
                    }
                    if (backNineScores.get(i).getPutts() != -1) {
                        totalPutts += backNineScores.get(i).getPutts();
                    }
                    if (backNineScores.get(i).getStrokes() != -1) {
                        totalStrokes += backNineScores.get(i).getStrokes();
                    }
                    // Each hole is added as a new object, so the row list does not share entries
                    // with the loaded scores. sourceGameId is filled from the same gameId.
                    HoleScore holeCopy = new HoleScore();
                    holeCopy.setHoleNumber(backNineScores.get(i).holeNumber);
                    holeCopy.gameId = backNineScores.get(i).gameId;
                    holeCopy.score = backNineScores.get(i).score;
                    holeCopy.putts = backNineScores.get(i).putts;
                    holeCopy.drivingDistance = backNineScores.get(i).drivingDistance;
                    holeCopy.fairwayHit = backNineScores.get(i).fairwayHit;
                    holeCopy.fairwayBunker = backNineScores.get(i).fairwayBunker;
                    holeCopy.fairwayHitResult = backNineScores.get(i).getFairwayHitResult();
                    holeCopy.chips = backNineScores.get(i).chips;
                    holeCopy.strokes = backNineScores.get(i).strokes;
                    holeCopy.pitches = backNineScores.get(i).pitches;
                    holeCopy.playerId = backNineScores.get(i).playerId;
                    holeCopy.sourceGameId = backNineScores.get(i).gameId;
                    holeCopy.greenInRegulation = backNineScores.get(i).greenInRegulation;
                    holeCopy.greensideBunker = backNineScores.get(i).greensideBunker;
                    holeCopy.penalties = backNineScores.get(i).penalties;
                    holeCopy.clubId = backNineScores.get(i).clubId;
                    holeCopy.missedPutts = backNineScores.get(i).missedPutts;
                    rowsPlayerThree.add(holeCopy);
                }
                gameStats = new HoleScore();
                gameStats.setHoleNumber(-2);
                gameStats.score = totalScore;
                gameStats.putts = totalPutts;
                gameStats.strokes = totalStrokes;
            } else {
                int frontScore = 0, frontPutts = 0, frontStrokes = 0;
                for (int i = 0; i < 9; i++) {
                    if (backNineScores.get(i).getScore() != -1) {
                        frontScore += backNineScores.get(i).getScore();
                    }
                    if (backNineScores.get(i).getPutts() != -1) {
                        frontPutts += backNineScores.get(i).getPutts();
                    }
                    if (backNineScores.get(i).getStrokes() != -1) {
                        frontStrokes += backNineScores.get(i).getStrokes();
                    }
                    HoleScore holeCopy = new HoleScore();
                    holeCopy.setHoleNumber(backNineScores.get(i).holeNumber);
                    holeCopy.gameId = backNineScores.get(i).gameId;
                    holeCopy.score = backNineScores.get(i).score;
                    holeCopy.putts = backNineScores.get(i).putts;
                    holeCopy.drivingDistance = backNineScores.get(i).drivingDistance;
                    holeCopy.fairwayHit = backNineScores.get(i).fairwayHit;
                    holeCopy.fairwayBunker = backNineScores.get(i).fairwayBunker;
                    holeCopy.fairwayHitResult = backNineScores.get(i).getFairwayHitResult();
                    holeCopy.chips = backNineScores.get(i).chips;
                    holeCopy.strokes = backNineScores.get(i).strokes;
                    holeCopy.pitches = backNineScores.get(i).pitches;
                    holeCopy.playerId = backNineScores.get(i).playerId;
                    holeCopy.sourceGameId = backNineScores.get(i).gameId;
                    holeCopy.greenInRegulation = backNineScores.get(i).greenInRegulation;
                    holeCopy.greensideBunker = backNineScores.get(i).greensideBunker;
                    holeCopy.penalties = backNineScores.get(i).penalties;
                    holeCopy.clubId = backNineScores.get(i).clubId;
                    holeCopy.missedPutts = backNineScores.get(i).missedPutts;
                    rowsPlayerThree.add(holeCopy);
                }
                // Subtotal rows share hole number -2 with the total row. Only their position in
                // the list tells them apart.
                HoleScore frontSubtotal = new HoleScore();
                frontSubtotal.setHoleNumber(-2);
                frontSubtotal.score = frontScore;
                frontSubtotal.putts = frontPutts;
                frontSubtotal.strokes = frontStrokes;
                rowsPlayerThree.add(frontSubtotal);

                int backScore = 0, backPutts = 0, backStrokes = 0;
                for (int i = 9; i < holeCount; i++) {
                    if (backNineScores.get(i).getScore() != -1) {
                        backScore += backNineScores.get(i).getScore();
                    }
                    if (backNineScores.get(i).getPutts() != -1) {
                        backPutts += backNineScores.get(i).getPutts();
                    }
                    if (backNineScores.get(i).getStrokes() != -1) {
                        backStrokes += backNineScores.get(i).getStrokes();
                    }
                    HoleScore holeCopy = new HoleScore();
                    holeCopy.setHoleNumber(backNineScores.get(i).holeNumber);
                    holeCopy.gameId = backNineScores.get(i).gameId;
                    holeCopy.score = backNineScores.get(i).score;
                    holeCopy.putts = backNineScores.get(i).putts;
                    holeCopy.drivingDistance = backNineScores.get(i).drivingDistance;
                    holeCopy.fairwayHit = backNineScores.get(i).fairwayHit;
                    holeCopy.fairwayBunker = backNineScores.get(i).fairwayBunker;
                    holeCopy.fairwayHitResult = backNineScores.get(i).getFairwayHitResult();
                    holeCopy.chips = backNineScores.get(i).chips;
                    holeCopy.strokes = backNineScores.get(i).strokes;
                    holeCopy.pitches = backNineScores.get(i).pitches;
                    holeCopy.playerId = backNineScores.get(i).playerId;
                    holeCopy.sourceGameId = backNineScores.get(i).gameId;
                    holeCopy.greenInRegulation = backNineScores.get(i).greenInRegulation;
                    holeCopy.greensideBunker = backNineScores.get(i).greensideBunker;
                    holeCopy.penalties = backNineScores.get(i).penalties;
                    holeCopy.clubId = backNineScores.get(i).clubId;
                    holeCopy.missedPutts = backNineScores.get(i).missedPutts;
                    rowsPlayerThree.add(holeCopy);
                }
                HoleScore backSubtotal = new HoleScore();
                backSubtotal.setHoleNumber(-2);
                backSubtotal.score = backScore;
                backSubtotal.putts = backPutts;
                backSubtotal.strokes = backStrokes;
                rowsPlayerThree.add(backSubtotal);

                // The total adds the two subtotals rather than summing the holes again; a front of
                // 40 and a back of 42 give 82.
                gameStats = new HoleScore();
                gameStats.setHoleNumber(-2);
                gameStats.score = (backScore + frontScore);
                gameStats.putts = (backPutts + frontPutts);
                gameStats.strokes = (backStrokes + frontStrokes);
            }
            // The total row is always the last row, in both branches.
            rowsPlayerThree.add(gameStats);
        }

        private void loadHoleRecords(int id) {
            // Uses the gameId field, so loadGameData must have set it first. Sorting by HoleNum
            // ascending keeps each list index in hole order, which the front/back split in
            // buildHoleRows relies on.
            String wherePlayer = "GameId = " + gameId + " and Deleted = 0 "
                    + " and PlayerID = " + id;
            backNineScores = TaldaTraApp.getDatabase().queryHoleScores(wherePlayer, null, "HoleNum ASC");
        }

        /**
         * Counts the holes that have each stat recorded and shows the summary stats when any are present.
         */
        private void countStats() {
            // Each counter counts holes, not stat values. A hole with any driving distance
            // recorded adds one to DRVDST, whatever the distance.
            int hCount = backNineScores.size();
            int px = 0, gir = 0, FWYHIT = 0, BUNKERHIT = 0, DRVDST = 0, FBUNKERHIT = 0,
                    hpp = 0;
            for (int i = 0; i < hCount; i++) {
                // Penalties count when nonzero. The other stats count when they are not -1.
                if (backNineScores.get(i).penalties != 0) {
                    px = px + 1;
                }
                if (backNineScores.get(i).greenInRegulation != -1) {
                    gir = gir + 1;
                }
                if (backNineScores.get(i).fairwayHit != -1) {
                    FWYHIT = FWYHIT + 1;
                }
                if (backNineScores.get(i).greensideBunker != -1) {
                    BUNKERHIT = BUNKERHIT + 1;
                }
                if (backNineScores.get(i).fairwayBunker != -1) {
                    FBUNKERHIT = FBUNKERHIT + 1;
                }
                if (backNineScores.get(i).drivingDistance != -1) {
                    DRVDST = DRVDST + 1;
                }
                // Shot records are looked up only for holes with more than one putt. hpp counts
                // those holes that return any records.
                if (backNineScores.get(i).putts > 1) {
                    ArrayList<Hole> shots = getHoleScores(backNineScores.get(i).gameId,
                            frontNinePlayers.get(i).holeNumber, backNineScores.get(i).playerId);
                    if (shots != null && shots.size() > 0) {
                        hpp = hpp + 1;
                    }
                }
            }
            applySummaryStatNames(px, gir, FWYHIT, BUNKERHIT, FBUNKERHIT, DRVDST, hpp);
            // hpp is passed to the names but cannot make the summary visible on its own. This
            // block only turns the summary on; when nothing is recorded, the visibility, the key
            // at index 12 and the toggle keep their previous state.
            if (px > 0 || gir > 0 || FWYHIT > 0 || BUNKERHIT > 0 || FBUNKERHIT > 0 || DRVDST > 0) {
                applySummaryVisibility(true);
                // The key change, the see-less text and tag 2 are set together, so the toggle
                // reflects the expanded state.
                backNineStatNames[12] = "more";
                addShotButton.setText(context.getResources().getString(R.string.see_less_stat));
                addShotButton.setTag(2);
            }
        }

        /**
         * Copies each hole of the loaded player holes into the row list, adding a subtotal row after
         * each nine of an 18-hole round and a total row at the end. Hole number -2 marks these rows.
         */
        private void buildPlayerRows() {
            // Same row layout and -1 skipping as buildHoleRows, built from frontNinePlayers into
            // backNineHoleList.
            backNineHoleList.clear();
            HoleScore gameStats;
            if (holeCount <= 9) {
                int totalScore = 0, totalPutts = 0, totalStrokes = 0;
                for (int i = 0; i < holeCount; i++) {
                    if (frontNinePlayers.get(i).getScore() != -1) {
                        totalScore += frontNinePlayers.get(i).getScore();
                    }
                    if (frontNinePlayers.get(i).getPutts() != -1) {
                        totalPutts += frontNinePlayers.get(i).getPutts();
                    }
                    if (frontNinePlayers.get(i).getStrokes() != -1) {
                        totalStrokes += frontNinePlayers.get(i).getStrokes();
                    }
                    HoleScore holeCopy = new HoleScore();
                    holeCopy.setHoleNumber(frontNinePlayers.get(i).holeNumber);
                    holeCopy.gameId = frontNinePlayers.get(i).gameId;
                    holeCopy.score = frontNinePlayers.get(i).score;
                    holeCopy.putts = frontNinePlayers.get(i).putts;
                    holeCopy.drivingDistance = frontNinePlayers.get(i).drivingDistance;
                    holeCopy.fairwayHit = frontNinePlayers.get(i).fairwayHit;
                    holeCopy.fairwayBunker = frontNinePlayers.get(i).fairwayBunker;
                    holeCopy.fairwayHitResult = frontNinePlayers.get(i).getFairwayHitResult();
                    holeCopy.chips = frontNinePlayers.get(i).chips;
                    holeCopy.strokes = frontNinePlayers.get(i).strokes;
                    holeCopy.pitches = frontNinePlayers.get(i).pitches;
                    holeCopy.playerId = frontNinePlayers.get(i).playerId;
                    holeCopy.sourceGameId = frontNinePlayers.get(i).gameId;
                    holeCopy.greenInRegulation = frontNinePlayers.get(i).greenInRegulation;
                    holeCopy.greensideBunker = frontNinePlayers.get(i).greensideBunker;
                    holeCopy.penalties = frontNinePlayers.get(i).penalties;
                    holeCopy.clubId = frontNinePlayers.get(i).clubId;
                    holeCopy.missedPutts = frontNinePlayers.get(i).missedPutts;
                    backNineHoleList.add(holeCopy);
                }
                gameStats = new HoleScore();
                gameStats.setHoleNumber(-2);
                gameStats.score = totalScore;
                gameStats.putts = totalPutts;
                gameStats.strokes = totalStrokes;
            } else {
                int frontScore = 0, frontPutts = 0, frontStrokes = 0;
                // Same front/back split as buildHoleRows, so frontNinePlayers needs at least
                // holeCount entries, ordered by hole.
                for (int i = 0; i < 9; i++) {
                    if (frontNinePlayers.get(i).getScore() != -1) {
                        frontScore += frontNinePlayers.get(i).getScore();
                    }
                    if (frontNinePlayers.get(i).getPutts() != -1) {
                        frontPutts += frontNinePlayers.get(i).getPutts();
                    }
                    if (frontNinePlayers.get(i).getStrokes() != -1) {
                        frontStrokes += frontNinePlayers.get(i).getStrokes();
                    }
                    HoleScore holeCopy = new HoleScore();
                    holeCopy.setHoleNumber(frontNinePlayers.get(i).holeNumber);
                    holeCopy.gameId = frontNinePlayers.get(i).gameId;
                    holeCopy.score = frontNinePlayers.get(i).score;
                    holeCopy.putts = frontNinePlayers.get(i).putts;
                    holeCopy.drivingDistance = frontNinePlayers.get(i).drivingDistance;
                    holeCopy.fairwayHit = frontNinePlayers.get(i).fairwayHit;
                    holeCopy.fairwayBunker = frontNinePlayers.get(i).fairwayBunker;
                    holeCopy.fairwayHitResult = frontNinePlayers.get(i).getFairwayHitResult();
                    holeCopy.chips = frontNinePlayers.get(i).chips;
                    holeCopy.strokes = frontNinePlayers.get(i).strokes;
                    holeCopy.pitches = frontNinePlayers.get(i).pitches;
                    holeCopy.playerId = frontNinePlayers.get(i).playerId;
                    holeCopy.sourceGameId = frontNinePlayers.get(i).gameId;
                    holeCopy.greenInRegulation = frontNinePlayers.get(i).greenInRegulation;
                    holeCopy.greensideBunker = frontNinePlayers.get(i).greensideBunker;
                    holeCopy.penalties = frontNinePlayers.get(i).penalties;
                    holeCopy.clubId = frontNinePlayers.get(i).clubId;
                    holeCopy.missedPutts = frontNinePlayers.get(i).missedPutts;
                    backNineHoleList.add(holeCopy);
                }
                HoleScore frontSubtotal = new HoleScore();
                frontSubtotal.setHoleNumber(-2);
                frontSubtotal.score = frontScore;
                frontSubtotal.putts = frontPutts;
                frontSubtotal.strokes = frontStrokes;
                backNineHoleList.add(frontSubtotal);

                int backScore = 0, backPutts = 0, backStrokes = 0;
                for (int i = 9; i < holeCount; i++) {
                    if (frontNinePlayers.get(i).getScore() != -1) {
                        backScore += frontNinePlayers.get(i).getScore();
                    }
                    if (frontNinePlayers.get(i).getPutts() != -1) {
                        backPutts += frontNinePlayers.get(i).getPutts();
                    }
                    if (frontNinePlayers.get(i).getStrokes() != -1) {
                        backStrokes += frontNinePlayers.get(i).getStrokes();
                    }
                    HoleScore holeCopy = new HoleScore();
                    holeCopy.setHoleNumber(frontNinePlayers.get(i).holeNumber);
                    holeCopy.gameId = frontNinePlayers.get(i).gameId;
                    holeCopy.score = frontNinePlayers.get(i).score;
                    holeCopy.putts = frontNinePlayers.get(i).putts;
                    holeCopy.drivingDistance = frontNinePlayers.get(i).drivingDistance;
                    holeCopy.fairwayHit = frontNinePlayers.get(i).fairwayHit;
                    holeCopy.fairwayBunker = frontNinePlayers.get(i).fairwayBunker;
                    holeCopy.fairwayHitResult = frontNinePlayers.get(i).getFairwayHitResult();
                    holeCopy.chips = frontNinePlayers.get(i).chips;
                    holeCopy.strokes = frontNinePlayers.get(i).strokes;
                    holeCopy.pitches = frontNinePlayers.get(i).pitches;
                    holeCopy.playerId = frontNinePlayers.get(i).playerId;
                    holeCopy.sourceGameId = frontNinePlayers.get(i).gameId;
                    holeCopy.greenInRegulation = frontNinePlayers.get(i).greenInRegulation;
                    holeCopy.greensideBunker = frontNinePlayers.get(i).greensideBunker;
                    holeCopy.penalties = frontNinePlayers.get(i).penalties;
                    holeCopy.clubId = frontNinePlayers.get(i).clubId;
                    holeCopy.missedPutts = frontNinePlayers.get(i).missedPutts;
                    backNineHoleList.add(holeCopy);
                }
                HoleScore backSubtotal = new HoleScore();
                backSubtotal.setHoleNumber(-2);
                backSubtotal.score = backScore;
                backSubtotal.putts = backPutts;
                backSubtotal.strokes = backStrokes;
                backNineHoleList.add(backSubtotal);

                gameStats = new HoleScore();
                gameStats.setHoleNumber(-2);
                gameStats.score = (backScore + frontScore);
                gameStats.putts = (backPutts + frontPutts);
                gameStats.strokes = (backStrokes + frontStrokes);
            }
            backNineHoleList.add(gameStats);
        }

        private void loadPlayerHoles(int id) {
            // Same query as loadHoleRecords. The result goes to frontNinePlayers, which
            // buildPlayerRows and countPlayerStats read.
            String wherePlayer = "GameId = " + gameId + " and Deleted = 0 "
                    + " and PlayerID = " + id;
            frontNinePlayers = TaldaTraApp.getDatabase().queryHoleScores(wherePlayer, null, "HoleNum ASC");
        }

        /**
         * Counts the holes that have each stat recorded and shows the detail stats when any are present.
         */
        private void countPlayerStats() {
            int hCount = backNineHoles.size();
            int px = 0, gir = 0, FWYHIT = 0, BUNKERHIT = 0, DRVDST = 0, FBUNKERHIT = 0,
                    hpp = 0;
            for (int i = 0; i < hCount; i++) {
                // Same counting rules as countStats: penalties count when nonzero, the rest count
                // when not -1.
                if (frontNinePlayers.get(i).penalties != 0) {
                    px = px + 1;
                }
                if (frontNinePlayers.get(i).greenInRegulation != -1) {
                    gir = gir + 1;
                }
                if (frontNinePlayers.get(i).fairwayHit != -1) {
                    FWYHIT = FWYHIT + 1;
                }
                if (frontNinePlayers.get(i).greensideBunker != -1) {
                    BUNKERHIT = BUNKERHIT + 1;
                }
                if (frontNinePlayers.get(i).fairwayBunker != -1) {
                    FBUNKERHIT = FBUNKERHIT + 1;
                }
                if (frontNinePlayers.get(i).drivingDistance != -1) {
                    DRVDST = DRVDST + 1;
                }
                if (frontNinePlayers.get(i).putts > 1) {
                    ArrayList<Hole> shots = getHoleScores(frontNinePlayers.get(i).gameId,
                            frontNinePlayers.get(i).holeNumber, frontNinePlayers.get(i).playerId);
                    if (shots != null && shots.size() > 0) {
                        hpp = hpp + 1;
                    }
                }
            }
            applyDetailStatNames(px, gir, FWYHIT, BUNKERHIT, FBUNKERHIT, DRVDST, hpp);
            // As in countStats, hpp alone does not show the detail stats, and nothing here hides
            // them.
            if (px > 0 || gir > 0 || FWYHIT > 0 || BUNKERHIT > 0 || FBUNKERHIT > 0 || DRVDST > 0) {
                applyDetailVisibility(true);
                labelsPlayerThree[12] = "more";
                fourthPlayerToggle.setText(context.getResources().getString(R.string.see_less_stat));
                fourthPlayerToggle.setTag(2);
            }
        }

        /**
         * Loads the selected game's details into {@link AppState} and the holes of player 1.
         */
        private void loadGameData() {
            gameId = ScoreCardActivity.selectedGameId;
            // With no selected game nothing is loaded, and holeCount and the lists keep their
            // previous values.
            if (gameId == 0) {
                return;
            }
            // The returned array needs at least three entries. Indexes 0 to 2 go to label, code
            // and email.
            String[] values = TaldaTraApp.getGameHelper().getGameInfo(requireContext(), gameId);

            final AppState localData = AppState.getInstance();
            localData.setEmail(values[2]);
            localData.setCode(values[1]);
            localData.setLabel(values[0]);

            // Only player 1's holes set the hole count. No sort order is requested because only
            // the size of this list is used here.
            String where = "GameID = " + gameId + " AND PlayerId = 1 AND Deleted = 0";
            allHoles = TaldaTraApp.getDatabase().queryHoleScores(where, null, null);
            // Must follow the query, since the hole count is read from allHoles.
            setupHoleState();
        }

        /**
         * Resets the shared state and takes the hole count from the loaded holes.
         */
        private void setupHoleState() {
            // The minimum is reset to 0 on every load.
            AppState.getInstance().setMinimum(0);
            NumberParser.parseInt(AppState.getInstance().getEmail());
            // Reset first so that a previous nine-hole load does not leave the flag set for an
            // 18-hole round.
            hasSingleNine = false;
            if (allHoles.size() <= 9) {
                hasSingleNine = true;
            }
            if (allHoles != null) {
                // holeCount bounds every loop in the row builders.
                holeCount = allHoles.size();
            }
        }
    }
}
