/*
 * Handles the dialog's negative button by dismissing the dialog and reopening the tee box picker
 * with the game id, course id and callback kept in the DialogShowListener.
 */
package app.util;

import android.content.DialogInterface;
import android.view.View;

class NegativeClickListener implements View.OnClickListener {
    final DialogShowListener listener;
    final DialogInterface dialog;

    NegativeClickListener(DialogShowListener listener, DialogInterface dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        CourseUtils.showTeeBoxPicker(listener.context, listener.gameId, listener.courseId, listener.callback);
    }
}
