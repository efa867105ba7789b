/*
 * Stand-in for the mediation SDK's placement strategy: what the mediation server says about one
 * network placement (see com.sigmob.windad.WindAds).
 */
package com.sigmob.sdk.common.models;

import java.util.HashMap;
import java.util.Map;

public class ADStrategy {
    private final String placementId;
    private final String appId;
    private final String appKey;
    private final Map<String, Object> options;
    private final boolean extraCloseCallBack;

    public ADStrategy(String placementId, String appId, String appKey, Map<String, Object> options, boolean extraCloseCallBack) {
        this.placementId = placementId;
        this.appId = appId;
        this.appKey = appKey;
        this.options = options == null ? new HashMap<String, Object>() : options;
        this.extraCloseCallBack = extraCloseCallBack;
    }

    public String getPlacement_id() {
        return placementId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    /** never null; string values */
    public Map<String, Object> getOptions() {
        return options;
    }

    /** whether the adapter also reports the close when the network's player activity is destroyed */
    public boolean isExtraCloseCallBack() {
        return extraCloseCallBack;
    }
}
