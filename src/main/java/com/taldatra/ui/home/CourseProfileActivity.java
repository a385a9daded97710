/*
 * Shows a course profile screen that loads a course, starts a round and waits for a GPS fix before
 * opening the play screen, and also offers membership purchases. The activity copies courseName,
 * courseId and fid from its intent extras into static fields and hosts one retained fragment under
 * the tag "course_profile", which reads those statics directly. Once the fragment's activity is
 * created, LoadCourseTask fetches the course in the background and reports progress through
 * progressHandler. On success it starts the round and runs SatelliteTrackingTask, which opens
 * PlayActivity when tracking succeeds. Meanwhile an image carousel auto-advances every three
 * seconds until the fragment's view is destroyed, and purchase results reach the fragment through
 * the activity's onActivityResult for request code 2000.
 */
package com.taldatra.ui.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CirclePageIndicator;
import com.taldatra.customcontrol.CircleProgressBar;
import com.taldatra.customcontrol.CustomButton;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;
import com.taldatra.ui.play.PlayActivity;

import app.adapter.CourseProfilePagerAdapter;
import ui.BaseFragment;
import ui.ToolbarActivity;
import broadcast.LocalBroadcast;
import app.location.LocationTracker;
import app.logging.Logger2;
import model.UpsellImage;
import app.export.GolfService;
import app.state.AppState;
import app.util.BitmapUtils;
import app.util.CourseUtils;
import app.util.DialogHelper;
import app.util.DialogType;
import app.util.GpsFixWaiter;
import util.NumberParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import listener.ActionListener;
import listeners.MapGestureListener;
import listeners.PurchaseListener;

public class CourseProfileActivity extends ToolbarActivity {


    /**
     * Static so the nested fragment can read these values without a reference to the activity;
     * they keep their last values when a later launch carries no extras.
     */
    static String courseName;
    static String courseId;
    static String fid;


