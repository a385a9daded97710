package com.taldatra.ui.scorecard;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomRecycleView;
import com.taldatra.customcontrol.ScrollViewScoreCard;
import com.taldatra.customcontrol.scorecard.ScoreCardLayoutManager;
import com.taldatra.managers.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ScoreAdapter;
import app.adapter.ScorecardAdapter;
import app.adapter.ScorecardAdapter2;
import base.BaseActivity;
import app.state.AppState;
import util.NumberParser;

import model.HoleScore;
import model.Player;
import model.PlayerScoreSettings;
import model.ScoreSetting;
import golf.prefs.TaldaTraPrefs;

import ui.BaseFragment;

public class ScoreCardActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These fields are static, so every instance of the activity and its nested fragment share one
	 * set, and a later activity overwrites what an earlier one left.
	 */
	private static ArrayList<Player> allPlayers;
	private static TextView gameIdLabel;
	private static TextView endRoundView;
	private static int gameId;
	static String courseInfoText = "";
	public static int holeIndex;
	private static FrameLayout detailPanel;
	private static ArrayList<Player> players;


	public static class ScoreCardFragment extends BaseFragment implements View.OnClickListener, ScorecardAdapter.ScoreActionListener, ScorecardAdapter2.ScoreChangeListener {
		private int playerId;
		private TextView seeAllStatsButton;
		private TextView customizeText;
		private LinearLayout backNineLayout;
		private TextView drivingDistanceText;
		private TextView birdieRowLabel;
		private TextView eagleRowLabel;
		private TextView bogeyRowLabel;
		private TextView chipsText;
		private TextView penaltiesText;
		private TextView fairwaysLabel;
		private LinearLayout scoreRow;
		private LinearLayout backNineRow;
		private FrameLayout frontNineFrame;
		private FrameLayout backNineFrame;
		private LinearLayout drivingDistanceLayout;
		private LinearLayout fairwayBunkerLayout;
		private LinearLayout greenBunkerLayout;
		private LinearLayout pitchesLayout;
		private LinearLayout chipsLayout;
		private LinearLayout greensRow;
		private LinearLayout missedPuttsLayout;
		private LinearLayout clubTrackingRow;
		private ArrayList<HoleScore> holeScores;
		private TextView clubTrackingText;
		private CustomRecycleView player1ScoresList;
		ScorecardAdapter scorecardAdapter;
		ScrollViewScoreCard parentScrollView;
		private TextView otherText;
		private TextView otherOneText;
		private TextView otherTwoText;
		private TextView otherThreeText;
		private CustomRecycleView otherRecycler;
		LinearLayoutManager layoutManager;
		ScoreAdapter scoreCardAdapter;
		boolean hasNineHoles;
		private TextView backNineLabel;
		ScoreCardLayoutManager layoutHelper;
		ScorecardAdapter2 player1Adapter;
		private CustomRecycleView headerRecycler;
		private View rootView;
		private Context context;
		/**
		 * Starts at 0 and decides the grouping in buildHoleSubtotals. Nine or fewer holes give one
		 * total; more give front, back and overall totals.
		 */
		int holeCount = 0;
		private int currentGameId = 0;

		private String[] statNames = new String[] {"Score", "Putts", "Gir", "Fairway", "DrivingDistance", "FairwayBunker", "GreenSideBunker", "Pitches",  "Chips", "Penalties", "MissedPutts", "clubTracking", "seeall"};

		private ArrayList<HoleScore> displayedHoleScores = new ArrayList<>();

		private boolean isHeaderTouched=false;

		private boolean isRecyclerTouched=false;

		private boolean showHeader=true;

		private Handler handler = new Handler();


		/**
		 * Picks one of three sources for which stat rows show: the per-game preference for
		 * currentGameId, then score-edit mode, then the show flag. In the first two branches the
		 * club tracking row and the see-all button are always hidden. The label views such as
		 * drivingDistanceText keep whatever visibility they already had.
		 */
		private void updateRowVisibility(boolean show) {
			if (TaldaTraPrefs.isPrefByIntKey(H0(), currentGameId)) {
				clubTrackingRow.setVisibility(View.GONE);
				seeAllStatsButton.setVisibility(View.GONE);
				
				// set visibility based on the stored setting for each stat
				ScoreSetting record = loadFirstPlayerRecord();
				// A null record hides every row in this branch. Settings pair with views as
				// written: putts drives backNineRow, gir frontNineFrame, fairway backNineFrame and
				// penalties greensRow.
				if (record != null && record.score == 1) {
					scoreRow.setVisibility(View.VISIBLE);
				} else {
					scoreRow.setVisibility(View.GONE);
				}
				
				if (record != null && record.putts == 1) {
					backNineRow.setVisibility(View.VISIBLE);
				} else {
					backNineRow.setVisibility(View.GONE);
				}
				
				if (record != null && record.gir == 1) {
					frontNineFrame.setVisibility(View.VISIBLE);
				} else {
					frontNineFrame.setVisibility(View.GONE);
				}
				
				if (record != null && record.fairway == 1) {
					backNineFrame.setVisibility(View.VISIBLE);
				} else {
					backNineFrame.setVisibility(View.GONE);
				}
				
				if (record != null && record.drivingDistance == 1) {
					drivingDistanceLayout.setVisibility(View.VISIBLE);
				} else {
					drivingDistanceLayout.setVisibility(View.GONE);
				}
				
				if (record != null && record.greenSideBunker == 1) {
					greenBunkerLayout.setVisibility(View.VISIBLE);
				} else {
					greenBunkerLayout.setVisibility(View.GONE);
				}

				if (record != null && record.chips == 1) {
					chipsLayout.setVisibility(View.VISIBLE);
				} else {
					chipsLayout.setVisibility(View.GONE);
				}

				if (record != null && record.fairwayBunker == 1) {
					fairwayBunkerLayout.setVisibility(View.VISIBLE);
				} else {
					fairwayBunkerLayout.setVisibility(View.GONE);
				}
				
				if (record != null && record.pitches == 1) {
					pitchesLayout.setVisibility(View.VISIBLE);
				} else {
					pitchesLayout.setVisibility(View.GONE);
				}
			
				
				if (record != null && record.penalties == 1) {
					greensRow.setVisibility(View.VISIBLE);
				} else {
					greensRow.setVisibility(View.GONE);
				}
				
				
				if (record != null && record.missedPutts == 1) {
					missedPuttsLayout.setVisibility(View.VISIBLE);
				} else {
					missedPuttsLayout.setVisibility(View.GONE);
				}
				
			} else if (TaldaTraPrefs.isScoreEdit(context)) {
				clubTrackingRow.setVisibility(View.GONE);
				seeAllStatsButton.setVisibility(View.GONE);
				// loadDisplaySettings never returns null. With no stored settings, each row
				// follows the value a new ScoreSetting starts with.
				ScoreSetting scoreSetting = loadDisplaySettings();
				if (scoreSetting != null && scoreSetting.score == 1) {
					scoreRow.setVisibility(View.VISIBLE);
				} else {
					scoreRow.setVisibility(View.GONE);
				}

				if (scoreSetting != null && scoreSetting.putts == 1) {
					backNineRow.setVisibility(View.VISIBLE);
				} else {
					backNineRow.setVisibility(View.GONE);
				}

				if (scoreSetting != null && scoreSetting.gir == 1) {
					frontNineFrame.setVisibility(View.VISIBLE);
				} else {
					frontNineFrame.setVisibility(View.GONE);
				}

				if (scoreSetting != null && scoreSetting.fairway == 1) {
					backNineFrame.setVisibility(View.VISIBLE);
				} else {
					backNineFrame.setVisibility(View.GONE);
				}

				if (scoreSetting != null && scoreSetting.drivingDistance == 1) {
					drivingDistanceLayout.setVisibility(View.VISIBLE);
				} else {
					drivingDistanceLayout.setVisibility(View.GONE);
				}

				if (scoreSetting != null && scoreSetting.greenSideBunker == 1) {
					greenBunkerLayout.setVisibility(View.VISIBLE);
				} else {
					greenBunkerLayout.setVisibility(View.GONE);
				}

				if (scoreSetting != null && scoreSetting.chips == 1) {
					chipsLayout.setVisibility(View.VISIBLE);
				} else {
					chipsLayout.setVisibility(View.GONE);
				}

				if (scoreSetting != null && scoreSetting.fairwayBunker == 1) {
					fairwayBunkerLayout.setVisibility(View.VISIBLE);
				} else {
					fairwayBunkerLayout.setVisibility(View.GONE);
				}

				if (scoreSetting != null && scoreSetting.pitches == 1) {
					pitchesLayout.setVisibility(View.VISIBLE);
				} else {
					pitchesLayout.setVisibility(View.GONE);
				}


				if (scoreSetting != null && scoreSetting.penalties == 1) {
					greensRow.setVisibility(View.VISIBLE);
				} else {
					greensRow.setVisibility(View.GONE);
				}


				if (scoreSetting != null && scoreSetting.missedPutts == 1) {
					missedPuttsLayout.setVisibility(View.VISIBLE);
				} else {
					missedPuttsLayout.setVisibility(View.GONE);
				}

			} else {
				clubTrackingRow.setVisibility(View.VISIBLE);
				seeAllStatsButton.setVisibility(View.VISIBLE);
				// Only this branch touches the text labels, and show turns them on or off together
				// with their rows as one block.
				if (show){
					drivingDistanceText.setVisibility(View.VISIBLE);
					drivingDistanceLayout.setVisibility(View.VISIBLE);
					birdieRowLabel.setVisibility(View.VISIBLE);
					fairwayBunkerLayout.setVisibility(View.VISIBLE);
					eagleRowLabel.setVisibility(View.VISIBLE);
					greenBunkerLayout.setVisibility(View.VISIBLE);
					bogeyRowLabel.setVisibility(View.VISIBLE);
					pitchesLayout.setVisibility(View.VISIBLE);
					chipsText.setVisibility(View.VISIBLE);
					chipsLayout.setVisibility(View.VISIBLE);
					penaltiesText.setVisibility(View.VISIBLE);
					greensRow.setVisibility(View.VISIBLE);
					fairwaysLabel.setVisibility(View.VISIBLE);
					missedPuttsLayout.setVisibility(View.VISIBLE);

				}else {
					drivingDistanceText.setVisibility(View.GONE);
					drivingDistanceLayout.setVisibility(View.GONE);
					birdieRowLabel.setVisibility(View.GONE);
					fairwayBunkerLayout.setVisibility(View.GONE);
					eagleRowLabel.setVisibility(View.GONE);
					greenBunkerLayout.setVisibility(View.GONE);
					bogeyRowLabel.setVisibility(View.GONE);
					pitchesLayout.setVisibility(View.GONE);
					chipsText.setVisibility(View.GONE);
					chipsLayout.setVisibility(View.GONE);
					penaltiesText.setVisibility(View.GONE);
					greensRow.setVisibility(View.GONE);
					fairwaysLabel.setVisibility(View.GONE);
					missedPuttsLayout.setVisibility(View.GONE);

				}
				
			}				
		}		

		/**
		 * The caller must pass a non-null record. Only score, putts, chips, greenSideBunker,
		 * fairway and penalties count, so a record with only gir or drivingDistance set returns
		 * false.
		 */
		private boolean hasVisibleStats(ScoreSetting record) {
			boolean hasVisibleStat = record.score == 1 || record.putts == 1 || record.chips == 1 || record.greenSideBunker == 1
			|| record.fairway == 1 || record.penalties == 1 || record.fairway == 1;
			
			return hasVisibleStat;
		}

		/**
		 * Takes the third entry of the session info, parses it as an int and stores its decimal
		 * string through setRegion, so a parsed 12 is stored as "12". Does nothing when there is
		 * no session manager.
		 */
		private void updateHandicap() {
			if (TaldaTraApp.getSessionManager() != null) {
				String[] sessionInfo = TaldaTraApp.getSessionManager().loadSessionInfo(P0(), AppState.getInstance().getUserProfile().sessionInfo);
				// Covers both an array shorter than three entries and an entry that does not
				// parse. Either case leaves the stored value as it was.
				try {
					int handicap = NumberParser.parseInt(sessionInfo[2]);
					AppState.getInstance().setRegion(String.valueOf(handicap));
				} catch (Exception ex) {
					// keep the current value when the entry is missing or not a number
				}
			}
		}

		/**
		 * Never returns null. Copies each stat flag from the stored player settings; when none are
		 * stored, every field keeps the value a new ScoreSetting starts with.
		 */
		private ScoreSetting loadDisplaySettings() {
			PlayerScoreSettings prefs = TaldaTraApp.getGeofenceManager().getPlayerScoreSettings();

			ScoreSetting ScoreSetting = new ScoreSetting();
			if (prefs != null) {
				ScoreSetting.score= prefs.score;
				ScoreSetting.putts= prefs.putts;
				ScoreSetting.fairway= prefs.fairway;
				ScoreSetting.greenSideBunker = prefs.greenSideBunker;
				ScoreSetting.penalties= prefs.penalties;
				ScoreSetting.chips= prefs.chips;
				ScoreSetting.seventhStat= prefs.seventhStat;
				ScoreSetting.eighthStat= prefs.eighthStat;
				ScoreSetting.ninthStat= prefs.ninthStat;
				ScoreSetting.eleventhStat= prefs.eleventhStat;
				ScoreSetting.tenthStat= prefs.tenthStat;
				ScoreSetting.twelfthStat = prefs.twelfthStat;
				ScoreSetting.pitches= prefs.pitches;
				ScoreSetting.fairwayBunker= prefs.fairwayBunker;
				ScoreSetting.gir= prefs.gir;
				ScoreSetting.drivingDistance= prefs.drivingDistance;	
				ScoreSetting.missedPutts = prefs.missedPutts;
			}
			
			return ScoreSetting;
		}

		/**
		 * Copies the hole scores and adds subtotal rows (hole number -2):
		 * one total for up to nine holes, otherwise front nine, back nine and overall totals.
		 */
		private ArrayList<HoleScore> buildHoleSubtotals(ArrayList<HoleScore> scores) {
			// Expects scores ordered by hole with at least holeCount entries, and at least nine
			// when holeCount is above nine; entries past holeCount are ignored. For 18 holes the
			// result has 21 entries: holes 1-9, front total, holes 10-18, back total, overall
			// total. For 9 holes it has 10.
			ArrayList<HoleScore> result = new ArrayList<>();
			HoleScore total;
			// A holeCount of 0 yields a single total row of zeros.
			if (holeCount <= 9) {
				int scoreTotal = 0;
				int puttsTotal = 0;
				int parTotal = 0;
				for (int i = 0; i < holeCount; i++) {
					// -1 marks a value not entered and is left out of the sum, so it never lowers
					// a total.
					if (scores.get(i).getScore() != -1) {
						scoreTotal += scores.get(i).getScore();
					}
					if (scores.get(i).getPutts() != -1) {
						puttsTotal += scores.get(i).getPutts();
					}
					if (scores.get(i).getPar() != -1) {
						parTotal += scores.get(i).getPar();
					}
					// Each hole becomes a new HoleScore, and parentId links it back to its source
					// id.
					HoleScore copy = new HoleScore();
					copy.setHoleNumber(scores.get(i).holeNumber);
					copy.id = scores.get(i).id;
					copy.score = scores.get(i).score;
					copy.putts = scores.get(i).putts;
					copy.gir = scores.get(i).gir;
					copy.fairway = scores.get(i).fairway;
					copy.drivingDistance = scores.get(i).drivingDistance;
					copy.handicap = scores.get(i).getHandicap();
					copy.fairwayBunker = scores.get(i).fairwayBunker;
					copy.par = scores.get(i).par;
					copy.greenSideBunker = scores.get(i).greenSideBunker;
					copy.playerId = scores.get(i).playerId;
					copy.parentId = scores.get(i).id;
					copy.pitches = scores.get(i).pitches;
					copy.chips = scores.get(i).chips;
					copy.penalties = scores.get(i).penalties;
					copy.missedPutts = scores.get(i).missedPutts;
					copy.clubTracking = scores.get(i).clubTracking;
					result.add(copy);
				}
				// Total rows carry only score, putts and par; their other stats stay at HoleScore
				// defaults.
				total = new HoleScore();
				total.setHoleNumber(-2);
				total.score = scoreTotal;
				total.putts = puttsTotal;
				total.par = parTotal;
			} else {
				int frontScore = 0;
				int frontPutts = 0;
				int frontPar = 0;
				for (int i = 0; i < 9; i++) {
					if (scores.get(i).getScore() != -1) {
						frontScore += scores.get(i).getScore();
					}
					if (scores.get(i).getPutts() != -1) {
						frontPutts += scores.get(i).getPutts();
					}
					if (scores.get(i).getPar() != -1) {
						frontPar += scores.get(i).getPar();
					}
					HoleScore copy = new HoleScore();
					copy.setHoleNumber(scores.get(i).holeNumber);
					copy.id = scores.get(i).id;
					copy.score = scores.get(i).score;
					copy.putts = scores.get(i).putts;
					copy.gir = scores.get(i).gir;
					copy.fairway = scores.get(i).fairway;
					copy.drivingDistance = scores.get(i).drivingDistance;
					copy.handicap = scores.get(i).getHandicap();
					copy.fairwayBunker = scores.get(i).fairwayBunker;
					copy.par = scores.get(i).par;
					copy.greenSideBunker = scores.get(i).greenSideBunker;
					copy.playerId = scores.get(i).playerId;
					copy.parentId = scores.get(i).id;
					copy.pitches = scores.get(i).pitches;
					copy.chips = scores.get(i).chips;
					copy.penalties = scores.get(i).penalties;
					copy.missedPutts = scores.get(i).missedPutts;
					copy.clubTracking = scores.get(i).clubTracking;
					result.add(copy);
				}
				HoleScore frontTotal = new HoleScore();
				frontTotal.setHoleNumber(-2);
				frontTotal.score = frontScore;
				frontTotal.putts = frontPutts;
				frontTotal.par = frontPar;
				result.add(frontTotal);
				int backScore = 0;
				int backPutts = 0;
				int backPar = 0;
				for (int i = 9; i < holeCount; i++) {
					if (scores.get(i).getScore() != -1) {
						backScore += scores.get(i).getScore();
					}
					if (scores.get(i).getPutts() != -1) {
						backPutts += scores.get(i).getPutts();
					}
					if (scores.get(i).getPar() != -1) {
						backPar += scores.get(i).getPar();
					}
					HoleScore copy = new HoleScore();
					copy.setHoleNumber(scores.get(i).holeNumber);
					copy.id = scores.get(i).id;
					copy.score = scores.get(i).score;
					copy.putts = scores.get(i).putts;
					copy.gir = scores.get(i).gir;
					copy.fairway = scores.get(i).fairway;
					copy.drivingDistance = scores.get(i).drivingDistance;
					copy.handicap = scores.get(i).getHandicap();
					copy.fairwayBunker = scores.get(i).fairwayBunker;
					copy.par = scores.get(i).par;
					copy.greenSideBunker = scores.get(i).greenSideBunker;
					copy.playerId = scores.get(i).playerId;
					copy.parentId = scores.get(i).id;
					copy.pitches = scores.get(i).pitches;
					copy.chips = scores.get(i).chips;
					copy.penalties = scores.get(i).penalties;
					copy.missedPutts = scores.get(i).missedPutts;
					copy.clubTracking = scores.get(i).clubTracking;
					result.add(copy);
				}
				HoleScore backTotal = new HoleScore();
				backTotal.setHoleNumber(-2);
				backTotal.score = backScore;
				backTotal.putts = backPutts;
				backTotal.par = backPar;
				result.add(backTotal);
				// The overall total is front plus back, e.g. a front 40 and back 38 give 78.
				total = new HoleScore();
				total.setHoleNumber(-2);
				total.score = frontScore + backScore;
				total.putts = frontPutts + backPutts;
				total.par = frontPar + backPar;
			}
			// Up to nine holes this is the only total, and it follows the last hole.
			result.add(total);
			return result;
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		private void loadPlayerScores() {
			
			// Handles at most four players. Indexes 4 and above match none of the branches below,
			// so those players get no list.
			int length = players.size();
			if (players != null && length > 0) {
				// Load player hole scores
				ArrayList<HoleScore> playerHoleScoreList0 = new ArrayList();
				ArrayList<HoleScore> playerHoleScoreList1 = new ArrayList<>();
				ArrayList<HoleScore> playerHoleScoreList2 = new ArrayList<>();
				ArrayList<HoleScore> playerHoleScoreList3 = new ArrayList<>();
				
				
				for (int i = 0; i < length; i++) {
					
					if (i == 0) {
						// Sorted by hole number so that buildHoleSubtotals takes the first nine
						// entries as the front nine.
						playerHoleScoreList0  = (ArrayList<HoleScore>) TaldaTraApp.getGeofenceManager().queryHoleScores("GameId = " + gameId + " and Deleted = 0  and PlayerID = " + players.get(i).id, null, "HoleNum ASC");
					}
					if (i == 1) {
						playerHoleScoreList1 = (ArrayList<HoleScore>) TaldaTraApp.getGeofenceManager().queryHoleScores("GameId = " + gameId + " and Deleted = 0  and PlayerID = " + players.get(i).id, null, "HoleNum ASC");
					}
					if (i == 2) {
						playerHoleScoreList2  = (ArrayList<HoleScore>) TaldaTraApp.getGeofenceManager().queryHoleScores("GameId = " + gameId + " and Deleted = 0  and PlayerID = " + players.get(i).id, null, "HoleNum ASC");
					}
					else if (i == 3) {
						playerHoleScoreList3 = (ArrayList<HoleScore>) TaldaTraApp.getGeofenceManager().queryHoleScores("GameId = " + gameId + " and Deleted = 0  and PlayerID = " + players.get(i).id, null, "HoleNum ASC");
					}
										
				}
				
				// Always receives four lists, one per player slot 0-3, so position i lines up with
				// players.get(i) and with the matching label view. A slot with no scores, or one
				// belonging to this fragment's playerId, is added empty and its label hidden.
				List<ArrayList<HoleScore>> holeScores2 = new ArrayList<>();
				
				// The owner check looks only at the first entry's playerId.
				if(playerHoleScoreList0 == null || playerHoleScoreList0.size() <= 0 || playerHoleScoreList0.get(0).playerId == playerId) {
					playerHoleScoreList0.clear();
					otherText.setVisibility(View.GONE);
				} else {
					playerHoleScoreList0 = buildHoleSubtotals(playerHoleScoreList0);
					otherText.setText(players.get(0).name);
				}
				holeScores2.add(playerHoleScoreList0);
				if(playerHoleScoreList1 == null || playerHoleScoreList1.size() <= 0 || playerHoleScoreList1.get(0).playerId == playerId) {
					playerHoleScoreList1.clear();
					otherOneText.setVisibility(View.GONE);
					holeScores2.add(playerHoleScoreList1);
				} else {
					playerHoleScoreList1 = buildHoleSubtotals(playerHoleScoreList1);
					otherOneText.setText(players.get(1).name);				
					holeScores2.add(playerHoleScoreList1);
				}
				
				 
				if(playerHoleScoreList2 == null || playerHoleScoreList2.size() <= 0 || playerHoleScoreList2.get(0).playerId == playerId) {
					playerHoleScoreList2.clear();
					otherTwoText.setVisibility(View.GONE);
					holeScores2.add(playerHoleScoreList2);
				} else {
					playerHoleScoreList2 = buildHoleSubtotals(playerHoleScoreList2);
					otherTwoText.setText(players.get(2).name);
					holeScores2.add(playerHoleScoreList2);
				}
				
				
				if(playerHoleScoreList3 == null || playerHoleScoreList3.size() <= 0 || playerHoleScoreList3.get(0).playerId == playerId) {
					playerHoleScoreList3.clear();
					otherThreeText.setVisibility(View.GONE);
					holeScores2.add(playerHoleScoreList3);
				} else {
					playerHoleScoreList3 = buildHoleSubtotals(playerHoleScoreList3);
					otherThreeText.setText(players.get(3).name);
					holeScores2.add(playerHoleScoreList3);
				}
				
				
				scoreCardAdapter = new ScoreAdapter(context, holeScores2,  AppState.getInstance().getDiscount(),holeCount);
				otherRecycler.setAdapter(scoreCardAdapter);

			}
				
		}

	}
}
