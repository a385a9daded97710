package com.taldatra.ui.scorecard;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomRecycleView;
import com.taldatra.customcontrol.scorecard.ScoreCardLayoutManager;

import app.adapter.ScoreRowAdapter;
import app.adapter.ScorecardAdapter;
import golf.prefs.TaldaTraPrefs;
import model.HoleScore;
import model.Player;
import model.ScoreSetting;
import base.BaseActivity;
import ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The player list, game id label, game id and course text live in static fields. They are shared
 * by every instance and readable from the nested static fragment without an activity reference.
 */
public class ScoreCardActivity extends BaseActivity implements View.OnClickListener {
    private static ArrayList<Player> allPlayers;
    private static TextView gameIdLabel;
    private static int gameId;
    static String courseInfoText = "";

    /**
     * Fragment with four stat panels: front nine, back nine, summary and detail. Each has a header
     * row and per-stat rows, frames and labels. Their visibility comes either from a saved
     * ScoreSetting or from the header fallback.
     */
    public static class ScoreCardFragment2 extends BaseFragment implements View.OnClickListener, ScoreRowAdapter.ScoreRowListener, ScorecardAdapter.ScoreChangeListener {
        private Context context;
        private LinearLayout detailPitchesRow;
        private LinearLayout frontNineChipsRow;
        private LinearLayout detailFairwayBunkerRow;
        private LinearLayout frontNineGreenSideBunkerRow;
        private LinearLayout detailChipsRow;
        private LinearLayout frontNinePenaltiesRow;
        private TextView backNineHeaderLabel;
        private LinearLayout detailGreenSideBunkerRow;
        private LinearLayout frontNineMissedPuttsRow;
        private LinearLayout detailPenaltiesRow;
        private LinearLayout frontNineHeaderRow;
        private LinearLayout detailMissedPuttsRow;
        private LinearLayout detailHeaderRow;
        private ArrayList<HoleScore> frontNinePlayers;
        private LinearLayout contentLayout;
        private ArrayList<HoleScore> detailPlayers;
        private TextView backNineDrivingDistanceLabel;
        private TextView summaryHeaderLabel;
        private TextView backNinePitchesLabel;
        private TextView summaryDrivingDistanceLabel;
        private TextView backNineFairwayBunkerLabel;
        private TextView summaryPitchesLabel;
        private TextView backNineChipsLabel;
        private TextView summaryFairwayBunkerLabel;
        private TextView backNineGreenSideBunkerLabel;
        private TextView summaryChipsLabel;
        private TextView backNinePenaltiesLabel;
        private TextView summaryGreenSideBunkerLabel;
        private TextView backNineMissedPuttsLabel;
        private TextView summaryPenaltiesLabel;
        private LinearLayout backNineScoreRow;
        private TextView summaryMissedPuttsLabel;
        private LinearLayout backNinePuttsRow;
        private LinearLayout summaryScoreRow;
        private FrameLayout backNineGirFrame;
        private LinearLayout summaryPuttsRow;
        private FrameLayout backNineFairwayFrame;
        private FrameLayout summaryGirFrame;
        private LinearLayout backNineDrivingDistanceRow;
        private FrameLayout summaryFairwayFrame;
        private LinearLayout backNinePitchesRow;
        private LinearLayout summaryDrivingDistanceRow;
        private LinearLayout backNineFairwayBunkerRow;
        private LinearLayout summaryPitchesRow;
        private LinearLayout backNineChipsRow;
        private LinearLayout summaryFairwayBunkerRow;
        private LinearLayout backNineGreenSideBunkerRow;
        private LinearLayout summaryChipsRow;
        private LinearLayout backNinePenaltiesRow;
        private LinearLayout summaryGreenSideBunkerRow;
        private LinearLayout backNineMissedPuttsRow;
        private LinearLayout summaryPenaltiesRow;
        private LinearLayout backNineHeaderRow;
        private LinearLayout summaryMissedPuttsRow;
        private LinearLayout summaryHeaderRow;
        private ArrayList<HoleScore> backNineHoles;
        private ArrayList<HoleScore> backNineScores;
        private TextView frontNineHeaderLabel;
        private TextView titleLabel;
        private TextView frontNineDrivingDistanceLabel;
        private TextView detailHeaderLabel;
        private TextView frontNinePitchesLabel;
        private TextView detailDrivingDistanceLabel;
        private TextView frontNineFairwayBunkerLabel;
        private TextView detailPitchesLabel;
        private TextView frontNineChipsLabel;
        private TextView detailFairwayBunkerLabel;
        private TextView frontNineGreenSideBunkerLabel;
        private TextView detailChipsLabel;
        private TextView frontNinePenaltiesLabel;
        private TextView detailGreenSideBunkerLabel;
        private TextView frontNineMissedPuttsLabel;
        private boolean scoreUpdated;
        private TextView detailPenaltiesLabel;
        private LinearLayout frontNineScoreRow;
        private TextView detailMissedPuttsLabel;
        private LinearLayout frontNinePuttsRow;
        private ScoreCardLayoutManager allLayoutManager;
        private LinearLayout detailScoreRow;
        private FrameLayout frontNineGirFrame;
        private ScoreCardLayoutManager frontNineLayoutManager;
        private LinearLayout detailPuttsRow;
        private FrameLayout frontNineFairwayFrame;
        private ScorecardAdapter scorecardAdapter;
        private FrameLayout detailGirFrame;
        private LinearLayout frontNineDrivingDistanceRow;
        private CustomRecycleView headerScoreList;
        private FrameLayout detailFairwayFrame;
        private LinearLayout frontNinePitchesRow;
        private View rootView;
        private LinearLayout detailDrivingDistanceRow;
        private LinearLayout frontNineFairwayBunkerRow;
        private int holeCount =0;
        /**
         * This field hides the activity's static gameId, so every settings query in this fragment
         * uses the fragment's own value, which starts at 0.
         */
        private int gameId =0;
        /**
         * Indexes 4 to 10 are the seven optional stats that the StatNames methods blank or
         * restore, in the same order as their parameters. Indexes 0 to 3, 11 and 12 keep their
         * names.
         */
        private String[] frontNineStatNames = {"Score","Putts","Gir","Fairway","DrivingDistance","FairwayBunker",
                "GreenSideBunker","Pitches","Chips","Penalties","MissedPutts","clubTracking","seeall"};
        private ArrayList<HoleScore> frontNineRows = new ArrayList<>();
        /**
         * Each stat-name array is a separate instance, so blanking an entry in one leaves the
         * others unchanged.
         */
        private String[] backNineStatNames = {"Score","Putts","Gir","Fairway","DrivingDistance","FairwayBunker",
                "GreenSideBunker","Pitches","Chips","Penalties","MissedPutts","clubTracking","seeall"};
        private ArrayList<HoleScore> backNineRows = new ArrayList<>();
        private String[] labelsPlayerThree = {"Score","Putts","Gir","Fairway","DrivingDistance","FairwayBunker",
                "GreenSideBunker","Pitches","Chips","Penalties","MissedPutts","clubTracking","seeall"};
        private ArrayList<HoleScore> playerThreeRows = new ArrayList<>();
        private String[] detailStatNames = {"Score","Putts","Gir","Fairway","DrivingDistance","FairwayBunker",
                "GreenSideBunker","Pitches","Chips","Penalties","MissedPutts","clubTracking","seeall"};
        private ArrayList<HoleScore> detailRows = new ArrayList<>();
        private List<ArrayList<HoleScore>> playerScoreLists = new ArrayList<>();
        private List<String[]> playerOptionsList = new ArrayList<>();
        private boolean allTouched = false;
        private boolean copyPrefRefresh = false;
        private boolean skipFirstHeaderScroll = true;

