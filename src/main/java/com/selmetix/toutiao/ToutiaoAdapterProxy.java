/*
 * Holds SDK state shared by the ad adapters: the single native loader created by initializeSdk,
 * plus maps from placement id to loaded reward and full-screen video objects. Adapters put an
 * object in when a load finishes, read it to check readiness or to show, and put null back once it
 * is shown. Initialization runs under a lock, runs once, and runs only when the SDK manager is
 * available.
 */
package com.selmetix.toutiao;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bykv.vk.openvk.TTFullVideoObject;
import com.bykv.vk.openvk.TTRdVideoObject;
import com.bykv.vk.openvk.TTVfConfig;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfSdk;
import com.selmetix.sdk.common.Constants;
import com.selmetix.windad.base.WindVideoAdAdapter;
import com.selmetix.windad.base.WindVideoAdConnector;

import java.util.HashMap;

public class ToutiaoAdapterProxy {
    private static ToutiaoAdapterProxy mInstance;
    private HashMap<String, String> IdMap = new HashMap<>();
    private HashMap<String, WindVideoAdConnector> windVideoVfConnectorMap = new HashMap<>();
    /**
     * Volatile so isInited can read it without taking the lock that initializeSdk holds.
     */
    private volatile boolean isInited = false;
    /**
     * Keyed by placement id; a null value written after a show reads the same as a missing key, so
     * a null from getRewardedAd means nothing is ready.
     */
    private HashMap<String, TTRdVideoObject> rewardVideoVfMap = new HashMap<>();
    private TTVfNative mTTVfNative;
    private HashMap<String, TTFullVideoObject> fullScreenVideoAdMap = new HashMap<>();

    /**
     * The check and the creation both run under the class lock, so at most one instance is
     * created.
     */
    public static ToutiaoAdapterProxy getInstance() {
        synchronized (ToutiaoAdapterProxy.class) {
            if (mInstance == null) {
                synchronized (ToutiaoAdapterProxy.class) {
                    mInstance = new ToutiaoAdapterProxy();
                }
            }
            return mInstance;
        }
    }

    protected void addFullScreenAd(String placement_id, TTFullVideoObject fullVideoObject) {
        fullScreenVideoAdMap.put(placement_id, fullVideoObject);
    }

    protected void addRewardedAd(String placement_id, TTRdVideoObject rdVideoObject) {
        rewardVideoVfMap.put(placement_id, rdVideoObject);
    }

    protected TTFullVideoObject getFullScreenAd(String placement_id) {
        return fullScreenVideoAdMap.get(placement_id);
    }

    protected TTRdVideoObject getRewardedAd(String placement_id) {
        return rewardVideoVfMap.get(placement_id);
    }

    public TTVfNative getTTVfNative() {
        return mTTVfNative;
    }

    protected void initializeSdk(Context context, String appId, String appKey, WindVideoAdConnector connector, WindVideoAdAdapter adapter) {

        synchronized (this) {
            // After an earlier successful call, or while the SDK manager is missing, this does
            // nothing; in the second case isInited stays false and a later call can retry.
            if (!isInited && TTVfSdk.getVfManager() != null) {
                // SDK初始化配置
                if (Constants.IS_MOCK) {
                    // In mock mode a fixed app id replaces the one passed in.
                    appId = "5001121";
                }
                PackageManager manager = context.getPackageManager();
                ApplicationInfo info = null;
                String packageName = context.getPackageName();
                // Stays "unknown" when the package lookup fails or the label is not a String,
                // because the cast below then throws and the throwable is ignored.
                String Name = "unknown";
                try {
                    info = manager.getApplicationInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                }
                if (info != null) {
                    try {
                        Name = (String) manager.getApplicationLabel(info);
                    } catch (Throwable throwable) {
                    }
                }

                TTVfSdk.init(context, new TTVfConfig.Builder()
                        .appId(appId)
                        .appName(Name)
                        .useTextureView(false)   //是否使用TextureView控件播放视频
                        .titleBarTheme(1)     //落地页主题
                        .allowShowNotify(true)             //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .directDownloadNetworkType(4, 3)
                        .supportMultiProcess(false)                   //是否支持多进程

                        .build());
                // Built from the application context rather than the passed one, and isInited is
                // set only after the loader exists.
                mTTVfNative = TTVfSdk.getVfManager().createVfNative(context.getApplicationContext());
                isInited = true;
            }
        }

    }

    public boolean isInited() {
        // Also requires the SDK manager to be present at the time of the call, so this returns
        // false if the manager is null even after a successful init.
        return isInited && TTVfSdk.getVfManager() != null;
    }
}
