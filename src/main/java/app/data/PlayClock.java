/*
 * A single play clock measures a game's elapsed time and stores it in the PlayClock table under
 * the game id from the session manager's onEnterBackground(). Building the instance runs loadGame,
 * which restores a saved duration or inserts a new row. start() then calls resumeGame and starts a
 * one-second ClockTask, which adds wall time since startTimeMillis to the offset kept in AppState
 * and signals the handlers. stop() cancels the timer, writes the duration to the Game table and to
 * the row, and drops the instance so the next getInstance reloads from the database. Static
 * helpers estimate calories from a stored row.
 */
package app.data;

import android.os.Handler;

import com.taldatra.app.TaldaTraApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import app.logging.Logger2;
import model.ClockEntry;
import model.ClubSetting;
import app.state.AppState;
import app.util.CourseUtils;
import util.NumberParser;

public class PlayClock {

    /**
     * Cleared by stop(), so a later getInstance builds a fresh clock from the stored row.
     */
    private static PlayClock instance = null;
    /**
     * Static wall-clock time when the current run began. loadGame and resumeGame set it, and
     * ClockTask subtracts it from the current time.
     */
    private static long startTimeMillis = 0;
    /**
     * Non-null only while the clock runs. isRunning reads it, and ClockTask returns without
     * ticking once it is null.
     */
    private Timer timer;
    /**
     * Each tick sends an empty message with what 1 to each handler that is set.
     */
    private Handler clockHandler, tickHandler;
    private ClockEntry currentGame = null;

    public enum Gender {
        MALE, FEMALE
    }

    /**
     * Set from the profile (gender 1 means true) and by setGender.
     */
    private boolean isMale = true;
    /**
     * Stays -1 until setPlayingType is called or loadGame copies it from the stored row.
     */
    private int playingType = -1;
    private boolean started = false;
    private int manualSetting = -1;
    private boolean paused = false;
    private int age = 0, weight = 0;
    /**
     * Total play time in milliseconds including earlier runs. ClockTask rewrites it, and
     * getDuration, getFormattedTime and the save methods read it.
     */
    private long elapsedMillis = 0;

    private int syncCount = 0;
    private String lastLabel = "0";

    /**
     * duration holds a duration in milliseconds as text, and whole minutes are used. Under one minute, a
     * parse failure, or an age or weight of 0 all give "0". Worked example: gender=1, weightUnit=1, age 40,
     * weight 80, carryingKind 1, 60 minutes gives ageFactor 130.5+10=140.5, then
     * (8.068-7.2288+88.64145-55.0969)*60/4.184, which rounds to 493.
     */
    public static String estimateCalories(ClockEntry entry, int carryingKind) {

        // duration in minutes
        long durationMillis = 0;
        try {
            // Integer division keeps whole minutes only, so "150000" gives 2, not 2.5.
            durationMillis = Long.parseLong(entry.duration) / 60000;
            if (durationMillis == 0) {
                return "0";
            }

        } catch (Exception e) {
            return "0";
        }

        int clientAge = entry.age;
        double aAge = ageFactor(clientAge);

        // Only kinds 1, 2 and 4 raise the age factor (by 10, 5 and 2). Any other kind leaves it as
        // ageFactor gave it.
        switch (carryingKind) {
            case 1:
                aAge += 10;
                break;
            case 2:
                aAge += 5;
                break;
            case 4:
                aAge += 2;
                break;
            default:
                break;
        }

        int clientAge2 = entry.age;
        int clientWeight = entry.weight;
        // This check runs after the age factor is built, so a zero age still returns "0" here.
        if (clientAge2 == 0 || clientWeight == 0) {
            return "0";
        }

        int gender = entry.gender;
        // A weightUnit of 1 uses the weight as stored. Every other value is treated as pounds and
        // converted below.
        int playingKind = entry.weightUnit;

        long calories = 0;

        // Only gender 1 uses the first coefficient set. Every other gender uses the second set.
        if (gender == 1) {
            if (playingKind == 1) {
                // The bracketed rate is multiplied by whole minutes and then divided by 4.184, the
                // joules-per-calorie factor.
                calories = Math.round((((clientAge2 * .2017) - (clientWeight * .09036) + (.6309 * aAge) - 55.0969) * (durationMillis)) / 4.184);
            } else {
                // For any weightUnit other than 1 the weight is divided by 2.2. This is floating-point
                // division because 2.2 is a double.
                calories = Math.round((((clientAge2 * .2017) - ((clientWeight / 2.2) * .09036) + (.6309 * aAge) - 55.0969) * (durationMillis)) / 4.184);
            }

        } else {

            if (playingKind == 1) {
                calories = Math.round((((clientAge2 * .074) - (clientWeight * .05741) + (.4472 * aAge) - 20.4022) * (durationMillis)) / 4.184);
            } else {
                calories = Math.round((((clientAge2 * .074) - ((clientWeight / 2.2) * .05741) + (.4472 * aAge) - 20.4022) * (durationMillis)) / 4.184);
            }
        }

        // A result below zero is clamped to 0, so the method never returns a negative number.
        int val_calories = (int) calories;
        if (val_calories < 0) {
            val_calories = 0;
        }

        return val_calories + "";
    }