        /**
         * Passes false, so the seven optional stats are hidden whenever the header branch applies.
         * When a saved setting applies, the argument has no effect. Visibility is set before the
         * stats are updated and the rows rebuilt.
         */
        private void refreshFrontNine(){

            applyFrontNineVisibility(false);
            updateSecondPlayerStats();
            buildSecondPlayerRows();
        }

        // A zero flag blanks the optional stat name at its index.
        private void applyFrontNineStatNames(int drivingDistance, int fairwayBunker, int greenSideBunker, int pitches, int chips, int penalties, int missedputts) {
            // Writes detailStatNames, and any nonzero flag restores a name. Example: flags (1, 0,
            // 0, 1, 1, 0, 1) blank indexes 5, 6 and 9 and restore the names at 4, 7, 8 and 10.
            // Indexes 0 to 3, 11 and 12 are never touched.
            if (drivingDistance == 0){
                detailStatNames[4]="";
            }else {
                detailStatNames[4]="DrivingDistance";
            }
            if (fairwayBunker ==0){
                detailStatNames[5]="";
            }else {
                detailStatNames[5]="FairwayBunker";
            }
            if (greenSideBunker ==0){
                detailStatNames[6]="";
            }else {
                detailStatNames[6]="GreenSideBunker";
            }
            if (pitches ==0){
                detailStatNames[7]="";
            }else {
                detailStatNames[7]="Pitches";
            }
            if (chips ==0){
                detailStatNames[8]="";
            }else {
                detailStatNames[8]="Chips";
            }
            if (penalties ==0){
                detailStatNames[9]="";
            }else {
                detailStatNames[9]="Penalties";
            }
            if (missedputts ==0){
                detailStatNames[10]="";
            }else {
                detailStatNames[10]="MissedPutts";
            }
        }
        /**
         * Same sequence as refreshFrontNine, for the back-nine panel.
         */
        private void refreshBackNine(){

            applyBackNineVisibility(false);
            updateFirstPlayerStats();
            buildFirstPlayerRows();
        }
        /**
         * Writes frontNineStatNames, with the same rule: zero blanks the name at its index and any
         * nonzero value restores it.
         */
        private void applyBackNineStatNames(int drivingdistance, int fairwayBunker, int greenSideBunker, int pitches,int chips, int penalties, int missedputts) {
            if (drivingdistance == 0){
                frontNineStatNames[4]="";
            }else {
                frontNineStatNames[4]="DrivingDistance";
            }
            if (fairwayBunker ==0){
                frontNineStatNames[5]="";
            }else {
                frontNineStatNames[5]="FairwayBunker";
            }
            if (greenSideBunker ==0){
                frontNineStatNames[6]="";
            }else {
                frontNineStatNames[6]="GreenSideBunker";
            }
            if (pitches ==0){
                frontNineStatNames[7]="";
            }else {
                frontNineStatNames[7]="Pitches";
            }
            if (chips ==0){
                frontNineStatNames[8]="";
            }else {
                frontNineStatNames[8]="Chips";
            }
            if (penalties ==0){
                frontNineStatNames[9]="";
            }else {
                frontNineStatNames[9]="Penalties";
            }
            if (missedputts ==0){
                frontNineStatNames[10]="";
            }else {
                frontNineStatNames[10]="MissedPutts";
            }

        }

