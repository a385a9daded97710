package model;

/**
 * One row of the PuttDistance table: a named putt distance range.
 */
public class PuttDistance {
    public int distanceId;
    public String name;
    public int startDistance;
    public int endDistance;
    public int syncDone;
}
