/*
 * Adapts Mintegral reward-video handlers to the Wind video ad connector, delegating initialization
 * and handler lookup to the shared MintegralVideoProxy singleton, which keeps one handler per unit
 * id. loadAd attaches a listener to the handler that forwards load, show, click, close and failure
 * events to the connector, passing adAdapter and the strategy given to that loadAd call. isReady
 * and presentVideoAd look the handler up again by the strategy's placement id, so they reach the
 * loaded handler only when that id equals the one loadAd used. Failures before any handler call
 * are reported through the connector rather than thrown.
 */
package com.selmetix.Mintegral;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.selmetix.logger.SigmobLog;
import com.selmetix.sdk.common.Constants;
import com.selmetix.sdk.common.models.ADStrategy;
import com.selmetix.windad.WindAdAdapterError;
import com.selmetix.windad.WindAdError;
import com.selmetix.windad.WindAdRequest;
import com.selmetix.windad.base.WindVideoAdAdapter;
import com.selmetix.windad.base.WindVideoAdConnector;

public class MintegralRewardVideoAdapter extends WindVideoAdAdapter {

    private boolean isAdapterInitSuccess = false;
    private Context mContext = null;
    private WindVideoAdConnector mWindVideoAdConnector;
    private WindVideoAdAdapter adAdapter = null;
    private boolean mIsComplete = false;

    @Override
    public void initWithWADVideoAdConnector(WindVideoAdConnector windVideoAdConnector) {
        // Must run before the other calls: every callback skips the connector while it is null,
        // and adAdapter stays null until set here.
        this.mWindVideoAdConnector = windVideoAdConnector;
        this.adAdapter = this;
    }

    @Override
    public void initializeSdk(Context context, final ADStrategy adResource) {
        this.mContext = context;
        final MintegralVideoProxy rewardVideoProxy = MintegralVideoProxy.getInstance();
        // The proxy initializes the SDK at most once, so only the connector passed on the first
        // successful call hears adapterDidInitSuccess.
        rewardVideoProxy.initializeSdk(mContext, adResource, mWindVideoAdConnector, adAdapter);
    }

    @Override
    public boolean isInit() {
        // True only after a proxy init that found an activity and created the SDK object.
        return MintegralVideoProxy.getInstance().isInited();


    }

    @Override
    public boolean isReady(ADStrategy adResource) throws IllegalArgumentException {
        // A null strategy gives false without touching the proxy.
        boolean isReady = false;
        if (adResource != null) {
            // The proxy creates a handler on demand, so an id that was never loaded yields a fresh
            // handler rather than null.
            MTGRewardVideoHandler mtgRewardVideoHandler = MintegralVideoProxy.getInstance().getMTGRewardVideoHandler(adResource.getPlacement_id());
            isReady = mtgRewardVideoHandler.isReady();
        }
        return isReady;
    }

