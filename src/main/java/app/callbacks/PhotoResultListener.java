package app.callbacks;

import java.io.File;

/**
 * Hears PhotoLoadTask: result 1 with the saved path and file, or 2 with the path and no file.
 */
public interface PhotoResultListener {

    void onPhotoResult(int result, String path, File file);
}
