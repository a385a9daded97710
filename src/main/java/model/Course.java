package model;

/**
 * A scored round's details (GameDao.getRoundDetails): its game, tee box, rating, slope and the
 * course name.
 */
public class Course {
    public int gameId;
    public String teeBoxName;
    public double rating;
    public double slope;
    public String name;
}
