/*
 * Maps AppSessionInfo objects to the four-column AppSessions table through the AbstractDao hooks
 * and marks pending sessions as synced. AppAdsCountTable.getUnsyncedAds filters on the SyncDone
 * column, so unsynced ads must be read before markSessionsSynced runs, or that query comes back
 * empty.
 */
package app.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import storage.AbstractDao;

import app.model.AppSessionInfo;

public class AppSessionsTable extends AbstractDao {
    public AppSessionsTable(Context context) {
        super(context);
    }

    @Override
    protected String getTableName() {
        return "AppSessions";
    }

    @Override
    protected String[] getColumns() {
        // fromCursor reads columns 0 to 3 in this order.
        String[] COLUMNS = { "SessionId", "Active", "CurrentScreen", "SyncDone" };
        return COLUMNS;
    }

    @Override
    protected ContentValues toContentValues(Object obj) {
        AppSessionInfo appSessionInfo = (AppSessionInfo) obj;
        ContentValues values = new ContentValues();
        values.put("SessionId", appSessionInfo.sessionId);
        values.put("Active", appSessionInfo.active);
        values.put("CurrentScreen", appSessionInfo.currentScreen);
        values.put("SyncDone", appSessionInfo.syncDone);
        return values;
    }

    @Override
    protected Object fromCursor(Cursor cs) {
        // With an empty cursor the count check skips the loop, and an empty list is returned after
        // the cursor is closed.
        cs.moveToFirst();
        ArrayList<AppSessionInfo> al = new ArrayList<>();
        if (cs.getCount() > 0) {
            do {
                AppSessionInfo appSessionInfo = new AppSessionInfo();
                appSessionInfo.sessionId = cs.getInt(0);
                appSessionInfo.active = cs.getInt(1);
                appSessionInfo.currentScreen = cs.getInt(2);
                appSessionInfo.syncDone = cs.getInt(3);
                al.add(appSessionInfo);
            }
            while (cs.moveToNext());
        }
        cs.deactivate();
        cs.close();
        return al;
    }

    public void markSessionsSynced() {
        // Flips every pending session at once; after this, getUnsyncedAds returns nothing for
        // these sessions.
        super.execSql("update AppSessions set SyncDone = 1 where SyncDone = 0");
    }
}
