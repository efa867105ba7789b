/*
 * Loads and shows Kuaishou full-screen video ads through the WindVideoAdAdapter interface. loadAd
 * turns the placement id into a numeric position id, asks KsAdSDK on the UI thread for ads, and
 * keeps the first one in the shared KuaiShouAdapterProxy map under that id. isReady and
 * presentVideoAd look the ad up by the same id, each removing a trailing L first. presentVideoAd
 * registers an interaction listener, shows the ad on the UI thread and clears the map entry, so a
 * second present without a new load reports a failure. Load, play, click and close events go to
 * the connector stored by initWithWADVideoAdConnector, which must run before initializeSdk so the
 * adapter reference passed along is set.
 */
package com.sigmob.kuaishou;

import android.app.Activity;
import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.Constants;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.base.WindVideoAdAdapter;
import com.sigmob.windad.base.WindVideoAdConnector;

import java.util.List;

public class KuaiShouInterstitialAdapter extends WindVideoAdAdapter {
    private WindVideoAdConnector mWindVideoAdConnector;
    /**
     * Set false when a show starts and true on onVideoPlayEnd; its value at onPageDismiss tells
     * the connector whether the video finished, so a skip before the end reports false.
     */
    private boolean mIsComplete;
    private Context mContext;
    /**
     * The same object as this, but null until initWithWADVideoAdConnector runs; every connector
     * callback and the proxy's init callback pass it.
     */
    private WindVideoAdAdapter adAdapter;
    private int adapterVersion = 2250;

    @Override
    public void initWithWADVideoAdConnector(WindVideoAdConnector windVideoAdConnector) {
        mWindVideoAdConnector = windVideoAdConnector;
        adAdapter = this;
    }

    private WindVideoAdConnector getWindVideoAdConnector() {
        return mWindVideoAdConnector;
    }

    @Override
    public void initializeSdk(Context context, ADStrategy adStrategy) {
        mContext = context;
        try {
            // Throwable is caught so that a missing or failing Kuaishou SDK only logs an error; in
            // that case no init success is reported.
            KuaiShouAdapterProxy.getInstance().initializeSdk(mContext, adStrategy, getWindVideoAdConnector(), adAdapter);
        } catch (Throwable e) {
            SigmobLog.e("init ks fail : " + e.getMessage());
        }
    }

