/*
 * Static logging methods whose variants all route to logInfo or logWarning, both of which return 0
 * without writing anything, while the two event methods have empty bodies. Callers can use any
 * variant interchangeably, since each returns that same 0.
 */
package app.logging;

import android.content.Context;

public class Logger2 {
    /**
     * Computed once, when the class loads, from the id of the current process.
     */
    private static final String processId = Integer.toString(android.os.Process.myPid());

    public static int logInfo(String tag, String message) {
        return 0;
    }

    public static int logWarning(String tag, String message) {
        return 0;
    }

    /**
     * Uses the fixed tag "FairwayApp"; the one-argument log, logMessage and logDebug all pass
     * through here.
     */
    public static int logTaldaTra(String message) {
        return logInfo("FairwayApp", message);
    }

    public static int log(String message) {
        return logTaldaTra(message);
    }

    public static int log(String tag, String message) {
        return logInfo(tag, message);
    }

    public static int logMessage(String message) {
        return logTaldaTra(message);
    }

    public static int logDebug(String message) {
        return logTaldaTra(message);
    }

    public static int debug(String tag, String message) {
        return logInfo(tag, message);
    }

    /**
     * Sends the message to logWarning under the same fixed "FairwayApp" tag.
     */
    public static int logError(String message) {
        return logWarning("FairwayApp", message);
    }

    public static void sendEventOnce(final Context context, final String key,
                                     final String label) {}

    public static void sendEvent(final Context context, final String action,
                                 final String label) {}
}
