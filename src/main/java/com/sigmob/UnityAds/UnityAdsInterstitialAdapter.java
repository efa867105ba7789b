/*
 * Adapts Unity Ads interstitial video to the WindAds adapter contract. initWithWADVideoAdConnector
 * must run first, since it stores the connector and the self-reference that every callback passes
 * on. initializeSdk installs a Unity listener and hands start-up to the shared proxy. loadAd
 * registers the connector and strategy under the placement id, then either answers at once from
 * the placement state or asks Unity to load. presentVideoAd shows a ready placement and remembers
 * its strategy, which the listener uses to route show errors and clears when the ad finishes.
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

public class UnityAdsInterstitialAdapter extends WindVideoAdAdapter {


    private WindVideoAdConnector mWindVideoAdConnector;

    /**
     * Never set to true here, so every close is reported with false as the completion flag.
     */
    private boolean mIsComplete = false;

    /**
     * Points to this adapter once initWithWADVideoAdConnector runs; null before that.
     */
    private WindVideoAdAdapter adAdapter;


    private Context mContext;

    private int adapterVersion = 2250;


    @Override
    public void initializeSdk(Context context, ADStrategy adStrategy) {

        mContext = context;
        // Unity callbacks carry only a placement id, so each handler fetches the strategy and
        // connector that loadAd stored in the proxy; an unregistered id finds no connector and is
        // ignored.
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
                    windVideoAdConnector.adapterDidCloseVideoAd(adAdapter, mIsComplete, adstrategy);
                }
                // Cleared so a later SHOW_ERROR is not charged to an ad that has already finished.
                mPlayAdStrategy = null;
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError e, String s) {
                SigmobLog.e("Ad Error error " + e + " msg: " + s);

                switch (e) {
                    case SHOW_ERROR:

                        // SHOW_ERROR carries no placement id, so the strategy saved by
                        // presentVideoAd decides which connector hears it; with nothing being
                        // shown, the error is only logged.
                        if (mPlayAdStrategy != null) {
                            WindVideoAdConnector windVideoAdConnector = UnityAdsAdapterProxy.getInstance().getWindVideoAdConnector(mPlayAdStrategy.getPlacement_id());
                            if (windVideoAdConnector != null) {
                                WindAdAdapterError windAdError = new WindAdAdapterError(0, s);
                                windVideoAdConnector.adapterDidFailToPlayingVideoAd(adAdapter, windAdError, mPlayAdStrategy);
                            }
                        }
                        break;
                    case INITIALIZE_FAILED:

                        if (mWindVideoAdConnector != null) {
                            WindAdAdapterError windAdError = new WindAdAdapterError(0, s);
                            // Uses this adapter's own connector and the strategy given to
                            // initializeSdk, not the proxy maps.
                            mWindVideoAdConnector.adapterDidInitFail(adAdapter, windAdError, adStrategy);
                        }

                        break;
                    default:

                        break;
                }
            }
        });
        // Connector and adAdapter are null here unless initWithWADVideoAdConnector ran first; the
        // proxy then initializes without reporting.
        UnityAdsAdapterProxy.getInstance().initializeSdk(context, adStrategy, this.mWindVideoAdConnector, adAdapter);
    }

    /**
     * Strategy of the ad being shown: set by presentVideoAd, cleared on finish.
     */
    private ADStrategy mPlayAdStrategy;

    @Override
    public void loadAd(WindAdRequest adRequest, ADStrategy adStrategy) throws IllegalArgumentException {

        // Both adRequest and adStrategy are dereferenced, so neither may be null.
        adRequest.getOptions();
        String interstitialPlacementId = adStrategy.getPlacement_id();
        // In mock mode the fixed id "video" replaces the strategy's id; isReady and presentVideoAd
        // do the same, so all three agree.
        if (Constants.IS_MOCK) {
            interstitialPlacementId = "video";
        }
        if (!TextUtils.isEmpty(interstitialPlacementId)) {

            // Registered before any load so onUnityAdsReady can find them; a repeat load for the
            // same id overwrites both entries.
            UnityAdsAdapterProxy.getInstance().addWindVideoAdConnector(interstitialPlacementId, mWindVideoAdConnector);
            UnityAdsAdapterProxy.getInstance().setAdstrategy(interstitialPlacementId, adStrategy);

            // READY reports success at once and DISABLED reports a closed slot; any other state
            // starts a Unity load whose outcome comes back through onUnityAdsReady.
            if (UnityAds.getPlacementState(interstitialPlacementId) == UnityAds.PlacementState.READY) {
                mWindVideoAdConnector.adapterDidLoadAdSuccessVideoAd(adAdapter, adStrategy);
            } else if (UnityAds.getPlacementState(interstitialPlacementId) == UnityAds.PlacementState.DISABLED) {
                WindAdAdapterError e = new WindAdAdapterError(0, WindAdError.REQUEST_AD_SLOT_IS_CLOSED.getMessage());
                mWindVideoAdConnector.adapterDidFailToLoadVideoAd(adAdapter, e, adStrategy);
            } else {
                UnityAds.load(interstitialPlacementId);
            }

        } else {
            // A null or empty placement id ends in an invalid-slot failure without touching the
            // proxy.
            if (mWindVideoAdConnector != null) {
                WindAdAdapterError e = new WindAdAdapterError(0, WindAdError.ERROR_INVALID_ADSLOT_ID.getMessage());
                mWindVideoAdConnector.adapterDidFailToLoadVideoAd(adAdapter, e, adStrategy);
            }
        }
    }

    @Override
    public boolean isInit() {
        // Reports true whatever the proxy's initialization state.
        return true;
    }

    @Override
    public boolean isReady(ADStrategy strategy) throws IllegalArgumentException {
        String interstitialPlacementId = strategy != null ? strategy.getPlacement_id() : null;

        if (Constants.IS_MOCK) {
            interstitialPlacementId = "video";
        }

        boolean isready = false;

        // Example: a null strategy gives false even in mock mode, because this check also requires
        // a non-null strategy.
        if (strategy != null && !TextUtils.isEmpty(interstitialPlacementId)) {
            isready = UnityAds.isReady(interstitialPlacementId);
        }


        return isready;
    }

    @Override
    public void presentVideoAd(Activity activity, ADStrategy adStrategy) throws IllegalArgumentException {
        if (adStrategy != null) {
            String interstitialPlacementId = adStrategy.getPlacement_id();
            if (Constants.IS_MOCK) {
                interstitialPlacementId = "video";
            }


            // The strategy is saved before show so a show error or finish can be paired with it;
            // when not ready, the connector gets ERROR_SIGMOB_NOT_READY.
            if (UnityAds.isReady(interstitialPlacementId)) {
                mPlayAdStrategy = adStrategy;
                UnityAds.show(activity, interstitialPlacementId);
            } else {
                if (mWindVideoAdConnector != null) {
                    WindAdAdapterError e = new WindAdAdapterError(0, WindAdError.ERROR_SIGMOB_NOT_READY.getMessage());
                    mWindVideoAdConnector.adapterDidFailToPlayingVideoAd(adAdapter, e, adStrategy);
                }
            }
        } else {
            // A null strategy is answered with the same not-ready failure, passing null as the
            // strategy.
            if (mWindVideoAdConnector != null) {
                WindAdAdapterError e = new WindAdAdapterError(0, WindAdError.ERROR_SIGMOB_NOT_READY.getMessage());
                mWindVideoAdConnector.adapterDidFailToPlayingVideoAd(adAdapter, e, null);
            }
        }
    }

    /**
     * Clears nothing: the proxy maps and mPlayAdStrategy keep their entries.
     */
    @Override
    public void reset() {

    }


    @Override
    public int getAdapterVersion() {
        return adapterVersion;
    }


    @Override
    public void initWithWADVideoAdConnector(WindVideoAdConnector adConnector) {
        mWindVideoAdConnector = adConnector;
        adAdapter = this;
    }

    /**
     * The lifecycle hooks below are all empty.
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