    @Override
    public void loadAd(WindAdRequest adRequest, final ADStrategy adStrategy) throws IllegalArgumentException {
        String codeId = adStrategy.getPlacement_id();
        if (Constants.IS_MOCK)
            codeId = "90009002";

        // The id must parse as a long below, so a trailing L or l is dropped: "12345L" becomes
        // "12345". The stripped id is also the map key that isReady and presentVideoAd use.
        if (codeId.endsWith("L") || codeId.endsWith("l")) {
            codeId = codeId.substring(0, codeId.length() - 1);
        }
        SigmobLog.i(getClass().getName() + " loadAd:" + codeId);

        final String finalCodeId = codeId;

        // The load is posted to this activity's UI thread, so without one it fails at once with
        // code 0.
        if (WindAds.sharedAds().getActivity() == null) {
            if (getWindVideoAdConnector() != null) {
                WindAdAdapterError error = new WindAdAdapterError(0, "WindAds.sharedAds().getActivity() is null");
                getWindVideoAdConnector().adapterDidFailToLoadVideoAd(adAdapter, error, adStrategy);
            }
        } else {
            // A non-numeric id such as "abc" makes Long.valueOf throw NumberFormatException, which
            // the catch below reports as a load failure with the exception's message.
            try {

                // The catch below covers parsing the id and posting the Runnable. Building the
                // scene and loading run later on the UI thread.
                final long posId = Long.valueOf(finalCodeId);
                WindAds.sharedAds().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        KsScene scene = new KsScene.Builder(posId).build();
                        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
                            @Override
                            public void onError(int code, String msg) {
                                SigmobLog.i(getClass().getName() + " onError:" + code + ":" + msg);

                                if (getWindVideoAdConnector() != null) {
                                    // The SDK's code is kept and the id is appended to its
                                    // message, so a failure can be tied to its placement.
                                    WindAdAdapterError error = new WindAdAdapterError(code, msg + " codeId " + finalCodeId);
                                    getWindVideoAdConnector().adapterDidFailToLoadVideoAd(adAdapter, error, adStrategy);
                                }
                            }

                            @Override
                            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList) {
                                SigmobLog.i(getClass().getName() + " onFullScreenVideoAdLoad:" + (adList == null ? 0 : adList.size()));

                                // Only the first ad of the list is kept; an empty or null list is
                                // reported as a failure with code 0.
                                if (adList != null && adList.size() > 0) {

                                    KsFullScreenVideoAd ksFullScreenVideoAd = adList.get(0);
                                    // This overwrites any earlier ad for the same id, so only the
                                    // latest load can be shown.
                                    KuaiShouAdapterProxy.getInstance().addFullScreenAd(finalCodeId, ksFullScreenVideoAd);

                                    if (getWindVideoAdConnector() != null)
                                        getWindVideoAdConnector().adapterDidLoadAdSuccessVideoAd(adAdapter, adStrategy);

                                } else {
                                    if (getWindVideoAdConnector() != null) {
                                        WindAdAdapterError error = new WindAdAdapterError(0, "adList is null for codeId " + finalCodeId);
                                        getWindVideoAdConnector().adapterDidFailToLoadVideoAd(adAdapter, error, adStrategy);
                                    }
                                }
                            }
                        });


                    }
                });

            } catch (Throwable e) {
                SigmobLog.e("ks loadAd fail:", e);
                if (getWindVideoAdConnector() != null) {
                    WindAdAdapterError error = new WindAdAdapterError(0, e.getMessage());
                    getWindVideoAdConnector().adapterDidFailToLoadVideoAd(adAdapter, error, adStrategy);
                }
            }
        }
    }

    @Override
    public boolean isReady(ADStrategy adStrategy) throws IllegalArgumentException {
        String codeId = adStrategy.getPlacement_id();
        if (Constants.IS_MOCK) codeId = "90009002";
        // the ad is stored under the id without its trailing L, as loadAd stores it
        codeId = codeId.replaceAll("[Ll]$", "");
        try {
            // A stored ad is ready only if the SDK's isAdEnable says so; no stored ad, or a throw
            // during lookup, gives false.
            KsFullScreenVideoAd ksFullScreenVideoAd = KuaiShouAdapterProxy.getInstance().getFullScreenAd(codeId);
            if (ksFullScreenVideoAd != null) {
                return ksFullScreenVideoAd.isAdEnable();
            }
        } catch (Throwable e) {
            SigmobLog.e("ks isReady fail:", e);
        }
        return false;
    }

    public void showAd(KsFullScreenVideoAd fullScreenAd, Activity activity, ADStrategy adStrategy) {
        try {
            // The playDirection option picks orientation. Null, "" or "0" show with the SDK's
            // default config, and any other value, such as "1" or a non-string value, shows
            // landscape.
            Object playDirection = adStrategy.getOptions().get("playDirection");

            if (playDirection == null || playDirection.equals("") || playDirection.equals("0"))
                fullScreenAd.showFullScreenVideoAd(activity, null);
            else {
                fullScreenAd.showFullScreenVideoAd(activity, new KsVideoPlayConfig.Builder().showLandscape(true).build());
            }
        } catch (Throwable e) {
            // A throw while showing is reported as a play failure with code 0 instead of escaping
            // the UI-thread Runnable.
            SigmobLog.e("ks showAd fail:", e);
            if (getWindVideoAdConnector() != null) {
                WindAdAdapterError error = new WindAdAdapterError(0, e.getMessage());
                getWindVideoAdConnector().adapterDidFailToPlayingVideoAd(adAdapter, error, adStrategy);
            }
        }
    }

    @Override
    public void presentVideoAd(Activity activity, final ADStrategy adStrategy) throws IllegalArgumentException {
        String codeId = adStrategy.getPlacement_id();

        if (Constants.IS_MOCK) codeId = "90009002";
        // the ad is stored under the id without its trailing L, as loadAd stores it
        codeId = codeId.replaceAll("[Ll]$", "");

        SigmobLog.i(getClass().getName() + " presentVideoAd:" + codeId);

        KsFullScreenVideoAd fullScreenAd = KuaiShouAdapterProxy.getInstance().getFullScreenAd(codeId);

        if (fullScreenAd != null) {
            // Reset before the Runnable runs so a completion from an earlier show is not reported
            // for this one.
            mIsComplete = false;
            final String finalCodeId = codeId;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The listener is attached before showAd is called, so events from this show
                    // reach it.
                    fullScreenAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            //代表广告被点击了
                            SigmobLog.i(getClass().getName() + " onAdClicked");
                            if (getWindVideoAdConnector() != null) {
                                getWindVideoAdConnector().adapterDidAdClick(adAdapter, adStrategy);
                            }
                        }

                        @Override
                        public void onPageDismiss() {
                            //监听广告页面关闭回调
                            SigmobLog.i(getClass().getName() + " onPageDismiss");
                            if (getWindVideoAdConnector() != null) {
                                getWindVideoAdConnector().adapterDidCloseVideoAd(adAdapter, mIsComplete, adStrategy);
                            }
                            // Clears the entry again after close if it still holds this ad, so
                            // isReady returns false until the next load.
                            if (KuaiShouAdapterProxy.getInstance().getFullScreenAd(finalCodeId) == fullScreenAd) {
                                KuaiShouAdapterProxy.getInstance().addFullScreenAd(finalCodeId, null);
                            }
                        }

                        @Override
                        public void onVideoPlayError(int code, int extra) {
                            //代表视频播放出错了
                            SigmobLog.i(getClass().getName() + " onVideoPlayError:" + code + ":" + extra);

                            if (getWindVideoAdConnector() != null) {
                                // The play error carries only one code, so the extra value goes
                                // into the message with the id.
                                WindAdAdapterError error = new WindAdAdapterError(code, extra + " codeId " + finalCodeId);
                                getWindVideoAdConnector().adapterDidFailToPlayingVideoAd(adAdapter, error, adStrategy);
                            }
                        }

                        @Override
                        public void onVideoPlayEnd() {
                            //代表视频播放结束了
                            SigmobLog.i(getClass().getName() + " onVideoPlayEnd");
                            mIsComplete = true;
                        }

                        @Override
                        public void onVideoPlayStart() {
                            //代表视频开始播放
                            SigmobLog.i(getClass().getName() + " onVideoPlayStart");
                            if (getWindVideoAdConnector() != null) {
                                getWindVideoAdConnector().adapterDidStartPlayingVideoAd(adAdapter, adStrategy);
                            }
                        }

                        @Override
                        public void onSkippedVideo() {
                            //代表跳过了视频广告
                            SigmobLog.i(getClass().getName() + " onSkippedVideo");
                        }
                    });
                    KuaiShouInterstitialAdapter.this.showAd(fullScreenAd, activity, adStrategy);
                }
            });
            // This runs right after posting, before the ad appears, so isReady already returns
            // false and a repeated presentVideoAd fails; the Runnable keeps its own reference to
            // the ad.
            KuaiShouAdapterProxy.getInstance().addFullScreenAd(codeId, null);
        } else if (getWindVideoAdConnector() != null) {
            // Reached when no load succeeded for this id or the ad was already presented.
            WindAdAdapterError error = new WindAdAdapterError(0, "Please load the ad successfully and then show the ad !");
            getWindVideoAdConnector().adapterDidFailToPlayingVideoAd(adAdapter, error, adStrategy);
        }
    }

    @Override
    public boolean isInit() {
        return KuaiShouAdapterProxy.getInstance().isInit();
    }

    /**
     * There is no per-adapter state to reset; loaded ads live in the proxy map.
     */
    @Override
    public void reset() {
    }

    @Override
    public int getAdapterVersion() {
        return adapterVersion;
    }

    //ACTIVITY_LIFECYCLE
    @Override
    public void onCreate(Activity activity) {

    }

    /**
     * The activity lifecycle hooks are left empty; this adapter does not react to them.
     */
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