        /**
         * Same sequence as refreshFrontNine, for the summary panel.
         */
        private void refreshSummary(){
            applySummaryVisibility(false);
            countStats();
            buildHoleRows();
        }
        /**
         * Writes labelsPlayerThree, with the same rule: zero blanks the name at its index and any
         * nonzero value restores it.
         */
        private void applySummaryStatNames(int drivingDistance, int fairwayBunker, int greenSideBunker, int pitches,int chips, int penalties, int missedputts) {
            if (drivingDistance ==0){
                labelsPlayerThree[4] ="";
            }else {
                labelsPlayerThree[4] ="DrivingDistance";
            }
            if (fairwayBunker ==0){
                labelsPlayerThree[5] ="";
            }else {
                labelsPlayerThree[5] ="FairwayBunker";
            }
            if (greenSideBunker ==0){
                labelsPlayerThree[6] ="";
            }else {
                labelsPlayerThree[6] ="GreenSideBunker";
            }
            if (pitches ==0){
                labelsPlayerThree[7] ="";
            }else {
                labelsPlayerThree[7] ="Pitches";
            }
            if (chips ==0){
                labelsPlayerThree[8] ="";
            }else {
                labelsPlayerThree[8] ="Chips";
            }
            if (penalties ==0){
                labelsPlayerThree[9] ="";
            }else {
                labelsPlayerThree[9] ="Penalties";
            }
            if (missedputts ==0){
                labelsPlayerThree[10] ="";
            }else {
                labelsPlayerThree[10] ="MissedPutts";
            }
        }

