package app.model;

/**
 * One row of the AppSessions table: whether the session is active and the screen it is on.
 */
public class AppSessionInfo {
    public int sessionId;
    public int active;
    public int currentScreen;
    public int syncDone;
}
