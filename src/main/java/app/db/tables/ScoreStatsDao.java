/*
 * Turns per-hole score rows in the ScoreStatistics table, plus shot and club rows, into golf
 * statistics by building SQL aggregates and copying the resulting cursor columns into lists or
 * arrays; most statistics are restricted to PlayerID 1. Most public methods choose between one
 * game (non-zero gameId) and all games (gameId 0), or splice a caller-built roundIDs list after
 * "in", then pass the cursor to a private reader that walks every row and closes the cursor. Club
 * statistics combine two queries: a per-club main query and a separately loaded per-club average
 * array, matched only by row position, so both must list the same clubs in the same order.
 * toContentValues, getColumns, fromCursor and getTableName override AbstractDao members and share
 * one ScoreStatistics column order.
 */
package app.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import model.ClubRecord2;
import model.HoleScore;
import storage.AbstractDao;

/**
 * Each private reader below calls moveToFirst itself and closes the cursor before returning, so a
 * cursor handed to one of them is spent afterwards and must not be read again by the caller.
 */
public class ScoreStatsDao extends AbstractDao {
	public ScoreStatsDao(Context context) {
		super(context);
	}

	/**
	 * Builds one ClubRecord2 per club row, where the cursor columns are ClubID, Abbrev, Swings,
	 * AvgDistance and LongestDistance in that order. Averages are rounded to the nearest whole
	 * unit and longest distances are rounded up, both after any yard conversion. lastGameOnly
	 * chooses the comparison source: true takes averages from the most recent game, false from
	 * every game. The list comes back typed as Object, so callers cast it to an ArrayList of
	 * ClubRecord2.
	 */
	private Object buildClubStats(Cursor cursor, int units, boolean lastGameOnly) {
		// Positions on the first row; the getCount test below keeps the do-while from reading an
		// empty cursor, since a do-while runs its body once before it checks moveToNext.
		cursor.moveToFirst();
		ArrayList<ClubRecord2> result = new ArrayList<ClubRecord2>();
		// Holds one comparison average per club and is read with the same counter i as the cursor
		// rows, so entry i belongs to row i only while the comparison query and the caller's query
		// filter Clubs alike and both sort by StartDist descending.
		double[] lastGameClubStats;
		if (lastGameOnly) {
			lastGameClubStats = loadLastGameClubDistances();
		} else {
			lastGameClubStats = loadAllClubDistances();
		}
		if (cursor.getCount() > 0) {
			int i = 0;
			do {
				ClubRecord2 model = new ClubRecord2();
				model.clubId = cursor.getInt(0);
				model.abbrev = cursor.getString(1);
				model.swings = cursor.getInt(2);
				// AvgDistance is the SQL AVG over the club's shots, or 0 through IFNULL when the
				// club has no matching shots.
				model.avgDistance = cursor.getDouble(3);
				// units 1: convert metres to yards
				if (units == 1) {
					model.avgDistance = model.avgDistance * 1.0936133;
				}
				// Rounds half up after conversion, so 150.4 m becomes 150.4 × 1.0936133 = 164.48
				// and then 164 yards; in metres, 150.4 becomes 150.
				model.avgDistance = (double) Math.round(model.avgDistance);
				int longestDistance = cursor.getInt(4);
				if (units == 1) {
					// Longest distance is rounded up rather than to nearest: 200 m × 1.0936133 =
					// 218.72, which becomes 219 yards.
					longestDistance = (int) Math.ceil(longestDistance * 1.0936133);
					model.longestDistance = longestDistance;
				} else {
					model.longestDistance = longestDistance;
				}
				// Stays 0 unless a comparison array is present, and in that case the comparison
				// field reads 0.
				double lastDist = 0;
				if (lastGameClubStats != null) {
					DecimalFormat df;
					if (units == 1) {
						df = new DecimalFormat("#.##");
						// The loader has already rounded the stored metres up, so here 146 ×
						// 1.0936133 = 159.67 is rounded up to 160. Because the value is whole, the
						// "#.##" pattern prints no decimal separator, and parseDouble reads it
						// back unchanged before the int cast.
						lastDist = Double.parseDouble(df.format(Math.ceil(lastGameClubStats[i] * 1.0936133)));
						lastDist = (int) lastDist;
					} else {
						df = new DecimalFormat("#.##");
						// In metres the entry is already whole from the loader, so ceil, format
						// and parse leave it as it is; for example, 146 stays 146.
						lastDist = Double.parseDouble(df.format(Math.ceil(lastGameClubStats[i])));
						lastDist = (int) lastDist;
					}
				}
				model.comparisonAvgDistance = lastDist;
				result.add(model);
				// Advances in step with the cursor so the next row reads the next comparison
				// entry.
				i++;
			} while (cursor.moveToNext());
		}

		// Releases the cursor here, which is why callers pass a fresh cursor straight from
		// rawQuery and never touch it afterwards.
		cursor.deactivate();
		cursor.close();

		return result;
	}

	/**
	 * Uses the same row mapping as buildClubStats, except that averages are rounded up instead of
	 * to nearest. When lastGameOnly is true, the comparison averages come from the games listed in
	 * roundIDs. roundIDs is spliced into SQL after "IN", so it must be a parenthesised comma list
	 * such as "(4,7,9)".
	 */
	private Object buildClubStatsForGames(Cursor cursor, int units, boolean lastGameOnly,
	                                      String roundIDs) {
		cursor.moveToFirst();
		ArrayList<ClubRecord2> result = new ArrayList<ClubRecord2>();
		double[] lastGameClubStats;
		if (lastGameOnly) {
			lastGameClubStats = loadClubDistancesForGames(roundIDs);
		} else {
			lastGameClubStats = loadAllClubDistances();
		}
		// An empty cursor skips the loop and returns an empty list, although the comparison array
		// has already been loaded above.
		if (cursor.getCount() > 0) {
			int i = 0;
			do {
				ClubRecord2 model = new ClubRecord2();
				model.clubId = cursor.getInt(0);
				model.abbrev = cursor.getString(1);
				model.swings = cursor.getInt(2);
				DecimalFormat df;
				if (units == 1) {
					df = new DecimalFormat("#.##");
					// Rounds the converted average up: 150.4 m gives 164.48 and then 165 yards,
					// one more than buildClubStats shows for the same input.
					model.avgDistance = (int) Double.parseDouble(df.format(Math.ceil(cursor.getDouble(3) * 1.0936133)));
				} else {
					df = new DecimalFormat("#.##");
					// In metres the average is also rounded up, so 150.4 becomes 151.
					model.avgDistance = (int) Double.parseDouble(df.format(Math.ceil(cursor.getDouble(3))));
				}

				int longestDistance = cursor.getInt(4);
				if (units == 1) {
					longestDistance = (int) Math.ceil(longestDistance * 1.0936133);
					model.longestDistance = longestDistance;
				} else {
					model.longestDistance = longestDistance;
				}

				double lastDist = 0;
				// Comparison entries are converted the same way as in buildClubStats and indexed
				// by the row counter i.
				if (lastGameClubStats != null) {
					if (units == 1) {
						df = new DecimalFormat("#.##");
						lastDist = Double.parseDouble(df.format(Math.ceil(lastGameClubStats[i] * 1.0936133)));
						lastDist = (int) lastDist;
					} else {
						df = new DecimalFormat("#.##");
						lastDist = Double.parseDouble(df.format(Math.ceil(lastGameClubStats[i])));
						lastDist = (int) lastDist;
					}

				}
				model.comparisonAvgDistance = lastDist;
				result.add(model);
				i++;
			} while (cursor.moveToNext());
		}

		cursor.deactivate();
		cursor.close();

		return result;
	}

	/**
	 * Flattens ten string columns per row into one list. The scoring summary queries aggregate
	 * without GROUP BY, so they give one row, and the list holds ten entries in the order Eagles,
	 * Birdies, Pars, Bogeys, TwoBogeys, ThreeBogeys, Ace1, Ace2, Ace3, Albatross.
	 */
	private Object readRoundSummary(Cursor cursor) {
		cursor.moveToFirst();
		ArrayList<String> result = new ArrayList<String>();
		if (cursor.getCount() > 0) {
			do {
				result.add(cursor.getString(0));
				result.add(cursor.getString(1));
				result.add(cursor.getString(2));
				result.add(cursor.getString(3));
				result.add(cursor.getString(4));
				result.add(cursor.getString(5));
				result.add(cursor.getString(6));
				result.add(cursor.getString(7));
				result.add(cursor.getString(8));
				result.add(cursor.getString(9));
			} while (cursor.moveToNext());
		}

		cursor.deactivate();
		cursor.close();

		return result;
	}

	/**
	 * Collects the first two integer columns of each row as an int[2]; getLowAndAvgScores uses it
	 * and gets one pair per game.
	 */
	private Object readScorePairs(Cursor cursor) {
		cursor.moveToFirst();
		ArrayList<int[]> result = new ArrayList<int[]>();

		if (cursor.getCount() > 0) {
			do {
				int[] data = new int[2];
				data[0] = cursor.getInt(0);
				data[1] = cursor.getInt(1);
				result.add(data);
			} while (cursor.moveToNext());
		}

		cursor.deactivate();
		cursor.close();

		return result;
	}

	/**
	 * Flattens eight columns per row. The shot tendency queries give a single aggregate row, so
	 * the list holds the eight sums in query order. These sums have no IS NULL fallback in SQL, so
	 * an empty match set yields SQL NULL values.
	 */
	private Object readShotTendencies(Cursor cursor) {
		cursor.moveToFirst();
		ArrayList<String> result = new ArrayList<String>();

		if (cursor.getCount() > 0) {
			do {
				result.add(cursor.getString(0));
				result.add(cursor.getString(1));
				result.add(cursor.getString(2));
				result.add(cursor.getString(3));
				result.add(cursor.getString(4));
				result.add(cursor.getString(5));
				result.add(cursor.getString(6));
				result.add(cursor.getString(7));
			} while (cursor.moveToNext());
		}

		cursor.deactivate();
		cursor.close();

		return result;
	}

	/**
	 * Collects game ids as strings for building an IN list. Rows 4, 7 and 9 give "4,", "7," and
	 * "9", which join to "4,7,9". The roundIDs methods splice their text after "in", so the caller
	 * must wrap the joined text in parentheses.
	 */
	private Object readGameIdList(Cursor cursor) {
		cursor.moveToFirst();
		ArrayList<String> result = new ArrayList<String>();
		if (cursor.getCount() > 0) {
			do {
				// every id but the last carries a trailing comma
				if (cursor.isLast()) {
					result.add(String.valueOf(cursor.getInt(0)));
				} else {
					result.add(cursor.getInt(0) + ",");
				}
			} while (cursor.moveToNext());
		}

		cursor.deactivate();
		cursor.close();

		return result;
	}

