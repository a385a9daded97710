package model;

/**
 * One row of the PuttScoreStatistics table: one putt on a hole. missedOrMade is 1 for a made
 * putt, missDirection (MissedShotsAreaID) where a missed putt ended and distanceRange
 * (PuttDistanceID) the putt's distance range.
 */
public class Hole {
    public int gameId;
    public int holeNum;
    public int puttOrder;
    public int missedOrMade;
    public int missDirection;
    public int distanceRange;
    public int deleted;
    public int playerId;
}
