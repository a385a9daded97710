/*
 * Fetches address suggestions for typed text from the Google Places autocomplete service and turns
 * them into list items. The request goes through SecureUrlConnector, so the taldatra.server
 * property can reroute it. The returned list is framed by a header item and a footer item around
 * the predictions.
 */
package app.util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import app.model.AutocompleteItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacesAutocompleteClient
{
	private static final String TAG = "k0";

	/**
	 * Returns null on a URL or network error. A JSON error before the list exists also gives null.
	 * A bad prediction mid-loop returns the items built so far, without the footer.
	 */
	public ArrayList<AutocompleteItem> autocomplete(String input) {
		HttpURLConnection conn = null;
		StringBuilder jsonResults = new StringBuilder();
		ArrayList<AutocompleteItem> resultList = null;

		try {
			URL url = null;

			// URLEncoder turns "New York" into "New+York"; a null input throws before any request
			// is made.
			String queryInput = "?input="
					+ URLEncoder.encode(input, "utf8");
			url = new URL("https://maps.googleapis.com/maps/api/place/autocomplete/json"
	                + queryInput + "&types=geocode&sensor=false&key=YOUR_PLACES_API_KEY");
			conn = (HttpURLConnection) SecureUrlConnector.openSecureConnection(url);
			InputStreamReader in = new InputStreamReader(conn.getInputStream());

			// Load the results into a StringBuilder
			int read;
			char[] buff = new char[1024];
			// The reader uses the platform default charset because none is passed.
			while ((read = in.read(buff)) != -1) {
				jsonResults.append(buff, 0, read);
			}
		} catch (MalformedURLException e) {
			Log.e(TAG, "Error processing Places API URL", e);
			return null;
		} catch (IOException e) {
			Log.e(TAG, "Error connecting to Places API", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		try {
			// Create a JSON object hierarchy from the results
			JSONObject jsonObj = new JSONObject(jsonResults.toString());
			JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

			// Extract the Place descriptions from the results
			resultList = new ArrayList<AutocompleteItem>(predsJsonArray.length());

			// The "Header", "google" and "Footer" type strings are what each item carries for its
			// consumers to tell the rows apart.
			AutocompleteItem item = new AutocompleteItem("Header", "LOCATIONS");
			resultList.add(item);

			for (int i = 0; i < predsJsonArray.length(); i++) {
				item = new AutocompleteItem("google", predsJsonArray.getJSONObject(i).getString("description"));
				resultList.add(item);
			}

			item = new AutocompleteItem("Footer", "GoogleFooter");
			resultList.add(item);
		} catch (JSONException e) {
			Log.e(TAG, "Cannot process JSON results", e);
		}

		return resultList;
	}

}
