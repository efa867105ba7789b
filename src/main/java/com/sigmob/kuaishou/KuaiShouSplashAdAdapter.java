/*
 * Serves splash ads from KsAdSDK through the Wind splash connector, with this one object acting as
 * both the SDK's load listener and the ad's interaction listener. initializeSdk sets up the SDK
 * once per adapter instance, and load requests a splash ad for the normalized slot id.
 * onSplashScreenAdLoad keeps the result in mKsSplashScreenAd, and show places that ad's fragment
 * into the host container, so show depends on a prior successful load. SDK events are forwarded to
 * the connector, and handleAdClose sends the close event at most once even when both skip and show
 * end fire.
 */
package com.sigmob.kuaishou;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.SdkConfig;
import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.Constants;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.Splash.WindSplashAdAdapter;
import com.sigmob.windad.Splash.WindSplashAdBridge;
import com.sigmob.windad.Splash.WindSplashAdConnector;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;

public class KuaiShouSplashAdAdapter extends WindSplashAdAdapter implements KsLoadManager.SplashScreenAdListener,
        KsSplashScreenAd.SplashScreenAdInteractionListener {

    /**
     * Null until initWithWAdConnector runs; every callback checks it before forwarding.
     */
    private WindSplashAdConnector mWindSplashAdConnector;

    /**
     * Set only after KsAdSDK.init returns without throwing, so a failed init is tried again on the
     * next call. The flag is held per adapter instance.
     */
    private Boolean isInit = false;

    private int adapterVersion = 2250;
    /**
     * Becomes true after the first close report and is not cleared anywhere here, so this adapter
     * sends adapterDidCloseSplashAd at most once.
     */
    private Boolean isCloseToOut = false;

    @Override
    public void initWithWAdConnector(WindSplashAdBridge connector) {
        mWindSplashAdConnector = connector;
    }

    private KsSplashScreenAd mKsSplashScreenAd;

    @Override
    public void initializeSdk(Context mainContext, final ADStrategy adStrategy) {

        try {

            if (!isInit) {

                String appId = adStrategy.getAppId();
                String appKey = adStrategy.getAppKey();

                // Mock mode substitutes fixed credentials for the ones in the strategy.
                if (Constants.IS_MOCK) {
                    appId = "YOUR_APP_ID";
                    appKey = "YOUR_APP_KEY";
                }

                String appName = "unknown";

                // Uses a non-empty "appName" option first, then the label from PackageManager. A
                // non-string option or label makes a cast throw, and that or any other failure
                // leaves "unknown".
                try {
                    Object appNameOption = adStrategy.getOptions().get("appName");
                    if (appNameOption != null && !TextUtils.isEmpty((CharSequence) appNameOption)) {
                        appName = (String) appNameOption;
                    } else {
                        PackageManager packageManager = mainContext.getPackageManager();
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(mainContext.getPackageName(), 0);
                        appName = (String) packageManager.getApplicationLabel(applicationInfo);
                    }
                } catch (Throwable ignored) {
                }

                KsAdSDK.init(mainContext, new SdkConfig.Builder()
                        .appId(appId)
                        .appName(appName)
                        .appKey(appKey)
                        .showNotification(true)
                        .debug(true)
                        .build());

                isInit = true;
                SigmobLog.i(getClass().getName() + " initializeSdk:" + appId);
            }
        } catch (Throwable throwable) {

            SigmobLog.e("init ks fail : " + throwable.getMessage());
        }
    }

    @Override
    public void load(Activity activity, ViewGroup adContainer, WindAdRequest request, final ADStrategy adStrategy) {

        try {

            if (WindAds.sharedAds().getActivity() == null) {
                if (mWindSplashAdConnector != null) {
                    mWindSplashAdConnector.adapterDidFailLoadScreenSplashAd(this, convertError(0, "WindAds" +
                            ".sharedAds().getActivity() is null"));
                }
            } else {
                String slotId = adStrategy.getPlacement_id();
                if (Constants.IS_MOCK) {
                    slotId = "4000000042L";
                }

                //个别快手广告ID后缀是"L",需要移除
                if (slotId.endsWith("L") || slotId.endsWith("l")) {
                    // The mock id goes through the same trimming: "4000000042L" becomes
                    // "4000000042", which is beyond int range and is therefore parsed as a long.
                    slotId = slotId.substring(0, slotId.length() - 1);
                }

                SigmobLog.i(getClass().getName() + " loadAd:" + slotId);

                // A non-numeric id makes Long.valueOf throw NumberFormatException, which the catch
                // below reports as a load failure with code 0.
                KsScene scene = new KsScene.Builder(Long.valueOf(slotId)).build();

                // Passing this routes the asynchronous result to onError or onSplashScreenAdLoad
                // below.
                KsAdSDK.getLoadManager().loadSplashScreenAd(scene, this);
            }
        } catch (Exception exception) {
            if (mWindSplashAdConnector != null) {
                mWindSplashAdConnector.adapterDidFailLoadScreenSplashAd(this, convertError(0, exception.getMessage()));
            }
        }


    }


    @Override
    public void onError(int code, String msg) {
        SigmobLog.i(getClass().getName() + " onError: " + code + ":" + msg);
        if (mWindSplashAdConnector != null) {
            mWindSplashAdConnector.adapterDidFailLoadScreenSplashAd(this, convertError(code, msg));
        }
    }


    @Override
    public void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd) {

        SigmobLog.i(getClass().getName() + " onSplashScreenAdLoad");
        // Overwrites any earlier ad, so show uses whichever ad loaded last.
        mKsSplashScreenAd = splashScreenAd;

        if (mWindSplashAdConnector != null) {
            mWindSplashAdConnector.adapterDidReceiveSplashAd(this);
        }
    }


    @Override
    public void show(final ViewGroup adContainer) {

        try {
            if (mKsSplashScreenAd != null) {
                // Passing this routes the click, show start, show end, skip and show error
                // callbacks to this adapter.
                Fragment fragment = mKsSplashScreenAd.getFragment(this);
                // If the current activity is not a FragmentActivity, or is null, the resulting
                // exception is caught and reported as a present failure.
                FragmentActivity currentActivity = (FragmentActivity) WindAds.sharedAds().getActivity();
                // Old views are removed so that only the ad fragment fills the container. The
                // fragment is placed by the container's id, and commitAllowingStateLoss lets the
                // transaction proceed even after the activity has saved its state.
                adContainer.removeAllViews();
                currentActivity.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(adContainer.getId(), fragment)
                        .commitAllowingStateLoss();
            } else {
                if (mWindSplashAdConnector != null) {
                    mWindSplashAdConnector.adapterDidFailPresentScreenSplashAd(this, convertError(0, "mKsSplashScreenAd is null"));
                }
            }
        } catch (Exception exception) {
            if (mWindSplashAdConnector != null) {
                mWindSplashAdConnector.adapterDidFailPresentScreenSplashAd(this, convertError(0, exception.getMessage()));
            }
        }


    }

    @Override
    public int getAdapterVersion() {
        return adapterVersion;
    }

    private WindAdAdapterError convertError(int code, String msg) {
        return new WindAdAdapterError(code, msg);
    }

    @Override
    public boolean isInit() {
        return isInit;
    }

    @Override
    public void onAdClicked() {
        SigmobLog.i(getClass().getName() + " onAdClicked");
        if (mWindSplashAdConnector != null) {
            mWindSplashAdConnector.adapterDidAdClickSplashAd(this);
        }
    }

    @Override
    public void onAdShowError(int code, String msg) {
        SigmobLog.i(getClass().getName() + " onAdShowError: " + code + ":" + msg);
        if (mWindSplashAdConnector != null) {
            mWindSplashAdConnector.adapterDidFailPresentScreenSplashAd(this, convertError(code, msg));
        }
    }

    @Override
    public void onAdShowEnd() {
        SigmobLog.i(getClass().getName() + " onAdShowEnd");
        // A normal end of the ad counts as a close, subject to the once-only guard.
        handleAdClose();
    }

    @Override
    public void onAdShowStart() {
        SigmobLog.i(getClass().getName() + " onAdShowStart");
        if (mWindSplashAdConnector != null) {
            mWindSplashAdConnector.adapterDidSuccessPresentScreenSplashAd(this);
        }
    }

    @Override
    public void onSkippedAd() {
        // A skip is reported as a skip and then as a close; a later onAdShowEnd is then absorbed
        // by the guard in handleAdClose.
        SigmobLog.i(getClass().getName() + " onSkippedAd");
        if (mWindSplashAdConnector != null) {
            mWindSplashAdConnector.adapterDidSkipSplashAd(this);
        }
        handleAdClose();
    }

    private void handleAdClose() {
        if (!isCloseToOut) {
            if (null != mWindSplashAdConnector) {
                mWindSplashAdConnector.adapterDidCloseSplashAd(this);

            }
            isCloseToOut = true;
        }
    }

    /**
     * The lifecycle hooks are no-ops; the splash fragment lives under the activity's fragment
     * manager.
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
}
