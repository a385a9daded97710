package com.taldatra.ui.scorecard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.taldatra.customcontrol.ScrollViewScoreCard;
import com.taldatra.ui.R;

import java.util.ArrayList;
import java.util.Iterator;

import app.adapter.ScoreRowAdapter;
import app.adapter.ScorecardAdapter;
import app.adapter.ScorecardAdapter2;
import analytics.Analytics;
import base.BaseActivity;
import app.logging.Logger2;
import model.Game;
import model.Hole;
import model.HoleRecord;
import model.HoleScore;
import model.Player;
import app.state.AppState;
import storage.AbstractDao;
import app.db.tables.HoleDao;
import ui.BaseFragment;
import util.NumberParser;

/**
 * The nested fragments read activity-wide state through these static fields, so all instances
 * share the same values.
 */
public class ScoreCardActivity extends BaseActivity implements View.OnClickListener {
    static String courseInfoText = "";
    /**
     * 0 means the initial hole selection has not yet been made.
     */
    public static int holeIndex = 0;
    private static FrameLayout detailPanel, bunkerFrame, allPlayersFrame;
    private static boolean hasMultiplePlayers = false;
    private static ArrayList<Player> players;
    private static ArrayList<Player> allPlayers;
    private static TextView endRoundView, gameIdLabel;
    private static int gameId;
    /**
     * Set to true by every save method in ScoreCardFragment.
     */
    static boolean scoresChanged = false;

