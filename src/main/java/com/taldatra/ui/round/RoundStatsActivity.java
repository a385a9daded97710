/*
 * Shows a statistics screen for a golf round or a set of rounds, built from local database
 * queries. The activity adds one retained fragment, and the fragment does all the work.
 * onCreateView reads the game id from AppState, starts a profile request and fills the club list.
 * onStart re-reads the game id, picks the score settings and view mode, and then fills the count,
 * par, shot-shape, green, putting, short-game and penalty panels. Every update method shares
 * rootView, gameId and the useGameList flag. When useGameList is set, each panel runs its
 * "ByRounds" query over gameIdList instead of the single gameId.
 */
package com.taldatra.ui.round;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.ProfilesRequest;
import app.db.tables.GameDao;
import model.ClubRecord2;
import model.ClubSetting;
import model.CourseData;
import model.Hole;
import model.ScoreSetting;
import app.soap.SoapHandler;
import app.soap.SoapRequestProcessor;
import app.state.AppState;
import app.tasks.DialogTask;
import app.util.CourseUtils;
import util.NumberParser;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import ui.BaseFragment;
import ui.ToolbarActivity;

/**
 * Hosts the statistics fragment under a toolbar whose title is the round summary stats string.
 */
public class RoundStatsActivity extends ToolbarActivity {

