/* Stand-in for the Unity Ads SDK's metadata: values the app sets and commits (see com.unity3d.ads.UnityAds). */
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    private static final Map<String, Object> COMMITTED = new HashMap<>();
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        values.put(key, value);
        return true;
    }

    public void commit() {
        COMMITTED.putAll(values);
    }

    /** a committed value, or null */
    public static Object committed(String key) {
        return COMMITTED.get(key);
    }
}
