/*
 * Offers two ways in: getInstance(context) builds a new object bound to the rrkd_cache file on
 * every call, for string reads and writes, while getInstance() returns one shared object made with
 * no file, whose saveValue works on a SharedPreferences the caller passes in. saveValue picks the
 * typed put from a ValType tag rather than from the value's class.
 */
package cn.weldetro.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file, and saveValue() for writing a typed value into any of them.
 */
public class SharedPreferenceUtil {

    public enum ValType {
        String, Long, Int, Boolean
    }

    private static final String DEFAULT_FILE = "rrkd_cache";
    private static SharedPreferenceUtil instance;

    private SharedPreferences preferences;

    private SharedPreferenceUtil() {
    }

    public SharedPreferenceUtil(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /** The instance for saveValue(). */
    public static synchronized SharedPreferenceUtil getInstance() {
        if (instance == null) {
            instance = new SharedPreferenceUtil();
        }
        return instance;
    }

    /** The app's default cache file. */
    public static SharedPreferenceUtil getInstance(Context context) {
        // The application context keeps the object from holding an activity; each call opens the
        // file again instead of reusing one object.
        return new SharedPreferenceUtil(context.getApplicationContext(), DEFAULT_FILE);
    }

    public void saveValue(SharedPreferences sp, String key, Object value, ValType type) {
        SharedPreferences.Editor editor = sp.edit();
        // The value must match the tag, e.g. ValType.Int with an Integer; a Long under Int throws
        // ClassCastException, and ValType.String takes the default branch.
        switch (type) {
            case Long:
                editor.putLong(key, (Long) value);
                break;
            case Int:
                editor.putInt(key, (Integer) value);
                break;
            case Boolean:
                editor.putBoolean(key, (Boolean) value);
                break;
            default:
                editor.putString(key, (String) value);
                break;
        }
        editor.apply();
    }

    public String getString(String key) {
        // Returns null when the key is absent.
        return preferences.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // Each put is applied on its own, and apply() returns before the disk write ends.
        preferences.edit().putString(key, value).apply();
    }
}
