/*
 * Holds one theme resource id, set once in the static initializer.
 */
package app.resources;

public final class ThemeIds {
   public static final int themeResId;

   static {
      themeResId = 2131951716;
   }
}
