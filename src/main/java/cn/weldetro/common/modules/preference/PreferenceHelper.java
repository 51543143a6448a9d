/*
 * Keeps key/value pairs in one private preferences file reached through a lazily made singleton
 * that inherits its context from ContextModule, and every get and put opens that file again
 * through preferences(). The runtime type of the default or of the value picks the typed
 * SharedPreferences call, and anything that is not an Integer, Long, Float or Boolean is stored
 * and read as its String.valueOf text.
 */
package cn.weldetro.common.modules.preference;

import android.content.Context;
import android.content.SharedPreferences;

import cn.weldetro.common.modules.ContextModule;

/**
 * App-wide key/value store over one SharedPreferences file; ModuleManager attaches the context at
 * start. get() reads a value of the type of its default (String, Integer, Long, Float, Boolean).
 */
public class PreferenceHelper extends ContextModule {

    private static final String FILE_NAME = "rrkd_preference";
    private static PreferenceHelper instance;

    public static synchronized PreferenceHelper getInstance() {
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    private static SharedPreferences preferences() {
        return getInstance().getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static Object get(String key, Object defValue) {
        SharedPreferences sp = preferences();
        // A missing key returns defValue unchanged, so a null default gives null rather than a
        // typed zero.
        if (!sp.contains(key)) {
            return defValue;
        }
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        }
        // Any other default, such as a String or a Double 1.5, reads the stored string with the
        // default text "1.5"; reading a key stored under another type makes the SharedPreferences
        // getter throw ClassCastException.
        return sp.getString(key, defValue == null ? null : String.valueOf(defValue));
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // A Double 2.0 is saved as the string "2.0", which get() reads back as a String, not
            // as a number.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply() returns before the disk write ends; a get() made right after still sees the new
        // value in memory.
        editor.apply();
    }
}
