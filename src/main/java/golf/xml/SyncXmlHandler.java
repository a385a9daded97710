/*
 * Imports synced data from an XML document into the app database, one SAX callback at a time.
 * startElement opens a section for each container tag such as Players, Games, Scores or Clubs. For
 * that section it creates the matching DAO and, when overwrite is set, empties its table. Most
 * child elements are then parsed from their attributes and written at once as an update or an
 * insert. Games, scores and shots are instead collected in lists: games and scores are written by
 * flushPending when a Clubs section starts, and shots are written at endDocument, which then saves
 * the next free IDs and recomputes per-game flags. Callers read the outcome through getStatus,
 * getErrorCode and the hasGames, hasScores and hasScoreSettings flags.
 */
package golf.xml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.taldatra.app.TaldaTraApp;

import java.io.File;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import app.db.tables.ClubTable;
import app.db.tables.GameDao;
import app.db.tables.HoleDao;
import app.db.tables.HoleNoteDao;
import app.db.tables.HoleShotDao;
import app.db.tables.PlayClockDao;
import app.db.tables.PlayerDao;
import app.db.tables.PuttDistanceDao;
import app.db.tables.PuttScoreStatisticsDao;
import app.db.tables.ScoreSettingsDao;
import app.db.tables.ScoreStatsDao;
import app.logging.Logger2;
import app.state.AppState;
import app.util.CourseUtils;
import util.NumberParser;

import model.Accessory;
import model.CamImage;
import model.Club;
import model.ClockEntry;
import model.CourseData;
import model.Game;
import model.Hole;
import model.HoleNote;
import model.HoleScore;
import model.Player;
import model.PuttDistance;
import model.ScoreSetting;
import model.Shot;

public class SyncXmlHandler extends DefaultHandler {
	private String message = "";
	private String errorCode = "";
	private String status = "";
	/**
	 * characters appends every text chunk here and endElement replaces it with a new builder, but
	 * no method in this class reads it back.
	 */
	private StringBuilder textBuffer = new StringBuilder(); 
	/**
	 * Local name of the most recently started element, which characters uses to decide whether its
	 * text is the Status or the ErrorCode. It is not cleared in endElement.
	 */
	private String elementName = "";
	/**
	 * Section flags: startElement sets one when a container tag opens and endElement clears it
	 * when that tag closes. While a flag is true, child tags are routed to that section's parser,
	 * checked in the order of the else-if chain in startElement.
	 */
	private boolean inPlayers = false;
	private boolean inGames = false;
	private boolean inScores = false;
	private boolean inScoreSettings = false;
	private boolean inClubs = false;
	private boolean inBalls = false;
	private boolean inPuttDists = false;
	private boolean inShots = false;
	private boolean inClocks = false;
	private boolean inCnotes = false;
	private boolean inPuttStats = false;
	private boolean inCamImgs = false;
	/**
	 * Passed to every DAO this class creates and used to find the private camera directory for
	 * CamImg elements.
	 */
	private Context context = null;
	/**
	 * Section DAOs that startElement creates when a container tag opens and endElement resets and
	 * nulls when it closes. Reaching a closing tag therefore needs the matching opening tag to
	 * have run first.
	 */
	private PlayerDao playerDao = null;
	private ScoreSettingsDao scoreSettingDao = null;
	private ClubTable clubDao = null;
	private PuttDistanceDao puttDistanceDao = null;
	private HoleShotDao shotDao = null;
	private PlayClockDao clockDao = null;
	private GameDao gameDao = null;
	private ScoreStatsDao scoreDao = null;
	private HoleNoteDao holeNoteDao = null;
	private PuttScoreStatisticsDao puttStatDao = null;
	
	/**
	 * Games and scores are collected here during parsing and written only later, by saveGames and
	 * saveScores. saveScores also walks the games list to add blank hole scores.
	 */
	private ArrayList<Game> games = new ArrayList<Game>();
	private ArrayList<HoleScore> scores = new ArrayList<HoleScore>();
	/**
	 * Shots from every HoleShots element, held until endDocument so that saveHoleShots can clear
	 * each game's old shots before any new shot is added.
	 */
	private ArrayList<Shot> holeShots = new ArrayList<Shot>(); 
	/**
	 * Game IDs whose stored shots saveHoleShots has already deleted, so that each game is cleared
	 * only once however many of its shots arrive.
	 */
	private ArrayList<Integer> gameIds = new ArrayList<Integer>();
	/**
	 * These start true so that flushPending does nothing until a Games or Scores tag sets them
	 * false. saveGames and saveScores set them back to true, so a second flush does not write the
	 * lists again.
	 */
	private boolean gamesProcessed = true;
	private boolean scoresProcessed = true;
	/**
	 * Set when the matching section tag is met, even if that section is empty. They are exposed
	 * through hasGames, hasScores and hasScoreSettings.
	 */
	private boolean gamesSeen = false;
	private boolean scoresSeen = false;
	private boolean scoreSettingsSeen = false;
	/**
	 * When true, every section's opening tag deletes all rows of its table before the section is
	 * imported. saveGames and saveScores empty their tables again before they write.
	 */
	private boolean overwrite = false;
	
	
	/**
	 * Only stores the context and the overwrite choice; DAOs are created later, per section or per
	 * save.
	 */
	public SyncXmlHandler(final Context context, final boolean bOverwriteDataInDB) {
		this.context = context;
		overwrite = bOverwriteDataInDB;
		
	}
	
	/**
	 * True once a Games tag has been started, whether or not any game in it was kept.
	 */
	public boolean hasGames() {
		return gamesSeen;
	}
	
	public boolean hasScores() {
		return scoresSeen;
	}
	
	public boolean hasScoreSettings() {
		return scoreSettingsSeen;
	}
	
	/**
	 * Inserts a row by position. The six values must match the column order of CHPhotos: photo ID,
	 * file name, game ID, course ID, then the fixed values "1" and "0".
	 */
	private static void insertCamImage(final String fileName, final CamImage cam) {
		// Numbers are turned into strings because execSQL binds them through a String array.
		final String[] bindArgs = {""+cam.photoId, fileName, cam.gameId + "", cam.courseId + "", "1", "0"};
		
		TaldaTraApp.database.execSQL("INSERT INTO CHPhotos VALUES (?,?,?,?,?,?)", bindArgs);
		
	}
	
