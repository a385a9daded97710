/*
 * Shows a golf round's score card. onCreate reads the game id and launch flags from the intent
 * into static fields. onResume loads the round's players, sets up up to four player tabs plus an
 * all-players tab, and swaps one of two nested fragments into the container. ScoreCardFragment
 * shows one player's hole rows with subtotal rows and a collapsible stats block.
 * ScoreCardFragment2 shows up to four players in stacked sections, each with its own see-all
 * toggle. Both fragments read the activity's static game id, player lists and flags, and every
 * score, par or handicap edit sets the static scoresChanged flag and sends local broadcasts.
 */
package com.taldatra.ui.scorecard;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import base.BaseActivity;
import ui.BaseFragment;
import app.logging.Logger2;
import model.CourseData;
import model.Game;
import model.Hole;
import model.HoleRecord;
import model.HoleScore;
import model.Player;
import model.PlayerScoreSettings;
import model.ScoreSetting;
import golf.prefs.TaldaTraPrefs;
import app.adapter.ScoreAdapter;
import app.adapter.ScoreRowAdapter;
import app.adapter.ScorecardAdapter;
import app.adapter.ScorecardAdapter2;
import app.state.AppState;
import app.analytics.EventProperty;
import app.analytics.MixpanelTracker;
import app.db.tables.HoleDao;
import storage.AbstractDao;
import util.NumberParser;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomRecycleView;
import com.taldatra.customcontrol.ScrollViewScoreCard;
import com.taldatra.customcontrol.scorecard.ScoreCardLayoutManager;
import com.taldatra.managers.LinearLayoutManager;
import com.taldatra.ui.R;
import com.taldatra.ui.home.ViewPlayerActivity;
import com.taldatra.ui.round.LessonAndAnalysisActivity;
import com.taldatra.ui.round.MyFenneVoAnalysisActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Host for the score card screen.
 * Shows up to four player tabs plus an "All" tab when there is more than one player, swapping
 * between ScoreCardFragment for a single player and ScoreCardFragment2 for all players.
 */
public class ScoreCardActivity extends BaseActivity implements View.OnClickListener {

    /*
     * The nested fragments read activity-wide state through these static fields, so all instances
     * share the same values.
     * The player list, game id label, game id and course text live in static fields. They are shared
     * by every instance and readable from the nested static fragment without an activity reference.
     * These static fields are shared by every instance of the activity, so a new instance
     * overwrites what an earlier one left.
     * The activity keeps the selected game, the players and a few views in static fields. They are
     * shared by every instance, and the nested fragment reads them without holding a reference to the
     * activity.
     * Scorecard screen. Round and player state lives in static fields, so every instance of this
     * activity shares it, and the nested fragment reads it directly.
     * Activity that hosts the scorecard. Its static fields are shared with the nested fragment and
     * outlive any single fragment instance.
     * Static fields here are shared by every instance of this activity and by the nested fragment, so
     * they outlive any single screen.
     */
    private static String fromTag = "";
    /**
     * Intent extra key read in two places. onCreate copies it into isPlay, which picks the toolbar
     * and the first-launch showcase path. initViews copies the same boolean into the static
     * hasMultiplePlayers, which shows the next-hole and end-round buttons and decides whether the
     * fragments mark and scroll to a current hole.
     */
    private static final String KEY_ISPLAY = "Isplay";
    /**
     * Both fragment kinds are added under this one tag into the same container. Each replace in
     * showPlayerFragment or showAllPlayersFragment therefore swaps out whichever card is there,
     * and only one card exists at a time.
     */
    private static final String TAG_SCORE_CARD_FRAGMENT = "score_card_fragment";

    /**
     * Tab frames for players one to four and the all-players tab, bound from ids flPlayer1 to
     * flPlayer4 and flPlayerAll. Their tags hold 1 for the selected tab and 0 for the others.
     * initViews rebinds them on every resume, so the static fields always point at the newest
     * instance's views.
     */
    private static FrameLayout parFrame, detailPanel, greenFrame, bunkerFrame, allPlayersFrame;
    /**
     * Tab labels. Player one's label is always the literal "You", and the other tabs show
     * two-letter initials built by initials().
     */
    private TextView player1Name, player2Name, player3Name, player4Name, allPlayersName;
    /**
     * Selection bars under each tab, with contentRow being player one's. hideAllIndicators makes
     * all five invisible before one is shown again, so only the tapped tab is marked.
     */
    private LinearLayout contentRow, player2Indicator, player3Indicator, player4Indicator, allPlayersIndicator;
    /**
     * Bound in initViews, but fragments are placed with the container id R.id.flFragmentContainer,
     * not through this field.
     */
    private FrameLayout fragmentContainer;

    /**
     * Players that get tabs, in order: the player with id 1 at index 0, then other players whose
     * per-game settings enable at least one checked stat. loadPlayers2 rebuilds it on each resume,
     * and ScoreCardFragment and ScoreCardFragment2 rebuild it again when opened with player id -1.
     */
    private static ArrayList<Player> players;
    /**
     * Every player of the current game, whatever their settings. It is the source list that
     * players is filtered from, and getPlayerName searches it, so names of players without tabs
     * can still be found.
     */
    private static ArrayList<Player> allPlayers;

    /**
     * The play-next-hole and end-round buttons. updateHoleTitle writes the "play hole N" text into
     * gameIdLabel, and onClick finishes the activity with a result when either is tapped.
     */
    private static TextView gameIdLabel, endRoundView;
    /**
     * Extras bundle of the current launch. onBackPressed adds its own keys to it and forwards it
     * to the next screen, so the original extras travel along with "isEdited" and
     * "isFromScoreCard".
     */
    Bundle extras;
    /**
     * Value of the "isFrom" extra. onBackPressed compares it, ignoring case, with "Lessons" and
     * "web" to pick where to go next. Because it is static, a launch without that extra keeps the
     * value an earlier launch stored.
     */
    static String filterSuffix = "";
    /**
     * Value of the "url" extra. When onBackPressed returns to the web analysis screen it is passed
     * back under the same "url" key.
     */
    static String courseInfoText = "";
    /**
     * This is set elsewhere and passed back as "isEdited" when leaving through back navigation.
     * Set to true by every save method in ScoreCardFragment.
     * Set by saveScore and saveClub whenever a hole row is written. Being static, it stays set
     * across fragment rebuilds.
     * Set to true by saveHoleScores each time a score entry is written; it is never reset in this
     * class.
     */
    static boolean scoresChanged;
    /**
     * The value is 1 after a first-launch check on the play path and 0 for launches without the
     * play flag.
     * 0 means the initial hole selection has not yet been made.
     * Stays 0 until the first multi-player setUpPlayers selects the current hole, then becomes 1.
     * Because it is static, later rebuilds keep the user's selection.
     */
    public static int holeIndex;
    /**
     * Zero means no game is selected, and loadGameData returns early on it.
     * Must be set before the fragment reloads players, because it selects both the player ids and
     * the per-type settings.
     */
    private static int gameId;
    /**
     * Copy of the KEY_ISPLAY extra, set in initViews. Both fragments read it to decide whether
     * their adapters get the AppState hole value to mark, whether the lists scroll to it, and
     * whether a hole is preselected; without it they pass -1.
     */
    private static boolean hasMultiplePlayers;
    /**
     * Play-mode flag from the intent. True picks the title toolbar, loads the profile and runs the
     * showcase first-launch checks. False picks the other toolbar and resets holeIndex to 0.
     */
    private boolean isPlay = false;
    /**
     * Set to the first tab player's id whenever either fragment is shown, whichever player the
     * card is for.
     */
    private int currentPlayerId = 0;
    /**
     * Filled by loadProfile on the play path only; on other launches it stays null.
     */
    private CourseData scoreSettings = null;


    /**
     * Stores the current game's info and shows the next hole to play.
     */
    private void updateHoleTitle() {
        // A game id of 0 means no game was passed, so the AppState fields and the label keep their
        // earlier values.
        if (gameId != 0) {
            // getCourseInfo returns a string array whose entries 0, 1 and 2 are copied into
            // AppState as label, code and email. The array needs at least three entries, or the
            // index reads throw.
            String gameInfo[] = TaldaTraApp.getSessionManager().getCourseInfo(this, gameId);
            Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> setPlayerTab() -> gameInfo: " + gameInfo.toString());
            AppState.getInstance().setEmail(gameInfo[2]);
            AppState.getInstance().setCode(gameInfo[1]);
            AppState.getInstance().setLabel(gameInfo[0]);
            String where = "GameID = " + gameId + " AND PlayerId = 1 AND Deleted = 0";
            TaldaTraApp.getGeofenceManager().queryScores(where, null, null).size();
            // The label shows the hole after the session's current hole, wrapping to 1 past the
            // last hole. With 18 holes, current hole 7 gives "play hole 8" and current hole 18
            // gives 19, which wraps to 1.
            int holeToPlay = TaldaTraApp.getSessionManager().currentHole;
            holeToPlay++;
            if (holeToPlay > TaldaTraApp.getSessionManager().getHoleCount()) {
                holeToPlay = 1;
            }
            gameIdLabel.setText(getResources().getString(R.string.play_hole) + " "
                    + holeToPlay);
        }
    }

