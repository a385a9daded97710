/*
 * Two int constants; the compiler inlines them into callers, so changing them means recompiling
 * those callers.
 */
package app.resid;

public final class PairResourceIds {
    public static final int firstResourceId = 2131230953;
    public static final int secondResourceId = 2131230959;
}
