/*
 * Thin static wrappers over the default SharedPreferences file, one get/put pair per type, with
 * fixed fallbacks when a key is missing. Every put and removeKey uses commit, which writes to disk
 * synchronously on the calling thread and returns whether the write succeeded.
 */
package cn.com.jalbevan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default SharedPreferences. Writes are committed at once.
 */
public class PreferencesUtils {

    private PreferencesUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** null when absent. */
    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static boolean putString(Context context, String key, String value) {
        // Storing a key that already holds another type overwrites it; reading it back with a
        // different getter, e.g. getInt on a string, throws ClassCastException.
        return prefs(context).edit().putString(key, value).commit();
    }

    /** -1 when absent. */
    public static int getInt(Context context, String key) {
        // -1 is also a storable value, so a stored -1 cannot be told apart from an absent key;
        // pass a different default to tell them apart.
        return getInt(context, key, -1);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        return prefs(context).edit().putInt(key, value).commit();
    }

    /** false when absent. */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return prefs(context).edit().putBoolean(key, value).commit();
    }

    /** -1 when absent. */
    public static float getFloat(Context context, String key) {
        // Unlike the other types, there is no overload that takes a default, so a missing float
        // always reads as -1.
        return prefs(context).getFloat(key, -1);
    }

    public static boolean putFloat(Context context, String key, float value) {
        return prefs(context).edit().putFloat(key, value).commit();
    }

    /** True when the removal was written. */
    public static boolean removeKey(Context context, String key) {
        return prefs(context).edit().remove(key).commit();
    }
}
