/*
 * Stand-in for the TapJoy SDK. Plain: connect, request and show answer later on the main looper;
 * an empty SDK key fails to connect; a placement has content until it has been shown
 * TJPlacement.FREQUENCY_CAP times in this app session.
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Hashtable;

public class Tapjoy {
    static final Handler handler = new Handler(Looper.getMainLooper());
    static boolean connected;

    public static void setDebugEnabled(boolean enabled) {
    }

    public static boolean connect(Context context, final String sdkKey, Hashtable<String, String> flags, final TJConnectListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                connected = !TextUtils.isEmpty(sdkKey);
                if (connected) {
                    listener.onConnectSuccess();
                } else {
                    listener.onConnectFailure();
                }
            }
        });
        return true;
    }

    public static void setActivity(Activity activity) {
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }
}
