package com.taldatra.ui.scorecard;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import analytics.Analytics;
import base.BaseActivity;
import ui.BaseFragment;
import app.logging.Logger2;
import model.CourseData;
import model.HoleScore;
import model.Player;
import model.ScoreSetting;
import golf.prefs.TaldaTraPrefs;
import scoring.ScoreActions;
import scoring.ScoreChanges;
import app.state.AppState;
import app.analytics.EventProperty;
import app.analytics.MixpanelTracker;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.ui.R;
import com.taldatra.ui.home.ViewPlayerActivity;
import com.taldatra.ui.round.LessonAndAnalysisActivity;
import com.taldatra.ui.round.MyFenneVoAnalysisActivity;

import java.util.ArrayList;

/**
 * Host for the score card screen.
 * Shows up to four player tabs plus an "All" tab when there is more than one player, swapping
 * between ScoreCardFragment for a single player and ScoreCardFragment2 for all players.
 */
public class ScoreCardActivity extends BaseActivity implements View.OnClickListener {

    private static String fromTag = "";
    private static final String KEY_ISPLAY = "Isplay";
    private static final String TAG_SCORE_CARD_FRAGMENT = "score_card_fragment";

    private static FrameLayout parFrame, detailPanel, greenFrame, bunkerFrame, allPlayersFrame;
    private TextView player1Name, player2Name, player3Name, player4Name, allPlayersName;
    private LinearLayout contentRow, player2Indicator, player3Indicator, player4Indicator, allPlayersIndicator;
    private FrameLayout fragmentContainer;

    private static ArrayList<Player> players;
    private static ArrayList<Player> allPlayers;

    private static TextView gameIdLabel, endRoundView;
    Bundle extras;
    static String filterSuffix = "";
    static String courseInfoText = "";
    /**
     * This is set elsewhere and passed back as "isEdited" when leaving through back navigation.
     */
    static boolean scoresChanged;
    /**
     * The value is 1 after a first-launch check on the play path and 0 for launches without the
     * play flag.
     */
    public static int holeIndex;
    private static int gameId;
    private static boolean hasMultiplePlayers;
    private boolean isPlay = false;
    private int currentPlayerId = 0;
    private CourseData scoreSettings = null;


