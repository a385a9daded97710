package app.model;

/**
 * One row of GD_ContentFavouriteLog: a content item the user marked as a favourite, with the
 * location ids and the device and registration types. SyncManager.transferLogs sends these as
 * FLog elements.
 */
public class FavouriteLogEntry {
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
