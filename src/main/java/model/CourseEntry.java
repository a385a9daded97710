package model;

/**
 * A game's total score and practice flag (GameDao.findGameSummaries).
 */
public class CourseEntry {
    public int gameId;
    public int score;
    public int practice;
}
