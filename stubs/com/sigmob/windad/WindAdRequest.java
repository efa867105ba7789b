/* Stand-in for the mediation SDK's ad request (see WindAds). */
package com.sigmob.windad;

import java.util.HashMap;
import java.util.Map;

public class WindAdRequest {
    private final String placementId;
    private final Map<String, Object> options;

    public WindAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.options = options == null ? new HashMap<String, Object>() : options;
    }

    public String getPlacementId() {
        return placementId;
    }

    public Map<String, Object> getOptions() {
        return options;
    }
}
