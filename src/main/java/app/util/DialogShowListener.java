/*
 * Holds the inputs of the tee box dialog. Once the dialog is shown, it attaches listeners to the
 * dialog's negative and positive buttons and hands itself to them, so they can read the fields,
 * game id, course id and callback.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.taldatra.customcontrol.CustomEditText;

import callback.ClickCallback;

class DialogShowListener implements DialogInterface.OnShowListener {
    final Context context;
    final int gameId;
    final String courseId;
    final ClickCallback callback;
    final CustomEditText nameField;
    final CustomEditText firstValueField;
    final CustomEditText secondValueField;

    DialogShowListener(Context context, int gameId, String courseId, ClickCallback callback, CustomEditText nameField, CustomEditText firstValueField, CustomEditText secondValueField) {
        this.context = context;
        this.gameId = gameId;
        this.courseId = courseId;
        this.callback = callback;
        this.nameField = nameField;
        this.firstValueField = firstValueField;
        this.secondValueField = secondValueField;
    }

    /**
     * Runs after show because the dialog's buttons can be fetched only then. Replacing a button's
     * click listener means a tap no longer closes the dialog by itself, so each listener decides
     * when to dismiss. getButton returns null for a button the dialog lacks, hence the checks.
     */
    @Override
    public void onShow(final DialogInterface di) {
        View negative = CourseUtils.teeBoxDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negative != null) negative.setOnClickListener(new NegativeClickListener(this, di));

        View positive = CourseUtils.teeBoxDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positive != null) positive.setOnClickListener(new PositiveClickListener(this, di));
    }
}
