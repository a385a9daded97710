/*
 * Three int constants, inlined at compile time; the third skips one value after the second.
 */
package app.resid;

public final class TripleResourceIds {
    public static final int firstResourceId = 2132018397;
    public static final int secondResourceId = 2132018398;
    public static final int thirdResourceId = 2132018400;
}
