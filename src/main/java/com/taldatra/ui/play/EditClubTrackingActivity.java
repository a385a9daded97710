/*
 * Lets the user edit one recorded shot: change its club, or confirm deletion or a move, and return
 * a result code to the activity that started it. The fragment reads a shot id from the intent,
 * loads that shot's club, distance, count, game and hole from the database, and shows the club's
 * name, abbreviation, average and the shot distance. Picking a club from the dialog list relabels
 * the screen, writes the new club or shot type back to the shot record and broadcasts
 * "CLUB_CHANGED". Zero and the negative ids -1111 to -1115 are not real clubs; the code maps each
 * of them to a shot type, and id 18 is shown in feet.
 */
package com.taldatra.ui.play;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import java.io.File;
import java.util.ArrayList;

import app.adapter.ClubSelectAdapter;
import ui.BaseFragment;
import ui.ToolbarActivity;
import broadcast.LocalBroadcast;
import listener.ActionListener;
import model.Club;
import model.ClubInfo;
import model.CourseData;
import model.Shot;
import app.state.AppState;
import app.util.CourseUtils;
import app.util.DialogHelper;
import app.util.DialogType;

public class EditClubTrackingActivity extends ToolbarActivity {

    private void addClubTrackingFragment() {
        ClubTrackingFragment cmsf = new ClubTrackingFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.add(R.id.flFragmentContainer, cmsf);
        fragmentTransaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar is set up before the fragment is added to the container it hosts.
        setupToolbarWithTitle(true, "Club Tracking",true, false, true);
        addClubTrackingFragment();
    }

    /**
     * All state lives in fields filled during onCreateView, and the helpers below read one
     * another's fields, so their call order matters. selectedClubId holds either a real club id or
     * one of the shot-type pseudo ids.
     */
    public static class ClubTrackingFragment extends BaseFragment implements View.OnClickListener, ActionListener {

        /**
         * Starts at -1 and keeps that value when the intent has no ShotId or no details are found.
         */
        int selectedClubId = -1;
        /**
         * Position of the selected club in clubs; set by updateClubLabels and used by the picker
         * to scroll to that row.
         */
        int selectedIndex;
        /**
         * The -1 values mark "not loaded"; updateDistanceLabel and findSelectedShot test for them.
         */
        private int shotDistance = -1;
        private int shotCount = -1;
        private int holeNumber = -1;
        private int shotId = -1;
        private int gameId = -1;
        private String canvasImageName = "";
        View rootView;
        private CourseData userSettings;
        private RelativeLayout clubTypeRow, distanceRow, swingRow, averageRow, moveShotRow, deleteRow;
        public Shot selectedShot = null;
        ArrayList<Club> clubs;
        ArrayList<Shot> shots;
        private CustomTextView abbrevText, nameText, typeText, distanceText, swingText, averageText;
        private CustomImageView clubImage;
        /**
         * Expects getShotDetails to return, in order, club id, distance, shot count, game id and
         * hole number. Only emptiness is checked, so a non-empty list must hold all five entries.
         * shots is filled only on this path, and getClubAbbrev and getClubName read its first
         * entry.
         */
        private void loadShotFromIntent() {
            if (getActivity().getIntent().getExtras() != null)
                if (getActivity().getIntent().getExtras().containsKey("ShotId")) {
                    shotId = getActivity().getIntent().getExtras().getInt("ShotId");
                    ArrayList<Integer> shotDetails = TaldaTraApp.getDatabase().getShotDetails(shotId);
                    if (shotDetails != null && shotDetails.size() > 0) {
                        selectedClubId = shotDetails.get(0);
                        shotDistance = shotDetails.get(1);
                        shotCount = shotDetails.get(2);
                        gameId = shotDetails.get(3);
                        holeNumber = shotDetails.get(4);
                        shots = queryHoleShots();
                    }
                }
        }

        private void loadClubList() {
            // The first flag is true only when shotCount is above 1, so the offered club list
            // depends on the shot's position in the hole; the other three flags are fixed.
            clubs = CourseUtils.getClubList(shotCount > 1, true, false, false);
        }

        private ArrayList<Shot> queryHoleShots() {
            // Limits the rows to this game, hole and shot id, drops deleted rows and any with a
            // negative shorttype, and orders them by ShotNum.
            String Wherehole = "gameid = " + gameId + " and holenum = " + holeNumber + " and ShotID = " + shotId + " and deleted = 0 and shorttype >= 0 ";
            ArrayList<Shot> shotResults = TaldaTraApp.getDatabase().getShots(Wherehole, null, "ShotNum asc");
            return shotResults;
        }

