/*
 * Adapts Mintegral reward video ads to the Sigmob video adapter interface. SDK setup and handler
 * lookup go through the shared MintegralVideoProxy, which keeps one MTGRewardVideoHandler per
 * placement id. loadAd attaches a listener that forwards SDK events to the connector, and
 * presentVideoAd shows the cached handler. initWithWADVideoAdConnector must run first, because the
 * listener and the proxy read the connector and adapter fields it sets. Each present resets a
 * completion flag and a close-reported flag. The listener's close event and onDestroy share these
 * flags, so a close is reported once when extra close callbacks are on.
 */
package com.sigmob.Mintegral;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.Constants;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.base.WindVideoAdAdapter;
import com.sigmob.windad.base.WindVideoAdConnector;

public class MintegralRewardVideoAdapter extends WindVideoAdAdapter {
    /**
     * Returned unchanged by getAdapterVersion.
     */
    private int adapterVersion = 2250;

    private WindVideoAdConnector mWindVideoAdConnector;
    private WindVideoAdAdapter adAdapter;
    private ADStrategy mADStrategy;
    /**
     * Set by onVideoComplete and reset by presentVideoAd. It is the completion argument when
     * onDestroy reports the close.
     */
    private boolean mIsComplete;
    /**
     * Blocks a second close report while extra close callbacks are enabled. Each presentVideoAd
     * resets it to false.
     */
    private boolean mIsCloseToOut;


    @Override
    public void initWithWADVideoAdConnector(WindVideoAdConnector connector) {
        this.mWindVideoAdConnector = connector;
        // Stored so the anonymous listener can hand this adapter, not the listener object, to the
        // connector. The proxy receives the same reference.
        this.adAdapter = MintegralRewardVideoAdapter.this;
    }


    @Override
    public void initializeSdk(Context context, ADStrategy adStrategy) {
        try {
            // The strategy is kept for onAdClose and onDestroy, which read its extra close
            // setting. The proxy reports init success or failure to the connector. A throwable
            // from it is only logged, and this method then reports nothing.
            this.mADStrategy = adStrategy;
            MintegralVideoProxy.getInstance().initializeSdk(context, adStrategy, mWindVideoAdConnector, adAdapter);
        } catch (Throwable t) {
            SigmobLog.e("init mtg fail : " + t.getMessage());
        }
    }

