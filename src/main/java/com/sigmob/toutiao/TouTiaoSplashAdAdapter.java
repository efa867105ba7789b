/*
 * Connects a TT SDK splash ad to WindSplashAdAdapter. load builds an AdSlot and requests a splash
 * with this object as the load listener. onSplashAdLoad keeps the ad and reports receipt, and show
 * places the SDK view into the caller's container and registers this object for interaction
 * events. Failures from onError and onTimeout go through handleAdFail, and ends by skip or
 * time-over go through handleAdClose; each uses a flag, so that path reports at most once per
 * adapter instance. Reports go to the connector from initWithWAdConnector and are dropped while it
 * is null.
 */
package com.sigmob.toutiao;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.Constants;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.Splash.WindSplashAdAdapter;
import com.sigmob.windad.Splash.WindSplashAdBridge;
import com.sigmob.windad.Splash.WindSplashAdConnector;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;

public class TouTiaoSplashAdAdapter extends WindSplashAdAdapter implements TTAdNative.SplashAdListener, TTSplashAd.AdInteractionListener {


    private WindSplashAdConnector mWindSplashAdConnector;
    /**
     * Set by the first handleAdFail and never reset, so later failures on the same instance are
     * silent.
     */
    private Boolean isFailToOut = false;
    /**
     * Set by the first handleAdClose and never reset, so at most one close is reported per
     * instance.
     */
    private Boolean isCloseToOut = false;
    /**
     * Last ad delivered by onSplashAdLoad; show needs it to be non-null.
     */
    private TTSplashAd mSplashAD;
    private int adapterVersion = 2250;

    @Override
    public void initWithWAdConnector(WindSplashAdBridge windSplashAdConnector) {
        this.mWindSplashAdConnector = windSplashAdConnector;
    }

    @Override
    public void initializeSdk(Context context, ADStrategy adStrategy) {

        try {

            ToutiaoAdapterProxy.getInstance().initializeSdk(context, adStrategy);

        } catch (Throwable e) {
            SigmobLog.e("init tt fail : " + e.getMessage());
        }


    }

