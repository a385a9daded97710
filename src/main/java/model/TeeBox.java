package model;

/**
 * A course tee box (one CourseTeeBox row, see TeeBoxTable). Rating and slope are kept for men and
 * women; locallyAdded is 1 for a tee box the user added.
 */
public class TeeBox {
    public int teeBoxId;
    public int courseId;
    public String name;
    public double length;
    public double menRating;
    public double menSlope;
    public double womenRating;
    public double womenSlope;
    public int locallyAdded;
    public double latitude;
    public double longitude;
}
