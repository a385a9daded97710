package model;

/**
 * Hit statistics of one club: number of swings, average and longest distance, and the average of
 * the games it is compared with.
 */
public class ClubRecord2 {
    public int clubId;
    public String abbrev;
    public int swings;
    public double avgDistance;
    public int longestDistance;
    public double comparisonAvgDistance;
}
