/*
 * Stand-in for the advertising-id service behind UDIDUtils.getGoogleAdId: the id is made once per
 * device and kept in the device's preferences. Like the real call it must not run on the main thread.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.UUID;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        SharedPreferences sp = context.getSharedPreferences("gms_ad_id", Context.MODE_PRIVATE);
        synchronized (AdvertisingIdClient.class) {
            String id = sp.getString("id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                sp.edit().putString("id", id).apply();
            }
            return new Info(id);
        }
    }

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
