/*
 * Maps AppAdSession objects to and from the AppAdsCount table through the AbstractDao hooks.
 * toContentValues writes eight named columns, and fromCursor reads them back by position into a
 * list. getUnsyncedAds joins with AppSessions to return the ad rows whose session still has
 * SyncDone 0.
 */
package app.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import storage.AbstractDao;

import app.model.AppAdSession;

public class AppAdsCountTable extends AbstractDao {

    public AppAdsCountTable(Context context) {
        super(context);
    }

    @Override
    protected String getTableName() {
        return "AppAdsCount";
    }

    @Override
    protected String[] getColumns() {
        // The order matters: fromCursor reads columns 0 to 7 in this sequence. A new array is
        // built on each call.
        String[] COLUMNS = { "AppAdSessionId", "SessionId", "GameID", "AdsRequested", "AdsFilled", "AdsClicked", "SessionDuration", "CourseID" };
        return COLUMNS;
    }

    @Override
    protected android.content.ContentValues toContentValues(Object obj) {
        AppAdSession appAdSession = (AppAdSession) obj;
        ContentValues values = new ContentValues();
        values.put("AppAdSessionId", appAdSession.appAdSessionId);
        values.put("SessionId", appAdSession.sessionId);
        values.put("GameID", appAdSession.gameId);
        values.put("AdsRequested", appAdSession.adsRequested);
        values.put("AdsFilled", appAdSession.adsFilled);
        values.put("AdsClicked", appAdSession.adsClicked);
        values.put("SessionDuration", appAdSession.sessionDuration);
        values.put("CourseID", appAdSession.courseId);
        return values;
    }

    @Override
    protected Object fromCursor(Cursor cs) {
        // On an empty cursor moveToFirst returns false; the count check then skips the loop and an
        // empty list is returned.
        cs.moveToFirst();
        ArrayList<AppAdSession> al = new ArrayList<>();
        if (cs.getCount() > 0) {
            do {
                AppAdSession appAdSession = new AppAdSession();
                appAdSession.appAdSessionId = cs.getInt(0);
                appAdSession.sessionId = cs.getInt(1);
                appAdSession.gameId = cs.getInt(2);
                appAdSession.adsRequested = cs.getInt(3);
                appAdSession.adsFilled = cs.getInt(4);
                appAdSession.adsClicked = cs.getInt(5);
                appAdSession.sessionDuration = cs.getInt(6);
                appAdSession.courseId = cs.getInt(7);
                al.add(appAdSession);
            } while (cs.moveToNext());
        }
        // The cursor is closed here, so callers get only the list and cannot reuse the cursor.
        cs.deactivate();
        cs.close();
        return al;
    }

    public Object getUnsyncedAds(String select) {
        // SELECT * lists the AppAdsCount columns before the AppSessions ones, so the positional
        // reads 0 to 7 land on them while that table's column order matches getColumns; rows come
        // back ordered by AppAdSessionId.
        return fromCursor(super.rawQuery("SELECT * FROM AppAdsCount a,AppSessions b where a.sessionid=b.sessionid and b.syncdone = 0 order by a.appadsessionid", null));
    }
}
