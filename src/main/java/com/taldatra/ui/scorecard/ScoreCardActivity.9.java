package com.taldatra.ui.scorecard;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomRecycleView;
import com.taldatra.ui.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ScoreRowAdapter;
import app.adapter.ScorecardAdapter;
import base.BaseActivity;
import app.db.tables.HoleDao;
import ui.BaseFragment;
import model.Game;
import model.Hole;
import model.HoleRecord;
import model.HoleScore;
import model.Player;
import app.state.AppState;
import storage.AbstractDao;
import util.NumberParser;

/**
 * Activity that hosts the scorecard. Its static fields are shared with the nested fragment and
 * outlive any single fragment instance.
 */
public class ScoreCardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set by saveScore and saveClub whenever a hole row is written. Being static, it stays set
     * across fragment rebuilds.
     */
    static boolean scoresChanged;
    private static TextView gameIdLabel;
    private static int selectedGameId = 0;
    static String courseInfoText = "";
    /**
     * Stays 0 until the first multi-player setUpPlayers selects the current hole, then becomes 1.
     * Because it is static, later rebuilds keep the user's selection.
     */
    public static int holeIndex = 0;
    private static String fromTag = "";
    private static boolean hasMultiplePlayers = false;
    static String filterSuffix = "";

    private static ArrayList<Player> allPlayers;
    private static ArrayList<Player> players;

    private static FrameLayout detailPanel;
    private static FrameLayout allPlayersFrame;
    private LinearLayout contentLayout;

    /**
     * Fragment that shows the per-hole rows for one to four players. Each player's rows come
     * paired with a stat-name array, in player order.
     */
    public static class ScoreCardFragment2 extends BaseFragment implements
            View.OnClickListener, ScoreRowAdapter.ScoreRowListener, ScorecardAdapter.ScoreChangeListener {

        private View rootView;
        private RelativeLayout otherRow;
        private TextView clubLabel;
        private TextView distanceLabel;
        private TextView editButton;

        private LinearLayout bottomLayout;
        private LinearLayout chipsRow2;
        private TextView missedPuttsLabel;
        private LinearLayout missedPuttsRowFront;
        private FrameLayout bottomFrame;

        private ScorecardAdapter scoreAdapter;
        private ScoreRowAdapter statsAdapter;

        /**
         * Thirteen row kinds, one per stat. Each player slot holds its own array.
         */
        private String[] labelsPlayerThree = {"Score", "Putts", "Gir", "Fairway",
                "DrivingDistance", "FairwayBunker", "GreenSideBunker", "Pitches", "Chips",
                "Penalties", "MissedPutts", "clubTracking", "seeall"};
        private ArrayList<HoleScore> rowsPlayerThree = new ArrayList<>();

        private String[] backNineStatNames = {"Score", "Putts", "Gir", "Fairway",
                "DrivingDistance", "FairwayBunker", "GreenSideBunker", "Pitches", "Chips",
                "Penalties", "MissedPutts", "clubTracking", "seeall"};
        private ArrayList<HoleScore> backNineHoleList = new ArrayList<>();

        private String[] detailStatNames = {"Score", "Putts", "Gir", "Fairway",
                "DrivingDistance", "FairwayBunker", "GreenSideBunker", "Pitches", "Chips",
                "Penalties", "MissedPutts", "clubTracking", "seeall"};
        private ArrayList<HoleScore> detailHoleList = new ArrayList<>();

        /**
         * Parallel to frontNineNameLists. Index i holds the rows of players.get(i), so entries
         * must be added in pairs and in player order.
         */
        private List<ArrayList<HoleScore>> frontNineValueLists = new ArrayList<>();
        private List<String[]> frontNineNameLists = new ArrayList<>();
        private String[] firstPlayerStatLabels = {"Score", "Putts", "Gir", "Fairway",
                "DrivingDistance", "FairwayBunker", "GreenSideBunker", "Pitches", "Chips",
                "Penalties", "MissedPutts", "clubTracking", "seeall"};
        private ArrayList<HoleScore> firstPlayerRows = new ArrayList<>();

        private TextView fourthPlayerToggle;
        private TextView drivingDistanceLabelTwo;
        private TextView playerTwoName;
        private TextView drivingDistanceLabel2;
        private TextView fairwayBunkerLabelFront;
        private TextView frontNineValue;
        private TextView backNineTotal;
        private TextView backNineFooter;
        private TextView fairwayBunkerLabelThree;
        private TextView addShotButton;
        private TextView firstPlayerToggle;

        private Context context;
        private ScrollView mainScroll;
        private LinearLayout frontNineExtra9;
        private LinearLayout frontNineExtra10;
        private LinearLayout headerRow;
        private LinearLayout playerTwoRow;
        private LinearLayout playerThreeRow;
        private LinearLayout playerFourRow;
        private LinearLayout backNineExtra7;
        private LinearLayout holeRowB;

        private CustomRecycleView headerScoreList;
        private CustomRecycleView allScoresList;

        private int holeCount = 0;
        private int gameId = 0;

        /**
         * Fills the player slots, names the visible rows and hides the rows of absent players. A
         * count above four matches no case, so only the adapters are built.
         */
        private void setUpPlayers() {
            int playerCount = players.size();
            if (players == null || playerCount <= 0) return;

            switch (playerCount) {
                case 1: {
                    backNineTotal.setText(k1().getString(R.string.you));
                    loadFirstPlayerScores(players.get(0).id);
                    refreshBackNine();
                    // The lists are added after the load and refresh, so the adapters get the
                    // filled rows. Index 0 is always the first player.
                    frontNineValueLists.add(firstPlayerRows);
                    frontNineNameLists.add(firstPlayerStatLabels);
                    playerTwoRow.setVisibility(View.GONE);
                    playerThreeRow.setVisibility(View.GONE);
                    playerFourRow.setVisibility(View.GONE);
                    break;
                }

                case 2: {
                    backNineTotal.setText(k1().getString(R.string.you));
                    loadFirstPlayerScores(players.get(0).id);
                    refreshBackNine();
                    playerTwoName.setText(players.get(1).name);
                    loadPlayerHoles(players.get(1).id);
                    refreshFrontNine();
                    frontNineValueLists.add(firstPlayerRows);
                    frontNineNameLists.add(firstPlayerStatLabels);
                    frontNineValueLists.add(backNineHoleList);
                    frontNineNameLists.add(backNineStatNames);
                    playerThreeRow.setVisibility(View.GONE);
                    playerFourRow.setVisibility(View.GONE);
                    break;
                }

                case 3: {
                    backNineTotal.setText(k1().getString(R.string.you));
                    loadFirstPlayerScores(players.get(0).id);
                    refreshBackNine();
                    frontNineValueLists.add(firstPlayerRows);
                    frontNineNameLists.add(firstPlayerStatLabels);
                    playerTwoName.setText(players.get(1).name);
                    loadPlayerHoles(players.get(1).id);
                    refreshFrontNine();
                    frontNineValueLists.add(backNineHoleList);
                    frontNineNameLists.add(backNineStatNames);
                    frontNineValue.setText(players.get(2).name);
                    loadHoleRecords(players.get(2).id);
                    refreshSummary();
                    frontNineValueLists.add(rowsPlayerThree);
                    frontNineNameLists.add(labelsPlayerThree);
                    playerFourRow.setVisibility(View.GONE);
                    break;
                }

                case 4: {
                    backNineTotal.setText(k1().getString(R.string.you));
                    loadFirstPlayerScores(players.get(0).id);
                    refreshBackNine();
                    frontNineValueLists.add(firstPlayerRows);
                    frontNineNameLists.add(firstPlayerStatLabels);
                    playerTwoName.setText(players.get(1).name);
                    loadPlayerHoles(players.get(1).id);
                    refreshFrontNine();
                    frontNineValueLists.add(backNineHoleList);
                    frontNineNameLists.add(backNineStatNames);
                    frontNineValue.setText(players.get(2).name);
                    loadHoleRecords(players.get(2).id);
                    refreshSummary();
                    frontNineValueLists.add(rowsPlayerThree);
                    frontNineNameLists.add(labelsPlayerThree);
                    distanceLabel.setText(players.get(3).name);
                    loadSecondPlayerScores(players.get(3).id);
                    refreshDetail();
                    frontNineValueLists.add(detailHoleList);
                    frontNineNameLists.add(detailStatNames);
                    break;
                }
            }

            // The header list shows only the first player's rows.
            setUpHoleAdapter();

            if (hasMultiplePlayers) {
                statsAdapter = new ScoreRowAdapter(H0(), frontNineValueLists,
                        AppState.getInstance().getCurrentHole(), frontNineNameLists, this, holeCount);
                allScoresList.setAdapter(statsAdapter);
                // Scrolls so the current hole shows with two holes before it. For example, hole 7
                // gives position 5, and holes 1 and 2 give 0. Both lists get the same position so
                // their columns stay aligned.
                if (AppState.getInstance().getCurrentHole() - 2 > 0) {
                    allScoresList.q1(AppState.getInstance().getCurrentHole() - 2);
                    headerScoreList.q1(AppState.getInstance().getCurrentHole() - 2);
                } else {
                    allScoresList.q1(0);
                    headerScoreList.q1(0);
                }
                // Selects the current hole only on the first build in this process; see holeIndex.
                if (holeIndex == 0) {
                    statsAdapter.setSelectedHole(AppState.getInstance().getCurrentHole());
                    holeIndex = 1;
                }
            } else {
                // With one player, -1 is passed in place of the current hole and neither list is
                // scrolled.
                statsAdapter = new ScoreRowAdapter(H0(), frontNineValueLists, -1,
                        frontNineNameLists, this, holeCount);
                allScoresList.setAdapter(statsAdapter);
            }
        }

        /**
         * Rebuilds the row data after an edit. Unlike setUpPlayers, it does not touch names,
         * visibility or adapters, so callers notify the adapters themselves.
         */
        private void refreshPlayerRows() {
            frontNineValueLists.clear();
            int playerCount = players.size();
            if (players == null || playerCount <= 0) return;

            switch (playerCount) {
                case 1: {
                    loadFirstPlayerScores(players.get(0).id);
                    buildFirstPlayerRows();
                    updateFirstPlayerStats();
                    frontNineValueLists.add(firstPlayerRows);
                    frontNineNameLists.add(firstPlayerStatLabels);
                    break;
                }

                case 2: {
                    loadFirstPlayerScores(players.get(0).id);
                    buildFirstPlayerRows();
                    updateFirstPlayerStats();
                    loadPlayerHoles(players.get(1).id);
                    buildPlayerRows();
                    frontNineValueLists.add(firstPlayerRows);
                    frontNineNameLists.add(firstPlayerStatLabels);
                    frontNineValueLists.add(backNineHoleList);
                    frontNineNameLists.add(backNineStatNames);
                    break;
                }

                case 3: {
                    loadFirstPlayerScores(players.get(0).id);
                    buildFirstPlayerRows();
                    updateFirstPlayerStats();
                    frontNineValueLists.add(firstPlayerRows);
                    frontNineNameLists.add(firstPlayerStatLabels);
                    loadPlayerHoles(players.get(1).id);
                    buildPlayerRows();
                    frontNineValueLists.add(backNineHoleList);
                    frontNineNameLists.add(backNineStatNames);
                    loadHoleRecords(players.get(2).id);
                    buildHoleRows();
                    frontNineValueLists.add(rowsPlayerThree);
                    frontNineNameLists.add(labelsPlayerThree);
                    break;
                }

                case 4: {
                    loadFirstPlayerScores(players.get(0).id);
                    buildFirstPlayerRows();
                    updateFirstPlayerStats();
                    frontNineValueLists.add(firstPlayerRows);
                    frontNineNameLists.add(firstPlayerStatLabels);
                    loadPlayerHoles(players.get(1).id);
                    buildPlayerRows();
                    frontNineValueLists.add(backNineHoleList);
                    frontNineNameLists.add(backNineStatNames);
                    loadHoleRecords(players.get(2).id);
                    buildHoleRows();
                    frontNineValueLists.add(rowsPlayerThree);
                    frontNineNameLists.add(labelsPlayerThree);
                    loadSecondPlayerScores(players.get(3).id);
                    buildSecondPlayerRows();
                    frontNineValueLists.add(detailHoleList);
                    frontNineNameLists.add(detailStatNames);
                    break;
                }
            }
        }

        private void bindClickListeners() {
            firstPlayerToggle.setOnClickListener(this);
            fourthPlayerToggle.setOnClickListener(this);
            addShotButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
        }

        private void setUpHoleAdapter() {
            if (hasMultiplePlayers) {
                scoreAdapter = new ScorecardAdapter(H0(), firstPlayerRows,
                        AppState.getInstance().getCurrentHole(), holeCount, this, hasMultiplePlayers);
            } else {
                scoreAdapter = new ScorecardAdapter(H0(), firstPlayerRows, -1, holeCount,
                        this, hasMultiplePlayers);
            }
            headerScoreList.setAdapter(scoreAdapter);
        }

        /**
         * Saves a score for the current hole and keeps scores unique across holes. If another hole
         * already holds the new value, it takes the current hole's old value. For example, if hole
         * 3 had 5, the new score is 7 and hole 6 held 7, then hole 6 becomes 5 and hole 3 becomes
         * 7.
         */
        public void saveScore(int score) {
            scoresChanged = true;
            String[] courseInfo = TaldaTraApp.getSessionManager().getCourseInfo(P0(),
                    AppState.getInstance().getCurrentRound().gameId);
            int courseId = NumberParser.parseInt(courseInfo[2]);

            Game game = null;
            // With an empty session key, the course id column is checked for null before the game
            // lookup. With a key, the parsed id is used directly.
            if (AppState.getInstance().getSessionKey().length() == 0) {
                if (courseInfo[2] != null) {
                    game = TaldaTraApp.getSessionManager().findGame(AppState.getInstance().getCurrentRound().gameId,
                            NumberParser.parseInt(courseInfo[2]), P0());
                }
            } else {
                game = TaldaTraApp.getSessionManager().findGame(AppState.getInstance().getCurrentRound().gameId,
                        courseId, P0());
            }

            // A syncStatus of 0 marks the game as changed. The entered value is copied only when
            // it is non-blank and this game is the selected one.
            if (game != null) {
                game.syncStatus = 0;
                if (AppState.getInstance().getEnteredValue() != null
                        && selectedGameId == game.id
                        && AppState.getInstance().getEnteredValue().trim().length() > 0) {
                    game.enteredValue = NumberParser.parseInt(AppState.getInstance().getEnteredValue());
                }
                TaldaTraApp.getSessionManager().updateGame(game, P0());
            }

            // Without an active round, only the game row is updated and no hole rows are touched.
            if (TaldaTraApp.getSessionManager().activeRound == null) return;

            ArrayList<HoleRecord> records = TaldaTraApp.getSessionManager()
                    .getHoleRecords(P0(), gameId, courseId);
            // holeNumber is 1-based, so hole 3 is index 2.
            int previousScore = records.get(AppState.getInstance().getCurrentRound().holeNumber - 1).score;
            ArrayList<HoleRecord> updated = new ArrayList<>();

            // a hole that already holds the new value takes over the old one
            for (HoleRecord record : records) {
                if (record.score == score) {
                    record.score = previousScore;
                    record.modified = 1;
                    // Each swapped record is written at once through its own DAO, which is closed
                    // right after.
                    AbstractDao holeDao = new HoleDao(H0());
                    holeDao.update(record,
                            "CourseID = " + record.courseId + " and HoleNum = " + record.holeNum,
                            null);
                    holeDao.close();
                }
                updated.add(record);
            }

            // Written after the loop so the current hole ends with the new score, even if the loop
            // matched it too.
            records.get(AppState.getInstance().getCurrentRound().holeNumber - 1).score = score;
            records.get(AppState.getInstance().getCurrentRound().holeNumber - 1).modified = 1;
            AbstractDao holeDao = new HoleDao(H0());
            holeDao.update(records.get(AppState.getInstance().getCurrentRound().holeNumber - 1),
                    "CourseID = "
                            + records.get(AppState.getInstance().getCurrentRound().holeNumber - 1).courseId
                            + " and HoleNum = "
                            + (AppState.getInstance().getCurrentRound().holeNumber - 1),
                    null);
            holeDao.close();

            // Mirrors the write into the in-memory round so it agrees with the stored row.
            TaldaTraApp.getSessionManager().activeRound.holes
                    .elementAt(AppState.getInstance().getCurrentRound().holeNumber - 1).score = score;
        }

        /**
         * Stores the club for the current hole, with the same game update as saveScore.
         */
        public void saveClub(int clubId) {
            scoresChanged = true;
            String[] courseInfo = TaldaTraApp.getSessionManager().getCourseInfo(P0(),
                    AppState.getInstance().getCurrentRound().gameId);
            int courseId = NumberParser.parseInt(courseInfo[2]);

            Game game = null;
            if (AppState.getInstance().getSessionKey().length() == 0) {
                if (courseInfo[2] != null) {
                    game = TaldaTraApp.getSessionManager().findGame(AppState.getInstance().getCurrentRound().gameId,
                            NumberParser.parseInt(courseInfo[2]), P0());
                }
            } else {
                game = TaldaTraApp.getSessionManager().findGame(AppState.getInstance().getCurrentRound().gameId,
                        courseId, P0());
            }

            if (game != null) {
                game.syncStatus = 0;
                if (AppState.getInstance().getEnteredValue() != null
                        && selectedGameId == game.id
                        && AppState.getInstance().getEnteredValue().trim().length() > 0) {
                    game.enteredValue = NumberParser.parseInt(AppState.getInstance().getEnteredValue());
                }
                TaldaTraApp.getSessionManager().updateGame(game, P0());
            }

            // This runs before the active-round check, so the geofence manager gets the club even
            // when no round is active. It takes the 1-based hole number.
            TaldaTraApp.getGeofenceManager().updateHoleClub(
                    AppState.getInstance().getCurrentRound().gameId,
                    AppState.getInstance().getCurrentRound().holeNumber, clubId);

            if (TaldaTraApp.getSessionManager().activeRound == null) return;

            ArrayList<HoleRecord> records = TaldaTraApp.getSessionManager()
                    .getHoleRecords(P0(), gameId, courseId);
            records.get(AppState.getInstance().getCurrentRound().holeNumber - 1).clubId = clubId;
            records.get(AppState.getInstance().getCurrentRound().holeNumber - 1).modified = 1;
            AbstractDao holeDao = new HoleDao(H0());
            holeDao.update(records.get(AppState.getInstance().getCurrentRound().holeNumber - 1),
                    "CourseID = "
                            + records.get(AppState.getInstance().getCurrentRound().holeNumber - 1).courseId
                            + " and HoleNum = "
                            + (AppState.getInstance().getCurrentRound().holeNumber - 1),
                    null);
            holeDao.close();

            TaldaTraApp.getSessionManager().activeRound.holes
                    .elementAt(AppState.getInstance().getCurrentRound().holeNumber - 1).clubId = clubId;
        }

        @Override
        public void scrollToFocus(int playerIndex) {
            players.size();
            if (playerIndex == 1) {
                mainScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        missedPuttsRowFront.getParent().requestChildFocus(
                                missedPuttsRowFront, missedPuttsRowFront);
                        mainScroll.smoothScrollBy(0, dpToPx(40));
                    }
                });
            } else if (playerIndex == 2) {
                mainScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        bottomLayout.getParent().requestChildFocus(bottomLayout, bottomLayout);
                        mainScroll.smoothScrollBy(0, dpToPx(40));
                    }
                });
            } else if (playerIndex == 3) {
                mainScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        holeRowB.getParent().requestChildFocus(holeRowB, holeRowB);
                        mainScroll.smoothScrollBy(0, dpToPx(40));
                    }
                });
            } else {
                mainScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        mainScroll.scrollTo(0, 0);
                    }
                });
            }
        }

        @Override
        public void O1(Context context) {
            super.O1(context);
            this.context = context;
        }

        @Override
        public void setHandicap(int score) {
            saveScore(score);
            refreshPlayerRows();
            Intent scoreChangedIntent = new Intent("update_graph");
            Intent scoreUpdatedIntent = new Intent("update_score");
            LocalBroadcastManager.getInstance(H0()).sendBroadcast(scoreChangedIntent);
            LocalBroadcastManager.getInstance(H0()).sendBroadcast(scoreUpdatedIntent);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    statsAdapter.j();
                    scoreAdapter.j();
                }
            });
        }

        @Override
        public View V1(LayoutInflater inflater, ViewGroup container,
                       Bundle savedInstanceState) {
            // Inflated before super.V1 and the bind calls, because bindViews looks views up under
            // rootView. setUpPlayers needs the views bound above.
            rootView = inflater.inflate(R.layout.fragment_score_card_all, container, false);
            super.V1(inflater, container, savedInstanceState);
            bindViews();
            bindClickListeners();
            loadGameData();
            setUpPlayers();
            return rootView;
        }

        @Override
        public void W1() {
            super.W1();
        }

        /**
         * Scales by the physical horizontal dpi, not the display density. For example, an xdpi of
         * 320 against the default 160 turns 40 dp into 80 px.
         */
        public int dpToPx(int dp) {
            Resources r = context.getResources();
            float xdp = r.getDisplayMetrics().xdpi;
            return Math.round(dp * (xdp / DisplayMetrics.DENSITY_DEFAULT));
        }

        /**
         * Returns a fresh empty list when no non-deleted row matches the game, hole and player.
         * Otherwise it runs the full hole query.
         */
        public ArrayList<Hole> getHoleScores(int gameID, int holeNum, int playerID) {
            ArrayList<Hole> results = new ArrayList<>();
            return TaldaTraApp.getGeofenceManager()
                    .queryHoleRows("GameID = " + gameID
                            + " AND HoleNum = " + holeNum
                            + " AND PlayerID = " + playerID
                            + " AND Deleted = 0", null, null).size() > 0
                    ? TaldaTraApp.getGeofenceManager().queryHoles(
                    "Deleted = 0 AND GameID = " + gameID
                            + " AND HoleNum = " + holeNum
                            + " AND PlayerID = " + playerID,
                    null, null)
                    : results;
        }

        @Override
        public void onPlayerSelected(int playerIndex) {
            saveHoleScores(playerIndex, false, true);
            refreshPlayerRows();
            Intent scoreChangedIntent = new Intent("update_graph");
            Intent scoreUpdatedIntent = new Intent("update_score");
            LocalBroadcastManager.getInstance(H0()).sendBroadcast(scoreChangedIntent);
            LocalBroadcastManager.getInstance(H0()).sendBroadcast(scoreUpdatedIntent);

            ArrayList<HoleScore> scores = new ArrayList<>();
            if (playerIndex == 1) {
                scores = firstPlayerRows;
            } else if (playerIndex == 2) {
                scores = backNineHoleList;
            } else if (playerIndex == 3) {
                scores = rowsPlayerThree;
            } else if (playerIndex == 4) {
                scores = detailHoleList;
            }

            // Only the first player marks a record. The row index is holeCount for up to nine
            // holes and holeCount + 2 above that, so 18 holes read index 20.
            if (playerIndex == 1) {
                if (holeCount <= 9) {
                    if (scores.get(holeCount).recordId > 0) {
                        TaldaTraApp.getGeofenceManager().selectRecord(
                                AppState.getInstance().getCurrentRound().gameId,
                                scores.get(holeCount).recordId);
                    }
                } else {
                    if (scores.get(holeCount + 2).recordId > 0) {
                        TaldaTraApp.getGeofenceManager().selectRecord(
                                AppState.getInstance().getCurrentRound().gameId,
                                scores.get(holeCount + 2).recordId);
                    }
                }
            }

            statsAdapter.j();
        }

        /**
         * Joins values with ", ". For example, [1, 2, 3] gives "1, 2, 3" and an empty list gives
         * "".
         */
        public String joinIntegers(ArrayList<Integer> values) {
            String result = "";
            for (Integer val : values) {
                if (result.length() > 0) result += ", ";
                result += val;
            }
            return result;
        }

        @Override
        public void o2() {
            super.o2();
        }
    }
}
