/*
 * Wraps the GDT splash ad SDK behind the WindSplashAdAdapter interface. load builds a SplashAD for
 * the strategy's placement id and only fetches it, and show later draws that ad into a container.
 * The adapter registers itself as the SDK listener, so SDK events return through the
 * SplashADListener methods and are forwarded to the connector stored by initWithWAdConnector.
 * Every failure (a null activity, a missing ad, a thrown exception or an SDK no-ad event) becomes
 * a WindAdAdapterError sent through the connector. SDK setup and init state are delegated to the
 * shared GDTAdapterProxy, and load must run before show.
 */
package com.sigmob.gdt;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.Constants;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.Splash.WindSplashAdAdapter;
import com.sigmob.windad.Splash.WindSplashAdBridge;
import com.sigmob.windad.Splash.WindSplashAdConnector;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdRequest;

public class GDTSplashAdAdapter extends WindSplashAdAdapter implements SplashADListener {

    /**
     * Receives all load, present, click and close events; it stays null until initWithWAdConnector
     * runs, and while it is null every report is silently skipped.
     */
    private WindSplashAdConnector mWindSplashAdConnector;
    /**
     * Replaced on each load, so show presents whichever ad the latest load created; null until a
     * load reaches the constructor.
     */
    private SplashAD mSplashAD;
    private int adapterVersion = 2250;

    @Override
    public void initWithWAdConnector(WindSplashAdBridge windSplashAdConnector) {
        mWindSplashAdConnector = windSplashAdConnector;
    }

    @Override
    public void initializeSdk(Context context, ADStrategy adStrategy) {
        GDTAdapterProxy.getInstance().initializeSdk(context,adStrategy);
    }

    @Override
    public void load(Activity activity, ViewGroup adContainer, WindAdRequest adRequest, ADStrategy adStrategy) {
        try {
            // Without an activity no SplashAD can be built, so the request fails at once with code
            // 0 and nothing is fetched.
            if(activity == null){
                if (mWindSplashAdConnector != null) {
                    mWindSplashAdConnector.adapterDidFailLoadScreenSplashAd(this,
                            convertError(0, "activity is null"));
                }
            }else {

                String codeId = adStrategy.getPlacement_id();
                // With the mock flag set, a fixed placement id replaces the one from the strategy.
                if (Constants.IS_MOCK)codeId = "8863364436303842593";
                SigmobLog.i(getClass().getName() + " loadAd:" +codeId);
                // Passing this as the listener routes the fetch result to onADLoaded or onNoAD
                // below.
                mSplashAD = new SplashAD(activity, codeId, this, 0);
                // Fetches without displaying; the ad is drawn only when show calls showAd with a
                // container.
                mSplashAD.fetchAdOnly();
            }
        } catch (Exception e) {
            if (mWindSplashAdConnector != null) {
                mWindSplashAdConnector.adapterDidFailLoadScreenSplashAd(this,
                        convertError(0, e.getMessage()));
            }

        }
    }

    @Override
    public void show(ViewGroup adContainer) {
        try {
            if(mSplashAD != null){
                // The container is cleared first so the splash view is its only content; a null
                // container throws here and is reported by the catch below as a present failure.
                adContainer.removeAllViews();
                mSplashAD.showAd(adContainer);

            }else {
                // Reached when show runs before any load has created an ad.
                if (mWindSplashAdConnector != null) {
                    mWindSplashAdConnector.adapterDidFailPresentScreenSplashAd(this,
                            convertError(0, "mSplashAD is null"));
                }
            }
        } catch (Exception e) {
            if (mWindSplashAdConnector != null) {
                mWindSplashAdConnector.adapterDidFailPresentScreenSplashAd(this,
                        convertError(0, e.getMessage()));
            }
        }
    }

    @Override
    public int getAdapterVersion() {
        return adapterVersion;
    }

    /**
     * Passes code and message through unchanged; the adapter's own failures use code 0, while
     * onNoAD forwards the SDK's code.
     */
    private WindAdAdapterError convertError(int code, String msg) {
        return new WindAdAdapterError(code, msg);
    }

    @Override
    public boolean isInit() {
        return GDTAdapterProxy.getInstance().isInit();
    }

    /**
     * The activity lifecycle hooks are left empty; this adapter does not react to them.
     */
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


    @Override
    public void onADClicked() {
        SigmobLog.i(getClass().getName() + " onADClicked");

        if (mWindSplashAdConnector!= null)
        {
            mWindSplashAdConnector.adapterDidAdClickSplashAd(this);
        }
    }

    @Override
    public void onADDismissed() {
        SigmobLog.i(getClass().getName() + " onADDismissed");

        if (mWindSplashAdConnector!= null)
        {
            mWindSplashAdConnector.adapterDidCloseSplashAd(this);
        }
    }

    /**
     * Exposure is only logged; presentation success is reported from onADPresent instead.
     */
    @Override
    public void onADExposure() {
        SigmobLog.i(getClass().getName() + " onADExposure");


    }

    /**
     * expireTimestamp is not used; the connector is told only that an ad arrived.
     */
    @Override
    public void onADLoaded(long expireTimestamp) {
        SigmobLog.i(getClass().getName() + " onADLoaded");
        if (mWindSplashAdConnector!= null)
        {
            mWindSplashAdConnector.adapterDidReceiveSplashAd(this);
        }
    }

    @Override
    public void onADPresent() {
        SigmobLog.i(getClass().getName() + " onADPresent");
        if (mWindSplashAdConnector!= null)
        {
            mWindSplashAdConnector.adapterDidSuccessPresentScreenSplashAd(this);
        }
    }

    /**
     * Countdown ticks are ignored.
     */
    @Override
    public void onADTick(long millisUntilFinished) {

    }

    @Override
    public void onNoAD(AdError error) {
        SigmobLog.i(getClass().getName() + " onError: " + error.getErrorCode() + ":" + error.getErrorMsg());

        if (mWindSplashAdConnector!= null)
        {
            mWindSplashAdConnector.adapterDidFailLoadScreenSplashAd(this,
                    convertError(error.getErrorCode(), error.getErrorMsg()));
        }
    }
}
