package com.taldatra.ui.scorecard;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomRecycleView;
import com.taldatra.customcontrol.scorecard.ScoreCardLayoutManager;
import com.taldatra.ui.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ScoreRowAdapter;
import app.adapter.ScorecardAdapter;
import analytics.Analytics;
import base.BaseActivity;
import model.Game;
import model.Hole;
import model.HoleScore;
import model.Player;
import app.state.AppState;
import ui.BaseFragment;
import util.NumberParser;

/**
 * Static fields here are shared by every instance of this activity and by the nested fragment, so
 * they outlive any single screen.
 */
public class ScoreCardActivity extends BaseActivity implements View.OnClickListener {

    private static FrameLayout bunkerFrame, allPlayersFrame;


    private static ArrayList<Player> allPlayers;
    private static int gameId;
    private static TextView endRoundView;
    /**
     * Set to true by saveHoleScores each time a score entry is written; it is never reset in this
     * class.
     */
    static boolean scoresChanged = false;
    private static boolean countnewgame = false;
    static String courseInfoText = "";

    /**
     * Holds four sets of stat rows, each with its own label array, hole-score list and see-all
     * toggle. Each label array's last entry (index 12) records whether that set is expanded.
     */
    public static class ScoreCardFragment2 extends BaseFragment implements View.OnClickListener, ScoreRowAdapter.ScoreRowListener, ScorecardAdapter.ScoreChangeListener {

        private Context context;
        private int currentIndex;
        /**
         * 13 labels; index 12 starts as "seeall" and is overwritten with "more" or "less" by
         * onClick, so the array must keep at least 13 entries.
         */
        private String[] firstPlayerStatLabels = {"Score", "Putts", "Gir", "Fairway",
                "DrivingDistance", "FairwayBunker", "GreenSideBunker", "Pitches", "Chips", "Penalties", "MissedPutts", "clubTracking", "seeall"};
        private ArrayList<HoleScore> firstPlayerRows = new ArrayList<>();
        private ScoreRowAdapter statsAdapter;
        private ScorecardAdapter scoreAdapter;
        private CustomRecycleView headerScoreList, allScoresList;
        private TextView chipsLabelFour, drivingDistanceLabel2, fairwayBunkerLabelSummary, addShotButton,
                editButton, fourthPlayerToggle, firstPlayerToggle;
        private RelativeLayout otherRow;
        private LinearLayout homeLayout;
        private String[] labelsPlayerThree = {"Score", "Putts", "Gir", "Fairway",
                "DrivingDistance", "FairwayBunker", "GreenSideBunker", "Pitches", "Chips", "Penalties", "MissedPutts", "clubTracking", "seeall"};
        private LinearLayout bottomLayout;
        private ScoreCardLayoutManager allLayoutManager;
        private ArrayList<HoleScore> rowsPlayerThree = new ArrayList<>();
        private String[] backNineStatNames = {"Score", "Putts", "Gir", "Fairway",
                "DrivingDistance", "FairwayBunker", "GreenSideBunker", "Pitches", "Chips", "Penalties", "MissedPutts", "clubTracking", "seeall"};
        private ArrayList<HoleScore> backNineHoleList = new ArrayList<>();
        private String[] detailStatNames = {"Score", "Putts", "Gir", "Fairway",
                "DrivingDistance", "FairwayBunker", "GreenSideBunker", "Pitches", "Chips", "Penalties", "MissedPutts", "clubTracking", "seeall"};
        private ArrayList<HoleScore> detailHoleList = new ArrayList<>();





