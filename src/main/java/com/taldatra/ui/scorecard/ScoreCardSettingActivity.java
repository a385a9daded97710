/*
 * Edits which statistics are tracked for one game and player, using eleven switches. onCreate adds
 * one ScoreCardSettingFragment and stores gameId, playerId and isFromScorecard from the intent in
 * static fields. The fragment reads these both when it loads and when it saves. When its view is
 * created, the fragment registers as the activity's SettingsSaveListener, binds the switches and
 * ticks them from the first matching ScoreSetting row. A back press writes the switches back to
 * that row, sets a preference flag keyed by the game id and finishes.
 */
package com.taldatra.ui.scorecard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.ui.R;

import golf.prefs.TaldaTraPrefs;

import java.util.ArrayList;

import model.ScoreSetting;

import ui.BaseFragment;
import ui.ToolbarActivity;

public class ScoreCardSettingActivity extends ToolbarActivity {
    /**
     * The fragment sets this in onCreateView. While it is null, a back press uses normal back
     * navigation.
     */
    protected SettingsSaveListener saveListener;
    /**
     * These are static and read directly by the nested fragment's queries. A later launch
     * therefore overwrites them for any instance still open.
     */
    public static int gameId;
    public static int playerId;
    public static boolean isFromScorecard;

    private void showSettingsFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = (ScoreCardSettingFragment) fragmentManager
                .findFragmentByTag("settings_scorecard_fragment");
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();

        // The fragment is added only when none with this tag exists, and setRetainInstance keeps
        // that instance across configuration changes. commitAllowingStateLoss accepts that the
        // transaction may be lost if state was already saved.
        if (fragment == null) {
            fragment = new ScoreCardSettingFragment();
            fragmentTransaction.add(R.id.flFragmentContainer,
                   fragment, "settings_scorecard_fragment");
            fragment.setRetainInstance(true);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key. If there are no extras at all, the previous
        // static values stay.
        if (extras != null) {
            ScoreCardSettingActivity.gameId = extras.getInt("gameId");
            ScoreCardSettingActivity.playerId = extras.getInt("playerId");
            isFromScorecard = extras.getBoolean("isFromScorecard");
        }
    }

    public static class ScoreCardSettingFragment extends BaseFragment implements SettingsSaveListener{

        private View rootView;
        private SwitchCompat scoreSwitch, puttsSwitch, fairwayHitSwitch, greenInRegulationSwitch, drivingDistanceSwitch,
                greenSideSwitch, chipsSwitch, penaltiesSwitch, missedPuttsSwitch, pitchesSwitch, fairwayBunkerSwitch ;


        /**
         * Builds a clause such as "GameID = 7 AND PlayerID = 3" and takes the first row returned.
         * A null or empty result gives null, which leaves the switches at their layout defaults.
         */
        private ScoreSetting loadSavedSettings(){
            String whereClause = "GameID = " + gameId + " AND PlayerID = " + playerId;
            ArrayList<ScoreSetting> settings =
                   TaldaTraApp.getDbHelper().queryScoreSettings(whereClause,null,null);


            // return previously saved settings
            if(settings != null && settings.size() > 0){
                return settings.get(0);
            }
            return null;
        }

        private void bindSwitches(){
            scoreSwitch =  (SwitchCompat) rootView.findViewById(R.id.cbScore);
            puttsSwitch =  (SwitchCompat) rootView.findViewById(R.id.cbPutts);
            fairwayHitSwitch =  (SwitchCompat) rootView.findViewById(R.id.cbFairwayhit);
            greenInRegulationSwitch = (SwitchCompat) rootView.findViewById(R.id.cbGreenInRegulation);
            drivingDistanceSwitch = (SwitchCompat) rootView.findViewById(R.id.cbDrivingDistance);
            fairwayBunkerSwitch = (SwitchCompat) rootView.findViewById(R.id.cbFairwayBunker);
            greenSideSwitch = (SwitchCompat) rootView.findViewById(R.id.cbGreenSide);
            pitchesSwitch = (SwitchCompat) rootView.findViewById(R.id.cbPitches);
            chipsSwitch = (SwitchCompat) rootView.findViewById(R.id.cbChips);
            penaltiesSwitch = (SwitchCompat) rootView.findViewById(R.id.cbPenalties);
            missedPuttsSwitch = (SwitchCompat) rootView.findViewById(R.id.cbMissedPutts);
        }

