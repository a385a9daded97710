package model;

import app.util.CourseUtils;

/**
 * One club of the bag, a row of the Clubs table. groupName is the kind of club (Driver, Wood,
 * Hybrid, Iron, Wedge, Putter) and name the label a wedge shows instead; categoryId is 1 for
 * clubs, 2 for the putter, 3 for the penalty entry and -1 for the shot types CourseUtils adds.
 * startDistance and endDistance bound the club's distance range and midDistance is its middle.
 */
public class Club {
    public int clubId;
    public String groupName;
    public String name;
    public int customClub;
    public int syncDone;
    public int deleted;
    public int enabled;
    public String abbrev;
    public int startDistance;
    public int endDistance;
    public int midDistance;
    public float loft;
    public String manufacturer;
    public String model;
    public String shaft;
    public int clubNumber;
    public String imageName;
    public int categoryId;
    public int imageSyncDone;
    public int sortOrder;
    public int targetDistance;
    // 1 Driver, 2 Wood, 3 Hybrid, 4 Iron, 5 Wedge, from groupName
    public int clubType;
    // Set-up state on the bag screens; 2 leaves the club out of the distance grid
    public int status;
    // Shot statistics of the club
    public int averageDistance;
    public int averageSwing;
    public int maxDistance;
    public int shotCount;

    public String getLabel() {
        return CourseUtils.getClubLabel(this);
    }

    // ArrayAdapter shows an item's toString in the club dropdown
    @Override
    public String toString() {
        return getLabel();
    }
}
