/*
 * Wraps Context.getSharedPreferences in private mode so callers read or write one value by file
 * name and key. Each setter opens an editor, sets one key and commits it at once.
 */
package golf.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static reads and writes on a named private SharedPreferences file. Each getter returns the
 * default when the key was never written. Note the argument order of putInt: key before file.
 */
public class PreferenceStore {

    /**
     * The file is looked up by name on every call, so a caller needs no handle of its own, and the
     * same name reaches the same file.
     */
    private static SharedPreferences prefs(Context context, String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String prefName, String key, boolean defValue) {
        // A key stored with another type makes the underlying getter throw ClassCastException
        // instead of returning the default.
        return prefs(context, prefName).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String prefName, String key, boolean value) {
        // commit blocks the calling thread until the write finishes, and its boolean result is not
        // passed back to the caller.
        prefs(context, prefName).edit().putBoolean(key, value).commit();
    }

    public static String getString(Context context, String prefName, String key, String defValue) {
        return prefs(context, prefName).getString(key, defValue);
    }

    public static void putString(Context context, String prefName, String key, String value) {
        prefs(context, prefName).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String prefName, String key, int defValue) {
        return prefs(context, prefName).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, String prefName, int value) {
        prefs(context, prefName).edit().putInt(key, value).commit();
    }

    public static long getLong(Context context, String prefName, String key, long defValue) {
        return prefs(context, prefName).getLong(key, defValue);
    }

    public static void putLongPref(Context context, String prefName, String key, long value) {
        prefs(context, prefName).edit().putLong(key, value).commit();
    }
}
