package com.misarel.hei.android.utils;

import android.util.Log;

/**
 * SDK log. The messages carry their own "[Class] " prefix, so one tag serves them all.
 */
public class HeLog {
    private static final String TAG = "HeSDK";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(TAG, tag + msg, tr);
    }
}
