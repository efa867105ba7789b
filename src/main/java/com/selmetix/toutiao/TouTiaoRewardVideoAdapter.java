/*
 * Adapts a reward-video ad network to the WindVideoAdAdapter contract. It reports each load, show,
 * click, close and failure to the connector set by initWithWADVideoAdConnector. Loading builds a
 * slot and a listener; the listener keeps the returned video object, attaches show-time listeners
 * to it and, once the video is cached, stores it in the shared ToutiaoAdapterProxy map under the
 * placement id. isReady and presentVideoAd read that same map, and presentVideoAd clears the
 * entry, so a loaded ad is shown at most once. A close is reported either from the ad's own close
 * callback or, in extra-close mode, from onDestroy of the ad activity, and mIsCloseToOut keeps
 * that to one report per show.
 */
package com.selmetix.toutiao;

import android.app.Activity;
import android.content.Context;

import com.bykv.vk.openvk.TTAppDownloadListener;
import com.bykv.vk.openvk.TTRdVideoObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.VfSlot;
import com.bykv.vk.openvk.activity.TTBaseVideoActivity;
import com.selmetix.logger.SigmobLog;
import com.selmetix.sdk.common.Constants;
import com.selmetix.sdk.common.models.ADStrategy;
import com.selmetix.windad.WindAdAdapterError;
import com.selmetix.windad.WindAdRequest;
import com.selmetix.windad.WindAds;
import com.selmetix.windad.base.WindVideoAdAdapter;
import com.selmetix.windad.base.WindVideoAdConnector;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class TouTiaoRewardVideoAdapter extends WindVideoAdAdapter {

    /**
     * Holds this adapter once initWithWADVideoAdConnector has run and is passed to every connector
     * callback; callbacks fired before that call pass null.
     */
    private WindVideoAdAdapter adAdapter;
    private WindVideoAdConnector mWindVideoAdConnector;
    /**
     * Strategy of the latest presentVideoAd call; onClose and onDestroy read its extra-close flag,
     * and onDestroy skips close handling while it is null.
     */
    private ADStrategy mADStrategy;
    /**
     * Set once a close has been reported for the current show in extra-close mode, so onClose and
     * onDestroy don't both report it; presentVideoAd clears it.
     */
    private boolean mIsCloseToOut;
    /**
     * Set by onVideoComplete and passed as the completion flag of the close callback; only
     * presentVideoAd resets it, and only when it finds a cached ad.
     */
    private boolean mIsComplete;

    private WindVideoAdConnector<WindVideoAdAdapter> getWindVideoAdConnector() {
        return mWindVideoAdConnector;
    }

    @Override
    public void initWithWADVideoAdConnector(WindVideoAdConnector connector) {
        mWindVideoAdConnector = connector;
        adAdapter = this;
    }
    private Context mContext;

    @Override
    public void initializeSdk(Context context, ADStrategy adStrategy) {
        mContext = context;
        try {
            // Initialization goes through the shared proxy, which initializes the SDK at most
            // once; any throwable is logged and swallowed, so callers see the outcome only through
            // isInit.
            ToutiaoAdapterProxy.getInstance().initializeSdk(context, adStrategy.getAppId(), adStrategy.getAppKey(), mWindVideoAdConnector, adAdapter);
        } catch (Throwable throwable) {
            SigmobLog.e("init toutiao faild : " + throwable.getMessage());
        }
    }

    @Override
    public boolean isInit() {
        return ToutiaoAdapterProxy.getInstance().isInited();
    }

    @Override
    public boolean isReady(final ADStrategy adStrategy) throws IllegalArgumentException {
        String errMsg = "Admob isReady no Activity";
        // Without a host activity the cache is read on the calling thread; otherwise the lookup is
        // posted to that activity's UI thread.
        if (WindAds.sharedAds().getActivity() == null) {
            try {
                TTRdVideoObject rewardObject =  ToutiaoAdapterProxy.getInstance().getRewardedAd(adStrategy.getPlacement_id());
                return rewardObject != null;
            } catch (Throwable e) {
                SigmobLog.e(errMsg, e);
            }
        } else {
            FutureTask task = new FutureTask<Boolean>(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    TTRdVideoObject rewardObject =  ToutiaoAdapterProxy.getInstance().getRewardedAd(adStrategy.getPlacement_id());
                    return rewardObject != null;
                }
            });
            errMsg = "Admob isReady ";
            try {
                WindAds.sharedAds().getActivity().runOnUiThread(task);
                // Blocks until the UI thread has run the lookup; an exception from get is logged
                // and the method falls through to false.
                return (Boolean) task.get();
            } catch (Throwable e) {
                SigmobLog.e(errMsg, e);
            }
        }
        return false;
    }

    /**
     * Issues the SDK load request; a throw from the SDK becomes a load failure with code 0 and the
     * exception message, so callers need no try block of their own.
     */
    public void loadAd(TTVfNative mTTVfNative, VfSlot adSlot, TTVfNative.RdVideoVfListener rdVideoVfListener, ADStrategy adStrategy) {
        try {
            mTTVfNative.loadRdVideoVr(adSlot, rdVideoVfListener);
        } catch (Throwable e) {
            SigmobLog.e("toutiao load ", e);
            if (getWindVideoAdConnector() != null) {
                WindAdAdapterError adapterError = new WindAdAdapterError(0, e.getMessage());
                getWindVideoAdConnector().adapterDidFailToLoadVideoAd(this.adAdapter, adapterError, adStrategy);
            }
        }
    }

    @Override
    public void loadAd(WindAdRequest request, final ADStrategy adStrategy) throws IllegalArgumentException {
        String placementId = adStrategy.getPlacement_id();
        // In mock mode a fixed code id replaces the strategy's placement id for the request, but
        // onRdVideoCached still caches the ad under the strategy's placement id, which is the key
        // isReady and presentVideoAd look up.
        if (Constants.IS_MOCK) {
            placementId = "901121365";
        }
        final String finalCodeId = placementId;
        TTVfNative.RdVideoVfListener rdVideoVfListener = new TTVfNative.RdVideoVfListener() {
            // Holds the object from onRdVideoVrLoad until onRdVideoCached; each loadAd call
            // creates its own listener, so each request keeps its own object.
            TTRdVideoObject adObject;

            @Override
            public void onError(int code, String msg) {
                if (mWindVideoAdConnector != null) {
                    WindAdAdapterError adapterError = new WindAdAdapterError(code, msg + " codeId " + finalCodeId);
                    mWindVideoAdConnector.adapterDidFailToLoadVideoAd(adAdapter, adapterError, adStrategy);
                }
            }

            @Override
            public void onRdVideoCached() {
                // Success is reported only after caching, and only if the load callback delivered
                // an object first; a cache callback without one reports nothing.
                if (adObject != null) {
                    ToutiaoAdapterProxy.getInstance().addRewardedAd(adStrategy.getPlacement_id(), adObject);
                    if (mWindVideoAdConnector != null) {
                        mWindVideoAdConnector.adapterDidLoadAdSuccessVideoAd(adAdapter, adStrategy);
                    }
                }
            }

            @Override
            public void onRdVideoVrLoad(TTRdVideoObject ttRdVideoObject) {
                this.adObject = ttRdVideoObject;
                // Show-time events go to the connector with this request's strategy, while the
                // close path also reads mADStrategy from the latest presentVideoAd.
                ttRdVideoObject.setRdVrInteractionListener(new TTRdVideoObject.RdVrInteractionListener() {
                    @Override
                    public void onShow() {
                        if (mWindVideoAdConnector != null) {
                            mWindVideoAdConnector.adapterDidStartPlayingVideoAd(adAdapter, adStrategy);
                        }
                    }

                    @Override
                    public void onVideoBarClick() {
                        if (mWindVideoAdConnector != null) {
                            mWindVideoAdConnector.adapterDidAdClick(adAdapter, adStrategy);
                        }
                    }

                    @Override
                    public void onClose() {
                        // In extra-close mode onDestroy may report the close as well; whichever
                        // runs first sets mIsCloseToOut and the other skips, while outside that
                        // mode every onClose is forwarded.
                        if(mADStrategy.isExtraCloseCallBack()) {
                            if (mWindVideoAdConnector != null && !mIsCloseToOut) {
                                mWindVideoAdConnector.adapterDidCloseVideoAd(adAdapter, mIsComplete, adStrategy);
                                mIsCloseToOut = true;
                            }
                        } else {
                            if (mWindVideoAdConnector != null) {
                                mWindVideoAdConnector.adapterDidCloseVideoAd(adAdapter, mIsComplete, adStrategy);
                            }
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        // Only records completion; the connector receives it as the flag of the
                        // later close callback.
                        mIsComplete = true;
                    }

                    @Override
                    public void onVideoError() {
                        if (mWindVideoAdConnector != null) {
                            WindAdAdapterError adapterError = new WindAdAdapterError(0, "toutiao show Ad error codeId " + finalCodeId);
                            mWindVideoAdConnector.adapterDidFailToPlayingVideoAd(adAdapter, adapterError, adStrategy);
                        }
                    }

                    public void onRdVerify(boolean b, int i, String s) {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                ttRdVideoObject.setDownloadListener(new TTAppDownloadListener() {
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
        };
        // The proxy's native object exists only after initializeSdk has run; while it is null, the
        // call in the four-parameter loadAd throws and is reported as a load failure.
        final TTVfNative mTTVfNative = ToutiaoAdapterProxy.getInstance().getTTVfNative();

        final VfSlot.Builder builder = new VfSlot.Builder()
                .setCodeId(placementId)
                .setSupportDeepLink(true)
                .setUserID("");
        Object tmpIsExpress = adStrategy.getOptions().get("templateType");

        // A missing option or the string values "" and "0" select the 500 by 500 accepted size;
        // any other value, such as "1", leaves the size unset.
        if (tmpIsExpress == null || tmpIsExpress.equals("") || tmpIsExpress.equals("0")) {
            builder.setExpressViewAcceptedSize(500, 500);
        }

        final VfSlot adSlot = builder.build();
        // With no host activity the load runs on the calling thread; otherwise it is posted to the
        // activity's UI thread, and the catch below covers only a failure to post, because the
        // four-parameter loadAd handles failures of the request itself.
        if (WindAds.sharedAds().getActivity() == null) {
            if (adSlot == null) {
                if (mWindVideoAdConnector != null) {
                    WindAdAdapterError adapterError = new WindAdAdapterError(0, "toutiao load asSlot is null");
                    mWindVideoAdConnector.adapterDidFailToLoadVideoAd(this.adAdapter, adapterError, adStrategy);
                }
                return;
            }
            try {
                loadAd(mTTVfNative, adSlot, rdVideoVfListener, adStrategy);
            } catch (Throwable e) {
                SigmobLog.e("toutiao load ", e);
                if (getWindVideoAdConnector() == null) {
                    return;
                }
                WindAdAdapterError adapterError = new WindAdAdapterError(0, e.getMessage());
                getWindVideoAdConnector().adapterDidFailToLoadVideoAd(this.adAdapter, adapterError, adStrategy);

            }
        } else {
            try {
                WindAds.sharedAds().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadAd(mTTVfNative, adSlot, rdVideoVfListener, adStrategy);
                    }
                });
            } catch (Throwable e) {
                SigmobLog.e("toutiao load ", e);
                if (getWindVideoAdConnector() == null) {
                    return;
                }
                WindAdAdapterError adapterError = new WindAdAdapterError(0, e.getMessage());
                getWindVideoAdConnector().adapterDidFailToLoadVideoAd(this.adAdapter, adapterError, adStrategy);

            }
        }
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        try {
            SigmobLog.e("TT onDestroy activity:" + activity.getClass().getSimpleName());
            // The ad activity's destruction counts as a close only in extra-close mode and only
            // once presentVideoAd has set a strategy.
            if (mADStrategy != null && mADStrategy.isExtraCloseCallBack()) {
                String actName = activity.getClass().getName();
                String tmpName = ToutiaoAdapterProxy.getInstance().getTTVfNative().getClass().getName();
                // Takes the first two dot-separated segments of the native object's class name as
                // a package prefix; for aa.bb.cc.Impl, pos1 is 2, pos2 is 2 and preName is
                // substring(0, 5), that is aa.bb. A name with no dot makes the substring throw,
                // and the catch below ends the method.
                int pos1 = tmpName.indexOf(".");
                int pos2 = tmpName.substring(pos1 + 1).indexOf(".");
                String preName = tmpName.substring(0, pos1 + pos2 + 1);

                // The destroyed activity must be an SDK video activity under that prefix, and the
                // mIsCloseToOut check stops a repeat of a close already sent by onClose.
                if (activity instanceof TTBaseVideoActivity && actName.startsWith(preName) && mWindVideoAdConnector != null && !mIsCloseToOut) {
                    mWindVideoAdConnector.adapterDidCloseVideoAd(adAdapter, mIsComplete, mADStrategy);
                    mIsCloseToOut = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void presentVideoAd(final Activity activity, final ADStrategy adStrategy) throws IllegalArgumentException {
        // Stored first so the close handling of this show reads this strategy and starts with no
        // close reported.
        mADStrategy = adStrategy;
        mIsCloseToOut = false;

        final TTRdVideoObject rewardedAd = ToutiaoAdapterProxy.getInstance().getRewardedAd(adStrategy.getPlacement_id());
        if (rewardedAd != null) {
            mIsComplete = false;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAd(rewardedAd, activity, adStrategy);
                }
            });
            // The cache entry is cleared as soon as the show is posted, not after it runs; a
            // second presentVideoAd for the same placement finds null and reports a play failure
            // until a new load caches another ad.
            ToutiaoAdapterProxy.getInstance().addRewardedAd(adStrategy.getPlacement_id(), null);
        } else {
            if (mWindVideoAdConnector != null) {
                WindAdAdapterError error = new WindAdAdapterError(0, "成功加载广告后再进行广告展示！");
                mWindVideoAdConnector.adapterDidFailToPlayingVideoAd(adAdapter, error, adStrategy);
            }
        }
    }

    /**
     * Starts playback on the given activity; an SDK throw becomes a play failure with code 0
     * instead of propagating on the UI thread.
     */
    public void showAd(TTRdVideoObject ttRdVideoObject, Activity activity, ADStrategy adStrategy) {
        try {
            ttRdVideoObject.showRdVideoVr(activity);
        } catch (Throwable e) {
            SigmobLog.e("toutiao load ", e);
            if (getWindVideoAdConnector() != null) {
                WindAdAdapterError adapterError = new WindAdAdapterError(0, e.getMessage());
                getWindVideoAdConnector().adapterDidFailToPlayingVideoAd(this.adAdapter, adapterError, adStrategy);
            }
        }
    }

    @Override
    public void reset() {

    }
}
