/*
 * Connects a rewarded-video ad from the TT ad SDK to the WindVideoAdAdapter contract, with
 * ToutiaoAdapterProxy as the shared SDK holder and per-placement cache. loadAd builds an AdSlot
 * and requests an ad. Its listener keeps the loaded ad, and when onRewardVideoCached fires it
 * publishes the ad to the proxy cache and reports load success. isReady only checks that cache;
 * presentVideoAd takes the cached ad, empties the slot and shows it on the UI thread. Playback
 * events go to the connector set by initWithWADVideoAdConnector, and callbacks are dropped while
 * it is null. mIsComplete carries the reward result into the close report, and mIsCloseToOut lets
 * onAdClose and onDestroy share one close report when the strategy asks for the extra close path.
 */
package com.sigmob.toutiao;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.activity.base.TTBaseVideoActivity;
import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.Constants;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.base.WindVideoAdAdapter;
import com.sigmob.windad.base.WindVideoAdConnector;

public class TouTiaoRewardVideoAdapter extends WindVideoAdAdapter {


    private Context mContext;
    /**
     * Always this adapter; it is the adapter identity passed in every connector callback,
     * including those made from the anonymous listener classes.
     */
    private WindVideoAdAdapter adAdapter;
    /**
     * Set from onRewardVerify and reset to false by each presentVideoAd that finds a cached ad;
     * passed to adapterDidCloseVideoAd as the completion flag.
     */
    private boolean mIsComplete = false;
    /**
     * Reset to false at each presentVideoAd and set true once a close is reported in extra-close
     * mode, so onAdClose and onDestroy together report at most one close per show.
     */
    private boolean mIsCloseToOut = false;
    private int adapterVersion = 2250;
    private WindVideoAdConnector mWindVideoAdConnector;
    /**
     * Strategy from the latest initializeSdk or presentVideoAd; onAdClose and onDestroy read
     * isExtraCloseCallBack from it, not from the strategy captured at load time.
     */
    private ADStrategy mADStrategy;

    @Override
    public void initWithWADVideoAdConnector(WindVideoAdConnector windVideoAdConnector) {

        this.mWindVideoAdConnector = windVideoAdConnector;
        this.adAdapter = this;
    }


    private WindVideoAdConnector getWindVideoAdConnector() {
        return mWindVideoAdConnector;
    }

