/*
 * Connects the WindVideoAdAdapter contract to GDT's UnifiedInterstitialAD. loadAd builds one ad
 * per placement id, stores it and a false ready flag, and its listener sets the flag true on
 * receive, removes it on open, and passes load, exposure, click, close and error events to the
 * connector. isReady and presentVideoAd need a true flag and a stored ad. presentVideoAd saves the
 * strategy and resets the close state that onADClosed and onDestroy share. initializeSdk must run
 * before loadAd because it creates both maps.
 */
package com.sigmob.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.ADActivity;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.Constants;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.base.WindVideoAdAdapter;
import com.sigmob.windad.base.WindVideoAdConnector;

import java.util.HashMap;
import java.util.Map;

public class GDTInterstitialAdapter extends WindVideoAdAdapter {
    /**
     * Fixed value that getAdapterVersion returns unchanged.
     */
    private int adapterVersion = 2250;
    private WindVideoAdConnector mWindVideoAdConnector;
    /**
     * Set to this in initWithWADVideoAdConnector and passed as the adapter argument in every
     * connector call, including the ones made from inside the anonymous listener.
     */
    private WindVideoAdAdapter adAdapter;
    /**
     * Strategy from the latest presentVideoAd call; onADClosed and onDestroy read its
     * isExtraCloseCallBack setting, and it stays null until the first present.
     */
    private ADStrategy mADStrategy;
    /**
     * Keyed by the strategy's own placement id, never by the mock id, so lookups match in either
     * mode.
     */
    private HashMap<String, UnifiedInterstitialAD> placementIdFullScreenAdMap;
    /**
     * Per placement: false after loadAd, true after onADReceive, removed by onADOpened or reset.
     */
    private HashMap<String, Boolean> VideoADReadyMap;
    /**
     * Set once a close has been reported in extra-close mode, where both onADClosed and onDestroy
     * can report the same close.
     */
    private boolean mIsCloseToOut;
    /**
     * Passed to every close callback; presentVideoAd sets it to false before each show.
     */
    private boolean mIsComplete;
    /**
     * Chosen from subType on each loadAd and used only to pick the load call.
     */
    private boolean isVideoInterstitial;

    @Override
    public void initWithWADVideoAdConnector(WindVideoAdConnector windVideoAdConnector) {
        mWindVideoAdConnector = windVideoAdConnector;
        adAdapter = this;
    }

    @Override
    public void initializeSdk(Context context, ADStrategy adContent) {
        // Calling this again replaces both maps, which drops any ads stored before.
        placementIdFullScreenAdMap = new HashMap<>();
        VideoADReadyMap = new HashMap<>();
        GDTAdapterProxy.getInstance().initializeSdk(context, adContent);
    }

