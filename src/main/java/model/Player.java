package model;

/**
 * One row of the Players table (id is PlayerID, defaultPlayer is 1 for the app's user), with the
 * player's score settings for the current game.
 */
public class Player {
    public int id;
    public String name;
    public String lastName;
    public String nickname;
    public String email;
    public double handicap;
    public int defaultPlayer;
    public int syncDone;
    public int deleted;
    public TeeBox teeBox = new TeeBox();
    public int emailScore;
    public int position;
    public int team;
    public int newFlag;
    public String modifiedDate;
    public ScoreSetting scoreSetting = new ScoreSetting();
}
