/*
 * Shows the player's statistics screen, with the activity hosting one retained fragment that fills
 * every section from the local database and the app's geofence manager. Each loader reads either
 * one game, through _gameID, or the games of a chosen date range, through gameIDList, and
 * _dateFiltered picks which. onCreateView inflates the view and builds the club list, and onStart
 * picks the score settings and runs the loaders. The filter menu opens FilterStatsActivity, and
 * its result in onActivityResult rebuilds gameIDList and reloads everything. loadRoundStats has to
 * run before the putting and penalty loaders because they divide by the roundCount it sets.
 */
package com.taldatra.ui.stats;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import analytics.Analytics;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;
import com.taldatra.ui.more.ClubInformationDetailsActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import model.ClubRecord2;
import model.ClubSetting;
import model.CourseData;
import model.Hole;
import model.ScoreSetting;

import app.util.ProfilesRequest;

import app.soap.SoapHandler;
import app.soap.SoapRequestProcessor;

import app.state.AppState;

import app.tasks.DialogTask;

import ui.BaseFragment;
import ui.ToolbarActivity;

import app.util.CourseUtils;
import util.NumberParser;

/**
 * Hosts AllStatsFragment in R.id.flFragmentContainer and sets the toolbar title; all statistics
 * work happens inside the fragment.
 */
public class AllStatsActivity extends ToolbarActivity {

