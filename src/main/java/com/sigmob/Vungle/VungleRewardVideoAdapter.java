/*
 * Connects the Wind video adapter interface to Vungle rewarded placements, with the same call
 * order as the interstitial adapter. initWithWADVideoAdConnector stores the connector first,
 * initializeSdk goes through the shared VungleAdapterProxy, and then loadAd, isReady and
 * presentVideoAd use Vungle's static API with the strategy's placement id. Every Vungle result is
 * passed on to the stored connector when one is set and dropped otherwise. Unlike the interstitial
 * adapter, closing passes on Vungle's first end flag.
 */
package com.sigmob.Vungle;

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
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleRewardVideoAdapter extends WindVideoAdAdapter {
    /**
     * Reported as is by getAdapterVersion; it has the same value as in the interstitial adapter.
     */
    private int adapterVersion = 2250;
    private WindVideoAdConnector mWindVideoAdConnector;
    private WindVideoAdAdapter adAdapter;
    private Context mContext;

    @Override
    public void initWithWADVideoAdConnector(WindVideoAdConnector authorAdapter) {
        this.mWindVideoAdConnector = authorAdapter;
        // Storing this as the base type lets the anonymous callbacks below pass the adapter to the
        // connector.
        this.adAdapter = this;
    }

    @Override
    public void initializeSdk(Context context, ADStrategy adStrategy) {

        mContext = context;

        // Initialization is shared with the interstitial adapter: the first caller runs
        // Vungle.init, and calls after a success see it at once.
        VungleAdapterProxy.getInstance().initializeSdk(context, adStrategy, mWindVideoAdConnector, adAdapter);


    }


    @Override
    public void loadAd(WindAdRequest windAdRequest, final ADStrategy adStrategy) throws IllegalArgumentException {

        windAdRequest.getOptions();

        // Kept apart from the mock override so the invalid-slot message names the configured id.
        final String placement_id = adStrategy.getPlacement_id();
        String placement = placement_id;
        // Mock mode swaps in a fixed test placement, applied the same way in isReady and
        // presentVideoAd.
        if (Constants.IS_MOCK) {
            placement = "TEST_REWARD-8210751";
        }


        // Example: with mock mode off, a null or empty configured id skips Vungle and reports
        // ERROR_INVALID_ADSLOT_ID with that id appended.
        if (!TextUtils.isEmpty(placement)) {


            Vungle.loadAd(placement, new LoadAdCallback() {
                @Override
                public void onAdLoad(String s) {

                    if (mWindVideoAdConnector != null) {
                        mWindVideoAdConnector.adapterDidLoadAdSuccessVideoAd(adAdapter, adStrategy);
                    }

                }

                @Override
                public void onError(String s, VungleException e) {
                    if (mWindVideoAdConnector != null) {

                        // The code is always 0; the id Vungle passes back is appended to its
                        // message.
                        WindAdAdapterError error = new WindAdAdapterError(0, e.getLocalizedMessage() + " id " + s);
                        mWindVideoAdConnector.adapterDidFailToLoadVideoAd(adAdapter, error, adStrategy);
                    }

                }
            });
        } else {
            if (mWindVideoAdConnector != null) {

                WindAdAdapterError error = new WindAdAdapterError(0, WindAdError.ERROR_INVALID_ADSLOT_ID.getMessage() + " id " + placement_id);
                mWindVideoAdConnector.adapterDidFailToLoadVideoAd(adAdapter, error, adStrategy);
            }
            SigmobLog.d("The rewarded ad wasn't loaded yet.");
        }
    }


    @Override
    public boolean isReady(ADStrategy adStrategy) throws IllegalArgumentException {

        final String placement_id = adStrategy.getPlacement_id();
        String placement = placement_id;
        if (Constants.IS_MOCK) {
            placement = "TEST_REWARD-8210751";
        }


        // Returns Vungle.canPlayAd for the placement, or false for an empty id.
        if (adStrategy != null && !TextUtils.isEmpty(placement)) {
            return Vungle.canPlayAd(placement);
        }

        return false;
    }

    @Override
    public void presentVideoAd(Activity activity, final ADStrategy adStrategy) throws IllegalArgumentException {

        final String placement_id = adStrategy.getPlacement_id();
        String placement = placement_id;
        if (Constants.IS_MOCK) {
            placement = "TEST_REWARD-8210751";
        }
        if (adStrategy != null && !TextUtils.isEmpty(placement)) {


            // Plays with no options; every outcome arrives through the callbacks.
            Vungle.playAd(placement, null, new PlayAdCallback() {
                @Override
                public void onAdStart(String s) {
                    if (mWindVideoAdConnector != null) {
                        mWindVideoAdConnector.adapterDidStartPlayingVideoAd(adAdapter, adStrategy);
                    }
                }

                @Override
                public void onAdEnd(String s, boolean b, boolean b1) {
                    if (mWindVideoAdConnector != null) {
                        // Passes Vungle's first end flag straight through as the close flag, where
                        // the interstitial adapter always sends false.
                        mWindVideoAdConnector.adapterDidCloseVideoAd(adAdapter, b, adStrategy);
                    }
                }

                // The single-argument end, view, reward and left-application events are ignored,
                // so the connector learns that play ended only from the three-argument onAdEnd.
                @Override
                public void onAdEnd(String s) {

                }

                @Override
                public void onAdClick(String s) {
                    if (mWindVideoAdConnector != null) {
                        mWindVideoAdConnector.adapterDidAdClick(adAdapter, adStrategy);
                    }
                }

                @Override
                public void onAdLeftApplication(String s) {

                }

                @Override
                public void onError(String s, VungleException e) {
                    if (mWindVideoAdConnector != null) {
                        // Play failures carry only Vungle's message, without the placement id.
                        WindAdAdapterError error = new WindAdAdapterError(0, e.getLocalizedMessage());
                        mWindVideoAdConnector.adapterDidFailToPlayingVideoAd(adAdapter, error, adStrategy);
                    }
                }

                @Override
                public void onAdViewed(String s) {

                }

                @Override
                public void onAdRewarded(String s) {

                }
            });
        } else {
            // An empty placement id at play time is reported as ERROR_SIGMOB_NOT_READY through the
            // play-failure path.
            if (mWindVideoAdConnector != null) {
                //播放失败
                WindAdAdapterError error = new WindAdAdapterError(0, WindAdError.ERROR_SIGMOB_NOT_READY.getMessage());
                mWindVideoAdConnector.adapterDidFailToPlayingVideoAd(adAdapter, error, adStrategy);
            }
        }
    }

    @Override
    public void reset() {


    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * @return whether the Vungle SDK has been initialized
     */
    @Override
    public boolean isInit() {
        // Reads the proxy's combined flag, so it turns false if Vungle itself reports not
        // initialized.
        return VungleAdapterProxy.getInstance().isInited();
    }

    /**
     * This method returns the WIND Adapter Version
     *
     * @return an integer which corresponds to the WADAdapter version
     */
    @Override
    public int getAdapterVersion() {
        return adapterVersion;
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onCreate(Activity activity) {

    }
}
