package app.startup;

import android.app.Application;

import androidx.startup.AppInitializer;
import androidx.work.WorkManagerInitializer;

/**
 * Makes sure WorkManager is set up through androidx.startup before the screens enqueue the
 * download and sync workers.
 */
public class StartupLoader {

    public static void init(Application application) {
        AppInitializer.getInstance(application).initializeComponent(WorkManagerInitializer.class);
    }
}