    /**
     * Method to populate player tabs
     */
    private void updatePlayerTabs() {
        // Tab visibility follows the player count. 0 hides every tab. 1 also hides every tab and
        // only sets player one's label. 2 to 4 show that many player tabs plus the all-players
        // tab. A count above four matches no branch and leaves visibility as it was.
        int playerCount = 0;
        if (players != null) {
            Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> setPlayerTab() -> players is not null: true");
            playerCount = players.size();
        }
        Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> setPlayerTab() -> players size: " + playerCount);
        if (playerCount == 0) {
            parFrame.setVisibility(View.GONE);
            detailPanel.setVisibility(View.GONE);
            greenFrame.setVisibility(View.GONE);
            bunkerFrame.setVisibility(View.GONE);
            allPlayersFrame.setVisibility(View.GONE);
        } else if (playerCount == 1) {
            parFrame.setVisibility(View.GONE);
            player1Name.setText("You");
            detailPanel.setVisibility(View.GONE);
            greenFrame.setVisibility(View.GONE);
            bunkerFrame.setVisibility(View.GONE);
            allPlayersFrame.setVisibility(View.GONE);
        } else if (playerCount == 2) {
            parFrame.setVisibility(View.VISIBLE);
            player1Name.setText("You");
            detailPanel.setVisibility(View.VISIBLE);
            // players.get(1) exists because the count is 2 here. initials reduces a full name to
            // letters, e.g. "Ann Lee" to "AL", so the narrow tab fits.
            player2Name.setText(initials(players.get(1).name));
            greenFrame.setVisibility(View.GONE);
            bunkerFrame.setVisibility(View.GONE);
            allPlayersFrame.setVisibility(View.VISIBLE);
        } else if (playerCount == 3) {
            parFrame.setVisibility(View.VISIBLE);
            player1Name.setText("You");
            detailPanel.setVisibility(View.VISIBLE);
            player2Name.setText(initials(players.get(1).name));
            greenFrame.setVisibility(View.VISIBLE);
            player3Name.setText(initials(players.get(2).name));
            bunkerFrame.setVisibility(View.GONE);
            allPlayersFrame.setVisibility(View.VISIBLE);
        } else if (playerCount == 4) {
            parFrame.setVisibility(View.VISIBLE);
            player1Name.setText("You");
            detailPanel.setVisibility(View.VISIBLE);
            player2Name.setText(initials(players.get(1).name));
            greenFrame.setVisibility(View.VISIBLE);
            player3Name.setText(initials(players.get(2).name));
            bunkerFrame.setVisibility(View.VISIBLE);
            player4Name.setText(initials(players.get(3).name));
            allPlayersFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when any of putts, fairway hit, chips, penalties, green in regulation or greenside
     * bunkers equals 1; score, pitches, fairway bunkers, driving distance and missed putts are not
     * checked. loadPlayers2 uses it to decide whether a player other than id 1 gets a tab. A null
     * settings object throws NullPointerException.
     */
    private boolean hasScoreSettings(ScoreSetting settings) {
        if (settings.putts == 1 || settings.fairwayHitEnabled == 1 || settings.chipsEnabled == 1
                || settings.penaltiesEnabled == 1 || settings.gir == 1 || settings.greensideBunkersEnabled == 1
                || settings.gir == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * method to hide indicators
     */
    private void hideAllIndicators() {
        // INVISIBLE rather than GONE keeps each indicator's space in the layout, so the tab row
        // does not shift when the selection moves from one tab to another.
        contentRow.setVisibility(View.INVISIBLE);
        player2Indicator.setVisibility(View.INVISIBLE);
        player3Indicator.setVisibility(View.INVISIBLE);
        player4Indicator.setVisibility(View.INVISIBLE);
        allPlayersIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds a short tab label: the first letters of the first two whitespace-separated words, or
     * the first letter when there is only one word. "Mary Ann Smith" gives "MA", "Bob" gives "B",
     * and an empty name gives "". A null name throws.
     */
    private String initials(String name) {
        String label;
        if (name.length() > 0) {
            String[] nameParts = name.split("\\s+");
            if (nameParts.length > 1) {
                label = nameParts[0].substring(0, 1) + nameParts[1].substring(0, 1);
            } else {
                label = name.substring(0, 1);
            }
        } else {
            label = "";
        }
        return label;
    }

    /**
     * Method to show selected tab content
     *
     * @param index
     */
    private void selectPlayerTab(int index) {
        // Indexes 0 to 3 open one player's card and 4 opens the combined card. An index past the
        // end of the player list throws on players.get, so only visible tabs may call this. Each
        // case clears every indicator first, so exactly one bar is shown afterwards.
        if (players != null && players.size() > 0) {
            switch (index) {
                case 0:
                    hideAllIndicators();
                    contentRow.setVisibility(View.VISIBLE);
                    showPlayerFragment(players.get(0).id, players.get(0).name);
                    break;
                case 1:
                    hideAllIndicators();
                    player2Indicator.setVisibility(View.VISIBLE);
                    showPlayerFragment(players.get(1).id, players.get(1).name);
                    break;
                case 2:
                    hideAllIndicators();
                    player3Indicator.setVisibility(View.VISIBLE);
                    showPlayerFragment(players.get(2).id, players.get(2).name);
                    break;
                case 3:
                    hideAllIndicators();
                    player4Indicator.setVisibility(View.VISIBLE);
                    showPlayerFragment(players.get(3).id, players.get(3).name);
                    break;
                case 4:
                    hideAllIndicators();
                    allPlayersIndicator.setVisibility(View.VISIBLE);
                    // Player id -1 with an empty name is the all-players request:
                    // ScoreCardFragment2 sees -1 and reloads the player list itself instead of
                    // showing one player.
                    showAllPlayersFragment(-1, "");
                    break;
            }
        }
    }

    /**
     * Initializes the views.
     */
    private void initViews() {
        // Runs on every onResume, so all views are looked up again and the static view fields are
        // repointed at this instance's views.
        if (getIntent().getExtras() != null) {
            // getBoolean gives false when the key is absent, so only an intent with no extras at
            // all leaves the static flag at an earlier value.
            hasMultiplePlayers = getIntent().getExtras().getBoolean(KEY_ISPLAY);
        }

        Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> initialize() -> mIsFromPlay: " + hasMultiplePlayers);
        // next-hole and end-round buttons
        gameIdLabel = (TextView) findViewById(R.id.tvPlayNextHole);
        endRoundView = (TextView) findViewById(R.id.tvEndRound);

        // The two buttons exist only when the flag is set; otherwise they are GONE and take no
        // space.
        if (hasMultiplePlayers) {
            gameIdLabel.setVisibility(View.VISIBLE);
            endRoundView.setVisibility(View.VISIBLE);
        } else {
            gameIdLabel.setVisibility(View.GONE);
            endRoundView.setVisibility(View.GONE);
        }

        // player tabs
        parFrame = (FrameLayout) findViewById(R.id.flPlayer1);
        // Tag 0 marks a tab as not selected; onClick and onResume set 1 on the chosen tab. Every
        // tab starts at 0 here because views are rebound on each resume.
        parFrame.setTag(0);
        player1Name = (TextView) findViewById(R.id.tvPlayer1);
        contentRow = (LinearLayout) findViewById(R.id.llPlayer1Selected);
        detailPanel = (FrameLayout) findViewById(R.id.flPlayer2);
        detailPanel.setTag(0);
        player2Name = (TextView) findViewById(R.id.tvPlayer2);
        player2Indicator = (LinearLayout) findViewById(R.id.llPlayer2Selected);
        greenFrame = (FrameLayout) findViewById(R.id.flPlayer3);
        greenFrame.setTag(0);
        player3Name = (TextView) findViewById(R.id.tvPlayer3);
        player3Indicator = (LinearLayout) findViewById(R.id.llPlayer3Selected);
        bunkerFrame = (FrameLayout) findViewById(R.id.flPlayer4);
        bunkerFrame.setTag(0);
        player4Name = (TextView) findViewById(R.id.tvPlayer4);
        player4Indicator = (LinearLayout) findViewById(R.id.llPlayer4Selected);
        allPlayersFrame = (FrameLayout) findViewById(R.id.flPlayerAll);
        allPlayersFrame.setTag(0);
        allPlayersName = (TextView) findViewById(R.id.tvPlayerAll);
        allPlayersIndicator = (LinearLayout) findViewById(R.id.llPlayerAllSelected);

        fragmentContainer = (FrameLayout) findViewById(R.id.flFragmentContainer);
    }

    /**
     * Loads the players of the current game: the user first, then the other players that have
     * score settings.
     */
    private void loadPlayers2() {
        // The game's player ids become a SQL IN list for getPlayersByIds: ids [1, 5, 9] give "(1,
        // 5, 9)". An empty id list gives "()".
        ArrayList<Integer> playerIds = TaldaTraApp.getGeofenceManager().getPlayerIds(gameId);
        String playerIDString = "(" + joinPlayerIds(playerIds) + ")";
        Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> loadPlayers() -> playerIds: size: "
                + playerIds.size() + " - list -> " + playerIds.toString());
        Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> loadPlayers() -> playerIDString: " + playerIDString);
        // The tab list is rebuilt from scratch rather than appended to, so repeated resumes do not
        // duplicate tabs.
        players = new ArrayList<Player>();
        allPlayers = TaldaTraApp.getGeofenceManager().getPlayersByIds(playerIDString);

        Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> loadPlayers() -> tempPlayers: size: "
                + allPlayers.size() + " - list -> " + allPlayers.toString());

        // The first pass picks the player with id 1 so that player lands at index 0, where the tab
        // is labelled "You" and showPlayerFragment reads it.
        for (int i = 0; i < allPlayers.size(); i++) {
            Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> loadPlayers() -> tempPlayers id: " + allPlayers.get(i).id);
            if (allPlayers.get(i).id == 1) {
                players.add(allPlayers.get(i));
            }
        }

        // The second pass keeps the other players in database order, but only those whose per-game
        // score setting passes hasScoreSettings. A player with none of those stats enabled is
        // still in allPlayers but gets no tab.
        for (int i = 0; i < allPlayers.size(); i++) {
            if (allPlayers.get(i).id != 1) {
                ScoreSetting scoreStats = TaldaTraApp.getSessionManager().loadPlayerScore(this, gameId,
                        allPlayers.get(i).id);
                if (hasScoreSettings(scoreStats)) {
                    Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> loadPlayers() -> tempPlayers id -> checkScoreStats(scoreSettings): true ");
                    players.add(allPlayers.get(i));
                }
            }
        }
    }

    /**
     * Joins the ids with a comma and space: [3, 7] gives "3, 7" and an empty list gives "".
     * loadPlayers2 wraps the result in parentheses.
     */
    public String joinPlayerIds(ArrayList<Integer> list) {
        String out = "";
        for (Integer i : list) {
            if (out.length() > 0) out += ", ";
            out += i;
        }
        return out;
    }

    /**
     * Clickhandler setup methods for views.
     */
    private void setTabClickListeners() {
        // The activity is the click listener for all tabs and both buttons; onClick tells them
        // apart by view id. Setting the listener again on each resume replaces the previous one
        // rather than adding another.
        parFrame.setOnClickListener(this);
        detailPanel.setOnClickListener(this);
        greenFrame.setOnClickListener(this);
        bunkerFrame.setOnClickListener(this);
        allPlayersFrame.setOnClickListener(this);

        gameIdLabel.setOnClickListener(this);
        endRoundView.setOnClickListener(this);
    }

    /**
     * Method for showing player score card
     */
    private void showPlayerFragment(int playerid, String playerName) {
        // currentPlayerId always takes the first player's id, whichever player's card is shown.
        // The player actually shown travels to the fragment through the "playerId" argument.
        currentPlayerId = players.get(0).id;
        // ScoreCardFragment reads "playerId" and "playerName" back in initializeWidgets. A
        // non-empty name switches its header text, and -1 makes it rebuild the player list.
        Bundle fragParams = new Bundle();
        fragParams.putInt("playerId", playerid);
        fragParams.putString("playerName", playerName);
        Fragment fragment = new ScoreCardFragment();
        fragment.setArguments(fragParams);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes the fragment currently in the container, whichever of the two kinds it
        // is, because both kinds use the same container and tag.
        ft.replace(R.id.flFragmentContainer, fragment, TAG_SCORE_CARD_FRAGMENT);
        // commitAllowingStateLoss lets the swap go through even after the activity saved its
        // state, so the transaction does not throw. The cost is that the change can be lost if the
        // activity is later restored from that saved state.
        ft.commitAllowingStateLoss();
    }

    /**
     * Same transaction as showPlayerFragment, but it places ScoreCardFragment2. Callers pass -1
     * and "", which that fragment treats as the request to show every player.
     */
    private void showAllPlayersFragment(int playerid, String playerName) {
        currentPlayerId = players.get(0).id;
        Bundle fragParams = new Bundle();
        fragParams.putInt("playerId", playerid);
        fragParams.putString("playerName", playerName);
        Fragment fragment = new ScoreCardFragment2();
        fragment.setArguments(fragParams);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.flFragmentContainer, fragment, TAG_SCORE_CARD_FRAGMENT);
        ft.commitAllowingStateLoss();
    }

    /**
     * Name of the round's player with this PlayerID, "" when no loaded player has it.
     */
    public static String getPlayerName(int playerId) {
        // Searches allPlayers, so it also finds players that got no tab. Before any players are
        // loaded it returns "".
        if (allPlayers != null) {
            for (Player player : allPlayers) {
                if (player.id == playerId)
                    return player.name;
            }
        }
        return "";
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the activity is already finishing when a follow-up screen is
        // opened. Any other filterSuffix value just closes the screen.
        super.onBackPressed();
        // filterSuffix "Lessons" returns to the lessons screen and "web" to the web analysis
        // screen. Both branches pass scoresChanged as "isEdited" and then reset it, so the next
        // screen is told about edits only once.
        if (filterSuffix != null && filterSuffix.equalsIgnoreCase("Lessons")) {
            extras.putBoolean("isEdited", scoresChanged);
            extras.putBoolean("isFromScoreCard", true);
            openActivityWithExtras(LessonAndAnalysisActivity.class, extras, true);
            scoresChanged = false;
        } else if (filterSuffix != null && filterSuffix.equalsIgnoreCase("web")) {
            extras.putBoolean("isEdited", scoresChanged);
            extras.putBoolean("isFromScoreCard", true);
            // The game id goes back as a string: 42 becomes "42". It is sent together with the
            // stored url and "isFromLessons" set to true.
            extras.putString("GameId", gameId + "");
            extras.putString("url", courseInfoText);
            extras.putBoolean("isFromLessons", true);
            openActivityWithExtras(MyFenneVoAnalysisActivity.class, extras, true);
            scoresChanged = false;

        }
    }

    @Override
    public void onClick(View view) {

        // intent and bundle are used only by the two finishing cases, and the bundle stays empty.
        // action starts as "1", which end round reports.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        String action = "1";
        switch (view.getId()) {
            case R.id.flPlayer1:
                // Tags record the selected tab: 1 on the tapped one and 0 on the rest.
                // selectPlayerTab then moves the indicator and swaps the fragment.
                parFrame.setTag(1);
                detailPanel.setTag(0);
                greenFrame.setTag(0);
                bunkerFrame.setTag(0);
                allPlayersFrame.setTag(0);
                selectPlayerTab(0);
                break;
            case R.id.flPlayer2:
                parFrame.setTag(0);
                detailPanel.setTag(1);
                greenFrame.setTag(0);
                bunkerFrame.setTag(0);
                allPlayersFrame.setTag(0);
                selectPlayerTab(1);
                break;
            case R.id.flPlayer3:
                parFrame.setTag(0);
                detailPanel.setTag(0);
                greenFrame.setTag(1);
                bunkerFrame.setTag(0);
                allPlayersFrame.setTag(0);
                selectPlayerTab(2);
                break;
            case R.id.flPlayer4:
                parFrame.setTag(0);
                detailPanel.setTag(0);
                greenFrame.setTag(0);
                bunkerFrame.setTag(1);
                allPlayersFrame.setTag(0);
                selectPlayerTab(3);
                break;
            case R.id.flPlayerAll:
                parFrame.setTag(0);
                detailPanel.setTag(0);
                greenFrame.setTag(0);
                bunkerFrame.setTag(0);
                allPlayersFrame.setTag(1);
                selectPlayerTab(4);
                break;
            // There is no break here. After tracking the hole change, this case falls into
            // tvEndRound, so both buttons finish with RESULT_OK: the next-hole button sends action
            // "2" and end round sends the default "1".
            case R.id.tvPlayNextHole:
                action = "2";
                Analytics.trackScreen("Play Next Hole");
                MixpanelTracker.trackEventWithProperty("Change Holes",
                        new EventProperty<>("Value", TaldaTraApp.getSessionManager().currentHole));
            case R.id.tvEndRound:
                // finish score card
                intent.setAction(action);
                // The empty bundle is attached and the caller reads the choice from the result
                // intent's action string; finish() then closes the score card.
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only calls super, so a configuration change is handled by the base class and the tabs
        // and fragment are not rebuilt here.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public int getContentLayoutId() {
        // Layout resource that the base activity inflates as this screen's content.
        return R.layout.activity_score_card;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> onCreate()");
        // Extras are read only when present. The static gameId, filterSuffix, fromTag and
        // courseInfoText keep their earlier values when a key is missing, because each one is
        // assigned only behind its own hasExtra check.
        if (getIntent().getExtras() != null) {

            if (getIntent().hasExtra(KEY_ISPLAY)) {
                isPlay = getIntent().getExtras().getBoolean(KEY_ISPLAY);
            }

            if (getIntent().hasExtra("GameId")) {
                // The game id may arrive as any type, so it is turned into text with
                // String.valueOf and then parsed: both 42 and "42" give 42. The result selects
                // every query the fragments run.
                gameId = NumberParser.parseInt(String.valueOf(getIntent().getExtras().get("GameId")));
            }

            extras = getIntent().getExtras();
            if (extras != null) {
                if (getIntent().hasExtra("isFrom")) {
                    filterSuffix = extras.getString("isFrom");
                }
                if (getIntent().hasExtra("isFromTag")) {
                    fromTag = extras.getString("isFromTag");
                }
                if (getIntent().hasExtra("url")) {
                    courseInfoText = extras.getString("url");
                }
            }

            Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> onCreate() -> (bundle != null) -> isFromlessons: " + filterSuffix);
            Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> onCreate() -> (bundle != null) -> mGameId: " + gameId);
            Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> onCreate() -> (bundle != null) -> IsFromTag: " + fromTag);
            Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> onCreate() -> (bundle != null) -> url: " + courseInfoText);
            // hasExtra is checked before equals, so a missing playMode, read as null, is never
            // dereferenced. Only "Green" sends the putt-view analytics event with the current
            // hole.
            String playMode = getIntent().getStringExtra("playMode");
            if (getIntent().hasExtra("playMode") && playMode.equals("Green")) {
                MixpanelTracker.trackEventWithProperty("Putt View - Scorecard - View",
                        new EventProperty<>("Hole", TaldaTraApp.getSessionManager().currentHole));
            }
        }

        extras = getIntent().getExtras();

        // Play launches get the title toolbar, load the profile and may open a one-time showcase
        // screen. Other launches reset holeIndex to 0, so the next multi-player card preselects
        // its hole again.
        if (isPlay) {

            setupTitleToolbar(getResources().getString(R.string.score_card), true);

            scoreSettings = TaldaTraApp.getSessionManager().loadProfile(this);

            Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> onCreate() -> isFromPlay -> isShowcaseShowing: " + TaldaTraPrefs.isShowcaseShowing(this));
            // If the showcase is already showing, it is closed and one first-launch flag is
            // cleared according to its launchIndex: 1 clears the hole 1 flag, 2 the hole 3 flag
            // and 6 the hole 6 flag. Any other index clears nothing.
            if (TaldaTraPrefs.isShowcaseShowing(this)) {
                Showcase_ScoreCardActivity.instance.finish();
                Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> onCreate() -> isFromPlay -> mCurrentHole: " + Showcase_ScoreCardActivity.launchIndex);
                if (Showcase_ScoreCardActivity.launchIndex == 1) {
                    TaldaTraPrefs.setHole1FirstLaunch(this, false);
                } else if (Showcase_ScoreCardActivity.launchIndex == 2) {
                    TaldaTraPrefs.setHole3FirstLaunch(this, false);
                } else if (Showcase_ScoreCardActivity.launchIndex == 6) {
                    TaldaTraPrefs.setHole6FirstLaunch(this, false);
                }
            } else {
                Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> onCreate() -> isFromPlay -> CurrentEditHole: " + AppState.getInstance().getDiscount());
                Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> onCreate() -> isFromPlay -> isHole1FirstLaunch: " + TaldaTraPrefs.isHole1FirstLaunch(this));
                Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> onCreate() -> isFromPlay -> isHole3FirstLaunch: " + TaldaTraPrefs.isHole3FirstLaunch(this));
                Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> onCreate() -> isFromPlay -> isHole6FirstLaunch: " + TaldaTraPrefs.isHole6FirstLaunch(this));
                // Otherwise the first flag still set wins. The hole 1 and hole 3 flags apply only
                // when the AppState value is not 6, and the hole 6 flag only when it is 6. Each
                // match sets holeIndex to 1 and opens the showcase with launchIndex 1, 2 or 6,
                // without finishing this activity.
                if (TaldaTraPrefs.isHole1FirstLaunch(this) && AppState.getInstance().getDiscount() != 6) {
                    holeIndex = 1;
                    Bundle newBundle = new Bundle();
                    newBundle.putInt("launchIndex", 1);
                    openActivityWithExtras(Showcase_ScoreCardActivity.class, newBundle, false);

                } else if (TaldaTraPrefs.isHole3FirstLaunch(this) && AppState.getInstance().getDiscount() != 6) {
                    holeIndex = 1;
                    Bundle newBundle = new Bundle();
                    newBundle.putInt("launchIndex", 2);
                    openActivityWithExtras(Showcase_ScoreCardActivity.class, newBundle, false);

                } else if (TaldaTraPrefs.isHole6FirstLaunch(this) && AppState.getInstance().getDiscount() == 6) {
                    holeIndex = 1;
                    Bundle newBundle = new Bundle();
                    newBundle.putInt("launchIndex", 6);
                    openActivityWithExtras(Showcase_ScoreCardActivity.class, newBundle, false);
                }
            }
        } else {

            // A non-play launch clears the static selection marker, so a card built later selects
            // the AppState hole as if the screen were new.
            holeIndex = 0;
            setupToolbarWithTitle(true, getResources().getString(R.string.score_card), true, false, true);
        }
    }

    /** The scorecard's players item, which onOptionsItemSelected handles. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_player, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int action = item.getItemId();
        // Only the add-player item is handled here; other items go to super. The player screen
        // opens without finishing this one, and the onResume that follows reloads players so new
        // ones get tabs.
        if (action == R.id.action_add_player) {
            Analytics.trackScreen("Add Players Form");
            openActivity(ViewPlayerActivity.class, false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // All setup runs here rather than in onCreate, so every return to the screen rebinds
        // views, reloads players from the database and rebuilds the card. Players added or changed
        // on another screen therefore appear without recreating the activity.
        Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> onResume()");
        initViews();
        setTabClickListeners();
        loadPlayers2();
        updatePlayerTabs();
        updateHoleTitle();
        // Two or more players open the all-players card with its tab marked. Exactly one player
        // opens that player's own card. With no players the container keeps whatever it held
        // before.
        if (players != null) {
            if (players.size() > 1) {
                hideAllIndicators();
                allPlayersIndicator.setVisibility(View.VISIBLE);
                allPlayersFrame.setTag(1);
                showAllPlayersFragment(-1, "");
            } else if (players.size() == 1) {
                hideAllIndicators();
                contentRow.setVisibility(View.VISIBLE);
                parFrame.setTag(1);
                Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> setPlayerTab() -> players[0]: " + players.get(0).id + ", " + players.get(0).name);
                showPlayerFragment(players.get(0).id, players.get(0).name);
            }
        }
    }

    /**
     * Score card fragment for a single player.
     */
    public static class ScoreCardFragment extends BaseFragment implements View.OnClickListener,
            ScorecardAdapter2.ScoreActionListener, ScorecardAdapter.ScoreChangeListener {
        /**
         * Player whose card is shown, from the "playerId" argument. When it is -1,
         * loadSelectedPlayer2 loads nothing and only the player list is rebuilt.
         */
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
        /**
         * Player 1's hole rows for the game. Only their count is used, to set holeCount and
         * hasNineHoles.
         */
        private ArrayList<HoleScore> scoreForPar;
        /**
         * Rows of the shown player from loadPlayerHoles, in hole order. buildScoreRows and
         * updateStatsVisibility read them by index, buildScoreRows up to holeCount.
         */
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
        ScoreAdapter scoreCardAdapter;
        /**
         * True when the course has nine holes or fewer; set in initializeScoreScreenNew from
         * player 1's row count.
         */
        boolean hasNineHoles;
        private TextView tvCustomize;
        ScoreCardLayoutManager layoutHelper;
        ScorecardAdapter2 player1Adapter;
        ScorecardAdapter graphAdapter;
        private CustomRecycleView rvScoreCardHeader;
        private View view;
        private Context context;
        /**
         * Number of holes, taken from player 1's rows. Nine or fewer gives a single total row;
         * more gives front-nine, back-nine and overall total rows.
         */
        int holeCount = 0;
        /**
         * Local copy of the activity's static game id, taken in initScoreCardNew. Queries in this
         * fragment use it, while the save methods use the AppState round instead.
         */
        private int gameId = 0;
        /**
         * Row keys handed to ScorecardAdapter2. setVisibleStats blanks indexes 4 to 10 when no
         * hole recorded that stat, and index 12 holds the see-all state: "seeall" at first, then
         * "more" or "less".
         */
        private String[] statNames = {"Score", "Putts", "Gir", "Fairway",
                "DrivingDistance", "FairwayBunker", "GreenSideBunker",
                "Pitches", "Chips", "Penalties", "MissedPutts",
                "clubTracking", "seeall"};
        /**
         * Rows shown by the body and header adapters. buildScoreRows clears and refills this same
         * list object, so adapters that hold it see the new rows after notifyDataSetChanged
         * without being recreated.
         */
        private ArrayList<HoleScore> scoreRows = new ArrayList<>();
        /**
         * Set while the header list leads a drag; the body list then swallows its own touches
         * until the header's scroll goes idle.
         */
        private boolean isTouched = false;
        /**
         * Set while the body list leads a drag; the header list then swallows its own touches
         * until the body's scroll goes idle.
         */
        private boolean isRecyclerTouched = false;
        /**
         * The first header onScrolled call only clears this flag and does not move the body list.
         */
        private boolean showHeader = true;
        // ===== Handler for the delayed score popup =====
        private Handler handler = new Handler();

        /**
         * Picks one of three sources for which stat rows show: the per-game preference for
         * gameId, then score-edit mode, then the show flag. In the first two branches the
         * club tracking row and the see-all button are always hidden. The label views such as
         * tvDrivingDistance keep whatever visibility they already had.
         */
        private void updateRowVisibility(boolean show) {
            // A stored per-game preference for gameId wins over edit mode and the show flag. Every
            // stat row then follows this player's saved record for the game, with null treated as
            // all off.
            if (TaldaTraPrefs.isPrefByIntKey(getActivity(), gameId)) {
                llClubTracking.setVisibility(View.GONE);
                tvSeeAllStats.setVisibility(View.GONE);
                
                // set visibility based on the stored setting for each stat
                ScoreSetting record = loadFirstPlayerRecord();
                // A null record hides every row in this branch. Settings pair with views as
                // written: putts drives llPutt, gir flGreenInRegulation, fairway flFairway and
                // penalties penaltiesLayout.
                if (record != null && record.score == 1) {
                    llScore.setVisibility(View.VISIBLE);
                } else {
                    llScore.setVisibility(View.GONE);
                }
                
                if (record != null && record.putts == 1) {
                    llPutt.setVisibility(View.VISIBLE);
                } else {
                    llPutt.setVisibility(View.GONE);
                }
                
                if (record != null && record.gir == 1) {
                    flGreenInRegulation.setVisibility(View.VISIBLE);
                } else {
                    flGreenInRegulation.setVisibility(View.GONE);
                }
                
                if (record != null && record.fairwayHitEnabled == 1) {
                    flFairway.setVisibility(View.VISIBLE);
                } else {
                    flFairway.setVisibility(View.GONE);
                }
                
                if (record != null && record.drivingDistanceEnabled == 1) {
                    llDrivingDistance.setVisibility(View.VISIBLE);
                } else {
                    llDrivingDistance.setVisibility(View.GONE);
                }
                
                if (record != null && record.greensideBunkersEnabled == 1) {
                    llGreenBunker.setVisibility(View.VISIBLE);
                } else {
                    llGreenBunker.setVisibility(View.GONE);
                }

                if (record != null && record.chipsEnabled == 1) {
                    llChips.setVisibility(View.VISIBLE);
                } else {
                    llChips.setVisibility(View.GONE);
                }

                if (record != null && record.fairwayBunkersEnabled == 1) {
                    llFairwayBunker.setVisibility(View.VISIBLE);
                } else {
                    llFairwayBunker.setVisibility(View.GONE);
                }
                
                if (record != null && record.pitchesEnabled == 1) {
                    llPitches.setVisibility(View.VISIBLE);
                } else {
                    llPitches.setVisibility(View.GONE);
                }
            
                
                if (record != null && record.penaltiesEnabled == 1) {
                    penaltiesLayout.setVisibility(View.VISIBLE);
                } else {
                    penaltiesLayout.setVisibility(View.GONE);
                }
                
                
                if (record != null && record.missedPuttsEnabled == 1) {
                    llMissedPutts.setVisibility(View.VISIBLE);
                } else {
                    llMissedPutts.setVisibility(View.GONE);
                }
                
            } else if (TaldaTraPrefs.isScoreEdit(context)) {
                llClubTracking.setVisibility(View.GONE);
                tvSeeAllStats.setVisibility(View.GONE);
                // In edit mode the flags come from the global player score settings rather than
                // this game's record. loadDisplaySettings never returns null, so missing settings
                // give ScoreSetting's default values.
                ScoreSetting scoreSetting = loadDisplaySettings();
                if (scoreSetting != null && scoreSetting.score == 1) {
                    llScore.setVisibility(View.VISIBLE);
                } else {
                    llScore.setVisibility(View.GONE);
                }

                if (scoreSetting != null && scoreSetting.putts == 1) {
                    llPutt.setVisibility(View.VISIBLE);
                } else {
                    llPutt.setVisibility(View.GONE);
                }

                if (scoreSetting != null && scoreSetting.gir == 1) {
                    flGreenInRegulation.setVisibility(View.VISIBLE);
                } else {
                    flGreenInRegulation.setVisibility(View.GONE);
                }

                if (scoreSetting != null && scoreSetting.fairwayHitEnabled == 1) {
                    flFairway.setVisibility(View.VISIBLE);
                } else {
                    flFairway.setVisibility(View.GONE);
                }

                if (scoreSetting != null && scoreSetting.drivingDistanceEnabled == 1) {
                    llDrivingDistance.setVisibility(View.VISIBLE);
                } else {
                    llDrivingDistance.setVisibility(View.GONE);
                }

                if (scoreSetting != null && scoreSetting.greensideBunkersEnabled == 1) {
                    llGreenBunker.setVisibility(View.VISIBLE);
                } else {
                    llGreenBunker.setVisibility(View.GONE);
                }

                if (scoreSetting != null && scoreSetting.chipsEnabled == 1) {
                    llChips.setVisibility(View.VISIBLE);
                } else {
                    llChips.setVisibility(View.GONE);
                }

                if (scoreSetting != null && scoreSetting.fairwayBunkersEnabled == 1) {
                    llFairwayBunker.setVisibility(View.VISIBLE);
                } else {
                    llFairwayBunker.setVisibility(View.GONE);
                }

                if (scoreSetting != null && scoreSetting.pitchesEnabled == 1) {
                    llPitches.setVisibility(View.VISIBLE);
                } else {
                    llPitches.setVisibility(View.GONE);
                }


                if (scoreSetting != null && scoreSetting.penaltiesEnabled == 1) {
                    penaltiesLayout.setVisibility(View.VISIBLE);
                } else {
                    penaltiesLayout.setVisibility(View.GONE);
                }


                if (scoreSetting != null && scoreSetting.missedPuttsEnabled == 1) {
                    llMissedPutts.setVisibility(View.VISIBLE);
                } else {
                    llMissedPutts.setVisibility(View.GONE);
                }

            } else {
                llClubTracking.setVisibility(View.VISIBLE);
                tvSeeAllStats.setVisibility(View.VISIBLE);
                // Fallback mode: the show flag reveals or hides all seven optional stat rows
                // together with their labels. The score, putts, green-in-regulation and fairway
                // rows are not touched in this branch.
                if (show){
                    tvDrivingDistance.setVisibility(View.VISIBLE);
                    llDrivingDistance.setVisibility(View.VISIBLE);
                    tvFairwayBunker.setVisibility(View.VISIBLE);
                    llFairwayBunker.setVisibility(View.VISIBLE);
                    tvGreensideBunker.setVisibility(View.VISIBLE);
                    llGreenBunker.setVisibility(View.VISIBLE);
                    tvPitches.setVisibility(View.VISIBLE);
                    llPitches.setVisibility(View.VISIBLE);
                    tvChips.setVisibility(View.VISIBLE);
                    llChips.setVisibility(View.VISIBLE);
                    tvPenalties.setVisibility(View.VISIBLE);
                    penaltiesLayout.setVisibility(View.VISIBLE);
                    tvMissedPutts.setVisibility(View.VISIBLE);
                    llMissedPutts.setVisibility(View.VISIBLE);

                }else {
                    tvDrivingDistance.setVisibility(View.GONE);
                    llDrivingDistance.setVisibility(View.GONE);
                    tvFairwayBunker.setVisibility(View.GONE);
                    llFairwayBunker.setVisibility(View.GONE);
                    tvGreensideBunker.setVisibility(View.GONE);
                    llGreenBunker.setVisibility(View.GONE);
                    tvPitches.setVisibility(View.GONE);
                    llPitches.setVisibility(View.GONE);
                    tvChips.setVisibility(View.GONE);
                    llChips.setVisibility(View.GONE);
                    tvPenalties.setVisibility(View.GONE);
                    penaltiesLayout.setVisibility(View.GONE);
                    tvMissedPutts.setVisibility(View.GONE);
                    llMissedPutts.setVisibility(View.GONE);

                }
                
            }				
        }		

        /**
         * True when score, putts, chips, greenside bunkers, fairway hit or penalties equals 1.
         * initializeWidgets uses it to decide which other players stay in the all-players list. A
         * null record throws.
         */
        private boolean hasVisibleStats(ScoreSetting record) {
            boolean hasVisibleStat = record.score == 1 || record.putts == 1 || record.chipsEnabled == 1 || record.greensideBunkersEnabled == 1
            || record.fairwayHitEnabled == 1 || record.penaltiesEnabled == 1 || record.fairwayHitEnabled == 1;
            
            return hasVisibleStat;
        }

        /**
         * Reads course info for the id stored in the user profile's sessionInfo and stores its
         * entry 2, parsed and turned back into text, as AppState's region. An entry that is
         * missing or fails to parse throws inside the try, and the region keeps its value.
         */
        private void updateHandicap() {
            if (TaldaTraApp.getSessionManager() != null) {
                String[] sessionInfo = TaldaTraApp.getSessionManager().getCourseInfo(getContext(), NumberParser.parseInt(AppState.getInstance().getUserProfile().sessionInfo));
                try {
                    int handicap = NumberParser.parseInt(sessionInfo[2]);
                    AppState.getInstance().setRegion(String.valueOf(handicap));
                } catch (Exception ex) {
                    // keep the current value when the entry is missing or not a number
                }
            }
        }

        /**
         * Copies the global player score settings into a new ScoreSetting field by field; names
         * differ between the two, e.g. sandChips becomes greensideBunkersEnabled and
         * greenInRegulation becomes gir. With no stored settings the result keeps ScoreSetting's
         * defaults. Either way a non-null object is returned.
         */
        private ScoreSetting loadDisplaySettings() {
            PlayerScoreSettings prefs = TaldaTraApp.getGeofenceManager().getPlayerScoreSettings();

            ScoreSetting ScoreSetting = new ScoreSetting();
            if (prefs != null) {
                ScoreSetting.score= prefs.score;
                ScoreSetting.putts= prefs.putts;
                ScoreSetting.fairwayHitEnabled= prefs.fairwayHit;
                ScoreSetting.greensideBunkersEnabled = prefs.sandChips;
                ScoreSetting.penaltiesEnabled= prefs.penalties;
                ScoreSetting.chipsEnabled= prefs.chips;
                ScoreSetting.puttsOut= prefs.puttingOutcomes;
                ScoreSetting.puttType= prefs.puttingDefaultOrCustom;
                ScoreSetting.syncDone= prefs.syncDone;
                ScoreSetting.scoreStat= prefs.scoreStat;
                ScoreSetting.playerId= prefs.playerId;
                ScoreSetting.clubTracking = prefs.clubTracking;
                ScoreSetting.pitchesEnabled= prefs.pitches;
                ScoreSetting.fairwayBunkersEnabled= prefs.fairwayBunker;
                ScoreSetting.gir= prefs.greenInRegulation;
                ScoreSetting.drivingDistanceEnabled= prefs.drivingDistance;	
                ScoreSetting.missedPuttsEnabled = prefs.missedPutts;
            }
            
            return ScoreSetting;
        }

        /**
         * Copies the hole scores and adds subtotal rows (hole number -2):
         * one total for up to nine holes, otherwise front nine, back nine and overall totals.
         */
        private ArrayList<HoleScore> buildHoleSubtotals(ArrayList<HoleScore> scores) {
            // Reads scores by index up to holeCount, which comes from player 1's rows, so the list
            // must hold at least that many rows in hole order.
            ArrayList<HoleScore> result = new ArrayList<>();
            HoleScore total;
            // Nine holes or fewer: each hole is copied, then one total row follows. A value of -1
            // is left out of every sum, so scores 4, -1 and 5 total 9.
            if (holeCount <= 9) {
                int scoreTotal = 0;
                int puttsTotal = 0;
                int parTotal = 0;
                for (int i = 0; i < holeCount; i++) {
                    if (scores.get(i).getScore() != -1) {
                        scoreTotal += scores.get(i).getScore();
                    }
                    if (scores.get(i).getPutts() != -1) {
                        puttsTotal += scores.get(i).getPutts();
                    }
                    if (scores.get(i).getHolePar() != -1) {
                        parTotal += scores.get(i).getHolePar();
                    }
                    HoleScore copy = new HoleScore();
                    copy.setHoleNumber(scores.get(i).holeNumber);
                    copy.gameId = scores.get(i).gameId;
                    copy.score = scores.get(i).score;
                    copy.putts = scores.get(i).putts;
                    copy.greenInRegulation = scores.get(i).greenInRegulation;
                    copy.fairwayHit = scores.get(i).fairwayHit;
                    copy.drivingDistance = scores.get(i).drivingDistance;
                    copy.handicap = scores.get(i).getHandicap();
                    copy.fairwayBunker = scores.get(i).fairwayBunker;
                    copy.par = scores.get(i).par;
                    copy.greensideBunkers = scores.get(i).greensideBunkers;
                    copy.playerId = scores.get(i).playerId;
                    copy.sourceGameId = scores.get(i).gameId;
                    copy.pitches = scores.get(i).pitches;
                    copy.chips = scores.get(i).chips;
                    copy.penalties = scores.get(i).penalties;
                    copy.missedPutts = scores.get(i).missedPutts;
                    copy.clubTracking = scores.get(i).clubTracking;
                    result.add(copy);
                }
                // The total row carries only score, putts and par. In this branch it is not added
                // yet; the shared add after the if places it last.
                total = new HoleScore();
                total.setHoleNumber(-2);
                total.score = scoreTotal;
                total.putts = puttsTotal;
                total.par = parTotal;
            } else {
                int frontScore = 0;
                int frontPutts = 0;
                int frontPar = 0;
                for (int i = 0; i < 9; i++) {
                    if (scores.get(i).getScore() != -1) {
                        frontScore += scores.get(i).getScore();
                    }
                    if (scores.get(i).getPutts() != -1) {
                        frontPutts += scores.get(i).getPutts();
                    }
                    if (scores.get(i).getHolePar() != -1) {
                        frontPar += scores.get(i).getHolePar();
                    }
                    HoleScore copy = new HoleScore();
                    copy.setHoleNumber(scores.get(i).holeNumber);
                    copy.gameId = scores.get(i).gameId;
                    copy.score = scores.get(i).score;
                    copy.putts = scores.get(i).putts;
                    copy.greenInRegulation = scores.get(i).greenInRegulation;
                    copy.fairwayHit = scores.get(i).fairwayHit;
                    copy.drivingDistance = scores.get(i).drivingDistance;
                    copy.handicap = scores.get(i).getHandicap();
                    copy.fairwayBunker = scores.get(i).fairwayBunker;
                    copy.par = scores.get(i).par;
                    copy.greensideBunkers = scores.get(i).greensideBunkers;
                    copy.playerId = scores.get(i).playerId;
                    copy.sourceGameId = scores.get(i).gameId;
                    copy.pitches = scores.get(i).pitches;
                    copy.chips = scores.get(i).chips;
                    copy.penalties = scores.get(i).penalties;
                    copy.missedPutts = scores.get(i).missedPutts;
                    copy.clubTracking = scores.get(i).clubTracking;
                    result.add(copy);
                }
                // The front-nine subtotal goes right after hole 9. For 18 holes the list becomes
                // holes 1 to 9, subtotal, holes 10 to 18, subtotal and total: 21 rows.
                HoleScore frontTotal = new HoleScore();
                frontTotal.setHoleNumber(-2);
                frontTotal.score = frontScore;
                frontTotal.putts = frontPutts;
                frontTotal.par = frontPar;
                result.add(frontTotal);
                int backScore = 0;
                int backPutts = 0;
                int backPar = 0;
                for (int i = 9; i < holeCount; i++) {
                    if (scores.get(i).getScore() != -1) {
                        backScore += scores.get(i).getScore();
                    }
                    if (scores.get(i).getPutts() != -1) {
                        backPutts += scores.get(i).getPutts();
                    }
                    if (scores.get(i).getHolePar() != -1) {
                        backPar += scores.get(i).getHolePar();
                    }
                    HoleScore copy = new HoleScore();
                    copy.setHoleNumber(scores.get(i).holeNumber);
                    copy.gameId = scores.get(i).gameId;
                    copy.score = scores.get(i).score;
                    copy.putts = scores.get(i).putts;
                    copy.greenInRegulation = scores.get(i).greenInRegulation;
                    copy.fairwayHit = scores.get(i).fairwayHit;
                    copy.drivingDistance = scores.get(i).drivingDistance;
                    copy.handicap = scores.get(i).getHandicap();
                    copy.fairwayBunker = scores.get(i).fairwayBunker;
                    copy.par = scores.get(i).par;
                    copy.greensideBunkers = scores.get(i).greensideBunkers;
                    copy.playerId = scores.get(i).playerId;
                    copy.sourceGameId = scores.get(i).gameId;
                    copy.pitches = scores.get(i).pitches;
                    copy.chips = scores.get(i).chips;
                    copy.penalties = scores.get(i).penalties;
                    copy.missedPutts = scores.get(i).missedPutts;
                    copy.clubTracking = scores.get(i).clubTracking;
                    result.add(copy);
                }
                HoleScore backTotal = new HoleScore();
                backTotal.setHoleNumber(-2);
                backTotal.score = backScore;
                backTotal.putts = backPutts;
                backTotal.par = backPar;
                result.add(backTotal);
                total = new HoleScore();
                total.setHoleNumber(-2);
                // The overall total adds the two halves: front 40 and back 42 give a score of 82.
                // The same goes for putts and par.
                total.score = frontScore + backScore;
                total.putts = frontPutts + backPutts;
                total.par = frontPar + backPar;
            }
            result.add(total);
            return result;
        }

        @SuppressWarnings({ "rawtypes", "unchecked" })
        private void loadPlayerScores() {
            
            // Called only when more than one player is loaded. It needs a non-null players list,
            // since size() is read before the check. Only the first four players are queried, into
            // four fixed lists by position.
            int length = players.size();
            if (players != null && length > 0) {
                // Load player hole scores
                ArrayList<HoleScore> playerHoleScoreList0 = new ArrayList();
                ArrayList<HoleScore> playerHoleScoreList1 = new ArrayList<>();
                ArrayList<HoleScore> playerHoleScoreList2 = new ArrayList<>();
                ArrayList<HoleScore> playerHoleScoreList3 = new ArrayList<>();
                
                
                for (int i = 0; i < length; i++) {
                    
                    if (i == 0) {
                        playerHoleScoreList0  = TaldaTraApp.getGeofenceManager().queryHoleScores("GameId = " + ScoreCardActivity.gameId + " and Deleted = 0  and PlayerID = " + players.get(i).id, null, "HoleNum ASC");
                    }
                    if (i == 1) {
                        playerHoleScoreList1 = TaldaTraApp.getGeofenceManager().queryHoleScores("GameId = " + ScoreCardActivity.gameId + " and Deleted = 0  and PlayerID = " + players.get(i).id, null, "HoleNum ASC");
                    }
                    if (i == 2) {
                        playerHoleScoreList2  = TaldaTraApp.getGeofenceManager().queryHoleScores("GameId = " + ScoreCardActivity.gameId + " and Deleted = 0  and PlayerID = " + players.get(i).id, null, "HoleNum ASC");
                    }
                    else if (i == 3) {
                        playerHoleScoreList3 = TaldaTraApp.getGeofenceManager().queryHoleScores("GameId = " + ScoreCardActivity.gameId + " and Deleted = 0  and PlayerID = " + players.get(i).id, null, "HoleNum ASC");
                    }
                                        
                }
                
                List<ArrayList<HoleScore>> otherPlayerScoreLists = new ArrayList<>();
                
                // A list is emptied, and its name label hidden, when it has no rows or its first
                // row belongs to the shown player, so the other-players panel does not repeat the
                // shown card. The emptied list is still added at its index, keeping list i paired
                // with player i.
                if(playerHoleScoreList0 == null || playerHoleScoreList0.size() <= 0 || playerHoleScoreList0.get(0).playerId == playerId) {
                    playerHoleScoreList0.clear();
                    tvOther.setVisibility(View.GONE);
                } else {
                    playerHoleScoreList0 = buildHoleSubtotals(playerHoleScoreList0);
                    tvOther.setText(players.get(0).name);
                }
                otherPlayerScoreLists.add(playerHoleScoreList0);
                if(playerHoleScoreList1 == null || playerHoleScoreList1.size() <= 0 || playerHoleScoreList1.get(0).playerId == playerId) {
                    playerHoleScoreList1.clear();
                    tvOtherOne.setVisibility(View.GONE);
                    otherPlayerScoreLists.add(playerHoleScoreList1);
                } else {
                    playerHoleScoreList1 = buildHoleSubtotals(playerHoleScoreList1);
                    tvOtherOne.setText(players.get(1).name);				
                    otherPlayerScoreLists.add(playerHoleScoreList1);
                }
                
                 
                if(playerHoleScoreList2 == null || playerHoleScoreList2.size() <= 0 || playerHoleScoreList2.get(0).playerId == playerId) {
                    playerHoleScoreList2.clear();
                    tvOtherTwo.setVisibility(View.GONE);
                    otherPlayerScoreLists.add(playerHoleScoreList2);
                } else {
                    playerHoleScoreList2 = buildHoleSubtotals(playerHoleScoreList2);
                    tvOtherTwo.setText(players.get(2).name);
                    otherPlayerScoreLists.add(playerHoleScoreList2);
                }
                
                
                if(playerHoleScoreList3 == null || playerHoleScoreList3.size() <= 0 || playerHoleScoreList3.get(0).playerId == playerId) {
                    playerHoleScoreList3.clear();
                    tvOtherThree.setVisibility(View.GONE);
                    otherPlayerScoreLists.add(playerHoleScoreList3);
                } else {
                    playerHoleScoreList3 = buildHoleSubtotals(playerHoleScoreList3);
                    tvOtherThree.setText(players.get(3).name);
                    otherPlayerScoreLists.add(playerHoleScoreList3);
                }
                
                
                // ScoreAdapter gets the four lists, the AppState hole value and holeCount, and
                // replaces any adapter the other-players list had.
                scoreCardAdapter = new ScoreAdapter(context, otherPlayerScoreLists,  AppState.getInstance().getDiscount(),holeCount);
                rvScoreCardOther.setAdapter(scoreCardAdapter);

            }
                
        }

        // Copies the player's hole rows and appends sum rows (hole number -2):
        // one total for up to nine holes, else front nine, back nine and overall totals.
        private void buildScoreRows() {
            scoreRows.clear();
            // With no rows for the player, scoreRows stays empty after the clear above, and the
            // adapters show nothing.
            if (holeScores != null && holeScores.size() > 0) {
                if (holeCount <= 9) {
                    int totalScore = 0;
                    int totalPutts = 0;
                    int totalPenalties = 0;
                    int totalPar = 0;
                    for (int hole = 0; hole < holeCount; hole++) {
                        if (holeScores.get(hole).getScore() != -1) {
                            totalScore += holeScores.get(hole).getScore();
                        }
                        if (holeScores.get(hole).getPutts() != -1) {
                            totalPutts += holeScores.get(hole).getPutts();
                        }
                        if (holeScores.get(hole).getPenalties() != -1) {
                            totalPenalties += holeScores.get(hole).getPenalties();
                        }
                        totalPar += holeScores.get(hole).par;
                        // Each hole row is a fresh copy, so the rows in scoreRows are separate
                        // objects from the ones read from the database.
                        HoleScore row = new HoleScore();
                        row.setHoleNumber(holeScores.get(hole).holeNumber);
                        row.gameId = holeScores.get(hole).gameId;
                        row.score = holeScores.get(hole).score;
                        row.par = holeScores.get(hole).par;
                        row.putts = holeScores.get(hole).putts;
                        row.chips = holeScores.get(hole).chips;
                        row.fairwayHit = holeScores.get(hole).fairwayHit;
                        row.greensideBunkers = holeScores.get(hole).greensideBunkers;
                        row.handicap = holeScores.get(hole).getHandicap();
                        row.drivingDistance = holeScores.get(hole).drivingDistance;
                        row.penalties = holeScores.get(hole).penalties;
                        row.clubTracking = holeScores.get(hole).clubTracking;
                        row.playerId = holeScores.get(hole).playerId;
                        row.scored = holeScores.get(hole).scored;
                        row.sourceGameId = holeScores.get(hole).gameId;
                        row.greenInRegulation = holeScores.get(hole).greenInRegulation;
                        row.pitches = holeScores.get(hole).pitches;
                        row.fairwayBunker = holeScores.get(hole).fairwayBunker;
                        row.missedPutts = holeScores.get(hole).missedPutts;
                        row.clubTracking = holeScores.get(hole).clubTracking;
                        scoreRows.add(row);
                    }
                    // Sum rows carry only score, putts, penalties and par. Every other stat on them
                    // keeps the HoleScore default. Nine holes give ten rows: nine holes plus one
                    // total.
                    HoleScore totalRow = new HoleScore();
                    totalRow.setHoleNumber(-2);
                    totalRow.score = totalScore;
                    totalRow.putts = totalPutts;
                    totalRow.penalties = totalPenalties;
                    totalRow.par = totalPar;
                    scoreRows.add(totalRow);
                } else {
                    int frontScore = 0;
                    int frontPutts = 0;
                    int frontPenalties = 0;
                    int frontPar = 0;
                    // Eighteen holes: rows 0 to 8 hold holes 1 to 9, row 9 the front total, rows
                    // 10 to 18 holes 10 to 18, row 19 the back total and row 20 the overall total.
                    // onScoreUpdated reads the overall total at holeCount + 2, which is 20.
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
                        frontPar += holeScores.get(hole).par;
                        HoleScore row = new HoleScore();
                        row.setHoleNumber(holeScores.get(hole).holeNumber);
                        row.gameId = holeScores.get(hole).gameId;
                        row.score = holeScores.get(hole).score;
                        row.par = holeScores.get(hole).par;
                        row.putts = holeScores.get(hole).putts;
                        row.chips = holeScores.get(hole).chips;
                        row.fairwayHit = holeScores.get(hole).fairwayHit;
                        row.greensideBunkers = holeScores.get(hole).greensideBunkers;
                        row.handicap = holeScores.get(hole).getHandicap();
                        row.drivingDistance = holeScores.get(hole).drivingDistance;
                        row.penalties = holeScores.get(hole).penalties;
                        row.clubTracking = holeScores.get(hole).clubTracking;
                        row.playerId = holeScores.get(hole).playerId;
                        row.scored = holeScores.get(hole).scored;
                        row.sourceGameId = holeScores.get(hole).gameId;
                        row.greenInRegulation = holeScores.get(hole).greenInRegulation;
                        row.pitches = holeScores.get(hole).pitches;
                        row.fairwayBunker = holeScores.get(hole).fairwayBunker;
                        row.missedPutts = holeScores.get(hole).missedPutts;
                        row.clubTracking = holeScores.get(hole).clubTracking;
                        scoreRows.add(row);
                    }
                    HoleScore frontRow = new HoleScore();
                    frontRow.setHoleNumber(-2);
                    frontRow.score = frontScore;
                    frontRow.putts = frontPutts;
                    frontRow.penalties = frontPenalties;
                    frontRow.par = frontPar;
                    scoreRows.add(frontRow);
                    int backScore = 0;
                    int backPutts = 0;
                    int backPenalties = 0;
                    int backPar = 0;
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
                        backPar += holeScores.get(hole).par;
                        HoleScore row = new HoleScore();
                        row.setHoleNumber(holeScores.get(hole).holeNumber);
                        row.gameId = holeScores.get(hole).gameId;
                        row.score = holeScores.get(hole).score;
                        row.par = holeScores.get(hole).par;
                        row.putts = holeScores.get(hole).putts;
                        row.chips = holeScores.get(hole).chips;
                        row.fairwayHit = holeScores.get(hole).fairwayHit;
                        row.greensideBunkers = holeScores.get(hole).greensideBunkers;
                        row.handicap = holeScores.get(hole).getHandicap();
                        row.drivingDistance = holeScores.get(hole).drivingDistance;
                        row.penalties = holeScores.get(hole).penalties;
                        row.clubTracking = holeScores.get(hole).clubTracking;
                        row.playerId = holeScores.get(hole).playerId;
                        row.scored = holeScores.get(hole).scored;
                        row.sourceGameId = holeScores.get(hole).gameId;
                        row.greenInRegulation = holeScores.get(hole).greenInRegulation;
                        row.pitches = holeScores.get(hole).pitches;
                        row.fairwayBunker = holeScores.get(hole).fairwayBunker;
                        row.missedPutts = holeScores.get(hole).missedPutts;
                        row.clubTracking = holeScores.get(hole).clubTracking;
                        scoreRows.add(row);
                    }
                    HoleScore backRow = new HoleScore();
                    backRow.setHoleNumber(-2);
                    backRow.score = backScore;
                    backRow.putts = backPutts;
                    backRow.penalties = backPenalties;
                    backRow.par = backPar;
                    scoreRows.add(backRow);
                    HoleScore totalRow = new HoleScore();
                    totalRow.setHoleNumber(-2);
                    totalRow.score = frontScore + backScore;
                    totalRow.putts = frontPutts + backPutts;
                    totalRow.penalties = frontPenalties + backPenalties;
                    // The overall par adds the two subtotal rows, e.g. 36 and 36 give 72.
                    totalRow.par = frontRow.par + backRow.par;
                    scoreRows.add(totalRow);
                }
            }
        }

        /**
         * Replaces holeScores with the player's rows that are not deleted for this fragment's
         * game, in hole order. Callers then run buildScoreRows, because scoreRows is not updated
         * here.
         */
        private void loadPlayerHoles(int player) {
            holeScores = TaldaTraApp.getDatabase().queryHoleScores(
                    "GameId = " + gameId + " and Deleted = 0  and PlayerID = " + player, null, "HoleNum ASC");
        }

        // Counts which optional stats were recorded and expands the stats rows if any were.
        private void updateStatsVisibility() {
            // For each optional stat, counts the holes where it holds a recorded value: not -1,
            // and for fairway bunker not 0. setVisibleStats then blanks the names of stats no hole
            // recorded.
            int size = holeScores.size();
            int holesWithShots = 0;
            int fairwayBunkerCount = 0;
            int girCount = 0;
            int fairwayCount = 0;
            int pitchesCount = 0;
            int greenSideBunkerCount = 0;
            int chipsCount = 0;
            int drivingDistanceCount = 0;
            int penaltiesCount = 0;
            for (int hole = 0; hole < size; hole++) {
                if (holeScores.get(hole).fairwayBunker != 0) {
                    fairwayBunkerCount++;
                }
                if (holeScores.get(hole).greenInRegulation != -1) {
                    girCount++;
                }
                if (holeScores.get(hole).fairwayHit != -1) {
                    fairwayCount++;
                }
                if (holeScores.get(hole).pitches != -1) {
                    pitchesCount++;
                }
                if (holeScores.get(hole).greensideBunkers != -1) {
                    greenSideBunkerCount++;
                }
                if (holeScores.get(hole).chips != -1) {
                    chipsCount++;
                }
                if (holeScores.get(hole).drivingDistance != -1) {
                    drivingDistanceCount++;
                }
                if (holeScores.get(hole).penalties != -1) {
                    penaltiesCount++;
                }
                // A hole with more than one putt counts only if stored shot rows exist for it.
                // That count is passed in setVisibleStats' last position, which controls statNames
                // index 10.
                if (holeScores.get(hole).putts > 1) {
                    ArrayList<Hole> shots = getHoleScores(holeScores.get(hole).gameId, holeScores.get(hole).holeNumber,
                            holeScores.get(hole).playerId);
                    if (shots != null && shots.size() > 0) {
                        holesWithShots++;
                    }
                }
            }
            setVisibleStats(drivingDistanceCount, fairwayBunkerCount, greenSideBunkerCount, pitchesCount, chipsCount, penaltiesCount,
                    holesWithShots);
            // If any optional stat was recorded on any hole, the card opens expanded. Entry 12 of
            // statNames changes from "seeall" to "more", and tag 2 marks the expanded state.
            if (fairwayBunkerCount > 0 || girCount > 0 || fairwayCount > 0 || pitchesCount > 0
                    || greenSideBunkerCount > 0 || chipsCount > 0) {
                updateRowVisibility(true);
                statNames[12] = "more";
                tvSeeAllStats.setText(context.getResources().getString(R.string.see_less_stat));
                tvSeeAllStats.setTag(2);
            }
        }

        /**
         * First saved setting for this game and the shown player, or null when none exists.
         * updateRowVisibility then hides every stat row in its preference branch.
         */
        private ScoreSetting loadFirstPlayerRecord() {
            ArrayList<ScoreSetting> settings = TaldaTraApp.getDatabase().queryScoreSettings(
                    "GameID = " + gameId + " AND PlayerID = " + playerId, null, null);
            return settings != null && settings.size() > 0 ? settings.get(0) : null;
        }

        private void initScoreCardNew() {
            // Called from onCreateView, so the game id is fixed when the view is built. A later
            // change to the activity's field is seen only after the view is recreated.
            gameId = ScoreCardActivity.gameId;
            if (gameId != 0) {
                String[] gameInfo = TaldaTraApp.getDataManager().getGameInfo(getContext(), gameId);
                Logger2.sendEventOnce(getActivity(), "Startup Log.txt",
                        "ScorecardFragment -> initScoreCard() -> gameInfo: " + gameInfo.toString());
                AppState.getInstance().setEmail(gameInfo[2]);
                AppState.getInstance().setCode(gameInfo[1]);
                AppState.getInstance().setLabel(gameInfo[0]);
                // Player 1's rows define how many holes the course has; the shown player may be
                // someone else.
                String where = "GameID = " + gameId + " AND PlayerId = 1 AND Deleted = 0";
                scoreForPar = TaldaTraApp.getDatabase().queryHoleScores(where, null, null);
                initializeScoreScreenNew();
            }
        }

        private void initializeScoreScreenNew() {
            Logger2.sendEventOnce(getActivity(), "Startup Log.txt", "ScorecardFragment -> initializeScoreScreenNew()");
            // Resets AppState's minimum to 0 before the hole count is taken.
            AppState.getInstance().setMinimum(0);
            NumberParser.parseInt(AppState.getInstance().getEmail());
            Logger2.sendEventOnce(getActivity(), "Startup Log.txt",
                    "ScorecardFragment -> initializeScoreScreenNew() -> scoreForPar.size(): " + scoreForPar.size());
            hasNineHoles = false;
            // scoreForPar must be non-null, since its size is read before the null check. Nine
            // rows or fewer set hasNineHoles, and the row count becomes holeCount.
            if (scoreForPar.size() <= 9) {
                hasNineHoles = true;
            }
            if (scoreForPar != null) {
                holeCount = scoreForPar.size();
            }
        }

        private void initializeWidgets() {
            Logger2.sendEventOnce(getActivity(), "Startup Log.txt", "ScorecardFragment -> initializeWidget()");
            // view must already be inflated; onCreateView calls this right after inflating,
            // whichever of the two layouts it chose.
            rlOther = (RelativeLayout) view.findViewById(R.id.rlOther);
            svParent = (ScrollViewScoreCard) view.findViewById(R.id.slParent);
            svMain = (ScrollView) view.findViewById(R.id.slMain);
            llHeader = (LinearLayout) view.findViewById(R.id.llHeader);
            llHeader_Two = (LinearLayout) view.findViewById(R.id.llScore_One);
            tvSeeAllStats = (TextView) view.findViewById(R.id.tvSeeAllStats);
            // Tag 1 means the stats block is collapsed and tag 2 that it is expanded. onClick and
            // onCurrentHoleClick switch between them.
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

            // The body and header lists each get their own layout manager, since a RecyclerView
            // layout manager can serve only one list.
            layoutHelper = new ScoreCardLayoutManager(getActivity(), 0, false);
            rvScoreCard.setLayoutManager(layoutHelper);

            layoutHelper = new ScoreCardLayoutManager(getActivity(), 0, false);
            rvScoreCardHeader.setLayoutManager(layoutHelper);

            tvOther = (TextView) view.findViewById(R.id.tvOther);
            tvOtherOne = (TextView) view.findViewById(R.id.tvOtherOne);
            tvOtherTwo = (TextView) view.findViewById(R.id.tvOtherTwo);
            tvOtherThree = (TextView) view.findViewById(R.id.tvOtherThree);
            rvScoreCardOther = (CustomRecycleView) view.findViewById(R.id.rvScoreCardOther);
            // The other-players list has no touch handling of its own; it moves only when the
            // header scrolls, through the header's onScrolled below.
            columnsOther = new LinearLayoutManager(getActivity(), 0, false);
            rvScoreCardOther.setLayoutManager(columnsOther);

            // The header and body lists scroll together; whichever is touched first leads.
            rvScoreCardHeader.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // While the body list leads, the header swallows touches, so the two lists do
                    // not drive each other at the same time.
                    if (isRecyclerTouched) {
                        return true;
                    }
                    isTouched = true;
                    return false;
                }
            });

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
                    // State 0 is RecyclerView.SCROLL_STATE_IDLE. When the header stops, its lead
                    // is released and the body list can lead again.
                    if (newState == 0) {
                        isTouched = false;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The other-players list always follows the header, including on the first
                    // callback.
                    rvScoreCardOther.scrollBy(dx, dy);
                    // After the first callback, the body follows the header unless the body is the
                    // one being dragged.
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
                    // The body drives the header unless the header is leading, in which case the
                    // header already moved itself.
                    if (!isTouched) {
                        rvScoreCardHeader.scrollBy(dx, dy);
                    }
                }
            });

            svMain.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Asks the main scroll view's parent not to intercept this touch sequence, so
                    // vertical drags stay with the main scroll view.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });

            llHeader.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touching the header lets the main scroll view intercept touches again,
                    // handing drags that start on the header back to it.
                    svMain.requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            });

            if (getArguments() != null) {
                playerId = getArguments().getInt("playerId");

                // Any non-empty name switches the score header's text to the score string.
                if (!getArguments().getString("playerName").equalsIgnoreCase(""))
                    tvScore.setText(getResources().getString(R.string.score));

                // -1 is the all-players request. The list is rebuilt with hasVisibleStats as the
                // filter rather than the activity's hasScoreSettings, so the same player can be
                // kept here and dropped there, or the reverse.
                if (playerId == -1 && players != null && players.size() > 0) {
                    String filter = "(" + joinIntegers(TaldaTraApp.getDatabase().getPlayerIds(ScoreCardActivity.gameId)) + ")";
                    players = new ArrayList<>();
                    allPlayers = TaldaTraApp.getDatabase().getPlayers(filter);

                    for (int i = 0; i < allPlayers.size(); i++) {
                        if (allPlayers.get(i).id == 1) {
                            players.add(allPlayers.get(i));
                        }
                    }

                    // skip primary player and load stats for other players.
                    for (int i = 0; i < allPlayers.size(); i++) {
                        if (allPlayers.get(i).id != 1 && hasVisibleStats(TaldaTraApp.getDataManager()
                                .getScoreSetting(getActivity(), ScoreCardActivity.gameId, allPlayers.get(i).id))) {
                            players.add(allPlayers.get(i));
                        }
                    }
                }
            }
        }

        private void loadSelectedPlayer2() {
            Logger2.sendEventOnce(getActivity(), "Startup Log.txt", "ScorecardFragment -> loadSelectedPlayer() -> mSelectedPlayer: " + playerId);
            Logger2.sendEventOnce(getActivity(), "Startup Log.txt", "ScorecardFragment -> loadSelectedPlayer() -> mSelectedPlayer: " + playerId);
            // Runs from onStart, and -1 loads nothing. Otherwise the order matters: holes first,
            // then the body adapter, which builds scoreRows, then the header adapter on those
            // rows, and with more than one player the other-players panel.
            if (playerId != -1) {
                loadPlayerHoles(playerId);
                setUpScoreAdapter();
                setupHeaderAdapter();
                if (players != null && players.size() > 1)
                    loadPlayerScores();
            }
        }

        private void setListeners() {
            tvSeeAllStats.setOnClickListener(this);
            tvCustomize.setOnClickListener(this);
        }

        private void setupHeaderAdapter() {
            // With the multi-player flag, the header adapter gets AppState's hole value to mark;
            // otherwise it gets -1. Both share scoreRows with the body adapter.
            if (hasMultiplePlayers)
                graphAdapter = new ScorecardAdapter(getActivity(), scoreRows, AppState.getInstance().getDiscount(), holeCount, this,
                        hasMultiplePlayers);
            else
                graphAdapter = new ScorecardAdapter(getActivity(), scoreRows, -1, holeCount, this, hasMultiplePlayers);

            rvScoreCardHeader.setAdapter(graphAdapter);
        }

        // ==========================================================
        // Initialize the score adapter
        // ==========================================================
        private void setUpScoreAdapter() {
            Logger2.sendEventOnce(getActivity(), "Startup Log.txt", "ScorecardFragment -> setPlayerOneScore()");
            // Collapses the optional rows first. updateStatsVisibility may then expand them if any
            // hole recorded an optional stat, and buildScoreRows fills the rows that the adapters
            // below will read.
            updateRowVisibility(false);
            updateStatsVisibility();

            buildScoreRows();

            if (hasMultiplePlayers) {
                // Both lists scroll to the position one before the AppState hole value: 5 scrolls
                // to position 4, and 1 or less scrolls to 0.
                if (AppState.getInstance().getDiscount() - 1 > 0) {
                    rvScoreCard.scrollToPosition(AppState.getInstance().getDiscount() - 1);
                    rvScoreCardHeader.scrollToPosition(AppState.getInstance().getDiscount() - 1);
                } else {
                    rvScoreCard.scrollToPosition(0);
                    rvScoreCardHeader.scrollToPosition(0);
                }

                // Initialize RecyclerView adapter
                player1Adapter = new ScorecardAdapter2(getActivity(), scoreRows, AppState.getInstance().getDiscount(), statNames, this, 1, holeCount);
                rvScoreCard.setAdapter(player1Adapter);

                // The hole is preselected only while the marker is 0, so after the first card
                // built since onCreate reset it, rebuilt cards keep the selection the user made.
                if (holeIndex == 0) {
                    player1Adapter.selectHole(AppState.getInstance().getDiscount());
                    holeIndex = 1;
                }

                // ===== Show score popup with 1.4s delay =====
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 1.4 seconds after the adapter is set; onDestroy removes this
                        // pending callback with removeCallbacksAndMessages.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logger2.sendEventOnce(getActivity(), "Startup Log.txt", "ScorecardFragment -> setPlayerOneScore() -> scorePopupHandler");
                                // Holes up to 9 map to row hole - 1. Later holes use the hole
                                // number itself, because the front-total row takes row 9: hole 12
                                // sits at row 12, with hole 10 at row 10.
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
                player1Adapter = new ScorecardAdapter2(getActivity(), scoreRows, -1, statNames, this, 1, holeCount);
                rvScoreCard.setAdapter(player1Adapter);
            }
            // Gives the adapter the eleven label rows in the same order as statNames entries 0 to
            // 10, from score down to missed putts.
            player1Adapter.setLabelRows(llScore, llPutt, flGreenInRegulation, flFairway, llDrivingDistance, llFairwayBunker,
                    llGreenBunker, llPitches, llChips, penaltiesLayout, llMissedPutts);
        }

        /**
         * A zero count blanks statNames at that stat's index and any other count restores the
         * name, so the adapter can leave out rows nobody recorded. Index 4 is driving distance and
         * index 10 missed putts, following the parameter order.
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
         * The value is stored as the current hole's handicap. A hole that already holds it takes
         * the current hole's old value, so no two holes share one: hole 3 at 7 set to 12, with
         * hole 8 at 12, leaves hole 8 at 7 and hole 3 at 12.
         */
        public void saveHoleScore(int par) {
            scoresChanged = true;
            // The game and hole come from AppState's pricing entry, not from this fragment's
            // gameId. Course info entry 2 is parsed as the course id.
            String[] settings = TaldaTraApp.getSessionManager().getCourseInfo(getContext(), AppState.getInstance().getPricing().gameId);
            Game g = null;
            int courseID = NumberParser.parseInt(settings[2]);
            // With an empty region, the game is looked up by course info entry 2 only when it is
            // non-null; otherwise the parsed courseID is used.
            if (AppState.getInstance().getRegion().length() == 0) {
                if (settings[2] != null) {
                    g = TaldaTraApp.getSessionManager().getGame(AppState.getInstance().getPricing().gameId, NumberParser.parseInt(settings[2]), getContext());
                }
            } else {
                g = TaldaTraApp.getSessionManager().getGame(AppState.getInstance().getPricing().gameId, courseID, getContext());
            }
            // A found game gets score 0 and is saved. When a non-blank locale value is set and the
            // game is the activity's current game, that value is parsed into secondCourseId first.
            if (g != null) {
                g.score = 0;
                // Set the handicap according to the user's selection
                if (AppState.getInstance().getLocale() != null && ScoreCardActivity.gameId == g.gameId) {
                    if (AppState.getInstance().getLocale().trim().length() > 0)
                        g.secondCourseId = NumberParser.parseInt(AppState.getInstance().getLocale());
                }
                TaldaTraApp.getSessionManager().updateGame(g, getContext());
            }
            // The handicap swap runs only when the session has a course loaded; otherwise only the
            // game update above takes effect.
            if (TaldaTraApp.getSessionManager().course != null) {
                ArrayList<HoleRecord> results = TaldaTraApp.getSessionManager().getHoleRecords(getContext(), AppState.getInstance().getPricing().gameId, courseID);
                // holeNumber is 1-based, so hole 3 is results index 2. Its old handicap is kept
                // for the hole it is swapped with.
                int previousHandicap = results.get(AppState.getInstance().getPricing().holeNumber - 1).handicap;
                AbstractDao holeDao;
                ArrayList<HoleRecord> scores = new ArrayList<>();
                // Swap handicaps with the hole that already had the new value
                for (HoleRecord r : results) {
                    if (r.handicap == par) {
                        r.handicap = previousHandicap;
                        r.custom = 1;
                        holeDao = new HoleDao(getActivity());
                        holeDao.updateWhere(r, "CourseID = " + r.courseId + " and HoleNum = " + r.holeNum, null);
                        holeDao.reset();
                    }
                    scores.add(r);
                }
                // The current hole takes the new value and is marked custom, then it is written to
                // the database and to the session's loaded course, so screens that read either one
                // see the change.
                results.get(AppState.getInstance().getPricing().holeNumber - 1).handicap = par;
                results.get(AppState.getInstance().getPricing().holeNumber - 1).custom = 1;
                holeDao = new HoleDao(getActivity());
                holeDao.updateWhere(results.get(AppState.getInstance().getPricing().holeNumber - 1), "CourseID = " + results.get(AppState.getInstance().getPricing().holeNumber - 1).courseId + " and HoleNum = " + (AppState.getInstance().getPricing().holeNumber - 1), null);
                holeDao.reset();
                (TaldaTraApp.getSessionManager().course).holes.elementAt(AppState.getInstance().getPricing().holeNumber - 1).handicap = par;
            }

        }

        /**
         * Stores the value as the current hole's par in three places: the score data through
         * updateScore, the hole record in the database and the loaded course in memory. Unlike
         * saveHoleScore, no other hole is changed.
         */
        public void saveHoleShot(int shot) {
            scoresChanged = true;
            String[] settings = TaldaTraApp.getSessionManager().getCourseInfo(getContext(), AppState.getInstance().getPricing().gameId);
            Game g = null;
            int courseID = NumberParser.parseInt(settings[2]);
            if (AppState.getInstance().getRegion().length() == 0) {
                if (settings[2] != null) {
                    g = TaldaTraApp.getSessionManager().getGame(AppState.getInstance().getPricing().gameId, NumberParser.parseInt(settings[2]), getContext());
                }
            } else {
                g = TaldaTraApp.getSessionManager().getGame(AppState.getInstance().getPricing().gameId, courseID, getContext());
            }
            if (g != null) {
                g.score = 0;
                // Set the handicap according to the user's selection
                if (AppState.getInstance().getLocale() != null && ScoreCardActivity.gameId == g.gameId) {
                    if (AppState.getInstance().getLocale().trim().length() > 0)
                        g.secondCourseId = NumberParser.parseInt(AppState.getInstance().getLocale());
                }
                TaldaTraApp.getSessionManager().updateGame(g, getContext());
            }

            // The score data is updated even when no course is loaded; only the hole-record part
            // below depends on a course.
            TaldaTraApp.getGeofenceManager().updateScore(AppState.getInstance().getPricing().gameId,
                    AppState.getInstance().getPricing().holeNumber, shot);

            if (TaldaTraApp.getSessionManager().course != null) {
                ArrayList<HoleRecord> results = TaldaTraApp.getSessionManager().getHoleRecords(getContext(), AppState.getInstance().getPricing().gameId, courseID);
                results.get(AppState.getInstance().getPricing().holeNumber - 1).par = shot;
                results.get(AppState.getInstance().getPricing().holeNumber - 1).custom = 1;
                HoleDao holeDao = new HoleDao(getActivity());
                holeDao.updateWhere(results.get(AppState.getInstance().getPricing().holeNumber - 1), "CourseID = " + results.get(AppState.getInstance().getPricing().holeNumber - 1).courseId + " and HoleNum = " + (AppState.getInstance().getPricing().holeNumber - 1), null);
                holeDao.reset();
                (TaldaTraApp.getSessionManager().course).holes.elementAt(AppState.getInstance().getPricing().holeNumber - 1).par = shot;
            }

        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // Kept because the toggle code reads string resources through it after the fragment is
            // attached.
            this.context = context;
        }

        @Override
        public void setHandicap(int handicap) {
            // Handicap edit from the adapter: saves it, reloads the shown player's holes, rebuilds
            // rows, sends three local broadcasts, recounts stats and then refreshes both adapters
            // on a later main-loop pass.
            updateHandicap();
            saveHoleScore(handicap);
            loadPlayerHoles(playerId);
            buildScoreRows();
            Intent scoreIntent = new Intent("update_graph");
            Intent intent = new Intent("update_score");
            Intent scoreChangesIntent = new Intent("UPDATE_SCORE_CHANGES");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(scoreIntent);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(scoreChangesIntent);
            updateStatsVisibility();
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    (player1Adapter).notifyDataSetChanged();
                    (graphAdapter).notifyDataSetChanged();
                }
            });

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Fewer than two players pick the single-player layout, and a null list gets the full
            // one. Both layouts are read with the same view ids in initializeWidgets.
            view = inflater.inflate(players != null && players.size() < 2 ? R.layout.fragment_score_card_single_player : R.layout.fragment_score_card, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
            Logger2.sendEventOnce(getActivity(), "Startup Log.txt", "ScorecardFragment -> onCreateView()");
            initializeWidgets();
            setListeners();
            // initScoreCardNew sets holeCount, which the adapter setup in onStart reads, so it has
            // to run here, before onStart.
            initScoreCardNew();
            return view;
        }


        @Override
        public void onDestroy() {
            super.onDestroy();

            try {
                // Removes the pending popup callback, so it cannot run after the fragment is
                // destroyed, and closes an open popup. Any exception is printed, not rethrown.
                handler.removeCallbacksAndMessages(null);
                if (player1Adapter != null) {
                    player1Adapter.dismissScorePopup();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Returns shot rows for one hole of one player only when a score entry for that hole
         * exists and is not deleted. Otherwise it returns the new empty list.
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


        /**
         * Score edit from the body adapter: saves AppState's entry, reloads the rows of the player
         * who scored into holeScores and rebuilds scoreRows. For player 1 it also stores the round
         * total.
         */
        @Override
        public void onScoreUpdated(int position, int playerwhosescored) {
            updateHandicap();
            saveHoleData(false, true);
            loadPlayerHoles(playerwhosescored);
            buildScoreRows();
            Intent scoreIntent = new Intent("update_graph");
            Intent intent = new Intent("update_score");
            Intent scoreChangesIntent = new Intent("UPDATE_SCORE_CHANGES");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(scoreIntent);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            // The total row sits at holeCount for nine holes or fewer (index 9 for nine holes).
            // More holes add two subtotal rows before it, so 18 holes read index 20. A total of 0
            // is not stored.
            if (playerwhosescored == 1) {
                if (holeCount <= 9) {
                    if ((scoreRows.get(holeCount)).score > 0)
                        TaldaTraApp.getGeofenceManager().setGameTotalScore(AppState.getInstance().getPricing().gameId, (scoreRows.get(holeCount)).score);
                } else if ((scoreRows.get(holeCount + 2)).score > 0)
                    TaldaTraApp.getGeofenceManager().setGameTotalScore(AppState.getInstance().getPricing().gameId, (scoreRows.get(holeCount + 2)).score);
            }
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(scoreChangesIntent);
            updateStatsVisibility();
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    (player1Adapter).notifyDataSetChanged();
                }
            });

        }

        /**
         * Joins ids with a comma and space: [2, 4] gives "2, 4" and an empty list gives "". The
         * caller wraps the result in parentheses for an IN clause.
         */
        public String joinIntegers(ArrayList<Integer> list) {
            String joined = "";
            for (Integer n : list) {
                if (joined.length() > 0) joined += ", ";
                joined += n;
            }
            return joined;
        }

        /**
         * Tapping the current hole toggles the stats block like the see-all button, without the
         * analytics event. The tag is read before updateStatsVisibility, which may itself expand
         * the block, so the collapse branch can undo that.
         */
        @Override
        public void onCurrentHoleClick(int position, int playerwhosescored) {
            boolean seeall = false;
            Object tag = tvSeeAllStats.getTag();
            if (tag.equals(1)) {
                seeall = true;
            }
            updateStatsVisibility();
            if (seeall) {
                updateRowVisibility(true);
                statNames[12] = "more";
                tvSeeAllStats.setText(context
                        .getResources().getString(
                                R.string.see_less_stat));
                tvSeeAllStats.setTag(2);

            } else {
                updateRowVisibility(false);
                statNames[12] = "less";
                rvScoreCard.invalidate();
                tvSeeAllStats.setText(context.getResources()
                        .getString(
                                R.string.see_all_stat));
                tvSeeAllStats.setTag(1);
            }
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    (player1Adapter).notifyDataSetChanged();
                }
            });

        }


        /**
         * Closes the score popup when the fragment pauses, so it does not stay over the next
         * screen.
         */
        @Override
        public void onPause() {
            super.onPause();
            if (player1Adapter != null) {
                player1Adapter.dismissScorePopup();
            }

        }

        /**
         * Saves AppState's pricing entry for its game, hole and player. An existing row is
         * updated, otherwise a new one is inserted. The hole's shot rows are then replaced with
         * AppState's current list, numbered from 1.
         */
        public void saveHoleData(boolean finishRound, boolean startFlagEnabled) {
            scoresChanged = true;
            String[] settings = TaldaTraApp.getSessionManager().getCourseInfo(getContext(), AppState.getInstance().getPricing().gameId);
            Game g = null;
            int courseID = NumberParser.parseInt(settings[2]);
            if (AppState.getInstance().getRegion().length() == 0) {
                if (settings[2] != null) {
                    g = TaldaTraApp.getSessionManager().getGame(AppState.getInstance().getPricing().gameId, NumberParser.parseInt(settings[2]), getContext());
                }
            } else {
                g = TaldaTraApp.getSessionManager().getGame(AppState.getInstance().getPricing().gameId, courseID, getContext());
            }
            if (g != null) {
                g.score = 0;
                // Set the handicap according to the user's selection

                if (AppState.getInstance().getLocale() != null && ScoreCardActivity.gameId == g.gameId) {
                    if (AppState.getInstance().getLocale().trim().length() > 0) {
                        g.secondCourseId = NumberParser.parseInt(AppState.getInstance().getLocale());
                    }
                }
                TaldaTraApp.getSessionManager().updateGame(g, getContext());
            }

            // startFlagEnabled clears AppState's flag before the entry is written.
            if (startFlagEnabled)
                AppState.getInstance().setFlagEnabled(false);
            String sql = "GameID = " + AppState.getInstance().getPricing().gameId
                    + " AND HoleNum = " + AppState.getInstance().getPricing().holeNumber
                    + " AND PlayerID = " + AppState.getInstance().getPricing().playerId
                    + " AND Deleted = " + 0;


            // Do not allow duplicate entries. Update if the round already exists


            Iterator holeIterator;
            Hole hole;
            // An existing entry is always marked for sync; a new one only when its score is above
            // 0.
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
            if (AppState.getInstance().getHoles().size() > 0) {
                // Old shot rows are deleted only when new ones exist, so an empty list keeps the
                // rows already stored. This delete has no Deleted filter.
                sql = "GameID = " + AppState.getInstance().getPricing().gameId
                        + " and HoleNum = " + AppState.getInstance().getPricing().holeNumber + " AND PlayerID = " + AppState.getInstance().getPricing().playerId;
                TaldaTraApp.getGeofenceManager().deleteHoles(sql, null);

            }


            // With no shots and no putts, the first-putt range is reset to 0 and the entry is
            // saved again.
            if (AppState.getInstance().getHoles().size() == 0 && AppState.getInstance().getPricing().putts == 0) {
                // No stats so set the first stat to none
                AppState.getInstance().getPricing().firstPuttRange = 0;
                // Re-Save the current Stat object
                sql = "GameID = " + AppState.getInstance().getPricing().gameId
                        + " AND HoleNum = " + AppState.getInstance().getPricing().holeNumber
                        + " AND PlayerID = " + AppState.getInstance().getPricing().playerId
                        + " AND Deleted = " + 0;
                TaldaTraApp.getGeofenceManager().updateRound(AppState.getInstance().getPricing(), sql, null);

            }

            int count = 1;
            holeIterator = AppState.getInstance().getHoles().iterator();
            while (holeIterator.hasNext()) {
                hole = (Hole) holeIterator.next();
                // puttOrder numbers the shots 1, 2, 3 in list order. A shot with missedOrMade 1
                // has its missDirection cleared to 0 before it is saved.
                hole.puttOrder = count++;
                if (hole.missedOrMade == 1)
                    hole.missDirection = 0;
                TaldaTraApp.getGeofenceManager().saveHole(hole);
                // Update the Stat TeeShotEquip field with the first shot
                if (hole.puttOrder == 1) {
                    // Only the first shot maps distanceRange to firstPuttRange: 5 gives 1, 2 gives
                    // 2, 6 gives 3, 3 gives 4, 7 gives 5 and 4 gives 6. Any other value leaves the
                    // field as it was, and the entry is saved again either way.
                    if (hole.distanceRange == 5)
                        AppState.getInstance().getPricing().firstPuttRange = 1;
                    else if (hole.distanceRange == 2)
                        AppState.getInstance().getPricing().firstPuttRange = 2;
                    else if (hole.distanceRange == 6)
                        AppState.getInstance().getPricing().firstPuttRange = 3;
                    else if (hole.distanceRange == 3)
                        AppState.getInstance().getPricing().firstPuttRange = 4;
                    else if (hole.distanceRange == 7)
                        AppState.getInstance().getPricing().firstPuttRange = 5;
                    else if (hole.distanceRange == 4)
                        AppState.getInstance().getPricing().firstPuttRange = 6;
                    sql = "GameID = " + AppState.getInstance().getPricing().gameId
                            + " AND HoleNum = " + AppState.getInstance().getPricing().holeNumber
                            + " AND PlayerID = " + AppState.getInstance().getPricing().playerId
                            + " AND Deleted = " + 0;
                    TaldaTraApp.getGeofenceManager().updateRound(AppState.getInstance().getPricing(), sql, null);
                }
            }
            g = TaldaTraApp.getSessionManager().getGame(AppState.getInstance().getPricing().gameId, courseID, getContext());

        }

        /**
         * Adapters are rebuilt each time the fragment starts, after onCreateView bound the views.
         * A return from the settings screen therefore picks up changed settings.
         */
        @Override
        public void onStart() {
            super.onStart();
            Logger2.sendEventOnce(getActivity(), "Startup Log.txt", "ScorecardFragment -> onStart()");
            loadSelectedPlayer2();
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Tag 1 means collapsed: expand, log the event and relabel to see-less. Tag 2
            // collapses and relabels to see-all. Both branches recount stats first and refresh the
            // body adapter on a later main-loop pass.
            if (id == R.id.tvSeeAllStats) {
                boolean seeall = false;
                if (tvSeeAllStats.getTag().equals(1))
                    seeall = true;
                if (seeall) {
                    Analytics.logEvent("See all Stats");
                    updateStatsVisibility();
                    updateRowVisibility(true);
                    statNames[12] = "more";
                    tvSeeAllStats.setText(context.getResources()
                            .getString(
                                    R.string.see_less_stat));
                    tvSeeAllStats.setTag(2);
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            (player1Adapter).notifyDataSetChanged();
                        }
                    });
                } else {
                    updateStatsVisibility();
                    updateRowVisibility(false);
                    statNames[12] = "less";
                    rvScoreCard.invalidate();
                    tvSeeAllStats.setText(context.getResources()
                            .getString(R.string.see_all_stat));
                    tvSeeAllStats.setTag(1);
                    new Handler().post(new Runnable() {

                        @Override
                        public void run() {
                            (player1Adapter).notifyDataSetChanged();
                        }
                    });
                }
            } else if (id == R.id.tvCustomize) {
                // Opens the score card settings for this game and the shown player without
                // finishing the host activity. The card is rebuilt in onStart when the user comes
                // back.
                Bundle b = new Bundle();
                b.putInt("gameId", ScoreCardActivity.gameId);
                b.putBoolean("isFromScorecard", true);
                b.putInt("playerId", playerId);
                startActivityWithExtras(ScoreCardSettingActivity.class, b, false);
            }
        }

        /**
         * Par edit from the adapter: saveHoleShot writes it, then the same reload, broadcast and
         * refresh steps as setHandicap run.
         */
        @Override
        public void setPar(int par) {
            updateHandicap();
            saveHoleShot(par);
            loadPlayerHoles(playerId);
            buildScoreRows();
            Intent scoreIntent = new Intent("update_graph");
            Intent intent = new Intent("update_score");
            Intent scoreChangesIntent = new Intent("UPDATE_SCORE_CHANGES");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(scoreIntent);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(scoreChangesIntent);
            updateStatsVisibility();
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    (player1Adapter).notifyDataSetChanged();
                    (graphAdapter).notifyDataSetChanged();
                }
            });

        }
    }

    /**
     * Fragment that shows the per-hole rows for one to four players. Each player's rows come
     * paired with a stat-name array, in player order.
     * <p>
     * Holds four sets of stat rows, each with its own label array, hole-score list and see-all
     * toggle. Each label array's last entry (index 12) records whether that set is expanded.
     * <p>
     * Fragment with four stat panels: front nine, back nine, summary and detail. Each has a header
     * row and per-stat rows, frames and labels. Their visibility comes either from a saved
     * ScoreSetting or from the header fallback.
     * <p>
     * Scorecard content: per-hole rows with nine-hole subtotals and totals, and the stat toggles.
     * <p>
     * As a static nested class it holds no reference to an activity instance and can reach only
     * the activity's static fields.
     * Static nested fragment. It holds no reference to an activity instance and reaches only the
     * activity's static fields.
     */
    public static class ScoreCardFragment2 extends BaseFragment implements
            View.OnClickListener, ScoreRowAdapter.ScoreRowListener, ScorecardAdapter.ScoreChangeListener {

        /**
         * Set in onAttach and used for string resources and preference reads.
         */
        private Context context;
        private View rootView;
        /**
         * Holds the "playerId" argument; -1 makes bindViews rebuild the player list.
         */
        private int holeNumber;
        private RelativeLayout otherRow;
        /**
         * Vertical scroller that holds the four player sections; onMissedPuttsCompleted scrolls
         * it.
         */
        private ScrollView mainScroll;
        /**
         * Rows for players two to four, hidden by setUpPlayers when the game has fewer players.
         */
        private LinearLayout headerRow, holeRowB, playerTwoRow, playerThreeRow, playerFourRow;
        private LinearLayout chipsRow, penaltiesRow, seeAllStatsRow, drivingDistanceRow,
                clubTrackingRow, dividerView, chipsRow2, chipsRow3, missedPuttsRow,
                clubTrackingDetailRow;
        private FrameLayout greenInRegulationFrame, chipsFrame;
        private TextView firstPlayerToggle, backNineTotal, drivingDistanceLabel,
                fairwayBunkerLabel, fairwayLabel, drivingDistanceLabel2, chipsLabel,
                greenSideBunkerLabel, missedPuttsLabel, clubTrackingLabel;
        /**
         * allScoresList shows every section's stat rows through statsAdapter, and headerScoreList
         * shows the hole header through scoreAdapter. The two scroll in step.
         */
        private CustomRecycleView allScoresList, headerScoreList;
        private ScoreCardLayoutManager frontNineLayoutManager, allLayoutManager;
        private LinearLayout missedPuttsRowFront, clubTrackingRowFront, frontNineRow7,
                drivingDistanceRowTwo, fairwayBunkerRowTwo, frontNineRow2, fairwayRow,
                chipsRowTwo, fairwayBunkerRow, frontNineRow6;
        private FrameLayout fairwayBunkerFrameFront, fairwayBunkerFrameFront2;
        private TextView drivingDistanceLabelTwo, playerTwoName, drivingDistanceLabelFront,
                fairwayBunkerLabelFront, greenSideBunkerLabelFront, chipsLabelFront,
                chipsLabelTwo, penaltiesLabelTwo, missedPuttsLabelTwo, clubTrackingLabelTwo;
        private LinearLayout scoreRowThree, frontNineExtra10, seeAllStatsRowThree,
                clubTrackingRowSummary, fairwayBunkerRowThree, backNineExtra3, backNineExtra4,
                backNineExtra5, backNineExtra6, backNineExtra7;
        private FrameLayout bottomFrame, fairwayBunkerFrameSummary;
        private TextView addShotButton, frontNineValue, drivingDistanceLabelThree,
                fairwayBunkerLabelThree, drivingDistanceLabelSummary, fairwayBunkerLabelSummary,
                chipsLabelThree, frontNineExtra7, chipsLabelSummary, backNineTitle;
        private LinearLayout bottomLayout, detailRow, backNineRow5, drivingDistanceRowFour,
                clubTrackingRowDetail, clubTrackingDetailRowDetail, backNineRow1, backNineRow2,
                backNineRow3, backNineRow4;
        private FrameLayout greenInRegulationFrameFour, chipsFrameDetail;
        private TextView editButton, backNineFooter, drivingDistanceLabelFour, clubLabel,
                distanceLabel, drivingDistanceLabelDetail, chipsLabelFour,
                greenSideBunkerLabelDetail, courseLabel, backNineLabel;
        private TextView backNineValue, backNineTotalValue, backNineExtra, backNineExtra2;

        /**
         * Header adapter built on firstPlayerRows, so it always shows player one's rows.
         */
        private ScorecardAdapter scoreAdapter;
        /**
         * Stats adapter that gets every section's row list and label array, paired by index.
         */
        private ScoreRowAdapter statsAdapter;

        /**
         * Hole count from player 1's rows. Nine or fewer gives one total row; more gives front,
         * back and overall totals.
         */
        private int holeCount = 0;
        /**
         * Copy of the activity's game id, taken in loadGameData and used by every query here.
         */
        private int gameId = 0;
        private int currentIndex;
        /**
         * True for nine holes or fewer, set from player 1's row count.
         */
        private boolean hasSingleNine;
        private boolean scoreUpdated;

        /**
         * The four label arrays hold the same text but are separate instances, because each
         * section rewrites its own entry 12. Sharing one array would make one toggle relabel every
         * section.
         * Indexes 4 to 10 are the seven optional stats that the StatNames methods blank or
         * restore, in the same order as their parameters. Indexes 0 to 3, 11 and 12 keep their
         * names.
         * 13 labels; index 12 starts as "seeall" and is overwritten with "more" or "less" by
         * onClick, so the array must keep at least 13 entries.
         */
        private String[] firstPlayerStatLabels = {"Score", "Putts", "Gir", "Fairway", "DrivingDistance", "FairwayBunker",
                "GreenSideBunker", "Pitches", "Chips", "Penalties", "MissedPutts", "clubTracking", "seeall"};
        /**
         * Player one's built rows with total rows. They are both the first entry of the stats
         * lists and the header adapter's data.
         */
        private ArrayList<HoleScore> firstPlayerRows = new ArrayList<>();
        /**
         * Thirteen stat keys. Index 12 ("seeall") is replaced with "more" once countPlayerStats
         * finds any detail stat.
         * Each stat-name array is a separate instance, so blanking an entry in one leaves the
         * others unchanged.
         */
        private String[] backNineStatNames = {"Score", "Putts", "Gir", "Fairway", "DrivingDistance",
                "FairwayBunker", "GreenSideBunker", "Pitches", "Chips", "Penalties", "MissedPutts",
                "clubTracking", "seeall"};
        /**
         * Same keys for the summary toggle. countStats replaces index 12 the same way.
         * Thirteen row kinds, one per stat. Each player slot holds its own array.
         */
        private String[] labelsPlayerThree = {"Score", "Putts", "Gir", "Fairway", "DrivingDistance",
                "FairwayBunker", "GreenSideBunker", "Pitches", "Chips", "Penalties", "MissedPutts",
                "clubTracking", "seeall"};
        private String[] detailStatNames = {"Score", "Putts", "Gir", "Fairway", "DrivingDistance", "FairwayBunker",
                "GreenSideBunker", "Pitches", "Chips", "Penalties", "MissedPutts", "clubTracking", "seeall"};
        /**
         * Fourth player's built rows, filled by buildSecondPlayerRows from backNinePlayers.
         */
        private ArrayList<HoleScore> detailHoleList = new ArrayList<>();

        /**
         * Only backNineHoleList is created here. backNineHoles and backNineScores stay null until
         * assigned, so methods that read them must run after loading.
         * backNineHoles is null until loadFirstPlayerScores runs.
         */
        private ArrayList<HoleScore> backNineHoles, backNineScores,
                backNineHoleList = new ArrayList<HoleScore>();
        /**
         * frontNinePlayers holds the second player's rows from loadPlayerHoles, allHoles player
         * 1's rows for the hole count, and rowsPlayerThree the third player's built rows.
         */
        private ArrayList<HoleScore> frontNinePlayers, allHoles,
                rowsPlayerThree = new ArrayList<HoleScore>();
        /**
         * Fourth player's rows from loadSecondPlayerScores. They stay null until loaded.
         */
        private ArrayList<HoleScore> backNinePlayers;

        /**
         * Row lists in player order. statsAdapter reads entry i of this list together with entry i
         * of frontNineNameLists as one section.
         */
        private List<ArrayList<HoleScore>> frontNineValueLists = new ArrayList<>();
        /**
         * Label arrays in the same order as frontNineValueLists, one per section.
         */
        private List<String[]> frontNineNameLists = new ArrayList<>();

        /**
         * Scroll locks: frontNineEnabled while the header leads, allTouched while the score list
         * leads. Each is released when its own list goes idle.
         */
        private boolean frontNineEnabled = false, allTouched = false;
        private boolean copyPrefRefresh = false;
        /**
         * The first header onScrolled call is dropped and does not move the score list.
         */
        private boolean skipFirstHeaderScroll = true;

        /**
         * Fourth player's section: collapse, count stats (which may expand it again), then build
         * rows. updateSecondPlayerStats reads backNinePlayers, so loadSecondPlayerScores must have
         * run first.
         */
        private void refreshFrontNine(){

            applyFrontNineVisibility(false);
            updateSecondPlayerStats();
            buildSecondPlayerRows();
        }

        // A zero flag blanks the optional stat name at its index.
        private void applyFrontNineStatNames(int drivingDistance, int fairwayBunker, int greenSideBunker, int pitches, int chips, int penalties, int missedputts) {
            // Writes detailStatNames, the fourth section's labels, leaving the other sections'
            // arrays untouched.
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
         * Player one's section, in the same collapse, count and build order. loadFirstPlayerScores
         * must run first so backNineHoles is filled.
         */
        private void refreshBackNine(){

            applyBackNineVisibility(false);
            updateFirstPlayerStats();
            buildFirstPlayerRows();
        }
        /**
         * Writes firstPlayerStatLabels, with the same rule: zero blanks the name at its index and any
         * nonzero value restores it.
         */
        private void applyBackNineStatNames(int drivingdistance, int fairwayBunker, int greenSideBunker, int pitches,int chips, int penalties, int missedputts) {
            if (drivingdistance == 0){
                firstPlayerStatLabels[4]="";
            }else {
                firstPlayerStatLabels[4]="DrivingDistance";
            }
            if (fairwayBunker ==0){
                firstPlayerStatLabels[5]="";
            }else {
                firstPlayerStatLabels[5]="FairwayBunker";
            }
            if (greenSideBunker ==0){
                firstPlayerStatLabels[6]="";
            }else {
                firstPlayerStatLabels[6]="GreenSideBunker";
            }
            if (pitches ==0){
                firstPlayerStatLabels[7]="";
            }else {
                firstPlayerStatLabels[7]="Pitches";
            }
            if (chips ==0){
                firstPlayerStatLabels[8]="";
            }else {
                firstPlayerStatLabels[8]="Chips";
            }
            if (penalties ==0){
                firstPlayerStatLabels[9]="";
            }else {
                firstPlayerStatLabels[9]="Penalties";
            }
            if (missedputts ==0){
                firstPlayerStatLabels[10]="";
            }else {
                firstPlayerStatLabels[10]="MissedPutts";
            }

        }

        /**
         * Third player's section. loadHoleRecords must run first so backNineScores is filled.
         */
        private void refreshSummary(){
            applySummaryVisibility(false);
            countStats();
            buildHoleRows();
        }
        /**
         * Writes labelsPlayerThree, the third section's labels, with the same rule: zero blanks
         * the name at its index.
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
            // Fourth section's rows. Saved settings are queried when the game has its own
            // preference or edit mode is on; otherwise they are built from the global settings.
            // With no setting found, or neither flag set, the toggle shows and the argument
            // decides every optional row.
            ArrayList<ScoreSetting> scoreSettingsList;
            if (TaldaTraPrefs.isPrefByIntKey(getActivity(), gameId) || TaldaTraPrefs.isScoreEdit(context)) {

                // The player id comes from the first entry of backNinePlayers, so that list must
                // be non-null and non-empty whenever this branch runs, or get(0) throws.
                scoreSettingsList = TaldaTraApp.getGeofenceManager().queryScoreSettings("GameID = " + gameId+" AND PlayerID = " +backNinePlayers.get(0).playerId ,null,null);
            } else {
                scoreSettingsList =buildRoundStatList();
            }
            ScoreSetting scoreSetting= null;
            if (scoreSettingsList!=null && scoreSettingsList.size()>0){
                scoreSetting =scoreSettingsList.get(0);
            }
            // The fallback also covers a preference or edit mode that found no saved record, so
            // the toggle is never hidden without settings to follow.
            if ((!TaldaTraPrefs.isPrefByIntKey(getActivity(), gameId) && !TaldaTraPrefs.isScoreEdit(context)) || scoreSetting == null) {
                backNineRow5.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);

                if (frontNineExtra1Visible) {
                    drivingDistanceLabelFour.setVisibility(View.VISIBLE);
                    drivingDistanceRowFour.setVisibility(View.VISIBLE);
                    drivingDistanceLabelDetail.setVisibility(View.VISIBLE);
                    backNineRow1.setVisibility(View.VISIBLE);
                    clubLabel.setVisibility(View.VISIBLE);
                    clubTrackingRowDetail.setVisibility(View.VISIBLE);
                    chipsLabelFour.setVisibility(View.VISIBLE);
                    backNineRow2.setVisibility(View.VISIBLE);
                    distanceLabel.setVisibility(View.VISIBLE);
                    clubTrackingDetailRowDetail.setVisibility(View.VISIBLE);
                    greenSideBunkerLabelDetail.setVisibility(View.VISIBLE);
                    backNineRow3.setVisibility(View.VISIBLE);
                    courseLabel.setVisibility(View.VISIBLE);
                    backNineRow4.setVisibility(View.VISIBLE);
                }else {
                    drivingDistanceLabelFour.setVisibility(View.GONE);
                    drivingDistanceRowFour.setVisibility(View.GONE);
                    drivingDistanceLabelDetail.setVisibility(View.GONE);
                    backNineRow1.setVisibility(View.GONE);
                    clubLabel.setVisibility(View.GONE);
                    clubTrackingRowDetail.setVisibility(View.GONE);
                    chipsLabelFour.setVisibility(View.GONE);
                    backNineRow2.setVisibility(View.GONE);
                    distanceLabel.setVisibility(View.GONE);
                    clubTrackingDetailRowDetail.setVisibility(View.GONE);
                    greenSideBunkerLabelDetail.setVisibility(View.GONE);
                    backNineRow3.setVisibility(View.GONE);
                    courseLabel.setVisibility(View.GONE);
                    backNineRow4.setVisibility(View.GONE);
                }
            }else {

                backNineRow5.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);

                // Each setting flag drives the row bound to the matching _Four id, in field order:
                // score with bottomLayout, putts with detailRow and so on, down to missed putts
                // with backNineRow4.
                if (scoreSetting.score == 1) {
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomLayout.setVisibility(View.GONE);
                }
                if (scoreSetting.putts == 1) {
                    detailRow.setVisibility(View.VISIBLE);
                } else {
                    detailRow.setVisibility(View.GONE);
                }
                if (scoreSetting.gir == 1) {
                    greenInRegulationFrameFour.setVisibility(View.VISIBLE);
                } else {
                    greenInRegulationFrameFour.setVisibility(View.GONE);
                }
                if (scoreSetting.fairwayHitEnabled == 1) {
                    chipsFrameDetail.setVisibility(View.VISIBLE);
                } else {
                    chipsFrameDetail.setVisibility(View.GONE);
                }
                if (scoreSetting.drivingDistanceEnabled == 1) {
                    drivingDistanceRowFour.setVisibility(View.VISIBLE);
                } else {
                    drivingDistanceRowFour.setVisibility(View.GONE);
                }
                if (scoreSetting.fairwayBunkersEnabled == 1) {
                    clubTrackingRowDetail.setVisibility(View.VISIBLE);
                } else {
                    clubTrackingRowDetail.setVisibility(View.GONE);
                }
                if (scoreSetting.greensideBunkersEnabled == 1) {
                    clubTrackingDetailRowDetail.setVisibility(View.VISIBLE);
                } else {
                    clubTrackingDetailRowDetail.setVisibility(View.GONE);
                }
                if (scoreSetting.pitchesEnabled == 1) {
                    backNineRow1.setVisibility(View.VISIBLE);
                } else {
                    backNineRow1.setVisibility(View.GONE);
                }
                if (scoreSetting.chipsEnabled == 1) {
                    backNineRow2.setVisibility(View.VISIBLE);
                } else {
                    backNineRow2.setVisibility(View.GONE);
                }
                if (scoreSetting.penaltiesEnabled == 1) {
                    backNineRow3.setVisibility(View.VISIBLE);
                } else {
                    backNineRow3.setVisibility(View.GONE);
                }
                if (scoreSetting.missedPuttsEnabled == 1) {
                    backNineRow4.setVisibility(View.VISIBLE);
                } else {
                    backNineRow4.setVisibility(View.GONE);
                }

            }
        }

        /**
         * Second player's section. loadPlayerHoles must run first so frontNinePlayers is filled.
         */
        private void refreshDetail() {

            applyDetailVisibility(false);
            countPlayerStats();
            buildPlayerRows();
        }
        /**
         * Player one's section. Only the per-game preference triggers the saved-settings query
         * here. Edit mode without that preference uses the global settings list but still takes
         * the per-setting branch below.
         */
        private void applyBackNineVisibility(boolean backNineExtra1Visible) {
            ArrayList<ScoreSetting> scoreSettingsList;
            if (TaldaTraPrefs.isPrefByIntKey(getActivity(), gameId)) {

                // backNineHoles must be loaded and non-empty, since its first row gives the player
                // id for the query.
                scoreSettingsList = TaldaTraApp.getGeofenceManager().queryScoreSettings("GameID = " + gameId+" AND PlayerID = " +backNineHoles.get(0).playerId ,null,null);
            } else {
                scoreSettingsList =buildRoundStatList();
            }
            ScoreSetting scoreSetting= null;
            if (scoreSettingsList!=null && scoreSettingsList.size()>0){
                scoreSetting =scoreSettingsList.get(0);
            }
            if ((!TaldaTraPrefs.isPrefByIntKey(getActivity(), gameId) && !TaldaTraPrefs.isScoreEdit(context)) || scoreSetting == null) {

                seeAllStatsRow.setVisibility(View.VISIBLE);
                firstPlayerToggle.setVisibility(View.VISIBLE);
                if (backNineExtra1Visible) {
                    drivingDistanceLabel.setVisibility(View.VISIBLE);
                    drivingDistanceRow.setVisibility(View.VISIBLE);
                    drivingDistanceLabel2.setVisibility(View.VISIBLE);
                    chipsRow2.setVisibility(View.VISIBLE);
                    fairwayBunkerLabel.setVisibility(View.VISIBLE);
                    clubTrackingRow.setVisibility(View.VISIBLE);
                    chipsLabel.setVisibility(View.VISIBLE);
                    chipsRow3.setVisibility(View.VISIBLE);
                    fairwayLabel.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.VISIBLE);
                    greenSideBunkerLabel.setVisibility(View.VISIBLE);
                    missedPuttsRow.setVisibility(View.VISIBLE);
                    missedPuttsLabel.setVisibility(View.VISIBLE);
                    clubTrackingDetailRow.setVisibility(View.VISIBLE);
                }else {
                    drivingDistanceLabel.setVisibility(View.GONE);
                    drivingDistanceRow.setVisibility(View.GONE);
                    drivingDistanceLabel2.setVisibility(View.GONE);
                    chipsRow2.setVisibility(View.GONE);
                    fairwayBunkerLabel.setVisibility(View.GONE);
                    clubTrackingRow.setVisibility(View.GONE);
                    chipsLabel.setVisibility(View.GONE);
                    chipsRow3.setVisibility(View.GONE);
                    fairwayLabel.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                    greenSideBunkerLabel.setVisibility(View.GONE);
                    missedPuttsRow.setVisibility(View.GONE);
                    missedPuttsLabel.setVisibility(View.GONE);
                    clubTrackingDetailRow.setVisibility(View.GONE);
                }
            }else {

                seeAllStatsRow.setVisibility(View.GONE);
                firstPlayerToggle.setVisibility(View.GONE);
                // Rows are bound from the unsuffixed ids, so each flag drives the row with the
                // matching id. For example, putts drives the llPutt row, which is held in
                // penaltiesRow.
                if (scoreSetting.score == 1) {
                    chipsRow.setVisibility(View.VISIBLE);
                } else {
                    chipsRow.setVisibility(View.GONE);
                }
                if (scoreSetting.putts == 1) {
                    penaltiesRow.setVisibility(View.VISIBLE);
                } else {
                    penaltiesRow.setVisibility(View.GONE);
                }
                if (scoreSetting.gir == 1) {
                    greenInRegulationFrame.setVisibility(View.VISIBLE);
                } else {
                    greenInRegulationFrame.setVisibility(View.GONE);
                }
                if (scoreSetting.fairwayHitEnabled == 1) {
                    chipsFrame.setVisibility(View.VISIBLE);
                } else {
                    chipsFrame.setVisibility(View.GONE);
                }
                if (scoreSetting.drivingDistanceEnabled == 1) {
                    drivingDistanceRow.setVisibility(View.VISIBLE);
                } else {
                    drivingDistanceRow.setVisibility(View.GONE);
                }
                if (scoreSetting.fairwayBunkersEnabled == 1) {
                    clubTrackingRow.setVisibility(View.VISIBLE);
                } else {
                    clubTrackingRow.setVisibility(View.GONE);
                }
                if (scoreSetting.greensideBunkersEnabled == 1) {
                    dividerView.setVisibility(View.VISIBLE);
                } else {
                    dividerView.setVisibility(View.GONE);
                }
                if (scoreSetting.pitchesEnabled == 1) {
                    chipsRow2.setVisibility(View.VISIBLE);
                } else {
                    chipsRow2.setVisibility(View.GONE);
                }
                if (scoreSetting.chipsEnabled == 1) {
                    chipsRow3.setVisibility(View.VISIBLE);
                } else {
                    chipsRow3.setVisibility(View.GONE);
                }
                if (scoreSetting.penaltiesEnabled == 1) {
                    missedPuttsRow.setVisibility(View.VISIBLE);
                } else {
                    missedPuttsRow.setVisibility(View.GONE);
                }
                if (scoreSetting.missedPuttsEnabled == 1) {
                    clubTrackingDetailRow.setVisibility(View.VISIBLE);
                } else {
                    clubTrackingDetailRow.setVisibility(View.GONE);
                }

            }

        }

        /**
         * Writes backNineStatNames, the second section's labels, with the same zero-blanks rule.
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

        /**
         * Third section, with the same source choice as player one's section. backNineScores'
         * first row gives the player id, so that list must be non-empty when the preference is
         * set.
         */
        private void applySummaryVisibility(boolean summExtra1aVisible) {

            ArrayList<ScoreSetting> scoreSettingsList;
            if (TaldaTraPrefs.isPrefByIntKey(getActivity(), gameId)) {

                scoreSettingsList = TaldaTraApp.getGeofenceManager().queryScoreSettings("GameID = " + gameId+" AND PlayerID = " +backNineScores.get(0).playerId ,null,null);
            } else {
                scoreSettingsList =buildRoundStatList();
            }
            ScoreSetting scoreSetting= null;
            if (scoreSettingsList!=null && scoreSettingsList.size()>0){
                scoreSetting =scoreSettingsList.get(0);
            }
            if ((!TaldaTraPrefs.isPrefByIntKey(getActivity(), gameId) && !TaldaTraPrefs.isScoreEdit(context)) || scoreSetting == null) {
                seeAllStatsRowThree.setVisibility(View.VISIBLE);
                addShotButton.setVisibility(View.VISIBLE);
                if (summExtra1aVisible) {
                    drivingDistanceLabelThree.setVisibility(View.VISIBLE);
                    clubTrackingRowSummary.setVisibility(View.VISIBLE);
                    fairwayBunkerLabelSummary.setVisibility(View.VISIBLE);
                    backNineExtra4.setVisibility(View.VISIBLE);
                    fairwayBunkerLabelThree.setVisibility(View.VISIBLE);
                    fairwayBunkerRowThree.setVisibility(View.VISIBLE);
                    chipsLabelThree.setVisibility(View.VISIBLE);
                    backNineExtra5.setVisibility(View.VISIBLE);
                    drivingDistanceLabelSummary.setVisibility(View.VISIBLE);
                    backNineExtra3.setVisibility(View.VISIBLE);
                    frontNineExtra7.setVisibility(View.VISIBLE);
                    backNineExtra6.setVisibility(View.VISIBLE);
                    chipsLabelSummary.setVisibility(View.VISIBLE);
                    backNineExtra7.setVisibility(View.VISIBLE);
                }else {
                    drivingDistanceLabelThree.setVisibility(View.GONE);
                    clubTrackingRowSummary.setVisibility(View.GONE);
                    fairwayBunkerLabelSummary.setVisibility(View.GONE);
                    backNineExtra4.setVisibility(View.GONE);
                    fairwayBunkerLabelThree.setVisibility(View.GONE);
                    fairwayBunkerRowThree.setVisibility(View.GONE);
                    chipsLabelThree.setVisibility(View.GONE);
                    backNineExtra5.setVisibility(View.GONE);
                    drivingDistanceLabelSummary.setVisibility(View.GONE);
                    backNineExtra3.setVisibility(View.GONE);
                    frontNineExtra7.setVisibility(View.GONE);
                    backNineExtra6.setVisibility(View.GONE);
                    chipsLabelSummary.setVisibility(View.GONE);
                    backNineExtra7.setVisibility(View.GONE);
                }
            }else {

                seeAllStatsRowThree.setVisibility(View.GONE);
                addShotButton.setVisibility(View.GONE);
                // Each flag drives the row bound to the matching _Three id, from score with
                // scoreRowThree down to missed putts with backNineExtra7.
                if (scoreSetting.score == 1) {
                    scoreRowThree.setVisibility(View.VISIBLE);
                } else {
                    scoreRowThree.setVisibility(View.GONE);
                }
                if (scoreSetting.putts == 1) {
                    frontNineExtra10.setVisibility(View.VISIBLE);
                } else {
                    frontNineExtra10.setVisibility(View.GONE);
                }
                if (scoreSetting.gir == 1) {
                    bottomFrame.setVisibility(View.VISIBLE);
                } else {
                    bottomFrame.setVisibility(View.GONE);
                }
                if (scoreSetting.fairwayHitEnabled == 1) {
                    fairwayBunkerFrameSummary.setVisibility(View.VISIBLE);
                } else {
                    fairwayBunkerFrameSummary.setVisibility(View.GONE);
                }
                if (scoreSetting.drivingDistanceEnabled == 1) {
                    clubTrackingRowSummary.setVisibility(View.VISIBLE);
                } else {
                    clubTrackingRowSummary.setVisibility(View.GONE);
                }
                if (scoreSetting.fairwayBunkersEnabled == 1) {
                    fairwayBunkerRowThree.setVisibility(View.VISIBLE);
                } else {
                    fairwayBunkerRowThree.setVisibility(View.GONE);
                }
                if (scoreSetting.greensideBunkersEnabled == 1) {
                    backNineExtra3.setVisibility(View.VISIBLE);
                } else {
                    backNineExtra3.setVisibility(View.GONE);
                }
                if (scoreSetting.pitchesEnabled == 1) {
                    backNineExtra4.setVisibility(View.VISIBLE);
                } else {
                    backNineExtra4.setVisibility(View.GONE);
                }
                if (scoreSetting.chipsEnabled == 1) {
                    backNineExtra5.setVisibility(View.VISIBLE);
                } else {
                    backNineExtra5.setVisibility(View.GONE);
                }
                if (scoreSetting.penaltiesEnabled == 1) {
                    backNineExtra6.setVisibility(View.VISIBLE);
                } else {
                    backNineExtra6.setVisibility(View.GONE);
                }
                if (scoreSetting.missedPuttsEnabled == 1) {
                    backNineExtra7.setVisibility(View.VISIBLE);
                } else {
                    backNineExtra7.setVisibility(View.GONE);
                }

            }
        }

        /**
         * Second section, driven by the rows bound to the _two ids, with the same source choice as
         * player one's section.
         */
        private void applyDetailVisibility(boolean detailExtra1Visible) {

            ArrayList<ScoreSetting> scoreSettingsList;
            if (TaldaTraPrefs.isPrefByIntKey(getActivity(), gameId)) {

                // frontNinePlayers must be non-empty here, since its first entry supplies the player
                // id.
                scoreSettingsList = TaldaTraApp.getGeofenceManager().queryScoreSettings("GameID = " + gameId+" AND PlayerID = " +frontNinePlayers.get(0).playerId ,null,null);
            } else {
                scoreSettingsList =buildRoundStatList();
            }
            ScoreSetting scoreSetting= null;
            if (scoreSettingsList!=null && scoreSettingsList.size()>0){
                scoreSetting =scoreSettingsList.get(0);
            }
            if ((!TaldaTraPrefs.isPrefByIntKey(getActivity(), gameId) && !TaldaTraPrefs.isScoreEdit(context)) || scoreSetting == null) {
                frontNineRow7.setVisibility(View.VISIBLE);
                drivingDistanceLabelTwo.setVisibility(View.VISIBLE);
                if (detailExtra1Visible) {
                    drivingDistanceLabelFront.setVisibility(View.VISIBLE);
                    drivingDistanceRowTwo.setVisibility(View.VISIBLE);
                    chipsLabelFront.setVisibility(View.VISIBLE);
                    fairwayRow.setVisibility(View.VISIBLE);
                    fairwayBunkerLabelFront.setVisibility(View.VISIBLE);
                    fairwayBunkerRowTwo.setVisibility(View.VISIBLE);
                    chipsLabelTwo.setVisibility(View.VISIBLE);
                    chipsRowTwo.setVisibility(View.VISIBLE);
                    greenSideBunkerLabelFront.setVisibility(View.VISIBLE);
                    frontNineRow2.setVisibility(View.VISIBLE);
                    penaltiesLabelTwo.setVisibility(View.VISIBLE);
                    fairwayBunkerRow.setVisibility(View.VISIBLE);
                    missedPuttsLabelTwo.setVisibility(View.VISIBLE);
                    frontNineRow6.setVisibility(View.VISIBLE);
                }else {
                    drivingDistanceLabelFront.setVisibility(View.GONE);
                    drivingDistanceRowTwo.setVisibility(View.GONE);
                    chipsLabelFront.setVisibility(View.GONE);
                    fairwayRow.setVisibility(View.GONE);
                    fairwayBunkerLabelFront.setVisibility(View.GONE);
                    fairwayBunkerRowTwo.setVisibility(View.GONE);
                    chipsLabelTwo.setVisibility(View.GONE);
                    chipsRowTwo.setVisibility(View.GONE);
                    greenSideBunkerLabelFront.setVisibility(View.GONE);
                    frontNineRow2.setVisibility(View.GONE);
                    penaltiesLabelTwo.setVisibility(View.GONE);
                    fairwayBunkerRow.setVisibility(View.GONE);
                    missedPuttsLabelTwo.setVisibility(View.GONE);
                    frontNineRow6.setVisibility(View.GONE);
                }
            }else {
                frontNineRow7.setVisibility(View.GONE);
                drivingDistanceLabelTwo.setVisibility(View.GONE);
                // Flags map to the _two rows by id: score to llScoreTwo, putts to llPutt_two, down
                // to missed putts to llMissedPutts_two.
                if (scoreSetting.score == 1) {
                    missedPuttsRowFront.setVisibility(View.VISIBLE);
                } else {
                    missedPuttsRowFront.setVisibility(View.GONE);
                }
                if (scoreSetting.putts == 1) {
                    clubTrackingRowFront.setVisibility(View.VISIBLE);
                } else {
                    clubTrackingRowFront.setVisibility(View.GONE);
                }
                if (scoreSetting.gir == 1) {
                    fairwayBunkerFrameFront.setVisibility(View.VISIBLE);
                } else {
                    fairwayBunkerFrameFront.setVisibility(View.GONE);
                }
                if (scoreSetting.fairwayHitEnabled == 1) {
                    fairwayBunkerFrameFront2.setVisibility(View.VISIBLE);
                } else {
                    fairwayBunkerFrameFront2.setVisibility(View.GONE);
                }
                if (scoreSetting.drivingDistanceEnabled == 1) {
                    drivingDistanceRowTwo.setVisibility(View.VISIBLE);
                } else {
                    drivingDistanceRowTwo.setVisibility(View.GONE);
                }
                if (scoreSetting.fairwayBunkersEnabled == 1) {
                    fairwayBunkerRowTwo.setVisibility(View.VISIBLE);
                } else {
                    fairwayBunkerRowTwo.setVisibility(View.GONE);
                }
                if (scoreSetting.greensideBunkersEnabled == 1) {
                    frontNineRow2.setVisibility(View.VISIBLE);
                } else {
                    frontNineRow2.setVisibility(View.GONE);
                }
                if (scoreSetting.pitchesEnabled == 1) {
                    fairwayRow.setVisibility(View.VISIBLE);
                } else {
                    fairwayRow.setVisibility(View.GONE);
                }
                if (scoreSetting.chipsEnabled == 1) {
                    chipsRowTwo.setVisibility(View.VISIBLE);
                } else {
                    chipsRowTwo.setVisibility(View.GONE);
                }
                if (scoreSetting.penaltiesEnabled == 1) {
                    fairwayBunkerRow.setVisibility(View.VISIBLE);
                } else {
                    fairwayBunkerRow.setVisibility(View.GONE);
                }
                if (scoreSetting.missedPuttsEnabled == 1) {
                    frontNineRow6.setVisibility(View.VISIBLE);
                } else {
                    frontNineRow6.setVisibility(View.GONE);
                }
            }


        }

        /**
         * True when green in regulation, fairway hit, greenside bunkers, pitches, chips or fairway
         * bunkers equals 1; score, putts, penalties, driving distance and missed putts are not
         * checked. bindViews uses it to keep other players in the all-players list.
         */
        private boolean hasAnyFlag(ScoreSetting s) {
            return s.gir == 1 || s.fairwayHitEnabled == 1 || s.greensideBunkersEnabled == 1 || s.pitchesEnabled == 1 || s.chipsEnabled == 1 || s.fairwayBunkersEnabled == 1 || s.chipsEnabled == 1;
        }

        /**
         * Wraps the global player score settings in a one-element list shaped like the database
         * query result, so callers handle both sources the same way. With no settings the list is
         * empty, which callers turn into a null setting and the fallback rows.
         */
        private ArrayList<ScoreSetting> buildRoundStatList() {
            PlayerScoreSettings s = TaldaTraApp.getGeofenceManager().getSettings();
            ArrayList<ScoreSetting> roundStats = new ArrayList<>();
            ScoreSetting score = new ScoreSetting();
            if (s != null) {
                score.gir = s.greenInRegulation;
                score.fairwayHitEnabled = s.fairwayHit;
                score.chipsEnabled = s.chips;
                score.pitchesEnabled = s.pitches;
                score.fairwayBunkersEnabled = s.fairwayBunker;
                score.greensideBunkersEnabled = s.sandChips;
                score.penaltiesEnabled = s.penalties;
                score.missedPuttsEnabled = s.missedPutts;
                score.clubTracking = s.clubTracking;
                score.drivingDistanceEnabled = s.drivingDistance;
                score.putts = s.putts;
                score.score = s.score;
                score.puttsOut = s.puttingOutcomes;
                score.puttType = s.puttingDefaultOrCustom;
                score.syncDone = s.syncDone;
                score.playerId = s.playerId;
                score.scoreStat = s.scoreStat;
                roundStats.add(score);
            }
            return roundStats;
        }

        // A toggle's tag is 1 while its section shows the short stat list, 2 while it shows all stats.
        private void toggleStatSection(int sectionIndex) {
            Handler handler;
            // Each index pairs one toggle view with one label array: 1 is firstPlayerToggle and
            // firstPlayerStatLabels, 2 is drivingDistanceLabelTwo and backNineStatNames, 3 is
            // addShotButton and labelsPlayerThree, and 4 is editButton and detailStatNames. Any
            // other index does nothing. All four cases refresh the same statsAdapter.
            switch (sectionIndex) {
                case 1: {
                    // The tag is read before updateFirstPlayerStats, because counting can expand
                    // the section and set tag 2 itself. The original tag therefore decides the
                    // direction of the toggle.
                    boolean showAll = firstPlayerToggle.getTag().equals(1);
                    updateFirstPlayerStats();
                    if (showAll) {
                        applyBackNineVisibility(true);
                        firstPlayerStatLabels[12] = "more";
                        firstPlayerToggle.setText(context.getResources().getString(R.string.see_less_stat));
                        firstPlayerToggle.setTag(2);
                        handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                statsAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        applyBackNineVisibility(false);
                        firstPlayerStatLabels[12] = "less";
                        // invalidate asks the score list to redraw before the posted adapter
                        // refresh rebinds its rows.
                        allScoresList.invalidate();
                        firstPlayerToggle.setText(context.getResources().getString(R.string.see_all_stat));
                        firstPlayerToggle.setTag(1);
                        handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                statsAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
                break;
                case 2: {
                    // Second section: the tag is read before countPlayerStats, which may switch it
                    // to 2.
                    boolean showAll = drivingDistanceLabelTwo.getTag().equals(1);
                    countPlayerStats();
                    if (showAll) {
                        applyDetailVisibility(true);
                        backNineStatNames[12] = "more";
                        drivingDistanceLabelTwo.setText(context.getResources().getString(R.string.see_less_stat));
                        drivingDistanceLabelTwo.setTag(2);
                        handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                statsAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        applyDetailVisibility(false);
                        backNineStatNames[12] = "less";
                        allScoresList.invalidate();
                        drivingDistanceLabelTwo.setText(context.getResources().getString(R.string.see_all_stat));
                        drivingDistanceLabelTwo.setTag(1);
                        handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                statsAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
                break;
                case 3: {
                    // Third section: the tag is read before countStats, which may switch it to 2.
                    boolean showAll = addShotButton.getTag().equals(1);
                    countStats();
                    if (showAll) {
                        applySummaryVisibility(true);
                        labelsPlayerThree[12] = "more";
                        addShotButton.setText(context.getResources().getString(R.string.see_less_stat));
                        addShotButton.setTag(2);
                        handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                statsAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        applySummaryVisibility(false);
                        labelsPlayerThree[12] = "less";
                        allScoresList.invalidate();
                        addShotButton.setText(context.getResources().getString(R.string.see_all_stat));
                        addShotButton.setTag(1);
                        handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                statsAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
                break;
                case 4: {
                    // Fourth section: the tag is read before updateSecondPlayerStats, which may
                    // switch it to 2.
                    boolean showAll = editButton.getTag().equals(1);
                    updateSecondPlayerStats();
                    if (showAll) {
                        applyFrontNineVisibility(true);
                        detailStatNames[12] = "more";
                        editButton.setText(context.getResources().getString(R.string.see_less_stat));
                        editButton.setTag(2);
                        handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                statsAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        applyFrontNineVisibility(false);
                        detailStatNames[12] = "less";
                        allScoresList.invalidate();
                        editButton.setText(context.getResources().getString(R.string.see_all_stat));
                        editButton.setTag(1);
                        handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                statsAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
                break;
                default:
                    break;
            }
        }

        /**
         * Player one's rows, not deleted, for the game in hole order; buildFirstPlayerRows and
         * updateFirstPlayerStats read them.
         */
        private void loadFirstPlayerScores(int playerId) {
            backNineHoles = TaldaTraApp.getGeofenceManager().query("GameId = " + gameId + " and Deleted = 0  and PlayerID = " + playerId, null, "HoleNum ASC");
        }

        // Rows with setHoleNumber(-2) are the subtotal and total rows.
        private void buildFirstPlayerRows() {
            firstPlayerRows.clear();
            // Reads backNineHoles by index up to holeCount, which comes from player 1's rows, so
            // the list must hold at least that many rows.
            if (holeCount <= 9) {
                int totalPutts = 0;
                int totalScore = 0;
                int totalPitches = 0;
                for (int i = 0; i < holeCount; i++) {
                    // A value of -1 is left out of the sums, so putts of 2, -1 and 3 total 5. Only
                    // putts, the score and pitches are summed.
                    if (backNineHoles.get(i).getPutts() != -1) {
                        totalPutts = totalPutts + backNineHoles.get(i).getPutts();
                    }
                    if (backNineHoles.get(i).getScore() != -1) {
                        totalScore = totalScore + backNineHoles.get(i).getScore();
                    }
                    if (backNineHoles.get(i).getPitches() != -1) {
                        totalPitches = totalPitches + backNineHoles.get(i).getPitches();
                    }
                    HoleScore score = new HoleScore();
                    score.setHoleNumber(backNineHoles.get(i).holeNumber);
                    score.gameId = backNineHoles.get(i).gameId;
                    score.putts = backNineHoles.get(i).putts;
                    score.score = backNineHoles.get(i).score;
                    score.penalties = backNineHoles.get(i).penalties;
                    score.handicap = backNineHoles.get(i).handicap;
                    score.fairwayBunker = backNineHoles.get(i).fairwayBunker;
                    score.greenInRegulation = backNineHoles.get(i).getGreenInRegulation();
                    score.fairwayHit = backNineHoles.get(i).fairwayHit;
                    score.pitches = backNineHoles.get(i).pitches;
                    score.drivingDistance = backNineHoles.get(i).drivingDistance;
                    score.playerId = backNineHoles.get(i).playerId;
                    score.sourceGameId = backNineHoles.get(i).gameId;
                    score.missedPutts = backNineHoles.get(i).missedPutts;
                    score.greensideBunkers = backNineHoles.get(i).greensideBunkers;
                    score.clubTracking = backNineHoles.get(i).clubTracking;
                    score.chips = backNineHoles.get(i).chips;
                    score.par = backNineHoles.get(i).par;
                    firstPlayerRows.add(score);
                }
                // A total row sets only putts, score and pitches, with score carrying the
                // score sum built above. Its other fields keep whatever a new HoleScore
                // starts with.
                HoleScore total = new HoleScore();
                total.setHoleNumber(-2);
                total.putts = totalPutts;
                total.score = totalScore;
                total.pitches = totalPitches;
                firstPlayerRows.add(total);
            } else {
                int frontPutts = 0;
                int frontScore = 0;
                int frontPitches = 0;
                // Eighteen holes give 21 rows: holes 1 to 9, the front total at index 9, holes 10
                // to 18, the back total at 19 and the grand total at 20. onScoreUpdated reads
                // index holeCount + 2.
                for (int i2 = 0; i2 < 9; i2++) {
                    if (backNineHoles.get(i2).getPutts() != -1) {
                        frontPutts = frontPutts + backNineHoles.get(i2).getPutts();
                    }
                    if (backNineHoles.get(i2).getScore() != -1) {
                        frontScore = frontScore + backNineHoles.get(i2).getScore();
                    }
                    if (backNineHoles.get(i2).getPitches() != -1) {
                        frontPitches = frontPitches + backNineHoles.get(i2).getPitches();
                    }
                    HoleScore frontHoleRow = new HoleScore();
                    frontHoleRow.setHoleNumber(backNineHoles.get(i2).holeNumber);
                    frontHoleRow.gameId = backNineHoles.get(i2).gameId;
                    frontHoleRow.putts = backNineHoles.get(i2).putts;
                    frontHoleRow.score = backNineHoles.get(i2).score;
                    frontHoleRow.penalties = backNineHoles.get(i2).penalties;
                    frontHoleRow.handicap = backNineHoles.get(i2).handicap;
                    frontHoleRow.fairwayBunker = backNineHoles.get(i2).fairwayBunker;
                    frontHoleRow.greenInRegulation = backNineHoles.get(i2).getGreenInRegulation();
                    frontHoleRow.fairwayHit = backNineHoles.get(i2).fairwayHit;
                    frontHoleRow.pitches = backNineHoles.get(i2).pitches;
                    frontHoleRow.drivingDistance = backNineHoles.get(i2).drivingDistance;
                    frontHoleRow.playerId = backNineHoles.get(i2).playerId;
                    frontHoleRow.sourceGameId = backNineHoles.get(i2).gameId;
                    frontHoleRow.missedPutts = backNineHoles.get(i2).missedPutts;
                    frontHoleRow.greensideBunkers = backNineHoles.get(i2).greensideBunkers;
                    frontHoleRow.clubTracking = backNineHoles.get(i2).clubTracking;
                    frontHoleRow.chips = backNineHoles.get(i2).chips;
                    frontHoleRow.par = backNineHoles.get(i2).par;
                    firstPlayerRows.add(frontHoleRow);
                }

                HoleScore firstTotal = new HoleScore();
                firstTotal.setHoleNumber(-2);
                firstTotal.putts = frontPutts;
                firstTotal.score = frontScore;
                firstTotal.pitches = frontPitches;
                firstPlayerRows.add(firstTotal);
                int backPutts = 0;
                int backScore = 0;
                int backPitches = 0;
                for (int start2 = 9; start2 < holeCount; start2++) {
                    if (backNineHoles.get(start2).getPutts() != -1) {
                        backPutts = backPutts + backNineHoles.get(start2).getPutts();
                    }
                    if (backNineHoles.get(start2).getScore() != -1) {
                        backScore = backScore + backNineHoles.get(start2).getScore();
                    }
                    if (backNineHoles.get(start2).getPitches() != -1) {
                        backPitches = backPitches + backNineHoles.get(start2).getPitches();
                    }
                    HoleScore backHoleRow = new HoleScore();
                    backHoleRow.setHoleNumber(backNineHoles.get(start2).holeNumber);
                    backHoleRow.gameId = backNineHoles.get(start2).gameId;
                    backHoleRow.putts = backNineHoles.get(start2).putts;
                    backHoleRow.score = backNineHoles.get(start2).score;
                    backHoleRow.penalties = backNineHoles.get(start2).penalties;
                    backHoleRow.handicap = backNineHoles.get(start2).handicap;
                    backHoleRow.fairwayBunker = backNineHoles.get(start2).fairwayBunker;
                    backHoleRow.greenInRegulation = backNineHoles.get(start2).getGreenInRegulation();
                    backHoleRow.fairwayHit = backNineHoles.get(start2).fairwayHit;
                    backHoleRow.pitches = backNineHoles.get(start2).pitches;
                    backHoleRow.drivingDistance = backNineHoles.get(start2).drivingDistance;
                    backHoleRow.playerId = backNineHoles.get(start2).playerId;
                    backHoleRow.sourceGameId = backNineHoles.get(start2).gameId;
                    backHoleRow.missedPutts = backNineHoles.get(start2).missedPutts;
                    backHoleRow.greensideBunkers = backNineHoles.get(start2).greensideBunkers;
                    backHoleRow.clubTracking = backNineHoles.get(start2).clubTracking;
                    backHoleRow.chips = backNineHoles.get(start2).chips;
                    backHoleRow.par = backNineHoles.get(start2).par;
                    firstPlayerRows.add(backHoleRow);
                }
                HoleScore secondTotal = new HoleScore();
                secondTotal.setHoleNumber(-2);
                secondTotal.putts = backPutts;
                secondTotal.score = backScore;
                secondTotal.pitches = backPitches;
                firstPlayerRows.add(secondTotal);
                HoleScore grandTotal = new HoleScore();
                grandTotal.setHoleNumber(-2);
                // Grand totals add the two halves: putts of 15 and 17 give 32, and the same goes
                // for score and pitches.
                grandTotal.putts = backPutts + frontPutts;
                grandTotal.score = backScore + frontScore;
                grandTotal.pitches = backPitches + frontPitches;
                firstPlayerRows.add(grandTotal);
            }
        }

        /**
         * Same row layout as buildFirstPlayerRows, built from the fourth player's backNinePlayers
         * into detailHoleList: hole copies, then -2 total rows carrying putts, score and pitches,
         * with -1 values left out of the sums.
         */
        private void buildSecondPlayerRows() {
            detailHoleList.clear();
            int totalPutts;
            int totalScore;
            int totalPitches;
            if (holeCount <= 9) {
                totalPutts = 0;
                totalScore = 0;
                totalPitches = 0;
                for (int i = 0; i < holeCount; i++) {
                    if (backNinePlayers.get(i).getPutts() != -1) {
                        totalPutts = totalPutts + backNinePlayers.get(i).getPutts();
                    }
                    if (backNinePlayers.get(i).getScore() != -1) {
                        totalScore = totalScore + backNinePlayers.get(i).getScore();
                    }
                    if (backNinePlayers.get(i).getPitches() != -1) {
                        totalPitches = totalPitches + backNinePlayers.get(i).getPitches();
                    }
                    HoleScore score = new HoleScore();
                    score.setHoleNumber(backNinePlayers.get(i).holeNumber);
                    score.gameId = backNinePlayers.get(i).gameId;
                    score.putts = backNinePlayers.get(i).putts;
                    score.score = backNinePlayers.get(i).score;
                    score.penalties = backNinePlayers.get(i).penalties;
                    score.handicap = backNinePlayers.get(i).handicap;
                    score.fairwayBunker = backNinePlayers.get(i).fairwayBunker;
                    score.greenInRegulation = backNinePlayers.get(i).getGreenInRegulation();
                    score.fairwayHit = backNinePlayers.get(i).fairwayHit;
                    score.pitches = backNinePlayers.get(i).pitches;
                    score.drivingDistance = backNinePlayers.get(i).drivingDistance;
                    score.playerId = backNinePlayers.get(i).playerId;
                    score.sourceGameId = backNinePlayers.get(i).gameId;
                    score.missedPutts = backNinePlayers.get(i).missedPutts;
                    score.greensideBunkers = backNinePlayers.get(i).greensideBunkers;
                    score.clubTracking = backNinePlayers.get(i).clubTracking;
                    score.chips = backNinePlayers.get(i).chips;
                    score.par = backNinePlayers.get(i).par;
                    detailHoleList.add(score);
                }
                HoleScore total = new HoleScore();
                total.setHoleNumber(-2);
                total.putts = totalPutts;
                total.score = totalScore;
                total.pitches = totalPitches;
                detailHoleList.add(total);
            } else {
                int frontPutts = 0;
                int frontScore = 0;
                int frontPitches = 0;
                for (int i2 = 0; i2 < 9; i2++) {
                    if (backNinePlayers.get(i2).getPutts() != -1) {
                        frontPutts = frontPutts + backNinePlayers.get(i2).getPutts();
                    }
                    if (backNinePlayers.get(i2).getScore() != -1) {
                        frontScore = frontScore + backNinePlayers.get(i2).getScore();
                    }
                    if (backNinePlayers.get(i2).getPitches() != -1) {
                        frontPitches = frontPitches + backNinePlayers.get(i2).getPitches();
                    }
                    HoleScore frontHoleRow = new HoleScore();
                    frontHoleRow.setHoleNumber(backNinePlayers.get(i2).holeNumber);
                    frontHoleRow.gameId = backNinePlayers.get(i2).gameId;
                    frontHoleRow.putts = backNinePlayers.get(i2).putts;
                    frontHoleRow.score = backNinePlayers.get(i2).score;
                    frontHoleRow.penalties = backNinePlayers.get(i2).penalties;
                    frontHoleRow.handicap = backNinePlayers.get(i2).handicap;
                    frontHoleRow.fairwayBunker = backNinePlayers.get(i2).fairwayBunker;
                    frontHoleRow.greenInRegulation = backNinePlayers.get(i2).getGreenInRegulation();
                    frontHoleRow.fairwayHit = backNinePlayers.get(i2).fairwayHit;
                    frontHoleRow.pitches = backNinePlayers.get(i2).pitches;
                    frontHoleRow.drivingDistance = backNinePlayers.get(i2).drivingDistance;
                    frontHoleRow.playerId = backNinePlayers.get(i2).playerId;
                    frontHoleRow.sourceGameId = backNinePlayers.get(i2).gameId;
                    frontHoleRow.missedPutts = backNinePlayers.get(i2).missedPutts;
                    frontHoleRow.greensideBunkers = backNinePlayers.get(i2).greensideBunkers;
                    frontHoleRow.clubTracking = backNinePlayers.get(i2).clubTracking;
                    frontHoleRow.chips = backNinePlayers.get(i2).chips;
                    frontHoleRow.par = backNinePlayers.get(i2).par;
                    detailHoleList.add(frontHoleRow);
                }
                HoleScore firstTotal = new HoleScore();
                firstTotal.setHoleNumber(-2);
                firstTotal.putts = frontPutts;
                firstTotal.score = frontScore;
                firstTotal.pitches = frontPitches;
                detailHoleList.add(firstTotal);
                int backPutts = 0;
                int backScore = 0;
                int backPitches = 0;
                for (int i3 = 9; i3 < holeCount; i3++) {
                    if (backNinePlayers.get(i3).getPutts() != -1) {
                        backPutts = backPutts + backNinePlayers.get(i3).getPutts();
                    }
                    if (backNinePlayers.get(i3).getScore() != -1) {
                        backScore = backScore + backNinePlayers.get(i3).getScore();
                    }
                    if (backNinePlayers.get(i3).getPitches() != -1) {
                        backPitches = backPitches + backNinePlayers.get(i3).getPitches();
                    }
                    HoleScore backHoleRow = new HoleScore();
                    backHoleRow.setHoleNumber(backNinePlayers.get(i3).holeNumber);
                    backHoleRow.gameId = backNinePlayers.get(i3).gameId;
                    backHoleRow.putts = backNinePlayers.get(i3).putts;
                    backHoleRow.score = backNinePlayers.get(i3).score;
                    backHoleRow.penalties = backNinePlayers.get(i3).penalties;
                    backHoleRow.handicap = backNinePlayers.get(i3).handicap;
                    backHoleRow.fairwayBunker = backNinePlayers.get(i3).fairwayBunker;
                    backHoleRow.greenInRegulation = backNinePlayers.get(i3).getGreenInRegulation();
                    backHoleRow.fairwayHit = backNinePlayers.get(i3).fairwayHit;
                    backHoleRow.pitches = backNinePlayers.get(i3).pitches;
                    backHoleRow.drivingDistance = backNinePlayers.get(i3).drivingDistance;
                    backHoleRow.playerId = backNinePlayers.get(i3).playerId;
                    backHoleRow.sourceGameId = backNinePlayers.get(i3).gameId;
                    backHoleRow.missedPutts = backNinePlayers.get(i3).missedPutts;
                    backHoleRow.greensideBunkers = backNinePlayers.get(i3).greensideBunkers;
                    backHoleRow.clubTracking = backNinePlayers.get(i3).clubTracking;
                    backHoleRow.chips = backNinePlayers.get(i3).chips;
                    backHoleRow.par = backNinePlayers.get(i3).par;
                    detailHoleList.add(backHoleRow);
                }
                HoleScore secondTotal = new HoleScore();
                secondTotal.setHoleNumber(-2);
                secondTotal.putts = backPutts;
                secondTotal.score = backScore;
                secondTotal.pitches = backPitches;
                detailHoleList.add(secondTotal);
                HoleScore grandTotal = new HoleScore();
                grandTotal.setHoleNumber(-2);
                grandTotal.putts = backPutts + frontPutts;
                grandTotal.score = backScore + frontScore;
                grandTotal.pitches = backPitches + frontPitches;
                detailHoleList.add(grandTotal);
            }
        }

        /**
         * Fourth player's rows, not deleted, in hole order; refreshFrontNine and refreshPlayerRows
         * build on them.
         */
        private void loadSecondPlayerScores(int playerId) {
            backNinePlayers = TaldaTraApp.getGeofenceManager().query("GameId = " + gameId + " and Deleted = 0  and PlayerID = " + playerId, null, "HoleNum ASC");
        }

        /**
         * Counts, over player one's rows, the holes where each stat is present. The seven counts
         * go to applyBackNineStatNames by position, so a zero in position i blanks label index 4 +
         * i. Any of the first six counts above zero expands the section.
         */
        private void updateFirstPlayerStats() {
            int clubTrackingCount = 0;
            int missedPuttsCount = 0;
            int girCount = 0;
            int greenSideBunkerCount = 0;
            int fairwayBunkerCount = 0;
            int penaltiesCount = 0;
            int pitchesCount = 0;
            // backNineHoles must be non-null here, so loadFirstPlayerScores has to run before
            // this.
            int size = backNineHoles.size();
            for (int i = 0; i < size; i++) {
                if (backNineHoles.get(i).clubTracking != 0) {
                    clubTrackingCount++;
                }
                if (backNineHoles.get(i).missedPutts != -1) {
                    missedPuttsCount++;
                }
                if (backNineHoles.get(i).handicap != -1) {
                    girCount++;
                }
                if (backNineHoles.get(i).greensideBunkers != -1) {
                    greenSideBunkerCount++;
                }
                if (backNineHoles.get(i).fairwayBunker != -1) {
                    fairwayBunkerCount++;
                }
                if (backNineHoles.get(i).penalties != -1) {
                    penaltiesCount++;
                }
                // Only holes with a value above 1 that also have stored shot rows add to the last
                // count, which decides label index 10.
                if (backNineHoles.get(i).score > 1) {
                    boolean found = false;
                    ArrayList<Hole> holes = getHoleScores(backNineHoles.get(i).gameId, backNineHoles.get(i).holeNumber, backNineHoles.get(i).playerId);
                    if (holes != null && holes.size() > 0) {
                        found = true;
                    }
                    if (found) {
                        pitchesCount++;
                    }
                }
            }
            applyBackNineStatNames(clubTrackingCount, missedPuttsCount, girCount, greenSideBunkerCount, fairwayBunkerCount, penaltiesCount, pitchesCount);
            if (clubTrackingCount > 0 || missedPuttsCount > 0 || girCount > 0 || greenSideBunkerCount > 0 || fairwayBunkerCount > 0 || penaltiesCount > 0) {
                applyBackNineVisibility(true);
                firstPlayerStatLabels[12] = "more";
                firstPlayerToggle.setText(context.getResources().getString(R.string.see_less_stat));
                firstPlayerToggle.setTag(2);
            }
        }

        /**
         * Same counting for the fourth player's rows, which writes detailStatNames and may expand
         * the fourth section.
         */
        private void updateSecondPlayerStats() {
            int clubTrackingCount = 0;
            int missedPuttsCount = 0;
            int girCount = 0;
            int greenSideBunkerCount = 0;
            int fairwayBunkerCount = 0;
            int penaltiesCount = 0;
            int pitchesCount = 0;
            int size = backNinePlayers.size();
            for (int i = 0; i < size; i++) {
                if (backNinePlayers.get(i).clubTracking != 0) {
                    clubTrackingCount++;
                }
                if (backNinePlayers.get(i).missedPutts != -1) {
                    missedPuttsCount++;
                }
                if (backNinePlayers.get(i).handicap != -1) {
                    girCount++;
                }
                if (backNinePlayers.get(i).greensideBunkers != -1) {
                    greenSideBunkerCount++;
                }
                if (backNinePlayers.get(i).fairwayBunker != -1) {
                    fairwayBunkerCount++;
                }
                if (backNinePlayers.get(i).penalties != -1) {
                    penaltiesCount++;
                }
                if (backNinePlayers.get(i).score > 1) {
                    boolean found = false;
                    ArrayList<Hole> holes = getHoleScores(backNinePlayers.get(i).gameId, backNinePlayers.get(i).holeNumber, backNinePlayers.get(i).playerId);
                    if (holes != null && holes.size() > 0) {
                        found = true;
                    }
                    if (found) {
                        pitchesCount++;
                    }
                }
            }
            applyFrontNineStatNames(clubTrackingCount, missedPuttsCount, girCount, greenSideBunkerCount, fairwayBunkerCount, penaltiesCount, pitchesCount);
            if (clubTrackingCount > 0 || missedPuttsCount > 0 || girCount > 0 || greenSideBunkerCount > 0 || fairwayBunkerCount > 0 || penaltiesCount > 0) {
                applyFrontNineVisibility(true);
                detailStatNames[12] = "more";
                editButton.setText(context.getResources().getString(R.string.see_less_stat));
                editButton.setTag(2);
            }
        }

        /**
         * Copies each hole of the loaded scores into the row list, adding a subtotal row after each
         * nine of an 18-hole round and a total row at the end. Hole number -2 marks these rows.
         */
        private void buildHoleRows() {
            rowsPlayerThree.clear();
            HoleScore gameStats;
            if (holeCount <= 9) {
                int totalScore = 0, totalPutts = 0, totalStrokes = 0;
                for (int i = 0; i < holeCount; i++) {
                    if (backNineScores.get(i).getScore() != -1) {
                        totalScore += backNineScores.get(i).getScore();
                    }
                    if (backNineScores.get(i).getPutts() != -1) {
                        totalPutts += backNineScores.get(i).getPutts();
                    }
                    if (backNineScores.get(i).getScore() != -1) {
                        totalStrokes += backNineScores.get(i).getScore();
                    }
                    HoleScore holeCopy = new HoleScore();
                    holeCopy.setHoleNumber(backNineScores.get(i).holeNumber);
                    holeCopy.gameId = backNineScores.get(i).gameId;
                    holeCopy.score = backNineScores.get(i).score;
                    holeCopy.putts = backNineScores.get(i).putts;
                    holeCopy.drivingDistance = backNineScores.get(i).drivingDistance;
                    holeCopy.fairwayHit = backNineScores.get(i).fairwayHit;
                    holeCopy.fairwayBunker = backNineScores.get(i).fairwayBunker;
                    holeCopy.handicap = backNineScores.get(i).getHandicap();
                    holeCopy.chips = backNineScores.get(i).chips;
                    holeCopy.score = backNineScores.get(i).score;
                    holeCopy.pitches = backNineScores.get(i).pitches;
                    holeCopy.playerId = backNineScores.get(i).playerId;
                    holeCopy.sourceGameId = backNineScores.get(i).gameId;
                    holeCopy.greenInRegulation = backNineScores.get(i).greenInRegulation;
                    holeCopy.greensideBunkers = backNineScores.get(i).greensideBunkers;
                    holeCopy.penalties = backNineScores.get(i).penalties;
                    holeCopy.clubTracking = backNineScores.get(i).clubTracking;
                    holeCopy.missedPutts = backNineScores.get(i).missedPutts;
                    rowsPlayerThree.add(holeCopy);
                }
                // Total rows here carry score and putts only, with -1 entries left out of the
                // sums. The other fields keep HoleScore's defaults.
                gameStats = new HoleScore();
                gameStats.setHoleNumber(-2);
                gameStats.score = totalScore;
                gameStats.putts = totalPutts;
                gameStats.score = totalStrokes;
            } else {
                int frontScore = 0, frontPutts = 0, frontStrokes = 0;
                for (int i = 0; i < 9; i++) {
                    if (backNineScores.get(i).getScore() != -1) {
                        frontScore += backNineScores.get(i).getScore();
                    }
                    if (backNineScores.get(i).getPutts() != -1) {
                        frontPutts += backNineScores.get(i).getPutts();
                    }
                    if (backNineScores.get(i).getScore() != -1) {
                        frontStrokes += backNineScores.get(i).getScore();
                    }
                    HoleScore holeCopy = new HoleScore();
                    holeCopy.setHoleNumber(backNineScores.get(i).holeNumber);
                    holeCopy.gameId = backNineScores.get(i).gameId;
                    holeCopy.score = backNineScores.get(i).score;
                    holeCopy.putts = backNineScores.get(i).putts;
                    holeCopy.drivingDistance = backNineScores.get(i).drivingDistance;
                    holeCopy.fairwayHit = backNineScores.get(i).fairwayHit;
                    holeCopy.fairwayBunker = backNineScores.get(i).fairwayBunker;
                    holeCopy.handicap = backNineScores.get(i).getHandicap();
                    holeCopy.chips = backNineScores.get(i).chips;
                    holeCopy.score = backNineScores.get(i).score;
                    holeCopy.pitches = backNineScores.get(i).pitches;
                    holeCopy.playerId = backNineScores.get(i).playerId;
                    holeCopy.sourceGameId = backNineScores.get(i).gameId;
                    holeCopy.greenInRegulation = backNineScores.get(i).greenInRegulation;
                    holeCopy.greensideBunkers = backNineScores.get(i).greensideBunkers;
                    holeCopy.penalties = backNineScores.get(i).penalties;
                    holeCopy.clubTracking = backNineScores.get(i).clubTracking;
                    holeCopy.missedPutts = backNineScores.get(i).missedPutts;
                    rowsPlayerThree.add(holeCopy);
                }
                HoleScore frontSubtotal = new HoleScore();
                frontSubtotal.setHoleNumber(-2);
                frontSubtotal.score = frontScore;
                frontSubtotal.putts = frontPutts;
                frontSubtotal.score = frontStrokes;
                rowsPlayerThree.add(frontSubtotal);

                int backScore = 0, backPutts = 0, backStrokes = 0;
                for (int i = 9; i < holeCount; i++) {
                    if (backNineScores.get(i).getScore() != -1) {
                        backScore += backNineScores.get(i).getScore();
                    }
                    if (backNineScores.get(i).getPutts() != -1) {
                        backPutts += backNineScores.get(i).getPutts();
                    }
                    if (backNineScores.get(i).getScore() != -1) {
                        backStrokes += backNineScores.get(i).getScore();
                    }
                    HoleScore holeCopy = new HoleScore();
                    holeCopy.setHoleNumber(backNineScores.get(i).holeNumber);
                    holeCopy.gameId = backNineScores.get(i).gameId;
                    holeCopy.score = backNineScores.get(i).score;
                    holeCopy.putts = backNineScores.get(i).putts;
                    holeCopy.drivingDistance = backNineScores.get(i).drivingDistance;
                    holeCopy.fairwayHit = backNineScores.get(i).fairwayHit;
                    holeCopy.fairwayBunker = backNineScores.get(i).fairwayBunker;
                    holeCopy.handicap = backNineScores.get(i).getHandicap();
                    holeCopy.chips = backNineScores.get(i).chips;
                    holeCopy.score = backNineScores.get(i).score;
                    holeCopy.pitches = backNineScores.get(i).pitches;
                    holeCopy.playerId = backNineScores.get(i).playerId;
                    holeCopy.sourceGameId = backNineScores.get(i).gameId;
                    holeCopy.greenInRegulation = backNineScores.get(i).greenInRegulation;
                    holeCopy.greensideBunkers = backNineScores.get(i).greensideBunkers;
                    holeCopy.penalties = backNineScores.get(i).penalties;
                    holeCopy.clubTracking = backNineScores.get(i).clubTracking;
                    holeCopy.missedPutts = backNineScores.get(i).missedPutts;
                    rowsPlayerThree.add(holeCopy);
                }
                HoleScore backSubtotal = new HoleScore();
                backSubtotal.setHoleNumber(-2);
                backSubtotal.score = backScore;
                backSubtotal.putts = backPutts;
                backSubtotal.score = backStrokes;
                rowsPlayerThree.add(backSubtotal);

                gameStats = new HoleScore();
                gameStats.setHoleNumber(-2);
                gameStats.score = (backScore + frontScore);
                gameStats.putts = (backPutts + frontPutts);
                gameStats.score = (backStrokes + frontStrokes);
            }
            rowsPlayerThree.add(gameStats);
        }

        /**
         * Third player's rows, not deleted, in hole order, read into backNineScores.
         */
        private void loadHoleRecords(int id) {
            String wherePlayer = "GameId = " + gameId + " and Deleted = 0 "
                    + " and PlayerID = " + id;
            backNineScores = TaldaTraApp.getDatabase().queryHoleScores(wherePlayer, null, "HoleNum ASC");
        }

        /**
         * Counts the holes that have each stat recorded and shows the summary stats when any are present.
         */
        private void countStats() {
            // backNineScores must be non-null, so loadHoleRecords has to run before this.
            int hCount = backNineScores.size();
            int px = 0, gir = 0, FWYHIT = 0, BUNKERHIT = 0, DRVDST = 0, FBUNKERHIT = 0,
                    hpp = 0;
            for (int i = 0; i < hCount; i++) {
                if (backNineScores.get(i).penalties != 0) {
                    px = px + 1;
                }
                if (backNineScores.get(i).greenInRegulation != -1) {
                    gir = gir + 1;
                }
                if (backNineScores.get(i).fairwayHit != -1) {
                    FWYHIT = FWYHIT + 1;
                }
                if (backNineScores.get(i).greensideBunkers != -1) {
                    BUNKERHIT = BUNKERHIT + 1;
                }
                if (backNineScores.get(i).fairwayBunker != -1) {
                    FBUNKERHIT = FBUNKERHIT + 1;
                }
                if (backNineScores.get(i).drivingDistance != -1) {
                    DRVDST = DRVDST + 1;
                }
                // Holes with more than one putt and stored shot rows are counted as the last
                // value, which decides label index 10.
                if (backNineScores.get(i).putts > 1) {
                    ArrayList<Hole> shots = getHoleScores(backNineScores.get(i).gameId,
                            backNineScores.get(i).holeNumber, backNineScores.get(i).playerId);
                    if (shots != null && shots.size() > 0) {
                        hpp = hpp + 1;
                    }
                }
            }
            // The counts go to applySummaryStatNames by position: the first decides label index 4
            // and the last index 10.
            applySummaryStatNames(px, gir, FWYHIT, BUNKERHIT, FBUNKERHIT, DRVDST, hpp);
            // Only the first six counts can expand the section; the shot count alone does not.
            if (px > 0 || gir > 0 || FWYHIT > 0 || BUNKERHIT > 0 || FBUNKERHIT > 0 || DRVDST > 0) {
                applySummaryVisibility(true);
                labelsPlayerThree[12] = "more";
                addShotButton.setText(context.getResources().getString(R.string.see_less_stat));
                addShotButton.setTag(2);
            }
        }

        /**
         * Copies each hole of the loaded player holes into the row list, adding a subtotal row after
         * each nine of an 18-hole round and a total row at the end. Hole number -2 marks these rows.
         */
        private void buildPlayerRows() {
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
                    if (frontNinePlayers.get(i).getScore() != -1) {
                        totalStrokes += frontNinePlayers.get(i).getScore();
                    }
                    HoleScore holeCopy = new HoleScore();
                    holeCopy.setHoleNumber(frontNinePlayers.get(i).holeNumber);
                    holeCopy.gameId = frontNinePlayers.get(i).gameId;
                    holeCopy.score = frontNinePlayers.get(i).score;
                    holeCopy.putts = frontNinePlayers.get(i).putts;
                    holeCopy.drivingDistance = frontNinePlayers.get(i).drivingDistance;
                    holeCopy.fairwayHit = frontNinePlayers.get(i).fairwayHit;
                    holeCopy.fairwayBunker = frontNinePlayers.get(i).fairwayBunker;
                    holeCopy.handicap = frontNinePlayers.get(i).getHandicap();
                    holeCopy.chips = frontNinePlayers.get(i).chips;
                    holeCopy.score = frontNinePlayers.get(i).score;
                    holeCopy.pitches = frontNinePlayers.get(i).pitches;
                    holeCopy.playerId = frontNinePlayers.get(i).playerId;
                    holeCopy.sourceGameId = frontNinePlayers.get(i).gameId;
                    holeCopy.greenInRegulation = frontNinePlayers.get(i).greenInRegulation;
                    holeCopy.greensideBunkers = frontNinePlayers.get(i).greensideBunkers;
                    holeCopy.penalties = frontNinePlayers.get(i).penalties;
                    holeCopy.clubTracking = frontNinePlayers.get(i).clubTracking;
                    holeCopy.missedPutts = frontNinePlayers.get(i).missedPutts;
                    backNineHoleList.add(holeCopy);
                }
                // Total rows carry score and putts; a nine-hole round gets one at index holeCount.
                gameStats = new HoleScore();
                gameStats.setHoleNumber(-2);
                gameStats.score = totalScore;
                gameStats.putts = totalPutts;
                gameStats.score = totalStrokes;
            } else {
                int frontScore = 0, frontPutts = 0, frontStrokes = 0;
                for (int i = 0; i < 9; i++) {
                    if (frontNinePlayers.get(i).getScore() != -1) {
                        frontScore += frontNinePlayers.get(i).getScore();
                    }
                    if (frontNinePlayers.get(i).getPutts() != -1) {
                        frontPutts += frontNinePlayers.get(i).getPutts();
                    }
                    if (frontNinePlayers.get(i).getScore() != -1) {
                        frontStrokes += frontNinePlayers.get(i).getScore();
                    }
                    HoleScore holeCopy = new HoleScore();
                    holeCopy.setHoleNumber(frontNinePlayers.get(i).holeNumber);
                    holeCopy.gameId = frontNinePlayers.get(i).gameId;
                    holeCopy.score = frontNinePlayers.get(i).score;
                    holeCopy.putts = frontNinePlayers.get(i).putts;
                    holeCopy.drivingDistance = frontNinePlayers.get(i).drivingDistance;
                    holeCopy.fairwayHit = frontNinePlayers.get(i).fairwayHit;
                    holeCopy.fairwayBunker = frontNinePlayers.get(i).fairwayBunker;
                    holeCopy.handicap = frontNinePlayers.get(i).getHandicap();
                    holeCopy.chips = frontNinePlayers.get(i).chips;
                    holeCopy.score = frontNinePlayers.get(i).score;
                    holeCopy.pitches = frontNinePlayers.get(i).pitches;
                    holeCopy.playerId = frontNinePlayers.get(i).playerId;
                    holeCopy.sourceGameId = frontNinePlayers.get(i).gameId;
                    holeCopy.greenInRegulation = frontNinePlayers.get(i).greenInRegulation;
                    holeCopy.greensideBunkers = frontNinePlayers.get(i).greensideBunkers;
                    holeCopy.penalties = frontNinePlayers.get(i).penalties;
                    holeCopy.clubTracking = frontNinePlayers.get(i).clubTracking;
                    holeCopy.missedPutts = frontNinePlayers.get(i).missedPutts;
                    backNineHoleList.add(holeCopy);
                }
                HoleScore frontSubtotal = new HoleScore();
                frontSubtotal.setHoleNumber(-2);
                frontSubtotal.score = frontScore;
                frontSubtotal.putts = frontPutts;
                frontSubtotal.score = frontStrokes;
                backNineHoleList.add(frontSubtotal);

                int backScore = 0, backPutts = 0, backStrokes = 0;
                for (int i = 9; i < holeCount; i++) {
                    if (frontNinePlayers.get(i).getScore() != -1) {
                        backScore += frontNinePlayers.get(i).getScore();
                    }
                    if (frontNinePlayers.get(i).getPutts() != -1) {
                        backPutts += frontNinePlayers.get(i).getPutts();
                    }
                    if (frontNinePlayers.get(i).getScore() != -1) {
                        backStrokes += frontNinePlayers.get(i).getScore();
                    }
                    HoleScore holeCopy = new HoleScore();
                    holeCopy.setHoleNumber(frontNinePlayers.get(i).holeNumber);
                    holeCopy.gameId = frontNinePlayers.get(i).gameId;
                    holeCopy.score = frontNinePlayers.get(i).score;
                    holeCopy.putts = frontNinePlayers.get(i).putts;
                    holeCopy.drivingDistance = frontNinePlayers.get(i).drivingDistance;
                    holeCopy.fairwayHit = frontNinePlayers.get(i).fairwayHit;
                    holeCopy.fairwayBunker = frontNinePlayers.get(i).fairwayBunker;
                    holeCopy.handicap = frontNinePlayers.get(i).getHandicap();
                    holeCopy.chips = frontNinePlayers.get(i).chips;
                    holeCopy.score = frontNinePlayers.get(i).score;
                    holeCopy.pitches = frontNinePlayers.get(i).pitches;
                    holeCopy.playerId = frontNinePlayers.get(i).playerId;
                    holeCopy.sourceGameId = frontNinePlayers.get(i).gameId;
                    holeCopy.greenInRegulation = frontNinePlayers.get(i).greenInRegulation;
                    holeCopy.greensideBunkers = frontNinePlayers.get(i).greensideBunkers;
                    holeCopy.penalties = frontNinePlayers.get(i).penalties;
                    holeCopy.clubTracking = frontNinePlayers.get(i).clubTracking;
                    holeCopy.missedPutts = frontNinePlayers.get(i).missedPutts;
                    backNineHoleList.add(holeCopy);
                }
                HoleScore backSubtotal = new HoleScore();
                backSubtotal.setHoleNumber(-2);
                backSubtotal.score = backScore;
                backSubtotal.putts = backPutts;
                backSubtotal.score = backStrokes;
                backNineHoleList.add(backSubtotal);

                gameStats = new HoleScore();
                gameStats.setHoleNumber(-2);
                gameStats.score = (backScore + frontScore);
                gameStats.putts = (backPutts + frontPutts);
                gameStats.score = (backStrokes + frontStrokes);
            }
            backNineHoleList.add(gameStats);
        }

        /**
         * Second player's rows, not deleted, in hole order, read into frontNinePlayers.
         */
        private void loadPlayerHoles(int id) {
            String wherePlayer = "GameId = " + gameId + " and Deleted = 0 "
                    + " and PlayerID = " + id;
            frontNinePlayers = TaldaTraApp.getDatabase().queryHoleScores(wherePlayer, null, "HoleNum ASC");
        }

        /**
         * Counts the holes that have each stat recorded and shows the detail stats when any are present.
         */
        private void countPlayerStats() {
            // frontNinePlayers must be non-null, so loadPlayerHoles has to run before this.
            int hCount = frontNinePlayers.size();
            int px = 0, gir = 0, FWYHIT = 0, BUNKERHIT = 0, DRVDST = 0, FBUNKERHIT = 0,
                    hpp = 0;
            for (int i = 0; i < hCount; i++) {
                if (frontNinePlayers.get(i).penalties != 0) {
                    px = px + 1;
                }
                if (frontNinePlayers.get(i).greenInRegulation != -1) {
                    gir = gir + 1;
                }
                if (frontNinePlayers.get(i).fairwayHit != -1) {
                    FWYHIT = FWYHIT + 1;
                }
                if (frontNinePlayers.get(i).greensideBunkers != -1) {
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
            // Counts go to applyDetailStatNames by position, and only the first six can expand the
            // second section.
            applyDetailStatNames(px, gir, FWYHIT, BUNKERHIT, FBUNKERHIT, DRVDST, hpp);
            if (px > 0 || gir > 0 || FWYHIT > 0 || BUNKERHIT > 0 || FBUNKERHIT > 0 || DRVDST > 0) {
                applyDetailVisibility(true);
                backNineStatNames[12] = "more";
                drivingDistanceLabelTwo.setText(context.getResources().getString(R.string.see_less_stat));
                drivingDistanceLabelTwo.setTag(2);
            }
        }

        /**
         * Loads the selected game's details into {@link AppState} and the holes of player 1.
         */
        private void loadGameData() {
            gameId = ScoreCardActivity.gameId;
            // With no game nothing loads. holeCount stays 0, and the row builders then add only a
            // total row for each section.
            if (gameId == 0) {
                return;
            }
            // requireContext throws if the fragment is not attached. Entries 0 to 2 of the result
            // go to AppState as label, code and email.
            String[] values = TaldaTraApp.getSessionManager().getCourseInfo(requireContext(), gameId);

            final AppState localData = AppState.getInstance();
            localData.setEmail(values[2]);
            localData.setCode(values[1]);
            localData.setLabel(values[0]);

            String where = "GameID = " + gameId + " AND PlayerId = 1 AND Deleted = 0";
            allHoles = TaldaTraApp.getDatabase().queryHoleScores(where, null, null);
            setupHoleState();
        }

        /**
         * Resets the shared state and takes the hole count from the loaded holes.
         */
        private void setupHoleState() {
            // Resets AppState's minimum to 0 before the hole count is taken.
            AppState.getInstance().setMinimum(0);
            NumberParser.parseInt(AppState.getInstance().getEmail());
            hasSingleNine = false;
            // allHoles must be non-null, since its size is read before the null check. Nine rows
            // or fewer set hasSingleNine.
            if (allHoles.size() <= 9) {
                hasSingleNine = true;
            }
            if (allHoles != null) {
                holeCount = allHoles.size();
            }
        }

        private void bindViews() {
            // Finds the views of all four sections in rootView. Player one's section binds the
            // unsuffixed ids, the second the _two ids, the third the _Three ids and the fourth the
            // _Four ids; the id tells which stat row a field holds.
            otherRow = (RelativeLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.rlOther);
            mainScroll = (ScrollView) rootView
                    .findViewById(com.taldatra.ui.R.id.slMain);
            headerRow = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llHeader);
            holeRowB = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llScore_One);
            playerTwoRow = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llScore_Two);
            playerThreeRow = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llScore_Tnree);
            playerFourRow = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llScore_Four);
            chipsRow = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llScore);
            penaltiesRow = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llPutt);
            greenInRegulationFrame = (FrameLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.flGreenInRegulation);
            chipsFrame = (FrameLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.flFairway);
            seeAllStatsRow = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llSeeAllStats);
            drivingDistanceRow = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llDrivingDistance);
            clubTrackingRow = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llFairwayBunker);
            dividerView = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llGreenBunker);
            chipsRow2 = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llPitches);
            chipsRow3 = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llChips);
            missedPuttsRow = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llPenalities);
            clubTrackingDetailRow = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llMissedPutts);
            firstPlayerToggle = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvSeeAllStats);
            // Tag 1 marks this section's toggle as collapsed. The other three toggles below get
            // the same starting tag.
            firstPlayerToggle.setTag(1);

            backNineTotal = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvScore);
            drivingDistanceLabel = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvDrivingDistance);
            fairwayBunkerLabel = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvFairwayBunker);
            fairwayLabel = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvGreensideBunker);
            drivingDistanceLabel2 = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvPitches);
            chipsLabel = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvChips);
            greenSideBunkerLabel = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvPenalties);
            missedPuttsLabel = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvMissedPutts);
            allScoresList = (CustomRecycleView) rootView.findViewById(com.taldatra.ui.R.id.rvScoreCardAll);
            headerScoreList = (CustomRecycleView) rootView.findViewById(com.taldatra.ui.R.id.rvScoreCardHeader);
            clubTrackingLabel = (TextView) rootView.findViewById(com.taldatra.ui.R.id.tvClubTracking);
            // Each list gets its own layout manager, since a RecyclerView layout manager serves
            // only one list.
            allLayoutManager = new ScoreCardLayoutManager(getActivity(), 0, false);
            allScoresList.setLayoutManager(allLayoutManager);
            frontNineLayoutManager = new ScoreCardLayoutManager(getActivity(), 0, false);
            headerScoreList.setLayoutManager(frontNineLayoutManager);
            missedPuttsRowFront = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llScoreTwo);
            clubTrackingRowFront = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llPutt_two);
            fairwayBunkerFrameFront = (FrameLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.flGreenInRegulation_two);
            fairwayBunkerFrameFront2 = (FrameLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.flFairway_two);
            frontNineRow7 = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llSeeAllStats_two);
            missedPuttsRowFront = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llScoreTwo);
            drivingDistanceLabelTwo = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvSeeAllStats_two);
            drivingDistanceLabelTwo.setTag(1);

            playerTwoName = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvScore_two);
            drivingDistanceLabelFront = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvDrivingDistance_two);
            fairwayBunkerLabelFront = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvFairwayBunker_two);
            greenSideBunkerLabelFront = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvGreensideBunker_two);
            chipsLabelFront = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvPitches_two);
            chipsLabelTwo = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvChips_two);
            penaltiesLabelTwo = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvPenalties_two);
            missedPuttsLabelTwo = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvMissedPutts_two);
            clubTrackingLabelTwo = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvClubTracking_two);
            drivingDistanceRowTwo = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llDrivingDistance_two);
            fairwayBunkerRowTwo = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llFairwayBunker_two);
            frontNineRow2 = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llGreenBunker_two);
            fairwayRow = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llPitches_two);
            chipsRowTwo = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llChips_two);
            fairwayBunkerRow = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llPenalities_two);
            frontNineRow6 = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llMissedPutts_two);
            scoreRowThree = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llScoreThree);
            frontNineExtra10 = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llPutt_Three);
            bottomFrame = (FrameLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.flGreenInRegulation_Three);
            fairwayBunkerFrameSummary = (FrameLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.flFairway_Three);
            seeAllStatsRowThree = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llSeeAllStats_Three);
            scoreRowThree = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llScoreThree);
            addShotButton = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvSeeAllStats_Three);
            addShotButton.setTag(1);

            frontNineValue = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvScore_Three);
            drivingDistanceLabelThree = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvDrivingDistance_Three);
            fairwayBunkerLabelThree = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvFairwayBunker_Three);
            drivingDistanceLabelSummary = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvGreensideBunker_Three);
            fairwayBunkerLabelSummary = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvPitches_Three);
            chipsLabelThree = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvChips_Three);
            frontNineExtra7 = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvPenalties_Three);
            chipsLabelSummary = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvMissedPutts_Three);
            backNineTitle = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvClubTracking_Three);
            clubTrackingRowSummary = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llDrivingDistance_Three);
            fairwayBunkerRowThree = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llFairwayBunker_Three);
            backNineExtra3 = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llGreenBunker_Three);
            backNineExtra4 = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llPitches_Three);
            backNineExtra5 = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llChips_Three);
            backNineExtra6 = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llPenalities_Three);
            backNineExtra7 = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llMissedPutts_Three);
            bottomLayout = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llScoreFour);
            detailRow = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llPutt_Four);
            greenInRegulationFrameFour = (FrameLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.flGreenInRegulation_Four);
            chipsFrameDetail = (FrameLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.flFairway_Four);
            backNineRow5 = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llSeeAllStats_Four);
            bottomLayout = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llScore_Four);
            editButton = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvSeeAllStats_Four);
            editButton.setTag(1);

            backNineFooter = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvScore_Four);
            drivingDistanceLabelFour = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvDrivingDistance_Four);
            clubLabel = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvFairwayBunker_Four);
            distanceLabel = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvGreensideBunker_Four);
            drivingDistanceLabelDetail = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvPitches_Four);
            chipsLabelFour = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvChips_Four);
            greenSideBunkerLabelDetail = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvPenalties_Four);
            courseLabel = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvMissedPutts_Four);
            backNineLabel = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvClubTracking_Four);
            drivingDistanceRowFour = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llDrivingDistance_Four);
            clubTrackingRowDetail = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llFairwayBunker_Four);
            clubTrackingDetailRowDetail = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llGreenBunker_Four);
            backNineRow1 = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llPitches_Four);
            backNineRow2 = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llChips_Four);
            backNineRow3 = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llPenalities_Four);
            backNineRow4 = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llMissedPutts_Four);
            backNineValue = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvOther);
            backNineTotalValue = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvOtherOne);
            backNineExtra = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvOtherTwo);
            backNineExtra2 = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvOtherThree);

            // The header and score lists scroll in step; whichever is touched first leads.
            headerScoreList.setOnTouchListener(new View.OnTouchListener() {
                // While the score list leads, the header swallows touches; otherwise the header
                // takes the lead.
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (allTouched)
                        return true;
                    else
                        frontNineEnabled = true;
                    return false;
                }
            });
            allScoresList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (frontNineEnabled)
                        return true;
                    else
                        allTouched = true;
                    return false;
                }
            });

            headerScoreList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // State 0 is RecyclerView.SCROLL_STATE_IDLE; it releases the header's lead.
                    if (newState == 0) {
                        frontNineEnabled = false;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The first callback only clears the flag. After that, the score list follows
                    // the header unless the score list is leading.
                    if (skipFirstHeaderScroll) {
                        skipFirstHeaderScroll = false;
                        return;
                    }
                    if (!allTouched) {
                        allScoresList.scrollBy(dx, dy);
                    }
                }
            });

            allScoresList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == 0) {
                        allTouched = false;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The header follows the score list unless the header is leading.
                    if (!frontNineEnabled) {
                        headerScoreList.scrollBy(dx, dy);
                    }
                }
            });
            // Any touch on the main scroll view asks both horizontal lists and its parent not to
            // intercept, so the touch sequence stays with the view that received it.
            mainScroll.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    headerScoreList.requestDisallowInterceptTouchEvent(true);
                    allScoresList.requestDisallowInterceptTouchEvent(true);
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });

            // The "playerId" argument is stored in holeNumber. Any non-empty name leaves the score
            // string as the header text.
            if (getArguments() != null) {
                holeNumber = getArguments().getInt("playerId");
                if (!getArguments().getString("playerName").equalsIgnoreCase("")) {
                    backNineTotal.setText(getResources().getString(
                            com.taldatra.ui.R.string.you));
                    backNineTotal.setText(getResources().getString(
                            com.taldatra.ui.R.string.score));
                }
                // The rebuild runs only when the activity already loaded a non-empty list, so with
                // no players loaded the list stays as it was.
                if (holeNumber == -1) {
                    if (players != null && players.size() > 0) {
                        // Reload the round's players: type 1 first, then the others that pass their setting check.
                        String gameIds = joinIntegers(TaldaTraApp
                                .getGeofenceManager().getPlayerIds(ScoreCardActivity.gameId));
                        gameIds = "(" + gameIds + ")";
                        players = new ArrayList<>();
                        allPlayers = TaldaTraApp.getGeofenceManager()
                                .getPlayers(gameIds);
                        for (int i = 0; i < allPlayers.size(); i++) {
                            if (allPlayers.get(i).id == 1) {
                                players.add(allPlayers.get(i));
                            }
                        }
                        for (int i = 0; i < allPlayers.size(); i++) {
                            if (allPlayers.get(i).id != 1) {
                                if (hasAnyFlag(TaldaTraApp.getSessionManager().loadPlayerScore(
                                        getActivity(), ScoreCardActivity.gameId, allPlayers.get(i).id)))
                                    players.add(allPlayers.get(i));
                            }
                        }
                    }
                }
            }
        }

        /**
         * Builds one section per player, in fixed order: each loads its rows, refreshes its
         * section, and appends its rows and labels as a pair. Rows for missing players are hidden.
         * The header adapter and statsAdapter are created afterwards.
         */
        private void setUpPlayers() {
            // Requires a non-null players list, since size() is read before the check. A count
            // above four matches no case and adds no sections.
            int playerCount = players.size();
            if (players == null || playerCount <= 0) return;

            switch (playerCount) {
                case 1: {
                    backNineTotal.setText(getResources().getString(R.string.you));
                    loadFirstPlayerScores(players.get(0).id);
                    refreshBackNine();
                    // Player one's rows and labels go in as the pair at index 0.
                    frontNineValueLists.add(firstPlayerRows);
                    frontNineNameLists.add(firstPlayerStatLabels);
                    playerTwoRow.setVisibility(View.GONE);
                    playerThreeRow.setVisibility(View.GONE);
                    playerFourRow.setVisibility(View.GONE);
                    break;
                }

                case 2: {
                    backNineTotal.setText(getResources().getString(R.string.you));
                    loadFirstPlayerScores(players.get(0).id);
                    refreshBackNine();
                    playerTwoName.setText(players.get(1).name);
                    loadPlayerHoles(players.get(1).id);
                    refreshDetail();
                    frontNineValueLists.add(firstPlayerRows);
                    frontNineNameLists.add(firstPlayerStatLabels);
                    frontNineValueLists.add(backNineHoleList);
                    frontNineNameLists.add(backNineStatNames);
                    playerThreeRow.setVisibility(View.GONE);
                    playerFourRow.setVisibility(View.GONE);
                    break;
                }

                case 3: {
                    backNineTotal.setText(getResources().getString(R.string.you));
                    loadFirstPlayerScores(players.get(0).id);
                    refreshBackNine();
                    frontNineValueLists.add(firstPlayerRows);
                    frontNineNameLists.add(firstPlayerStatLabels);
                    playerTwoName.setText(players.get(1).name);
                    loadPlayerHoles(players.get(1).id);
                    refreshDetail();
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
                    backNineTotal.setText(getResources().getString(R.string.you));
                    loadFirstPlayerScores(players.get(0).id);
                    refreshBackNine();
                    frontNineValueLists.add(firstPlayerRows);
                    frontNineNameLists.add(firstPlayerStatLabels);
                    playerTwoName.setText(players.get(1).name);
                    loadPlayerHoles(players.get(1).id);
                    refreshDetail();
                    frontNineValueLists.add(backNineHoleList);
                    frontNineNameLists.add(backNineStatNames);
                    frontNineValue.setText(players.get(2).name);
                    loadHoleRecords(players.get(2).id);
                    refreshSummary();
                    frontNineValueLists.add(rowsPlayerThree);
                    frontNineNameLists.add(labelsPlayerThree);
                    distanceLabel.setText(players.get(3).name);
                    loadSecondPlayerScores(players.get(3).id);
                    refreshFrontNine();
                    frontNineValueLists.add(detailHoleList);
                    frontNineNameLists.add(detailStatNames);
                    break;
                }
            }

            // The header adapter is built on firstPlayerRows, so it has to come after player one's
            // rows are built in the switch above.
            setUpHoleAdapter();

            if (hasMultiplePlayers) {
                statsAdapter = new ScoreRowAdapter(getActivity(), frontNineValueLists,
                        AppState.getInstance().getCurrentHole(), frontNineNameLists, this, holeCount);
                allScoresList.setAdapter(statsAdapter);
                // Scrolls both lists to two before the current hole: hole 6 scrolls to position 4,
                // and hole 2 or less scrolls to 0.
                if (AppState.getInstance().getCurrentHole() - 2 > 0) {
                    allScoresList.scrollToPosition(AppState.getInstance().getCurrentHole() - 2);
                    headerScoreList.scrollToPosition(AppState.getInstance().getCurrentHole() - 2);
                } else {
                    allScoresList.scrollToPosition(0);
                    headerScoreList.scrollToPosition(0);
                }
                // The hole is preselected only while the static marker is 0, that is on the first
                // card since the activity reset it.
                if (holeIndex == 0) {
                    statsAdapter.selectHole(AppState.getInstance().getCurrentHole());
                    holeIndex = 1;
                }
            } else {
                statsAdapter = new ScoreRowAdapter(getActivity(), frontNineValueLists, -1,
                        frontNineNameLists, this, holeCount);
                allScoresList.setAdapter(statsAdapter);
            }
        }

        /**
         * Rebuilds every section's rows after an edit without recreating the adapters, which keep
         * the same list objects. Only player one's section recounts its stats.
         */
        private void refreshPlayerRows() {
            // Row lists are cleared and added again in player order, so list index i still matches
            // section i.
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

        /**
         * The four section toggles share onClick, which tells them apart by view id.
         */
        private void bindClickListeners() {
            firstPlayerToggle.setOnClickListener(this);
            drivingDistanceLabelTwo.setOnClickListener(this);
            addShotButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
        }

        /**
         * The header adapter always shows player one's rows. With the multi flag it marks
         * AppState's current hole; otherwise it gets -1.
         */
        private void setUpHoleAdapter() {
            if (hasMultiplePlayers) {
                scoreAdapter = new ScorecardAdapter(getActivity(), firstPlayerRows,
                        AppState.getInstance().getCurrentHole(), holeCount, this, hasMultiplePlayers);
            } else {
                scoreAdapter = new ScorecardAdapter(getActivity(), firstPlayerRows, -1, holeCount,
                        this, hasMultiplePlayers);
            }
            headerScoreList.setAdapter(scoreAdapter);
        }

        /**
         * Same handicap swap as the single-player fragment's saveHoleScore. The game comes from
         * AppState's current round, the records from this fragment's gameId. The current hole
         * takes the value, and a hole already holding it takes the old value.
         */
        public void saveScore(int score) {
            scoresChanged = true;
            String[] courseInfo = TaldaTraApp.getSessionManager().getCourseInfo(getContext(),
                    AppState.getInstance().getCurrentRound().gameId);
            int courseId = NumberParser.parseInt(courseInfo[2]);

            Game game = null;
            // With an empty session key, the game is looked up by course info entry 2 when it is
            // non-null; otherwise the parsed courseId is used.
            if (AppState.getInstance().getSessionKey().length() == 0) {
                if (courseInfo[2] != null) {
                    game = TaldaTraApp.getSessionManager().findGame(AppState.getInstance().getCurrentRound().gameId,
                            NumberParser.parseInt(courseInfo[2]), getContext());
                }
            } else {
                game = TaldaTraApp.getSessionManager().findGame(AppState.getInstance().getCurrentRound().gameId,
                        courseId, getContext());
            }

            // A found game gets syncStatus 0 and, when a non-blank entered value is set for the
            // activity's game, that value parsed into secondCourseId.
            if (game != null) {
                game.syncStatus = 0;
                if (AppState.getInstance().getEnteredValue() != null
                        && ScoreCardActivity.gameId == game.gameId
                        && AppState.getInstance().getEnteredValue().trim().length() > 0) {
                    game.secondCourseId = NumberParser.parseInt(AppState.getInstance().getEnteredValue());
                }
                TaldaTraApp.getSessionManager().updateGame(game, getContext());
            }

            // Without a loaded course, only the game update above happens.
            if (TaldaTraApp.getSessionManager().course == null) return;

            ArrayList<HoleRecord> records = TaldaTraApp.getSessionManager()
                    .getHoleRecords(getContext(), gameId, courseId);
            // holeNumber is 1-based, so hole 5 reads records index 4. The old value is kept for
            // the swap below.
            int previousScore = records.get(AppState.getInstance().getCurrentRound().holeNumber - 1).handicap;
            ArrayList<HoleRecord> updated = new ArrayList<>();

            // a hole that already holds the new value takes over the old one
            for (HoleRecord record : records) {
                // A hole already holding the new value takes the old one and is saved at once,
                // e.g. hole 8 at 12 becomes 7 when hole 3 moves from 7 to 12.
                if (record.handicap == score) {
                    record.handicap = previousScore;
                    record.custom = 1;
                    AbstractDao holeDao = new HoleDao(getActivity());
                    holeDao.update(record,
                            "CourseID = " + record.courseId + " and HoleNum = " + record.holeNum,
                            null);
                    holeDao.close();
                }
                updated.add(record);
            }

            records.get(AppState.getInstance().getCurrentRound().holeNumber - 1).handicap = score;
            records.get(AppState.getInstance().getCurrentRound().holeNumber - 1).custom = 1;
            AbstractDao holeDao = new HoleDao(getActivity());
            holeDao.update(records.get(AppState.getInstance().getCurrentRound().holeNumber - 1),
                    "CourseID = "
                            + records.get(AppState.getInstance().getCurrentRound().holeNumber - 1).courseId
                            + " and HoleNum = "
                            + (AppState.getInstance().getCurrentRound().holeNumber - 1),
                    null);
            holeDao.close();

            TaldaTraApp.getSessionManager().course.holes
                    .elementAt(AppState.getInstance().getCurrentRound().holeNumber - 1).handicap = score;
        }

        /**
         * Stores the value as the current hole's par in the score data through updateHoleClub, in
         * the hole record and in the loaded course. No other hole changes.
         */
        public void saveClub(int clubId) {
            scoresChanged = true;
            String[] courseInfo = TaldaTraApp.getSessionManager().getCourseInfo(getContext(),
                    AppState.getInstance().getCurrentRound().gameId);
            int courseId = NumberParser.parseInt(courseInfo[2]);

            Game game = null;
            if (AppState.getInstance().getSessionKey().length() == 0) {
                if (courseInfo[2] != null) {
                    game = TaldaTraApp.getSessionManager().findGame(AppState.getInstance().getCurrentRound().gameId,
                            NumberParser.parseInt(courseInfo[2]), getContext());
                }
            } else {
                game = TaldaTraApp.getSessionManager().findGame(AppState.getInstance().getCurrentRound().gameId,
                        courseId, getContext());
            }

            if (game != null) {
                game.syncStatus = 0;
                if (AppState.getInstance().getEnteredValue() != null
                        && ScoreCardActivity.gameId == game.gameId
                        && AppState.getInstance().getEnteredValue().trim().length() > 0) {
                    game.secondCourseId = NumberParser.parseInt(AppState.getInstance().getEnteredValue());
                }
                TaldaTraApp.getSessionManager().updateGame(game, getContext());
            }

            // The score data is written even without a loaded course; the return below skips only
            // the hole-record part.
            TaldaTraApp.getGeofenceManager().updateHoleClub(
                    AppState.getInstance().getCurrentRound().gameId,
                    AppState.getInstance().getCurrentRound().holeNumber, clubId);

            if (TaldaTraApp.getSessionManager().course == null) return;

            ArrayList<HoleRecord> records = TaldaTraApp.getSessionManager()
                    .getHoleRecords(getContext(), gameId, courseId);
            // holeNumber is 1-based, so hole 5 is records index 4; the record is marked custom
            // before it is saved.
            records.get(AppState.getInstance().getCurrentRound().holeNumber - 1).par = clubId;
            records.get(AppState.getInstance().getCurrentRound().holeNumber - 1).custom = 1;
            AbstractDao holeDao = new HoleDao(getActivity());
            holeDao.update(records.get(AppState.getInstance().getCurrentRound().holeNumber - 1),
                    "CourseID = "
                            + records.get(AppState.getInstance().getCurrentRound().holeNumber - 1).courseId
                            + " and HoleNum = "
                            + (AppState.getInstance().getCurrentRound().holeNumber - 1),
                    null);
            holeDao.close();

            TaldaTraApp.getSessionManager().course.holes
                    .elementAt(AppState.getInstance().getCurrentRound().holeNumber - 1).par = clubId;
        }

        /**
         * After a player's missed-putts entry, focuses a row and scrolls 40 dp further: index 1
         * focuses missedPuttsRowFront, 2 bottomLayout and 3 holeRowB. Any other index scrolls to
         * the top. post queues each scroll to run after the current event.
         */
        @Override
        public void onMissedPuttsCompleted(int playerIndex) {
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

        /**
         * Kept for resources and preference reads once the fragment is attached.
         */
        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            this.context = context;
        }

        /**
         * Handicap edit: saveScore writes it, every section's rows are rebuilt, two local
         * broadcasts go out and both adapters refresh on a later main-loop pass.
         */
        @Override
        public void setHandicap(int score) {
            saveScore(score);
            refreshPlayerRows();
            Intent scoreChangedIntent = new Intent("update_graph");
            Intent scoreUpdatedIntent = new Intent("update_score");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(scoreChangedIntent);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(scoreUpdatedIntent);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    statsAdapter.notifyDataSetChanged();
                    scoreAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                       Bundle savedInstanceState) {
            // Inflated before super.onCreateView and the bind calls, because bindViews looks views up under
            // rootView. setUpPlayers needs the views bound above.
            rootView = inflater.inflate(R.layout.fragment_score_card_all, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
            bindViews();
            bindClickListeners();
            // loadGameData sets holeCount before setUpPlayers builds the rows that depend on it.
            loadGameData();
            setUpPlayers();
            return rootView;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        /**
         * Multiplies dp by the screen's horizontal dots per inch over DENSITY_DEFAULT, which is
         * 160: at 320 xdpi, 40 dp gives 80 px. Needs the context set in onAttach.
         */
        public int dpToPx(int dp) {
            Resources r = context.getResources();
            float xdp = r.getDisplayMetrics().xdpi;
            return Math.round(dp * (xdp / DisplayMetrics.DENSITY_DEFAULT));
        }

        /**
         * Shot rows for one hole and player, returned only when a score entry that is not deleted
         * exists for it; otherwise the new empty list.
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

        /**
         * Score edit for section 1 to 4: saves that section's entry, rebuilds all rows and sends
         * two broadcasts. For player one, the round total is passed to selectRecord when it is
         * above zero.
         */
        @Override
        public void onScoreUpdated(int playerIndex) {
            saveHoleScores(playerIndex, false, true);
            refreshPlayerRows();
            Intent scoreChangedIntent = new Intent("update_graph");
            Intent scoreUpdatedIntent = new Intent("update_score");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(scoreChangedIntent);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(scoreUpdatedIntent);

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

            // The total row sits at holeCount for nine holes or fewer; more holes add two subtotal
            // rows before it, so 18 holes read index 20.
            if (playerIndex == 1) {
                if (holeCount <= 9) {
                    if (scores.get(holeCount).score > 0) {
                        TaldaTraApp.getGeofenceManager().selectRecord(
                                AppState.getInstance().getCurrentRound().gameId,
                                scores.get(holeCount).score);
                    }
                } else {
                    if (scores.get(holeCount + 2).score > 0) {
                        TaldaTraApp.getGeofenceManager().selectRecord(
                                AppState.getInstance().getCurrentRound().gameId,
                                scores.get(holeCount + 2).score);
                    }
                }
            }

            // Refreshed directly rather than through a posted runnable, and only statsAdapter is
            // refreshed.
            statsAdapter.notifyDataSetChanged();
        }

        public String joinIntegers(ArrayList<Integer> values) {
            String result = "";
            for (Integer val : values) {
                if (result.length() > 0) result += ", ";
                result += val;
            }
            return result;
        }

        /**
         * Adapters here are built in onCreateView, so nothing is rebuilt on start.
         */
        @Override
        public void onStart() {
            super.onStart();
        }

        /**
         * Each toggle id flips its own section with the same steps as toggleStatSection. Only
         * player one's toggle logs an analytics event when it expands.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tvSeeAllStats:

                    // The tag is read before updateFirstPlayerStats, which can switch it to 2, so
                    // the tag the user saw decides the direction.
                    final boolean showDetail1 = firstPlayerToggle.getTag().equals(1);


                    if (showDetail1) {
                        Analytics.logEvent("See all Stats");
                        updateFirstPlayerStats();
                        applyBackNineVisibility(true);
                        firstPlayerStatLabels[12] = "more";
                        firstPlayerToggle.setText(context.getResources().getString(R.string.see_less_stat));
                        firstPlayerToggle.setTag(2);

                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                statsAdapter.notifyDataSetChanged();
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
                                statsAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                    break;

                case R.id.tvSeeAllStats_two:

                    final boolean showDetail4 = drivingDistanceLabelTwo.getTag().equals(1);
                    countPlayerStats();
                    if (showDetail4) {
                        applyDetailVisibility(true);
                        backNineStatNames[12] = "more";
                        drivingDistanceLabelTwo.setText(context.getResources().getString(R.string.see_less_stat));
                        drivingDistanceLabelTwo.setTag(2);

                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                statsAdapter.notifyDataSetChanged();
                            }
                        });

                    } else {
                        applyDetailVisibility(false);
                        backNineStatNames[12] = "less";
                        allScoresList.invalidate();
                        drivingDistanceLabelTwo.setText(context.getResources().getString(R.string.see_all_stat));
                        drivingDistanceLabelTwo.setTag(1);

                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                statsAdapter.notifyDataSetChanged();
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
                                statsAdapter.notifyDataSetChanged();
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
                                statsAdapter.notifyDataSetChanged();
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
                                statsAdapter.notifyDataSetChanged();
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
                                statsAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    break;
            }

        }

        /**
         * Header taps pass section index 1 to 4 straight to toggleStatSection; any other index
         * does nothing.
         */
        @Override
        public void onHeaderClick(int playerIndex) {
            final int currentPage = playerIndex;
            toggleStatSection(currentPage);
        }


        /**
         * Par edit: saveClub writes it, then every section's rows are rebuilt, two broadcasts go
         * out and both adapters refresh.
         */
        @Override
        public void setPar(int p) {
            saveClub(p);
            refreshPlayerRows();
             Intent intentupdateGraph = new Intent("update_graph");
             Intent intentupdateScore = new Intent("update_score");
             LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intentupdateGraph);
             LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intentupdateScore);
            Handler finalhandler = new Handler();
            final ArrayList<HoleScore> finalHoleList = new ArrayList<HoleScore>();
            finalhandler.post(new Runnable() {
                @Override
                public void run() {
                    statsAdapter.notifyDataSetChanged();
                    scoreAdapter.notifyDataSetChanged();
                }
            });
        }


        /**
         * par picks the section, 1 to 4, whose first row gives the player id for AppState's
         * current entry. That section must hold at least one row, or get(0) throws.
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
                    .getRoundInfo(getContext(),
                            AppState.getInstance().getCurrentEntry().gameId);
            Game round = null;
            // Course info entry 2 is parsed as the course id used to find the game.
            int par_player = NumberParser.parseInt(fullRound[2]);
            if (AppState.getInstance().getKey().length() == 0) {
                if (fullRound[2] != null) {
                    round = TaldaTraApp
                            .getRoundDb()
                            .findGame(AppState.getInstance().getCurrentEntry().gameId,
                                    NumberParser.parseInt(fullRound[2]),
                                    getContext());
                }
            } else {
                round = TaldaTraApp
                        .getRoundDb()
                        .findGame(AppState.getInstance().getCurrentEntry().gameId,
                                par_player, getContext());
            }
            if (round != null) {
                round.syncStatus = 0;
                if (AppState.getInstance().getLocale() != null && ScoreCardActivity.gameId == round.gameId) {
                    if (AppState.getInstance().getLocale().trim().length() > 0) {
                        round.secondCourseId = NumberParser.parseInt(AppState.getInstance().getLocale());
                    }
                }
                TaldaTraApp.getRoundDb().updateGame(round, getContext());
            }
            // change clears AppState's pending flag before the entry is written.
            if (change) {
                AppState.getInstance().setPending(false);
            }
            String holeselect = "GameID = " + AppState.getInstance().getCurrentEntry().gameId + " AND HoleNum = "
                    + AppState.getInstance().getCurrentEntry().holeNumber + " AND PlayerID = "
                    + AppState.getInstance().getCurrentEntry().playerId + " AND Deleted = 0";

            // An existing entry is updated and marked for sync; a new one is inserted and marked
            // only when its score is above 0.
            if (TaldaTraApp.getScoreDb().queryEntries(holeselect, null, null).size() > 0) {
                AppState.getInstance().getCurrentEntry().needsSync = 1;
                TaldaTraApp.getScoreDb().updateEntry(AppState.getInstance().getCurrentEntry(), holeselect, null);
            } else {
                if (AppState.getInstance().getCurrentEntry().score > 0)
                    AppState.getInstance().getCurrentEntry().needsSync = 1;
                TaldaTraApp.getScoreDb().insertEntry(AppState.getInstance().getCurrentEntry());
            }
            // the stored records of this hole are replaced by the current ones below
            if (AppState.getInstance().getHoles().size() > 0) {

                // Stored shot rows for this hole and player are deleted only when new ones exist,
                // so an empty list keeps the old rows.
                TaldaTraApp.getScoreDb().deleteHoles(
                        "GameID = " + AppState.getInstance().getCurrentEntry().gameId + " and HoleNum = "
                                + AppState.getInstance().getCurrentEntry().holeNumber + " AND PlayerID = "
                                + AppState.getInstance().getCurrentEntry().playerId, null);

            }

            // With no shots and no putts, firstPuttRange is reset to 0 and the entry is saved
            // again.
            if (AppState.getInstance().getHoles().size() == 0 && AppState.getInstance().getCurrentEntry().putts == 0) {
                AppState.getInstance().getCurrentEntry().firstPuttRange = 0;
                TaldaTraApp.getScoreDb().updateEntry(AppState.getInstance().getCurrentEntry(), holeselect, null);
            }

            // Numbers the shots 1, 2, 3 in list order as their puttOrder.
            int playerCount = 1;

            List<Hole> courseHoleList = AppState.getInstance().getHoles();

            for (Hole hole : courseHoleList) {
                // A shot with missedOrMade 1 has missDirection cleared to 0 before it is inserted.
                hole.puttOrder = playerCount;
                if (hole.missedOrMade == 1) {
                    hole.missDirection = 0;
                }
                TaldaTraApp.getScoreDb().insertHole(hole);
                // the first record's result code is kept on the current entry
                if (hole.puttOrder == 1) {
                    // Same range mapping as the single-player fragment: 5 gives 1, 2 gives 2, 6
                    // gives 3, 3 gives 4, 7 gives 5 and 4 gives 6. Any other range leaves the
                    // entry's value, and the entry is saved again either way.
                    switch (hole.distanceRange) {
                        default:
                            break;
                        case 2:
                            AppState.getInstance().getCurrentEntry().firstPuttRange = 2;
                            break;
                        case 3:
                            AppState.getInstance().getCurrentEntry().firstPuttRange = 4;
                            break;
                        case 4:
                            AppState.getInstance().getCurrentEntry().firstPuttRange = 6;
                            break;
                        case 5:
                            AppState.getInstance().getCurrentEntry().firstPuttRange = 1;
                            break;
                        case 6:
                            AppState.getInstance().getCurrentEntry().firstPuttRange = 3;
                            break;
                        case 7:
                            AppState.getInstance().getCurrentEntry().firstPuttRange = 5;
                            break;
                    }

                    TaldaTraApp.getScoreDb().updateEntry(AppState.getInstance().getCurrentEntry(), holeselect, null);
                }

                playerCount++;
            }
        }
    }
}
