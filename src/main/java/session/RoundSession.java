package session;

import android.content.Context;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.ui.play.PlayActivity;

import model.CourseData;

/**
 * Checks on the round being played: whether a game is the active round of the round profile, and
 * whether the play screen has a round running.
 */
public class RoundSession {

    /**
     * True while the round profile has play on and its current game (column CurrentGameId) is
     * gameId.
     */
    public static boolean isActiveRound(Context context, int gameId) {
        CourseData cd = TaldaTraApp.getSessionManager().loadProfile(context);
        return cd != null && cd.playOn == 1 && cd.activeGameId == gameId;
    }

    /**
     * True while the play screen is running a round.
     */
    public static boolean isLiveSession(Context context) {
        return PlayActivity.isRoundInProgress();
    }
}
