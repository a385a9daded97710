package model;

/**
 * One row of the Game table. startDate and endDate are the StartTime and EndTime columns,
 * syncStatus is SyncDone, score is TotalScore, isChampionship is IsChamp and isPractice is
 * isPracticeRound. The fields after isTournamentGame are not stored.
 */
public class Game {
    public int gameId;
    public int courseId;
    public String startDate;
    public String endDate;
    public int syncStatus;
    public int secondCourseId;
    public int deleted;
    public int scored;
    public String teeBoxName;
    public double rating;
    public double slope;
    public String duration;
    public double weight;
    public int riding;
    public int pushing;
    public int age;
    public int isChampionship;
    public int startingHole;
    public String chTrialCountDuration;
    public int isChTrialCountConsumed;
    public int score;
    public String gameTime;
    public int isPractice;
    public int isManualRound;
    public int isTournamentGame;

    public int practiceRound;
    public int teeLocation;
    public double teeLatitude;
    public double teeLongitude;
    public String notes;
    public int step;
    public int yardage;
    public int teeBoxFlag;
    public int started;
    public int imageSyncDone;
    public String playerFirstName;
    public String playerLastName;
    public String playerNickname;
    public String playerEmail;
    public String playerGender;
    public String playerHandicap;
    public int handicapStrokes;
}
