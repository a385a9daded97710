package app.model;

/**
 * One row of the AppAdsCount table: the ads requested, filled and clicked during an app session,
 * with the session's duration and the course and game it ran on.
 */
public class AppAdSession {
    public int appAdSessionId;
    public int sessionId;
    public int gameId;
    public int adsRequested;
    public int adsFilled;
    public int adsClicked;
    public int sessionDuration;
    public int courseId;
}
