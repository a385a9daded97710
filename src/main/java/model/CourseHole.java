package model;

/**
 * Element type of ScoreRowAdapter's holes list; no member is read or written anywhere.
 */
public class CourseHole {
}
