package callback;

import app.callback.ResultCallback;

/**
 * A ResultCallback handed to the CourseUtils dialogs by the screens; the dialog reports its button
 * through onResult.
 */
public interface ClickCallback extends ResultCallback {
}