    /**
     * Stores the current game's info and shows the next hole to play.
     */
    private void updateHoleTitle() {
        // Skipped while gameId is 0, so the label keeps its layout text when no game is known.
        if (gameId != 0) {
            String gameInfo[] = TaldaTraApp.getSessionManager().getGameInfo(this, gameId);
            Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> setPlayerTab() -> gameInfo: " + gameInfo.toString());
            // gameInfo is read by position: index 0 goes to the label, 1 to the code and 2 to the
            // email.
            AppState.getInstance().setEmail(gameInfo[2]);
            AppState.getInstance().setCode(gameInfo[1]);
            AppState.getInstance().setLabel(gameInfo[0]);
            String where = "GameID = " + gameId + " AND PlayerId = 1 AND Deleted = 0";
            TaldaTraApp.getGeofenceManager().queryScores(where, null, null).size();
            int holeToPlay = TaldaTraApp.getSessionManager().currentHole;
            // The next hole is the current hole plus one, wrapping past the last hole. With 18
            // holes, current hole 7 shows 8 and current hole 18 shows 1.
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
        int playerCount = 0;
        if (players != null) {
            Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> setPlayerTab() -> players is not null: true");
            playerCount = players.size();
        }
        Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> setPlayerTab() -> players size: " + playerCount);
        // Counts above four match no branch and leave tab visibility as it was. The "All" tab is
        // shown only with two or more players.
        if (playerCount == 0) {
            parFrame.setVisibility(View.GONE);
            detailPanel.setVisibility(View.GONE);
            greenFrame.setVisibility(View.GONE);
            bunkerFrame.setVisibility(View.GONE);
            allPlayersFrame.setVisibility(View.GONE);
        } else if (playerCount == 1) {
            parFrame.setVisibility(View.GONE);
            // The first tab is always labelled "You". The other tabs show initials of the player
            // at the same list index.
            player1Name.setText("You");
            detailPanel.setVisibility(View.GONE);
            greenFrame.setVisibility(View.GONE);
            bunkerFrame.setVisibility(View.GONE);
            allPlayersFrame.setVisibility(View.GONE);
        } else if (playerCount == 2) {
            parFrame.setVisibility(View.VISIBLE);
            player1Name.setText("You");
            detailPanel.setVisibility(View.VISIBLE);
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
     * Returns true when any tracking flag equals 1. A value of 0 or any other number counts as not
     * tracked.
     */
    private boolean hasScoreSettings(ScoreSetting settings) {
        if (settings.trackPutts == 1 || settings.trackFairways == 1 || settings.trackChips == 1
                || settings.trackPenalties == 1 || settings.trackGreens == 1 || settings.trackSandSaves == 1
                || settings.trackGreens == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * method to hide indicators
     */
    private void hideAllIndicators() {
        // INVISIBLE keeps the indicator's space in the layout, so the tab row does not shift when
        // the selection changes.
        contentRow.setVisibility(View.INVISIBLE);
        player2Indicator.setVisibility(View.INVISIBLE);
        player3Indicator.setVisibility(View.INVISIBLE);
        player4Indicator.setVisibility(View.INVISIBLE);
        allPlayersIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * This turns a name into at most two letters. "John Smith" gives "JS", "Cher" gives "C" and an
     * empty name gives "". Words after the second are ignored.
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
        // With no players loaded, a tab index does nothing. Each case clears every indicator first
        // so that only one is visible.
        if (players != null && players.size() > 0) {
            switch (index) {
                case 0:
                    // Index 0 to 3 map to players in list order, and index 4 is the "All" tab.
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
                    // -1 and an empty name stand for "no single player" on the all-players card.
                    showAllPlayersFragment(-1, "");
                    break;
            }
        }
    }

    /**
     * Initializes the views.
     */
    private void initViews() {
        if (getIntent().getExtras() != null) {
            // This reads the same KEY_ISPLAY extra as isPlay in onCreate. The next-hole and
            // end-round buttons appear only when the launching intent set that flag to true.
            hasMultiplePlayers = getIntent().getExtras().getBoolean(KEY_ISPLAY);
        }

        Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> initialize() -> mIsFromPlay: " + hasMultiplePlayers);
        // next-hole and end-round buttons
        gameIdLabel = (TextView) findViewById(R.id.tvPlayNextHole);
        endRoundView = (TextView) findViewById(R.id.tvEndRound);

        if (hasMultiplePlayers) {
            gameIdLabel.setVisibility(View.VISIBLE);
            endRoundView.setVisibility(View.VISIBLE);
        } else {
            gameIdLabel.setVisibility(View.GONE);
            endRoundView.setVisibility(View.GONE);
        }

        // player tabs
        parFrame = (FrameLayout) findViewById(R.id.flPlayer1);
        // Every tab starts unselected (tag 0). onResume and onClick set the chosen tab to 1.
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
        ArrayList<Integer> playerIds = TaldaTraApp.getGeofenceManager().getPlayerIds(gameId);
        // The ids are wrapped as a SQL IN list, for example [1, 5, 7] becomes "(1, 5, 7)". An
        // empty id list gives "()".
        String playerIDString = "(" + joinPlayerIds(playerIds) + ")";
        Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> loadPlayers() -> playerIds: size: "
                + playerIds.size() + " - list -> " + playerIds.toString());
        Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> loadPlayers() -> playerIDString: " + playerIDString);
        players = new ArrayList<Player>();
        allPlayers = TaldaTraApp.getGeofenceManager().getPlayersByIds(playerIDString);

        Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> loadPlayers() -> tempPlayers: size: "
                + allPlayers.size() + " - list -> " + allPlayers.toString());

        // The user (id 1) is added first so that index 0 is always the "You" tab. The tab handlers
        // read players.get(0) as the user, so this order must be kept.
        for (int i = 0; i < allPlayers.size(); i++) {
            Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> loadPlayers() -> tempPlayers id: " + allPlayers.get(i).id);
            if (allPlayers.get(i).id == 1) {
                players.add(allPlayers.get(i));
            }
        }

        // Other players are listed only when at least one stat is tracked for them in this game. A
        // player with every setting off gets no tab.
        for (int i = 0; i < allPlayers.size(); i++) {
            if (allPlayers.get(i).id != 1) {
                ScoreSetting scoreStats = TaldaTraApp.getSessionManager().getScoreSettingsFor(this, gameId,
                        allPlayers.get(i).id);
                if (hasScoreSettings(scoreStats)) {
                    Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> loadPlayers() -> tempPlayers id -> checkScoreStats(scoreSettings): true ");
                    players.add(allPlayers.get(i));
                }
            }
        }
    }

    /**
     * Joins the ids with ", ", for example [3, 4] gives "3, 4". An empty list gives "".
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
        // This is always the first player's id, whichever player's card is being opened.
        currentPlayerId = players.get(0).id;
        Bundle fragParams = new Bundle();
        // The card reads its player from the "playerId" and "playerName" keys.
        fragParams.putInt("playerId", playerid);
        fragParams.putString("playerName", playerName);
        Fragment fragment = new ScoreCardFragment();
        fragment.e3(fragParams);
        FragmentTransaction ft = b0().m();
        ft.q(R.id.flFragmentContainer, fragment, TAG_SCORE_CARD_FRAGMENT);
        ft.i();
    }

    private void showAllPlayersFragment(int playerid, String playerName) {
        currentPlayerId = players.get(0).id;
        Bundle fragParams = new Bundle();
        fragParams.putInt("playerId", playerid);
        fragParams.putString("playerName", playerName);
        // The all-players card uses ScoreCardFragment2, hosted in the same container and under the
        // same tag as the single-player card.
        Fragment fragment = new ScoreCardFragment2();
        fragment.e3(fragParams);
        FragmentTransaction ft = b0().m();
        ft.q(R.id.flFragmentContainer, fragment, TAG_SCORE_CARD_FRAGMENT);
        ft.i();
    }

    @Override
    public void onBackPressed() {
        // The super call runs first, then the matching screen is opened. The isFrom value is
        // compared ignoring case, and values other than "Lessons" or "web" open nothing extra.
        super.onBackPressed();
        if (filterSuffix != null && filterSuffix.equalsIgnoreCase("Lessons")) {
            extras.putBoolean("isEdited", scoresChanged);
            extras.putBoolean("isFromScoreCard", true);
            openActivityWithExtras(LessonAndAnalysisActivity.class, extras, true);
            // The flag is reset after it has been handed on, so the next score card starts with no
            // changes recorded.
            scoresChanged = false;
        } else if (filterSuffix != null && filterSuffix.equalsIgnoreCase("web")) {
            extras.putBoolean("isEdited", scoresChanged);
            extras.putBoolean("isFromScoreCard", true);
            // The receiving screen gets GameId as a String here, although it arrives as an int.
            extras.putString("GameId", gameId + "");
            extras.putString("url", courseInfoText);
            extras.putBoolean("isFromLessons", true);
            openActivityWithExtras(MyFenneVoAnalysisActivity.class, extras, true);
            scoresChanged = false;

        }
    }

    @Override
    public void onClick(View view) {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        String action = "1";
        switch (view.getId()) {
            case R.id.flPlayer1:
                // A tag of 1 marks the selected tab frame and 0 marks the others. Exactly one
                // frame is set to 1 per click.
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
            case R.id.tvPlayNextHole:
                action = "2";
                Analytics.trackScreen("Play Next Hole");
                MixpanelTracker.trackEventWithProperty("Change Holes",
                        new EventProperty<>("Value", TaldaTraApp.getSessionManager().currentHole));
            // There is no break above, so "Play Next Hole" falls through to here and finishes with
            // action "2", while the end-round button finishes with action "1". Both return
            // RESULT_OK with an empty bundle, so the caller tells them apart only by the intent
            // action.
            case R.id.tvEndRound:
                // finish score card
                intent.setAction(action);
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
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> onCreate()");
        if (getIntent().getExtras() != null) {

            if (getIntent().hasExtra(KEY_ISPLAY)) {
                isPlay = getIntent().getExtras().getBoolean(KEY_ISPLAY);
            }

            // gameId and the strings below are static and are overwritten only when their extra is
            // present. A launch without them keeps the values from the previous instance.
            if (getIntent().hasExtra("GameId")) {
                gameId = getIntent().getExtras().getInt("GameId");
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
            String playMode = getIntent().getStringExtra("playMode");
            // hasExtra is checked first so equals is not reached when no playMode extra was
            // passed.
            if (getIntent().hasExtra("playMode") && playMode.equals("Green")) {
                MixpanelTracker.trackEventWithProperty("Putt View - Scorecard - View",
                        new EventProperty<>("Hole", TaldaTraApp.getSessionManager().currentHole));
            }
        }

        extras = getIntent().getExtras();

        if (isPlay) {

            setupTitleToolbar(getResources().getString(R.string.score_card), true);

            scoreSettings = TaldaTraApp.getSessionManager().loadScoreSettings(this);

            Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> onCreate() -> isFromPlay -> isShowcaseShowing: " + TaldaTraPrefs.isShowcaseShowing(this));
            // While the showcase is showing, it is closed and the first-launch flag matching its
            // launchIndex is cleared. Index 1 clears hole 1, 2 clears hole 3 and 6 clears hole 6;
            // any other index clears nothing.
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
                // holeIndex becomes 1 only when one of these conditions holds. Otherwise it keeps
                // its previous static value on this path.
                if (TaldaTraPrefs.isHole1FirstLaunch(this) && AppState.getInstance().getDiscount() != 6) {
                    holeIndex = 1;
                    Bundle newBundle = new Bundle();
                    newBundle.putInt("launchIndex", 1);

                } else if (TaldaTraPrefs.isHole3FirstLaunch(this) && AppState.getInstance().getDiscount() != 6) {
                    holeIndex = 1;
                    Bundle newBundle = new Bundle();
                    newBundle.putInt("launchIndex", 2);

                } else if (TaldaTraPrefs.isHole6FirstLaunch(this) && AppState.getInstance().getDiscount() == 6) {
                    holeIndex = 1;
                    Bundle newBundle = new Bundle();
                    newBundle.putInt("launchIndex", 6);
                }
            }
        } else {

            // Launches without the play flag always reset holeIndex to 0.
            holeIndex = 0;
            setupToolbarWithTitle(true, getResources().getString(R.string.score_card), true, false, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int action = item.getItemId();
        // Only the add-player item is handled here. Every other item goes to the base class.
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
        Logger2.sendEvent(this, "Startup Log.txt", "ScorecardActivity -> onResume()");
        // All of this runs on every resume, not only in onCreate, so players added through
        // ViewPlayerActivity appear on return. Views must be bound before the tabs are filled, and
        // players must be loaded before updatePlayerTabs reads them.
        initViews();
        setTabClickListeners();
        loadPlayers2();
        updatePlayerTabs();
        updateHoleTitle();
        // With two or more players the "All" tab opens by default. With exactly one, that player's
        // own card opens. With none, no fragment is shown.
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
            ScoreActions.ScoreActionListener, ScoreChanges.OnScoreChangeListener {

        private int playerId;
        private TextView backNineLabel;
        private TextView seeAllStatsButton;
        private RelativeLayout headerLayout;
        private ScrollView mainScrollView;
        private LinearLayout scoreRow;
        private LinearLayout pitchesLayout;
        private TextView fairwaysLabel;
        private TextView chipsText;
        private TextView penaltiesText;
        private TextView drivingDistanceText;
        private TextView eagleRowLabel;
        private TextView birdieRowLabel;
        private TextView bogeyRowLabel;
        private LinearLayout chipsLayout;
        private LinearLayout drivingDistanceLayout;
        private FrameLayout frontNineFrame;
        private FrameLayout backNineFrame;
        private LinearLayout missedPuttsLayout;
        private LinearLayout greensRow;
        private LinearLayout fairwayBunkerLayout;
        private LinearLayout greenBunkerLayout;
        private LinearLayout clubTrackingRow;
        private LinearLayout frontNineLayout;
        private LinearLayout backNineLayout;
        private LinearLayout backNineRow;
        private ArrayList<HoleScore> holeScores;
        private ArrayList<HoleScore> holeRows;
    }
}
