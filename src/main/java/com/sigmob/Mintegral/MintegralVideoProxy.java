/*
 * Process-wide singleton that initializes the Mintegral SDK for the video adapters and caches
 * Mintegral handlers. initializeSdk succeeds at most once, needs a current activity from WindAds,
 * and reports the outcome to the caller's connector. Handlers are kept in three maps keyed only by
 * placement id. A later lookup with the same placement id returns the first handler, even if the
 * unit id differs.
 */
package com.sigmob.Mintegral;

import android.content.Context;

import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.MIntegralUser;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGInterstitialHandler;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.Constants;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.base.WindVideoAdAdapter;
import com.sigmob.windad.base.WindVideoAdConnector;

import java.util.HashMap;
import java.util.Map;

public class MintegralVideoProxy {
    /**
     * Created lazily inside getInstance while holding the class lock.
     */
    private static MintegralVideoProxy mInstance;


    /**
     * Volatile, so isInit() sees the latest value without taking the lock. It is written only
     * inside the synchronized initializeSdk.
     */
    private volatile boolean isInit = false;

    /**
     * Each map is filled by its getter below, and this class never removes entries.
     */
    private HashMap<String, MTGRewardVideoHandler> placementIdRewardAdMap = new HashMap<String, MTGRewardVideoHandler>();

    private HashMap<String, MTGInterstitialHandler> placementIdInterstitialAdMap = new HashMap<String, MTGInterstitialHandler>();
    private HashMap<String, MTGInterstitialVideoHandler> placementIdInterstitialVideoAdMap = new HashMap<String, MTGInterstitialVideoHandler>();

    MIntegralSDK sdk = null;

    public static MintegralVideoProxy getInstance() {
        synchronized (MintegralVideoProxy.class) {
            if (mInstance == null) {
                mInstance = new MintegralVideoProxy();
            }
            return mInstance;
        }
    }

    /**
     * 注意：
     * 1: 这里必须使用 Activity进行初始化
     */
    protected synchronized void initializeSdk(Context context, ADStrategy adStrategy, WindVideoAdConnector connector, WindVideoAdAdapter adapter) {
        // Once init has succeeded, later calls return without notifying their connector.
        if (isInit) {
            return;
        }

        // Without a current activity the connector hears of the failure. isInit stays false, so
        // a later call tries again.
        if (WindAds.sharedAds().getActivity() != null) {
            sdk = MIntegralSDKFactory.getMIntegralSDK();
            // The SDK's all-info authority is set to 1 when WindAds allows collecting personal
            // information, and to 0 otherwise.
            if (WindAds.sharedAds().canCollectPersonalInformation()) {
                sdk.setUserPrivateInfoType(context, "authority_all_info", 1);
            } else {
                sdk.setUserPrivateInfoType(context, "authority_all_info", 0);
            }
            MIntegralUser user = new MIntegralUser();
            user.setAge(WindAds.sharedAds().getUserAge());
            sdk.reportUser(user);
            String appId = adStrategy.getAppId();
            String appKey = adStrategy.getAppKey();
            Map<String, String> sdkInfo = sdk.getMTGConfigurationMap(appId, appKey);
            // In mock mode, the map built from the strategy's id and key is replaced before init.
            if (Constants.IS_MOCK) {
                sdkInfo = sdk.getMTGConfigurationMap("YOUR_APP_ID", "YOUR_APP_KEY");
            }
            sdk.init(sdkInfo, context);
            // Success is reported before isInit is set. Because the method is synchronized, no
            // other init call can run between the two steps.
            if (connector != null) {
                connector.adapterDidInitSuccess(adapter, adStrategy);
            }

            isInit = true;
        } else {
            SigmobLog.e("Mintegral init need activity");
            if (connector != null) {
                connector.adapterDidInitFail(adapter, new WindAdAdapterError(0, "Mintegral init need activity"), adStrategy);
            }
        }


    }


    public boolean isInit() {
        // Requires both the flag and a stored SDK instance.
        return isInit && sdk != null;
    }


    MTGRewardVideoHandler getMTGRewardVideoHandler(String unitId, String placement_id) {

        // For example, the first call for placement P with unit U1 creates a handler bound to the
        // current WindAds activity and stores it. A later call for P with unit U2 returns that
        // same handler, which still uses U1.
        MTGRewardVideoHandler mtgRewardVideoHandler = placementIdRewardAdMap.get(placement_id);
        if (mtgRewardVideoHandler == null) {

            mtgRewardVideoHandler = new MTGRewardVideoHandler(WindAds.sharedAds().getActivity(), unitId, placement_id);

            placementIdRewardAdMap.put(placement_id, mtgRewardVideoHandler);

        }

        return mtgRewardVideoHandler;

    }


    MTGInterstitialVideoHandler getMTGInterstitialVideoHandler(String unitId, String placement_id) {

        MTGInterstitialVideoHandler mtgRewardVideoHandler = placementIdInterstitialVideoAdMap.get(placement_id);
        if (mtgRewardVideoHandler == null) {
            // Interstitial video handlers are built with the WindAds context, not the activity
            // used for reward handlers.
            mtgRewardVideoHandler = new MTGInterstitialVideoHandler(WindAds.sharedAds().getContext(), unitId, placement_id);
            placementIdInterstitialVideoAdMap.put(placement_id, mtgRewardVideoHandler);

        }

        return mtgRewardVideoHandler;

    }


    MTGInterstitialHandler getMTGInterstitialHandler(String unitId, String placement_id) {

        MTGInterstitialHandler interstitialHandler = placementIdInterstitialAdMap.get(placement_id);
        if (interstitialHandler == null) {
            // The ids are passed as a map: the unit id under the key unit_id and the placement id
            // under the SDK's placement key.
            HashMap<String, Object> map = new HashMap<>();
            map.put("unit_id", unitId);
            map.put(MIntegralConstans.PLACEMENT_ID, placement_id);
            interstitialHandler = new MTGInterstitialHandler(WindAds.sharedAds().getContext(), map);
            placementIdInterstitialAdMap.put(placement_id, interstitialHandler);

        }

        return interstitialHandler;

    }


}
