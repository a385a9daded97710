/*
 * Lets the user add a player to the current game, either by typing a name, email and handicap or
 * by tapping a stored player in a list, and lets the user delete stored players. The activity
 * attaches one retained fragment, which reads the game id from the session manager, loads that
 * game's players and the list of stored players, and fills the form from AppState's editing player
 * or from the launching intent's extras. Saving validates the form, builds or reuses a Player, and
 * writes the player, its ScoreSetting and one zero-score HoleScore per course hole through the
 * geofence manager. It then updates AppState's selected players and opens ViewPlayerActivity. Each
 * row's delete icon asks for confirmation, and the fragment's ActionListener dialog callbacks then
 * remove the player and its score rows in active games.
 */
package com.taldatra.ui.home;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import analytics.Analytics;

import ui.BaseFragment;
import ui.ToolbarActivity;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomEditText;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import java.util.ArrayList;

import listener.ActionListener;

import model.Game;
import model.HoleScore;
import model.Player;
import model.ScoreSetting;

import app.state.AppState;

import app.util.CourseUtils;
import app.util.DialogHelper;
import app.util.DialogType;
import util.NumberParser;

/**
 * Hosts AddPlayerFragment under a toolbar titled with the player details string.
 */
public class AddPlayerActivity extends ToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is attached before the toolbar is set up.
        addFragment();
        setupToolbarWithTitle(true, getResources().getString(R.string.player_details), true, false, true);
    }

    @Override
    public void onBackPressed() {
        // Back always goes to ViewPlayerActivity through openActivity instead of the default back
        // handling.
        openActivity(ViewPlayerActivity.class, true);
    }

    /**
     * Looks the fragment up by tag so that a recreated activity reuses the retained instance
     * instead of stacking a second one. commitAllowingStateLoss lets the commit go through even
     * after the activity's state was saved.
     */
    private void addFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        AddPlayerFragment fragment = (AddPlayerFragment) fragmentManager.findFragmentByTag("add_player_fragment");
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (fragment == null) {
            fragment = new AddPlayerFragment();
            fragmentTransaction.add(R.id.flFragmentContainer, fragment, "add_player_fragment");
            fragment.setRetainInstance(true);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Holds the form, the stored-player list and every database write for adding, saving and
     * deleting players. It is the listener for its own confirmation dialog.
     */
    public static class AddPlayerFragment extends BaseFragment implements ActionListener {


        private View rootView;
        private CustomEditText nameField;
        private CustomEditText emailField;
        private CustomEditText handicapField;
        /**
         * Set by buildPlayer to the id handed to the last newly built player.
         */
        private int newPlayerId = 0;
        /**
         * Players already in the current game, loaded once in onCreateView and used only by
         * isPlayerInCourse.
         */
        private ArrayList<Player> players;
        /**
         * Stored players that are not deleted and have an id above 1. This list backs the adapter
         * and is reloaded after each delete.
         */
        private ArrayList<Player> displayedPlayers;
        /**
         * Row position whose delete icon was tapped last, or -1 until one is. onDialogPositive
         * reads it.
         */
        private int selectedIndex = -1;
        /**
         * Holds the value of getCurrentGameId, which is used to load the game's players.
         */
        private int courseId;

        private ListView playerListView;
        private PlayerListAdapter playerAdapter;

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater) {
            // The single right item is shown with the done icon, and its press is handled in
            // onOptionsItemSelected.
            menuinflater.inflate(R.menu.menu_single_right_item, menu);
            menu.findItem(R.id.action_right_button).setIcon(R.drawable.done);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            if (item.getItemId() == R.id.action_right_button) {
                // The press is consumed only when validation passes. A failed check falls through
                // to the superclass handler after the alert has been shown.
                if (validateInput()) {
                    savePlayer();
                    return true;
                }
            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            rootView = inflater.inflate(R.layout.fragment_add_player, container,
                    false);

            // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
            // fragment.
            setHasOptionsMenu(true);

            // bindViews must run before populateFields, which sets the adapter on playerListView
            // and writes into the text fields.
            bindViews();
            courseId = TaldaTraApp.getSessionManager().getCurrentGameId();
            players = TaldaTraApp.getGeofenceManager().getPlayersForGame(courseId);
            populateFields();

            return rootView;

        }

        private void bindViews() {
            // The adapter's constructor calls getActivity(), so the fragment must already be
            // attached here.
            playerAdapter = new PlayerListAdapter();

            nameField = (CustomEditText) rootView
                    .findViewById(R.id.etPlayerName);
            handicapField = (CustomEditText) rootView
                    .findViewById(R.id.etPlayerHandicap);
            emailField = (CustomEditText) rootView
                    .findViewById(R.id.etPlayerEmail);

            emailField = (CustomEditText) rootView
                    .findViewById(R.id.etPlayerEmail);
            playerListView = (ListView) rootView.findViewById(R.id.lvPlayers);
            playerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The position indexes displayedPlayers, the same list the adapter draws. A
                    // player already in the game gets an alert instead of being added a second
                    // time.
                    if (isPlayerInCourse(displayedPlayers.get(position).id)) {
                        DialogHelper.showAlert(getContext(), getResources().getString(R.string.player_already_exist));
                    } else {
                        addExistingPlayer(displayedPlayers.get(position));
                    }

                }
            });

        }

        private void populateFields() {
            Player player = AppState.getInstance().getEditingPlayer();
            Bundle extras = getActivity().getIntent().getExtras();

            // The filter leaves out deleted rows and player ids 0 and 1, so those ids never appear
            // in the list.
            displayedPlayers = TaldaTraApp.getGeofenceManager().getPlayers("Deleted = 0 AND PlayerID > 1", null, null);
            playerListView.setAdapter(playerAdapter);

            // An editing player in AppState takes precedence over the intent extras.
            if (player != null) {
                nameField.setText(player.name);
                handicapField.setText(player.handicap + "");
                emailField.setText(player.email);
            } else {

                nameField.setText(extras.getString("playername"));
                emailField.setText(extras.getString("playeremail"));

                // The handicap extra is copied only when it parses to a value above 0, so "12.4"
                // is shown but "0" leaves the field as the layout set it. Text that fails to parse
                // clears the field.
                try {
                    double handicap = NumberParser.parseDouble(extras.getString("playerhandicap"));
                    if (handicap > 0) {
                        handicapField.setText(extras.getString("playerhandicap"));
                    }

                } catch (Exception e) {
                    handicapField.setText("");
                }



            }

        }


        /**
         * Checks run in a fixed order: empty name, then a non-empty but invalid email, then an
         * invalid name. The first failure shows its alert, focuses its field and returns false. An
         * empty email is accepted.
         */
        private boolean validateInput() {


            String playerName = nameField.getText().toString().trim();
            String playerEmail = emailField.getText().toString().trim();
            String handicap = handicapField.getText().toString().trim();

            // The handicap text is rewritten as the text of the double from parseHandicap before
            // any check runs, so it is normalised even when validation then fails. A result of 12
            // is shown as "12.0".
            if (handicap.length() > 0) {
                double handicapvalue = CourseUtils.parseHandicap(handicap);
                handicapField.setText(handicapvalue + "");
            }

            if (playerName.equals("")) {
                DialogHelper.showAlert(getContext(), getString(R.string.addgolfr_name_error));
                try {
                    nameField.setFocusableInTouchMode(true);
                    nameField.requestFocus();
                } catch (Exception e) {
                }
                return false;
            } else if ((!playerEmail.equals(""))
                    && !CourseUtils.isValidEmail(playerEmail)) {
                DialogHelper.showAlert(getContext(),
                        getString(R.string.addgolfr_valid_email_error));
                try {
                    emailField.setFocusableInTouchMode(true);
                    emailField.requestFocus();
                } catch (Exception e) {
                }
                return false;
            }  else if (!CourseUtils.isValidName(playerName)) {
                DialogHelper.showAlert(getContext(), getString(R.string.addgolfr_valid_name_error));
                try {
                    nameField.setFocusableInTouchMode(true);
                    nameField.requestFocus();
                } catch (Exception e) {
                }
                return false;
            }

            return true;
        }

        private void savePlayer() {

            Analytics.logEvent("Add Player");
            // buildPlayer returns AppState's editing player when one is set. Otherwise it returns
            // a new player with the next stored id.
            Player player = buildPlayer();

            // A player with id 0 takes the scoring options' format, rule and mode only when a
            // non-empty format is set. It is saved and then appended to the selected players at
            // the end of the method.
            if (player.id == 0) {
                if (AppState.getInstance().getScoringOptions() != null && AppState.getInstance().getScoringOptions().format.length() > 0) {
                    player.scoreSetting.format = AppState.getInstance().getScoringOptions().format;
                }

                if (AppState.getInstance().getScoringOptions() != null && AppState.getInstance().getScoringOptions().format.length() > 0) {
                    player.scoreSetting.format = AppState.getInstance().getScoringOptions().format;
                    player.scoreSetting.rule = AppState.getInstance().getScoringOptions().rule;
                    player.scoreSetting.mode = AppState.getInstance().getScoringOptions().mode;
                }
                player.scoreSetting.modifiedDate = AppState.getInstance().getModifiedDate();
                savePlayerToCourse(player);
            } else {

                // For any other id, the form values are applied again, overwriting an editing
                // player's name, email and handicap. The name is trimmed and capitalised, while
                // the email is kept untrimmed.
                String playerName = nameField.getText().toString().trim();
                String playerEmail = emailField.getText().toString();


                player.name = capitalize(playerName);

                player.email = playerEmail;

                player.modifiedDate = AppState.getInstance().getModifiedDate();

                double handicapvalue = 0;
                try {
                    // The handicap is rounded to one decimal. If the text does not parse, the
                    // exception is printed and the player keeps its previous handicap.
                    handicapvalue = CourseUtils.round(NumberParser.parseDouble(handicapField.getText().toString()), 1);
                    player.handicap = handicapvalue;
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (player.scoreSetting == null) {
                    player.scoreSetting = new ScoreSetting();
                }

                if (AppState.getInstance().getScoringOptions() != null && AppState.getInstance().getScoringOptions().format.length() > 0) {
                    player.scoreSetting.format = AppState.getInstance().getScoringOptions().format;
                    player.scoreSetting.rule = AppState.getInstance().getScoringOptions().rule;
                    player.scoreSetting.mode = AppState.getInstance().getScoringOptions().mode;
                }
                // Both newFlags are cleared to 0 on this path, including for a player that
                // buildPlayer just created with newFlag 1.
                player.newFlag = 0;
                player.scoreSetting.newFlag = 0;
                player.scoreSetting.modifiedDate = AppState.getInstance().getModifiedDate();
                savePlayerToCourse(player);

                // Replace the player in the selection if already there, otherwise append it
                if (indexOfPlayer(player.id) >= 0) {
                    AppState.getInstance().getSelectedPlayers().set(indexOfPlayer(player.id), player);
                    return;
                }

            }

            AppState.getInstance().getSelectedPlayers().add(player);

        }

        /**
         * Returns the editing player unchanged when one is set. Otherwise it builds a player with
         * the next stored id, the capitalised trimmed name, the untrimmed email, the rounded
         * handicap, the scorecard's default ScoreSetting for new rounds (a fresh one when none is
         * stored) and both newFlags set to 1.
         */
        private Player buildPlayer() {
            Player player = AppState.getInstance().getEditingPlayer();
            if (player == null) {
                String playerName = nameField.getText().toString().trim();
                String playerEmail = emailField.getText().toString();

                player = new Player();
                player.id = TaldaTraApp.getGeofenceManager().getNextPlayerId();
                player.name = capitalize(playerName);

                player.email = playerEmail;

                player.modifiedDate = AppState.getInstance().getModifiedDate();

                newPlayerId = player.id;

                double handicapvalue = 0;
                try {
                    handicapvalue = CourseUtils.round(NumberParser.parseDouble(handicapField.getText().toString()), 1);
                    player.handicap = handicapvalue;
                } catch (Exception e) {
                    e.printStackTrace();
                }


                player.scoreSetting = TaldaTraApp.getGeofenceManager().getDefaultScoreSetting();
                if (player.scoreSetting == null) {
                    player.scoreSetting = new ScoreSetting();
                }
                player.newFlag = 1;
                player.scoreSetting.newFlag = 1;
            }
            return player;
        }

        /**
         * Upper-cases only the first character, so "mcd" becomes "Mcd". It needs a non-empty
         * string, which validateInput guarantees by rejecting an empty trimmed name.
         */
        private String capitalize(String line) {
            return line.substring(0, 1).toUpperCase() + line.substring(1, line.length());
        }

        /**
         * Scans the whole selection and returns the last index whose id matches, or -1 when none
         * does.
         */
        private int indexOfPlayer(int id) {
            int playerIndex = -1;
            for (int index = 0; index < AppState.getInstance().getSelectedPlayers().size(); index++) {
                if (AppState.getInstance().getSelectedPlayers().get(index).id == id) {
                    playerIndex = index;
                }
            }
            return playerIndex;
        }

        /**
         * Writes the player into the current game and then opens ViewPlayerActivity. Whether it
         * inserts or updates depends on whether a player row with this id already exists.
         */
        private void savePlayerToCourse(Player player) {
            Game game = new Game();
            int holes;
            int game_id = TaldaTraApp.getSessionManager().getCurrentGameId();
            game.gameId = game_id;

            // With no current course, holes is 0 and no hole scores are written.
            if (TaldaTraApp.getSessionManager().currentCourse != null) {
                holes = TaldaTraApp.getSessionManager().currentCourse.holes.size();
            } else {
                holes = 0;
            }

            ArrayList<Player> currentPlayers = TaldaTraApp.getGeofenceManager().getPlayers("PlayerID = " + player.id, null, null);
            if (currentPlayers.size() == 0) {
                // The insert steps share one try block. A failure prints its trace and skips the
                // rest of the block, but the hole-score loop below still runs.
                try {
                    TaldaTraApp.getGeofenceManager().insertPlayer(player);
                    player.scoreSetting.playerId = player.id;
                    player.scoreSetting.gameId = game.gameId;
                    TaldaTraApp.getGeofenceManager().insertScoreSetting(player.scoreSetting);

                    TaldaTraApp.getSessionManager().addPlayerToGame(getContext(), player.id);

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Writes one row per hole, numbered from 1, with the course hole's par and a score
                // of 0. An 18-hole course gives holes 1 to 18.
                for (int index = 0; index < holes; index++) {
                    HoleScore score = new HoleScore();
                    score.gameId = game.gameId;
                    score.holeNumber = index + 1;
                    score.playerId = player.id;
                    score.par = TaldaTraApp.getSessionManager().currentCourse.holes
                            .get(index).par;
                    score.score = 0;

                    TaldaTraApp.getGeofenceManager().insertHoleScore(score);
                }
            } else {

                // where limits settings and scores to this player in this game, while the player
                // row itself is updated by its id alone.
                String where = "PlayerId=" + player.id + " and GameID ="
                        + game.gameId;
                String noFilterWhere = "PlayerId=" + player.id;

                if (player.scoreSetting == null) {
                    player.scoreSetting = new ScoreSetting();
                }

                player.scoreSetting.playerId = player.id;
                player.scoreSetting.gameId = game.gameId;

                TaldaTraApp.getGeofenceManager().updatePlayer(player, noFilterWhere, null);

                // ScoreSetting rows are not updated for ids of 1 or below.
                if (player.id > 1)
                    TaldaTraApp.getGeofenceManager().updateScoreSetting(player.scoreSetting, where, null);

                ArrayList<HoleScore> newScores = TaldaTraApp.getGeofenceManager().getHoleScores(where, null, null);
                ArrayList<ScoreSetting> existingSettings = TaldaTraApp.getGeofenceManager().getScoreSettings(where, null, null);
                // If this game has no setting row for the player yet, one is inserted. The hole
                // scores below are created only when none exist, so saving again does not
                // duplicate them.
                if (existingSettings.size() == 0) {
                    player.scoreSetting.playerId = player.id;
                    player.scoreSetting.gameId = game.gameId;
                    TaldaTraApp.getGeofenceManager().insertScoreSetting(player.scoreSetting);
                }

                if (newScores.size() == 0) {

                    for (int i = 0; i < holes; i++) {
                        HoleScore score = new HoleScore();
                        score.gameId = game.gameId;
                        score.holeNumber = i + 1;
                        score.playerId = player.id;
                        score.par = TaldaTraApp.getSessionManager().currentCourse.holes
                                .get(i).par;
                        score.score = 0;

                        TaldaTraApp.getGeofenceManager().insertHoleScore(score);
                    }
                }


            }

            // Clears AppState's selected player before leaving for ViewPlayerActivity.
            AppState.getInstance().setSelectedPlayer(null);
            openScreen(ViewPlayerActivity.class, true);

        }

        /**
         * Returns true if any player loaded for the game in onCreateView has this id.
         */
        private boolean isPlayerInCourse(int selectedId) {
            boolean existingPlayer = false;
            for (int index = 0; index < players.size(); index++) {
                if (selectedId == players.get(index).id) {
                    existingPlayer = true;
                }
            }
            return existingPlayer;
        }

        /**
         * Adds a stored player to the current game, writing a ScoreSetting bound to the player and
         * game and a zero-score row for each hole. It does not look at existing rows, so the
         * caller checks isPlayerInCourse first.
         */
        private void addExistingPlayer(Player selectedPlayer) {

            Game game = new Game();
            int holes;
            int game_id = TaldaTraApp.getSessionManager().getCurrentGameId();
            game.gameId = game_id;



            if (TaldaTraApp.getSessionManager().currentCourse != null) {
                holes = TaldaTraApp.getSessionManager().currentCourse.holes.size();
            } else {
                holes = 0;
            }

            // A failure in these steps is printed and skips the rest of the block, while the hole
            // scores are still written.
            try {
                TaldaTraApp.getSessionManager().addPlayerToGame(getContext(), selectedPlayer.id);
                selectedPlayer.scoreSetting.playerId = selectedPlayer.id;
                selectedPlayer.scoreSetting.gameId = game.gameId;
                TaldaTraApp.getGeofenceManager().insertScoreSetting(selectedPlayer.scoreSetting);

            } catch (Exception e) {
                e.printStackTrace();
            }



            for (int index = 0; index < holes; index++) {
                HoleScore score = new HoleScore();
                score.gameId = game.gameId;
                score.holeNumber = index + 1;
                score.playerId = selectedPlayer.id;
                score.par = TaldaTraApp.getSessionManager().currentCourse.holes
                        .get(index).par;
                score.score = 0;

                TaldaTraApp.getGeofenceManager().insertHoleScore(score);
            }

            AppState.getInstance().setSelectedPlayer(null);
            openScreen(ViewPlayerActivity.class, true);
        }


        /**
         * Draws displayedPlayers as rows with a name, a handicap and a delete icon. getItem and
         * getItemId return placeholders, so the click handlers read displayedPlayers by position
         * themselves.
         */
        public class PlayerListAdapter extends BaseAdapter {

            LayoutInflater inflater;

            public PlayerListAdapter() {
                inflater = getActivity().getLayoutInflater();
            }

            @Override
            public int getCount() {
                return displayedPlayers.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(final int pos, View convertView, ViewGroup parent) {
                PlayerRowHolder holder;

                // A recycled row reuses the holder kept in its tag instead of looking up its views
                // again.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.layout_player_row, parent, false);
                    holder = new PlayerRowHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (PlayerRowHolder) convertView.getTag();
                }

                if (displayedPlayers.get(pos).id == 1) {
                    holder.nameText.setVisibility(View.GONE);
                }

                holder.nameText.setText(displayedPlayers.get(pos).name);
                // Shows the handicap string followed by the double's text, for example "Handicap
                // 12.5" if that is what the string resource holds.
                holder.handicapText.setText(getResources().getString(R.string.handicap) + " " + displayedPlayers.get(pos).handicap);
                // The listener is created again on every bind so that it captures the row's
                // current position. It stores that position and opens a yes/no dialog whose
                // callbacks come back to this fragment.
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedIndex = pos;
                        DialogHelper.showCustomDialog(getContext(), AddPlayerFragment.this, "", getResources().getString(R.string.remove_player) , getResources().getString(R.string.yes), getResources().getString(R.string.no));
                    }
                });

                return convertView;
            }

            private class PlayerRowHolder {
                CustomTextView nameText;
                CustomTextView handicapText;
                ImageView deleteButton;

                public PlayerRowHolder(View row) {
                    nameText = (CustomTextView) row.findViewById(R.id.tvPlayerName);
                    handicapText = (CustomTextView) row.findViewById(R.id.tvPlayerHandicap);
                    deleteButton = (ImageView) row.findViewById(R.id.ivDeletePlayer);
                }
            }
        }

        @Override
        public void onDialogPositive(DialogType dialog, String text) {
            if (selectedIndex != -1) {
                deletePlayer(displayedPlayers.get(selectedIndex));
            }
        }

        @Override
        public void onDialogNegative(DialogType dialog) {

        }

        @Override
        public void onDialogItemSelected(DialogType dialog, int option) {

        }

        /**
         * Deletes the player's settings and hole scores in every active game they belong to,
         * records each such game in DeletedScoreSettings, deletes the player rows and refreshes
         * the list.
         */
        private void deletePlayer(Player inPlayer) {
            Game game = new Game();
            game.gameId = TaldaTraApp.getSessionManager().getStartHole(getContext()) - 1;

            // Each active game is a string array whose first element is the game id. Empty arrays
            // are skipped.
            ArrayList<String[]> activeGames = TaldaTraApp.getGeofenceManager().getActiveGames();

            // Remove the player's scores from every active game they take part in
            if (activeGames != null && activeGames.size() > 0) {
                // The per-game cleanup runs only when the player has at least one ScoreSettings
                // row in any game.
                if (countScoreSettings(inPlayer.id) > 0) {
                    for (int i = 0; i < activeGames.size(); i++) {
                        String[] gameArray = activeGames.get(i);
                        if (gameArray == null || gameArray.length <= 0) {
                            continue;
                        }
                        String activeGameId = gameArray[0];
                        ArrayList<Integer> players = TaldaTraApp.getGeofenceManager().getGamePlayerIds(Integer.parseInt(activeGameId));
                        if (players.contains(inPlayer.id)) {

                            String scoreSettingWhere = "GameID = " + activeGameId
                                    + " and PlayerID = '" + inPlayer.id + "'";
                            TaldaTraApp.getGeofenceManager().deleteScoreSettings(scoreSettingWhere);
                            TaldaTraApp.getGeofenceManager().deleteHoleScores(scoreSettingWhere, null);
                            insertDeletedScoreSetting(Integer.parseInt(activeGameId), inPlayer.id);
                        }
                    }

                }
            }

            // The player rows are deleted whether or not any game cleanup ran.
            TaldaTraApp.getGeofenceManager().deletePlayers("PlayerID = " + inPlayer.id);

            // The list is reloaded with the same filter as populateFields, then the adapter is
            // told to redraw.
            displayedPlayers = TaldaTraApp.getGeofenceManager().getPlayers("Deleted = 0 AND PlayerID > 1", null, null);

            playerAdapter.notifyDataSetChanged();
        }

        /**
         * Adds one DeletedScoreSettings row for the given game and player pair.
         */
        private void insertDeletedScoreSetting(int gameId, int playerId) {
            String sql = "INSERT INTO DeletedScoreSettings (GameID, PlayerID) VALUES("
                    + gameId + ", " + playerId + ")";
            TaldaTraApp.database.execSQL(sql);
        }

        /**
         * Counts the player's ScoreSettings rows across all games. It returns 0 when the cursor is
         * null or empty, and it always closes a non-null cursor.
         */
        private int countScoreSettings(int inPlayerId) {
            int count = 0;
            String sql = "SELECT COUNT(PlayerID) FROM ScoreSettings WHERE PlayerID="
                    + inPlayerId;
            Cursor rawQuery = TaldaTraApp.database.rawQuery(sql, null);
            if (rawQuery != null && rawQuery.getCount() > 0) {
                rawQuery.moveToFirst();
                count = rawQuery.getInt(0);
            }
            if (rawQuery != null) {
                rawQuery.close();
            }
            return count;
        }

    }
}
