package adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import java.util.ArrayList;

import analytics.Analytics;
import analytics.EventParam;
import course.CourseItem;
import data.ScorecardRepository;
import logging.Breadcrumbs;
import model.CourseHole;
import model.DriveShot;
import model.HoleScore;
import model.MissedPutt;
import model.StatSettings;
import session.RoundSession;
import stats.StatOption;
import stats.StatType;
import util.DistanceUtils;
import util.UnitConverter;

/**
 * RecyclerView adapter for the scorecard. The dialogs here enter one stat at a time for one of up
 * to four players, and during an active round or live session they chain from one stat to the
 * next.
 */
public class ScorecardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

// <editor-fold defaultstate="collapsed" desc="Variables">

    private OptionsAdapter optionsAdapter;
    private ClubDistanceAdapter clubDistanceAdapter;
    private ListView optionsListView;
    private ListView clubDistanceListView;
    /**
     * 1 to 4; picks which of the four hole lists and settings every handler reads and writes.
     */
    private int selectedPlayer;
    private ScorecardViewHolder viewHolder;
    private StatType statType;
    private ArrayList<StatOption> options;
    private int holeId;
    /**
     * Position of the hole being edited in the player lists; the tap handlers read and write the
     * hole at this position.
     */
    private int holeIndex = -1;
    /**
     * Position of the tapped row in options; -1 means nothing has been tapped in the current
     * dialog.
     */
    private int selectedOption = -1;
    /**
     * Position of the tapped club distance; -1 means none, and OK stays disabled while it is -1.
     */
    private int selectedDistance = -1;
    private ArrayList<CourseHole> holes = null;
    public DriveShot driveShot = null;
    public int mode = 0;
    private CourseItem[] courseItems = null;
    private double startLatitude = 0.0;
    private double startLongitude = 0.0;
    private double endLatitude = 0.0;
    private double endLongitude = 0.0;
    private double shotDistance = 0.0;
    private ArrayList<StatOption> clubDistances = new ArrayList<>();
    /**
     * 1-based number of the putt being asked about. It is set to 1 when a sequence starts, counts
     * up per answer, becomes -1 when the sequence finishes and 0 after Close. The header shows it
     * whenever it is not -1.
     */
    private int missedPuttIndex = 0;       //for missed putts
    /**
     * Missed-putt rows collected across the dialogs of one sequence and written together after the
     * last one.
     */
    private ArrayList<MissedPutt> missedPutts = new ArrayList<>();
    /**
     * Distance parsed from the picked club distance label; converted on OK when the user's
     * distanceUnit is 1.
     */
    private int driveDistance = 0;
    /**
     * Per-player stat settings; a field equal to 1 turns on that stat's prompt in the chains.
     */
    private StatSettings player1Settings = null;
    private StatSettings player2Settings = null;
    private StatSettings player3Settings = null;
    private StatSettings player4Settings = null;
    /**
     * Lets player 1's score handler run the prompt chain even when a score is already stored;
     * cleared as soon as a chain starts.
     */
    private boolean promptPending = false;
    private ScorecardListener listener;
    private Context context;
    private int currentPosition;
    /**
     * One entry per hole for each player. Entry 0 supplies the round id for the prefs keys and the
     * active-round checks.
     */
    private ArrayList<HoleScore> player1Holes;
    private String[] playerNames;
    private ArrayList<HoleScore> player2Holes;
    private ArrayList<HoleScore> player3Holes;
    private ArrayList<HoleScore> player4Holes;
    private String[] roundLabels;