    @Override
    public void presentVideoAd(Activity activity, ADStrategy adResource) throws IllegalArgumentException {
        boolean show = false;
        if (adResource != null) {
            MTGRewardVideoHandler mtgRewardVideoHandler = MintegralVideoProxy.getInstance().getMTGRewardVideoHandler(adResource.getPlacement_id());
            if (mtgRewardVideoHandler != null) {
                // The placement id is both the lookup key and the argument to show.
                mtgRewardVideoHandler.show(adResource.getPlacement_id());
                show = true;
            }
        }
        // Since the proxy creates missing handlers, this branch is reached when the strategy is
        // null, and the connector then receives that null strategy with error code 0.
        if (!show) {
            if (mWindVideoAdConnector != null) {
                WindAdAdapterError error = new WindAdAdapterError(0, WindAdError.ERROR_SIGMOB_NOT_READY.getMessage());
                mWindVideoAdConnector.adapterDidFailToPlayingVideoAd(adAdapter, error, adResource);
            }
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public void loadAd(final WindAdRequest adRequest, final ADStrategy adStrategy) throws IllegalArgumentException {
        adRequest.getOptions();
        String unintId = null;
        // In mock mode a fixed unit id replaces the strategy's placement id, so isReady and
        // presentVideoAd, which use the placement id, look up a different handler.
        if (Constants.IS_MOCK) {
            unintId = "YOUR_MINTEGRAL_UNIT_ID";
        } else {
            unintId = adStrategy.getPlacement_id();
        }
        // Folding the empty string into null lets one null check below cover both cases.
        if (TextUtils.isEmpty(unintId)) {
            unintId = null;
        }

        boolean bGet = false;
        //获取placementid -> unitid
        if (unintId != null) {
            final MTGRewardVideoHandler mtgRewardVideoHandler = MintegralVideoProxy.getInstance().getMTGRewardVideoHandler(unintId);
            if (mtgRewardVideoHandler != null) {
                // The listener captures this final copy so failure messages can name the unit id.
                final String finalUnintId = unintId;
                // The listener is attached before load() so the load callbacks that follow reach
                // it.
                mtgRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
                    @Override
                    public void onVideoLoadSuccess(String placementId) {
                        SigmobLog.d("onVideoLoadSuccess mtgRewardVideoHandler . placement_id " + adRequest.getPlacementId() + " unitId " + placementId);
                        if (mWindVideoAdConnector != null) {
                            // Only this callback signals load success to the connector;
                            // onLoadSuccess below just logs.
                            mWindVideoAdConnector.adapterDidLoadAdSuccessVideoAd(adAdapter, adStrategy);
                        }
                    }

                    @Override
                    public void onLoadSuccess(String unitId) {
                        SigmobLog.d("onVideoLoadSuccess mtgRewardVideoHandler . placement_id " + " unitId " + unitId);
                    }

                    @Override
                    public void onVideoLoadFail(String errorMsg) {
                        if (mWindVideoAdConnector != null) {
                            SigmobLog.d("onVideoLoadFail mtgRewardVideoHandler . placement_id " + adRequest.getPlacementId() + " error msg " + errorMsg);
                            // The SDK's message is suffixed with the unit id, e.g. "timeout"
                            // becomes "timeout unit Id 123".
                            WindAdAdapterError error = new WindAdAdapterError(0, errorMsg + " unit Id " + finalUnintId);
                            mWindVideoAdConnector.adapterDidFailToLoadVideoAd(adAdapter, error, adStrategy);
                        }
                    }

                    @Override
                    public void onAdShow() {
                        if (mWindVideoAdConnector != null) {
                            mWindVideoAdConnector.adapterDidStartPlayingVideoAd(adAdapter,adStrategy);
                        }
                    }


                    @Override
                    public void onAdClose(boolean isCompleteView, String placementId, float rewardAsFloat) {
                        if (mWindVideoAdConnector != null) {
                            // isCompleteView is forwarded as is, so the connector decides on
                            // reward from the SDK's own completion flag.
                            mWindVideoAdConnector.adapterDidCloseVideoAd(adAdapter,isCompleteView,adStrategy);
                        }
                    }

                    @Override
                    public void onShowFail(String errorMsg) {
                        //播放失败
                        if (mWindVideoAdConnector != null) {
                            WindAdAdapterError error = new WindAdAdapterError(0, errorMsg + " unit Id " + finalUnintId);
                            // Show failures are reported against the strategy captured at load
                            // time, not the one passed to presentVideoAd.
                            mWindVideoAdConnector.adapterDidFailToPlayingVideoAd(adAdapter, error,adStrategy);
                        }
                    }

                    @Override
                    public void onVideoAdClicked(String placementId) {
                        // 用户点击了激励视频广告
                        if (mWindVideoAdConnector != null) {
                            mWindVideoAdConnector.adapterDidAdClick(adAdapter,adStrategy);
                        }
                    }

                    @Override
                    public void onVideoComplete(String placementId) {
                        mIsComplete = true;
                    }

                    @Override
                    public void onEndcardShow(String unitId) {

                    }

                });
                SigmobLog.d("loadAd mtgRewardVideoHandler ." + mtgRewardVideoHandler + " placement_id " + adRequest.getPlacementId() + " unintId " + unintId);
                mtgRewardVideoHandler.load();
                // bGet means a load was requested, not that it succeeded; the outcome arrives
                // later through the listener.
                bGet = true;
            }
        }
        // Reached only when the unit id was null or empty, which is reported as an empty placement
        // id.
        if (!bGet) {
            if (mWindVideoAdConnector != null) {
                WindAdAdapterError error = new WindAdAdapterError(0, WindAdError.ERROR_SIGMOB_PLACEMENTID_EMPTY.getMessage());
                mWindVideoAdConnector.adapterDidFailToLoadVideoAd(adAdapter, error, adStrategy);
            }
            SigmobLog.e("The rewarded ad wasn't loaded yet.");
        }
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
    public void onCreate(Activity activity) {

    }
}