    @Override
    public void initializeSdk(Context context, ADStrategy adStrategy) {

        // Any Throwable from SDK setup is logged and swallowed; isInit then stays false because
        // the proxy sets its flag only after setup completes.
        try {
            this.mContext = context;
            this.mADStrategy = adStrategy;

            ToutiaoAdapterProxy.getInstance().initializeSdk(mContext, adStrategy);

        } catch (Throwable e) {
            SigmobLog.e("init tt fail : " + e.getMessage());
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public void loadAd(WindAdRequest windAdRequest, ADStrategy adStrategy) throws IllegalArgumentException {

        // Used both as the SDK code id and as the proxy cache key.
        String placement_id = adStrategy.getPlacement_id();

        // In mock mode only the code id sent to the SDK changes; caching still uses
        // adStrategy.getPlacement_id().
        if (Constants.IS_MOCK) {
            placement_id = "901121365";
        }

        // Effectively-final copy for the listener, which uses it only in error messages.
        final String finalCodeId = placement_id;

        TTAdNative.RewardVideoAdListener rewardVideoAdListener = new TTAdNative.RewardVideoAdListener() {

            // Holds the ad from onRewardVideoAdLoad until onRewardVideoCached publishes it; each
            // loadAd call builds a new listener, so every request has its own adObject.
            TTRewardVideoAd adObject;

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                adObject = ad;


                // Listeners are attached at load time, so this ad's events use the adStrategy of
                // the loadAd call that fetched it.
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        if (getWindVideoAdConnector() != null) {
                            getWindVideoAdConnector().adapterDidStartPlayingVideoAd(adAdapter, adStrategy);
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        if (getWindVideoAdConnector() != null) {
                            getWindVideoAdConnector().adapterDidAdClick(adAdapter, adStrategy);
                        }
                    }

                    @Override
                    public void onAdClose() {
                        // In extra-close mode either this callback or onDestroy may report the
                        // close; whichever runs first reports and sets mIsCloseToOut.
                        if (mADStrategy.isExtraCloseCallBack()) {
                            if (getWindVideoAdConnector() != null && !mIsCloseToOut) {
                                getWindVideoAdConnector().adapterDidCloseVideoAd(adAdapter, mIsComplete, adStrategy);
                                mIsCloseToOut = true;

                            }
                        } else {
                            // Without extra-close mode every onAdClose is forwarded, with no
                            // once-only guard.
                            if (getWindVideoAdConnector() != null) {
                                getWindVideoAdConnector().adapterDidCloseVideoAd(adAdapter, mIsComplete, adStrategy);
                            }
                        }
                        // Clears the cache slot if it still holds this ad, so isReady is false after
                        // the ad closes and an ad cached meanwhile stays ready.
                        if (ToutiaoAdapterProxy.getInstance().getRewardedAd(adStrategy.getPlacement_id()) == adObject) {
                            ToutiaoAdapterProxy.getInstance().addRewardedAd(adStrategy.getPlacement_id(), null);
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {

                        if (getWindVideoAdConnector() != null) {
                            // The SDK gives no error code here, so 0 is used.
                            WindAdAdapterError windAdAdapterError = new WindAdAdapterError(0, "toutiao show Ad error codeId " + finalCodeId);
                            getWindVideoAdConnector().adapterDidFailToPlayingVideoAd(adAdapter, windAdAdapterError, adStrategy);
                        }

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        // The latest verify result wins and is what the close report carries;
                        // verify true followed by close gives adapterDidCloseVideoAd(adapter,
                        // true, strategy).
                        mIsComplete = rewardVerify;
                        SigmobLog.e("TT onRewardVerify verify : " + rewardVerify);

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });

            }

            @Override
            public void onRewardVideoCached() {
                // If the cached callback comes with no prior load callback, nothing is cached or
                // reported.
                if (null != adObject) {
                    // Publishing under the placement id makes isReady true and replaces any ad
                    // cached earlier for that placement.
                    ToutiaoAdapterProxy.getInstance().addRewardedAd(adStrategy.getPlacement_id(), adObject);
                    if (getWindVideoAdConnector() != null) {
                        getWindVideoAdConnector().adapterDidLoadAdSuccessVideoAd(adAdapter, adStrategy);
                    }
                }
            }

            @Override
            public void onError(int i, String s) {

                if (getWindVideoAdConnector() != null) {
                    // The SDK's code and message pass through, with the code id appended to the
                    // message.
                    WindAdAdapterError windAdAdapterError = new WindAdAdapterError(i, s + " codeId " + finalCodeId);
                    getWindVideoAdConnector().adapterDidFailToLoadVideoAd(adAdapter, windAdAdapterError, adStrategy);
                }

            }


        };

        // Shared instance built by the proxy during initialization on the application context.
        final TTAdNative ttAdNative = ToutiaoAdapterProxy.getInstance().getTTAdNative();

        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(placement_id)
                .setSupportDeepLink(true)
                .setUserID("");

        // A missing, empty or "0" templateType sets an express size of 500x500; any other value
        // leaves the size unset.
        Object template = adStrategy.getOptions().get("templateType");
        if (template == null || template.equals("") || template.equals("0")) {
            builder.setExpressViewAcceptedSize(500, 500);
        }
        final AdSlot adSlot = builder.build();

        try {
            // The request runs on the host activity's UI thread when WindAds has an activity,
            // otherwise directly on the calling thread.
            if (WindAds.sharedAds().getActivity() == null) {
                loadAd(ttAdNative, adSlot, rewardVideoAdListener, adStrategy);
            } else {
                WindAds.sharedAds().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadAd(ttAdNative, adSlot, rewardVideoAdListener, adStrategy);
                    }
                });
            }
        } catch (Throwable e) {
            // This catch covers scheduling failures; a throw inside the posted runnable is handled
            // by the loadAd overload instead.
            SigmobLog.e("tt load ", e);

            if (getWindVideoAdConnector() != null) {
                WindAdAdapterError windAdAdapterError = new WindAdAdapterError(0, e.getMessage());
                getWindVideoAdConnector().adapterDidFailToLoadVideoAd(adAdapter, windAdAdapterError, adStrategy);
            }
        }


    }

    /**
     * Issues the request and turns a synchronous throw into a load failure; normal results arrive
     * later through the listener.
     */
    public void loadAd(TTAdNative ttAdNative, AdSlot adSlot, TTAdNative.RewardVideoAdListener rewardVideoAdListener, ADStrategy adStrategy) {
        try {
            ttAdNative.loadRewardVideoAd(adSlot, rewardVideoAdListener);
        } catch (Throwable e) {
            SigmobLog.e("tt load ", e);

            if (getWindVideoAdConnector() != null) {
                WindAdAdapterError windAdAdapterError = new WindAdAdapterError(0, e.getMessage());
                getWindVideoAdConnector().adapterDidFailToLoadVideoAd(adAdapter, windAdAdapterError, adStrategy);
            }
        }
    }

    @Override
    public boolean isReady(ADStrategy adStrategy) throws IllegalArgumentException {


        // Ready means the proxy holds a non-null ad for this placement; before proxy
        // initialization the map is null, and the resulting exception is logged and answered with
        // false.
        String placement_id = adStrategy.getPlacement_id();
        try {
            if (ToutiaoAdapterProxy.getInstance().getRewardedAd(placement_id) != null) {
                return true;
            }
        } catch (Throwable e) {
            SigmobLog.e("rewardedAd isReady", e);
        }
        return false;

    }

    /**
     * A throw from the SDK show call becomes a play failure instead of propagating out of the
     * UI-thread runnable.
     */
    public void showAd(TTRewardVideoAd rewardedAd, Activity activity, ADStrategy adStrategy) {
        try {
            rewardedAd.showRewardVideoAd(activity);
        } catch (Throwable e) {

            SigmobLog.e("tt show ", e);
            if (getWindVideoAdConnector() != null) {
                WindAdAdapterError windAdAdapterError = new WindAdAdapterError(0, e.getMessage());
                getWindVideoAdConnector().adapterDidFailToPlayingVideoAd(adAdapter, windAdAdapterError, adStrategy);
            }
        }
    }

    @Override
    public void presentVideoAd(final Activity activity, final ADStrategy adStrategy) throws IllegalArgumentException {
        // Stored so the close callbacks read this show's extra-close setting.
        mADStrategy = adStrategy;

        mIsCloseToOut = false;
        String placement_id = adStrategy.getPlacement_id();

        final TTRewardVideoAd rewardedAd = ToutiaoAdapterProxy.getInstance().getRewardedAd(placement_id);
        if (null != rewardedAd) {
            // Cleared so a reward from an earlier show does not carry into this one.
            mIsComplete = false;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAd(rewardedAd, activity, adStrategy);
                }
            });
            // The slot is emptied at once, before the posted show runs, so a cached ad is shown at
            // most once and isReady stays false until the next load caches an ad.
            ToutiaoAdapterProxy.getInstance().addRewardedAd(placement_id, null);
        } else {
            // With nothing cached, a play failure is reported and nothing is shown.
            if (getWindVideoAdConnector() != null) {
                WindAdAdapterError windAdAdapterError = new WindAdAdapterError(0, "成功加载广告后再进行广告展示！");
                getWindVideoAdConnector().adapterDidFailToPlayingVideoAd(adAdapter, windAdAdapterError, adStrategy);
            }
        }

    }

    @Override
    public boolean isInit() {

        // True only after the proxy finished initializing and the SDK ad manager is available.
        return ToutiaoAdapterProxy.getInstance().isInit();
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

    /**
     * In extra-close mode, the destruction of the SDK's video activity counts as the close if
     * onAdClose has not already reported one.
     */
    @Override
    public void onDestroy(Activity activity) {
        try {
            SigmobLog.e("TT onDestroy activity:" + activity.getClass().getSimpleName());

            if (mADStrategy.isExtraCloseCallBack()) {
                String className = activity.getClass().getName();
                String classTt = ToutiaoAdapterProxy.getInstance().getTTAdNative().getClass().getName();
                // Worked example with a class name "a.b.c.D": firstPotIndex is 1,
                // "b.c.D".indexOf(".") is 1, so the end index is 1 + 1 + 1 = 3 and packageTt is
                // "a.b".
                int firstPotIndex = classTt.indexOf(".");
                // package prefix of the SDK class, up to its second dot
                String packageTt = classTt.substring(0, firstPotIndex + classTt.substring(firstPotIndex + 1).indexOf(".") + 1);

                // All four conditions must hold: a TTBaseVideoActivity subclass, a class name
                // under that prefix, a connector, and no close reported yet.
                if (activity instanceof TTBaseVideoActivity && className.startsWith(packageTt) && getWindVideoAdConnector() != null && !mIsCloseToOut) {
                    getWindVideoAdConnector().adapterDidCloseVideoAd(adAdapter, mIsComplete, mADStrategy);
                    mIsCloseToOut = true;
                }
            }
        } catch (Exception e) {
            // Exceptions are printed and not rethrown into the lifecycle call.
            e.printStackTrace();
        }
    }
}
