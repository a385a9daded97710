/*
 * Keeps tracked events in the EventTracker table of the shared TaldaTraApp.database and records
 * which ones have been synced. logEvent inserts a row with SyncDone 0. getUnsyncedEvents reads
 * every such row into EventRecord objects. markSynced sets SyncDone to 1 for one EventId, so a
 * sync pass reads the rows and then marks each one. Database errors are printed and swallowed: a
 * failed write does nothing, and a read returns whatever rows it collected before the error.
 */
package app.data;

import android.database.Cursor;

import com.taldatra.app.TaldaTraApp;

import java.util.Vector;

import model.EventRecord;

public class EventTracker {

    private static EventTracker instance = null;

    private EventTracker() {
    }

    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void logEvent(String eventData, double timeStamp, double latitude, double longitude) {
        String SQL =
                "INSERT INTO EventTracker (EventData, TimeStamp, SyncDone, latitude, longitude) ";
        // Only eventData is bound as a parameter; the three doubles go in as quoted text through
        // Double.toString, so a timeStamp of 1700000000.0 is written as '1.7E9'.
        SQL += "VALUES( ? , '" + timeStamp + "' , '0' , '" + latitude + "' , '";
        SQL += longitude + "' )";

        try {
            TaldaTraApp.database.execSQL(SQL, new Object[] {eventData});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Vector<EventRecord> getUnsyncedEvents() {
        Vector<EventRecord> events = new Vector<EventRecord>();

        try {
            // With no open database the query is skipped and an empty vector is returned.
            if (TaldaTraApp.database != null) {
                String SQL = "SELECT EventId, EventData, TimeStamp, latitude, longitude FROM EventTracker WHERE SyncDone=0";
                Cursor cur = TaldaTraApp.database.rawQuery(SQL, null);
                // getCount is checked first so the do-while never reads from an empty cursor;
                // columns are read by position in SELECT order.
                if (cur != null && cur.getCount() > 0) {
                    cur.moveToFirst();
                    do {
                        EventRecord evt = new EventRecord();
                        evt.id = cur.getInt(0);
                        evt.data = cur.getString(1);
                        evt.timeStamp = cur.getDouble(2);
                        evt.latitude = cur.getDouble(3);
                        evt.longitude = cur.getDouble(4);
                        events.add(evt);
                    } while (cur.moveToNext());
                }

                if (cur != null) {
                    cur.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return events;
    }

    public int getUnsyncedCount() {
        // Counts by loading every unsynced row into memory.
        return getUnsyncedEvents().size();
    }

    public void markSynced(int eventId) {
        String SQL = "UPDATE EventTracker SET SyncDone='1' WHERE EventId=" + eventId;
        try {
            TaldaTraApp.database.execSQL(SQL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
