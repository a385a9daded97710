package model;

/**
 * One row of the DefaultScoreSettings table: a player's default stat toggles (1 on, 0 off).
 * chips is the GreenChip column, penalties Penalities, fairwayBunker FairwayBunkers and
 * missedPutts MissedPutt. The fields after missedPutts are not stored.
 */
public class PlayerScoreSettings {
    public int score;
    public int putts;
    public int fairwayHit;
    public int chips;
    public int penalties;
    public int sandChips;
    public int puttingOutcomes;
    public int puttingDefaultOrCustom;
    public int syncDone;
    public int playerId;
    public int scoreStat;
    public int clubTracking;
    public int pitches;
    public int fairwayBunker;
    public int greenInRegulation;
    public int drivingDistance;
    public int missedPutts;

    public int roundId;
    public int modified;
    public int trackUpAndDowns;
    public int trackApproach;
    public int trackRecovery;
    public int trackWater;
    public int trackOutOfBounds;
    public int trackShotLocations;
}
