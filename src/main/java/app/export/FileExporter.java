/*
 * Downloads zip archives or a JSON file over HTTP through GolfService and stores them on the
 * device. The four batch methods take one string holding several URLs and split it on either
 * separator. For each non-empty URL they write the response to an app-private zip named after the
 * URL's position, then call CourseUtils.unzipFile into outDir before moving on. Because these
 * steps run in order for each URL, a failed download or unzip throws and leaves later URLs
 * unfetched. The two save methods fetch a single URL and catch and print every exception instead
 * of throwing.
 */
package app.export;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.logging.Logger2;
import app.util.CourseUtils;

public class FileExporter {
    public static void exportShapefiles(Context context, String fileUrl, int requestType, String outDir, Handler handler) throws IOException {
        // Turning "*|*" into "#sep#" first lets callers use either separator. split then drops
        // trailing empty pieces but keeps leading or middle ones, which the length check below
        // skips. For "#sep#a*|*b" the array is ["", "a", "b"], giving shapefiles1.zip and
        // shapefiles2.zip.
        fileUrl = fileUrl.replace("*|*", "#sep#");
        String[] shapeUrlArray = fileUrl.split("#sep#");

        for (int i = 0; i < shapeUrlArray.length; ++i) {
            if (shapeUrlArray[i].length() > 0) {
                // The number comes from the URL's position in the split array, not from a running
                // count, so skipped empty entries leave gaps in the numbering.
                String filename = String.format("shapefiles%d.zip", i);

                // MODE_PRIVATE truncates any earlier file of the same name, so a rerun replaces
                // the previous archive.
                FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
                try {
                    GolfService.httpRequestPlain(context, null, null, shapeUrlArray[i], null, fos, handler, requestType);
                    fos.flush();
                } finally {
                    fos.close();
                }

                // Unzipping runs only after the stream has been flushed and closed, so the whole
                // downloaded archive is on disk when it is read.
                CourseUtils.unzipFile(context, filename, outDir);
            }
        }
    }

    /**
     * Follows the same loop as exportShapefiles, but downloads report progress between
     * progressStart and progressEnd. The method returns the request's result for the last
     * non-empty URL, since each assignment overwrites the previous one, and returns 0 when every
     * entry is empty.
     */
    public static int exportShapefilesCount(Context context, String fileUrl, int requestType, String outDir, Handler handler, int progressStart, int progressEnd) throws IOException {
        int count = 0;
        fileUrl = fileUrl.replace("*|*", "#sep#");
        String[] shapeUrlArray = fileUrl.split("#sep#");

        for (int i = 0; i < shapeUrlArray.length; ++i) {
            if (shapeUrlArray[i].length() > 0) {
                String filename = String.format("shapefiles%d.zip", i);

                FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
                try {
                    count = GolfService.httpRequestWithProgress(null, null, shapeUrlArray[i], null, fos, handler, requestType, progressStart, progressEnd);
                    fos.flush();
                } finally {
                    fos.close();
                }

                CourseUtils.unzipFile(context, filename, outDir);
            }
        }

        return count;
    }

    /**
     * Follows the same flow as exportShapefiles, but names archives gridfilesN.zip so they never
     * overwrite the shape archives.
     */
    public static void exportGridFiles(Context context, String fileUrl, int requestType, String outDir, Handler handler) throws IOException {
        fileUrl = fileUrl.replace("*|*", "#sep#");
        String[] gridUrlArray = fileUrl.split("#sep#");

        for (int i = 0; i < gridUrlArray.length; ++i) {
            if (gridUrlArray[i].length() > 0) {
                String filename = String.format("gridfiles%d.zip", i);

                FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
                try {
                    GolfService.httpRequestPlain(context, null, null, gridUrlArray[i], null, fos, handler, requestType);
                    fos.flush();
                } finally {
                    fos.close();
                }

                CourseUtils.unzipFile(context, filename, outDir);
            }
        }
    }

    /**
     * Grid counterpart of exportShapefilesCount; only the archive names differ.
     */
    public static int exportGridFilesCount(Context context, String fileUrl, int requestType, String outDir, Handler handler, int progressStart, int progressEnd) throws IOException {
        int count = 0;
        fileUrl = fileUrl.replace("*|*", "#sep#");
        String[] gridUrlArray = fileUrl.split("#sep#");

        for (int i = 0; i < gridUrlArray.length; ++i) {
            if (gridUrlArray[i].length() > 0) {
                String filename = String.format("gridfiles%d.zip", i);

                FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
                try {
                    count = GolfService.httpRequestWithProgress(null, null, gridUrlArray[i], null, fos, handler, requestType, progressStart, progressEnd);
                    fos.flush();
                } finally {
                    fos.close();
                }

                CourseUtils.unzipFile(context, filename, outDir);
            }
        }

        return count;
    }

    public static void saveElevationData(Context context, String fileUrl, int requestType, String outDir, Handler handler) {
        try {
            Logger2.logInfo("DOWNLOAD_IMAGE", fileUrl);
            // The target is outDir under the app's external files directory. If that directory
            // does not already exist, the method returns without downloading and without creating
            // it.
            File destination = new File(context.getExternalFilesDir(null), outDir);
            if (!destination.exists())
                return;
            destination = new File(destination, "elevation_data.json");
            FileOutputStream fos = new FileOutputStream(destination);
            try {
                GolfService.httpRequestWithProgress(null, null, fileUrl, null, fos, handler, requestType, 0, 0);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveShapeZip(Context context, String imageUrl, int requestType, String outDir, Handler handler) {
        try {
            Logger2.logInfo("DOWNLOAD_IMAGE", imageUrl);
            // One fixed name means each call overwrites the previous shape.zip before unzipping it
            // into outDir.
            FileOutputStream fos = context.openFileOutput("shape.zip", Context.MODE_PRIVATE);
            try {
                GolfService.httpRequestWithProgress(null, null, imageUrl, null, fos, handler, requestType, 0, 0);
                fos.flush();
            } finally {
                fos.close();
            }
            CourseUtils.unzipFile(context, "shape.zip", outDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