    @Override
    public void loadAd(WindAdRequest request, final ADStrategy adStrategy) throws IllegalArgumentException {

        // The GDT ad is built with the Activity held by WindAds; without one the load fails at
        // once, before the cached ad is touched.
        if (WindAds.sharedAds().getActivity() == null) {
            if (mWindVideoAdConnector != null) {
                WindAdAdapterError error = new WindAdAdapterError(0, "startWithOptions need use activity");
                mWindVideoAdConnector.adapterDidFailToLoadVideoAd(adAdapter, error, adStrategy);
            }
            return;
        }


        // An older ad for the same placement is closed and destroyed before it is replaced, so
        // each placement holds at most one ad.
        UnifiedInterstitialAD cacheAd = placementIdFullScreenAdMap.get(adStrategy.getPlacement_id());
        if (cacheAd != null) {
            cacheAd.close();
            cacheAd.destroy();
            placementIdFullScreenAdMap.remove(adStrategy.getPlacement_id());
        }

        // Mock mode changes only the id sent to GDT; the maps still use the real placement id.
        String placement_id =  adStrategy.getPlacement_id();
        if(Constants.IS_MOCK){
           placement_id = "YOUR_GDT_INTERSTITIAL_PLACEMENT_ID";
        }

        // The cast means subType must be a String or null. Missing or empty fails the load; "1"
        // selects the full-screen video load, and any other text, e.g. "2", selects loadAD.
        Object adType = adStrategy.getOptions().get("subType");
        SigmobLog.i(getClass().getSimpleName() + " subType: " + adType);
        if(TextUtils.isEmpty((CharSequence) adType)){
            if (mWindVideoAdConnector != null) {
                WindAdAdapterError error = new WindAdAdapterError(0, "can not get gdt adType");
                mWindVideoAdConnector.adapterDidFailToLoadVideoAd(adAdapter, error, adStrategy);
            }
            return;
        }
        // The flag picks the load call; presentVideoAd reads the shown placement's own subType.
        if(adType.equals("1")){
            isVideoInterstitial = true;
        }else{
            isVideoInterstitial = false;
        }
        UnifiedInterstitialAD fullScreenedAd = new UnifiedInterstitialAD(WindAds.sharedAds().getActivity(), placement_id, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                // The flag is set before the success callback, so a caller that checks isReady
                // from inside that callback gets true.
                VideoADReadyMap.put(adStrategy.getPlacement_id(), true);
                if (mWindVideoAdConnector != null) {
                    mWindVideoAdConnector.adapterDidLoadAdSuccessVideoAd(adAdapter, adStrategy);
                }
            }

            @Override
            public void onADExposure() {
                if (mWindVideoAdConnector != null) {
                    // Exposure is reported as the start of playback.
                    mWindVideoAdConnector.adapterDidStartPlayingVideoAd(adAdapter, adStrategy);

                }
            }

            @Override
            public void onADClicked() {
                if (mWindVideoAdConnector != null) {
                    mWindVideoAdConnector.adapterDidAdClick(adAdapter, adStrategy);
                }
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                // In extra-close mode the close is reported only if onDestroy has not reported it
                // yet; otherwise every onADClosed reports it. The ad is then removed and
                // destroyed, so the placement must load again before another show.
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
                UnifiedInterstitialAD closedAd = placementIdFullScreenAdMap.remove(adStrategy.getPlacement_id());
                if (closedAd != null) {
                    closedAd.destroy();
                }
            }

            @Override
            public void onADOpened() {
                // Removing the flag stops a second present of the same ad and makes later onNoAD
                // errors count as play failures.
                VideoADReadyMap.remove(adStrategy.getPlacement_id());
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onNoAD(AdError adError) {

                // A true ready flag means the ad had loaded, and a missing one that onADOpened
                // removed it, so the error counts as a play failure. A false flag means a load
                // failure.
                Boolean isReady = VideoADReadyMap.get(adStrategy.getPlacement_id());
                // GDT's error code and message are passed on unchanged.
                WindAdAdapterError error = new WindAdAdapterError(adError.getErrorCode(), adError.getErrorMsg());
                if (mWindVideoAdConnector != null) {
                    if (isReady == null || isReady) {
                        mWindVideoAdConnector.adapterDidFailToPlayingVideoAd(adAdapter, error, adStrategy);
                    } else {
                        mWindVideoAdConnector.adapterDidFailToLoadVideoAd(adAdapter, error, adStrategy);
                    }
                }

            }

        }, null);


        setVideoOption(fullScreenedAd, adStrategy);
        if (isVideoInterstitial) {
            fullScreenedAd.loadFullScreenAD();
        } else {
            fullScreenedAd.loadAD();
        }

