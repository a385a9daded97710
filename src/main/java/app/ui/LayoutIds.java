/*
 * Holds a layout resource id as a compile-time constant.
 */
package app.ui;

public final class LayoutIds {
    public static final int layoutId = 2131558472;
}
