/*
 * Loads and shows one express interaction ad through the shared TTAdNative from
 * ToutiaoAdapterProxy, and turns its callbacks into AdListener events. loadAd sizes the request
 * from an optional "ratio" option, keeps the first returned ad, binds the interaction listener and
 * then calls render. A render success sets isRenderSuccess and reports load success, and isReady
 * needs that flag together with a held ad. showAd needs a prior load, and each failure path goes
 * through failToOutWhenLoad or failToOutWhenShow.
 */
package com.sigmob.toutiao;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.Constants;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;

import java.util.List;

public class TouTiaoInteractionAdapter extends TouTiaoInterstitialAd {

    /**
     * Set from the first ad of a successful load and null until then; showAd reports a show
     * failure while it is null.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * Becomes true only in onRenderSuccess and is never reset in this class, so isReady stays
     * false until the express view has rendered.
     */
    private boolean isRenderSuccess = false;
    /**
     * Strategy reported by the SDK callbacks; the outer catch in loadAd reports the argument
     * strategy instead.
     */
    private ADStrategy mADStrategy;
    private AdListener mInterstitialAdListener;

    public TouTiaoInteractionAdapter(ADStrategy adStrategy, AdListener adListener) {
        this.mADStrategy = adStrategy;
        this.mInterstitialAdListener = adListener;
    }

    @Override
    public void loadAd(final String slotId, final ADStrategy adStrategy) {
        try {
            // The request uses the strategy's placement id; slotId appears only in the empty-list
            // error message.
            String slot = adStrategy.getPlacement_id();
            if (Constants.IS_MOCK) {
                slot = "945509693";
            }
            // The default accepted size is 300 by 300. A ratio keeps the shorter side at 300 and
            // scales the longer side with integer division, e.g. "16:9" gives 300/9*16 = 33*16 =
            // 528 wide by 300 high, and "2:3" gives 300 wide by 300/2*3 = 450 high.
            int width = 300;
            int height = 300;
            try {
                String ratio = (String) adStrategy.getOptions().get("ratio");
                if (!TextUtils.isEmpty(ratio)) {
                    String[] whsplit = ratio.split(":");
                    if (Integer.parseInt(whsplit[0]) > Integer.parseInt(whsplit[1])) {
                        width = width / Integer.parseInt(whsplit[1]) * Integer.parseInt(whsplit[0]);
                    } else {
                        height = width / Integer.parseInt(whsplit[0]) * Integer.parseInt(whsplit[1]);
                    }
                }
            } catch (Exception e) {
                // A missing ratio part, a non-numeric part, a zero divisor or null options all
                // throw before any assignment, so the size stays 300 by 300.
                e.printStackTrace();
            }

            SigmobLog.i(getClass().getSimpleName() + " loadAd width: " + width + " height:" + height);

            // The request asks for one ad with deep links allowed; the result arrives through the
            // listener below, not as a return value.
            ToutiaoAdapterProxy.getInstance().getTTAdNative().loadInteractionExpressAd(new AdSlot.Builder().setCodeId(slot).setSupportDeepLink(true)
                    .setAdCount(1).setExpressViewAcceptedSize(width, height).build(), new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    failToOutWhenLoad(new WindAdAdapterError(code, message), mADStrategy);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ttNativeExpressAds) {
                    // A null or empty result is a load failure.
                    if ((ttNativeExpressAds == null) || (ttNativeExpressAds.size() == 0)) {
                        failToOutWhenLoad(new WindAdAdapterError(0, "ad list is empty for codeId " + slotId), mADStrategy);
                        return;
                    }
                    // Only the first ad of the list is kept.
                    mTTAd = ttNativeExpressAds.get(0);

                    if (mTTAd != null) {
                        bindAdListener(mTTAd, mADStrategy);
                        // The listener is bound before render so that the render outcome reaches
                        // onRenderSuccess or onRenderFail. The preload event is sent once render
                        // has been called, while the full load event waits for onRenderSuccess.
                        mTTAd.render();
                        if (mInterstitialAdListener != null) {
                            mInterstitialAdListener.onInterstitialAdPreLoadSuccess(mADStrategy);
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
            // Any throwable raised while building or sending the request is reported as a load
            // failure with the argument strategy.
            failToOutWhenLoad(new WindAdAdapterError(0, "TT catch error load " + throwable.getMessage()), adStrategy);
        }

    }


    @Override
    public void showAd(Activity activity, ADStrategy adStrategy) {
        try {
            if (mTTAd != null) {
                // Passes the activity to the SDK to display the ad held from the last load.
                mTTAd.showInteractionExpressAd(activity);
            } else {
                failToOutWhenShow(new WindAdAdapterError(0, "mTTAd is null when show"), adStrategy);
            }
        } catch (Throwable throwable) {
            failToOutWhenShow(new WindAdAdapterError(0, "TT catch error when show " + throwable.getMessage()), adStrategy);
        }
    }

    @Override
    public boolean isReady(ADStrategy adStrategy) {
        // Ready needs both a held ad and a completed render; an ad that failed to render is held
        // but never ready.
        if ((mTTAd != null) && isRenderSuccess) {
            return true;
        } else {
            return false;
        }
    }

    protected void onDestroy() {
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }


    /**
     * Maps the SDK interaction callbacks onto AdListener. Dismiss becomes a close with skip false,
     * click becomes click, show becomes start playing, render fail becomes a load failure and
     * render success becomes load success. Only download-type ads also get a download listener,
     * and its handlers are empty.
     */
    private void bindAdListener(TTNativeExpressAd ad, final ADStrategy adStrategy) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                if (mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialAdClose(mADStrategy, false);
                }
            }

            @Override
            public void onAdClicked(View view, int type) {
                if (mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialAdClick(mADStrategy);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if (mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialAdStartPlaying(mADStrategy);
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                if (mInterstitialAdListener != null) {
                    WindAdAdapterError adapterError = new WindAdAdapterError(code, msg);
                    // A render failure is reported as a load failure even though preload success
                    // has already been sent.
                    mInterstitialAdListener.onInterstitialAdFailToLoad(adapterError, mADStrategy);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                isRenderSuccess = true;
                if (mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialAdLoadSuccess(mADStrategy);
                }
            }
        });
        // 4: app download interaction type
        if (ad.getInteractionType() != 4) {
            return;
        }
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

    /**
     * Both failure helpers skip the report when no listener was supplied.
     */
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
