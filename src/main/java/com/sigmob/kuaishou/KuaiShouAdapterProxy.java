/*
 * Holds process-wide Kuaishou SDK state shared by the Kuaishou adapters: a single instance, a flag
 * recording whether KsAdSDK has been initialised, and two maps from placement id to loaded reward
 * and full-screen ads. initializeSdk configures the SDK once and creates the maps. Adapters then
 * store loaded ads with the add methods and fetch them back by the same key when checking
 * readiness or showing. Before initializeSdk succeeds the maps are null, so adds are dropped and
 * lookups return null.
 */
package com.sigmob.kuaishou;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.SdkConfig;
import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.Constants;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.base.WindVideoAdAdapter;
import com.sigmob.windad.base.WindVideoAdConnector;

import java.util.HashMap;

public class KuaiShouAdapterProxy {

    private HashMap<String, KsRewardVideoAd> rewardVideoAdMap;
    private HashMap<String, KsFullScreenVideoAd> fullScreenVideoAdMap;
    /**
     * volatile so that isInit, called from another thread, sees the value set at the end of
     * initializeSdk.
     */
    private volatile boolean isInit = false;
    private static KuaiShouAdapterProxy mInstance = null;

    public static KuaiShouAdapterProxy getInstance() {
        // The whole check runs under the class lock, so concurrent first calls still create one
        // instance.
        synchronized (KuaiShouAdapterProxy.class) {
            if (mInstance == null) {
                synchronized (KuaiShouAdapterProxy.class) {
                    mInstance = new KuaiShouAdapterProxy();
                }
            }
            return mInstance;
        }
    }

    protected synchronized void initializeSdk(Context context, ADStrategy adStrategy, WindVideoAdConnector windVideoAdConnector, WindVideoAdAdapter adAdapter) {

        // Later calls return here, so only the first caller's connector ever receives
        // adapterDidInitSuccess.
        if (isInit)
            return;
        String appId = adStrategy.getAppId();
        String appKey = adStrategy.getAppKey();
        if (Constants.IS_MOCK){
            appId = "YOUR_APP_ID";
            appKey = "YOUR_APP_KEY";
        }
        String appName = "unknown";
        try {
            // A non-empty appName option wins; otherwise the app's label from PackageManager is
            // used.
            Object app_name_option = adStrategy.getOptions().get("appName");
            if (null != app_name_option && !TextUtils.isEmpty((CharSequence) app_name_option))
                appName = (String) app_name_option;
            else {
                final PackageManager pm = context.getPackageManager();
                appName = (String) pm.getApplicationLabel(pm.getApplicationInfo(
                        context.getPackageName(), 0));
            }
        } catch (Exception e) {
            // keep "unknown" as the app name
        } catch (Throwable e) {
            // keep "unknown" as the app name
        }

        // showNotification and debug are fixed to true whatever the strategy holds.
        KsAdSDK.init(context, new SdkConfig.Builder()
                .appId(appId)
                .appName(appName)
                .appKey(appKey)
                .showNotification(true) // 用于控制下载通知栏是否显示
                .debug(true)
                .build());

        SigmobLog.i(getClass().getName() + " initializeSdk:" + appId);

        // The maps are created only after KsAdSDK.init returns; if init throws, isInit stays false
        // and a later call tries again.
        rewardVideoAdMap = new HashMap<>();
        fullScreenVideoAdMap = new HashMap<>();
        isInit = true;
        if (windVideoAdConnector != null)
            windVideoAdConnector.adapterDidInitSuccess(adAdapter, adStrategy);
    }

    public boolean isInit() {
        return isInit;
    }

    protected void addRewardedAd(String key, KsRewardVideoAd value) {
        // Putting null under a key, as the interstitial adapter does after showing, keeps the key
        // but makes the getter return null.
        if (rewardVideoAdMap != null)
            rewardVideoAdMap.put(key, value);
    }

    protected void addFullScreenAd(String key, KsFullScreenVideoAd value) {
        if (fullScreenVideoAdMap != null)
            fullScreenVideoAdMap.put(key, value);
    }

    protected KsRewardVideoAd getRewardedAd(String key) {
        if (rewardVideoAdMap != null)
            return rewardVideoAdMap.get(key);
        else
            return null;
    }

    protected KsFullScreenVideoAd getFullScreenAd(String key) {
        if (fullScreenVideoAdMap != null)
            return fullScreenVideoAdMap.get(key);
        else
            return null;
    }

}
