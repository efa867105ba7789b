/*
 * Stand-in for the GDT (Tencent) ad network SDK. Its ads are plain: a load answers later on the
 * main looper (an error for an empty id), a show plays its callbacks in order, showing before
 * loading or twice reports an error.
 */
package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

public class GDTADManager {
    private static final GDTADManager instance = new GDTADManager();

    public static GDTADManager getInstance() {
        return instance;
    }

    public boolean initWith(Context context, String appId) {
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("GDT appId is empty");
        }
        return true;
    }
}