	/**
	 * Flattens three columns per row. The putt queries return one aggregate row, which gives the
	 * one-putt, two-putt and three-or-more counts in that order.
	 */
	private Object readPuttCounts(Cursor cursor) {
		cursor.moveToFirst();
		ArrayList<String> result = new ArrayList<String>();
		if (cursor.getCount() > 0) {
			do {
				result.add(cursor.getString(0));
				result.add(cursor.getString(1));
				result.add(cursor.getString(2));
			} while (cursor.moveToNext());
		}

		cursor.deactivate();
		cursor.close();

		return result;
	}


	/**
	 * Returns one average shot distance per club, in Clubs order (not deleted, CategoryId 1, by
	 * StartDist descending), taken from the game with the latest StartTime across all players. The
	 * LEFT OUTER JOIN keeps clubs with no shots in that game, and IFNULL turns their average into
	 * 0. The array therefore has one entry per club row and lines up with the club statistics
	 * cursor.
	 */
	private double[] loadLastGameClubDistances() {
		String query = "SELECT C.ClubID AS ClubID,  IFNULL(AVG(A.Distance), 0) " +
				"AvgDistance FROM Clubs C LEFT OUTER JOIN (SELECT clubID, IFNULL(Distance, 0)" +
				" Distance from HoleShots WHERE IsInAVerage = 0 AND ClubID IS NOT NULL " +
				"AND ClubID != 0 AND deleted = 0 " +
				"AND GameID IN (SELECT GameID FROM Game ORDER BY " +
				"StartTime DESC LIMIT 1) " +
				"AND ClubID IS NOT NULL AND ClubID != 0 " +
				"AND deleted = 0) A ON A.ClubID = C.ClubID WHERE C.Deleted = 0" +
				" AND CategoryId = 1 GROUP BY C.ClubID ORDER BY C.StartDist DESC ";

		Cursor cursor = rawQuery(query, null);
		cursor.moveToFirst();
		// Sized from the row count, so zero rows give an empty array, not null.
		double[] result = new double[cursor.getCount()];
		if (cursor.getCount() > 0) {
			int i = 0;
			do {

				DecimalFormat df = new DecimalFormat("#.##");
				// Rounds each average up to a whole number, so 143.2 becomes 144; any later yard
				// conversion starts from this rounded metre value.
				result[i] = Double.parseDouble(df.format(Math.ceil(cursor.getDouble(1))));
				i++;
			} while (cursor.moveToNext());
		}

		cursor.deactivate();
		cursor.close();

		return result;
	}

	/**
	 * Computes the same per-club averages as loadLastGameClubDistances, limited to the games
	 * listed in gameIDs. The text goes after "IN" unchanged, so it must be a parenthesised list
	 * such as "(4,7,9)".
	 */
	private double[] loadClubDistancesForGames(String gameIDs) {
		String query = "SELECT C.ClubID AS ClubID,  IFNULL(AVG(A.Distance), 0) " +
				"AvgDistance FROM Clubs C LEFT OUTER JOIN (SELECT clubID, IFNULL(Distance, 0)" +
				" Distance from HoleShots WHERE IsInAVerage = 0 AND ClubID IS NOT NULL " +
				"AND ClubID != 0 AND deleted = 0 " +
				"AND GameID IN " + gameIDs + " " +
				"AND ClubID IS NOT NULL AND ClubID != 0 " +
				"AND deleted = 0) A ON A.ClubID = C.ClubID WHERE C.Deleted = 0" +
				" AND CategoryId = 1 GROUP BY C.ClubID ORDER BY C.StartDist DESC ";

		Cursor cursor = rawQuery(query, null);
		cursor.moveToFirst();
		double[] result = new double[cursor.getCount()];
		if (cursor.getCount() > 0) {
			int i = 0;
			do {

				DecimalFormat df = new DecimalFormat("#.##");
				result[i] = Double.parseDouble(df.format(Math.ceil(cursor.getDouble(1))));
				i++;
			} while (cursor.moveToNext());
		}

		cursor.deactivate();
		cursor.close();

		return result;
	}

	/**
	 * Collects [val, par] pairs, one per row. The score-to-par queries UNION three aggregates for
	 * par 5, 4 and 3. A par with no matching holes gives the row (0, 0), and UNION merges
	 * identical rows, so two empty pars produce a single (0, 0) row. Callers should therefore tell
	 * rows apart by data[1], not by position or count.
	 */
	private Object readParCounts(Cursor cursor) {
		cursor.moveToFirst();
		ArrayList<String[]> result = new ArrayList<String[]>();

		if (cursor.getCount() > 0) {
			do {
				String[] data = new String[2];
				data[0] = cursor.getString(0);
				data[1] = cursor.getString(1);
				result.add(data);
			} while (cursor.moveToNext());
		}

		cursor.deactivate();
		cursor.close();

		return result;
	}

	/**
	 * Computes the per-club average over every matching shot in every game and for every player.
	 * It uses the same club filter and order as the other loaders, so its indices line up with the
	 * statistics cursor.
	 */
	private double[] loadAllClubDistances() {
		String query = "SELECT C.ClubID AS ClubID,  IFNULL(AVG(A.Distance), 0) " +
				"AvgDistance FROM Clubs C LEFT OUTER JOIN " +
				"(SELECT clubID, IFNULL(Distance, 0) Distance " +
				"from HoleShots WHERE IsInAVerage = 0 " +
				"AND ClubID IS NOT NULL AND ClubID != 0 AND deleted = 0  " +
				"AND ClubID IS NOT NULL AND ClubID != 0 AND deleted = 0) " +
				"A ON A.ClubID = C.ClubID WHERE C.Deleted = 0 AND " +
				"CategoryId = 1 GROUP BY C.ClubID ORDER BY C.StartDist DESC ";

		Cursor cursor = rawQuery(query, null);
		cursor.moveToFirst();
		double[] result = new double[cursor.getCount()];
		if (cursor.getCount() > 0) {
			int i = 0;
			do {
				DecimalFormat df = new DecimalFormat("#.##");
				result[i] = Double.parseDouble(df.format((Math.ceil(cursor.getDouble(1)))));
				i++;
			} while (cursor.moveToNext());
		}
		cursor.deactivate();
		cursor.close();

		return result;
	}

	/**
	 * Builds one boxed Integer pair per row from the first two columns. getIntPairsByQuery uses
	 * it, so that method's SQL must supply at least two integer columns.
	 */
	private Object readIntPairs(Cursor cursor) {
		cursor.moveToFirst();
		ArrayList<Integer[]> result = new ArrayList<Integer[]>();

		if (cursor.getCount() > 0) {
			do {
				Integer[] dataHolder = new Integer[]{
						cursor.getInt(0),
						cursor.getInt(1),
				};
				result.add(dataHolder);
			} while (cursor.moveToNext());
		}

		cursor.deactivate();
		cursor.close();

		return result;
	}

	/**
	 * Reads the first column of every row as an int, such as the distinct player ids.
	 */
	private Object readIntColumn(Cursor cursor) {
		cursor.moveToFirst();
		ArrayList<Integer> result = new ArrayList<Integer>();
		if (cursor.getCount() > 0) {
			do {
				result.add(cursor.getInt(0));
			} while (cursor.moveToNext());
		}

		cursor.deactivate();
		cursor.close();

		return result;
	}

	/**
	 * Works like readIntColumn but reads a chosen column index. The round-total queries select
	 * GameID first and pass 1 to read TotalScore.
	 */
	private Object readIntColumnAt(Cursor cursor, int which) {
		cursor.moveToFirst();
		ArrayList<Integer> result = new ArrayList<Integer>();
		if (cursor.getCount() > 0) {
			do {
				result.add(cursor.getInt(which));
			} while (cursor.moveToNext());
		}

		cursor.deactivate();
		cursor.close();

		return result;
	}


	/**
	 * Returns null when the cursor has no rows, and otherwise a two-element array. If several rows
	 * arrive, each one overwrites the last, so only the final row survives. The greens queries are
	 * single-row aggregates, so they always get an array.
	 */
	private Object readTwoStrings(Cursor cursor) {
		cursor.moveToFirst();
		String[] result = null;
		if (cursor.getCount() > 0) {
			result = new String[2];
			do {
				result[0] = cursor.getString(0);
				result[1] = cursor.getString(1);
			} while (cursor.moveToNext());
		}

		cursor.deactivate();
		cursor.close();

		return result;
	}


	/**
	 * Three-column variant of readTwoStrings, with the same null-on-empty and last-row-wins
	 * behaviour; used for the penalty and chip sums.
	 */
	private Object readThreeStrings(Cursor cursor) {
		cursor.moveToFirst();
		String[] result = null;

		if (cursor.getCount() > 0) {
			result = new String[3];
			do {
				result[0] = cursor.getString(0);
				result[1] = cursor.getString(1);
				result[2] = cursor.getString(2);
			} while (cursor.moveToNext());
		}

		cursor.deactivate();
		cursor.close();

		return result;
	}

	/**
	 * Four-column variant with the same behaviour; used for the sand chip, green chip, fairway
	 * bunker and pitch sums.
	 */
	private Object readFourStrings(Cursor cursor) {
		cursor.moveToFirst();
		String[] result = null;

		if (cursor.getCount() > 0) {
			result = new String[4];
			do {
				result[0] = cursor.getString(0);
				result[1] = cursor.getString(1);
				result[2] = cursor.getString(2);
				result[3] = cursor.getString(3);
			} while (cursor.moveToNext());
		}

		cursor.deactivate();
		cursor.close();

		return result;
	}


	/**
	 * Builds club statistics limited to player 1's shots in the games in roundIDs, which must be a
	 * parenthesised list. It always asks for comparison averages from the same games, but those
	 * are loaded without the PlayerID filter, so they cover shots of every player.
	 */
	public Object getClubStatsInGames(String roundIDs, int units) {
		String query = "SELECT C.ClubID AS ClubID, Abbrev, Count(A.ClubID) AS Swings," +
				" IFNULL(AVG(A.Distance), 0) AvgDistance," +
				" IFNULL(MAX(A.Distance), 0) AS LongestDistance FROM Clubs " +
				"C LEFT OUTER JOIN (SELECT clubID," +
				" IFNULL(Distance, 0) Distance from HoleShots WHERE " +
				"PlayerID = 1 AND IsInAVerage = 0 " +
				"AND ClubID IS NOT NULL AND ClubID != 0 AND deleted =" +
				" 0 and gameid in " + roundIDs + " ) A " +
				"ON A.ClubID = C.ClubID WHERE C.Deleted = 0" +
				" AND CategoryId = 1 GROUP " +
				"BY C.ClubID ORDER BY C.StartDist DESC ";

		return buildClubStatsForGames(super.rawQuery(query, null), units, true, roundIDs);
	}

	/**
	 * Runs caller-supplied SQL through the base class without reading any result; executeSql below
	 * does the same.
	 */
	public void updateWithSql(String sql) {
		super.execSql(sql);
	}