	/**
	 * Adds the fragment before setting up the toolbar; the fragment is looked up by tag, so
	 * running this again after a configuration change does not add a second copy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addStatsFragment();
		setupToolbarWithTitle(true, getResources().getString(R.string.round_summary_stats), true, false, true);
	}

	/**
	 * Adds the fragment only when none is registered under "all_stats_fragment". The fragment
	 * keeps its instance across recreation, so its fields survive a rotation.
	 * commitAllowingStateLoss lets the commit go through even after the state has been saved.
	 */
	private void addStatsFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		AllStatsFragment fragmentMyStats = (AllStatsFragment) fragmentManager.findFragmentByTag("all_stats_fragment");
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if (fragmentMyStats == null) {
			fragmentMyStats = new AllStatsFragment();
			fragmentTransaction.replace(R.id.flFragmentContainer, fragmentMyStats, "all_stats_fragment");
			fragmentMyStats.setRetainInstance(true);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Fragment showing the round statistics.
	 */
	public static class AllStatsFragment extends BaseFragment implements View.OnClickListener, DialogTask.ProgressCallback {

		/** The rows. */

		private ArrayList<String[]> rows;

		/** The use game list. */

		private boolean useGameList = false;

		/** The game id list. */

		private String gameIdList;

		/** The text a. */

		private String textA = "";

		/** The text b. */

		private String textB = "";

		/** The rl progress holder. */

		private RelativeLayout rlProgressHolder;

		/** The game id. */

		private int gameId = 0;

		/** The player id. */

		private int playerId = 1;

		/**
		 * Not read or written anywhere in this fragment.
		 */
		private int indexPlayer = 0;

		/** The round score. */

		private int roundScore = 0;

		/** The has handicap. */

		private int hasHandicap = -1;

		/**
		 * onStart sets this to a value from 1 to 4 based on the show flags.
		 */
		private int viewMode = 4;

		/** The root view. */

		View rootView;

		/** The scoring avg panel. */

		private LinearLayout scoringAvgPanel;

		/** The club tracking list. */

		private LinearLayout clubTrackingList;

		/** The place holder count. */

		private int placeholderCount = 0;


		/**
		 * Format one dec(decimal).
		 *
		 * @param avgDistance the avg distance
		 * @return the string
		 */

		private String formatOneDec(double avgDistance) {
			// Truncates rather than rounds to one decimal place and drops a trailing ".0". For
			// example, 3.47 gives temp 34 and remainder 4, so the result is "3.4". An input of 2.0
			// gives temp 20 and remainder 0, so the result is "2".
			int temp = (int) (avgDistance * 10);
			int remainder = temp % 10;
			if (remainder == 0) {
				return "" + (temp / 10);

			} else {
				return "" + temp / 10 + "." + (remainder);
			}

		}

		/**
		 * This method is used to load the stats
		 * data of user
		 */
		private void loadStatsAsync() {

			// The progress holder stays visible until onResult hides it.
			rlProgressHolder.setVisibility(View.VISIBLE);
			final ProfilesRequest request = new ProfilesRequest(getActivity());

			// The session's registration id is stored as text and parsed into the number that the
			// request expects.
			int registerId = NumberParser.parseInt(AppState.getInstance().getSessionInfo().regId);
			request.setRegisterId(registerId);

			SoapRequestProcessor processor = new SoapRequestProcessor();
			// Request code 1001 ties this call to getProgressMessage and onResult. The thread-pool
			// executor lets the request run alongside other AsyncTasks instead of queuing behind
			// them.
			new DialogTask(getActivity(), processor, 1001, this, getChildFragmentManager()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new SoapHandler[]{request});
		}

		/**
		 * Pad left.
		 *
		 * @param number the number
		 * @return the string
		 */

		private String padLeft(int number) {
			// The inner format builds the pattern "%02d", so the outer format pads to at least two
			// digits. For example, 7 gives "07", 12 gives "12" and 123 gives "123".
			return String.format(String.format("%%0%dd", 2), number);
		}


		/**
		 * Chip and pitches.
		 *
		 * @param gameId the game id
		 * @return the int
		 */

		private int chipAndPitches(int gameId) {
			// Counts player 1's scored, undeleted holes that have at least one green-side chip or
			// pitch. A gameId of 0 adds no game filter, so holes from all games are counted.
			String q = "Select * from scorestatistics where  scored = 1 and (ChipsGreen > 0 or Pitches > 0) and deleted = 0 and playerId = 1";
			if (gameId != 0) {
				q += " and gameId = " + gameId;
			}
			Cursor c = TaldaTraApp.database.rawQuery(q, null);
			if (c != null) {
				try {
					// The finally block closes the cursor after the count is read, on every path
					// that has a cursor.
					return c.getCount();
				} finally {
					c.close();
				}
			}
			return 0;
		}

		/**
		 * Chip and pitches by rounds.
		 *
		 * @param list the list
		 * @return the int
		 */
		private int chipAndPitchesByRounds(String list) {
			// Variant for a list of games; list must be a parenthesised SQL list such as "(3,4)".
			// The IN filter is added only when the fragment's gameId field is nonzero, not based
			// on the list itself.
			String q = "Select * from scorestatistics where  scored = 1 and (ChipsGreen > 0 or Pitches > 0) and deleted = 0 and playerId = 1";

			if (gameId != 0) {
				q += " and gameId in " + list;
			}
			Cursor c = TaldaTraApp.database.rawQuery(q, null);
			if (c != null && c.getCount() > 0) {
				return c.getCount();
			}
			return 0;
		}


		/**
		 * Holes played.
		 *
		 * @param gameId the game id
		 * @return the int
		 */
		private int holesPlayed(int gameId) {
			// Counts player 1's scored, undeleted holes; this count is the divisor for putts per
			// hole. A gameId of 0 counts across all games.
			String q = "Select * from scorestatistics where  scored = 1 and deleted = 0 and playerId = 1";
			if (gameId != 0) {
				q += " and gameId = " + gameId;
			}
			Cursor c = TaldaTraApp.database.rawQuery(q, null);
			if (c != null) {
				try {
					return c.getCount();
				} finally {
					c.close();
				}
			}
			return 0;
		}

		/**
		 * Holes played in rounds.
		 *
		 * @param list the list
		 * @return the int
		 */
		private int holesPlayedInRounds(String list) {
			// List variant of holesPlayed. It uses the same rule: the IN filter is appended only
			// when the gameId field is nonzero.
			String q = "Select * from scorestatistics where  scored = 1 and deleted = 0 and playerId = 1";
			if (gameId != 0) {
				q += " and gameId in " + list;
			}
			Cursor c = TaldaTraApp.database.rawQuery(q, null);
			if (c != null && c.getCount() > 0) {
				return c.getCount();
			}
			return 0;
		}

		/**
		 * Update putting(Stats).
		 */

		private void updatePuttingStats() {
			((CustomTextView) rootView.findViewById(R.id.tvPuttPerRoundLbl)).setText(getActivity().getResources().getString(R.string.total_put_round));
			((CustomTextView) rootView.findViewById(R.id.PuttsPerHoleLbl)).setText(getActivity().getResources().getString(R.string.total_put_hole));
			CustomTextView tvMissedShort = (CustomTextView) rootView.findViewById(R.id.tvMissedShort);
			TextView tvMissedShortPercentage = (CustomTextView) rootView.findViewById(R.id.tvMissedShortPercentage);
			CustomTextView tvMissedLong = (CustomTextView) rootView.findViewById(R.id.tvMissedLong);
			TextView tvMissedLongPercentage = (CustomTextView) rootView.findViewById(R.id.tvMissedLongPercentage);
			CustomTextView tvMissedLeft = (CustomTextView) rootView.findViewById(R.id.tvMissedLeft);
			TextView tvMissedLeftPercentage = (CustomTextView) rootView.findViewById(R.id.tvMissedLeftPercentage);
			CustomTextView tvMissedRight = (CustomTextView) rootView.findViewById(R.id.tvMissedRight);
			TextView tvMissedRightPercentage = (CustomTextView) rootView.findViewById(R.id.tvMissedRightPercentage);
			//setting missing long short etc holes by putting
			ArrayList<Hole> arr = new ArrayList<>();

			// Reads the hole rows that hold the miss direction, either for the listed games or for
			// the single gameId, always for player 1.
			if (useGameList)
				arr = TaldaTraApp.getGeofenceManager().queryHoles("Deleted = 0  AND GameID in " + gameIdList + " AND PlayerID = 1", null, null);
			else
				arr = TaldaTraApp.getGeofenceManager().queryHoles("Deleted = 0 AND GameID =" + gameId + " AND PlayerID = 1", null, null);


			if (arr != null && arr.size() > 0) {
				int missedLong = 0, missedShort = 0, missedLeft = 0, missedRight = 0;

				// Only direction codes 1, 5, 8 and 2 are tallied, as long, short, left and right.
				// Any other code is not counted in any bucket.
				for (int i = 0; i < arr.size(); i++) {
					if (arr.get(i).missDirection == 1) {
						missedLong++;
					} else if (arr.get(i).missDirection == 5) {
						missedShort++;
					} else if (arr.get(i).missDirection == 8) {
						missedLeft++;
					} else if (arr.get(i).missDirection == 2) {
						missedRight++;
					}
				}
				tvMissedShort.setText(missedShort + "");
				tvMissedLong.setText(missedLong + "");
				tvMissedLeft.setText(missedLeft + "");
				tvMissedRight.setText(missedRight + "");

				// Percentages are taken against the four counted misses only. For example, 3 long
				// and 1 short give 75% and 25%. This block runs only when holes exist, and then at
				// least one row exists but the total can still be 0.
				float total = missedLong + missedShort + missedLeft + missedRight;
				float mlPer = CourseUtils.toPercent(missedLong, total);
				float msPer = CourseUtils.toPercent(missedShort, total);
				float mlePer = CourseUtils.toPercent(missedLeft, total);
				float mrPer = CourseUtils.toPercent(missedRight, total);

				// Defaults to "0.0%"; each label is replaced with a one-decimal value plus the
				// percent symbol only when its share is above zero.
				tvMissedLongPercentage.setText("0.0%");
				tvMissedShortPercentage.setText("0.0%");
				tvMissedLeftPercentage.setText("0.0%");
				tvMissedRightPercentage.setText("0.0%");


				if (mlPer > 0)
					tvMissedLongPercentage.setText(CourseUtils.formatOneDecimal(mlPer) + getResources().getString(R.string.percent_symbol));
				if (msPer > 0)
					tvMissedShortPercentage.setText(CourseUtils.formatOneDecimal(msPer) + getResources().getString(R.string.percent_symbol));
				if (mlePer > 0)
					tvMissedLeftPercentage.setText(CourseUtils.formatOneDecimal(mlePer) + getResources().getString(R.string.percent_symbol));
				if (mrPer > 0)
					tvMissedRightPercentage.setText(CourseUtils.formatOneDecimal(mrPer) + getResources().getString(R.string.percent_symbol));
			}

			//getting putt counts for different distances
			ArrayList<String> lstPutt = new ArrayList<>();

			if (useGameList)
				lstPutt = TaldaTraApp.getGeofenceManager().getPuttsMadeByRounds(gameIdList);

			else
				lstPutt = TaldaTraApp.getGeofenceManager().getPuttsMade(gameId);
			// The putt list must hold at least three entries, in the order short, medium, long.
			int[] arrPutts = {NumberParser.parseInt(lstPutt.get(0)), NumberParser.parseInt(lstPutt.get(1)), NumberParser.parseInt(lstPutt.get(2))};

			TextView tvShortPuttsMade = (TextView) rootView.findViewById(R.id.tvShortPuttsMade);
			TextView tvMediumPuttsMade = (TextView) rootView.findViewById(R.id.tvMediumPuttsMade);
			TextView tvLongPuttsMade = (TextView) rootView.findViewById(R.id.tvLongPuttsMade);

			tvShortPuttsMade.setText(padLeft(arrPutts[0]));
			tvMediumPuttsMade.setText(padLeft(arrPutts[1]));
			tvLongPuttsMade.setText(padLeft(arrPutts[2]));

			TextView tvShortPuttsMadePercentage = (TextView) rootView.findViewById(R.id.tvShortPuttsMadePercentage);
			TextView tvMediumPuttsMadePercentage = (TextView) rootView.findViewById(R.id.tvMediumPuttsMadePercentage);
			TextView tvLongPuttsMadePercentage = (TextView) rootView.findViewById(R.id.tvLongPuttsMadePercentage);

			// Total putts over the scored holes in scope. It feeds both the per-round figure and
			// the per-hole average.
			double totalputts = 0;
			if (useGameList)
				totalputts = sumOfPuttsByRounds(gameIdList);
			else
				totalputts = sumOfPutts(gameId);

			// A zero total is replaced by 1 so that toPercent never divides by zero; all three
			// shares then come out as 0 and keep the "0.0%" default.
			float total = arrPutts[0] + arrPutts[1] + arrPutts[2];

			if (total == 0) {
				total = 1;
			}
			float shortPuttsMadePercentage = CourseUtils.toPercent(arrPutts[0], total);
			float mediumPuttsMadePercentage = CourseUtils.toPercent(arrPutts[1], total);
			float largePuttsMadePercentage = CourseUtils.toPercent(arrPutts[2], total);

			tvShortPuttsMadePercentage.setText("0.0%");
			tvMediumPuttsMadePercentage.setText("0.0%");
			tvLongPuttsMadePercentage.setText("0.0%");


			if (shortPuttsMadePercentage > 0)
				tvShortPuttsMadePercentage.setText(CourseUtils.formatOneDecimal(shortPuttsMadePercentage) + getResources().getString(R.string.percent_symbol));
			if (mediumPuttsMadePercentage > 0)
				tvMediumPuttsMadePercentage.setText(CourseUtils.formatOneDecimal(mediumPuttsMadePercentage) + getResources().getString(R.string.percent_symbol));
			if (largePuttsMadePercentage > 0)
				tvLongPuttsMadePercentage.setText(CourseUtils.formatOneDecimal(largePuttsMadePercentage) + getResources().getString(R.string.percent_symbol));


			//average putts per round and per hole
			ArrayList playedList;
			if (useGameList)
				playedList = (ArrayList) TaldaTraApp.getGeofenceManager().getPlayedHolesByRounds(gameIdList);
			else
				playedList = (ArrayList) TaldaTraApp.getGeofenceManager().getPlayedHoles();

			int playedHoles = 0;
			if (playedList != null)
				playedHoles = playedList.size();
			TextView tvPuttPerRound = (TextView) rootView.findViewById(R.id.tvPuttPerRound);
			// Shows the summed putt count itself, after rounding to two decimals and then
			// truncating to one. For example, 31 putts displays as "31".
			tvPuttPerRound.setText(formatOneDec(roundToFloat(totalputts)));

			int scoredHoles = 0;
			if (useGameList) {
				scoredHoles = holesPlayedInRounds(gameIdList);
			} else {
				scoredHoles = holesPlayed(gameId);
			}

			// The per-hole average is shown only when scored holes exist; otherwise the layout's
			// own text stays.
			if (scoredHoles != 0) {
				double put_per_hole = totalputts / scoredHoles;

				// For example, 31 putts over 18 holes gives 1.722, so temp is 17 and the remainder
				// 7. The else branch then shows formatOneDec(1.72), which is "1.7". For 36 over
				// 18, temp is 20 and the remainder 0, so both inner branches show padLeft(2),
				// which is "02".
				int temp = (int) (put_per_hole * 10);

				int remainder = temp % 10;
				if (remainder == 0) {
					if ((temp / 10) < 10) {
						tvPuttPerRound = (TextView) rootView.findViewById(R.id.PuttsPerHole);
						tvPuttPerRound.setText("" + padLeft(temp / 10));
					} else {
						tvPuttPerRound = (TextView) rootView.findViewById(R.id.PuttsPerHole);
						tvPuttPerRound.setText("" + padLeft(temp / 10));
					}

				} else {
					tvPuttPerRound = (TextView) rootView.findViewById(R.id.PuttsPerHole);
					tvPuttPerRound.setText("" + formatOneDec(roundToFloat(put_per_hole)));
				}
			}

		}

		/**
		 * Bunker chip and pitches.
		 *
		 * @param gameId the game id
		 * @return the int
		 */
		private int bunkerChipAndPitches(int gameId) {
			// Counts player 1's scored holes that have a fairway bunker or a sand chip. This count
			// is the divisor for the sand-save figure.
			String q = "Select * from scorestatistics where  scored = 1 and (FairwayBunkers > 0 or ChipsSand > 0) and  deleted = 0 and playerId = 1";
			if (gameId != 0) {
				q += " and gameId = " + gameId;
			}
			Cursor c = TaldaTraApp.database.rawQuery(q, null);
			if (c != null) {
				try {
					return c.getCount();
				} finally {
					c.close();
				}
			}
			return 0;
		}

		/**
		 * Bunker chip and pitches by rounds.
		 *
		 * @param list the list
		 * @return the int
		 */
		private int bunkerChipAndPitchesByRounds(String list) {
			// List variant; the IN filter is applied only when the gameId field is nonzero.
			String q = "Select * from scorestatistics where  scored = 1 and (FairwayBunkers > 0 or ChipsSand > 0) and deleted = 0 and playerId = 1";
			if (gameId != 0) {
				q += " and gameId in " + list;
			}
			Cursor c = TaldaTraApp.database.rawQuery(q, null);
			if (c != null && c.getCount() > 0) {
				return c.getCount();
			}
			return 0;
		}


		/**
		 * Sum of putts.
		 *
		 * @param gameId the game id
		 * @return the int
		 */
		private int sumOfPutts(int gameId) {
			// Sums only positive putt values for player 1's scored, undeleted holes. A gameId of 0
			// sums over all games.
			String q = "Select sum(putts)from scorestatistics where putts > 0 and scored = 1 and deleted = 0 and playerId = 1";
			if (gameId != 0) {
				q += " and gameId = " + gameId;
			}
			Cursor c2 = TaldaTraApp.database.rawQuery(q, null);
			int totalputts = 0;
			// An aggregate query returns one row, so the total is read from column 0 of the first
			// row. The result stays 0 when the cursor is null or empty.
			if (c2 != null && c2.getCount() > 0) {
				c2.moveToFirst();
				totalputts = c2.getInt(0);
			}
			if (c2 != null) {
				c2.close();
			}
			return totalputts;
		}

		/**
		 * Sum of putts by rounds.
		 *
		 * @param list the list
		 * @return the int
		 */
		private int sumOfPuttsByRounds(String list) {
			String q = "Select sum(putts)from scorestatistics where gameid = 0 and putts > 0 and scored = 1 and deleted = 0 and playerId = 1";
			if (gameId != 0) {
				q += " and gameId in " + list;
			}
			// Reads the aggregate the same way as sumOfPutts: the first column of the first row,
			// or 0 when there is no row.
			Cursor c2 = TaldaTraApp.database.rawQuery(q, null);

			int totalputts = 0;
			if (c2 != null && c2.getCount() > 0) {
				c2.moveToFirst();
				totalputts = c2.getInt(0);
			}
			return totalputts;
		}

		/**
		 * Load round score.
		 */
		private void loadRoundScore() {
			// Takes the game id from the round manager rather than from the gameId field, and
			// reads the score settings for that game and the playerId field.
			int selGameId = TaldaTraApp.getRoundManager().getGameId();

			String whereClause = "GameID = " + selGameId + " AND PlayerID = " + playerId;
			ArrayList<ScoreSetting> arr = TaldaTraApp.getGeofenceManager().queryScoreSettings(whereClause, null, null);
			ScoreSetting settings = new ScoreSetting();

			// roundScore keeps its earlier value when no settings row matches.
			if (arr.size() > 0) {
				this.roundScore = arr.get(0).score;
			}
		}


		/**
		 * Round to float.
		 *
		 * @param d the d
		 * @return the float
		 */
		@SuppressLint("UseValueOf")
		private float roundToFloat(double d) {
			// Rounds to two decimals and returns a float; on any exception it returns 0.
			DecimalFormat twoDForm = null;
			double s = 0.0;
			try {
				// The US symbols force a '.' decimal separator, so the formatted text can be
				// parsed back as a Double. DecimalFormat rounds half-even by default, so 1.7222
				// becomes "1.72", which is 1.72f.
				twoDForm = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
				s = new Double(twoDForm.format(d)).floatValue();
				return (float) s;
			} catch (Exception e) {
				return (float) s;
			}
		}


		/**
		 * Lists the tracked clubs with their average distance.
		 */
		private void updateClubTracking() {
			// Club statistics are fetched in the current course's distance unit.
			clubTrackingList = (LinearLayout) rootView.findViewById(R.id.rvClubtracking);
			CourseData course = TaldaTraApp.getRoundManager().getCourse(getActivity());

			ArrayList<ClubRecord2> list = new ArrayList<>();

			if (useGameList)
				list = TaldaTraApp.getGeofenceManager().getClubStatsByRounds(gameIdList, course.distanceUnit);
			else
				list = TaldaTraApp.getGeofenceManager().getClubStats(gameId, course.distanceUnit, true);
			float max_distance = 0;

			for (ClubRecord2 club : list) {
				if (club.longestDistance > max_distance) {
					max_distance = club.longestDistance;
				}
				if (club.comparisonAvgDistance > max_distance) {
					max_distance = (float) club.comparisonAvgDistance;
				}
				if (club.avgDistance > max_distance) {
					max_distance = (float) club.avgDistance;
				}
			}
			// Inflates one cell per club record, in list order, and appends it to the club
			// tracking list.
			for (int i = 0; i < list.size(); i++) {

				final ClubRecord2 a = list.get(i);

				View layout = getActivity().getLayoutInflater().inflate(R.layout.custom_cell_clubtracking, null);
				CustomTextView tvclubName = (CustomTextView) layout.findViewById(R.id.tvClubName);
				CustomTextView tvDistanceAvg = (CustomTextView) layout.findViewById(R.id.tvDistanceAvg);
				RelativeLayout rlClubItem = (RelativeLayout) layout.findViewById(R.id.rlClubItem);

				tvclubName.setText(a.abbrev);

				// The average is first formatted to one decimal and then parsed. When that parse
				// yields 0 the cell is left blank; otherwise it shows the nearest whole number,
				// for example 152.6 shows as 153.
				if (NumberParser.parseInt(CourseUtils.formatOneDecimal(a.avgDistance)) == 0) {
					tvDistanceAvg.setText("");
				} else {
					tvDistanceAvg.setText("" + Math.round(a.avgDistance));
				}


				// Tapping a club cell does nothing for a practice-round game; the check reads the
				// gameId field at tap time, not at build time.
				rlClubItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GameDao dao = new GameDao(getActivity());
						if (dao.isPracticeRoundGame(gameId)) {
							return;
						}
						Bundle bundle = new Bundle();
						bundle.putString("mode", "edit");
						bundle.putString("isFrom", "stats");
						bundle.putInt("type", 1);

						bundle.putInt("id", a.clubId);
						bundle.putString("name", a.abbrev);
						bundle.putString("imageName", TaldaTraApp.getGeofenceManager().getClubImageName(a.clubId));

					}
				});
				// Rows are only appended, so callers must clear the list first; onResume does
				// this.
				clubTrackingList.addView(layout);
			}

		}

		/**
		 * Update stats score count.
		 */

		private void updateStatsScoreCount() {

			// Fills the score-type counts from one list that must hold at least ten entries. Each
			// null entry shows as "0".
			TextView tvHoleInOnes = (CustomTextView) rootView.findViewById(R.id.tvHoleInOnes);
			TextView tvAlbatrosses = (CustomTextView) rootView.findViewById(R.id.tvAlbatrosses);

			TextView tvEagles = (CustomTextView) rootView.findViewById(R.id.tvEagles);
			CustomTextView tvEaglesPercentage = (CustomTextView) rootView.findViewById(R.id.tvEaglesPercentage);

			TextView tvBirdies = (CustomTextView) rootView.findViewById(R.id.tvBirdies);
			CustomTextView tvBirdiesPercentage = (CustomTextView) rootView.findViewById(R.id.tvBirdiesPercentage);

			TextView tvPars = (CustomTextView) rootView.findViewById(R.id.tvPars);
			CustomTextView tvParsPercentage = (CustomTextView) rootView.findViewById(R.id.tvParsPercentage);

			TextView tvBogeys = (CustomTextView) rootView.findViewById(R.id.tvBogeys);
			CustomTextView tvBogeysPercentage = (CustomTextView) rootView.findViewById(R.id.tvBogeysPercentage);

			TextView tvDoubleBogeys = (CustomTextView) rootView.findViewById(R.id.tvDoubleBogeys);
			CustomTextView tvDoubleBogeysPercentage = (CustomTextView) rootView.findViewById(R.id.tvDoubleBogeysPercentage);

			TextView tvTripleBogeys = (CustomTextView) rootView.findViewById(R.id.tvTripleBogeys);
			CustomTextView tvTripleBogeysPercentage = (CustomTextView) rootView.findViewById(R.id.tvTripleBogeysPercentage);

			ArrayList<String> arrayList = new ArrayList<>();
			if (useGameList)
				arrayList = TaldaTraApp.getGeofenceManager().getScoreCountsByRounds(gameIdList);
			else
				arrayList = TaldaTraApp.getGeofenceManager().getScoreCounts(gameId);

			// Indices 0 to 5 hold eagles, birdies, pars, bogeys, double bogeys and triple bogeys,
			// in that order.
			if (arrayList.get(0) != null) {
				tvEagles.setText(arrayList.get(0));
			} else {
				tvEagles.setText("0");
			}

			if (arrayList.get(1) != null) {
				tvBirdies.setText(arrayList.get(1));
			} else {
				tvBirdies.setText("0");
			}

			if (arrayList.get(2) != null) {
				tvPars.setText(arrayList.get(2));
			} else {
				tvPars.setText("0");
			}

			if (arrayList.get(3) != null) {
				tvBogeys.setText(arrayList.get(3));
			} else {
				tvBogeys.setText("0");
			}

			if (arrayList.get(4) != null) {
				tvDoubleBogeys.setText(arrayList.get(4));
			} else {
				tvDoubleBogeys.setText("0");
			}
			if (arrayList.get(5) != null) {
				tvTripleBogeys.setText(arrayList.get(5));
			} else {
				tvTripleBogeys.setText("0");
			}

			// Indices 6, 7 and 8 are parsed and added into one hole-in-one total; index 9 holds
			// albatrosses.
			int holeInOne = 0, aceCount = 0, hiOVer = 0;

			if (arrayList.get(6) != null) {
				holeInOne = NumberParser.parseInt(arrayList.get(6));
			}

			if (arrayList.get(7) != null) {
				aceCount = NumberParser.parseInt(arrayList.get(7));
			}

			if (arrayList.get(8) != null) {
				hiOVer = NumberParser.parseInt(arrayList.get(8));
			}

			// Java evaluates + from left to right, so the three ints are added before the string
			// is appended. For example, 1, 0 and 2 show as "3".
			tvHoleInOnes.setText(holeInOne + aceCount + hiOVer + "");

			if (arrayList.get(9) != null) {
				tvAlbatrosses.setText(arrayList.get(9));
			} else {
				tvAlbatrosses.setText("0");
			}
		}

		/**
		 * Update greens hit.
		 */
		private void updateGreensHit() {
			// Shows greens hit out of total, taking index 0 as hit and index 1 as total.
			TextView tvTotalGreenHit = (CustomTextView) rootView.findViewById(R.id.tvTotalGreenHit);
			TextView tvPercentageHit = (CustomTextView) rootView.findViewById(R.id.tvPercentageHit);

			String greensHitValues[] = new String[0];
			if (useGameList)
				greensHitValues = TaldaTraApp.getGeofenceManager().getGreensHitByRounds(gameIdList);
			else
				greensHitValues = TaldaTraApp.getGeofenceManager().getGreensHit(gameId);

			// Both values are parsed from the two-element array, so the query result must have at
			// least two entries.
			int arr[] = {NumberParser.parseInt(greensHitValues[0]), NumberParser.parseInt(greensHitValues[1])};

			tvTotalGreenHit.setText(padLeft(arr[0]) + "/" + padLeft(arr[1]));

			// A zero total is replaced by 1 to avoid dividing by zero. For example, 7 of 14 shows
			// "07/14" and "50.0%". Math.round returns a whole number, and the float cast adds the
			// ".0".
			int temp = arr[1];
			if (arr[1] != 0) {
				temp = arr[1];
			} else {
				temp = 1;
			}
			tvPercentageHit.setText((float) Math.round(((float) arr[0] / temp) * 100) + "%");
		}

		/**
		 * setting and calculating penalties
		 */

		private void updatePenalties() {
			// The average-penalty panel is hidden, but its values are still computed below.
			RelativeLayout rlAvgPanalties = (RelativeLayout) rootView.findViewById(R.id.rlAvgPanalties);
			rlAvgPanalties.setVisibility(View.GONE);

			ArrayList arr;
			if (useGameList)
				arr = (ArrayList) TaldaTraApp.getGeofenceManager().getPlayedHolesByRounds(gameIdList);
			else
				arr = (ArrayList) TaldaTraApp.getGeofenceManager().getPlayedHoles();

			// The divisor is the size of the played-holes list. In single-game mode that list
			// comes from getPlayedHoles, which takes no game id.
			int playedHoles = 0;
			if (arr != null)
				playedHoles = arr.size();

			TextView tvNoPenalties = (TextView) rootView.findViewById(R.id.tvNoPenalties);
			TextView tvAvPenalties = (TextView) rootView.findViewById(R.id.tvAvPenalties);

			// Both labels default to "00" and stay that way when no holes are played or no penalty
			// value is returned.
			tvNoPenalties.setText("00");
			tvAvPenalties.setText("00");

			if (playedHoles > 0) {

				String[] holeProperties;
				if (useGameList) {
					holeProperties = TaldaTraApp.getGeofenceManager().getPenaltiesByRounds(gameIdList);
				} else {
					holeProperties = TaldaTraApp.getGeofenceManager().getPenalties(gameId);
				}

				if (holeProperties != null && holeProperties[0] != null) {
					// Index 0 holds the total penalty count as decimal text. A whole value such as
					// "3" gives 30 % 10 = 0, so it shows padLeft(3) = "03". A value such as "2.5"
					// shows formatOneDec(2.5) = "2.5".
					if ((int) (Double.parseDouble(holeProperties[0]) * 10) % 10 == 0) {
						if ((int) (Double.parseDouble(holeProperties[0]) * 10) / 10 < 10) {
							tvNoPenalties.setText("" + padLeft((int) (Double.parseDouble(holeProperties[0]) * 10) / 10));
						} else {
							tvNoPenalties.setText("" + padLeft((int) (Double.parseDouble(holeProperties[0]) * 10) / 10));
						}

					} else {
						tvNoPenalties.setText("" + formatOneDec(roundToFloat(Double.parseDouble(holeProperties[0]))));
					}

					// Average per played hole. For example, 18 penalties over 18 holes gives 10 %
					// 10 = 0 and shows "01". 9 penalties over 18 holes gives 5, which is not 0, so
					// it takes the else branch and shows padLeft((int) 0.5), which is "00".
					if ((int) (Double.parseDouble(holeProperties[0]) / playedHoles * 10) % 10 == 0) {
						if ((int) (Double.parseDouble(holeProperties[0]) / playedHoles * 10) / 10 < 10) {
							tvAvPenalties.setText("" + padLeft((int) (Double.parseDouble(holeProperties[0]) / playedHoles * 10) / 10));
						} else {
							tvAvPenalties.setText("" + padLeft((int) (Double.parseDouble(holeProperties[0]) / playedHoles * 10) / 10));
						}

					} else {
						tvAvPenalties.setText("" + padLeft((int) roundToFloat(Double.parseDouble(holeProperties[0]) / playedHoles)));
					}
				}
			}
		}

		/**
		 * Update chips and sand.
		 */
		private void updateChipsAndSand() {
			// Chips and pitches default to "0" before the query result is applied.
			TextView tvChips = (TextView) rootView.findViewById(R.id.tvNoChips);
			tvChips.setText("0");
			TextView tvPitches = (TextView) rootView.findViewById(R.id.tvNoPitches);
			tvPitches.setText("0");

			String shortGameStats[] = new String[0];
			if (useGameList) {
				shortGameStats = TaldaTraApp.getGeofenceManager().getShortGameStatsByRounds(gameIdList);
			} else {
				shortGameStats = TaldaTraApp.getGeofenceManager().getShortGameStats(gameId);
			}

			// Index 1 holds chips and index 3 holds pitches. Integer.parseInt throws on text that
			// is not a plain integer.
			if (shortGameStats != null && shortGameStats[1] != null) {
				int chips = Integer.parseInt(shortGameStats[1]);
				tvChips.setText(padLeft(chips));
			}

			if (shortGameStats != null && shortGameStats[3] != null) {
				int pitches = Integer.parseInt(shortGameStats[3]);
				tvPitches.setText(padLeft(pitches));
			}
			/*holes with fairway bunker or sand chip shots*/
			int chipbunker = 0;
			if (useGameList) {
				chipbunker = bunkerChipAndPitchesByRounds(gameIdList);
			} else {
				chipbunker = bunkerChipAndPitches(gameId);
			}
			int chipAndpitches = 0;
			if (useGameList) {
				chipAndpitches = chipAndPitchesByRounds(gameIdList);
			} else {
				chipAndpitches = chipAndPitches(gameId);
			}

			// Sand saves are shown over the number of bunker or sand-chip holes. For example, 2
			// saves on 5 such holes shows "2/5".
			int totalSandSaves = 0;

			if (useGameList) {
				totalSandSaves = TaldaTraApp.getGeofenceManager().getSandSavesByRounds(gameIdList);
			} else {
				totalSandSaves = TaldaTraApp.getGeofenceManager().getSandSaves(gameId);
			}

			TextView tvSandSavePercentage = (TextView) rootView.findViewById(R.id.tvSandSavePercentage);
			TextView tvSandSaves = (TextView) rootView.findViewById(R.id.tvSandSaves);

			tvSandSavePercentage.setText("0.0%");
			tvSandSaves.setText("0/0");

			tvSandSaves.setText(totalSandSaves + "/" + chipbunker);

			// The percentage is set only when both the divisor and the saves are nonzero. It is
			// the float from toPercent followed by "%", without the one-decimal formatting used
			// elsewhere.
			if (chipbunker != 0) {
				if (totalSandSaves != 0) {
					if (totalSandSaves != 0) {
						tvSandSavePercentage.setText(CourseUtils.toPercent(totalSandSaves, chipbunker) + "%");
					}
				}
			}

			// Up-and-downs are shown over holes with a chip or pitch, and follow the same
			// percentage rule as sand saves.
			int upAndDown = 0;
			if (useGameList)
				upAndDown = TaldaTraApp.getGeofenceManager().getUpAndDownsByRounds(gameIdList);
			else
				upAndDown = TaldaTraApp.getGeofenceManager().getUpAndDowns(gameId);

			TextView tvUpDownPercentage = (TextView) rootView.findViewById(R.id.tvUpDownPersentage);
			TextView tvUpDown = (TextView) rootView.findViewById(R.id.tvUpDown);

			tvUpDownPercentage.setText("0.0%");
			tvUpDown.setText("0/0");

			tvUpDown.setText(upAndDown + "/" + chipAndpitches);

			if (chipAndpitches != 0) {
				if (upAndDown != 0) {
					if (upAndDown != 0) {
						tvUpDownPercentage.setText(CourseUtils.toPercent(upAndDown, chipAndpitches) + "%");
					}
				}
			}
		}

		/**
		 * Update par stats:
		 */

		private void updateParStats() {

			// Shows the score against par for par-3, par-4 and par-5 holes.
			CustomTextView tvPar3 = (CustomTextView) rootView.findViewById(R.id.tvPar3);
			CustomTextView tvPar4 = (CustomTextView) rootView.findViewById(R.id.tvPar4);
			CustomTextView tvPar5 = (CustomTextView) rootView.findViewById(R.id.tvPar5);

			ArrayList<String[]> list = new ArrayList<>();
			if (useGameList)
				list = TaldaTraApp.getGeofenceManager().getParScoresByRounds(gameIdList);
			else
				list = TaldaTraApp.getGeofenceManager().getParScores(gameId);

			// Each label starts at "E" through setParText("0"), so any par with no row reads as
			// even.
			setParText("0", tvPar3);
			setParText("0", tvPar4);
			setParText("0", tvPar5);

			// Each row holds the relative score at index 0 and the par value as text at index 1.
			// Other par values are ignored, and a later row for the same par overwrites an earlier
			// one.
			for (String[] par : list) {

				if (par[1].equals("3")) {
					setParText(par[0], tvPar3);
				} else if (par[1].equals("4")) {
					setParText(par[0], tvPar4);
				} else if (par[1].equals("5")) {
					setParText(par[0], tvPar5);
				}
			}
		}

		/**
		 * Set par text:
		 *
		 * @param stringic the stringic
		 * @param tv       the tv
		 */

		private void setParText(String stringic, CustomTextView tv) {
			// A positive value is prefixed with "+", a negative value keeps its own sign, and zero
			// shows "E". For example, "3" shows "+3" and "-2" shows "-2".
			int strInt = NumberParser.parseInt(stringic);

			if (strInt > 0) {
				tv.setText("+" + stringic);
			} else if (strInt < 0) {
				tv.setText(stringic);
			} else {
				tv.setText("E");
			}
		}

		/**
		 * Inits the stats:
		 */
		private void initStats() {
			// Replaces the shared settings object in AppState with a fresh one that has the listed
			// stat options turned on. Any screen reading AppState settings afterwards sees these
			// defaults.
			AppState.getInstance().setSettings(new ScoreSetting());
			AppState.getInstance().getSettings().fairwayHitEnabled = 1;
			AppState.getInstance().getSettings().gir = 1;
			AppState.getInstance().getSettings().penaltiesEnabled = 1;
			AppState.getInstance().getSettings().scoreStat = 1;
			AppState.getInstance().getSettings().putts = 1;
			AppState.getInstance().getSettings().greensideBunkersEnabled = 1;
			AppState.getInstance().getSettings().score = 1;
			AppState.getInstance().getSettings().chipsEnabled = 1;
			AppState.getInstance().getSettings().pitchesEnabled = 1;
			AppState.getInstance().getSettings().gir = 1;
			// Mode 3 is the same mode that onStart picks when both score stats and club tracking
			// are on.
			viewMode = 3;
		}

		/**
		 * Update shot shapes:
		 */

		private void updateShotShapes() {

			/*initialize the stats components for shape shots*/
			CustomTextView tvLong = (CustomTextView) rootView.findViewById(R.id.tvLong);
			TextView tvLongPercentage = (CustomTextView) rootView.findViewById(R.id.tvLongPercentage);

			CustomTextView tvHook = (CustomTextView) rootView.findViewById(R.id.tvHook);
			TextView tvHookPercentage = (CustomTextView) rootView.findViewById(R.id.tvHookPercentage);

			CustomTextView tvPull = (CustomTextView) rootView.findViewById(R.id.tvPull);
			TextView tvPullPercentage = (CustomTextView) rootView.findViewById(R.id.tvPullPercentage);

			CustomTextView tvHit = (CustomTextView) rootView.findViewById(R.id.tvHit);
			TextView tvHitPercentage = (CustomTextView) rootView.findViewById(R.id.tvHitPercentage);

			CustomTextView tvPush = (CustomTextView) rootView.findViewById(R.id.tvPush);
			TextView tvPushPercentage = (CustomTextView) rootView.findViewById(R.id.tvPushPercentage);

			CustomTextView tvSlice = (CustomTextView) rootView.findViewById(R.id.tvSlice);
			TextView tvSlicePercentage = (CustomTextView) rootView.findViewById(R.id.tvSlicePercentage);

			CustomTextView tvShort = (CustomTextView) rootView.findViewById(R.id.tvShort);
			TextView tvShortPercentage = (CustomTextView) rootView.findViewById(R.id.tvShortPercentage);

			CustomTextView tvBunker = (CustomTextView) rootView.findViewById(R.id.tvBunker);
			TextView tvBunkerPercentage = (CustomTextView) rootView.findViewById(R.id.tvBunkerPercentage);

			// Looks up the club settings for the signed-in registration id; only the first row's
			// manual-input flag is read.
			String where = "RegisterId = " + AppState.getInstance().getSessionInfo().regId;
			ArrayList<ClubSetting> settings = TaldaTraApp.getGeofenceManager().queryClubSettings(where, null, null);
			int manualInput = 0;
			if (settings != null && settings.size() > 0)
			{
				manualInput = settings.get(0).useManualInput;
			}

			// Counts default to "00" and are replaced only when they are above zero.
			tvLong.setText("00");
			tvHook.setText("00");
			tvPull.setText("00");
			tvHit.setText("00");
			tvPush.setText("00");
			tvSlice.setText("00");
			tvShort.setText("00");
			tvBunker.setText("00");

			ArrayList<String> shapes = new ArrayList<>();
			if (useGameList)
				shapes = TaldaTraApp.getGeofenceManager().getShotShapesByRounds(gameIdList);
			else
				shapes = TaldaTraApp.getGeofenceManager().getShotShapes(gameId);

			// The shapes list must hold eight entries, in the order hit, hook, pull, push, slice,
			// long, short, bunker. The views are filled in that index order, not in the order they
			// were looked up.
			int holeInfo[] = {NumberParser.parseInt(shapes.get(0)), NumberParser.parseInt(shapes.get(1)), NumberParser.parseInt(shapes.get(2)), NumberParser.parseInt(shapes.get(3)), NumberParser.parseInt(shapes.get(4)), NumberParser.parseInt(shapes.get(5)), NumberParser.parseInt(shapes.get(6)), NumberParser.parseInt(shapes.get(7))};

			int totalCount = holeInfo[0] + holeInfo[1] + holeInfo[2] + holeInfo[3] + holeInfo[4] + holeInfo[5] + holeInfo[6] + holeInfo[7];

			if (holeInfo[0] > 0) {
				tvHit.setText(padLeft(holeInfo[0]));
			}
			if (holeInfo[1] > 0) {
				tvHook.setText(padLeft(holeInfo[1]));
			}
			if (holeInfo[2] > 0) {
				tvPull.setText(padLeft(holeInfo[2]));
			}
			if (holeInfo[3] > 0) {
				tvPush.setText(padLeft(holeInfo[3]));
			}
			if (holeInfo[4] > 0) {
				tvSlice.setText(padLeft(holeInfo[4]));
			}
			if (holeInfo[5] > 0) {
				tvLong.setText(padLeft(holeInfo[5]));
			}
			if (holeInfo[6] > 0) {
				tvShort.setText(padLeft(holeInfo[6]));
			}
			if (holeInfo[7] > 0) {
				tvBunker.setText(padLeft(holeInfo[7]));
			}

			tvHitPercentage.setText(padLeft(holeInfo[0]) + " of " + padLeft(totalCount));

			// A zero total is replaced by 1 so the shares come out as 0 instead of dividing by
			// zero. For example, 6 hits out of 12 gives a hit share of 50%.
			float total = totalCount;

			if (total == 0) {
				total = 1;
			}
			float hookpercent = CourseUtils.toPercent(holeInfo[1], total);
			float pullpercent = CourseUtils.toPercent(holeInfo[2], total);
			float hitpercent = CourseUtils.toPercent(holeInfo[0], total);
			float pushpercent = CourseUtils.toPercent(holeInfo[3], total);
			float slicePercent = CourseUtils.toPercent(holeInfo[4], total);
			float longPercent = CourseUtils.toPercent(holeInfo[5], total);
			float shortPercent = CourseUtils.toPercent(holeInfo[6], total);
			float bunkerPercent = CourseUtils.toPercent(holeInfo[7], total);

			tvLongPercentage.setText("0.0%");
			tvHitPercentage.setText("0.0%");
			tvHookPercentage.setText("0.0%");
			tvPushPercentage.setText("0.0%");
			tvPullPercentage.setText("0.0%");
			tvSlicePercentage.setText("0.0%");
			tvShortPercentage.setText("0.0%");
			tvBunkerPercentage.setText("0.0%");

			// Each share replaces its "0.0%" default only when above zero, formatted to one
			// decimal with the percent symbol.
			if (hitpercent > 0)
				tvHitPercentage.setText(CourseUtils.formatOneDecimal(hitpercent) + getResources().getString(R.string.percent_symbol));
			if (hookpercent > 0)
				tvHookPercentage.setText(CourseUtils.formatOneDecimal(hookpercent) + getResources().getString(R.string.percent_symbol));
			if (pullpercent > 0)
				tvPullPercentage.setText(CourseUtils.formatOneDecimal(pullpercent) + getResources().getString(R.string.percent_symbol));
			if (pushpercent > 0)
				tvPushPercentage.setText(CourseUtils.formatOneDecimal(pushpercent) + getResources().getString(R.string.percent_symbol));
			if (slicePercent > 0)
				tvSlicePercentage.setText(CourseUtils.formatOneDecimal(slicePercent) + getResources().getString(R.string.percent_symbol));
			if (longPercent > 0)
				tvLongPercentage.setText(CourseUtils.formatOneDecimal(longPercent) + getResources().getString(R.string.percent_symbol));
			if (shortPercent > 0)
				tvShortPercentage.setText(CourseUtils.formatOneDecimal(shortPercent) + getResources().getString(R.string.percent_symbol));
			if (bunkerPercent > 0)
				tvBunkerPercentage.setText(CourseUtils.formatOneDecimal(bunkerPercent) + getResources().getString(R.string.percent_symbol));
		}

		/**
		 * Called when a club button is tapped; does nothing.
		 */
		public void onClubSelected(String name) {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// rootView must be set before any update method runs, because each of them looks up
			// views from it.
			rootView = inflater.inflate(R.layout.fragment_my_stats, container, false);
			super.onCreateView(inflater, container, savedInstanceState);

			rlProgressHolder = (RelativeLayout) rootView.findViewById(R.id.rlProgressHolder);
			// The game id comes from AppState.getDelay(); a value of 0 makes the single-game
			// queries run without a game filter.
			gameId = AppState.getInstance().getDelay();

			scoringAvgPanel = (LinearLayout) rootView.findViewById(R.id.llScoringAvg);
			scoringAvgPanel.setVisibility(View.GONE);

			// hasHandicap stays -1 when no flag is returned, so the handicap-only logic in onStart
			// is skipped.
			Object handicapFlag = TaldaTraApp.getGeofenceManager().getHandicapFlag();

			if (handicapFlag != null) {
				hasHandicap = NumberParser.parseInt(handicapFlag.toString());
			}

			rows = TaldaTraApp.getGeofenceManager().getStatRows();
			// initStats runs before the request and the club list so that the shared settings are
			// filled first; onStart may replace them again.
			initStats();
			loadStatsAsync();
			// Club rows are added here and are rebuilt from scratch in onResume.
			updateClubTracking();

			return rootView;
		}

		@Override
		public String getProgressMessage(int reqId) {
			// Supplies the loading text for request 1001 and null for any other request code.
			switch (reqId) {
				case 1001:
					return "Loading Data...";
			}
			return null;
		}

		@Override
		public void onResume() {
			super.onResume();
			// The list is null until onCreateView has run updateClubTracking. Clearing it before
			// the rebuild keeps club rows from being duplicated each time the fragment resumes.
			if (clubTrackingList != null) {
				clubTrackingList.removeAllViews();
				updateClubTracking();
			}
		}

		@Override
		public void onStart() {
			super.onStart();

			// Re-reads the game id on every start, so a change made in AppState while the screen
			// was hidden is picked up.
			gameId = AppState.getInstance().getDelay();
			if (gameId != 0) {
				AppState.getInstance().setSettings(TaldaTraApp.getRoundManager().getScoreSetting(getContext(), 1));

				// Score stats and club tracking both on gives mode 3, score stats only gives mode
				// 1, club tracking only gives mode 2, and neither gives mode 4.
				if (AppState.getInstance().getSettings().scoreStat == 1 && AppState.getInstance().getSettings().clubTracking == 1) {
					viewMode = 3;
				} else if (AppState.getInstance().getSettings().scoreStat == 1 && AppState.getInstance().getSettings().clubTracking != 1) {
					viewMode = 1;
				} else if (AppState.getInstance().getSettings().scoreStat != 1 && AppState.getInstance().getSettings().clubTracking == 1) {
					viewMode = 2;
				} else {
					viewMode = 4;
				}

			} else {
				// Without a game id, the settings fall back to the initStats defaults.
				initStats();
			}

			// The score flag from the settings is the starting value; loadRoundScore overrides it
			// when the handicap flag is 1.
			roundScore = AppState.getInstance().getSettings().score;

			if (hasHandicap == 1) {
				loadRoundScore();
			}
			// All panel updates are skipped only when the score is 0, the handicap flag is 1 and
			// there is no game id. The views then keep their layout text.
			if (roundScore == 0 && hasHandicap == 1 && gameId == 0) {
			} else {
				// These run on every start, so the panels refresh after returning to the screen.
				// Each update method sets its own defaults, so the order among them does not
				// matter.
				updateStatsScoreCount();
				updateParStats();
				updateShotShapes();
				updateGreensHit();
				updatePuttingStats();
				updateChipsAndSand();
				updatePenalties();
			}

		}

		@Override
		public void onClick(View v) {

			// The six-iron button falls through to the pitch case, so both buttons report "Pitch";
			// onClubSelected itself does nothing.
			switch (v.getId()) {
				case R.id.btnPitch:
				case R.id.btnSixIron:
					onClubSelected("Pitch");
					return;
				case R.id.btnThreeWood:
					onClubSelected("3 Woods");
					return;
				case R.id.btnFiveIron:
					onClubSelected("5 Iron");
					return;
				case R.id.btnSevenIron:
					onClubSelected("7 Iron");
					return;
				case R.id.btnNineIron:
					onClubSelected("9 Iron");
					return;
				case R.id.btnGap:
					onClubSelected("Gap");
					return;
				case R.id.btnFourIron:
					onClubSelected("4 Iron");
					return;
				case R.id.btnEightIron:
					onClubSelected("8 Iron");
					return;
				case R.id.btnThreeIron:
					onClubSelected("3 Iron");
					return;
				case R.id.btnSand:
					onClubSelected("Sand");
					return;
				case R.id.btnFiveWood:
					onClubSelected("5 Woods");
					return;
				case R.id.btnDriver:
					onClubSelected("Driver");
					return;
				default:
					break;
			}

		}

		@Override
		public void onResult(int reqId, SoapHandler soapResponse)
		{
			// The progress holder is hidden for every result, before the request code is checked.
			rlProgressHolder.setVisibility(View.GONE);
			if(reqId==1001)
			{
				if (useGameList)
				{
					ProfilesRequest c = (ProfilesRequest) soapResponse;
				}
			}
		}

	}

}