        /**
         * Each switch becomes 1 when checked and 0 otherwise. playerId and gameId come from the
         * static fields filled from the intent, roundId is fixed at 1 and modified is reset to 0.
         */
        private ScoreSetting buildGameSettings(){
            ScoreSetting settings = new ScoreSetting();
            settings.playerId = playerId;
            settings.gameId = gameId;
            settings.roundId = 1;
            settings.score = scoreSwitch.isChecked() ? 1 : 0;
            settings.fairwayHitEnabled = fairwayHitSwitch.isChecked() ? 1 : 0;
            settings.putts = puttsSwitch.isChecked() ? 1 : 0;
            settings.gir = greenInRegulationSwitch.isChecked() ? 1 : 0;
            settings.drivingDistanceEnabled = drivingDistanceSwitch.isChecked() ? 1 : 0;
            settings.greensideBunkersEnabled = greenSideSwitch.isChecked() ? 1 : 0;
            settings.chipsEnabled = chipsSwitch.isChecked() ? 1 : 0;
            settings.penaltiesEnabled = penaltiesSwitch.isChecked() ? 1 : 0;
            settings.pitchesEnabled = pitchesSwitch.isChecked() ? 1 : 0;
            settings.fairwayBunkersEnabled = fairwayBunkerSwitch.isChecked() ? 1 : 0;
            settings.missedPuttsEnabled = missedPuttsSwitch.isChecked() ? 1 : 0;
            settings.modified = 0;
            return settings;
        }

        /**
         * Each switch is checked only when its field is exactly 1; any other value unchecks it.
         * Field and switch names differ: gir drives greenInRegulationSwitch and
         * greensideBunkersEnabled drives greenSideSwitch.
         */
        private void applySavedSettings(){
            ScoreSetting settings = loadSavedSettings();
            if(settings != null){
                if(settings.score == 1)
                    scoreSwitch.setChecked(true);
                else
                    scoreSwitch.setChecked(false);

                if(settings.putts == 1)
                    puttsSwitch.setChecked(true);
                else
                    puttsSwitch.setChecked(false);

                if(settings.gir == 1)
                    greenInRegulationSwitch.setChecked(true);
                else
                    greenInRegulationSwitch.setChecked(false);

                if(settings.fairwayHitEnabled == 1)
                    fairwayHitSwitch.setChecked(true);
                else
                    fairwayHitSwitch.setChecked(false);


                if(settings.drivingDistanceEnabled == 1)
                    drivingDistanceSwitch.setChecked(true);
                else
                    drivingDistanceSwitch.setChecked(false);

                if(settings.greensideBunkersEnabled == 1)
                    greenSideSwitch.setChecked(true);
                else
                    greenSideSwitch.setChecked(false);


                if(settings.fairwayBunkersEnabled == 1)
                    fairwayBunkerSwitch.setChecked(true);
                else
                    fairwayBunkerSwitch.setChecked(false);

                if(settings.chipsEnabled == 1)
                    chipsSwitch.setChecked(true);
                else
                    chipsSwitch.setChecked(false);


                if(settings.pitchesEnabled == 1)
                    pitchesSwitch.setChecked(true);
                else
                    pitchesSwitch.setChecked(false);

                if(settings.penaltiesEnabled == 1)
                    penaltiesSwitch.setChecked(true);
                else
                    penaltiesSwitch.setChecked(false);

                if(settings.missedPuttsEnabled == 1)
                    missedPuttsSwitch.setChecked(true);
                else
                    missedPuttsSwitch.setChecked(false);

            }
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_scorecard_settings, container, false);
            super.onCreateView(inflater, container, savedInstanceState);

            ((ScoreCardSettingActivity)getActivity()).setSaveListener(this);
            bindSwitches();
            setHasOptionsMenu(true);
            // Must come after bindSwitches, since it sets the bound switch fields. The cast above
            // ties this fragment to ScoreCardSettingActivity as its host.
            applySavedSettings();

            return rootView;
        }

        /**
         * Updates the row matching the static ids. For example, playerId 3 and gameId 7 give
         * "PlayerId=3 and GameID =7". setFlagByIntKey then marks that game in preferences, and
         * finishing the activity is how back navigation ends this screen.
         */
        @Override
        public void save() {
            String whereClause = "PlayerId=" + playerId + " and GameID =" + gameId;
            ScoreSetting settings = buildGameSettings();
            if(settings != null){
                TaldaTraApp.getDbHelper().updateScoreSetting(settings,whereClause,null);
            }
            TaldaTraPrefs.setFlagByIntKey(getActivity(), gameId);
            getActivity().finish();
        }
    }

    public void setSaveListener(SettingsSaveListener saveListener){
        this.saveListener=saveListener;
    }

    @Override
    public void onBackPressed(){
        // save() finishes the activity, so default back handling runs only while no fragment has
        // registered.
        if(this.saveListener != null) this.saveListener.save();
        else super.onBackPressed();
    }

    public interface SettingsSaveListener {
        public void save();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment_holder);
        setupToolbarWithTitle(true,
                getResources().getString(R.string.scorecard_settings), true,
                false, true);
        showSettingsFragment();
        // showSettingsFragment only schedules the commit, which the fragment manager runs after
        // onCreate returns. The fragment's onCreateView, which queries with gameId and playerId,
        // therefore sees the values set here.
        readIntentExtras();
    }
}
