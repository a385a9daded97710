/*
 * Drives the green and approach screen of a round: it hosts the shared Unity view, tells it which
 * hole to load, and keeps the hole, par, handicap and slope labels in step with the session
 * manager's current hole. Hole changes go through moveToNextHole or moveToPreviousHole and
 * refreshHoleUi. A 3D load starts in onResume on the first resume and ends in onCourseLoaded,
 * which may show upsells or the tutorial intro. Shot and putt records for player 1 are written by
 * SQL built from the game id and current hole, after the user confirms a distance in the next-club
 * popup. Callbacks from shared dialogs reach this fragment through the listener interfaces and are
 * routed by dialog type or index.
 */
package com.taldatra.ui.play;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import app.analytics.EventProperty;
import app.analytics.MixpanelTracker;
import broadcast.LocalBroadcast;
import app.db.tables.HoleShotDao;
import app.ui.dialog.CourseDownloadDialog;
import app.ui.dialog.IndeterminateProgressDialog;
import listener.ActionListener;
import listener.ClubPickerFragment;
import listeners.MapStateListener;
import listeners.PurchaseListener;
import app.location.LocationTracker;
import app.logging.Logger2;
import model.Club;
import model.Game;
import model.Hole;
import model.HoleScore;
import model.Shot;
import golf.prefs.TaldaTraPrefs;
import app.data.RoundManager;
import app.state.AppState;
import analytics.Analytics;
import app.util.CourseUtils;
import app.util.DialogHelper;
import app.util.DialogType;
import app.util.ProfileWizardStatus;
import app.util.SubscriptionUtils;
import app.util.UpsellDialogs;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.customcontrol.FcbOutlinedTextView;
import com.taldatra.ui.R;
import com.taldatra.ui.more.MyBagManageActivity;
import com.taldatra.ui.scorecard.ScoreCardActivity;
import com.taldatra.ui.scorecard.ScoreCardSignUp;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GreenFragment extends BaseGolfFragment implements ActionListener, ClubPickerFragment, MapStateListener, PurchaseListener {

    /**
     * Created in onCreateView, so any path that saves a shot needs the view to have been created
     * first.
     */
    private HoleShotDao shotDb;
    /**
     * Set by loadHoleCount; onNextHoleTap compares totalHoles - 1 with the current hole to decide
     * when to ask about continuing past nine.
     */
    private int totalHoles;
    /**
     * True only when the loaded course has exactly nine holes; stays false if no course or hole
     * list is loaded.
     */
    private boolean hasNineHoles;
    private ProgressDialog progressDialog = null;
    /**
     * The next-club popup; kept so onStopConfirm can dismiss it after saving the distance.
     */
    private AlertDialog clubDialog;
    /** Clubs offered by the club picker; showBagPicker reloads it. **/
    private ArrayList<Club> clubList;
    /**
     * Shot number shown in the popup title; a last shot number of 0 is shown as 1.
     */
    int currentShot;
    /**
     * Course download progress dialog, shown before LoadHole3D is sent and dismissed in
     * onCourseLoaded.
     */
    CourseDownloadDialog unityFragment;
    /**
     * Replaced only when the previous flyover dialog is no longer showing, so repeated flyover
     * taps reuse a visible one.
     */
    IndeterminateProgressDialog flyoverProgress = null;
    /**
     * The no-argument Handler constructors bind these handlers to the looper of the thread that
     * builds the fragment; onDestroyView clears all four.
     */
    Handler mainHandler = new Handler();
    /**
     * Hole last sent to Unity by loadHole3D; -1 matches no hole number.
     */
    public int lastHole = -1;
    /**
     * Either "Green" or "Approach" as used here; it picks the intro, the analytics events, the pin
     * message and whether the front, center and back layout is visible.
     */
    public String playMode = "Green";
    Handler flyoverHandler = new Handler();
    Handler handlerThree = new Handler();
    Handler uiHandler = new Handler();
    /**
     * Tab this fragment belongs to; loadHole3D writes it into the activity's current tab.
     */
    private int playTab = 0;

    /**
     * Number of holes on a practice green; the previous and next hole wrap around this bound
     * instead of the course hole count.
     */
    private int holeIndex = 0;

    /**
     * Set on the first onResume so the 3D hole loads once per fragment instance; onDestroy resets
     * it.
     */
    private boolean started = false;


    /**
     * Practice greens step within holeIndex through nextHoleWithin; normal courses use nextHole.
     * The labels are refreshed after the move so they show the new hole, and the broadcast lets
     * other screens react.
     */
    private void moveToNextHole() {
        if (!TaldaTraPrefs.isPracticeGreenCourse(requireActivity())) {
            TaldaTraApp.getSessionManager().nextHole(requireActivity());
        } else {
            TaldaTraApp.getSessionManager().nextHoleWithin(requireActivity(), holeIndex);
        }

        Logger2.logInfo("CURRENT_HOLE", TaldaTraApp.getSessionManager().currentHole + "");
        refreshHoleUi();
        Intent i = new Intent("next_hole_pressed");
        LocalBroadcast.getInstance(requireContext()).sendBroadcast(i);
    }

    /**
     * Mirrors moveToNextHole: steps back within holeIndex on a practice green, otherwise through
     * prevHole, then refreshes labels and broadcasts the press.
     */
    private void moveToPreviousHole() {
        if (!TaldaTraPrefs.isPracticeGreenCourse(requireActivity())) {
            TaldaTraApp.getSessionManager().prevHole(requireActivity());
        } else {
            TaldaTraApp.getSessionManager().prevHoleWithin(requireActivity(), holeIndex);
        }
        Logger2.logInfo("CURRENT_HOLE", TaldaTraApp.getSessionManager().currentHole + "");
        refreshHoleUi();
        Intent i = new Intent("prev_hole_pressed");
        LocalBroadcast.getInstance(requireContext()).sendBroadcast(i);
    }

    /**
     * Re-offers the intro once another tutorial closes, so two tutorials never open at the same
     * time.
     */
    private final BroadcastReceiver tutorialReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("blue_tutorial_closed")) {
                if (!TaldaTraPrefs.isTutorialDisabled(requireContext())) {
                    showTutorialPrompt(getActivity());
                }
            }
        }
    };

    /**
     * Registered in onCreateView and unregistered in onDestroy through the same LocalBroadcast
     * instance.
     */
    private void registerTutorialReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("blue_tutorial_closed");
        LocalBroadcast.getInstance(requireActivity()).registerReceiver(tutorialReceiver, filter);
    }

    /**
     * Reads par and handicap from the session manager's current hole and writes them with their
     * label prefixes.
     */
    private void updateParAndHandicap() {
        ((TextView) getView().findViewById(R.id.txtPar)).setText(getString(R.string.par) + "  " + TaldaTraApp.getSessionManager().getCurrentHolePar());
        ((TextView) getView().findViewById(R.id.txtHandicap)).setText(getString(R.string.hdcp) + "  " + TaldaTraApp.getSessionManager().getCurrentHoleHandicap());
    }

    /**
     * Index 1 routes the answer to onIndexPositive or onIndexNegative with 1: Yes ends the round,
     * No resumes it.
     */
    private void confirmEndRound() {
        DialogHelper.showIndexDialog(requireActivity(), 1,
                this, getResources().getString(R.string.app_name),
                "Are you sure you want to end your current round?",
                getResources().getString(R.string.yes),
                getResources().getString(R.string.no));
    }

    /**
     * Builds the flyover request sent to Unity. When a locale is set and the hole is past 9, the
     * second shape file, its key and IV, the locale as course id and the hole number minus 9 are
     * used; for example hole 12 is sent as hole 3. Otherwise the first shape file, the region and
     * the hole number as is. Returns an empty string if JSON building fails.
     */
    private String buildHoleJson() {
        String shapeFile;
        String ekey;
        String eiv;
        if (AppState.getInstance().getLocale().length() > 0 && TaldaTraApp.getSessionManager().currentHole > 9) {
            shapeFile = requireActivity().getExternalFilesDir(null).getAbsolutePath() + "/shape3DFly2";
            ekey = TaldaTraPrefs.getShape3DFlyEncryptionKey2(getContext());
            eiv = TaldaTraPrefs.getShape3DFlyEncryptionIv2(getContext());
        } else {
            shapeFile = requireActivity().getExternalFilesDir(null).getAbsolutePath() + "/shape3DFly";
            ekey = TaldaTraPrefs.getShape3DFlyEncryptionKey(getContext());
            eiv = TaldaTraPrefs.getShape3DFlyEncryptionIv(getContext());
        }
        try {
            JSONObject jsonObject = new JSONObject();
            if (AppState.getInstance().getLocale().length() > 0 && TaldaTraApp.getSessionManager().currentHole > 9) {
                jsonObject.put("CourseId", AppState.getInstance().getLocale());
            } else {
                jsonObject.put("CourseId", AppState.getInstance().getRegion());
            }
            jsonObject.put("ShapeFilePath", shapeFile);
            jsonObject.put("ekey", ekey);
            jsonObject.put("eiv", eiv);
            if (AppState.getInstance().getLocale().length() > 0 && TaldaTraApp.getSessionManager().currentHole > 9) {
                jsonObject.put("HoleNumber", TaldaTraApp.getSessionManager().currentHole - 9);
            } else {
                jsonObject.put("HoleNumber", TaldaTraApp.getSessionManager().currentHole);
            }
            // The zoom, layup and GPS options are always sent as false and the distance unit as 1
            // for this view.
            jsonObject.put("AutoZoomEnabled", false);
            jsonObject.put("LayupPlanningEnabled", false);
            jsonObject.put("GPSEnabled", false);
            jsonObject.put("DistanceUnit", 1);
            // Pin and target come from PlayActivity's static points, so they must be set before a
            // flyover is requested.
            jsonObject.put("PinLatitude", PlayActivity.pinPoint.latitude);
            jsonObject.put("PinLongitude", PlayActivity.pinPoint.longitude);
            jsonObject.put("TargetLatitude", PlayActivity.targetPoint.latitude);
            jsonObject.put("TargetLongitude", PlayActivity.targetPoint.longitude);
            jsonObject.put("ParValue", TaldaTraApp.getSessionManager().getCurrentHolePar());

            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    // Maps a putt distance to its distance range code.
    private int clubForYards(int yds) {
        // Input is the value from convertDistance cast to int. Codes are not in distance order:
        // 0–2 gives 5, 3–6 gives 2, 7–10 gives 6, 11–20 gives 3, 21–30 gives 7 and 31 or more
        // gives 4; a negative input keeps 0.
        int clubid = 0;
        if (yds >= 0 && yds <= 2) {
            clubid = 5;
        } else if (yds >= 3 && yds <= 6) {
            clubid = 2;
        } else if (yds >= 7 && yds <= 10) {
            clubid = 6;
        } else if (yds >= 11 && yds <= 20) {
            clubid = 3;
        } else if (yds >= 21 && yds <= 30) {
            clubid = 7;
        } else if (yds >= 31) {
            clubid = 4;
        }
        return clubid;
    }

    /**
     * Shows the distance from the last shot's start point to the current location and the club of
     * that shot, with Next Shot and Stop buttons. Callers reach it only when the hole's shot list
     * is non-empty, which get(size - 1) relies on.
     */
    private void showNextClubPopup(String params) {
        String where = "gameid = " + TaldaTraApp.getSessionManager().getGameId() + " and holenum = " + TaldaTraApp.getSessionManager().currentHole + " and deleted = 0  and PlayerID = 1";
        ArrayList<Shot> list = TaldaTraApp.getGeofenceManager().getShots(where, null, "ShotNum");

        int shotID = list.get(list.size() - 1).shotId;
        double elevationLat = list.get(list.size() - 1).latitude;
        double elevationLon = list.get(list.size() - 1).longitude;
        // Distance is measured in PlayActivity's distance unit and truncated to an int; it is also
        // stored in AppState as text.
        final int dist = (int) TaldaTraApp.getSessionManager().distanceBetweenPoints(elevationLat, elevationLon, LocationTracker.getInstance().getLatitude(), LocationTracker.getInstance().getLongitude(), PlayActivity.settings.distanceUnit);
        AppState.getInstance().setShotDistance(dist + "");
        String units = getResources().getString(R.string.yds_y);
        // Unit 1 is labelled in yards, any other value in meters.
        if (PlayActivity.settings.distanceUnit == 1) {
            units = getResources().getString(R.string.yds_y);
        } else {
            units = getResources().getString(R.string.m);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        LayoutInflater inflater = ((Activity) requireContext()).getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.layout_next_club_popup, null);
        builder.setView(dialogView);
        builder.setCancelable(false);

        TextView tvShotNum = (CustomTextView) dialogView.findViewById(R.id.tvPopUpShotNum);
        TextView tvClubName = (CustomTextView) dialogView.findViewById(R.id.tvPopUpClubName);
        TextView tvDistance = (CustomTextView) dialogView.findViewById(R.id.tvPopUpDistance);

        // Looked up before the label is chosen, but its fields are read only when the club id
        // matches none of the fixed ids below.
        Club tmpClub = TaldaTraApp.getGeofenceManager().getClub(list.get(list.size() - 1).clubId);
        int shotClubID = list.get(list.size() - 1).clubId;
        tvDistance.setText(dist + " " + units);
        tvShotNum.setText(params);
        // Fixed ids map to fixed labels: 18 Putter, 0 Penalty, -11 In the Hole, and -1111 to -1115
        // the short-game shots. Any other id shows the club's group name, prefixed by its club
        // number when that number is not 0.
        tvClubName.setText(shotClubID == 18 ? "Putter"
                : shotClubID == 0 ? "Penalty"
                : shotClubID == -1111 ? "Punch"
                : shotClubID == -1112 ? "Pitch"
                : shotClubID == -1113 ? "Chip"
                : shotClubID == -1114 ? "Flop"
                : shotClubID == -1115 ? "Sand"
                : shotClubID == -11 ? "In the Hole"
                : tmpClub.clubNumber == 0 ? tmpClub.groupName
                : tmpClub.clubNumber + " " + tmpClub.groupName
        );

        String btnNext = getResources().getString(R.string.next_shot);
        // Copies for the lambdas; the buttons pass the last shot's id, start point and club on to
        // the confirm handlers.
        int finalShotID = shotID;
        double finalElevationLat = elevationLat;
        double finalElevationLon = elevationLon;
        int finalShotClubID = shotClubID;
        builder.setPositiveButton(btnNext,(dialog, id) -> onNextShotConfirm(finalShotID, finalElevationLat, finalElevationLon, finalShotClubID, dialog, id)
                );
        String btnStop = getResources().getString(R.string.stop);


        builder.setNegativeButton(btnStop,(dialog, id) -> onStopConfirm(finalShotID, finalElevationLat, finalElevationLon, dialog, id));


        clubDialog = builder.create();
        clubDialog.show();
    }

    /** Starts the in-app purchase of the given product. **/
    private void purchaseSubscription(String productId) {
        startPurchase(productId);
    }

    /**
     * Picks the index of the club whose distance range contains the fairway distance.
     */
    private int findFairwayIndex(ArrayList<Club> clubs) {
        // Unused local; the result depends only on the fairway view's target distance and the
        // clubs' ranges.
        UnityPlayer unityPlayer = TaldaTraApp.unityPlayer;
        int idx = 0;
        // With no fairway view the index stays 0.
        PlayMapView fairwayImageView = PlayActivity.fairwayFragment.getFairwayView();
        if (fairwayImageView != null) {
            // The target distance is truncated to an int before comparison.
            int fairwayDist = (int) PlayActivity.fairwayFragment.getFairwayView().targetDistance;
            int defaultIndex = 13;
            for (int i = 0; i < clubs.size(); ++i) {
                // At 30 or less every pass sets index 13, so for any non-empty list the result is
                // 13; for example a target of 25 returns 13 whatever the ranges are.
                if (fairwayDist <= 30) {
                    idx = defaultIndex;
                    continue;
                }

                // Ranges are inclusive at both ends and the loop does not stop on a match, so when
                // ranges overlap the last matching club wins; with no match the index is 0.
                if ((fairwayDist >= clubs.get(i).startDistance) && (fairwayDist <= clubs.get(i).endDistance)) {
                    idx = i;
                    continue;
                }
            }
        }
        return idx;
    }

    private void showTutorialIfNeeded() {
        // Branches are tried in order and the first match wins. The two subscription upsells and
        // the trial upsell fire only on hole 1. The tutorial prompt appears only when none of them
        // matched and tutorials are enabled. The receipt id is cleared before every upsell, which
        // decides the event onPurchase logs.
        if (TaldaTraApp.getSessionManager().currentHole == 1 && !SubscriptionUtils.hasActiveSubscription()
                && !SubscriptionUtils.hasBasicSubscription()
                && !SubscriptionUtils.hasLegacySubscription()
                && !TaldaTraPrefs.isTrialActive(getContext())) {

            AppState.getInstance().setReceiptId("");
            UpsellDialogs.maybeShowUpgradeDialog(requireActivity(), this);
        } else if (TaldaTraApp.getSessionManager().currentHole == 1
                && SubscriptionUtils.hasBasicSubscription()
                && !SubscriptionUtils.hasActiveSubscription()
                && TaldaTraPrefs.getBooleanPref(getActivity(), TaldaTraApp.getSessionManager().getCourseId() + "haspb")
                && TaldaTraPrefs.getPurchaseCount(getActivity()) < 1
                && !TaldaTraPrefs.isTrialActive(getContext())) {

            AppState.getInstance().setReceiptId("");
            UpsellDialogs.maybeShowUpgradeDialog(getActivity(), this);
        } else if (TaldaTraPrefs.isTrialActive(getActivity())
                && TaldaTraApp.getSessionManager().loadProfile(getContext()).playedRounds < 1
                && TaldaTraApp.getSessionManager().currentHole == 1
                && !TaldaTraPrefs.isTrialPromptShown(getActivity())) {

            AppState.getInstance().setReceiptId("");
            UpsellDialogs.showTrialExpiredNotice(getActivity(), AppState.getInstance().getSessionInfo().remainingCredits);
        } else if (!TaldaTraPrefs.isTutorialDisabled(requireContext())) {
            showTutorialPrompt(getActivity());
        }


    }

    /**
     * Counts the player's non-deleted putter shots (club id 18) on the current hole; returns 0
     * when the query gives no row or no cursor.
     */
    private int countPutts() {
        int iCnt = 0;
        String sql = "SELECT count(ShotID) FROM HoleShots " +
                " where gameid = " + TaldaTraApp.getSessionManager().getGameId() +
                " and holenum = " + TaldaTraApp.getSessionManager().currentHole +
                " and ClubID = 18" +
                " and deleted = 0 " +
                " and PlayerID = 1";

        Cursor cursor = TaldaTraApp.database.rawQuery(sql, null);
        // The cursor is closed in both cases below, whether or not a row was read.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                iCnt = cursor.getInt(0);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return iCnt;
    }

    /** DrivingDistance holds the drive's ShotID; the hole map's shots are closed through here too. **/
    static void saveDrivingDistance(int shotid) {
        String sql = " update Scorestatistics set DrivingDistance = " + shotid +
                " where gameId = " + TaldaTraApp.getSessionManager().getGameId() +
                " and  HoleNum = " + TaldaTraApp.getSessionManager().currentHole +
                " and  PlayerID = 1";
        Logger2.logInfo("DRIVINGDISTANCE", sql);
        TaldaTraApp.database.execSQL(sql);
    }

    /**
     * Measures from the shot's start point to the current location in PlayActivity's distance unit
     * and saves it with the end point, clearing IsMeasuring.
     */
    private void saveShotDistance(int shotid, double elevationLat, double elevationLon) {
        double fDistance = TaldaTraApp.getSessionManager().distanceBetweenPoints(elevationLat, elevationLon, LocationTracker.getInstance().getLatitude(), LocationTracker.getInstance().getLongitude(), PlayActivity.settings.distanceUnit);
        TaldaTraApp.getSessionManager().setElevation(fDistance);
        // When the profile unit is 1 the distance is stored through toMetersRounded, otherwise as
        // measured; in both cases the stored value is truncated to an int.
        String sDB = "UPDATE HoleShots set Distance = " + (int) (TaldaTraApp.getSessionManager().loadProfile(requireActivity()).distanceUnit == 1 ? CourseUtils.toMetersRounded(fDistance, getContext()) : fDistance)
                + " , EndLat = " + LocationTracker.getInstance().getLatitude()
                + " ,EndLon = " + LocationTracker.getInstance().getLongitude()
                + ",IsMeasuring = 0"
                + " where ShotID = " + shotid +
                " and GameID = " + TaldaTraApp.getSessionManager().getGameId() +
                " and holenum = " + TaldaTraApp.getSessionManager().currentHole +
                " and PlayerID = 1";
        shotDb.runRawUpdate(sDB);
        // Read after the update so the shot number reflects the hole's saved shots.
        int ishotNum = shotDb.getLastShotNum();
        // Needs currentHole of at least 1 and within the course's hole list, since the par lookup
        // uses currentHole - 1.
        int currentHolePar = TaldaTraApp.getSessionManager().course.holes.elementAt(TaldaTraApp.getSessionManager().currentHole - 1).par;
        // The first shot on any hole except a par 3 is also recorded as the drive.
        if (ishotNum == 1 && currentHolePar != 3) {
            saveDrivingDistance(shotid);
        }
    }


    private void showBagPicker() {
        // Reloads the list each time so the picker matches the subscription state; the
        // fairway-based index preselects a club.
        clubList = CourseUtils.getClubList(true, !AppState.getInstance().isSubscribed(), true, true);
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.showMyBagClubDialog(getContext(), clubList, findFairwayIndex(clubList), this);
    }

    /**
     * The putt order is the current count of putter shots, so the flag lands on the newest putt's
     * row; updateShotClubs must have rebuilt the rows first or there is nothing to update.
     */
    private void savePuttMade(int shotMade) {
        String sql = " update PuttScoreStatistics set MissedOrMade = " + shotMade +
                " where gameId = " + TaldaTraApp.getSessionManager().getGameId() +
                " and  HoleNum = " + TaldaTraApp.getSessionManager().currentHole +
                " and PuttOrder = " + countPutts();
        TaldaTraApp.database.execSQL(sql);
    }

    // Rebuilds the putt statistics of the current hole from its putts.
    private void updateShotClubs() {
        // Existing putt rows for the hole are deleted first, so running this again rebuilds the
        // rows instead of adding duplicates.
        TaldaTraApp.getGeofenceManager().deletePuttStats("GameID = " + TaldaTraApp.getSessionManager().getGameId() + " and HoleNum = " + TaldaTraApp.getSessionManager().currentHole + " AND PlayerID = 1", null);

        // Only shots of ShortType 3 become putt rows, ordered by ShotNum so puttOrder 1 is the
        // first putt.
        String where = "Deleted = 0 " + " and shorttype >= 0 "
                + " and gameId = " + TaldaTraApp.getSessionManager().getGameId()
                + " and HoleNum = " + TaldaTraApp.getSessionManager().currentHole
                + " and ShortType = 3"
                + " and PlayerID = 1";
        ArrayList<Shot> listShots1 = TaldaTraApp.getGeofenceManager().getShots(where, null, "ShotNum");

        where = "GameID = " + TaldaTraApp.getSessionManager().getGameId() +
                " AND HoleNum = " + TaldaTraApp.getSessionManager().currentHole +
                " AND PlayerID = 1";
        // The hole's score row must already exist, since the first row of this list is updated
        // below.
        ArrayList<HoleScore> listScoreHoles = TaldaTraApp.getGeofenceManager().getHoleScores(where, null, null);

        int puttOrder = 1;
        for (Shot shot : listShots1) {
            Hole row = new Hole();
            row.gameId = TaldaTraApp.getSessionManager().getGameId();
            row.holeNum = TaldaTraApp.getSessionManager().currentHole;
            row.deleted = 0;
            row.playerId = 1;
            // Every rebuilt row starts as missed with miss direction 5; savePuttMade later sets
            // the made flag for the latest putt.
            row.missedOrMade = 0;
            row.missDirection = 5;
            row.puttOrder = puttOrder;
            // Shot distance goes through convertDistance before the range lookup; for example a
            // distance of 3 becomes 9.84, then 9, which gives range 6.
            row.distanceRange = clubForYards((int)convertDistance(shot.distance));
            TaldaTraApp.getGeofenceManager().insertPuttStat(row);
            // Only the first putt sets the hole's first-putt range, renumbering codes 5, 2, 6, 3,
            // 7, 4 to 1 through 6; the range 6 example above becomes 3. A code of 0 leaves the
            // previous value but still saves the score row.
            if (row.puttOrder == 1) {
                if (row.distanceRange == 5) {
                    listScoreHoles.get(0).firstPuttRange = 1;
                } else if (row.distanceRange == 2) {
                    listScoreHoles.get(0).firstPuttRange = 2;
                } else if (row.distanceRange == 6) {
                    listScoreHoles.get(0).firstPuttRange = 3;
                } else if (row.distanceRange == 3) {
                    listScoreHoles.get(0).firstPuttRange = 4;
                } else if (row.distanceRange == 7) {
                    listScoreHoles.get(0).firstPuttRange = 5;
                } else if (row.distanceRange == 4) {
                    listScoreHoles.get(0).firstPuttRange = 6;
                }
                String where2 = "GameID = " + TaldaTraApp.getSessionManager().getGameId() +
                        " AND HoleNum = " + TaldaTraApp.getSessionManager().currentHole +
                        " AND PlayerID = 1";
                TaldaTraApp.getGeofenceManager().updateHoleScore(listScoreHoles.get(0), where2, null);
            }
            puttOrder++;
        }
    }

    /**
     * Posted after the settings menu closes; it restores the front, center and back layout that
     * showSettingsMenu hid in Approach mode.
     */
    private void maybeShowFlyover() {
        if (playMode.equalsIgnoreCase("Approach")) {
            setFcbVisible(true);
        }
    }

    /**
     * Pausing then resuming Unity comes before the progress dialog and the ShowHole message;
     * onHoleLoaded dismisses that dialog.
     */
    private void loadFlyOver() {
        TaldaTraApp.pauseUnity();
        TaldaTraApp.resumeUnity();
        Logger2.sendEventOnce(requireContext(), "Startup Log.txt", "loadFlyOverInApproach() -> GreenFragment");
        showFlyoverProgress();
        TaldaTraApp.sendUnityMessage("Hole3DViewController", "ShowHole", buildHoleJson());
    }

    /**
     * Runs the same pause and resume as loadFlyOver, refreshes the labels, then sends the hole to
     * Unity.
     */
    private void loadUnityView() {
        Logger2.sendEventOnce(requireContext(), "Startup Log.txt", "loadUnityView() -> GreenFragment -> mode: " + playMode);
        TaldaTraApp.pauseUnity();
        TaldaTraApp.resumeUnity();
        refreshHoleUi();
        loadHole3D();
    }

    private void onPrevHoleClick(View v) {
        onPreviousHoleTap();
    }

    private void onNextHoleClick(View v) {

        onNextHoleTap();
    }

    /**
     * Flips the stored slope setting, the PlayActivity flag and the Unity slope mode together, so
     * the label, setting and 3D view agree after each tap.
     */
    private void onSlopeToggle(CustomTextView tv, View v) {
        EventProperty<String> ep = null;

        //Slope on/off
        if (TaldaTraPrefs.getToolSettingBoolean(requireActivity(), "enable_slope_distances", false)) {
            tv.setText("SLOPE OFF");
            tv.setBackgroundResource(R.drawable.bg_slope_off_notify_text);
            TaldaTraPrefs.setSettingBoolean(requireActivity(), "enable_slope_distances", false);
            PlayActivity.slopeEnabled = false;
            TaldaTraApp.sendUnityMessage("Green3DViewController", "SetSlopeMode", "false");
            ep = new EventProperty<String>("Status", "Off");
        } else {
            tv.setText("SLOPE ON");
            tv.setBackgroundResource(R.drawable.bg_slope_on_notify_text);
            TaldaTraPrefs.setSettingBoolean(requireActivity(), "enable_slope_distances", true);
            PlayActivity.slopeEnabled = true;
            TaldaTraApp.sendUnityMessage("Green3DViewController", "SetSlopeMode", "true");
            ep = new EventProperty<String>("Status", "On");
        }

        // Analytics
        MixpanelTracker.trackEventWithProperty("Approach View - Slope", ep);
    }

    /**
     * Passes the number of clubs in the bag as onClubTrackingTap's argument.
     */
    private void refreshClubTracking() {
        onClubTrackingTap(TaldaTraApp.getGeofenceManager().getBagClubCount());
    }

    /**
     * Static, so the delayed hide holds the layout but not the fragment.
     */
    private static void hideLookaheadLayout(LinearLayout lay) {
        lay.setVisibility(View.GONE);
    }

    private static void hideWeatherLayout(LinearLayout lay) {
        lay.setVisibility(View.GONE);
    }

    /**
     * Saves the measured distance first; for a putter shot the putt rows are rebuilt and the
     * latest marked missed before the picker opens for the next club.
     */
    private void onNextShotConfirm(int finalShotID, double finalElevationLat, double finalElevationLon, int finalShotClubID, DialogInterface dialog, int id) {
        saveShotDistance(finalShotID, finalElevationLat, finalElevationLon);
        if (finalShotClubID == 18) {
            updateShotClubs();
            savePuttMade(0);
        }

        showBagPicker();
    }

    /**
     * Saves the distance like Next Shot does, but closes the popup without opening the picker.
     */
    private void onStopConfirm(int finalShotID, double finalElevationLat, double finalElevationLon, DialogInterface dialog, int id) {
        saveShotDistance(finalShotID, finalElevationLat, finalElevationLon);
        clubDialog.dismiss();
    }

    /**
     * In Approach mode the front, center and back layout is hidden while the Unity settings menu
     * is open; hideSettingsMenu brings it back.
     */
    private void showSettingsMenu() {
        if (playMode.equalsIgnoreCase("Approach")) {
            setFcbVisible(false);
        }
        TaldaTraApp.sendUnityMessage("Green3DViewController", "ShowSettingsMenu", "");
        AppState.getInstance().setShowDetails(true);
    }

    /**
     * Tab 1 comes from the end-round dialog, where No resumes the round. Tab 2 switches the home
     * screen to the btnTab3 tab, refreshes its play text through two local broadcasts and then
     * finishes the round.
     */
    @Override
    public void onIndexNegative(int tab) {
        if (tab == 1) {
            ((PlayActivity) requireActivity()).resumeRound();
        } else if (tab == 2) {
            AppState.getInstance().setLoggedIn(true);
            TaldaTraApp.getSessionManager().setNotifyEnabled(getContext(), true);
            PlayActivity playActivity = (PlayActivity) requireActivity();

            Intent intent = new Intent("com.taldatra.homeaction.selecttab");
            Intent intent1 = new Intent("com.taldatra.homeaction.updateplaytext");
            intent.putExtra("com.taldatra.homeaction.selecttab.tab", R.id.btnTab3);
            LocalBroadcast.getInstance(requireActivity()).sendBroadcast(intent);
            LocalBroadcast.getInstance(requireActivity()).sendBroadcast(intent1);
            playActivity.finishRound();

        }
    }

    /**
     * Tracks the tap, then moves back through the normal or practice path.
     */
    protected void onPreviousHoleTap() {
        Analytics.trackEvent("Previous Hole");
        moveToPreviousHole();
    }


    /**
     * Called once Unity has loaded the hole: dismisses the download dialog, sets the layout for
     * the mode, and on normal courses runs the upsell or tutorial chain only while no tutorial or
     * upsell is on screen.
     */
    public void onCourseLoaded(String event3DName) {

        if (unityFragment != null) {
          unityFragment.dismissDialog();
        }
        updateFcbVisibility();
        if (!TaldaTraPrefs.isPracticeGreenCourse(requireActivity()) && !PlayActivity.tutorialShowing && !PlayActivity.upsellShowing) {
            showTutorialIfNeeded();
        }
    }

    /**
     * Forwards the hole as arg1 of a message with code 12 to the download dialog's handler;
     * nothing is sent until that dialog has a handler, and failures are printed.
     */
    public void setLoadingProgress(int hole) {
        try {
            if (unityFragment != null && unityFragment.getProgressHandler() != null) {
                unityFragment.getProgressHandler().sendMessage(unityFragment.getProgressHandler().obtainMessage(12, hole, 0));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDialogItemSelected(DialogType type, int which) {
    }

    /**
     * Both known types first record the first tap on club tracking. Move-to-club opens the bag
     * screen; dismiss reruns the club-tracking check, but returns instead of showing the popup
     * where onClubTrackingTap would.
     */
    @Override
    public void onDialogPositive(DialogType type, String text) {
        if (type == DialogType.DIALOG_ENUM_MOVE_TO_CLUB) {
            TaldaTraPrefs.setFirstClickOnClubTracking(requireActivity());
            Analytics.trackEvent("What in My Bag");
            openScreen(MyBagManageActivity.class, false);

        } else if (type == DialogType.DIALOG_ENUM_DISMISS_CLUB_DIALOG) {
            TaldaTraPrefs.setFirstClickOnClubTracking(requireActivity());
            String where = "gameid = " + TaldaTraApp.getSessionManager().getGameId() +
                    " and holenum = " + TaldaTraApp.getSessionManager().currentHole +
                    " and deleted = 0 " +
                    " and PlayerID = 1";

            ArrayList<Shot> list = TaldaTraApp.getGeofenceManager().getShots(where, null, "ShotNum");
            if (!AppState.getInstance().isSubscribed()) {
                if(list!=null && list.size()>0) {
                    // A last shot number of 0 is shown as shot 1.
                    currentShot = shotDb.getLastShotNum();
                    if (currentShot == 0) {
                        ++currentShot;
                    }
                    // For non-subscribers, a last shot that is not type 2 and has puttMade set to
                    // 1 stops here without opening the picker.
                    if (!(list.get(list.size() - 1).shotType == 2)
                            && list.get(list.size() - 1).puttMade == 1) {
                        return;
                    }
                }
            }
            showBagPicker();
        }
    }

    /**
     * With lastHole at -1 the next loadHole3D logs the hole and tab as changed.
     */
    public void resetHoleIndex() {
        lastHole=-1;
    }

    /**
     * Normal courses show the hole number group and hide the practice label; showPracticeInfo does
     * the reverse.
     */
    protected void showHoleInfo() {
        Group holeInfo = (Group) getView().findViewById(R.id.holeInfoViews);

        TextView txtHole = (TextView) getView().findViewById(R.id.txtHole);
        TextView txtSymbol = (TextView) getView().findViewById(R.id.txtSymbol);
        TextView practiceView = (TextView) getView().findViewById(R.id.tvLabelPractice);
        txtHole.setText(String.valueOf(TaldaTraApp.getSessionManager().currentHole));
        if (TaldaTraApp.getSessionManager() != null) {
            txtSymbol.setText("#");
        }
        holeInfo.setVisibility(View.VISIBLE);
        practiceView.setVisibility(View.GONE);
    }

    /**
     * Gives the three labels white fill with black stroke and sets each icon to the same square
     * size from the dimension resource.
     */
    public void styleFcbButtons() {
        FcbOutlinedTextView txtBack = contentView.findViewById(R.id.txtBack);
        FcbOutlinedTextView txtCenter = contentView.findViewById(R.id.txtCenter);
        FcbOutlinedTextView txtFront = contentView.findViewById(R.id.txtFront);

        CustomImageView imgBack = contentView.findViewById(R.id.imgBack);
        CustomImageView imgCenter = contentView.findViewById(R.id.imgCenter);
        CustomImageView imgFront = contentView.findViewById(R.id.imgFront);

        // Back
        txtBack.setTextFillColor(Color.WHITE);
        txtBack.setTextStrokeColor(Color.BLACK);
        imgBack.setBackgroundResource(R.drawable.green_back);
        imgBack.requestLayout();
        imgBack.getLayoutParams().height = (int) getResources().getDimension(R.dimen.green_bcf_icon_size);
        imgBack.getLayoutParams().width = (int) getResources().getDimension(R.dimen.green_bcf_icon_size);

        // Center
        txtCenter.setTextFillColor(Color.WHITE);
        txtCenter.setTextStrokeColor(Color.BLACK);
        imgCenter.setBackgroundResource(R.drawable.green_center);
        imgCenter.requestLayout();
        imgCenter.getLayoutParams().height = (int) getResources().getDimension(R.dimen.green_bcf_icon_size);
        imgCenter.getLayoutParams().width = (int) getResources().getDimension(R.dimen.green_bcf_icon_size);

        // Front
        txtFront.setTextFillColor(Color.WHITE);
        txtFront.setTextStrokeColor(Color.BLACK);
        imgFront.setBackgroundResource(R.drawable.green_front);
        imgFront.requestLayout();
        imgFront.getLayoutParams().height = (int) getResources().getDimension(R.dimen.green_bcf_icon_size);
        imgFront.getLayoutParams().width = (int) getResources().getDimension(R.dimen.green_bcf_icon_size);
    }

    /**
     * Wraps around the course's hole count; on 18 holes hole 18 shows next 1 and prev 17, and hole
     * 1 shows prev 18.
     */
    protected void updatePrevNextLabels() {
        int nextHole = TaldaTraApp.getSessionManager().currentHole + 1;
        int prevHole = TaldaTraApp.getSessionManager().currentHole - 1;
        if (nextHole > TaldaTraApp.getSessionManager().getHoleCount()) {
            nextHole = 1;
        }
        if (prevHole <= 0) {
            prevHole = TaldaTraApp.getSessionManager().getHoleCount();
        }

        ((TextView) getView().findViewById(R.id.txtPrevHole)).setText(String.valueOf(prevHole));
        ((TextView) getView().findViewById(R.id.txtNextHole)).setText(String.valueOf(nextHole));
    }

    /**
     * Stores the practice hole count and redraws the labels with it.
     */
    public void setHoleCount(int holeIndex) {
        this.holeIndex = holeIndex;
        refreshHoleUi();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The guest's sign-up (10002) stored the name: the scorecard opens with it, as it would have.
        if (requestCode == 10002 && resultCode == Activity.RESULT_OK) {
            showScoreCard();
        }
        // Results from the scorecard launched with 10001: action "2" moves to the next hole and
        // "1" asks to end the round; anything else is ignored.
        if (requestCode == 10001 && data != null) {
            // returning from scorecard
            if (resultCode == Activity.RESULT_OK) {
                // we want to go to the next hole
                if (data.getAction().equalsIgnoreCase("2")) {
                    onNextHoleTap();
                } else if (data.getAction().equalsIgnoreCase("1")) {
                    // End Round
                    confirmEndRound();
                }
            }
        }

    }

    /**
     * Sets the hole number but shows only the practice label, hiding the hole info group.
     */
    protected void showPracticeInfo() {
        Group holeInfo = (Group) getView().findViewById(R.id.holeInfoViews);

        TextView txtHole = (TextView) getView().findViewById(R.id.txtHole);
        TextView txtSymbol = (TextView) getView().findViewById(R.id.txtSymbol);
        TextView practiceView = (TextView) getView().findViewById(R.id.tvLabelPractice);
        txtHole.setText(String.valueOf(TaldaTraApp.getSessionManager().currentHole));
        if (TaldaTraApp.getSessionManager() != null) {
            txtSymbol.setText("#");
        }
        holeInfo.setVisibility(View.GONE);
        practiceView.setVisibility(View.VISIBLE);
    }

    /**
     * Practice greens with more than one hole wrap within holeIndex; with 4 holes, hole 4 shows
     * next 1 and hole 1 shows prev 4. With one hole or fewer both labels are invisible but keep
     * their space.
     */
    protected void updateHoleButtons(int holeIndex) {



        if (holeIndex > 1) {
            int nextHole = TaldaTraApp.getSessionManager().currentHole + 1;
            int prevHole = TaldaTraApp.getSessionManager().currentHole - 1;
            if (nextHole > holeIndex) {
                nextHole = 1;
            }
            if (prevHole <= 0) {
                prevHole = holeIndex;
            }
            getView().findViewById(R.id.txtPrevHole).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.txtNextHole).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.txtPrevHole)).setText(String.valueOf(prevHole));
            ((TextView) getView().findViewById(R.id.txtNextHole)).setText(String.valueOf(nextHole));

        } else {
            getView().findViewById(R.id.txtPrevHole).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.txtNextHole).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Without location access the label keeps its layout text, but the tap listener is still
     * attached.
     */
    public void setupSlopeNotice() {
        CustomTextView tv = contentView.findViewById(R.id.txtSlopeNotice);

        if (RoundManager.hasLocationAccess(requireContext())) {
            //Slope on/off
            if (TaldaTraPrefs.getToolSettingBoolean(requireActivity(), "enable_slope_distances", false)) {
                tv.setText(getString(R.string.slope_on));
                tv.setBackgroundResource(R.drawable.bg_slope_on_notify_text);
            } else {
                tv.setText(getString(R.string.slope_off));
                tv.setBackgroundResource(R.drawable.bg_slope_off_notify_text);
            }
        }

        tv.setOnClickListener(v -> onSlopeToggle(tv, v));
    }

    /**
     * Must be set before the view loads, since loadHole3D and the intro chooser read both values.
     */
    public void setViewMode(String mode, int tab) {
        this.playMode = mode;
        this.playTab = tab;
    }

    /**
     * The refresh is posted to the main looper so the club-tracking flow runs on the UI thread.
     */
    public void showClubTracking() {
        EventProperty<Integer> ep = new EventProperty<Integer>("Hole", TaldaTraApp.getSessionManager().currentHole);
        MixpanelTracker.trackEventWithProperty("Approach View - Club Tracking", ep);
        new Handler(Looper.getMainLooper()).post(() -> refreshClubTracking());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * A delay of 0 means 15 minutes, 900000 ms; the handler is created on the main looper, so
     * onDestroyView does not cancel it.
     */
    public void showLookaheadMsg(String msg, long delay) {
        LinearLayout lookaheadLay = (LinearLayout) requireActivity().findViewById(R.id.lookaheadMsgLay);
        lookaheadLay.setVisibility(View.VISIBLE);
        TextView txt = (TextView) lookaheadLay.findViewById(R.id.tvLookAheadMsg);
        txt.setText(msg);
        delay = (delay == 0) ? 15 * 60 * 1000 : delay;
        new Handler(Looper.getMainLooper()).postDelayed(() -> hideLookaheadLayout(lookaheadLay), delay);
    }

    public void attachGreenView() {
        View greenView = TaldaTraApp.getUnityView();
        RelativeLayout layoutGreen = contentView.findViewById(R.id.greenViewHolder);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The Unity view is one shared instance. A view that still has a parent cannot be added to
        // another, so it is detached first. Only this view is removed from the old parent.
        if (greenView.getParent() != null) {
            ((ViewGroup) greenView.getParent()).removeView(greenView);
        }
        // Only the holder's other children stay; the view is added at index 0 so it lies beneath
        // them.
        layoutGreen.removeView(greenView);
        layoutGreen.addView(greenView, 0, layoutParam);
        // Gives the Unity view focus once it is in this fragment's holder.
        TaldaTraApp.focusUnityView();
    }

    /**
     * Same timing as showLookaheadMsg: 0 means a 15-minute display before the layout hides again.
     */
    public void showWeatherAlert(String msg, long delay) {
        LinearLayout weatherAlertLay = (LinearLayout) requireActivity().findViewById(R.id.weatherAlertLay);
        weatherAlertLay.setVisibility(View.VISIBLE);
        TextView txt = (TextView) weatherAlertLay.findViewById(R.id.tvWeatherAlert);
        txt.setText(msg);
        delay = (delay == 0) ? 15 * 60 * 1000 : delay;
        new Handler(Looper.getMainLooper()).postDelayed(() -> hideWeatherLayout(weatherAlertLay), delay);
    }

    /**
     * Logs a game event first: 159 whenever a receipt id is set, otherwise 140 for a player with
     * played rounds and 148 for one without. The upsell paths clear the receipt id and club
     * tracking sets it, which decides the code.
     */
    @Override
    public void onPurchase(String sku) {

        if (TaldaTraApp.getSessionManager().loadProfile(getContext()).playedRounds > 0) {
            if (!AppState.getInstance().getReceiptId().equalsIgnoreCase("")) {
                CourseUtils.logGameEvent(requireActivity(), 159,
                        "", PlayActivity.getScreenName(),
                        AppState.getInstance().getReceiptId(), 0);
            } else {
                CourseUtils.logGameEvent(requireActivity(), 140,
                        "", PlayActivity.getScreenName(),
                        AppState.getInstance().getReceiptId(), 0);
            }
        } else {
            if (!AppState.getInstance().getReceiptId().equalsIgnoreCase("")) {
                CourseUtils.logGameEvent(requireActivity(), 159,
                        "", PlayActivity.getScreenName(),
                        AppState.getInstance().getReceiptId(), 0);

            } else {
                CourseUtils.logGameEvent(requireActivity(), 148,
                        "", PlayActivity.getScreenName(),
                        AppState.getInstance().getReceiptId(), 0);
            }
        }


        // Each known product id starts a purchase with that same id; unknown ids do nothing.
        switch (sku) {
            case "glx_plus_putts_annual_limited_time_discount_subscription":
                purchaseSubscription("glx_plus_putts_annual_limited_time_discount_subscription");
                break;
            case "glx_plus_putts_annual_subscription":
                purchaseSubscription("glx_plus_putts_annual_subscription");
                break;
            case "putts_monthly_subscription":
                purchaseSubscription("putts_monthly_subscription");
                break;
            case "glx_plus_putts_2_day_subscription":
                purchaseSubscription("glx_plus_putts_2_day_subscription");
                break;
            case "golf_gd_sub_one_month":
                // Two products are refused with a notice when gdMembershipType is 2 or 3.
                if (AppState.getInstance().getSessionInfo().gdMembershipType == 2 || AppState.getInstance().getSessionInfo().gdMembershipType == 3) {
                    DialogHelper.showNotice(requireActivity(), getResources().getString(R.string.already_gd_member_info));
                } else {
                    purchaseSubscription("golf_gd_sub_one_month");
                }
                break;
            case "glx_no_ads_version_annual":
                purchaseSubscription("glx_no_ads_version_annual");
                break;
            case "glx_plus_putts_discounted_for_30_day_trial_annual_subscription":
                purchaseSubscription("glx_plus_putts_discounted_for_30_day_trial_annual_subscription");
                break;
            case "glx_plus_putts_discounted_annual_subscription":
                purchaseSubscription("glx_plus_putts_discounted_annual_subscription");
                break;
            case "gd_yearly_subscription":
                if (AppState.getInstance().getSessionInfo().gdMembershipType == 2 || AppState.getInstance().getSessionInfo().gdMembershipType == 3)
                {
                    DialogHelper.showNotice(requireActivity(), getResources().getString(R.string.already_gd_member_info));
                } else {
                    purchaseSubscription("gd_yearly_subscription");
                }
                break;
            case "glx_yearly_subscription_2016":
                purchaseSubscription("glx_yearly_subscription_2016");
                break;
            case "putts_annual_subscription":
                purchaseSubscription("putts_annual_subscription");
                break;
            case "glx_plus_putts_monthly_subscription":
                purchaseSubscription("glx_plus_putts_monthly_subscription");
                break;
            case "glx_monthly_subscription_2016":
                purchaseSubscription("glx_monthly_subscription_2016");
                break;
            case "glx_plus_putts_6_month_subscription":
                purchaseSubscription("glx_plus_putts_6_month_subscription");
                break;
            default:
                break;
        }
    }

    /**
     * Both branches multiply by the same factor, 1.0936133 × 3 = 3.2808399, so the result does not
     * depend on the profile unit; for example 10 becomes 32.8.
     */
    public double convertDistance(double orgDistance) {
        double distance = orgDistance;
        double feet;
        if (TaldaTraApp.getSessionManager().loadProfile(getContext()).distanceUnit == 1) {
            feet = distance * 1.0936133;
            distance = feet * 3;
        } else {
            distance *= 3.2808399;
        }
        return distance;
    }

    /**
     * Errors while showing are printed and swallowed, so a failed show never stops the flyover
     * message from being sent.
     */
    public void showFlyoverProgress() {
        try {
            if (flyoverProgress == null || flyoverProgress.getDialog() == null || !flyoverProgress.getDialog().isShowing()) {
                flyoverProgress = new IndeterminateProgressDialog();
            }
            flyoverProgress.setMessage(getString(R.string.text_glx_progress_loading_flyover));
            flyoverProgress.showIfNotShowing(getChildFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.sendEventOnce(requireContext(), "Startup Log.txt", "onCreateView() -> GreenFragment ->");
        // The nine-hole flag and hole count are read before anything else; onNextHoleTap depends
        // on both.
        contentView = inflater.inflate(R.layout.fragment_green_view, container, false);
        loadNineHoleFlag();
        loadHoleCount();
        shotDb = new HoleShotDao(getContext());
        String where = " Deleted = 0" +
                " And Enabled = 1 ";
        // Initial picker list of enabled, non-deleted clubs by end distance descending;
        // showBagPicker replaces it.
        clubList = TaldaTraApp.getGeofenceManager().getClubs(where, null, "EndDist desc");

        // rootLayout and contentView are used later by attachGreenView, setFcbVisible and the
        // layout helpers.
        rootLayout = (RelativeLayout) contentView.findViewById(R.id.greenViewHolder);

        contentView.findViewById(R.id.txtPrevHole).setOnClickListener(this::onPrevHoleClick);
        contentView.findViewById(R.id.txtNextHole).setOnClickListener(this::onNextHoleClick);

        registerTutorialReceiver();
        // Both dialogs exist before any load, so loadHole3D can call unityFragment without a null
        // check.
        unityFragment = new CourseDownloadDialog();
        flyoverProgress = new IndeterminateProgressDialog();


        return contentView;


    }

    public void showTutorialPrompt(Context context) {
        // Green mode shows the putt view intro and Approach mode the approach intro. Each
        // appears only until its intro flag is set and while no tutorial or upsell is showing;
        // other modes show nothing.
        if (playMode.equals("Green") && !TaldaTraPrefs.isPuttFirstLaunchDialogShown(context) && !PlayActivity.tutorialShowing && !PlayActivity.upsellShowing) {
            DialogHelper.showPuttViewIntro(requireContext());
        } else if (playMode.equals("Approach") && !TaldaTraPrefs.isApproachFirstLaunchDialogShown(context) && !PlayActivity.tutorialShowing && !PlayActivity.upsellShowing) {
            DialogHelper.showApproachIntro(requireContext());
        }
    }

    /**
     * Clears started so a new instance of this fragment loads the hole again.
     */
    @Override
    public void onDestroy() {
        started = false;
        LocalBroadcast.getInstance(requireContext()).unregisterReceiver(tutorialReceiver);
        super.onDestroy();
    }

    /**
     * Dismisses the flyover dialog shown by loadFlyOver and tracks the view with the hole number.
     */
    public void onHoleLoaded() {
        if (flyoverProgress != null) {
            flyoverProgress.dismissDialog();
        }

        EventProperty<Integer> ep = new EventProperty<Integer>("Hole", TaldaTraApp.getSessionManager().currentHole);
        MixpanelTracker.trackEventWithProperty("Approach View - Flyover - View", ep);
    }

    /**
     * Returns early when the fragment is not attached, since the label helpers need getView; any
     * exception while updating is printed and ignored.
     */
    public void refreshHoleUi() {
        try {
            if (!isAdded()) {
                return;
            }
            if (!TaldaTraPrefs.isPracticeGreenCourse(requireActivity())) {
                showHoleInfo();
                updatePrevNextLabels();
                updateParAndHandicap();
            } else {
                showPracticeInfo();
                updateHoleButtons(holeIndex);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the picked index to the fairway fragment; the Unity player local is not used.
     */
    @Override
    public void onClubPositionSelected(int p0) {
        UnityPlayer unityPlayer = TaldaTraApp.unityPlayer;
        PlayActivity.fairwayFragment.onUnityEvent(p0);
    }

    /**
     * Posted on uiHandler, so onDestroyView cancels it if the view goes first.
     */
    public void showSettingsDelayed() {
        uiHandler.post(() -> showSettingsMenu());
    }

    public void showScoreCard() {

        EventProperty ep = null;
        if (playMode.equalsIgnoreCase("Approach")) {
            ep = new EventProperty<Integer>("Hole", TaldaTraApp.getSessionManager().currentHole);
            MixpanelTracker.trackEventWithProperty("Approach View - Scorecard", ep);
        } else {
            ep = new EventProperty<Integer>("Hole", TaldaTraApp.getSessionManager().currentHole);
            MixpanelTracker.trackEventWithProperty("Putt View - Scorecard - Tap", ep);
        }
        Intent it = null;
        int requestCode = 10001;
        // Temporary users without a first name go to the sign-up screen under request code 10002,
        // whose result opens the scorecard. Everyone else gets the scorecard under 10001.
        if (TaldaTraApp.isTempUser()) {
            if (TaldaTraPrefs.getFirstName(requireActivity()).equalsIgnoreCase("")) {
                // setDiscount and isLastHole both read getCurrentHole(); isLastHole is true only
                // when it equals the currentHole field.
                AppState.getInstance().setDiscount(TaldaTraApp.getSessionManager().getCurrentHole());
                it = new Intent(requireActivity(), ScoreCardSignUp.class);
                it.putExtra("GameId", TaldaTraApp.getSessionManager().getGameId());
                it.putExtra("Isplay", true);
                it.putExtra("isLastHole", (TaldaTraApp.getSessionManager().getCurrentHole() == TaldaTraApp.getSessionManager().currentHole) ? true : false);
                it.putExtra("playMode", playMode);
                requestCode = 10002;
            } else {

                ScoreCardActivity.holeIndex = 0;
                AppState.getInstance().setDiscount(TaldaTraApp.getSessionManager().getCurrentHole());
                it = new Intent(requireActivity(), ScoreCardActivity.class);
                it.putExtra("GameId", TaldaTraApp.getSessionManager().getGameId());
                it.putExtra("Isplay", true);
                it.putExtra("isLastHole", (TaldaTraApp.getSessionManager().getCurrentHole() == TaldaTraApp.getSessionManager().currentHole) ? true : false);
                it.putExtra("playMode", playMode);
            }
        } else {
            ScoreCardActivity.holeIndex = 0;
            AppState.getInstance().setDiscount(TaldaTraApp.getSessionManager().getCurrentHole());
            it = new Intent(requireActivity(), ScoreCardActivity.class);
            it.putExtra("GameId", TaldaTraApp.getSessionManager().getGameId());
            it.putExtra("Isplay", true);
            it.putExtra("isLastHole", (TaldaTraApp.getSessionManager().getCurrentHole() == TaldaTraApp.getSessionManager().currentHole) ? true : false);
            it.putExtra("playMode", playMode);
        }

        // The result returns to onActivityResult under 10001 or 10002.
        startActivityForResult(it, requestCode);
    }

    /**
     * Needs both yardage rights and PlayActivity's club-tracking flag. Inside, the bag flow runs
     * only in the clubs wizard mode with a non-zero argument, otherwise the bag screen opens.
     * Without both, the receipt id and callback url are set to "Club Tracking".
     */
    public void onClubTrackingTap(int mShowAds) {

        if (TaldaTraApp.getSessionManager().canShowYardages(requireActivity()) && PlayActivity.clubTrackingEnabled) {
            if (AppState.getInstance().getMode() == ProfileWizardStatus.GL_PROFILE_WIZARD_STATUS_CLUBS.getCode() && mShowAds > 0) {
                String where = "gameid = " + TaldaTraApp.getSessionManager().getGameId() +
                        " and holenum = " + TaldaTraApp.getSessionManager().currentHole +
                        " and deleted = 0 " +
                        " and PlayerID = 1";

                ArrayList<Shot> list = TaldaTraApp.getGeofenceManager().getShots(where, null, "ShotNum");
                if (!AppState.getInstance().isSubscribed()) {
                    if(list!=null && list.size()>0) {
                    currentShot = shotDb.getLastShotNum();
                    if (currentShot == 0) {
                        ++currentShot;
                    }
                    // Non-subscribers whose last shot is not type 2 and has puttMade set to 1 get
                    // the next-club popup for that shot; everyone else goes straight to the club
                    // picker.
                    if (!(list.get(list.size() - 1).shotType == 2)
                            && list.get(list.size() - 1).puttMade == 1) {
                        showNextClubPopup(getResources().getString(R.string.shot) + " " + currentShot);
                        return;
                    }
                    }
                }
                showBagPicker();
            } else {
                openScreen(MyBagManageActivity.class, false);
            }
        } else {
            AppState.getInstance().setReceiptId("Club Tracking");
            AppState.getInstance().setCallbackUrl("Club Tracking");
        }
    }

    public void hideLookahead() {
        LinearLayout lay = (LinearLayout) requireActivity().findViewById(R.id.lookaheadMsgLay);
        lay.setVisibility(View.GONE);
    }

    public void hideWeatherAlert() {
        LinearLayout weatherAlertLay = (LinearLayout) requireActivity().findViewById(R.id.weatherAlertLay);
        weatherAlertLay.setVisibility(View.GONE);
    }

    /**
     * Does nothing before the view exists. The slope label becomes visible only with location
     * access, and both views are made invisible, keeping their space, when hidden.
     */
    public void setFcbVisible(boolean visible) {

        try {


            if (contentView != null) {
                Group fcbLay = contentView.findViewById(R.id.fcbLay);
                CustomTextView txtSlope = contentView.findViewById(R.id.txtSlopeNotice);

                if (visible) {
                    fcbLay.setVisibility(View.VISIBLE);
                    if (RoundManager.hasLocationAccess(requireContext())) {
                        txtSlope.setVisibility(View.VISIBLE);
                    } else {

                        txtSlope.setVisibility(View.INVISIBLE);
                    }
                } else {

                    fcbLay.setVisibility(View.INVISIBLE);
                    txtSlope.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The HideSettingsMenu message is sent only when reload is true; the 100 ms delay lets the
     * menu close before the Approach layout returns.
     */
    public void hideSettingsMenu(boolean reload) {
        if (reload) {
            TaldaTraApp.sendUnityMessage("Green3DViewController", "HideSettingsMenu", "");
        }
        AppState.getInstance().setShowDetails(false);
        uiHandler.postDelayed(() -> maybeShowFlyover(), 100);
    }

    /**
     * Unity is paused on every pause and resumed in onResume, keeping the pair balanced across
     * lifecycle changes.
     */
    @Override
    public void onPause() {

        Logger2.sendEventOnce(requireContext(), "Startup Log.txt", "onPause() -> GreenFragment -> currentHole: " + TaldaTraApp.getSessionManager().currentHole);

        TaldaTraApp.pauseUnity();
        super.onPause();
    }

    /**
     * Leaves the flag unchanged when no course or hole list is loaded.
     */
    public void loadNineHoleFlag() {
        if (TaldaTraApp.getSessionManager().course != null
                && TaldaTraApp.getSessionManager().course.holes != null) {
            hasNineHoles = (TaldaTraApp.getSessionManager().course.holes.size() == 9);
        }
    }

    /**
     * Starts from the game's startingHole; 0 becomes 1, and 1 becomes the course's hole count plus
     * one. For example startingHole 0 on a 9-hole course gives 10, so onNextHoleTap prompts on
     * hole 9.
     */
    public void loadHoleCount() {
        String where = " GameID = " + TaldaTraApp.getSessionManager().getGameId();
        ArrayList<Game> list = TaldaTraApp.getGeofenceManager().getGames(where, null, null);
        if (list != null && list.size() > 0) {
            totalHoles = list.get(0).startingHole;
        }
        if (totalHoles == 0) {
            totalHoles = 1;
        }
        if (totalHoles == 1) {
            if (TaldaTraApp.getSessionManager().course != null
                    && TaldaTraApp.getSessionManager().course.holes != null) {
                totalHoles = TaldaTraApp.getSessionManager().course.holes.size() + 1;
            }
        }

    }

    @Override
    public void onDialogNegative(DialogType type) {
    }

    @Override
    public void onIndexPositive(int action) {
        // Index 1 is confirmEndRound: Yes ends the round, as the map's end-round dialog does.
        if (action == 1) {
            ((PlayActivity) requireActivity()).finishRound();
        } else if (action == 2) {
            // Action 2 shows the end-round dialog again, whose answer returns here as action 1.
            confirmEndRound();
        }
    }

    /**
     * Resumes Unity and reattaches its shared view on every resume, since another screen may hold
     * it; the hole load is posted only on the first resume.
     */
    @Override
    public void onResume() {

        Logger2.sendEventOnce(requireContext(), "Startup Log.txt", "onResume() -> GreenFragment -> currentHole: " + TaldaTraApp.getSessionManager().currentHole);
        TaldaTraApp.resumeUnity();
        super.onResume();
        attachGreenView();
        if (!started) {
            started = true;
            loadUnityViewDelayed();
        }

    }

    /**
     * Cancels pending loads, flyovers and menu changes on the four field handlers so none runs
     * against a view that is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (mainHandler != null)
                mainHandler.removeCallbacksAndMessages(null);
            if (flyoverHandler != null)
                flyoverHandler.removeCallbacksAndMessages(null);
            if (handlerThree != null)
                handlerThree.removeCallbacksAndMessages(null);
            if (uiHandler != null)
                uiHandler.removeCallbacksAndMessages(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Slope notice and layout styling need contentView, which onCreateView has set by now.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger2.sendEventOnce(requireContext(), "Startup Log.txt", "onViewCreated() -> GreenFragment -> currentHole: " + TaldaTraApp.getSessionManager().currentHole);
        setupSlopeNotice();
        styleFcbButtons();
    }

    @Override
    public void setUpsellShowing(boolean visible) {
    }

    /**
     * Sends the hole to Unity in order: key and IV, course name and practice mode, the progress
     * dialog, elevation and flyover flags, the Approach pin, then LoadHole3D. The hole-and-tab
     * comparison is only logged.
     */
    public void loadHole3D() {
        Logger2.logTaldaTra("Current Hole = " + lastHole);
        Logger2.logTaldaTra("Current Game Manager Hole = " + TaldaTraApp.getSessionManager().currentHole);
        Logger2.logTaldaTra("Current Play Activity Tab = " + TaldaTraApp.playActivity.currentTab);
        Logger2.logTaldaTra("Current Tab = " + playTab);

        boolean isCurrentHoleAndTab = lastHole == TaldaTraApp.getSessionManager().currentHole && TaldaTraApp.playActivity.currentTab == playTab;
        boolean isAddedToActiviy = this.isAdded();
        Logger2.logTaldaTra("isCurrentHoleAndTab = " + isCurrentHoleAndTab);
        Logger2.logTaldaTra("isAddedtoActivity = " + isAddedToActiviy);

        TaldaTraApp.playActivity.currentTab = playTab;
        refreshHoleUi();

        // Set before the checks below so the path, key and course-name choices all use the hole
        // now being loaded.
        lastHole = TaldaTraApp.getSessionManager().currentHole;
        String secretKey = "";
        String iv = "";
        String shape3DPath = "";
        String fileName = "shape3d";

        // Holes past 9 use the loadTimezone and loadCurrency values when online or when a locale
        // is set; otherwise loadLanguage and loadRegion.
        if ((AppState.getInstance().isOnline(getContext()) && lastHole > 9)
                || (AppState.getInstance().getLocale().length() > 0 && TaldaTraApp.getSessionManager().currentHole > 9)) {
            secretKey = AppState.getInstance().loadTimezone(getContext());
            iv = AppState.getInstance().loadCurrency(getContext());
        } else {

            secretKey = AppState.getInstance().loadLanguage(getContext());
            iv = AppState.getInstance().loadRegion(getContext());
        }

        TaldaTraApp.sendUnityMessage("Green3DViewController", "EncryptedCourseKey", secretKey);
        TaldaTraApp.sendUnityMessage("Green3DViewController", "EncryptedIV", iv);

        // The path is "file,hole,mode". The default is file 1 with the hole as is; a locale on
        // holes past 9 switches to file 3 with hole minus 9, and online on holes past 9 overrides
        // that with file 2, so hole 14 online gives file 2, hole 5.
        shape3DPath = String.format("%s,%d,%s", requireActivity().getExternalFilesDir(null).getAbsolutePath() + "/" + fileName + "1",
                TaldaTraApp.getSessionManager().currentHole, playMode);
        if ((AppState.getInstance().getLocale().length() > 0 && TaldaTraApp.getSessionManager().currentHole > 9)) {
            shape3DPath = String.format("%s,%d,%s", requireActivity().getExternalFilesDir(null).getAbsolutePath() + "/" + fileName + "3",
                    TaldaTraApp.getSessionManager().currentHole - 9, playMode);
        }

        if ((AppState.getInstance().isOnline(getContext()) && lastHole > 9)) {
            shape3DPath = String.format("%s,%d,%s", requireActivity().getExternalFilesDir(null).getAbsolutePath() + "/" + fileName + "2",
                    TaldaTraApp.getSessionManager().currentHole - 9, playMode);
        }

        String firstCourseName = "";
        // The first course name is used on holes up to 9 or when there is neither a locale nor a
        // connection; practice greens add "-pg" so their cache is kept apart.
        if ((AppState.getInstance().getLocale().length() <= 0 && !AppState.getInstance().isOnline(getContext())) || lastHole <= 9) {
            firstCourseName = TaldaTraPrefs.getFirstCourseName(requireActivity());
        } else {
            firstCourseName = TaldaTraPrefs.getSecondCourseName(requireActivity());
        }
        if (TaldaTraPrefs.isPracticeGreenCourse(requireActivity())) {
            firstCourseName = firstCourseName + "-pg";
        }
        TaldaTraApp.sendUnityMessage("Green3DViewController", "SetPracticeGreensMode", TaldaTraPrefs.isPracticeGreenCourse(requireActivity()) ? "true" : "false");
        TaldaTraApp.sendUnityMessage("Green3DViewController", "SetCourseNameForCaching", firstCourseName);


        // Shows the download dialog only when it is not already up; onCourseLoaded dismisses it.
        if (((unityFragment.getDialog() == null) || (unityFragment.getDialog() != null && !unityFragment.getDialog().isShowing()))) {
            unityFragment.showIfNotShowing(getChildFragmentManager());
        }
        // Practice greens never send the elevation and flyover flags; other courses send location
        // access as "true" or "false".
        if (!TaldaTraPrefs.isPracticeGreenCourse(requireActivity())) {
            TaldaTraApp.sendUnityMessage("Green3DViewController", "SetHasElevationData", "" + RoundManager.hasLocationAccess(requireContext()));
            TaldaTraApp.sendUnityMessage("Green3DViewController", "SetHasFlyover", "" + RoundManager.hasLocationAccess(requireContext()));
        }
        if (playMode.equals("Approach")) {
            String pinLocation = PlayActivity.pinPoint.latitude + "" + "," + PlayActivity.pinPoint.longitude + "";//first one is latitude second is longitude.
            TaldaTraApp.sendUnityMessage("Green3DViewController", "SetPinLocation", pinLocation);
        }
        TaldaTraApp.sendUnityMessage("Green3DViewController", "LoadHole3D", shape3DPath);
        Logger2.logInfo("SHAPE3D", shape3DPath);
    }

    /**
     * Tracks the tap and posts the flyover load on flyoverHandler, which onDestroyView clears.
     */
    public void showFlyover() {
        EventProperty<Integer> ep = new EventProperty<Integer>("Hole", TaldaTraApp.getSessionManager().currentHole);
        MixpanelTracker.trackEventWithProperty("Approach View - Flyover - Tap", ep);
        flyoverHandler.post(() -> loadFlyOver());
    }

    @Override
    public void onRestorePurchase(String response) {
    }

    /**
     * Called once from onResume; the post lets onResume finish before Unity gets the hole.
     */
    public void loadUnityViewDelayed() {
        flyoverHandler.post(() -> loadUnityView());
    }

    /**
     * A chosen product goes through the same event logging and product switch as a purchase
     * callback.
     */
    public void onSkuSelected(String sku) {
        onPurchase(sku);
    }

    /**
     * Only Approach mode shows the front, center and back layout and slope label.
     */
    public void updateFcbVisibility() {
        setFcbVisible(playMode.equalsIgnoreCase("Approach"));
    }

    public void onNextHoleTap() {
        Analytics.trackEvent("Next Hole");
        // On a nine-hole course, the hole at totalHoles - 1 asks whether to continue instead of
        // moving; for example with totalHoles 10 the prompt comes on hole 9.
        if (hasNineHoles && (totalHoles - 1 == TaldaTraApp.getSessionManager().currentHole)) {
            promptNineHoleContinue();
        } else {
            moveToNextHole();
        }
    }
}