// </editor-fold>

    private void showStatDialog(final int index, final int hole) {

        // Builds and shows the entry dialog for statType at list position index for the selected
        // player; hole is only the number shown in the header. A tap in the list saves the value,
        // notifies listener and, during an active round or live session, may open the next stat's
        // dialog by calling this method again with statType changed. For player 1 each of the
        // seven detail stats first clears its per-round prefs flag here, and Close sets it again.
        // The key joins the flag name with the round id as text, so every round keeps its own
        // flags. Score, putts, greens in regulation and fairway hit have no flag.
        if (selectedPlayer == 1) {
            switch (statType) {
                case DRIVING_DISTANCE:
                    TaldaTraApp.getPreferenceHelper().setFlag(context, "prefs_drivingdistance", player1Holes.get(0).roundId + "", false);
                    break;
                case FAIRWAY_BUNKER:
                    TaldaTraApp.getPreferenceHelper().setFlag(context, "prefs_fairway_bunker", player1Holes.get(0).roundId + "", false);
                    break;
                case GREENSIDE_BUNKER:
                    TaldaTraApp.getPreferenceHelper().setFlag(context, "prefs_greenside_bunker", player1Holes.get(0).roundId + "", false);
                    break;
                case PITCHES:
                    TaldaTraApp.getPreferenceHelper().setFlag(context, "prefs_pitches", player1Holes.get(0).roundId + "", false);
                    break;
                case CHIPS:
                    TaldaTraApp.getPreferenceHelper().setFlag(context, "prefs_chips", player1Holes.get(0).roundId + "", false);
                    break;
                case PENALTIES:
                    TaldaTraApp.getPreferenceHelper().setFlag(context, "prefs_penalties", player1Holes.get(0).roundId + "", false);
                    break;
                case MISSED_PUTTS:
                    TaldaTraApp.getPreferenceHelper().setFlag(context, "prefs_missed", player1Holes.get(0).roundId + "", false);
                    break;
            }
        }

        // Cleared before the options are built, so a pick from the previous dialog is not taken as
        // this one's.
        selectedOption = -1;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        // context must be an Activity; this cast and the runOnUiThread calls below throw
        // otherwise.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        final View dialogView;
        if (statType != StatType.DRIVING_DISTANCE) {
            dialogView = inflater.inflate(R.layout.layout_scorecard_popup, null);
        } else {
            dialogView = inflater.inflate(R.layout.layout_scorecard_popup_ddistance, null);

            // An existing drive for this hole and player is looked up first, and a new one is
            // created only when none is found, so reopening the dialog edits the same drive.
            if (selectedPlayer == 1)
                driveShot = findDriveShot(player1Holes.get(index).getHoleId(), player1Holes.get(index).playerId);
            else if (selectedPlayer == 2)
                driveShot = findDriveShot(player2Holes.get(index).getHoleId(), player2Holes.get(index).playerId);
            else if (selectedPlayer == 3)
                driveShot = findDriveShot(player3Holes.get(index).getHoleId(), player3Holes.get(index).playerId);
            else if (selectedPlayer == 4)
                driveShot = findDriveShot(player4Holes.get(index).getHoleId(), player4Holes.get(index).playerId);

            if (driveShot == null)
                driveShot = createDriveShot();

            driveShot.hole = player1Holes.get(index).getHoleId();

            // clubDistanceListView is assigned only for driving distance and stays hidden until
            // the header switch below shows it; the club distance listener is attached only when
            // it is not null.
            clubDistanceListView = dialogView.findViewById(R.id.lvClubDistance);
            clubDistanceListView.setVisibility(View.GONE);
            clubDistanceListView.setEnabled(true);
        }

        dialogBuilder.setView(dialogView);

        // holeId is always taken from player 1's list at this position, whichever player is
        // selected.
        holeId = player1Holes.get(index).getHoleId();
        // Cancelling with back or an outside tap does not run the Close handler, so the stat's
        // prefs flag stays cleared.
        dialogBuilder.setCancelable(true);

        // The options depend on both the stat type and the hole position.
        options = getStatOptions(statType, index);

        // Any selectedPlayer other than 2, 3 or 4 shows player 1's name.
        TextView tvName = (CustomTextView) dialogView.findViewById(R.id.tvPopUpPlayerName);
        if (selectedPlayer == 2)
            tvName.setText(getPlayerName(player2Holes.get(index).getPlayerNumber()));
        else if (selectedPlayer == 3)
            tvName.setText(getPlayerName(player3Holes.get(index).getPlayerNumber()));
        else if (selectedPlayer == 4)
            tvName.setText(getPlayerName(player4Holes.get(index).getPlayerNumber()));
        else
            tvName.setText(getPlayerName(player1Holes.get(index).getPlayerNumber()));

        optionsListView = dialogView.findViewById(R.id.lvOptions);
        optionsListView.setEnabled(true);
        TextView tvHeader = (CustomTextView) dialogView.findViewById(R.id.tvPopUpHeader);
        TextView tvHole = (CustomTextView) dialogView.findViewById(R.id.tvPopUpHole);

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter is set up on the UI thread. A selectedOption of 3 or more scrolls so
                // the chosen row sits two rows below the top; for 5 the list starts at row 3.
                optionsAdapter = new OptionsAdapter(options);
                optionsListView.setAdapter(optionsAdapter);
                if (selectedOption >= 3)
                    optionsListView.setSelection(selectedOption - 2);
                else
                    optionsListView.setSelection(selectedOption);
            }
        });

        // Club distances are loaded for the current option when the dialog is built and again
        // whenever another option is tapped.
        if (statType == StatType.DRIVING_DISTANCE) {
            loadClubDistances(selectedOption);
        }

        String str = "";
        switch (statType) {
            case DRIVING_DISTANCE:
                str = context.getResources().getString(R.string.driving_distance);
                clubDistanceListView.setVisibility(View.VISIBLE);
                break;
            case FAIRWAY_BUNKER:
                str = context.getResources().getString(R.string.fairway_bunkers);
                break;
            case GREENSIDE_BUNKER:
                str = context.getResources().getString(R.string.greenside_bunkers);
                break;
            case PITCHES:
                str = context.getResources().getString(R.string.pitches);
                break;
            case CHIPS:
                str = context.getResources().getString(R.string.chips);
                break;
            case PENALTIES:
                str = context.getResources().getString(R.string.penalties);
                break;
            case MISSED_PUTTS:
                str = context.getResources().getString(R.string.missed_putts);
                // missedPuttIndex is -1 once a sequence has finished, so the putt number is added
                // only when it is not -1. For the second putt of a sequence the header reads the
                // missed putts title followed by " 2".
                if (missedPuttIndex != -1) str += (" " + missedPuttIndex);
                break;
            case SCORE:
                str = context.getResources().getString(R.string.score);
                break;
            case PUTTS:
                str = context.getResources().getString(R.string.putts);
                break;
            case GREEN_IN_REGULATION:
                str = context.getResources().getString(R.string.greens_in_regulation);
                break;
            case FAIRWAY:
                str = context.getResources().getString(R.string.fairway_hit);
                break;
        }
        tvHeader.setText(str);
        tvHole.setText("Hole " + hole);

        dialogBuilder.setNegativeButton(context.getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Close resets the putt number to 0.
                missedPuttIndex = 0;

                // Close marks the stat as dismissed for this round. The chain after the driving
                // distance OK reads these flags and skips such stats.
                if (selectedPlayer == 1) {
                    switch (statType) {
                        case DRIVING_DISTANCE:
                            TaldaTraApp.getPreferenceHelper().setFlag(context, "prefs_drivingdistance", player1Holes.get(0).roundId + "", true);
                            break;
                        case FAIRWAY_BUNKER:
                            TaldaTraApp.getPreferenceHelper().setFlag(context, "prefs_fairway_bunker", player1Holes.get(0).roundId + "", true);
                            break;
                        case GREENSIDE_BUNKER:
                            TaldaTraApp.getPreferenceHelper().setFlag(context, "prefs_greenside_bunker", player1Holes.get(0).roundId + "", true);
                            break;
                        case PITCHES:
                            TaldaTraApp.getPreferenceHelper().setFlag(context, "prefs_pitches", player1Holes.get(0).roundId + "", true);
                            break;
                        case CHIPS:
                            TaldaTraApp.getPreferenceHelper().setFlag(context, "prefs_chips", player1Holes.get(0).roundId + "", true);
                            break;
                        case PENALTIES:
                            TaldaTraApp.getPreferenceHelper().setFlag(context, "prefs_penalties", player1Holes.get(0).roundId + "", true);
                            break;
                        case MISSED_PUTTS:
                            TaldaTraApp.getPreferenceHelper().setFlag(context, "prefs_missed", player1Holes.get(0).roundId + "", true);
                            break;
                    }
                }

            }
        });

        // Only driving distance gets an OK button; every other stat is saved on the first tap in
        // the options list.
        if (statType == StatType.DRIVING_DISTANCE) {
            dialogBuilder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // OK does nothing until a club distance has been picked; the button is also
                    // kept disabled in that state.
                    if (selectedDistance == -1) return;

                    Breadcrumbs.log("Ent Driving");

                    // driveDistance is converted only when the user's distanceUnit is 1; in every
                    // other unit it is saved exactly as parsed from the picked label.
                    if (TaldaTraApp.getUserManager().getUser(context).distanceUnit == 1) {
                        driveDistance = (int) UnitConverter.convertDistance(driveDistance, context);
                    }

                    // Without a chosen option no result, player or hole is written to the drive,
                    // but the follow-up prompts below still run.
                    if (selectedOption != -1) {
                        driveShot.result = options.get(selectedOption).getValue();

                        if (selectedPlayer == 1) {
                            driveShot.playerId = player1Holes.get(index).playerId;
                            driveShot.hole = player1Holes.get(index).holeNumber;

                            // The drive is saved before driveShot.id is copied into the hole
                            // score. driveShotId is the field the chains compare with 0 to decide
                            // whether to ask for driving distance.
                            saveDriveDistance(String.valueOf(driveDistance));

                            // Linking the drive to the hole score is what stops later chains from
                            // offering driving distance again for this hole.
                            player1Holes.get(holeIndex).driveShotId = driveShot.id;
                            ScorecardRepository.getInstance().updateHoleScore(player1Holes.get(index));
                            listener.onScoreUpdated(selectedPlayer);
                        } else if (selectedPlayer == 2) {
                            driveShot.playerId = player2Holes.get(index).playerId;
                            driveShot.hole = player2Holes.get(index).holeNumber;

                            saveDriveDistance(String.valueOf(driveDistance));

                            player2Holes.get(holeIndex).driveShotId = driveShot.id;
                            ScorecardRepository.getInstance().updateHoleScore(player2Holes.get(index));
                            listener.onScoreUpdated(selectedPlayer);
                        } else if (selectedPlayer == 3) {
                            driveShot.playerId = player3Holes.get(index).playerId;
                            driveShot.hole = player3Holes.get(index).holeNumber;

                            saveDriveDistance(String.valueOf(driveDistance));

                            player3Holes.get(holeIndex).driveShotId = driveShot.id;
                            ScorecardRepository.getInstance().updateHoleScore(player3Holes.get(index));
                            listener.onScoreUpdated(selectedPlayer);
                        } else if (selectedPlayer == 4) {
                            driveShot.playerId = player4Holes.get(index).playerId;
                            driveShot.hole = player4Holes.get(index).holeNumber;

                            saveDriveDistance(String.valueOf(driveDistance));

                            player4Holes.get(holeIndex).driveShotId = driveShot.id;
                            ScorecardRepository.getInstance().updateHoleScore(player4Holes.get(index));
                            listener.onScoreUpdated(selectedPlayer);
                        }
                    }

                    // Open the next pop up automatically
                    if (selectedPlayer == 1 && (RoundSession.isActiveRound(context, player1Holes.get(0).roundId) || RoundSession.isLiveSession(context))) {
                        // Unlike the list handlers, this chain reads the per-round prefs flags
                        // rather than the stored values. A stat closed with Close in this round is
                        // therefore not offered again. It runs for player 1 only; fairway bunkers
                        // still need par above 3, and missed putts more than one putt.
                        if (player1Settings.fairwayBunkersEnabled == 1 && !TaldaTraApp.getPreferenceHelper().getFlag(context, "prefs_fairway_bunker", player1Holes.get(0).roundId + "", false) && player1Holes.get(holeIndex).par > 3) {
                            statType = StatType.FAIRWAY_BUNKER;
                            showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                        } else if (player1Settings.greensideBunkersEnabled == 1 && !TaldaTraApp.getPreferenceHelper().getFlag(context, "prefs_greenside_bunker", player1Holes.get(0).roundId + "", false)) {
                            statType = StatType.GREENSIDE_BUNKER;
                            showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                        } else if (player1Settings.pitchesEnabled == 1 && !TaldaTraApp.getPreferenceHelper().getFlag(context, "prefs_pitches", player1Holes.get(0).roundId + "", false)) {
                            statType = StatType.PITCHES;
                            showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                        } else if (player1Settings.chipsEnabled == 1 && !TaldaTraApp.getPreferenceHelper().getFlag(context, "prefs_chips", player1Holes.get(0).roundId + "", false)) {
                            statType = StatType.CHIPS;
                            showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                        } else if (player1Settings.penaltiesEnabled == 1 && !TaldaTraApp.getPreferenceHelper().getFlag(context, "prefs_penalties", player1Holes.get(0).roundId + "", false)) {
                            statType = StatType.PENALTIES;
                            showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                        } else if (player1Settings.missedPuttsEnabled == 1 && player1Holes.get(holeIndex).putts > 1 && !TaldaTraApp.getPreferenceHelper().getFlag(context, "prefs_missed", player1Holes.get(0).roundId + "", false)) {
                            missedPuttIndex = 1;
                            statType = StatType.MISSED_PUTTS;
                            showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                        }
                    }

                }
            });
        }

        AlertDialog dialog = dialogBuilder.create();
        // getButton returns null for a button the dialog does not have, which is the positive
        // button for every stat except driving distance; hence the null checks.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dlgInter) {
                TextView tv;
                tv = (TextView) dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (tv != null)
                    tv.setTextAppearance(context, android.R.style.TextAppearance_Large);
                tv = (TextView) dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (tv != null)
                    tv.setTextAppearance(context, android.R.style.TextAppearance_Large);
            }
        });

        // Dialog buttons can be looked up only after show(). OK starts disabled until a club
        // distance has been picked. selectedDistance is not reset when the dialog is built.
        dialog.show();
        // Only driving distance has an OK button to enable or disable.
        if (statType == StatType.DRIVING_DISTANCE) {
            if (selectedDistance == -1)
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            else
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        }

        // Sizes come from the default display in pixels, and the window is sized only after
        // show().
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;

        // The dialog spans the full screen width. Its height is the screen height minus the
        // toolbar height, taken twice in display mode 1. With a 1920 px screen and a 168 px
        // toolbar that is 1584 px in mode 1 and 1752 px otherwise.
        if (getDisplayMode() == 1) {
            if (statType == StatType.GREEN_IN_REGULATION || statType == StatType.FAIRWAY) {
                // -2 is WRAP_CONTENT, so greens in regulation and fairway hit take only the height
                // of their content.
                dialog.getWindow().setLayout(screenWidth - (int) 0, -2 /* wrap content */);
            } else {
                dialog.getWindow().setLayout(screenWidth - (int) 0, screenHeight - (int) (context.getResources().getDimension(R.dimen.tool_bar_common_height) * 2));
            }
        } else {
            if (statType == StatType.GREEN_IN_REGULATION || statType == StatType.FAIRWAY) {
                dialog.getWindow().setLayout(screenWidth - (int) 0, -2 /* wrap content */);
            } else {
                dialog.getWindow().setLayout(screenWidth - (int) 0, screenHeight - (int) (context.getResources().getDimension(R.dimen.tool_bar_common_height)));
            }
        }

        optionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {

                // pos is the position in options; the value saved is always that option's
                // getValue(), never pos itself.
                selectedOption = pos;

                // The list is disabled right after a tap so that a second tap cannot run this
                // handler again while the dialog is being replaced.
                optionsListView.setEnabled(false);

                switch (statType) {
                    // Picking an option here saves nothing. It only marks that row, reloads the
                    // club distances for it and sets OK's state; the return skips the final
                    // dismiss.
                    case DRIVING_DISTANCE:
                        dialog.dismiss();
                        // Exactly one option carries the selected mark after a tap.
                        int iLen = options.size();
                        for (int i = 0; i < iLen; i++)
                            options.get(i).setSelected(0);
                        options.get(pos).setSelected(1);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                optionsAdapter.notifyDataSetChanged();
                            }
                        });
                        optionsListView.setEnabled(true);
                        loadClubDistances(selectedOption);
                        if (selectedDistance != -1)
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                        else
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                        return;
                    case FAIRWAY_BUNKER:
                        dialog.dismiss();
                        // The stored value is read before anything changes. It decides both the
                        // toggle below and whether the prompt chain runs, since the chain runs
                        // only when the stat was -1 before this tap.
                        int iFB = -1;
                        if (selectedPlayer == 1) iFB = player1Holes.get(holeIndex).fairwayBunkers;
                        else if (selectedPlayer == 2) iFB = player2Holes.get(holeIndex).fairwayBunkers;
                        else if (selectedPlayer == 3) iFB = player3Holes.get(holeIndex).fairwayBunkers;
                        else if (selectedPlayer == 4) iFB = player4Holes.get(holeIndex).fairwayBunkers;

                        if (selectedOption != -1) {
                            Breadcrumbs.log("Ent FBunker");
                            // Only the selected player's hole is written, and
                            // listener.onScoreUpdated is told which player changed.
                            if (selectedPlayer == 1) {
                                player1Holes.get(holeIndex).fairwayBunkers = options.get(selectedOption).getValue();
                                // Tapping the value that is already stored clears the stat to -1,
                                // the value every prompt chain reads as not entered. Stored 2 and
                                // tap 2 gives -1; stored 2 and tap 1 gives 1.
                                if (iFB == options.get(selectedOption).getValue())
                                    player1Holes.get(holeIndex).fairwayBunkers = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player1Holes.get(index));
                            } else if (selectedPlayer == 2) {
                                player2Holes.get(holeIndex).fairwayBunkers = options.get(selectedOption).getValue();
                                if (iFB == options.get(selectedOption).getValue())
                                    player2Holes.get(holeIndex).fairwayBunkers = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player2Holes.get(index));
                            } else if (selectedPlayer == 3) {
                                player3Holes.get(holeIndex).fairwayBunkers = options.get(selectedOption).getValue();
                                if (iFB == options.get(selectedOption).getValue())
                                    player3Holes.get(holeIndex).fairwayBunkers = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player3Holes.get(index));
                            } else if (selectedPlayer == 4) {
                                player4Holes.get(holeIndex).fairwayBunkers = options.get(selectedOption).getValue();
                                if (iFB == options.get(selectedOption).getValue())
                                    player4Holes.get(holeIndex).fairwayBunkers = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player4Holes.get(index));
                            }
                            listener.onScoreUpdated(selectedPlayer);
                        }

                        // Follow-up prompts start only on a first entry for the hole. Changing a
                        // stat that already had a value ends with this dialog and opens nothing
                        // else.
                        if (selectedPlayer == 1 && iFB == -1) //If user is already selected, he need not fill
                        {
                            // Prompts chain only while this round is the active one or a live
                            // session is running. Outside that, each stat is edited one dialog at
                            // a time.
                            if (RoundSession.isActiveRound(context, player1Holes.get(0).roundId) || RoundSession.isLiveSession(context)) {
                                // The order after fairway bunkers is fixed: greenside bunkers,
                                // pitches, chips, penalties, then missed putts. Each branch opens
                                // a single dialog, and that dialog's own tap handler continues the
                                // chain from its place in the order.
                                if (player1Settings.greensideBunkersEnabled == 1 && player1Holes.get(holeIndex).chips == -1) {
                                    statType = StatType.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.pitchesEnabled == 1 && player1Holes.get(holeIndex).pitches == -1) {
                                    statType = StatType.PITCHES;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.chipsEnabled == 1 && player1Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = StatType.CHIPS;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.penaltiesEnabled == 1 && player1Holes.get(holeIndex).penalties == -1) {
                                    statType = StatType.PENALTIES;
                                    // Missed putts are asked about only when the hole has more
                                    // than one putt and no missed-putt rows exist yet for this
                                    // round, hole and player. missedPuttIndex is set to 1 before
                                    // the call so the first dialog asks about putt 1.
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.missedPuttsEnabled == 1 && player1Holes.get(holeIndex).putts > 1 && getMissedPutts(player1Holes.get(holeIndex).roundId, player1Holes.get(holeIndex).holeNumber, player1Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = StatType.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                }
                            }
                        } else if (selectedPlayer == 2 && iFB == -1) //If user is already selected, he need not fill
                        {
                            // promptPending is read only in player 1's score branch; players 2 to
                            // 4 only clear it.
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player2Holes.get(0).roundId) || RoundSession.isLiveSession(context)) {
                                if (player2Settings.greensideBunkersEnabled == 1 && player2Holes.get(holeIndex).chips == -1) {
                                    statType = StatType.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.pitchesEnabled == 1 && player2Holes.get(holeIndex).pitches == -1) {
                                    statType = StatType.PITCHES;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.chipsEnabled == 1 && player2Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = StatType.CHIPS;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.penaltiesEnabled == 1 && player2Holes.get(holeIndex).penalties == -1) {
                                    statType = StatType.PENALTIES;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.missedPuttsEnabled == 1 && player2Holes.get(holeIndex).putts > 1 && getMissedPutts(player2Holes.get(holeIndex).roundId, player2Holes.get(holeIndex).holeNumber, player2Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = StatType.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                }
                            }
                        } else if (selectedPlayer == 3 && iFB == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player3Holes.get(0).roundId) || RoundSession.isLiveSession(context)) {
                                if (player3Settings.greensideBunkersEnabled == 1 && player3Holes.get(holeIndex).chips == -1) {
                                    statType = StatType.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.pitchesEnabled == 1 && player3Holes.get(holeIndex).pitches == -1) {
                                    statType = StatType.PITCHES;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.chipsEnabled == 1 && player3Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = StatType.CHIPS;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.penaltiesEnabled == 1 && player3Holes.get(holeIndex).penalties == -1) {
                                    statType = StatType.PENALTIES;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.missedPuttsEnabled == 1 && player3Holes.get(holeIndex).putts > 1 && getMissedPutts(player3Holes.get(holeIndex).roundId, player3Holes.get(holeIndex).holeNumber, player3Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = StatType.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                }
                            }
                        } else if (selectedPlayer == 4 && iFB == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player4Holes.get(0).roundId) || RoundSession.isLiveSession(context)) {
                                if (player4Settings.greensideBunkersEnabled == 1 && player4Holes.get(holeIndex).chips == -1) {
                                    statType = StatType.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.pitchesEnabled == 1 && player4Holes.get(holeIndex).pitches == -1) {
                                    statType = StatType.PITCHES;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.chipsEnabled == 1 && player4Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = StatType.CHIPS;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.penaltiesEnabled == 1 && player4Holes.get(holeIndex).penalties == -1) {
                                    statType = StatType.PENALTIES;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.missedPuttsEnabled == 1 && player4Holes.get(holeIndex).putts > 1 && getMissedPutts(player4Holes.get(holeIndex).roundId, player4Holes.get(holeIndex).holeNumber, player4Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = StatType.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                }
                            }
                        }
                        break;
                    case GREENSIDE_BUNKER:
                        dialog.dismiss();
                        // As with fairway bunkers, the value before the tap decides the toggle and
                        // whether the chain goes on.
                        int iGB = -1;
                        if (selectedPlayer == 1) iGB = player1Holes.get(holeIndex).greensideBunkers;
                        else if (selectedPlayer == 2) iGB = player2Holes.get(holeIndex).greensideBunkers;
                        else if (selectedPlayer == 3) iGB = player3Holes.get(holeIndex).greensideBunkers;
                        else if (selectedPlayer == 4) iGB = player4Holes.get(holeIndex).greensideBunkers;

                        if (selectedOption != -1) {
                            Breadcrumbs.log("Ent GBunker");
                            if (selectedPlayer == 1) {
                                player1Holes.get(holeIndex).greensideBunkers = options.get(selectedOption).getValue();
                                if (iGB == options.get(selectedOption).getValue())
                                    player1Holes.get(holeIndex).greensideBunkers = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player1Holes.get(index));
                            } else if (selectedPlayer == 2) {
                                player2Holes.get(holeIndex).greensideBunkers = options.get(selectedOption).getValue();
                                if (iGB == options.get(selectedOption).getValue())
                                    player2Holes.get(holeIndex).greensideBunkers = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player2Holes.get(index));
                            } else if (selectedPlayer == 3) {
                                player3Holes.get(holeIndex).greensideBunkers = options.get(selectedOption).getValue();
                                if (iGB == options.get(selectedOption).getValue())
                                    player3Holes.get(holeIndex).greensideBunkers = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player3Holes.get(index));
                            } else if (selectedPlayer == 4) {
                                player4Holes.get(holeIndex).greensideBunkers = options.get(selectedOption).getValue();
                                if (iGB == options.get(selectedOption).getValue())
                                    player4Holes.get(holeIndex).greensideBunkers = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player4Holes.get(index));
                            }
                            listener.onScoreUpdated(selectedPlayer);
                        }

                        // After greenside bunkers the chain goes on with pitches, chips, penalties
                        // and missed putts.
                        if (selectedPlayer == 1 && iGB == -1) //If user is already selected, he need not fill
                        {
                            if (RoundSession.isActiveRound(context, player1Holes.get(0).roundId) || RoundSession.isLiveSession(context)) {
                                if (player1Settings.pitchesEnabled == 1 && player1Holes.get(holeIndex).pitches == -1) {
                                    statType = StatType.PITCHES;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.chipsEnabled == 1 && player1Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = StatType.CHIPS;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.penaltiesEnabled == 1 && player1Holes.get(holeIndex).penalties == -1) {
                                    statType = StatType.PENALTIES;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.missedPuttsEnabled == 1 && player1Holes.get(holeIndex).putts > 1 && getMissedPutts(player1Holes.get(holeIndex).roundId, player1Holes.get(holeIndex).holeNumber, player1Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = StatType.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                }
                            }
                        } else if (selectedPlayer == 2 && iGB == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player2Holes.get(0).roundId) || RoundSession.isLiveSession(context)) {
                                if (player2Settings.pitchesEnabled == 1 && player2Holes.get(holeIndex).pitches == -1) {
                                    statType = StatType.PITCHES;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.chipsEnabled == 1 && player2Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = StatType.CHIPS;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.penaltiesEnabled == 1 && player2Holes.get(holeIndex).penalties == -1) {
                                    statType = StatType.PENALTIES;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.missedPuttsEnabled == 1 && player2Holes.get(holeIndex).putts > 1 && getMissedPutts(player2Holes.get(holeIndex).roundId, player2Holes.get(holeIndex).holeNumber, player2Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = StatType.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                }
                            }
                        } else if (selectedPlayer == 3 && iGB == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player3Holes.get(0).roundId) || RoundSession.isLiveSession(context)) {
                                if (player3Settings.pitchesEnabled == 1 && player3Holes.get(holeIndex).pitches == -1) {
                                    statType = StatType.PITCHES;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.chipsEnabled == 1 && player3Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = StatType.CHIPS;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.penaltiesEnabled == 1 && player3Holes.get(holeIndex).penalties == -1) {
                                    statType = StatType.PENALTIES;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.missedPuttsEnabled == 1 && player3Holes.get(holeIndex).putts > 1 && getMissedPutts(player3Holes.get(holeIndex).roundId, player3Holes.get(holeIndex).holeNumber, player3Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = StatType.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                }
                            }
                        } else if (selectedPlayer == 4 && iGB == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player4Holes.get(0).roundId) || RoundSession.isLiveSession(context)) {
                                if (player4Settings.pitchesEnabled == 1 && player4Holes.get(holeIndex).pitches == -1) {
                                    statType = StatType.PITCHES;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.chipsEnabled == 1 && player4Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = StatType.CHIPS;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.penaltiesEnabled == 1 && player4Holes.get(holeIndex).penalties == -1) {
                                    statType = StatType.PENALTIES;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.missedPuttsEnabled == 1 && player4Holes.get(holeIndex).putts > 1 && getMissedPutts(player4Holes.get(holeIndex).roundId, player4Holes.get(holeIndex).holeNumber, player4Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = StatType.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                }
                            }
                        }
                        break;
                    case PITCHES:
                        dialog.dismiss();
                        int iP = -1;
                        if (selectedPlayer == 1) iP = player1Holes.get(holeIndex).pitches;
                        else if (selectedPlayer == 2) iP = player2Holes.get(holeIndex).pitches;
                        else if (selectedPlayer == 3) iP = player3Holes.get(holeIndex).pitches;
                        else if (selectedPlayer == 4) iP = player4Holes.get(holeIndex).pitches;

                        if (selectedOption != -1) {
                            Breadcrumbs.log("Ent Pitches");
                            if (selectedPlayer == 1) {
                                player1Holes.get(holeIndex).pitches = options.get(selectedOption).getValue();
                                if (iP == options.get(selectedOption).getValue())
                                    player1Holes.get(holeIndex).pitches = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player1Holes.get(index));
                            } else if (selectedPlayer == 2) {
                                player2Holes.get(holeIndex).pitches = options.get(selectedOption).getValue();
                                if (iP == options.get(selectedOption).getValue())
                                    player2Holes.get(holeIndex).pitches = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player2Holes.get(index));
                            } else if (selectedPlayer == 3) {
                                player3Holes.get(holeIndex).pitches = options.get(selectedOption).getValue();
                                if (iP == options.get(selectedOption).getValue())
                                    player3Holes.get(holeIndex).pitches = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player3Holes.get(index));
                            } else if (selectedPlayer == 4) {
                                player4Holes.get(holeIndex).pitches = options.get(selectedOption).getValue();
                                if (iP == options.get(selectedOption).getValue())
                                    player4Holes.get(holeIndex).pitches = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player4Holes.get(index));
                            }
                            listener.onScoreUpdated(selectedPlayer);
                        }

                        // After pitches the chain goes on with chips, penalties and missed putts.
                        if (selectedPlayer == 1 && iP == -1) //If user is already selected, he need not fill
                        {
                            if (RoundSession.isActiveRound(context, player1Holes.get(0).roundId) || RoundSession.isLiveSession(context)) {
                                if (player1Settings.chipsEnabled == 1 && player1Holes.get(holeIndex).chips == -1) {
                                    statType = StatType.CHIPS;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.penaltiesEnabled == 1 && player1Holes.get(holeIndex).penalties == -1) {
                                    statType = StatType.PENALTIES;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.missedPuttsEnabled == 1 && player1Holes.get(holeIndex).putts > 1 && getMissedPutts(player1Holes.get(holeIndex).roundId, player1Holes.get(holeIndex).holeNumber, player1Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = StatType.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                }
                            }
                        } else if (selectedPlayer == 2 && iP == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player2Holes.get(0).roundId) || RoundSession.isLiveSession(context)) {
                                if (player2Settings.chipsEnabled == 1 && player2Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = StatType.CHIPS;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.penaltiesEnabled == 1 && player2Holes.get(holeIndex).penalties == -1) {
                                    statType = StatType.PENALTIES;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.missedPuttsEnabled == 1 && player2Holes.get(holeIndex).putts > 1 && getMissedPutts(player2Holes.get(holeIndex).roundId, player2Holes.get(holeIndex).holeNumber, player2Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = StatType.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                }
                            }
                        } else if (selectedPlayer == 3 && iP == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player3Holes.get(0).roundId) || RoundSession.isLiveSession(context)) {
                                if (player3Settings.chipsEnabled == 1 && player3Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = StatType.CHIPS;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.penaltiesEnabled == 1 && player3Holes.get(holeIndex).penalties == -1) {
                                    statType = StatType.PENALTIES;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.missedPuttsEnabled == 1 && player3Holes.get(holeIndex).putts > 1 && getMissedPutts(player3Holes.get(holeIndex).roundId, player3Holes.get(holeIndex).holeNumber, player3Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = StatType.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                }
                            }
                        } else if (selectedPlayer == 4 && iP == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player4Holes.get(0).roundId) || RoundSession.isLiveSession(context)) {
                                if (player4Settings.chipsEnabled == 1 && player4Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = StatType.CHIPS;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.penaltiesEnabled == 1 && player4Holes.get(holeIndex).penalties == -1) {
                                    statType = StatType.PENALTIES;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.missedPuttsEnabled == 1 && player4Holes.get(holeIndex).putts > 1 && getMissedPutts(player4Holes.get(holeIndex).roundId, player4Holes.get(holeIndex).holeNumber, player4Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = StatType.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                }
                            }
                        }
                        break;
                    case CHIPS:
                        dialog.dismiss();
                        int iC = -1;
                        if (selectedPlayer == 1) iC = player1Holes.get(holeIndex).chips;
                        else if (selectedPlayer == 2) iC = player2Holes.get(holeIndex).chips;
                        else if (selectedPlayer == 3) iC = player3Holes.get(holeIndex).chips;
                        else if (selectedPlayer == 4) iC = player4Holes.get(holeIndex).chips;

                        if (selectedOption != -1) {
                            Breadcrumbs.log("Ent Chips");
                            if (selectedPlayer == 1) {
                                player1Holes.get(holeIndex).chips = options.get(selectedOption).getValue();
                                if (iC == options.get(selectedOption).getValue())
                                    player1Holes.get(holeIndex).chips = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player1Holes.get(index));
                            } else if (selectedPlayer == 2) {
                                player2Holes.get(holeIndex).chips = options.get(selectedOption).getValue();
                                if (iC == options.get(selectedOption).getValue())
                                    player2Holes.get(holeIndex).chips = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player2Holes.get(index));
                            } else if (selectedPlayer == 3) {
                                player3Holes.get(holeIndex).chips = options.get(selectedOption).getValue();
                                if (iC == options.get(selectedOption).getValue())
                                    player3Holes.get(holeIndex).chips = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player3Holes.get(index));
                            } else if (selectedPlayer == 4) {
                                player4Holes.get(holeIndex).chips = options.get(selectedOption).getValue();
                                if (iC == options.get(selectedOption).getValue())
                                    player4Holes.get(holeIndex).chips = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player4Holes.get(index));
                            }
                            listener.onScoreUpdated(selectedPlayer);
                        }

                        // After chips only penalties and missed putts are left in the chain.
                        if (selectedPlayer == 1 && iC == -1) //If user is already selected, he need not fill
                        {
                            if (RoundSession.isActiveRound(context, player1Holes.get(0).roundId) || RoundSession.isLiveSession(context)) {
                                if (player1Settings.penaltiesEnabled == 1 && player1Holes.get(holeIndex).penalties == -1) {
                                    statType = StatType.PENALTIES;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.missedPuttsEnabled == 1 && player1Holes.get(holeIndex).putts > 1 && getMissedPutts(player1Holes.get(holeIndex).roundId, player1Holes.get(holeIndex).holeNumber, player1Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = StatType.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                }
                            }
                        } else if (selectedPlayer == 2 && iC == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player2Holes.get(0).roundId) || RoundSession.isLiveSession(context)) {
                                if (player2Settings.penaltiesEnabled == 1 && player2Holes.get(holeIndex).penalties == -1) {
                                    statType = StatType.PENALTIES;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.missedPuttsEnabled == 1 && player2Holes.get(holeIndex).putts > 1 && getMissedPutts(player2Holes.get(holeIndex).roundId, player2Holes.get(holeIndex).holeNumber, player2Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = StatType.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                }
                            }
                        } else if (selectedPlayer == 3 && iC == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player3Holes.get(0).roundId) || RoundSession.isLiveSession(context)) {
                                if (player3Settings.penaltiesEnabled == 1 && player3Holes.get(holeIndex).penalties == -1) {
                                    statType = StatType.PENALTIES;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.missedPuttsEnabled == 1 && player3Holes.get(holeIndex).putts > 1 && getMissedPutts(player3Holes.get(holeIndex).roundId, player3Holes.get(holeIndex).holeNumber, player3Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = StatType.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                }
                            }
                        } else if (selectedPlayer == 4 && iC == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player4Holes.get(0).roundId) || RoundSession.isLiveSession(context)) {
                                if (player4Settings.penaltiesEnabled == 1 && player4Holes.get(holeIndex).penalties == -1) {
                                    statType = StatType.PENALTIES;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.missedPuttsEnabled == 1 && player4Holes.get(holeIndex).putts > 1 && getMissedPutts(player4Holes.get(holeIndex).roundId, player4Holes.get(holeIndex).holeNumber, player4Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = StatType.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                }
                            }
                        }
                        break;
                    case PENALTIES:
                        dialog.dismiss();
                        int iEn = -1;
                        if (selectedPlayer == 1) iEn = player1Holes.get(holeIndex).penalties;
                        else if (selectedPlayer == 2) iEn = player2Holes.get(holeIndex).penalties;
                        else if (selectedPlayer == 3) iEn = player3Holes.get(holeIndex).penalties;
                        else if (selectedPlayer == 4) iEn = player4Holes.get(holeIndex).penalties;

                        if (selectedOption != -1) {
                            Breadcrumbs.log("Ent Penalties");
                            if (selectedPlayer == 1) {
                                player1Holes.get(holeIndex).penalties = options.get(selectedOption).getValue();
                                if (iEn == options.get(selectedOption).getValue())
                                    player1Holes.get(holeIndex).penalties = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player1Holes.get(index));
                            } else if (selectedPlayer == 2) {
                                player2Holes.get(holeIndex).penalties = options.get(selectedOption).getValue();
                                if (iEn == options.get(selectedOption).getValue())
                                    player2Holes.get(holeIndex).penalties = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player2Holes.get(index));
                            } else if (selectedPlayer == 3) {
                                player3Holes.get(holeIndex).penalties = options.get(selectedOption).getValue();
                                if (iEn == options.get(selectedOption).getValue())
                                    player3Holes.get(holeIndex).penalties = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player3Holes.get(index));
                            } else if (selectedPlayer == 4) {
                                player4Holes.get(holeIndex).penalties = options.get(selectedOption).getValue();
                                if (iEn == options.get(selectedOption).getValue())
                                    player4Holes.get(holeIndex).penalties = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player4Holes.get(index));
                            }
                            listener.onScoreUpdated(selectedPlayer);
                        }

                        // After penalties only the missed-putt sequence can follow.
                        if (selectedPlayer == 1 && iEn == -1) //If user is already selected, he need not fill
                        {
                            if ((RoundSession.isActiveRound(context, player1Holes.get(0).roundId) || RoundSession.isLiveSession(context))
                                    && player1Settings.missedPuttsEnabled == 1 && player1Holes.get(holeIndex).putts > 1
                                    && getMissedPutts(player1Holes.get(holeIndex).roundId, player1Holes.get(holeIndex).holeNumber, player1Holes.get(holeIndex).playerId).size() == 0) {
                                missedPuttIndex = 1;
                                statType = StatType.MISSED_PUTTS;
                                showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                            }
                        } else if (selectedPlayer == 2 && iEn == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if ((RoundSession.isActiveRound(context, player2Holes.get(0).roundId) || RoundSession.isLiveSession(context))
                                    && player2Settings.missedPuttsEnabled == 1 && player2Holes.get(holeIndex).putts > 1
                                    && getMissedPutts(player2Holes.get(holeIndex).roundId, player2Holes.get(holeIndex).holeNumber, player2Holes.get(holeIndex).playerId).size() == 0) {
                                missedPuttIndex = 1;
                                statType = StatType.MISSED_PUTTS;
                                showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                            }
                        } else if (selectedPlayer == 3 && iEn == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if ((RoundSession.isActiveRound(context, player3Holes.get(0).roundId) || RoundSession.isLiveSession(context))
                                    && player3Settings.missedPuttsEnabled == 1 && player3Holes.get(holeIndex).putts > 1
                                    && getMissedPutts(player3Holes.get(holeIndex).roundId, player3Holes.get(holeIndex).holeNumber, player3Holes.get(holeIndex).playerId).size() == 0) {
                                missedPuttIndex = 1;
                                statType = StatType.MISSED_PUTTS;
                                showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                            }
                        } else if (selectedPlayer == 4 && iEn == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if ((RoundSession.isActiveRound(context, player4Holes.get(0).roundId) || RoundSession.isLiveSession(context))
                                    && player4Settings.missedPuttsEnabled == 1 && player4Holes.get(holeIndex).putts > 1
                                    && getMissedPutts(player4Holes.get(holeIndex).roundId, player4Holes.get(holeIndex).holeNumber, player4Holes.get(holeIndex).playerId).size() == 0) {
                                missedPuttIndex = 1;
                                statType = StatType.MISSED_PUTTS;
                                showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                            }
                        }
                        break;
                    case MISSED_PUTTS:
                        // Missed putts are not toggled; every answer adds a row for the current
                        // putt.
                        dialog.dismiss();
                        if (selectedOption == -1) return;
                        if (selectedPlayer == 1) {
                            HoleScore holeScore = player1Holes.get(index);
                            holeScore.playerId = player1Holes.get(index).playerId;
                            ScorecardRepository.getInstance().updateHoleScore(holeScore);

                            // Each answer becomes one row in the missedPutts buffer. puttNumber is
                            // the 1-based putt the user was asked about, reason stores the chosen
                            // option's value rather than its list position, and status starts at
                            // 0.
                            MissedPutt missedPutt = new MissedPutt();
                            missedPutt.reason = options.get(selectedOption).getValue(); //Select index
                            missedPutt.roundId = player1Holes.get(holeIndex).roundId;
                            missedPutt.holeNumber = player1Holes.get(holeIndex).holeNumber;
                            missedPutt.playerId = player1Holes.get(holeIndex).playerId;
                            missedPutt.status = 0;
                            missedPutt.puttNumber = missedPuttIndex;
                            missedPutts.add(missedPutt);

                            // A hole with n putts asks about putts 1 to n-1 only. When the last of
                            // those is answered, a row for putt n is added and every collected row
                            // goes to saveMissedPutts in one call. With 3 putts the dialog opens
                            // for putt 1 and putt 2, and after putt 2 three rows are saved,
                            // numbered 1, 2 and 3.
                            if (missedPuttIndex == player1Holes.get(holeIndex).putts - 1) {
                                MissedPutt lastPutt = new MissedPutt();
                                lastPutt.reason = 0;
                                lastPutt.roundId = player1Holes.get(holeIndex).roundId;
                                lastPutt.holeNumber = player1Holes.get(holeIndex).holeNumber;
                                lastPutt.playerId = player1Holes.get(holeIndex).playerId;
                                lastPutt.status = 0;
                                // The final putt is never asked about, so its row always carries
                                // reason 0 and the number after the last one asked.
                                lastPutt.puttNumber = missedPuttIndex + 1;
                                missedPutts.add(lastPutt);
                                // The whole batch is written at once, so nothing from this hole's
                                // sequence reaches the repository until its last missed putt is
                                // answered.
                                ScorecardRepository.getInstance().saveMissedPutts(missedPutts); //Save all remarks
                                Breadcrumbs.log("Ent MissedPutt");
                                listener.onScoreUpdated(selectedPlayer);
                                // The buffer is cleared only after a full save.
                                missedPutts.clear();
                            }
                            dialog.dismiss();
                            // While putts are left to ask about, the number moves on and the same
                            // dialog type reopens for the next putt. The return skips the
                            // completion callback and the final dismiss, which run only once the
                            // whole hole is done.
                            if (missedPuttIndex < player1Holes.get(holeIndex).putts - 1) {
                                statType = StatType.MISSED_PUTTS;
                                missedPuttIndex++; //Next putt
                                showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                return;
                            }
                        } else if (selectedPlayer == 2) {
                            HoleScore holeScore = player2Holes.get(index);
                            holeScore.playerId = player2Holes.get(index).playerId;
                            ScorecardRepository.getInstance().updateHoleScore(holeScore);

                            MissedPutt missedPutt = new MissedPutt();
                            missedPutt.reason = options.get(selectedOption).getValue(); //Select index
                            missedPutt.roundId = player2Holes.get(holeIndex).roundId;
                            missedPutt.holeNumber = player2Holes.get(holeIndex).holeNumber;
                            missedPutt.playerId = player2Holes.get(holeIndex).playerId;
                            missedPutt.status = 0;
                            missedPutt.puttNumber = missedPuttIndex;
                            missedPutts.add(missedPutt);

                            if (missedPuttIndex == player2Holes.get(holeIndex).putts - 1) {
                                MissedPutt lastPutt = new MissedPutt();
                                lastPutt.reason = 0;
                                lastPutt.roundId = player2Holes.get(holeIndex).roundId;
                                lastPutt.holeNumber = player2Holes.get(holeIndex).holeNumber;
                                lastPutt.playerId = player2Holes.get(holeIndex).playerId;
                                lastPutt.status = 0;
                                lastPutt.puttNumber = missedPuttIndex + 1;
                                missedPutts.add(lastPutt);
                                ScorecardRepository.getInstance().saveMissedPutts(missedPutts); //Save all remarks
                                Breadcrumbs.log("Ent MissedPutt");
                                listener.onScoreUpdated(selectedPlayer);
                                missedPutts.clear();
                            }
                            dialog.dismiss();
                            if (missedPuttIndex < player2Holes.get(holeIndex).putts - 1) {
                                statType = StatType.MISSED_PUTTS;
                                missedPuttIndex++; //Next putt
                                showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                return;
                            }
                        } else if (selectedPlayer == 3) {
                            HoleScore holeScore = player3Holes.get(index);
                            holeScore.playerId = player3Holes.get(index).playerId;
                            ScorecardRepository.getInstance().updateHoleScore(holeScore);

                            MissedPutt missedPutt = new MissedPutt();
                            missedPutt.reason = options.get(selectedOption).getValue(); //Select index
                            missedPutt.roundId = player3Holes.get(holeIndex).roundId;
                            missedPutt.holeNumber = player3Holes.get(holeIndex).holeNumber;
                            missedPutt.playerId = player3Holes.get(holeIndex).playerId;
                            missedPutt.status = 0;
                            missedPutt.puttNumber = missedPuttIndex;
                            missedPutts.add(missedPutt);

                            if (missedPuttIndex == player3Holes.get(holeIndex).putts - 1) {
                                MissedPutt lastPutt = new MissedPutt();
                                lastPutt.reason = 0;
                                lastPutt.roundId = player3Holes.get(holeIndex).roundId;
                                lastPutt.holeNumber = player3Holes.get(holeIndex).holeNumber;
                                lastPutt.playerId = player3Holes.get(holeIndex).playerId;
                                lastPutt.status = 0;
                                lastPutt.puttNumber = missedPuttIndex + 1;
                                missedPutts.add(lastPutt);
                                ScorecardRepository.getInstance().saveMissedPutts(missedPutts); //Save all remarks
                                Breadcrumbs.log("Ent MissedPutt");
                                listener.onScoreUpdated(selectedPlayer);
                                missedPutts.clear();
                            }
                            dialog.dismiss();
                            if (missedPuttIndex < player3Holes.get(holeIndex).putts - 1) {
                                statType = StatType.MISSED_PUTTS;
                                missedPuttIndex++; //Next putt
                                showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                return;
                            }
                        } else if (selectedPlayer == 4) {
                            HoleScore holeScore = player4Holes.get(index);
                            holeScore.playerId = player4Holes.get(index).playerId;
                            ScorecardRepository.getInstance().updateHoleScore(holeScore);

                            MissedPutt missedPutt = new MissedPutt();
                            missedPutt.reason = options.get(selectedOption).getValue(); //Select index
                            missedPutt.roundId = player4Holes.get(holeIndex).roundId;
                            missedPutt.holeNumber = player4Holes.get(holeIndex).holeNumber;
                            missedPutt.playerId = player4Holes.get(holeIndex).playerId;
                            missedPutt.status = 0;
                            missedPutt.puttNumber = missedPuttIndex;
                            missedPutts.add(missedPutt);

                            if (missedPuttIndex == player4Holes.get(holeIndex).putts - 1) {
                                MissedPutt lastPutt = new MissedPutt();
                                lastPutt.reason = 0;
                                lastPutt.roundId = player4Holes.get(holeIndex).roundId;
                                lastPutt.holeNumber = player4Holes.get(holeIndex).holeNumber;
                                lastPutt.playerId = player4Holes.get(holeIndex).playerId;
                                lastPutt.status = 0;
                                lastPutt.puttNumber = missedPuttIndex + 1;
                                missedPutts.add(lastPutt);
                                ScorecardRepository.getInstance().saveMissedPutts(missedPutts); //Save all remarks
                                Breadcrumbs.log("Ent MissedPutt");
                                listener.onScoreUpdated(selectedPlayer);
                                missedPutts.clear();
                            }
                            dialog.dismiss();
                            if (missedPuttIndex < player4Holes.get(holeIndex).putts - 1) {
                                statType = StatType.MISSED_PUTTS;
                                missedPuttIndex++; //Next putt
                                showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                return;
                            }
                        } else {
                            // A selectedPlayer outside 1 to 4 saves nothing and does not report
                            // completion.
                            return;
                        }
                        // -1 marks the sequence as finished, which also drops the putt number from
                        // the header of the next missed-putts dialog.
                        missedPuttIndex = -1; //Reset
                        listener.onMissedPuttsCompleted(selectedPlayer);
                        return;
                    case SCORE:
                        dialog.dismiss();

                        // The stored score is read before the update and decides both the toggle
                        // and whether the chain runs.
                        int iS = -1;
                        if (selectedPlayer == 1) iS = player1Holes.get(holeIndex).score;
                        else if (selectedPlayer == 2) iS = player2Holes.get(holeIndex).score;
                        else if (selectedPlayer == 3) iS = player3Holes.get(holeIndex).score;
                        else if (selectedPlayer == 4) iS = player4Holes.get(holeIndex).score;

                        if (selectedOption != -1) {
                            Breadcrumbs.log("Ent Score");
                            if (selectedPlayer == 1) {
                                // Green in regulation is recomputed from the newly chosen score
                                // together with the stored putts and par before the score itself
                                // is written, so it is refreshed on every score tap.
                                player1Holes.get(holeIndex).greenInRegulation = calculateGreenInRegulation(options.get(selectedOption).getValue(), player1Holes.get(holeIndex).putts, player1Holes.get(holeIndex).par);
                                player1Holes.get(holeIndex).score = options.get(selectedOption).getValue();
                                if (iS == options.get(selectedOption).getValue())
                                    player1Holes.get(holeIndex).score = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player1Holes.get(index));
                            } else if (selectedPlayer == 2) {
                                player2Holes.get(holeIndex).greenInRegulation = calculateGreenInRegulation(options.get(selectedOption).getValue(), player2Holes.get(holeIndex).putts, player2Holes.get(holeIndex).par);
                                player2Holes.get(holeIndex).score = options.get(selectedOption).getValue();
                                if (iS == options.get(selectedOption).getValue())
                                    player2Holes.get(holeIndex).score = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player2Holes.get(index));
                            } else if (selectedPlayer == 3) {
                                player3Holes.get(holeIndex).greenInRegulation = calculateGreenInRegulation(options.get(selectedOption).getValue(), player3Holes.get(holeIndex).putts, player3Holes.get(holeIndex).par);
                                player3Holes.get(holeIndex).score = options.get(selectedOption).getValue();
                                if (iS == options.get(selectedOption).getValue())
                                    player3Holes.get(holeIndex).score = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player3Holes.get(index));
                            } else if (selectedPlayer == 4) {
                                player4Holes.get(holeIndex).greenInRegulation = calculateGreenInRegulation(options.get(selectedOption).getValue(), player4Holes.get(holeIndex).putts, player4Holes.get(holeIndex).par);
                                player4Holes.get(holeIndex).greenInRegulation = calculateGreenInRegulation(options.get(selectedOption).getValue(), player4Holes.get(holeIndex).putts, player4Holes.get(holeIndex).par);
                                player4Holes.get(holeIndex).score = options.get(selectedOption).getValue();
                                if (iS == options.get(selectedOption).getValue())
                                    player4Holes.get(holeIndex).score = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player4Holes.get(index));
                            }
                            listener.onScoreUpdated(selectedPlayer);
                            // The logged value is read back from the repository's current hole
                            // score after the update.
                            Analytics.logEvent("Scorecard - Score", new EventParam<>("Value", ScorecardRepository.getInstance().getCurrentHoleScore().score));
                        }

                        // For player 1 the chain also runs when promptPending is set, even if a
                        // score was already stored. The flag is cleared at once so that one
                        // request starts one chain.
                        if (selectedPlayer == 1 && (iS == -1 || promptPending)) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            // The chain starts only in an active round or live session and, when
                            // putts are tracked, only once putts have a value. In every other case
                            // the else branch opens the putts dialog next, including for a round
                            // that is neither active nor live.
                            if ((RoundSession.isActiveRound(context, player1Holes.get(0).roundId) || RoundSession.isLiveSession(context))
                                    && (player1Settings.puttsEnabled != 1 || player1Holes.get(holeIndex).putts != -1)) {
                                // Fairway hit and driving distance are skipped on par 3 holes; a
                                // getHolePar() of 0 still prompts.
                                if (player1Settings.fairwayHitEnabled == 1 && (player1Holes.get(holeIndex).getHolePar() > 3 || player1Holes.get(holeIndex).getHolePar() == 0) && player1Holes.get(holeIndex).fairwayHit == -1) {
                                    statType = StatType.FAIRWAY;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.drivingDistanceEnabled == 1 && (player1Holes.get(holeIndex).getHolePar() > 3 || player1Holes.get(holeIndex).getHolePar() == 0) && player1Holes.get(holeIndex).driveShotId == 0) {
                                    statType = StatType.DRIVING_DISTANCE;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.fairwayBunkersEnabled == 1 && player1Holes.get(holeIndex).par > 3 && player1Holes.get(holeIndex).fairwayBunkers == -1) {
                                    statType = StatType.FAIRWAY_BUNKER;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.greensideBunkersEnabled == 1 && player1Holes.get(holeIndex).chips == -1) {
                                    statType = StatType.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.pitchesEnabled == 1 && player1Holes.get(holeIndex).pitches == -1) {
                                    statType = StatType.PITCHES;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.chipsEnabled == 1 && player1Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = StatType.CHIPS;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.penaltiesEnabled == 1 && player1Holes.get(holeIndex).penalties == -1) {
                                    statType = StatType.PENALTIES;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.missedPuttsEnabled == 1 && player1Holes.get(holeIndex).putts > 1 && getMissedPutts(player1Holes.get(holeIndex).roundId, player1Holes.get(holeIndex).holeNumber, player1Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = StatType.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                }
                            } else {
                                // With putts tracked but not entered, putts come before every
                                // other stat in the chain.
                                statType = StatType.PUTTS;
                                showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                            }
                        } else if (selectedPlayer == 2 && iS == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if ((RoundSession.isActiveRound(context, player2Holes.get(0).roundId) || RoundSession.isLiveSession(context))
                                    && (player2Settings.puttsEnabled != 1 || player2Holes.get(holeIndex).putts != -1)) {
                                if (player2Settings.fairwayHitEnabled == 1 && (player2Holes.get(holeIndex).getHolePar() > 3 || player2Holes.get(holeIndex).getHolePar() == 0) && player2Holes.get(holeIndex).fairwayHit == -1) {
                                    statType = StatType.FAIRWAY;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.drivingDistanceEnabled == 1 && (player2Holes.get(holeIndex).getHolePar() > 3 || player2Holes.get(holeIndex).getHolePar() == 0) && player2Holes.get(holeIndex).driveShotId == 0) {
                                    statType = StatType.DRIVING_DISTANCE;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.fairwayBunkersEnabled == 1 && player2Holes.get(holeIndex).par > 3 && player2Holes.get(holeIndex).fairwayBunkers == -1) {
                                    statType = StatType.FAIRWAY_BUNKER;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.greensideBunkersEnabled == 1 && player2Holes.get(holeIndex).chips == -1) {
                                    statType = StatType.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.pitchesEnabled == 1 && player2Holes.get(holeIndex).pitches == -1) {
                                    statType = StatType.PITCHES;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.chipsEnabled == 1 && player2Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = StatType.CHIPS;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.penaltiesEnabled == 1 && player2Holes.get(holeIndex).penalties == -1) {
                                    statType = StatType.PENALTIES;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.missedPuttsEnabled == 1 && player2Holes.get(holeIndex).putts > 1 && getMissedPutts(player2Holes.get(holeIndex).roundId, player2Holes.get(holeIndex).holeNumber, player2Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = StatType.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                }
                            } else {
                                statType = StatType.PUTTS;
                                showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                            }
                        } else if (selectedPlayer == 3 && iS == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if ((RoundSession.isActiveRound(context, player3Holes.get(0).roundId) || RoundSession.isLiveSession(context))
                                    && (player3Settings.puttsEnabled != 1 || player3Holes.get(holeIndex).putts != -1)) {
                                if (player3Settings.fairwayHitEnabled == 1 && (player3Holes.get(holeIndex).getHolePar() > 3 || player3Holes.get(holeIndex).getHolePar() == 0) && player3Holes.get(holeIndex).fairwayHit == -1) {
                                    statType = StatType.FAIRWAY;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.drivingDistanceEnabled == 1 && (player3Holes.get(holeIndex).getHolePar() > 3 || player3Holes.get(holeIndex).getHolePar() == 0) && player3Holes.get(holeIndex).driveShotId == 0) {
                                    statType = StatType.DRIVING_DISTANCE;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.fairwayBunkersEnabled == 1 && player3Holes.get(holeIndex).par > 3 && player3Holes.get(holeIndex).fairwayBunkers == -1) {
                                    statType = StatType.FAIRWAY_BUNKER;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.greensideBunkersEnabled == 1 && player3Holes.get(holeIndex).chips == -1) {
                                    statType = StatType.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.pitchesEnabled == 1 && player3Holes.get(holeIndex).pitches == -1) {
                                    statType = StatType.PITCHES;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.chipsEnabled == 1 && player3Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = StatType.CHIPS;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.penaltiesEnabled == 1 && player3Holes.get(holeIndex).penalties == -1) {
                                    statType = StatType.PENALTIES;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.missedPuttsEnabled == 1 && player3Holes.get(holeIndex).putts > 1 && getMissedPutts(player3Holes.get(holeIndex).roundId, player3Holes.get(holeIndex).holeNumber, player3Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = StatType.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                }
                            } else {
                                statType = StatType.PUTTS;
                                showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                            }
                        } else if (selectedPlayer == 4 && iS == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if ((RoundSession.isActiveRound(context, player4Holes.get(0).roundId) || RoundSession.isLiveSession(context))
                                    && (player4Settings.puttsEnabled != 1 || player4Holes.get(holeIndex).putts != -1)) {
                                if (player4Settings.fairwayHitEnabled == 1 && (player4Holes.get(holeIndex).getHolePar() > 3 || player4Holes.get(holeIndex).getHolePar() == 0) && player4Holes.get(holeIndex).fairwayHit == -1) {
                                    statType = StatType.FAIRWAY;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.drivingDistanceEnabled == 1 && (player4Holes.get(holeIndex).getHolePar() > 3 || player4Holes.get(holeIndex).getHolePar() == 0) && player4Holes.get(holeIndex).driveShotId == 0) {
                                    statType = StatType.DRIVING_DISTANCE;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.fairwayBunkersEnabled == 1 && player4Holes.get(holeIndex).par > 3 && player4Holes.get(holeIndex).fairwayBunkers == -1) {
                                    statType = StatType.FAIRWAY_BUNKER;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.greensideBunkersEnabled == 1 && player4Holes.get(holeIndex).chips == -1) {
                                    statType = StatType.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.pitchesEnabled == 1 && player4Holes.get(holeIndex).pitches == -1) {
                                    statType = StatType.PITCHES;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.chipsEnabled == 1 && player4Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = StatType.CHIPS;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.penaltiesEnabled == 1 && player4Holes.get(holeIndex).penalties == -1) {
                                    statType = StatType.PENALTIES;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.missedPuttsEnabled == 1 && player4Holes.get(holeIndex).putts > 1 && getMissedPutts(player4Holes.get(holeIndex).roundId, player4Holes.get(holeIndex).holeNumber, player4Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = StatType.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                }
                            } else {
                                statType = StatType.PUTTS;
                                showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                            }
                        }
                        break;
                    case PUTTS:
                        dialog.dismiss();

                        // The stored putts are read before the update and decide both the toggle
                        // and whether the chain runs.
                        int iPu = -1;
                        if (selectedPlayer == 1) iPu = player1Holes.get(holeIndex).putts;
                        else if (selectedPlayer == 2) iPu = player2Holes.get(holeIndex).putts;
                        else if (selectedPlayer == 3) iPu = player3Holes.get(holeIndex).putts;
                        else if (selectedPlayer == 4) iPu = player4Holes.get(holeIndex).putts;

                        if (selectedOption != -1) {
                            Breadcrumbs.log("Ent Putts");
                            if (selectedPlayer == 1) {
                                player1Holes.get(holeIndex).greenInRegulation = calculateGreenInRegulation(options.get(selectedOption).getValue(), player1Holes.get(holeIndex).putts, player1Holes.get(holeIndex).par);
                                player1Holes.get(holeIndex).putts = options.get(selectedOption).getValue();
                                if (iPu == options.get(selectedOption).getValue())
                                    player1Holes.get(holeIndex).putts = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player1Holes.get(index));
                            } else if (selectedPlayer == 2) {
                                player2Holes.get(holeIndex).greenInRegulation = calculateGreenInRegulation(options.get(selectedOption).getValue(), player2Holes.get(holeIndex).putts, player2Holes.get(holeIndex).par);
                                player2Holes.get(holeIndex).putts = options.get(selectedOption).getValue();
                                if (iPu == options.get(selectedOption).getValue())
                                    player2Holes.get(holeIndex).putts = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player2Holes.get(index));
                            } else if (selectedPlayer == 3) {
                                player3Holes.get(holeIndex).greenInRegulation = calculateGreenInRegulation(options.get(selectedOption).getValue(), player3Holes.get(holeIndex).putts, player3Holes.get(holeIndex).par);
                                player3Holes.get(holeIndex).putts = options.get(selectedOption).getValue();
                                if (iPu == options.get(selectedOption).getValue())
                                    player3Holes.get(holeIndex).putts = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player3Holes.get(index));
                            } else if (selectedPlayer == 4) {
                                player4Holes.get(holeIndex).greenInRegulation = calculateGreenInRegulation(options.get(selectedOption).getValue(), player4Holes.get(holeIndex).putts, player4Holes.get(holeIndex).par);
                                player4Holes.get(holeIndex).greenInRegulation = calculateGreenInRegulation(options.get(selectedOption).getValue(), player4Holes.get(holeIndex).putts, player4Holes.get(holeIndex).par);
                                player4Holes.get(holeIndex).putts = options.get(selectedOption).getValue();
                                if (iPu == options.get(selectedOption).getValue())
                                    player4Holes.get(holeIndex).putts = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player4Holes.get(index));
                            }
                            listener.onScoreUpdated(selectedPlayer);
                            Analytics.logEvent("Scorecard - Putts", new EventParam<>("Value", ScorecardRepository.getInstance().getCurrentHoleScore().putts));
                        }

                        // After putts the chain starts at fairway hit, the same order the score
                        // handler uses.
                        if (selectedPlayer == 1 && iPu == -1) {
                            //If user is already selected, he need not fill
                            if (RoundSession.isActiveRound(context, player1Holes.get(0).roundId) || RoundSession.isLiveSession(context)) {
                                if (player1Settings.fairwayHitEnabled == 1 && (player1Holes.get(holeIndex).getHolePar() > 3 || player1Holes.get(holeIndex).getHolePar() == 0) && player1Holes.get(holeIndex).fairwayHit == -1) {
                                    statType = StatType.FAIRWAY;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.drivingDistanceEnabled == 1 && (player1Holes.get(holeIndex).getHolePar() > 3 || player1Holes.get(holeIndex).getHolePar() == 0) && player1Holes.get(holeIndex).driveShotId == 0) {
                                    statType = StatType.DRIVING_DISTANCE;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.fairwayBunkersEnabled == 1 && player1Holes.get(holeIndex).par > 3 && player1Holes.get(holeIndex).fairwayBunkers == -1) {
                                    statType = StatType.FAIRWAY_BUNKER;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.greensideBunkersEnabled == 1 && player1Holes.get(holeIndex).chips == -1) {
                                    statType = StatType.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.pitchesEnabled == 1 && player1Holes.get(holeIndex).pitches == -1) {
                                    statType = StatType.PITCHES;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.chipsEnabled == 1 && player1Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = StatType.CHIPS;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.penaltiesEnabled == 1 && player1Holes.get(holeIndex).penalties == -1) {
                                    statType = StatType.PENALTIES;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.missedPuttsEnabled == 1 && player1Holes.get(holeIndex).putts > 1 && getMissedPutts(player1Holes.get(holeIndex).roundId, player1Holes.get(holeIndex).holeNumber, player1Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = StatType.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                }
                            } else if (player1Holes.get(holeIndex).getHolePar() > 3 || player1Holes.get(holeIndex).getHolePar() == 0) {
                                // Outside an active round or live session the fairway dialog still
                                // follows, but only on holes with a getHolePar() above 3 or equal
                                // to 0.
                                statType = StatType.FAIRWAY;
                                dialog.dismiss();
                                showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                            }
                        } else if (selectedPlayer == 2 && iPu == -1) {
                            promptPending = false;
                            //If user is already selected, he need not fill
                            if (RoundSession.isActiveRound(context, player2Holes.get(0).roundId) || RoundSession.isLiveSession(context)) {
                                if (player2Settings.fairwayHitEnabled == 1 && (player2Holes.get(holeIndex).getHolePar() > 3 || player2Holes.get(holeIndex).getHolePar() == 0) && player2Holes.get(holeIndex).fairwayHit == -1) {
                                    statType = StatType.FAIRWAY;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.drivingDistanceEnabled == 1 && (player2Holes.get(holeIndex).getHolePar() > 3 || player2Holes.get(holeIndex).getHolePar() == 0) && player2Holes.get(holeIndex).driveShotId == 0) {
                                    statType = StatType.DRIVING_DISTANCE;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.fairwayBunkersEnabled == 1 && player2Holes.get(holeIndex).par > 3 && player2Holes.get(holeIndex).fairwayBunkers == -1) {
                                    statType = StatType.FAIRWAY_BUNKER;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.greensideBunkersEnabled == 1 && player2Holes.get(holeIndex).chips == -1) {
                                    statType = StatType.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.pitchesEnabled == 1 && player2Holes.get(holeIndex).pitches == -1) {
                                    statType = StatType.PITCHES;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.chipsEnabled == 1 && player2Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = StatType.CHIPS;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.penaltiesEnabled == 1 && player2Holes.get(holeIndex).penalties == -1) {
                                    statType = StatType.PENALTIES;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.missedPuttsEnabled == 1 && player2Holes.get(holeIndex).putts > 1 && getMissedPutts(player2Holes.get(holeIndex).roundId, player2Holes.get(holeIndex).holeNumber, player2Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = StatType.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                }
                            } else if (player2Holes.get(holeIndex).getHolePar() > 3 || player2Holes.get(holeIndex).getHolePar() == 0) {
                                statType = StatType.FAIRWAY;
                                dialog.dismiss();
                                showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                            }
                        } else if (selectedPlayer == 3 && iPu == -1) {
                            promptPending = false;
                            //If user is already selected, he need not fill
                            if (RoundSession.isActiveRound(context, player3Holes.get(0).roundId) || RoundSession.isLiveSession(context)) {
                                if (player3Settings.fairwayHitEnabled == 1 && (player3Holes.get(holeIndex).getHolePar() > 3 || player3Holes.get(holeIndex).getHolePar() == 0) && player3Holes.get(holeIndex).fairwayHit == -1) {
                                    statType = StatType.FAIRWAY;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.drivingDistanceEnabled == 1 && (player3Holes.get(holeIndex).getHolePar() > 3 || player3Holes.get(holeIndex).getHolePar() == 0) && player3Holes.get(holeIndex).driveShotId == 0) {
                                    statType = StatType.DRIVING_DISTANCE;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.fairwayBunkersEnabled == 1 && player3Holes.get(holeIndex).par > 3 && player3Holes.get(holeIndex).fairwayBunkers == -1) {
                                    statType = StatType.FAIRWAY_BUNKER;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.greensideBunkersEnabled == 1 && player3Holes.get(holeIndex).chips == -1) {
                                    statType = StatType.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.pitchesEnabled == 1 && player3Holes.get(holeIndex).pitches == -1) {
                                    statType = StatType.PITCHES;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.chipsEnabled == 1 && player3Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = StatType.CHIPS;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.penaltiesEnabled == 1 && player3Holes.get(holeIndex).penalties == -1) {
                                    statType = StatType.PENALTIES;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.missedPuttsEnabled == 1 && player3Holes.get(holeIndex).putts > 1 && getMissedPutts(player3Holes.get(holeIndex).roundId, player3Holes.get(holeIndex).holeNumber, player3Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = StatType.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                }
                            } else if (player3Holes.get(holeIndex).getHolePar() > 3 || player3Holes.get(holeIndex).getHolePar() == 0) {
                                statType = StatType.FAIRWAY;
                                dialog.dismiss();
                                showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                            }
                        } else if (selectedPlayer == 4 && iPu == -1) {
                            promptPending = false;
                            //If user is already selected, he need not fill
                            if (RoundSession.isActiveRound(context, player4Holes.get(0).roundId) || RoundSession.isLiveSession(context)) {
                                if (player4Settings.fairwayHitEnabled == 1 && (player4Holes.get(holeIndex).getHolePar() > 3 || player4Holes.get(holeIndex).getHolePar() == 0) && player4Holes.get(holeIndex).fairwayHit == -1) {
                                    statType = StatType.FAIRWAY;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.drivingDistanceEnabled == 1 && (player4Holes.get(holeIndex).getHolePar() > 3 || player4Holes.get(holeIndex).getHolePar() == 0) && player4Holes.get(holeIndex).driveShotId == 0) {
                                    statType = StatType.DRIVING_DISTANCE;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.fairwayBunkersEnabled == 1 && player4Holes.get(holeIndex).par > 3 && player4Holes.get(holeIndex).fairwayBunkers == -1) {
                                    statType = StatType.FAIRWAY_BUNKER;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.greensideBunkersEnabled == 1 && player4Holes.get(holeIndex).chips == -1) {
                                    statType = StatType.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.pitchesEnabled == 1 && player4Holes.get(holeIndex).pitches == -1) {
                                    statType = StatType.PITCHES;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.chipsEnabled == 1 && player4Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = StatType.CHIPS;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.penaltiesEnabled == 1 && player4Holes.get(holeIndex).penalties == -1) {
                                    statType = StatType.PENALTIES;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.missedPuttsEnabled == 1 && player4Holes.get(holeIndex).putts > 1 && getMissedPutts(player4Holes.get(holeIndex).roundId, player4Holes.get(holeIndex).holeNumber, player4Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = StatType.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                }
                            } else if (player4Holes.get(holeIndex).getHolePar() > 3 || player4Holes.get(holeIndex).getHolePar() == 0) {
                                statType = StatType.FAIRWAY;
                                dialog.dismiss();
                                showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                            }
                        }
                        break;
                    case GREEN_IN_REGULATION:
                        dialog.dismiss();

                        // The stored green in regulation is read before the update, so a value set
                        // by a score or putts entry counts as already entered and no chain runs.
                        int iG = -1;
                        if (selectedPlayer == 1) iG = player1Holes.get(holeIndex).greenInRegulation;
                        else if (selectedPlayer == 2) iG = player2Holes.get(holeIndex).greenInRegulation;
                        else if (selectedPlayer == 3) iG = player3Holes.get(holeIndex).greenInRegulation;
                        else if (selectedPlayer == 4) iG = player4Holes.get(holeIndex).greenInRegulation;

                        if (selectedOption != -1) {
                            Breadcrumbs.log("Ent Greens");
                            if (selectedPlayer == 1) {
                                player1Holes.get(holeIndex).greenInRegulation = options.get(selectedOption).getValue();
                                if (iG == options.get(selectedOption).getValue())
                                    player1Holes.get(holeIndex).greenInRegulation = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player1Holes.get(index));
                            } else if (selectedPlayer == 2) {
                                player2Holes.get(holeIndex).greenInRegulation = options.get(selectedOption).getValue();
                                if (iG == options.get(selectedOption).getValue())
                                    player2Holes.get(holeIndex).greenInRegulation = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player2Holes.get(index));
                            } else if (selectedPlayer == 3) {
                                player3Holes.get(holeIndex).greenInRegulation = options.get(selectedOption).getValue();
                                if (iG == options.get(selectedOption).getValue())
                                    player3Holes.get(holeIndex).greenInRegulation = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player3Holes.get(index));
                            } else if (selectedPlayer == 4) {
                                player4Holes.get(holeIndex).greenInRegulation = options.get(selectedOption).getValue();
                                if (iG == options.get(selectedOption).getValue())
                                    player4Holes.get(holeIndex).greenInRegulation = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player4Holes.get(index));
                            }
                            listener.onScoreUpdated(selectedPlayer);

                            // Greens and fairway analytics log the option's label, while score and
                            // putts log a number.
                            Analytics.logEvent("Scorecard - Greens in Regulation", new EventParam<>("Value", options.get(selectedOption).getLabel()));
                        }

                        // After greens in regulation the chain starts at fairway hit.
                        if (selectedPlayer == 1 && iG == -1) //If user is already selected, he need not fill
                        {
                            if (RoundSession.isActiveRound(context, player1Holes.get(0).roundId) || RoundSession.isLiveSession(context)) {
                                if (player1Settings.fairwayHitEnabled == 1 && (player1Holes.get(holeIndex).getHolePar() > 3 || player1Holes.get(holeIndex).getHolePar() == 0) && player1Holes.get(holeIndex).fairwayHit == -1) {
                                    statType = StatType.FAIRWAY;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.drivingDistanceEnabled == 1 && (player1Holes.get(holeIndex).getHolePar() > 3 || player1Holes.get(holeIndex).getHolePar() == 0) && player1Holes.get(holeIndex).driveShotId == 0) {
                                    statType = StatType.DRIVING_DISTANCE;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.fairwayBunkersEnabled == 1 && player1Holes.get(holeIndex).par > 3 && player1Holes.get(holeIndex).fairwayBunkers == -1) {
                                    statType = StatType.FAIRWAY_BUNKER;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.greensideBunkersEnabled == 1 && player1Holes.get(holeIndex).chips == -1) {
                                    statType = StatType.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.pitchesEnabled == 1 && player1Holes.get(holeIndex).pitches == -1) {
                                    statType = StatType.PITCHES;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.chipsEnabled == 1 && player1Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = StatType.CHIPS;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.penaltiesEnabled == 1 && player1Holes.get(holeIndex).penalties == -1) {
                                    statType = StatType.PENALTIES;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.missedPuttsEnabled == 1 && player1Holes.get(holeIndex).putts > 1 && getMissedPutts(player1Holes.get(holeIndex).roundId, player1Holes.get(holeIndex).holeNumber, player1Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = StatType.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                }
                            } else if (player1Holes.get(holeIndex).getHolePar() > 3 || player1Holes.get(holeIndex).getHolePar() == 0) {
                                // As after putts, outside an active round or live session only the
                                // fairway dialog follows, and only on holes with a getHolePar()
                                // above 3 or equal to 0.
                                statType = StatType.FAIRWAY;
                                dialog.dismiss();
                                showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                            }
                        } else if (selectedPlayer == 2 && iG == -1) {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player2Holes.get(0).roundId) || RoundSession.isLiveSession(context)) {
                                if (player2Settings.fairwayHitEnabled == 1 && (player2Holes.get(holeIndex).getHolePar() > 3 || player2Holes.get(holeIndex).getHolePar() == 0) && player2Holes.get(holeIndex).fairwayHit == -1) {
                                    statType = StatType.FAIRWAY;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.drivingDistanceEnabled == 1 && (player2Holes.get(holeIndex).getHolePar() > 3 || player2Holes.get(holeIndex).getHolePar() == 0) && player2Holes.get(holeIndex).driveShotId == 0) {
                                    statType = StatType.DRIVING_DISTANCE;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.fairwayBunkersEnabled == 1 && player2Holes.get(holeIndex).par > 3 && player2Holes.get(holeIndex).fairwayBunkers == -1) {
                                    statType = StatType.FAIRWAY_BUNKER;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.greensideBunkersEnabled == 1 && player2Holes.get(holeIndex).chips == -1) {
                                    statType = StatType.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.pitchesEnabled == 1 && player2Holes.get(holeIndex).pitches == -1) {
                                    statType = StatType.PITCHES;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.chipsEnabled == 1 && player2Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = StatType.CHIPS;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.penaltiesEnabled == 1 && player2Holes.get(holeIndex).penalties == -1) {
                                    statType = StatType.PENALTIES;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.missedPuttsEnabled == 1 && player2Holes.get(holeIndex).putts > 1 && getMissedPutts(player2Holes.get(holeIndex).roundId, player2Holes.get(holeIndex).holeNumber, player2Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = StatType.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                }
                            } else if (player2Holes.get(holeIndex).getHolePar() > 3 || player2Holes.get(holeIndex).getHolePar() == 0) {
                                statType = StatType.FAIRWAY;
                                dialog.dismiss();
                                showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                            }
                        } else if (selectedPlayer == 3 && iG == -1) {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player3Holes.get(0).roundId) || RoundSession.isLiveSession(context)) {
                                if (player3Settings.fairwayHitEnabled == 1 && (player3Holes.get(holeIndex).getHolePar() > 3 || player3Holes.get(holeIndex).getHolePar() == 0) && player3Holes.get(holeIndex).fairwayHit == -1) {
                                    statType = StatType.FAIRWAY;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.drivingDistanceEnabled == 1 && (player3Holes.get(holeIndex).getHolePar() > 3 || player3Holes.get(holeIndex).getHolePar() == 0) && player3Holes.get(holeIndex).driveShotId == 0) {
                                    statType = StatType.DRIVING_DISTANCE;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.fairwayBunkersEnabled == 1 && player3Holes.get(holeIndex).par > 3 && player3Holes.get(holeIndex).fairwayBunkers == -1) {
                                    statType = StatType.FAIRWAY_BUNKER;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.greensideBunkersEnabled == 1 && player3Holes.get(holeIndex).chips == -1) {
                                    statType = StatType.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.pitchesEnabled == 1 && player3Holes.get(holeIndex).pitches == -1) {
                                    statType = StatType.PITCHES;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.chipsEnabled == 1 && player3Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = StatType.CHIPS;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.penaltiesEnabled == 1 && player3Holes.get(holeIndex).penalties == -1) {
                                    statType = StatType.PENALTIES;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.missedPuttsEnabled == 1 && player3Holes.get(holeIndex).putts > 1 && getMissedPutts(player3Holes.get(holeIndex).roundId, player3Holes.get(holeIndex).holeNumber, player3Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = StatType.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                }
                            } else if (player3Holes.get(holeIndex).getHolePar() > 3 || player3Holes.get(holeIndex).getHolePar() == 0) {
                                statType = StatType.FAIRWAY;
                                dialog.dismiss();
                                showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                            }
                        } else if (selectedPlayer == 4 && iG == -1) {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player4Holes.get(0).roundId) || RoundSession.isLiveSession(context)) {
                                if (player4Settings.fairwayHitEnabled == 1 && (player4Holes.get(holeIndex).getHolePar() > 3 || player4Holes.get(holeIndex).getHolePar() == 0) && player4Holes.get(holeIndex).fairwayHit == -1) {
                                    statType = StatType.FAIRWAY;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.drivingDistanceEnabled == 1 && (player4Holes.get(holeIndex).getHolePar() > 3 || player4Holes.get(holeIndex).getHolePar() == 0) && player4Holes.get(holeIndex).driveShotId == 0) {
                                    statType = StatType.DRIVING_DISTANCE;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.fairwayBunkersEnabled == 1 && player4Holes.get(holeIndex).par > 3 && player4Holes.get(holeIndex).fairwayBunkers == -1) {
                                    statType = StatType.FAIRWAY_BUNKER;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.greensideBunkersEnabled == 1 && player4Holes.get(holeIndex).chips == -1) {
                                    statType = StatType.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.pitchesEnabled == 1 && player4Holes.get(holeIndex).pitches == -1) {
                                    statType = StatType.PITCHES;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.chipsEnabled == 1 && player4Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = StatType.CHIPS;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.penaltiesEnabled == 1 && player4Holes.get(holeIndex).penalties == -1) {
                                    statType = StatType.PENALTIES;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.missedPuttsEnabled == 1 && player4Holes.get(holeIndex).putts > 1 && getMissedPutts(player4Holes.get(holeIndex).roundId, player4Holes.get(holeIndex).holeNumber, player4Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = StatType.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                }
                            } else if (player4Holes.get(holeIndex).getHolePar() > 3 || player4Holes.get(holeIndex).getHolePar() == 0) {
                                statType = StatType.FAIRWAY;
                                dialog.dismiss();
                                showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                            }
                        }
                        break;

                    case FAIRWAY:
                        dialog.dismiss();

                        // The stored fairway value is read before the update and decides the
                        // toggle and the chain.
                        int iF = -1;
                        if (selectedPlayer == 1) iF = player1Holes.get(holeIndex).fairwayHit;
                        else if (selectedPlayer == 2) iF = player2Holes.get(holeIndex).fairwayHit;
                        else if (selectedPlayer == 3) iF = player3Holes.get(holeIndex).fairwayHit;
                        else if (selectedPlayer == 4) iF = player4Holes.get(holeIndex).fairwayHit;

                        if (selectedOption != -1) {
                            Breadcrumbs.log("Ent Fairway");
                            if (selectedPlayer == 1) {
                                player1Holes.get(holeIndex).fairwayHit = options.get(selectedOption).getValue();
                                if (iF == options.get(selectedOption).getValue())
                                    player1Holes.get(holeIndex).fairwayHit = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player1Holes.get(index));
                            } else if (selectedPlayer == 2) {
                                player2Holes.get(holeIndex).fairwayHit = options.get(selectedOption).getValue();
                                if (iF == options.get(selectedOption).getValue())
                                    player2Holes.get(holeIndex).fairwayHit = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player2Holes.get(index));
                            } else if (selectedPlayer == 3) {
                                player3Holes.get(holeIndex).fairwayHit = options.get(selectedOption).getValue();
                                if (iF == options.get(selectedOption).getValue())
                                    player3Holes.get(holeIndex).fairwayHit = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player3Holes.get(index));
                            } else if (selectedPlayer == 4) {
                                player4Holes.get(holeIndex).fairwayHit = options.get(selectedOption).getValue();
                                if (iF == options.get(selectedOption).getValue())
                                    player4Holes.get(holeIndex).fairwayHit = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player4Holes.get(index));
                            }
                            listener.onScoreUpdated(selectedPlayer);

                            Analytics.logEvent("Scorecard - Fairway Hit", new EventParam<>("Value", options.get(selectedOption).getLabel()));
                        }

                        // After fairway hit the chain starts at driving distance.
                        if (selectedPlayer == 1 && iF == -1) //If user is already selected, he need not fill
                        {
                            if (RoundSession.isActiveRound(context, player1Holes.get(0).roundId) || RoundSession.isLiveSession(context)) {
                                // Driving distance is offered only when no drive is linked yet
                                // (driveShotId 0) and getHolePar() is above 3 or equal to 0.
                                if (player1Settings.drivingDistanceEnabled == 1 && (player1Holes.get(holeIndex).getHolePar() > 3 || player1Holes.get(holeIndex).getHolePar() == 0) && player1Holes.get(holeIndex).driveShotId == 0) {
                                    statType = StatType.DRIVING_DISTANCE;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.fairwayBunkersEnabled == 1 && player1Holes.get(holeIndex).par > 3 && player1Holes.get(holeIndex).fairwayBunkers == -1) {
                                    statType = StatType.FAIRWAY_BUNKER;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.greensideBunkersEnabled == 1 && player1Holes.get(holeIndex).chips == -1) {
                                    statType = StatType.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.pitchesEnabled == 1 && player1Holes.get(holeIndex).pitches == -1) {
                                    statType = StatType.PITCHES;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.chipsEnabled == 1 && player1Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = StatType.CHIPS;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.penaltiesEnabled == 1 && player1Holes.get(holeIndex).penalties == -1) {
                                    statType = StatType.PENALTIES;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.missedPuttsEnabled == 1 && player1Holes.get(holeIndex).putts > 1 && getMissedPutts(player1Holes.get(holeIndex).roundId, player1Holes.get(holeIndex).holeNumber, player1Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = StatType.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                }
                            }
                        } else if (selectedPlayer == 2 && iF == -1) {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player2Holes.get(0).roundId) || RoundSession.isLiveSession(context)) {
                                if (player2Settings.drivingDistanceEnabled == 1 && (player2Holes.get(holeIndex).getHolePar() > 3 || player2Holes.get(holeIndex).getHolePar() == 0) && player2Holes.get(holeIndex).driveShotId == 0) {
                                    statType = StatType.DRIVING_DISTANCE;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.fairwayBunkersEnabled == 1 && player2Holes.get(holeIndex).par > 3 && player2Holes.get(holeIndex).fairwayBunkers == -1) {
                                    statType = StatType.FAIRWAY_BUNKER;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.greensideBunkersEnabled == 1 && player2Holes.get(holeIndex).chips == -1) {
                                    statType = StatType.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.pitchesEnabled == 1 && player2Holes.get(holeIndex).pitches == -1) {
                                    statType = StatType.PITCHES;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.chipsEnabled == 1 && player2Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = StatType.CHIPS;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.penaltiesEnabled == 1 && player2Holes.get(holeIndex).penalties == -1) {
                                    statType = StatType.PENALTIES;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.missedPuttsEnabled == 1 && player2Holes.get(holeIndex).putts > 1 && getMissedPutts(player2Holes.get(holeIndex).roundId, player2Holes.get(holeIndex).holeNumber, player2Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = StatType.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                }
                            }
                        } else if (selectedPlayer == 3 && iF == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player3Holes.get(0).roundId) || RoundSession.isLiveSession(context)) {
                                if (player3Settings.drivingDistanceEnabled == 1 && (player3Holes.get(holeIndex).getHolePar() > 3 || player3Holes.get(holeIndex).getHolePar() == 0) && player3Holes.get(holeIndex).driveShotId == 0) {
                                    statType = StatType.DRIVING_DISTANCE;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.fairwayBunkersEnabled == 1 && player3Holes.get(holeIndex).par > 3 && player3Holes.get(holeIndex).fairwayBunkers == -1) {
                                    statType = StatType.FAIRWAY_BUNKER;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.greensideBunkersEnabled == 1 && player3Holes.get(holeIndex).chips == -1) {
                                    statType = StatType.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.pitchesEnabled == 1 && player3Holes.get(holeIndex).pitches == -1) {
                                    statType = StatType.PITCHES;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.chipsEnabled == 1 && player3Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = StatType.CHIPS;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.penaltiesEnabled == 1 && player3Holes.get(holeIndex).penalties == -1) {
                                    statType = StatType.PENALTIES;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.missedPuttsEnabled == 1 && player3Holes.get(holeIndex).putts > 1 && getMissedPutts(player3Holes.get(holeIndex).roundId, player3Holes.get(holeIndex).holeNumber, player3Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = StatType.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                }
                            }
                        } else if (selectedPlayer == 4 && iF == -1) {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player4Holes.get(0).roundId) || RoundSession.isLiveSession(context)) {
                                if (player4Settings.drivingDistanceEnabled == 1 && (player4Holes.get(holeIndex).getHolePar() > 3 || player4Holes.get(holeIndex).getHolePar() == 0) && player4Holes.get(holeIndex).driveShotId == 0) {
                                    statType = StatType.DRIVING_DISTANCE;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.fairwayBunkersEnabled == 1 && player4Holes.get(holeIndex).par > 3 && player4Holes.get(holeIndex).fairwayBunkers == -1) {
                                    statType = StatType.FAIRWAY_BUNKER;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.greensideBunkersEnabled == 1 && player4Holes.get(holeIndex).chips == -1) {
                                    statType = StatType.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.pitchesEnabled == 1 && player4Holes.get(holeIndex).pitches == -1) {
                                    statType = StatType.PITCHES;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.chipsEnabled == 1 && player4Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = StatType.CHIPS;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.penaltiesEnabled == 1 && player4Holes.get(holeIndex).penalties == -1) {
                                    statType = StatType.PENALTIES;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.missedPuttsEnabled == 1 && player4Holes.get(holeIndex).putts > 1 && getMissedPutts(player4Holes.get(holeIndex).roundId, player4Holes.get(holeIndex).holeNumber, player4Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = StatType.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                }
                            }
                        }
                        break;
                    // Stat types without a case here return without the final dismiss.
                    default:
                        return;
                }

                // Reached by every case that ends with break; cases that return skip it.
                dialog.dismiss();
            }
        });

        // clubDistanceListView is null until a driving-distance dialog has been built, and then no
        // club distance listener is attached.
        if (clubDistanceListView != null) {
            clubDistanceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {

                    // A club distance tap enables OK at once and marks exactly one row as
                    // selected.
                    selectedDistance = pos;
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    int iLen = clubDistances.size();
                    for (int i = 0; i < iLen; i++)
                        clubDistances.get(i).setSelected(0);
                    clubDistances.get(selectedDistance).setSelected(1);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            clubDistanceAdapter.notifyDataSetChanged();
                        }
                    });

                    // The list is disabled while the tap is handled and enabled again only in the
                    // driving-distance case.
                    clubDistanceListView.setEnabled(false);

                    switch (statType) {
                        case DRIVING_DISTANCE:
                            if (selectedDistance == -1) break;
                            // The drive distance is parsed from the row's label text, so that
                            // label must stay in a form DistanceUtils.parseDistance can read.
                            driveDistance = DistanceUtils.parseDistance(clubDistances.get(pos).getLabel());
                            clubDistanceListView.setEnabled(true);
                            break;
                    }
                }
            });
        }
    }
}
