package model;

/**
 * Held by AppState; no member is read or written anywhere.
 */
public class Counter {
}
