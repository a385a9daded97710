/*
 * Base for a unit of work with an id and a priority, run by execute against a
 * SupportSQLiteDatabase.
 */
package events;

import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class Task {
    public final int id;
    public final int priority;

    public Task(int id, int priority){
        this.id = id;
        this.priority = priority;
    }

    public abstract void execute(SupportSQLiteDatabase callback);
}