        /**
         * Finds the Shot object the user is inspecting.
         */
        private Shot findSelectedShot() {
            Shot returnShot = null;
            if (shotId != -1) {
                ArrayList<Shot> poShotList = TaldaTraApp.getDatabase().getShots("ShotID = '" + shotId + "'and deleted = 0", null, "ShotNum ASC");
                if (poShotList != null && poShotList.size() > 0)
                    returnShot = poShotList.get(0);
            }
            return returnShot;
        }

        private void refreshClub() {
            // The labels are updated before saving because updateClubLabels may call getClubName,
            // which can replace a 0 id with a pseudo id; saveClubChange then stores what that id
            // stands for.
            updateClubLabels();
            updateDistanceLabel();
            saveClubChange();
        }

        private void bindViews() {
            clubTypeRow = rootView.findViewById(R.id.rlClubType);
            distanceRow = rootView.findViewById(R.id.rlClubDistance);
            swingRow = rootView.findViewById(R.id.rlClubSwing);
            averageRow = rootView.findViewById(R.id.rlClubAverage);
            moveShotRow = rootView.findViewById(R.id.rlClubMoveShot);
            deleteRow = rootView.findViewById(R.id.rlClubDelete);

            abbrevText = rootView.findViewById(R.id.tvClubAbrev);
            nameText = rootView.findViewById(R.id.tvClubName);
            typeText = rootView.findViewById(R.id.tvClubType);
            distanceText = rootView.findViewById(R.id.tvClubDistance);
            swingText = rootView.findViewById(R.id.tvClubSwing);
            averageText = rootView.findViewById(R.id.tvClubAverage);
            clubImage = rootView.findViewById(R.id.ivClubImage);
            // Must run after clubImage is bound, because the loaded bitmap is set on it.
            loadCanvasImage();
            // Loaded here so that updateClubLabels and updateDistanceLabel, which read
            // distanceUnit, find it set.
            userSettings = TaldaTraApp.getSessionManager().loadProfile(getActivity());
        }

        private void bindClickListeners() {
            clubTypeRow.setOnClickListener(this);
            distanceRow.setOnClickListener(this);
            swingRow.setOnClickListener(this);
            averageRow.setOnClickListener(this);
            moveShotRow.setOnClickListener(this);
            deleteRow.setOnClickListener(this);
        }

        /**
         * Nothing is shown while clubs is null or empty, including the average. The loop scans the
         * whole list, so if an id appeared twice the last match would set the labels and
         * selectedIndex.
         */
        private void updateClubLabels() {
            if (clubs != null && clubs.size() > 0) {
                int noClubs = clubs.size();
                String clubName = "";
                String clubAbbrev = "";
                int averageDistance = 0;
                int averageSwing = 0;
                for (int i = 0; i < noClubs; i++) {
                    if (clubs.get(i).clubId == selectedClubId) {
                        clubName = clubs.get(i).name;
                        clubAbbrev = clubs.get(i).abbrev;
                        averageDistance = clubs.get(i).averageDistance;
                        averageSwing = clubs.get(i).averageSwing;
                        selectedIndex = i;
                    }
                }
                // When selectedClubId is not in the list, the name comes from getClubName. For id
                // 0 with first-shot type 4, getClubName returns "Punch" and also sets
                // selectedClubId to -1111. The abbreviation lookup below then receives -1111 and
                // returns "PU".
                if (clubName != null && !clubName.equalsIgnoreCase("")) {
                    nameText.setText(clubName);
                } else {
                    nameText.setText(getClubName(selectedClubId));
                }

                if (!clubAbbrev.equalsIgnoreCase("")) {
                    abbrevText.setText(clubAbbrev);
                    typeText.setText(clubAbbrev);
                } else {
                    abbrevText.setText(getClubAbbrev(selectedClubId));
                    typeText.setText(getClubAbbrev(selectedClubId));
                }

                ClubInfo clubInfo = TaldaTraApp.getDatabase().getClubInfo(selectedClubId);
                if (clubInfo != null) {
                    String clubAverageRange = clubInfo.avgDistance;
                    // avgDistance is a string parsed with Double.valueOf. A non-numeric value
                    // would throw NumberFormatException.
                    if (clubAverageRange != null) {

                        long clubAverageValue = 0;
                        // Id 18 is always shown in feet; other clubs use yards when distanceUnit
                        // is 1 and metres otherwise. The conversions take the stored value as
                        // metres.
                        if (selectedClubId == 18) {
                            long averageRangeValue = Math.round(CourseUtils.toFeet(Double.valueOf(clubAverageRange), getActivity()));
                            averageText.setText(String.valueOf(averageRangeValue) + " ft");
                        } else {
                            if (userSettings.distanceUnit == 1) {
                                clubAverageValue = Math.round(CourseUtils.metersToYards(Double.valueOf(clubAverageRange), getActivity()));
                                averageText.setText(String.valueOf(clubAverageValue) + " yd");
                            } else {
                                clubAverageValue = Math.round(Double.valueOf(clubAverageRange));
                                averageText.setText(String.valueOf(clubAverageValue) + " m");
                            }
                        }
                    }
                }
            }
        }

