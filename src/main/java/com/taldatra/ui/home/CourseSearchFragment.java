/*
 * Shows a searchable list of golf courses for the country and state held in AppState, for a
 * session course id, or from the favorites stored in FavoriteCourseDb, and opens course details or
 * round setup from it. AsyncTasks do the work: GpsLookupTask waits for a position in
 * LocationTracker, reverse-geocodes it and writes country and state codes into AppState.
 * CourseDownloadTask then asks GolfService for the courses and reads them back from
 * AppState.getItems(). buildCourseItems turns course summaries into CourseItems sorted by distance
 * from the current position, and showCourseList or showFavCourseList hands them to a new
 * CourseListAdapter. The flags coursesLoaded and courseListReady decide in setUserVisibleHint
 * whether a visible tab reloads, and the round-ended broadcast clears both flags.
 */
package com.taldatra.ui.home;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.managers.LinearLayoutManager;
import com.taldatra.ui.R;
import com.taldatra.ui.play.CoursePlaceFilterSheet;

import app.ui.dialog.CourseDownloadDialog;
import app.ui.dialog.IndeterminateProgressDialog;

import app.adapter.CourseListAdapter;
import app.analytics.MixpanelTracker;
import app.data.FavoriteCourseDb;
import app.export.GolfService;
import app.location.LocationTracker;
import app.logging.Logger2;
import app.state.AppState;
import app.util.AppDefaults;
import app.util.CourseUtils;
import app.util.DialogHelper;
import app.util.DialogType;
import util.NumberParser;
import app.util.PermissionUtils;
import app.util.SubscriptionUtils;
import app.util.UpsellDialogs;

import golf.prefs.TaldaTraPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ui.BaseFragment;

import model.CourseItem;

import model.CourseSummary;
import analytics.Analytics;

import listener.ActionListener;
import listener.ActionListener2;
import listener.BundleOptionListener;
import listener.ClubHost;

/**
 * Lists golf courses near the current location or in the selected country and state,
 * and the user's favorite courses.
 */
