package app.callback;

/**
 * Receives the result code of a CourseUtils dialog.
 */
public interface ResultCallback {

    void onResult(int result);
}
