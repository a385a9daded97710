package model;

/**
 * A sub course (nine) of a combined course.
 */
public class SubCourse {
    public String name;
}
