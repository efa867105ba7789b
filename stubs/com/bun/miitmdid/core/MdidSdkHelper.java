/*
 * Stand-in for the device's OAID service (MSA). Ids are made once per device, kept in the
 * device's preferences, and handed to the listener later on the main looper.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {

    /**
     * Support is always reported, with random UUIDs kept in this app's own preferences and the log
     * flag ignored; the real MSA service takes the ids from the device vendor's service and can
     * report no support.
     */
    public static int InitSdk(Context context, boolean isLogOn, final IIdentifierListener listener) {
        final SharedPreferences sp = context.getSharedPreferences("msa_device_ids", Context.MODE_PRIVATE);
        final IdSupplier supplier = new IdSupplier() {
            @Override
            public String getOAID() {
                return id(sp, "oaid");
            }

            @Override
            public String getVAID() {
                return id(sp, "vaid");
            }

            @Override
            public String getAAID() {
                return id(sp, "aaid");
            }
        };
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnSupport(true, supplier);
            }
        });
        return 0;
    }

    private static String id(SharedPreferences sp, String key) {
        String id = sp.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(key, id).apply();
        }
        return id;
    }
}
