package com.taldatra.ui.scorecard;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.db.tables.ScoreSettingsTable;
import app.util.CourseUtils;
import golf.prefs.TaldaTraPrefs;
import golf.xml.CourseXmlHandler;
import model.Game;
import model.HoleScore;
import model.Player;
import model.ScoreSetting;

/**
 * The scorecard of a stored round as the round details screen opens it: one column per hole with
 * the front nine, back nine and overall totals between them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreCardActivityTest {

    private TaldaTraApp app;
    private ActivityController<ScoreCardActivity> controller;

    @Before
    public void openDatabase() {
        app = (TaldaTraApp) RuntimeEnvironment.getApplication();
        app.openDatabase();
    }

    @After
    public void closeDatabase() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        app.closeDatabase();
    }

    @Test
    public void the18HoleCardShowsFrontBackAndTotalLeavingUnenteredHolesOut() {
        Game game = parFours(801, "Long Eighteen", 18, 1);
        for (int hole = 1; hole <= 18; hole++) {
            HoleScore stat = new HoleScore();
            stat.gameId = game.gameId;
            stat.playerId = 1;
            stat.holeNumber = hole;
            stat.par = 4;
            stat.scored = 1;
            // Front nine 5 each (45); back nine 4 each but hole 18 not entered (-1): 32.
            stat.score = hole <= 9 ? 5 : hole == 18 ? -1 : 4;
            stat.putts = 2;
            TaldaTraApp.getDatabase().saveStat(stat);
        }

        RecyclerView card = open(game, false).findViewById(R.id.rvScoreCard);
        RecyclerView.Adapter adapter = card.getAdapter();
        assertEquals(21, adapter.getItemCount());
        assertEquals("5", score(card, 0));
        assertEquals("45", score(card, 9));
        assertEquals("4", score(card, 10));
        assertEquals("", score(card, 18));
        assertEquals("32", score(card, 19));
        assertEquals("77", score(card, 20));
    }

    /**
     * On the all-players card each player's rows follow that player's own stats: players 1 and 4
     * open expanded (their counts take any entered hole), player 2 with no stat stays collapsed,
     * player 3 with greens opens expanded, and each header toggle opens or closes its own rows.
     */
    @Test
    public void eachPlayerOfTheAllPlayersCardExpandsAndTogglesItsOwnStats() {
        Game game = nineHoles(4);
        for (int player = 1; player <= 4; player++) {
            enterNine(game, player, player == 3 ? 1 : -1);
        }
        ScoreCardActivity card = open(game, false);

        assertEquals(View.VISIBLE, card.findViewById(R.id.llDrivingDistance).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.llDrivingDistance_two).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.llDrivingDistance_Four).getVisibility());
        View column = column(card.findViewById(R.id.rvScoreCardAll), 0);
        assertEquals(View.GONE, column.findViewById(R.id.llDrivingDistanceTwo).getVisibility());
        assertEquals(View.VISIBLE, column.findViewById(R.id.llDrivingDistanceThree).getVisibility());

        column.findViewById(R.id.llCurrentHoleOne).performClick();
        column.findViewById(R.id.llCurrentHoleTwo).performClick();
        column.findViewById(R.id.llCurrentHoleFour).performClick();
        assertEquals(View.GONE, card.findViewById(R.id.llDrivingDistance).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.llDrivingDistance_two).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.llDrivingDistance_Four).getVisibility());
    }

    /**
     * In score-edit mode with no default stats stored, a player without a setting row gets the
     * see-all row, and player 4's rows follow player 4's setting, not player 2's.
     */
    @Test
    public void scoreEditWithoutDefaultStatsFollowsEachPlayersOwnSetting() {
        Game game = nineHoles(4);
        for (int player = 1; player <= 4; player++) {
            enterNine(game, player, -1);
        }
        ScoreSetting fourth = TaldaTraApp.getGeofenceManager().getScoreSetting(app, game.gameId, 4);
        fourth.drivingDistanceEnabled = 1;
        TaldaTraApp.getGeofenceManager().updateScoreSetting(fourth, "GameID = " + game.gameId + " AND PlayerID = 4", null);
        new ScoreSettingsTable(app).deleteAll();
        TaldaTraPrefs.setScoreEdit(app);
        ScoreCardActivity card = open(game, false);

        assertEquals(View.VISIBLE, card.findViewById(R.id.llSeeAllStats).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.llDrivingDistance_Four).getVisibility());
    }

    /** During play, a par set on player 2's own card leaves that card on player 2's scores. */
    @Test
    public void parSetOnAnotherPlayersCardKeepsThatPlayersScores() {
        Game game = nineHoles(2);
        enterNine(game, 1, -1);
        enterNine(game, 2, -1);
        ScoreCardActivity card = open(game, true);
        card.findViewById(R.id.flPlayer2).performClick();
        shadowOf(getMainLooper()).idle();
        RecyclerView scores = card.findViewById(R.id.rvScoreCard);
        assertEquals("6", score(scores, 0));

        column(card.findViewById(R.id.rvScoreCardHeader), 0).findViewById(R.id.tvPar).performClick();
        ((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lvOptions)).performItemClick(null, 2, 2);
        shadowOf(getMainLooper()).idle();
        assertEquals("6", score(scores, 0));
    }

    private static String score(RecyclerView card, int position) {
        return ((TextView) column(card, position).findViewById(R.id.tvScoreOne)).getText().toString();
    }

    /** A 9-hole round of par 4s with players 1 to count, each after the first tracking putts and greens. */
    private Game nineHoles(int count) {
        return parFours(802, "Short Nine", 9, count);
    }

    /** A stored round on a course of par 4s, with players 1 to count, each after the first tracking putts and greens. */
    private Game parFours(int courseId, String name, int holes, int count) {
        StringBuilder xml = new StringBuilder("<Courses><Course cid=\"" + courseId + "\" name=\"" + name + "\" hcount=\"" + holes + "\"><Par>");
        for (int hole = 1; hole <= holes; hole++) {
            xml.append("<name>hole_").append(hole).append("</name><parValue>4</parValue>");
        }
        CourseUtils.parseXml(xml.append("</Par></Course></Courses>").toString(), new CourseXmlHandler(app));
        Game game = new Game();
        game.gameId = TaldaTraApp.getDatabase().getGameCount();
        game.courseId = courseId;
        game.startDate = "2024-06-01T08:30:00";
        game.scored = 1;
        game.teeBoxName = "";
        TaldaTraApp.getSessionManager().saveGame(game, app);
        TaldaTraApp.getSessionManager().getPlayers();
        for (int id = 2; id <= count; id++) {
            Player player = new Player();
            player.id = id;
            player.name = "Player " + id;
            TaldaTraApp.getGeofenceManager().addPlayer(player);
            ScoreSetting setting = new ScoreSetting();
            setting.gameId = game.gameId;
            setting.playerId = id;
            setting.putts = 1;
            setting.gir = 1;
            TaldaTraApp.getGeofenceManager().addScoreSetting(setting);
        }
        return game;
    }

    /** The player's nine holes: score 4 + player, 2 putts, the given green and no other stat. */
    private void enterNine(Game game, int playerId, int green) {
        for (int hole = 1; hole <= 9; hole++) {
            HoleScore stat = new HoleScore();
            stat.gameId = game.gameId;
            stat.playerId = playerId;
            stat.holeNumber = hole;
            stat.par = 4;
            stat.scored = 1;
            stat.score = 4 + playerId;
            stat.putts = 2;
            stat.greenInRegulation = green;
            stat.fairwayHit = stat.greensideBunkers = stat.fairwayBunker = stat.drivingDistance = stat.pitches = stat.chips = -1;
            TaldaTraApp.getDatabase().saveStat(stat);
        }
    }

    private ScoreCardActivity open(Game game, boolean play) {
        Intent intent = new Intent(app, ScoreCardActivity.class);
        intent.putExtra("GameId", "" + game.gameId);
        intent.putExtra("Isplay", play);
        controller = Robolectric.buildActivity(ScoreCardActivity.class, intent).setup();
        return controller.get();
    }

    /** A column of a card, as the list binds it at the position. */
    @SuppressWarnings("unchecked")
    private static View column(RecyclerView card, int position) {
        RecyclerView.Adapter adapter = card.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(card, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
