package com.taldatra.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.CourseUtils;

import com.taldatra.app.TaldaTraApp;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Syncs only when the network is up, the Unity flag is set, the database exists and there
        // are unsynced rounds.
        if (CourseUtils.isNetworkAvailable()) {
            if (TaldaTraApp.getUnityActive() && TaldaTraApp.database != null) {
                if (CourseUtils.getUnsyncedGameCount() > 0) {
                    CourseUtils.startSync( context);
                }
            }
        }
    }
}