    //-- to inject my statistics fragment
    private void addAllStatsFragment() {

        // The fragment is looked up by tag first so that, when the activity is recreated and the
        // retained fragment comes back, a second copy is not added on top of it.
        FragmentManager fm = getSupportFragmentManager();
        AllStatsFragment fragStats = (AllStatsFragment) fm.findFragmentByTag("all_stats_fragment");
        FragmentTransaction fms = fm.beginTransaction();
        if (fragStats == null)
        {
            fragStats = new AllStatsFragment();
            fms.replace(R.id.flFragmentContainer, fragStats, "all_stats_fragment");
            // Retaining keeps the fragment object, and with it fields such as _dateFiltered and
            // gameIDList, across activity recreation.
            fragStats.setRetainInstance(true);
            // commitAllowingStateLoss lets the transaction run even after the activity state has
            // been saved; in that case the change may be lost if the activity is restored from
            // that state.
            fms.commitAllowingStateLoss();

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is added before the toolbar is set up, and the title comes from
        // R.string.my_stats_title.
        addAllStatsFragment();
        setupToolbarWithTitle(true, getResources().getString(R.string.my_stats_title), true, false, true);

    }

    /**
     * Listens for clicks on the club buttons and acts as the DialogTask.ProgressCallback for the
     * profile request sent after a date filter is applied.
     */
    public static class AllStatsFragment extends BaseFragment implements View.OnClickListener, DialogTask.ProgressCallback {

        /**
         * True after the filter screen returns a date range; every loader then queries the games
         * in gameIDList instead of _gameID.
         */
        private boolean _dateFiltered = false;
        /**
         * Start and end of the chosen range as MM/dd/yyyy text, which loadDateRange parses.
         */
        private String _startDate = "";
        private String _endDate = "";
        /**
         * 0 means no per-game filter. It is read from AppState in onCreateView and cleared again
         * in onStart before the stats load.
         */
        private int _gameID = 0;
        /**
         * Used only in the ScoreSetting query of updateRoundIndex; the SQL in the counting helpers
         * has playerId = 1 written into it.
         */
        private int _playerID = 1;
        /**
         * Tracking code: 3 for score stats plus club tracking, 1 for score stats only, 2 for club
         * tracking only, and 4 for neither, as derived in onStart.
         */
        private int _statistics = 4;
        /**
         * Seeded from the score field of the active ScoreSetting, or taken from the current game's
         * row when _status is 1. A value of 0 can end onStart early.
         */
        private int _roundIndex = 0;
        /**
         * Filled once in onCreateView from getClubNames.
         */
        private ArrayList<String[]> _clubNames;
        /**
         * Stays -1 when there is no latest player. updateRoundIndex and the early return in onStart
         * depend on it being 1.
         */
        private int _status = -1;
        /**
         * Scratch denominator shared by two loaders. updateMissStats stores the scored-hole count
         * here, and updateChipPitch then overwrites it with the bunker-hole count.
         */
        private int extraCount = 0;
        /**
         * Root view from onCreateView. Every loader finds its labels through it, so none of them
         * may run before onCreateView.
         */
        View v;
        /**
         * Container that loadClubList empties and refills with one row per club.
         */
        LinearLayout main;
        private RelativeLayout progressBar;
        /**
         * Number of rounds in the current selection, written by loadRoundStats. updateMissStats
         * and loadPenaltyStats divide by it and skip their per-round values while it is 0.
         */
        private int roundCount = 0;
        /**
         * Parenthesised, comma-separated game ids such as (3,7,9), built by loadDateRange and
         * pasted into SQL in-clauses. It is only read while _dateFiltered is true.
         */
        private String gameIDList;

        /**
         * Cuts to one decimal place without rounding and drops a trailing ".0". Example: 3.75
         * gives tenths = 37, so "3.7"; 2.0 gives "2".
         */
        private String punctuate(double value) {
            int tenths = (int) (Math.round(value * 100) / 10);
            int decimalPlace = tenths % 10;

            if (decimalPlace == 0) {
                return "" + (tenths / 10);
            } else {
                return (tenths / 10) + "." + (decimalPlace);
            }
        }

        /**
         * Adds up the putts of every scored, undeleted hole row for player 1 that has at least one
         * putt. Example: holes with 2, 1 and 0 putts give 3. A gameID of 0 adds no game filter, so
         * all games count.
         */
        private int getSum(int gameID) {
            String query = "Select sum(putts)from scorestatistics where putts > 0 and scored = 1 and deleted = 0 and playerId = 1";
            if (gameID != 0) {
                query = query + " and gameId = " + gameID;
            }
            Cursor putSum = TaldaTraApp.database.rawQuery(query, null);
            int sum = 0;
            // An aggregate query yields a single row whether or not any hole matches, so this
            // check only guards against an empty or missing cursor.
            if (putSum != null && putSum.getCount() > 0) {
                putSum.moveToFirst();
                sum = putSum.getInt(0);
            }
            // The cursor is closed after its value has been copied out.
            if (putSum != null) {
                putSum.close();
            }

            return sum;
        }

        /**
         * Putts of the rounds in gameIDList, the date filter's games.
         */
        private int getSumInGames(String gameIDList) {

            // With _dateFiltered false, no game restriction is added and the sum covers all of
            // player 1's games.
            String query1 = "Select sum(putts)from scorestatistics where putts > 0 and scored = 1 and deleted = 0 and playerId = 1";
            if (_dateFiltered) {
                query1 = query1 + " and gameId in " + gameIDList;
            }

            Cursor putSum = TaldaTraApp.database.rawQuery(query1, null);
            int sum = 0;
            if (putSum != null && putSum.getCount() > 0) {
                putSum.moveToFirst();
                sum = putSum.getInt(0);
            }
            if (putSum != null) {
                putSum.close();
            }

            return sum;
        }

        /**
         * Builds the pattern %02d (the %% turns into a literal percent sign), so numbers are
         * padded to at least two digits: 5 gives 05, 12 gives 12, and 123 stays 123.
         */
        private String formatNumber(int number) {
            int numberOfZeros = 2;
            String format = "%%0%dd";
            format = String.format(format, numberOfZeros);
            return String.format(format, number);
        }

        /**
         * Counts scored hole rows that record a fairway bunker or a sand chip; it returns the
         * number of rows, not a sum. updateChipPitch uses it as the sand-save attempt total.
         */
        private int getShotCount(int gameID) {
            String query = "Select * from scorestatistics where  scored = 1 and (FairwayBunkers > 0 or ChipsSand > 0) and  deleted = 0 and playerId = 1";
            if (gameID != 0) {
                query = query + " and gameId = " + gameID;
            }

            Cursor shotCount = TaldaTraApp.database.rawQuery(query, null);
            int count = 0;
            if (shotCount != null && shotCount.getCount() > 0) {
                // The cursor's getCount is the row count; the rows themselves are never read.
                count = shotCount.getCount();
            }
            if (shotCount != null) {
                shotCount.close();
            }

            return count;
        }

        /**
         * Same as getShotCount, but restricted to gameIDList, the date filter's games.
         */
        private int getShotCountEx(String gameIDList) {
            // Unlike the single-game version, this adds no restriction at all when _dateFiltered
            // is false, whatever gameIDList holds.
            String query = "Select * from scorestatistics where  scored = 1 and (FairwayBunkers > 0 or ChipsSand > 0) and deleted = 0 and playerId = 1";
            if (_dateFiltered) {
                query = query + " and gameId in " + gameIDList;
            }

            Cursor shotCount = TaldaTraApp.database.rawQuery(query, null);
            int count = 0;
            if (shotCount != null && shotCount.getCount() > 0) {
                count = shotCount.getCount();
            }
            if (shotCount != null) {
                shotCount.close();
            }

            return count;
        }

        /**
         * Counts every scored, undeleted hole row for player 1, which is one per hole played.
         * updateMissStats divides total putts by this to get putts per hole.
         */
        private int getCount(int gameID) {
            String query = "Select *from scorestatistics where  scored = 1 and deleted = 0 and playerId = 1";
            if (gameID != 0) {
                query = query + " and gameId = " + gameID;
            }

            Cursor shotCount = TaldaTraApp.database.rawQuery(query, null);
            int count = 0;

            if (shotCount != null && shotCount.getCount() > 0) {
                count = shotCount.getCount();
            }
            if (shotCount != null) {
                shotCount.close();
            }

            return count;
        }

        /**
         * List variant of getCount, for the date filter's games.
         */
        private int getCountEx(String gameIDList) {
            String query = "Select * from scorestatistics where  scored = 1 and deleted = 0 and playerId = 1";
            if (_dateFiltered) {
                query = query + " and gameId in " + gameIDList;
            }

            Cursor shotCount = TaldaTraApp.database.rawQuery(query, null);
            int count = 0;

            if (shotCount != null && shotCount.getCount() > 0) {
                count = shotCount.getCount();
            }
            if (shotCount != null) {
                shotCount.close();
            }

            return count;
        }

        /**
         * Counts scored holes with a greenside chip or a pitch; updateChipPitch uses it as the
         * up-and-down attempt total.
         */
        private int getGreenCount(int gameID) {

            String query = "Select * from scorestatistics where  scored = 1 and (ChipsGreen > 0 or Pitches > 0) and deleted = 0 and playerId = 1";
            if (gameID != 0) {
                query = query + " and gameId = " + gameID;
            }

            Cursor gCount = TaldaTraApp.database.rawQuery(query, null);
            int count = 0;

            if (gCount != null && gCount.getCount() > 0) {
                count = gCount.getCount();
            }
            if (gCount != null) {
                gCount.close();
            }

            return count;
        }

        /**
         * List variant of getGreenCount, for the date filter's games.
         */
        private int getGreenCountEx(String gameIDList) {
            String query = "Select * from scorestatistics where  scored = 1 and (ChipsGreen > 0 or Pitches > 0) and deleted = 0 and playerId = 1";
            if (_dateFiltered) {
                query = query + " and gameId in " + gameIDList;
            }

            Cursor gCount = TaldaTraApp.database.rawQuery(query, null);
            int count = 0;

            if (gCount != null && gCount.getCount() > 0) {
                count = gCount.getCount();
            }
            if (gCount != null) {
                gCount.close();
            }

            return count;
        }

        /**
         * Fills the putting section: missed-putt directions from the hole records, putts made per
         * distance band, putts per round and putts per hole. It reads roundCount, so
         * loadRoundStats must run first, and it leaves extraCount holding the scored-hole count.
         */
        private void updateMissStats() {

            TextView tvMissedShortCount = (CustomTextView) v.findViewById(R.id.tvMissedShort);
            TextView tvMissedShortPercentage = (CustomTextView) v.findViewById(R.id.tvMissedShortPercentage);
            TextView tvMissedLongPercentage = (CustomTextView) v.findViewById(R.id.tvMissedLongPercentage);
            TextView tvMissedLongCount = (CustomTextView) v.findViewById(R.id.tvMissedLong);
            TextView tvMissedLeftCount = (CustomTextView) v.findViewById(R.id.tvMissedLeft);
            TextView tvMissedLeftPercentage = (CustomTextView) v.findViewById(R.id.tvMissedLeftPercentage);
            TextView tvMissedRightCount = (CustomTextView) v.findViewById(R.id.tvMissedRight);
            TextView tvMissedRightPercentage = (CustomTextView) v.findViewById(R.id.tvMissedRightPercentage);

            ArrayList<Integer> courses = new ArrayList<>();

            ArrayList<Hole> holes = null;
            if (_dateFiltered) {
                // Practice rounds are excluded through the subquery on game; the filtered branch
                // also limits the holes to the listed games.
                holes = TaldaTraApp.getGeofenceManager().getHoles("Deleted = 0  AND GameID in " + gameIDList + " AND gameid in (select gameid from game where ispracticeRound=0) AND PlayerID = 1 " , null, null);
            } else {
                holes = TaldaTraApp.getGeofenceManager().getHoles("Deleted = 0  AND gameid in (select gameid from game where ispracticeRound=0) AND PlayerID = 1", null, null);
            }

            int longCount = 0;
            int shortCount = 0;
            int leftCount = 0;
            int rightCount = 0;
            // When no hole records come back, the miss counts and percentages keep whatever text
            // they already had.
            if (holes != null && holes.size() > 0) {
                // missed putt direction codes: 1 long, 5 short, 8 left, 2 right
                for (int i = 0; i < holes.size(); i++) {
                    if (holes.get(i).missDirection == 1) {
                        longCount++;
                    } else if (holes.get(i).missDirection == 5) {
                        shortCount++;
                    } else if (holes.get(i).missDirection == 8) {
                        leftCount++;
                    } else if (holes.get(i).missDirection == 2) {
                        rightCount++;
                    }
                }

                tvMissedShortCount.setText("" + shortCount);
                tvMissedLongCount.setText("" + longCount);
                tvMissedLeftCount.setText("" + leftCount);
                tvMissedRightCount.setText("" + rightCount);

                // The four known directions are summed to form the percentage base. Holes with any
                // other direction code are counted in none of them and add nothing.
                float totalPuts = longCount + shortCount + leftCount + rightCount;
                float longPercent = CourseUtils.toPercent(longCount, totalPuts);
                float shortPercent = CourseUtils.toPercent(shortCount, totalPuts);
                float leftPercent = CourseUtils.toPercent(leftCount, totalPuts);
                float rightPercent = CourseUtils.toPercent(rightCount, totalPuts);


                // Each label is reset to 0.0% first and overwritten only for a positive share, so
                // a direction with no misses reads 0.0%.
                tvMissedLongPercentage.setText("0.0%");
                tvMissedShortPercentage.setText("0.0%");
                tvMissedLeftPercentage.setText("0.0%");
                tvMissedRightPercentage.setText("0.0%");


                if (longPercent > 0) {
                    tvMissedLongPercentage.setText(CourseUtils.formatOneDecimal(longPercent)
                            + getResources().getString(R.string.percent_symbol));
                }
                if (shortPercent > 0) {
                    tvMissedShortPercentage.setText(CourseUtils.formatOneDecimal(shortPercent)
                            + getResources().getString(R.string.percent_symbol));
                }
                if (leftPercent > 0) {
                    tvMissedLeftPercentage.setText(CourseUtils.formatOneDecimal(leftPercent)
                            + getResources().getString(R.string.percent_symbol));
                }
                if (rightPercent > 0) {
                    tvMissedRightPercentage.setText(CourseUtils.formatOneDecimal(rightPercent)
                            + getResources().getString(R.string.percent_symbol));
                }

            }

            ArrayList<String> puttCount;
            int[] puttDistances;

            if (_dateFiltered){

                    // The first three entries of the returned list are read as the short, medium
                    // and long putts made, so the list must hold at least three entries.
                    puttCount = TaldaTraApp.getGeofenceManager().getClubNamesByType(gameIDList);
            }else {
                puttCount = TaldaTraApp.getGeofenceManager().getClubNamesForGameId(_gameID);
            }
            // Each entry goes through NumberParser.parseInt before it is displayed or used in
            // arithmetic.
            puttDistances = new int[]{NumberParser.parseInt(puttCount.get(0)),
                    NumberParser.parseInt(puttCount.get(1)), NumberParser.parseInt(puttCount.get(2))};


            TextView shortPuttCount = (TextView) v.findViewById(R.id.tvShortPuttsMade);
            // Counts are shown with at least two digits through formatNumber; for example, 4 shows
            // as 04.
            shortPuttCount.setText(formatNumber(puttDistances[0]));

            TextView mediumPuttCount = (TextView) v.findViewById(R.id.tvMediumPuttsMade);
            mediumPuttCount.setText(formatNumber(puttDistances[1]));

            TextView longPuttCount = (TextView) v.findViewById(R.id.tvLongPuttsMade);
            longPuttCount.setText(formatNumber(puttDistances[2]));

            TextView shortPuttsMadePercentage = (TextView) v.findViewById(R.id.tvShortPuttsMadePercentage);
            TextView mediumPuttsMadePercentage = (TextView) v.findViewById(R.id.tvMediumPuttsMadePercentage);
            TextView longPuttsMadePercentage = (TextView) v.findViewById(R.id.tvLongPuttsMadePercentage);


            // Total putts for the same selection, used for both the per-round and the per-hole
            // averages.
            double sum = 0;

            if (_dateFiltered){

                sum = getSumInGames(gameIDList);
            }else {
                sum = getSum(_gameID);
            }
            // A zero total is replaced by 1 so the divisor for the three shares is never zero.
            float total = puttDistances[0] + puttDistances[1] + puttDistances[2];
            if (total == 0) {
                total = 1;
            }

            float shortMadePercentage = CourseUtils.toPercent(puttDistances[0], total);
            float mediumMadePercentage = CourseUtils.toPercent(puttDistances[1], total);
            float longMadePercentage = CourseUtils.toPercent(puttDistances[2], total);


            shortPuttsMadePercentage.setText("0.0%");
            mediumPuttsMadePercentage.setText("0.0%");
            longPuttsMadePercentage.setText("0.0%");


            if (shortMadePercentage > 0) {
                shortPuttsMadePercentage.setText(CourseUtils.formatOneDecimal(shortMadePercentage)
                        + getResources().getString(R.string.percent_symbol));
            }
            if (mediumMadePercentage > 0) {
                mediumPuttsMadePercentage.setText(CourseUtils.formatOneDecimal(mediumMadePercentage)
                        + getResources().getString(R.string.percent_symbol));
            }
            if (longMadePercentage > 0) {
                longPuttsMadePercentage.setText(CourseUtils.formatOneDecimal(longMadePercentage)
                        + getResources().getString(R.string.percent_symbol));
            }

            // Putts per round is total putts over roundCount, rounded to two places and then cut
            // to one by punctuate. Example: 95 putts over 3 rounds gives 31.666, then 31.67, shown
            // as 31.6.
            if (roundCount > 0) {
                TextView puttsPerRound = (TextView) v.findViewById(R.id.tvPuttPerRound);
                float rounder = roundToFloat(sum / roundCount);
                puttsPerRound.setText(punctuate(rounder));
            }

            if (_dateFiltered){

                extraCount = getCountEx(gameIDList);
            }else {
                extraCount = getCount(_gameID);
            }

            // Skipped when there are no scored holes, which leaves the label unchanged.
            if (extraCount != 0) {
                double countX = sum / extraCount;

                // Truncating countX * 10 to an int tests whether the tenths digit is zero.
                // Example: 36 putts over 18 holes gives 2.0 and tenths 20, so 02 is shown. 40 over
                // 18 gives 2.22 and tenths 22, so the value goes through roundToFloat and
                // punctuate and shows 2.2.
                int tenths = (int) (countX * 10);
                int decimalPlace = tenths % 10;

                if (decimalPlace == 0) {
                    int wholeValue = tenths / 10;
                    if (wholeValue < 10) {
                        ((TextView) v.findViewById(R.id.PuttsPerHole))
                                .setText("" + formatNumber(wholeValue));
                    } else {
                        ((TextView) v.findViewById(R.id.PuttsPerHole))
                                .setText("" + formatNumber(wholeValue));
                    }
                } else {
                    float rounder = roundToFloat(countX);
                    ((TextView) v.findViewById(R.id.PuttsPerHole)).setText("" + punctuate(rounder));
                }
            }
        }

        /**
         * Fills the short-game section: chip and pitch counts, sand saves over bunker holes, and
         * up-and-downs over greenside holes. It overwrites extraCount with the bunker-hole count.
         */
        private void updateChipPitch() {

            //Chips
            TextView tvNoOfChipsCount = (TextView) v.findViewById(R.id.tvNoChips);
            tvNoOfChipsCount.setText("0");

            //Pitches
            TextView tvNoOfPitchcount = (TextView) v.findViewById(R.id.tvNoPitches);
            tvNoOfPitchcount.setText("0");

            // Entry 1 of the row holds chips and entry 3 holds pitches. Each must be null or
            // integer text, because Integer.parseInt is used here rather than NumberParser.
            String[] clubNames = null;
            if (_dateFiltered)
            {
               clubNames = TaldaTraApp.getGeofenceManager().getClubRowByName(gameIDList);
            }else
            {
                clubNames =  TaldaTraApp.getGeofenceManager().getClubRow(_gameID);
            }

            if (clubNames != null) {
                String chips = clubNames[1];
                if (chips != null) {
                    int chipsCount = Integer.parseInt(chips);
                    tvNoOfChipsCount.setText(formatNumber(chipsCount));
                }
            }


            if (clubNames != null) {
                String pitches = clubNames[3];
                if (pitches != null) {
                    int pitchesCount = Integer.parseInt(pitches);
                    tvNoOfPitchcount.setText(formatNumber(pitchesCount));
                }
            }


            if (_dateFiltered){
                extraCount = getShotCountEx(gameIDList);
            }else {
                extraCount = getShotCount(_gameID);
            }

            int currentGreenCount = 0;

            if (_dateFiltered){
                currentGreenCount = getGreenCountEx(gameIDList);
            }else {
                currentGreenCount = getGreenCount(_gameID);
            }

            int sandSaves = 0;

            if (_dateFiltered){
                sandSaves = TaldaTraApp.getGeofenceManager().getCountByName(gameIDList);
            }else {

                sandSaves = TaldaTraApp.getGeofenceManager().getShotCount(_gameID);

            }

            TextView sandSavesPercentage = (TextView) v.findViewById(R.id.tvSandSavePercentage);

            TextView tvNoOfSandSaves = (TextView) v.findViewById(R.id.tvSandSaves);
            sandSavesPercentage.setText("0.0%");
            tvNoOfSandSaves.setText("0/0");
            // The sand-save fraction is shown even when its denominator is 0, for example 0/0;
            // only the percentage waits until both parts are non-zero.
            String tot = sandSaves + "/" + extraCount;
            tvNoOfSandSaves.setText(tot);

            if(extraCount !=0) {
                if (!(sandSaves==0) ) {
                    if (!(sandSaves == 0)) {
                        sandSavesPercentage.setText(CourseUtils.toPercent(sandSaves, extraCount) + "%");
                    }
                }
            }

            int upDownCount = 0;
            if (_dateFiltered){
                upDownCount = TaldaTraApp.getGeofenceManager().getUpDownCountByName(gameIDList);
            }else {
                upDownCount = TaldaTraApp.getGeofenceManager().getUpDownCount(_gameID);

            }

            TextView upDownPercentage = (TextView) v.findViewById(R.id.tvUpDownPersentage);
            TextView tvNoOfUpDownAttempts = (TextView) v.findViewById(R.id.tvUpDown);
            upDownPercentage.setText("0.0%");
            tvNoOfUpDownAttempts.setText("0/0");
            // Up-and-down fraction: successes over holes with a greenside chip or pitch, for
            // example 3/8.
            tot = upDownCount + "/" + currentGreenCount;
            tvNoOfUpDownAttempts.setText(tot);

            if(currentGreenCount != 0) {
                if (!(upDownCount == 0)) {
                    if (!(upDownCount == 0)) {
                        upDownPercentage.setText(CourseUtils.toPercent(upDownCount, currentGreenCount) + "%");
                    }
                }
            }

        }

        /**
         * Shows a numeric string relative to zero: 2 becomes +2, -1 stays -1, and 0 becomes E. The
         * text is parsed only to pick the case, and the original text is what gets displayed.
         */
        private void setText(String text, CustomTextView control) {
            int value = NumberParser.parseInt(text);
            String displayText = "";
            if (value > 0) {
                displayText = "+" + text;
            } else if (value < 0) {
                displayText = text;
            } else {
                displayText = "E";
            }

            control.setText(displayText);
        }

        /**
         * Replaces the shared ScoreSetting with a fresh one and turns every tracking flag on.
         * _statistics is set to 3, the same code onStart uses when shot shape and clubs are both
         * tracked.
         */
        private void resetFilters() {
            // A fresh ScoreSetting replaces whatever onStart or an earlier call installed, so any
            // field not set below keeps the ScoreSetting defaults.
            AppState.getInstance().setSettings(new ScoreSetting());
            AppState.getInstance().getSettings().gir = 1;
            AppState.getInstance().getSettings().putts = 1;
            AppState.getInstance().getSettings().penaltiesEnabled = 1;
            AppState.getInstance().getSettings().scoreStat = 1;
            AppState.getInstance().getSettings().fairwayHitEnabled = 1;
            AppState.getInstance().getSettings().greensideBunkersEnabled = 1;
            AppState.getInstance().getSettings().score = 1;
            AppState.getInstance().getSettings().chipsEnabled = 1;
            AppState.getInstance().getSettings().pitchesEnabled = 1;
            AppState.getInstance().getSettings().putts = 1;
            _statistics = 3;
        }

        /**
         * Rounds to two decimals by formatting with a US-symbol DecimalFormat and parsing the text
         * back. For example, 4.16666 becomes the text 4.17 and then 4.17f. If formatting or
         * parsing throws, 0 is returned.
         */
        @SuppressLint("UseValueOf")
        private float roundToFloat(double i_value) {
            float result = 0;
            try {
                NumberFormat formatter = new DecimalFormat("#,###,###,##0.00", DecimalFormatSymbols.getInstance(Locale.US));
                result = new Double(formatter.format(i_value)).floatValue();

            } catch (Exception e) {
            }
            return result;
        }

        /**
         * Fills rounds played and the low, average and high scores. It also sets roundCount from
         * the number of rounds, which later loaders read.
         */
        private void loadRoundStats() {
            TextView tvRoundsPlayed = (CustomTextView) v.findViewById(R.id.tvRoundsPlayed);
            TextView tvLowScore = (CustomTextView) v.findViewById(R.id.tvLowScore);
            TextView tvAvgScore = (CustomTextView) v.findViewById(R.id.tvAvgScoreScore);
            TextView tvHighScore = (CustomTextView) v.findViewById(R.id.tvHighScore);

            tvRoundsPlayed.setText("");
            tvLowScore.setText("");
            tvAvgScore.setText("");
            tvHighScore.setText("");


            ArrayList<Integer> stats;
            ArrayList games;

            if (_dateFiltered) {
                games = (ArrayList) TaldaTraApp.getGeofenceManager().getClubsByName(gameIDList);
                stats = TaldaTraApp.getGeofenceManager().getIdsByName(gameIDList);
            } else {
                games = (ArrayList) TaldaTraApp.getGeofenceManager().getCurrentRound();
                stats = TaldaTraApp.getGeofenceManager().getHoleIds(_gameID);

            }

            // CourseUtils.getStats turns the id list into three numbers, shown in order as low,
            // average and high. With no entries, all three show 0.
            if (stats != null && stats.size() > 0) {

                int[] hitStats = CourseUtils.getStats(stats);

                tvLowScore.setText(String.valueOf(hitStats[0]));
                tvAvgScore.setText(String.valueOf(hitStats[1]));
                tvHighScore.setText(String.valueOf(hitStats[2]));
            } else {
                tvLowScore.setText("0");
                tvAvgScore.setText("0");
                tvHighScore.setText("0");
            }

            // roundCount is the size of the rounds list, so it is 0 when the selection has no
            // rounds.
            tvRoundsPlayed.setText("" + games.size());
            roundCount = games.size();
        }

        /**
         * Shows total penalties and penalties per round for the selection. While roundCount is 0,
         * only the 00 placeholders are shown, so loadRoundStats must run first.
         */
        private void loadPenaltyStats() {

            TextView tvAvPenalties = (TextView) v.findViewById(R.id.tvAvPenalties);
            TextView tvNoPenalties = (TextView) v.findViewById(R.id.tvNoPenalties);

            tvNoPenalties.setText("00");
            tvAvPenalties.setText("00");

            if (roundCount > 0) {

                String[] names = null;
                if (_dateFiltered) {
                    names = TaldaTraApp.getGeofenceManager().getGameRowByName(gameIDList);
                } else {
                    names = TaldaTraApp.getGeofenceManager().getGameRow(_gameID);
                }

                if (names != null) {

                    if (names[0] != null) {
                        // Multiplying by 10 and truncating exposes the tenths digit. A total of 7
                        // gives 70 with remainder 0 and shows as 07 through formatNumber. A total
                        // of 7.5 gives 75 and goes through roundToFloat and punctuate, showing
                        // 7.5.
                        int roundcommetPlace = (int) ((Double.parseDouble(names[0])) * 10);
                        String no_of_Penalties;
                        if (roundcommetPlace % 10 == 0) {
                            int intPart = roundcommetPlace / 10;
                            if (intPart < 10) {
                                no_of_Penalties = "" + formatNumber(intPart);
                            } else {
                                no_of_Penalties = "" + formatNumber(intPart);
                            }
                        } else {
                            float rounder = roundToFloat(Double.parseDouble(names[0]));
                            no_of_Penalties = "" + punctuate(rounder);
                        }
                        tvNoPenalties.setText(no_of_Penalties);


                        // The average uses the same tenths test on total divided by roundCount.
                        // Example: 7 penalties over 3 rounds gives 2.333 and tenths 23, so the
                        // else branch runs.
                        int roundcommetPlaceAv = (int) ((Double.parseDouble(names[0]) / roundCount) * 10);
                        String avPenalties;

                        if (roundcommetPlaceAv % 10 == 0) {
                            int intPart = roundcommetPlaceAv / 10;
                            if (intPart < 10) {
                                avPenalties = "" + formatNumber(intPart);
                            } else {
                                avPenalties = "" + formatNumber(intPart);
                            }
                        } else {
                            float rounder = roundToFloat(Double.parseDouble(names[0]) / roundCount);
                            // This branch shows the float from roundToFloat directly, so two
                            // decimals can appear: 2.333 shows as 2.33. The total above, by
                            // contrast, is cut to one decimal by punctuate.
                            avPenalties = "" + rounder;
                        }

                        tvAvPenalties.setText(avPenalties);
                    }
                }
            }
        }

        /**
         * Reloads every section for the current filter. loadRoundStats goes first because the
         * putting and penalty loaders read the roundCount it sets. Called from onActivityResult
         * and loadDateRange.
         */
        private void refreshAll() {

            loadRoundStats();
            loadScoringStats();
            loadParStats();
            loadShotShapeStats();
            loadGreenHitStats();
            updateMissStats();
            updateChipPitch();
            loadPenaltyStats();
            loadClubList();
        }

        /**
         * Replaces _roundIndex with the score field of the first ScoreSetting stored for the
         * session's current game and _playerID. If there is no such row, _roundIndex keeps its
         * value.
         */
        private void updateRoundIndex() {
            int gameID = TaldaTraApp.getSessionManager().getCurrentGameId();
            ArrayList<ScoreSetting> scores = TaldaTraApp.getGeofenceManager().queryScoreSettings("GameID = " + gameID + " AND PlayerID = " + _playerID, null, null);
            ScoreSetting s = new ScoreSetting();
            if (scores.size() > 0) {
                _roundIndex = scores.get(0).score;
            }
        }

        /**
         * Rebuilds the club tracking list for the session course. It is called from onCreateView,
         * onResume and refreshAll.
         */
        private void loadClubList() {

            // main is looked up again on every call, so the null check in onResume only passes
            // after the first call from onCreateView.
            main = (LinearLayout) v.findViewById(R.id.rvClubtracking);
            CourseData course = TaldaTraApp.getSessionManager().getCourse(getActivity());
            ArrayList<ClubRecord2> clubNames = new ArrayList<>();
            if (_dateFiltered) {
                // A filtered view reads the records for gameIDList; otherwise records are
                // requested with game 0. Distances come back in the session course's distance
                // unit.
                clubNames = TaldaTraApp.getGeofenceManager().getClubRecordsByName(gameIDList, course.distanceUnit);
            } else {
                clubNames = TaldaTraApp.getGeofenceManager().getClubRecords(0, course.distanceUnit, true);
            }
            // Old rows are removed before new ones are added, so repeated calls do not stack
            // duplicate rows.
            main.removeAllViews();


                float longEst = 0;

                // Finds the largest of the longest, comparison-average and average distances
                // across all clubs.
                for (ClubRecord2 newRec : clubNames) {
                    if (newRec.longestDistance > longEst) {
                        longEst = newRec.longestDistance;
                    }

                    if (newRec.comparisonAvgDistance > longEst) {
                        longEst = (float) newRec.comparisonAvgDistance;
                    }

                    if (newRec.avgDistance > longEst) {
                        longEst = (float) newRec.avgDistance;
                    }
                }


            for (int i = 0; i < clubNames.size(); i++) {

                final ClubRecord2 aClub = clubNames.get(i);
                // Each row is inflated without a parent and added to main at the end of its pass,
                // so rows appear in the order the records came back.
                View child = getActivity().getLayoutInflater().inflate(R.layout.custom_cell_clubtracking, null);

                TextView tvClubName = (CustomTextView) child.findViewById(R.id.tvClubName);
                TextView tvDistanceMin = (CustomTextView) child.findViewById(R.id.tvDistanceAvg);
                RelativeLayout cellLayout = (RelativeLayout) child.findViewById(R.id.rlClubItem);

                tvClubName.setText(aClub.abbrev);

                // An average whose one-decimal text parses to 0 is left blank; any other average
                // is rounded to a whole number, so 152.6 shows as 153.
                if (NumberParser.parseInt(CourseUtils.formatOneDecimal(aClub.avgDistance)) == 0) {
                    tvDistanceMin.setText("");
                } else {
                    tvDistanceMin.setText("" + Math.round(aClub.avgDistance));
                }
                // aClub is final, so each row's click handler opens the details screen for its own
                // club in edit mode, passing that club's id, abbreviation and image name.
                cellLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        //-- go to details
                        Bundle extras = new Bundle();
                        extras.putString("mode", "edit");
                        extras.putInt("type", 1);
                        extras.putInt("id", aClub.clubId);
                        extras.putString("name", aClub.abbrev);
                        extras.putString("imageName", TaldaTraApp.getGeofenceManager().getClubImageName(aClub.clubId));
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ClubInformationDetailsActivity.class);
                        intent.putExtras(extras);
                        getActivity().startActivity(intent);
                    }
                });

