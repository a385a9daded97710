package app.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.state.AppState;

/**
 * Image files of the app. Profile and club pictures live in the app's private files directory
 * (the caller adds the "profile_" or "club_img_" prefix when saving; the loaders add it), photos
 * in the private "camera" directory, downloaded images in folders under the files directory.
 */
public class BitmapUtils {

    private static final String IMAGE_HANDLER_URL = "https://clubhouse.example/ClubhouseImageHandler.ashx";

    /**
     * Saves the bitmap as a JPEG under the given file name in the private files directory.
     */
    public static void saveProfileImage(Context context, Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return;
        }
        try {
            FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The "profile_" picture saved for this bare name, or null when there is none.
     */
    public static Bitmap loadProfileImage(Context context, String imageName) {
        return loadImageFile(context, new File(context.getFilesDir(), "profile_" + imageName).getAbsolutePath());
    }

    /**
     * The "club_img_" picture saved for this bare name, or null when there is none.
     */
    public static Bitmap loadClubImage(Context context, String imageName) {
        return loadImageFile(context, new File(context.getFilesDir(), "club_img_" + imageName).getAbsolutePath());
    }

    /**
     * Decodes the file at path; null when it is missing or not an image.
     */
    public static Bitmap loadImageFile(Context context, String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the bitmap as a JPEG in the private "camera" directory and returns its path.
     */
    public static String saveBitmapToCache(Context context, Bitmap bitmap, String fileName) {
        File file = new File(context.getDir("camera", Context.MODE_PRIVATE), fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * A readable file path for a picked image. A file Uri gives its path; a media Uri gives the
     * MediaStore file when that can be read; anything else is copied into the cache directory.
     * "" when the image cannot be read.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try {
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                String path = null;
                int column = cursor.getColumnIndex(projection[0]);
                if (column >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(column);
                }
                cursor.close();
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return "";
            }
            copyStream(in, new FileOutputStream(copy));
            return copy.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Decodes the file scaled down by a power of two so that it is still at least reqWidth x
     * reqHeight.
     */
    public static Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The clockwise rotation, 0, 90, 180 or 270, that the image's EXIF orientation asks for. It is
     * read from the file at path, or from the Uri when there is no such file.
     */
    public static int getExifRotation(Context context, Uri uri, String path) {
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            if (path != null && new File(path).exists()) {
                orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
            } else if (uri != null) {
                InputStream in = context.getContentResolver().openInputStream(uri);
                if (in != null) {
                    try {
                        orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);
                    } finally {
                        in.close();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Downloads url into files/CourseHeaderImages/fileName. True when the file was saved.
     */
    public static boolean saveCourseHeaderImage(Context context, String fileName, String url) {
        File folder = new File(context.getFilesDir(), "CourseHeaderImages");
        folder.mkdirs();
        return download(url, new File(folder, fileName));
    }

    /**
     * Downloads baseUrl + fileName into files/folder/fileName.
     */
    public static void downloadToDirectory(Context context, String folder, String fileName, String baseUrl) {
        if (fileName == null || fileName.length() == 0) {
            return;
        }
        File directory = new File(context.getFilesDir(), folder);
        directory.mkdirs();
        download(baseUrl + fileName, new File(directory, fileName));
    }

    /**
     * Fetches a stored photo from the image service (imgType and size as the service takes them)
     * into the private "camera" directory under its name.
     */
    public static void cacheRemoteImage(Context context, String name, int imgType, int width, int height) {
        String url = IMAGE_HANDLER_URL
                + "?RegId=" + AppState.getInstance().getSessionInfo().regId
                + "&DeviceId=" + DeviceInfo.getDeviceId(context)
                + "&DeviceType=" + DeviceInfo.getDeviceType()
                + "&img=" + name
                + "&imgType=" + imgType
                + "&w=" + width
                + "&h=" + height;
        download(url, new File(context.getDir("camera", Context.MODE_PRIVATE), name));
    }

    /**
     * Shows the placeholder, then the photo: a web address is downloaded once into the private
     * folder and kept there under a name of the whole address (its hash: the handler's addresses
     * differ only in their query), anything else is read as a file path.
     */
    public static void displayImage(final Activity activity, final String folder, final ImageView imageView,
                                    final String photo, int placeholderResId) {
        imageView.setImageResource(placeholderResId);
        if (photo == null || photo.length() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = photo;
                if (photo.startsWith("http://") || photo.startsWith("https://")) {
                    File file = new File(activity.getDir(folder, Context.MODE_PRIVATE),
                            Integer.toHexString(photo.hashCode()));
                    File part = new File(file.getPath() + ".part" + Thread.currentThread().getId());
                    if (!file.exists() && !(download(photo, part) && part.renameTo(file))) {
                        part.delete();
                        return;
                    }
                    path = file.getAbsolutePath();
                }
                final Bitmap bitmap = loadImageFile(activity, path);
                if (bitmap != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Saves the response body of a successful GET into target. A failed download leaves no file.
     */
    private static boolean download(String url, File target) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) SecureUrlConnector.openSecureConnection(new URL(url));
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            copyStream(connection.getInputStream(), new FileOutputStream(target));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            target.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
