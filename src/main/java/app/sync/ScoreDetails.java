package app.sync;

/**
 * The pending local records of one sync, each section already built as XML by SyncManager
 * (Games, Clubs, HoleShots, PuttDists, PuttStats, ScoreSettings, Players, Balls, APSs, Clocks,
 * Cnotes). An empty string means the section has nothing to send. GolfService.submitScoreDetails
 * sends them in this order.
 */
public class ScoreDetails {
    public String games;
    public String clubs;
    public String shots;
    public String puttDistances;
    public String puttStats;
    public String scoreSettings;
    public String players;
    public String balls;
    public String appSessions;
    public String clocks;
    public String holeNotes;

    public ScoreDetails(String games, String clubs, String shots, String puttDistances, String puttStats,
            String scoreSettings, String players, String balls, String appSessions, String clocks,
            String holeNotes) {
        this.games = games;
        this.clubs = clubs;
        this.shots = shots;
        this.puttDistances = puttDistances;
        this.puttStats = puttStats;
        this.scoreSettings = scoreSettings;
        this.players = players;
        this.balls = balls;
        this.appSessions = appSessions;
        this.clocks = clocks;
        this.holeNotes = holeNotes;
    }
}
