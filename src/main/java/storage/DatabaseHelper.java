/*
 * Keeps the app's SQLite file at a fixed path, seeding it from a bundled asset copy and carrying
 * user rows forward into a fresh asset copy. openDatabaseFile checks whether an openable file
 * exists, writes the asset over the path when it does not, then hands back the helper's writable
 * handle. migrateData copies the live file to a temp file and replaces the live file with the
 * asset. It then reads every table that is not in its exclusion list from the temp copy and
 * re-inserts the rows into the new file as quoted string literals, with special cases for Clubs,
 * ScoreSettings, AppSettings and DefaultClubs. The two database handles, the table list and the
 * row list are instance fields that only migrateData sets and reads.
 */
package storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.logging.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper
{
	public static String databaseName = "TaldaTra.sqlite";
	public static String databasePath = "/data/data/com.taldatra.ui/databases/";

    /**
     * Built from the static name and path when the object is created, so later changes to those
     * statics do not affect this helper's temp or target paths.
     */
    private final String tempPath = databasePath + "temp_" + databaseName;

    private final String dbPath = databasePath + databaseName;

    private final Context context;

    private SQLiteDatabase targetDatabase;

    private SQLiteDatabase tempDatabase;

    private ArrayList<String> tableNames;

    private ArrayList<String> rowValues;

    private String lastSql = "";

    public DatabaseHelper(Context context)
    {
        // Version 63 is passed to the helper, but onCreate and onUpgrade below are empty, so a
        // create or an upgrade at this version changes no tables.
        super(context, databaseName, null, 63);
        this.context = context;
    }

    @Override
    public synchronized void close()
    {
        super.close();
    }

    /**
     * Returns true only when the file exists and also opens read-write. An open that throws
     * SQLiteException is logged and reported as false, which makes openDatabaseFile write the
     * asset over that file.
     */
    private boolean databaseExists()
    {
        String targetPath = databasePath + databaseName;

        SQLiteDatabase db = null;

        try
        {
            File exist = new File(targetPath);

            if(exist.exists())
            {
                db = SQLiteDatabase.openDatabase(targetPath, null, SQLiteDatabase.OPEN_READWRITE);
            }
        }
        catch (SQLiteException e)
        {
            Logger2.sendEvent(this.context,"Startup Log.txt","DB not exist in path - " + targetPath + "\n" + "SQLiteException: " + e.getLocalizedMessage());
        }

        if(db != null)
        {
            db.close();
        }

        // The handle was already closed above; the non-null reference only records that the open
        // succeeded.
        return(db != null) ? true : false;
    }

    /**
     * A missing file is not an error, and the result of delete is ignored.
     */
    public void deleteFile(String path)
    {
        File file = new File(path);

        if (!file.exists())
            return;
        file.delete();
    }

    /**
     * Overwrites the file at the target path with the asset's bytes, in 1024-byte chunks; the loop
     * ends when read returns 0 or -1.
     */
    private void copyFromAssets() throws IOException
    {
        InputStream inputStream = context.getAssets().open(databaseName);

        String targetPath = databasePath + databaseName;

        OutputStream outputStream = new FileOutputStream(targetPath);

        byte[] buffer = new byte[1024];

        int length;

        while((length = inputStream.read(buffer)) > 0)
        {
            outputStream.write(buffer, 0, length);
        }

        outputStream.flush();
        outputStream.close();
        inputStream.close();
    }

    /**
     * Same chunked copy, from the live database file to the temp path, replacing any earlier temp
     * file.
     */
    private void copyToTemp() throws IOException
    {
        InputStream inputStream = new FileInputStream(databasePath + databaseName);

        String targetPath = databasePath + "temp_" + databaseName;
        
        OutputStream outputStream = null;

        outputStream = new FileOutputStream(targetPath);


        byte[] buffer = new byte[1024];

        int length;

        while((length = inputStream.read(buffer)) > 0)
        {
            outputStream.write(buffer, 0, length);
        }

        outputStream.flush();
        outputStream.close();
        inputStream.close();
    }

    public SQLiteDatabase openDatabaseFile()
    {
        if(!this.databaseExists())
        {
            // Opening and closing through the helper creates the database file and its directory
            // first, so the stream in copyFromAssets has somewhere to write.
            getReadableDatabase().close();

            try
            {
                copyFromAssets();
            }
            catch (IOException e)
            {
                // The IOException is turned into an unchecked Error, so the caller gets no handle
                // and the failure propagates.
                throw new Error("Error copying database");
            }
        }

        // The returned handle belongs to the helper and is closed by close().
        return this.getWritableDatabase();
    }

    /**
     * Order matters: the temp copy must be complete before the live file is deleted, and the asset
     * must be written before both files are opened directly, bypassing the helper.
     */
    public void migrateData()
    {
        boolean migrated = false;
        try
        {
            // Opening and closing here makes sure the temp file exists; copyToTemp then overwrites
            // its contents.
            tempDatabase = SQLiteDatabase.openOrCreateDatabase(tempPath, null);

            tempDatabase.close();

            copyToTemp();

            deleteFile(dbPath);

            // Reopening through the helper creates an empty file at the helper's path, and closing
            // releases it before copyFromAssets writes over it.
            getReadableDatabase();

            this.close();

            copyFromAssets();

            targetDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);

            tempDatabase = SQLiteDatabase.openDatabase(tempPath, null, SQLiteDatabase.OPEN_READWRITE);

            Cursor clubsCursor = tempDatabase.rawQuery("SELECT * FROM CLUBS ", null);

            Cursor customClubQuery;

            // getColumnIndex gives -1 when the temp Clubs table has no Name column; in that case
            // Clubs is not excluded and is copied like the other tables.
            if (-1 == clubsCursor.getColumnIndex("Name")) {
                // Tables in this list are not copied, so they keep exactly the rows shipped in the
                // asset.
                customClubQuery = tempDatabase.rawQuery("SELECT * FROM sqlite_master " +
                        "WHERE type='table'and tbl_name not in('Country','State','GD_Location','GD_Content','GD_ContentLocation'," +
                        "'GD_Keys','GD_KeyTips','GD_Fun','GD_Inspiration','GD_Panic','GamePlayer','TileImage')",
                        null);
            } else {
                // Clubs of an old layout are converted one by one, so the Clubs table is not copied below
                customClubQuery = tempDatabase.rawQuery("SELECT * FROM sqlite_master " +
                        "WHERE type='table'and tbl_name not in('Country','State','GamePlayer'," +
                        "'GD_Location','GD_Content','GD_ContentLocation','GD_Keys','GD_KeyTips','GD_Fun'," +
                        "'GD_Inspiration','GD_Panic','Clubs','TileImage')",
                        null);

                for (int i = 0; i < clubsCursor.getCount(); i++)
                {
                    clubsCursor.moveToPosition(i);

                    // Column 0 of the temp row is the club ID used to decide between updating the
                    // asset's row and inserting a new one.
                    String checkIDQuery = " select * from Clubs where clubId =" + clubsCursor.getInt(0);

                    if (targetDatabase.rawQuery(checkIDQuery, null).getCount() > 0)
                    {
                        String updateQuery;

                        // A non-blank column 2 becomes GroupName with single quotes doubled; a
                        // null or blank value falls back to 'Driver'.
                        if (clubsCursor.getString(2) != null && clubsCursor.getString(2).trim().length() > 0)
                        {
                            updateQuery = "update clubs set  GroupName = '" + clubsCursor.getString(2).replace("'", "''") + "',";
                        }
                        else
                        {
                            updateQuery = "update clubs set " + " GroupName = 'Driver',";
                        }

                        // Columns 3 to 6 are copied as integers in this order, and CategoryId is
                        // always set to 1.
                        updateQuery += " CustomClub = " + clubsCursor.getInt(3) + ",";
                        updateQuery += " SyncDone = " + clubsCursor.getInt(4) + ",";
                        updateQuery += " Deleted = " + clubsCursor.getInt(5) + ",";
                        updateQuery += " Enabled = " + clubsCursor.getInt(6) + ",";
                        updateQuery += " CategoryId = 1";
                        updateQuery += " where Clubid= " + clubsCursor.getInt(0);

                        try
                        {
                            targetDatabase.execSQL(updateQuery);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        // Column 1 becomes Abbrev; single quotes are doubled so the literal stays
                        // valid, for example O'Brien becomes O''Brien.
                        String abbrev = clubsCursor.getString(1);

                        if (abbrev != null)
                        {
                            abbrev = abbrev.replace("'", "''");
                        }

                        // Only the ID, the four flags and Abbrev come from the temp row; the other
                        // columns get the fixed defaults listed below.
                        String insertQuery = "Insert into  clubs (ClubID,GroupName,CustomClub,SyncDone,Deleted,Enabled,Abbrev,StartDist,EndDist,Loft,Manufacturer,ClubNumber,ImageName,CategoryId,ImageSyncDone,SortOrder,TargetDistance) values (";

                        insertQuery += clubsCursor.getInt(0) + ",";
                        insertQuery += "'Driver',";
                        insertQuery += clubsCursor.getInt(3) + ",";
                        insertQuery += clubsCursor.getInt(4) + ",";
                        insertQuery += clubsCursor.getInt(5) + ",";
                        insertQuery += clubsCursor.getInt(6) + ",";
                        insertQuery += "'" + abbrev + "',";
                        insertQuery += "0,";
                        insertQuery += "0,";
                        insertQuery += "0,";
                        insertQuery += "'',";
                        insertQuery += "0,";
                        insertQuery += "'driver.jpg',";
                        insertQuery += "1,";
                        insertQuery += "0,";
                        insertQuery += "0,";
                        insertQuery += "0)";

                        try
                        {
                            targetDatabase.execSQL(insertQuery);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }

            rowValues = new ArrayList<String>();
            tableNames = new ArrayList<String>();

            for(int i = 0; i < customClubQuery.getCount(); i++)
            {
                customClubQuery.moveToPosition(i);

                // Column 1 of sqlite_master is the object name, which for a table is the table
                // name.
                String tableName = customClubQuery.getString(1);

                tableNames.add(tableName);
            }

            for(int y = 0; y < tableNames.size(); y++)
            {
                String tableName = tableNames.get(y);


                // DefaultClubs is never copied, so the asset's rows for it stay in place.
                if(!tableName.equals("DefaultClubs"))
                {
                    Cursor rowsQuery;

                    if(tableName.equals("ScoreSettings"))
                    {
                        // Grouping keeps one row for each GameID and PlayerID pair; for example,
                        // three temp rows for game 5 and player 2 become one inserted row.
                        rowsQuery = tempDatabase.rawQuery("SELECT * FROM " + tableName + " GROUP BY GameID, PlayerID", null);
                    }
                    else
                    {
                        rowsQuery = tempDatabase.rawQuery("SELECT * FROM " + tableName, null);
                    }

                    String stmt = "INSERT INTO " + tableName;
                    String columns = "";

                    // The column list follows the temp table's column order, so each column must
                    // also exist in the target table. For AppSettings, DeviceType is written as
                    // DeviceId; columns A, DeviceType, B give "A,DeviceId,B".
                    for(int n = 0; n < rowsQuery.getColumnCount(); n++)
                    {
                        if(n == rowsQuery.getColumnCount() - 1)
                        {
                            if(tableName.equals("AppSettings"))
                            {
                                if(rowsQuery.getColumnName(n).equals("DeviceType"))
                                {
                                    columns += "DeviceId";
                                }
                                else
                                {
                                    columns += rowsQuery.getColumnName(n);
                                }
                            }
                            else
                            {
                                columns += rowsQuery.getColumnName(n);
                            }
                        }
                        else
                        {
                            if(tableName.equals("AppSettings"))
                            {
                                if(rowsQuery.getColumnName(n).equals("DeviceType"))
                                {
                                    columns += "DeviceId,";
                                }
                                else
                                {
                                    columns += rowsQuery.getColumnName(n) + ",";
                                }
                            }
                            else
                            {
                                columns += rowsQuery.getColumnName(n) + ",";
                            }
                        }
                    }

                    stmt += " (" + columns + ") VALUES ";

                    rowValues.clear();

                    for(int i = 0; i < rowsQuery.getCount(); i++)
                    {
                        rowsQuery.moveToPosition(i);

                        String valueString = "";

                        for(int x = 0; x < rowsQuery.getColumnCount(); x++)
                        {
                            // Every value is read as text; NULL becomes the empty string, so it is
                            // inserted as '' rather than NULL. A row holding 7 and O'Neil becomes
                            // '7','O''Neil'.
                            String value = rowsQuery.getString(x);

                            if(value == null)
                            {
                                value = "";
                            }

                            if(value.contains("'"))
                            {
                                value = value.replaceAll("'", "''");
                            }

                            if(x == rowsQuery.getColumnCount() - 1)
                            {
                                valueString += "'" + value + "'";
                            }
                            else
                            {
                                valueString += "'" + value + "',";
                            }
                        }

                        rowValues.add(valueString);
                    }

                    lastSql = "";

                    try
                    {
                        // The target table is emptied first, so the user's rows replace the
                        // asset's rows. When the temp table has no rows, the table ends up empty.
                        targetDatabase.execSQL("delete from " + tableName);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    for(int i = 0; i < rowValues.size(); i++)
                    {
                        // Each row is a separate INSERT; a failing row is printed and skipped, and
                        // the remaining rows are still inserted.
                        lastSql = stmt + "(" + rowValues.get(i) + ")";

                        try
                        {
                            targetDatabase.execSQL(lastSql);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Reached even when single statements failed, because those failures are caught inside
            // the loops; only an exception that escapes leaves this false.
            migrated = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Both databases are closed whether the migration finished or not. The temp file, the
            // only copy of the user's rows once the old file is deleted, is removed only after a
            // finished migration.
            if (tempDatabase != null) tempDatabase.close();
            if (targetDatabase != null) targetDatabase.close();
            if (migrated) deleteFile(tempPath);
        }
    }

    /**
     * Left empty, so the schema comes only from the asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }
}