        // Without saved settings the header and, on request, every optional row are shown;
        // otherwise each row follows its saved setting.
        private void applyFrontNineVisibility(boolean frontNineExtra1Visible) {
            ArrayList<ScoreSetting> scoreSettingsList;
            // The front-nine panel queries saved settings when either the pref flag or edit mode
            // is set. The other three panels query on the pref flag alone.
            if (TaldaTraPrefs.isPrefByIntKey(H0(), gameId) || TaldaTraPrefs.isScoreEdit(context)) {

                // The player id comes from the first entry of frontNinePlayers, so that list must
                // be non-null and non-empty whenever this branch runs, or get(0) throws.
                scoreSettingsList = TaldaTraApp.getGeofenceManager().queryScoreSettings("GameID = " + gameId+" AND PlayerID = " +frontNinePlayers.get(0).playerId ,null,null);
            } else {
                scoreSettingsList =buildRoundStatList();
            }
            ScoreSetting scoreSetting= null;
            // A null or empty list leaves scoreSetting null.
            if (scoreSettingsList!=null && scoreSettingsList.size()>0){
                scoreSetting =scoreSettingsList.get(0);
            }
            // A missing setting row also lands here, so the saved-settings branch below never sees
            // a null scoreSetting.
            if ((!TaldaTraPrefs.isPrefByIntKey(H0(), gameId) && !TaldaTraPrefs.isScoreEdit(context)) || scoreSetting == null) {
                frontNineHeaderRow.setVisibility(View.VISIBLE);
                frontNineHeaderLabel.setVisibility(View.VISIBLE);

                // Only the seven optional stats follow this flag, each label and row together. The
                // score, putts, Gir and fairway rows are not set here and keep whatever visibility
                // they last had.
                if (frontNineExtra1Visible) {
                    frontNineDrivingDistanceLabel.setVisibility(View.VISIBLE);
                    frontNineDrivingDistanceRow.setVisibility(View.VISIBLE);
                    frontNinePitchesLabel.setVisibility(View.VISIBLE);
                    frontNinePitchesRow.setVisibility(View.VISIBLE);
                    frontNineFairwayBunkerLabel.setVisibility(View.VISIBLE);
                    frontNineFairwayBunkerRow.setVisibility(View.VISIBLE);
                    frontNineChipsLabel.setVisibility(View.VISIBLE);
                    frontNineChipsRow.setVisibility(View.VISIBLE);
                    frontNineGreenSideBunkerLabel.setVisibility(View.VISIBLE);
                    frontNineGreenSideBunkerRow.setVisibility(View.VISIBLE);
                    frontNinePenaltiesLabel.setVisibility(View.VISIBLE);
                    frontNinePenaltiesRow.setVisibility(View.VISIBLE);
                    frontNineMissedPuttsLabel.setVisibility(View.VISIBLE);
                    frontNineMissedPuttsRow.setVisibility(View.VISIBLE);
                }else {
                    frontNineDrivingDistanceLabel.setVisibility(View.GONE);
                    frontNineDrivingDistanceRow.setVisibility(View.GONE);
                    frontNinePitchesLabel.setVisibility(View.GONE);
                    frontNinePitchesRow.setVisibility(View.GONE);
                    frontNineFairwayBunkerLabel.setVisibility(View.GONE);
                    frontNineFairwayBunkerRow.setVisibility(View.GONE);
                    frontNineChipsLabel.setVisibility(View.GONE);
                    frontNineChipsRow.setVisibility(View.GONE);
                    frontNineGreenSideBunkerLabel.setVisibility(View.GONE);
                    frontNineGreenSideBunkerRow.setVisibility(View.GONE);
                    frontNinePenaltiesLabel.setVisibility(View.GONE);
                    frontNinePenaltiesRow.setVisibility(View.GONE);
                    frontNineMissedPuttsLabel.setVisibility(View.GONE);
                    frontNineMissedPuttsRow.setVisibility(View.GONE);
                }
            }else {

                // Only rows and frames change in this branch. The optional-stat labels keep the
                // visibility the header branch last gave them.
                frontNineHeaderRow.setVisibility(View.GONE);
                frontNineHeaderLabel.setVisibility(View.GONE);

                // A row shows only when its setting is exactly 1, and 0 or any other value hides
                // it. The StatNames methods differ: there any nonzero flag counts as on.
                if (scoreSetting.score == 1) {
                    frontNineScoreRow.setVisibility(View.VISIBLE);
                } else {
                    frontNineScoreRow.setVisibility(View.GONE);
                }
                if (scoreSetting.putts == 1) {
                    frontNinePuttsRow.setVisibility(View.VISIBLE);
                } else {
                    frontNinePuttsRow.setVisibility(View.GONE);
                }
                if (scoreSetting.gir == 1) {
                    frontNineGirFrame.setVisibility(View.VISIBLE);
                } else {
                    frontNineGirFrame.setVisibility(View.GONE);
                }
                if (scoreSetting.fairway == 1) {
                    frontNineFairwayFrame.setVisibility(View.VISIBLE);
                } else {
                    frontNineFairwayFrame.setVisibility(View.GONE);
                }
                if (scoreSetting.drivingDistance == 1) {
                    frontNineDrivingDistanceRow.setVisibility(View.VISIBLE);
                } else {
                    frontNineDrivingDistanceRow.setVisibility(View.GONE);
                }
                if (scoreSetting.fairwayBunker == 1) {
                    frontNineFairwayBunkerRow.setVisibility(View.VISIBLE);
                } else {
                    frontNineFairwayBunkerRow.setVisibility(View.GONE);
                }
                if (scoreSetting.greenSideBunker == 1) {
                    frontNineGreenSideBunkerRow.setVisibility(View.VISIBLE);
                } else {
                    frontNineGreenSideBunkerRow.setVisibility(View.GONE);
                }
                if (scoreSetting.pitches == 1) {
                    frontNinePitchesRow.setVisibility(View.VISIBLE);
                } else {
                    frontNinePitchesRow.setVisibility(View.GONE);
                }
                if (scoreSetting.chips == 1) {
                    frontNineChipsRow.setVisibility(View.VISIBLE);
                } else {
                    frontNineChipsRow.setVisibility(View.GONE);
                }
                if (scoreSetting.penalties == 1) {
                    frontNinePenaltiesRow.setVisibility(View.VISIBLE);
                } else {
                    frontNinePenaltiesRow.setVisibility(View.GONE);
                }
                if (scoreSetting.missedPutts == 1) {
                    frontNineMissedPuttsRow.setVisibility(View.VISIBLE);
                } else {
                    frontNineMissedPuttsRow.setVisibility(View.GONE);
                }

            }
        }

