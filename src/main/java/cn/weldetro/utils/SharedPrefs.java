/*
 * Reads and writes boolean and long values in the private "config" preferences. Every method first
 * lazily opens that SharedPreferences from whatever context it is given and keeps it in a static
 * field for all later calls.
 */
package cn.weldetro.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Utility Class to aid in reading / writing data from SharedPreferences
 */
public class SharedPrefs {
    private static SharedPreferences prefs;

    /**
     * 写入boolean
     */
    public static void saveBoolean(Context context, String key, Boolean value) {
        // The first call's context decides which preferences instance is kept; later contexts are
        // ignored.
        if (null == prefs)
            prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);

        // apply commits in memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void saveLong(Context context, String key, Long value) {
        if (null == prefs)
            prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);

        prefs.edit().putLong(key, value).apply();
    }

    public static Long loadLong(Context context, String key) {
        if (null == prefs)
            prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);

        // A missing key reads as 0.
        return prefs.getLong(key, (long) 0);
    }

    /**
     * 读取boolean
     */
    public static boolean loadBoolean(Context context, String key) {
        if (null == prefs)
            prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);

        // A missing key reads as false.
        return prefs.getBoolean(key, false);
    }
}
