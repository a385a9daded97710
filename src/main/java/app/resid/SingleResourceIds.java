/*
 * One int constant, which the compiler inlines into the classes that use it.
 */
package app.resid;

public final class SingleResourceIds {
    public static final int resourceId = 2131099729;
}