	public void executeSql(String sql) {
		super.execSql(sql);
	}

	/**
	 * Sets par on the given hole of a game for every player's row, since the UPDATE has no
	 * PlayerID condition. For example, setPar(12, 5, 4) sets par 4 on hole 5 of game 12.
	 */
	public void setPar(int gameId, int holeNum, int par) {
		String sql = "UPDATE ScoreStatistics set par=" + par + " where GameId=" + gameId + " and HoleNum=" + holeNum;
		super.execSql(sql);
	}

	/**
	 * Treats ScoreStatistics.DrivingDistance as a HoleShots ShotID and returns that shot's
	 * Distance. Rows need a non-zero DrivingDistance. The WHERE tests on Game mean only scored,
	 * non-practice games count, despite the left join.
	 */
	public List<Integer> getDrivingDistances() {
		final String query = "SELECT HoleShots .Distance FROM " +
				"ScoreStatistics left join HoleShots " +
				"on ScoreStatistics.DrivingDistance =  HoleShots .ShotID " +
				"left join Game on ScoreStatistics.GameID=  Game.GameID " +
				"where ScoreStatistics.Deleted = 0 and " +
				"ScoreStatistics.DrivingDistance != 0 and Game.Scored == 1 and " +
				"Game.ispracticeRound=0";

		List<Integer> distances = new ArrayList<Integer>();
		Cursor cursor = super.rawQuery(query, null);
		// Checks for a null cursor and an empty result before reading; the null check below then
		// closes whatever cursor came back.
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				distances.add(cursor.getInt(0));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return distances;
	}

	/**
	 * Selects non-practice game ids whose startTime lies between the two bound parameters, with
	 * both ends included. It hands them to readGameIdList so the caller can assemble an IN list.
	 */
	public Object getGameIdsBetween(String startDate, String endDate) {
		Cursor cursor = super.rawQuery("SELECT gameid FROM game where isPracticeRound = 0 " +
				"AND startTime >= ? AND startTime <= ?", new String[]{startDate, endDate});
		return readGameIdList(cursor);
	}

	/**
	 * Returns the distinct player ids that have at least one non-deleted row in the game, player 1
	 * included; getOtherPlayerIds is the variant without player 1.
	 */
	public Object getPlayerIdsForGame(int gameId) {
		Cursor cursor = super.rawQuery("Select distinct(PlayerID) from ScoreStatistics where GameID = " +
				gameId + " and deleted = 0", null);
		return readIntColumn(cursor);
	}

	/**
	 * Runs arbitrary SQL and reads the first two columns of each row as Integer pairs.
	 */
	public Object getIntPairsByQuery(String sql) {
		Cursor cursor = super.rawQuery(sql, null);
		return readIntPairs(cursor);
	}

	/**
	 * Removes every row of the game, for all players, permanently; markGameDeleted only flags the
	 * rows instead.
	 */
	public void deleteScoresForGame(int gameId) {
		super.execSql("DELETE FROM ScoreStatistics  where GameID = " + gameId);
	}


	/**
	 * Reads one TotalScore per non-deleted, scored, non-practice game from the Game table; GROUP
	 * BY GameId keeps one value per game.
	 */
	public Object getTotalScores() {
		Cursor cursor = super.rawQuery("SELECT TotalScore FROM Game where Deleted = 0 AND isPracticeRound = 0 AND Scored = 1 " +
				"GROUP BY GameId", null);
		return readIntColumnAt(cursor, 0);
	}


	/**
	 * Same as getTotalScores, limited to the games in roundIDs, which must be a parenthesised
	 * list.
	 */
	public Object getTotalScoresInGames(String roundIDs) {
		Cursor cursor = super.rawQuery("SELECT TotalScore FROM Game where Deleted = 0 AND isPracticeRound = 0 AND Scored = 1 and Gameid in " + roundIDs + " " +
				"GROUP BY GameId", null);
		return readIntColumnAt(cursor, 0);
	}

	/**
	 * Gives player 1's score relative to par, split by par 5, 4 and 3 through a three-way UNION;
	 * gameId 0 covers all games and any other value covers one game. Each part sums Score minus
	 * par over scored, non-deleted rows and counts a Score of -1 as 0. For example, two par-4
	 * holes scored 5 and 3 give (5 − 4) + (3 − 4) = 0, so that part returns ("0", "4").
	 */
	public Object getScoreToParByParForGame(int gameId) {
		String query;

		if (gameId != 0) {
			// Each SELECT part is an aggregate without GROUP BY, so it yields exactly one row even
			// when no holes match; the outer CASE then reports 0 for both val and par.
			query = "SELECT CASE WHEN sum((CASE Score  WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - par) IS NULL THEN 0 ELSE " +
					"sum((CASE Score  WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - par)" +
					"END AS  val, CASE WHEN par IS NULL THEN 0 ELSE par END AS par from " +
					"ScoreStatistics where par = 5 and Deleted = 0  and Scored = 1 and GameID = " + gameId + " " +
					"and PlayerID = 1 union SELECT CASE WHEN sum((CASE Score  WHEN -1 THEN 0 WHEN NULL THEN 0 " +
					"ELSE Score END) - par) IS NULL THEN 0 ELSE sum((CASE Score  WHEN -1 THEN 0 WHEN NULL THEN 0 " +
					"ELSE Score END) - par)END AS  val, CASE WHEN par IS NULL THEN 0 ELSE par END AS par from " +
					"ScoreStatistics where par = 4 and Deleted = 0  and Scored = 1 and GameID = " + gameId + " and PlayerID = 1 " +
					"union SELECT CASE WHEN sum((CASE Score " +
					" WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - par) IS NULL THEN 0 ELSE" +
					" sum((CASE Score " +
					" WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - par)END AS  val, " +
					"CASE WHEN par IS NULL THEN 0 ELSE par END AS par from ScoreStatistics" +
					" where par = 3 and Deleted = 0 and Scored = 1 " +
					"AND PlayerID = 1 and GameID = " + gameId;

		} else {
			query = "SELECT CASE WHEN sum((CASE Score  WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - par) IS NULL THEN 0 ELSE " +
					"sum((CASE Score  WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - par)END AS  val, " +
					"CASE WHEN par IS NULL THEN 0 ELSE par END AS par from " +
					"ScoreStatistics where par = 5 and Deleted = 0  and Scored = 1 and PlayerID = 1 " +
					"union SELECT CASE " +
					"WHEN sum((CASE Score  WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - par) IS NULL " +
					"THEN 0 ELSE sum((CASE Score  WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - par)" +
					"END AS  val, " +
					"CASE WHEN par IS NULL THEN 0 ELSE par END AS par from ScoreStatistics where par = 4 " +
					"and Deleted = 0  and Scored = 1 and PlayerID = 1 union SELECT CASE WHEN sum((CASE Score " +
					" WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - par) IS NULL THEN 0 ELSE" +
					" sum((CASE Score " +
					" WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - par)END AS  val," +
					" CASE WHEN par IS NULL THEN 0 ELSE par END AS par from ScoreStatistics where" +
					" par = 3 and Deleted = 0" +
					"  and Scored = 1 AND PlayerID = 1";
		}

		Cursor cursor = rawQuery(query, null);
		return readParCounts(cursor);
	}

	/**
	 * Same by-par breakdown, limited to the games in roundIDs. Each of the three parts repeats the
	 * IN filter, so roundIDs must be a parenthesised list that is valid in all three.
	 */
	public Object getScoreToParInGames(String roundIDs) {
		String query = "SELECT CASE WHEN sum((CASE Score  WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - par) IS NULL THEN 0 ELSE " +
				"sum((CASE Score  WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - par)END AS  val, " +
				"CASE WHEN par IS NULL THEN 0 ELSE par END AS par from " +
				"ScoreStatistics where par = 5 and Deleted = 0  and Scored = 1 and " +
				"GameID in " + roundIDs + " " +
				"and PlayerID = 1 union SELECT CASE " +
				"WHEN sum((CASE Score  WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - par) IS NULL " +
				"THEN 0 ELSE sum((CASE Score  WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - par)" +
				"END AS  val, CASE WHEN par IS NULL THEN 0 ELSE par END AS par from ScoreStatistics " +
				"where par = 4 and Deleted = 0  and Scored = 1 and GameID in " + roundIDs +
				" and PlayerID = 1 " +
				"union SELECT CASE WHEN sum((CASE Score " +
				" WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - par) IS NULL THEN 0 ELSE" +
				" sum((CASE Score " +
				" WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - par)END AS  val, " +
				"CASE WHEN par IS NULL THEN 0 ELSE par END AS par from ScoreStatistics" +
				" where par = 3 and Deleted = 0 and Scored = 1 " +
				"AND PlayerID = 1 and GameID in " + roundIDs;

		Cursor cursor = super.rawQuery(query, null);
		return readParCounts(cursor);
	}


	/**
	 * Same as getScoreToParByParForGame, but every part also requires the game to be a
	 * non-practice round. For a single practice game all three parts come back empty, which yields
	 * one (0, 0) row.
	 */
	public Object getScoreToParExcludingPractice(int gameId) {
		String query;

		if (gameId != 0) {
			query = "SELECT CASE WHEN sum((CASE Score  WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - par) IS NULL THEN 0 ELSE " +
					"sum((CASE Score  WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - par)" +
					"END AS  val, CASE WHEN par IS NULL THEN 0 ELSE par END AS par from " +
					"ScoreStatistics where GameID in (select GameID from game where ispracticeRound=0) and par = 5 and Deleted = 0  and Scored = 1 and GameID = " + gameId + " " +
					"and PlayerID = 1 union SELECT CASE WHEN sum((CASE Score  WHEN -1 THEN 0 WHEN NULL THEN 0 " +
					"ELSE Score END) - par) IS NULL THEN 0 ELSE sum((CASE Score  WHEN -1 THEN 0 WHEN NULL THEN 0 " +
					"ELSE Score END) - par)END AS  val, CASE WHEN par IS NULL THEN 0 ELSE par END AS par from " +
					"ScoreStatistics where GameID in (select GameID from game where ispracticeRound=0) and par = 4 and Deleted = 0  and Scored = 1 and GameID = " + gameId + " and PlayerID = 1 " +
					"union SELECT CASE WHEN sum((CASE Score " +
					" WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - par) IS NULL THEN 0 ELSE" +
					" sum((CASE Score " +
					" WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - par)END AS  val, " +
					"CASE WHEN par IS NULL THEN 0 ELSE par END AS par from ScoreStatistics" +
					" where GameID in (select GameID from game where ispracticeRound=0) and par = 3 and Deleted = 0 and Scored = 1 " +
					"AND PlayerID = 1 and GameID = " + gameId;
		} else {
			query = "SELECT CASE WHEN sum((CASE Score  WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - par) IS NULL THEN 0 ELSE " +
					"sum((CASE Score  WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - par)END AS  val, " +
					"CASE WHEN par IS NULL THEN 0 ELSE par END AS par from " +
					"ScoreStatistics where GameID in (select GameID from game where ispracticeRound=0) and par = 5 and Deleted = 0  and Scored = 1 and PlayerID = 1 " +
					"union SELECT CASE " +
					"WHEN sum((CASE Score  WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - par) IS NULL " +
					"THEN 0 ELSE sum((CASE Score  WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - par)" +
					"END AS  val, " +
					"CASE WHEN par IS NULL THEN 0 ELSE par END AS par from ScoreStatistics where GameID in (select GameID from game where ispracticeRound=0) and par = 4 " +
					"and Deleted = 0  and Scored = 1 and PlayerID = 1 union SELECT CASE WHEN sum((CASE Score " +
					" WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - par) IS NULL THEN 0 ELSE" +
					" sum((CASE Score " +
					" WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - par)END AS  val," +
					" CASE WHEN par IS NULL THEN 0 ELSE par END AS par from ScoreStatistics where" +
					" GameID in (select GameID from game where ispracticeRound=0) and par = 3 and Deleted = 0" +
					"  and Scored = 1 AND PlayerID = 1";
		}

		Cursor cursor = rawQuery(query, null);

		return readParCounts(cursor);
	}