    public static class ScoreCardFragment extends BaseFragment implements
            View.OnClickListener, ScorecardAdapter2.ScoreActionListener, ScorecardAdapter.ScoreChangeListener {
        ScorecardAdapter2 player1Adapter;
        ScorecardAdapter graphAdapter;
        private View rootView;
        ScrollViewScoreCard parentScrollView;
        private CustomRecycleView headerRecycler, player1ScoresList;
        private LinearLayout backNineLayout, clubTrackingRow, scoreRow,
                pitchesLayout;
        private ScrollView mainScrollView;
        private TextView backNineLabel, seeAllStatsButton,
                clubTrackingText, drivingDistanceText,
                otherOneText;
        private Context context;
        int holeCount = 0;
        private int playerId;
        private int currentGameId = 0;
        /**
         * Index positions are fixed. setVisibleStats toggles 4 to 10, and the see-all toggle
         * writes "more" or "less" into 12.
         */
        private String[] statNames = {"Score", "Putts", "Gir", "Fairway",
                "DrivingDistance", "FairwayBunker", "GreenSideBunker",
                "Pitches", "Chips", "Penalties", "MissedPutts",
                "clubTracking", "seeall"};

        private ArrayList<HoleScore> holeScores2 = new ArrayList<>();
        private boolean isHeaderTouched = false;
        // ===== Handler for the delayed score popup =====
        private Handler handler = new Handler();


        // ==========================================================
        // Initialize the score adapter
        // ==========================================================
        private void setUpScoreAdapter() {
            Logger2.sendEventOnce(H0(), "Startup Log.txt", "ScorecardFragment -> setPlayerOneScore()");
            updateRowVisibility(false);
            countPlayedStats();

            buildScoreRows();

            if (hasMultiplePlayers) {
                // The argument is the discount minus one, floored at 0. A discount of 5 gives 4,
                // and 0 or 1 gives 0. Both lists always get the same value.
                if (AppState.getInstance().getDiscount() - 1 > 0) {
                    player1ScoresList.q1(AppState.getInstance().getDiscount() - 1);
                    headerRecycler.q1(AppState.getInstance().getDiscount() - 1);
                } else {
                    player1ScoresList.q1(0);
                    headerRecycler.q1(0);
                }

                // Initialize RecyclerView adapter
                player1Adapter = new ScorecardAdapter2(H0(), holeScores2, AppState.getInstance().getDiscount(), statNames, this, 1, holeCount);
                player1ScoresList.setAdapter(player1Adapter);

                // holeIndex is static, so the initial hole selection happens once across every
                // fragment instance until something resets it to 0.
                if (holeIndex == 0) {
                    player1Adapter.selectHole(AppState.getInstance().getDiscount());
                    holeIndex = 1;
                }

                // ===== Show score popup with 1.4s delay =====
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        H0().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logger2.sendEventOnce(H0(), "Startup Log.txt", "ScorecardFragment -> setPlayerOneScore() -> scorePopupHandler");
                                // Up to hole 9 the popup position is the hole number minus one;
                                // after that it is the hole number itself. Hole 3 opens position
                                // 2, and hole 12 opens position 12.
                                if (TaldaTraApp.getSessionManager().currentHole <= 9)
                                    player1Adapter.showScorePopup(TaldaTraApp.getSessionManager().currentHole - 1);
                                else
                                    player1Adapter.showScorePopup(TaldaTraApp.getSessionManager().currentHole);
                            }
                        });
                    }
                }, 1400);

            } else {
                // Initialize adapter for first player only
                player1Adapter = new ScorecardAdapter2(H0(), holeScores2, -1, statNames, this, 1, holeCount);
                player1ScoresList.setAdapter(player1Adapter);
            }
        }

        /**
         * A stat whose count is 0 has its name blanked, and an empty name marks it hidden. Only
         * indexes 4 to 10 change here; they match the names set in the else branches.
         */
        private void setVisibleStats(int drivingDistance, int fairwayBunker, int greenSideBunker,
                                     int pitches, int chips, int penalties, int missedPutts) {

            // Driving Distance
            if (drivingDistance == 0) {
                statNames[4] = "";
            } else {
                statNames[4] = "DrivingDistance";
            }

            // Fairway Bunker
            if (fairwayBunker == 0) {
                statNames[5] = "";
            } else {
                statNames[5] = "FairwayBunker";
            }

            // Green Side Bunker
            if (greenSideBunker == 0) {
                statNames[6] = "";
            } else {
                statNames[6] = "GreenSideBunker";
            }

            // Pitches
            if (pitches == 0) {
                statNames[7] = "";
            } else {
                statNames[7] = "Pitches";
            }

            // Chips
            if (chips == 0) {
                statNames[8] = "";
            } else {
                statNames[8] = "Chips";
            }

            // Penalties
            if (penalties == 0) {
                statNames[9] = "";
            } else {
                statNames[9] = "Penalties";
            }

            // Missed Putts
            if (missedPutts == 0) {
                statNames[10] = "";
            } else {
                statNames[10] = "MissedPutts";
            }
        }

        /**
         * Saves the value as the current hole's handicap and reassigns the hole that held it.
         * Callers get scoresChanged set to true.
         */
        public void saveHoleScore(int par) {
            scoresChanged = true;
            String[] settings = TaldaTraApp.getSessionManager().getGameSettings(P0(), AppState.getInstance().getPricing().gameId);
            Game g = null;
            int courseID = NumberParser.parseInt(settings[2]);
            // When the region is empty and settings[2] is null, g stays null and the game update
            // is skipped. The hole-record path below still uses courseID.
            if (AppState.getInstance().getRegion().length() == 0) {
                if (settings[2] != null) {
                    g = TaldaTraApp.getSessionManager().getGame(AppState.getInstance().getPricing().gameId, NumberParser.parseInt(settings[2]), P0());
                }
            } else {
                g = TaldaTraApp.getSessionManager().getGame(AppState.getInstance().getPricing().gameId, courseID, P0());
            }
            if (g != null) {
                // Each save resets the stored total to 0. The only place shown that writes it back
                // is setGameTotalScore in onScoreUpdated, for player 1 with a positive total.
                g.totalScore = 0;
                // Set the handicap according to the user's selection
                if (AppState.getInstance().getLocale() != null && gameId == g.id) {
                    if (AppState.getInstance().getLocale().trim().length() > 0)
                        g.handicap = NumberParser.parseInt(AppState.getInstance().getLocale());
                }
                TaldaTraApp.getSessionManager().updateGame(g, P0());
            }
            // Without a cache, only the game row is saved and hole records stay untouched.
            if (TaldaTraApp.getSessionManager().cache != null) {
                ArrayList<HoleRecord> results = TaldaTraApp.getSessionManager().getHoleRecords(P0(), allPlayers, courseID);
                int p = results.get(AppState.getInstance().getPricing().holeNum - 1).handicap;
                AbstractDao holeDao;
                ArrayList<HoleRecord> scores = new ArrayList<>();
                // Swap handicaps with the hole that already had the new value
                for (HoleRecord r : results) {
                    if (r.handicap == par) {
                        r.handicap = p;
                        r.modified = 1;
                        holeDao = new HoleDao(H0());
                        holeDao.updateWhere(r, "CourseID = " + r.courseId + " and HoleNum = " + r.holeNum, null);
                        holeDao.reset();
                    }
                    scores.add(r);
                }
                results.get(AppState.getInstance().getPricing().holeNum - 1).handicap = par;
                results.get(AppState.getInstance().getPricing().holeNum - 1).modified = 1;
                holeDao = new HoleDao(H0());
                holeDao.updateWhere(results.get(AppState.getInstance().getPricing().holeNum - 1), "CourseID = " + results.get(AppState.getInstance().getPricing().holeNum - 1).courseId + " and HoleNum = " + (AppState.getInstance().getPricing().holeNum - 1), null);
                holeDao.reset();
                (TaldaTraApp.getSessionManager().cache).holes.elementAt(AppState.getInstance().getPricing().holeNum - 1).handicap = par;
            }

        }

        /**
         * Saves the value as the current hole's par. Game lookup and update follow the same rules
         * as saveHoleScore.
         */
        public void saveHoleShot(int shot) {
            scoresChanged = true;
            String[] settings = TaldaTraApp.getSessionManager().getGameSettings(P0(), AppState.getInstance().getPricing().gameId);
            Game g = null;
            int courseID = NumberParser.parseInt(settings[2]);
            if (AppState.getInstance().getRegion().length() == 0) {
                if (settings[2] != null) {
                    g = TaldaTraApp.getSessionManager().getGame(AppState.getInstance().getPricing().gameId, NumberParser.parseInt(settings[2]), P0());
                }
            } else {
                g = TaldaTraApp.getSessionManager().getGame(AppState.getInstance().getPricing().gameId, courseID, P0());
            }
            if (g != null) {
                g.totalScore = 0;
                // Set the handicap according to the user's selection
                if (AppState.getInstance().getLocale() != null && gameId == g.id) {
                    if (AppState.getInstance().getLocale().trim().length() > 0)
                        g.handicap = NumberParser.parseInt(AppState.getInstance().getLocale());
                }
                TaldaTraApp.getSessionManager().updateGame(g, P0());
            }

            // The value is stored as the hole's par in three places: the geofence score, the hole
            // row, and the cached hole.
            TaldaTraApp.getGeofenceManager().updateScore(AppState.getInstance().getPricing().gameId,
                    AppState.getInstance().getPricing().holeNum, shot);

            if (TaldaTraApp.getSessionManager().cache != null) {
                ArrayList<HoleRecord> results = TaldaTraApp.getSessionManager().getHoleRecords(P0(), allPlayers, courseID);
                results.get(AppState.getInstance().getPricing().holeNum - 1).par = shot;
                results.get(AppState.getInstance().getPricing().holeNum - 1).modified = 1;
                HoleDao holeDao = new HoleDao(H0());
                holeDao.updateWhere(results.get(AppState.getInstance().getPricing().holeNum - 1), "CourseID = " + results.get(AppState.getInstance().getPricing().holeNum - 1).courseId + " and HoleNum = " + (AppState.getInstance().getPricing().holeNum - 1), null);
                holeDao.reset();
                (TaldaTraApp.getSessionManager().cache).holes.elementAt(AppState.getInstance().getPricing().holeNum - 1).par = shot;
            }

        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            this.context = context;
        }

        @Override
        public void setHandicap(int handicap) {
            // The value is saved before the holes are reloaded and the rows rebuilt, so the
            // rebuilt rows and the broadcasts carry the new value.
            updateHandicap();
            saveHoleScore(handicap);
            loadPlayerHoles(1);
            buildScoreRows();
            Intent scoreIntent = new Intent("update_graph");
            Intent intent = new Intent("update_score");
            Intent in = new Intent("UPDATE_SCORE_CHANGES");
            LocalBroadcastManager.getInstance(H0()).sendBroadcast(scoreIntent);
            LocalBroadcastManager.getInstance(H0()).sendBroadcast(intent);
            LocalBroadcastManager.getInstance(H0()).sendBroadcast(in);
            countPlayedStats();
            // Posting defers the adapter refresh until after the current message finishes on this
            // thread's looper.
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    (player1Adapter).j();
                    (graphAdapter).j();
                }
            });

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The single-player layout is used when players is non-null with fewer than 2 entries,
            // including 0. A null list gets the full layout.
            rootView = inflater.inflate(players != null && players.size() < 2 ? R.layout.fragment_score_card_single_player : R.layout.fragment_score_card, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
            Logger2.sendEventOnce(H0(), "Startup Log.txt", "ScorecardFragment -> onCreateView()");
            initializeWidgets();
            setClickListeners();
            initScoreCard2();
            return rootView;
        }


        @Override
        public void W1() {
            super.W1();

            try {
                // Pending popup callbacks are cleared so none fires after this point. Any
                // exception here is logged and swallowed.
                handler.removeCallbacksAndMessages(null);
                if (player1Adapter != null) {
                    player1Adapter.dismissScorePopup();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Returns an empty list, never null, unless a non-deleted stat row exists for that game,
         * hole and player.
         */
        public ArrayList<Hole> getHoleScores(int gameId, int holeNumber, int playerID) {      // Get the player scores of a played hole
            ArrayList<Hole> output = new ArrayList<>();
            if (TaldaTraApp.getGeofenceManager()
                    .getStats("GameID = " + gameId
                                    + " AND HoleNum = " + holeNumber + " AND PlayerID = " + playerID + " AND Deleted = "
                                    + 0, null, null).size() > 0)
                output = TaldaTraApp.getGeofenceManager()
                        .getHoles("Deleted = 0 AND GameID = " + gameId
                                        + " AND HoleNum = " + holeNumber + " AND PlayerID = " + playerID + " AND Deleted = "
                                        + 0,
                                null, null);
            return output;
        }


        @Override
        public void onScoreUpdated(int position, int playerwhosescored) {
            updateHandicap();
            saveHoleData(false, true);
            loadPlayerHoles(playerwhosescored);
            buildScoreRows();
            Intent scoreIntent = new Intent("update_graph");
            Intent intent = new Intent("update_score");
            Intent in = new Intent("UPDATE_SCORE_CHANGES");
            LocalBroadcastManager.getInstance(H0()).sendBroadcast(scoreIntent);
            LocalBroadcastManager.getInstance(H0()).sendBroadcast(intent);
            // Only player 1's running total is copied to the game.
            if (playerwhosescored == 1) {
                if (holeCount <= 9) {
                    // With 9 holes this reads index 9; with 18 holes it reads index 20. The total
                    // is only pushed when it is positive, so a zero never overwrites the game
                    // total.
                    if ((holeScores2.get(holeCount)).total > 0)
                        TaldaTraApp.getGeofenceManager().setGameTotalScore(AppState.getInstance().getPricing().gameId, (holeScores2.get(holeCount)).total);
                } else if ((holeScores2.get(holeCount + 2)).total > 0)
                    TaldaTraApp.getGeofenceManager().setGameTotalScore(AppState.getInstance().getPricing().gameId, (holeScores2.get(holeCount + 2)).total);
            }
            // Unlike setHandicap and setPar, this broadcast goes out only after the game total has
            // been written.
            LocalBroadcastManager.getInstance(H0()).sendBroadcast(in);
            countPlayedStats();
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    (player1Adapter).j();
                }
            });

        }

        /**
         * An empty list gives "". [3, 5, 8] gives "3, 5, 8", and a null element is appended as
         * "null".
         */
        public String joinIntegers(ArrayList<Integer> list) {
            String joined = "";
            for (Integer n : list) {
                if (joined.length() > 0) joined += ", ";
                joined += n;
            }
            return joined;
        }

        @Override
        public void onCurrentHoleClick(int position, int playerwhosescored) {
            boolean seeall = false;
            Object tag = seeAllStatsButton.getTag();
            // Tag 1 means the stats are collapsed, so this call expands them. The tag must already
            // be set, since a null tag throws here.
            if (tag.equals(1)) {
                seeall = true;
            }
            countPlayedStats();
            if (seeall) {
                updateRowVisibility(true);
                // Index 12 carries the toggle state: "more" after expanding, "less" after
                // collapsing.
                statNames[12] = "more";
                seeAllStatsButton.setText(context
                        .getResources().getString(
                                R.string.see_less_stat));
                seeAllStatsButton.setTag(2);

            } else {
                updateRowVisibility(false);
                statNames[12] = "less";
                player1ScoresList.invalidate();
                seeAllStatsButton.setText(context.getResources()
                        .getString(
                                R.string.see_all_stat));
                seeAllStatsButton.setTag(1);
            }
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    (player1Adapter).j();
                }
            });

        }


        @Override
        public void h2() {
            super.h2();
            if (player1Adapter != null) {
                player1Adapter.dismissScorePopup();
            }

        }

        /**
         * Writes the current hole's stat row for the pricing object's game, hole and player, then
         * replaces its shot rows and derives teeShotEquip from the first shot.
         */
        public void saveHoleData(boolean finishRound, boolean startFlagEnabled) {
            scoresChanged = true;
            String[] settings = TaldaTraApp.getSessionManager().getGameSettings(P0(), AppState.getInstance().getPricing().gameId);
            Game g = null;
            int courseID = NumberParser.parseInt(settings[2]);
            if (AppState.getInstance().getRegion().length() == 0) {
                if (settings[2] != null) {
                    g = TaldaTraApp.getSessionManager().getGame(AppState.getInstance().getPricing().gameId, NumberParser.parseInt(settings[2]), P0());
                }
            } else {
                g = TaldaTraApp.getSessionManager().getGame(AppState.getInstance().getPricing().gameId, courseID, P0());
            }
            if (g != null) {
                g.totalScore = 0;
                // Set the handicap according to the user's selection

                if (AppState.getInstance().getLocale() != null && gameId == g.id) {
                    if (AppState.getInstance().getLocale().trim().length() > 0) {
                        g.handicap = NumberParser.parseInt(AppState.getInstance().getLocale());
                    }
                }
                TaldaTraApp.getSessionManager().updateGame(g, P0());
            }

            if (startFlagEnabled)
                AppState.getInstance().setFlagEnabled(false);
            String sql = "GameID = " + AppState.getInstance().getPricing().gameId
                    + " AND HoleNum = " + AppState.getInstance().getPricing().holeNum
                    + " AND PlayerID = " + AppState.getInstance().getPricing().playerId
                    + " AND Deleted = " + 0;


            // Do not allow duplicate entries. Update if the round already exists


            Iterator holeIterator;
            Hole hole;
            // An existing non-deleted stat row is updated and always flagged for sync. A new row
            // is flagged only when its score is above 0.
            if (TaldaTraApp.getGeofenceManager()
                    .getStats(sql, null, null).size() > 0) {
                AppState.getInstance().getPricing().needsSync = 1;
                TaldaTraApp.getGeofenceManager().updateRound(AppState.getInstance().getPricing(), sql, null);
            } else {

                if (AppState.getInstance().getPricing().score > 0)
                    AppState.getInstance().getPricing().needsSync = 1;
                TaldaTraApp.getGeofenceManager().saveStat(AppState.getInstance().getPricing());
            }

            // Clean out old hole data
            if (AppState.getInstance().getOptions().size() > 0) {
                sql = "GameID = " + AppState.getInstance().getPricing().gameId
                        + " and HoleNum = " + AppState.getInstance().getPricing().holeNum + " AND PlayerID = " + AppState.getInstance().getPricing().playerId;
                TaldaTraApp.getGeofenceManager().deleteHoles(sql, null);

            }


            // With no shots and no putts, teeShotEquip is reset to 0 and the row is rewritten so
            // the stale value does not remain.
            if (AppState.getInstance().getOptions().size() == 0 && AppState.getInstance().getPricing().putts == 0) {
                // No stats so set the first stat to none
                AppState.getInstance().getPricing().teeShotEquip = 0;
                // Re-Save the current Stat object
                sql = "GameID = " + AppState.getInstance().getPricing().gameId
                        + " AND HoleNum = " + AppState.getInstance().getPricing().holeNum
                        + " AND PlayerID = " + AppState.getInstance().getPricing().playerId
                        + " AND Deleted = " + 0;
                TaldaTraApp.getGeofenceManager().updateRound(AppState.getInstance().getPricing(), sql, null);

            }

            // Shots are renumbered from 1 in list order. A penalty shot is saved with distance 0.
            int count = 1;
            holeIterator = AppState.getInstance().getOptions().iterator();
            while (holeIterator.hasNext()) {
                hole = (Hole) holeIterator.next();
                hole.shotNumber = count++;
                if (hole.penalty == 1)
                    hole.distance = 0;
                TaldaTraApp.getGeofenceManager().saveHole(hole);
                // Update the Stat TeeShotEquip field with the first shot
                if (hole.shotNumber == 1) {
                    // Lie maps to teeShotEquip as 5→1, 2→2, 6→3, 3→4, 7→5, 4→6. Any other lie
                    // keeps the previous teeShotEquip value, but the row is still rewritten.
                    if (hole.lie == 5)
                        AppState.getInstance().getPricing().teeShotEquip = 1;
                    else if (hole.lie == 2)
                        AppState.getInstance().getPricing().teeShotEquip = 2;
                    else if (hole.lie == 6)
                        AppState.getInstance().getPricing().teeShotEquip = 3;
                    else if (hole.lie == 3)
                        AppState.getInstance().getPricing().teeShotEquip = 4;
                    else if (hole.lie == 7)
                        AppState.getInstance().getPricing().teeShotEquip = 5;
                    else if (hole.lie == 4)
                        AppState.getInstance().getPricing().teeShotEquip = 6;
                    sql = "GameID = " + AppState.getInstance().getPricing().gameId
                            + " AND HoleNum = " + AppState.getInstance().getPricing().holeNum
                            + " AND PlayerID = " + AppState.getInstance().getPricing().playerId
                            + " AND Deleted = " + 0;
                    TaldaTraApp.getGeofenceManager().updateRound(AppState.getInstance().getPricing(), sql, null);
                }
            }
            g = TaldaTraApp.getSessionManager().getGame(AppState.getInstance().getPricing().gameId, courseID, P0());

        }

        @Override
        public void o2() {
            super.o2();
            Logger2.sendEventOnce(H0(), "Startup Log.txt", "ScorecardFragment -> onStart()");
            loadSelectedPlayer2();
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // This repeats the toggle in onCurrentHoleClick, but logs analytics only when
            // expanding.
            if (id == R.id.tvSeeAllStats) {
                boolean seeall = false;
                if (seeAllStatsButton.getTag().equals(1))
                    seeall = true;
                if (seeall) {
                    Analytics.logEvent("See all Stats");
                    countPlayedStats();
                    updateRowVisibility(true);
                    statNames[12] = "more";
                    seeAllStatsButton.setText(context.getResources()
                            .getString(
                                    R.string.see_less_stat));
                    seeAllStatsButton.setTag(2);
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            (player1Adapter).j();
                        }
                    });
                } else {
                    countPlayedStats();
                    updateRowVisibility(false);
                    statNames[12] = "less";
                    player1ScoresList.invalidate();
                    seeAllStatsButton.setText(context.getResources()
                            .getString(R.string.see_all_stat));
                    seeAllStatsButton.setTag(1);
                    new Handler().post(new Runnable() {

                        @Override
                        public void run() {
                            (player1Adapter).j();
                        }
                    });
                }
            } else if (id == R.id.tvCustomize) {
                Bundle b = new Bundle();
                // The static gameId is passed along with this fragment's own playerId.
                b.putInt("gameId", gameId);
                b.putBoolean("isFromScorecard", true);
                b.putInt("playerId", playerId);
                startActivityWithExtras(ScoreCardSettingActivity.class, b, false);
            }
        }

        /**
         * Same sequence as setHandicap, but the value is saved as par through saveHoleShot.
         */
        @Override
        public void setPar(int par) {
            updateHandicap();
            saveHoleShot(par);
            loadPlayerHoles(1);
            buildScoreRows();
            Intent scoreIntent = new Intent("update_graph");
            Intent intent = new Intent("update_score");
            Intent in = new Intent("UPDATE_SCORE_CHANGES");
            LocalBroadcastManager.getInstance(H0()).sendBroadcast(scoreIntent);
            LocalBroadcastManager.getInstance(H0()).sendBroadcast(intent);
            LocalBroadcastManager.getInstance(H0()).sendBroadcast(in);
            countPlayedStats();
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    (player1Adapter).j();
                    (graphAdapter).j();
                }
            });

        }

    }

    public static class ScoreCardFragment2 extends BaseFragment implements
            View.OnClickListener, ScoreRowAdapter.ScoreRowListener, ScorecardAdapter.ScoreChangeListener {
        private Context context;
        private LinearLayout backNineRow1;
        private LinearLayout frontNineRow2;
        private LinearLayout backNineRow2;
        private LinearLayout backNineRow3;
        private int playerId;
        private LinearLayout backNineRow4;
        private LinearLayout backNineRow5;
        private TextView backNineLabel;
        private LinearLayout backNineRow6;
        private LinearLayout frontNineRow6;
        private TextView backNineTotalValue;
        private LinearLayout backNineRow7;
        private LinearLayout frontNineRow7;
        private RelativeLayout headerLayout;
        private LinearLayout playerTwoRow;
        private ScrollView mainScrollView;
        private LinearLayout playerThreeRow;
        private ArrayList<HoleScore> allHoles;
        private LinearLayout playerFourRow;
        private LinearLayout scoreRow;
        private ArrayList<HoleScore> frontNinePlayers;
        private TextView backNineTotal;
        private LinearLayout clubTrackingRow;
        private TextView frontNineValue;
        private LinearLayout clubTrackingRowSummary;
        private TextView backNineValue;
        private TextView addShotButton;
        private LinearLayout backNineRow8;
        private TextView backNineFooter;
        private TextView backNineTitle;
        private TextView firstPlayerToggle;
        private TextView fairwayLabel;
        private TextView drivingDistanceLabel;
        private TextView fairwayBunkerLabel;
        private TextView greenSideBunkerLabel;
        private TextView missedPuttsLabel;
        private TextView clubTrackingLabel;
        private TextView clubTrackingLabel2;
        private TextView chipsLabel;
        private TextView drivingDistanceLabel2;
        private TextView fairwayBunkerLabel2;
        private TextView clubTrackingLabel3;
        private TextView drivingDistanceLabel3;
        private TextView fairwayBunkerLabel3;
        private TextView chipsLabel2;
        private LinearLayout backNineRow9;
        private TextView clubTrackingLabel4;
        private LinearLayout backNineRow10;
        private LinearLayout backNineRow11;
        private FrameLayout chipsFrame;
        private LinearLayout seeAllStatsRow;
        private FrameLayout fairwayBunkerFrameSummary;
        private FrameLayout scoreTextFrame;
        private LinearLayout fairwayRow;
        private FrameLayout greenInRegulationFrame;
        private LinearLayout chipsRow;
        private LinearLayout chipsRow2;
        private LinearLayout chipsRow3;
        private LinearLayout penaltiesRow;
        private LinearLayout missedPuttsRow;
        private LinearLayout clubTrackingDetailRow;
        private LinearLayout holeRowB;
        private LinearLayout drivingDistanceRow;
        private LinearLayout fairwayBunkerRow;
        private LinearLayout headerRow;
        private LinearLayout fairwayBunkerRowTwo;
        private LinearLayout otherRow;
        private LinearLayout fairwayBunkerRowThree;
        private LinearLayout backNineRow;
        private LinearLayout backNineExtra;
        private ArrayList<HoleScore> backNineHoles;
        private ArrayList<HoleScore> backNineScores;
        private ArrayList<HoleScore> frontNineScores;
        private TextView drivingDistanceLabel4;
        private TextView fairwayBunkerLabel4;
        private CustomRecycleView allScoresList;
        private TextView chipsLabel3;
        private ScoreRowAdapter statsAdapter;
    }
}
