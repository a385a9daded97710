package model;

/**
 * The signed-in member's profile as the server returns it (GetProfiles) and the profile screens
 * edit it. Values are kept as text; "1" means yes for the flags and male for gender. glxHandicap
 * is the app's handicap ("100" or "N/A" when there is none).
 */
public class UserProfile {
    public String userId = "";
    public String firstName = "";
    public String lastName = "";
    public String email = "";
    public String gender = "";
    public String leftHanded = "";
    public String timeZone = "";
    public String timeZoneId = "";
    public String weight = "";
    public String weightUnit = "";
    public String city = "";
    public String state = "";
    public String country = "";
    public String dateOfBirth = "";
    public String golfClub = "";
    public String usgaHandicap = "";
    public String glxHandicap = "";
    public String profileImageName = "";
    public String dayLight = "";
    public String lastScore = "";
    public String zipCode = "";
    public String screenName = "";
    public String defaultHandicap = "";
    public String defaultHandicapSetting = "";
    public String targetScore = "";
    public String useTargetScore = "";
    public String challenges = "";
    public String displayName = "";
    public String displayNameMiddle = "";
    public String displayNameLast = "";
    public String displayNameTail = "";
    public String calculatedHandicap = "";
    public String useCalculatedHandicap = "";
    public String courseRounds = "";
    public String pendingStatus = "";
    public String sessionInfo = "";
}
