package coursedata;

/**
 * A hole's hazard entry of a course (CourseData2.hazards, one per hole in order).
 */
public class Hazard {
}