	/**
	 * Rewrites the CHPhotos row found by the photo's game ID and file name, and returns the number
	 * of rows changed. Before doing so it logs every stored row.
	 */
	private static int updateCamImage(final String fileName, final CamImage cam) {
		Logger2.logInfo("CHPHOTOS", "Looking for " + cam.gameId + ", " + cam.fileName);
		// Log the photos already stored
		Cursor c = TaldaTraApp.database.rawQuery("SELECT GameId, FileName FROM CHPhotos" , null);
		if (c.moveToFirst()) {
			do {
				Logger2.logInfo("CHPHOTOS", c.getString(0) + ", " + c.getString(1));
			} while (c.moveToNext());
		}
		c.close();
		
		
		int rows = 0;
		
		final ContentValues val = new ContentValues();
		val.put("FileName", fileName);
		val.put("GameID", Integer.valueOf(cam.gameId));
		val.put("CourseID", Integer.valueOf(cam.courseId));
		val.put("PhotoId", Integer.valueOf(cam.photoId));
		try {
			// The game ID is placed in the clause as text, while the file name is bound as an
			// argument. Any exception is logged and leaves rows at 0, which makes the caller fall
			// back to an insert.
			rows = TaldaTraApp.database.update("CHPhotos", val, "GameID=" + cam.gameId + " AND FileName=?", new String[] {cam.fileName});
		} catch (Exception e) {
			Logger2.logError(e.toString());
		}
		
		// Returns 0 when nothing matched, so the CamImg branch in startElement inserts instead.
		return rows;
	}
	/**
	 * Copies the next free game, shot and player IDs from the tables into the course profile and
	 * saves it. It runs after saveHoleShots so that the shot ID reflects the newly added shots.
	 */
	private void saveSettings() {
		final GameDao gameDao = new GameDao(context);
		final PlayerDao playerDao = new PlayerDao(context);
		final HoleShotDao shotDao = new HoleShotDao(context);
		
		final CourseData courseData = TaldaTraApp.getSessionManager().getOrCreateProfile(context);
		
		
		// Store the next free IDs
		
		courseData.nextGameId = gameDao.getNextGameId();
		courseData.nextShotId = shotDao.getNextShotId();
		courseData.nextPlayerId = playerDao.getNextPlayerId();
		
		// Without this save, the IDs set above would stay only in the in-memory profile object.
		TaldaTraApp.getSessionManager().saveCourseData(courseData, context);
		
		// Each DAO created here is reset once it has been used, as with every DAO in this class.
		gameDao.reset();
		playerDao.reset();
		shotDao.reset();
	}
	
	
	/**
	 * Records the text of Status and ErrorCode elements; the element names are matched without
	 * regard to case.
	 */
	@Override
	public void characters(final char[] ch, final int start, final int length)
    {
        textBuffer.append(ch, start, length);
        final String value = new String(ch, start, length);
        
        // elementName still holds the last started tag after its end tag, so text that arrives
        // before the next start tag is matched against that same name.
        if (elementName.compareToIgnoreCase("Status") == 0) {
        	status = value;
        } else if (elementName.compareToIgnoreCase("ErrorCode") == 0) {
        	errorCode = value;
        }
    }
	
	/**
	 * Recomputes flags for every scored game from the score and stat counts now stored. data[0] is
	 * the game ID and data[3] its practice value.
	 */
	private void updateGameFlags() {
		// When we are at the end of the document, fix the records for Games
		final GameDao gameDao = new GameDao(context);
		final ScoreStatsDao scoreDao = new ScoreStatsDao(context);
		final ArrayList<String[]> games = (ArrayList<String[]>) gameDao.getScoredGames();
		int iScoreCount = 0;
		int iStat = 0;
		int iPractice = 0;
		int iHasScore = 1;
		final int iCount = games.size();
		String[] data;
		
		for (int i=0;i < iCount;i++) {
			data = games.get(i);
			Logger2.logInfo("GAMES", "Game ID: " + data[0]);
			// The score count comes back as an Object and is turned into a number through its
			// string form, just like the stat count on the next line.
			final Object sorbet = TaldaTraApp.getGeofenceManager().getScoreCount(data[0] + "");
			iScoreCount = NumberParser.parseInt(sorbet.toString());
        	iStat = NumberParser.parseInt(TaldaTraApp.getGeofenceManager().getStatCount(data[0]).toString());
        	iPractice = NumberParser.parseInt(data[3]);
        	// Any practice value other than 1 is treated as 0. For example, 2 becomes 0, so that
        	// game gets its flags updated as a normal game.
        	if (iPractice == 1) iPractice = 1;
        	else iPractice = 0;
        	Logger2.logInfo("GAMES", "Game ID: " + data[0] + ", " + sorbet.toString());
        	// For a practice game this is always 1, but it is used only for non-practice games
        	// below, where it is 1 exactly when there is a score or a stat.
        	if (iScoreCount > 0 || iPractice == 1 || iStat > 0) {
        		iHasScore = 1;
        	} else {
        		iHasScore = 0;
        	}
        	// Practice games are left as they are. For example, a game with 18 scores and 0 stats
        	// gets its practice flag set to 1 and its stat count set to 18, while a game with no
        	// scores and no stats gets its flag set to 0.
        	if (iPractice == 0) {
	        	TaldaTraApp.getGeofenceManager().setPracticeFlag(data[0], iHasScore);
	        	
	        	if (iStat == 0 && iScoreCount > 0) {
	        		TaldaTraApp.getGeofenceManager().setStatCount(data[0], iScoreCount);
	        	}
        	}
        	
		}
		gameDao.reset();
		scoreDao.reset();
	}
	
	/**
	 * Writes all collected shots in two passes. The first pass deletes the stored shots of each
	 * game that appears; the second adds every parsed shot. Deleting inside the add loop would
	 * remove shots of the same game that had just been added.
	 */
	private void saveHoleShots() {
		
		Shot shot = null;
		// With no shots parsed, nothing is deleted, and this method creates no DAO.
		if (holeShots.size() > 0) {
			shotDao = new HoleShotDao(context);
		
			// A game is cleared only the first time its ID is met; gameIds remembers it for the
			// rest of this handler's life.
			for (int i=0;i < holeShots.size();i++) {
				shot = holeShots.get(i);
		    	if (!containsGameId(shot.gameId)) {
		    		// Add the gameId to the ArrayList and delete the game's shots from the DB
		    		
		    		gameIds.add(Integer.valueOf(shot.gameId));
		    		shotDao.deleteWhere("GameID = " + shot.gameId, null);
		    	} 
		    		
	    			
			} // for
		
		// This pass adds every shot, including duplicates, with no existence check, because the
		// previous pass removed the old rows for these games.
		for (int i=0;i < holeShots.size();i++) {
			shot = holeShots.get(i);
			shotDao.add(shot);
		}
		
		shotDao.reset();
		shotDao = null;
		} // size > 0
	
	}
	
	/**
	 * Linear search of gameIds. It returns false when the list is empty.
	 */
	private boolean containsGameId(int gameId) {
		boolean bInclude = false;
		for (Integer Id : gameIds) {
			if (gameId == Id.intValue()) {
				bInclude = true;
				break;
			}
		}

		return bInclude;
	}
	
