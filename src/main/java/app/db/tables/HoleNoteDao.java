/*
 * Maps HoleNote objects to and from the HoleNotes table for AbstractDao. toContentValues writes
 * every column except NoteId, while getColumns and fromCursor include NoteId at position 0. As a
 * result, a note read back carries its NoteId, but the written values never set it.
 */
package app.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.util.PointXY;
import storage.AbstractDao;
import model.HoleNote;

import java.util.ArrayList;

public class HoleNoteDao extends AbstractDao {
    public HoleNoteDao(Context context) {
        super(context);
    }

    @Override
    protected ContentValues toContentValues(Object dto) {
        HoleNote holeNote = (HoleNote) dto;

        ContentValues values = new ContentValues();

        values.put("GameId", holeNote.gameId);
        values.put("HoleNum", holeNote.holeNum);
        // location.y is stored as Latitude and location.x as Longitude.
        values.put("Latitude", holeNote.location.y);
        values.put("Longitude", holeNote.location.x);
        values.put("Notes", holeNote.notes);
        values.put("CourseId", holeNote.courseId);
        values.put("SyncDone", holeNote.syncDone);

        return values;
    }

    @Override
    protected String[] getColumns() {
        return new String[]{
                "NoteId", "GameId", "HoleNum", "Latitude", "Longitude", "Notes", "CourseId", "SyncDone"
        };
    }

    @Override
    protected String getTableName() {
        return "HoleNotes";
    }

    @Override
    protected Object fromCursor(Cursor cursor) {
        cursor.moveToFirst();
        ArrayList<HoleNote> holeNotes = new ArrayList<HoleNote>();

        if (cursor.getCount() > 0) {
            do {
                HoleNote holeNote = new HoleNote();

                // Column 0, NoteId, is read into noteTypeId.
                holeNote.noteTypeId = cursor.getInt(0);
                holeNote.gameId = cursor.getInt(1);
                holeNote.holeNum = cursor.getInt(2);
                // Latitude is passed to PointXY first and Longitude second.
                holeNote.location = new PointXY(cursor.getDouble(3), cursor.getDouble(4));
                holeNote.notes = cursor.getString(5);
                holeNote.courseId = cursor.getInt(6);
                holeNote.syncDone = cursor.getInt(7);

                holeNotes.add(holeNote);

            } while (cursor.moveToNext());
        }

        cursor.deactivate();
        cursor.close();

        return holeNotes;
    }

}
