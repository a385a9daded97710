/*
 * Works through stored unsynced events on the background thread. Each event's coordinates are
 * compared with the address cached in AppState, and when they differ the location is reverse
 * geocoded and the cache replaced. The "#GPS_...#" placeholders in the event's URL template are
 * filled from the cache. The request is then sent and the event marked synced. Batches are fetched
 * again until none remain.
 */
package app.tasks;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import app.data.EventTracker;
import app.state.AppState;
import app.util.AddressUtils;
import app.util.CourseUtils;
import app.export.GolfService;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import ads.AdBanner;

import model.EventRecord;

public class ReverseGeocodeTask extends AsyncTask<Void, Void, Void>{

	private Context context;
	private Geocoder geocoder;
	private List<Address> addresses;
	
	public ReverseGeocodeTask(Context context){
		this.context = context;
		geocoder = new Geocoder(context, Locale.ENGLISH);
	}
	
	
	@Override
	protected Void doInBackground(Void... params) {
		
		Vector<EventRecord> tracks = null;
		
		// The loop ends only when a fetch returns null or empty, so it relies on markSynced
		// keeping handled events out of the next fetch.
		do {
			tracks = EventTracker.getInstance().getUnsyncedEvents();
			
			if(tracks != null && tracks.size() >0){
				for(int i=0;i<tracks.size(); i++){
					double latitude = tracks.get(i).latitude;
					double longitude = tracks.get(i).longitude;
					
					// Geocoding runs only when the event moved away from the cached location.
					// Otherwise the placeholders reuse the cached address.
					if(AddressUtils.isLocationChanged(latitude, longitude, AppState.getInstance().getAdBanner().latitude, AppState.getInstance().getAdBanner().longitude))
					{
						// A latitude or longitude of exactly 0.0 counts as no fix. The cache is
						// left alone and the previous address fills the template.
						if(latitude != 0.0 && longitude != 0.0){
							final AdBanner cachedAddressSpec = new AdBanner();
							cachedAddressSpec.latitude = latitude;
							cachedAddressSpec.longitude = longitude;
							try 
							{
								// Up to five candidates are fetched, and the AddressUtils helpers
								// choose each field from the whole list.
								addresses = geocoder.getFromLocation(latitude, longitude, 5);
							
								if (addresses != null && addresses.size() > 0)
								{
									cachedAddressSpec.postalCode = AddressUtils.getPostalCode2(addresses);
									cachedAddressSpec.city = AddressUtils.getLocality2(addresses);
									cachedAddressSpec.country = AddressUtils.getCountryCode2(addresses);
									// State name
									cachedAddressSpec.state = CourseUtils.getAdminArea(addresses);
									// County name
									cachedAddressSpec.county = AddressUtils.getSubAdminArea2(addresses);
								}
								//Save Address in AppState irrespective of whether address could be received or not	
								AppState.getInstance().setAdBanner(cachedAddressSpec);
							} 
							
							catch (IOException e) 
							{
								// Even on failure the cache takes the new coordinates with null
								// fields. Later events at the same spot therefore skip geocoding
								// and get empty placeholders.
								AppState.getInstance().setAdBanner(cachedAddressSpec);					
								e.printStackTrace();
							}
						}
					}
					
					String urlString = tracks.get(i).data;
					// Null cached fields become empty strings, and the coordinates are substituted
					// as their decimal text.
					urlString = urlString.replace("#GPS_LATITUDE#", "" + AppState.getInstance().getAdBanner().latitude);
					urlString = urlString.replace("#GPS_LONGITUDE#", "" + AppState.getInstance().getAdBanner().longitude);
					urlString = urlString.replace("#GPS_CITY#", AppState.getInstance().getAdBanner().city==null ?  "" :AppState.getInstance().getAdBanner().city);
					urlString = urlString.replace("#GPS_STATE#",AppState.getInstance().getAdBanner().state==null ? "" : AppState.getInstance().getAdBanner().state );
					urlString = urlString.replace("#GPS_ZIP#",AppState.getInstance().getAdBanner().postalCode==null ? "" : AppState.getInstance().getAdBanner().postalCode);
					urlString = urlString.replace("#GPS_COUNTRY#", AppState.getInstance().getAdBanner().country==null? "" :AppState.getInstance().getAdBanner().country);
					String sub = AppState.getInstance().getAdBanner().county==null? "" : AppState.getInstance().getAdBanner().county;
					urlString = urlString.replace("#GPS_COUNTY#", sub);
					
					// Only the context and the filled URL are passed. The event is marked synced
					// as soon as this call returns.
					GolfService.httpRequest(context, null, null, urlString, null, null);
					
					//Mark the event as synced in the DB
					EventTracker.getInstance().markSynced(tracks.get(i).id);
					
				}
			}
			
		} while(tracks != null && tracks.size()>0);
		
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		
		super.onPostExecute(result);
	}

	
	
	
}