    /**
     * Returns "" when no row matches the game, and "0" from estimateCalories when the row can't be
     * scored. A non-numeric duration throws here instead of returning "0".
     */
    public static String calculateCalories(int registerId, int carryingKind) {
        // Only duration, age and weight are copied from the row. Gender comes from the user
        // profile, and weightUnit is left as a new ClockEntry has it.
        ClockEntry entry = new ClockEntry();

        // Only the first row matching the game id is used.
        ArrayList<ClockEntry> par_record = TaldaTraApp.getGeofenceManager().getDefaultClubs("GameId = " + registerId, null, null);

        String val_calories = "";
        if (par_record != null && par_record.size() > 0) {
            long lDuration = Long.parseLong(par_record.get(0).duration);
            int playerAge = par_record.get(0).age;
            int playerWeight = par_record.get(0).weight;
            int playingType = par_record.get(0).playingType;

            entry.duration = "" + lDuration;
            entry.age = playerAge;
            entry.weight = playerWeight;
            entry.gender = NumberParser.parseInt(AppState.getInstance().getUserProfile().gender);

            // Kind 5 means the stored row's playingType is passed as the carrying kind.
            if (carryingKind == 5) {
                val_calories = estimateCalories(entry, playingType);
            } else {
                val_calories = estimateCalories(entry, carryingKind);
            }
        }

        return val_calories;
    }

    /**
     * Ages map to five-year bands from 25 to 69. Anything under 25, including negative values,
     * gives 145, and 70 or more gives 109. For example, age 42 falls in the 40–44 band and gives
     * 130.5.
     */
    private static double ageFactor(int clientAge2) {

        double aage = 120;
        if (clientAge2 < 25) {
            aage = (double) (145);
        } else if (clientAge2 >= 25 && clientAge2 < 30) {
            aage = 141.5;
        } else if (clientAge2 >= 30 && clientAge2 < 35) {
            aage = (double) (138);
        } else if (clientAge2 >= 35 && clientAge2 < 40) {
            aage = (double) (134);
        } else if (clientAge2 >= 40 && clientAge2 < 45) {
            aage = 130.5;
        } else if (clientAge2 >= 45 && clientAge2 < 50) {
            aage = (double) (127);
        } else if (clientAge2 >= 50 && clientAge2 < 55) {
            aage = 123.5;
        } else if (clientAge2 >= 55 && clientAge2 < 60) {
            aage = 119.5;
        } else if (clientAge2 >= 60 && clientAge2 < 65) {
            aage = (double) (116);
        } else if (clientAge2 >= 65 && clientAge2 < 70) {
            aage = 112.5;
        } else if (clientAge2 >= 70) {
            aage = (double) (109);
        }
        return aage;
    }

    /**
     * Synchronized so that only one instance is built. The constructor queries the database
     * through loadGame, so the first call after stop() does that work again.
     */
    public static synchronized PlayClock getInstance() {
        if (instance == null) {
            instance = new PlayClock();
        }

        return instance;
    }

    /**
     * Returns 0 when there is no row. A non-numeric duration throws NumberFormatException.
     */
    public static long getGameDuration(int gameId) {

        long lDuration = 0;
        ArrayList<ClockEntry> par_record = TaldaTraApp.getGeofenceManager().getDefaultClubs("GameId = " + gameId, null, null);
        if (par_record != null && par_record.size() > 0) {
            lDuration = Long.parseLong(par_record.get(0).duration);
        }

        return lDuration;
    }

