package app.shapes;

import android.content.Context;

import java.util.Vector;

import golf.shapes.CourseMapManager;

/**
 * The course loader's name for CourseMapManager's shape loading: each call is handed to the
 * CourseMapManager instance. The green, fairway and teebox ("hazard") hole indexes must be set
 * before the hole counts, because loading groups the shape records by them.
 */
public class ShapeStore {
    private static ShapeStore instance = null;

    private ShapeStore() {
    }

    /* Lazily created singleton; the lazy init is not synchronized. */
    public static ShapeStore getInstance() {
        if (instance == null) {
            instance = new ShapeStore();
        }
        return instance;
    }

    public void setGreens(Context context, Vector<Integer> holes, int numOfHoles) {
        CourseMapManager.getInstance().setGreenIndexes(context, holes, numOfHoles);
    }

    public void setFairways(Context context, Vector<Integer> holes, int numOfHoles) {
        CourseMapManager.getInstance().setFairwayIndexes(context, holes, numOfHoles);
    }

    public void setHazards(Context context, Vector<Integer> holes, int numOfHoles) {
        CourseMapManager.getInstance().setTeeboxIndexes(context, holes, numOfHoles);
    }

    public void setSecondGreens(Context context, Vector<Integer> holes, int numOfHoles) {
        CourseMapManager.getInstance().setSecondGreenIndexes(context, holes, numOfHoles);
    }

    public void setSecondFairways(Context context, Vector<Integer> holes, int numOfHoles) {
        CourseMapManager.getInstance().setSecondFairwayIndexes(context, holes, numOfHoles);
    }

    public void setSecondHazards(Context context, Vector<Integer> holes, int numOfHoles) {
        CourseMapManager.getInstance().setSecondTeeboxIndexes(context, holes, numOfHoles);
    }

    /** Loads the first course's green, fairway and teebox shape files. */
    public void setFirstHoleCount(Context context, int numOfHoles) {
        CourseMapManager.getInstance().loadFirstCourse(context, numOfHoles);
    }

    /** Loads the second course's shape files. */
    public void setSecondHoleCount(Context context, int numOfHoles) {
        CourseMapManager.getInstance().loadSecondCourse(context, numOfHoles);
    }

    /** Loads the per-hole green shapes H1.shp to Hn.shp. */
    public void setTotalHoleCount(Context context, int numOfHoles) {
        CourseMapManager.getInstance().loadHoles(context, numOfHoles);
    }
}
