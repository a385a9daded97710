package com.taldatra.ui.play;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import java.util.ArrayList;

import app.data.ShotManager;
import app.state.AppState;
import app.util.CourseUtils;
import app.util.PointXY;
import broadcast.LocalBroadcast;
import map.ViewConfig;
import model.Club;
import model.CourseData;
import model.Shot;
import ui.BaseFragment;
import ui.ToolbarActivity;

/**
 * Shows the recorded shots of one hole of a round on the hole map, one hole at a time. Extras:
 * "currentGameId", the course id under the key getString(R.string.text_course_id), "courseName",
 * "secondCourseId" (the back nine's course, may be empty) and "holenumber" (1-based). Hosts
 * HoleTrackingState, which holds the HoleMapView.
 */
public class ClubTrackingActivity extends ToolbarActivity {

    private void addHoleTrackingState() {
        HoleTrackingState trackingState = new HoleTrackingState();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flFragmentContainer, trackingState, "hole_tracking_state")
                .commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarWithTitle(true, getIntent().getStringExtra("courseName"), true, false, true);
        // A restored fragment is kept rather than replaced.
        if (savedInstanceState == null)
            addHoleTrackingState();
    }

    /**
     * The round and hole on show are static because HoleMapView reads them without a reference to
     * this fragment, for the stored pin (HolePins) and the tee box. Tapping a shot selects it
     * (selectShot, selectShotType); tapping the selected shot again opens
     * EditClubTrackingActivity (request 1), which returns RESULT_OK with action "1" to move the
     * shot on the map or "2" to delete it. A club change there arrives as the "CLUB_CHANGED"
     * local broadcast.
     */
    public static class HoleTrackingState extends BaseFragment implements View.OnClickListener {

        public static int gameId;
        public static int holeNumber;
        /**
         * Screen y of the last touch on the map, set by HoleMapView. The shot panel is placed in
         * the half of the screen away from it.
         */
        public static int rawTouchY;

        private String courseId = "";
        private String secondCourseId = "";
        private int holeCount = 0;
        /**
         * True while the selected shot is being moved: the map is then built in edit mode, where
         * each drag of the shot is saved when the finger lifts.
         */
        private boolean isMoving = false;
        private Shot selectedShot = null;
        private ArrayList<Shot> shots;
        private HoleMapView mapView;
        private ProgressDialog progressDialog;

        private View rootView;
        private FrameLayout mapContainer;
        private LinearLayout shotPanel;
        private CustomImageView prevHoleImage, nextHoleImage;
        private CustomTextView holeText, shotNumberText, clubText, shotTypeText, distanceText, moveDoneText;

        private final BroadcastReceiver clubChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reloadShots();
                if (selectedShot != null)
                    selectShot(findShot(selectedShot.shotId));
                if (mapView != null) {
                    mapView.setShotList(shots);
                    mapView.invalidate();
                }
            }
        };

        /**
         * Loads both nines of the round's course (from the club tracking cache files or the
         * server), then shows the starting hole.
         */
        private class LoadCourseTask extends AsyncTask<Void, Void, Integer> {

            @Override
            protected void onPreExecute() {
                progressDialog = CourseUtils.showProgressDialog(getActivity(), getString(R.string.loading));
            }

            @Override
            protected Integer doInBackground(Void... unused) {
                return CourseUtils.loadClubTrackingCourse(TaldaTraApp.getFallbackContext(), courseId, secondCourseId,
                        holeNumber, null, gameId);
            }

            @Override
            protected void onPostExecute(Integer count) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                if (getActivity() == null)
                    return;
                holeCount = count;
                // Without the course there is no hole image or hole location to show.
                if (holeCount <= 0) {
                    CourseUtils.showAlert(getActivity(), getString(R.string.network_error), which -> requireActivity().finish());
                    return;
                }
                showHole();
            }
        }

        private void loadExtras() {
            Bundle extras = getActivity().getIntent().getExtras();
            if (extras != null) {
                gameId = extras.getInt("currentGameId");
                holeNumber = extras.getInt("holenumber", 1);
                courseId = extras.getString(getString(R.string.text_course_id), "");
                // The callers hand the game's SecondCourseID, which is 0 for a round on one course.
                secondCourseId = "0".equals(extras.getString("secondCourseId")) ? "" : extras.getString("secondCourseId", "");
            }
        }

        private void bindViews() {
            mapContainer = rootView.findViewById(R.id.flHoleMap);
            shotPanel = rootView.findViewById(R.id.llShotInfo);
            prevHoleImage = rootView.findViewById(R.id.ivPrevHole);
            nextHoleImage = rootView.findViewById(R.id.ivNextHole);
            holeText = rootView.findViewById(R.id.tvHoleNumber);
            shotNumberText = rootView.findViewById(R.id.tvShotNumber);
            clubText = rootView.findViewById(R.id.tvShotClub);
            shotTypeText = rootView.findViewById(R.id.tvShotType);
            distanceText = rootView.findViewById(R.id.tvShotDistance);
            moveDoneText = rootView.findViewById(R.id.tvMoveShotDone);
            prevHoleImage.setOnClickListener(this);
            nextHoleImage.setOnClickListener(this);
            moveDoneText.setOnClickListener(this);
        }

        private void reloadShots() {
            shots = TaldaTraApp.getDatabaseHelper().queryHoleShots(
                    "GameID = ? AND HoleNum = ? AND Deleted = 0 AND ShortType >= 0",
                    new String[]{String.valueOf(gameId), String.valueOf(holeNumber)}, "ShotNum asc");
        }

        private Shot findShot(int shotId) {
            if (shots != null) {
                for (Shot shot : shots) {
                    if (shot.shotId == shotId)
                        return shot;
                }
            }
            return null;
        }

        /**
         * Shows holeNumber with no shot selected.
         */
        private void showHole() {
            selectedShot = null;
            isMoving = false;
            AppState.getInstance().setCurrentPage(null);
            AppState.getInstance().setPendingItem(null);
            holeText.setText(getString(R.string.play_lbl_hole) + " " + holeNumber);
            prevHoleImage.setVisibility(holeNumber > 1 ? View.VISIBLE : View.INVISIBLE);
            nextHoleImage.setVisibility(holeNumber < holeCount ? View.VISIBLE : View.INVISIBLE);
            shotPanel.setVisibility(View.GONE);
            moveDoneText.setVisibility(View.GONE);
            reloadShots();
            buildMapView();
        }

        /**
         * Replaces the map view with a new one for holeNumber, in edit mode while a shot is being
         * moved. The previous view's bitmap is recycled.
         */
        private void buildMapView() {
            if (mapView != null) {
                mapContainer.removeView(mapView);
                mapView.recycleBitmaps();
                mapView = null;
            }
            Bitmap holeImage = TaldaTraApp.getRoundManager().loadCourseImage(getActivity(), courseId, String.valueOf(holeNumber));
            PointXY holeLocation = ShotManager.getInstance().loadHole(holeNumber);
            // The hole map is placed by the round manager's map transform for this hole; the
            // projection placement only knows the hole's centre.
            CourseData holePlacement = new CourseData();
            holePlacement.center = holeLocation;
            mapView = new HoleMapView(this, holeImage, new ViewConfig(), holePlacement, holeLocation, true, holeNumber,
                    getActivity(), isMoving, distanceText, false, false);
            mapView.setShotList(shots);
            if (isMoving)
                mapView.updatePinFromState();
            mapContainer.addView(mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        private void changeHole(int step) {
            int hole = holeNumber + step;
            if (hole < 1 || hole > holeCount)
                return;
            holeNumber = hole;
            showHole();
        }

        private void startMovingShot() {
            isMoving = true;
            AppState.getInstance().setCurrentPage(selectedShot);
            prevHoleImage.setVisibility(View.INVISIBLE);
            nextHoleImage.setVisibility(View.INVISIBLE);
            moveDoneText.setVisibility(View.VISIBLE);
            buildMapView();
        }

        private void finishMovingShot() {
            showHole();
        }

        /**
         * Marks the shot deleted, closes the gap in the hole's shot numbers and recomputes the
         * hole's shot distances.
         */
        private void deleteSelectedShot() {
            if (selectedShot == null)
                return;
            TaldaTraApp.getConfigManager().updateEntry(getActivity(), selectedShot.shotId, selectedShot.gameId);
            TaldaTraApp.database.execSQL("UPDATE HoleShots SET ShotNum = ShotNum - 1, SyncDone = 0"
                            + " WHERE GameID = ? AND HoleNum = ? AND ShotNum > ? AND Deleted = 0",
                    new Object[]{selectedShot.gameId, selectedShot.holeNum, selectedShot.shotNum});
            ShotManager.getInstance().updateShotDistances(selectedShot.gameId, selectedShot.holeNum);
            showHole();
        }

        /**
         * Shows the shot's number and club. The panel goes to the top when the touch that
         * selected the shot was in the lower half of the screen, else to the bottom.
         */
        public void selectShot(Shot shot) {
            selectedShot = shot;
            if (shot == null) {
                shotPanel.setVisibility(View.GONE);
                return;
            }
            shotNumberText.setText(getString(R.string.shot) + " " + shot.shotNum);
            String clubName = "";
            ArrayList<Club> clubs = TaldaTraApp.getDatabaseHelper().queryClubs("ClubId = ?",
                    new String[]{String.valueOf(shot.clubId)}, null);
            if (clubs != null && clubs.size() > 0)
                clubName = clubs.get(0).name;
            clubText.setText(clubName);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shotPanel.getLayoutParams();
            if (rawTouchY > getResources().getDisplayMetrics().heightPixels / 2) {
                params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.BELOW, R.id.llHoleHeader);
            } else {
                params.removeRule(RelativeLayout.BELOW);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            shotPanel.setLayoutParams(params);
            shotPanel.setVisibility(View.VISIBLE);
        }

        /**
         * Names the special shot types (2 penalty, 3 putt, 4 punch, 5 pitch, 6 chip, 7 flop, 8
         * sand); a club shot shows no type.
         */
        public void selectShotType(int shotType) {
            String[] typeNames = getResources().getStringArray(R.array.club_tracking_shot_types);
            String typeName = shotType >= 0 && shotType < typeNames.length ? typeNames[shotType] : "";
            shotTypeText.setText(typeName);
            shotTypeText.setVisibility(typeName.length() > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // The selected shot is the one the edit screen was opened for.
            if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
                if ("1".equals(data.getAction())) {
                    startMovingShot();
                } else if ("2".equals(data.getAction())) {
                    deleteSelectedShot();
                }
            }
        }

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.ivPrevHole) {
                changeHole(-1);
            } else if (viewId == R.id.ivNextHole) {
                changeHole(1);
            } else if (viewId == R.id.tvMoveShotDone) {
                finishMovingShot();
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LocalBroadcast.getInstance(getActivity()).registerReceiver(clubChangedReceiver, new IntentFilter("CLUB_CHANGED"));
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_club_tracking, container, false);
            loadExtras();
            if (savedInstanceState != null)
                holeNumber = savedInstanceState.getInt("holenumber", holeNumber);
            bindViews();
            new LoadCourseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return rootView;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt("holenumber", holeNumber);
        }

        @Override
        public void onDestroy() {
            LocalBroadcast.getInstance(getActivity()).unregisterReceiver(clubChangedReceiver);
            if (mapView != null)
                mapView.recycleBitmaps();
            AppState.getInstance().setCurrentPage(null);
            super.onDestroy();
        }
    }
}