    /**
     * Runs once from the constructor. Any exception is swallowed, so a failed load leaves the
     * fields at their defaults.
     */
    private void loadGame() {
        try {
            String whereClause = " GameID = " + TaldaTraApp.getSessionManager().onEnterBackground();
            ArrayList<ClockEntry> par_record = TaldaTraApp.getGeofenceManager().getDefaultClubs(whereClause, null, null);
            if (par_record != null && par_record.size() > 0) {
                currentGame = par_record.get(0);

                weight = par_record.get(0).weight;
                age = par_record.get(0).age;
                manualSetting = par_record.get(0).manualSetting;

                // The stored duration becomes both elapsedMillis and the AppState offset while
                // startTimeMillis is set to now, so the clock continues from it. With 120000
                // stored, a tick 5 s later gives 5000 + 120000 = 125000.
                if (par_record.get(0).duration != null && par_record.get(0).duration.trim().length() > 0) {
                    try {
                        AppState.getInstance().setStartTime(Long.parseLong(par_record.get(0).duration));

                        elapsedMillis = Long.parseLong(par_record.get(0).duration);
                        startTimeMillis = System.currentTimeMillis();
                    } catch (Exception ignored) {
                        ;
                    }
                }
            } else {
                // No row exists yet, so a new one is built from the current fields. When called
                // from the constructor, elapsedMillis is still 0.
                startTimeMillis = System.currentTimeMillis();
                if (currentGame == null) {
                    currentGame = new ClockEntry();
                }
                currentGame.clockId = TaldaTraApp.getGeofenceManager().getDefaultClubCount();
                currentGame.age = getAge();
                currentGame.gameId = TaldaTraApp.getSessionManager().onEnterBackground();
                currentGame.carryingType = 0;
                currentGame.duration = elapsedMillis + "";
                currentGame.isStopped = this.isRunning() ? 1 : 0;
                currentGame.playingType = playingType;
                currentGame.syncDone = 0;
                currentGame.weight = getWeight();
                currentGame.startTime = CourseUtils.formatIsoDate(new Date());
                currentGame.manualSetting = manualSetting;

                try {
                    // The row is inserted only when both gameId and clockId are positive.
                    if (currentGame.gameId > 0 && currentGame.clockId > 0) {
                        TaldaTraApp.getGeofenceManager().saveDefaultClub(currentGame);
                    }

                    AppState.getInstance().setStartTime(elapsedMillis);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The profile is read after the row, so it fills age only when the row left it at 0.
            loadProfile();

            if (currentGame != null) {
                // playingType is copied back from the row or the new entry, so a value set before
                // this call is replaced.
                playingType = currentGame.playingType;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reads the club settings row for the session's registration id. Only the first match is used.
     */
    private void loadProfile() {
        //load the user profile
        ArrayList<ClubSetting> profileList = TaldaTraApp.getGeofenceManager().getClubSettings("RegisterId = " + AppState.getInstance().getSessionInfo().regId, null, null);
        if (profileList != null && profileList.size() > 0) {
            ClubSetting profile = profileList.get(0);

            // Only the last four characters are kept, so "12/05/1980" becomes "1980". This changes
            // the loaded profile object itself.
            if (profile.dateOfBirth != null && profile.dateOfBirth.trim().length() > 4)
                profile.dateOfBirth = profile.dateOfBirth.substring(profile.dateOfBirth.length() - 4, profile.dateOfBirth.length());

            if (age == 0 && profile.dateOfBirth != null) {
                try {
                    Calendar cal = Calendar.getInstance();

                    Date today = new Date();
                    cal.setTime(today);

                    // Age is the current calendar year minus those four characters. An exception
                    // here resets age to 0.
                    age = cal.get(Calendar.YEAR) - NumberParser.parseInt(profile.dateOfBirth);
                } catch (Exception e) {
                    age = 0;
                }
            }

            isMale = (profile.gender == 1);
        }
    }

    /**
     * Does the same restore or insert as loadGame, but with elapsedMillis reset to 0 when no row
     * exists. Unlike loadGame it does not catch errors from the query, and it keeps the current
     * playingType.
     */
    private void resumeGame() {
        String whereClause = " GameID = " + TaldaTraApp.getSessionManager().onEnterBackground();
        ArrayList<ClockEntry> par_record = TaldaTraApp.getGeofenceManager().getDefaultClubs(whereClause, null, null);
        if (par_record != null && par_record.size() > 0) {
            currentGame = par_record.get(0);

            weight = par_record.get(0).weight;
            age = par_record.get(0).age;
            manualSetting = par_record.get(0).manualSetting;

            if (par_record.get(0).duration != null && par_record.get(0).duration.trim().length() > 0) {
                try {
                    AppState.getInstance().setStartTime(Long.parseLong(par_record.get(0).duration));

                    elapsedMillis = Long.parseLong(par_record.get(0).duration);
                    startTimeMillis = System.currentTimeMillis();
                } catch (Exception ignored) {
                    ;
                }
            }

            Logger2.logInfo("PLAYCLOCK", "Start Time: " + elapsedMillis);
        } else {
            startTimeMillis = System.currentTimeMillis();
            // A game with no clock yet starts from zero, also on a clock that a screen (calories
            // burned) loaded after the last round ended.
            elapsedMillis = 0;
            if (currentGame == null) {
                currentGame = new ClockEntry();
            }
            currentGame.clockId = TaldaTraApp.getGeofenceManager().getDefaultClubCount();
            currentGame.age = getAge();
            currentGame.gameId = TaldaTraApp.getSessionManager().onEnterBackground();
            currentGame.carryingType = 0;
            currentGame.duration = elapsedMillis + "";
            currentGame.isStopped = this.isRunning() ? 1 : 0;
            currentGame.playingType = playingType;
            currentGame.syncDone = 0;
            currentGame.weight = getWeight();
            currentGame.startTime = CourseUtils.formatIsoDate(new Date());
            currentGame.manualSetting = manualSetting;

            try {
                if (currentGame.gameId > 0 && currentGame.clockId > 0) {
                    TaldaTraApp.getGeofenceManager().saveDefaultClub(currentGame);
                }

                AppState.getInstance().setStartTime(elapsedMillis);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        loadProfile();
    }

    public void saveSettings(int registerId) {
        // A registration id of 0 is ignored.
        if (registerId == 0) return;
        String whereClause = "GameID=" + registerId;
        ArrayList<ClockEntry> par_record = TaldaTraApp.getGeofenceManager().getDefaultClubs(whereClause, null, null);
        // Only an existing row is updated, and Duration is not touched. Without a row nothing is
        // written, and SQL errors or a null database are ignored.
        if (par_record != null && par_record.size() > 0) {

            String sql = "UPDATE  PlayClock set Weight = " + weight
                    + " , Age = " + age
                    + " , PlayingType = " + playingType
                    + " , CarryingType = " + 0
                    + ", SyncDone=0"
                    + "  where GameID=" + registerId;
            try {
                if (TaldaTraApp.database != null)
                    TaldaTraApp.database.execSQL(sql);
            } catch (Exception e) {
                ;
            }
        }
    }

    public int getAge() {
        return age;
    }

    public String getFormattedTime() {
        // Hours wrap at 24, so 25 hours display as 01:00:00. For example, 3725000 ms gives
        // 01:02:05.
        int secs = (int) ((elapsedMillis / 1000) % 60);
        int mins = (int) ((elapsedMillis / (1000 * 60)) % 60);
        int hours = (int) ((elapsedMillis / (1000 * 60 * 60)) % 24);

        StringBuilder elapsedTime = new StringBuilder();
        elapsedTime.append(((hours < 10) ? "0" : "") + hours);
        elapsedTime.append(":");
        elapsedTime.append(((mins < 10) ? "0" : "") + mins);
        elapsedTime.append(":");
        elapsedTime.append(((secs < 10) ? "0" : "") + secs);

        return elapsedTime.toString();
    }

    public long getDuration() {
        return elapsedMillis;
    }

    /** Same as getDuration. **/
    public long getElapsedTime() {
        return getDuration();
    }

    /** Same as estimateCalories. **/
    public static String calculateCalorieValue(ClockEntry entry, int carryingKind) {
        return estimateCalories(entry, carryingKind);
    }

    public int getWeight() {
        return weight;
    }

    /**
     * True only between startTimer and stop.
     */
    public boolean isRunning() {
        return timer != null ? true : false;
    }

    /**
     * Updates the game's row or inserts a new one. isStopped is 0 while running and 1 otherwise,
     * so the call from stop() always records 1. A registration id of 0 saves nothing.
     */
    public void saveClock() {
        int registerId = TaldaTraApp.getSessionManager().onEnterBackground();
        if (registerId == 0) return;

        ArrayList<ClockEntry> par_record = null;

        String whereClause = "GameID=" + registerId;
        par_record = TaldaTraApp.getGeofenceManager().getDefaultClubs(whereClause, null, null);
        Logger2.logInfo("PLAYCLOCK", "Stop Time: " + elapsedMillis);
        Logger2.logInfo("PLAYCLOCK", "Play Clock Time: " + getFormattedTime());
        if (par_record != null && par_record.size() > 0) {
            if (currentGame == null) {
                currentGame = new ClockEntry();
            }

            int stoppedState = this.isRunning() ? 0 : 1;

            String sql = "UPDATE  PlayClock set Weight = " + weight
                    + " , Age = " + age
                    + " , PlayingType = " + playingType
                    + " , CarryingType = " + 0
                    + ", Duration = " + getDuration()
                    + ", isStopped = " + stoppedState
                    + ", ManualSetting = " + manualSetting
                    + ", SyncDone=0"
                    + "  where GameID=" + registerId;
            try {
                if (TaldaTraApp.database != null)
                    TaldaTraApp.database.execSQL(sql);
            } catch (Exception e) {
            }
        } else {
            // The insert happens only when both gameId and clockId are positive. Errors are
            // ignored.
            if (currentGame == null) {
                currentGame = new ClockEntry();
            }
            currentGame.clockId = TaldaTraApp.getGeofenceManager().getDefaultClubCount();
            currentGame.age = getAge();
            currentGame.gameId = TaldaTraApp.getSessionManager().onEnterBackground();
            currentGame.carryingType = 0;
            currentGame.duration = elapsedMillis + "";
            currentGame.isStopped = this.isRunning() ? 0 : 1;
            currentGame.playingType = playingType;
            currentGame.syncDone = 0;
            currentGame.weight = getWeight();
            currentGame.startTime = CourseUtils.formatIsoDate(new Date());
            currentGame.manualSetting = manualSetting;

            try {
                if (currentGame.gameId > 0 && currentGame.clockId > 0) {
                    TaldaTraApp.getGeofenceManager().saveDefaultClub(currentGame);
                }
            } catch (Exception e) {
            }
        }
    }

    public void setAge(int n) {
        this.age = n;
    }

    public void setTickHandler(Handler h) {
        tickHandler = h;
    }

    public void setGender(Gender gender) {
        isMale = (gender != Gender.FEMALE);
    }

    public void setPlayingType(int as) {
        this.playingType = as;
    }

    public void setWeight(int kg) {
        this.weight = kg;
    }


    /**
     * Any running timer is cancelled first so that only one ClockTask ticks. The first tick comes
     * after 1 s, then one each second. Elapsed time is measured from startTimeMillis, which must
     * already be set.
     */
    public void startTimer() {
        AppState.getInstance().setResumed(true);
        if (timer != null) {
            try {
                timer.cancel();
                timer = null;
            } catch (Exception e) {
                ;
            }
        }
        timer = new Timer();
        timer.schedule(new ClockTask(), 1000, 1000);
    }

    /**
     * The order matters: resumeGame sets the offset and startTimeMillis before the timer starts
     * counting from them.
     */
    public void start(Handler h) {
        clockHandler = h;
        resumeGame();
        startTimer();
    }

    public void stop() {

        // Locks with ClockTask, so no tick can rewrite elapsedMillis once the timer is cleared.
        synchronized (this) {
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
        }

        // Captured after the timer is cancelled, so the Game row and AppState get the same value.
        final long gDurationMillis = elapsedMillis;
        AppState.getInstance().setStartTime(gDurationMillis);
        AppState.getInstance().setResumed(false);

        String sql = "UPDATE  Game set Duration = " + gDurationMillis + " where GameID=" + TaldaTraApp.getSessionManager().onEnterBackground();
        // The Game table is updated only for a positive duration. The database field is used
        // without a null check here.
        if (gDurationMillis > 0) {
            TaldaTraApp.database.execSQL(sql);
        }
        // Runs after the timer is nulled, so the row is saved with isStopped 1.
        saveClock();

        instance = null;
    }

    private PlayClock() {
        // Resets the static start time before loadGame, which may set it again.
        startTimeMillis = 0;
        loadGame();
    }

    /**
     * Runs on the Timer's own thread. The elapsed time is computed under the clock's lock, and the
     * handlers are signalled outside it.
     */
    private final class ClockTask extends TimerTask {
        private long lastElapsed = 0;

        @Override
        public void run() {
            synchronized (PlayClock.this) {
                if (timer == null) {
                    return;
                }
                // Adds wall time since the run began to the stored offset in AppState.
                long elapsed = lastElapsed = System.currentTimeMillis() - startTimeMillis;
                elapsedMillis = elapsed + AppState.getInstance().getStartTime();
            }

            if (clockHandler != null) {
                clockHandler.sendEmptyMessage(1);
            }

            if (tickHandler != null) {
                tickHandler.sendEmptyMessage(1);
            }
        }
    }
}
