package model;

import java.util.Vector;

/**
 * One row of the Holes table: par and handicap of a course's hole (HoleNum 0-based). custom is
 * the LocallyUpdate flag, set when the par or handicap was changed on the device.
 */
public class HoleRecord {
    public int courseId;
    public int holeNum;
    public int par;
    public int custom;
    public int handicap;
    public int yardage;
    public int number;
    public Vector<ShotTarget> targets = new Vector<ShotTarget>();
    /** Green and tee on the hole's map (course holes of CourseData and CourseData2). **/
    public HoleArea green = new HoleArea();
    public HoleArea tee = new HoleArea();
}
