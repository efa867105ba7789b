/*
 * Keeps the last known connected state and reports only changes. The constructor reads the state,
 * registers for connectivity broadcasts and calls onAvailable once if the device is already
 * online; onReceive compares each new reading with the stored one.
 */
package com.misarel.hei.android.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches connectivity from construction until unRegister: onAvailable when the device comes
 * online (and at once if it already is), onLost when it goes offline.
 */
public class NetworkReceiver extends BroadcastReceiver {
    private final NetworkCallback callback;
    private boolean connected;

    public NetworkReceiver(Context context, NetworkCallback callback) {
        this.callback = callback;
        // The state is read before registering, because registration may deliver the current
        // connectivity broadcast at once. That delivery then matches connected and fires nothing,
        // so onAvailable is not called twice.
        connected = isConnected(context);
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (connected) {
            callback.onAvailable();
        }
    }

    public void unRegister(Context context) {
        // Android throws IllegalArgumentException if this receiver is not registered, so a second
        // call fails.
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean now = isConnected(context);
        if (now != connected) {
            connected = now;
            if (now) {
                callback.onAvailable();
            } else {
                callback.onLost();
            }
        }
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public interface NetworkCallback {
        void onAvailable();

        void onLost();
    }
}