	/**
	 * Writes the collected games. Each game is updated by GameID when that ID exists and inserted
	 * otherwise. Every game with a negative ID also gets a default score setting for player 1,
	 * which replaces any existing one. It is called only from flushPending.
	 */
	private void saveGames() {
		final GameDao gameDao = new GameDao(context);
		final ScoreSettingsDao settingDao = new ScoreSettingsDao(context);
		
		// The table was already emptied when the Games tag opened, so with overwrite the stored
		// games afterwards are only those in the parsed list.
		if (overwrite) {
			gameDao.deleteAll();
		}
		
		final int iCount = games.size();
		String sSQL = "";
		Game game = null;
		ScoreSetting setting = null;
		for (int i=0;i < iCount;i++) {
			game = games.get(i);
			// startElement already drops games whose ID is 0, so this skip guards the list against
			// any other path that adds to it.
			if (game.gameId == 0) continue; // bad record
			try {
				// existsById builds "GameID=<id>", so a game with ID 42 is updated if a row with
				// GameID=42 exists and inserted if not.
				if (existsById("Game","GameID",game.gameId)) {
					sSQL = "GameID=" + game.gameId;
					gameDao.updateWhere(games.get(i), sSQL, null);
				} else {
					gameDao.add(games.get(i));
				}
				
				// The old setting for player 1 is deleted and a fresh default from
				// createScoreSetting is added, so any stored values for that pair are replaced
				// with the defaults.
				if (game.gameId < 0) {
					sSQL = "GameID=" + game.gameId + " AND PlayerID= 1";
					setting = createScoreSetting(game.gameId, 1);
					if (existsQuery("ScoreSettings","GameID", sSQL)) {
						settingDao.deleteWhere(sSQL, null);
					}
					
					settingDao.add(setting);	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		gameDao.reset();
		settingDao.reset();
		// Marks the games as written so that a later flushPending does not write them again.
		gamesProcessed = true;
		
		
	}
	
	/**
	 * Upserts each parsed score keyed by game, hole and player. It then fills in blank scores for
	 * the missing holes of every collected game, and finally writes default settings for
	 * non-default players of negative-ID games. It depends on the games list already being filled,
	 * which flushPending ensures.
	 */
	private void saveScores() {
		String sSQL = "";
		final ScoreStatsDao scoreDao = new ScoreStatsDao(context);
		final ScoreSettingsDao settingDao = new ScoreSettingsDao(context);
		
		if (overwrite) {
			scoreDao.deleteAll();
		}
		
		final int iCount = scores.size();
		HoleScore score = null;
		for (int i=0;i < iCount;i++) {
			score = scores.get(i);
			// Example key: a score for game 7, hole 3, player 2 matches "GameID=7 AND HoleNum=3
			// AND PlayerID=2".
			sSQL = "GameID=" + score.gameId + " AND HoleNum=" + score.holeNumber + " AND PlayerID=" + score.playerId;
			try {
				if (existsQuery("ScoreStatistics","GameID", sSQL)) {
					scoreDao.updateWhere(scores.get(i), sSQL, null);
				} else {
					scoreDao.add(scores.get(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Now add blank scores for holes that have none
		int iPar = 0;
		// A single object is reused for every blank row; its key fields and par are overwritten
		// before each add.
		final HoleScore blankScore = new HoleScore();
		final HoleDao holeDao = new HoleDao(context);
		int iFlag = 0;
		for (int i=0;i < games.size();i++) {
			iFlag = 1;
			// This is the course's hole count, or 18 for a game with a second course ID. The name
			// iPar is only the loop's upper bound.
			iPar = holeCount(games.get(i));
			
			final ArrayList<Integer> players = (ArrayList<Integer>) scoreDao.getPlayerIdsForGame(games.get(i).gameId);
			// A game with no stored scores still gets blank rows, all for player 1.
			if (players.size() <= 0) players.add(1);
			
			for (Integer playerId : players) {
				// Holes run from 1 to the hole count. For example, on a 9-hole course where player
				// 1 has holes 1 to 3 stored, blank rows are added for holes 4 to 9.
				for (int j=iFlag;j <= iPar;j++) {
					try {
						if (games.get(i).gameId == 0) continue;
						if (!existsQuery("ScoreStatistics","GameID", "GameID=" + games.get(i).gameId + " AND HoleNum=" + j + " AND PlayerID=" + playerId)) {
							blankScore.gameId = games.get(i).gameId;
							blankScore.playerId = playerId;
							blankScore.holeNumber = j;
							// The hole number is 1-based but getPar is given j-1, so hole 1 asks
							// for index 0.
							blankScore.par = holeDao.getPar(games.get(i).courseId, j-1);
							scoreDao.add(blankScore);
						}
					} catch (Exception e) {
						
					}
				}
				iFlag = 1;
			}
		}
		
		// Now write default score-settings for the other players of local games
		try {
			// Selects each distinct game and player pair with a negative game ID whose player is
			// not marked as a default player. Each such pair gets a fresh default setting, which
			// replaces any setting already stored.
			ArrayList<Integer[]> settings = (ArrayList<Integer[]>) scoreDao.getIntPairsByQuery("SELECT DISTINCT GameId,PlayerId FROM ScoreStatistics WHERE GameId<0 AND PlayerId NOT IN (SELECT PlayerId FROM Players WHERE DefaultPlayer=1)");
			for (Integer[] setSet : settings) {
				if (setSet[0].intValue() < 0) {
					sSQL = "GameID=" + setSet[0] + " AND PlayerID=" + setSet[1];
					final ScoreSetting scoreSet = createScoreSetting(setSet[0].intValue(), setSet[1].intValue());
					if (existsQuery("ScoreSettings","GameID", sSQL)) {
						settingDao.deleteWhere(sSQL, null);
						settingDao.add(scoreSet);
					} else {
						settingDao.add(scoreSet);
					}
				}
			}
		} catch (Exception e) {}
			
		scoreDao.reset();
		holeDao.reset();
		settingDao.reset();
		// Marks the scores as written so that a later flushPending does not repeat the work.
		scoresProcessed = true;
	}
	
	/**
	 * Runs in a fixed order: shots are stored first, the next free IDs are then read from the
	 * tables, and game flags are recomputed last from the stored counts. Games and scores are not
	 * flushed here.
	 */
	@Override
	public void endDocument() {
		// Save the data when we get here
		saveHoleShots();
		saveSettings();
		updateGameFlags();
	}
	
	/**
	 * Releases the DAO that the matching start tag created and lowers the section flag. Balls
	 * and CamImgs only lower their flag here.
	 */
	@Override
    public void endElement(final String uri, final String localName, final String name) {

		// The buffer is dropped at every end tag, so it holds at most the text since the last
		// closing tag.
		textBuffer = new StringBuilder();
		
		// The closing tag names mirror the opening ones and are also compared without regard to
		// case.
		if (localName.compareToIgnoreCase("Players") == 0) {
    		playerDao.reset();
    		playerDao = null;
    		inPlayers = false;
    	} else if (localName.compareToIgnoreCase("Games") == 0) {
    		gameDao.reset();
    		gameDao = null;
    		inGames = false;
    	} else if (localName.compareToIgnoreCase("Scores") == 0) {
    		scoreDao.reset();
    		scoreDao = null;
    		inScores = false;
    	} else if (localName.compareToIgnoreCase("ScoreSettings") == 0) {
    		scoreSettingDao.reset();
    		scoreSettingDao = null;
    		inScoreSettings	 = false;
    	} else if (localName.compareToIgnoreCase("Clubs") == 0) {
    		clubDao.reset();
    		clubDao = null;
    		inClubs = false;
    	} else if (localName.compareToIgnoreCase("Balls") == 0) {
    		inBalls = false;
    	} else if (localName.compareToIgnoreCase("PuttDists") == 0) {
    		puttDistanceDao.reset();
    		puttDistanceDao = null;
    		inPuttDists = false;
    	} else if (localName.compareToIgnoreCase("Shots") == 0) {
    		shotDao.reset();
    		shotDao = null;
    		inShots = false;
    	} else if (localName.compareToIgnoreCase("Clocks") == 0) {
    		clockDao.reset();
    		clockDao = null;
    		inClocks = false;
    	} else if (localName.compareToIgnoreCase("Cnotes") == 0) {
    		holeNoteDao.reset();
    		holeNoteDao = null;
    		inCnotes = false;
    	} else if (localName.compareToIgnoreCase("PuttStats") == 0) {
    		puttStatDao.reset();
    		puttStatDao = null;
    		inPuttStats = false;
    	} else if (localName.compareToIgnoreCase("CamImgs") == 0) {
    		inCamImgs = false;
    	}

    }
	
	public String getErrorCode() {
		return errorCode;
	}
	
	public String getMessage() {
		return message;
	}
	
	public String getStatus() {
		return status;
	}
	
	/**
	 * Shorthand for existsQuery with the clause "<column>=<id>".
	 */
	private boolean existsById(final String tableName, final String columnName, final int id) {
		return existsQuery(tableName, columnName, columnName + "=" + id);
	}
	
	/**
	 * Builds the query by joining strings, so the clause is used exactly as given. It returns true
	 * when at least one row matches, and false when no rows match or the cursor is null.
	 */
	private boolean existsQuery(final String tableName, final String columnName, final String clause) {
		boolean exists = false;
		final String sql = "SELECT " + columnName + " FROM " + tableName + " WHERE " + clause;
		final Cursor cursor = TaldaTraApp.database.rawQuery(sql,null);
		// The cursor is closed on this path, before the result is returned.
		if (cursor != null) {
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				exists = true;
			}
			cursor.close();
		}
		return exists;
	}
	
	/**
	 * Writes games before scores, because saveScores walks the games list and uses each game's
	 * course to add blank holes. It is called only when a Clubs tag opens, so games and scores are
	 * written only if the document contains a Clubs section after them.
	 */
	private void flushPending() {
		if (!gamesProcessed) {
			saveGames();
		}
		
		if (!scoresProcessed) {
			saveScores();
		}
	}
	
	/**
	 * Maps player attributes to a Player. A missing pid gives ID 1; other missing values give an
	 * empty string or 0.
	 */
	private Player parsePlayer(final Attributes attributes) {
		int i;
		final int iPlayerId = attributes.getIndex("pid");
		final int iPlayerName = attributes.getIndex("name");
		final int iEmail = attributes.getIndex("email");
		final int iHandicap = attributes.getIndex("hc");
		final int iIsDefault = attributes.getIndex("isD");
		
		final Player player = new Player();
		i = iPlayerId;
		// A pid of "0" is kept here, and startElement then skips that player.
		player.id = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 1;  
		i = iPlayerName;
		player.name = (i != -1) ? attributes.getValue(i).toString() : "";
		i = iEmail;
		player.email = (i != -1) ? attributes.getValue(i).toString() : "";
		i = iHandicap;
		// The handicap is parsed as a double and truncated, so "12.7" becomes 12 and "-1.5"
		// becomes -1.
		player.handicap = (i != -1) ? (int)NumberParser.parseDouble(attributes.getValue(i).toString()) : 0;
		i = iIsDefault;
		player.defaultPlayer = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		
		player.deleted = 0;
		player.syncDone = 1;
		
		return player;
	}
	
	/**
	 * Maps a putt's attributes onto a Hole object. Any missing attribute gives 0.
	 */
	private Hole parsePutt(final Attributes attributes){
		int i;
		final int iPlayerId = attributes.getIndex("pid");
		final int iGameId = attributes.getIndex("gid");
		final int iHole = attributes.getIndex("hole");
		final int iDistanceId = attributes.getIndex("dstid");
		final int iApproachId = attributes.getIndex("arid");
		final int iMade = attributes.getIndex("made");
		final int iPuttOrder = attributes.getIndex("porder");
		
		final Hole hole = new Hole();
		i = iPlayerId;
		hole.playerId = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;  
		i = iGameId;
		hole.gameId = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iHole;
		hole.holeNum = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iDistanceId;
		hole.distanceRange = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iApproachId;
		hole.missDirection = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iMade;
		hole.missedOrMade = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iPuttOrder;
		hole.puttOrder = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		
		return hole;
	}
	
	/**
	 * Maps a putt distance range and gives it a display name derived from its ID.
	 */
	private PuttDistance parsePuttDistance(final Attributes attributes) {
		int i;
		final int iDistanceId = attributes.getIndex("dstid");
		final int iStartDistance = attributes.getIndex("sdst");
		final int iEndDistance = attributes.getIndex("edst");
		
		final PuttDistance distance = new PuttDistance();
		i = iDistanceId;
		distance.distanceId = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;  
		i = iStartDistance;
		// Start and end distances are truncated to whole numbers, so "3.9" becomes 3.
		distance.startDistance = (i != -1) ? (int)NumberParser.parseDouble(attributes.getValue(i).toString()) : 0;
		i = iEndDistance;
		distance.endDistance = (i != -1) ? (int)NumberParser.parseDouble(attributes.getValue(i).toString()) : 0;
		// The name comes from the ID and not from the XML, so an ID outside 1 to 4 gets an empty
		// name.
		distance.name = distanceName(distance.distanceId);
		distance.syncDone = 1;
		
		return distance;
	}
	
	/**
	 * Maps IDs 1 to 4 to fixed names; every other ID, including 0, gives an empty string.
	 */
	private String distanceName(final int iId) {
		String sName = "";
		final int id = iId;
		switch (id) {
		case 1:
			sName = "Tap In";
			break;
		case 2:
			sName = "Short";
			break;
		case 3:
			sName = "Medium";
			break;
		case 4:
			sName = "Long";
			break;
		}
		return sName;
	}
	
	/**
	 * Maps a play clock entry. Times stay as strings, and the duration is rescaled only when it is
	 * present and not empty.
	 */
	private ClockEntry parseClock(final Attributes attributes) {
		int i;
		final int iClockId = attributes.getIndex("clkid");
		final int iGameId = attributes.getIndex("gid");
		final int iWeight = attributes.getIndex("wt");
		final int iPlayerType = attributes.getIndex("ptype");
		final int iClockType = attributes.getIndex("ctype");
		final int iStartTime = attributes.getIndex("stime");
		final int iDuration = attributes.getIndex("durn");
		final int iIsStop = attributes.getIndex("isstop");
		final int iAge = attributes.getIndex("age");
		
		
		final ClockEntry aClock = new ClockEntry();
		i = iClockId;
		aClock.clockId = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;  
		i = iGameId;
		aClock.gameId = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iWeight;
		aClock.weight = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iPlayerType;
		aClock.playingType = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iClockType;
		aClock.carryingType = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iStartTime;
		aClock.startTime = (i != -1) ? attributes.getValue(i).toString() : "";
		i = iDuration;
		aClock.duration = (i != -1) ? attributes.getValue(i).toString() : "";
		// Example: a "durn" of "90" is stored as "90000". A missing duration stays empty and is
		// not parsed.
		if (aClock.duration != null && aClock.duration.length() > 0) {
			// The duration arrives in seconds and is stored in milliseconds
			aClock.duration = (NumberParser.parseLong(aClock.duration.toString()) * 1000L) + "";
		}
		i = iIsStop;
		aClock.isStopped = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iAge;
		aClock.age = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		
		return aClock;
	}
	
	/**
	 * Maps a shot. The distance is rescaled, coordinates default to 0, and the sync markers are
	 * fixed so that the shot counts as synced but its image does not.
	 */
	private Shot parseHoleShot(final Attributes attributes) {
		int i;
		final int iShotId = attributes.getIndex("sid");
		final int iGameId = attributes.getIndex("gid");
		final int iHoleNum = attributes.getIndex("hole");
		final int iClubId = attributes.getIndex("clid");
		final int iDistance = attributes.getIndex("dist");
		final int iStartLatitude = attributes.getIndex("slat");
		final int iStartLongitude = attributes.getIndex("slon");
		final int iEndLatitude = attributes.getIndex("elat");
		final int iEndLongitude = attributes.getIndex("elon");
		final int iShotNumber = attributes.getIndex("sno");
		final int iShotType = attributes.getIndex("stype");
		final int iShotStatus = attributes.getIndex("sstat");
		final int iStatus = attributes.getIndex("stat");
		final int iIsPenalty = attributes.getIndex("ispenalty");
		final int iSkip = attributes.getIndex("skip");
		
		final Shot shot = new Shot();
		double dbDistance = 0.0;
		i = iDistance;
		dbDistance = (i != -1) ? NumberParser.parseDouble(attributes.getValue(i).toString()) : 0.0;
		i = iShotId;
		shot.shotId = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;  
		i = iGameId;
		shot.gameId = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iHoleNum;
		shot.holeNum = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iClubId;
		shot.clubId = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		// The parsed distance is divided by 1.0936133 rather than stored directly; an incoming
		// 109.36133 is stored as 100, and a missing "dist" stays 0.
		shot.distance = dbDistance / 1.0936133;
		i = iStartLatitude;
		shot.latitude = (i != -1) ? NumberParser.parseDouble(attributes.getValue(i).toString()) : 0;
		i = iStartLongitude;
		shot.longitude = (i != -1) ? NumberParser.parseDouble(attributes.getValue(i).toString()) : 0;
		i = iEndLatitude;
		shot.endLat = (i != -1) ? NumberParser.parseDouble(attributes.getValue(i).toString()) : 0;
		i = iEndLongitude;
		shot.endLon = (i != -1) ? NumberParser.parseDouble(attributes.getValue(i).toString()) : 0;
		i = iShotNumber;
		shot.shotNum = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iShotType;
		shot.shotType = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iShotStatus;
		shot.shotStatus = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iStatus;
		shot.status = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iIsPenalty;
		shot.isPenalty = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		
		// The sync's shots carry no player: they are the account's own, player 1, as recorded.
		shot.playerId = 1;
		shot.syncDone = 1;
		shot.imageSyncDone = 0;
		i = iSkip;
		shot.skip = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		
		return shot;
	}
	
	/**
	 * Maps a game and sets the sync, scored and deleted markers for games that arrive from the
	 * server.
	 */
	private Game parseGame(final Attributes attributes) {
		int i;
		final int iGameId = attributes.getIndex("gid");
		final int iCourseId = attributes.getIndex("cid");
		final int iStartDate = attributes.getIndex("sDt");
		final int iScorecardId = attributes.getIndex("scid");
		final int iTeeName = attributes.getIndex("tName");
		final int iSlope = attributes.getIndex("sl");
		final int iRating = attributes.getIndex("rt");
		final int iChampionship = attributes.getIndex("ischamp");
		final int iPractice = attributes.getIndex("isPractice");
		final int iManual = attributes.getIndex("utl");
		final int iIsManual = attributes.getIndex("isMan");
		final int iPracticeRound = attributes.getIndex("prMode");
		int iManualFlag = 0;
		int iPracticeFlag = 0;
		int iPracticeRoundFlag = 0;
		
		final Game game = new Game();
		
		i = iGameId;
		game.gameId = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;  
		i = iCourseId;
		game.courseId = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iScorecardId;
		game.secondCourseId = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iTeeName;
		// A missing tee name gives the string "0", not an empty string.
		game.teeBoxName = (i != -1) ? attributes.getValue(i).toString() : 0 + "";
		i = iRating;
		game.rating = (i != -1) ? NumberParser.parseDouble(attributes.getValue(i).toString()) : 0.0;
		i = iSlope;
		game.slope = (i != -1) ? NumberParser.parseDouble(attributes.getValue(i).toString()) : 0.0;
		i = iManual;
		game.teeLocation = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iChampionship;
		// When the session's champion status is "1", the attribute is ignored and the flag is
		// forced to 1. Otherwise a missing attribute gives -1, not 0.
		if (AppState.getInstance().getSessionInfo().championStatus.equalsIgnoreCase("1")) {
			game.isChampionship = 1;
		} else {
			game.isChampionship = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : -1;
		}
		i = iPractice;
		iPracticeFlag= (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iIsManual;
		iManualFlag = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iPracticeRound;
		iPracticeRoundFlag = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		
		game.isPractice = iPracticeFlag;
		game.isManualRound = iManualFlag;
		// Only a "prMode" of exactly -2 marks a practice round; every other value, including a
		// missing one, gives 0.
		if (iPracticeRoundFlag == -2) {
			game.practiceRound = 1;
		} else {
			game.practiceRound = 0;
		}
		

		i = iStartDate;
		// Every dash is replaced with a slash, so a date written as Y-M-D is stored as Y/M/D.
		game.startDate = (i != -1) ? attributes.getValue(i).toString().replace('-', '/') : "";
		game.syncStatus = 1;
		game.scored = 1; // the server holds only scored rounds; updateGameFlags clears those without scores
		game.deleted = 0;
		game.imageSyncDone = 1;
		
		return game;
	}
	
	/**
	 * Maps category IDs 1 to 7 to bundled image names; any other ID gives an empty name.
	 */
	private String defaultClubImage(final int iTypeId) {
		String sImageName = "";
		switch (iTypeId) {
		case 1:
			sImageName = "driver.jpg";
			break;
		case 2:
			sImageName = "wood.jpg";
			break;
		case 3:
			sImageName = "hybrid.jpg";
			break;
		case 4:
			sImageName = "iron.jpg";
			break;
		case 5:
			sImageName = "wedge.jpg";
			break;
		case 6:
			sImageName = "golf-ball.jpeg";
			break;
		case 7:
			sImageName = "putter.jpg";
			break;
		}
		
		return sImageName;
	}
	
	/**
	 * Maps a club. Missing numbers give 0 except for the category, which defaults to 1. A missing
	 * image is filled from the category.
	 */
	private Club parseClub(final Attributes attributes) {
		int i;
		final int iClubId = attributes.getIndex("clid");
		final int iClubNumber = attributes.getIndex("clno");
		final int iAbbreviation = attributes.getIndex("abb");
		final int iStartDistance = attributes.getIndex("sds");
		final int iEndDistance = attributes.getIndex("eds");
		final int iName = attributes.getIndex("gname");
		final int iIsInBag = attributes.getIndex("ison");
		final int iImageName = attributes.getIndex("imgname");
		final int iCategoryId = attributes.getIndex("catid");
		final int iTargetDistance = attributes.getIndex("tds");
		final int iManufacturer = attributes.getIndex("mft");
		final int iDeleted = attributes.getIndex("wtds");
		
		final Club club = new Club();
		i = iClubId;
		club.imageSyncDone = 0;
		club.syncDone = 1;
		club.deleted = 0;
		club.clubId = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iClubNumber;
		club.clubNumber = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iName;
		club.groupName = (i != -1) ? attributes.getValue(i).toString() : "";
		i = iIsInBag;
		// enabled is read only when "wtds" is absent; when "wtds" is present it is 0.
		club.enabled = (i != -1 && iDeleted == -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iAbbreviation;
		club.abbrev = (i!= -1) ? attributes.getValue(i).toString() : "";
		i = iStartDistance;
		club.startDistance = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iEndDistance;
		club.endDistance = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iImageName;
		club.imageName = (i != -1) ? attributes.getValue(i).toString() : "";
		i = iCategoryId;
		// A missing "catid" defaults to 1, so a club with neither an image nor a category gets
		// "driver.jpg".
		club.categoryId = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 1;
		i = iManufacturer;
		club.manufacturer = (i != -1) ? attributes.getValue(i).toString() : "";
		// The club type comes from the group name and not from the category, so the two can
		// differ.
		club.clubType = clubType(club.groupName);
		i = iTargetDistance;
		club.targetDistance = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		
		if (club.imageName.length() <= 0) {
			// No image. Determine what to use as an image
			club.imageName = defaultClubImage(club.categoryId);
		}
		Logger2.logInfo("CLUBSYNCED", club.clubId + ", " + club.abbrev + ", " + club.groupName + ", " + club.manufacturer + ", " + club.enabled);
		return club;
	}
	
	/**
	 * Maps a ball or other accessory. It is marked as synced and as having its image synced.
	 */
	private Accessory parseAccessory(final Attributes attributes) {
		int i;
		final int iAccessoriesId = attributes.getIndex("acid");
		final int iCategoryId = attributes.getIndex("catid");
		final int iName = attributes.getIndex("name");
		final int iImageName = attributes.getIndex("imgname");
		final int iManufactureType = attributes.getIndex("mftype");
		final int iType = attributes.getIndex("typ");
		final int iDegree = attributes.getIndex("deg");
		final int iIsInBag = attributes.getIndex("ison");
		
		final Accessory club = new Accessory();
		i = iAccessoriesId;
		club.syncDone = 1;
		club.imageSyncDone = 1;
		club.deleted = 0;
		club.accessoriesId = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iCategoryId;
		club.categoryId = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iName;
		club.name = (i != -1) ? attributes.getValue(i).toString() : "";
		i = iImageName;
		club.imageName = (i != -1) ? attributes.getValue(i).toString() : "";
		i = iManufactureType;
		club.manufactureType = (i != -1) ? attributes.getValue(i).toString() : "";
		i = iType;
		club.type = (i != -1) ? attributes.getValue(i).toString() : "";
		i = iDegree;
		// A missing "deg" gives 1.0, not 0.
		club.degree = (i != -1) ? NumberParser.parseDouble(attributes.getValue(i).toString()) : 1.0;
		i = iIsInBag;
		club.isInBag = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		
		return club;
		
	}
	
	/**
	 * Returns the course's hole count, except for games with a second course ID, which always
	 * count as 18 holes.
	 */
	private int holeCount(final Game game) {
		final HoleDao holeDao = new HoleDao(context);
		int holes = holeDao.countHoles(game.courseId);
		if (game.secondCourseId != 0) {
			holes = 18;
		}
		
		holeDao.reset();
		return holes;
	}
	
	/**
	 * Matches group names without regard to case, so "iron" gives 4. Unknown names, including an
	 * empty one, fall back to 1, the same value as Driver.
	 */
	private int clubType(final String name) {
		int clubType = 1;
		if (name.equalsIgnoreCase("Driver")) {
			clubType = 1;
		} else if (name.equalsIgnoreCase("Wood")) {
			clubType = 2;
		} else if (name.equalsIgnoreCase("Hybrid")) {
			clubType = 3;
		} else if (name.equalsIgnoreCase("Iron")) {
			clubType = 4;
		} else if (name.equalsIgnoreCase("Wedge")) {
			clubType = 5;
		}
		return clubType;
	}
	
	/**
	 * Maps a per-game, per-player score setting. Missing flags give 0, so those options read as
	 * disabled.
	 */
	private ScoreSetting parseScoreSetting(final Attributes attributes) {
		int i;
		final int iGameId = attributes.getIndex("gid");
		final int iPlayerId = attributes.getIndex("pid");
		final int iScore = attributes.getIndex("score");
		final int iPutts = attributes.getIndex("ptt");
		final int iFairways = attributes.getIndex("fh");
		final int iSandShots = attributes.getIndex("schip");
		final int iGreenChips = attributes.getIndex("gchip");
		final int iPenalties = attributes.getIndex("penal");
		final int iPuttsOut = attributes.getIndex("pttOut");
		final int iPuttType = attributes.getIndex("pttType");
		final int iStats = attributes.getIndex("stat");
		final int iTeeName = attributes.getIndex("tName");
		final int iSlope = attributes.getIndex("sl");
		final int iRating = attributes.getIndex("rt");
		final int iPitches = attributes.getIndex("ptch");
		final int iBunkers = attributes.getIndex("fbkr");
		final int iGreens = attributes.getIndex("gir");
		final int iDriveDistance = attributes.getIndex("drdist");

		final ScoreSetting setting = new ScoreSetting();
		
		i = iGameId;
		setting.gameId = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iPlayerId;
		// A missing "pid" defaults to player 1, matching parsePlayer.
		setting.playerId = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 1;
		i = iScore;
		setting.score = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iPutts;
		setting.putts = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iFairways;
		setting.fairwayHitEnabled = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iSandShots;
		setting.greensideBunkersEnabled = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iGreenChips;
		setting.chipsEnabled = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iPenalties;
		setting.penaltiesEnabled = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iPuttsOut;
		setting.puttsOut = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iPuttType;
		setting.puttType = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iStats;
		setting.scoreStat = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		setting.syncDone = 1;
		i = iTeeName;
		setting.teeBoxName = (i != -1) ? attributes.getValue(i).toString() : "";
		i = iSlope;
		setting.slope = (i != -1) ? NumberParser.parseDouble(attributes.getValue(i).toString()) : 0.0;
		i = iRating;
		setting.rating = (i != -1) ? NumberParser.parseDouble(attributes.getValue(i).toString()) : 0.0;
		i = iPitches;
		setting.pitchesEnabled = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iBunkers;
		setting.fairwayBunkersEnabled = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iGreens;
		setting.gir = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iDriveDistance;
		setting.drivingDistanceEnabled = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		
		return setting;
	}
	
	/**
	 * Builds the default setting used for negative-ID games, with every tracking option switched
	 * on.
	 */
	private ScoreSetting createScoreSetting(final int iGameId, final int iPlayerId) {
		final ScoreSetting setting = new ScoreSetting();
		
		setting.gameId = iGameId;
		setting.playerId = iPlayerId;
		setting.score = 1;
		setting.putts = 1;
		setting.fairwayHitEnabled = 1;
		setting.greensideBunkersEnabled = 1;
		setting.chipsEnabled = 1;
		setting.penaltiesEnabled = 1;
		// Only player 1 gets puttsOut set to 1; every other player gets 0.
		setting.puttsOut = (iPlayerId == 1) ? 1 : 0;
		setting.puttType = 0;
		setting.scoreStat = 1;
		// Unlike parsed settings, which get syncDone 1, these defaults get syncDone 0.
		setting.syncDone = 0;
		setting.teeBoxName = "";
		setting.slope = 0.0;
		setting.rating = 0.0;
		setting.isEmail = 0;
		setting.playerPosition = 0;
		setting.clubTracking = 1;
		setting.pitchesEnabled = 1;
		setting.fairwayBunkersEnabled = 1;
		setting.gir = 1;
		setting.drivingDistanceEnabled = 1;
		
		return setting;
	}
	
	/**
	 * Maps one hole score. Missing values give 0, and every parsed score is marked as scored and
	 * not deleted.
	 */
	private HoleScore parseScore(final Attributes attributes) {
		int i;
		final int iGameId = attributes.getIndex("gid");
		final int iPlayerId = attributes.getIndex("pid");
		final int iHole = attributes.getIndex("hole");
		final int iPar = attributes.getIndex("par");
		final int iScore = attributes.getIndex("score");
		final int iPutts = attributes.getIndex("puts");
		final int iPenalties = attributes.getIndex("penal");
		final int iSandShots = attributes.getIndex("chip");
		final int iGreenHit = attributes.getIndex("gr");
		final int iFairways = attributes.getIndex("fh");
		final int iGreenChips = attributes.getIndex("gchip");
		final int iPitches = attributes.getIndex("ptch");
		final int iBunkers = attributes.getIndex("fbkr");
		final int iBunkerStatus = attributes.getIndex("fbstat");
		final int iDriveDistance = attributes.getIndex("drdist");
		
		final HoleScore score = new HoleScore();
		
		i = iGameId;
		score.gameId = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iPlayerId;
		score.playerId = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iHole;
		score.holeNumber = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iPar;
		score.par = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iScore;
		score.score = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iPutts;
		score.putts = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iPenalties;
		score.penalties = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iSandShots;
		score.greensideBunkers = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iGreenHit;
		score.greenInRegulation = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iFairways;
		score.fairwayHit = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iGreenChips;
		score.chips = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iPitches;
		score.pitches = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iBunkers;
		score.fairwayBunker = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iBunkerStatus;
		score.fairwayBunkerStatus = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iDriveDistance;
		score.drivingDistance = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		score.deleted = 0;
		score.scored = 1;
		
		return score;
	}
	
    /**
     * Handles both kinds of tag. A container tag sets up its section, and a child tag is parsed
     * and stored. A container tag also passes into its own section branch below, but returns there
     * because its name is not the child name.
     */
    @Override
    public void startElement(final String uri, final String localName, final String name,
                final Attributes attributes) {
    	
    	ScoreStatsDao scoreDao = null;
    	
    	// Saved for characters, which reads the text of Status and ErrorCode by this name.
    	elementName = localName;
    	
    	// Games, Scores and ScoreSettings also record that they were seen. Games and Scores mark
    	// their lists as unwritten so that flushPending will save them.
    	if (localName.compareToIgnoreCase("Players") == 0) {
    		playerDao = new PlayerDao(context);
    		if (overwrite) {
    			playerDao.deleteAll();
    		}
    		inPlayers = true;
    	} else if (localName.compareToIgnoreCase("Games") == 0) {
    		inGames = true;
    		gamesProcessed = false;
    		gamesSeen = true;
    		final GameDao gameDao = new GameDao(context);
    		this.gameDao = gameDao;
    		if (overwrite) {
    			gameDao.deleteAll();
    		}
    	} else if (localName.compareToIgnoreCase("Scores") == 0) {
    		inScores = true;
    		scoresProcessed = false;
    		scoresSeen = true;
    		scoreDao = new ScoreStatsDao(context);
    		this.scoreDao = scoreDao;
    		if (overwrite) {
    			scoreDao.deleteAll();
    		}
    	} else if (localName.compareToIgnoreCase("ScoreSettings") == 0) {
    		scoreSettingsSeen = true;
    		scoreSettingDao = new ScoreSettingsDao(context);
    		if (overwrite) {
    			scoreSettingDao.deleteAll();
    		}
    		inScoreSettings = true;
    	} else if (localName.compareToIgnoreCase("Clubs") == 0) {
    		clubDao = new ClubTable(context);
    		if (overwrite) {
    			clubDao.deleteAll();
    		}
    		inClubs = true;
    		// Games and scores that are still pending are written here, when the Clubs section
    		// starts, so they must come before Clubs in the document to be saved.
    		flushPending();
    	} else if (localName.compareToIgnoreCase("Balls") == 0) {
    		// Balls have no DAO; rows are cleared and written with raw SQL on the shared database.
    		if (overwrite) {
    			try {
    				TaldaTraApp.database.execSQL("delete from BallsAndOthers");	
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    		inBalls = true;
    	} else if (localName.compareToIgnoreCase("PuttDists") == 0) {
    		puttDistanceDao = new PuttDistanceDao(context);
    		if (overwrite) {
    			puttDistanceDao.deleteAll();
    		}
    		inPuttDists = true;
    	} else if (localName.compareToIgnoreCase("Shots") == 0) {
    		shotDao = new HoleShotDao(context);
    		if (overwrite) {
    			shotDao.deleteAll();
    		}
    		inShots = true;
    	}  else if (localName.compareToIgnoreCase("Clocks") == 0) {
    		clockDao = new PlayClockDao(context);
    		if (overwrite) {
    			clockDao.deleteAll();
    		}
    		inClocks = true;
    	}  else if (localName.compareToIgnoreCase("Cnotes") == 0) {
    		holeNoteDao = new HoleNoteDao(context);
    		if (overwrite) {
    			holeNoteDao.deleteAll();
    		}
    		inCnotes =true;
    	}  else if (localName.compareToIgnoreCase("PuttStats") == 0) {
    		puttStatDao = new PuttScoreStatisticsDao(context);
    		if (overwrite) {
    			puttStatDao.deleteAll();
    		}
    		inPuttStats = true;
    	} else if (localName.compareToIgnoreCase("CamImgs") == 0) {
    		Logger2.logInfo("XMLELEMENT", "Parsing Images");
    		inCamImgs = true;
    	} 
    	
    	Logger2.logInfo("XMLELEMENT", localName);
    	// Only one section is handled per element; if flags from two sections were both true, the
    	// earlier branch in this chain would win.
    	if (inPlayers) {
    		if (localName.compareToIgnoreCase("Player") != 0) return;
    		final Player player = parsePlayer(attributes);
    		try {
    			// A player whose ID is 0 is dropped. A missing pid becomes 1 in parsePlayer, so it
    			// is kept.
    			if (player.id == 0) return;
    			if (existsById("Players","PlayerId", player.id)) {
    				playerDao.updateWhere(player, "PlayerID=" + player.id, null);
    			} else {
    				playerDao.add(player);
    			}
    			
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		
    	} else if (inGames) {
    		if (localName.compareToIgnoreCase("Game") != 0) return;
			final Game game = parseGame(attributes);
			// Games with ID 0 never reach the list; they are only stored later, by saveGames.
			if (game.gameId != 0) {
				// store it
				games.add(game);
			}
    	} else if (inScores) {
    		// Scores are only collected here, including those with zero IDs; saveScores writes
    		// them.
    		if (localName.compareToIgnoreCase("Score") != 0) return;
    		// Add it to the LIST
    		scores.add(parseScore(attributes));
    	} else if (inScoreSettings) {
    		if (localName.compareToIgnoreCase("ScoreSetting") != 0) return;
			try {
				final ScoreSetting setting = parseScoreSetting(attributes);
				// A setting is keyed by its game and player, so a second setting for the same pair
				// updates the first.
				final String sSQL = "GameID=" + setting.gameId + " AND PlayerID=" + setting.playerId;
				if (existsQuery("ScoreSettings","GameID", sSQL)) {
					scoreSettingDao.updateWhere(setting, sSQL, null);
				} else {
					scoreSettingDao.add(setting);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	} else if (inClubs) {
    		if (localName.compareToIgnoreCase("Club") != 0) return;
			final Club club = parseClub(attributes);
			try {
				// Only clubs with a nonzero ID and enabled exactly 1 are stored. parseClub forces
				// enabled to 0 whenever "wtds" is present, so such clubs never reach the table.
				if (club.clubId == 0 || club.enabled != 1) return;
				if (existsById("Clubs","ClubID",club.clubId)) {
					clubDao.updateWhere(club, "ClubID=" + club.clubId, null);
				} else {
					clubDao.add(club);	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	} else if (inBalls) {
    		if (localName.compareToIgnoreCase("Ball") != 0) return;
    		
    		final Accessory club = parseAccessory(attributes);
			// Accessories with ID 0 are skipped. The eleven values below bind in order to the
			// eleven placeholders of whichever statement is chosen.
			if (club.accessoriesId == 0) return;
			final Object[] values = {club.accessoriesId, club.categoryId, club.name, club.imageName, club.manufactureType, club.type, club.degree,
					club.isInBag, club.deleted, club.syncDone, club.imageSyncDone};
			final String insert = "INSERT INTO BallsAndOthers (AccessoriesId,CategoryId,Name,ImageName,ManufactureType,Type,Degree,IsInBag,Deleted,SyncDone ,ImageSyncDone) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			final String upd = "UPDATE BallsAndOthers SET AccessoriesId=?, CategoryId=?, Name=?, ImageName=?, ManufactureType=?, Type=?, Degree=?, IsInBag=?, " +
				"Deleted=?, SyncDone=?, ImageSyncDone=? WHERE AccessoriesId=" + club.accessoriesId;
			// Existence decides the statement. The UPDATE also rewrites AccessoriesId with the
			// same value and matches the row through the ID placed in its text.
			final String sql = existsById("BallsAndOthers", "AccessoriesId", club.accessoriesId) ? upd : insert;
			try {
				TaldaTraApp.database.execSQL(sql, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	} else if (inPuttDists) {
    		if (localName.compareToIgnoreCase("Dist") != 0) return;
    		try {
    			final PuttDistance dist = parsePuttDistance(attributes);
    			if (existsById("PuttDistance", "PuttDistanceID", dist.distanceId)) {
    				puttDistanceDao.updateWhere(dist, "PuttDistanceID=" + dist.distanceId, null);
    			} else {
    				puttDistanceDao.add(dist);
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	} else if (inShots) {
    		// Shots are only collected here; saveHoleShots writes them at the end of the document.
    		if (localName.compareToIgnoreCase("HoleShots") != 0) return;
    		try {
    			final Shot shot = parseHoleShot(attributes);
    			holeShots.add(shot);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		
    	} else if (inClocks) {
    		if (localName.compareToIgnoreCase("Clock") != 0) return;
    		try {
    			final ClockEntry clock = parseClock(attributes);
    			if (existsById("PlayClock", "ClockID", clock.clockId)) {
    				clockDao.updateWhere(clock, "ClockID=" + clock.clockId, null);
    			} else {
    				clockDao.add(clock);
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	} else if (inCnotes) {
    		if (localName.compareToIgnoreCase("Cnote") != 0) return;
    		try {
    			final HoleNote note = parseHoleNote(attributes);
    			// Notes are matched on NoteId using the parsed "ntid" value.
    			if (existsById("HoleNotes", "NoteId", note.noteTypeId)) {
    				holeNoteDao.updateWhere(note, "NoteId=" + note.noteTypeId, null);
    			} else {
    				holeNoteDao.add(note);
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	} else if (inPuttStats) {
    		if (localName.compareToIgnoreCase("Putt") != 0) return;
    		try {
    			final Hole hole = parsePutt(attributes);
    			// Putts are matched on game, hole and putt order; the player ID is not part of the
    			// key.
    			final String sClause = "GameID=" + hole.gameId + " AND HoleNum=" + hole.holeNum + " AND PuttOrder=" + hole.puttOrder;
    			if (existsQuery("PuttScoreStatistics", "GameID", sClause)) {
    				puttStatDao.updateWhere(hole, sClause, null);    				
    			} else {
    				puttStatDao.add(hole);
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	} else if (inCamImgs) {
    		Logger2.logInfo("XMLELEMENT", "Parsing " + localName);
    		if (localName.compareToIgnoreCase("CamImg") != 0) return;
    		try {
    			final CamImage cam = new CamImage();
    			// These attributes are read by position, not by name, so the XML must list the
    			// game ID, course ID, photo ID and file name in that order.
    			cam.gameId = NumberParser.parseInt(attributes.getValue(0));
    			cam.courseId = NumberParser.parseInt(attributes.getValue(1));
    			cam.photoId = NumberParser.parseInt(attributes.getValue(2));
    			cam.fileName = attributes.getValue(3);
    			// Check for the existence of the file in the camera folder
    			final File fileDir = context.getDir("camera",Context.MODE_PRIVATE);
    			Logger2.logInfo("XMLELEMENT", fileDir.getAbsolutePath() + File.separator + cam.fileName);
    			// If the file is absent from the camera directory, a row is inserted. If it is
    			// present, the existing row is updated first, and a row is inserted only when no
    			// row matched.
    			if (!CourseUtils.fileExistsIn(fileDir.getAbsolutePath() + File.separator, cam.fileName)) {
    				insertCamImage(cam.fileName, cam);
    			} else {
    				// update the existing record; insert only when none matched
    				if (updateCamImage(cam.fileName, cam)==0){
    					insertCamImage(cam.fileName, cam);
    				}
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
	
	/**
	 * Maps a hole note. Longitude goes into location.x and latitude into location.y, and missing
	 * values give 0 or an empty string.
	 */
	private HoleNote parseHoleNote(final Attributes attributes) {
		int i;
		final HoleNote note = new HoleNote();
		final int iCourseId = attributes.getIndex("cid");
		final int iLongitude = attributes.getIndex("plon");
		final int iLatitude = attributes.getIndex("plat");
		final int iHoleNum = attributes.getIndex("hnum");
		final int iNotes = attributes.getIndex("notes");
		final int iNoteId = attributes.getIndex("ntid");
		
		i = iNoteId;
		note.noteTypeId = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iLongitude;
		note.location.x = (i != -1) ? NumberParser.parseDouble(attributes.getValue(i).toString()) : 0.0;
		i = iLatitude;
		note.location.y = (i != -1) ? NumberParser.parseDouble(attributes.getValue(i).toString()) : 0.0;
		i = iHoleNum;
		note.holeNum = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		i = iNotes;
		note.notes = (i != -1) ? attributes.getValue(i).toString() : "";
		i = iCourseId;
		note.courseId = (i != -1) ? NumberParser.parseInt(attributes.getValue(i).toString()) : 0;
		return note;
	}

}
