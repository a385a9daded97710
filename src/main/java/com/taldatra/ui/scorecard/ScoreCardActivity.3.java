package com.taldatra.ui.scorecard;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomRecycleView;
import com.taldatra.customcontrol.ScrollViewScoreCard;
import com.taldatra.customcontrol.scorecard.ScoreCardLayoutManager;
import com.taldatra.managers.LinearLayoutManager;
import com.taldatra.ui.R;

import java.util.ArrayList;

import app.state.AppState;

import app.logging.Logger2;

import app.adapter.HoleScoreAdapter;
import app.adapter.ScorecardAdapter;

import ui.BaseFragment;

import r6.Hole;
import r6.HoleScore;
import r6.Player;
import r6.ScoreSetting;

import r7.BaseActivity;

import app.util.NumberParser;

public class ScoreCardActivity extends BaseActivity implements View.OnClickListener {
    private static ArrayList<Player> allPlayers;
    private static TextView editText2;
    private static TextView tv_StartEndRound;
    private static int gameId;
    private static String selectedPlayer = "";
    static boolean scoreChanged;
    static String fromTag = "";
    static String filterSuffix = "";
    public static int currentPosition;
    private static FrameLayout fl_Allplayers;
    private static FrameLayout fl_Bunker_button;
    private static FrameLayout fl_GreenRegulation_button;
    private static FrameLayout fl_Players_button;
    private static FrameLayout fl_Putting_button;
    private static boolean hasMultiplePlayers;
    private static ArrayList<Player> players;
    private LinearLayout contentRow;
    private TextView editText;

