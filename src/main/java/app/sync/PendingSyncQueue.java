package app.sync;

import java.util.Observable;

/**
 * The home screen observes this while it exists: it adds itself when created and removes its
 * observers when destroyed. A count above zero therefore means the home screen is running, so
 * notifications can switch its tab instead of starting the app, and the tee time screens may
 * look up the zip code.
 */
public class PendingSyncQueue extends Observable {
    private static PendingSyncQueue instance;

    public static synchronized PendingSyncQueue getInstance() {
        if (instance == null) {
            instance = new PendingSyncQueue();
        }
        return instance;
    }

    public int count() {
        return countObservers();
    }

    public int getCount() {
        return countObservers();
    }

    public int getPendingCount() {
        return countObservers();
    }
}
