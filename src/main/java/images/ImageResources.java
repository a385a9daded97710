package images;

import android.content.Context;

import app.util.ProgressMessageDialog;

/**
 * Small static helpers for the home and play screens: remembering the selected home tab and
 * opening a course-download progress dialog.
 */
public class ImageResources {

    /**
     * Same preferences file as TaldaTraPrefs.
     */
    private static final String PREFS_FILE = "taldaTra";
    private static final String SELECTED_TAB = "pref_selected_tab";

    /**
     * Stores the view id of the home tab button to select.
     */
    public static void saveSelectedTab(Context context, int tabId) {
        context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
                .edit()
                .putInt(SELECTED_TAB, tabId)
                .apply();
    }

    /**
     * Shows a non-cancelable progress dialog with the message. With displayCompleted the text is
     * followed by "0% completed"; workers update it through the dialog's getProgressHandler().
     */
    public static ProgressMessageDialog showProgressDialog(Context context, String message, boolean displayCompleted) {
        ProgressMessageDialog dialog = new ProgressMessageDialog(context);
        dialog.setCancelable(false);
        dialog.setProgressMessage(message, displayCompleted);
        dialog.show();
        return dialog;
    }
}
