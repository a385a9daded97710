package model;

/**
 * One row of the CHProfileExt table: the member's extended profile (handicaps, personal details,
 * address, card, privacy and tournament settings), looked up by RegisterId. dateOfBirth ends
 * with the birth year; gender is 1 for male.
 */
public class ClubSetting {
    public String defaultHandicap;
    public String usgaHandicap;
    public int lowestScore;
    public String favCourse;
    public String dateOfBirth;
    public String birthPlace;
    public String favGolfer;
    public String favSport;
    public String favFood;
    public String golfClub;
    public int registerId;
    public int subscriptionId;
    public String ccNum;
    public String ccType;
    public int leftHand;
    public int gender;
    public String address;
    public String suite;
    public String city;
    public String state;
    public String zip;
    public String country;
    public String phone;
    public int refId;
    public int addressType;
    public String firstName;
    public String lastName;
    public String userName;
    public String imageName;
    public String screenName;
    public int timeZoneId;
    public int dayLightSaving;
    public int privacyType;
    public int showScore;
    public int includeInTournament;
    public String email;
    // Read by the stats screens; no CHProfileExt column fills them, so they stay 0.
    public int clubId;
    public int useManualInput;
}
