package app.db;

/**
 * One shot of a club, as listed on the club's stats page.
 */
public class Round {
    public int id;
    public String distance;
    public String date;
    public int inAverage;
}