        /**
         * Same sequence as refreshFrontNine, for the detail panel.
         */
        private void refreshDetail() {

            applyDetailVisibility(false);
            countPlayerStats();
            buildPlayerRows();
        }
        private void applyBackNineVisibility(boolean backNineExtra1Visible) {
            ArrayList<ScoreSetting> scoreSettingsList;
            // Only the pref flag triggers the database query in this panel. Edit mode alone takes
            // its list from buildRoundStatList, unlike the front-nine panel.
            if (TaldaTraPrefs.isPrefByIntKey(H0(), gameId)) {

                // backNineHoles must be non-empty here, since its first entry supplies the player
                // id.
                scoreSettingsList = TaldaTraApp.getGeofenceManager().queryScoreSettings("GameID = " + gameId+" AND PlayerID = " +backNineHoles.get(0).playerId ,null,null);
            } else {
                scoreSettingsList =buildRoundStatList();
            }
            ScoreSetting scoreSetting= null;
            if (scoreSettingsList!=null && scoreSettingsList.size()>0){
                scoreSetting =scoreSettingsList.get(0);
            }
            // The header branch here depends only on the two flags, not on whether a setting row
            // was found. Once either flag is set, the settings list must hold at least one row,
            // because the else branch reads scoreSetting fields directly.
            if (!TaldaTraPrefs.isPrefByIntKey(H0(), gameId) && !TaldaTraPrefs.isScoreEdit(context)) {

                // As in the front-nine panel, the score, putts, Gir and fairway rows are left as
                // they were. Only the optional stats follow the flag.
                backNineHeaderRow.setVisibility(View.VISIBLE);
                backNineHeaderLabel.setVisibility(View.VISIBLE);
                if (backNineExtra1Visible) {
                    backNineDrivingDistanceLabel.setVisibility(View.VISIBLE);
                    backNineDrivingDistanceRow.setVisibility(View.VISIBLE);
                    backNinePitchesLabel.setVisibility(View.VISIBLE);
                    backNinePitchesRow.setVisibility(View.VISIBLE);
                    backNineFairwayBunkerLabel.setVisibility(View.VISIBLE);
                    backNineFairwayBunkerRow.setVisibility(View.VISIBLE);
                    backNineChipsLabel.setVisibility(View.VISIBLE);
                    backNineChipsRow.setVisibility(View.VISIBLE);
                    backNineGreenSideBunkerLabel.setVisibility(View.VISIBLE);
                    backNineGreenSideBunkerRow.setVisibility(View.VISIBLE);
                    backNinePenaltiesLabel.setVisibility(View.VISIBLE);
                    backNinePenaltiesRow.setVisibility(View.VISIBLE);
                    backNineMissedPuttsLabel.setVisibility(View.VISIBLE);
                    backNineMissedPuttsRow.setVisibility(View.VISIBLE);
                }else {
                    backNineDrivingDistanceLabel.setVisibility(View.GONE);
                    backNineDrivingDistanceRow.setVisibility(View.GONE);
                    backNinePitchesLabel.setVisibility(View.GONE);
                    backNinePitchesRow.setVisibility(View.GONE);
                    backNineFairwayBunkerLabel.setVisibility(View.GONE);
                    backNineFairwayBunkerRow.setVisibility(View.GONE);
                    backNineChipsLabel.setVisibility(View.GONE);
                    backNineChipsRow.setVisibility(View.GONE);
                    backNineGreenSideBunkerLabel.setVisibility(View.GONE);
                    backNineGreenSideBunkerRow.setVisibility(View.GONE);
                    backNinePenaltiesLabel.setVisibility(View.GONE);
                    backNinePenaltiesRow.setVisibility(View.GONE);
                    backNineMissedPuttsLabel.setVisibility(View.GONE);
                    backNineMissedPuttsRow.setVisibility(View.GONE);
                }
            }else {

                backNineHeaderRow.setVisibility(View.GONE);
                backNineHeaderLabel.setVisibility(View.GONE);
                if (scoreSetting.score == 1) {
                    backNineScoreRow.setVisibility(View.VISIBLE);
                } else {
                    backNineScoreRow.setVisibility(View.GONE);
                }
                if (scoreSetting.putts == 1) {
                    backNinePuttsRow.setVisibility(View.VISIBLE);
                } else {
                    backNinePuttsRow.setVisibility(View.GONE);
                }
                if (scoreSetting.gir == 1) {
                    backNineGirFrame.setVisibility(View.VISIBLE);
                } else {
                    backNineGirFrame.setVisibility(View.GONE);
                }
                if (scoreSetting.fairway == 1) {
                    backNineFairwayFrame.setVisibility(View.VISIBLE);
                } else {
                    backNineFairwayFrame.setVisibility(View.GONE);
                }
                if (scoreSetting.drivingDistance == 1) {
                    backNineDrivingDistanceRow.setVisibility(View.VISIBLE);
                } else {
                    backNineDrivingDistanceRow.setVisibility(View.GONE);
                }
                if (scoreSetting.fairwayBunker == 1) {
                    backNineFairwayBunkerRow.setVisibility(View.VISIBLE);
                } else {
                    backNineFairwayBunkerRow.setVisibility(View.GONE);
                }
                if (scoreSetting.greenSideBunker == 1) {
                    backNineGreenSideBunkerRow.setVisibility(View.VISIBLE);
                } else {
                    backNineGreenSideBunkerRow.setVisibility(View.GONE);
                }
                if (scoreSetting.pitches == 1) {
                    backNinePitchesRow.setVisibility(View.VISIBLE);
                } else {
                    backNinePitchesRow.setVisibility(View.GONE);
                }
                if (scoreSetting.chips == 1) {
                    backNineChipsRow.setVisibility(View.VISIBLE);
                } else {
                    backNineChipsRow.setVisibility(View.GONE);
                }
                if (scoreSetting.penalties == 1) {
                    backNinePenaltiesRow.setVisibility(View.VISIBLE);
                } else {
                    backNinePenaltiesRow.setVisibility(View.GONE);
                }
                if (scoreSetting.missedPutts == 1) {
                    backNineMissedPuttsRow.setVisibility(View.VISIBLE);
                } else {
                    backNineMissedPuttsRow.setVisibility(View.GONE);
                }

            }

        }