	/**
	 * Same by-par breakdown for the games in roundIDs, leaving out practice rounds even when
	 * roundIDs lists them.
	 */
	public Object getScoreToParInGamesExcludingPractice(String roundIDs) {
		String query = "SELECT CASE WHEN sum((CASE Score  WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - par) IS NULL THEN 0 ELSE " +
				"sum((CASE Score  WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - par)END AS  val, " +
				"CASE WHEN par IS NULL THEN 0 ELSE par END AS par from " +
				"ScoreStatistics where GameID in (select GameID from game where ispracticeRound=0) and par = 5 and Deleted = 0  and Scored = 1 and " +
				"GameID in " + roundIDs + " " +
				"and PlayerID = 1 union SELECT CASE " +
				"WHEN sum((CASE Score  WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - par) IS NULL " +
				"THEN 0 ELSE sum((CASE Score  WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - par)" +
				"END AS  val, CASE WHEN par IS NULL THEN 0 ELSE par END AS par from ScoreStatistics " +
				"where GameID in (select GameID from game where ispracticeRound=0) and par = 4 and Deleted = 0  and Scored = 1 and GameID in " + roundIDs + " and PlayerID = 1 " +
				"union SELECT CASE WHEN sum((CASE Score " +
				" WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - par) IS NULL THEN 0 ELSE" +
				" sum((CASE Score " +
				" WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - par)END AS  val, " +
				"CASE WHEN par IS NULL THEN 0 ELSE par END AS par from ScoreStatistics " +
				"WHERE GameID in (select GameID from game where ispracticeRound=0) and " +
				"par = 3 and Deleted = 0 and Scored = 1 " +
				"AND PlayerID = 1 and GameID in " + roundIDs;

		Cursor cursor = super.rawQuery(query, null);

		return readParCounts(cursor);
	}

	/**
	 * Maps a HoleScore onto ScoreStatistics columns. Several names differ between the two:
	 * greensideBunkers goes to ChipsSand, chips to ChipsGreen and firstPuttRange to
	 * FirstPuttLength. Any other entity type fails the cast with a ClassCastException.
	 */
	@Override
	protected ContentValues toContentValues(Object entity) {
		HoleScore score = (HoleScore) entity;
		ContentValues values = new ContentValues();
		values.put("GameID", score.gameId);
		values.put("HoleNum", score.holeNumber);
		values.put("Score", score.score);
		values.put("Putts", score.putts);
		values.put("Penalties", score.penalties);
		values.put("ChipsSand", score.greensideBunkers);
		values.put("ChipsGreen", score.chips);
		values.put("GreensInRegulation", score.greenInRegulation);
		values.put("FairwayHit", score.fairwayHit);
		values.put("Par", score.par);
		values.put("Deleted", score.deleted);
		values.put("PlayerID", score.playerId);
		values.put("Scored", score.scored);
		values.put("Pitches", score.pitches);
		values.put("FairwayBunkers", score.fairwayBunker);
		values.put("DrivingDistance", score.drivingDistance);
		values.put("FirstPuttLength", score.firstPuttRange);
		values.put("ScoreEntryCompleted", score.scoreEntryCompleted);
		return values;
	}


	/**
	 * Sums sand chips, green chips, fairway bunkers and pitches for player 1 over one game or,
	 * with gameId 0, all games, counting -1 as 0. There is no IS NULL fallback, so a game with no
	 * scored rows returns SQL NULL for each sum.
	 */
	public Object getChipsAndPitches(int gameId) {
		String query;

		if (gameId != 0) {
			query = "SELECT SUM(CASE ChipsSand WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE ChipsSand END) AS ChipsSand," +
					" SUM(CASE ChipsGreen WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE ChipsGreen END) AS ChipsGreen," +
					" SUM(CASE FairwayBunkers WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE FairwayBunkers END) AS FairwayBunkers," +
					" SUM(CASE Pitches WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Pitches " +
					"END) AS Pitches from ScoreStatistics where Deleted = 0 and Scored = 1 " +
					"AND PlayerID = 1 and GameID = " + gameId;
		} else {
			query = "SELECT SUM(CASE ChipsSand WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE ChipsSand END) AS ChipsSand," +
					" SUM(CASE ChipsGreen WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE ChipsGreen END) AS ChipsGreen," +
					" SUM(CASE FairwayBunkers WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE FairwayBunkers END) AS FairwayBunkers," +
					" SUM(CASE Pitches WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Pitches " +
					"END) AS Pitches from ScoreStatistics where Deleted = 0 and Scored = 1 " +
					"AND PlayerID = 1";
		}

		return readFourStrings(rawQuery(query, null));
	}

	/**
	 * Same four sums over the games in roundIDs.
	 */
	public Object getChipsAndPitchesInGames(String roundIDs) {
		String query = "SELECT SUM(CASE ChipsSand WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE ChipsSand END) AS ChipsSand," +
				" SUM(CASE ChipsGreen WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE ChipsGreen END) AS ChipsGreen " +
				", SUM(CASE FairwayBunkers WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE FairwayBunkers END) AS FairwayBunkers " +
				", SUM(CASE Pitches WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Pitches " +
				"END) AS Pitches from ScoreStatistics where Deleted = 0" +
				" and Scored = 1 AND PlayerID = 1 and GameID in " + roundIDs;

		return readFourStrings(super.rawQuery(query, null));
	}


	/**
	 * Counts greens in regulation for player 1. tic counts rows where GreensInRegulation equals 1
	 * (the comparison gives 1 or 0, which SUM adds up). total counts every row with
	 * GreensInRegulation of at least 0 and a positive score. For example, 18 holes with 11 ones
	 * and 7 zeros give ("11", "18"). An empty match set gives ("0", "0") through the CASE
	 * fallbacks.
	 */
	public Object getGreensInRegulation(int gameId) {
		String query;

		if (gameId != 0) {
			query = "SELECT CASE WHEN  sum(GreensInRegulation == 1) IS NULL THEN 0 ELSE " +
					"sum(GreensInRegulation == 1) END AS tic, CASE WHEN count(GreensInRegulation) " +
					"IS NULL THEN 0 ELSE count(GreensInRegulation) END AS total " +
					"from ScoreStatistics where Deleted = 0 and Scored = 1 and score > 0 AND " +
					"GreensInRegulation >= 0  AND PlayerID = 1 and GameID = " + gameId;
		} else {
			query = "SELECT CASE WHEN  sum(GreensInRegulation == 1) IS NULL THEN 0 ELSE " +
					"sum(GreensInRegulation == 1) END AS tic, CASE WHEN count(GreensInRegulation) " +
					"IS NULL THEN 0 ELSE count(GreensInRegulation) END AS total " +
					"from ScoreStatistics where Deleted = 0 and Scored = 1 and score > 0 AND " +
					"GreensInRegulation >= 0  AND PlayerID = 1";
		}

		Cursor cursor = rawQuery(query, null);
		return readTwoStrings(cursor);
	}


	/**
	 * Same tic and total over the games in roundIDs.
	 */
	public Object getGreensInRegulationInGames(String roundIDs) {
		String query = "SELECT CASE WHEN  sum(GreensInRegulation == 1) IS NULL THEN 0 ELSE " +
				"sum(GreensInRegulation == 1) END AS tic, CASE WHEN count(GreensInRegulation) " +
				"IS NULL THEN 0 ELSE count(GreensInRegulation) END AS total " +
				"from ScoreStatistics where Deleted = 0 and Scored = 1 and score > 0 AND " +
				"GreensInRegulation >= 0  AND PlayerID = 1 and GameID in " + roundIDs;

		Cursor cursor = super.rawQuery(query, null);
		return readTwoStrings(cursor);
	}


	/**
	 * Same greens counts, but only for games marked as non-practice; with gameId 0 this spans
	 * every non-practice game.
	 */
	public Object getGreensInRegulationExcludingPractice(int gameId) {
		String query;

		if (gameId != 0) {
			query = "SELECT CASE WHEN  sum(GreensInRegulation == 1) IS NULL THEN 0 ELSE " +
					"sum(GreensInRegulation == 1) END AS tic, CASE WHEN count(GreensInRegulation) " +
					"IS NULL THEN 0 ELSE count(GreensInRegulation) END AS total " +
					"from ScoreStatistics WHERE gameid in (select gameid from game where ispracticeRound=0)" +
					" and Deleted = 0 and Scored = 1 and score > 0 AND " +
					"GreensInRegulation >= 0  AND PlayerID = 1 and GameID = " + gameId;
		} else {
			query = "SELECT CASE WHEN  sum(GreensInRegulation == 1) IS NULL THEN 0 ELSE " +
					"sum(GreensInRegulation == 1) END AS tic, CASE WHEN count(GreensInRegulation) " +
					"IS NULL THEN 0 ELSE count(GreensInRegulation) END AS total " +
					"from ScoreStatistics WHERE gameid in (select gameid from game where ispracticeRound=0)" +
					" and Deleted = 0 and Scored = 1 and score > 0 AND " +
					"GreensInRegulation >= 0  AND PlayerID = 1";
		}

		Cursor cursor = rawQuery(query, null);

		return readTwoStrings(cursor);
	}


	/**
	 * Same greens counts over roundIDs, leaving out practice rounds.
	 */
	public Object getGreensInRegulationInGamesExcludingPractice(String roundIDs) {
		String query = "SELECT CASE WHEN  sum(GreensInRegulation == 1) IS NULL THEN 0 ELSE " +
				"sum(GreensInRegulation == 1) END AS tic, CASE WHEN count(GreensInRegulation) " +
				"IS NULL THEN 0 ELSE count(GreensInRegulation) END AS total " +
				"from ScoreStatistics WHERE gameid in (select gameid from game where ispracticeRound=0) and Deleted = 0 and Scored = 1 and score > 0 AND " +
				"GreensInRegulation >= 0  AND PlayerID = 1 and GameID in " + roundIDs;

		Cursor cursor = super.rawQuery(query, null);
		return readTwoStrings(cursor);
	}


