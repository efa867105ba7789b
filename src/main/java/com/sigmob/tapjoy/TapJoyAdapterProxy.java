/*
 * Keeps one process-wide instance that starts the TapJoy connect and records which TJPlacement was
 * loaded under each placement name. initializeSdk forwards the connect outcome to the connector,
 * and the flag set by the connect callback is what isInit() reports to other threads.
 */
package com.sigmob.tapjoy;

import android.content.Context;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.Constants;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.base.WindVideoAdAdapter;
import com.sigmob.windad.base.WindVideoAdConnector;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * Process-wide TapJoy state: the one-time connect and the placement loaded for each placement
 * name.
 */
public class TapJoyAdapterProxy {

    /**
     * Holds one placement per name; adding again under the same name replaces the earlier one.
     */
    private final HashMap<String, TJPlacement> rewardedAdMap = new HashMap<>();
    /**
     * volatile because the connect callback writes it and isInit() may read it from another
     * thread.
     */
    private volatile boolean isInit = false;
    private static TapJoyAdapterProxy mInstance = null;

    public static TapJoyAdapterProxy getInstance() {
        // The class lock makes creation happen once even under concurrent first calls.
        synchronized (TapJoyAdapterProxy.class) {
            if (mInstance == null) {
                mInstance = new TapJoyAdapterProxy();
            }
            return mInstance;
        }
    }

    /**
     * Connects once. The connector hears success or failure from the connect callback; a failure
     * clears the flag so that the next call connects again.
     */
    protected synchronized void initializeSdk(Context context, final ADStrategy adStrategy, final WindVideoAdConnector connector, final WindVideoAdAdapter adAdapter) {
        if (isInit) {
            return;
        }
        String sdkKey = adStrategy.getAppKey();
        // In mock mode a fixed key string replaces the strategy's app key.
        if (Constants.IS_MOCK) {
            sdkKey = "YOUR_TAPJOY_SDK_KEY";
        }
        Tapjoy.setDebugEnabled(true);
        // An empty table passes no connect flags.
        Tapjoy.connect(context, sdkKey, new Hashtable<String, String>(), new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                isInit = true;
                SigmobLog.i("TapJoy connect Success");
                // A null connector is allowed; the connect still happens, but its outcome goes
                // unreported.
                if (connector != null) {
                    connector.adapterDidInitSuccess(adAdapter, adStrategy);
                }
            }

            @Override
            public void onConnectFailure() {
                isInit = false;
                SigmobLog.e("TapJoy onConnectFailure");
                if (connector != null) {
                    // The failure is reported with error code 0.
                    connector.adapterDidInitFail(adAdapter, new WindAdAdapterError(0, "TapJoy onConnectFailure"), adStrategy);
                }
            }
        });
    }

    public boolean isInit() {
        return isInit;
    }

    /** A null placement clears the entry. */
    protected void addRewardedAd(String placementName, TJPlacement placement) {
        if (placement == null) {
            rewardedAdMap.remove(placementName);
        } else {
            rewardedAdMap.put(placementName, placement);
        }
    }

    protected TJPlacement getRewardedAd(String placementName) {
        return rewardedAdMap.get(placementName);
    }
}
