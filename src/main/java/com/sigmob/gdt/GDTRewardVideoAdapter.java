/*
 * Connects the WindVideoAdAdapter contract to GDT's RewardVideoAD. loadAd stores a new ad with a
 * false ready flag and then starts the load; onADLoad sets the flag true and onADShow removes it.
 * isReady and presentVideoAd also reject an ad that has already been shown or is within one second
 * of expiry. onReward sets mIsComplete, which the close callback reports. onADClose and onDestroy
 * share mIsCloseToOut and mADStrategy to report one close. initializeSdk must run before loadAd
 * because it sets the context and both maps.
 */
package com.sigmob.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.qq.e.ads.ADActivity;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.Constants;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.base.WindVideoAdAdapter;
import com.sigmob.windad.base.WindVideoAdConnector;

import java.util.HashMap;

public class GDTRewardVideoAdapter extends WindVideoAdAdapter {
    private int adapterVersion = 2250;
    /**
     * Context saved by initializeSdk and passed to every RewardVideoAD; unlike the interstitial
     * adapter, loading does not need an Activity from WindAds.
     */
    private Context mContext;
    private WindVideoAdConnector mWindVideoAdConnector;
    private WindVideoAdAdapter adAdapter;
    /**
     * Keyed by the strategy's real placement id, even in mock mode.
     */
    private HashMap<String, RewardVideoAD> placementIdRewardAdMap;
    /**
     * Per placement: false after loadAd, true after onADLoad, removed by onADShow or reset.
     */
    private HashMap<String, Boolean> rewardVideoADReadyMap;
    private ADStrategy mADStrategy;
    /**
     * Set once a close is reported in extra-close mode, so onADClose and onDestroy report it only
     * once.
     */
    private boolean mIsCloseToOut;
    /**
     * Reward state given to the close callback; presentVideoAd clears it and onReward sets it.
     */
    private boolean mIsComplete;

    @Override
    public void initWithWADVideoAdConnector(WindVideoAdConnector windVideoAdConnector) {
        mWindVideoAdConnector = windVideoAdConnector;
        adAdapter = this;
    }

    @Override
    public void initializeSdk(Context context, ADStrategy adContent) {

        mContext = context;
        placementIdRewardAdMap = new HashMap<>();
        rewardVideoADReadyMap = new HashMap<>();
        GDTAdapterProxy.getInstance().initializeSdk(context,adContent);
    }