	/**
	 * fromCursor reads by the same positions as this list, so inserting or reordering a name here
	 * means shifting every later getInt index there.
	 */
	@Override
	protected String[] getColumns() {
		return new String[]{"GameID", "HoleNum", "Score", "Putts", "Penalties",
				"ChipsSand", "GreensInRegulation", "FairwayHit", "Par", "ChipsGreen",
				"Deleted", "PlayerID", "Scored", "Pitches", "FairwayBunkers", "DrivingDistance", "FirstPuttLength", "ScoreEntryCompleted"};
	}

	/**
	 * Counts tee-shot outcomes for player 1 on holes that are not par 3. The inner query turns
	 * each row's FairwayHit value into a 1 in exactly one of eight columns (values 1 to 8), or in
	 * none, and the outer SUMs add them up. For example, FairwayHit 2, 2 and 3 on three par-4
	 * holes give Hit 2, Slice 1 and 0 for the rest. The inner joins drop rows with no Players
	 * entry, or with no HOLES row for the game's course whose HoleNum is one less than
	 * ScoreStatistics.HoleNum.
	 */
	public Object getShotTendenciesForGame(int gameId) {
		String query;

		if (gameId != 0) {
			query = "SELECT SUM(Hit) AS Hit," +
					"SUM(Hook) AS Hook," +
					"SUM(Pull) AS Pull," +
					"SUM(Push) AS Push," +
					"SUM(Slice) AS Slice, " +
					"SUM(LongHit) AS LongHit," +
					"SUM(ShortHit) AS ShortHit," +
					"SUM(Bunker) AS Bunker " +
					"FROM " +
					"(SELECT   " +
					"CASE FairwayHit WHEN 2 THEN 1 ELSE 0 END AS Hit, " +
					"CASE FairwayHit WHEN  1  THEN 1 ELSE 0 END AS Hook, " +
					"CASE FairwayHit WHEN  7  THEN 1 ELSE 0 END AS Pull, " +
					"CASE FairwayHit WHEN  8  THEN 1 ELSE 0 END AS Push, " +
					"CASE FairwayHit WHEN  3  THEN 1 ELSE 0 END AS Slice , " +
					" CASE FairwayHit WHEN 6 THEN 1 ELSE 0 END AS LongHit, " +
					" CASE FairwayHit WHEN 4 THEN 1 ELSE 0 END AS ShortHit, " +
					" CASE FairwayHit WHEN 5 THEN 1 ELSE 0 END AS Bunker " +
					"FROM ScoreStatistics SS " +
					"INNER JOIN  Game G ON SS.GameID = G.GameID " +
					"INNER JOIN HOLES H ON SS.HoleNum = h.HoleNum + 1  AND G.CourseId = H.CourseId " +
					"INNER JOIN Players P ON SS.PlayerID = P.PlayerID " +
					"WHERE "+
					"G.DELETED = 0 "+
					"AND "+
					" SS.Deleted=0 "+
					"AND SS.Par != 3 "+
					"And SS.Scored = 1 "+
					"AND SS.PlayerID = 1 " +
					"AND SS.GAMEID = " + gameId + ")Dt";
		} else {
			// The all-games branch also requires non-practice and scored games, which the
			// single-game branch above does not check.
			query = "SELECT SUM(Hit) AS Hit," +
					"SUM(Hook) AS Hook," +
					"SUM(Pull) AS Pull," +
					"SUM(Push) AS Push," +
					"SUM(Slice) AS Slice, " +
					"SUM(LongHit) AS LongHit," +
					"SUM(ShortHit) AS ShortHit," +
					"SUM(Bunker) AS Bunker " +
					"FROM " +
					"(SELECT   " +
					"CASE FairwayHit WHEN 2 THEN 1 ELSE 0 END AS Hit, " +
					"CASE FairwayHit WHEN  1  THEN 1 ELSE 0 END AS Hook, " +
					"CASE FairwayHit WHEN  7  THEN 1 ELSE 0 END AS Pull, " +
					"CASE FairwayHit WHEN  8  THEN 1 ELSE 0 END AS Push, " +
					"CASE FairwayHit WHEN  3  THEN 1 ELSE 0 END AS Slice , " +
					" CASE FairwayHit WHEN 6 THEN 1 ELSE 0 END AS LongHit, " +
					" CASE FairwayHit WHEN 4 THEN 1 ELSE 0 END AS ShortHit, " +
					" CASE FairwayHit WHEN 5 THEN 1 ELSE 0 END AS Bunker " +
					"FROM ScoreStatistics SS " +
					"INNER JOIN  Game G ON SS.GameID = G.GameID " +
					"INNER JOIN Players P ON SS.PlayerID = P.PlayerID " +
					"INNER JOIN HOLES H ON SS.HoleNum = H.HoleNum + 1 AND G.CourseId = H.CourseId  "+
					"WHERE "+
					"G.DELETED = 0 "+
					"AND G.isPracticeRound = 0 "+
					"AND "+
					" SS.Deleted=0 "+
					"AND SS.Par != 3 "+
					"And SS.Scored = 1 "+
					"And G.Scored = 1 "+
					"AND SS.PlayerID = 1 )Dt";
		}

		return readShotTendencies(rawQuery(query, null));
	}


	/**
	 * Same eight counts over the games in roundIDs, with no practice or Game.Scored filter.
	 */
	public Object getShotTendenciesInGames(String roundIDs) {
		String query = "SELECT SUM(Hit) AS Hit," +
				"SUM(Hook) AS Hook," +
				"SUM(Pull) AS Pull," +
				"SUM(Push) AS Push," +
				"SUM(Slice) AS Slice " +
				", SUM(LongHit) AS LongHit," +
				"SUM(ShortHit) AS ShortHit," +
				"SUM(Bunker) AS Bunker " +
				"FROM " +
				"(SELECT   " +
				"CASE FairwayHit WHEN 2 THEN 1 ELSE 0 END AS Hit, " +
				"CASE FairwayHit WHEN  1  THEN 1 ELSE 0 END AS Hook, " +
				"CASE FairwayHit WHEN  7  THEN 1 ELSE 0 END AS Pull, " +
				"CASE FairwayHit WHEN  8  THEN 1 ELSE 0 END AS Push, " +
				"CASE FairwayHit WHEN  3  THEN 1 ELSE 0 END AS Slice , " +
				" CASE FairwayHit WHEN 6 THEN 1 ELSE 0 END AS LongHit, " +
				" CASE FairwayHit WHEN 4 THEN 1 ELSE 0 END AS ShortHit, " +
				" CASE FairwayHit WHEN 5 THEN 1 ELSE 0 END AS Bunker " +
				"FROM ScoreStatistics SS " +
				"INNER JOIN  Game G ON SS.GameID = G.GameID " +
				"INNER JOIN HOLES H ON SS.HoleNum = H.HoleNum + 1 AND G.CourseId = H.CourseId " +
				"INNER JOIN Players P ON SS.PlayerID = P.PlayerID " +
				"WHERE "+
				"G.DELETED = 0  "+
				"AND "+
				" SS.Deleted=0 "+
				"AND SS.Par != 3 "+
				"And SS.Scored = 1 "+
				"AND SS.PlayerID = 1 "+
				"AND SS.GAMEID in " + roundIDs + ")Dt";

		return readShotTendencies(rawQuery(query, null));
	}

	@Override
	protected String getTableName() {
		return "ScoreStatistics";
	}


	/**
	 * Same eight counts as getShotTendenciesForGame, but the single-game branch also requires a
	 * non-practice game, so a practice game returns the empty-sum row.
	 */
	public Object getShotTendenciesExcludingPractice(int gameId) {
		String query;

		if (gameId != 0) {
			query = "SELECT SUM(Hit) AS Hit," +
					"SUM(Hook) AS Hook," +
					"SUM(Pull) AS Pull," +
					"SUM(Push) AS Push," +
					"SUM(Slice) AS Slice, " +
					"SUM(LongHit) AS LongHit," +
					"SUM(ShortHit) AS ShortHit," +
					"SUM(Bunker) AS Bunker " +
					"FROM " +
					"(SELECT   " +
					"CASE FairwayHit WHEN 2 THEN 1 ELSE 0 END AS Hit, " +
					"CASE FairwayHit WHEN  1  THEN 1 ELSE 0 END AS Hook, " +
					"CASE FairwayHit WHEN  7  THEN 1 ELSE 0 END AS Pull, " +
					"CASE FairwayHit WHEN  8  THEN 1 ELSE 0 END AS Push, " +
					"CASE FairwayHit WHEN  3  THEN 1 ELSE 0 END AS Slice, " +
					" CASE FairwayHit WHEN 6 THEN 1 ELSE 0 END AS LongHit, " +
					" CASE FairwayHit WHEN 4 THEN 1 ELSE 0 END AS ShortHit, " +
					" CASE FairwayHit WHEN 5 THEN 1 ELSE 0 END AS Bunker " +
					"FROM ScoreStatistics SS " +
					"INNER JOIN  Game G ON SS.GameID = G.GameID " +
					"INNER JOIN HOLES H ON SS.HoleNum = h.HoleNum + 1  AND G.CourseId = H.CourseId " +
					"INNER JOIN Players P ON SS.PlayerID = P.PlayerID " +
					"WHERE "+
					"G.DELETED = 0 "+
					"AND G.isPracticeRound = 0 "+
					"AND "+
					" SS.Deleted=0 "+
					"AND SS.Par != 3 "+
					"And SS.Scored = 1 "+
					"AND SS.PlayerID = 1 "+
					"AND SS.GAMEID = " + gameId + ")Dt";
		} else {
			query = "SELECT SUM(Hit) AS Hit," +
					"SUM(Hook) AS Hook," +
					"SUM(Pull) AS Pull," +
					"SUM(Push) AS Push," +
					"SUM(Slice) AS Slice, " +
					"SUM(LongHit) AS LongHit," +
					"SUM(ShortHit) AS ShortHit," +
					"SUM(Bunker) AS Bunker " +
					"FROM " +
					"(SELECT   " +
					"CASE FairwayHit WHEN 2 THEN 1 ELSE 0 END AS Hit, " +
					"CASE FairwayHit WHEN  1  THEN 1 ELSE 0 END AS Hook, " +
					"CASE FairwayHit WHEN  7  THEN 1 ELSE 0 END AS Pull, " +
					"CASE FairwayHit WHEN  8  THEN 1 ELSE 0 END AS Push, " +
					"CASE FairwayHit WHEN  3  THEN 1 ELSE 0 END AS Slice, " +
					"CASE FairwayHit WHEN 6 THEN 1 ELSE 0 END AS LongHit, " +
					" CASE FairwayHit WHEN 4 THEN 1 ELSE 0 END AS ShortHit, " +
					" CASE FairwayHit WHEN 5 THEN 1 ELSE 0 END AS Bunker " +
					"FROM ScoreStatistics SS " +
					"INNER JOIN  Game G ON SS.GameID = G.GameID " +
					"INNER JOIN Players P ON SS.PlayerID = P.PlayerID " +
					"INNER JOIN HOLES H ON SS.HoleNum = H.HoleNum + 1 AND G.CourseId = H.CourseId  "+
					"WHERE "+
					"G.DELETED = 0 "+
					"AND G.isPracticeRound = 0 "+
					"AND "+
					" SS.Deleted=0 "+
					"AND SS.Par != 3 "+
					"And SS.Scored = 1 "+
					"And G.Scored = 1 "+
					"AND SS.PlayerID = 1 )Dt";
		}

		return readShotTendencies(rawQuery(query, null));
	}


