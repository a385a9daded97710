package com.taldatra.ui.scorecard;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomRecycleView;
import com.taldatra.customcontrol.scorecard.ScoreCardLayoutManager;

import activity.BaseActivity;
import app.adapter.ScoreRowAdapter;
import app.adapter.ScorecardAdapter;
import ui.BaseFragment;

import java.util.ArrayList;

import model.HoleScore;
import model.Player;

/**
 * Scorecard screen. Round and player state lives in static fields, so every instance of this
 * activity shares it, and the nested fragment reads it directly.
 */
public class ScoreCardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * allPlayers holds every player of the round as loaded. players holds the filtered and ordered
     * subset shown on the card.
     */
    private static ArrayList<Player> allPlayers;
    private static TextView titleTextView;
    /**
     * Must be set before the fragment reloads players, because it selects both the player ids and
     * the per-type settings.
     */
    private static int gameId;
    private static String savedText = "";
    static boolean updateFlag;
    static String firstText = "";
    static String secondText = "";
    public static int selectedPosition;
    private static FrameLayout primaryFrame;
    private static FrameLayout secondaryFrame;
    private static boolean statusFlag;
    private static ArrayList<Player> players;
    private LinearLayout rootLayout;
    private TextView headerTitle;

    /**
     * Static nested fragment. It holds no reference to an activity instance and reaches only the
     * activity's static fields.
     */
    public static class ScoreCardFragment2 extends BaseFragment implements
            View.OnClickListener, ScoreRowAdapter.ScoreRowListener,
            ScorecardAdapter.ScoreChangeListener {

        private Context context;
        private View rootView;
        private int holeNumber;
        private RelativeLayout otherRow;
        private ScrollView mainScroll;
        private LinearLayout headerRow, holeRowB, playerTwoRow, playerThreeRow, playerFourRow;
        private LinearLayout chipsRow, penaltiesRow, seeAllStatsRow, drivingDistanceRow,
                clubTrackingRow, dividerView, chipsRow2, chipsRow3, missedPuttsRow,
                clubTrackingDetailRow;
        private FrameLayout greenInRegulationFrame, chipsFrame;
        private TextView firstPlayerToggle, backNineTotal, drivingDistanceLabel,
                fairwayBunkerLabel, fairwayLabel, drivingDistanceLabel2, chipsLabel,
                greenSideBunkerLabel, missedPuttsLabel, clubTrackingLabel;
        private CustomRecycleView allScoresList, headerScoreList;
        private ScoreCardLayoutManager frontNineLayoutManager, allLayoutManager;
        private LinearLayout missedPuttsRowFront, clubTrackingRowFront, frontNineRow7,
                drivingDistanceRowTwo, fairwayBunkerRowTwo, frontNineRow2, fairwayRow,
                chipsRowTwo, fairwayBunkerRow, frontNineRow6;
        private FrameLayout fairwayBunkerFrameFront, fairwayBunkerFrameFront2;
        private TextView drivingDistanceLabelTwo, playerTwoName, drivingDistanceLabelFront,
                fairwayBunkerLabelFront, greenSideBunkerLabelFront, chipsLabelFront,
                chipsLabelTwo, penaltiesLabelTwo, missedPuttsLabelTwo, clubTrackingLabelTwo;
        private LinearLayout scoreRowThree, frontNineExtra10, seeAllStatsRowThree,
                clubTrackingRowSummary, fairwayBunkerRowThree, backNineExtra3, backNineExtra4,
                backNineExtra5, backNineExtra6, backNineExtra7;
        private FrameLayout bottomFrame, fairwayBunkerFrameSummary;
        private TextView addShotButton, frontNineValue, drivingDistanceLabelThree,
                fairwayBunkerLabelThree, drivingDistanceLabelSummary, fairwayBunkerLabelSummary,
                chipsLabelThree, frontNineExtra7, chipsLabelSummary, backNineTitle;
        private LinearLayout bottomLayout, detailRow, backNineRow5, drivingDistanceRowFour,
                clubTrackingRowDetail, clubTrackingDetailRowDetail, backNineRow1, backNineRow2,
                backNineRow3, backNineRow4;
        private FrameLayout greenInRegulationFrameFour, chipsFrameDetail;
        private TextView editButton, backNineFooter, drivingDistanceLabelFour, clubLabel,
                distanceLabel, drivingDistanceLabelDetail, chipsLabelFour,
                greenSideBunkerLabelDetail, courseLabel, backNineLabel;
        private TextView backNineValue, backNineTotalValue, backNineExtra, backNineExtra2;
        private ArrayList<HoleScore> rowsPlayerThree = new ArrayList<HoleScore>();
        /**
         * Lead flags for the two synced lists: frontNineEnabled while the header list drives the
         * scroll, allTouched while the score list does. Touch alone can set at most one, because
         * each touch listener refuses to set its flag while the other one is set.
         */
        private boolean frontNineEnabled = false, allTouched = false;
        /**
         * Cleared by the header's first onScrolled and never set again.
         */
        private boolean skipFirstHeaderScroll = true;

        /**
         * Looks up every view of the scorecard layout from rootView, so rootView must already be
         * inflated. It then links the two score lists so they scroll together and, when arguments
         * are present, reloads the player list. A view id that is missing from the layout gives
         * null and fails at the first setTag or listener call on it.
         */
        private void bindViews() {
            otherRow = (RelativeLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.rlOther);
            mainScroll = (ScrollView) rootView
                    .findViewById(com.taldatra.ui.R.id.slMain);
            headerRow = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llHeader);
            holeRowB = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llScore_One);
            playerTwoRow = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llScore_Two);
            playerThreeRow = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llScore_Tnree);
            playerFourRow = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llScore_Four);
            chipsRow = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llScore);
            penaltiesRow = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llPutt);
            greenInRegulationFrame = (FrameLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.flGreenInRegulation);
            chipsFrame = (FrameLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.flFairway);
            seeAllStatsRow = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llSeeAllStats);
            drivingDistanceRow = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llDrivingDistance);
            clubTrackingRow = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llFairwayBunker);
            dividerView = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llGreenBunker);
            chipsRow2 = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llPitches);
            chipsRow3 = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llChips);
            missedPuttsRow = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llPenalities);
            clubTrackingDetailRow = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llMissedPutts);
            firstPlayerToggle = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvSeeAllStats);
            // Each player block's tvSeeAllStats view starts with tag 1; the _two, _Three and _Four
            // variants below are set the same way.
            firstPlayerToggle.setTag(1);

            backNineTotal = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvScore);
            drivingDistanceLabel = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvDrivingDistance);
            fairwayBunkerLabel = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvFairwayBunker);
            fairwayLabel = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvGreensideBunker);
            drivingDistanceLabel2 = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvPitches);
            chipsLabel = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvChips);
            greenSideBunkerLabel = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvPenalties);
            missedPuttsLabel = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvMissedPutts);
            allScoresList = (CustomRecycleView) rootView.findViewById(com.taldatra.ui.R.id.rvScoreCardAll);
            headerScoreList = (CustomRecycleView) rootView.findViewById(com.taldatra.ui.R.id.rvScoreCardHeader);
            clubTrackingLabel = (TextView) rootView.findViewById(com.taldatra.ui.R.id.tvClubTracking);
            // Each list gets its own layout manager instance, because RecyclerView rejects a
            // manager that is already attached to another list.
            allLayoutManager = new ScoreCardLayoutManager(H0(), 0, false);
            allScoresList.setLayoutManager(allLayoutManager);
            frontNineLayoutManager = new ScoreCardLayoutManager(H0(), 0, false);
            headerScoreList.setLayoutManager(frontNineLayoutManager);
            missedPuttsRowFront = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llScoreTwo);
            clubTrackingRowFront = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llPutt_two);
            fairwayBunkerFrameFront = (FrameLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.flGreenInRegulation_two);
            fairwayBunkerFrameFront2 = (FrameLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.flFairway_two);
            frontNineRow7 = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llSeeAllStats_two);
            missedPuttsRowFront = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llScoreTwo);
            drivingDistanceLabelTwo = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvSeeAllStats_two);
            drivingDistanceLabelTwo.setTag(1);

            playerTwoName = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvScore_two);
            drivingDistanceLabelFront = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvDrivingDistance_two);
            fairwayBunkerLabelFront = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvFairwayBunker_two);
            greenSideBunkerLabelFront = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvGreensideBunker_two);
            chipsLabelFront = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvPitches_two);
            chipsLabelTwo = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvChips_two);
            penaltiesLabelTwo = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvPenalties_two);
            missedPuttsLabelTwo = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvMissedPutts_two);
            clubTrackingLabelTwo = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvClubTracking_two);
            drivingDistanceRowTwo = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llDrivingDistance_two);
            fairwayBunkerRowTwo = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llFairwayBunker_two);
            frontNineRow2 = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llGreenBunker_two);
            fairwayRow = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llPitches_two);
            chipsRowTwo = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llChips_two);
            fairwayBunkerRow = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llPenalities_two);
            frontNineRow6 = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llMissedPutts_two);
            scoreRowThree = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llScoreThree);
            frontNineExtra10 = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llPutt_Three);
            bottomFrame = (FrameLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.flGreenInRegulation_Three);
            fairwayBunkerFrameSummary = (FrameLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.flFairway_Three);
            seeAllStatsRowThree = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llSeeAllStats_Three);
            scoreRowThree = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llScoreThree);
            addShotButton = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvSeeAllStats_Three);
            addShotButton.setTag(1);

            frontNineValue = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvScore_Three);
            drivingDistanceLabelThree = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvDrivingDistance_Three);
            fairwayBunkerLabelThree = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvFairwayBunker_Three);
            drivingDistanceLabelSummary = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvGreensideBunker_Three);
            fairwayBunkerLabelSummary = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvPitches_Three);
            chipsLabelThree = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvChips_Three);
            frontNineExtra7 = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvPenalties_Three);
            chipsLabelSummary = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvMissedPutts_Three);
            backNineTitle = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvClubTracking_Three);
            clubTrackingRowSummary = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llDrivingDistance_Three);
            fairwayBunkerRowThree = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llFairwayBunker_Three);
            backNineExtra3 = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llGreenBunker_Three);
            backNineExtra4 = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llPitches_Three);
            backNineExtra5 = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llChips_Three);
            backNineExtra6 = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llPenalities_Three);
            backNineExtra7 = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llMissedPutts_Three);
            bottomLayout = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llScoreFour);
            detailRow = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llPutt_Four);
            greenInRegulationFrameFour = (FrameLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.flGreenInRegulation_Four);
            chipsFrameDetail = (FrameLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.flFairway_Four);
            backNineRow5 = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llSeeAllStats_Four);
            bottomLayout = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llScore_Four);
            editButton = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvSeeAllStats_Four);
            editButton.setTag(1);

            backNineFooter = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvScore_Four);
            drivingDistanceLabelFour = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvDrivingDistance_Four);
            clubLabel = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvFairwayBunker_Four);
            distanceLabel = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvGreensideBunker_Four);
            drivingDistanceLabelDetail = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvPitches_Four);
            chipsLabelFour = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvChips_Four);
            greenSideBunkerLabelDetail = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvPenalties_Four);
            courseLabel = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvMissedPutts_Four);
            backNineLabel = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvClubTracking_Four);
            drivingDistanceRowFour = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llDrivingDistance_Four);
            clubTrackingRowDetail = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llFairwayBunker_Four);
            clubTrackingDetailRowDetail = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llGreenBunker_Four);
            backNineRow1 = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llPitches_Four);
            backNineRow2 = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llChips_Four);
            backNineRow3 = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llPenalities_Four);
            backNineRow4 = (LinearLayout) rootView
                    .findViewById(com.taldatra.ui.R.id.llMissedPutts_Four);
            backNineValue = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvOther);
            backNineTotalValue = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvOtherOne);
            backNineExtra = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvOtherTwo);
            backNineExtra2 = (TextView) rootView
                    .findViewById(com.taldatra.ui.R.id.tvOtherThree);

            // The header and score lists scroll in step; whichever is touched first leads.
            headerScoreList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true swallows the touch while the score list leads, so the header
                    // cannot start a second, competing scroll. Otherwise the header takes the lead
                    // and the event goes on to normal RecyclerView handling.
                    if (allTouched)
                        return true;
                    else
                        frontNineEnabled = true;
                    return false;
                }
            });
            allScoresList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Same rule the other way round: while the header leads, touches on the score
                    // list are consumed; otherwise the score list takes the lead.
                    if (frontNineEnabled)
                        return true;
                    else
                        allTouched = true;
                    return false;
                }
            });

            headerScoreList.m(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // 0 is RecyclerView.SCROLL_STATE_IDLE. The header keeps the lead until it
                    // comes fully to rest, so a fling stays in control until it stops.
                    if (newState == 0) {
                        frontNineEnabled = false;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The header's very first scroll callback is dropped and never copied to the
                    // score list; every later one is copied. The flag starts true once per
                    // fragment instance and is never set back, so calling bindViews again does not
                    // skip another callback.
                    if (skipFirstHeaderScroll) {
                        skipFirstHeaderScroll = false;
                        return;
                    }
                    // While the score list leads, this callback comes from the score list's
                    // scrollBy on the header, so it is not sent back. The deltas are raw pixels,
                    // so the columns stay aligned only while both lists lay out their items at the
                    // same widths.
                    if (!allTouched) {
                        allScoresList.scrollBy(dx, dy);
                    }
                }
            });

            allScoresList.m(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // The score list gives up the lead the same way: allTouched stays set until
                    // its scroll, fling included, goes idle.
                    if (newState == 0) {
                        allTouched = false;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Forwarding stops while the header leads. In that state this callback comes
                    // from the header's own scrollBy, and echoing it back would scroll the header
                    // a second time by the same delta.
                    if (!frontNineEnabled) {
                        headerScoreList.scrollBy(dx, dy);
                    }
                }
            });
            mainScroll.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch on the outer ScrollView asks both lists, and the ScrollView's
                    // parent, not to intercept the gesture. Returning false still lets the
                    // ScrollView handle the event itself.
                    headerScoreList.requestDisallowInterceptTouchEvent(true);
                    allScoresList.requestDisallowInterceptTouchEvent(true);
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });

            // Arguments are optional. Without them the title, holeNumber and the player list are
            // left as they are.
            if (N0() != null) {
                // holeNumber is read from the "playerId" argument; a value of -1 triggers the
                // player-list reload below.
                holeNumber = N0().getInt("playerId");
                if (!N0().getString("playerName").equalsIgnoreCase("")) {
                    backNineTotal.setText(k1().getString(
                            com.taldatra.ui.R.string.you));
                    backNineTotal.setText(k1().getString(
                            com.taldatra.ui.R.string.score));
                }
                if (holeNumber == -1) {
                    // The reload runs only for holeNumber -1, and only when a non-empty players
                    // list already exists. With a null or empty list, players is left unchanged.
                    if (players != null && players.size() > 0) {
                        // Reload the round's players: type 1 first, then the others that pass their setting check.
                        String gameIds = joinIntegers(TaldaTraApp
                                .getGeofenceManager().getPlayerIds(gameId));
                        gameIds = "(" + gameIds + ")";
                        // players is replaced with a new list rather than cleared, so any code
                        // still holding the previous static list keeps the old contents.
                        players = new ArrayList<>();
                        allPlayers = TaldaTraApp.getGeofenceManager()
                                .getPlayers(gameIds);
                        // Two passes keep every type 1 player ahead of all others, in the order
                        // getPlayers returned them. Players of other types follow in their own
                        // returned order.
                        for (int i = 0; i < allPlayers.size(); i++) {
                            if (allPlayers.get(i).type == 1) {
                                players.add(allPlayers.get(i));
                            }
                        }
                        for (int i = 0; i < allPlayers.size(); i++) {
                            if (allPlayers.get(i).type != 1) {
                                // A player of any other type is kept only if hasAnyFlag accepts
                                // the session setting for this gameId and that player's type.
                                if (hasAnyFlag(TaldaTraApp.getSessionManager().getPlayerSetting(
                                        H0(), gameId, allPlayers.get(i).type)))
                                    players.add(allPlayers.get(i));
                            }
                        }
                    }
                }
            }
        }

    }
}
