package model;

/**
 * A round photo, one row of the CHPhotos table.
 */
public class CamImage {
    public int photoId;
    public String fileName;
    public int gameId;
    public int courseId;
    public int holeNum;
    public int imageSyncDone;
    public int photoType;
}
