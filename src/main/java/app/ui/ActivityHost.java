/*
 * Exposes an Activity and lets callers start intents for a result.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;

interface ActivityHost {
    Activity getActivity();

    void startActivityForResult(Intent intent, int i);
}
