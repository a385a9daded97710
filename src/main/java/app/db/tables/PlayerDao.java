/*
 * Maps players to the Players table and adds player queries and updates: listing the players of a
 * game through a join with ScoreSettings, finding the next player id, and changing the handicap,
 * name and sync flag. toContentValues fills in an id when the player has none, and fromCursor
 * reads nine columns by position in getColumns order.
 */
package app.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import model.Player;
import storage.AbstractDao;

public class PlayerDao extends AbstractDao {

	public PlayerDao(Context context) {
		super(context);
	}

	@Override
	protected ContentValues toContentValues(Object o) {
		ContentValues cv = new ContentValues();

		Player p = (Player) o;
		int id = p.id;
		// An id of 0 marks a new player, so the base class's nextId is called with the Players
		// name clause; any other id is written unchanged.
		if (id == 0) {		
			id = super.nextId(getNameWhereClause());
			cv.put("PlayerID", id);
		} else if (id != 0) 
			cv.put("PlayerID", id);
		cv.put("Name", p.name);
		cv.put("Email", p.email);
		cv.put("Handicap", p.handicap);
		cv.put("DefaultPlayer", p.defaultPlayer);
		cv.put("SyncDone", p.syncDone);
		cv.put("Deleted", p.deleted);
		cv.put("Teebox", p.teeBox.name);
		cv.put("EmailScore", p.emailScore);

		return cv;
	}

	@Override
	protected String[] getColumns() {
		return new String[] { "PlayerID", "Name",
				"Email", "Handicap",
				"DefaultPlayer", "SyncDone",
				"Deleted", "Teebox",
				"EmailScore" };

	}

	@Override
	protected String getTableName() {
		return "Players";
	}

	@Override
	protected Object fromCursor(Cursor cr) {
		cr.moveToFirst();
		ArrayList<Player> players = new ArrayList<Player>();
		// Because of the break, the for loop body runs at most once, so it acts as an if on a
		// non-empty cursor.
		for (; cr.getCount() > 0;) {
			do {
				Player p = new Player();
				p.id = cr.getInt(0);
				p.name = cr.getString(1);
				p.email = cr.getString(2);
				p.handicap = cr.getDouble(3);
				p.defaultPlayer = cr.getInt(4);
				p.syncDone = cr.getInt(5);
				p.deleted = cr.getInt(6);
				p.teeBox.name = cr.getString(7);
				p.emailScore = cr.getInt(8);
				players.add(p);
			} while (cr.moveToNext());
			break;
		}
		cr.deactivate();
		cr.close();
		return players;

	}

	
	public int getNextPlayerId() {
		Cursor cursor = null;
		String sqlRaw = "SELECT max(PlayerID) FROM Players";
		int max = 1;
		try {
			cursor = super.rawQuery(sqlRaw, null);
		} catch (Exception e) {
			e.printStackTrace();

		}
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int maxDb = cursor.getInt(0) + 1;
			if (maxDb > 0)
				max = maxDb;
		}
		if (cursor != null) {
			cursor.deactivate();cursor.close();
		}
		return max;

	}

	protected String getNameWhereClause() {
		return "name = 'Players'";

	}

	
	/**
	 * Joins each player with its ScoreSettings rows for the game, ordered by player id. The
	 * players columns come first in SELECT *, so fromCursor's positions 0 to 8 still land on
	 * player fields.
	 */
	public Object getPlayersForGame(int gameId) {
		String sqlRaw = "SELECT * FROM players b,scoresettings a  where b.playerid=a.playerid  and a.gameid="
				+ gameId + " order by a.playerid";
		return this.fromCursor(super.rawQuery(sqlRaw, null));
	}

	
	/**
	 * Changes the handicap of player id 1 only.
	 */
	public void updateHandicap(double handicap) {
		String sql = "UPDATE Players set handicap = " + handicap;
		String wh = " WHERE playerid = 1";
		
		super.execSql(sql + wh);

	}

	
	/**
	 * Double quotes in the name become single quotes, and then the name of player 1 is written
	 * through a bound argument.
	 */
	public void updateName(String nm) {		
		nm = nm.replace('\"', '\'');
		ContentValues cv = new ContentValues();
		cv.put("Name", nm);
		super.updateRows(getTableName(), cv, "playerid = ?", new String[] { "1" });
	}

	/**
	 * Writes 1 or 0. A gameId of 0 leaves out the WHERE clause and updates every player row, while
	 * a gameId of 7 limits the update to GameId = 7.
	 */
	public void updateSyncDone(int gameId, boolean syncDone) {
		int syncDb = 0;
		if (syncDone)
			syncDb = 1;
		String sql = "UPDATE Players set SyncDone = " + syncDb;
		if (gameId != 0) {
			sql += " WHERE GameId = " + gameId;
		}
		super.execSql(sql);

	}
}
