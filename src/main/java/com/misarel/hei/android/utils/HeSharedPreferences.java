/*
 * Reads and writes strings, longs and ints in one private preferences file, each call opening it
 * through get().
 */
package com.misarel.hei.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences, one file. Absent values read as "", 0 and 0.
 */
public class HeSharedPreferences {
    private static final String NAME = "he_sdk_preferences";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return get(context).getString(key, "");
    }

    public static long getLong(Context context, String key) {
        // Reading a key as a type other than the one it was stored with throws ClassCastException.
        return get(context).getLong(key, 0L);
    }

    public static int getInt(Context context, String key) {
        return get(context).getInt(key, 0);
    }

    /**
     * apply() updates the in-memory copy at once and writes to disk in the background, so a read
     * right after sees the new value.
     */
    public static void put(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, long value) {
        get(context).edit().putLong(key, value).apply();
    }

    public static void put(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }
}