                main.addView(child);
            }
        }

        /**
         * The score list is read by position: entries 0 to 5 are eagles, birdies, pars, bogeys,
         * double bogeys and triple bogeys; entries 6 to 8 are summed into the hole-in-one count;
         * entry 9 is albatrosses. The list must hold at least ten entries, and null entries show
         * as 0.
         */
        private void loadScoringStats() {

            ArrayList<String> scoreData = null;

            TextView ace = (CustomTextView) v.findViewById(R.id.tvHoleInOnes);
            TextView albatross = (CustomTextView) v.findViewById(R.id.tvAlbatrosses);
            TextView eagle = (CustomTextView) v.findViewById(R.id.tvEagles);
            CustomTextView eaglePercentage = (CustomTextView) v.findViewById(R.id.tvEaglesPercentage);
            TextView birdie = (CustomTextView) v.findViewById(R.id.tvBirdies);
            CustomTextView birdiePercentage = (CustomTextView) v.findViewById(R.id.tvBirdiesPercentage);
            TextView par = (CustomTextView) v.findViewById(R.id.tvPars);
            CustomTextView parPercentage = (CustomTextView) v.findViewById(R.id.tvParsPercentage);
            TextView bogey = (CustomTextView) v.findViewById(R.id.tvBogeys);
            CustomTextView bogeyPercentage = (CustomTextView) v.findViewById(R.id.tvBogeysPercentage);
            TextView duoble = (CustomTextView) v.findViewById(R.id.tvDoubleBogeys);
            CustomTextView duoblePercentage = (CustomTextView) v.findViewById(R.id.tvDoubleBogeysPercentage);
            TextView triple = (CustomTextView) v.findViewById(R.id.tvTripleBogeys);
            CustomTextView triplePercentage = (CustomTextView) v.findViewById(R.id.tvTripleBogeysPercentage);

            if (_dateFiltered){
                scoreData = TaldaTraApp.getGeofenceManager().getScoreCountsByName(gameIDList);
            }else {
                scoreData = TaldaTraApp.getGeofenceManager().getClubNamesForCourse(_gameID);
            }


            if (scoreData.get(0) != null) {
                eagle.setText(scoreData.get(0));
            } else {
                eagle.setText("0");
            }

            if (scoreData.get(1) != null) {
                birdie.setText(scoreData.get(1));
            } else {
                birdie.setText("0");
            }

            if (scoreData.get(2) != null) {
                par.setText(scoreData.get(2));
            } else {
                par.setText("0");
            }

            if (scoreData.get(3) != null) {
                bogey.setText(scoreData.get(3));
            } else {
                bogey.setText("0");
            }

            if (scoreData.get(4) != null) {
                duoble.setText(scoreData.get(4));
            } else {
                duoble.setText("0");
            }

            if (scoreData.get(5) != null) {
                triple.setText(scoreData.get(5));
            } else {
                triple.setText("0");
            }

            int aces = 0;

            // The three entries are added into one total, so values of 1, 0 and null give 1.
            if (scoreData.get(6) != null) {
                int trpl = NumberParser.parseInt(scoreData.get(6));
                aces = aces + trpl;
            }
            if (scoreData.get(7) != null) {
                int trpl = NumberParser.parseInt(scoreData.get(7));
                aces = aces + trpl;
            }
            if (scoreData.get(8) != null) {
                int trpl = NumberParser.parseInt(scoreData.get(8));
                aces = aces + trpl;
            }

            ace.setText("" + aces);

            if (scoreData.get(9) != null) {
                albatross.setText(scoreData.get(9));
            } else {
                albatross.setText("0");
            }

        }

        /**
         * Counts eight shot outcomes for the selection and shows each one with its share of their
         * total. List positions 0 to 7 map to hit, hook, pull, push, slice, long, short and
         * bunker.
         */
        private void loadShotShapeStats() {

            //-- shot shape binded controls
            TextView lng = (CustomTextView) v.findViewById(R.id.tvLong);
            TextView lngPercentage = (CustomTextView) v.findViewById(R.id.tvLongPercentage);
            TextView hk = (CustomTextView) v.findViewById(R.id.tvHook);
            TextView hkPercentage = (CustomTextView) v.findViewById(R.id.tvHookPercentage);
            TextView pl = (CustomTextView) v.findViewById(R.id.tvPull);
            TextView plPercentage = (CustomTextView) v.findViewById(R.id.tvPullPercentage);
            TextView ht = (CustomTextView) v.findViewById(R.id.tvHit);
            TextView htPercentage = (CustomTextView) v.findViewById(R.id.tvHitPercentage);
            TextView ps = (CustomTextView) v.findViewById(R.id.tvPush);
            TextView psPercentage = (CustomTextView) v.findViewById(R.id.tvPushPercentage);
            TextView sc = (CustomTextView) v.findViewById(R.id.tvSlice);
            TextView scPercentage = (CustomTextView) v.findViewById(R.id.tvSlicePercentage);
            TextView st = (CustomTextView) v.findViewById(R.id.tvShort);
            TextView stPercentage = (CustomTextView) v.findViewById(R.id.tvShortPercentage);
            TextView bk = (CustomTextView) v.findViewById(R.id.tvBunker);
            TextView bkPercentage = (CustomTextView) v.findViewById(R.id.tvBunkerPercentage);

            //-- shot shape data in the list


            ArrayList<ClubSetting> settings = TaldaTraApp.getGeofenceManager().getClubSettings("RegisterId = " + AppState.getInstance().getSessionInfo().regId, null, null);

            if (settings != null && settings.size() > 0) {
                int clubID = settings.get(0).clubId;
            }

            // Counts start as 00 and are replaced only when positive.
            lng.setText("00");
            hk.setText("00");
            pl.setText("00");
            ht.setText("00");
            ps.setText("00");
            sc.setText("00");
            st.setText("00");
            bk.setText("00");

            ArrayList<String> shotsCount = new ArrayList<>();
            if (_dateFiltered){
                shotsCount = TaldaTraApp.getGeofenceManager().getClubNamesByName(gameIDList);
            }else {
                shotsCount = TaldaTraApp.getGeofenceManager().getClubNamesForGame(_gameID);
            }

            int[] shots = new int[]{NumberParser.parseInt(shotsCount.get(0)), NumberParser.parseInt(shotsCount.get(1)), NumberParser.parseInt(shotsCount.get(2)),
                    NumberParser.parseInt(shotsCount.get(3)), NumberParser.parseInt(shotsCount.get(4)), NumberParser.parseInt(shotsCount.get(5)),
                    NumberParser.parseInt(shotsCount.get(6)), NumberParser.parseInt(shotsCount.get(7))};

            int totalIronShots = shots[0] + shots[1] + shots[2] + shots[3] + shots[4] + shots[5] + shots[6] + shots[7];
            if (shots[0] > 0) {
                ht.setText(formatNumber(shots[0]));
            }
            if (shots[1] > 0) {
                hk.setText(formatNumber(shots[1]));
            }
            if (shots[2] > 0) {
                pl.setText(formatNumber(shots[2]));
            }
            if (shots[3] > 0) {
                ps.setText(formatNumber(shots[3]));
            }
            if (shots[4] > 0) {
                sc.setText(formatNumber(shots[4]));
            }
            if (shots[5] > 0) {
                lng.setText(formatNumber(shots[5]));
            }
            if (shots[6] > 0) {
                st.setText(formatNumber(shots[6]));
            }
            if (shots[7] > 0) {
                bk.setText(formatNumber(shots[7]));
            }

            // With no shots recorded, the total becomes 1 to keep the divisor above zero; every
            // share is then computed from a zero count.
            if (totalIronShots == 0) {
                totalIronShots = 1;
            }

            float hookPercent = CourseUtils.toPercent(shots[1], totalIronShots);
            float pullPercent = CourseUtils.toPercent(shots[2], totalIronShots);
            float hitPercent = CourseUtils.toPercent(shots[0], totalIronShots);
            float pushPercent = CourseUtils.toPercent(shots[3], totalIronShots);
            float slicePercent = CourseUtils.toPercent(shots[4], totalIronShots);
            float longPercent = CourseUtils.toPercent(shots[5], totalIronShots);
            float shortPercent = CourseUtils.toPercent(shots[6], totalIronShots);
            float bunkerPercent = CourseUtils.toPercent(shots[7], totalIronShots);


            // As in the putting section, each percentage starts at 0.0% and is overwritten only
            // for a positive share.
            lngPercentage.setText("0.0%");
            htPercentage.setText("0.0%");
            hkPercentage.setText("0.0%");
            psPercentage.setText("0.0%");
            plPercentage.setText("0.0%");
            scPercentage.setText("0.0%");
            stPercentage.setText("0.0%");
            bkPercentage.setText("0.0%");
            if (hitPercent > 0) {
                htPercentage.setText(CourseUtils.formatOneDecimal(hitPercent)
                        + getResources().getString(R.string.percent_symbol));
            }
            if (hookPercent > 0) {
                hkPercentage.setText(CourseUtils.formatOneDecimal(hookPercent)
                        + getResources().getString(R.string.percent_symbol));
            }
            if (pullPercent > 0) {
                plPercentage.setText(CourseUtils.formatOneDecimal(pullPercent)
                        + getResources().getString(R.string.percent_symbol));
            }
            if (pushPercent > 0) {
                psPercentage.setText(CourseUtils.formatOneDecimal(pushPercent)
                        + getResources().getString(R.string.percent_symbol));
            }

            if (slicePercent > 0) {
                scPercentage.setText(CourseUtils.formatOneDecimal(slicePercent)
                        + getResources().getString(R.string.percent_symbol));
            }

            if (longPercent > 0) {
                lngPercentage.setText(CourseUtils.formatOneDecimal(longPercent)
                        + getResources().getString(R.string.percent_symbol));
            }

            if (shortPercent > 0) {
                stPercentage.setText(CourseUtils.formatOneDecimal(shortPercent)
                        + getResources().getString(R.string.percent_symbol));
            }
            if (bunkerPercent > 0) {
                bkPercentage.setText(CourseUtils.formatOneDecimal(bunkerPercent)
                        + getResources().getString(R.string.percent_symbol));
            }
        }

        /**
         * Shows greens hit over holes as two-digit counts, plus a whole-number percentage. For
         * example, 12 of 18 gives 66.67, which rounds to 67 and shows as 67.0% because the rounded
         * value is cast back to a float.
         */
        private void loadGreenHitStats() {

            TextView tvTotalGreenHit = (CustomTextView) v.findViewById(R.id.tvTotalGreenHit);
            TextView tvPercentageHit = (CustomTextView) v.findViewById(R.id.tvPercentageHit);

            String[] hitStats = null;
            if (_dateFiltered){
                // Entry 0 of the returned row becomes the numerator and entry 1 the denominator of
                // the greens-hit display.
                hitStats = TaldaTraApp.getGeofenceManager().getPlayerRow(gameIDList);
            }else {
                hitStats = TaldaTraApp.getGeofenceManager().getScoreRow(_gameID);
            }

            int[] stats = new int[]{NumberParser.parseInt(hitStats[0]), NumberParser.parseInt(hitStats[1])};

            tvTotalGreenHit.setText(formatNumber(stats[0]) + "/" + formatNumber(stats[1]));

            // A zero hole count becomes 1 so the division is defined; with nothing recorded, the
            // label reads 0.0%.
            int totalScore = stats[1];
            if (totalScore == 0) {
                totalScore = 1;
            }

            float percent = ((float) stats[0] / (float) (totalScore)) * 100;
            tvPercentageHit.setText((float) Math.round(percent) + "%");

        }

        /**
         * Each row's entry 1 is the par (3, 4 or 5), and entry 0 is the value shown for it through
         * setText. Rows with any other par are skipped, a later row for the same par overwrites an
         * earlier one, and all three labels start at E.
         */
        private void loadParStats() {


            CustomTextView tvCourseHTextPar3 = (CustomTextView) v.findViewById(R.id.tvPar3);
            CustomTextView tvCourseHTextPar4 = (CustomTextView) v.findViewById(R.id.tvPar4);
            CustomTextView tvCourseHTextPar5 = (CustomTextView) v.findViewById(R.id.tvPar5);
            ArrayList<String[]> stats = null;
            if (_dateFiltered){
                stats = TaldaTraApp.getGeofenceManager().getTeeBoxRowsByName(gameIDList);
            }else {
                stats = TaldaTraApp.getGeofenceManager().getGameRows(_gameID);
            }

            setText("0", tvCourseHTextPar3);
            setText("0", tvCourseHTextPar4);
            setText("0", tvCourseHTextPar5);
            for (String[] row : stats) {
                if (row[1].equals("3")) {
                    setText(row[0], tvCourseHTextPar3);
                } else if (row[1].equals("4")) {
                    setText(row[0], tvCourseHTextPar4);
                } else if (row[1].equals("5")) {
                    setText(row[0], tvCourseHTextPar5);
                }
            }

        }

        /**
         * Receives the filter screen's result. The request code is not checked, so any RESULT_OK
         * result applies. An OK result must carry data with isDateSelected, plus startDate and
         * endDate when that flag is true.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // Any result but RESULT_OK leaves the current stats as they are.
            if (resultCode == Activity.RESULT_OK) {
                _dateFiltered = data.getBooleanExtra("isDateSelected", false);

                        if (_dateFiltered) {
                            _startDate = data.getExtras().getString("startDate");
                            _endDate = data.getExtras().getString("endDate");
                            // loadDateRange rebuilds gameIDList and reloads the stats before the
                            // profile request is sent, so the screen updates without waiting for
                            // the request.
                            loadDateRange();
                            ProfilesRequest request = new ProfilesRequest(getActivity());
                            request.setRegisterId(NumberParser.parseInt(AppState.getInstance().getSessionInfo().regId));
                            SoapRequestProcessor processor = new SoapRequestProcessor();
                            // Request id 1001 ties this task to getProgressMessage and onResult,
                            // and the task reports back through this fragment's callbacks.
                            DialogTask task = new DialogTask(getActivity(), processor, 1001, this, getChildFragmentManager());

                            task.execute(request);




                        } else {
                            // Without a date range, the loaders go back to _gameID. onStart always
                            // leaves that at 0, so the reload covers all games.
                            refreshAll();
                        }

            }
        }

        /**
         * Turns the chosen dates into a game id list and reloads all sections. If either date
         * throws a ParseException, the rest is skipped, so gameIDList and the stats stay as they
         * were while _dateFiltered is already true.
         */
        private void loadDateRange() {


            try {

                String gameID = "";
                SimpleDateFormat parser = new SimpleDateFormat("MM/dd/yyyy");
                SimpleDateFormat output = new SimpleDateFormat("MM-dd-yyyy");
                // The MM-dd-yyyy forms of the two dates are stored in AppState through setToken
                // and setDeviceId.
                String start = output.format(parser.parse(_startDate));
                String end = output.format(parser.parse(_endDate));
                AppState.getInstance().setToken(start);
                AppState.getInstance().setDeviceId(end);

                //-- now set our start and end dates again -- this time for queries
                SimpleDateFormat queryFormat = new SimpleDateFormat("yyyy/MM/dd");
                // The query bounds cover whole days: the yyyy/MM/dd start date gets T00:00:00
                // appended and the end date gets T23:59:59.
                start = queryFormat.format(parser.parse(_startDate));
                start = start + "T00:00:00";

                end = queryFormat.format(parser.parse(_endDate));
                end = end + "T23:59:59";

                // Each value is trimmed and appended as-is: every id but the last already
                // carries its trailing comma (readGameIdList), so nothing is inserted.
                ArrayList<String> ids = TaldaTraApp.getGeofenceManager().getColumnValues(start, end);
                for (int i = 0; i < ids.size(); i++) {
                    String tempVal = ids.get(i).trim();
                    gameID = gameID + tempVal;
                }
                // If no game falls in the range, the list becomes the text ().
                gameIDList = "(" + gameID + ")";
                //-- build our stats list here
                refreshAll();
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Opens the club details screen with only the club name in its extras, unlike the
         * club-list rows, which also pass mode, type, id and image name.
         */
        public void openClubDetails(String clubName) {

            Bundle extras = new Bundle();

            extras.putString("name", clubName);
            startActivityWithExtras(ClubInformationDetailsActivity.class, extras, false);

        }

        /**
         * Adds one toolbar item with the filter icon; it appears because onCreateView calls
         * setHasOptionsMenu(true).
         */
        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.menu_single_right_item, menu);
            MenuItem filter = menu.findItem(R.id.action_right_button);
            filter.setIcon(R.drawable.filter_variant);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == R.id.action_right_button) {
                Analytics.logEvent("Stats Filter");
                Intent intent = new Intent();
                intent.setClass(getActivity(), FilterStatsActivity.class);
                // Request code 5; the result comes back in onActivityResult.
                startActivityForResult(intent, 5);
                return true;
            } else {
                return super.onOptionsItemSelected(item);
            }
        }

        /**
         * Inflates the layout, reads the game and player state, resets the tracking settings, and
         * builds the club list. The stats themselves are loaded in onStart.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

            // The view is inflated before the base call and kept in v, which every loader reads.
            v = inflater.inflate(R.layout.fragment_my_stats, container, false);
            super.onCreateView(inflater, container, bundle);

            // A non-zero value selects one game; onStart reads it to decide whether to load the
            // stored score settings.
            _gameID = AppState.getInstance().getDelay();

            progressBar = (RelativeLayout) v.findViewById(R.id.rlProgressHolder);
            // _status becomes the latest player's value parsed as an int.
            Object player = TaldaTraApp.getGeofenceManager().getLatestPlayer();
            if (player != null)
                _status = NumberParser.parseInt(player.toString());

            //-- get the club names
            _clubNames = TaldaTraApp.getGeofenceManager().getClubNames();

            // Must precede loadClubList and onStart, because it installs the ScoreSetting that onStart reads
            // its roundIndex from.
            resetFilters();

            loadClubList();
            setHasOptionsMenu(true);

            // The progress holder starts hidden; onResult hides it again once the profile request
            // finishes.
            progressBar.setVisibility(View.GONE);

            return v;
        }

        @Override
        public void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(v, savedInstanceState);

        }

        @Override
        public void onResume() {
            super.onResume();

            // main is null until loadClubList has run once, so this check covers a resume before
            // the view exists. Otherwise the list is rebuilt on every resume, for example after
            // returning from a club's details.
            if (main != null) {
                main.removeAllViews();
                loadClubList();
            }


        }

        @Override
        public void onStart() {
            super.onStart();
            // With no game selected, the defaults with every flag on are used. Otherwise the
            // stored score settings are loaded and _statistics is derived from scoreStat and
            // clubTracking: for example, scoreStat 1 with clubTracking 0 gives 1.
            if (_gameID == 0) {
                resetFilters();
            } else {
                AppState.getInstance().setSettings(TaldaTraApp.getSessionManager().getScoreSetting(getContext(), 1));
                if (AppState.getInstance().getSettings().scoreStat == 1 && AppState.getInstance().getSettings().clubTracking == 1) {
                    _statistics = 3;
                } else if (AppState.getInstance().getSettings().scoreStat == 1 && AppState.getInstance().getSettings().clubTracking != 1) {
                    _statistics = 1;
                } else if (AppState.getInstance().getSettings().scoreStat != 1 && AppState.getInstance().getSettings().clubTracking == 1) {
                    _statistics = 2;
                } else {
                    _statistics = 4;
                }
            }

            // The active settings' score field seeds _roundIndex; updateRoundIndex may replace it
            // when _status is 1.
            _roundIndex = AppState.getInstance().getSettings().score;

            if (_status == 1) {
                updateRoundIndex();
            }

            // Returns before any stats load when the latest player's status is 1, no game is
            // selected and the round index is 0.
            if (_roundIndex == 0 && (_status == 1 && _gameID == 0)) {
                return;
            }

                // Clearing the game id before the loaders run means they use their all-games
                // queries. It also makes later refreshAll calls cover all games unless a date
                // filter is set.
                _gameID = 0;

            //-- round stats
            loadRoundStats();
            // The remaining loaders follow loadRoundStats in the same order as refreshAll, except
            // loadClubList, which onCreateView and onResume already build.
            loadScoringStats();
            loadParStats();
            loadShotShapeStats();
            loadGreenHitStats();
            updateMissStats();
            updateChipPitch();
            loadPenaltyStats();

        }

        /**
         * Maps each club button id to a club name and opens that club's details; any other id
         * returns without opening anything.
         */
        @Override
        public void onClick(View v) {

            String clubName = "";
            switch (v.getId()) {

                case R.id.btnDriver:
                    clubName = "Driver";
                    break;
                case R.id.btnThreeWood:
                    clubName = "3 Woods";
                    break;
                case R.id.btnFiveWood:
                    clubName = "5 Woods";
                    break;
                case R.id.btnThreeIron:
                    clubName = "3 Iron";
                    break;
                case R.id.btnFourIron:
                    clubName = "4 Iron";
                    break;
                case R.id.btnFiveIron:
                    clubName = "5 Iron";
                    break;
                case R.id.btnSixIron:
                    clubName = "6 Iron";
                    break;
                case R.id.btnPitch:
                    clubName = "Pitch";
                    break;
                case R.id.btnSevenIron:
                    clubName = "7 Iron";
                    break;
                case R.id.btnEightIron:
                    clubName = "8 Iron";
                    break;
                case R.id.btnNineIron:
                    clubName = "9 Iron";
                    break;
                case R.id.btnGap:
                    clubName = "Gap";
                    break;
                case R.id.btnSand:
                    clubName = "Sand";
                    break;
                default:
                    return;
            }

            openClubDetails(clubName);
        }

        /**
         * Hides the progress holder when the dialog task finishes.
         */
        @Override
        public void onResult(int requestId, SoapHandler processor) {
            progressBar.setVisibility(View.GONE);


                if (requestId == 1001 && _dateFiltered) {
                    ProfilesRequest r = (ProfilesRequest) processor;
                }

        }

        /**
         * Only request 1001 has a progress message; any other id returns null.
         */
        @Override
        public String getProgressMessage(int requestId) {
            String message = null;

            switch (requestId) {
                case 1001:
                    message = "Loading Data...";
                    break;
            }

            return message;
        }
    }
}