    public static class ScoreCardFragment extends BaseFragment implements View.OnClickListener,
            HoleScoreAdapter.ScoreChangeListener, ScorecardAdapter.ScoreActionListener {
        private int playerId;
        private TextView tvSeeAllStats;
        private TextView tvScore;
        private RelativeLayout rlOther;
        private ScrollView svMain;
        private LinearLayout llHeader;
        private LinearLayout llHeader_Two;
        private TextView tvDrivingDistance;
        private TextView tvFairwayBunker;
        private TextView tvGreensideBunker;
        private TextView tvPitches;
        private TextView tvChips;
        private TextView tvPenalties;
        private TextView tvMissedPutts;
        private LinearLayout llScore;
        private LinearLayout llPutt;
        private FrameLayout flGreenInRegulation;
        private FrameLayout flFairway;
        private LinearLayout llDrivingDistance;
        private LinearLayout llFairwayBunker;
        private LinearLayout llGreenBunker;
        private LinearLayout llPitches;
        private LinearLayout llChips;
        private LinearLayout penaltiesLayout;
        private LinearLayout llMissedPutts;
        private LinearLayout llClubTracking;
        private ArrayList<HoleScore> scoreForPar;
        private ArrayList<HoleScore> holeScores;
        private TextView tvClubTracking;
        private CustomRecycleView rvScoreCard;
        ScrollViewScoreCard svParent;
        private TextView tvOther;
        private TextView tvOtherOne;
        private TextView tvOtherTwo;
        private TextView tvOtherThree;
        private CustomRecycleView rvScoreCardOther;
        LinearLayoutManager columnsOther;
        boolean hasNineHoles;
        private TextView tvCustomize;
        ScoreCardLayoutManager layoutHelper;
        ScorecardAdapter graphAdapter;
        private CustomRecycleView rvScoreCardHeader;
        private View view;
        private Context context;
        int holeCount = 0;
        private int gameId = 0;
        private String[] mStatsList = {"Score", "Putts", "Gir", "Fairway", "DrivingDistance", "FairwayBunker",
                "GreenSideBunker", "Pitches", "Chips", "Penalties", "MissedPutts", "clubTracking", "seeall"};
        private ArrayList<HoleScore> holeScores2 = new ArrayList<>();
        private boolean isTouched = false;
        private boolean isRecyclerTouched = false;
        private boolean showHeader = true;

        // Copies the player's hole rows and appends sum rows (hole number -2):
        // one total for up to nine holes, else front nine, back nine and overall totals.
        private void buildScoreRows() {
            holeScores2.clear();
            // holeScores must hold at least holeCount rows in HoleNum order, because rows are read
            // by position and index 0 to 8 is taken as the front nine. holeCount comes from the
            // primary player's rows, not from this list.
            if (holeScores != null && holeScores.size() > 0) {
                if (holeCount <= 9) {
                    int totalScore = 0;
                    int totalPutts = 0;
                    int totalPenalties = 0;
                    for (int hole = 0; hole < holeCount; hole++) {
                        // A value of -1 means the stat was not entered, so it adds nothing to the
                        // sum. A hole with no score counts as 0 and is not left out of the total.
                        if (holeScores.get(hole).getScore() != -1) {
                            totalScore += holeScores.get(hole).getScore();
                        }
                        if (holeScores.get(hole).getPutts() != -1) {
                            totalPutts += holeScores.get(hole).getPutts();
                        }
                        if (holeScores.get(hole).getPenalties() != -1) {
                            totalPenalties += holeScores.get(hole).getPenalties();
                        }
                        // Each hole row is a fresh copy, so the rows in holeScores2 are separate
                        // objects from the ones read from the database.
                        HoleScore row = new HoleScore();
                        row.setHoleNum(holeScores.get(hole).holeNum);
                        row.gameId = holeScores.get(hole).gameId;
                        row.score = holeScores.get(hole).score;
                        row.putts = holeScores.get(hole).putts;
                        row.chips = holeScores.get(hole).chips;
                        row.fairway = holeScores.get(hole).fairway;
                        row.greenSideBunker = holeScores.get(hole).greenSideBunker;
                        row.fairwayStatus = holeScores.get(hole).getFairwayStatus();
                        row.drivingDistance = holeScores.get(hole).drivingDistance;
                        row.penalties = holeScores.get(hole).penalties;
                        row.clubs = holeScores.get(hole).clubs;
                        row.playerId = holeScores.get(hole).playerId;
                        row.scoreGameId = holeScores.get(hole).gameId;
                        row.gir = holeScores.get(hole).gir;
                        row.pitches = holeScores.get(hole).pitches;
                        row.fairwayBunker = holeScores.get(hole).fairwayBunker;
                        row.missedPutts = holeScores.get(hole).missedPutts;
                        row.clubTracking = holeScores.get(hole).clubTracking;
                        holeScores2.add(row);
                    }
                    // Sum rows carry only score, putts and penalties. Every other stat on them
                    // keeps the HoleScore default. Nine holes give ten rows: nine holes plus one
                    // total.
                    HoleScore totalRow = new HoleScore();
                    totalRow.setHoleNum(-2);
                    totalRow.score = totalScore;
                    totalRow.putts = totalPutts;
                    totalRow.penalties = totalPenalties;
                    holeScores2.add(totalRow);
                } else {
                    int frontScore = 0;
                    int frontPutts = 0;
                    int frontPenalties = 0;
                    for (int hole = 0; hole < 9; hole++) {
                        if (holeScores.get(hole).getScore() != -1) {
                            frontScore += holeScores.get(hole).getScore();
                        }
                        if (holeScores.get(hole).getPutts() != -1) {
                            frontPutts += holeScores.get(hole).getPutts();
                        }
                        if (holeScores.get(hole).getPenalties() != -1) {
                            frontPenalties += holeScores.get(hole).getPenalties();
                        }
                        HoleScore row = new HoleScore();
                        row.setHoleNum(holeScores.get(hole).holeNum);
                        row.gameId = holeScores.get(hole).gameId;
                        row.score = holeScores.get(hole).score;
                        row.putts = holeScores.get(hole).putts;
                        row.chips = holeScores.get(hole).chips;
                        row.fairway = holeScores.get(hole).fairway;
                        row.greenSideBunker = holeScores.get(hole).greenSideBunker;
                        row.fairwayStatus = holeScores.get(hole).getFairwayStatus();
                        row.drivingDistance = holeScores.get(hole).drivingDistance;
                        row.penalties = holeScores.get(hole).penalties;
                        row.clubs = holeScores.get(hole).clubs;
                        row.playerId = holeScores.get(hole).playerId;
                        row.scoreGameId = holeScores.get(hole).gameId;
                        row.gir = holeScores.get(hole).gir;
                        row.pitches = holeScores.get(hole).pitches;
                        row.fairwayBunker = holeScores.get(hole).fairwayBunker;
                        row.missedPutts = holeScores.get(hole).missedPutts;
                        row.clubTracking = holeScores.get(hole).clubTracking;
                        holeScores2.add(row);
                    }
                    HoleScore frontRow = new HoleScore();
                    frontRow.setHoleNum(-2);
                    frontRow.score = frontScore;
                    frontRow.putts = frontPutts;
                    frontRow.penalties = frontPenalties;
                    holeScores2.add(frontRow);
                    int backScore = 0;
                    int backPutts = 0;
                    int backPenalties = 0;
                    // With 10 to 17 holes, the back sum covers only the holes present. With 18
                    // holes the list grows to 21 rows: 9 holes, front sum, 9 holes, back sum,
                    // overall total.
                    for (int hole = 9; hole < holeCount; hole++) {
                        if (holeScores.get(hole).getScore() != -1) {
                            backScore += holeScores.get(hole).getScore();
                        }
                        if (holeScores.get(hole).getPutts() != -1) {
                            backPutts += holeScores.get(hole).getPutts();
                        }
                        if (holeScores.get(hole).getPenalties() != -1) {
                            backPenalties += holeScores.get(hole).getPenalties();
                        }
                        HoleScore row = new HoleScore();
                        row.setHoleNum(holeScores.get(hole).holeNum);
                        row.gameId = holeScores.get(hole).gameId;
                        row.score = holeScores.get(hole).score;
                        row.putts = holeScores.get(hole).putts;
                        row.chips = holeScores.get(hole).chips;
                        row.fairway = holeScores.get(hole).fairway;
                        row.greenSideBunker = holeScores.get(hole).greenSideBunker;
                        row.fairwayStatus = holeScores.get(hole).getFairwayStatus();
                        row.drivingDistance = holeScores.get(hole).drivingDistance;
                        row.penalties = holeScores.get(hole).penalties;
                        row.clubs = holeScores.get(hole).clubs;
                        row.playerId = holeScores.get(hole).playerId;
                        row.scoreGameId = holeScores.get(hole).gameId;
                        row.gir = holeScores.get(hole).gir;
                        row.pitches = holeScores.get(hole).pitches;
                        row.fairwayBunker = holeScores.get(hole).fairwayBunker;
                        row.missedPutts = holeScores.get(hole).missedPutts;
                        row.clubTracking = holeScores.get(hole).clubTracking;
                        holeScores2.add(row);
                    }
                    HoleScore backRow = new HoleScore();
                    backRow.setHoleNum(-2);
                    backRow.score = backScore;
                    backRow.putts = backPutts;
                    backRow.penalties = backPenalties;
                    holeScores2.add(backRow);
                    HoleScore totalRow = new HoleScore();
                    totalRow.setHoleNum(-2);
                    // The overall total adds the two half sums, so -1 entries are already left
                    // out. For example, front 40 plus back 42 gives 82.
                    totalRow.score = frontScore + backScore;
                    totalRow.putts = frontPutts + backPutts;
                    totalRow.penalties = frontPenalties + backPenalties;
                    holeScores2.add(totalRow);
                }
            }
        }

        /**
         * The HoleNum ASC order is what lets buildScoreRows split the front and back nine by
         * index.
         */
        private void loadPlayerHoles(int player) {
            holeScores = TaldaTraApp.getDatabase().queryHoleScores(
                    "GameId = " + gameId + " and Deleted = 0  and PlayerID = " + player, null, "HoleNum ASC");
        }

        // Counts which optional stats were recorded and expands the stats rows if any were.
        private void updateStatsVisibility() {
            int size = holeScores.size();
            int holesWithShots = 0;
            int fairwayBunkerCount = 0;
            int girCount = 0;
            int fairwayCount = 0;
            int pitchesCount = 0;
            int greenSideBunkerCount = 0;
            int chipsCount = 0;
            for (int hole = 0; hole < size; hole++) {
                // Fairway bunker counts as recorded when it is non-zero. The other stats count
                // when they are not -1.
                if (holeScores.get(hole).fairwayBunker != 0) {
                    fairwayBunkerCount++;
                }
                if (holeScores.get(hole).gir != -1) {
                    girCount++;
                }
                if (holeScores.get(hole).fairway != -1) {
                    fairwayCount++;
                }
                if (holeScores.get(hole).pitches != -1) {
                    pitchesCount++;
                }
                if (holeScores.get(hole).greenSideBunker != -1) {
                    greenSideBunkerCount++;
                }
                if (holeScores.get(hole).chips != -1) {
                    chipsCount++;
                }
                // Shots are looked up only for holes with more than one putt, which means one
                // extra query per such hole.
                if (holeScores.get(hole).putts > 1) {
                    ArrayList<Hole> shots = getHoleScores(holeScores.get(hole).gameId, holeScores.get(hole).holeNum,
                            holeScores.get(hole).playerId);
                    if (shots != null && shots.size() > 0) {
                        holesWithShots++;
                    }
                }
            }
            setVisibleStats(fairwayBunkerCount, girCount, fairwayCount, pitchesCount, greenSideBunkerCount, chipsCount,
                    holesWithShots);
            // If any optional stat was recorded on any hole, the card opens expanded. Entry 12 of
            // mStatsList changes from "seeall" to "more", and tag 2 marks the expanded state.
            if (fairwayBunkerCount > 0 || girCount > 0 || fairwayCount > 0 || pitchesCount > 0
                    || greenSideBunkerCount > 0 || chipsCount > 0) {
                updateRowVisibility(true);
                mStatsList[12] = "more";
                tvSeeAllStats.setText(context.getResources().getString(R.string.see_less_stat));
                tvSeeAllStats.setTag(2);
            }
        }

        private ScoreSetting loadFirstPlayerRecord() {
            ArrayList<ScoreSetting> settings = TaldaTraApp.getDatabase().queryScoreSettings(
                    "GameID = " + gameId + " AND PlayerID = " + playerId, null, null);
            // Returns the first matching setting, or null when there are none.
            return settings != null && settings.size() > 0 ? settings.get(0) : null;
        }

        private void initScoreCardNew() {
            gameId = ScoreCardActivity.gameId;
            // A gameId of 0 means there is no game. Nothing is loaded, and holeCount and
            // scoreForPar keep their previous values.
            if (gameId != 0) {
                String[] gameInfo = TaldaTraApp.getDataManager().getGameInfo(P0(), gameId);
                Logger2.sendEventOnce(H0(), "Startup Log.txt",
                        "ScorecardFragment -> initScoreCard() -> gameInfo: " + gameInfo.toString());
                // gameInfo must have at least three entries: index 0 is the label, 1 the code and
                // 2 the email.
                AppState.getInstance().setEmail(gameInfo[2]);
                AppState.getInstance().setCode(gameInfo[1]);
                AppState.getInstance().setLabel(gameInfo[0]);
                // The hole count always comes from player 1's rows, whichever player is shown.
                String where = "GameID = " + gameId + " AND PlayerId = 1 AND Deleted = 0";
                scoreForPar = TaldaTraApp.getDatabase().queryHoleScores(where, null, null);
                initializeScoreScreenNew();
            }
        }

        private void initializeScoreScreenNew() {
            Logger2.sendEventOnce(H0(), "Startup Log.txt", "ScorecardFragment -> initializeScoreScreenNew()");
            AppState.getInstance().setMinimum(0);
            NumberParser.parseInt(AppState.getInstance().getCurrentHole());
            Logger2.sendEventOnce(H0(), "Startup Log.txt",
                    "ScorecardFragment -> initializeScoreScreenNew() -> scoreForPar.size(): " + scoreForPar.size());
            hasNineHoles = false;
            // A card with nine holes or fewer counts as a nine-hole card, and so does one with no
            // rows at all.
            if (scoreForPar.size() <= 9) {
                hasNineHoles = true;
            }
            if (scoreForPar != null) {
                holeCount = scoreForPar.size();
            }
        }

        private void initializeWidgets() {
            Logger2.sendEventOnce(H0(), "Startup Log.txt", "ScorecardFragment -> initializeWidget()");
            rlOther = (RelativeLayout) view.findViewById(R.id.rlOther);
            svParent = (ScrollViewScoreCard) view.findViewById(R.id.slParent);
            svMain = (ScrollView) view.findViewById(R.id.slMain);
            llHeader = (LinearLayout) view.findViewById(R.id.llHeader);
            llHeader_Two = (LinearLayout) view.findViewById(R.id.llScore_One);
            tvSeeAllStats = (TextView) view.findViewById(R.id.tvSeeAllStats);
            // Tag 1 marks the stats as collapsed. updateStatsVisibility sets tag 2 when it expands
            // them.
            tvSeeAllStats.setTag(1);
            tvScore = (TextView) view.findViewById(R.id.tvScore);
            tvDrivingDistance = (TextView) view.findViewById(R.id.tvDrivingDistance);
            tvFairwayBunker = (TextView) view.findViewById(R.id.tvFairwayBunker);
            tvGreensideBunker = (TextView) view.findViewById(R.id.tvGreensideBunker);
            tvPitches = (TextView) view.findViewById(R.id.tvPitches);
            tvChips = (TextView) view.findViewById(R.id.tvChips);
            tvPenalties = (TextView) view.findViewById(R.id.tvPenalties);
            tvMissedPutts = (TextView) view.findViewById(R.id.tvMissedPutts);
            rvScoreCard = (CustomRecycleView) view.findViewById(R.id.rvScoreCard);
            rvScoreCardHeader = (CustomRecycleView) view.findViewById(R.id.rvScoreCardHeader);
            tvClubTracking = (TextView) view.findViewById(R.id.tvClubTracking);
            llScore = (LinearLayout) view.findViewById(R.id.llScore);
            llPutt = (LinearLayout) view.findViewById(R.id.llPutt);
            flGreenInRegulation = (FrameLayout) view.findViewById(R.id.flGreenInRegulation);
            flFairway = (FrameLayout) view.findViewById(R.id.flFairway);
            llDrivingDistance = (LinearLayout) view.findViewById(R.id.llDrivingDistance);
            llFairwayBunker = (LinearLayout) view.findViewById(R.id.llFairwayBunker);
            llGreenBunker = (LinearLayout) view.findViewById(R.id.llGreenBunker);
            llPitches = (LinearLayout) view.findViewById(R.id.llPitches);
            llChips = (LinearLayout) view.findViewById(R.id.llChips);
            penaltiesLayout = (LinearLayout) view.findViewById(R.id.llPenalities);
            llMissedPutts = (LinearLayout) view.findViewById(R.id.llMissedPutts);
            llClubTracking = (LinearLayout) view.findViewById(R.id.llSeeAllStats);
            tvCustomize = (TextView) view.findViewById(R.id.tvCustomize);

            layoutHelper = new ScoreCardLayoutManager(H0(), 0, false);
            rvScoreCard.setLayoutManager(layoutHelper);

            // A layout manager can be attached to only one RecyclerView, so the header gets its
            // own. After this line the field points to the header's manager.
            layoutHelper = new ScoreCardLayoutManager(H0(), 0, false);
            rvScoreCardHeader.setLayoutManager(layoutHelper);

            tvOther = (TextView) view.findViewById(R.id.tvOther);
            tvOtherOne = (TextView) view.findViewById(R.id.tvOtherOne);
            tvOtherTwo = (TextView) view.findViewById(R.id.tvOtherTwo);
            tvOtherThree = (TextView) view.findViewById(R.id.tvOtherThree);
            rvScoreCardOther = (CustomRecycleView) view.findViewById(R.id.rvScoreCardOther);
            columnsOther = new LinearLayoutManager(H0(), 0, false);
            rvScoreCardOther.setLayoutManager(columnsOther);

            // The header and body lists scroll together; whichever is touched first leads.
            rvScoreCardHeader.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (isRecyclerTouched) {
                        return true;
                    }
                    // isTouched marks the header as the list being dragged, which stops the body's
                    // scroll listener from scrolling the header back.
                    isTouched = true;
                    return false;
                }
            });

            // This is the mirror of the header listener. Touches on the body are swallowed while
            // the header is being dragged.
            rvScoreCard.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (isTouched) {
                        return true;
                    }
                    isRecyclerTouched = true;
                    return false;
                }
            });

            rvScoreCardHeader.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // State 0 is idle. The header gives up the lead only once it has stopped,
                    // fling included.
                    if (newState == 0) {
                        isTouched = false;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The third list always follows the header. When the body leads, it moves the
                    // header with scrollBy, which passes through here, so all three lists stay
                    // aligned.
                    rvScoreCardOther.scrollBy(dx, dy);
                    // The first onScrolled call is not passed on to the body. RecyclerView can
                    // send one after layout without any drag.
                    if (showHeader) {
                        showHeader = false;
                    } else if (!isRecyclerTouched) {
                        rvScoreCard.scrollBy(dx, dy);
                    }
                }
            });

            rvScoreCard.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == 0) {
                        isRecyclerTouched = false;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Following the body's drag is skipped while the header leads, so the two
                    // lists don't feed each other's scrolls.
                    if (!isTouched) {
                        rvScoreCardHeader.scrollBy(dx, dy);
                    }
                }
            });

            svMain.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The parent is kept from intercepting touches that start in svMain, so svMain
                    // keeps the gesture.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });

            llHeader.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touches that start on the header clear the disallow flag, so svMain and its
                    // ancestors may intercept again.
                    svMain.requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            });

            if (N0() != null) {
                playerId = N0().getInt("playerId");

                if (!N0().getString("playerName").equalsIgnoreCase(""))
                    tvScore.setText(k1().getString(R.string.score));

                // -1 means the all-players view. The static players list is rebuilt only when it
                // already has entries, and the new list replaces it for every user of the
                // activity.
                if (playerId == -1 && players != null && players.size() > 0) {
                    String filter = "(" + joinIntegers(TaldaTraApp.getDatabase().getPlayerIds(ScoreCardActivity.gameId)) + ")";
                    players = new ArrayList<>();
                    allPlayers = TaldaTraApp.getDatabase().getPlayers(filter);

                    // The primary player, id 1, goes first whatever the order of allPlayers.
                    for (int i = 0; i < allPlayers.size(); i++) {
                        if (allPlayers.get(i).playerId == 1) {
                            players.add(allPlayers.get(i));
                        }
                    }

                    // skip primary player and load stats for other players.
                    for (int i = 0; i < allPlayers.size(); i++) {
                        if (allPlayers.get(i).playerId != 1 && hasVisibleStats(TaldaTraApp.getDataManager()
                                .getScoreSetting(H0(), ScoreCardActivity.gameId, allPlayers.get(i).playerId))) {
                            players.add(allPlayers.get(i));
                        }
                    }
                }
            }
        }

        private void loadSelectedPlayer2() {
            Logger2.sendEventOnce(H0(), "Startup Log.txt", "ScorecardFragment -> loadSelectedPlayer() -> mSelectedPlayer: " + playerId);
            Logger2.sendEventOnce(H0(), "Startup Log.txt", "ScorecardFragment -> loadSelectedPlayer() -> mSelectedPlayer: " + playerId);
            // With -1 nothing is loaded here. holeScores is reloaded before the adapters are built
            // because they read the selected player's rows.
            if (playerId != -1) {
                loadPlayerHoles(playerId);
                setUpScoreAdapter();
                setupHeaderAdapter();
                // Other players' scores are loaded only when there is more than one player.
                if (players != null && players.size() > 1)
                    loadPlayerScores();
            }
        }

        private void setListeners() {
            tvSeeAllStats.setOnClickListener(this);
            tvCustomize.setOnClickListener(this);
        }

        private void setupHeaderAdapter() {
            // A single-player card passes -1 in place of the stored score type.
            if (hasMultiplePlayers)
                graphAdapter = new ScorecardAdapter(H0(), holeScores2, AppState.getInstance().getScoreType(), holeCount, this,
                        hasMultiplePlayers);
            else
                graphAdapter = new ScorecardAdapter(H0(), holeScores2, -1, holeCount, this, hasMultiplePlayers);

            rvScoreCardHeader.setAdapter(graphAdapter);
        }
    }
}
