/*
 * Hosts a tee-time booking page in web views and lets the user pick a course from a search box in
 * the options menu. Typing restarts a three-second timer. When it fires, a facility lookup runs,
 * then a places autocomplete, and their merged results fill a suggestion list. Picking a
 * suggestion loads the tee-time page in the main web view, either by facility id or by coordinates
 * geocoded from the suggestion's name. At creation the fragment starts location tracking. A
 * background thread polls for a fix, then may trigger a reverse geocode that loads a facility
 * search page for the current coordinates. A local broadcast toggles whether the search box is
 * shown.
 */
package com.taldatra.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;

import com.taldatra.ui.R;

import app.adapter.AutocompleteAdapter;
import analytics.Analytics;
import broadcast.LocalBroadcast;
import app.export.GolfService;
import app.location.LocationTracker;
import app.location.OnLocationUpdateListener;
import app.logging.Logger2;
import app.model.AutocompleteItem;
import app.state.AppState;
import app.sync.PendingSyncQueue;
import app.ui.dialog.IndeterminateProgressDialog;
import app.util.PlacesAutocompleteClient;

import golf.shapes.GeoPoint;

import ui.BaseFragment;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Both web views share one WebViewClient and one WebChromeClient, so the same progress-dialog
 * handling applies to whichever view is loading.
 */
public class TeeTimesFragment extends BaseFragment {

    View rootView;
    private Activity hostActivity;
    private String lastQuery;

    Menu optionsMenu;
    IndeterminateProgressDialog progressDialog2;

    /**
     * Static, so every instance of this fragment and the static ZipCodeTask share the same two
     * views; they are null after this fragment's view has been destroyed.
     */
    private static WebView mainWebView, subWebView;
    private SearchView searchView;

    ListView autofillList;
    LinearLayout autofillLayout;
    /**
     * facilitySearchResults and autocompleteResults are reassigned on background threads by the
     * search tasks; mergedResults is rebuilt on the main thread for each suggestion list.
     */
    ArrayList<AutocompleteItem> autocompleteResults, facilitySearchResults, mergedResults;
    String searchUrl;
    /**
     * Set true on each countdown tick and false when the countdown finishes.
     */
    boolean timerRunning = false;
    /**
     * Decides whether the search menu item is visible when the menu is built; the load-url
     * broadcast updates it.
     */
    boolean searchVisible = true;
    /**
     * Gates every showing of the progress dialog, so pages loaded while the fragment is off screen
     * show none.
     */
    boolean isVisibleToUser = false;

    /**
     * Must run before the web views' settings are read in onCreateView, because it assigns the
     * static view fields.
     */
    private void bindViews(View v)
    {
        progressDialog2 = new IndeterminateProgressDialog();

        autofillLayout = (LinearLayout) v.findViewById(R.id.layoutAutofill);
        autofillList = (ListView) v.findViewById(R.id.lvAutofill);

        mainWebView = (WebView) v.findViewById(R.id.wvCommon);
        subWebView = (WebView) v.findViewById(R.id.wvSub);

        mainWebView.setWebViewClient(webViewClient);
        subWebView.setWebViewClient(webViewClient);

        mainWebView.setWebChromeClient(webChromeClient);
        subWebView.setWebChromeClient(webChromeClient);

        RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.rlProgressHolder);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so zipCodeHandler has a Context for ZipCodeTask; this cast assumes the fragment is
        // attached to an Activity.
        this.hostActivity = (Activity) context;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        menuInflater.inflate(R.menu.menu_search, menu);

        // The search item's action view is expected to be a SearchView; the listeners below
        // dereference it even when the null check above fails.
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        optionsMenu = menu;

        if (searchView != null) {

            final boolean action = searchVisible;
            final MenuItem searchItem = menu.findItem(R.id.action_search);

            if(action)
            {
                searchItem.setVisible(true);
                searchView.setVisibility(View.VISIBLE);
            }
            else
            {
                searchItem.setVisible(false);
                searchView.setVisibility(View.GONE);
            }
        }

        final ImageView searchClose = (ImageView)searchView.findViewById(R.id.search_close_btn);

