/*
 * Turns a photo picked through an Intent into an upright, reduced JPEG. It resolves the file path,
 * decodes the image sampled down toward 600x600 and rotates it by its EXIF orientation. It then
 * writes the result to "profile/Imagename.jpg" in the app's external files directory.
 * onPostExecute reports code 1 with the saved file, or code 2 with a path and no file. The
 * fragment passed in must implement PhotoResultListener, or the constructor's cast throws
 * ClassCastException.
 */
package app.tasks;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import app.callbacks.PhotoResultListener;
import app.util.BitmapUtils;
import util.NumberParser;

public class PhotoLoadTask extends AsyncTask<Void, Void, Integer> {

	private Context context;
	private Intent intent;
	private File savedFile;
	private String savedPath;
	private PhotoResultListener listener;

	public PhotoLoadTask(Context context, Fragment fragment, Intent intent) {

		this.context = context;
		this.intent = intent;
		listener = (PhotoResultListener) fragment;
	}

	/**
	 * Rounds each axis ratio and keeps the smaller one, so neither side drops far below the
	 * request. For example, a 4000x3000 image at 600x600 gives a height ratio of round(5.0) = 5
	 * and a width ratio of round(6.67) = 7. The method picks 5, which is about 800x600.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			int heightRatio = Math.round((float) height / (float) reqHeight);
			int widthRatio = Math.round((float) width / (float) reqWidth);

			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	@Override
	protected Integer doInBackground(Void... params) {

		String imgPath = "";

		// Each clip item overwrites imgPath, so only the last selected item is processed.
		if (intent != null && intent.getClipData() != null) {
			ClipData data = intent.getClipData();
			for (int i = 0; i < data.getItemCount(); i++) {
				ClipData.Item item = data.getItemAt(i);
				Uri uri = item.getUri();
				imgPath = BitmapUtils.getRealPathFromUri(context, uri);
			}
		} else if (intent != null && intent.getData() != null) {
			Uri imgUri = intent.getData();
			imgPath = BitmapUtils.getRealPathFromUri(context, imgUri);

		}

		if (imgPath != null && imgPath.length() > 0) {

			File imageFile = new File(imgPath);
			if (imageFile.exists()) {
				Bitmap saveBitmap = null;

				BitmapFactory.Options options = new BitmapFactory.Options();
				// A bounds-only decode fills outWidth and outHeight without allocating pixels,
				// which gives calculateInSampleSize its input.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imgPath, options);

				BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
				decodeOptions.inSampleSize = calculateInSampleSize(options, 600, 600);
				decodeOptions.inJustDecodeBounds = false;

				try {
					saveBitmap = BitmapFactory.decodeStream(
							new FileInputStream(imgPath), null, decodeOptions);
				} catch (FileNotFoundException e2) {
					e2.printStackTrace();
				}
				// A file that could not be opened or decoded gives no bitmap, and no saved file.
				if (saveBitmap == null)
					return null;

				try {
					// With no orientation tag, the default stays 1 (normal). Any value other than
					// the three rotate cases, mirrored ones included, leaves the angle at 0.
					int orientation = 1;
					String orientString;

					ExifInterface exif = new ExifInterface(imgPath);
					orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
					if (orientString != null)
						orientation = NumberParser.parseInt(orientString);

					int rotationAngle = 0;
					if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
						rotationAngle = 90;
					if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
						rotationAngle = 180;
					if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
						rotationAngle = 270;

					Matrix matrix = new Matrix();
					// Rotating about the centre with createBitmap yields a bitmap whose width and
					// height swap for 90 and 270 degrees.
					matrix.setRotate(rotationAngle, saveBitmap.getWidth() / 2F,
							saveBitmap.getHeight() / 2F);

					Bitmap rotatedBitmap = Bitmap
							.createBitmap(saveBitmap, 0, 0,
									saveBitmap.getWidth(),
									saveBitmap.getHeight(), matrix, true);
					
					File profileFolder = new File(context.getExternalFilesDir(null),
			                "profile");
					if(!profileFolder.exists()){
						profileFolder.mkdir();
					}
					
					// The name is fixed, so each picked photo replaces the previous saved one.
					savedFile = new File(profileFolder, "Imagename.jpg");

					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
					savedPath = savedFile.getAbsolutePath();
					savedFile.createNewFile();
					FileOutputStream outputStream = new FileOutputStream(savedFile);
					outputStream.write(bytes.toByteArray());
					outputStream.close();

					rotatedBitmap.recycle();
					return 1;

				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// The path exists as a string but no file is found there. It is passed on
				// unchanged with code 2, and no decoding is attempted.
				savedPath = imgPath;
				return 2;
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// Anything other than 1, null included, is reported as 2. savedPath may then be null if no
		// path was resolved.
		if (result != null && result == 1)
			listener.onPhotoResult(1, savedPath, savedFile);
		else
			listener.onPhotoResult(2, savedPath, null);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
