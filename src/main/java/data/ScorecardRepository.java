package data;

import com.taldatra.app.TaldaTraApp;

import java.util.ArrayList;

import model.Hole;
import model.HoleScore;

/**
 * Writes the scorecard's edits through the app's data store: a hole score row, and the putt rows
 * of a hole. The hole score written last stays readable as the current one.
 */
public class ScorecardRepository {
    private static ScorecardRepository instance = null;

    // The hole score written last
    private HoleScore currentHoleScore = null;

    private ScorecardRepository() {
    }

    /* Lazily created singleton; the lazy init is not synchronized. */
    public static ScorecardRepository getInstance() {
        if (instance == null) {
            instance = new ScorecardRepository();
        }
        return instance;
    }

    /**
     * Rewrites the stored row of the score's game, hole and player, and keeps the score as the
     * current one. A hole with a score counts as scored, as the rows of Add Score and of the
     * download do.
     */
    public void updateHoleScore(HoleScore score) {
        currentHoleScore = score;
        score.scored = score.score > 0 ? 1 : 0;
        TaldaTraApp.getGeofenceManager().updateHoleScore(score, "GameID = ? AND HoleNum = ? AND PlayerID = ?",
                new String[]{String.valueOf(score.gameId), String.valueOf(score.holeNumber), String.valueOf(score.playerId)});
    }

    /**
     * The hole score last passed to updateHoleScore, null before the first.
     */
    public HoleScore getCurrentHoleScore() {
        return currentHoleScore;
    }

    /**
     * Replaces the putt rows of the hole with the given ones. All putts belong to the game, hole
     * and player of the first; an empty list changes nothing.
     */
    public void saveMissedPutts(ArrayList<Hole> putts) {
        if (putts.size() == 0) {
            return;
        }
        Hole first = putts.get(0);
        TaldaTraApp.getGeofenceManager().deletePuttStats("GameID = ? AND HoleNum = ? AND PlayerID = ?",
                new String[]{String.valueOf(first.gameId), String.valueOf(first.holeNum), String.valueOf(first.playerId)});
        for (Hole putt : putts) {
            TaldaTraApp.getGeofenceManager().insertPuttStat(putt);
        }
    }
}
