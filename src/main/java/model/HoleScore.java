package model;

/**
 * One row of the ScoreStatistics table: a player's stats on one hole of a game. -1 marks a stat
 * that was not entered. holeNumber is HoleNum, greensideBunkers ChipsSand, chips ChipsGreen,
 * greenInRegulation GreensInRegulation, fairwayBunker FairwayBunkers and firstPuttRange
 * FirstPuttLength. The fields after scoreEntryCompleted are not stored: they carry the hole's
 * handicap, the missed putts count and the club for the scorecard rows, and sourceGameId links a
 * scorecard row to the game it was copied from.
 */
public class HoleScore {
    public int gameId;
    public int holeNumber;
    public int score;
    public int putts;
    public int penalties;
    public int greensideBunkers;
    public int chips;
    public int greenInRegulation;
    public int fairwayHit;
    public int par;
    public int deleted;
    public int playerId;
    public int scored;
    public int pitches;
    public int fairwayBunker;
    public int drivingDistance;
    public int firstPuttRange;
    public int scoreEntryCompleted;

    public int handicap;
    public int missedPutts;
    public int clubTracking;
    public int sourceGameId;
    public int driveShotId;
    public int courseId;
    public int shotStatus;
    public int fairwayBunkerStatus;
    public int upAndDown;
    public int teeClubId;
    public int approachClubId;
    public int synced;
    /** 1 once the scorecard has changed the row and it is due for sync. **/
    public int needsSync;
    public int revision;

    public int getHoleNumber() {
        return holeNumber;
    }

    public void setHoleNumber(int holeNumber) {
        this.holeNumber = holeNumber;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getScore() {
        return score;
    }

    public int getPutts() {
        return putts;
    }

    public int getPenalties() {
        return penalties;
    }

    public int getGreensideBunkers() {
        return greensideBunkers;
    }

    public int getChips() {
        return chips;
    }

    public int getGreenInRegulation() {
        return greenInRegulation;
    }

    public int getFairwayResult() {
        return fairwayHit;
    }

    public int getHolePar() {
        return par;
    }

    public int getPlayerNumber() {
        return playerId;
    }

    public int getPitches() {
        return pitches;
    }

    public int getFairwayBunkers() {
        return fairwayBunker;
    }

    public int getDistance() {
        return drivingDistance;
    }

    public int getHandicap() {
        return handicap;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }
}
