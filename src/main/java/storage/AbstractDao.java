package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.logging.Logger2;

import com.taldatra.app.TaldaTraApp;

/**
 * Subclasses supply the table name, the columns and the conversion to and from rows. All
 * operations go through the one database handle taken in the constructor.
 */
public abstract class AbstractDao
{
    // Private fields
    private SQLiteDatabase database;

    /**
     * The constructor
     *
     * @param context The context
     */
    public AbstractDao(Context context)
    {

       if(TaldaTraApp.database == null)
        {
             // The null case is only logged, and construction goes on.
             Logger2.sendEventOnce(context, "Startup Log.txt","AbstractDao ==> TaldaTraApp.sqLiteDatabase is null");
        }

        // The handle is read once here and never reassigned. If the shared database is null at
        // construction, it stays null for this instance.
        database = TaldaTraApp.database;
    }


    /**
     * Insert a new row and return the row ID
     *
     * @param table The name of the database table
     * @param cv    ContentValues containing the column names and values
     * @return long The row id
     */
    private long insert(String table, ContentValues cv)
    {
        return database.insert(table, null, cv);
    }

    /**
     * This does nothing here, and subclasses may override it.
     */
    public void reset(){

    }

    public void close() {
        reset();
    }

    /**
     * Return the database table name of the DAO
     *
     * @return String The table name
     */
    protected abstract String getTableName();

    /**
     * Return an array of column names of the underlying DAO table
     *
     * @return String[] The string array
     */
    protected abstract String[] getColumns();

    /**
     * Return a ContentValues object from an object
     *
     * @param entity The object
     * @return ContentValues The ContentValues object
     */
    protected abstract ContentValues toContentValues(Object entity);

    /**
     * Return the next incremented ID
     *
     * @param whereClause A where clause on sqlite_sequence
     * @return int The ID
     */
    protected int nextId(String whereClause) {
		
	    // This reads the seq column that SQLite keeps in sqlite_sequence for AUTOINCREMENT tables.
	    // whereClause is used as given, for example "name='X'".
	    Cursor cursor = database.query("sqlite_sequence", new String[]{"seq"}, whereClause, null,null,null,null,null);

        int id = 0;

	    if (cursor.moveToFirst()) {

        // If several rows match, the last row's seq is used.
        do {
	      id = cursor.getInt(0);
	    } while (cursor.moveToNext());
	    }

	    cursor.deactivate();
        cursor.close();
	    
	    // A stored seq of 41 returns 42.
	    id += 1;
	    
	    return id;
    }

    /**
     * Execute a SQLiteDatabase query which returns one or more rows data
     *
     * @param table         The table name to compile the query against
     * @param columns       A list of which columns to return
     * @param selection     A where clause
     * @param selectionArgs Bind arguments for the where clause
     * @param groupBy       The row groups by which columns
     * @param having        A where clause for the group row
     * @param orderBy       Order by which column(s)
     * @param limit         Limit string, e.g., "1,20"
     * @return Cursor
     */
    private Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                         String groupBy, String having, String orderBy, String limit)
    {
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    /**
     * Execute a raw SQL query which returns one or more rows data
     *
     * @param sql           The SQL statement
     * @param selectionArgs Bind arguments
     * @return Cursor
     */
    protected Cursor rawQuery(String sql, String[] selectionArgs)
    {
        return database.rawQuery(sql, selectionArgs);
    }

    /**
     * Execute a raw SQL operation which does not return data
     *
     * @param sql The SQL statement
     */
    protected void execSql(String sql)
    {
        database.execSQL(sql);
    }

    /**
     * Delete the rows matching a where clause and return the number of rows affected
     *
     * @param table         The table name to compile the query against
     * @param whereClause   A where clause
     * @param selectionArgs Bind arguments for the where clause
     * @return int The number of affected rows
     */
    private int delete(String table, String whereClause, String[] selectionArgs)
    {
        return database.delete(table, whereClause, selectionArgs);
    }
    
    /**
     * Delete the score settings of a game
     *
     * @param id The game ID
     */
    public void deleteByGameId(int id)
    {
        // This always targets ScoreSettings, whatever getTableName returns. The id is
        // concatenated, not bound.
        String query = "DELETE FROM ScoreSettings  where GameID = "+id+"" ;
        execSql(query);
    }

    /**
     * Return an object from a Cursor from a row where clause
     *
     * @param where Compare by field and value, e.g., "a=b AND c=d"
     * @param order Order by which field and in which direction, e.g., "a DESC"
     * @return Object The object obj
     */
    public Object findOrdered(String where, String order)
    {
        // fromCursor receives the open cursor, and closing it is left to the subclass.
        Cursor c = query(getTableName(), getColumns(), where, null, null, null, order, null);
        return fromCursor(c);
    }

    /**
     * Return an object from a Cursor from a row where clause
     *
     * @param where     Compare by field and value, e.g., "a=? AND c=?"
     * @param keyValues String array containing the values compared in order
     * @param order     Order by which field and in which direction, e.g., "a DESC"
     * @return Object The object
     */
    public Object findWhere(String where, String[] keyValues, String order)
    {
        Cursor c = query(getTableName(), getColumns(), where, keyValues, null, null, order, null);
        return fromCursor(c);
    }

    /**
     * Return all objects from a Cursor from a row where clause
     *
     * @param order Order by which field and in which direction, e.g., "a DESC"
     * @return Object The object
     */
    public Object findAllOrdered(String order)
    {
        // There is no where clause, so every row of the table is passed to fromCursor.
        Cursor c = query(getTableName(), getColumns(), null, null, null, null, order, null);
        return fromCursor(c);
    }

    /**
     * Update row(s) with key values and return the number of affected rows
     *
     * @param table       The table name to compile the query against
     * @param cv          ContentValues containing the column names and values
     * @param whereClause A where clause
     * @param whereArgs   Bind arguments for the where clause
     * @return int The number of affected rows
     */
    protected int updateRows(String table, ContentValues cv, String whereClause, String[] whereArgs)
    {
        return database.update(table, cv, whereClause, whereArgs);
    }

    /**
     * Update row(s) with key values
     *
     * @param entity      The object
     * @param whereClause A where clause
     * @param whereValues Bind values for the where clause
     */
    public void updateWhere(Object entity, String whereClause, String[] whereValues)
    {
        ContentValues cv = toContentValues(entity);
        // The number of affected rows is discarded.
        updateRows(getTableName(), cv, whereClause, whereValues);
    }

    public void update(Object entity, String whereClause, String[] whereValues) {
        updateWhere(entity, whereClause, whereValues);
    }

    /**
     * Delete row based on a where clause
     *
     * @param whereClause   A where clause
     * @param selectionArgs Bind arguments
     */
    public void deleteWhere(String whereClause, String[] selectionArgs)
    {
        delete(getTableName(), whereClause, selectionArgs);
    }

    /**
     * Delete all records from database's table
     */

    public void deleteAll()
    {
        // This removes every row but keeps the table.
        String stmt = "DELETE FROM " + getTableName();
        execSql(stmt);
    }

    /**
     * Add the values of an object into a table
     *
     * @param entity The object
     */
    public void add(Object entity)
    {
        // A null object is skipped. The row id returned by insert, which is -1 on failure, is
        // discarded.
        if (entity != null)
            insert(getTableName(), toContentValues(entity));
    }

    /**
     * Create an object from the data in a Cursor
     *
     * @param c The cursor containing one or more row of data
     * @return Object The object obj
     */
    protected abstract Object fromCursor(Cursor c);
}
