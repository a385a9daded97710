/*
 * Shows the round settings screen. Its fragment loads the session's CourseData and mirrors the
 * auto-lock, auto-zoom, live scoring, app notification, distance unit and imagery fields into
 * switches and labels. Most changes take the same path: set a 0/1 field on that shared CourseData,
 * send one analytics event, then save the whole object through the session manager. Geofence
 * notifications are the exception; they are stored as a boolean preference in TaldaTraPrefs. When
 * it creates its view, the fragment registers itself as the activity's back-press handler.
 * Choosing an imagery type also starts a background task that shows a progress dialog.
 */
package com.taldatra.ui.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;
import com.taldatra.ui.scorecard.ScoreCardGeneralSettingActivity;

import java.util.HashMap;
import java.util.Map;

import analytics.Analytics;
import app.ui.dialog.IndeterminateProgressDialog;
import app.export.GolfService;
import model.CourseData;
import golf.prefs.TaldaTraPrefs;
import ui.BaseFragment;
import ui.ToolbarActivity;
import app.util.CourseUtils;

/**
 * The type Round settings activity.
 * Activity for managing round settings like auto-lock, auto-zoom, imagery type, etc.
 */
public class RoundSettingsActivity extends ToolbarActivity {

    /**
     * Interface for handling back press events.
     * Methods:
     * - handleBackPressed: Handles back press event.
     */
    public interface BackPressHandler {
        void handleBackPressed();
    }

    /**
     * Null until the fragment's onCreateView registers itself; while it is null, onBackPressed
     * falls back to the default activity behaviour.
     */
    protected BackPressHandler backPressHandler;

    public void setBackPressHandler(BackPressHandler handler) {
        this.backPressHandler = handler;
    }