	/**
	 * Adds {@link Fragment} to this activity's layout.
	 */
	private void addFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Looking the fragment up by tag first means a retained fragment that survived recreation
		// is reused instead of a second copy being stacked in the container.
		Fragment fragment = (CourseProfileFragment) fragmentManager
            .findFragmentByTag("course_profile");

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if (fragment == null) {
			fragment = new CourseProfileFragment();
			fragmentTransaction.add(R.id.flFragmentContainer, fragment,
                "course_profile");
			// Retaining the instance keeps the fragment, its running tasks and its timer across
			// configuration changes.
			fragment.setRetainInstance(true);
            // Allowing state loss lets the add succeed even if the activity's state has already
            // been saved, at the cost of the transaction possibly being dropped on restore.
            fragmentTransaction.commitAllowingStateLoss();
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2000 is forwarded; it goes to the fragment found by its tag, and
        // nothing happens if that fragment is not attached.
        if(requestCode == 2000) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            CourseProfileFragment courseProfileFragment = (CourseProfileFragment) fragmentManager
                    .findFragmentByTag("course_profile");
            if (courseProfileFragment != null) {
                courseProfileFragment.handleActivityResult2(resultCode, data);
            }
        }
    }


	/**
	 * Overriding without calling super means the back key does nothing on this screen; it closes
	 * through finish() in the fragment instead.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // Initialize toolbar
        setupToolbarWithTitle(false,
            "",
            false, false, false);

        // Extras must be read before addFragment, because the fragment's bind and tasks read these
        // statics.
        if (bundle != null) {
            courseName = bundle.getString("courseName");
            courseId = bundle.getString("courseId");
            fid = bundle.getString("fid");
        }
        addFragment();
	}

	/**
	 * {@link Fragment} that displays the appropriate UI widgets for this
	 * {@link Activity}.
	 */
	public static class CourseProfileFragment extends BaseFragment implements View.OnClickListener, MapGestureListener, PurchaseListener, ActionListener {

        private View rootView;
        private CirclePageIndicator mIndicator;
        /**
         * currentPage and pageCount are static, so the carousel position is shared by every
         * instance of this fragment and outlives any one view.
         */
        private static int currentPage;
        private static int pageCount;
        private static ViewPager mPager;
        private CircleProgressBar progressBar;
        private List<Bitmap> bitmaps;
        private CustomTextView courseNameText;
        private CustomButton btnUpgradePremium;
        private static boolean purchaseInProgress;
        private boolean trackingReady = false;
        private Timer swipeTimer;
        /**
         * Created when the fragment is constructed, so its messages run on that thread; only
         * messages with what == 1 are handled, animating the progress bar to arg1.
         */
        private Handler progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what  == 1) {
                    progressBar.setProgressWithAnimation(msg.arg1);
                }
            }
        };
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
			// Set the layout of this fragment

			rootView = inflater.inflate(
					R.layout.fragment_course_profile,
					container, false);


            // The layout is inflated first and super is called afterwards; the returned rootView
            // is this fragment's own inflation, not the base class's result.
            super.onCreateView(inflater, container, savedInstanceState);
            bind(rootView);

            bindListeners();
            showSectionCarousel();
            return rootView;
        }

        @Override
        public void onDestroyView() {
            // Cancelling stops the timer thread from posting further page changes to a pager whose
            // view is gone.
            if (swipeTimer != null) {
                swipeTimer.cancel();
            }
            super.onDestroyView();
        }

        private void bindListeners() {
            btnUpgradePremium.setOnClickListener(this);
        }

        /**
         * Initialize the various views defined in the fragment layout.
         *
         * @param tempRootView View
         */
        private void bind(View tempRootView) {

            mPager = (ViewPager) tempRootView.findViewById(R.id.pager);
            progressBar = (CircleProgressBar) tempRootView.findViewById(R.id.progressBar);
            progressBar.setStrokeWidth(7);
            progressBar.setColor(getResources().getColor(R.color.green_theme_color));
            mIndicator = (CirclePageIndicator) tempRootView.findViewById(R.id.indicator);
            courseNameText = (CustomTextView) tempRootView.findViewById(R.id.tvCourseName);
            btnUpgradePremium = (CustomButton) tempRootView.findViewById(R.id.btnUpgradePremium);
            // Uses the static name set by the activity's onCreate, so it is only current if the
            // extras were read before this view was created.
            courseNameText.setText(courseName);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnUpgradePremium) {

                // Temporary users get the guest dialog, with 100 and false passed as its
                // arguments; everyone else is shown the payment options with this fragment as the
                // listener for their callbacks.
                if (TaldaTraApp.isTempUser()) {
                    DialogHelper dialogHelper = new DialogHelper();
                    dialogHelper.showGuestDialog(getActivity(),
                        100,
                        false);
                } else {
                    DialogHelper.showMembershipPaymentOptions(getActivity(), this);
                }
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Logs the location tracker's current coordinates before starting the course fetch.
            Logger2.logInfo("FUSED_GPS_COORD", LocationTracker.getInstance().getLatitude() + ", " +
                LocationTracker.getInstance().getLongitude());
            loadCourseData();
        }

        private void loadCourseData() {
            new LoadCourseTask().execute();
        }
        private void showSectionCarousel() {


            bitmaps = new ArrayList<Bitmap>();
            int count = 0;
            // Images come from the app state's sections when there are any, otherwise from paths
            // stored in tracking preferences.
            if(AppState.getInstance().getSections().size() > 0 ) {
                count = AppState.getInstance().getSections().size();
                String filename = null;
                for (int int_Counter = 0;
                     int_Counter < AppState.getInstance().getSections().size();
                     int_Counter++) {
                    int sectionTag = int_Counter + 1;
                    // Section folders are numbered from one, so index 0 with image name "a.png"
                    // gives filesDir + "/course_upsell_1/a.png".
                    filename = getActivity().getFilesDir() + "/course_upsell_" + String
                        .valueOf(sectionTag) + File.separator
                        + AppState.getInstance().getSections().get(int_Counter).imageName;

                    Bitmap bitmap = BitmapUtils.loadImageFile(getActivity(), filename);
                    bitmaps.add(bitmap);
                }
            } else {
                // The stored count defaults to 0, which leaves the carousel empty; paths are then
                // read under keys "Images0" to "Images" + (count - 1), and a missing key yields an
                // empty path.
                count = TaldaTraApp.getTrackingManager().getInt(getActivity(),
                    "prefs_images_stats",
                    "Images", 0);
                String key;
                String filename;
                for(int i = 0; i < count; i++) {
                    key = "Images" + i;
                    filename = TaldaTraApp.getTrackingManager().getString(getActivity(), "prefs_images_path_stats",
                        key, "");
                    Bitmap bitmap = BitmapUtils.loadImageFile(getActivity(), filename);
                    bitmaps.add(bitmap);
                }
            }

            mPager.setAdapter(new CourseProfilePagerAdapter(getActivity(), bitmaps));
            // pageCount drives the wrap-around in refreshTask below, so it must equal the number
            // of bitmaps handed to the adapter.
            pageCount = count;
            mIndicator.setViewPager(mPager);

            final float density = getResources().getDisplayMetrics().density;
//Set circle indicator radius
            mIndicator.setRadius(5 * density);

            // Pager listener over indicator
            mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // A manual swipe moves the auto-advance position, so the next tick shows the
                    // selected page again and then continues from there.
                    currentPage = position;

                }
                @Override
                public void onPageScrolled(int pos, float arg1, int arg2) {

                }
                @Override
                public void onPageScrollStateChanged(int pos) {

                }
            });
            // This Handler is created while the view is being built, so refreshTask runs on that
            // thread, while the Timer's own thread only posts to it.
            final Handler handler = new Handler();
            final Runnable refreshTask = new Runnable() {

                @Override
                public void run() {
                    // Wraps before advancing: with three pages the ticks show 0, 1 and 2, leaving
                    // currentPage at 3, and the next tick resets it to 0.
                    if (currentPage == pageCount) {
                        currentPage = 0;
                    }
                    // The post-increment shows the current page and then points currentPage at the
                    // following one.
                    mPager.setCurrentItem(currentPage++, true);
                }
            };
            swipeTimer = new Timer();
            // First tick after 3000 ms, then every 3000 ms until onDestroyView cancels the timer.
            swipeTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    handler.post(refreshTask);
                }
            }, 3000, 3000);
        }

        @Override
        public void onDialogPositive(DialogType dialogType, String message) {
            // Positive answers come from the fetch-failure message, so confirming it closes the
            // screen.
            getActivity().finish();
        }

        @Override
        public void onDialogNegative(DialogType dialogType) {

        }

        @Override
        public void onDialogItemSelected(DialogType dialogType, int result) {

        }
        protected class LoadCourseTask extends AsyncTask<String, Void, Integer> {

            @Override
            protected Integer doInBackground(String... params) {
                // fetchCourse receives progressHandler so the background work can drive the
                // progress bar; a positive result means success.
                return CourseUtils.fetchCourse(getActivity(), CourseProfileActivity.courseId, getProgressHandler());
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result > 0) {
                    // On success the course id string is parsed to a number for the play session,
                    // and the refresh flag and fid are passed along.
                    TaldaTraApp.getPlaySession().startRound(getActivity(), NumberParser.parseInt(CourseProfileActivity.courseId), CourseProfileActivity.courseName,
                        AppState.getInstance().isRefreshing(), CourseProfileActivity.fid);

                    // When the course changed, the current game is pointed at the new course id
                    // and the flag is cleared, so this runs once per change; notifications for the
                    // session are turned off.
                    if (AppState.getInstance().isCourseChanged()) {
                        TaldaTraApp.getDatabase().updateCourse(TaldaTraApp.getPlaySession().getGameId(), NumberParser
                            .parseInt(CourseProfileActivity.courseId));

                        AppState.getInstance().setCourseChanged(false);
                        TaldaTraApp.getPlaySession().setNotifyEnabled(getActivity(), false);
                    }

                    // A pending sync for the current game is started before tracking begins.
                    if (AppState.getInstance().isSyncPending()) {
                        TaldaTraApp.getDatabase().syncSession(TaldaTraApp.getPlaySession().getGameId());
                    }
                    // Start tracking and open the play screen
                    new SatelliteTrackingTask().execute();

                } else {
                    // A non-empty status message from the service is shown in preference to the
                    // generic network text; either dialog calls back into onDialogPositive.
                    if (!GolfService.getStatusMessage().isEmpty()) {
                        DialogHelper.showMessageWithCallback(getActivity(),
                            GolfService.getStatusMessage(), CourseProfileFragment.this);
                    } else {
                        DialogHelper.showMessageWithCallback(getActivity(),
                            "No Network Available", CourseProfileFragment.this);
                    }
                }
            }
        }
        public Handler getProgressHandler() {
            return progressHandler;
        }

        public class SatelliteTrackingTask extends AsyncTask<Void, Void,
            Boolean> {

            /**
             * Created in onPreExecute, which runs before doInBackground, so it is set by the time
             * onPostExecute dismisses it.
             */
            ProgressDialog progressDialog = null;

            @Override
            protected Boolean doInBackground(Void... voids) {
                // Blocks the background thread until the fix waiter returns whether a GPS fix was
                // obtained.
                return GpsFixWaiter.waitForGpsFix();
            }

            @Override
            protected void onPostExecute(Boolean tracking) {
                super.onPostExecute(tracking);
                // The outcome is stored before the dialog branch, so trackingReady reflects the
                // latest attempt even when the error is shown.
                trackingReady = tracking;
                progressDialog.dismiss();
                // Without a fix, only an error dialog is shown and the play screen is not opened;
                // the user stays on this screen.
                if (!tracking) {
                    AlertDialog.Builder dialog =
                        new AlertDialog.Builder(getActivity());
                    dialog.setMessage(R.string.tracking_satellites_error);
                    dialog.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                    dialog.show();
                } else {
                    // Open play screen
                    openPlayScreen();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Tracking Satellite...");
                progressDialog.show();
            }
        }

        private void openPlayScreen() {
            // The play screen is not opened while purchaseStarted is set, so a purchase flow in
            // progress keeps the user here.
            if(!purchaseStarted) {
                Intent intent = new Intent(getActivity(), PlayActivity.class);
                // The course id goes under a key taken from a string resource, while the name uses
                // the literal key "courseName".
                intent.putExtra(getResources().getString(R.string.text_course_id), courseId);
                intent.putExtra("courseName", courseName);
                startActivity(intent);

                Intent homeIntent = new Intent();
                // A local broadcast asks the home screen to switch to the tab whose id is
                // R.id.btnTab1 before this activity finishes.
                homeIntent.setAction("com.taldatra.homeaction.selecttab");
                homeIntent.putExtra("com.taldatra.homeaction.selecttab.tab",
                    R.id.btnTab1);
                LocalBroadcast.getInstance(getActivity()).send(homeIntent);
                getActivity().finish();
            }
        }

        @Override
        public void onConfirm() {
            // Confirmation from the payment dialog starts the in-app purchase flow handled by the
            // base class.
            startInAppPurchase();
        }
        @Override
        public void onFirstPaymentOption() {
            // The first and second payment options map to the monthly and yearly product ids
            // respectively, both routed through onPurchase.
            String productId = "glx_monthly_subscription_2016";
            onPurchase(productId);
        }
        @Override
        public void onSecondPaymentOption() {
            String productId = "glx_yearly_subscription_2016";
            onPurchase(productId);
        }

        public void handleActivityResult2(int resultCode, Intent data) {
            Logger2.logTaldaTra(" onActivityResult IN_APP_REQUEST_CODE ");
            // Logs the request and then hands the result to the base class's handleActivityResult.
            handleActivityResult(resultCode, data);
        }

        /**
         * Every purchase request clears purchaseInProgress, while onRestorePurchase sets it. Product
         * ids not listed below do nothing.
         */
        @Override
        public void onPurchase(final String productId) {
            purchaseInProgress = false;
            switch(productId) {
                case "gd_yearly_subscription":
                case "golf_gd_sub_one_month":
                    // Membership types 2 and 3 block this purchase with a notice and an early
                    // return.
                    if(AppState.getInstance().getUser().gdMembershipType == 2 ||
                        AppState.getInstance().getUser().gdMembershipType == 3) {
                        DialogHelper.showNotice(getActivity(),
                            getResources().getString(R.string.already_gd_member_info));
                            return;
                    }
                    startPurchase(productId);
                    break;
                case "glx_yearly_subscription_2016":
                case "glx_monthly_subscription_2016":
                    // The purchase is blocked with a notice only when a user exists, has champion
                    // status "1" and is not expired; any other case starts the purchase.
                    if (AppState.getInstance().getUser() != null &&
                        AppState
                            .getInstance().getUser().championStatus.equals("1")
                        &&
                        !AppState
                            .getInstance()
                            .getUser()
                            .expired) {
                        DialogHelper.showNotice(
                            getActivity(), getResources().getString(R.string.already_champion_info));
                    } else {
                        startPurchase(productId);
                    }
                    break;

            }
        }

        @Override
        public void onRestorePurchase(String paypalId) {

            // The flag is set before the id is checked, so it stays true even for ids that trigger
            // no restore.
            purchaseInProgress = true;
            // Only the four listed product ids trigger restorePurchases; any other id does nothing
            // further.
            switch(paypalId) {
                case "golf_gd_sub_one_month":
                case "gd_yearly_subscription":
                case "glx_monthly_subscription_2016":
                case "glx_yearly_subscription_2016":
                    restorePurchases();
                    return;
                }
        }

        @Override
        public void onRestorePurchase() {
            // The no-argument variant restores using the monthly id, which is one of the listed
            // ids, so it always reaches restorePurchases.
            String paypalId = "glx_monthly_subscription_2016";
            onRestorePurchase(paypalId);
        }
    }
}
