package model;

import app.util.PointXY;

/**
 * One row of the HoleNotes table.
 */
public class HoleNote {
    public int noteTypeId;
    public int gameId;
    public int holeNum;
    public PointXY location = new PointXY();
    public String notes;
    public int courseId;
    public int syncDone;
}
