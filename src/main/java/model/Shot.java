package model;

/**
 * One row of the HoleShots table: a shot with its club, start (latitude, longitude) and end
 * point and distance. shotType is the ShortType column (3 for putts), status the Stat column and
 * skip the IsInAVerage flag (1 keeps the shot out of the club's average). The remaining fields
 * are not stored.
 */
public class Shot {
    public int shotId;
    public int gameId;
    public int holeNum;
    public int clubId;
    public double distance;
    public double latitude;
    public double longitude;
    public double endLat;
    public double endLon;
    public int syncDone;
    public int deleted;
    public int shotNum;
    public int shotType;
    public int shotStatus;
    public int status;
    public int skip;
    public int isEndShot;
    public int isMeasuring;
    public int isPenalty;
    public int playerId;
    public int lie;
    public int result;
    public int markerType;
    public int puttMade;
    public int connected;
    public int edited;
    public int holeLimit;
    public int courseNum;
    public int shotRound;
    public int drivingDistance;
    public int specialFlag;
    public int imageSyncDone;
    public double pointX;
    public double pointY;

    public int getShotId() {
        return shotId;
    }
}
