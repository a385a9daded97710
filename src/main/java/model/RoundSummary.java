package model;

/**
 * One entry of the round history list: either a month header or a round. The values come from a
 * Game row: GameID, StartTime, course name, isPracticeRound and isTournamentGame.
 */
public class RoundSummary {
    public boolean isHeader;
    public String gameId;
    public String header;
    public String courseName;
    public String date;
    public int practice;
    public int usgaFlag;

    /**
     * practiceText is the practice flag as read from the row; practice holds the same flag as a
     * number.
     */
    public RoundSummary(boolean isHeader, String gameId, String header, String courseName, String date,
                        String practiceText, int practice, int usgaFlag) {
        this.isHeader = isHeader;
        this.gameId = gameId;
        this.header = header;
        this.courseName = courseName;
        this.date = date;
        this.practice = practice;
        this.usgaFlag = usgaFlag;
    }
}
