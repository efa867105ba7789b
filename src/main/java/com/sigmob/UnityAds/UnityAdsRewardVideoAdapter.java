/*
 * Adapts Unity Ads rewarded video to the WindAds adapter contract, following the same sequence as
 * the interstitial adapter. The connector is attached first, initializeSdk sets a Unity listener
 * and starts the SDK through the shared proxy, loadAd registers strategy and connector per
 * placement id, and presentVideoAd shows a ready placement. Unlike the interstitial path, the
 * close callback reports whether the video completed, taken from Unity's finish state. Callbacks
 * find their connector through the proxy maps, except initialization failure, which goes to this
 * adapter's connector.
 */
package com.sigmob.UnityAds;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.Constants;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.base.WindVideoAdAdapter;
import com.sigmob.windad.base.WindVideoAdConnector;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public class UnityAdsRewardVideoAdapter extends WindVideoAdAdapter {

    private Context mContext;

    private WindVideoAdConnector mWindVideoAdConnector;

    /**
     * Set to this by initWithWADVideoAdConnector and passed in every connector callback as the
     * reporting adapter.
     */
    private WindVideoAdAdapter adAdapter;

    private boolean mIsComplete;

    /**
     * Placement being shown: set by presentVideoAd and cleared in onUnityAdsFinish; SHOW_ERROR
     * relies on it.
     */
    private ADStrategy mPlayAdStrategy;

    private int adapterVersion = 2250;

    /**
     * Must run before initializeSdk, since that method passes this connector and adapter on to the
     * proxy.
     */
    @Override
    public void initWithWADVideoAdConnector(WindVideoAdConnector adConnector) {
        mWindVideoAdConnector = adConnector;
        adAdapter = this;
    }

    @Override
    public void initializeSdk(Context context, ADStrategy adStrategy) {
        mContext = context;
        // Every handler resolves strategy and connector from the proxy by placement id; an id that
        // loadAd never registered reaches no connector.
        UnityAds.setListener(new IUnityAdsExtendedListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
                ADStrategy adstrategy = UnityAdsAdapterProxy.getInstance().getAdstrategy(placementId);
                WindVideoAdConnector windVideoAdConnector = UnityAdsAdapterProxy.getInstance().getWindVideoAdConnector(placementId);
                if (windVideoAdConnector != null)
                    windVideoAdConnector.adapterDidLoadAdSuccessVideoAd(adAdapter, adstrategy);
            }

            @Override
            public void onUnityAdsStart(String placementId) {
                ADStrategy adstrategy = UnityAdsAdapterProxy.getInstance().getAdstrategy(placementId);
                WindVideoAdConnector windVideoAdConnector = UnityAdsAdapterProxy.getInstance().getWindVideoAdConnector(placementId);
                if (windVideoAdConnector != null) {
                    windVideoAdConnector.adapterDidStartPlayingVideoAd(adAdapter, adstrategy);
                }
            }

            @Override
            public void onUnityAdsClick(String placementId) {
                ADStrategy adstrategy = UnityAdsAdapterProxy.getInstance().getAdstrategy(placementId);
                WindVideoAdConnector windVideoAdConnector = UnityAdsAdapterProxy.getInstance().getWindVideoAdConnector(placementId);
                if (windVideoAdConnector != null) {
                    windVideoAdConnector.adapterDidAdClick(adAdapter, adstrategy);
                }
            }

            @Override
            public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                ADStrategy adstrategy = UnityAdsAdapterProxy.getInstance().getAdstrategy(placementId);
                WindVideoAdConnector windVideoAdConnector = UnityAdsAdapterProxy.getInstance().getWindVideoAdConnector(placementId);
                if (windVideoAdConnector != null) {
                    // Only COMPLETED closes with true; SKIPPED, ERROR and any other state close
                    // with false. Example: a user skipping halfway yields
                    // adapterDidCloseVideoAd(adAdapter, false, strategy).
                    switch (finishState) {
                        case COMPLETED:
                            windVideoAdConnector.adapterDidCloseVideoAd(adAdapter, true, adstrategy);
                            break;
                        case SKIPPED:
                        case ERROR:
                        default:
                            windVideoAdConnector.adapterDidCloseVideoAd(adAdapter, false, adstrategy);
                            break;
                    }
                }
                // Reset here so a SHOW_ERROR arriving after this ad closed is not reported against
                // it.
                mPlayAdStrategy = null;
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError e, String s) {
                SigmobLog.e("Ad Error error " + e + " msg: " + s);

                switch (e) {
                    case SHOW_ERROR:

                        // The error has no placement id, so the remembered strategy picks the
                        // connector; if no ad is showing, only the log line remains.
                        if (mPlayAdStrategy != null) {
                            WindVideoAdConnector windVideoAdConnector = UnityAdsAdapterProxy.getInstance().getWindVideoAdConnector(mPlayAdStrategy.getPlacement_id());
                            if (windVideoAdConnector != null) {
                                WindAdAdapterError windAdError = new WindAdAdapterError(0, s);
                                windVideoAdConnector.adapterDidFailToPlayingVideoAd(adAdapter, windAdError, mPlayAdStrategy);
                            }
                        }
                        break;
                    case INITIALIZE_FAILED:

                        // Init failure goes to this adapter's connector with the strategy captured
                        // from initializeSdk's parameter.
                        if (mWindVideoAdConnector != null) {
                            WindAdAdapterError windAdError = new WindAdAdapterError(0, s);
                            mWindVideoAdConnector.adapterDidInitFail(adAdapter, windAdError, adStrategy);
                        }

                        break;
                    default:

                        break;
                }
            }
        });

        // Passes a null connector and adapter if initWithWADVideoAdConnector was skipped, in which
        // case the proxy reports nothing.
        UnityAdsAdapterProxy.getInstance().initializeSdk(context, adStrategy, this.mWindVideoAdConnector, adAdapter);
    }


    @Override
    public void loadAd(WindAdRequest adRequest, ADStrategy adStrategy) throws IllegalArgumentException {

        // adRequest and adStrategy are both dereferenced and must be non-null.
        adRequest.getOptions();
        String placementId = adStrategy.getPlacement_id();

        // Mock mode swaps in the fixed id "rewardedVideo", matching isReady and presentVideoAd.
        if (Constants.IS_MOCK) {
            placementId = "rewardedVideo";
        }

        if (!TextUtils.isEmpty(placementId)) {
            // Registration precedes the load so the ready callback can be routed; loading the same
            // id again replaces both entries.
            UnityAdsAdapterProxy.getInstance().addWindVideoAdConnector(placementId, mWindVideoAdConnector);
            UnityAdsAdapterProxy.getInstance().setAdstrategy(placementId, adStrategy);

            // Answers immediately for READY (success) and DISABLED (closed-slot failure); every
            // other state triggers UnityAds.load and waits for onUnityAdsReady.
            if (UnityAds.getPlacementState(placementId) == UnityAds.PlacementState.READY) {
                mWindVideoAdConnector.adapterDidLoadAdSuccessVideoAd(adAdapter, adStrategy);
            } else if (UnityAds.getPlacementState(placementId) == UnityAds.PlacementState.DISABLED) {
                WindAdAdapterError e = new WindAdAdapterError(0, WindAdError.REQUEST_AD_SLOT_IS_CLOSED.getMessage());
                mWindVideoAdConnector.adapterDidFailToLoadVideoAd(adAdapter, e, adStrategy);
            } else {
                UnityAds.load(placementId);
            }

        } else {
            // A null or empty id fails as an invalid slot and registers nothing.
            if (mWindVideoAdConnector != null) {
                WindAdAdapterError e = new WindAdAdapterError(0, WindAdError.ERROR_INVALID_ADSLOT_ID.getMessage());
                mWindVideoAdConnector.adapterDidFailToLoadVideoAd(adAdapter, e, adStrategy);
            }
        }
    }

    @Override
    public boolean isInit() {
        // Always true, independent of whether the SDK has started.
        return true;
    }

    @Override
    public boolean isReady(ADStrategy strategy) throws IllegalArgumentException {
        String placementId = strategy != null ? strategy.getPlacement_id() : null;

        if (Constants.IS_MOCK) {
            placementId = "rewardedVideo";
        }

        boolean isready = false;

        // False for a null strategy or an empty id, otherwise Unity's readiness for the placement;
        // so a mock-mode call with a null strategy still returns false.
        if (strategy != null && !TextUtils.isEmpty(placementId)) {
            isready = UnityAds.isReady(placementId);
        }


        return isready;
    }

    @Override
    public void presentVideoAd(Activity activity, ADStrategy adStrategy) throws IllegalArgumentException {
        if (adStrategy != null) {
            String placementId = adStrategy.getPlacement_id();

            if (Constants.IS_MOCK) {
                placementId = "rewardedVideo";
            }

            // Saving the strategy before show lets later error and finish callbacks match it; a
            // placement that is not ready fails with ERROR_SIGMOB_NOT_READY.
            if (UnityAds.isReady(placementId)) {
                mPlayAdStrategy = adStrategy;
                UnityAds.show(activity, placementId);
            } else {
                if (mWindVideoAdConnector != null) {
                    WindAdAdapterError e = new WindAdAdapterError(0, WindAdError.ERROR_SIGMOB_NOT_READY.getMessage());
                    mWindVideoAdConnector.adapterDidFailToPlayingVideoAd(adAdapter, e, adStrategy);
                }
            }
        } else {
            // With no strategy, the same not-ready failure is sent, with null as the strategy
            // argument.
            if (mWindVideoAdConnector != null) {
                WindAdAdapterError e = new WindAdAdapterError(0, WindAdError.ERROR_SIGMOB_NOT_READY.getMessage());
                mWindVideoAdConnector.adapterDidFailToPlayingVideoAd(adAdapter, e, null);
            }
        }
    }

    /**
     * Leaves proxy entries and mPlayAdStrategy untouched.
     */
    @Override
    public void reset() {

    }


    @Override
    public int getAdapterVersion() {
        return adapterVersion;
    }

    /**
     * The lifecycle hooks that follow do nothing.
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

    @Override
    public void onCreate(Activity activity) {

    }

}
