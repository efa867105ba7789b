/*
 * Process-wide singleton that initializes the Mintegral SDK once and caches reward-video handlers
 * by unit id. initializeSdk needs a current activity from WindAds; it sets the privacy flag from
 * consent, reports the user's age, initializes with the app id and key, then notifies the
 * connector. getMTGRewardVideoHandler creates handlers lazily and reuses them, so every adapter
 * call with the same id shares one handler and whichever listener was last set on it.
 */
package com.selmetix.Mintegral;

import android.content.Context;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.MIntegralUser;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.selmetix.logger.SigmobLog;
import com.selmetix.sdk.common.Constants;
import com.selmetix.sdk.common.models.ADStrategy;
import com.selmetix.windad.WindAdAdapterError;
import com.selmetix.windad.WindAds;
import com.selmetix.windad.base.WindVideoAdAdapter;
import com.selmetix.windad.base.WindVideoAdConnector;

import java.util.HashMap;
import java.util.Map;

public class MintegralVideoProxy {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static MintegralVideoProxy mInstance = null;
    /**
     * Volatile so isInited() sees the latest value without taking the instance lock.
     */
    private volatile boolean isInited = false;
    private HashMap<String/*placement_id*/, MTGRewardVideoHandler> placementIdRewardAdMap = new HashMap<>();



    private HashMap<String,String> unitIdMap = new HashMap<>();

    public static MintegralVideoProxy getInstance() {
        synchronized (MintegralVideoProxy.class) {
            if (mInstance == null) {
                mInstance = new MintegralVideoProxy();
            }
            return mInstance;
        }
    }

    MTGRewardVideoHandler getMTGRewardVideoHandler(String unitId) {
        MTGRewardVideoHandler mtgRewardVideoHandler = placementIdRewardAdMap.get(unitId);
        if (mtgRewardVideoHandler == null) {
            // Each handler is bound to the activity current when the id was first requested and is
            // reused after that.
            mtgRewardVideoHandler = new MTGRewardVideoHandler(WindAds.sharedAds().getActivity(),unitId);
            placementIdRewardAdMap.put(unitId,mtgRewardVideoHandler);
        }
        return mtgRewardVideoHandler;
    }


    private HashMap<String, WindVideoAdConnector> windVideoAdConnectorMap = new HashMap<>();
    MIntegralSDK sdk = null;
    protected void initializeSdk(final Context context,final ADStrategy adResource, WindVideoAdConnector windVideoAdConnector, WindVideoAdAdapter rewardVideoAdapter) {
        // The lock makes concurrent init calls run one after another, so a later call sees
        // isInited and does nothing.
        synchronized (this) {
            // Without an activity the connector hears of the failure, and a later call can try
            // again.
            if (!isInited  ) {
                if (WindAds.sharedAds().getActivity() != null) {
                    sdk = MIntegralSDKFactory.getMIntegralSDK();
                    // Consent maps to flag value 1, otherwise 0, under the same key.
                    if (WindAds.sharedAds().canCollectPersonalInformation()) {
                        sdk.setUserPrivateInfoType(context, "authority_all_info", 1);
                    } else {
                        sdk.setUserPrivateInfoType(context, "authority_all_info", 0);
                    }
                    MIntegralUser user = new MIntegralUser();
                    user.setAge(WindAds.sharedAds().getUserAge());
                    sdk.reportUser(user);

                    String appId = adResource.getAppId();
                    String appKey = adResource.getAppKey();

                    Map<String,String>  map = sdk.getMTGConfigurationMap(appId,appKey);
                    // Mock mode replaces the configuration built from the strategy's credentials.
                    if (Constants.IS_MOCK) {
                        map = sdk.getMTGConfigurationMap("YOUR_MINTEGRAL_APP_ID","YOUR_MINTEGRAL_APP_KEY");
                    }
                    sdk.init(map, context);
                    if (windVideoAdConnector != null) {
                        // Success is reported inside the lock, before isInited is set, so a
                        // listener that reads isInited() at that moment gets false.
                        windVideoAdConnector.adapterDidInitSuccess(rewardVideoAdapter,adResource);
                    }
                    // Set only on this path, so the no-activity branch leaves it false and permits
                    // a retry.
                    isInited = true;
                } else {
                    SigmobLog.e("Mintegral init need activity");
                    if (windVideoAdConnector != null) {
                        windVideoAdConnector.adapterDidInitFail(rewardVideoAdapter,new WindAdAdapterError(0,"Mintegral init need activity"),adResource);
                    }
                }
            }

        }
    }

    public boolean isInited() {
        // Requires both the flag and the SDK object.
        return isInited && sdk != null;
    }
}
