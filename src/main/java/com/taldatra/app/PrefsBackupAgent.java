package com.taldatra.app;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

/**
 * Backs up the app's main preferences file, which holds the stored device id that StartActivity
 * marks as changed through BackupManager.dataChanged().
 */
public class PrefsBackupAgent extends BackupAgentHelper {

    @Override
    public void onCreate() {
        addHelper("prefs", new SharedPreferencesBackupHelper(this, "taldaTra"));
    }
}