public class CourseSearchFragment extends BaseFragment implements View.OnClickListener,
        ActionListener, BundleOptionListener, ActionListener2, ClubHost {
    /**
     * Written by GpsLookupTask on a background thread and set to null when geocoding throws. The
     * first entry is the one read for the country code and country name.
     */
    List<Address> foundAddresses; // Here, we will store all the addresses found.
    /**
     * Start of the current wait for a fix. GpsLookupTask compares the current time against it with
     * a limit of 60000 ms.
     */
    private long gpsStartTime = 0;
    /**
     * The listener most recently registered by GpsLookupTask. Each new lookup first removes the
     * previous one; onDestroy, endLocationSession and the first CourseDownloadTask branch remove
     * it too.
     */
    private LocationListener locationListener = null;
    Geocoder geocoder; // used for reverse geocoding of the GPS position
    private Thread locationThread;
    /**
     * Group holding the country and state pickers. showFavCourseList always hides it, and
     * updateSectionVisibility hides it for a logged-in user with no page name.
     */
    Group placesSection;

    /**
     * While true, CourseDownloadTask derives the codes from foundAddresses instead of AppState.
     * resetSearch sets it; loadLocationCourses and a successful GPS lookup clear it.
     */
    private boolean needsLocationLookup = true;

    /**
     * Becomes true once a non-empty list has been shown or a details screen is opened. For a
     * logged-out user, setUserVisibleHint reloads only while it is false.
     */
    private boolean coursesLoaded = false;
    /**
     * CourseByIdTask sets it only after a non-empty result, and CourseDownloadTask clears it. For
     * a logged-in user, setUserVisibleHint reloads by course id while it is false.
     */
    private boolean courseListReady = false;
    private RecyclerView courseList;
    private RecyclerView favCourseList;
    private CourseListAdapter courseAdapter;
    private View rootView;
    private CustomTextView selectedCountryText;
    private CustomTextView selectedStateText;
    private String headingText;
    /**
     * Passed to every CourseListAdapter. It is filled from the "isFrom" argument only when the
     * host is PlayGolfActivity; otherwise it stays empty.
     */
    private String listSource = "";
    /**
     * Registered only when the host is not PlayGolfActivity. Clearing both flags makes the next
     * visible setUserVisibleHint load the list again.
     */
    private final BroadcastReceiver roundEndedReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("round_ended")) {
                        coursesLoaded = false;
                        courseListReady = false;
                    }
                }
            };
    private boolean gpsFailed = false;
    private boolean unusedFlag = true;
    private View allCoursesSection;
    private View favCoursesSection;
    private CustomTextView allCoursesButton;
    private CustomTextView favCoursesButton;
    /**
     * Selects the active tab. The search watcher uses it to choose which source to filter, and
     * setUserVisibleHint uses it to choose which tab to restore.
     */
    private boolean showingFavorites = false;
    private ProgressBar progressBar;
    private CustomTextView noCoursesText;
    /**
     * Set in onAttach; the tab methods read it for the highlight colour.
     */
    private Context hostContext;
    ProgressDialog progressDialog4 = null;
    /**
     * Shared by GpsLookupTask and CourseDownloadTask. CourseDownloadTask reuses it while it is
     * still showing, so a single spinner covers both the lookup and the download.
     */
    IndeterminateProgressDialog loadingDialog = null;
    /**
     * Replaced by CourseDetailsLoadTask on a background thread and read in that task's
     * onPostExecute.
     */
    private CourseItem selectedCourse = new CourseItem();
    /**
     * Static, so every instance of this fragment shares it. loadCoursesById cancels a lookup that
     * is still running before starting another, and onDestroy cancels it too.
     */
    private static CourseByIdTask activeCourseByIdTask;
    /**
     * Holds only the task started by loadLocationCourses, so that onActivityResult can cancel it.
     * The download that GpsLookupTask starts is not kept here.
     */
    CourseDownloadTask courseDownloadTask;
    /**
     * Nothing in this class reassigns it, so onDialogPositive opens the location settings on every
     * positive answer.
     */
    private int locationMode = 1;
    /**
     * Stops the GPS alert from being shown twice. Either button of that dialog sets it back to
     * false.
     */
    private boolean permissionRequested = false;

    /**
     * The full list last given to showCourseList; showAllTab checks its size. The adapter receives
     * only the id-filtered copy.
     */
    List<CourseItem> courses = new ArrayList<CourseItem>();
    List<CourseItem> favCourses = new ArrayList<CourseItem>();
    EditText searchInput;
    /**
     * Set in setUserVisibleHint. The loading dialogs of GpsLookupTask and CourseDownloadTask are
     * shown only while it is true.
     */
    boolean visibleToUser = false;

    /**
     * Returns a new list in the original order. For example, [A with id "7", B with a null id]
     * becomes [A], so items without an id never reach the adapter.
     */
    private List<CourseItem> filterCoursesWithLocation(List<CourseItem> courseList) {
        List<CourseItem> filteredList = new ArrayList<CourseItem>();
        for (CourseItem item : courseList) {
            if (item.id != null) {  // keeps only courses that have an id
                filteredList.add(item);
            }
        }
        return filteredList;
    }

    /**
     * Handle click on All filter
     */
    private void showAllCourses() {
        showAllTab();
    }

    /**
     * Handle click on Favorite filter
     */
    private void showFavCourses() {
        showFavTab();
    }

    /**
     * Hides Keyboard
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            // With no focused view, a new View is created so that getWindowToken has an object to
            // call on. Any exception is printed and swallowed.
            if (view == null) {
                view = new View(activity);
            }
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after rootView is assigned, because placesSection and searchInput are looked up in
     * rootView rather than in the view argument. onCreateView assigns rootView first.
     */
    private void bindViews(View view) {
        selectedCountryText = (CustomTextView) view.findViewById(R.id.tvSelectedCountry);
        selectedStateText = (CustomTextView) view.findViewById(R.id.tvSelectedState);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        allCoursesButton = (CustomTextView) view.findViewById(R.id.btnAllCourses);
        favCoursesButton = (CustomTextView) view.findViewById(R.id.btnFavCourses);
        courseList = (RecyclerView) view.findViewById(R.id.rvCourseList);
        favCourseList = (RecyclerView) view.findViewById(R.id.rvFavCourseList);
        noCoursesText = (CustomTextView) view.findViewById(R.id.tvNoFavCourse);
        allCoursesSection = view.findViewById(R.id.viewAllCourses);
        favCoursesSection = view.findViewById(R.id.viewFavCourses);

        courseList.setLayoutManager(new LinearLayoutManager(getActivity(), 1, false));
        favCourseList.setLayoutManager(new LinearLayoutManager(getActivity(), 1, false));

        noCoursesText.setVisibility(View.GONE);

        // The locale also sets the language of the admin-area name that GpsLookupTask later
        // matches against the state-name arrays.
        geocoder = new Geocoder(getContext(), Locale.getDefault()); // Get Geocoder instance

        placesSection = (Group) rootView.findViewById(R.id.placesSection);
        searchInput = (EditText) rootView.findViewById(R.id.searchCourse);
    }

    /**
     * Shows the retention upsell at most once, as recorded in TaldaTraPrefs. It applies only to a free
     * account whose session userLevel is 1.
     */
    private void checkLocationStatus() {
        if (SubscriptionUtils.isFreeAccount()) {
            if (AppState.getInstance().getSessionInfo().userLevel == 1) {
                if (!TaldaTraPrefs.isRetentionUpsellShown(getActivity())) {
                    TaldaTraPrefs.setRetentionUpsellShown(getActivity(), true);
                    boolean nearbyCourse = false;
                    // courses comes from buildCourseItems, which sorts by distance, so entry 0 is
                    // the nearest course. nearbyCourse is true only when its converted distance is
                    // below 999; an empty list leaves it false.
                    if (!courses.isEmpty() && CourseUtils.milesToYards(courses.get(0).distance) < 999)
                        nearbyCourse = true;
                    // SearchCallback forwards purchase requests from the dialog back to this
                    // fragment.
                    UpsellDialogs.showRetentionUpsell(getActivity(), nearbyCourse, new SearchCallback(this));
                }
            }
        }
    }

    /**
     * Method to set Click Listeners to TextViews
     */
    private void setClickListeners() {
        // onClick handles exactly these four view ids.
        allCoursesButton.setOnClickListener(this);
        favCoursesButton.setOnClickListener(this);
        selectedCountryText.setOnClickListener(this);
        selectedStateText.setOnClickListener(this);
    }

    /**
     * Called only through scheduleGpsWarning, after the user declines the GPS dialog.
     */
    private void showGpsWarning() {
        DialogHelper.showAlert(getActivity(), getString(R.string.gps_warning));
    }

    /**
     * Both pickers end in the same reload, because loadLocationCourses reads the country and the
     * state from AppState.
     */
    private void onCountryFilterPicked() {
        loadLocationCourses();
    }

    private void onStatePicked() {
        loadLocationCourses();
    }

    /**
     * Confirms the find-me menu action: swaps the menu icon, then starts a fresh GPS-based search
     * through resetSearch.
     */
    private void onFindMeConfirmed(MenuItem item, DialogInterface dialog, int which) {
        dialog.dismiss();
        item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.arrow_fill));
        resetSearch();
    }

    private static void onFindMeCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The cast needs the host to be a HomeActivity; any other host throws ClassCastException here.
     */
    private void onResetConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        ((HomeActivity) getActivity()).toggleRestLocations();
        resetSearch();
    }

    /**
     * An empty list makes showCourseList reset courses to empty and show the no-course text.
     */
    private void clearCourseList() {
        showCourseList(new ArrayList<CourseItem>());
    }

    private static void onResetCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Loads the stored favorite courses, fetching them first when none are stored.
     */
    private void loadFavCourses() {
        Vector<CourseSummary> locations = FavoriteCourseDb.getInstance()
                .getAllCourses();

        if (locations != null) {
            Logger2.logDebug("Course Count: " + locations.size());
            // A null vector and an empty vector both lead to CourseFetchTask. That task fetches
            // the favorites, stores them and then starts CourseListBuildTask itself.
            if (locations.size() > 0) {

                noCoursesText.setVisibility(View.GONE);
                favCourseList.setVisibility(View.VISIBLE);

                CourseListBuildTask task = new CourseListBuildTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, locations);

            } else {
                CourseFetchTask task = new CourseFetchTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            CourseFetchTask task = new CourseFetchTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Orders by ascending distance. For example, 1.2 against 3.4 gives -1, so the nearer course
     * comes first; equal distances give 0, which keeps their order in a stable sort.
     */
    private static int compareByDistance(CourseItem a, CourseItem b) {
        return a.distance == b.distance
                ? 0
                : a.distance < b.distance
                ? -1
                : 1;
    }

    /**
     * Request location updates
     */
    private void requestLocation() {
        // There are three outcomes. A mode other than 3 shows the GPS alert at most once per
        // permissionRequested cycle. A missing fine-location permission starts the permission
        // flow. Otherwise GpsLookupTask starts.
        int mode = CourseUtils.getLocationMode(requireActivity());
        if (3 != mode) {
            selectedCountryText.setVisibility(View.GONE);
            selectedStateText.setVisibility(View.GONE);
            noCoursesText.setVisibility(View.VISIBLE);
            if (!permissionRequested) {
                permissionRequested = true;
                CourseUtils.showGpsAlert(getActivity(), this, mode);
            }
        } else if (!PermissionUtils.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            ensureLocationPermission();
        } else {
            GpsLookupTask gpsTask = new GpsLookupTask();
            gpsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Show/Hide view if not logged in.
     */
    private void updateSectionVisibility() {
        if (!AppState.getInstance().isLoggedIn()) {
            placesSection.setVisibility(View.VISIBLE);
            if (AppState.getInstance().getPageKey().isEmpty()) {
                selectedStateText.setVisibility(View.GONE);
            } else {
                selectedStateText.setVisibility(View.VISIBLE);
            }
        } else {
            if (AppState.getInstance().getPageName().isEmpty()) {
                placesSection.setVisibility(View.GONE);
                return;
            } else {
                placesSection.setVisibility(View.VISIBLE);
                if (AppState.getInstance().getPageKey().isEmpty()) {
                    selectedStateText.setVisibility(View.GONE);
                } else {
                    selectedStateText.setVisibility(View.VISIBLE);
                }
            }
        }
        selectedCountryText.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the details screen of the given course.
     */
    private void openCourseDetails(CourseItem courseItem) {
        Bundle b = new Bundle();
        b.putString(getString(R.string.text_course_id),
                courseItem.id);
        b.putDouble(getString(R.string.latitude_key),
                courseItem.latitude);
        b.putDouble(getString(R.string.longitude_key),
                courseItem.longitude);
        b.putDouble(getString(R.string.current_latitude_key),
                courseItem.currentLatitude);
        b.putDouble(getString(R.string.current_longitude_key),
                courseItem.currentLongitude);
        b.putDouble(getString(R.string.distance_key),
                courseItem.distance);
        b.putBoolean("ishaspb", courseItem.hasPb());
        b.putBoolean("ishasteetimes", courseItem.hasTeeTimes());
        b.putInt("gnFID", courseItem.facilityId);
        b.putBoolean("3dflyover", courseItem.hasFlyOver());
        b.putString(getString(R.string.course_address_key),
                courseItem.address);
        Intent intent = new Intent();
        intent.setClass(getActivity(), CourseDetailsActivity.class);
        intent.putExtras(b);

        // Stops GPS updates and sets coursesLoaded before leaving, so that coming back does not
        // start a new lookup for a logged-out user.
        endLocationSession();

        getActivity().startActivity(intent);
    }

    /**
     * Handle deep link to course; the course id follows the "=" in the link.
     */
    private void handleDeepLink(Uri data) {
        // The whole URI is split, so the id is the text after the first "=" up to the next "&".
        // For "...?id=123" and for "...?id=123&x=4" that is "123". A link without "=" is
        // ignored.
        String[] parts = data.toString().split("=");
        if (parts.length < 2) {
            return;
        }
        String courseId = parts[1].split("&")[0];
        CourseDetailsLoadTask task = new CourseDetailsLoadTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, courseId);
    }

    private void registerRoundEndedReceiver() {
        // Paired with unregisterRoundEndedReceiver, which onDestroy calls.
        IntentFilter filter = new IntentFilter();
        filter.addAction("round_ended");
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(roundEndedReceiver, filter);
    }

    /**
     * Resets and requests current location info.
     */
    private void resetSearch() {
        clearCourseList();
        needsLocationLookup = true;
        requestLocation();
    }

    /**
     * Keeps the summaries from AppState.getItems() whose name contains the trimmed query, ignoring
     * case. Pattern.quote makes characters such as "." match literally, so " pine " matches
     * "Pinehurst No. 2", and an empty query matches every course.
     */
    private void searchAllCourses(String courseSearchName) {
        Vector<CourseSummary> filterLocations = new Vector<CourseSummary>();
        Vector<CourseSummary> locations = AppState.getInstance().getItems();

        if (locations != null) {
            if (locations.size() > 0) {
                for (int i = 0; i < locations.size(); i++) {
                    Logger2.logInfo("SEARCHCOURSE", locations.get(i).name);
                    Pattern pattern = Pattern.compile(Pattern.quote(courseSearchName.trim()), Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(locations.get(i).name);
                    if (matcher.find()) {
                        filterLocations.add(locations.get(i));
                    }
                }
            }
        }
        List<CourseItem> newArr;
        Logger2.logDebug("Course Count: " + filterLocations.size());
        // With no matches the list is hidden; showCourseList with an empty list then also sets
        // courses to empty and shows the no-course text.
        if (filterLocations.size() > 0) {
            noCoursesText.setVisibility(View.GONE);
            courseList.setVisibility(View.VISIBLE);
            newArr = buildCourseItems(filterLocations);
        } else {
            courseList.setVisibility(View.GONE);
            noCoursesText.setVisibility(View.VISIBLE);
            noCoursesText.setText(getResources().getString(R.string.no_course_found));
            newArr = new ArrayList<>();
        }

        showCourseList(newArr);
    }

    /**
     * Same case-insensitive literal match as searchAllCourses, but over the favorites in
     * FavoriteCourseDb. On no match, showFavCourseList sets the no-favorites text.
     */
    private void searchFavCourses(String courseSearchName) {
        Vector<CourseSummary> filterLocations = new Vector<CourseSummary>();
        Vector<CourseSummary> locations = FavoriteCourseDb.getInstance()
                .getAllCourses();

        if (locations != null) {
            if (locations.size() > 0) {
                for (int i = 0; i < locations.size(); i++) {
                    Pattern pattern = Pattern.compile(Pattern.quote(courseSearchName.trim()), Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(locations.get(i).name);

                    if (matcher.find()) {
                        filterLocations.add(locations.get(i));
                    }
                }
            }
        }

        List<CourseItem> newArr;
        Logger2.logDebug("Course Count: " + filterLocations.size());
        if (filterLocations.size() > 0) {
            noCoursesText.setVisibility(View.GONE);
            favCourseList.setVisibility(View.VISIBLE);
            newArr = buildCourseItems(filterLocations);
        } else {
            favCourseList.setVisibility(View.GONE);
            noCoursesText.setVisibility(View.VISIBLE);
            newArr = new ArrayList<>();
        }

        showFavCourseList(newArr);
    }

    /**
     * Collapses the SearchView back to its icon; a null view is ignored.
     */
    public void handleSearchNavigation(SearchView searchView) {
        if (searchView != null) {
            searchView.setIconified(true);
        }
    }

    /**
     * The search runs after every edit, against whichever tab showingFavorites selects, and each
     * run builds a new adapter. onCreateView calls this once, and every further call adds another
     * watcher.
     */
    public void setupSearchWatcher() {
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (showingFavorites)
                    searchFavCourses(s.toString());
                else
                    searchAllCourses(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
    }

    private void showCourseList(List<CourseItem> newArr) {
        // updateSectionVisibility runs first, so the pickers match the login state before the list
        // is swapped.
        updateSectionVisibility();

        courses = newArr;

        if (!newArr.isEmpty()) {
            noCoursesText.setVisibility(View.GONE);
            favCourseList.setVisibility(View.GONE);
            courseList.setVisibility(View.VISIBLE);

            // The flag is static and shared by all adapters. onBundlePositive sets it, so each
            // fresh list has to clear it.
            CourseListAdapter.isNineHoleMode = false;
            // The adapter gets the id-filtered copy while courses keeps every item, so their sizes
            // can differ.
            courseAdapter = new CourseListAdapter(this, filterCoursesWithLocation(newArr), headingText, listSource, false);
            courseList.setAdapter(courseAdapter);
        } else {
            favCourseList.setVisibility(View.GONE);
            courseList.setVisibility(View.GONE);
            noCoursesText.setVisibility(View.VISIBLE);
            noCoursesText.setText(getResources().getString(R.string.no_course_found));
        }
    }

    private void showFavCourseList(List<CourseItem> newArr) {
        // The pickers are hidden on the favorites tab whatever the list holds.
        placesSection.setVisibility(View.GONE);

        this.favCourses = newArr;

        if (!newArr.isEmpty()) {
            noCoursesText.setVisibility(View.GONE);
            favCourseList.setVisibility(View.VISIBLE);

            CourseListAdapter.isNineHoleMode = false;

            // The last argument is true only for the favorites list.
            courseAdapter = new CourseListAdapter(this, filterCoursesWithLocation(newArr), headingText, listSource, true);
            favCourseList.setAdapter(courseAdapter);
        } else {
            favCourseList.setVisibility(View.GONE);
            noCoursesText.setVisibility(View.VISIBLE);
            noCoursesText.setText(getResources().getString(R.string.no_fav_course_found));
        }
    }

    /**
     * Download course list based on selected filters
     */
    private void loadLocationCourses() {
        // After the defaults are applied, the pickers show the names from AppState: pageName as
        // the country and pageKey as the state.
        new AppDefaults().applyDefaultState(getContext());

        String pageName = AppState.getInstance().getPageName();

        selectedCountryText.setText(pageName);
        selectedCountryText.setVisibility(View.VISIBLE);

        if (!AppState.getInstance().getPageKey().equalsIgnoreCase("")) {
            selectedStateText.setVisibility(View.VISIBLE);
            String stateName = AppState.getInstance().getPageKey();
            selectedStateText.setText(stateName);
        } else {
            selectedStateText.setVisibility(View.GONE);
        }

        // Clearing the flag makes CourseDownloadTask download for pageTitle and pageUrl from
        // AppState instead of foundAddresses. The task is stored so onActivityResult can cancel
        // it.
        needsLocationLookup = false;
        courseDownloadTask = new CourseDownloadTask();
        courseDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shown after the permission is denied or its rationale dialog is declined. The views are
     * touched only while the fragment is attached.
     */
    private void showLocationUnavailable() {
        if (loadingDialog != null)
            loadingDialog.dismissDialog();
        if (getActivity() != null) {
            if (isAdded()) {
                selectedCountryText.setVisibility(View.GONE);
                selectedStateText.setVisibility(View.GONE);
                courseList.setVisibility(View.GONE);
                noCoursesText.setVisibility(View.VISIBLE);
                noCoursesText.setText(getString(R.string.locatio_not_available));
            }
        }
    }

    /**
     * GPS Lookup Task
     */
    private class GpsLookupTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Keeps the listener this task registered, so onPostExecute removes that one even after a
         * later lookup has replaced locationListener.
         */
        private LocationListener taskListener;

        @Override
        protected Boolean doInBackground(Void... params) {
            Logger2.logInfo("COURSELIST", "Looking for GPS");
            gpsStartTime = System.currentTimeMillis();

            boolean listening = true;
            boolean foundLocation = false;

            // waits up to 60 seconds for a GPS fix
            while (listening) {
                Logger2.logInfo("COURSELIST", "GPS Coords " + LocationTracker.getInstance()
                        .getLatitude() + ", " + LocationTracker.getInstance()
                        .getLongitude());

                // Both coordinates must be nonzero, so a position with a latitude or longitude of
                // exactly 0 counts as no fix, and the loop goes on until the 60000 ms limit.
                if (LocationTracker.getInstance()
                        .getLatitude() != 0
                        && LocationTracker.getInstance()
                        .getLongitude() != 0) {
                    foundLocation = true;
                    listening = false;
                } else {
                    if (System.currentTimeMillis() - gpsStartTime > 60000) {
                        listening = false;
                        foundLocation = false;
                    }
                }
            }
            if (foundLocation) {
                Logger2.logInfo("COURSELIST", "Got GPS");
                try {
                    Logger2.logInfo("COURSELIST", "Reverse geocoding");
                    // Asks for up to 5 addresses. The first address gives the country, while
                    // getAdminArea receives the whole list.
                    foundAddresses = geocoder
                            .getFromLocation(
                                    LocationTracker.getInstance()
                                            .getLatitude(),
                                    LocationTracker.getInstance()
                                            .getLongitude(), 5);
                    if (foundAddresses != null
                            && foundAddresses.size() > 0) {

                        Logger2.logInfo("COURSELIST", "Found address");
                        String cc = foundAddresses.get(0)
                                .getCountryCode();
                        String statecode = "";

                        String state = CourseUtils.getAdminArea(foundAddresses);

                        String[] stateNamesArr = new String[0];
                        String[] stateCodesArr = new String[0];

                        // State codes exist only for US and CA; for any other country statecode
                        // stays "".
                        if (cc.equalsIgnoreCase("US")
                                || cc.equalsIgnoreCase("CA")) {
                            if (cc.equalsIgnoreCase("US")) {
                                stateNamesArr = getResources().getStringArray(R.array.stateName_US);
                                stateCodesArr = getResources().getStringArray(R.array.stateCode_US);
                            } else if (cc.equalsIgnoreCase("CA")) {
                                stateNamesArr = getResources().getStringArray(R.array.stateName_CA);
                                stateCodesArr = getResources().getStringArray(R.array.stateCode_CA);
                            }

                            if (state != null && stateNamesArr != null && stateNamesArr.length > 0 && stateCodesArr != null && stateCodesArr.length > 0) {

                                // A state name missing from the array takes the code at index 0,
                                // so US and CA downloads always carry some state code.
                                int index = CourseUtils.indexOfIgnoreCase(stateNamesArr, state);
                                if (index == -1) // not found
                                {
                                    index = 0;
                                    statecode = stateCodesArr[index];
                                } else {
                                    statecode = stateCodesArr[index];
                                }
                            }
                        }

                        // The codes go into AppState as follows: pageName holds the country name,
                        // pageTitle the country code, pageKey the state name, and pageUrl the
                        // state code. CourseDownloadTask and loadLocationCourses read them back
                        // later.
                        AppState.getInstance().setPageName(foundAddresses.get(0)
                                .getCountryName());
                        AppState.getInstance().setPageTitle(foundAddresses.get(0)
                                .getCountryCode());
                        AppState.getInstance().setPageKey(state);
                        AppState.getInstance().setPageUrl(statecode);

                        Logger2.logInfo("COURSELIST", "Country " + AppState.getInstance().getPageName() + ", " + AppState.getInstance().getPageTitle());
                        Logger2.logInfo("COURSELIST", "State " + AppState.getInstance().getPageKey() + ", " + AppState.getInstance().getPageUrl());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A geocoding failure still returns true, but the null list sends
                    // onPostExecute to its could-not-geocode branch.
                    foundAddresses = null;
                }
            }
            return foundLocation;
        }

        @Override
        protected void onPostExecute(Boolean foundLocation) {
            super.onPostExecute(foundLocation);
            // The listener is removed before the isAdded check, so updates stop even when the
            // fragment has been detached.
            stopLocationUpdates(taskListener);
            Logger2.logInfo("COURSELIST", "onPostExecute");
            if (!isAdded()) {
                return;
            }

            // The 60000 ms wait ended with no fix. The spinner is dismissed and the no-location
            // text is shown.
            if (!foundLocation) {
                Logger2.logInfo("COURSELIST", "GPS Not Found");

                if (loadingDialog != null)
                    loadingDialog.dismissDialog();
                if (getActivity() != null) {
                    if (isAdded()) {
                        courseList.setVisibility(View.GONE);
                        noCoursesText.setVisibility(View.VISIBLE);
                        noCoursesText.setText(getString(R.string.locatio_not_available));
                    }
                }

                return;
            } else {
                // Clearing needsLocationLookup makes the download below use the pageTitle and
                // pageUrl that doInBackground wrote, not foundAddresses.
                gpsFailed = false;
                needsLocationLookup = false;

                if (foundAddresses != null && foundAddresses.size() > 0) {

                    new AppDefaults().applyDefaultState(getContext());

                    // pageKey keeps the state name only for US and CA; for other countries it
                    // becomes "", which hides the state picker.
                    if (AppState.getInstance().getPageTitle().equalsIgnoreCase("US")
                            || AppState.getInstance().getPageTitle().equalsIgnoreCase("CA")) {
                        String state = CourseUtils.getAdminArea(foundAddresses);
                        AppState.getInstance().setPageKey(state);
                    } else {
                        AppState.getInstance().setPageKey("");
                    }

                    selectedCountryText.setText(AppState.getInstance().getPageName());
                    selectedCountryText.setVisibility(View.VISIBLE);

                    if (AppState.getInstance().getPageKey() == null || AppState.getInstance().getPageKey().equalsIgnoreCase("")) {
                        selectedStateText.setVisibility(View.GONE);
                    } else {
                        selectedStateText.setVisibility(View.VISIBLE);
                        String stateName = AppState.getInstance().getPageKey();
                        selectedStateText.setText(stateName);
                    }

                    Logger2.logInfo("COURSELIST", "Downloading course");
                    // This download is not stored in courseDownloadTask, so onActivityResult
                    // cannot cancel it.
                    CourseDownloadTask task = new CourseDownloadTask();
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } else {
                    Logger2.logInfo("COURSELIST", "Could not Geocode");
                    if (loadingDialog != null)
                        loadingDialog.dismissDialog();
                    if (getActivity() != null) {
                        if (isAdded()) {
                            courseList.setVisibility(View.GONE);
                            noCoursesText.setVisibility(View.VISIBLE);
                            noCoursesText.setText(getString(R.string.locatio_not_available));
                        }
                    }

                    // Runs the one-time upsell check 500 ms later, also on this branch where no
                    // download is started.
                    scheduleCourseReload();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Logger2.logInfo("COURSELIST", "onPreExecute");

            selectedCountryText.setVisibility(View.GONE);
            selectedStateText.setVisibility(View.GONE);

            // The dialog appears only while the tab is visible; the lookup runs either way.
            if (visibleToUser) {
                if (loadingDialog == null)
                    loadingDialog = new IndeterminateProgressDialog();
                loadingDialog.setMessage(getString(R.string.fetching_gps_location));
                loadingDialog.showIfNotShowing(getChildFragmentManager());
            }

            // Removing the previous listener before creating a new one keeps only one listener of
            // this fragment registered.
            stopLocationUpdates(locationListener);
            locationListener = new LocationListener() {

                @Override
                public void onStatusChanged(String provider, int status,
                                            Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }

                @Override
                public void onLocationChanged(Location location) {
                    // Each update writes the coordinates into LocationTracker, which
                    // doInBackground polls, and into AppState through setPriceA and setPriceB.
                    if (location == null) {
                        return;
                    }

                    LocationTracker.getInstance()
                            .setLatitude(
                                    location.getLatitude());

                    LocationTracker.getInstance()
                            .setLongitude(
                                    location.getLongitude());

                    AppState.getInstance().setPriceA(location.getLatitude());
                    AppState.getInstance().setPriceB(location.getLongitude());
                }
            };
            taskListener = locationListener;
            // Registers with every enabled provider, and only when fine-location permission is
            // held.
            requestLocationUpdates2(locationListener);
        }
    }

    /**
     * Downloads the courses for a country and state, then shows AppState.getItems() on the All tab
     * sorted by distance.
     */
    public class CourseDownloadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared at the start so a logged-in user's visible tab reloads by course id if it is
            // shown before a by-id result arrives.
            courseListReady = false;
            noCoursesText.setVisibility(View.GONE);
            if (visibleToUser) {
                // An already showing dialog, such as the one GpsLookupTask opened, is kept and
                // only gets a new message; otherwise a new one is created.
                if (loadingDialog == null || loadingDialog.getDialog() == null
                        || !loadingDialog.getDialog().isShowing()) {
                    loadingDialog = new IndeterminateProgressDialog();
                }
                loadingDialog.setMessage(getString(R.string.loading_courses));
                loadingDialog.showIfNotShowing(getChildFragmentManager());
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            String[] stateNamesArr = new String[0];
            String[] stateCodesArr = new String[0];

            // This branch reads foundAddresses.get(0), so it needs a non-empty address list, and a
            // non-null country code for the comparison below.
            if (needsLocationLookup) {
                String cc = foundAddresses.get(0).getCountryCode();

                String state = CourseUtils.getAdminArea(foundAddresses);

                String statecode = "";

                if (cc.equalsIgnoreCase("US")
                        || cc.equalsIgnoreCase("CA")) {
                    if (cc.equalsIgnoreCase("US")) {
                        stateNamesArr = getResources().getStringArray(R.array.stateName_US);
                        stateCodesArr = getResources().getStringArray(R.array.stateCode_US);
                    } else if (cc.equalsIgnoreCase("CA")) {
                        stateNamesArr = getResources().getStringArray(R.array.stateName_CA);
                        stateCodesArr = getResources().getStringArray(R.array.stateCode_CA);
                    }

                    // Unlike GpsLookupTask there is no null check on state here; a name that is
                    // not found falls back to the code at index 0.
                    int index = CourseUtils.indexOfIgnoreCase(stateNamesArr, state);

                    if (index == -1) // not found
                    {
                        index = 0;
                        statecode = stateCodesArr[index];
                    } else {
                        statecode = stateCodesArr[index];
                    }
                }
                // The state code is "" for countries other than US and CA.
                GolfService.getCourseListByCountryState(getContext(), cc, statecode, null);

                stopLocationUpdates(locationListener);
            } else {
                Logger2.logInfo("COURSELIST", "Downloading course for " + AppState.getInstance().getPageTitle() + ", " + AppState.getInstance().getPageUrl());
                // pageTitle is passed as the country code and pageUrl as the state code, the roles
                // GpsLookupTask gave them.
                GolfService.getCourseListByCountryState(getContext(), AppState.getInstance().getPageTitle(), AppState.getInstance().getPageUrl(), null);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Skips all view work when the fragment is no longer attached, so the views are never
            // touched after it leaves.
            if (!isAdded()) {
                return;
            }

            if (loadingDialog != null)
                loadingDialog.dismissDialog();

            // The tab switch happens first and reads the old courses; showCourseList below then
            // corrects the visibility for the new list.
            showAllCourses();

            Logger2.logInfo("COURSELIST", "Course found ");

            try {
                String msg;
                // With a null list only a log line is written, and the views stay as showAllTab
                // left them.
                if (AppState.getInstance().getItems() != null) {
                    Logger2.logDebug("Course Count: " + AppState.getInstance().getItems().size());
                    if (AppState.getInstance().getItems().size() > 0) {
                        noCoursesText.setVisibility(View.GONE);
                        courseList.setVisibility(View.VISIBLE);

                        List<CourseItem> newArr = buildCourseItems(AppState.getInstance().getItems());
                        // Load course list
                        showCourseList(newArr);

                        // coursesLoaded becomes true only for a non-empty list, so an empty result
                        // is loaded again the next time a logged-out user sees the tab.
                        if (newArr != null && newArr.size() > 0) {
                            coursesLoaded = true;
                        }

                        msg = "Course List size " + AppState.getInstance().getItems().size();
                    } else {
                        courseList.setVisibility(View.GONE);

                        noCoursesText.setVisibility(View.VISIBLE);
                        noCoursesText.setText(getResources().getString(R.string.no_course_found));

                        List<CourseItem> newArr = new ArrayList<>();
                        // Load course list
                        showCourseList(newArr);
                        msg = "Course List is zero";
                    }
                } else {
                    msg = "Course List is null";
                }
                Logger2.logInfo("COURSELIST", msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The delayed upsell check runs after every attached result, whether the list is empty
            // or not.
            scheduleCourseReload();
        }
    }

    /**
     * Posts the GPS warning 100 ms later on the calling thread's looper.
     */
    protected void scheduleGpsWarning() {
        new Handler().postDelayed(this::showGpsWarning, 100);
    }

    /**
     * hostContext is set in onAttach, so this must not run before the fragment is attached. An empty
     * courses list shows the no-course text instead of the list.
     */
    private void showAllTab() {
        allCoursesSection.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.glx_brand_green));
        allCoursesSection.setVisibility(View.VISIBLE);
        allCoursesButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.glx_brand_green));
        favCourseList.setVisibility(View.GONE);
        // INVISIBLE keeps the indicator's space in the layout, so the tab row does not shift.
        favCoursesSection.setVisibility(View.INVISIBLE);
        favCoursesButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.black));

        if (this.courses.size() > 0) {
            courseList.setVisibility(View.VISIBLE);
            noCoursesText.setVisibility(View.GONE);
        }else{
            courseList.setVisibility(View.GONE);
            noCoursesText.setVisibility(View.VISIBLE);
            noCoursesText.setText(getResources().getString(R.string.no_course_found));
        }
    }

    /**
     * Only the tab styling changes here. The favorites list and the empty text are set by
     * loadFavCourses and showFavCourseList.
     */
    private void showFavTab() {
        favCoursesSection.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.glx_brand_green));
        favCoursesSection.setVisibility(View.VISIBLE);
        favCoursesButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.glx_brand_green));
        courseList.setVisibility(View.GONE);
        allCoursesSection.setVisibility(View.INVISIBLE);
        allCoursesButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
    }

    private void unregisterRoundEndedReceiver() {
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(roundEndedReceiver);
    }

    /**
     * Measures from the position currently in LocationTracker to the given point with the session
     * manager's distanceBetween, then converts with metersToMiles. Unparsable coordinates reach
     * here as 0, 0.
     */
    private double distanceToCourse(double lat, double lng) {
        double currentLatitude = LocationTracker.getInstance()
                .getLatitude();
        double currentLongitude = LocationTracker.getInstance()
                .getLongitude();

        return CourseUtils.metersToMiles(TaldaTraApp.getSessionManager()
                .distanceBetween(currentLatitude, currentLongitude, lat, lng, 0));
    }

    /**
     * Loads the course list for a course id, cancelling a lookup that is still running.
     */
    private void loadCoursesById(String courseId) {
        // The field is static, so a lookup started by another instance of this fragment is
        // cancelled too. A cancelled AsyncTask does not run onPostExecute.
        if (activeCourseByIdTask != null
                && activeCourseByIdTask.getStatus() != AsyncTask.Status.FINISHED) {
            activeCourseByIdTask.cancel(true);
            activeCourseByIdTask = null;
        }
        activeCourseByIdTask = new CourseByIdTask();
        activeCourseByIdTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, courseId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // showAllTab and showFavTab read hostContext for the highlight colour.
        hostContext = context;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search_button, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before bindViews, which reads it.
        rootView = inflater.inflate(R.layout.fragment_tab_play_golf, container,
                false);
        super.onCreateView(inflater, container, savedInstanceState);

        bindViews(rootView);
        setClickListeners();

        progressDialog4 = new ProgressDialog(getActivity());
        loadingDialog = new IndeterminateProgressDialog();

        MixpanelTracker.trackEvent("Course Search");

        if (getActivity() instanceof PlayGolfActivity) {
            // Under PlayGolfActivity the arguments must be present, since both values are read
            // from getArguments() without a null check.
            headingText = getArguments().getString(getResources().getString(R.string.text_heading));
            listSource = getArguments().getString("isFrom");

            // True when pageTitle already holds a country code. In that case the courses are
            // downloaded directly; otherwise a GPS lookup starts first.
            boolean justBooted = !AppState.getInstance().getPageTitle().equalsIgnoreCase("");

            clearCourseList();

            if (!justBooted) {
                requestLocation();
            } else {
                loadLocationCourses();
            }
        } else {
            // Only other hosts listen for the round-ended broadcast.
            registerRoundEndedReceiver();
        }

        Intent intent = getActivity().getIntent();
        Uri data = intent.getData();
        // Any data URI on the host's intent is treated as a course deep link.
        if (data != null) {
            handleDeepLink(data);
        }

        TaldaTraPrefs.setFirstLaunch(getContext(), false);

        setupSearchWatcher();

        return rootView;
    }

    @Override
    public void onDestroy() {

        // Removes GPS updates before the fragment is destroyed. removeUpdates with a null listener
        // throws, and stopLocationUpdates catches that.
        stopLocationUpdates(locationListener);

        super.onDestroy();

        // The task is static, so destroying any instance cancels a lookup that another instance
        // started.
        if (activeCourseByIdTask != null
                && activeCourseByIdTask.getStatus() != AsyncTask.Status.FINISHED) {
            activeCourseByIdTask.cancel(true);
        }

        unregisterRoundEndedReceiver();
    }

    /**
     * A yes answer calls onResetConfirmed, which needs a HomeActivity host.
     */
    public void showResetLocationDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.app_name))
                .setMessage(R.string.reset_to_current_location)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    onResetConfirmed(dialog, which);
                })
                .setNegativeButton(android.R.string.no, (dialog, which) -> {
                    onResetCancelled(dialog, which);
                })
                .show();
    }

    @Override
    public void onDialogItemSelected(DialogType dialogType, int which) {

    }

    @Override
    public void onBundlePositive(Bundle bundle) {
        CourseListAdapter.isNineHoleMode = true;
        CourseListAdapter.secondCourseBundle = bundle;
        hideKeyboard(getActivity());
        if (getActivity() instanceof PlayGolfActivity) {
            ((PlayGolfActivity) getActivity()).setHeaderTitle("Select Back 9");
        }
        loadCoursesById(CourseListAdapter.selectedCourseId);
    }

    @Override
    public void onAction(Bundle bundle, int index) {
        // Index 1 starts AddRoundActivity with no second course. Index 2 clears the round state
        // and opens course details. Any other index is ignored.
        if (index == 1) {
            // "-1" marks no selection; the adapter is refreshed only when a selection was actually
            // cleared.
            if (!CourseListAdapter.selectedCourseId.equalsIgnoreCase("-1")) {
                CourseListAdapter.selectedCourseId = "-1";
                courseAdapter.notifyDataSetChanged();
            }
            CourseListAdapter.isNineHoleMode = false;
            bundle.putString("secondCourseId", "");
            bundle.putString("secondCourseName", "");
            bundle.putInt("secondHoleCount", 0);
            Intent intent = new Intent();
            intent.setClass(getActivity(), AddRoundActivity.class);
            intent.putExtras(bundle);
            // Request code 2. onActivityResult acts on RESULT_OK only, whatever the request code.
            getActivity().startActivityForResult(intent, 2);
        } else if (index == 2) {
            AppState.getInstance().setRoundInProgress(false);
            TaldaTraApp.getSessionManager().setNotifyEnabled(getActivity(), false);
            AppState.getInstance().setLocale("");

            Intent intent = new Intent();
            intent.setClass(getActivity(), CourseDetailsActivity.class);
            intent.putExtras(bundle);

            // Stops GPS updates and sets coursesLoaded before opening details, as
            // openCourseDetails does.
            endLocationSession();

            getActivity().startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.action_findme == item.getItemId()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.app_name))
                    .setMessage(R.string.reset_to_current_location)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        onFindMeConfirmed(item, dialog, which);
                    })
                    .setNegativeButton(android.R.string.no, (dialog, which) -> {
                        onFindMeCancelled(dialog, which);
                    })
                    .show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Parses each summary's coordinates, measures the distance from the current position, builds a
     * CourseItem, and sorts the result by ascending distance.
     */
    public List<CourseItem> buildCourseItems(Vector<CourseSummary> locations) {
        List<CourseItem> newArr = new ArrayList<CourseItem>();
        double distance = 0;

        if (locations != null && locations.size() > 0) {

            for (int i = 0; i < locations.size(); i++) {
                double latitude = 0;
                double longitude = 0;

                // Text that cannot be parsed becomes 0, 0; the distance is then measured to that
                // point, and the course sorts by that distance.
                try {
                    latitude = Double.parseDouble(locations.get(i).latitude);
                    longitude = Double.parseDouble(locations.get(i).longitude);
                } catch (NumberFormatException e) {
                    latitude = 0;
                    longitude = 0;
                }

                distance = distanceToCourse(latitude, longitude);

                CourseItem item = new CourseItem(false,
                        locations.get(i).courseId,
                        locations.get(i).name, distance,
                        locations.get(i).courseId,
                        locations.get(i).holeCount, latitude,
                        longitude, LocationTracker.getInstance()
                        .getLatitude(),
                        LocationTracker.getInstance()
                                .getLongitude(),
                        locations.get(i).playbookFlag,
                        locations.get(i).teeTimesFlag, locations.get(i).facilityId, locations.get(i).address);

                item.setCity(locations.get(i).city);
                newArr.add(item);
            }

            Collections.sort(newArr, (a, b) -> compareByDistance(a, b));

            // To print sorted dataset
            for (int i = 0; i < newArr.size(); i++) {
                Logger2.logInfo("ORIGINALCITYNAMESORTED", newArr.get(i).city + ", " + newArr.get(i).name);
            }

            return newArr;
        }

        // With a null or empty input this method also changes the views: it hides the list, and
        // showCourseList sets courses to empty before an empty list is returned.
        courseList.setVisibility(View.GONE);
        noCoursesText.setVisibility(View.VISIBLE);
        noCoursesText.setText(getResources().getString(R.string.no_course_found));
        // Load course list
        showCourseList(new ArrayList<CourseItem>());
        Logger2.logInfo("COURSELIST", "Course List is zero");

        return newArr;
    }

    /**
     * The LocationManager is fetched once and cached on TaldaTraApp. Every enabled provider gets
     * the listener with a 1000 ms interval and a 0 m minimum distance. Without the fine location
     * permission nothing is registered. GpsLookupTask then waits out its full 60 seconds unless
     * LocationTracker already holds a position.
     */
    public void requestLocationUpdates2(LocationListener listener) {
        LocationManager locationManager;
        if (TaldaTraApp.getLocationManager() == null) {
            TaldaTraApp.setLocationManager((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE));
        }
        locationManager = TaldaTraApp.getLocationManager();

        //Getting all the providers
        List<String> providers = locationManager.getProviders(true);

        if (PermissionUtils.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            //Traversing through all the providers
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, 1000, // 1-second interval
                        0, // 0-meter
                        listener);
            }
        }
    }

    /**
     * Setting coursesLoaded keeps setUserVisibleHint from starting a new lookup when a logged-out
     * user comes back.
     */
    public void endLocationSession() {
        coursesLoaded = true;
        stopLocationUpdates(locationListener);
    }

    public void stopLocationUpdates(LocationListener listener) {
        // Without a cached LocationManager nothing was registered, so nothing is removed. A null
        // listener makes removeUpdates throw, which the catch prints and absorbs.
        try {
            if (TaldaTraApp.getLocationManager() != null) {
                TaldaTraApp.getLocationManager().removeUpdates(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfirm() {
        // The logged-in state is cleared before the purchase flow starts.
        AppState.getInstance().setLoggedIn(false);
        startInAppPurchase();
    }

    /**
     * Reloads the courses of the selected country and state after a successful result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK acts, whatever the request code. A download still running is cancelled so
        // that its result cannot follow the new one.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (courseDownloadTask != null && courseDownloadTask.getStatus() != AsyncTask.Status.FINISHED) {
                    courseDownloadTask.cancel(true);
                }

                if (locationThread != null && locationThread.isAlive()) {
                    locationThread.interrupt();
                }

                loadLocationCourses();
                break;
        }
    }

    @Override
    public void onIndexPositive(int requestId) {
        // 504 is the rationale dialog id from ensureLocationPermission. The request uses code 4,
        // which onRequestPermissionsResult handles.
        if (504 == requestId) {
            PermissionUtils.requestFragmentPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, 4);
        }
    }

    @Override
    public void onBundleNegative(Bundle bundle) {
        if (!CourseListAdapter.selectedCourseId.equalsIgnoreCase("-1")) {
            CourseListAdapter.selectedCourseId = "-1";
            courseAdapter.notifyDataSetChanged();
        }
        bundle.putString("secondCourseId", "");
        bundle.putString("secondCourseName", "");
        bundle.putInt("secondHoleCount", 0);
        Intent intent = new Intent();
        intent.setClass(getActivity(), AddRoundActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivityForResult(intent, 2);
    }

    @Override
    public void onIndexNegative(int position) {
        // Declining the permission rationale shows the no-location text.
        showLocationUnavailable();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onDialogNegative(DialogType dialogType) {
        scheduleGpsWarning();
        permissionRequested = false;
    }

    @Override
    public void onDialogPositive(DialogType dialogType, String nextRoute) {
        permissionRequested = false;
        if (locationMode == 1) {
            CourseUtils.openLocationSettings(requireActivity(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        DialogFragment sheet;
        switch (v.getId()) {
            case R.id.tvSelectedCountry:
                Analytics.logEvent("Select Country");
                // Each picker reloads through loadLocationCourses when a choice is made; the extra
                // true argument marks the state picker.
                sheet = new CoursePlaceFilterSheet(this::onCountryFilterPicked);
                sheet.show(getChildFragmentManager(), "FilterCourseBottomSheetDialogFragment");
                break;

            case R.id.tvSelectedState:
                Analytics.logEvent("Select State");
                sheet = new CoursePlaceFilterSheet(this::onStatePicked, true);
                sheet.show(getChildFragmentManager(), "FilterCourseBottomSheetDialogFragment");
                break;

            case R.id.btnAllCourses:
                showingFavorites = false;
                updateSectionVisibility();
                showAllCourses();
                break;

            case R.id.btnFavCourses:
                showingFavorites = true;
                Analytics.logEvent("Favorites");
                showFavCourses();
                // replace recyclerview data with the favorite courses
                loadFavCourses();
                break;
        }
    }

    /**
     * Loads one course for a deep link. The id goes to GolfService.getCourseDetailsBySeqNo, and
     * details open only when a course comes back.
     */
    protected class CourseDetailsLoadTask extends AsyncTask<String, Void, String> {
        ProgressDialog courseLoadDialog = new ProgressDialog(getContext());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog from the field initializer is replaced by the one CourseUtils shows, so
            // onPostExecute dismisses the shown dialog.
            courseLoadDialog = CourseUtils.showProgressDialog(getContext(), getString(R.string.loading_course));
        }

        @Override
        protected String doInBackground(String... params) {
            selectedCourse = GolfService.getCourseDetailsBySeqNo(getContext(), params[0]);
            return "";
        }

        @Override
        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            courseLoadDialog.dismiss();
            if (selectedCourse != null) {
                openCourseDetails(selectedCourse);
            }
        }
    }

    /**
     * Builds the favorites list from stored summaries on a background thread. Courses with no hole
     * data are downloaded first, with progress sent to the dialog's handler.
     */
    public class CourseListBuildTask extends AsyncTask<Vector<CourseSummary>, Void, List<CourseItem>> {

        CourseDownloadDialog courseSortDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            courseSortDialog = new CourseDownloadDialog();
            courseSortDialog.showIfNotShowing(getChildFragmentManager());
        }

        @Override
        protected List<CourseItem> doInBackground(Vector<CourseSummary>... params) {
            List<CourseItem> newArr = new ArrayList<CourseItem>();
            CourseItem item;
            double latitude = 0;
            double longitude = 0;
            for (int i = 0; i < params[0].size(); i++) {
                try {

                    // if no course data download course
                    if (params[0].get(i).holeCount == 0) {
                        String courseId = String.valueOf(params[0].get(i).courseId);
                        int numberOfHole = CourseUtils.downloadCourse(getActivity(), courseId, courseSortDialog.getProgressHandler());
                        params[0].get(i).holeCount = numberOfHole;
                    }

                    // Text that cannot be parsed becomes 0, 0, the same fallback buildCourseItems
                    // uses.
                    latitude = Double.parseDouble(params[0].get(i).latitude);
                    longitude = Double.parseDouble(params[0].get(i).longitude);
                } catch (NumberFormatException e) {
                    latitude = 0;
                    longitude = 0;
                }

                double distance = distanceToCourse(latitude, longitude);

                item = new CourseItem(false,
                        params[0].get(i).courseId,
                        params[0].get(i).name, distance,
                        params[0].get(i).courseId, params[0].get(i).holeCount,
                        latitude, longitude, LocationTracker.getInstance().getLatitude(), LocationTracker.getInstance().getLongitude(),
                        params[0].get(i).playbookFlag, params[0].get(i).teeTimesFlag,
                        params[0].get(i).facilityId, params[0].get(i).address);
                item.setCity(params[0].get(i).city);
                newArr.add(item);
            }
            Collections.sort(newArr, (a, b) -> compareDistance(a, b));
            return newArr;
        }

        @Override
        protected void onPostExecute(List<CourseItem> newArr) {
            super.onPostExecute(newArr);
            courseSortDialog.dismissDialog();
            // An empty result leaves the views as they were and coursesLoaded unchanged.
            if (newArr.size() > 0) {
                showFavCourseList(newArr);
                coursesLoaded = true;
            }
        }

        /**
         * Ascending by distance, the same ordering as compareByDistance.
         */
        private static int compareDistance(CourseItem a, CourseItem b) {
            return a.distance == b.distance
                    ? 0
                    : a.distance < b.distance
                    ? -1
                    : 1;
        }
    }

    /**
     * Fetches the favorites from GolfService, stores each one in FavoriteCourseDb, and returns how
     * many there were. onPostExecute then builds the list from the database.
     */
    public class CourseFetchTask extends AsyncTask<String, Void, Integer> {

        IndeterminateProgressDialog fetchDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            fetchDialog = new IndeterminateProgressDialog();
            fetchDialog.setMessage(getString(R.string.text_glx_progress));
            fetchDialog.showIfNotShowing(getChildFragmentManager());
        }

        @Override
        protected Integer doInBackground(String... params) {
            int numberOfFavCourse = 0;
            Vector<CourseSummary> locations = GolfService.getUserFavoriteCourses(requireContext());
            if (locations != null && locations.size() > 0) {
                for (CourseSummary model : locations) {
                    // The course id text goes through NumberParser.parseInt, and the coordinates
                    // are stored as strings.
                    FavoriteCourseDb.getInstance().saveCourse(NumberParser.parseInt(model.courseId), model.name, model.city, "", "", "1", model.playbookFlag, model.facilityId, model.teeTimesFlag, String.valueOf(model.latitude), String.valueOf(model.longitude), model.address);
                }
                numberOfFavCourse = locations.size();
            }
            return numberOfFavCourse;
        }

        @Override
        protected void onPostExecute(Integer numberOfFavCourse) {
            super.onPostExecute(numberOfFavCourse);

            if (fetchDialog != null)
                fetchDialog.dismissDialog();

            // No favorites gives an empty favorites list with the no-favorites text.
            if (numberOfFavCourse <= 0) {
                favCourseList.setVisibility(View.GONE);
                noCoursesText.setVisibility(View.VISIBLE);
                List<CourseItem> newArr = new ArrayList<>();
                showFavCourseList(newArr);
            } else {
                // The list is read back from the database instead of using the fetched vector, so
                // CourseListBuildTask sees what was stored.
                Vector<CourseSummary> locations = FavoriteCourseDb.getInstance().getAllCourses();

                noCoursesText.setVisibility(View.GONE);
                favCourseList.setVisibility(View.VISIBLE);

                CourseListBuildTask task = new CourseListBuildTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, locations);
            }
        }
    }

    /**
     * Loads the course list for a course id.
     */
    public class CourseByIdTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The inline progress bar is used here instead of a dialog.
            progressBar.setVisibility(View.VISIBLE);
            noCoursesText.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(String... params) {
            GolfService.getCourseListByCourseId(getContext(), params[0], null);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);

            // The list is read from AppState.getItems() after the call. A null list only hides the
            // progress bar.
            Vector<CourseSummary> locations = AppState.getInstance().getItems();
            if (locations != null) {
                Logger2.logDebug("Course Count: " + locations.size());
                if (locations.size() > 0) {
                    noCoursesText.setVisibility(View.GONE);
                    courseList.setVisibility(View.VISIBLE);
                    List<CourseItem> courseItems = buildCourseItems(locations);
                    // The adapter is set directly, without showCourseList. courses is not updated,
                    // and isNineHoleMode stays as onBundlePositive left it.
                    courseAdapter = new CourseListAdapter(CourseSearchFragment.this, courseItems, headingText, listSource, false);
                    courseList.setAdapter(courseAdapter);
                    courseListReady = true;
                    // A by-id result is always shown on the All tab, so an open favorites tab is
                    // switched back.
                    if (showingFavorites) {
                        showingFavorites = false;
                        showAllCourses();
                    }
                } else {
                    courseList.setVisibility(View.GONE);
                    noCoursesText.setVisibility(View.VISIBLE);
                    noCoursesText.setText(getResources().getString(R.string.no_course_found));
                    List<CourseItem> courseItems = new ArrayList<CourseItem>();
                    courseAdapter = new CourseListAdapter(CourseSearchFragment.this, courseItems, headingText, listSource, false);
                    courseList.setAdapter(courseAdapter);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The All tab is styled first. setUserVisibleHint(true) then runs the loading logic once
        // the fragment is attached and its views exist.
        showAllTab();
        setUserVisibleHint(true);
    }

    /**
     * Runs checkLocationStatus, the one-time upsell check, 500 ms later on the calling thread's
     * looper.
     */
    private void scheduleCourseReload() {
        new Handler().postDelayed(() -> checkLocationStatus(), 500);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;

        // This method acts only under HomeActivity and while the fragment is attached; otherwise
        // it only records visibleToUser.
        if (getActivity() instanceof HomeActivity && isAdded()) {
            updateSectionVisibility();
            if (!AppState.getInstance().isLoggedIn()) {
                // Logged out and not yet loaded: an empty pageTitle leads to requestLocation,
                // while a stored code such as "US" downloads directly through loadLocationCourses.
                if (isVisibleToUser && !coursesLoaded) {
                    clearCourseList();

                    boolean justBooted = !AppState.getInstance().getPageTitle().equalsIgnoreCase("");

                    if (!justBooted) {
                        requestLocation();
                    } else {
                        loadLocationCourses();
                    }
                } else if (isVisibleToUser && coursesLoaded) {
                    if (showingFavorites) {
                        showFavCourses();
                    } else {
                        showAllCourses();
                    }
                }
                TaldaTraPrefs.setGreenTutorialShown(getContext(), true);
            } else {
                // Logged in: the list is loaded by the session course id until a non-empty by-id
                // result has set courseListReady.
                if (isVisibleToUser && !courseListReady) {
                    coursesLoaded = false;
                    clearCourseList();
                    loadCoursesById(String.valueOf(TaldaTraApp
                            .getSessionManager()
                            .getCourse(getActivity())
                            .courseId));
                }
            }
        }
    }

    /**
     * Does nothing when the permission is already granted. When a rationale should be shown, a
     * dialog with id 504 comes first and onIndexPositive makes the request. Otherwise the
     * permission is requested directly with code 4.
     */
    public void ensureLocationPermission() {
        if (!PermissionUtils.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (PermissionUtils.shouldShowRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                DialogHelper.showIndexDialog(getContext(), 504, this
                        , getResources().getString(R.string.dialog_permission_title)
                        , getResources().getString(R.string.alert_location_access_permission)
                        , getResources().getString(R.string.dialog_button_permission_retry)
                        , getResources().getString(R.string.dialog_button_permission_cancel));
            } else {
                PermissionUtils.requestFragmentPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, 4);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 4 is handled. An empty grantResults array, as after a cancelled
        // request, is treated as a denial.
        if (requestCode == 4) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The mode check repeats the one in requestLocation but skips its permission
                // branch, since the permission was just granted.
                int mode = CourseUtils.getLocationMode(requireActivity());
                if (3 != mode) {
                    selectedCountryText.setVisibility(View.GONE);
                    selectedStateText.setVisibility(View.GONE);
                    noCoursesText.setVisibility(View.VISIBLE);
                    if (!permissionRequested) {
                        permissionRequested = true;
                        CourseUtils.showGpsAlert(getActivity(), this, mode);
                    }
                } else {
                    GpsLookupTask gpsTask = new GpsLookupTask();
                    gpsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                showLocationUnavailable();
            }
        }
    }
}
