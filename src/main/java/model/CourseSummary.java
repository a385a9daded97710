package model;

/**
 * A course of a search or favourites list: filled from a course list reply (CourseListHandler,
 * CS element) or a FavoriteCourse row (FavoriteCourseDb.getAllCourses).
 */
public class CourseSummary {
    public String courseId;
    public String name;
    /** Country name. **/
    public String cnName;
    public String state;
    public String city;
    public String address;
    public int holeCount;
    /** Coordinates as received, parsed by the screens. **/
    public String latitude;
    public String longitude;
    /** hasPB: 1 when the course has a playbook. **/
    public int playbookFlag;
    /** GNFId: tee-time facility id. **/
    public int facilityId;
    /** EV (FavoriteCourse hasEV): 1 when the course has a 3D fly-over. **/
    public int teeTimesFlag;
}
