package model;

/**
 * One row of the EventTracker table: the event's data (a URL with #GPS_*# placeholders), its time
 * in seconds and the position it was recorded at.
 */
public class EventRecord {
    public int id;
    public String data;
    public double timeStamp;
    public double latitude;
    public double longitude;
}
