/*
 * Handles the positive button of the tee box dialog: validates the name, rating and slope fields,
 * stores the tee box for the course and for the game, closes the dialog and reports 1 to the
 * callback.
 */
package app.util;

import android.content.DialogInterface;
import android.view.View;

import com.taldatra.app.TaldaTraApp;

import app.data.GolfDataStore;
import util.NumberParser;

class PositiveClickListener implements View.OnClickListener {
    final DialogShowListener listener;
    final DialogInterface dialog;

    PositiveClickListener(DialogShowListener listener, DialogInterface dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String name = listener.nameField.getText().toString().trim();
        String rating = listener.firstValueField.getText().toString().trim();
        String slope = listener.secondValueField.getText().toString().trim();
        // When validation fails, the dialog stays open and nothing is saved, since the button no
        // longer dismisses it by default.
        if (CourseUtils.validateTeeBox(listener.context, listener.nameField, listener.firstValueField, listener.secondValueField, listener.courseId)) {
            GolfDataStore geofenceManager = TaldaTraApp.getGeofenceManager();
            geofenceManager.saveTeeBox(listener.context, NumberParser.parseInt(listener.courseId), name, NumberParser.parseDouble(rating), NumberParser.parseDouble(slope));
            // The game's tee box is updated by the game id as text, and this call takes slope
            // before rating, unlike saveTeeBox.
            TaldaTraApp.getGeofenceManager().updateGameTeeBox(listener.gameId + "", name, NumberParser.parseDouble(slope), NumberParser.parseDouble(rating));
            this.dialog.dismiss();
            if (listener.callback != null) {
                listener.callback.onResult(1);
            }
        }
    }
}
