package model;

/**
 * A row of the course search and favourites lists (CourseListAdapter), also the course returned
 * by a sequence-number lookup (CourseBySeqNoHandler). Distances are in miles.
 */
public class CourseItem {
    public String id;
    public String name;
    public String country;
    public String state;
    public String city;
    public String address;
    public int holeCount;
    public double distance;
    public double latitude;
    public double longitude;
    public double currentLatitude;
    public double currentLongitude;
    /** hasPB: 1 when the course has a playbook. **/
    public int hasPb;
    /** GNFId: tee-time facility id, 0 when tee times cannot be booked. **/
    public int facilityId;
    /** EV: 1 when the course has a 3D fly-over. **/
    public int flyoverFlag;

    public CourseItem() {
    }

    /**
     * seqNo is the course's sequence number, the same value as id; selected is not kept.
     */
    public CourseItem(boolean selected, String id, String name, double distance, String seqNo,
            int holeCount, double latitude, double longitude, double currentLatitude,
            double currentLongitude, int hasPb, int flyoverFlag, int facilityId, String address) {
        this.id = id;
        this.name = name;
        this.distance = distance;
        this.holeCount = holeCount;
        this.latitude = latitude;
        this.longitude = longitude;
        this.currentLatitude = currentLatitude;
        this.currentLongitude = currentLongitude;
        this.hasPb = hasPb;
        this.flyoverFlag = flyoverFlag;
        this.facilityId = facilityId;
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean hasPb() {
        return hasPb == 1;
    }

    public boolean hasTeeTimes() {
        return facilityId > 0;
    }

    public boolean hasFlyOver() {
        return flyoverFlag == 1;
    }

    /**
     * The city when known, else the full address.
     */
    public String getShortAddress() {
        if (city != null && city.length() > 0) {
            return city;
        }
        return address;
    }
}