    @Override
    public void load(Activity activity, ViewGroup viewGroup, WindAdRequest windAdRequest, ADStrategy adStrategy) {

        try {

            // Fails at once when WindAds has no activity, even though the request itself uses the
            // activity parameter.
            if (WindAds.sharedAds().getActivity() == null) {

                if (mWindSplashAdConnector != null) {
                    mWindSplashAdConnector.adapterDidFailLoadScreenSplashAd(this, convertError(0, "WindAds.sharedAds().getActivity() is null"));
                }
            } else {
                String codeId = adStrategy.getPlacement_id();

                if (Constants.IS_MOCK) {
                    codeId = "801121974";
                }

                SigmobLog.i(getClass().getName() + " loadAd:" + codeId);

                // Each load builds its own TTAdNative from the given activity instead of using the
                // proxy's shared one.
                TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);

                AdSlot.Builder builder = new AdSlot.Builder()
                        .setCodeId(codeId)
                        .setSupportDeepLink(true);

                // A missing, empty or "0" templateType sets an express size of 1080x1920; any
                // other value sets an image size of 1080x1920.
                Object template = adStrategy.getOptions().get("templateType");
                if (template == null || template.equals("") || template.equals("0")) {
                    builder.setExpressViewAcceptedSize(1080, 1920);
                } else {
                    builder.setImageAcceptedSize(1080, 1920);
                }

                // The result comes later through onSplashAdLoad, onError or onTimeout on this
                // object.
                ttAdNative.loadSplashAd(builder.build(), this);
            }
        } catch (Exception e) {
            // Synchronous exceptions are reported directly, outside the isFailToOut guard.
            if (mWindSplashAdConnector != null) {
                mWindSplashAdConnector.adapterDidFailLoadScreenSplashAd(this, convertError(0, e.getMessage()));

            }
        }

    }

    @Override
    public void onError(int i, String s) {
        SigmobLog.i(getClass().getName() + " onError: " + i + ":" + s);
        handleAdFail(convertError(i, s));
    }

    @Override
    public void onTimeout() {
        SigmobLog.i(getClass().getName() + " onTimeout");

        handleAdFail(convertError(0, "ttSplashAd is onTimeout"));
    }

    /**
     * Only the first call reports; onError followed by onTimeout reports only the error.
     */
    private void handleAdFail(WindAdAdapterError err) {
        if (!isFailToOut) {
            if (mWindSplashAdConnector != null) {
                mWindSplashAdConnector.adapterDidFailLoadScreenSplashAd(TouTiaoSplashAdAdapter.this, err);
            }
            isFailToOut = true;
        }
    }


    @Override
    public void onSplashAdLoad(TTSplashAd ttSplashAd) {
        SigmobLog.i(getClass().getName() + " onSplashAdLoad");
        // A null ad is reported as a load failure directly, without setting isFailToOut.
        if (ttSplashAd == null) {

            if (mWindSplashAdConnector != null) {
                mWindSplashAdConnector.adapterDidFailLoadScreenSplashAd(TouTiaoSplashAdAdapter.this, convertError(0, "ttSplashAd is null"));
            }
            return;
        }

        mSplashAD = ttSplashAd;

        if (mWindSplashAdConnector != null) {
            mWindSplashAdConnector.adapterDidReceiveSplashAd(TouTiaoSplashAdAdapter.this);
        }
    }

    @Override
    public void show(ViewGroup container) {

        try {
            if (mSplashAD != null) {
                View view = mSplashAD.getSplashView();
                // Clearing first leaves the splash view as the container's only child.
                container.removeAllViews();
                //把SplashView 添加到ViewGroup中
                container.addView(view);
                //设置广告互动监听回调
                mSplashAD.setSplashInteractionListener(this);

            } else {

                // With no loaded ad, a present failure is reported instead.
                if (mWindSplashAdConnector != null)
                    mWindSplashAdConnector.adapterDidFailPresentScreenSplashAd(TouTiaoSplashAdAdapter.this, convertError(0,
                            "mKsSplashScreenAd is null"));
            }
        } catch (Exception e) {
            if (mWindSplashAdConnector != null) {
                mWindSplashAdConnector.adapterDidFailPresentScreenSplashAd(this, convertError(0, e.getMessage()));

            }
        }

    }


    @Override
    public int getAdapterVersion() {
        return adapterVersion;
    }


    private WindAdAdapterError convertError(int errorCode, String errorMsg) {

        return new WindAdAdapterError(errorCode, errorMsg);
    }

    @Override
    public boolean isInit() {

        return ToutiaoAdapterProxy.getInstance().isInit();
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

    }

    /**
     * Skip and time-over both end here, and only the first call reports a close.
     */
    private void handleAdClose() {
        if (!isCloseToOut) {
            if (mWindSplashAdConnector != null) {
                mWindSplashAdConnector.adapterDidCloseSplashAd(TouTiaoSplashAdAdapter.this);
            }
            isCloseToOut = true;
        }
    }

    @Override
    public void onAdClicked(View view, int i) {
        SigmobLog.i(getClass().getName() + " onAdClicked");
        if (mWindSplashAdConnector != null) {
            mWindSplashAdConnector.adapterDidAdClickSplashAd(TouTiaoSplashAdAdapter.this);
        }
    }

    @Override
    public void onAdShow(View view, int i) {
        SigmobLog.i(getClass().getName() + " onAdShow");
        if (mWindSplashAdConnector != null) {
            mWindSplashAdConnector.adapterDidSuccessPresentScreenSplashAd(TouTiaoSplashAdAdapter.this);
        }
    }

    @Override
    public void onAdSkip() {
        SigmobLog.i(getClass().getName() + " onAdSkip");
        if (mWindSplashAdConnector != null) {
            // A skip reports the skip and then the single close, in that order.
            mWindSplashAdConnector.adapterDidSkipSplashAd(this);
        }
        handleAdClose();
    }

    @Override
    public void onAdTimeOver() {
        SigmobLog.i(getClass().getName() + " onAdTimeOver");
        handleAdClose();
    }
}
