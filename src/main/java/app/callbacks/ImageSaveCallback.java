package app.callbacks;

import android.net.Uri;

/**
 * Hears ImageDownloadTask: the saved file's path and uri, or that saving failed.
 */
public interface ImageSaveCallback {

    void onImageSaved(String path, Uri uri);

    void onImageSaveFailed();
}