	/**
	 * Same eight counts over roundIDs, excluding practice games and requiring each listed game not
	 * to be deleted.
	 */
	public Object getShotTendenciesInGamesExcludingPractice(String roundIDs) {
		String query = "SELECT SUM(Hit) AS Hit," +
				"SUM(Hook) AS Hook," +
				"SUM(Pull) AS Pull," +
				"SUM(Push) AS Push," +
				"SUM(Slice) AS Slice " +
				", SUM(LongHit) AS LongHit," +
				"SUM(ShortHit) AS ShortHit," +
				"SUM(Bunker) AS Bunker " +
				"FROM " +
				"(SELECT   " +
				"CASE FairwayHit WHEN 2 THEN 1 ELSE 0 END AS Hit, " +
				"CASE FairwayHit WHEN  1  THEN 1 ELSE 0 END AS Hook, " +
				"CASE FairwayHit WHEN  7  THEN 1 ELSE 0 END AS Pull, " +
				"CASE FairwayHit WHEN  8  THEN 1 ELSE 0 END AS Push, " +
				"CASE FairwayHit WHEN  3  THEN 1 ELSE 0 END AS Slice, " +
				" CASE FairwayHit WHEN 6 THEN 1 ELSE 0 END AS LongHit, " +
				" CASE FairwayHit WHEN 4 THEN 1 ELSE 0 END AS ShortHit, " +
				" CASE FairwayHit WHEN 5 THEN 1 ELSE 0 END AS Bunker " +
				"FROM ScoreStatistics SS " +
				"INNER JOIN  Game G ON SS.GameID = G.GameID " +
				"INNER JOIN HOLES H ON SS.HoleNum = H.HoleNum + 1 AND G.CourseId = H.CourseId " +
				"INNER JOIN Players P ON SS.PlayerID = P.PlayerID " +
				"WHERE "+
				"G.DELETED = 0  "+
				"AND G.isPracticeRound = 0 "+
				"AND "+
				" SS.Deleted=0 "+
				"AND SS.Par != 3 "+
				"And SS.Scored = 1 "+
				"AND SS.PlayerID = 1 "+
				"AND SS.GAMEID in " + roundIDs + ")Dt";

		return readShotTendencies(rawQuery(query, null));
	}