        /**
         * Writes backNineStatNames, with the same rule: zero blanks the name at its index and any
         * nonzero value restores it.
         */
        private void applyDetailStatNames(int drivingdistance, int fairwayBunker, int greenSideBunker,int pitches, int chips, int penalties, int missedputts) {

            if (drivingdistance == 0){
                backNineStatNames[4]="";
            }else {
                backNineStatNames[4]="DrivingDistance";
            }
            if (fairwayBunker ==0){
                backNineStatNames[5]="";
            }else {
                backNineStatNames[5]="FairwayBunker";
            }
            if (greenSideBunker ==0){
                backNineStatNames[6]="";
            }else {
                backNineStatNames[6]="GreenSideBunker";
            }
            if (pitches ==0){
                backNineStatNames[7]="";
            }else {
                backNineStatNames[7]="Pitches";
            }
            if (chips ==0){
                backNineStatNames[8]="";
            }else {
                backNineStatNames[8]="Chips";
            }
            if (penalties ==0){
                backNineStatNames[9]="";
            }else {
                backNineStatNames[9]="Penalties";
            }
            if (missedputts ==0){
                backNineStatNames[10]="";
            }else {
                backNineStatNames[10]="MissedPutts";
            }
        }

        private void applySummaryVisibility(boolean summExtra1aVisible) {

            ArrayList<ScoreSetting> scoreSettingsList;
            if (TaldaTraPrefs.isPrefByIntKey(H0(), gameId)) {

                // The summary panel takes its player id from the first entry of backNineScores,
                // which must be non-empty whenever the pref flag is set.
                scoreSettingsList = TaldaTraApp.getGeofenceManager().queryScoreSettings("GameID = " + gameId+" AND PlayerID = " +backNineScores.get(0).playerId ,null,null);
            } else {
                scoreSettingsList =buildRoundStatList();
            }
            ScoreSetting scoreSetting= null;
            if (scoreSettingsList!=null && scoreSettingsList.size()>0){
                scoreSetting =scoreSettingsList.get(0);
            }
            // As in the front-nine panel, a missing setting row falls back to the header branch.
            if ((!TaldaTraPrefs.isPrefByIntKey(H0(), gameId) && !TaldaTraPrefs.isScoreEdit(context)) || scoreSetting == null) {
                summaryHeaderRow.setVisibility(View.VISIBLE);
                summaryHeaderLabel.setVisibility(View.VISIBLE);
                if (summExtra1aVisible) {
                    summaryDrivingDistanceLabel.setVisibility(View.VISIBLE);
                    summaryDrivingDistanceRow.setVisibility(View.VISIBLE);
                    summaryPitchesLabel.setVisibility(View.VISIBLE);
                    summaryPitchesRow.setVisibility(View.VISIBLE);
                    summaryFairwayBunkerLabel.setVisibility(View.VISIBLE);
                    summaryFairwayBunkerRow.setVisibility(View.VISIBLE);
                    summaryChipsLabel.setVisibility(View.VISIBLE);
                    summaryChipsRow.setVisibility(View.VISIBLE);
                    summaryGreenSideBunkerLabel.setVisibility(View.VISIBLE);
                    summaryGreenSideBunkerRow.setVisibility(View.VISIBLE);
                    summaryPenaltiesLabel.setVisibility(View.VISIBLE);
                    summaryPenaltiesRow.setVisibility(View.VISIBLE);
                    summaryMissedPuttsLabel.setVisibility(View.VISIBLE);
                    summaryMissedPuttsRow.setVisibility(View.VISIBLE);
                }else {
                    summaryDrivingDistanceLabel.setVisibility(View.GONE);
                    summaryDrivingDistanceRow.setVisibility(View.GONE);
                    summaryPitchesLabel.setVisibility(View.GONE);
                    summaryPitchesRow.setVisibility(View.GONE);
                    summaryFairwayBunkerLabel.setVisibility(View.GONE);
                    summaryFairwayBunkerRow.setVisibility(View.GONE);
                    summaryChipsLabel.setVisibility(View.GONE);
                    summaryChipsRow.setVisibility(View.GONE);
                    summaryGreenSideBunkerLabel.setVisibility(View.GONE);
                    summaryGreenSideBunkerRow.setVisibility(View.GONE);
                    summaryPenaltiesLabel.setVisibility(View.GONE);
                    summaryPenaltiesRow.setVisibility(View.GONE);
                    summaryMissedPuttsLabel.setVisibility(View.GONE);
                    summaryMissedPuttsRow.setVisibility(View.GONE);
                }
            }else {

                // Only rows and frames change here. The optional-stat labels keep their previous
                // visibility.
                summaryHeaderRow.setVisibility(View.GONE);
                summaryHeaderLabel.setVisibility(View.GONE);
                if (scoreSetting.score == 1) {
                    summaryScoreRow.setVisibility(View.VISIBLE);
                } else {
                    summaryScoreRow.setVisibility(View.GONE);
                }
                if (scoreSetting.putts == 1) {
                    summaryPuttsRow.setVisibility(View.VISIBLE);
                } else {
                    summaryPuttsRow.setVisibility(View.GONE);
                }
                if (scoreSetting.gir == 1) {
                    summaryGirFrame.setVisibility(View.VISIBLE);
                } else {
                    summaryGirFrame.setVisibility(View.GONE);
                }
                if (scoreSetting.fairway == 1) {
                    summaryFairwayFrame.setVisibility(View.VISIBLE);
                } else {
                    summaryFairwayFrame.setVisibility(View.GONE);
                }
                if (scoreSetting.drivingDistance == 1) {
                    summaryDrivingDistanceRow.setVisibility(View.VISIBLE);
                } else {
                    summaryDrivingDistanceRow.setVisibility(View.GONE);
                }
                if (scoreSetting.fairwayBunker == 1) {
                    summaryFairwayBunkerRow.setVisibility(View.VISIBLE);
                } else {
                    summaryFairwayBunkerRow.setVisibility(View.GONE);
                }
                if (scoreSetting.greenSideBunker == 1) {
                    summaryGreenSideBunkerRow.setVisibility(View.VISIBLE);
                } else {
                    summaryGreenSideBunkerRow.setVisibility(View.GONE);
                }
                if (scoreSetting.pitches == 1) {
                    summaryPitchesRow.setVisibility(View.VISIBLE);
                } else {
                    summaryPitchesRow.setVisibility(View.GONE);
                }
                if (scoreSetting.chips == 1) {
                    summaryChipsRow.setVisibility(View.VISIBLE);
                } else {
                    summaryChipsRow.setVisibility(View.GONE);
                }
                if (scoreSetting.penalties == 1) {
                    summaryPenaltiesRow.setVisibility(View.VISIBLE);
                } else {
                    summaryPenaltiesRow.setVisibility(View.GONE);
                }
                if (scoreSetting.missedPutts == 1) {
                    summaryMissedPuttsRow.setVisibility(View.VISIBLE);
                } else {
                    summaryMissedPuttsRow.setVisibility(View.GONE);
                }

            }
        }

