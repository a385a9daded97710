/*
 * Keeps one eagerly built instance, since the constructor is private, and a static ready flag that
 * setReady turns on.
 */
package app.state2;

public final class AppState {
    private static boolean ready;

    public static final AppState INSTANCE = new AppState();
    private static final String className = AppState.class.getCanonicalName();

    private AppState() {}

    public static final void setReady() {
        ready = true;
    }
}
