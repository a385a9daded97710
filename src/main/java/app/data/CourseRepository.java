/*
 * Each method builds a fresh HoleShotDao from the given Context, runs one operation on it, and
 * then calls reset on that DAO, except createRecord and countRecords, which only read
 * getNextShotId. createRecord only builds a Shot in memory, and nothing is stored until saveRecord
 * receives it.
 */
package app.data;

import android.content.Context;

import java.util.ArrayList;

import app.db.tables.HoleShotDao;

import model.Shot;

import storage.AbstractDao;

/**
 * Facade over HoleShotDao for shot records.
 */
public class CourseRepository {
    /**
     * A single shared instance, created lazily on first use, with no synchronization around the
     * null check.
     */
    private static CourseRepository instance;

    public static CourseRepository getInstance() {
        if (instance == null) instance = new CourseRepository();
        return instance;
    }

    public void updateEntry(Context context, int courseId, int shotId) {
        HoleShotDao dao = new HoleShotDao(context);
        dao.deleteShotAndResetType(courseId, shotId);
        dao.reset();
    }

    /**
     * Every numeric field starts at zero except the hole, course, round and club values passed in,
     * plus shotId, which is taken from the DAO's getNextShotId.
     */
    public Shot createRecord(Context context, int holeNum, int courseNum, int shotRound, int clubId) {
        HoleShotDao dao = new HoleShotDao(context);
        Shot s = new Shot();
        s.shotType = 0;
        s.status = 0;
        s.latitude = 0;
        s.endLat = 0;
        s.endLon = 0;
        s.holeNum = holeNum;
        s.courseNum = courseNum;
        s.shotRound = shotRound;
        s.shotId = dao.getNextShotId();
        s.clubId = clubId;
        s.longitude = 0;
        s.distance = 0;
        s.isPenalty = 0;
        return s;
    }

    public int countRecords(Context context) {
        HoleShotDao dao = new HoleShotDao(context);
        // Returns whatever getNextShotId yields, the same value createRecord assigns as shotId.
        return dao.getNextShotId();
    }

    public void saveRecord(Context context, Shot record) {
        AbstractDao dao = new HoleShotDao(context);
        dao.add(record);
        dao.reset();
    }

    public ArrayList<Shot> loadRecords(Context context, String whereClause) {
        AbstractDao dao = new HoleShotDao(context);
        // The selection arguments are null, so whereClause must be a complete SQL condition. The
        // cast assumes findWhere hands back an ArrayList.
        ArrayList<Shot> markers = (ArrayList<Shot>) dao.findWhere(whereClause, null, null);
        dao.reset();
        return markers;
    }

    public ArrayList<Shot> loadRecordsFiltered(Context context, String whereClause, String orderBy) {
        AbstractDao dao = new HoleShotDao(context);
        // Same as loadRecords, but orderBy is passed through as the sort clause.
        ArrayList<Shot> markers = (ArrayList<Shot>) dao.findWhere(whereClause, null, orderBy);
        dao.reset();
        return markers;
    }

    public void updateRecordsWhere(Context context, Object updates, String whereClause, String[] whereArgs) {
        HoleShotDao dao = new HoleShotDao(context);
        dao.updateWhere(updates, whereClause, whereArgs);
        dao.reset();
    }
}
