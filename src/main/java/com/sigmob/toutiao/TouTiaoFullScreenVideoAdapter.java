/*
 * Loads one full-screen video through the shared TTAdNative and relays its lifecycle to an
 * AdListener. Load errors and thrown exceptions become FailToLoad, the cached video becomes
 * LoadSuccess, and show, click and close become their listener calls. Callbacks carry the strategy
 * given to the constructor, except errors caught in loadAd or showAd, which carry the strategy
 * passed there.
 */
package com.sigmob.toutiao;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;

/**
 * Full-screen video interstitial: the ad object arrives, then its video is cached, and only then
 * does the load succeed and isReady turn true.
 */
public class TouTiaoFullScreenVideoAdapter extends TouTiaoInterstitialAd {
    /**
     * Set when the ad object arrives; showAd and isReady need it.
     */
    private TTFullScreenVideoAd mTTAd;
    /**
     * Set by the cached callback; isReady needs it together with mTTAd.
     */
    private boolean isCached = false;
    /**
     * Set by the skip callback and passed to the listener on close.
     */
    private boolean isSkipped = false;
    private ADStrategy mADStrategy;
    private AdListener mInterstitialAdListener;

    public TouTiaoFullScreenVideoAdapter(ADStrategy adStrategy, AdListener adListener) {
        this.mADStrategy = adStrategy;
        this.mInterstitialAdListener = adListener;
    }

    @Override
    public void loadAd(final String slotId, ADStrategy adStrategy) {
        try {
            AdSlot.Builder builder = new AdSlot.Builder().setCodeId(slotId).setSupportDeepLink(true).setUserID("");
            // Without a template type the ad is an express one of 500 x 500.
            Object templateType = adStrategy.getOptions().get("templateType");
            // equals compares objects, so only the string "0" counts: an Integer 0 or a value such
            // as "1" leaves the size unset.
            if (templateType == null || templateType.equals("") || templateType.equals("0")) {
                builder.setExpressViewAcceptedSize(500, 500);
            }
            ToutiaoAdapterProxy.getInstance().getTTAdNative().loadFullScreenVideoAd(builder.build(), new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // The message gets the slot id appended, e.g. "timeout codeId 123".
                    failToOutWhenLoad(new WindAdAdapterError(code, message + " codeId " + slotId), mADStrategy);
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    mTTAd = ad;
                    // The interaction listener is bound as soon as the ad arrives, before caching
                    // finishes.
                    bindAdListener(ad);
                }

                @Override
                public void onFullScreenVideoCached() {
                    // A cached signal without an ad object is ignored, so LoadSuccess never fires
                    // before mTTAd is set.
                    if (mTTAd != null) {
                        isCached = true;
                        if (mInterstitialAdListener != null) {
                            mInterstitialAdListener.onInterstitialAdLoadSuccess(mADStrategy);
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
            // Exceptions thrown while building or starting the load, such as from a strategy whose
            // options are null, end as FailToLoad with code 0.
            failToOutWhenLoad(new WindAdAdapterError(0, "TT catch error load " + throwable.getMessage()), adStrategy);
        }
    }

    @Override
    public void showAd(Activity activity, ADStrategy adStrategy) {
        try {
            if (mTTAd != null) {
                mTTAd.showFullScreenVideoAd(activity);
            } else {
                // Showing before the ad object arrives reports FailToPlaying instead of throwing.
                failToOutWhenShow(new WindAdAdapterError(0, "mTTAd is null when show"), adStrategy);
            }
        } catch (Throwable throwable) {
            failToOutWhenShow(new WindAdAdapterError(0, "TT catch error when show " + throwable.getMessage()), adStrategy);
        }
    }

    @Override
    public boolean isReady(ADStrategy adStrategy) {
        // An ad that arrived but whose video is still caching is not ready.
        return mTTAd != null && isCached;
    }

    private void bindAdListener(TTFullScreenVideoAd ad) {
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                if (mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialAdStartPlaying(mADStrategy);
                }
            }

            @Override
            public void onAdVideoBarClick() {
                if (mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialAdClick(mADStrategy);
                }
            }

            @Override
            public void onAdClose() {
                if (mInterstitialAdListener != null) {
                    // isSkipped tells the listener whether the skip callback fired.
                    mInterstitialAdListener.onInterstitialAdClose(mADStrategy, isSkipped);
                }
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onSkippedVideo() {
                isSkipped = true;
            }
        });
    }

    private void failToOutWhenLoad(WindAdAdapterError error, ADStrategy adStrategy) {
        if (mInterstitialAdListener != null) {
            mInterstitialAdListener.onInterstitialAdFailToLoad(error, adStrategy);
        }
    }

    private void failToOutWhenShow(WindAdAdapterError error, ADStrategy adStrategy) {
        if (mInterstitialAdListener != null) {
            mInterstitialAdListener.onInterstitialAdFailToPlaying(error, adStrategy);
        }
    }
}