    @Override
    public void loadAd(WindAdRequest request, final ADStrategy adStrategy) throws IllegalArgumentException {
        // Mock mode changes only the id passed to GDT.
        String placementId = adStrategy.getPlacement_id();
        if(Constants.IS_MOCK){
            placementId = "YOUR_GDT_REWARD_PLACEMENT_ID";
        }

        final RewardVideoAD rewardVideoAD = new RewardVideoAD(mContext, placementId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                rewardVideoADReadyMap.put(adStrategy.getPlacement_id(), true);

                if (mWindVideoAdConnector != null) {
                    mWindVideoAdConnector.adapterDidLoadAdSuccessVideoAd(adAdapter, adStrategy);
                }

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onADShow() {
                rewardVideoADReadyMap.remove(adStrategy.getPlacement_id());
            }

            @Override
            public void onADExpose() {

                if (mWindVideoAdConnector != null) {
                    mWindVideoAdConnector.adapterDidStartPlayingVideoAd(adAdapter, adStrategy);
                }

            }

            @Override
            public void onReward() {
                // A close that follows a reward reports true; a close before any reward reports
                // false.
                mIsComplete = true;
            }

            @Override
            public void onADClick() {

                if (mWindVideoAdConnector != null) {
                    mWindVideoAdConnector.adapterDidAdClick(adAdapter, adStrategy);
                }

            }

            @Override
            public void onADClose() {
                // In extra-close mode the close is reported once, guarded by mIsCloseToOut;
                // otherwise on every call. The ad is removed from the map but not destroyed.
                if(mADStrategy.isExtraCloseCallBack()) {
                    if (mWindVideoAdConnector != null && !mIsCloseToOut) {
                        mWindVideoAdConnector.adapterDidCloseVideoAd(adAdapter, mIsComplete, adStrategy);
                        mIsCloseToOut = true;
                    }
                }else {
                    if (mWindVideoAdConnector != null ) {
                        mWindVideoAdConnector.adapterDidCloseVideoAd(adAdapter, mIsComplete, adStrategy);

                    }
                }
                placementIdRewardAdMap.remove(adStrategy.getPlacement_id());
            }

            @Override
            public void onVideoCached() {

            }


            @Override
            public void onError(AdError adError) {

                // A true ready flag, or a missing one that onADShow removed, turns the error into a
                // play failure. A false flag makes it a load failure.
                Boolean isReady = rewardVideoADReadyMap.get(adStrategy.getPlacement_id());
                WindAdAdapterError error = new WindAdAdapterError(adError.getErrorCode(), adError.getErrorMsg());
                if (mWindVideoAdConnector != null) {
                    if (isReady == null || isReady) {
                        mWindVideoAdConnector.adapterDidFailToPlayingVideoAd(adAdapter, error, adStrategy);
                    } else {
                        mWindVideoAdConnector.adapterDidFailToLoadVideoAd(adAdapter, error, adStrategy);
                    }
                }

            }

        }, false);
        // The entry and the false flag are stored before loadAD, so a callback fired during the
        // load finds them; storing them afterwards would overwrite a true flag set by an early
        // onADLoad.
        placementIdRewardAdMap.put(adStrategy.getPlacement_id(), rewardVideoAD);
        rewardVideoADReadyMap.put(adStrategy.getPlacement_id(), false);
        rewardVideoAD.loadAD();
    }

    @Override
    public boolean isReady(ADStrategy adStrategy) throws IllegalArgumentException {
        // Checks run in order: flag, stored ad, expiry, already shown. Only an ad that passes all
        // of them is ready, and any thrown error gives false.
        try {
            RewardVideoAD rewardAd = placementIdRewardAdMap.get(adStrategy.getPlacement_id());
            Boolean isADReady = rewardVideoADReadyMap.get(adStrategy.getPlacement_id());
            if (isADReady != null && isADReady) {

                if (rewardAd == null) {
                    SigmobLog.e("GDT isReady false rewardAd is null ");
                } else if (isAdExpire(rewardAd.getExpireTimestamp())) {
                    SigmobLog.e("GDT isReady false ad is Expire  ");
                } else if (rewardAd.hasShown()) {
                    SigmobLog.e("GDT isReady false ad is hasShown  ");
                } else {
                    return true;
                }
            } else {
                SigmobLog.e("GDT isReady false ");
            }
        } catch (Throwable t) {
            SigmobLog.e("GDT isReady error", t);
        }
        return false;
    }
    /**
     * Compares against elapsedRealtime, so the timestamp is taken as milliseconds on that clock.
     * With an expiry of 100000 ms, the ad counts as expired at 99000 but not at 98999.
     */
    private boolean isAdExpire(long expireTimestamp){
        // Treat the ad as expired once less than one second remains.
        return SystemClock.elapsedRealtime() >= expireTimestamp - 1 * 1000;
    }

    @Override
    public void presentVideoAd(Activity activity, final ADStrategy adStrategy) throws IllegalArgumentException {

        // Saves the strategy for the close handlers and clears the close guard before this show.
        mADStrategy = adStrategy;
        mIsCloseToOut = false;
        RewardVideoAD rewardAd = placementIdRewardAdMap.get(adStrategy.getPlacement_id());
        Boolean isReady = rewardVideoADReadyMap.get(adStrategy.getPlacement_id());

        if (isReady != null && isReady && rewardAd != null) {
            mIsComplete = false;
            // A shown ad and then an expired ad each fail the play with a fixed message; only an
            // ad that passes both checks calls showAD, which does not use the given activity.
            if (rewardAd.hasShown()) {
                if (mWindVideoAdConnector != null) {
                    WindAdAdapterError error = new WindAdAdapterError(0, "此条广告已经展示过，请再次请求广告后进行广告展示！");
                    mWindVideoAdConnector.adapterDidFailToPlayingVideoAd(adAdapter, error, adStrategy);
                }

            } else if (isAdExpire(rewardAd.getExpireTimestamp())) {
                if (mWindVideoAdConnector != null) {
                    WindAdAdapterError error = new WindAdAdapterError(0, "激励视频广告已过期，请再次请求广告后进行广告展示！");
                    mWindVideoAdConnector.adapterDidFailToPlayingVideoAd(adAdapter, error, adStrategy);
                }

            } else {
                rewardAd.showAD();
            }
        } else {
            if (mWindVideoAdConnector != null) {
                WindAdAdapterError error = new WindAdAdapterError(0, "成功加载广告后再进行广告展示！");
                mWindVideoAdConnector.adapterDidFailToPlayingVideoAd(adAdapter, error, adStrategy);
            }

        }
    }


    @Override
    public void reset() {
        // Clears both maps without destroying the stored ads.
        placementIdRewardAdMap.clear();
        rewardVideoADReadyMap.clear();
    }

    @Override
    public boolean isInit() {
        // Init state comes from the same proxy singleton the interstitial adapter uses.
        return GDTAdapterProxy.getInstance().isInit();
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
    public void onStop(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Acts only in extra-close mode when GDT's ADActivity is destroyed, reporting the close if
        // onADClose has not. The catch also absorbs the error thrown while mADStrategy is null
        // before any present.
        try {
            SigmobLog.e("GDT onDestroy" + " activity:" + activity.getClass().getSimpleName() );
            if(mADStrategy.isExtraCloseCallBack()) {
                String name = activity.getClass().getName();
                if (activity instanceof ADActivity && name.startsWith("com.qq.e.ads")) {
                    if (mWindVideoAdConnector != null && !mIsCloseToOut) {
                        mWindVideoAdConnector.adapterDidCloseVideoAd(adAdapter, mIsComplete, mADStrategy);
                        mIsCloseToOut = true;
                    }
                    placementIdRewardAdMap.remove(mADStrategy.getPlacement_id());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