        @Override
        public void onClick(View view) {
            // Each toggle's tag holds its state: 1 means collapsed and 2 means expanded. A toggle
            // whose tag was never set makes getTag().equals throw NullPointerException.
            switch (view.getId()) {
                case R.id.tvSeeAllStats:

                    final boolean showDetail1 = firstPlayerToggle.getTag().equals(1);


                    if (showDetail1) {
                        Analytics.logEvent("See all Stats");
                        updateFirstPlayerStats();
                        applyBackNineVisibility(true);
                        firstPlayerStatLabels[12] = "more";
                        firstPlayerToggle.setText(context.getResources().getString(R.string.see_less_stat));
                        firstPlayerToggle.setTag(2);

                        // The adapter refresh is posted to the main looper so it runs after the
                        // visibility changes and label updates above have been applied.
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                statsAdapter.j();
                            }
                        });

                    } else {
                        updateFirstPlayerStats();
                        applyBackNineVisibility(false);
                        firstPlayerStatLabels[12] = "less";
                        allScoresList.invalidate();

                        firstPlayerToggle.setText(context.getResources().getString(R.string.see_all_stat));
                        firstPlayerToggle.setTag(1);

                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                statsAdapter.j();
                            }
                        });
                    }

                    break;

                case R.id.tvSeeAllStats_two:

                    final boolean showDetail4 = fourthPlayerToggle.getTag().equals(1);
                    // Unlike the first toggle, this one recounts the stats before checking which
                    // way it is going, so both directions see fresh counts.
                    countPlayerStats();
                    if (showDetail4) {
                        applyDetailVisibility(true);
                        backNineStatNames[12] = "more";
                        fourthPlayerToggle.setText(context.getResources().getString(R.string.see_less_stat));
                        fourthPlayerToggle.setTag(2);

                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Every toggle refreshes statsAdapter, including the toggles whose
                                // label arrays belong to the other stat sets.
                                statsAdapter.j();
                            }
                        });

                    } else {
                        applyDetailVisibility(false);
                        backNineStatNames[12] = "less";
                        allScoresList.invalidate();
                        fourthPlayerToggle.setText(context.getResources().getString(R.string.see_all_stat));
                        fourthPlayerToggle.setTag(1);

                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                statsAdapter.j();
                            }
                        });
                    }

                    break;
                case R.id.tvSeeAllStats_Three:

                    final boolean showDetail3 = addShotButton.getTag().equals(1);
                    countStats();
                    if (showDetail3) {
                        applySummaryVisibility(true);
                        labelsPlayerThree[12] = "more";
                        addShotButton.setText(context.getResources().getString(R.string.see_less_stat));
                        addShotButton.setTag(2);

                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                statsAdapter.j();
                            }
                        });

                    } else {
                        applySummaryVisibility(false);
                        labelsPlayerThree[12] = "less";
                        allScoresList.invalidate();
                        addShotButton.setText(context.getResources().getString(R.string.see_all_stat));
                        addShotButton.setTag(1);

                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                statsAdapter.j();
                            }
                        });
                    }

                    break;
                case R.id.tvSeeAllStats_Four:

                    final boolean showDetail = editButton.getTag().equals(1);

                    updateSecondPlayerStats();
                    if (showDetail) {
                        applyFrontNineVisibility(true);
                        detailStatNames[12] = "more";
                        editButton.setText(context.getResources().getString(R.string.see_less_stat));
                        editButton.setTag(2);

                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                statsAdapter.j();
                            }
                        });
                    } else {
                        applyFrontNineVisibility(false);
                        detailStatNames[12] = "less";
                        allScoresList.invalidate();
                        editButton.setText(context.getResources().getString(R.string.see_all_stat));
                        editButton.setTag(1);

                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                statsAdapter.j();
                            }
                        });
                    }
                    break;
            }

        }

        @Override
        public void onPlayerSelected2(int playerIndex) {
            final int currentPage = playerIndex;
            toggleStatSection(currentPage);
        }


        @Override
        public void setPar(int p) {
            // The club is saved and the rows are rebuilt before the broadcasts, so local receivers
            // of "update_graph" and "update_score" see the new values.
            saveClub(p);
            refreshPlayerRows();
             Intent intentupdateGraph = new Intent("update_graph");
             Intent intentupdateScore = new Intent("update_score");
             LocalBroadcastManager.getInstance(H0()).sendBroadcast(intentupdateGraph);
             LocalBroadcastManager.getInstance(H0()).sendBroadcast(intentupdateScore);
            Handler finalhandler = new Handler();
            final ArrayList<HoleScore> finalHoleList = new ArrayList<HoleScore>();
            // Both adapters are redrawn on a later pass of the main looper, after the broadcasts
            // have been sent.
            finalhandler.post(new Runnable() {
                @Override
                public void run() {
                    statsAdapter.j();
                    scoreAdapter.j();
                }
            });
        }


        /**
         * par picks the row list: 1 is firstPlayerRows, 2 backNineHoleList, 3 rowsPlayerThree and
         * 4 detailHoleList. Any other value, or an empty list, makes holeList.get(0) throw
         * IndexOutOfBoundsException.
         */
        public void saveHoleScores(int par, boolean update, boolean change) {

            ArrayList<HoleScore> holeList = new ArrayList<>();
            if (par == 1)
                holeList = firstPlayerRows;

            else if (par == 2)
                holeList = backNineHoleList;

            else if (par == 3)
                holeList = rowsPlayerThree;
            else if (par == 4)
                holeList = detailHoleList;
            AppState.getInstance().getCurrentEntry().playerId = holeList.get(0).playerId;
            scoresChanged = true;
            String[] fullRound = TaldaTraApp.getRoundDb()
                    .getRoundInfo(P0(),
                            AppState.getInstance().getCurrentEntry().gameId);
            Game round = null;
            // fullRound[2] is the value passed to getRound. With an empty key and a null
            // fullRound[2], no round is loaded and the round update below is skipped.
            int par_player = NumberParser.parseInt(fullRound[2]);
            if (AppState.getInstance().getKey().length() == 0) {
                if (fullRound[2] != null) {
                    round = TaldaTraApp
                            .getRoundDb()
                            .getRound(AppState.getInstance().getCurrentEntry().gameId,
                                    NumberParser.parseInt(fullRound[2]),
                                    P0());
                }
            } else {
                round = TaldaTraApp
                        .getRoundDb()
                        .getRound(AppState.getInstance().getCurrentEntry().gameId,
                                par_player, P0());
            }
            if (round != null) {
                // Saving any hole sets the round's status back to 0 before it is written.
                round.status = 0;
                // The selected value is copied only when the round is the one held in the static
                // gameId and the value is not blank.
                if (AppState.getInstance().getSelectedValue() != null && gameId == round.id) {
                    if (AppState.getInstance().getSelectedValue().trim().length() > 0) {
                        round.selectedValue = NumberParser.parseInt(AppState.getInstance().getSelectedValue());
                    }
                }
                TaldaTraApp.getRoundDb().updateRound(round, P0());
            }
            if (change) {
                AppState.getInstance().setPending(false);
            }
            // Matches only entries not marked deleted, for this game, hole and player. The same
            // filter is used for every update of the entry below.
            String holeselect = "GameID = " + AppState.getInstance().getCurrentEntry().gameId + " AND HoleNum = "
                    + AppState.getInstance().getCurrentEntry().holeNum + " AND PlayerID = "
                    + AppState.getInstance().getCurrentEntry().playerId + " AND Deleted = 0";

            // An existing entry is always marked edited. A new entry is marked edited only when it
            // has at least one stroke.
            if (TaldaTraApp.getScoreDb().queryEntries(holeselect, null, null).size() > 0) {
                AppState.getInstance().getCurrentEntry().edited = 1;
                TaldaTraApp.getScoreDb().updateEntry(AppState.getInstance().getCurrentEntry(), holeselect, null);
            } else {
                if (AppState.getInstance().getCurrentEntry().strokes > 0)
                    AppState.getInstance().getCurrentEntry().edited = 1;
                TaldaTraApp.getScoreDb().insertEntry(AppState.getInstance().getCurrentEntry());
            }
            // the stored records of this hole are replaced by the current ones below
            if (AppState.getInstance().getHoles().size() > 0) {

                // This filter has no Deleted clause, so every stored record for the hole and
                // player is removed, deleted-flagged ones included.
                TaldaTraApp.getScoreDb().deleteHoles(
                        "GameID = " + AppState.getInstance().getCurrentEntry().gameId + " and HoleNum = "
                                + AppState.getInstance().getCurrentEntry().holeNum + " AND PlayerID = "
                                + AppState.getInstance().getCurrentEntry().playerId, null);

            }

            // With no hole records and no putts, the tee result is reset to 0 and stored. The loop
            // below then does not run.
            if (AppState.getInstance().getHoles().size() == 0 && AppState.getInstance().getCurrentEntry().putts == 0) {
                AppState.getInstance().getCurrentEntry().teeResult = 0;
                TaldaTraApp.getScoreDb().updateEntry(AppState.getInstance().getCurrentEntry(), holeselect, null);
            }

            // Records are numbered from 1 in list order, so index 1 always marks the first record.
            int playerCount = 1;

            List<Hole> courseHoleList = AppState.getInstance().getHoles();

            for (Hole hole : courseHoleList) {
                hole.index = playerCount;
                // Records with mode 1 are always stored with amount 0.
                if (hole.mode == 1) {
                    hole.amount = 0;
                }
                TaldaTraApp.getScoreDb().insertHole(hole);
                // the first record's result code is kept on the current entry
                if (hole.index == 1) {
                    // Maps the result code to a tee result: 2→2, 3→4, 4→6, 5→1, 6→3, 7→5. Any
                    // other code leaves the entry's current tee result unchanged.
                    switch (hole.resultCode) {
                        default:
                            break;
                        case 2:
                            AppState.getInstance().getCurrentEntry().teeResult = 2;
                            break;
                        case 3:
                            AppState.getInstance().getCurrentEntry().teeResult = 4;
                            break;
                        case 4:
                            AppState.getInstance().getCurrentEntry().teeResult = 6;
                            break;
                        case 5:
                            AppState.getInstance().getCurrentEntry().teeResult = 1;
                            break;
                        case 6:
                            AppState.getInstance().getCurrentEntry().teeResult = 3;
                            break;
                        case 7:
                            AppState.getInstance().getCurrentEntry().teeResult = 5;
                            break;
                    }

                    // The entry was already written above, so it is written again to store the
                    // mapped tee result.
                    TaldaTraApp.getScoreDb().updateEntry(AppState.getInstance().getCurrentEntry(), holeselect, null);
                }

                playerCount++;
            }
        }




    }

}
