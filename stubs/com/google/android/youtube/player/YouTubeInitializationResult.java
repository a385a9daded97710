package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Stand-in for the YouTube Android Player API, which no package registry serves. The player
 * service it binds to is never there, so every initialization ends in SERVICE_MISSING.
 */
public enum YouTubeInitializationResult {
    SERVICE_MISSING;

    /** Installing the service is not possible here, so the error cannot be resolved by the user. */
    public boolean isUserRecoverableError() {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(toString()).create();
    }
}