        placementIdFullScreenAdMap.put(adStrategy.getPlacement_id(), fullScreenedAd);
        VideoADReadyMap.put(adStrategy.getPlacement_id(), false);

    }

    /**
     * Reads string options into a VideoOption; empty or unknown values, such as autoPlayMuted
     * "yes", leave that setting unset, while "1" sets true and "0" sets false.
     */
    private void setVideoOption(UnifiedInterstitialAD fullScreenedAd, ADStrategy adContent) {
        Map<String, Object> options = adContent.getOptions();
        Object autoPlayPolicy = options.get("autoPlayPolicy");
        Object autoPlayMuted = options.get("autoPlayMuted");
        Object detailPageMuted = options.get("detailPageMuted");
        VideoOption.Builder builder = new VideoOption.Builder();
        if (!TextUtils.isEmpty((CharSequence) autoPlayPolicy)) {
            if (autoPlayPolicy.equals("WIFI")) {
                builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI);
            } else if (autoPlayPolicy.equals("ALWAYS")) {
                builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS);
            } else if (autoPlayPolicy.equals("NEVER")) {
                builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.NEVER);
            }
        }
        if (!TextUtils.isEmpty((CharSequence) autoPlayMuted)) {
            if (autoPlayMuted.equals("1")) {
                builder.setAutoPlayMuted(true);
            } else if (autoPlayMuted.equals("0")) {
                builder.setAutoPlayMuted(false);
            }
        }


        if (!TextUtils.isEmpty((CharSequence) detailPageMuted)) {
            if (detailPageMuted.equals("1")) {
                builder.setDetailPageMuted(true);
            } else if (detailPageMuted.equals("0")) {
                builder.setDetailPageMuted(false);
            }
        }
        fullScreenedAd.setVideoOption(builder.build());

        Object minVideo = options.get("minVideoDuration");
        Object maxVideo = options.get("maxVideoDuration");

        // Durations apply only when both are present, parse as integers and satisfy min >= 5 and
        // max <= 60. For example "10" and "30" are set; "3" and "30" set nothing; "abc" throws
        // while parsing and sets 5 and 60.
        if (!TextUtils.isEmpty((CharSequence) minVideo) && !TextUtils.isEmpty((CharSequence) maxVideo)) {
            try {
                int min = Integer.parseInt((String) minVideo);
                int max = Integer.parseInt((String) maxVideo);
                if (min >= 5 && max <= 60) {
                    fullScreenedAd.setMinVideoDuration(min);
                    fullScreenedAd.setMaxVideoDuration(max);
                }

            } catch (Exception e) {
                fullScreenedAd.setMinVideoDuration(5);
                fullScreenedAd.setMaxVideoDuration(60);
            }
        }

        // Play policy is always AUTO, whatever the options say.
        fullScreenedAd.setVideoPlayPolicy(VideoOption.VideoPlayPolicy.AUTO);


    }

    @Override
    public boolean isReady(ADStrategy adStrategy) throws IllegalArgumentException {
        // True only when the flag is true and an ad is stored; any thrown error is logged and
        // gives false.
        boolean isReady = false;
        try {
            UnifiedInterstitialAD fullScreenedAd = placementIdFullScreenAdMap.get(adStrategy.getPlacement_id());
            Boolean isADReady = VideoADReadyMap.get(adStrategy.getPlacement_id());
            if (isADReady != null && isADReady) {

                if (fullScreenedAd == null) {
                    SigmobLog.e("GDT isReady false fullScreenedAd is null ");
                } else {
                    isReady = true;
                }
            } else {
                SigmobLog.e("GDT isReady false ");
            }
        } catch (Throwable t) {
            SigmobLog.e("GDT isReady error", t);
        }
        return isReady;
    }

    @Override
    public void presentVideoAd(Activity activity, final ADStrategy adStrategy) throws IllegalArgumentException {
        // The strategy is saved and the close guard cleared before the show, so the close of this
        // show can be reported.
        mADStrategy = adStrategy;
        mIsCloseToOut = false;
        UnifiedInterstitialAD fullScreenedAd = placementIdFullScreenAdMap.get(adStrategy.getPlacement_id());
        Boolean isReady = VideoADReadyMap.get(adStrategy.getPlacement_id());

        // Same test as isReady. The subType of the presenting strategy picks showFullScreenAD or
        // show; if the test fails, the play fails with a fixed message.
        if (isReady != null && isReady && fullScreenedAd != null) {
            mIsComplete = false;
            if ("1".equals(adStrategy.getOptions().get("subType"))) {
                fullScreenedAd.showFullScreenAD(activity);
            } else {
                fullScreenedAd.show(activity);
            }
        } else {
            if (mWindVideoAdConnector != null) {
                WindAdAdapterError error = new WindAdAdapterError(0, "成功加载广告后再进行广告展示！");
                mWindVideoAdConnector.adapterDidFailToPlayingVideoAd(adAdapter, error, adStrategy);
            }
        }

    }


    /**
     * Closes and destroys the loaded ads, then drops them.
     */
    @Override
    public void reset() {
        // Each stored ad is closed and destroyed before both maps are cleared.
        for (UnifiedInterstitialAD ad : placementIdFullScreenAdMap.values()) {
            ad.close();
            ad.destroy();
        }
        placementIdFullScreenAdMap.clear();
        VideoADReadyMap.clear();
    }

    @Override
    public boolean isInit() {
        // Init state comes from the proxy singleton, which the reward adapter shares.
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

        // Acts only in extra-close mode when GDT's own ADActivity is destroyed: it reports the
        // close if onADClosed has not, then removes the ad without destroying it. The catch also
        // absorbs the error thrown when mADStrategy is still null because nothing has been
        // presented yet.
        try {
            SigmobLog.e("GDT onDestroy" + " activity:" + activity.getClass().getSimpleName());
            if(mADStrategy.isExtraCloseCallBack()) {
                String name = activity.getClass().getName();
                if (activity instanceof ADActivity && name.startsWith("com.qq.e.ads")) {
                    if (mWindVideoAdConnector != null && !mIsCloseToOut) {
                        mWindVideoAdConnector.adapterDidCloseVideoAd(adAdapter, mIsComplete, mADStrategy);
                        mIsCloseToOut = true;
                    }
                    placementIdFullScreenAdMap.remove(mADStrategy.getPlacement_id());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
