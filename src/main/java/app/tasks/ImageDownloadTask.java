/*
 * Downloads an image on the worker thread, decodes it and stretches it to 600x600. It then
 * compresses the image to JPEG at quality 40 and writes it to a fixed file in the root of external
 * storage. The result or failure goes to ImageSaveCallback. The callback runs inside
 * doInBackground, so it runs on the background thread. onPreExecute opens a progress dialog and
 * onPostExecute dismisses it.
 */
package app.tasks;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import app.callbacks.ImageSaveCallback;
import app.util.CourseUtils;
import app.util.SecureUrlConnector;

public class ImageDownloadTask extends AsyncTask<Void, Void, Boolean> {

	private Context context;
	private String url;
	private Bitmap bitmap;
	private Dialog progressDialog;
	private ImageSaveCallback callback;

	public ImageDownloadTask(Context context, String url,
			ImageSaveCallback callback) {
		this.context = context;
		this.url = url;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		try {

			URL url1 = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) SecureUrlConnector.openSecureConnection(url1);
			Bitmap tmp;
			// The nested finally blocks close the stream and disconnect even if decoding throws.
			try {
				connection.setDoInput(true);
				connection.connect();

				InputStream inputStream = connection.getInputStream();
				try {
					tmp = BitmapFactory.decodeStream(inputStream);
				} finally {
					inputStream.close();
				}
			} finally {
				connection.disconnect();
			}
			// decodeStream gives null for data it cannot decode. scaleBitmap then throws, and the
			// generic catch reports onImageSaveFailed.
			bitmap = scaleBitmap(tmp, 600, 600);
			// The file name is fixed, so each download overwrites the one before it.
			File file = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "Imagename" + ".jpg");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
			file.createNewFile();
			FileOutputStream outputStream = new FileOutputStream(file);
			try {
				outputStream.write(bytes.toByteArray());
			} finally {
				outputStream.close();
			}

			callback.onImageSaved(file.getAbsolutePath(), Uri.fromFile(file));

		} catch (MalformedURLException e) {
			e.printStackTrace();
			callback.onImageSaveFailed();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			callback.onImageSaveFailed();
			return false;
		}

		return true;
	}

	/**
	 * The axes are scaled separately and the aspect ratio is not kept. For example, 1200x800 with
	 * 600x600 scales by 0.5 and 0.75 and gives 600x600. Note that the argument order is height,
	 * then width.
	 */
	public Bitmap scaleBitmap(Bitmap bitmapToScale, int newHeight, int newWidth) {
		int width = bitmapToScale.getWidth();
		int height = bitmapToScale.getHeight();

		Matrix matrix = new Matrix();
		matrix.postScale((float) newWidth / width, (float) newHeight / height);
		Bitmap scaledBitmap = Bitmap.createBitmap(bitmapToScale, 0, 0, width,
				height, matrix, false);
		return scaledBitmap;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		progressDialog.dismiss();
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {

		progressDialog = CourseUtils
				.showProgressDialog(context, "Please wait..");
		super.onPreExecute();
	}

}
