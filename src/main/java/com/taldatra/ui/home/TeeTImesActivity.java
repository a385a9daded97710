/*
 * Shows tee-time search pages in a WebView and offers a search box whose typing is turned into
 * suggestions. A debounce timer and a flag limit how often SearchFacilitiesTask runs; each
 * facility search then starts AutofillTask, and the two result lists are merged into the
 * suggestion list. Picking a facility loads its page by id, while picking a place geocodes its
 * name and loads the page by coordinates. When the fragment first becomes visible after loading
 * the intent's URL, it starts location tracking; a background thread waits for a fix or 60
 * seconds, and a handler on the main thread then looks up the postal code and loads the page by
 * zip.
 */
package com.taldatra.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.ui.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.adapter.AutocompleteAdapter;
import analytics.Analytics;
import app.export.GolfService;
import app.location.LocationTracker;
import app.location.OnLocationUpdateListener;
import app.logging.Logger2;
import app.model.AutocompleteItem;
import app.state.AppState;
import app.sync.PendingSyncQueue;
import app.util.DialogHelper;
import app.util.PlacesAutocompleteClient;
import golf.prefs.TaldaTraPrefs;
import golf.shapes.GeoPoint;
import ui.BaseFragment;
import ui.ToolbarActivity;

public class TeeTImesActivity extends ToolbarActivity {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTeeTimesFragment();
		setupToolbarWithTitle(true, getResources().getString(R.string.golfnow_teetimes), true, false, true);
	}


    private void showTeeTimesFragment(){
    	FragmentManager manager = getSupportFragmentManager();
    	TeeTimesFragment fragmentInManager = (TeeTimesFragment) manager.findFragmentByTag("teetimes_fragment");
    	FragmentTransaction transaction = manager.beginTransaction();
    	if (fragmentInManager == null) {
    		Fragment fragment = new TeeTimesFragment();
    		transaction.add(R.id.flFragmentContainer, fragment, "teetimes_fragment");
    		fragment.setRetainInstance(true);
    		transaction.commitAllowingStateLoss();
    	}
    }
    
    /**
     * The result lists, searchQuery and timerRunning are shared between the UI callbacks, the
     * timer and the AsyncTask threads, which write facilityResults and searchResults in
     * doInBackground.
     */
    public static class TeeTimesFragment extends BaseFragment {
        private RelativeLayout progressHolder;
        private WebView webView;
        View rootView;
        Menu menu;
        String searchUrl;
        ArrayList<AutocompleteItem> searchResults;
        ArrayList<AutocompleteItem> facilityResults;
        ArrayList<AutocompleteItem> mergedResults;
        private ListView autofillList;
        private LinearLayout autofillLayout;
        private AutocompleteAdapter autofillAdapter;
        private SearchView searchView;
        private String searchQuery;
        private String lastQuery = "";
        private boolean searchPending = false;
        private LocationListener locationListener=null;
        private OnLocationUpdateListener locationCallback=null;
		private long lastLocationTime;
		boolean timerRunning;
		protected final String pdfHandlerPage = "gdarticlepdfhandler.ashx";
		/**
		 * Set by loadUrlFromIntent and consumed by setUserVisibleHint, so the location-based load
		 * runs once per intent load.
		 */
		boolean pendingLoad;
		/**
		 * Read when the options menu is built; loadUrlFromIntent overwrites it from the intent.
		 */
		boolean searchEnabled=true;


		@Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
           // Runs after onCreateView, so webView is already bound when the intent's URL is loaded.
           loadUrlFromIntent();
        }

        
        @Override
        public void onCreateOptionsMenu(Menu paramMenu, MenuInflater paramMenuInflater) {
            super.onCreateOptionsMenu(paramMenu, paramMenuInflater);
            paramMenuInflater.inflate(R.menu.menu_search, paramMenu);

            // Get the search item.
            MenuItem searchItem = paramMenu.findItem(R.id.action_search);

            searchView = (SearchView) searchItem.getActionView();
            this.menu = paramMenu;

            // The searchEnabled flag controls search.
            if (searchView != null) {
                SearchView searchView = this.searchView;
                boolean search = searchEnabled;
                MenuItem menuItem  = paramMenu.findItem(R.id.action_search);
                // Hiding both the menu item and the view keeps the search action out of the
                // toolbar when the intent turned search off.
                if (search) {
                	menuItem.setVisible(true);
                	searchView.setVisibility(View.VISIBLE);
				} else {
					menuItem.setVisible(false);
					searchView.setVisibility(View.GONE);
				}
            }

            final ImageView searchCloseButton = (ImageView) searchView.findViewById(R.id.search_close_btn);


            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean searching = getActivity() instanceof HomeActivity;
                        searchView.requestFocusFromTouch();
                        Analytics.logEvent("TT Search");
                }
            });

            
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override public boolean onQueryTextChange(String searchQuery) {
                	// A non-empty query swaps the progress panel for the suggestion panel; an
                	// empty one hides the suggestions but still restarts the timer below.
                	if(searchQuery.length()>0){
                		progressHolder.setVisibility(View.GONE);
                		autofillLayout.setVisibility(View.VISIBLE);
                	}else{
                		autofillLayout.setVisibility(View.GONE);
                	}
                	

                	TeeTimesFragment.this.searchQuery = searchQuery;
                	// timerRunning is set by onTick and cleared only in onFinish, so while keys
                	// keep coming within three seconds, only the first one searches at once. For
                	// example, typing "g", "gr", "gre" quickly runs one search for "g" and, three
                	// seconds after the last key, one for "gre".
                	if(!timerRunning){
                		// Get latest list of facilities
                		new SearchFacilitiesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,searchQuery);
                	}
                	// Cancel then start restarts the full three-second window on every change;
                	// cancel alone does not clear timerRunning.
                	searchDebounceTimer.cancel();
                	searchDebounceTimer.start();
					return true;
                }

                @Override public boolean onQueryTextSubmit(String newText) {
                	// Returning false leaves submit handling to the SearchView's default
                	// behaviour; suggestions come only from typing.
                	return false;
                }
            });

            searchCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Search mode is left only when the host is HomeActivity; the view collapses
                    // in either case.
                    if (getActivity() instanceof HomeActivity) {
                            ((HomeActivity)getActivity()).setSearchMode(false, searchView);
                            autofillLayout.setVisibility(View.GONE);
                    }
                        searchView.onActionViewCollapsed();
                }
            });
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        	rootView = inflater.inflate(R.layout.fragment_teetimes, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
            bindViews(rootView);
        	setHasOptionsMenu(true);
            final WebSettings settings = webView.getSettings();
            settings.setSupportMultipleWindows(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setJavaScriptEnabled(true);
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setSupportZoom(true);
            // Both lists start empty so they are non-null before any lookup replaces them.
            searchResults = new ArrayList<AutocompleteItem>();
            facilityResults = new ArrayList<AutocompleteItem>();
            // SearchFacilitiesTask builds its own URL for each query and does not read this.
            searchUrl = "https://api.gnsvc.com/rest/search/facilities?input=tpc&resultcount=5";

            autofillList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                	AutocompleteItem item = (AutocompleteItem) parent.getItemAtPosition(position);
                	// Rows whose id contains "Header" or "Footer" do nothing when tapped.
                	if(item.getId().contains("Header") || item.getId().contains("Footer")){
                		return;
                	}
                	// A place suggestion is geocoded by its name in the background, while any
                	// other id is sent to the search page as a facility id along with the
                	// session's regId.
                	if(item.getId().equalsIgnoreCase("google")){
                		autofillLayout.setVisibility(View.GONE);
                		// Display loading panel
                		progressHolder.setVisibility(View.VISIBLE);
                		(new GeocodeTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,item.getName());
                	}else{
                		autofillLayout.setVisibility(View.GONE);
                		progressHolder.setVisibility(View.VISIBLE);
                		webView.loadUrl("https://webapp.example/gnmob/searchteetimes_mob.aspx?regid="+AppState.getInstance().getSessionInfo().regId+"&fid="+item.getId());
                	}
                	
                }
            });

            return rootView;
        }
        
        
        /**
         * Fetches place suggestions for the query, then rebuilds the list with facilities first: 2
         * facility results and 3 places give 5 rows, with the facilities on top.
         */
        public class AutofillTask extends AsyncTask<String, Void, Void> {

			@Override
			protected Void doInBackground(String... params) {
				PlacesAutocompleteClient client = new PlacesAutocompleteClient();
				// Runs on a worker thread; the list is read back only in onPostExecute, on the
				// main thread.
				searchResults = client.autocomplete(params[0]);
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				mergedResults = new ArrayList<AutocompleteItem>();
				mergedResults.addAll(facilityResults);
				mergedResults.addAll(searchResults);
				autofillAdapter = new AutocompleteAdapter(getActivity(),
						R.layout.autocomplete_list_item,
						mergedResults);
				autofillList.setAdapter(autofillAdapter);
			}
		}
        
        /**
         * First step of each search: fetches at most five facilities for the query, then chains
         * AutofillTask with the same query so both halves of the merged list come from one query.
         */
        public class SearchFacilitiesTask extends AsyncTask<String, Void, Void> {
        	
        	public String query;
			@Override
			protected Void doInBackground(String... params) {
				// Kept in a field because onPostExecute has no access to params.
				query = params[0];
				// Uri.encode escapes the text, so "green valley" is sent as "green%20valley".
				String url = "https://api.gnsvc.com/rest/search/facilities?input="+Uri.encode(query)+"&resultcount=5";
				facilityResults = GolfService.getFacilities(getActivity(), url);
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				new AutofillTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,query);
			}
		}
        
        /**
         * Runs for 3000 ms with a tick every 1000 ms, so a search fires three seconds after the
         * last restart.
         */
        CountDownTimer searchDebounceTimer = new CountDownTimer(3000, 1000)
		{

			public void onTick(long millisUntilFinished)
			{					timerRunning = true;
				Logger2.logMessage("***onTick");
			}

			@Override
			public void onFinish()
			{	Logger2.logMessage("***onFinish");
				// Clearing the flag lets the next keystroke search at once again.
				timerRunning = false;
				// Get facilities then lookup places
				new SearchFacilitiesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, searchQuery);
			}
		};
		
        private void bindViews(View rootView){
        	autofillLayout = (LinearLayout)rootView.findViewById(R.id.layoutAutofill);
            autofillList = (ListView) rootView.findViewById(R.id.lvAutofill);
			webView = (WebView) rootView.findViewById(R.id.wvCommon);
			// Set before any load so the client's progress and URL handling apply to every page.
			webView.setWebViewClient(webClient);
			progressHolder = (RelativeLayout)rootView.findViewById(R.id.rlProgressHolder);
        }
        
        /**
         * Shows the progress panel while a page loads and hides it when the page finishes or
         * fails.
         */
        private WebViewClient webClient = new WebViewClient() {

			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}



			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Logger2.logMessage("***URL"+url);
				progressHolder.setVisibility(View.GONE);
			}



			public void onPageStarted(WebView view,String url,Bitmap favicon) {
				progressHolder.setVisibility(View.VISIBLE);
			}

			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				progressHolder.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				// Cancelling means a page whose certificate check fails is not loaded.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The sign-in page opens in TeeTimesSignupActivity instead, and returning true
				// stops this WebView from loading it.
				if(url.contains("golfnow_sign-in_mob.aspx")){
						openScreen(TeeTimesSignupActivity.class,false);
						return true;
					}

					if (url.contains("golfnow-checkout-confirmation_mob")) {
						// The confirmation page still loads; only the return marker in AppState is
						// recorded.
						AppState.getInstance().setReturnUrl("Tee Times Page");
					}


				// Other URLs return false, so the WebView loads them itself.
				return false;
			}
		};
		
		// Once visible, clear the page and load location-based results.
		@Override
		public void setUserVisibleHint(boolean isVisible) {
			super.setUserVisibleHint(isVisible);
			// pendingLoad makes this act only the first time the fragment is shown after
			// loadUrlFromIntent.
			if(isVisible){
				if(pendingLoad){
					pendingLoad = false;
					webView.loadUrl("about:blank");
					startLocationUpdates();

					// Posting defers the prompt until the current call has returned.
					new Handler().post(new Runnable() {
						public void run() {
							promptForLocation();
						}
					});

				}
			}
		}
		
		private void startLocationUpdates(){
			// The callback is kept in locationCallback so onDestroy can tell whether the tracker
			// still holds this screen's listener.
			registerLocationListener(locationCallback = new OnLocationUpdateListener(){
		        @Override
		        public void onLocationUpdate(Location currLocation,
		                int locationSatellitesCount) {
		                    // Null updates are skipped, so the stored coordinates keep their last
		                    // value.
		                    if(currLocation!=null){
		                            LocationTracker.getInstance().setLatitude(currLocation.getLatitude());
		                            LocationTracker.getInstance().setLongitude(currLocation.getLongitude());
		                            AppState.getInstance().setPriceA(currLocation.getLatitude());
									AppState.getInstance().setPriceB(currLocation.getLongitude());
		                    }
		            }
		        
		    });
		    	startLocationTracking();
		}
		
		private void startLocationTracking(){
	        // Baseline for the 60-second limit in locationPoller; the poll loops on its own thread
	        // so the loop does not run on the caller's thread.
	        lastLocationTime = System.currentTimeMillis();
	        // Start polling for a location fix
	        new Thread(locationPoller,"Tracking Satellites Thread").start();

		}
		
		// Polls until a location is known or 60 seconds have passed.
		private Runnable locationPoller = new Runnable() {
		    
		    public void run() {
		        boolean listen = true;
		        while(listen==true){
		            // Stop once a location is known
		                if(LocationTracker.getInstance().getLatitude()!=0.0 && LocationTracker.getInstance().getLongitude()!=0.0){
		                    // A fix needs both coordinates non-zero; a coordinate of exactly 0.0
		                    // counts as not yet known.
		                    listen = false;
		                    Message m = new Message();
		                // arg1 is 1 for a fix and 0 for a timeout. locationHandler does not read
		                // it, so both outcomes lead to the same lookup.
		                m.arg1 = 1;
		                    locationHandler.sendMessage(m);
		                }else{
		                    // Give up after 60 seconds
		                    if((System.currentTimeMillis()-lastLocationTime)>60*1000){
		                        Message m = new Message();
		                    m.arg1 = 0;
		                        locationHandler.sendMessage(m);
		                        listen = false;
		                    }
		                }
		        }
		    }
		  
		};

		/**
		 * Built with the fragment in the activity's onCreate, so it runs on the main thread;
		 * messages from the poller thread are handled there, and the AsyncTask starts from that
		 * thread.
		 */
		private Handler locationHandler = new Handler() {
		    public void handleMessage(Message msg) {
		        // The zip lookup runs for both a fix and a timeout.
		              new ZipCodeLookupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		    }
		};
		
		private void promptForLocation(){
			// The guest dialog shows only while the tee-times notification pref is off and the
			// skip count is under 5: a count of 4 shows it, a count of 5 does not.
			if(!TaldaTraPrefs.isTeeTimesNotification(getActivity()) && TaldaTraPrefs.getTtSkipCount(getActivity()) < 5){
				new DialogHelper().showGuestDialog(getActivity(), 103, false);
			}
		}
		
		 /**
		  * Reverse-geocodes the tracked coordinates and loads the search page by postal code.
		  */
		 public class ZipCodeLookupTask extends AsyncTask<Void, Void, Void> {
				List<Address> addresses;
				Geocoder geocoder;
				String zip = "";
				
				@Override
				protected Void doInBackground(Void... params) {
					try {
						geocoder = new Geocoder(getContext());
						// Up to five addresses are requested, but only the first is used; on
						// IOException, addresses stays null.
						addresses = geocoder.getFromLocation(LocationTracker.getInstance().getLatitude(), LocationTracker.getInstance().getLongitude(), 5);
					} catch (IOException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid) {
					super.onPostExecute(aVoid);
					// With no address, zip stays "" and the page is still loaded with an empty
					// zip.
					if (addresses != null && addresses.size() > 0) {
						    zip = addresses.get(0).getPostalCode();
					} 
					Logger2.logMessage("**ZIP CODE"+zip);
					webView.loadUrl("https://webapp.example/gnmob/searchteetimes_mob.aspx?regid="+AppState.getInstance().getSessionInfo().regId+"&zip="+zip);
				}
			}
		 
		 public void loadUrlFromIntent() {
		        final Intent intent = getActivity().getIntent();
		        if (intent != null) {
		            final String url = intent.getStringExtra("load_url");
		            // Search stays on unless the intent sets this extra to false.
		            final boolean isSearch = intent.getBooleanExtra("extra_teetimes_issearch", true);
		            searchEnabled = isSearch;
		            // The menu may already exist, so its visibility is updated here too; otherwise
		            // onCreateOptionsMenu applies searchEnabled.
		            if(searchView!=null){
		            	searchView.setVisibility(isSearch?View.VISIBLE:View.GONE);
		            }
		            // Loading a blank page first clears what was shown before the new URL arrives.
		            webView.loadUrl("about:blank");
		            webView.loadUrl(url);
		            pendingLoad = true;
		        }
		 }

		
		 @Override
	     public void onDestroy() {
	         // Cleared only while it is still this screen's listener, so a later screen keeps its own.
	         if (locationCallback != null && LocationTracker.getInstance().getListener() == locationCallback) {
	             LocationTracker.getInstance().setListener(null);
	         }
	         super.onDestroy();
	     }

		 public void registerLocationListener(OnLocationUpdateListener listener) {
			 // The tracker holds one listener, so this replaces whichever listener was set before
			 // tracking starts.
			 LocationTracker.getInstance().setListener(listener);
			 LocationTracker.getInstance().start(getActivity());
		 }
		 
		 /**
		  * Forward-geocodes a place name and loads the search page at the first match's
		  * coordinates.
		  */
		 public class GeocodeTask extends AsyncTask<String, Void, Void> {

			   double latitude=0;
			   double longitude=0;
			   boolean geocodeFailed=false;
			   @Override
			   protected Void doInBackground(String... params) {
			    Geocoder gc = new Geocoder(getActivity());

			    try 
			    {
			        // May return an empty list if  no match found.
			         List<Address> addresses = gc.getFromLocationName(params[0],5);

			         // No match found
			         if (addresses == null || addresses.size() == 0) {
			             // Here latitude and longitude stay 0, and the
			             // page is loaded with "lat=0.0&lng=0.0".
			             return null;
			         }

			         // Best match
			         Address address = addresses.get(0);
			         latitude = address.getLatitude();
			         longitude = address.getLongitude();
	
			         // Building a GeoPoint with latitude/longitude in microdegrees
			         new GeoPoint((int)(address.getLatitude()*1e6), (int)(address.getLongitude()*1e6));

			     }
			     catch (IOException e) 
			     {
			         geocodeFailed = true;
			         e.printStackTrace();
			     }

			     return null;

			   }

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					// An IOException hides the progress panel and loads nothing, unlike an empty
					// result, which still loads the page.
					if(geocodeFailed){
						progressHolder.setVisibility(View.GONE);
						return;
					}
					// Doubles print in Java's default form, so a latitude of 40.5 becomes
					// "lat=40.5".
					webView.loadUrl("https://webapp.example/gnmob/searchteetimes_mob.aspx?regid="+AppState.getInstance().getSessionInfo().regId+"&lat="+latitude+"&lng="+longitude);
				}
			 }

		 
    }
}