	/**
	 * Counts player 1's holes by score minus par, with -1 scores counted as 0. Each comparison
	 * yields 1 or 0, SUM adds them, and the CASE turns an empty sum into 0. Here Eagles means
	 * exactly two under on a hole whose par is not 3. Ace1 is two under on a par 3, Ace2 is three
	 * under on a par 4, and Ace3 is four under on any par. For example, a par 5 played in 2 is
	 * three under on a par above 4 and lands in Albatross.
	 */
	public Object getScoringSummary(int gameId) {

		String query;
		if (gameId != 0) {
			// The outer IS NULL test returns 0 when no rows match, because SUM over no rows is
			// NULL.
			query = "SELECT "
					+ "CASE WHEN SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - Par <= -2)  IS NULL THEN 0 ELSE "
					+ "SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - Par = -2 AND Par !=3)  END AS Eagles, "
					+ " CASE WHEN SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - Par = -1)  IS NULL THEN 0 ELSE "
					+ "SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - Par = -1)  END " +
					"AS Birdies, "
					+ "CASE WHEN SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - Par = 0)  IS NULL THEN 0 "
					+ " ELSE SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ "- Par == 0)  END AS Pars, "
					+ " CASE WHEN SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par = 1)  IS NULL THEN 0 "
					+ " ELSE SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par = 1)  END AS Bogeys, "
					+ " CASE WHEN  SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par = 2)  IS NULL THEN 0 "
					+ " ELSE SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par = 2)  END AS TwoBogeys, "
					+ " CASE WHEN SUM((CASE Score "
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ "- Par >= 3)  IS NULL THEN 0 ELSE SUM((CASE Score"
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ "- Par >= 3)  END AS ThreeBogeys , "
					+ "  CASE WHEN SUM((CASE Score "
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par == -2 AND Par ==3)  IS NULL THEN 0 ELSE SUM((CASE Score"
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par == -2 AND Par ==3) END AS Ace1, "
					+ " CASE WHEN SUM((CASE Score "
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par == -3  AND Par ==4)  IS NULL THEN 0 ELSE SUM((CASE Score"
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par == -3  AND Par ==4)  END AS Ace2, "
					+ " CASE WHEN SUM((CASE Score "
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par == -4)  IS NULL THEN 0 ELSE SUM((CASE Score"
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par == -4)  END AS Ace3, "
					+ "CASE WHEN SUM((CASE Score "
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par == -3 AND Par >4)  IS NULL THEN 0 ELSE SUM((CASE Score"
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par == -3 AND Par >4)  END AS Albatross "
					+ "  from ScoreStatistics WHERE Deleted = 0 " +
					" and Scored = 1 AND PlayerID = 1 and GameID = " + gameId;
		} else {
			// The all-games branch uses the same ten columns and conditions without the GameID
			// filter.
			query = "SELECT "
					+ "CASE WHEN SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par <= -2)  IS NULL THEN 0 ELSE "
					+ "SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - Par = -2 AND Par !=3)"
					+ "  END AS Eagles, "
					+ " CASE WHEN SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - Par = -1)  IS NULL THEN 0 ELSE "
					+ "SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - Par = -1)  END "
					+ "AS Birdies, "
					+ "CASE WHEN SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - Par = 0)  IS NULL THEN 0 "
					+ " ELSE SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ "- Par == 0)  END AS Pars, "
					+ " CASE WHEN SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par = 1)  IS NULL THEN 0 "
					+ " ELSE SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par = 1)  END AS Bogeys, "
					+ " CASE WHEN  SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par = 2)  IS NULL THEN 0 "
					+ " ELSE SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par = 2)  END AS TwoBogeys, "
					+ " CASE WHEN SUM((CASE Score "
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ "- Par >= 3)  IS NULL THEN 0 ELSE SUM((CASE Score"
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ "- Par >= 3)  END AS ThreeBogeys , "
					+ "  CASE WHEN SUM((CASE Score "
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par == -2 AND Par ==3)  IS NULL THEN 0 ELSE SUM((CASE Score"
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par == -2 AND Par ==3) END AS Ace1, "
					+ " CASE WHEN SUM((CASE Score "
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par == -3  AND Par ==4)  IS NULL THEN 0 ELSE SUM((CASE Score"
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par == -3  AND Par ==4)  END AS Ace2, "
					+ " CASE WHEN SUM((CASE Score "
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par == -4)  IS NULL THEN 0 ELSE SUM((CASE Score"
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par == -4)  END AS Ace3, "
					+ "CASE WHEN SUM((CASE Score "
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par == -3 AND Par >4)  IS NULL THEN 0 ELSE SUM((CASE Score"
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par == -3 AND Par >4)  END AS Albatross "
					+ "  from ScoreStatistics WHERE Deleted = 0 " +
					" and Scored = 1 AND PlayerID = 1";
		}

		// readRoundSummary turns the single result row into ten strings in column order.
		Cursor cursor = rawQuery(query, null);
		return readRoundSummary(cursor);
	}


	/**
	 * Reads ScoreStatistics rows by fixed column index into HoleScore objects, following the order
	 * of getColumns. An empty cursor gives an empty list, and the cursor is closed here.
	 */
	@Override
	protected Object fromCursor(Cursor cursor) {

		cursor.moveToFirst();
		ArrayList<HoleScore> result = new ArrayList<HoleScore>();
		if (cursor.getCount() > 0) {
			do {
				HoleScore model = new HoleScore();
				model.gameId = cursor.getInt(0);
				model.holeNumber = cursor.getInt(1);
				model.score = cursor.getInt(2);
				model.putts = cursor.getInt(3);
				model.penalties = cursor.getInt(4);
				model.greensideBunkers = cursor.getInt(5);
				model.greenInRegulation = cursor.getInt(6);
				model.fairwayHit = cursor.getInt(7);
				model.par = cursor.getInt(8);
				model.chips = cursor.getInt(9);
				model.deleted = cursor.getInt(10);
				model.playerId = cursor.getInt(11);

				model.scored = cursor.getInt(12);
				model.pitches = cursor.getInt(13);
				model.fairwayBunker = cursor.getInt(14);
				model.drivingDistance = cursor.getInt(15);
				model.firstPuttRange = cursor.getInt(16);
				model.scoreEntryCompleted = cursor.getInt(17);
				result.add(model);
			} while (cursor.moveToNext());
		}

		cursor.deactivate();
		cursor.close();

		return result;
	}


	/**
	 * Same ten counts over the games in roundIDs, except that Eagles counts every hole two or more
	 * under par. As a result, holes counted in Ace1, Ace2, Ace3 or Albatross are also counted in
	 * Eagles.
	 */
	public Object getScoringSummaryInGames(String roundIDs) {
		String query = "SELECT "
				+ "CASE WHEN SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par <= -2)  IS NULL THEN 0 ELSE "
				+ "SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par <= -2)  END AS Eagles, "
				+ " CASE WHEN SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par = -1)  IS NULL THEN 0 ELSE SUM((CASE Score"
				+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par = -1)  END AS Birdies, "
				+ "CASE WHEN SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par = 0)  IS NULL THEN 0 "
				+ " ELSE SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ "- Par == 0)  END AS Pars, "
				+ " CASE WHEN SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par = 1)  IS NULL THEN 0 "
				+ " ELSE SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par = 1)  END AS Bogeys, "
				+ " CASE WHEN  SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par = 2)  IS NULL THEN 0 "
				+ " ELSE SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par = 2)  END AS TwoBogeys, "
				+ " CASE WHEN SUM((CASE Score "
				+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ "- Par >= 3)  IS NULL THEN 0 ELSE SUM((CASE Score"
				+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ "- Par >= 3)  END AS ThreeBogeys , "
				+ " CASE WHEN SUM((CASE Score "
				+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par == -2 AND Par ==3)  IS NULL THEN 0 ELSE SUM((CASE Score"
				+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par == -2 AND Par ==3) END AS Ace1, "
				+ "CASE WHEN SUM((CASE Score "
				+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par == -3  AND Par ==4)  IS NULL THEN 0 ELSE SUM((CASE Score"
				+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par == -3  AND Par ==4)  END AS Ace2, "
				+ " CASE WHEN SUM((CASE Score "
				+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par == -4)  IS NULL THEN 0 ELSE SUM((CASE Score"
				+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par == -4)  END AS Ace3, "
				+ "CASE WHEN SUM((CASE Score "
				+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par == -3 AND Par >4)  IS NULL THEN 0 ELSE SUM((CASE Score"
				+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par == -3 AND Par >4)  END AS Albatross "
				+ " from ScoreStatistics WHERE Deleted = 0 "
				+ " and Scored = 1 AND PlayerID =1 and GameID in " + roundIDs;

		Cursor cursor = super.rawQuery(query, null);

		return readRoundSummary(cursor);
	}


	/**
	 * Same as getScoringSummary, with each row's game required to be non-practice; Eagles keeps
	 * the exactly-two-under, non-par-3 rule.
	 */
	public Object getScoringSummaryExcludingPractice(int gameId) {
		String query;
		if (gameId != 0) {
			query = "SELECT "
					+ "CASE WHEN SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par <= -2)  IS NULL THEN 0 ELSE "
					+ "SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par = -2 AND Par !=3)  END AS Eagles, "
					+ " CASE WHEN SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par = -1)  IS NULL THEN 0 ELSE SUM((CASE Score WHEN -1 THEN 0 "
					+ "WHEN NULL THEN 0 ELSE Score END) - Par = -1)  END AS Birdies, "
					+ "CASE WHEN SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) "
					+ "- Par = 0)  IS NULL THEN 0 "
					+ " ELSE SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ "- Par == 0)  END AS Pars, "
					+ " CASE WHEN SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par = 1)  IS NULL THEN 0 "
					+ " ELSE SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par = 1)  END AS Bogeys, "
					+ " CASE WHEN  SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par = 2)  IS NULL THEN 0 "
					+ " ELSE SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par = 2)  END AS TwoBogeys, "
					+ " CASE WHEN SUM((CASE Score "
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ "- Par >= 3)  IS NULL THEN 0 ELSE SUM((CASE Score"
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ "- Par >= 3)  END AS ThreeBogeys , "
					+ "  CASE WHEN SUM((CASE Score "
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par == -2 AND Par ==3)  IS NULL THEN 0 ELSE SUM((CASE Score"
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par == -2 AND Par ==3) END AS Ace1, "
					+ " CASE WHEN SUM((CASE Score "
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par == -3  AND Par ==4)  IS NULL THEN 0 ELSE SUM((CASE Score"
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par == -3  AND Par ==4)  END AS Ace2, "
					+ " CASE WHEN SUM((CASE Score "
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par == -4)  IS NULL THEN 0 ELSE SUM((CASE Score"
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par == -4)  END AS Ace3, "
					+ "CASE WHEN SUM((CASE Score "
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par == -3 AND Par >4)  IS NULL THEN 0 ELSE SUM((CASE Score"
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par == -3 AND Par >4)  END AS Albatross "
					+ "  from ScoreStatistics WHERE gameid in (select gameid from game where ispracticeRound=0) and Deleted = 0 " +
					" and Scored = 1 AND PlayerID = 1 and GameID = " + gameId;
		} else {
			query = "SELECT "
					+ "CASE WHEN SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par <= -2)  IS NULL THEN 0 ELSE "
					+ "SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par = -2 AND Par !=3)  END AS Eagles, "
					+ " CASE WHEN SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par = -1)  IS NULL THEN 0 ELSE SUM((CASE Score WHEN -1 THEN 0 "
					+ "WHEN NULL THEN 0 ELSE Score END) - Par = -1)  END AS Birdies, "
					+ "CASE WHEN SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) "
					+ "- Par = 0)  IS NULL THEN 0 "
					+ " ELSE SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ "- Par == 0)  END AS Pars, "
					+ " CASE WHEN SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par = 1)  IS NULL THEN 0 "
					+ " ELSE SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par = 1)  END AS Bogeys, "
					+ " CASE WHEN  SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par = 2)  IS NULL THEN 0 "
					+ " ELSE SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par = 2)  END AS TwoBogeys, "
					+ " CASE WHEN SUM((CASE Score "
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ "- Par >= 3)  IS NULL THEN 0 ELSE SUM((CASE Score"
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ "- Par >= 3)  END AS ThreeBogeys , "
					+ "  CASE WHEN SUM((CASE Score "
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par == -2 AND Par ==3)  IS NULL THEN 0 ELSE SUM((CASE Score"
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par == -2 AND Par ==3) END AS Ace1, "
					+ " CASE WHEN SUM((CASE Score "
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par == -3  AND Par ==4)  IS NULL THEN 0 ELSE SUM((CASE Score"
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par == -3  AND Par ==4)  END AS Ace2, "
					+ " CASE WHEN SUM((CASE Score "
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par == -4)  IS NULL THEN 0 ELSE SUM((CASE Score"
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par == -4)  END AS Ace3, "
					+ "CASE WHEN SUM((CASE Score "
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par == -3 AND Par >4)  IS NULL THEN 0 ELSE SUM((CASE Score"
					+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
					+ " - Par == -3 AND Par >4)  END AS Albatross "
					+ "  from ScoreStatistics WHERE gameid in (select gameid from game where ispracticeRound=0) and Deleted = 0 " +
					" and Scored = 1 AND PlayerID = 1";
		}

		Cursor cursor = rawQuery(query, null);

		return readRoundSummary(cursor);
	}


	/**
	 * Same ten counts over roundIDs without practice games; Eagles here counts two or more under
	 * par, as in getScoringSummaryInGames.
	 */
	public Object getScoringSummaryInGamesExcludingPractice(String roundIDs) {
		String query = "SELECT "
				+ "CASE WHEN SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par <= -2)  IS NULL THEN 0 ELSE "
				+ "SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par <= -2)  END AS Eagles, "
				+ " CASE WHEN SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par = -1)  IS NULL THEN 0 ELSE SUM((CASE Score"
				+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END) - Par = -1)"
				+ "  END AS Birdies, "
				+ "CASE WHEN SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par = 0)  IS NULL THEN 0 "
				+ " ELSE SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ "- Par == 0)  END AS Pars, "
				+ " CASE WHEN SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par = 1)  IS NULL THEN 0 "
				+ " ELSE SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par = 1)  END AS Bogeys, "
				+ " CASE WHEN  SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par = 2)  IS NULL THEN 0 "
				+ " ELSE SUM((CASE Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par = 2)  END AS TwoBogeys, "
				+ " CASE WHEN SUM((CASE Score "
				+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ "- Par >= 3)  IS NULL THEN 0 ELSE SUM((CASE Score"
				+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ "- Par >= 3)  END AS ThreeBogeys , "
				+ " CASE WHEN SUM((CASE Score "
				+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par == -2 AND Par ==3)  IS NULL THEN 0 ELSE SUM((CASE Score"
				+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par == -2 AND Par ==3) END AS Ace1, "
				+ "CASE WHEN SUM((CASE Score "
				+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par == -3  AND Par ==4)  IS NULL THEN 0 ELSE SUM((CASE Score"
				+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par == -3  AND Par ==4)  END AS Ace2, "
				+ " CASE WHEN SUM((CASE Score "
				+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par == -4)  IS NULL THEN 0 ELSE SUM((CASE Score"
				+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par == -4)  END AS Ace3, "
				+ "CASE WHEN SUM((CASE Score "
				+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par == -3 AND Par >4)  IS NULL THEN 0 ELSE SUM((CASE Score"
				+ " WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Score END)"
				+ " - Par == -3 AND Par >4)  END AS Albatross "
				+ " from ScoreStatistics WHERE gameid in (select gameid from game where ispracticeRound=0) and  Deleted = 0 "
				+ "" +
				" and Scored = 1 AND PlayerID =1 and GameID in " + roundIDs;

		Cursor cursor = super.rawQuery(query, null);

		return readRoundSummary(cursor);
	}


	/**
	 * Sums penalties, sand chips and green chips for player 1 in one game or all games, counting
	 * -1 as 0; readThreeStrings returns them in that order.
	 */
	public Object getPenaltiesAndChips(int gameId) {
		String query;

		if (gameId != 0) {
			query = "SELECT SUM(CASE Penalties WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Penalties END) AS Penalties, " +
					"SUM(CASE ChipsSand WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE ChipsSand END) AS ChipsSand, " +
					"SUM(CASE ChipsGreen WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE ChipsGreen END)" +
					"AS ChipsGreen FROM ScoreStatistics WHERE Deleted = 0 and Scored = 1 AND " +
					"PlayerID = 1 and GameID = " + gameId;
		} else {
			query = "SELECT SUM(CASE Penalties WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Penalties END) AS Penalties, " +
					"SUM(CASE ChipsSand WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE ChipsSand END) AS ChipsSand, " +
					"SUM(CASE ChipsGreen WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE ChipsGreen END)" +
					"AS ChipsGreen FROM ScoreStatistics WHERE Deleted = 0 and Scored = 1 AND " +
					"PlayerID = 1";
		}

		Cursor cursor = rawQuery(query, null);

		return readThreeStrings(cursor);
	}


	/**
	 * Same three sums over the games in roundIDs.
	 */
	public Object getPenaltiesAndChipsInGames(String roundIDs) {
		String query = "SELECT SUM(CASE Penalties WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE Penalties END) AS Penalties, " +
				"SUM(CASE ChipsSand WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE ChipsSand END) AS ChipsSand, " +
				"SUM(CASE ChipsGreen WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE ChipsGreen END)" +
				"AS ChipsGreen FROM ScoreStatistics WHERE Deleted = 0 and Scored = 1 AND " +
				"PlayerID = 1 and GameID in " + roundIDs;

		Cursor cursor = super.rawQuery(query, null);

		return readThreeStrings(cursor);
	}

	/**
	 * Counts holes with one putt, two putts, and three or more; holes with zero putts fall in no
	 * column. For example, putts of 1, 2, 2, 3 and 4 give ("1", "2", "2").
	 */
	public Object getPuttCountsInGames(String roundIDs) {
		String query = "SELECT CASE WHEN  sum(Putts == 1) IS NULL THEN 0 ELSE sum" +
				"(Putts == 1) END AS putts1, CASE WHEN sum(Putts == 2) IS NULL " +
				"THEN 0 ELSE sum(Putts == 2) END AS putts2, CASE WHEN sum(Putts >= 3) " +
				"IS NULL THEN 0 ELSE sum(Putts >= 3) END AS putts3 from ScoreStatistics " +
				"where Deleted = 0 and Scored = 1 AND PlayerID = 1 and GameID in " + roundIDs;

		Cursor cursor = super.rawQuery(query, null);

		return readPuttCounts(cursor);
	}

	/**
	 * Same putt counts for one game or, with gameId 0, all games.
	 */
	public Object getPuttCounts(int gameId) {
		String query;

		if (gameId != 0) {
			query = "SELECT CASE WHEN  sum(Putts == 1) IS NULL THEN 0 ELSE " +
					"sum(Putts == 1) END AS putts1, CASE WHEN sum(Putts == 2) " +
					"IS NULL THEN 0 ELSE sum(Putts == 2) END AS putts2, CASE WHEN" +
					" sum(Putts >= 3) IS NULL THEN 0 ELSE sum(Putts >= 3) END AS " +
					"putts3 from ScoreStatistics where Deleted = 0 and Scored = 1 " +
					"AND PlayerID = 1 and GameID = " + gameId;
		} else {
			query = "SELECT CASE WHEN  sum(Putts == 1) IS NULL THEN 0 ELSE " +
					"sum(Putts == 1) END AS putts1, CASE WHEN sum(Putts == 2) " +
					"IS NULL THEN 0 ELSE sum(Putts == 2) END AS putts2, CASE WHEN" +
					" sum(Putts >= 3) IS NULL THEN 0 ELSE sum(Putts >= 3) END AS " +
					"putts3 from ScoreStatistics where Deleted = 0 and Scored = 1 AND" +
					" PlayerID = 1";
		}

		Cursor cursor = rawQuery(query, null);

		return readPuttCounts(cursor);
	}


	/**
	 * Returns one pair per game for player 1 across all games, holding the summed hole score
	 * twice, with a -1 score counted as 0. For example, holes scored 4, 5 and 3 give [12, 12].
	 */
	public Object getLowAndAvgScores(int gameId) {
		String query = "SELECT SUM(CASE S.Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE S.Score END) LowScore," +
				" SUM(CASE S.Score WHEN -1 THEN 0 WHEN NULL THEN 0 ELSE S.Score END) AvgScore" +
				" FROM ScoreStatistics S where S.Deleted = 0 and Scored = 1 GROUP BY " +
				"GameId, PlayerID HAVING PlayerID = 1";

		return readScorePairs(super.rawQuery(query, null));
	}


	/**
	 * Counts holes with at least one green chip or pitch and exactly one putt, using the row count
	 * of SELECT *; a null cursor or no match gives 0.
	 */
	public int countChipOnePutts(int gameId) {
		String query;

		if (gameId != 0) {
			query = "SELECT * from ScoreStatistics where (ChipsGreen > 0 OR Pitches > 0) AND " +
					" Putts = 1 AND Deleted = 0 AND Scored = 1 AND PlayerID = 1 and GameID = " + gameId;
		} else {
			query = "SELECT * from ScoreStatistics where (ChipsGreen > 0 OR Pitches > 0) AND " +
					" Putts = 1 AND Deleted = 0 AND Scored = 1 AND PlayerID = 1";
		}

		Cursor cursor = rawQuery(query, null);
		int result = 0;
		if (cursor != null) {
			if (cursor.getCount() > 0)
				result = cursor.getCount();
			cursor.close();
		}
		return result;
	}

	/**
	 * Same chip-and-one-putt count over the games in roundIDs.
	 */
	public int countChipOnePuttsInGames(String roundIDs) {
		String query = "SELECT * from ScoreStatistics where (ChipsGreen > 0 OR Pitches > 0) " +
				" AND Putts = 1 AND Deleted = 0 AND Scored = 1 AND PlayerID = 1 " +
				"AND GameID in " + roundIDs;

		Cursor cursor = super.rawQuery(query, null);
		int result = 0;
		if (cursor != null) {
			if (cursor.getCount() > 0)
				result = cursor.getCount();
			cursor.close();
		}

		return result;
	}


	/**
	 * Counts holes where player 1 had a fairway bunker or a sand chip and still scored par or
	 * better (Score <= par), for one game or all games.
	 */
	public int countBunkerSaves(int gameId) {
		String query;

		if (gameId != 0) {
			query = "SELECT * from ScoreStatistics where (FairwayBunkers > 0 OR " +
					"ChipsSand > 0) AND Score <= par  and Deleted = 0 AND Scored = 1 " +
					"AND PlayerID = 1 and GameID = " + gameId;
		} else {
			query = "SELECT * from ScoreStatistics where (FairwayBunkers > 0 OR " +
					"ChipsSand > 0) AND Score <= par  and Deleted = 0 AND Scored = 1 " +
					"AND PlayerID = 1";
		}

		Cursor cursor = rawQuery(query, null);

		int result = 0;
		if (cursor != null) {
			if (cursor.getCount() > 0)
				result = cursor.getCount();
			cursor.close();
		}
		return result;
	}


	/**
	 * Same bunker count over the games in roundIDs.
	 */
	public int countBunkerSavesInGames(String roundIDs) {
		String query = "SELECT * from ScoreStatistics where (FairwayBunkers > 0 OR " +
				"ChipsSand > 0) AND Score <= par  AND Deleted = 0 AND Scored = 1 " +
				"AND PlayerID = 1 AND GameID in " + roundIDs;

		Cursor cursor = super.rawQuery(query, null);
		int result = 0;
		if (cursor != null) {
			if (cursor.getCount() > 0)
				result = cursor.getCount();
			cursor.close();
		}
		return result;
	}

	/**
	 * Flags every row of the game, for all players, as deleted. The statistics queries here filter
	 * on Deleted = 0, so the game drops out of them while its rows stay in the table.
	 */
	public void markGameDeleted(int gameId) {
		String query = "UPDATE ScoreStatistics set Deleted = 1 where GameID = " + gameId;

		super.execSql(query);
	}


	/**
	 * Gathers TotalScore from two kinds of games: non-manual scored games where player 1 has
	 * exactly 18 scored, non-deleted rows, and manual non-practice rounds. A 9-hole game has 9
	 * rows and is left out. UNION removes duplicate (GameID, TotalScore) pairs, and column 1 is
	 * read so that only the totals come back.
	 */
	public Object getCompletedRoundTotals(int gameId) {
		String query =
				"SELECT G.GameID, TotalScore FROM Game G INNER JOIN" +
						"(SELECT GameID FROM  ScoreStatistics WHERE Deleted=0 AND Scored=1 AND PlayerID = 1 GROUP BY GameId HAVING COUNT(GameID)=18 " +
						"AND PlayerID = 1) Dt ON G.GameID =Dt.GameID WHERE G.Deleted = 0 AND G.IsManualRound=0 AND G.Scored=1 UNION " +
						"SELECT GameID, TotalScore FROM Game G1 WHERE IsManualRound=1 AND Deleted = 0 AND isPracticeRound = 0";
		Cursor cursor = super.rawQuery(query, null);
		return readIntColumnAt(cursor, 1);
	}

	/**
	 * Returns the distinct ids of the other players who have non-deleted rows in the game.
	 */
	public Object getOtherPlayerIds(int gameId) {
		String query = "Select distinct(PlayerID) from ScoreStatistics where GameID = " + gameId + " and deleted = 0 and PlayerID != 1";
		Cursor cursor = super.rawQuery(query, null);
		return readIntColumn(cursor);
	}

	/**
	 * Returns TotalScore for each non-deleted game in roundIDs, without the practice and scored
	 * filters that getTotalScoresInGames applies.
	 */
	public Object getTotalScoresByIds(String roundIDs) {
		Cursor cursor = super.rawQuery("SELECT TotalScore FROM Game where Deleted = 0 and Gameid in " + roundIDs + " " +
				"GROUP BY GameId", null);
		return readIntColumnAt(cursor, 0);
	}

	/**
	 * Builds club statistics for player 1: a non-zero gameId limits shots to that game, and 0
	 * covers every non-practice game. allHit is passed on as lastGameOnly, so true compares
	 * against averages from the latest game and false against averages from all games. For
	 * example, with units 1 a metre average of 150.4 becomes 164 yards.
	 */
	public Object getClubStats(int gameId, int units, boolean allHit) {
		String query;
		if (gameId != 0) {
			query = "SELECT C.ClubID AS ClubID, Abbrev, Count(A.ClubID) AS Swings, " +
					"IFNULL(AVG(A.Distance), 0) AvgDistance, IFNULL(MAX(A.Distance), 0) " +
					"AS LongestDistance FROM Clubs C LEFT OUTER JOIN " +
					"(SELECT clubID, IFNULL(Distance, 0) Distance " +
					"from HoleShots WHERE PlayerID = 1 AND IsInAVerage = 0 AND " +
					"ClubID IS NOT NULL AND ClubID != 0 AND deleted = 0 and " +
					"gameid = " + gameId + " " +
					") A ON A.ClubID = C.ClubID WHERE C.Deleted = 0 AND " +
					"CategoryId = 1 GROUP BY C.ClubID ORDER BY C.StartDist DESC ";
		} else {
			query = "SELECT C.ClubID AS ClubID, Abbrev, Count(A.ClubID) AS Swings, " +
					"IFNULL(AVG(A.Distance), 0) AvgDistance, IFNULL(MAX(A.Distance), 0) " +
					"AS LongestDistance FROM Clubs C LEFT OUTER JOIN " +
					"(SELECT clubID, IFNULL(Distance, 0) Distance " +
					"from HoleShots WHERE PlayerID = 1 AND IsInAVerage = 0 AND " +
					"ClubID IS NOT NULL AND ClubID != 0 AND deleted = 0 " +
					"AND GameID IN (SELECT GameID FROM Game WHERE IsPracticeRound =0)) " +
					"A ON A.ClubID = C.ClubID WHERE C.Deleted = 0 AND " +
					"CategoryId = 1 GROUP BY C.ClubID ORDER BY C.StartDist DESC ";
		}
		return buildClubStats(super.rawQuery(query, null), units, allHit);
	}

	/**
	 * Same as getCompletedRoundTotals, except that manual rounds qualify by having a non-empty
	 * TeeBoxName rather than by being non-practice.
	 */
	public Object getCompletedRoundTotalsWithTee(int gameId) {
		String query =
				"SELECT G.GameID, TotalScore FROM Game G INNER JOIN" +
						"(SELECT GameID FROM  ScoreStatistics WHERE Deleted=0 AND Scored=1 AND PlayerID = 1 GROUP BY GameId HAVING COUNT(GameID)=18 " +
						"AND PlayerID = 1) Dt ON G.GameID =Dt.GameID WHERE G.Deleted = 0 AND G.IsManualRound=0 AND G.Scored=1 UNION " +
						"SELECT GameID, TotalScore FROM Game G1 WHERE IsManualRound=1 AND Deleted = 0 AND TeeBoxName !='' ";
		Cursor cursor = super.rawQuery(query, null);
		return readIntColumnAt(cursor, 1);
	}
}