        private void updateDistanceLabel() {
            // With a distance of -1 the previous label text is left unchanged.
            if (shotDistance != -1) {
                if (selectedClubId == 18) {
                    distanceText.setText((int) Math.round(CourseUtils.toFeet(shotDistance, getActivity())) + " ft");
                } else {
                    if (userSettings.distanceUnit == 1) {
                        distanceText.setText((int) Math.round(CourseUtils.metersToYards(shotDistance, getActivity())) + " yd");
                    } else {
                        distanceText.setText(String.valueOf(shotDistance) + "m");
                    }
                }
            }
        }

        private void showClubPicker() {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setCancelable(true);
            View popupview = getActivity().getLayoutInflater().inflate(R.layout.layout_clublist_editclub, null);
            alertDialog.setView(popupview);
            final ListView clubListView = popupview.findViewById(R.id.lvClubList);

            // The empty listener is enough, because the dialog closes itself when its button is
            // pressed.
            alertDialog.setNegativeButton(getActivity().getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ClubSelectAdapter clubAdapter = new ClubSelectAdapter(getActivity(), R.layout.layout_club_listing_row, clubs, selectedClubId);
                    clubListView.setAdapter(clubAdapter);
                    // Scroll so that the selected club is visible in the list
                    clubListView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The scroll runs in a posted Runnable so the list has been laid out
                            // and getLastVisiblePosition is valid. If the last visible position is
                            // 8, half is 4. A selectedIndex of 10 is above 4, so the target is 14,
                            // which makes 14 the last visible row and leaves row 10 near the
                            // middle. An index of 3 is scrolled to directly.
                            if (selectedIndex > (clubListView.getLastVisiblePosition() / 2))
                                clubListView.smoothScrollToPosition(selectedIndex + (clubListView.getLastVisiblePosition() / 2));
                            else
                                clubListView.smoothScrollToPosition(selectedIndex);
                        }
                    });

                }
            });
            final AlertDialog dialog = alertDialog.create();
            dialog.show();
            // The row click sets the id, relabels and saves through refreshClub, then closes the
            // dialog.
            clubListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View clickedView, int position, long id) {
                    selectedClubId = clubs.get(position).clubId;
                    refreshClub();
                    dialog.dismiss();
                }
            });
        }

        private void loadCanvasImage() {
            canvasImageName = "selected_canvas_portion.jpg";
            if (canvasImageName != "") {
                // The image file is looked up under the app's internal files directory. If it is
                // missing, or if decodeFile returns null because it cannot be read, the image view
                // keeps its current content.
                String canvasPortionPath = requireContext().getFilesDir() + "/" + canvasImageName;
                File canvasImageFile = new File(canvasPortionPath);
                if (canvasImageFile.exists()) {
                    final Bitmap myBitmap = BitmapFactory.decodeFile(canvasPortionPath);
                    if (myBitmap != null)
                        clubImage.setImageBitmap(myBitmap);
                }
            }
        }

        private void saveClubChange() {
            // Does nothing when no shot row was found.
            if (selectedShot != null) {
                String logMessage = " shotID = " + selectedShot.shotId;
                // Negative ids and 0 stand for shot types, not for real clubs
                if (selectedClubId == 0) {
                    selectedShot.clubId = 0;
                    selectedShot.shotType = 0;
                } else if (selectedClubId == -1113) {
                    selectedShot.clubId = 0;
                    selectedShot.shotType = 6;
                } else if (selectedClubId == -1114) {
                    selectedShot.clubId = 0;
                    selectedShot.shotType = 7;
                } else if (selectedClubId == -1115) {
                    selectedShot.clubId = 0;
                    selectedShot.shotType = 8;
                } else if (selectedClubId == -1112) {
                    selectedShot.clubId = 0;
                    selectedShot.shotType = 5;
                } else if (selectedClubId == -1111) {
                    selectedShot.clubId = 0;
                    selectedShot.shotType = 4;
                } else {
                    selectedShot.clubId = selectedClubId;
                }
                // For subscribed users the play screen's shot cache is cleared before the record
                // is written.
                if (AppState.getInstance().isSubscribed())
                    PlayActivity.instance.shotCache = null;
                TaldaTraApp.getConfigManager().updateRecordsWhere(getActivity(), selectedShot, logMessage, null);
                Intent intent = new Intent("CLUB_CHANGED");
                // The broadcast carries selectedClubId, which may be a pseudo id, not the clubId
                // that was stored on the shot.
                intent.putExtra("club_id",selectedClubId);
                LocalBroadcast.getInstance(getActivity()).sendBroadcast(intent);
            }
        }

        @Override
        public void onDialogNegative(DialogType dialogType) {

        }

        @Override
        public void onDialogItemSelected(DialogType dialogType, int selectedItem) {

        }

        /**
         * Called when the user confirms the delete dialog opened by onClick. No row is deleted
         * here; the result action "2" is what the activity returns, while a move returns "1".
         */
        @Override
        public void onDialogPositive(DialogType dialogType, String Value) {
            if (shotId != -1) {
                Intent resultIntent = new Intent();
                resultIntent.setAction("2");
                getActivity().setResult(Activity.RESULT_OK, resultIntent);
                getActivity().finish();
            }
        }

        /**
         * For id 0 the abbreviation is chosen from the first loaded shot's type, so shots must
         * hold at least one entry. An unknown type, or an id that matches no case, gives "".
         * Unlike getClubName, this method does not change selectedClubId.
         */
        public String getClubAbbrev(int clubId) {
            String clubAbbrev = "";
            if (clubId == 0) {
                //Penalty
                if (shots.get(0).shotType == 2) {
                    return "PN";
                }
                //Punch
                else if (shots.get(0).shotType == 4) {
                    return "PU";
                }
                //Chip
                else if (shots.get(0).shotType == 6) {
                    return "CH";
                }
                //Pitch
                else if (shots.get(0).shotType == 5) {
                    return "PI";
                }
                //Sand
                else if (shots.get(0).shotType == 8) {
                    return "SA";
                }
                //Flop
                else if (shots.get(0).shotType == 7) {
                    return "FL";
                }
                return clubAbbrev;
            } else if (clubId == 18) {
                clubAbbrev = "Putt";
                //Chip
            } else if (clubId == -1113) {
                clubAbbrev = "CH";
                //Flop
            } else if (clubId == -1114) {
                clubAbbrev = "FL";
                //Sand
            } else if (clubId == -1115) {
                clubAbbrev = "SA";
                //Pitch
            } else if (clubId == -1112) {
                clubAbbrev = "PI";
            }
            //Punch
            else if (clubId == -1111) {
                clubAbbrev = "PU";
            }
            return clubAbbrev;
        }

        /**
         * Mirrors getClubAbbrev with full names. For id 0 it also rewrites selectedClubId to the
         * pseudo id matching the first shot's type, for example type 6 gives -1113. A type-2 shot
         * keeps 0 and is named "Penalty".
         */
        public String getClubName(int clubId) {
            String clubName = "";

            if (clubId == 0) {
                //Penalty
                if (shots.get(0).shotType == 2) {
                    selectedClubId = 0;
                    return "Penalty";
                }
                //Punch
                else if (shots.get(0).shotType == 4) {
                    selectedClubId = -1111;
                    return "Punch";
                }
                //Chip
                else if (shots.get(0).shotType == 6) {
                    selectedClubId = -1113;
                    return "Chip";
                }
                //Pitch
                else if (shots.get(0).shotType == 5) {
                    selectedClubId = -1112;
                    return "Pitch";
                }
                //Sand
                else if (shots.get(0).shotType == 8) {
                    selectedClubId = -1115;
                    return "Sand";
                }
                //Flop
                else if (shots.get(0).shotType == 7) {
                    selectedClubId = -1114;
                    return "Flop";
                }
                return clubName;
            } else if (clubId == 18) {
                clubName = "Putter";
                //Chip
            } else if (clubId == -1113) {
                clubName = "Chip";
                //Flop
            } else if (clubId == -1114) {
                clubName = "Flop";
                //Sand
            } else if (clubId == -1115) {
                clubName = "Sand";
                //Pitch
            } else if (clubId == -1112) {
                clubName = "Pitch";
            }
            //Punch
            else if (clubId == -1111) {
                clubName = "Punch";
            }
            return clubName;
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The steps run in dependency order: the intent data first, then the shot row, then
            // the views and settings, then the club list, and the labels last.
            rootView = inflater.inflate(R.layout.fragment_edit_clubtracking, container, false);
            loadShotFromIntent();
            selectedShot = findSelectedShot();
            bindViews();
            bindClickListeners();
            loadClubList();
            updateClubLabels();
            updateDistanceLabel();

            return rootView;
        }

        @Override
        public void onDestroy() {


            super.onDestroy();
        }

        @Override
        public void onClick(View view) {
            int viewId = view.getId();

            // Only the club type, delete and move rows trigger an action here.
            if (viewId == R.id.rlClubType) {
                showClubPicker();
            } else if (viewId == R.id.rlClubDelete) {
                DialogHelper.showYesNo(getActivity(), this, getString(R.string.delete_shot), getString(R.string.delete_shot_confirm));

            } else if (viewId == R.id.rlClubMoveShot) {
                Intent resultIntent = new Intent();
                resultIntent.setAction("1");
                getActivity().setResult(Activity.RESULT_OK, resultIntent);
                getActivity().finish();
            }
        }
    }

}
