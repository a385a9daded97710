package model;

/**
 * One row of the Course table: a course's name, location and imagery flags.
 */
public class Champion {
    public int courseId;
    public String name;
    public String country;
    public String state;
    public String city;
    public String address;
    public String modifiedTs;
    public int badImageryGreen;
    public int badImageryFairway;
    public int fid;
    public String notes;
    public String region;
    public int courseCode;
    public String pageTitle;
    public String pageUrl;
}
