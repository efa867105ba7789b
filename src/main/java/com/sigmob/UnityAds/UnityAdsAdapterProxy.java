/*
 * Keeps the state shared by the Unity Ads adapters. A single instance starts the Unity Ads SDK at
 * most once and holds two maps keyed by placement id: one maps to the ad strategy, the other to
 * the connector that asked for it. Adapters fill both maps before loading. The Unity listener
 * callbacks, which receive only a placement id, read the maps back to know whom to notify.
 */
package com.sigmob.UnityAds;

import android.content.Context;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.Constants;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.base.WindVideoAdAdapter;
import com.sigmob.windad.base.WindVideoAdConnector;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class UnityAdsAdapterProxy {


    /**
     * The null check and the creation both run under the class monitor, so concurrent first calls
     * still yield one instance.
     */
    public static UnityAdsAdapterProxy getInstance() {
        synchronized (UnityAdsAdapterProxy.class) {
            if (mInstance == null) {
                synchronized (UnityAdsAdapterProxy.class) {
                    mInstance = new UnityAdsAdapterProxy();
                }
            }
            return mInstance;
        }
    }

    private static UnityAdsAdapterProxy mInstance;
    private LinkedHashMap<String, ADStrategy> unitIdMap = new LinkedHashMap<>();
    private HashMap<String, WindVideoAdConnector> windVideoAdConnectorMap = new HashMap<>();
    /**
     * Set only after UnityAds.initialize is called; volatile so isInited() on other threads sees
     * the write.
     */
    private volatile boolean isInited = false;

    protected synchronized void initializeSdk(Context context,
                                              ADStrategy adStrategy, WindVideoAdConnector windVideoAdConnector, WindVideoAdAdapter adAdapter) {
        // When either this flag or Unity's own state shows initialization, the call does nothing
        // and no connector callback fires.
        if (!isInited && !UnityAds.isInitialized()) {

            // Unity is started with the activity WindAds holds, not with the passed context;
            // without one, init fails with code 0.
            if (WindAds.sharedAds().getActivity() != null) {
                String gameId = adStrategy.getAppId();

                if (Constants.IS_MOCK) {
                    gameId = "YOUR_UNITY_GAME_ID";
                }

                MetaData metaData = new MetaData(context);
                // Consent mirrors the WindAds personal-information flag and is committed before
                // initialize is called.
                if (WindAds.sharedAds().canCollectPersonalInformation()) {
                    metaData.set("gdpr.consent", true);
                } else {
                    metaData.set("gdpr.consent", false);
                }
                metaData.commit();

                UnityAds.initialize(WindAds.sharedAds().getActivity(), gameId);
                // Success is reported as soon as initialize returns; a later Unity failure arrives
                // through the listener's INITIALIZE_FAILED case instead.
                isInited = true;
                if (windVideoAdConnector != null) {
                    windVideoAdConnector.adapterDidInitSuccess(adAdapter, adStrategy);
                }
            } else {
                SigmobLog.e("UnityAds init need activity");
                if (windVideoAdConnector != null) {
                    windVideoAdConnector.adapterDidInitFail(adAdapter, new WindAdAdapterError(0, "UnityAds init need activity"), adStrategy);
                }
            }
        }
    }

    protected WindVideoAdConnector getWindVideoAdConnector(String placement_id) {
        return windVideoAdConnectorMap.get(placement_id);
    }

    protected void addWindVideoAdConnector(String placement_id, WindVideoAdConnector connector) {
        windVideoAdConnectorMap.put(placement_id, connector);
    }

    public boolean isInited() {
        // Both this flag and Unity's own state must be true.
        return isInited && UnityAds.isInitialized();
    }

    protected void setAdstrategy(String placementId, ADStrategy strategy){
        unitIdMap.put(placementId, strategy);
    }

    protected ADStrategy getAdstrategy(String placementId){
        return unitIdMap.get(placementId);
    }

    /**
     * Removes only the strategy; the connector registered for the same id stays in its map.
     */
    public void cleanAdUnitId(String unitId) {
        this.unitIdMap.remove(unitId);
    }
}
