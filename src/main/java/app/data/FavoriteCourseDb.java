/*
 * Keeps favourite courses in the FavoriteCourse table of the shared TaldaTraApp.database using raw
 * SQL. saveCourse works as an upsert: it asks hasCourse whether the id already exists and then
 * runs either an UPDATE or an INSERT. The read methods turn rows into CourseSummary objects or
 * return a single column as text. clearCourseData blanks the stored course data for every row but
 * keeps the rows themselves.
 */
package app.data;

import android.database.Cursor;

import com.taldatra.app.TaldaTraApp;

import model.CourseSummary;

import java.util.Vector;

public class FavoriteCourseDb {
    private static FavoriteCourseDb instance = null;

    private FavoriteCourseDb() {
    }

    /* Lazily created singleton; the lazy init is not synchronized. */
    public static FavoriteCourseDb getInstance() {
        if(instance == null) {
            instance = new FavoriteCourseDb();
        }
        return instance;
    }

    public void saveCourse(int courseId, String courseName, String city, String courseData, String shapeIndexes, String ver, int gnhasPB, int gnFID, int hasEV,String gnCourseLat,String gnCourseLong,String gnCourseAddr) {
        // When either courseData or shapeIndexes is null, nothing is written at all.
        if (courseData != null && shapeIndexes != null) {
            // Single quotes are stored as &#39;, so "O'Neil" becomes "O&#39;Neil". getCourseData
            // and getShapeIndexes return that text unchanged.
            courseData = courseData.replace("'", "&#39;");
            shapeIndexes = shapeIndexes.replace("'", "&#39;");
            // text values are bound as arguments; the int ones stay inline
            final String sql = "INSERT INTO FavoriteCourse (CourseID, CourseName, City, CourseData, ShapeIndexes, Ver, hasPB, gnFID, hasEV, CourseLat, CourseLong, CourseAddr) VALUES(" + courseId + ", ?, ?, ?, ?, ?," +gnhasPB+","+gnFID+","+hasEV+", ?, ?, ?)";
            // Single quotes in the name and city become double quotes. getAllCourses swaps them
            // back for the name only.
            final Object[] insertArgs = {courseName.replace("'", "\""), city.replace("'", "\""), courseData, shapeIndexes, String.valueOf(ver), gnCourseLat, gnCourseLong, String.valueOf(gnCourseAddr)};
            // The update has seven placeholders matching updateArgs. City is not among them, so an
            // existing row keeps its original City.
            final String updateSql = "UPDATE FavoriteCourse SET CourseName=?, CourseData=?, ShapeIndexes=?, Ver=? , hasPB=" + gnhasPB + ", gnFID=" + gnFID + ", hasEV=" + hasEV +", CourseLat=?, CourseLong=?, CourseAddr=? WHERE CourseID=" + courseId;
            final Object[] updateArgs = {courseName.replace("'", "\""), courseData, shapeIndexes, String.valueOf(ver), gnCourseLat, gnCourseLong, String.valueOf(gnCourseAddr)};
            // hasCourse returns false when the database is null or the query throws, and in that
            // case an INSERT is attempted.
            final boolean exists = hasCourse("" + courseId);
            final String finalSql = exists ? updateSql : sql;

            try {
                // Any failure is printed and swallowed, so the caller cannot tell whether the save
                // happened.
                TaldaTraApp.database.execSQL(finalSql, exists ? updateArgs : insertArgs);
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    public void deleteCourse(String courseId) {
        final String sql = "DELETE FROM FavoriteCourse WHERE CourseID=?";
        // The id is bound as an argument. When no row matches, the statement simply deletes
        // nothing.
        TaldaTraApp.database.execSQL(sql, new Object[] {courseId});
    }

    public Vector<CourseSummary> getAllCourses() {
        Vector<CourseSummary> favCourses = new Vector<CourseSummary>();
        final String sql = "SELECT CourseID, CourseName, City, CourseData, Ver, hasPB, gnFID, hasEV, CourseLat, CourseLong, CourseAddr FROM FavoriteCourse";
        Cursor cursor = TaldaTraApp.database.rawQuery(sql, null);
        // When there are no rows, or the cursor is null, an empty Vector is returned.
        if (cursor != null && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            do {
                CourseSummary cs = new CourseSummary();
                cs.courseId = cursor.getInt(0) + "";
                // Reverses the quote swap done when saving, so a stored name O"Neil comes back as
                // O'Neil.
                cs.name = cursor.getString(1).replace("\"", "'");
                // The literal text "null", in any letter case, is shown as an empty city.
                if(cursor.getString(2).equalsIgnoreCase("null"))
                    cs.city = "";
                else
                    cs.city = cursor.getString(2);
                cs.playbookFlag = cursor.getInt(5);
                cs.facilityId = cursor.getInt(6);
                cs.teeTimesFlag = cursor.getInt(7);
                // A missing latitude or longitude defaults to the string "0.0", and a missing
                // address defaults to "".
                if(cursor.getString(8)!=null)
                    cs.latitude = cursor.getString(8);
                else
                    cs.latitude = "0.0";
                if(cursor.getString(9)!=null)
                    cs.longitude = cursor.getString(9);
                else
                    cs.longitude = "0.0";
                if(cursor.getString(10)!=null)
                    cs.address = cursor.getString(10);
                else
                    cs.address = "";
                favCourses.add(cs);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return favCourses;
    }

    public String getCourseData(String courseId) {
        // Stays "" when no row has this id.
        String courseData = "";
        final String sql = "SELECT CourseData FROM FavoriteCourse WHERE CourseID=?";
        Cursor cursor = TaldaTraApp.database.rawQuery(sql, new String[] {courseId});
        if (cursor != null && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            courseData = cursor.getString(0);
        }
        if (cursor != null) cursor.close();
        return courseData;
    }

    public String getShapeIndexes(String courseId) {
        String shapeIndexes = "";
        final String sql = "SELECT ShapeIndexes FROM FavoriteCourse WHERE CourseID=?";
        Cursor cursor = TaldaTraApp.database.rawQuery(sql, new String[] {courseId});
        if (cursor != null && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            shapeIndexes = cursor.getString(0);
        }
        if (cursor != null) cursor.close();
        return shapeIndexes;
    }

    /**
     * Used by saveCourse to choose between UPDATE and INSERT. It returns false when the database
     * is null or any error occurs.
     */
    public boolean hasCourse(String courseId) {
        try {
            if (TaldaTraApp.database != null) {
                final String sql = "SELECT CourseId FROM FavoriteCourse WHERE CourseId=?";
                Cursor cursor = TaldaTraApp.database.rawQuery(sql, new String[] {courseId});
                boolean res =  (cursor != null && cursor.getCount() > 0);
                if(cursor != null) cursor.close();
                return res;
            }
        } catch(Exception e) { e.printStackTrace(); }
        return false;
    }

    public void clearCourseData() {
        try {
            // The rows stay in place, so hasCourse still finds them and getAllCourses still lists
            // them, now with empty data and shape indexes.
            TaldaTraApp.database.execSQL("UPDATE FavoriteCourse SET CourseData='', ShapeIndexes=''");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
