/*
 * Adapts Mintegral splash ads to the Sigmob splash adapter interface. The adapter is both the load
 * listener and the show listener for the MTGSplashHandler it builds. initializeSdk sets up the SDK
 * once per adapter instance. load builds a new handler from the strategy's ids and its skip and
 * countdown options, then preloads it. show places the ad in the given container. SDK callbacks
 * are forwarded to the connector set by initWithWAdConnector and are dropped when no connector is
 * set.
 */
package com.sigmob.Mintegral;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGSplashHandler;
import com.mintegral.msdk.out.MTGSplashLoadListener;
import com.mintegral.msdk.out.MTGSplashShowListener;
import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.Constants;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.Splash.WindSplashAdAdapter;
import com.sigmob.windad.Splash.WindSplashAdBridge;
import com.sigmob.windad.Splash.WindSplashAdConnector;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdRequest;

import java.util.Map;

public class MintegralSplashAdAdapter extends WindSplashAdAdapter implements MTGSplashLoadListener, MTGSplashShowListener {

    private int adapterVersion = 2250;

    /**
     * Per-instance flag, set only after sdk.init returns. It is cleared if any step throws, so a
     * failed init is retried on the next call.
     */
    private boolean isInit;

    private WindSplashAdConnector mWindSplashAdConnector;
    MTGSplashHandler mtgSplashHandler;

