package com.taldatra.ui.scorecard;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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

import app.util.CourseUtils;
import golf.xml.CourseXmlHandler;
import model.Game;
import model.HoleScore;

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
        StringBuilder xml = new StringBuilder("<Courses><Course cid=\"801\" name=\"Long Eighteen\" hcount=\"18\"><Par>");
        for (int hole = 1; hole <= 18; hole++) {
            xml.append("<name>hole_").append(hole).append("</name><parValue>4</parValue>");
        }
        CourseUtils.parseXml(xml.append("</Par></Course></Courses>").toString(), new CourseXmlHandler(app));
        Game game = new Game();
        game.gameId = TaldaTraApp.getDatabase().getGameCount();
        game.courseId = 801;
        game.startDate = "2024-06-01T08:30:00";
        game.scored = 1;
        game.teeBoxName = "";
        TaldaTraApp.getSessionManager().saveGame(game, app);
        TaldaTraApp.getSessionManager().getPlayers();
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

        Intent intent = new Intent(app, ScoreCardActivity.class);
        intent.putExtra("GameId", "" + game.gameId);
        controller = Robolectric.buildActivity(ScoreCardActivity.class, intent).setup();

        RecyclerView card = controller.get().findViewById(R.id.rvScoreCard);
        RecyclerView.Adapter adapter = card.getAdapter();
        assertEquals(21, adapter.getItemCount());
        assertEquals("5", score(card, 0));
        assertEquals("45", score(card, 9));
        assertEquals("4", score(card, 10));
        assertEquals("", score(card, 18));
        assertEquals("32", score(card, 19));
        assertEquals("77", score(card, 20));
    }

    @SuppressWarnings("unchecked")
    private static String score(RecyclerView card, int position) {
        RecyclerView.Adapter adapter = card.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(card, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tvScoreOne)).getText().toString();
    }
}
