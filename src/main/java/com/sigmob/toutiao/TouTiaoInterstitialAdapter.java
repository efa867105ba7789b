/*
 * Bridges the Wind video-ad connector to Toutiao interstitial ads. loadAd picks a full-screen
 * video adapter when option "subType" is "1" and the interaction adapter otherwise, and this class
 * acts as that adapter's AdListener. When the inner adapter reports load success, it is registered
 * in ToutiaoAdapterProxy under the placement id. isReady and presentVideoAd look it up there, so
 * the same placement id has to be used throughout. Showing clears that entry. A close is reported
 * from onInterstitialAdClose or from onDestroy of an SDK video activity, and mIsCloseToOut limits
 * it to one report when extra close callbacks are on.
 */
package com.sigmob.toutiao;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.activity.base.TTBaseVideoActivity;
import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.Constants;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.base.WindVideoAdAdapter;
import com.sigmob.windad.base.WindVideoAdConnector;

public class TouTiaoInterstitialAdapter extends WindVideoAdAdapter implements TouTiaoInterstitialAd.AdListener {

    /**
     * Inner adapter created by the latest loadAd and replaced on each load.
     */
    private TouTiaoInterstitialAd mInterstitialAdapter;
    private WindVideoAdConnector mWindVideoAdConnector;
    private ADStrategy mADStrategy;

    /**
     * Reset to false by each presentVideoAd and set once a close is sent in extra-close mode, so
     * onDestroy and onInterstitialAdClose together send at most one close per show.
     */
    private boolean mIsCloseToOut;
    /**
     * Completion flag from the last close callback; onDestroy passes its current value, which is
     * false if no close has been seen.
     */
    private boolean mIsComplete = false;
    private Context mContext;

    private WindVideoAdAdapter adAdapter;
    private int adapterVersion = 2250;

    private WindVideoAdConnector getWindVideoAdConnector() {
        return mWindVideoAdConnector;
    }

    @Override
    public void initWithWADVideoAdConnector(WindVideoAdConnector adConnector) {
        mWindVideoAdConnector = adConnector;
        // adAdapter stays null until this runs, so connector calls made before it pass null as the
        // adapter.
        adAdapter = this;
    }


