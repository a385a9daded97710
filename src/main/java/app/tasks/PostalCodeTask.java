/*
 * Waits for a GPS fix with a 30000 limit, then reverse geocodes the tracker's current coordinates
 * to one address and returns its postal code. On the main thread it releases location use, passes
 * the result to the callback and then clears the location listeners.
 */
package app.tasks;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.taldatra.app.TaldaTraApp;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import app.location.LocationTracker;
import app.util.CourseUtils;

public class PostalCodeTask extends AsyncTask<Integer, Void, String> {
	private PostalCodeCallback callback;
	private Context context;
	private Geocoder geocoder;
	private List<Address> addresses;
	private boolean success = true;
	private String fallback = "";

	public static interface PostalCodeCallback {
		void onPostalCodeResult(boolean success, String postalCode);
	};

	private String postalCode = "";

	public PostalCodeTask(Context context, PostalCodeCallback callback) {

		this.callback = callback;
		this.context = context;
		geocoder = new Geocoder(context, Locale.ENGLISH);
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(Integer... params) {

		// If the wait fails, the request is skipped, and the callback gets false with an empty
		// code.
		success = CourseUtils.waitForGps(30000);
		if(success){
			try {
				addresses = geocoder.getFromLocation( LocationTracker.getInstance().getLatitude(),LocationTracker.getInstance().getLongitude(), 1);
				if (addresses != null && addresses.size() > 0) {
					// The postal code may be null here. An IOException instead leaves the code
					// empty while success stays true.
					postalCode = addresses.get(0).getPostalCode();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			} 
		}


		return postalCode;
	}

	@Override
	protected void onPostExecute(String result) {
        // Location is released before the callback, and the listeners are cleared only after it
        // returns.
        TaldaTraApp.getSessionManager().releaseLocation(context);
		callback.onPostalCodeResult(success, postalCode);
        TaldaTraApp.getSessionManager().setLocationCallback(null);
        LocationTracker.getInstance().setListener(null);
	}

}