    @Override
    public void initWithWAdConnector(WindSplashAdBridge mWindSplashAdConnector) {
        this.mWindSplashAdConnector = mWindSplashAdConnector;
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void initializeSdk(Context context, ADStrategy adStrategy) {

        try {
            if (!isInit) {
                //初始化appId
                String appID = adStrategy.getAppId();
                //初始化秘钥
                String appKey = adStrategy.getAppKey();
                // Mock mode replaces the strategy's app id and key before the configuration map is
                // built.
                if (Constants.IS_MOCK) {
                    appID = "YOUR_APP_ID";
                    appKey = "YOUR_APP_KEY";
                }

                MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
                Map<String, String> sdkInfo = sdk.getMTGConfigurationMap(appID, appKey);
                //传入appId和appKey初始化sdk
                sdk.init(sdkInfo, context);

                //初始化标志位
                isInit = true;
                SigmobLog.i(getClass().getName() + " initializeSdk:" + appID);
            }
        } catch (Throwable t) {
            isInit = false;
            SigmobLog.e("init mtg fail : " + t.getMessage());
        }
    }

    @Override
    public void load(Activity activity, ViewGroup container, WindAdRequest windAdRequest, ADStrategy adStrategy) {
        try {
            // A null activity fails the load only when a connector is set. With no connector,
            // nothing is loaded or reported.
            if (activity == null) {
                if (mWindSplashAdConnector != null) {
                    mWindSplashAdConnector.adapterDidFailLoadScreenSplashAd(this, convertError(0, "activity is null"));
                    return;
                }
            } else {
                String placementID = adStrategy.getPlacement_id();
                String unitID = (String) adStrategy.getOptions().get("unitId");
                // Mock mode overrides the ids only after they have been read from the strategy, so
                // the strategy's options map is still accessed.
                if (Constants.IS_MOCK) {
                    placementID = "209547";
                    unitID = "173349";
                }

                SigmobLog.i(getClass().getName() + " loadAd:" + unitID + ":" + placementID);

                Map<String, Object> optionsMap = adStrategy.getOptions();
                Object allow_skip = optionsMap.get("allowSkip");
                Object cdtobj = optionsMap.get("countdown");

                // Both options are cast to CharSequence. A non-string value throws
                // ClassCastException, which the outer catch reports as a load failure. For
                // example, allowSkip "1" with countdown "5" builds a skippable handler with
                // countdown 5, and allowSkip "0" builds a non-skippable one. Countdown "abc" fails
                // parseInt and falls back to the two-argument constructor, as does a missing
                // option.
                if (!TextUtils.isEmpty((CharSequence) allow_skip) && !TextUtils.isEmpty((CharSequence) cdtobj)) {
                    try {

                        int cd = Integer.parseInt((String) cdtobj);
                        if (allow_skip.equals("1")) {
                            mtgSplashHandler = new MTGSplashHandler(unitID, placementID, true, cd);
                        } else {
                            mtgSplashHandler = new MTGSplashHandler(unitID, placementID, false, cd);
                        }
                    } catch (Exception e) {
                        mtgSplashHandler = new MTGSplashHandler(unitID, placementID);
                    }
                } else {
                    mtgSplashHandler = new MTGSplashHandler(unitID, placementID);
                }

                // Both listeners are set before preLoad so its results reach this adapter. Each
                // load replaces the handler kept in the field.
                mtgSplashHandler.setSplashLoadListener(this);
                mtgSplashHandler.setSplashShowListener(this);
                mtgSplashHandler.preLoad();
            }
        } catch (Exception e) {
            if (mWindSplashAdConnector != null) {
                mWindSplashAdConnector.adapterDidFailLoadScreenSplashAd(this, convertError(0, e.getMessage()));
            }
        }
    }

    @Override
    public void show(ViewGroup container) {
        try {
            // Showing needs a handler from load that reports ready. The container is cleared
            // first, so only the splash view is left in it.
            if (mtgSplashHandler != null && mtgSplashHandler.isReady()) {
                container.removeAllViews();
                mtgSplashHandler.show(container);
            } else {
                if (mWindSplashAdConnector != null) {
                    mWindSplashAdConnector.adapterDidFailPresentScreenSplashAd(this, convertError(0, "mtgSplashHandler is null or not ready"));
                }
            }
        } catch (Exception e) {
            // Any exception from clearing or showing is reported as a present failure.
            if (mWindSplashAdConnector != null) {
                mWindSplashAdConnector.adapterDidFailPresentScreenSplashAd(this, convertError(0, e.getMessage()));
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


    /**
     * 广告加载成功
     */
    @Override
    public void onLoadSuccessed(int i) {
        SigmobLog.i(getClass().getName() + " onLoadSuccessed");

        // Receipt is reported at once only when the handler is already ready.
        if (mtgSplashHandler != null && mtgSplashHandler.isReady()) {
            if (mWindSplashAdConnector != null) {
                mWindSplashAdConnector.adapterDidReceiveSplashAd(this);
            }
        } else {
            // Otherwise the Handler below reports receipt 50 ms later without checking readiness
            // again. Message code 1 is never read.
            handler.sendEmptyMessageDelayed(1, 50);
        }
    }

    /**
     * 广告加载失败
     */
    @Override
    public void onLoadFailed(String s, int i) {
        SigmobLog.i(getClass().getName() + " onLoadFailed: " + i + ":" + s);
        if (mWindSplashAdConnector != null) {
            // The SDK's code and message are passed through unchanged.
            mWindSplashAdConnector.adapterDidFailLoadScreenSplashAd(this, convertError(i, s));
        }
    }

    /**
     * 广告展示成功
     */
    @Override
    public void onShowSuccessed() {
        SigmobLog.i(getClass().getName() + " onShowSuccessed");
        if (mWindSplashAdConnector != null) {
            mWindSplashAdConnector.adapterDidSuccessPresentScreenSplashAd(this);
        }
    }

    /**
     * 广告展示失败
     */
    @Override
    public void onShowFailed(String s) {
        SigmobLog.i(getClass().getName() + " onShowFailed");
        if (mWindSplashAdConnector != null) {
            // The SDK message is prefixed, and the error code is 0.
            mWindSplashAdConnector.adapterDidFailPresentScreenSplashAd(this, convertError(0, "mtg onShowFailed" + s));
        }
    }

    /**
     * 广告倒计时
     */
    @Override
    public void onAdTick(long l) {

    }

    /**
     * 广告被点击
     */
    @Override
    public void onAdClicked() {
        SigmobLog.i(getClass().getName() + " onAdClicked");
        if (mWindSplashAdConnector != null) {
            mWindSplashAdConnector.adapterDidAdClickSplashAd(this);
        }

    }

    /**
     * 广告被关闭
     */
    @Override
    public void onDismiss(int i) {
        SigmobLog.i(getClass().getName() + " onDismiss");
        if (mWindSplashAdConnector != null) {
            // The dismiss code from the SDK is not forwarded; the connector gets only the close.
            mWindSplashAdConnector.adapterDidCloseSplashAd(this);
        }

    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the adapter. handleMessage ignores the message contents and reports receipt when
     * a connector is set.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWindSplashAdConnector != null) {
                mWindSplashAdConnector.adapterDidReceiveSplashAd(MintegralSplashAdAdapter.this);
            }
        }
    };
}
