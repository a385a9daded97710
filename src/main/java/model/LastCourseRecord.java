package model;

/**
 * The row of the LastCourse table (see LastCourseDao): the last course's data and its id.
 */
public class LastCourseRecord {
	public String courseData;
	public int courseId;
}
