package listener;

import app.util.DialogType;

/**
 * Hears the buttons and list picks of DialogHelper's dialogs. type tells which dialog answered.
 */
public interface ActionListener {

    /** The positive button; text is the dialog's result text, or null when it has none. */
    void onDialogPositive(DialogType type, String text);

    /** The negative button. */
    void onDialogNegative(DialogType type);

    /** A list row, by its index. */
    void onDialogItemSelected(DialogType type, int which);
}
