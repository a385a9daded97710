package model;

/**
 * One row of the PlayClock table: the play clock of a game, with the player's weight and age for
 * the calorie estimate. duration is the elapsed time in milliseconds, as text. weightUnit (1 for
 * kilograms) and gender are not stored.
 */
public class ClockEntry {
    public int clockId;
    public int gameId;
    public int weight;
    public int weightUnit;
    public int playingType;
    public int carryingType;
    public String startTime;
    public String duration;
    public int isStopped;
    public int age;
    public int syncDone;
    public int manualSetting;
    public int gender;
}
