/*
 * Bridges the Wind video-ad connector to the KsAdSDK reward-video API. loadAd normalizes the
 * placement id, asks the SDK for ads on the UI thread, and stores the first result in the
 * KuaiShouAdapterProxy singleton under that id. isReady and presentVideoAd look the ad up under
 * the same normalized id. presentVideoAd installs an interaction listener, starts playback and
 * removes the stored entry, so each load can be presented once. Results reach the caller only
 * through connector callbacks, each guarded against a null connector, and mIsComplete carries
 * completion from the play-end callback to the dismiss callback.
 */
package com.sigmob.kuaishou;

import android.app.Activity;
import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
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

public class KuaiShouRewardVideoAdapter extends WindVideoAdAdapter {


    /**
     * Returned by getAdapterVersion and not read anywhere else in the class.
     */
    private int adapterVersion = 2250;
    private WindVideoAdConnector mWindVideoAdConnector;

    /**
     * Refers to this instance only after initWithWADVideoAdConnector has run and is null before
     * that; it is the adapter passed to every connector callback and to the proxy's initializeSdk.
     */
    private WindVideoAdAdapter adAdapter;
    /**
     * Set to false at the start of each presentation and to true by onVideoPlayEnd; its value at
     * onPageDismiss tells the connector whether the video was watched to the end.
     */
    private boolean mIsComplete;

    @Override
    public void initWithWADVideoAdConnector(WindVideoAdConnector mWindVideoAdConnector) {
        this.mWindVideoAdConnector = mWindVideoAdConnector;

        adAdapter = this;
    }

    private WindVideoAdConnector getWindVideoAdConnector() {
        return mWindVideoAdConnector;
    }


    @Override
    public void initializeSdk(Context context, final ADStrategy channelConfig) {

        try {

            // Initialization goes through the shared proxy singleton, which also holds the loaded
            // ads. Any Throwable is only logged and produces no connector callback.
            KuaiShouAdapterProxy.getInstance().initializeSdk(context, channelConfig, getWindVideoAdConnector(), adAdapter);

        } catch (Throwable throwable) {

            SigmobLog.e("init ks fail : " + throwable.getMessage());
        }

    }


