/*
 * Stand-in for the OneWay SDK's campaign manager: it hands out the ad sources of a unit (two plain
 * campaigns; none for an empty unit id) and keeps each unit's load and show flags.
 */
package mobi.oneway.export.provider;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CampaignManager {
    private static final Map<String, List<AdProvider>> providers = new HashMap<>();
    private static final Map<String, Boolean> loadFlags = new HashMap<>();
    private static final Map<String, Boolean> showFlags = new HashMap<>();

    /** null for an empty unit id */
    public static synchronized List<AdProvider> getProviders(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            return null;
        }
        List<AdProvider> list = providers.get(adUnitId);
        if (list == null) {
            list = Arrays.<AdProvider>asList(new PlainAdProvider(adUnitId + "#1"), new PlainAdProvider(adUnitId + "#2"));
            providers.put(adUnitId, list);
        }
        return list;
    }

    public static synchronized void setLoadFlag(String adUnitId, boolean loaded) {
        loadFlags.put(adUnitId, loaded);
    }

    public static synchronized void setShowFlag(String adUnitId, boolean shown) {
        showFlags.put(adUnitId, shown);
    }
}