        private void applyDetailVisibility(boolean detailExtra1Visible) {

            ArrayList<ScoreSetting> scoreSettingsList;
            if (TaldaTraPrefs.isPrefByIntKey(H0(), gameId)) {

                // detailPlayers must be non-empty here, since its first entry supplies the player
                // id.
                scoreSettingsList = TaldaTraApp.getGeofenceManager().queryScoreSettings("GameID = " + gameId+" AND PlayerID = " +detailPlayers.get(0).playerId ,null,null);
            } else {
                scoreSettingsList =buildRoundStatList();
            }
            ScoreSetting scoreSetting= null;
            if (scoreSettingsList!=null && scoreSettingsList.size()>0){
                scoreSetting =scoreSettingsList.get(0);
            }
            if ((!TaldaTraPrefs.isPrefByIntKey(H0(), gameId) && !TaldaTraPrefs.isScoreEdit(context)) || scoreSetting == null) {
                detailHeaderRow.setVisibility(View.VISIBLE);
                detailHeaderLabel.setVisibility(View.VISIBLE);
                if (detailExtra1Visible) {
                    detailDrivingDistanceLabel.setVisibility(View.VISIBLE);
                    detailDrivingDistanceRow.setVisibility(View.VISIBLE);
                    detailPitchesLabel.setVisibility(View.VISIBLE);
                    detailPitchesRow.setVisibility(View.VISIBLE);
                    detailFairwayBunkerLabel.setVisibility(View.VISIBLE);
                    detailFairwayBunkerRow.setVisibility(View.VISIBLE);
                    detailChipsLabel.setVisibility(View.VISIBLE);
                    detailChipsRow.setVisibility(View.VISIBLE);
                    detailGreenSideBunkerLabel.setVisibility(View.VISIBLE);
                    detailGreenSideBunkerRow.setVisibility(View.VISIBLE);
                    detailPenaltiesLabel.setVisibility(View.VISIBLE);
                    detailPenaltiesRow.setVisibility(View.VISIBLE);
                    detailMissedPuttsLabel.setVisibility(View.VISIBLE);
                    detailMissedPuttsRow.setVisibility(View.VISIBLE);
                }else {
                    detailDrivingDistanceLabel.setVisibility(View.GONE);
                    detailDrivingDistanceRow.setVisibility(View.GONE);
                    detailPitchesLabel.setVisibility(View.GONE);
                    detailPitchesRow.setVisibility(View.GONE);
                    detailFairwayBunkerLabel.setVisibility(View.GONE);
                    detailFairwayBunkerRow.setVisibility(View.GONE);
                    detailChipsLabel.setVisibility(View.GONE);
                    detailChipsRow.setVisibility(View.GONE);
                    detailGreenSideBunkerLabel.setVisibility(View.GONE);
                    detailGreenSideBunkerRow.setVisibility(View.GONE);
                    detailPenaltiesLabel.setVisibility(View.GONE);
                    detailPenaltiesRow.setVisibility(View.GONE);
                    detailMissedPuttsLabel.setVisibility(View.GONE);
                    detailMissedPuttsRow.setVisibility(View.GONE);
                }
            }else {
                detailHeaderRow.setVisibility(View.GONE);
                detailHeaderLabel.setVisibility(View.GONE);
                if (scoreSetting.score == 1) {
                    detailScoreRow.setVisibility(View.VISIBLE);
                } else {
                    detailScoreRow.setVisibility(View.GONE);
                }
                if (scoreSetting.putts == 1) {
                    detailPuttsRow.setVisibility(View.VISIBLE);
                } else {
                    detailPuttsRow.setVisibility(View.GONE);
                }
                if (scoreSetting.gir == 1) {
                    detailGirFrame.setVisibility(View.VISIBLE);
                } else {
                    detailGirFrame.setVisibility(View.GONE);
                }
                if (scoreSetting.fairway == 1) {
                    detailFairwayFrame.setVisibility(View.VISIBLE);
                } else {
                    detailFairwayFrame.setVisibility(View.GONE);
                }
                if (scoreSetting.drivingDistance == 1) {
                    detailDrivingDistanceRow.setVisibility(View.VISIBLE);
                } else {
                    detailDrivingDistanceRow.setVisibility(View.GONE);
                }
                if (scoreSetting.fairwayBunker == 1) {
                    detailFairwayBunkerRow.setVisibility(View.VISIBLE);
                } else {
                    detailFairwayBunkerRow.setVisibility(View.GONE);
                }
                if (scoreSetting.greenSideBunker == 1) {
                    detailGreenSideBunkerRow.setVisibility(View.VISIBLE);
                } else {
                    detailGreenSideBunkerRow.setVisibility(View.GONE);
                }
                if (scoreSetting.pitches == 1) {
                    detailPitchesRow.setVisibility(View.VISIBLE);
                } else {
                    detailPitchesRow.setVisibility(View.GONE);
                }
                if (scoreSetting.chips == 1) {
                    detailChipsRow.setVisibility(View.VISIBLE);
                } else {
                    detailChipsRow.setVisibility(View.GONE);
                }
                if (scoreSetting.penalties == 1) {
                    detailPenaltiesRow.setVisibility(View.VISIBLE);
                } else {
                    detailPenaltiesRow.setVisibility(View.GONE);
                }
                if (scoreSetting.missedPutts == 1) {
                    detailMissedPuttsRow.setVisibility(View.VISIBLE);
                } else {
                    detailMissedPuttsRow.setVisibility(View.GONE);
                }
            }


        }
    }

}
