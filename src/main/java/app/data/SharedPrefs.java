/*
 * A lazily created holder reads and writes single values in Android SharedPreferences. Each method
 * opens the preference file named by prefkey in MODE_PRIVATE and stores it in the prefs field
 * before using it, so prefs only holds the file from the last call. Writes use commit(), which
 * saves synchronously before returning. setFlag and getFlag simply forward to the boolean methods.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    private static SharedPrefs instance = null;
    private android.content.SharedPreferences prefs;

    private SharedPrefs() {

    }

    /**
     * Created on first use. The instance holds no per-file state beyond the last prefs.
     */
    public static SharedPrefs getInstance() {
        if (instance == null) {
            instance = new SharedPrefs();
        }
        return instance;
    }

    public int getInt(Context ctx, String prefkey, String key, int defaultValue) {
        prefs = ctx.getSharedPreferences(prefkey, ctx.MODE_PRIVATE);
        return prefs.getInt(key, defaultValue);
    }

    public String getString(Context ctx, String prefkey, String key, String defValue) {
        prefs = ctx.getSharedPreferences(prefkey, ctx.MODE_PRIVATE);
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(Context ctx, String prefkey, String key, boolean defValue) {
        prefs = ctx.getSharedPreferences(prefkey, ctx.MODE_PRIVATE);
        return prefs.getBoolean(key, defValue);
    }

    /**
     * Errors from opening or committing are swallowed. The put methods let them propagate.
     */
    public void remove(Context ctx, String prefkey, String key) {
        try {
            prefs = ctx.getSharedPreferences(prefkey, ctx.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public void putInt(Context ctx, String prefkey, String key, int value) {
        prefs = ctx.getSharedPreferences(prefkey, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        // commit() blocks the calling thread until the value is written.
        editor.commit();
    }

    public void putString(Context ctx, String prefkey, String key, String value) {
        prefs = ctx.getSharedPreferences(prefkey, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void putBoolean(Context ctx, String prefkey, String key, boolean value) {
        prefs = ctx.getSharedPreferences(prefkey, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void setFlag(Context ctx, String prefkey, String key, boolean value) {
        putBoolean(ctx, prefkey, key, value);
    }

    public boolean getFlag(Context ctx, String prefkey, String key, boolean defValue) {
        return getBoolean(ctx, prefkey, key, defValue);
    }
}
