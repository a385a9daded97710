package app.model;

/**
 * One row of GD_ContentViewLog: a content item the user viewed, with the location ids and the
 * device and registration types. SyncManager.transferLogs sends these as VLog elements.
 */
public class ContentViewLogEntry {
    public int uid;
    public String date;
    public int contentId;
    public int locationId1;
    public int locationId2;
    public int locationId3;
    public int locationId4;
    public int deviceType;
    public int registrationType;
}
