/*
 * Wraps the default SharedPreferences with one getter and one setter per type. Every setter
 * commits synchronously, so the value is on disk when the call returns, and each getter has its
 * own fallback.
 */
package com.platform.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The download state kept in the app's default preferences.
 */
public class PrefsHelper {
    /** The stored value, or -1 when there is none. */
    public static int getInt(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, -1);
    }

    public static void putInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
    }

    public static long getLong(Context context, String key) {
        // A missing long reads as 0, not -1 as for ints, so a stored 0 cannot be told apart from
        // an absent key.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0);
    }

    public static void putLong(Context context, String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).commit();
    }

    public static String getString(Context context, String key) {
        // A missing string reads as null.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }
}
