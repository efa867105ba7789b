/*
 * Process-wide TT SDK state shared by the adapters: a singleton that initializes the SDK once,
 * keeps a TTAdNative built on the application context, and maps placement ids to cached
 * rewarded-video and interstitial ads. Adapters call initializeSdk first, because the cache maps
 * exist only after it succeeds. Storing null for a placement clears that slot.
 */
package com.sigmob.toutiao;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.Constants;
import com.sigmob.sdk.common.models.ADStrategy;

import java.util.HashMap;

public class ToutiaoAdapterProxy {

    private TTAdNative mTTAdNative;
    private volatile boolean isInit = false;
    private static ToutiaoAdapterProxy mInstance = null;
    private HashMap<String, TTRewardVideoAd> rewardVideoAdMap;
    private HashMap<String, TouTiaoInterstitialAd> mInterstitialAdMap;

    public static ToutiaoAdapterProxy getInstance() {
        // The whole check-and-create runs under the class lock, so concurrent callers get a single
        // instance.
        synchronized (ToutiaoAdapterProxy.class) {
            if (mInstance == null) {
                synchronized (ToutiaoAdapterProxy.class) {
                    mInstance = new ToutiaoAdapterProxy();
                }
            }
        }
        return mInstance;
    }

    public TTAdNative getTTAdNative() {
        return mTTAdNative;
    }




    /**
     * Synchronized and guarded by isInit, so the SDK is set up at most once per process, and later
     * calls with other strategies are ignored.
     */
    protected synchronized void initializeSdk(Context context, ADStrategy adStrategy) {

        // If getAdManager returns null nothing happens and isInit stays false, so a later call
        // tries again.
        if (!isInit && TTAdSdk.getAdManager() != null) {

            String appId = adStrategy.getAppId();

            if (Constants.IS_MOCK)
                appId = "5001121";

            String appName = "unknown";

            // Any failure while reading the app label leaves appName as "unknown".
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                appName = (String) packageManager.getApplicationLabel(applicationInfo);
            } catch (Exception e1) {

            } catch (Throwable e2) {

            }

            TTAdSdk.init(context,
                    new TTAdConfig.Builder()
                            .appId(appId)
                            .appName(appName)
                            .useTextureView(false) //是否使用TextureView控件播放视频
                            .titleBarTheme(1) //落地页主题
                            .allowShowNotify(true) //是否允许sdk展示通知栏提示
                            .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                            .directDownloadNetworkType(4, 5) //允许直接下载的网络状态集合
                            .build());

            // Built on the application context so the shared instance is not tied to any one
            // activity.
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(context.getApplicationContext());
            rewardVideoAdMap = new HashMap<>();
            mInterstitialAdMap = new HashMap<>();
            // Set last, after the maps exist, so an initialized proxy always has its caches.
            isInit = true;
            SigmobLog.i(getClass().getName() + " initializeSdk:" + appId);
        }
    }

    public boolean isInit() {
        // Also requires the SDK ad manager to be available when asked, not just at init time.
        return (isInit && TTAdSdk.getAdManager() != null);
    }

    protected void addRewardedAd(String placementId, TTRewardVideoAd rewardVideoAd) {

        // Storing null clears the slot; getRewardedAd then returns null, as it does for an unknown
        // id.
        rewardVideoAdMap.put(placementId, rewardVideoAd);
    }

    protected void  addInterstitialAd(String placementId, TouTiaoInterstitialAd interstitialAd) {

        mInterstitialAdMap.put(placementId, interstitialAd);
    }

    protected TTRewardVideoAd getRewardedAd(String placementId) {

        return rewardVideoAdMap.get(placementId);
    }

    protected TouTiaoInterstitialAd getInterstitialAd(String placementId) {

        return mInterstitialAdMap.get(placementId);
    }
}
