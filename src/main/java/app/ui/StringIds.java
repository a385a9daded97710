/*
 * Holds a string resource id as a compile-time constant.
 */
package app.ui;

public final class StringIds {
    public static final int stringId = 2132018404;
}
