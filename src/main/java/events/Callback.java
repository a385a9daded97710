package events;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Receives one SupportSQLiteDatabase result for each event delivered.
 */
public interface Callback {
    void onEvent(SupportSQLiteDatabase result);
}
