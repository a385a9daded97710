package app.model;

/**
 * Entry of CourseUtils' queue of pending items. The queue is declared but nothing is added to it
 * yet, so the entry carries no data.
 */
public class QueuedItem {
}