    @Override
    public void loadAd(WindAdRequest windAdRequest, ADStrategy adStrategy) throws IllegalArgumentException {
        // The placement id is passed to the inner adapter as slotId, but the interaction adapter
        // reads the placement id from the strategy itself.
        String slotId = adStrategy.getPlacement_id();
        if (Constants.IS_MOCK) {
            slotId = "901121375";
        }
        try {
            Object subType = adStrategy.getOptions().get("subType");
            SigmobLog.i(getClass().getSimpleName() + " subType: " + subType);
            // A missing or empty subType aborts the load with a failure; a value that is not a
            // CharSequence throws here and is reported by the catch instead.
            if (TextUtils.isEmpty((CharSequence) subType)) {
                if (mWindVideoAdConnector != null) {
                    WindAdAdapterError error = new WindAdAdapterError(0, "can not get tt adType");
                    getWindVideoAdConnector().adapterDidFailToLoadVideoAd(adAdapter, error, adStrategy);
                }
                return;
            }
            // Only the exact string "1" selects the full-screen video path; any other non-empty
            // value selects the interaction ad.
            if (subType.equals("1")) {
                mInterstitialAdapter = new TouTiaoFullScreenVideoAdapter(adStrategy, this);
            } else {
                mInterstitialAdapter = new TouTiaoInteractionAdapter(adStrategy, this);
            }
            // With no current activity the load runs on the calling thread; otherwise it is posted
            // to the UI thread, and then only failures thrown before posting reach this method's
            // catch.
            if (WindAds.sharedAds().getActivity() == null) {
                mInterstitialAdapter.loadAd(slotId, adStrategy);
            } else {
                final String finalSlotId = slotId;
                WindAds.sharedAds().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mInterstitialAdapter.loadAd(finalSlotId, adStrategy);
                    }
                });
            }
        } catch (Throwable throwable) {
            if (mWindVideoAdConnector != null) {
                WindAdAdapterError error = new WindAdAdapterError(0, "catch TT loadAd error " + throwable.getMessage());
                getWindVideoAdConnector().adapterDidFailToLoadVideoAd(adAdapter, error, adStrategy);
            }
        }
    }

    @Override
    public boolean isReady(ADStrategy adStrategy) throws IllegalArgumentException {
        try {
            String slotId = adStrategy.getPlacement_id();
            // Readiness comes from the adapter registered for this placement at load success, not
            // from mInterstitialAdapter; any throwable during the lookup or the check yields
            // false.
            TouTiaoInterstitialAd adapter = ToutiaoAdapterProxy.getInstance().getInterstitialAd(slotId);
            return adapter.isReady(adStrategy);
        } catch (Throwable e) {
            SigmobLog.e("TT isReady catch error", e);
            return false;
        }
    }

    @Override
    public void presentVideoAd(final Activity activity, final ADStrategy adStrategy) throws IllegalArgumentException {
        mADStrategy = adStrategy;
        mIsCloseToOut = false;
        String slotID = adStrategy.getPlacement_id();
        // The registered adapter is held in a local so the posted show still runs after the proxy
        // entry is cleared below.
        final TouTiaoInterstitialAd interstitialAd = ToutiaoAdapterProxy.getInstance().getInterstitialAd(slotID);
        if (interstitialAd != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.showAd(activity, adStrategy);
                }
            });
            // The entry is cleared right after the show is posted, so a second present for this
            // placement fails until another load succeeds.
            ToutiaoAdapterProxy.getInstance().addInterstitialAd(slotID, null);
        } else {
            if (getWindVideoAdConnector() != null) {
                WindAdAdapterError error = new WindAdAdapterError(0, "成功加载广告后再进行广告展示！");
                getWindVideoAdConnector().adapterDidFailToPlayingVideoAd(adAdapter, error, adStrategy);
            }
        }
    }


    @Override
    public boolean isInit() {
        return ToutiaoAdapterProxy.getInstance().isInit();
    }

    @Override
    public void initializeSdk(Context context, ADStrategy adStrategy) {
        try {
            this.mContext = context;
            this.mADStrategy = adStrategy;
            // Initialization goes to the shared proxy, whose state isInit reports; failures are
            // only logged.
            ToutiaoAdapterProxy.getInstance().initializeSdk(context, adStrategy);
        } catch (Throwable throwable) {
            SigmobLog.e("init TT fail : " + throwable.getMessage());
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public int getAdapterVersion() {
        return adapterVersion;
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        try {
            SigmobLog.e("TT onDestroy activity:" + activity.getClass().getSimpleName());
            // In extra-close mode, destroying an SDK video activity counts as a close if none has
            // been sent yet. This needs mADStrategy to have been set by presentVideoAd or
            // initializeSdk; otherwise the exception is caught.
            if (mADStrategy.isExtraCloseCallBack()) {
                String clazzName = activity.getClass().getName();
                // The SDK package prefix is the first two dot-separated segments of the TTAdNative
                // implementation's class name. For x.y.z.K the first dot is at 1 and the next dot
                // is at 1 within "y.z.K", so substring(0, 1 + 1 + 1) gives "x.y".
                String ttBasaClazzName = ToutiaoAdapterProxy.getInstance().getTTAdNative().getClass().getName();
                int packageIndex = ttBasaClazzName.indexOf(".");
                String packageName = ttBasaClazzName.substring(0, packageIndex + ttBasaClazzName.substring(packageIndex + 1).indexOf(".") + 1);
                // Only TTBaseVideoActivity instances whose class name starts with that prefix
                // trigger the close.
                if (activity instanceof TTBaseVideoActivity && clazzName.startsWith(packageName)) {
                    if (getWindVideoAdConnector() != null && !mIsCloseToOut) {
                        getWindVideoAdConnector().adapterDidCloseVideoAd(adAdapter, mIsComplete, mADStrategy);
                        mIsCloseToOut = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Preload is not forwarded; the connector learns of success only from
     * onInterstitialAdLoadSuccess.
     */
    @Override
    public void onInterstitialAdPreLoadSuccess(ADStrategy adStrategy) {
    }

    @Override
    public void onInterstitialAdLoadSuccess(ADStrategy adStrategy) {
        if (mInterstitialAdapter != null) {
            // This registration is what lets isReady and presentVideoAd find the ad; it is skipped
            // when no inner adapter exists.
            ToutiaoAdapterProxy.getInstance().addInterstitialAd(adStrategy.getPlacement_id(), mInterstitialAdapter);
            if (getWindVideoAdConnector() != null) {
                getWindVideoAdConnector().adapterDidLoadAdSuccessVideoAd(adAdapter, adStrategy);
            }
        }
    }

    @Override
    public void onInterstitialAdClick(ADStrategy adStrategy) {
        if (getWindVideoAdConnector() != null) {
            getWindVideoAdConnector().adapterDidAdClick(adAdapter, adStrategy);
        }
    }

    @Override
    public void onInterstitialAdStartPlaying(ADStrategy adStrategy) {
        if (getWindVideoAdConnector() != null) {
            getWindVideoAdConnector().adapterDidStartPlayingVideoAd(adAdapter, adStrategy);
        }
    }

    @Override
    public void onInterstitialAdClose(ADStrategy adStrategy, boolean skip) {
        // A full-screen video (subType "1") closed without a skip counts as complete.
        mIsComplete = !skip && "1".equals(adStrategy.getOptions().get("subType"));
        // With extra close callbacks on, the close is sent only if onDestroy has not already sent
        // it; otherwise each close is forwarded.
        if (mADStrategy.isExtraCloseCallBack()) {
            if (getWindVideoAdConnector() != null && !mIsCloseToOut) {
                getWindVideoAdConnector().adapterDidCloseVideoAd(adAdapter, mIsComplete, adStrategy);
                mIsCloseToOut = true;
            }
        } else {
            if (getWindVideoAdConnector() != null) {
                getWindVideoAdConnector().adapterDidCloseVideoAd(adAdapter, mIsComplete, adStrategy);
            }
        }
        // The proxy entry is cleared on close so a closed ad is no longer found by isReady or
        // presentVideoAd.
        ToutiaoAdapterProxy.getInstance().addInterstitialAd(adStrategy.getPlacement_id(), null);
    }

    @Override
    public void onInterstitialAdFailToLoad(WindAdAdapterError error, ADStrategy adStrategy) {
        if (getWindVideoAdConnector() != null) {
            getWindVideoAdConnector().adapterDidFailToLoadVideoAd(adAdapter, error, adStrategy);
        }
    }

    @Override
    public void onInterstitialAdFailToPlaying(WindAdAdapterError error, ADStrategy adStrategy) {
        if (getWindVideoAdConnector() != null) {
            getWindVideoAdConnector().adapterDidFailToPlayingVideoAd(adAdapter, error, adStrategy);
        }
    }
}
