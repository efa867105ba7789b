/*
 * Stand-in for the Mintegral ad network SDK. Its ads are plain: a load answers later on the main
 * looper (a failure for an empty id), a show plays its callbacks in order, showing before loading
 * or twice fails.
 */
package com.mintegral.msdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {
    private static final String TAG = "MintegralStandIn";

    public void setUserPrivateInfoType(Context context, String key, int status) {
        Log.d(TAG, "privacy " + key + " = " + status);
    }

    public void reportUser(MIntegralUser user) {
    }

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> configuration, Context context) {
        Log.d(TAG, "init " + configuration.get("appId"));
    }
}
