/*
 * Edits which scorecard statistics a player tracks, using eleven switches. onCreate sets the
 * holder layout and toolbar, adds one ScoreCardGeneralSettingFragment, then copies gameId,
 * playerId and isFromScorecard from the intent into static fields. When its view is created, the
 * fragment registers itself as the activity's SaveListener, binds the switches and ticks them from
 * the stored PlayerScoreSettings. A back press then calls save(). save() writes the switch states
 * to both the player-level settings and the current game's score settings, sets a preference flag
 * and finishes the activity.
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

import model.PlayerScoreSettings;
import model.ScoreSetting;

import ui.BaseFragment;
import ui.ToolbarActivity;

public class ScoreCardGeneralSettingActivity extends ToolbarActivity {

    /**
     * These are static, so their values are shared by every instance and stay after this activity
     * finishes until readIntentExtras overwrites them.
     */
    public static boolean isFromScorecard;
    /**
     * The fragment sets this in onCreateView. While it is null, a back press falls through to
     * normal back navigation.
     */
    protected SaveListener saveListener;
    public static int gameId,  playerId;

    private void showSettingsFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = (ScoreCardGeneralSettingFragment) fragmentManager
                .findFragmentByTag("settings_scorecard_fragment");
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();

        // The fragment is added only when none with this tag exists. setRetainInstance keeps the
        // same instance across configuration changes. commitAllowingStateLoss lets the commit go
        // ahead even after state has been saved, but that transaction may then be lost on restore.
        if (fragment == null) {
            fragment = new ScoreCardGeneralSettingActivity.ScoreCardGeneralSettingFragment();
            fragmentTransaction.add(R.id.flFragmentContainer,
                   fragment, "settings_scorecard_fragment");
            fragment.setRetainInstance(true);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        // Without extras, the static fields keep whatever an earlier launch left in them.
        if (extras != null) {
            gameId = extras.getInt("gameId");
            playerId = extras.getInt("playerId");
            isFromScorecard = extras.getBoolean("isFromScorecard");
        }
    }

    public static class ScoreCardGeneralSettingFragment extends BaseFragment implements SaveListener {
        private View rootView;
        private SwitchCompat scoreSwitch, puttsSwitch, fairwayHitSwitch, greenInRegulationSwitch, drivingDistanceSwitch,
                greenSideSwitch, chipsSwitch, penaltiesSwitch, missedPuttsSwitch, pitchesSwitch, fairwayBunkerSwitch;

        /**
         * Reads the single player-level settings record through the app's database helper.
         * applySettings treats a null result as nothing saved.
         */
        private PlayerScoreSettings loadSettings() {

            // return previously saved settings
            return TaldaTraApp.getDbHelper().getPlayerScoreSettings();
        }

        private void bindSwitches() {
            scoreSwitch = (SwitchCompat) rootView.findViewById(R.id.cbScore);
            puttsSwitch = (SwitchCompat) rootView.findViewById(R.id.cbPutts);
            fairwayHitSwitch = (SwitchCompat) rootView.findViewById(R.id.cbFairwayhit);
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
         * Builds the per-game row. Each switch becomes 1 when checked and 0 otherwise. playerId
         * and roundId are fixed at 1, and gameId comes from the session manager's current game
         * rather than the intent extra. modified is reset to 0.
         */
        private ScoreSetting buildGameSettings() {
            ScoreSetting settings = new ScoreSetting();
            settings.playerId = 1;
            settings.gameId = TaldaTraApp.getSessionManager().getCurrentGameId();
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
         * Maps the same switch states onto player-level fields whose names differ. For example,
         * greenSideSwitch feeds sandChips here but greensideBunkersEnabled in buildGameSettings.
         * No gameId is set on this record.
         */
        private PlayerScoreSettings buildPlayerSettings() {
            PlayerScoreSettings settings = new PlayerScoreSettings();
            settings.playerId = 1;
            settings.roundId = 1;
            settings.score = scoreSwitch.isChecked() ? 1 : 0;
            settings.fairwayHit = fairwayHitSwitch.isChecked() ? 1 : 0;
            settings.putts = puttsSwitch.isChecked() ? 1 : 0;
            settings.greenInRegulation = greenInRegulationSwitch.isChecked() ? 1 : 0;
            settings.drivingDistance = drivingDistanceSwitch.isChecked() ? 1 : 0;
            settings.sandChips = greenSideSwitch.isChecked() ? 1 : 0;
            settings.chips = chipsSwitch.isChecked() ? 1 : 0;
            settings.penalties = penaltiesSwitch.isChecked() ? 1 : 0;
            settings.pitches = pitchesSwitch.isChecked() ? 1 : 0;
            settings.fairwayBunker = fairwayBunkerSwitch.isChecked() ? 1 : 0;
            settings.missedPutts = missedPuttsSwitch.isChecked() ? 1 : 0;
            settings.modified = 0;
            return settings;
        }

        /**
         * A switch is checked only when its stored value is exactly 1. A 0, or any other value
         * such as 2, leaves it unchecked. With no stored record, the layout's default states
         * remain.
         */
        private void applySettings() {
            PlayerScoreSettings settings = loadSettings();
            if (settings != null) {
                scoreSwitch.setChecked(settings.score == 1);
                puttsSwitch.setChecked(settings.putts == 1);
                greenInRegulationSwitch.setChecked(settings.greenInRegulation == 1);
                fairwayHitSwitch.setChecked(settings.fairwayHit == 1);
                drivingDistanceSwitch.setChecked(settings.drivingDistance == 1);
                greenSideSwitch.setChecked(settings.sandChips == 1);
                fairwayBunkerSwitch.setChecked(settings.fairwayBunker == 1);
                chipsSwitch.setChecked(settings.chips == 1);
                pitchesSwitch.setChecked(settings.pitches == 1);
                penaltiesSwitch.setChecked(settings.penalties == 1);
                missedPuttsSwitch.setChecked(settings.missedPutts == 1);
            }
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                       Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_scorecard_settings, container, false);
            super.onCreateView(inflater, container, savedInstanceState);

            ((ScoreCardGeneralSettingActivity) requireActivity()).setSaveListener(this);
            bindSwitches();
            setHasOptionsMenu(true);
            // Must come after bindSwitches, because it calls setChecked on the bound switch
            // fields.
            applySettings();

            return rootView;
        }

        /**
         * Once the fragment has registered, this runs on back press instead of normal back
         * navigation, so leaving the screen saves. Player settings are updated first, for the row
         * PlayerId=1. The game row follows: with current game 42, the where clause becomes
         * "PlayerId=1 and GameID =42". Then TaldaTraPrefs.setScoreEdit records the edit and the
         * activity is finished.
         */
        @Override
        public void save() {
            // saving player settings
            PlayerScoreSettings playerSettings = buildPlayerSettings();
            if(playerSettings != null){
                TaldaTraApp.getDbHelper().updatePlayerScoreSettings(playerSettings, "PlayerId=1", null);
            }

            // saving game settings
            String whereClause = "PlayerId=1 and GameID =" + TaldaTraApp.getSessionManager().getCurrentGameId();
            ScoreSetting settings = buildGameSettings();
            if (settings != null) {
                TaldaTraApp.getDbHelper().updateScoreSetting(settings, whereClause, null);
            }


            TaldaTraPrefs.setScoreEdit(getActivity());
            requireActivity().finish();
        }
    }

    public void setSaveListener(SaveListener saveListener){this.saveListener=saveListener;}

    /**
     * save() finishes the activity itself, so super.onBackPressed is needed only when no listener
     * has registered.
     */
    @Override
    public void onBackPressed() {
        if(this.saveListener != null) this.saveListener.save();
        else super.onBackPressed();
    }

    /**
     * The fragment implements this so the activity can trigger a save without touching the
     * fragment's switches.
     */
    public interface SaveListener {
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
        readIntentExtras();
    }
}
