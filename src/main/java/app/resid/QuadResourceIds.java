/*
 * Four consecutive int constants, which the compiler inlines into the classes that use them.
 */
package app.resid;

public final class QuadResourceIds {
    public static final int firstResourceId = 2131558468;
    public static final int secondResourceId = 2131558469;
    public static final int thirdResourceId = 2131558470;
    public static final int fourthResourceId = 2131558471;
}