        // Set Listeners
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setupSearchView(v);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {

                // A non-empty query shows the suggestion list and dismisses any progress dialog
                // still showing; an empty query hides the list.
                if(query.length() > 0)
                {
                    if(progressDialog2 !=null){
                        progressDialog2.dismissDialog();
                    }

                    autofillLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    autofillLayout.setVisibility(View.GONE);
                }
                lastQuery = query;

                // Cancelling before starting restarts the full three seconds on each keystroke.
                // For example, typing "t", "p" and "c" at 0 s, 1 s and 2 s gives a single search
                // for "tpc" at about 5 s.
                searchDelayTimer.cancel();
                searchDelayTimer.start();

                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView itself; searches are
                // driven only by the timer.
                return false;
            }
        });

        searchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSearchClosed(view);
            }
        });
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_teetimes, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        // The facility search is in the options menu (onCreateOptionsMenu).
        setHasOptionsMenu(true);

        // Binding first is needed because the settings below are read from the static web view
        // fields that bindViews assigns.
        bindViews(rootView);

        WebSettings wsA = mainWebView.getSettings();
        WebSettings wsB = subWebView.getSettings();

        // Both views get identical settings: JavaScript, DOM storage, geolocation, zoom, automatic
        // images and script-opened windows.
        wsA.setSupportMultipleWindows(true);
        wsA.setJavaScriptCanOpenWindowsAutomatically(true);
        wsA.setJavaScriptEnabled(true);
        wsA.setDomStorageEnabled(true);
        wsA.setGeolocationEnabled(true);
        wsA.setSupportZoom(true);
        wsA.setLoadsImagesAutomatically(true);

        wsB.setSupportMultipleWindows(true);
        wsB.setJavaScriptCanOpenWindowsAutomatically(true);
        wsB.setJavaScriptEnabled(true);
        wsB.setDomStorageEnabled(true);
        wsB.setGeolocationEnabled(true);
        wsB.setSupportZoom(true);
        wsB.setLoadsImagesAutomatically(true);

        // These lists start empty so the merge in AutocompleteTask has lists to read before any
        // search has run.
        autocompleteResults = new ArrayList<AutocompleteItem>();
        facilitySearchResults = new ArrayList<AutocompleteItem>();

        // Initial value only; FacilitySearchTask builds its own URL with the encoded query for
        // each search and does not read this.
        searchUrl = "https://api.gnsvc.com/rest/search/facilities?input=tpc&resultcount=5";
        // Starts the location listener and the polling thread that later decides whether to run
        // ZipCodeTask.
        requestLocation();

        autofillList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                onSuggestionClicked(arg0, view, position, id);
            }
        });

        mainWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return onMainWebKey(v, keyCode, event);
            }
        });

        subWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return onSubWebKey(v, keyCode, event);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcast.getInstance(requireActivity()).unregisterReceiver(loadUrlReceiver);
        // Because the views are static, they are cleared only while they still belong to this
        // fragment's layout, so a newer instance's views are left alone.
        if (mainWebView == rootView.findViewById(R.id.wvCommon)) {
            mainWebView = null;
            subWebView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any back-navigation message still queued so goBack does not run after the fragment
        // is gone.
        backHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration here pairs with the unregistration in onDestroyView, so the receiver lives
        // exactly as long as the view.
        registerLoadUrlReceiver();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Mirrored into a field because it is read later by the page and suggestion callbacks to
        // decide whether to show the progress dialog.
        this.isVisibleToUser = isVisibleToUser;
    }

    /**
     * Replaces the tracker's listener with this one and starts the tracker against the current
     * activity.
     */
    public void addLocationListener(OnLocationUpdateListener listener) {
        LocationTracker.getInstance().setListener(listener);
        LocationTracker.getInstance().start(getActivity());
    }

    /**
     * Turns a suggestion's name into coordinates and loads the tee-time search page for them.
     */
    public class GeocodeTask extends AsyncTask<String, Void, Void> {

        /**
         * Written on the background thread and read in onPostExecute; found stays false unless a
         * match is decoded.
         */
        double latitude = 0, longitude = 0;
        boolean found = false;

        protected Void doInBackground(String... results) {
            Geocoder coder = new Geocoder(getActivity());
            List<Address> address;

            try {
                // May throw an IOException
                address = coder.getFromLocationName(results[0], 5);
                // With no match or an IOException, no page is loaded below. Only the first of up
                // to five matches is used.
                if (address == null || address.size() == 0) {
                    return null;
                }

                Address location = address.get(0);

                latitude = location.getLatitude();
                longitude = location.getLongitude();
                found = true;

                GeoPoint p = new GeoPoint(
                        (int) (location.getLatitude() * 1E6),
                        (int) (location.getLongitude() * 1E6));

            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // With no match, or after the views are destroyed, the progress dialog is dismissed
            // and nothing loads.
            if (!found || mainWebView == null) {
                if (progressDialog2 != null)
                    progressDialog2.dismissDialog();
                return;
            }

            mainWebView.clearCache(true);
            // The query carries the session's regId and the coordinates; with clearCache, the
            // timestamp makes each request URL distinct.
            mainWebView.loadUrl("https://app.example/gnmob/searchteetimes_mob.aspx?regid="
                    + AppState.getInstance().getSessionInfo().regId + "&lat="
                    + latitude + "&lng=" + longitude + "&ts=" + System.currentTimeMillis());

        }
    }

    /**
     * Fetches place suggestions and shows them after the facility results in the suggestion list.
     */
    public class AutocompleteTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {

            PlacesAutocompleteClient client = new PlacesAutocompleteClient();
            autocompleteResults = client.autocomplete(strings[0]);

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Facility matches come first. For example, 2 facilities and 3 places give 5 rows,
            // with the facilities at positions 0 and 1.
            mergedResults = new ArrayList<AutocompleteItem>();
            if(facilitySearchResults != null && facilitySearchResults.size() > 0){
                mergedResults.addAll(facilitySearchResults);
            }

            if(autocompleteResults != null && autocompleteResults.size() > 0){
                mergedResults.addAll(autocompleteResults);
            }

            AutocompleteAdapter adapter = new AutocompleteAdapter(getActivity(),
                    R.layout.autocomplete_list_item,
                    mergedResults);

            autofillList.setAdapter(adapter);

        }
    }

    /**
     * The first step of a search: it looks up facilities for the query and, when done, chains the
     * autocomplete lookup.
     */
    public class FacilitySearchTask extends AsyncTask<String, Void, Void> {

        public String query;
        public String input;

        @Override
        protected Void doInBackground(String... strings) {

            // The raw text is kept for the autocomplete step; only the facility URL uses the
            // encoded form.
            input = strings[0];
            try {
                query = (URLEncoder.encode(strings[0], "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // resultcount=5 asks the facility endpoint for at most five matches.
            String url = "https://api.gnsvc.com/rest/search/facilities?input=" + query + "&resultcount=5";
            facilitySearchResults = GolfService.getFacilities(getActivity(), url);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The autocomplete lookup starts only after the facility search has finished, so both
            // result lists are in place when they are merged. It receives the query as typed.
            new AutocompleteTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, input);
        }
    }

    /**
     * Static, so it reaches the web view only through the static field and needs the Context
     * passed to execute.
     */
    public static class ZipCodeTask extends AsyncTask<Context, Void, Void>
    {
        /**
         * Stays empty when reverse geocoding finds no address; it is only written to the log.
         */
        String zipCode = "";
        List<Address> addresses;
        Geocoder geocoder;

        protected Void doInBackground(Context... contexts) {
            try {
                geocoder = new Geocoder(contexts[0]);
                // Reverse geocodes whatever coordinates the tracker holds when the task runs,
                // asking for up to five addresses.
                addresses = geocoder.getFromLocation(LocationTracker.getInstance().getLatitude(), LocationTracker.getInstance().getLongitude(), 5);
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);

            if(addresses !=null && addresses.size() > 0) {
                zipCode = addresses.get(0).getPostalCode();
            }

            Logger2.log("**ZIP CODE" + zipCode);

            // The fragment's view may have been destroyed while geocoding ran.
            if (mainWebView == null) {
                return;
            }

            mainWebView.clearCache(true);
            // The page receives the tracker's coordinates directly; the postal code is not passed.
            mainWebView.loadUrl("https://app.example/gnmob/FacilitySearch.aspx?regid="
                    + AppState.getInstance().getSessionInfo().regId + "&lat="
                    + LocationTracker.getInstance().getLatitude() + "&lng=" + LocationTracker.getInstance().getLongitude() + "&ts=" + System.currentTimeMillis());

        }
    }

    private void setupSearchView(View v)
    {
        // Focuses the field when the search icon is tapped and logs the search event.
        searchView.requestFocusFromTouch();

        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        Analytics.logEvent("TT Search");
    }

    /**
     * Only a HomeActivity host has its search mode switched off and the suggestion list hidden;
     * the view collapses in every case.
     */
    private void onSearchClosed(View view)
    {
        if(getActivity() instanceof HomeActivity){
            ((HomeActivity) getActivity()).setSearchMode(false, searchView);
            autofillLayout.setVisibility(View.GONE);
        }
        searchView.onActionViewCollapsed();
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    private void onSuggestionClicked(AdapterView<?> arg0, View view, int position, long id)
    {
        // The tapped row's name is copied into the search box without submitting it.
        AutocompleteItem item = (AutocompleteItem) arg0.getItemAtPosition(position);
        searchView.setQuery(item.getName(), false);

        // Rows whose id contains Header or Footer are section rows, so selecting one only sets the
        // query text.
        if(!item.getId().contains("Header") && !item.getId().contains("Footer")) {

            // Place suggestions carry the id "google" and go through geocoding; any other id is
            // treated as a facility id.
            if (item.getId().equalsIgnoreCase("google")) {

                autofillLayout.setVisibility(View.GONE);

                if(isVisibleToUser)
                {
                    // A fresh dialog is created unless the current one is already showing, which
                    // lets showIfNotShowing reuse it.
                    if(progressDialog2 == null || progressDialog2.getDialog() == null || !this.progressDialog2.getDialog().isShowing()) {
                        progressDialog2 = new IndeterminateProgressDialog();
                    }

                    progressDialog2.setMessage(getString(R.string.text_glx_progress));
                    progressDialog2.showIfNotShowing(getChildFragmentManager());
                }

                GeocodeTask geocodeTask = new GeocodeTask();
                geocodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item.getName());
            } else {

                autofillLayout.setVisibility(View.GONE);

                if(isVisibleToUser)
                {
                    if(progressDialog2 == null || progressDialog2.getDialog() == null || !this.progressDialog2.getDialog().isShowing()) {
                        progressDialog2 = new IndeterminateProgressDialog();
                    }

                    progressDialog2.setMessage(getString(R.string.text_glx_progress));
                    progressDialog2.showIfNotShowing(getChildFragmentManager());
                }

                // A facility row loads the tee-time page directly with its id as fid, so no
                // geocoding is needed.
                mainWebView.loadUrl("https://app.example/gnmob/searchteetimes_mob.aspx?regid="
                        + AppState.getInstance().getSessionInfo().regId + "&fid=" + item.getId());
            }
        }
    }

    /**
     * Only the back key's ACTION_UP is consumed, and only when the main view has history. The step
     * back is posted to backHandler rather than done inline.
     */
    private boolean onMainWebKey(View v, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (event.getAction() != KeyEvent.ACTION_UP)
            {
                return false;
            }
            if (mainWebView.canGoBack()) {
                backHandler.sendEmptyMessage(1);
                return true;
            }
        }
        return false;
    }

    /**
     * On back key up, while the main view has history, the main view is shown again, the sub view
     * is hidden and its history cleared.
     */
    private static boolean onSubWebKey(View v, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (event.getAction() != KeyEvent.ACTION_UP)
            {
                return false;
            }
            if (mainWebView.canGoBack()) {
                mainWebView.setVisibility(View.VISIBLE);
                subWebView.setVisibility(View.GONE);
                subWebView.clearHistory();
                return true;
            }
        }
        return false;
    }

    private final WebViewClient webViewClient = new WebViewClient() {
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        // Every finished page dismisses the progress dialog, whichever view loaded it.
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger2.log("***URL" + url);

            if(progressDialog2!=null)
                progressDialog2.dismissDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // Pages that start loading while the fragment is hidden show no dialog.
            if(isVisibleToUser) {
                if (progressDialog2 == null || progressDialog2.getDialog() == null || !progressDialog2.getDialog().isShowing()) {
                    progressDialog2 = new IndeterminateProgressDialog();
                }

                progressDialog2.setMessage(getString(R.string.text_glx_progress));
                progressDialog2.showIfNotShowing(getChildFragmentManager());
            }
        }

        // Load errors dismiss the dialog so it does not stay up after a failed page.
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if(progressDialog2!=null)
                progressDialog2.dismissDialog();
        }

        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // Cancelling the handler aborts any load that hits a certificate error;
            // onReceivedError then dismisses the dialog.
            handler.cancel();
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    private final WebChromeClient webChromeClient = new WebChromeClient() {
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        // The default implementation returns false, so no new window is created for script-opened
        // windows.
        public boolean onCreateWindow(WebView subView, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(subView, isDialog, isUserGesture, resultMsg);
        }

        public void onHideCustomView() {
            super.onHideCustomView();
        }

        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        public boolean onJsBeforeUnload(WebView view, String url,
                                        String message, JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }

        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        public void onReceivedTouchIconUrl(WebView view, String url,
                                           boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }

        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }

    };

    // Runs the facility search once typing has paused for three seconds
    CountDownTimer searchDelayTimer = new CountDownTimer(3000, 1000) {

        // With a 1000 ms interval over 3000 ms, ticks mark the countdown as running until it
        // finishes.
        public void onTick(long millisUntilFinished) {
            timerRunning = true;
            Logger2.log("***onTick");
        }

        public void onFinish() {
            Logger2.log("***onFinish");
            timerRunning = false;

            // lastQuery holds the text from the most recent change, since each change restarted
            // the countdown.
            new FacilitySearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, lastQuery);
        }
    };

    private final Handler backHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is handled; the main web view steps back one page.
            switch(msg.what) {
                case 1:
                    goBack();
                    break;
            }
        }
    };

    private void goBack()
    {
        // The view may already be gone when the queued message arrives.
        if (mainWebView != null)
            mainWebView.goBack();
    }

    // Location Tracking ---------------------------
    private long lastLocationTime = 0L;
    // Waits until a location fix arrives or 60 seconds have passed
    private final Runnable satelliteTrackingRunnable = new Runnable() {

        // Runs on its own thread and sends at most one message to zipCodeHandler before it ends.
        public void run() {

            boolean isRuning = true;

            while(isRuning) {

                Message msg;

                // A latitude or longitude of exactly zero counts as no fix yet.
                if(LocationTracker.getInstance().getLatitude() != 0 && LocationTracker.getInstance().getLongitude() != 0) {

                    msg = new Message();
                    msg.arg1 = 1;

                    isRuning = false;
                } else {

                    // Gives up once 60 seconds have passed since startSatelliteTracking set
                    // lastLocationTime. For example, a start at t0 with no fix ends the loop just
                    // after t0 + 60000 ms with arg1 = 0.
                    if ((System.currentTimeMillis() - lastLocationTime) > 60000) {

                        msg = new Message();
                        msg.arg1 = 0;

                        isRuning = false;
                    } else {
                        // Re-checks at once, with no sleep between checks.
                        continue;
                    }
                }

                // arg1 is 1 for a fix and 0 for a timeout.
                zipCodeHandler.sendMessage(msg);
            }
        }
    };

    private final Handler zipCodeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The fix-or-timeout flag in arg1 is not read; ZipCodeTask runs only when the pending
            // sync queue is non-empty.
            if(PendingSyncQueue.getInstance().getCount() > 0)
                new ZipCodeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, hostActivity);
        }
    };

    private final BroadcastReceiver loadUrlReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the load-url action changes the search visibility.
            if(intent.getAction().equalsIgnoreCase("com.taldatra.teetimesaction.loadurl")) {

                // A missing extra keeps search visible; the flag also applies the next time the
                // menu is built.
                searchVisible = intent.getBooleanExtra("extra_teetimes_issearch", true);
                if(searchView !=null){
                    searchView.setVisibility(searchVisible ? View.VISIBLE : View.GONE);
                }
            }
        }
    };

    private void startSatelliteTracking()
    {
        // Sets the baseline for the polling thread's 60-second limit, so it must be set before the
        // thread starts.
        lastLocationTime = System.currentTimeMillis();
        new Thread(satelliteTrackingRunnable, "Tracking Satellites Thread").start();
    }

    private void registerLoadUrlReceiver()
    {
        IntentFilter intentFilter = new IntentFilter("com.taldatra.teetimesaction.loadurl");
        LocalBroadcast.getInstance(requireActivity()).registerReceiver(loadUrlReceiver, intentFilter);
    }

    private static void updateLocation(Location location, int updateId)
    {
        // A null location is ignored. Otherwise the coordinates go to both the tracker and
        // AppState's setPriceA and setPriceB.
        if(location != null) {
            LocationTracker.getInstance().setLatitude(location.getLatitude());
            LocationTracker.getInstance().setLongitude(location.getLongitude());

            AppState.getInstance().setPriceA(location.getLatitude());
            AppState.getInstance().setPriceB(location.getLongitude());
        }
    }

    private void requestLocation()
    {
        // Registers the listener, then starts the poller that waits for the coordinates this
        // listener writes.
        addLocationListener((location, updateID) -> updateLocation(location, updateID));
        startSatelliteTracking();
    }
}
