/*
 * Connects the WindAds video-ad framework to the Tapjoy SDK for rewarded video placements. loadAd
 * connects to Tapjoy. It then uses the activity held by WindAds to create a placement on the UI
 * thread, attaches listeners, stores the placement through TapJoyAdapterProxy under its placement
 * id and requests content. Tapjoy callbacks are forwarded to the WindVideoAdConnector given in
 * initWithWADVideoAdConnector, so that call must come first for any event to reach the framework.
 * isReady and presentVideoAd look the placement up through the same proxy, and both presentation
 * and dismissal clear the stored entry, so each load serves one show. The mIsComplete flag is
 * cleared at presentation, set when the video completes, and reported when the ad is dismissed.
 */
package com.sigmob.tapjoy;

import android.app.Activity;
import android.content.Context;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.Constants;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.base.WindVideoAdAdapter;
import com.sigmob.windad.base.WindVideoAdConnector;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class TapJoyRewardVideoAdapter extends WindVideoAdAdapter {

    /**
     * Receives every load, play, click, close and failure event; each forwarding site checks it
     * for null, so events raised before initWithWADVideoAdConnector are dropped without notice.
     */
    private WindVideoAdConnector mWindVideoAdConnector;
    private int adapterVersion = 2250;
    /**
     * Shared by all placements this adapter loads, so it describes the most recently presented ad:
     * cleared in presentVideoAd, set in onVideoComplete, passed to adapterDidCloseVideoAd on
     * dismiss.
     */
    private boolean mIsComplete;
    /**
     * Captured in initializeSdk and used only by loadAd for Tapjoy.connect, so a load before
     * initializeSdk connects with a null context.
     */
    private Context mContext;
    /**
     * Holds this so the anonymous listeners can pass the adapter itself, not their own instance,
     * to the connector; it stays null until initWithWADVideoAdConnector runs.
     */
    private WindVideoAdAdapter adAdapter;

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
        this.mContext = context;
        // Any Throwable from the proxy, Errors included, is only logged; no failure callback
        // reaches the connector from here.
        try {
            TapJoyAdapterProxy.getInstance().initializeSdk(context, adStrategy, getWindVideoAdConnector(), adAdapter);
        } catch (Throwable throwable) {
            SigmobLog.e("init TapJoy fail : " + throwable.getMessage());
        }
    }

    @Override
    public void loadAd(final WindAdRequest windAdRequest, final ADStrategy adStrategy) throws IllegalArgumentException {

        String sdkKey = adStrategy.getAppKey();
        String placementName = adStrategy.getPlacement_id();

        // In mock mode the key and placement are replaced with fixed test values; isReady and
        // presentVideoAd apply the same placement substitution so their lookups match what loadAd
        // stored.
        if (Constants.IS_MOCK) {
            sdkKey = "YOUR_TAPJOY_SDK_KEY";
            placementName = "testReward";
        }
        SigmobLog.i(this.getClass().getName() + " loadAd:" + placementName);
        // Connect flags passed to Tapjoy; the only entry turns on Tapjoy logging, alongside the
        // debug switch on the next line.
        Hashtable<String, String> connectFlags = new Hashtable<String, String>();
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
        Tapjoy.setDebugEnabled(true);
        final String finalCodeId = placementName;
        // Connect is asynchronous and is issued on every loadAd; everything below runs only from
        // the listener once Tapjoy reports success or failure.
        Tapjoy.connect(mContext, sdkKey, connectFlags, new TJConnectListener() {

            @Override
            public void onConnectSuccess() {
                SigmobLog.i(this.getClass().getName() + "onConnectSuccess");

                // A placement is created only with an activity set on Tapjoy, so without a WindAds
                // activity the load fails at once with code 0.
                if (WindAds.sharedAds().getActivity() == null) {
                    if (getWindVideoAdConnector() != null) {
                        WindAdAdapterError error = new WindAdAdapterError(0, "WindAds.sharedAds().getActivity() is null");
                        getWindVideoAdConnector().adapterDidFailToLoadVideoAd(adAdapter, error, adStrategy);
                    }
                } else {
                    try {
                        // Placement creation and the content request run later on the main thread.
                        // The surrounding try therefore covers only getting the activity and
                        // posting the Runnable, not exceptions thrown inside it.
                        WindAds.sharedAds().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Tapjoy.setActivity(WindAds.sharedAds().getActivity());
                                // Listener for request and content events; each forwarded event
                                // checks the connector for null first.
                                TJPlacement placement = Tapjoy.getPlacement(finalCodeId, new TJPlacementListener() {
                                    @Override
                                    public void onRequestSuccess(TJPlacement tjPlacement) {
                                        SigmobLog.i(this.getClass().getName() + "onRequestSuccess and is content available " + tjPlacement.isContentAvailable() + " for placement " + tjPlacement.getName());

                                        // A successful request with content available reports
                                        // nothing here; load success is reported from
                                        // onContentReady, and only the no-content case fails the
                                        // load.
                                        if (!tjPlacement.isContentAvailable()) {
                                            if (getWindVideoAdConnector() != null) {
                                                WindAdAdapterError error = new WindAdAdapterError(0, "No content available for placement " + finalCodeId);
                                                getWindVideoAdConnector().adapterDidFailToLoadVideoAd(adAdapter, error, adStrategy);
                                            }

                                        }
                                    }

                                    @Override
                                    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
                                        SigmobLog.i(this.getClass().getName() + " onRequestFailure:" + tjPlacement.getName() + ":" + tjError.message);
                                        if (getWindVideoAdConnector() != null) {
                                            // Keeps Tapjoy's error code and appends the placement
                                            // id to its message; for example message "X" on
                                            // placement "p1" becomes "X codeId p1".
                                            WindAdAdapterError error = new WindAdAdapterError(tjError.code, tjError.message + " codeId " + finalCodeId);
                                            getWindVideoAdConnector().adapterDidFailToLoadVideoAd(adAdapter, error, adStrategy);
                                        }
                                    }

                                    @Override
                                    public void onContentReady(TJPlacement tjPlacement) {
                                        SigmobLog.i(this.getClass().getName() + " onContentReady()");
                                        if (getWindVideoAdConnector() != null) {
                                            getWindVideoAdConnector().adapterDidLoadAdSuccessVideoAd(adAdapter, adStrategy);
                                        }
                                    }

                                    @Override
                                    public void onContentShow(TJPlacement tjPlacement) {
                                        SigmobLog.i(this.getClass().getName() + " onContentShow:" + tjPlacement);

                                    }

                                    @Override
                                    public void onContentDismiss(TJPlacement tjPlacement) {
                                        SigmobLog.i(this.getClass().getName() + " onContentDismiss:" + tjPlacement.getName());
                                        if (getWindVideoAdConnector() != null) {
                                            // Reports whether onVideoComplete fired since
                                            // presentVideoAd cleared the flag; a video dismissed
                                            // early closes with false.
                                            getWindVideoAdConnector().adapterDidCloseVideoAd(adAdapter, mIsComplete, adStrategy);
                                        }
                                        // Dropping the stored placement makes isReady return false
                                        // and presentVideoAd fail until the next loadAd.
                                        TapJoyAdapterProxy.getInstance().addRewardedAd(finalCodeId, null);
                                    }

                                    @Override
                                    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
                                        SigmobLog.i(this.getClass().getName() + "onPurchaseRequest()");
                                        // Purchase and reward action requests are acknowledged at
                                        // once without acting on them; completion of the reward is
                                        // signalled through mIsComplete on close instead.
                                        tjActionRequest.completed();

                                    }

                                    @Override
                                    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
                                        SigmobLog.i(this.getClass().getName() + "onRewardRequest ()");
                                        tjActionRequest.completed();

                                    }

                                    @Override
                                    public void onClick(TJPlacement tjPlacement) {
                                        SigmobLog.i(this.getClass().getName() + " onClick:" + tjPlacement.getName());
                                        if (getWindVideoAdConnector() != null) {
                                            getWindVideoAdConnector().adapterDidAdClick(adAdapter, adStrategy);
                                        }
                                    }
                                });

                                // Playback events come through a separate video listener: start
                                // and error are forwarded, completion only sets the flag.
                                placement.setVideoListener(new TJPlacementVideoListener() {

                                    @Override
                                    public void onVideoStart(TJPlacement tjPlacement) {
                                        SigmobLog.i(this.getClass().getName() + " onVideoStart:" + tjPlacement.getName());
                                        if (getWindVideoAdConnector() != null) {
                                            getWindVideoAdConnector().adapterDidStartPlayingVideoAd(adAdapter, adStrategy);
                                        }
                                    }

                                    @Override
                                    public void onVideoError(TJPlacement tjPlacement, String s) {
                                        SigmobLog.i(this.getClass().getName() + " onVideoError:" + tjPlacement.getName() + ":" + s);
                                        if (getWindVideoAdConnector() != null) {
                                            WindAdAdapterError error = new WindAdAdapterError(0, s + " codeId " + finalCodeId);
                                            // A video error during playback is reported as a play
                                            // failure, not a load failure, with the placement id
                                            // appended to the SDK's message.
                                            getWindVideoAdConnector().adapterDidFailToPlayingVideoAd(adAdapter, error, adStrategy);
                                        }
                                    }

                                    @Override
                                    public void onVideoComplete(TJPlacement tjPlacement) {
                                        SigmobLog.i(this.getClass().getName() + " onVideoComplete:" + tjPlacement.getName());
                                        mIsComplete = true;
                                    }
                                });

                                // Stored before requestContent so isReady can find the placement
                                // while content is loading; it reports false until Tapjoy marks
                                // the content ready. A later load under the same id replaces the
                                // stored placement.
                                TapJoyAdapterProxy.getInstance().addRewardedAd(finalCodeId, placement);
                                placement.requestContent();

                            }
                        });
                    } catch (Throwable throwable) {
                        SigmobLog.e("TapJoy loadAd fail:", throwable);
                        if (getWindVideoAdConnector() != null) {
                            WindAdAdapterError error = new WindAdAdapterError(0, throwable.getMessage());
                            getWindVideoAdConnector().adapterDidFailToLoadVideoAd(adAdapter, error, adStrategy);
                        }

                    }


                }

            }

            @Override
            public void onConnectFailure() {
                SigmobLog.i(this.getClass().getName() + "onConnectFailure: ");
                // A connect failure is reported through adapterDidInitFail, with code 0 and a
                // fixed message.
                if (mWindVideoAdConnector != null) {
                    WindAdAdapterError error = new WindAdAdapterError(0, "TapJoy onConnectFailure");
                    mWindVideoAdConnector.adapterDidInitFail(adAdapter, error, adStrategy);
                }

            }
        });


    }

    /**
     * True only when a placement is stored for the id and Tapjoy reports its content ready; a
     * missing placement or any Throwable yields false.
     */
    @Override
    public boolean isReady(ADStrategy adStrategy) throws IllegalArgumentException {

        String placementName = adStrategy.getPlacement_id();

        if (Constants.IS_MOCK) {
            placementName = "testReward";
        }
        try {
            TJPlacement tjPlacement = TapJoyAdapterProxy.getInstance().getRewardedAd(placementName);
            if (tjPlacement != null) {
                return tjPlacement.isContentReady();
            }
        } catch (Throwable throwable) {
            SigmobLog.e("TapJoy isReady fail:", throwable);
        }
        return false;
    }

    @Override
    public void reset() {

    }

    /**
     * Shows the placement's content; a Throwable from showContent is reported to the connector as
     * a play failure with code 0.
     */
    public void showAd(TJPlacement placement, Activity activity, ADStrategy adStrategy) {
        try {
            placement.showContent();

        } catch (Throwable throwable) {
            SigmobLog.e("TapJoy showAd fail:", throwable);
            if (getWindVideoAdConnector() != null) {
                WindAdAdapterError error = new WindAdAdapterError(0, throwable.getMessage());
                getWindVideoAdConnector().adapterDidFailToPlayingVideoAd(adAdapter, error, adStrategy);
            }
        }

    }

    @Override
    public void presentVideoAd(final Activity activity, final ADStrategy adStrategy) throws IllegalArgumentException {

        String placementName = adStrategy.getPlacement_id();

        if (Constants.IS_MOCK) {
            placementName = "testReward";
        }
        SigmobLog.i(this.getClass().getName() + " presentVideoAd:" + placementName);
        final String finalCodeId = placementName;
        // The lookup uses the same id substitution as loadAd; null means the placement was never
        // loaded or was already presented or dismissed.
        final TJPlacement rewardedAd = TapJoyAdapterProxy.getInstance().getRewardedAd(placementName);
        if (rewardedAd != null) {
            // Cleared before showing so the close event reports completion for this presentation
            // only.
            mIsComplete = false;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Readiness is checked again on the UI thread because the Runnable runs later
                    // and content may have changed since the lookup.
                    if (rewardedAd.isContentReady()) {
                        showAd(rewardedAd, activity, adStrategy);
                    } else if (getWindVideoAdConnector() != null) {
                        WindAdAdapterError error = new WindAdAdapterError(0, "Content is not ready for placement " + finalCodeId);
                        getWindVideoAdConnector().adapterDidFailToPlayingVideoAd(adAdapter, error, adStrategy);
                    }
                }
            });
            // A placement is shown only once; it must be loaded again afterwards
            TapJoyAdapterProxy.getInstance().addRewardedAd(finalCodeId, null);

        } else {
            // Presenting without a stored placement fails playback immediately with code 0 and a
            // message asking for a successful load first.
            if (getWindVideoAdConnector() != null) {
                WindAdAdapterError error = new WindAdAdapterError(0, "Please load the ad successfully and then show the ad !");
                getWindVideoAdConnector().adapterDidFailToPlayingVideoAd(adAdapter, error, adStrategy);
            }
        }
    }

    @Override
    public boolean isInit() {
        // Initialization state is kept by the shared proxy, not by this adapter instance.
        return TapJoyAdapterProxy.getInstance().isInit();
    }

    @Override
    public int getAdapterVersion() {
        // Returns the fixed value set on the field; nothing in this class changes it.
        return adapterVersion;
    }


    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
        // Forwards the host activity's start to Tapjoy; only start and stop are passed on, the
        // other lifecycle hooks do nothing.
        Tapjoy.onActivityStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {

        // Pairs with onStart so Tapjoy sees the host activity stop.
        Tapjoy.onActivityStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
    }

}
