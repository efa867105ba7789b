/*
 * A lazy singleton whose only call, onDestory, writes a debug log line and keeps no state.
 */
package com.misarel.hei.android.helper;

import com.misarel.hei.android.utils.HeLog;

/**
 * The payment facade's activity-bound part.
 */
public class HeSDKPayHelper {
    private static HeSDKPayHelper instance = null;

    private HeSDKPayHelper() {
    }

    public static HeSDKPayHelper getInstance() {
        if (instance == null) {
            instance = new HeSDKPayHelper();
        }
        return instance;
    }

    /**
     * Spelled onDestory; callers must use this name.
     */
    public void onDestory() {
        HeLog.d("[HeSDKPayHelper] onDestory");
    }
}