    @Override
    public void loadAd(WindAdRequest request, final ADStrategy adStrategy) throws IllegalArgumentException {


        String placement_id = adStrategy.getPlacement_id();

        // In mock mode a fixed placement id replaces the configured one before the suffix trimming
        // below.
        if (Constants.IS_MOCK) {
            placement_id = "90009001";
        }

        //个别快手广告ID后缀是"L",需要移除
        if (placement_id.endsWith("L") || placement_id.endsWith("l")) {
            // Only one trailing letter is dropped: "12345L" becomes "12345", while "12LL" becomes
            // "12L", which then fails the numeric parse below.
            placement_id = placement_id.substring(0, placement_id.length() - 1);
        }

        SigmobLog.i(getClass().getName() + " loadAd:" + placement_id);

        // Loading needs the host activity so it can post work to the UI thread; without one the
        // load fails at once with error code 0.
        if (WindAds.sharedAds().getActivity() == null) {
            if (getWindVideoAdConnector() != null) {
                WindAdAdapterError error = new WindAdAdapterError(0, "WindAds.sharedAds().getActivity() is null");
                getWindVideoAdConnector().adapterDidFailToLoadVideoAd(adAdapter, error, adStrategy);
            }
        } else {
            try {
                final String finalCodeId = placement_id;
                // Parsed here, so a non-numeric id is caught below as a load failure.
                final long posId = Long.valueOf(finalCodeId);
                // The SDK load call is posted to the UI thread, so loadAd returns before any
                // result; success or failure arrives later through the listener.
                WindAds.sharedAds().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        KsScene scene = new KsScene.Builder(posId).build();

                        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                            @Override
                            public void onError(int code, String msg) {
                                SigmobLog.i(getClass().getName() + " onError:" + code + ":" + msg);
                                if (getWindVideoAdConnector() != null) {
                                    // The SDK's own error code is passed through, and the codeId
                                    // is appended to the message so failures can be traced to a
                                    // placement.
                                    WindAdAdapterError error = new WindAdAdapterError(code, msg + " codeId " +
                                            finalCodeId);
                                    getWindVideoAdConnector().adapterDidFailToLoadVideoAd(adAdapter, error, adStrategy);
                                }
                            }

                            @Override
                            public void onRewardVideoAdLoad(List<KsRewardVideoAd> adList) {
                                SigmobLog.i(getClass().getName() + " onRewardVideoAdLoad:" + (adList == null ? 0 : adList.size()));
                                if (adList != null && adList.size() > 0) {
                                    // Only the first ad in the list is kept, and it overwrites any
                                    // ad already stored under this codeId. The success callback
                                    // fires only after the ad is stored, so isReady and
                                    // presentVideoAd can find it.
                                    KsRewardVideoAd rewardArr = adList.get(0);
                                    KuaiShouAdapterProxy.getInstance().addRewardedAd(finalCodeId, rewardArr);
                                    if (getWindVideoAdConnector() != null) {
                                        getWindVideoAdConnector().adapterDidLoadAdSuccessVideoAd(adAdapter, adStrategy);
                                    }
                                } else {
                                    if (getWindVideoAdConnector() != null) {
                                        // An empty or null list is reported as a load failure
                                        // rather than a success.
                                        WindAdAdapterError error = new WindAdAdapterError(0, "adList is null for " +
                                                "codeId " + finalCodeId);
                                        getWindVideoAdConnector().adapterDidFailToLoadVideoAd(adAdapter, error, adStrategy);
                                    }
                                }
                            }
                        });
                    }
                });

            } catch (Throwable throwable) {
                // Catches failures raised before the UI-thread task runs, such as the parse above;
                // exceptions thrown inside the posted task do not reach this handler.
                SigmobLog.e("ks loadAd fail:", throwable);
                if (getWindVideoAdConnector() != null) {
                    WindAdAdapterError error = new WindAdAdapterError(0, throwable.getMessage());
                    getWindVideoAdConnector().adapterDidFailToLoadVideoAd(adAdapter, error, adStrategy);
                }
            }
        }
    }

    /**
     * Returns the SDK's own isAdEnable verdict for the stored ad. With no stored ad, or if the
     * lookup throws, the ad is reported as not ready.
     */
    @Override
    public boolean isReady(ADStrategy adStrategy) throws IllegalArgumentException {

        String placement_id = adStrategy.getPlacement_id();
        if (Constants.IS_MOCK) {
            placement_id = "90009001";
        }
        // the ad is stored under the id without its trailing L, as loadAd stores it
        placement_id = placement_id.replaceAll("[Ll]$", "");

        try {
            KsRewardVideoAd ksRewardVideoAd = KuaiShouAdapterProxy.getInstance().getRewardedAd(placement_id);
            if (ksRewardVideoAd != null) {
                return ksRewardVideoAd.isAdEnable();
            }
        } catch (Throwable throwable) {
            SigmobLog.e("ks isReady fail:", throwable);
        }

        return false;
    }


    /**
     * Chooses the play orientation from the "playDirection" option. Null, "" or "0" shows the ad
     * with a null config, which leaves the SDK defaults. Any other value, such as "1", builds a
     * landscape config. The checks compare against strings, so only the String "0" selects the
     * default. Any Throwable here, including one from a null options map, is reported as a play
     * failure.
     */
    public void showAd(KsRewardVideoAd ksRewardVideoAd, Activity activity, final ADStrategy adStrategy) {

        try {
            Object playDirection = adStrategy.getOptions().get("playDirection");
            if (playDirection == null || playDirection.equals("") || playDirection.equals("0")) {

                ksRewardVideoAd.showRewardVideoAd(activity, null);
            } else {

                KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                        .showLandscape(true)
                        .build();
                ksRewardVideoAd.showRewardVideoAd(activity, config);

            }
        } catch (Throwable throwable) {
            SigmobLog.e("ks showAd fail:", throwable);
            if (getWindVideoAdConnector() != null) {
                WindAdAdapterError error = new WindAdAdapterError(0, throwable.getMessage());
                getWindVideoAdConnector().adapterDidFailToPlayingVideoAd(adAdapter, error, adStrategy);
            }
        }

    }


    /**
     * Hands the stored ad to the UI thread for listener setup and playback. When nothing is
     * stored, it reports a play failure instead.
     */
    @Override
    public void presentVideoAd(final Activity activity, final ADStrategy adStrategy) throws IllegalArgumentException {

        String placement_id = adStrategy.getPlacement_id();

        if (Constants.IS_MOCK) {
            placement_id = "90009001";
        }
        // the ad is stored under the id without its trailing L, as loadAd stores it
        placement_id = placement_id.replaceAll("[Ll]$", "");

        SigmobLog.i(getClass().getName() + " presentVideoAd:" + placement_id);

        // A missing ad, whether it was never loaded, already presented or cleared on dismiss,
        // leads to the play-failure branch at the end.
        final KsRewardVideoAd ksRewardVideoAd = KuaiShouAdapterProxy.getInstance().getRewardedAd(placement_id);
        if (ksRewardVideoAd != null) {

            // Reset before the listener is installed so that completion from a previous
            // presentation does not carry into this one's close report.
            mIsComplete = false;

            final String finalCodeId = placement_id;
            // The Runnable holds its own reference to the ad, so clearing the stored entry below
            // does not stop it from playing.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If the SDK no longer considers the ad usable, nothing is shown and no
                    // connector callback is made.
                    if (ksRewardVideoAd.isAdEnable()) {

                        //设置监听
                        ksRewardVideoAd.setRewardAdInteractionListener(
                                new KsRewardVideoAd.RewardAdInteractionListener() {
                                    @Override
                                    public void onAdClicked() {
                                        SigmobLog.i(getClass().getName() + " onAdClicked");
                                        if (getWindVideoAdConnector() != null) {

                                            getWindVideoAdConnector().adapterDidAdClick(adAdapter, adStrategy);
                                        }
                                    }

                                    @Override
                                    public void onPageDismiss() {
                                        SigmobLog.i(getClass().getName() + " onPageDismiss");
                                        if (getWindVideoAdConnector() != null) {

                                            // mIsComplete is true here only if onVideoPlayEnd
                                            // fired before the page was dismissed.
                                            getWindVideoAdConnector().adapterDidCloseVideoAd(adAdapter, mIsComplete, adStrategy);
                                        }
                                        // Dismissal clears the stored ad if it is still this one,
                                        // so the same ad cannot be presented again.
                                        if (KuaiShouAdapterProxy.getInstance().getRewardedAd(finalCodeId) == ksRewardVideoAd) {
                                            KuaiShouAdapterProxy.getInstance().addRewardedAd(finalCodeId, null);
                                        }
                                    }

                                    @Override
                                    public void onVideoPlayError(int code, int extra) {

                                        SigmobLog.i(getClass().getName() + " onVideoPlayError:" + code + ":" + extra);
                                        if (getWindVideoAdConnector() != null) {
                                            // The SDK's extra value is used as the error text,
                                            // together with the codeId, because this callback
                                            // supplies no message.
                                            WindAdAdapterError error = new WindAdAdapterError(code, extra + " codeId " + finalCodeId);
                                            getWindVideoAdConnector().adapterDidFailToPlayingVideoAd(adAdapter, error, adStrategy);
                                        }
                                    }

                                    @Override
                                    public void onVideoPlayEnd() {
                                        SigmobLog.i(getClass().getName() + " onVideoPlayEnd");
                                        mIsComplete = true;
                                    }


                                    @Override
                                    public void onVideoPlayStart() {
                                        SigmobLog.i(getClass().getName() + " onVideoPlayStart");
                                        if (getWindVideoAdConnector() != null) {

                                            getWindVideoAdConnector().adapterDidStartPlayingVideoAd(adAdapter, adStrategy);
                                        }
                                    }

                                    // Reward verification is only logged; the connector learns the
                                    // outcome only through mIsComplete at dismissal.
                                    @Override
                                    public void onRewardVerify() {
                                        SigmobLog.i(getClass().getName() + " onRewardVerify");
                                    }


                                });
                        // Playback starts only after the listener is set, so onVideoPlayStart and
                        // later events go to it.
                        showAd(ksRewardVideoAd, activity, adStrategy);
                    }
                }

            });

            // Clears the stored ad immediately, before the posted task runs. After this, isReady
            // returns false and another presentVideoAd call fails until a new load succeeds.
            KuaiShouAdapterProxy.getInstance().addRewardedAd(placement_id, null);


        } else {
            //需要先加载广告
            if (getWindVideoAdConnector() != null) {
                WindAdAdapterError error = new WindAdAdapterError(0, "Please load the ad successfully and then " +
                        "show the " +
                        "ad !");
                getWindVideoAdConnector().adapterDidFailToPlayingVideoAd(adAdapter, error, adStrategy);
            }
        }
    }


    @Override
    public boolean isInit() {
        // SDK initialization state is tracked by the shared proxy, not by this adapter.
        return KuaiShouAdapterProxy.getInstance().isInit();
    }

    @Override
    public int getAdapterVersion() {
        return adapterVersion;
    }

    /**
     * The lifecycle hooks below and reset do nothing; this adapter keeps no per-activity state.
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
    public void reset() {

    }

}
