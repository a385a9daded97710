package model;

/**
 * One row of the ScoreSettings table: which stats are kept for a player in a game (1 on, 0 off).
 * fairwayHitEnabled is FairwayHit, chipsEnabled GreenChip, penaltiesEnabled Penalities,
 * greensideBunkersEnabled SandChips, puttsOut PuttingOutcomes, puttType PuttingDefaultOrCustom,
 * pitchesEnabled Pitches, fairwayBunkersEnabled FairwayBunkers, gir GreenInRegulation,
 * drivingDistanceEnabled DrivingDistance and missedPuttsEnabled MissedPutt. The fields after
 * missedPuttsEnabled are not stored.
 */
public class ScoreSetting {
    public int score;
    public int putts;
    public int fairwayHitEnabled;
    public int chipsEnabled;
    public int penaltiesEnabled;
    public int greensideBunkersEnabled;
    public int puttsOut;
    public int puttType;
    public int syncDone;
    public int scoreStat;
    public int gameId;
    public int playerId;
    public String teeBoxName;
    public double slope;
    public double rating;
    public int isEmail;
    public int playerPosition;
    public int clubTracking;
    public int pitchesEnabled;
    public int fairwayBunkersEnabled;
    public int gir;
    public int drivingDistanceEnabled;
    public int missedPuttsEnabled;

    public double teeLatitude;
    public double teeLongitude;
    public int playHole;
    public int completedHoles;
    public int roundId;
    public int modified;
    public int scoringMode;
    public int holeCount;
    public int newFlag;
    public String modifiedDate;
    public String format;
    public String rule;
    public String mode;
    public int trackUpAndDowns;
    public int trackApproach;
    public int trackRecovery;
    public int trackWater;
    public int trackOutOfBounds;
    public int trackShotLocations;
}
