/*
 * Shows one golf course's details and takes the user from there into a round. The activity copies
 * the course id, coordinates, distance and feature flags from its launch intent into static fields
 * and handles marking the course as a favorite. The static nested fragment reads those fields.
 * When its view is created, the fragment runs three background tasks in a chain: combined-course
 * ids, then course details for the header, address and feature icons, then the header image.
 * Starting a round passes through a location-permission check, a course download with retries, an
 * optional 3D fly-over and an optional GPS-fix wait before the play screen opens.
 */
package com.taldatra.ui.home;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import analytics.Analytics;
import broadcast.LocalBroadcast;
import listener.ActionListener;
import listener.ClubHost;
import listener.PuttRequestListener;
import app.data.FavoriteCourseDb;
import app.data.FileCache;
import app.ui.dialog.CourseDownloadDialog;
import app.ui.dialog.IndeterminateProgressDialog;
import geofence.GeofenceEntry;
import geofence.GeofenceManager;
import app.location.LocationTracker;
import app.logging.Logger2;
import golf.prefs.TaldaTraPrefs;
import app.export.GolfService;
import app.state.AppState;
import app.analytics.EventProperty;
import app.analytics.MixpanelTracker;
import ui.BaseFragment;
import ui.ToolbarActivity;
import app.util.BitmapUtils;
import app.util.CourseUtils;
import app.util.DialogHelper;
import app.util.DialogType;
import app.util.GpsFixWaiter;
import util.NumberParser;
import app.util.PermissionUtils;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;
import com.taldatra.ui.play.PlayActivity;
import com.taldatra.ui.play.PracticeMethod;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailsActivity extends ToolbarActivity implements ActionListener {

    /**
     * Course data lives in static fields so that the static nested fragment can read it without a
     * reference to the activity. onCreate overwrites the intent-based fields on each launch, and
     * parseCourseInfo fills the text fields from the server reply.
     */
    private static String courseId = "";
    private static String courseCountry = "";
    private static String courseState = "";
    private static String courseCity = "";
    private static String courseAddress = "";
    private static String courseLocation = "";
    private static String courseCountryName = "";

    /**
     * Public and static, so code outside this class can read the name, the primary id and the
     * secondary id of the course last shown. The two ids stay "0" until CourseInfoTask receives a
     * combined-course answer.
     */
    public static String courseName = "";
    public static String coursePlayerId = "0";
    public static String courseSecondaryId = "0";

    /**
     * The user's position when the screen was opened; it is used only as the start point of the
     * directions link.
     */
    private static double currentLatitude;
    private static double currentLongitude;
    /**
     * Course coordinates from the intent; they hold the same values as targetLatitude and
     * targetLongitude, which feed the directions link, the favorite record and the geofence
     * entries.
     */
    public static double latitude;
    public static double longitude;

    private static double targetLatitude;
    private static double targetLongitude;

    /**
     * Distance in miles from the intent, shown as "N Miles Away" and used to judge the "GPS On?"
     * property. hasPb sets an icon and also goes to the download, the launch extras and a
     * per-course preference. hasFlyOver is replaced by the server's value in parseCourseInfo.
     * gnFid is only stored with a favorite.
     */
    private static double distance;
    private static boolean hasPb;
    private static boolean hasTeeTimes;
    private static int gnFid;
    private static boolean hasFlyOver;
    /**
     * Starts as the intent's address and is rebuilt in parseCourseInfo as address, city and state
     * joined by commas. It is saved with favorites and sent as the "Course Location" analytics
     * property.
     */
    private static String courseAddressLine = "";
    /**
     * courseFragment is the static handle other code can reach, while courseFragmentField is this
     * activity's own instance. onDestroy compares the two so that it does not clear a fragment
     * belonging to a later activity.
     */
    public static CourseDetailsFragment courseFragment;
    private CourseDetailsFragment courseFragmentField = null;
    private MenuItem menuItem = null;

    /**
     * Every positive dialog answer sent to the activity opens the system location settings with
     * request code 0, the same code the fragment's onActivityResult checks before starting a
     * round.
     */
    @Override
    public void onDialogPositive(DialogType dialogType, String tag) {
        CourseUtils.openLocationSettings(this, 0);
    }

    @Override
    public void onDialogNegative(DialogType dialogType) {

    }

    @Override
    public void onDialogItemSelected(DialogType dialogType, int requestCode) {

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.course_details_layout;
    }

    /**
     * Registers this instance in the app-wide courseDetailsActivity slot and copies the launch
     * extras into the static fields before anything else. setupToolbar looks up favorite state by
     * courseId, and the fragment reads the statics when its view is built.
     */
    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        TaldaTraApp.courseDetailsActivity = this;
        if (this.getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            // Latitude and longitude are read from the same keys as the target pair, so both pairs
            // hold identical values. Missing keys give 0 for doubles, false for booleans and 0 for
            // gnFID, per Bundle defaults.
            courseId = bundle.getString(getResources().getString(R.string.text_course_id));
            currentLatitude = bundle.getDouble(getResources().getString(R.string.current_latitude_key));
            currentLongitude = bundle.getDouble(getResources().getString(R.string.current_longitude_key));
            latitude = bundle.getDouble(getResources().getString(R.string.latitude_key));
            longitude = bundle.getDouble(getResources().getString(R.string.longitude_key));
            targetLatitude = bundle.getDouble(getResources().getString(R.string.latitude_key));
            targetLongitude = bundle.getDouble(getResources().getString(R.string.longitude_key));
            distance = bundle.getDouble(getResources().getString(R.string.distance_key));
            hasPb = bundle.getBoolean("ishaspb");
            hasTeeTimes = bundle.getBoolean("ishasteetimes");
            gnFid = bundle.getInt("gnFID");
            hasFlyOver = bundle.getBoolean("3dflyover");
            courseAddressLine = bundle.getString(getResources().getString(R.string.course_address_key));
        }

        showCourseFragment();
        setupToolbar();
        // Outside a logged-in session, the two stored course files are removed from the app's
        // files folder.
        if (!AppState.getInstance().isLoggedIn()) {
            String path = getFilesDir() + "/";
            String fileName = "firstcourse.xml";
            // deleteFile works on bare names inside getFilesDir, so each name is first checked
            // under that folder and then removed by name alone.
            if (CourseUtils.fileExistsIn(path, fileName)) {
                this.deleteFile(fileName);
            }
            fileName = "secondcourse.xml";
            if (CourseUtils.fileExistsIn(path, fileName)) {
                this.deleteFile(fileName);
            }
        }

        // Registered last and removed in onDestroy, so the activity closes on any
        // "killcoursedetail" local broadcast sent while it exists.
        registerFinishReceiver();
    }

    /**
     * Finishes the activity when the close broadcast arrives. The fragment goes away with the
     * activity and is not touched here.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Assigns the new fragment to both the static and the instance reference before committing.
     * Code reaching through courseFragment therefore sees it at once, even though the transaction
     * itself runs later on the main thread.
     */
    private void showCourseFragment() {

        courseFragment = courseFragmentField = new CourseDetailsFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.flFragmentContainer, courseFragmentField);
        ft.commit();
    }

    private void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter("killcoursedetail");
        LocalBroadcast.getInstance(this).registerReceiver(finishReceiver, filter);
    }

    private void unregisterFinishReceiver() {
        LocalBroadcast.getInstance(this).unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onDestroy() {
        unregisterFinishReceiver();
        // Each slot is cleared only if it still points to this instance, because a newer course
        // screen may already have replaced it and must keep its registration.
        if (TaldaTraApp.courseDetailsActivity == this) {
            TaldaTraApp.courseDetailsActivity = null;
        }
        if (courseFragment == courseFragmentField) {
            courseFragment = null;
        }
        super.onDestroy();
    }

    /**
     * Hides the default action bar title and shows the course-info text in the toolbar's own text
     * view. The heart icon starts filled when FavoriteCourseDb already has this courseId and
     * outlined otherwise.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.tbCommon);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_text);
        title.setText(getString(R.string.course_info));

        toolbar.setNavigationOnClickListener(this::onNavigationClicked);
        toolbar.findViewById(R.id.imgFav).setOnClickListener(this::onFavoriteClicked);

        if (FavoriteCourseDb.getInstance().hasCourse(courseId)) {
            ((ImageView) toolbar.findViewById(R.id.imgFav)).setImageResource(R.drawable.fav_sel);
        } else {
            ((ImageView) toolbar.findViewById(R.id.imgFav)).setImageResource(R.drawable.fav_stroke);
        }
    }

    private void onNavigationClicked(View v) {
        onBackPressed();
    }

    /**
     * Picks the request direction from the local favorite table: a course already stored is sent
     * as unfavorite (false), any other as favorite (true). Without a network, only a message is
     * shown and nothing changes.
     */
    private void onFavoriteClicked(View v) {
        if (CourseUtils.isNetworkAvailable()) {
            if (FavoriteCourseDb.getInstance().hasCourse(courseId)) {
                new FavoriteTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
            } else {
                new FavoriteTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
            }
        } else {
            DialogHelper.showMessageWithCallback(this, "No Network Available", null);
        }
    }

    /**
     * Sends the favorite change on the thread pool. Only on a "Success" reply (case ignored) does
     * it flip the local record through toggleFavorite and redraw the heart from the updated table;
     * any other reply leaves local state and icon as they were.
     */
    protected class FavoriteTask extends AsyncTask<Boolean, Void, String> {

        IndeterminateProgressDialog loadingDialog;

        @Override
        protected String doInBackground(Boolean... favorite) {
            // The Boolean passed to executeOnExecutor arrives as favorite[0]. courseId goes
            // through NumberParser, not Integer.parseInt.
            return GolfService.favoriteUnfavoriteCourse(CourseDetailsActivity.this, NumberParser.parseInt(CourseDetailsActivity.courseId), favorite[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so the toolbar and fragment can be changed
            // here. The spinner from onPreExecute is dismissed whether or not the call succeeded.
            if (result.equalsIgnoreCase("Success")) {
                courseFragmentField.toggleFavorite();
                Analytics.logEvent("Favorite Course");
                if (FavoriteCourseDb.getInstance().hasCourse(courseId)) {
                    ((ImageView) toolbar.findViewById(R.id.imgFav)).setImageResource(R.drawable.fav_sel);
                } else {
                    ((ImageView) toolbar.findViewById(R.id.imgFav)).setImageResource(R.drawable.fav_stroke);
                }
            }
            if (loadingDialog != null) loadingDialog.dismissDialog();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingDialog = new IndeterminateProgressDialog();
            loadingDialog.setMessage(CourseDetailsActivity.this.getString(R.string.text_glx_progress));
            loadingDialog.showIfNotShowing(getSupportFragmentManager());
        }
    }

    /**
     * Because the fragment is static, it reaches course data only through the outer class's static
     * fields and the host through hostActivity, set in onAttach. All view lookups go through
     * hostActivity, so they depend on the activity's content holding the fragment's views.
     */
    public static class CourseDetailsFragment extends BaseFragment implements ActionListener, PuttRequestListener, ClubHost {

        private View rootView;
        IndeterminateProgressDialog flyOverDialog;

        @Override
        public void onDialogPositive(DialogType dialogType, String tag) {
        }

        @Override
        public void onDialogNegative(DialogType dialogType) {

        }

        @Override
        public void onDialogItemSelected(DialogType dialogType, int requestCode) {

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        /**
         * Inflates the details layout and creates the fly-over spinner early so that the download
         * path can reuse it. The "Course Info" event is tracked each time the view is created.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_play_golf_details, container, false);
            flyOverDialog = new IndeterminateProgressDialog();
            MixpanelTracker.trackEvent("Course Info");
            return rootView;
        }

        /**
         * Binds the static parts first, then starts CourseInfoTask. That task starts
         * CourseLoadTask, which starts HeaderImageTask, so the three run one after another, each
         * launched from the previous one's onPostExecute.
         */
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            bindCourseViews();
            CourseInfoTask task = new CourseInfoTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, courseId);
        }

        /**
         * The default header image is drawn at once and is replaced later if HeaderImageTask finds
         * a course image. For example, a distance of 2.5 produces the label "2.5 Miles Away"
         * through Java string concatenation of a double.
         */
        private void bindCourseViews() {
            loadDefaultHeaderImage();
            TextView bntPlayGolf = hostActivity.findViewById(R.id.bntPlayGolf);
            // The play button's label follows the logged-in flag: the continue text when it is
            // set, the GPS play text otherwise.
            bntPlayGolf.setText(AppState.getInstance().isLoggedIn() ? getResources().getString(R.string.continue_golf) : getResources().getString(R.string.play_golf_with_gps));

            hostActivity.findViewById(R.id.bntPlayGolf).setOnClickListener(this::onPlayGolfClicked);
            hostActivity.findViewById(R.id.bntPlayGolfPractice).setOnClickListener(this::onPracticeClicked);

            String miles = distance + " Miles Away";

            hostActivity.findViewById(R.id.txtDistance).setVisibility(View.VISIBLE);
            ((CustomTextView) hostActivity.findViewById(R.id.txtDistance)).setText(miles);
            hostActivity.findViewById(R.id.txtDistance).setOnClickListener(this::onDirectionsClicked);

            ((SwitchCompat) hostActivity.findViewById(R.id.cbUsga)).setOnCheckedChangeListener(this::onRulesCheckedChanged);
        }

        /**
         * Resets the preview and practice flags and clears the practice-green preference. With
         * location mode 1 or 3 it starts the round if fine location is granted, or asks for
         * permission if not. Any other mode shows the GPS alert with the activity as listener,
         * whose positive answer opens location settings. The start event is tracked on every path.
         */
        private void onPlayGolfClicked(View v) {

            startRoundRequested = true;
            TaldaTraPrefs.setPracticeGreenCourse(getActivity(), false);
            int locationOption = CourseUtils.getLocationMode(requireActivity());
            puttsPreview = false;
            practiceMode = false;
            if (3 == locationOption || 1 == locationOption) {
                // If the app does not has the required permissions ask to User to give permission
                if (!PermissionUtils.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    requestLocationPermission();
                } else {
                    startRound();
                }
            } else {
                CourseUtils.showGpsAlert(getActivity(), (ActionListener) getActivity(), locationOption);
            }
            trackCourseStart();
        }

        /**
         * Same steps as onPlayGolfClicked, except that the practice-green preference is set to
         * true and no start event is tracked. That preference later makes openPlayScreen launch
         * PlayActivity for a result and keep this screen open.
         */
        private void onPracticeClicked(View v) {
            startRoundRequested = true;
            TaldaTraPrefs.setPracticeGreenCourse(getActivity(), true);
            int locationOption = CourseUtils.getLocationMode(requireActivity());
            puttsPreview = false;
            practiceMode = false;
            if (3 == locationOption || 1 == locationOption) {
                // If the app does not has the required permissions ask to User to give permission
                if (!PermissionUtils.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    requestLocationPermission();
                } else {
                    startRound();
                }
            } else {
                CourseUtils.showGpsAlert(getActivity(), (ActionListener) getActivity(), locationOption);
            }
        }


        /**
         * Does nothing when the permission is already held. If the system says a rationale should
         * be shown, a dialog with index 504 appears first and its positive answer reaches
         * onIndexPositive. Otherwise the system request goes out directly with request code 4,
         * which onRequestPermissionsResult checks.
         */
        public void requestLocationPermission() {
            // If the app does not has the required permissions ask to User to give permission
            if (!PermissionUtils.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                // If user has already rejected the permission then ask again
                if (PermissionUtils.shouldShowRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    String title = getResources().getString(R.string.dialog_permission_title);
                    String message = getResources().getString(R.string.alert_location_access_permission);
                    String okButton = getResources().getString(R.string.dialog_button_permission_retry);
                    String cancelButton = getResources().getString(R.string.dialog_button_permission_cancel);
                    DialogHelper.showIndexDialog(getContext(), 504, this, title, message, okButton, cancelButton);
                } else {
                    PermissionUtils.requestFragmentPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, 4);
                }
            }
        }

        @Override
        public void onIndexPositive(int code) {
            // Only index 504, the rationale dialog, leads to the system request; other indexes are
            // ignored.
            if (504 == code) {
                PermissionUtils.requestFragmentPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, 4);
            }
        }


        /**
         * Acts only on request code 4 with the first result granted; a denial or an empty result
         * array does nothing. After a grant, location mode 3 starts the round and any other mode,
         * including 1, shows the GPS alert.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            if (requestCode == 4 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                int locationOption = CourseUtils.getLocationMode(requireActivity());
                if (3 != locationOption) {
                    CourseUtils.showGpsAlert(getActivity(), this, locationOption);
                } else {
                    startRound();
                }
            }
        }

        /**
         * hostActivity is set here and used for every view lookup and for getFilesDir, so those
         * calls rely on the fragment being attached.
         */
        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            hostActivity = (Activity) context;
        }

        /**
         * Fetches the course details string for the given id and hands it to parseCourseInfo on
         * the main thread. It then starts HeaderImageTask with execute(), which uses AsyncTask's
         * serial executor rather than the thread pool used by the other tasks.
         */
        protected class CourseLoadTask extends AsyncTask<String, Void, String> {

            IndeterminateProgressDialog dialog;

            @Override
            protected String doInBackground(String... params) {
                return GolfService.getCourseDetails(getContext(), params[0]);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (dialog != null) dialog.dismissDialog();
                parseCourseInfo(result);

                HeaderImageTask headerImageTask = new HeaderImageTask();
                headerImageTask.execute();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                dialog = new IndeterminateProgressDialog();
                dialog.setMessage(getString(R.string.loading_course));
                dialog.showIfNotShowing(getChildFragmentManager());
            }
        }

        /**
         * The reply holds segments separated by the literal text "*|*". Segment 0 is a JSON object
         * with the name, address, city, state and country; segment 4 equal to "1" shows the
         * practice group; segment 5, when not empty, becomes pendingFid and is stored with
         * setCourseId; segment 6 replaces the fly-over flag. A null or empty reply leaves every
         * view and field unchanged.
         */
        public void parseCourseInfo(String result) {
            if (result == null || result.length() <= 0) {
                return;
            }
            // split takes a regular expression, so the stars and the bar are escaped. split also
            // drops trailing empty segments, which is why each later segment is checked against
            // the array length first.
            String[] courses = result.split("\\*\\|\\*");
            if (courses.length <= 0) {
                return;
            }
            if (courses[0] != null && !courses[0].isEmpty()) {
                try {
                    JSONObject courseInfo = new JSONObject(courses[0]);
                    // city and state stay null when their keys are missing. org.json's getString
                    // returns the text "null" for a JSON null, so both cases are filtered below
                    // before use.
                    String city = null, state = null;

                    if (courseInfo.has("City")) {
                        city = courseInfo.getString("City");
                        courseCity = courseInfo.getString("City");
                    }
                    if (courseInfo.has("State")) {
                        state = courseInfo.getString("State");
                    }
                    if (courseInfo.has("Zip")) {
                        courseInfo.getString("Zip");
                    }
                    if (courseInfo.has("Country")) {
                        courseCountry = courseInfo.getString("Country");
                        courseCountryName = courseInfo.getString("Country");
                    }

                    // Name and Addr are read without a has() check. A reply missing either key
                    // throws JSONException, which skips the rest of this block, including the
                    // feature icons.
                    courseName = courseInfo.getString("Name");
                    courseAddress = courseInfo.getString("Addr");
                    courseState = state;

                    // Example: City "Springfield" and State "OH" give courseLocation "Springfield,
                    // OH". With only State "OH" it is just "OH", and with neither it stays empty.
                    courseLocation = "";
                    if (city != null && !city.equals("null") && city.length() > 0) {
                        courseLocation = city;
                    }
                    if (state != null && !state.equals("null") && state.length() > 0) {
                        if (courseLocation.length() > 0) {
                            courseLocation = courseLocation + ", " + state;
                        } else {
                            courseLocation = courseLocation + state;
                        }
                    }
                    ((CustomTextView) hostActivity.findViewById(R.id.tvCourseName)).setText(courseName);
                    // With Addr "1 Golf Way" and the location above, the label reads "1 Golf Way,
                    // Springfield, OH" and courseAddressLine is rebuilt to the same text. When
                    // Addr is empty or "null", courseAddressLine keeps its earlier value, and city
                    // and state are still appended to it.
                    String fullAddress = "";
                    if (courseAddress != null && !courseAddress.equals("null") && courseAddress.length() > 0) {
                        fullAddress = courseAddress;
                        courseAddressLine = courseAddress;
                    }
                    if (courseLocation != null && !courseLocation.equals("null") && courseLocation.length() > 0) {
                        fullAddress = courseAddress + ", " + courseLocation;
                    }
                    if (city != null && !city.equals("null") && city.length() > 0) {
                        courseAddressLine = courseAddressLine + ", " + city;
                    }
                    if (state != null && !state.equals("null") && state.length() > 0) {
                        courseAddressLine = courseAddressLine + ", " + state;
                    }
                    ((CustomTextView) hostActivity.findViewById(R.id.txtAddress1)).setText(fullAddress);

                    // Each of the three flags picks either an active icon with a brand-green label
                    // or an inactive icon with a grey label. hasFlyOver here is still the intent
                    // value, because segment 6 is read only after this block.
                    if (hasPb) {
                        ((ImageView) hostActivity.findViewById(R.id.ivCoursePb)).setImageResource(R.drawable.course_pb_active);
                        ((CustomTextView) hostActivity.findViewById(R.id.tvPb)).setTextColor(ContextCompat.getColor(requireContext(), R.color.glx_brand_green));
                    } else {
                        ((ImageView) hostActivity.findViewById(R.id.ivCoursePb)).setImageResource(R.drawable.course_pb);
                        ((CustomTextView) hostActivity.findViewById(R.id.tvPb)).setTextColor(ContextCompat.getColor(requireContext(), R.color.back_grey));
                    }
                    if (hasFlyOver) {
                        ((ImageView) hostActivity.findViewById(R.id.ivCourseFlyOver)).setImageResource(R.drawable.course_flyover_active);
                        ((CustomTextView) hostActivity.findViewById(R.id.tvFlyOver)).setTextColor(ContextCompat.getColor(requireContext(), R.color.glx_brand_green));
                    } else {
                        ((ImageView) hostActivity.findViewById(R.id.ivCourseFlyOver)).setImageResource(R.drawable.course_flyover);
                        ((CustomTextView) hostActivity.findViewById(R.id.tvFlyOver)).setTextColor(ContextCompat.getColor(requireContext(), R.color.back_grey));
                    }
                    if (hasTeeTimes) {
                        ((ImageView) hostActivity.findViewById(R.id.ivTeetime)).setImageResource(R.drawable.course_teetime_active);
                        ((CustomTextView) hostActivity.findViewById(R.id.tvTeetime)).setTextColor(ContextCompat.getColor(requireContext(), R.color.glx_brand_green));
                    } else {
                        ((ImageView) hostActivity.findViewById(R.id.ivTeetime)).setImageResource(R.drawable.course_teetime);
                        ((CustomTextView) hostActivity.findViewById(R.id.tvTeetime)).setTextColor(ContextCompat.getColor(requireContext(), R.color.back_grey));
                    }
                } catch (JSONException exp) {
                    // A malformed JSON segment only prints the stack trace; the segment checks
                    // below still run.
                    exp.printStackTrace();
                }
            }
            // checking course type is practice green or not
            if (courses.length >= 5 && courses[4] != null && !courses[4].isEmpty() && courses[4].equals("1")) {
                hostActivity.findViewById(R.id.groupPractice).setVisibility(View.VISIBLE);
            } else {
                hostActivity.findViewById(R.id.groupPractice).setVisibility(View.GONE);
            }

            // pendingFid stays "" when segment 5 is missing or empty, and that value is passed
            // unchanged to the session manager's startRound.
            if (courses.length >= 6) {
                if (courses[5] != null && !courses[5].isEmpty()) {
                    pendingFid = courses[5];
                    TaldaTraPrefs.setCourseId(getContext(), pendingFid);
                }
            }
            if (courses.length >= 7) {
                if (courses[6] != null && !courses[6].isEmpty()) {
                    // Segment 6 overrides the fly-over flag that came with the intent and is
                    // persisted as the course's elevation data, which the 3D views read
                    // (RoundManager.hasLocationAccess). toggleFavorite later saves this value with
                    // the course.
                    hasFlyOver = courses[6].equals("1") ? true : false;
                    TaldaTraPrefs.setElevationDataAvailability(getContext(), hasFlyOver);
                }
            }
        }

        /**
         * Looks first for a cached header named after the course id in CourseHeaderImages.
         * Otherwise it asks the service for an image URL, saves the image under the URL's last
         * path segment and returns that name. An empty result, from an empty URL or a failed save,
         * makes onPostExecute fall back to the default image.
         */
        protected class HeaderImageTask extends AsyncTask<String, Void, String> {

            IndeterminateProgressDialog dialog;

            @Override
            protected String doInBackground(String... params) {
                String imageFilePath = hostActivity.getFilesDir() + "/CourseHeaderImages" + File.separator;
                String fileName = courseId + ".jpg";
                String imageUrl;
                if (CourseUtils.fileExistsIn(imageFilePath, fileName)) {
                    return fileName;
                } else {
                    imageUrl = GolfService.getCourseImageUrl(getContext(), courseId);
                    if (!imageUrl.isEmpty()) {
                        // Example: a URL ending in "/headers/abc.jpg" gives the file name
                        // "abc.jpg". Text with no slash is kept whole, because lastIndexOf returns
                        // -1 and substring then starts at 0.
                        fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
                        if (BitmapUtils.saveCourseHeaderImage(getActivity(), fileName, imageUrl)) {
                            return fileName;
                        }
                    }
                }
                return "";
            }

            @Override
            protected void onPostExecute(String fileName) {
                super.onPostExecute(fileName);
                if (!fileName.isEmpty()) {
                    loadHeaderImage(fileName);
                } else {
                    loadDefaultHeaderImage();
                }
                if (dialog != null) dialog.dismissDialog();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                dialog = new IndeterminateProgressDialog();
                dialog.setMessage(getString(R.string.loading_course));
                dialog.showIfNotShowing(getChildFragmentManager());
            }
        }

        /**
         * Reads course_overview.jpg from the course_default folder in internal storage. If the
         * bitmap cannot be loaded, the header keeps whatever it showed before.
         */
        private void loadDefaultHeaderImage() {
            String folderPath = hostActivity.getFilesDir() + "/course_default" + File.separator;
            String filename = folderPath + "course_overview.jpg";
            Bitmap bitmap = BitmapUtils.loadImageFile(getActivity(), filename);
            if (bitmap != null) {
                ((CustomImageView) hostActivity.findViewById(R.id.imgCourseHeader)).setImageBitmap(bitmap);
            }
        }

        /**
         * Uses the same folder as HeaderImageTask's cache, so fileName must be the bare name that
         * task returned, not a full path.
         */
        private void loadHeaderImage(String fileName) {
            String folderPath = hostActivity.getFilesDir() + "/CourseHeaderImages" + File.separator;
            String filename = folderPath + fileName;
            Bitmap bitmap = BitmapUtils.loadImageFile(getActivity(), filename);
            if (bitmap != null) {
                ((CustomImageView) hostActivity.findViewById(R.id.imgCourseHeader)).setImageBitmap(bitmap);
            }
        }

        /**
         * Both flags are reset to false on every play or practice click and are passed as preview
         * extras to the download and to PlayActivity. openPlayScreen finishes the activity only
         * when both are false and the course is not a practice green.
         */
        private boolean practiceMode = false;
        private boolean puttsPreview = false;

        private void onDirectionsClicked(View v) {
            Analytics.logEvent("Course Directions");
            openMapDirections();
        }

        /**
         * The switch value is kept in rulesCompliant and takes effect only when startRound copies
         * it into the tournament-mode preference. Every change is tracked with its new value.
         */
        private void onRulesCheckedChanged(CompoundButton view, boolean checked) {
            rulesCompliant = checked;
            MixpanelTracker.trackEventWithProperty("Course Info - Rules Compliant", new EventProperty<>("Rules Compliant?", checked));
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Request code 0 is the code the activity uses when opening location settings. The
            // round starts only if, on return, the location mode is 3.
            if (requestCode == 0 && 3 == CourseUtils.getLocationMode(requireActivity())) {
                startRound();
            }
        }

        @Override
        public void onReferRequest() {

            Bundle args = new Bundle();
            args.putInt("mode", 21);
            args.putString("name", courseName);
            startActivityWithExtras(ShareTaldaTraActivity.class, args, false);
        }

        /**
         * Marks the course under a key made of its id plus "preference", for example
         * "123preference" for course 123, before sending the putts request.
         */
        @Override
        public void onSubmitRequest(String putts) {
            TaldaTraPrefs.setFlagByKey(getActivity(), courseId + "preference");
            sendPuttsRequest(putts);
        }

        private void sendPuttsRequest(String putts) {
            CourseSaveTask courseSaveTask = new CourseSaveTask();
            // The argument order, course id then putts, matches params[0] and params[1] in
            // CourseSaveTask.
            courseSaveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, courseId, putts);
        }

        @Override
        public void onIndexNegative(int code) {

        }

        @Override
        public void onDetach() {
            super.onDetach();
        }

        /**
         * Sends the putts request on the thread pool. courseId must be a decimal integer here,
         * because this task uses Integer.parseInt. The dialog built in the constructor is replaced
         * in onPreExecute by the one from showProgressDialog, and that one is dismissed in
         * onPostExecute.
         */
        protected class CourseSaveTask extends AsyncTask<String, Void, String> {

            ProgressDialog dialog;

            public CourseSaveTask() {
                super();
                dialog = new ProgressDialog(getContext());
            }

            @Override
            protected String doInBackground(String... params) {
                return GolfService.requestPuttBreakCourse(getActivity(), Integer.parseInt(params[0]), params[1]);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                dialog.dismiss();
                Logger2.logTaldaTra(result);
                // The reply is only logged; the acknowledgement dialog appears whatever the reply
                // says.
                DialogHelper.showRequestPuttsAcknowledge(getActivity(), CourseDetailsFragment.this);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                dialog = CourseUtils.showProgressDialog(getContext(), getString(R.string.loading_course));
            }
        }

        /**
         * Asks whether the course belongs to a combination before the details load. A non-empty
         * reply is read as two comma-separated ids: "101,102" sets coursePlayerId to "101",
         * courseSecondaryId to "102" and the combination preference to true. An empty or null
         * reply clears the combination preference and both stored ids, while the static ids keep
         * their old values.
         */
        protected class CourseInfoTask extends AsyncTask<String, Void, String> {

            IndeterminateProgressDialog dialog;

            @Override
            protected String doInBackground(String... params) {
                return GolfService.getCombinedCourseId(getContext(), params[0]);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                if (dialog != null) dialog.dismissDialog();
                if (result != null && result.length() > 0) {
                    String[] array = result.split(",");
                    coursePlayerId = array[0];
                    courseSecondaryId = array[1];
                    TaldaTraPrefs.setCombinationCourse(getActivity(), true);
                    TaldaTraPrefs.setFirstCombinationCourseId(getActivity(), array[0]);
                    TaldaTraPrefs.setSecondCombinationCourseId(getActivity(), array[1]);
                } else {
                    TaldaTraPrefs.setCombinationCourse(getActivity(), false);
                    TaldaTraPrefs.setFirstCombinationCourseId(getActivity(), "");
                    TaldaTraPrefs.setSecondCombinationCourseId(getActivity(), "");

                }
                // CourseLoadTask starts only after this reply is handled, so the details load
                // always follows the combination lookup, even when that lookup returned nothing.
                CourseLoadTask task = new CourseLoadTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, courseId);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new IndeterminateProgressDialog();
                dialog.setMessage(getString(R.string.loading_course));
                dialog.showIfNotShowing(getChildFragmentManager());
            }
        }

        /**
         * Downloads the course files for a round. When geofences are enabled and this course is
         * not yet in the pending list, it is first added through updateSavedCourses on the
         * background thread. A negative count is an error, zero shows a status message, and a
         * positive count starts the round.
         */
        protected class CourseDownloadTask extends AsyncTask<String, Void, Integer> {

            CourseDownloadDialog dialog;

            @Override
            protected Integer doInBackground(String... params) {
                // Add this course to the geofenced courses if it is not there yet
                if (TaldaTraPrefs.isGeofencesAdded(getContext()) && !isCourseSaved()) {
                    updateSavedCourses();
                }
                // The progress handler comes from the dialog created in onPreExecute, which
                // AsyncTask runs to completion before doInBackground starts.
                return CourseUtils.fetchCourseWithMode(getActivity(), courseId, hasPb, dialog.getProgressHandler(), practiceMode, puttsPreview);
            }

            @Override
            protected void onPostExecute(Integer count) {
                super.onPostExecute(count);

                // courseKmlData is cleared in onPreExecute, so an empty value here means the
                // service gave no message for this attempt and the download is retried. A
                // non-empty value is shown as the error text, and no retry happens.
                if (count < 0) {
                    if (GolfService.courseKmlData.isEmpty()) {
                        scheduleRetry(dialog);
                        return;
                    }
                    // On the retry path this dialog is left open and dismissed later by
                    // retryDownload.
                    dialog.dismissDialog();
                    DialogHelper.showMessageWithCallback(getActivity(), GolfService.courseKmlData, null);
                    return;
                }
                dialog.dismissDialog();
                if (count > 0) {
                    // Starts the session with the numeric course id, the name, the refresh flag
                    // and pendingFid from segment 5, or "" when that segment was absent.
                    TaldaTraApp.getSessionManager().startRound(getActivity(), NumberParser.parseInt(courseId), courseName, AppState.getInstance().isRefreshing(), pendingFid);
                    TaldaTraPrefs.setPlusPurchaseShow(getActivity(), false);
                    TaldaTraPrefs.setTwelthHoleUpsellShown(getActivity(), false);
                    TaldaTraPrefs.setTenthHoleUpsellShown(getActivity(), false);
                    // When the logged-in flag is set, this course is handled as the second course
                    // of a nine-plus-nine round. It is added as second course to the geofence
                    // manager, the flag is cleared, notifications are turned off, and only the 9
                    // to 18 range is written to shape3d3.
                    if (AppState.getInstance().isLoggedIn()) {
                        TaldaTraPrefs.setNinePlusNineCourse(getActivity(), true);
                        TaldaTraPrefs.setSecondCourseName(getActivity(), courseName);
                        TaldaTraApp.getGeofenceManager().addSecondCourse(TaldaTraApp.getSessionManager().getRound(), NumberParser.parseInt(courseId));
                        AppState.getInstance().setLoggedIn(false);
                        TaldaTraApp.getSessionManager().setNotifyEnabled(getActivity(), false);
                        CourseUtils.writeCourseData(getActivity(), "shape3d3", 9, 18);
                    } else if (AppState.getInstance().isOnline(getContext())) {

                        CourseUtils.writeCourseData(getActivity(), "shape3d1", 0, 9);
                        CourseUtils.writeCourseData(getActivity(), "shape3d2", 9, 18);

                        TaldaTraPrefs.setFirstCourseName(getActivity(), coursePlayerId);
                        TaldaTraPrefs.setSecondCourseName(getActivity(), courseSecondaryId);
                    } else {
                        CourseUtils.writeCourseData(getActivity(), "shape3d1", 0, TaldaTraApp.getSessionManager().course.holes.size());
                        TaldaTraPrefs.setFirstCourseName(getActivity(), courseName);
                    }
                    if (AppState.getInstance().isSubscribed()) {
                        TaldaTraApp.getGeofenceManager().updateRound(TaldaTraApp.getSessionManager().getRound());
                    }
                    TaldaTraApp.setLastSyncTime(System.currentTimeMillis());

                    // Two fly-over sources are tried in order. The first needs a locale, a
                    // recorded course download and the shape3DFly2 file; the second needs the
                    // elevation preference saved by parseCourseInfo and the shape3DFly file.
                    // Tournament mode turns both off. Either one shows the spinner and schedules
                    // the 3D hole view, and the round goes on when onHoleLoaded is called.
                    if (!AppState.getInstance().getLocale().isEmpty() && TaldaTraPrefs.isCourseDownloaded(getActivity()) &&
                            !TaldaTraPrefs.isTournamentModeOn(getActivity()) &&
                            CourseUtils.hasElevationData(getActivity(), "shape3DFly2")) {
                        // flyOverDialog is otherwise created only in onCreateView, so it is
                        // rebuilt here if still null.
                        if (flyOverDialog == null) flyOverDialog = new IndeterminateProgressDialog();
                        flyOverDialog.setMessage(getString(R.string.text_glx_progress_loading_course));
                        flyOverDialog.showIfNotShowing(getChildFragmentManager());
                        scheduleShowHole();
                    } else if (TaldaTraPrefs.isElevationDataAvailability(getActivity()) &&
                            !TaldaTraPrefs.isTournamentModeOn(getActivity()) &&
                            CourseUtils.hasElevationData(getActivity(), "shape3DFly")) {
                        if (flyOverDialog == null) flyOverDialog = new IndeterminateProgressDialog();
                        flyOverDialog.setMessage(getString(R.string.text_glx_progress_loading_course));
                        flyOverDialog.showIfNotShowing(getChildFragmentManager());
                        scheduleShowHole();
                    } else {

                        // Without a fly-over, the round goes on at once. Unsubscribed users on a
                        // regular course first wait for a GPS fix in SatelliteCheckTask; the
                        // others go straight to StartRoundTask.
                        if (!AppState.getInstance().isSubscribed() && !TaldaTraPrefs.isPracticeGreenCourse(getActivity())) {
                            SatelliteCheckTask task = new SatelliteCheckTask();
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            StartRoundTask task = new StartRoundTask();
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                } else {
                    // A zero count shows the service's status message, or "No Network Available"
                    // when that message is empty, with this fragment as callback.
                    String message = "No Network Available";
                    if (!GolfService.getStatusMessage().isEmpty()) {
                        message = GolfService.getStatusMessage();
                    }
                    DialogHelper.showMessageWithCallback(getActivity(), message, CourseDetailsFragment.this);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Cleared before each attempt so that a message left from an earlier download
                // cannot be read as this attempt's error.
                GolfService.courseKmlData = "";
                dialog = new CourseDownloadDialog();
                dialog.showIfNotShowing(getChildFragmentManager());
            }
        }
        /**
         * Checks the tracking for satellites before starting round.
         */
        public class SatelliteCheckTask extends AsyncTask<Void, Void, Boolean> {
            /**
             * Waits for a GPS fix on a background thread while the spinner shows. onPreExecute
             * sets the tracker's position to -1, -1 before starting it. Usage statistics are sent
             * only when a fix arrives, with location id "0" when the session has no course.
             */
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean fixed = GpsFixWaiter.waitForGpsFix();
                if (fixed) {
                    String locationId = "0";
                    if (TaldaTraApp.getSessionManager().course != null) {
                        locationId = TaldaTraApp.getSessionManager().course.id;
                    }
                    GolfService.sendUsageStatistics(getActivity(), TaldaTraApp.getSessionManager().getRound(), locationId);
                }
                return fixed;
            }

            IndeterminateProgressDialog dialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                LocationTracker.getInstance().setLatitude(-1.0);
                LocationTracker.getInstance().setLongitude(-1.0);
                LocationTracker.getInstance().start(getActivity());

                dialog = new IndeterminateProgressDialog();
                dialog.setMessage(getString(R.string.tracking_satellite));
                dialog.showIfNotShowing(getChildFragmentManager());
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);

                if (dialog != null) {
                    dialog.dismissDialog();
                }
                // A fix opens the play screen. Without one, the user sees only an error dialog and
                // stays here; pressing play again runs startRound and the download once more.
                if (success) {
                    openPlayScreen();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.tracking_satellites_error);
                    builder.setPositiveButton(android.R.string.ok,
                            (dialog, which) -> {
                                dialog.dismiss();
                            });
                    builder.show();
                }
            }
        }
        /**
         * Dismisses the fly-over spinner and then takes the same branch as the non-fly-over path
         * in CourseDownloadTask, so both paths reach SatelliteCheckTask or StartRoundTask.
         */
        public void onHoleLoaded() {
            if (flyOverDialog != null) flyOverDialog.dismissDialog();
            if (!AppState.getInstance().isSubscribed() && !TaldaTraPrefs.isPracticeGreenCourse(getActivity())) {
                SatelliteCheckTask task = new SatelliteCheckTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                StartRoundTask task = new StartRoundTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        /**
         * Sends usage statistics on a background thread without waiting for GPS. Once that call
         * returns, it opens the play screen whatever the result.
         */
        public class StartRoundTask extends AsyncTask<Void, Void, String> {

            IndeterminateProgressDialog dialog;

            @Override
            protected String doInBackground(Void... params) {
                String locationId = "0";
                if (TaldaTraApp.getSessionManager().course != null) {
                    locationId = TaldaTraApp.getSessionManager().course.id;
                }
                GolfService.sendUsageStatistics(getActivity(), TaldaTraApp.getSessionManager().getRound(), locationId);
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (dialog != null) dialog.dismissDialog();
                openPlayScreen();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                dialog = new IndeterminateProgressDialog();
                dialog.setMessage(getString(R.string.text_glx_progress));
                dialog.showIfNotShowing(getChildFragmentManager());
            }
        }

        /**
         * Resets per-round preferences and records the download time, then picks the next screen.
         * Subscribed users go to PracticeMethod, practice-green courses open PlayActivity for a
         * result with request code 1100, and others open PlayActivity normally. A local broadcast
         * then asks the home screen to select tab btnTab1.
         */
        private void openPlayScreen() {
            playRequested = true;
            TaldaTraPrefs.setHasPurchasePopupsShown(getActivity(), false);
            TaldaTraPrefs.setCourseDownloaded(getActivity(), true);
            TaldaTraPrefs.setTimeOfCourseDownload(getActivity(), System.currentTimeMillis());
            TaldaTraPrefs.setDontShowAgainTicked(getContext(), false);
            TaldaTraPrefs.setFourthHoleReached(getContext(), false);
            TaldaTraPrefs.setSafetyPopupTicked(getContext(), false);
            if (AppState.getInstance().isSubscribed()) {
                Intent i = new Intent(getActivity(), PracticeMethod.class);
                i.putExtra(getResources().getString(R.string.text_course_id), courseId);
                i.putExtra("courseName", courseName);
                startActivity(i);
            } else {
                Intent i;
                if (TaldaTraPrefs.isPracticeGreenCourse(getActivity())) {
                    i = new Intent(getActivity(), PlayActivity.class);
                    i.putExtra(getResources().getString(R.string.text_course_id), courseId);
                    i.putExtra("courseName", courseName);
                    i.putExtra("isHasPb", hasPb);
                    i.putExtra("isCoursePreview", practiceMode);
                    i.putExtra("isPuttsPreview", puttsPreview);
                    startActivityForResult(i, 1100);
                } else {
                    i = new Intent(getActivity(), PlayActivity.class);
                    i.putExtra(getResources().getString(R.string.text_course_id), courseId);
                    i.putExtra("courseName", courseName);
                    i.putExtra("isHasPb", hasPb);
                    i.putExtra("isCoursePreview", practiceMode);
                    i.putExtra("isPuttsPreview", puttsPreview);
                    startActivity(i);
                }
            }
            // The pb flag is stored per course under the id plus "haspb", for example "123haspb".
            TaldaTraPrefs.setBooleanPrefKeyed(getActivity(), courseId + "haspb", hasPb);
            Intent homeIntent = new Intent();
            homeIntent.setAction("com.taldatra.homeaction.selecttab");
            homeIntent.putExtra("com.taldatra.homeaction.selecttab.tab", R.id.btnTab1);

            LocalBroadcast.getInstance(requireActivity()).sendBroadcast(homeIntent);
            // This screen closes only for a normal round: not a preview, not practice mode and not
            // a practice-green course.
            if (!puttsPreview && !practiceMode && !TaldaTraPrefs.isPracticeGreenCourse(getActivity()))
                getActivity().finish();
        }

        public boolean rulesCompliant = false;
        private String pendingFid = "";
        private boolean playRequested = true;

        /**
         * Flips the local favorite record for courseId after the server has confirmed the change.
         * Removing also deletes cached files whose names start with the course id. Saving stores
         * the name, city, pb and fly-over flags as 1 or 0, gnFid, the target coordinates as text
         * and the address line. The options menu is then invalidated so it is rebuilt.
         */
        public void toggleFavorite() {
            if (FavoriteCourseDb.getInstance().hasCourse(courseId)) {
                FavoriteCourseDb.getInstance().deleteCourse(courseId);
                FileCache.getInstance().deleteFilesWithPrefix(getActivity(), courseId);
            } else {
                FavoriteCourseDb.getInstance().saveCourse(NumberParser.parseInt(courseId), courseName, courseCity, "", "", "1", hasPb ? 1 : 0, gnFid, hasFlyOver ? 1 : 0, String.valueOf(targetLatitude), String.valueOf(targetLongitude), courseAddressLine);
            }
            hostActivity.invalidateOptionsMenu();
        }

        /**
         * Starts CourseDownloadTask only when a network is available. The pb flag, when set, and
         * the in-range reset are stored either way, even when no download started.
         */
        private void startDownload() {
            if (CourseUtils.isNetworkAvailable()) {
                CourseDownloadTask task = new CourseDownloadTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                DialogHelper.showMessageWithCallback(getActivity(), "No Network Available", this);
            }
            if (hasPb) {
                TaldaTraPrefs.setBooleanPrefKeyed(getActivity(), courseId + "haspb", hasPb);
            }
            TaldaTraPrefs.setUserCameInRangeLastRound(getContext(), false);
        }

        int downloadRetries = 0;

        /**
         * The Handler is created on the calling thread, which here is the main thread running
         * onPostExecute, so retryDownload runs on the main thread about 300 ms later.
         */
        private void scheduleRetry(CourseDownloadDialog dialog) {

            Handler h = new Handler();
            h.postDelayed(() -> retryDownload(dialog, h), 300);
        }

        /**
         * startRound resets downloadRetries to 0, so each start gets three retries. At 0, 1 and 2
         * a new download starts and the counter rises; once it reaches 3, the next failure shows
         * "Could not download course files". If the network is gone when a retry fires, the
         * retries end with a no-network message. The old dialog is dismissed because each new task
         * makes its own.
         */
        private void retryDownload(CourseDownloadDialog dialog, Handler h) {
            if (CourseUtils.isNetworkAvailable() && downloadRetries < 3) {
                dialog.dismiss();
                downloadRetries++;
                h.removeCallbacksAndMessages(0);
                CourseDownloadTask task = new CourseDownloadTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (!CourseUtils.isNetworkAvailable()) {
                dialog.dismiss();
                h.removeCallbacksAndMessages(0);
                DialogHelper.showMessageWithCallback(getActivity(), "No Network Available", this);
            } else if (downloadRetries < 3) {
                return;
            } else {
                dialog.dismiss();
                h.removeCallbacksAndMessages(0);
                DialogHelper.showMessageWithCallback(getActivity(), "Could not download course files", this);
            }


        }

        /**
         * Adds this course to the pending geofence list. With fewer than 20 entries, it appends
         * the course and registers the whole list. With exactly 20, it takes the entry returned by
         * findNearestCourse, removes that geofence, drops the entry from the list, appends this
         * course and registers the list again. When findNearestCourse returns null or the list is
         * larger, nothing changes.
         */
        public void updateSavedCourses() {
            GeofenceManager geofenceManager;
            String courses;
            ArrayList<GeofenceEntry> addedEntries = new ArrayList<>();
            if (!AppState.getInstance().getPendingRequests().isEmpty()) {

                addedEntries.addAll(AppState.getInstance().getPendingRequests());
                // findNearestCourse is called again on each loop pass and inside the match, and
                // every call rereads the pending list and the reference point from preferences.
                if (addedEntries.size() == 20 && findNearestCourse() != null) {
                    for (int i = 0; i < addedEntries.size(); i++) {

                        if (findNearestCourse().getCourseId().equals(addedEntries.get(i).getCourseId())) {
                            geofenceManager = new GeofenceManager(getContext(), TaldaTraPrefs.getGeofenceCourses(getContext()));
                            geofenceManager.initialize();
                            ArrayList<String> name = new ArrayList<>();
                            name.add(findNearestCourse().getCourseId());
                            geofenceManager.removeGeofences(name);


                            addedEntries.remove(i);
                            addedEntries.add(new GeofenceEntry(courseId, new LatLng(targetLatitude, targetLongitude), true));

                            String courses2 = buildCoursesJson(addedEntries);
                            geofenceManager = new GeofenceManager(getContext(), courses2);
                            geofenceManager.initialize();
                            geofenceManager.addGeofences();

                            break;

                        }
                    }
                } else if (addedEntries.size() < 20) {

                    addedEntries.add(new GeofenceEntry(courseId, new LatLng(targetLatitude, targetLongitude), true));
                    courses = buildCoursesJson(addedEntries);
                    geofenceManager = new GeofenceManager(getContext(), courses);
                    geofenceManager.initialize();
                    geofenceManager.addGeofences();
                }
            }
        }

        /**
         * Considers only pending entries whose isSaved() is false and measures each one from the
         * geofence reference point in preferences. Returns null when the list is empty or every
         * entry is saved. The reference coordinates are stored as text and parsed with
         * Float.parseFloat, so a non-numeric value throws NumberFormatException.
         */
        public GeofenceEntry findNearestCourse() {
            ArrayList<GeofenceEntry> addedEntries = new ArrayList<>();
            GeofenceEntry nearestEntry = null;
            if (!AppState.getInstance().getPendingRequests().isEmpty()) {
                for (GeofenceEntry entry : AppState.getInstance().getPendingRequests()) {
                    if (entry.isSaved() == false) {
                        addedEntries.add(entry);
                    }
                }
                if (!addedEntries.isEmpty()) {
                    nearestEntry = addedEntries.get(0);
                    double distanceMetres = 0;
                    // The first entry's distance is the starting value, and the loop compares
                    // every entry, entry 0 included, against the one kept so far.
                    distanceMetres = distanceMeters(Float.parseFloat(TaldaTraPrefs.getGeofenceReferenceLat(getContext())), Float.parseFloat(TaldaTraPrefs.getGeofenceReferenceLon(getContext())), (float) addedEntries.get(0).getLocation().latitude, (float) addedEntries.get(0).getLocation().longitude);
                    for (int i = 0; i < addedEntries.size(); i++) {
                        double nextMetres = distanceMeters(Float.parseFloat(TaldaTraPrefs.getGeofenceReferenceLat(getContext())), Float.parseFloat(TaldaTraPrefs.getGeofenceReferenceLon(getContext())), (float) addedEntries.get(i).getLocation().latitude, (float) addedEntries.get(i).getLocation().longitude);
                        if (distanceMetres < nextMetres) {
                            nearestEntry = addedEntries.get(i);
                            distanceMetres = nextMetres;
                        }
                    }
                }
            }
            return nearestEntry;
        }

        /**
         * Computes the haversine great-circle distance in miles with an earth radius of 3958.75,
         * then converts to metres by multiplying by 1609. Example: one degree of latitude is
         * 3958.75 × 0.017453 ≈ 69.09 miles, or about 111,170 m. The inputs are floats, so each
         * coordinate carries about seven significant digits.
         */
        public float distanceMeters(float startLatitude, float startLongitude, float stopLatitude, float stopLongitude) {
            final double R = 3958.75; // Radius of the earth in miles
            double dLat = Math.toRadians(stopLatitude - startLatitude);
            double dLon = Math.toRadians(stopLongitude - startLongitude);
            double sind1 = Math.sin(dLat / 2);
            double sind2 = Math.sin(dLon / 2);
            double cos1 = Math.cos(Math.toRadians(startLatitude));
            double cos2 = Math.cos(Math.toRadians(stopLatitude));
            double a = sind1 * sind1 + cos1 * cos2 * sind2 * sind2;
            double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
            double distance = c * R;
            distance = distance * 1609;
            return new Float(distance);
        }

        /**
         * Writes each entry as an object with CourseId, Lat, Lon and IsSavedCourse, where the
         * saved flag is the text "true" or "false" rather than a JSON boolean. Example: id "42" at
         * 10.5, 20.25, unsaved, gives
         * {"CourseId":"42","Lat":10.5,"Lon":20.25,"IsSavedCourse":"false"}. An entry that throws
         * JSONException is left out and the rest are kept.
         */
        public String buildCoursesJson(ArrayList<GeofenceEntry> entryArrayList) {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject;
            for (int i = 0; i < entryArrayList.size(); i++) {
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("CourseId", entryArrayList.get(i).getCourseId());
                    jsonObject.put("Lat", entryArrayList.get(i).getLocation().latitude);
                    jsonObject.put("Lon", entryArrayList.get(i).getLocation().longitude);
                    jsonObject.put("IsSavedCourse", String.valueOf(entryArrayList.get(i).isSaved()));
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return jsonArray.toString();
        }

        /**
         * Matches by course id alone, so an entry counts whether its saved flag is true or false.
         */
        private boolean isCourseSaved() {
            if (!AppState.getInstance().getPendingRequests().isEmpty()) {
                for (GeofenceEntry entry : AppState.getInstance().getPendingRequests()) {
                    if (courseId.equals(entry.getCourseId())) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Name, id, country, state and address line come from the outer statics, as last filled by
         * parseCourseInfo or the intent. "GPS On?" is true when the distance converted to yards is
         * below 999.
         */
        private void trackCourseStart() {
            String courseName = CourseDetailsActivity.courseName;
            String courseId = CourseDetailsActivity.courseId;
            String country = CourseDetailsActivity.courseCountry;
            String state = CourseDetailsActivity.courseState;
            String location = CourseDetailsActivity.courseAddressLine;
            boolean gpsOn = (CourseUtils.milesToYards(distance) < 999) ? true : false;

            ArrayList<EventProperty> properties = new ArrayList<>();
            properties.add(new EventProperty("Course Name", courseName));
            properties.add(new EventProperty("Course ID", courseId));
            properties.add(new EventProperty("Course Country", country));
            properties.add(new EventProperty("Course State", state));
            properties.add(new EventProperty("Course Location", location));
            properties.add(new EventProperty("GPS On?", gpsOn));

            MixpanelTracker.trackEventWithProperties("Course Info - Start Round", properties);
        }

        private void trackMembershipType(String eventName) {
            // The paused flag maps to "Free"; anything else maps to "Premium".
            String memType = AppState.getInstance().isPaused() ? "Free" : "Premium";
            Map<String, String> params = new HashMap<String, String>();
            params.put("Membership Type", memType);
            Analytics.logEventWithParams(eventName, params);
        }

        private Activity hostActivity;

        /**
         * downloadRetries is reset first so that each press gets a full set of retries. The method
         * then copies the rules switch into tournament mode, clears the subscribed flag and logs
         * the start to the analytics trackers. It stores the pb flag for the course and resets the
         * hole video flags when the paused flag is set and the logged-in flag is not. Only then
         * does the download begin.
         */
        private void startRound() {
            downloadRetries = 0;
            TaldaTraPrefs.setTournamentModeOn(getActivity(), rulesCompliant);

            AppState.getInstance().setSubscribed(false);
            trackMembershipType("Start Round");
            Analytics.logEvent("Start Round");
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
            mFirebaseAnalytics.logEvent("Start_Round", null);

            CourseUtils.resetApproachPutts(getContext());
            TaldaTraPrefs.setBooleanPrefKeyed(getActivity(), courseId + "haspb", hasPb);
            if (!AppState.getInstance().isLoggedIn() && AppState.getInstance().isPaused()) {
                TaldaTraPrefs.setNinthHoleVideoShown(getActivity(), false);
                TaldaTraPrefs.setEighteenthHoleVideoShown(getActivity(), false);
            }
            startDownload();
        }

        public boolean startRoundRequested = false;
        /**
         * Created on the main thread when the fragment is built in the activity's onCreate, so the
         * scheduled hole view runs on the main thread.
         */
        private Handler handler = new Handler();

        private void scheduleShowHole() {

            // Posts showHoleView through the fragment's handler after 100 ms, while the spinner
            // shown just before stays up.
            handler.postDelayed(this::showHoleView, 100);
        }

        /**
         * Pauses and resumes the embedded 3D engine and moves its view into flyView. It then sends
         * a ShowHole message, carrying the JSON from buildHoleJson, to the Hole3DViewController
         * object.
         */
        private void showHoleView() {

            TaldaTraApp.pauseUnity();
            TaldaTraApp.resumeUnity();

            String msg = buildHoleJson();
            attachFlyView();
            TaldaTraApp.sendUnityMessage("Hole3DViewController", "ShowHole", msg);
        }

        /**
         * The shared engine view may still sit in another layout, so all of that parent's children
         * are removed first; Android allows a view only one parent, and addView throws otherwise.
         * It is added at index 0 with full width and wrapped height, so flyView's other children
         * draw on top of it.
         */
        private void attachFlyView() {
            View unityView = TaldaTraApp.getUnityView();
            RelativeLayout lyFlyView = rootView.findViewById(R.id.flyView);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (unityView.getParent() != null) {
                ((ViewGroup) unityView.getParent()).removeAllViews();
            }
            lyFlyView.removeView(unityView);
            lyFlyView.addView(unityView, 0, lp);
            TaldaTraApp.focusUnityView();
        }


        /**
         * Picks the 3D shape file and its key pair. With a locale set and the session's current
         * hole at 10 or above, it uses shape3DFly2 and the second key pair; otherwise it uses
         * shape3DFly and the first pair. The remaining fields are fixed values for a first-hole
         * preview with GPS off. On a JSON error it returns an empty string.
         */
        private String buildHoleJson() {

            String encryptionKey;
            String encryptionIv;
            String shapeFileName;

            encryptionKey = TaldaTraPrefs.getShape3DFlyEncryptionKey(getContext());
            encryptionIv = TaldaTraPrefs.getShape3DFlyEncryptionIv(getContext());
            if ((!AppState.getInstance().getLocale().isEmpty()) && TaldaTraApp.getSessionManager().currentHole >= 10) {
                // getExternalFilesDir(null) returns the app's own folder on shared storage and can
                // return null when that storage is unavailable.
                shapeFileName = getActivity().getExternalFilesDir(null).getAbsolutePath() + "/shape3DFly2";
                encryptionKey = TaldaTraPrefs.getShape3DFlyEncryptionKey2(getContext());
                encryptionIv = TaldaTraPrefs.getShape3DFlyEncryptionIv2(getContext());
            } else {
                shapeFileName = getActivity().getExternalFilesDir(null).getAbsolutePath() + "/shape3DFly";
                encryptionKey = TaldaTraPrefs.getShape3DFlyEncryptionKey(getContext());
                encryptionIv = TaldaTraPrefs.getShape3DFlyEncryptionIv(getContext());
            }
            String msg = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("CourseId", courseId);
                jsonObject.put("ShapeFilePath", shapeFileName);
                jsonObject.put("ekey", encryptionKey);
                jsonObject.put("eiv", encryptionIv);
                jsonObject.put("HoleNumber", 1);
                jsonObject.put("AutoZoomEnabled", false);
                jsonObject.put("LayupPlanningEnabled", false);
                jsonObject.put("GPSEnabled", false);
                jsonObject.put("DistanceUnit", 1);
                jsonObject.put("PinLatitude", 0.0);
                jsonObject.put("PinLongitude", 0.0);
                jsonObject.put("TargetLatitude", 0.0);
                jsonObject.put("TargetLongitude", 0.0);
                jsonObject.put("ParValue", 5);
                msg = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return msg;
        }


        /**
         * Builds a map directions URL with the stored current position as start and the course
         * target as destination, and opens it with ACTION_VIEW in whatever app handles it. The
         * coordinates are written with Java's default double formatting.
         */
        private void openMapDirections() {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/maps?saddr=" + currentLatitude + "," + currentLongitude + "&daddr=" + targetLatitude + "," + targetLongitude));
            startActivity(intent);
        }
    }

}