    @Override
    public void loadAd(final WindAdRequest adRequest, final ADStrategy adStrategy) throws IllegalArgumentException {

        String placement_id;
        String unitId;
        // In mock mode, fixed ids replace the strategy's values. Otherwise the unit id is read
        // from the strategy's options map under the key unitId.
        if (Constants.IS_MOCK) {
            placement_id = "146874";
            unitId = "138786";
        } else {
            placement_id = adStrategy.getPlacement_id();
            unitId = (String) adStrategy.getOptions().get("unitId");
        }

        // Both ids must be non-empty. If either is empty, control falls through to the
        // placement-empty failure at the end of the method.
        if (!TextUtils.isEmpty(placement_id) && !TextUtils.isEmpty(unitId)) {

            // The proxy returns the handler cached for this placement id and creates it on first
            // use. A repeated load therefore replaces the listener on the same handler.
            MTGRewardVideoHandler mtgRewardVideoHandler = MintegralVideoProxy.getInstance().getMTGRewardVideoHandler(unitId, placement_id);
            if (mtgRewardVideoHandler != null) {
                mtgRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
                    @Override
                    public void onVideoLoadSuccess(String s, String s1) {
                        // Only this callback reports a successful load to the connector.
                        // onLoadSuccess below just logs.
                        SigmobLog.d("onVideoLoadSuccess mtgRewardVideoHandler . placement_id " + adRequest.getPlacementId() + " s " + s + " s1 " + s1);
                        if (mWindVideoAdConnector != null) {
                            mWindVideoAdConnector.adapterDidLoadAdSuccessVideoAd(adAdapter, adStrategy);
                        }
                    }

                    @Override
                    public void onLoadSuccess(String s, String s1) {
                        SigmobLog.d("onVideoLoadSuccess mtgRewardVideoHandler . placement_id  s " + s + " s1 " + s1);
                    }

                    @Override
                    public void onVideoLoadFail(String s) {

                        if (mWindVideoAdConnector != null) {
                            SigmobLog.d("onVideoLoadFail mtgRewardVideoHandler . placement_id " + adRequest.getPlacementId() + " error msg " + s);
                            // The SDK's message is suffixed with the resolved placement id, and
                            // the error code is 0.
                            WindAdAdapterError error = new WindAdAdapterError(0, s + " unit Id " + placement_id);
                            mWindVideoAdConnector.adapterDidFailToLoadVideoAd(adAdapter, error, adStrategy);
                        }

                    }

                    @Override
                    public void onAdShow() {
                        if (mWindVideoAdConnector != null) {
                            mWindVideoAdConnector.adapterDidStartPlayingVideoAd(adAdapter, adStrategy);
                        }
                    }

                    @Override
                    public void onAdClose(boolean b, String s, float v) {
                        // With extra close callbacks on, the close is forwarded only if onDestroy
                        // has not already sent it, and the flag then stops onDestroy from sending
                        // it again. With them off, every SDK close is forwarded. In both cases the
                        // SDK's boolean is passed as the completion argument.
                        if (mADStrategy.isExtraCloseCallBack()) {
                            if (mWindVideoAdConnector != null && !mIsCloseToOut) {
                                mWindVideoAdConnector.adapterDidCloseVideoAd(adAdapter, b, adStrategy);
                                mIsCloseToOut = true;
                            }
                        } else {
                            if (mWindVideoAdConnector != null) {
                                mWindVideoAdConnector.adapterDidCloseVideoAd(adAdapter, b, adStrategy);
                            }
                        }
                    }

                    @Override
                    public void onShowFail(String s) {
                        if (mWindVideoAdConnector != null) {
                            // Show failures use the same message format as load failures: the SDK
                            // text plus the placement id, with code 0.
                            WindAdAdapterError error = new WindAdAdapterError(0, s + " unit Id " + placement_id);

                            mWindVideoAdConnector.adapterDidFailToPlayingVideoAd(adAdapter, error, adStrategy);
                        }
                    }

                    @Override
                    public void onVideoAdClicked(String s, String s1) {
                        if (mWindVideoAdConnector != null) {
                            mWindVideoAdConnector.adapterDidAdClick(adAdapter, adStrategy);
                        }
                    }

                    @Override
                    public void onVideoComplete(String s, String s1) {

                        // Read by onDestroy's extra close report.
                        mIsComplete = true;
                    }

                    @Override
                    public void onEndcardShow(String s, String s1) {

                    }
                });
                SigmobLog.d("loadAd mtgRewardVideoHandler ." + mtgRewardVideoHandler + " placement_id " + adRequest.getPlacementId() + " unintId " + placement_id);
                // load starts only after the listener is attached, so its results reach this
                // request's callbacks. The return that follows skips the failure report.
                mtgRewardVideoHandler.load();
                return;
            }
        }
        // Reached when a resolved id is empty. The load then fails with the placement-id-empty
        // message.
        if (mWindVideoAdConnector != null) {
            WindAdAdapterError error = new WindAdAdapterError(0, WindAdError.ERROR_SIGMOB_PLACEMENTID_EMPTY.getMessage());
            mWindVideoAdConnector.adapterDidFailToLoadVideoAd(adAdapter, error, adStrategy);
        }
        SigmobLog.e("The rewarded ad wasn't loaded yet.");
    }

    @Override
    public boolean isReady(ADStrategy adStrategy) throws IllegalArgumentException {
        // Resolves ids the same way loadAd does. Because the proxy creates a handler when none is
        // cached, asking before any load returns a fresh handler's readiness. A null strategy or
        // an empty id returns false.
        if (adStrategy != null) {
            String placement_id;
            String unitId;
            if (Constants.IS_MOCK) {
                placement_id = "146874";
                unitId = "138786";
            } else {
                placement_id = adStrategy.getPlacement_id();
                unitId = (String) adStrategy.getOptions().get("unitId");
            }

            if (!TextUtils.isEmpty(placement_id) && !TextUtils.isEmpty(unitId)) {

                MTGRewardVideoHandler mtgRewardVideoHandler = MintegralVideoProxy.getInstance().getMTGRewardVideoHandler(unitId, placement_id);
                return mtgRewardVideoHandler.isReady();
            }
        }
        return false;
    }

    @Override
    public void presentVideoAd(Activity activity, ADStrategy adStrategy) throws IllegalArgumentException {
        if (adStrategy != null) {
            // Each show stores the strategy that the close logic reads and clears both per-show
            // flags, so the next close can be reported once again.
            this.mADStrategy = adStrategy;
            mIsCloseToOut = false;
            mIsComplete = false;
            String placement_id;
            String unitId;
            if (Constants.IS_MOCK) {
                placement_id = "146874";
                unitId = "138786";
            } else {
                placement_id = adStrategy.getPlacement_id();
                unitId = (String) adStrategy.getOptions().get("unitId");
            }

            if (!TextUtils.isEmpty(placement_id) && !TextUtils.isEmpty(unitId)) {

                MTGRewardVideoHandler mtgRewardVideoHandler = MintegralVideoProxy.getInstance().getMTGRewardVideoHandler(unitId, placement_id);
                // The handler is looked up, or created, by placement id and shown with that id. A
                // show failure from the SDK arrives through onShowFail on the listener set in
                // loadAd.
                mtgRewardVideoHandler.show(placement_id);
                return;
            }
        }
        // A null strategy or an empty id is reported to the connector as a not-ready play failure.
        if (mWindVideoAdConnector != null) {
            WindAdAdapterError error = new WindAdAdapterError(0, WindAdError.ERROR_SIGMOB_NOT_READY.getMessage());
            mWindVideoAdConnector.adapterDidFailToPlayingVideoAd(adAdapter, error, adStrategy);
        }

    }

    @Override
    public boolean isInit() {
        // True only when the proxy has finished init and holds its SDK instance.
        return MintegralVideoProxy.getInstance().isInit();
    }

    @Override
    public int getAdapterVersion() {
        return adapterVersion;
    }

    @Override
    public void onDestroy(Activity activity) {
        try {
            SigmobLog.e("Mtg onDestroy activity:" + activity.getClass().getSimpleName());
            // Only when extra close callbacks are enabled does destroying the Mintegral reward
            // activity count as a close. It is reported with whether the video completed.
            if (mADStrategy.isExtraCloseCallBack()) {
                String className = activity.getClass().getName();
                String simpleName = activity.getClass().getSimpleName();
                // Other activities are ignored. A match needs both the package prefix and this
                // exact simple class name.
                if (className.startsWith("com.mintegral") && simpleName.equals("MTGRewardVideoActivity")) {
                    // Report the close once when the Mintegral video activity is destroyed
                    if (mWindVideoAdConnector != null && !mIsCloseToOut) {
                        mWindVideoAdConnector.adapterDidCloseVideoAd(adAdapter, mIsComplete, mADStrategy);
                        mIsCloseToOut = true;
                    }
                }
            }
        } catch (Exception e) {
            // An Exception here, including one from reading the strategy or the activity, is
            // printed and not rethrown.
            e.printStackTrace();
        }
    }

    @Override
    public void reset() {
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

}