    @Override
    public void onBackPressed() {
        if (backPressHandler != null) {
            backPressHandler.handleBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupFriendlyToolbarWithBack(true, getResources().getString(R.string.round_settings), true, false, true);
        addRoundSettingsFragment();
    }

    private void addRoundSettingsFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The tag lookup comes first so that a fragment already in the container, such as the
        // retained one after a configuration change, is reused and a second copy is not added.
        RoundSettingFragment roundSettingFragment = (RoundSettingFragment) fragmentManager.findFragmentByTag("round_settings_fragment");

        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (roundSettingFragment == null) {
            roundSettingFragment = new RoundSettingFragment();
            ft.add(R.id.flFragmentContainer, roundSettingFragment, "round_settings_fragment");
            roundSettingFragment.setRetainInstance(true);
            // commitAllowingStateLoss lets the add proceed even after the activity state has been
            // saved, at the risk of the transaction being lost if that saved state is restored.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * The type Round setting fragment.
     * Fragment for managing round settings like auto-lock, auto-zoom, imagery type, etc.
     * Methods:
     * - handleBackPressed: Handles back press event.
     * - onMenuItemClick: Handles menu item clicks.
     */
    public static class RoundSettingFragment extends BaseFragment implements PopupMenu.OnMenuItemClickListener, BackPressHandler {

        private View view;
        private SwitchCompat autoLockSwitch;
        private SwitchCompat autoZoomSwitch;
        private SwitchCompat liveScoringSwitch;
        private SwitchCompat notificationsSwitch;
        private SwitchCompat geofenceSwitch;
        private CustomTextView distanceUnitView;
        private CustomTextView imageryTypeView;
        /**
         * Loaded once in onCreateView and changed in place by every handler; saveRoundSettings
         * always saves this whole object. It must be loaded before setUI or any click handler
         * runs.
         */
        private CourseData roundSettings = null;
        /**
         * Captured in onAttach and used as the context for the popup menus.
         */
        private Context context;

        @Override
        public void handleBackPressed() {
            // Finishes the activity outright. Every change has already been saved when it was
            // made, so nothing is left to write on exit.
            requireActivity().finish();
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            this.context = context;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            view = inflater.inflate(R.layout.fragment_round_settings, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
            ((RoundSettingsActivity) requireActivity()).setBackPressHandler(this);
            // Must come before setUI, which reads every display field of roundSettings.
            roundSettings = TaldaTraApp.getSessionManager().getCourseData(getContext());
            bindViews();
            setUI();

            return view;
        }

        @SuppressLint("NonConstantResourceId")
        private final View.OnClickListener clickListener = this::onViewClicked;

        private void bindViews() {
            autoLockSwitch = view.findViewById(R.id.cbAutoLock);
            autoZoomSwitch = view.findViewById(R.id.cbAutoZoom);
            liveScoringSwitch = view.findViewById(R.id.cbLiveTotalScoring);
            notificationsSwitch = view.findViewById(R.id.cbPushNotifications);
            geofenceSwitch = view.findViewById(R.id.cbGeofenceNotifications);
            distanceUnitView = view.findViewById(R.id.tvDistanceUnitText);
            imageryTypeView = view.findViewById(R.id.tvGreenFairwayImagery);

            View setDistanceUnit = view.findViewById(R.id.layoutSetUnitOfDistance);
            View setScorecardSettings = view.findViewById(R.id.layoutSetScorecardSettings);
            View setMapImagery = view.findViewById(R.id.layoutSetGFImagery);

            autoLockSwitch.setOnClickListener(clickListener);
            autoZoomSwitch.setOnClickListener(clickListener);
            liveScoringSwitch.setOnClickListener(clickListener);
            notificationsSwitch.setOnClickListener(clickListener);
            geofenceSwitch.setOnClickListener(clickListener);
            setDistanceUnit.setOnClickListener(clickListener);
            setScorecardSettings.setOnClickListener(clickListener);
            setMapImagery.setOnClickListener(clickListener);
        }

        /**
         * A switch flips its checked state before its click listener runs, so each toggle method
         * reads isChecked as the new value. The two popup rows pass the clicked row as the popup
         * anchor.
         */
        private void onViewClicked(View view) {
            int id = view.getId();
            if (id == R.id.cbAutoLock) {
                toggleAutoLock();
            } else if (id == R.id.cbAutoZoom) {
                toggleAutoZoom();
            } else if (id == R.id.cbGeofenceNotifications) {
                toggleGeofenceNotifications();
            } else if (id == R.id.cbLiveTotalScoring) {
                toggleLiveScoring();
            } else if (id == R.id.cbPushNotifications) {
                toggleNotifications();
            } else if (id == R.id.layoutSetGFImagery) {
                showPopupMenu(view, R.menu.fairway_imagery_menu);
            } else if (id == R.id.layoutSetScorecardSettings) {
                Bundle extras = new Bundle();
                // Opens the general scorecard settings for the session's current game, passing
                // isFromScorecard false and playerId -1.
                extras.putInt("gameId", TaldaTraApp.getSessionManager().getGameId());
                extras.putBoolean("isFromScorecard", false);
                extras.putInt("playerId", -1);
                startActivityWithExtras(ScoreCardGeneralSettingActivity.class, extras, false);
            } else if (id == R.id.layoutSetUnitOfDistance) {
                showPopupMenu(view, R.menu.distance_menu);
            }
        }

        /**
         * Maps the switch to autoLock 1 or 0. For example, switching it on stores 1 and sends the
         * event "Auto-Lock" with Status "On".
         */
        private void toggleAutoLock() {
            String autoLockStatus;
            boolean isAutoLockEnabled = autoLockSwitch.isChecked();
            if (isAutoLockEnabled) {
                roundSettings.autoLock = 1;
                autoLockStatus = "On";
            } else {
                roundSettings.autoLock = 0;
                autoLockStatus = "Off";
            }
            // Track event
            trackSettingChange("Auto-Lock", "Status", autoLockStatus);
            // Applies the screen wake lock right away from the stored value, before the settings
            // are saved.
            CourseUtils.setWakeLock(requireContext(), roundSettings.autoLock == 1);
            saveRoundSettings();
        }

        private void toggleAutoZoom() {
            String autoZoomStatus;
            boolean ischecked = autoZoomSwitch.isChecked();
            if (ischecked) {
                // The auto-zoom switch is backed by the autoScrollEnabled field.
                roundSettings.autoScrollEnabled = 1;
                autoZoomStatus = "On";
            } else {
                roundSettings.autoScrollEnabled = 0;
                autoZoomStatus = "Off";
            }
            // Track event
            trackSettingChange("Auto-Zoom", "Status", autoZoomStatus);
            saveRoundSettings();
        }

        private void toggleGeofenceNotifications() {
            // The switch state goes to a boolean preference, not to CourseData. The save that
            // follows writes CourseData without any change made by this toggle.
            TaldaTraPrefs.setSettingBoolean(requireActivity(), "activate_geofence_notification", geofenceSwitch.isChecked());
            saveRoundSettings();
        }

        private void toggleLiveScoring() {
            String liveScoringStatus;
            boolean isChecked = liveScoringSwitch.isChecked();
            if (isChecked) {
                roundSettings.liveScoring = 1;
                liveScoringStatus = "On";
            } else {
                roundSettings.liveScoring = 0;
                liveScoringStatus = "Off";
            }
            // Track event
            trackSettingChange("Live Scoring", "Status", liveScoringStatus);
            saveRoundSettings();
        }

        private void toggleNotifications() {
            String notificationsStatus;
            boolean AppNotificationsEnabled = notificationsSwitch.isChecked();
            if (AppNotificationsEnabled) {
                roundSettings.appNotifications = 1;
                notificationsStatus = "On";
            } else {
                roundSettings.appNotifications = 0;
                notificationsStatus = "Off";
            }
            // Track event
            trackSettingChange("App Notifications", "Status", notificationsStatus);
            saveRoundSettings();
        }

        /**
         * Sends one analytics event named after the setting, carrying a single key/value pair,
         * e.g. ("Live Scoring", "Status", "Off").
         */
        private void trackSettingChange(String setting, String key, String value) {
            Map<String, String> eventData = new HashMap<>();
            eventData.put(key, value);
            Analytics.trackEvent(setting, eventData);
        }

        private void saveRoundSettings() {
            TaldaTraApp.getSessionManager().saveCourseData(roundSettings, requireContext());
        }

        /**
         * Only a stored value of 1 counts as on; any other number shows the switch off.
         * imageryType 1 shows aerial and anything else shows artist. distanceUnit 1 shows yards
         * and anything else shows meters. Geofence notifications default to on when no preference
         * is stored.
         */
        private void setUI() {
            autoLockSwitch.setChecked(roundSettings.autoLock == 1);
            autoZoomSwitch.setChecked(roundSettings.autoScrollEnabled == 1);
            liveScoringSwitch.setChecked(roundSettings.liveScoring == 1);
            imageryTypeView.setText(getString(roundSettings.imageryType == 1 ? R.string.aerial : R.string.artist));
            distanceUnitView.setText(getString(roundSettings.distanceUnit == 1 ? R.string.yards : R.string.meters));
            notificationsSwitch.setChecked(roundSettings.appNotifications == 1);
            boolean isGeofenceNotificationEnabled = TaldaTraPrefs.getToolSettingBoolean(requireActivity(), "activate_geofence_notification", true);
            geofenceSwitch.setChecked(isGeofenceNotificationEnabled);
        }

        @Override
        @SuppressLint("NonConstantResourceId")
        public boolean onMenuItemClick(MenuItem item) {
            int id = item.getItemId();
            String selectedDistance;
            String imageryType;

            if (id == R.id.yards) {
                distanceUnitView.setText(getString(R.string.yards));
                roundSettings.distanceUnit = 1;
                selectedDistance = "Yards";
                trackSettingChange("Distance Unit", "Type", selectedDistance);
                saveRoundSettings();
            } else if (id == R.id.meters) {
                distanceUnitView.setText(getString(R.string.meters));
                roundSettings.distanceUnit = 0;
                selectedDistance = "Meters";
                trackSettingChange("Distance Unit", "Type", selectedDistance);
                saveRoundSettings();
            } else if (id == R.id.aerial) {
                imageryTypeView.setText(getString(R.string.aerial));
                roundSettings.imageryType = 1;
                imageryType = "Aerial";
                trackSettingChange("Imagery", "Type", imageryType);
                saveRoundSettings();
                // Only an imagery choice starts the background task; a distance choice is saved
                // locally and nothing more.
                saveImageryAsync(true);
            } else if (id == R.id.artist) {
                imageryTypeView.setText(getString(R.string.artist));
                roundSettings.imageryType = 0;
                imageryType = "Artist";
                trackSettingChange("Imagery", "Type", imageryType);
                saveRoundSettings();
                saveImageryAsync(false);
            }

            return true;
        }

        private void saveImageryAsync(boolean isAerial) {
            SaveImageryTask saveImageryTask = new SaveImageryTask();
            saveImageryTask.execute(isAerial);
        }

        /**
         * Inflates the given menu resource into a popup anchored at v, with this fragment as the
         * item listener.
         */
        private void showPopupMenu(View v, int resourceId) {
            PopupMenu popup = new PopupMenu(context, v);
            popup.getMenuInflater().inflate(resourceId, popup.getMenu());
            popup.show();
            popup.setOnMenuItemClickListener(this);
        }

        /**
         * The type Save imagery task.
         * Task for saving imagery settings.
         */
        protected class SaveImageryTask extends AsyncTask<Boolean, Void, Boolean> {
            IndeterminateProgressDialog progressDialog;

            @Override
            protected Boolean doInBackground(Boolean... params) {
                // Runs off the main thread. It sends the aerial flag together with the distance
                // unit saved just before it. The Boolean result is passed on to onPostExecute.
                return GolfService.updateArtisticImageTypeAndMeasureUnit(requireContext(), params[0], roundSettings.distanceUnit);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new IndeterminateProgressDialog();
                progressDialog.setMessage(getString(R.string.loading));
                // Shown through the child fragment manager before doInBackground starts.
                progressDialog.showIfNotShowing(getChildFragmentManager());
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // onPostExecute only dismisses the dialog, whatever the result.
                if (progressDialog != null) {
                    progressDialog.dismissDialog();
                }
            }
        }
    }
}
