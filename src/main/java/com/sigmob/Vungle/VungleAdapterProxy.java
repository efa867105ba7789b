/*
 * Runs one Vungle SDK initialization for both video adapters and reports the result to whichever
 * connector asked. Each adapter's initializeSdk forwards its own connector and adapter here. The
 * result arrives later through Vungle's InitCallback, which sets the shared isInited flag and
 * calls adapterDidInitSuccess or adapterDidInitFail. Calls made once Vungle is already up skip
 * init and report success at once.
 */
package com.sigmob.Vungle;

import android.content.Context;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.Constants;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.base.WindVideoAdAdapter;
import com.sigmob.windad.base.WindVideoAdConnector;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.HashMap;

public class VungleAdapterProxy {


    /**
     * Created on the first getInstance call and then shared by both adapters.
     */
    private static VungleAdapterProxy mInstance = null;
    private HashMap<String, String> unitIdMap = new HashMap<>();
    private HashMap<String, WindVideoAdConnector> windVideoAdConnectorMap = new HashMap<>();
    /**
     * Written in the init callbacks and read by isInited, hence volatile; it becomes true after
     * onSuccess and false again after onError.
     */
    private volatile boolean isInited = false;

    public static VungleAdapterProxy getInstance() {

        synchronized (VungleAdapterProxy.class) {

            if (mInstance == null) {
                synchronized (VungleAdapterProxy.class) {
                    mInstance = new VungleAdapterProxy();
                }
            }

            return mInstance;

        }
    }

    /**
     * A null connector is allowed: init still runs, but its outcome is only logged.
     */
    protected synchronized void initializeSdk(final Context context, final ADStrategy adStrategy, final WindVideoAdConnector windVideoAdConnector, final WindVideoAdAdapter adAdapter) {


        // Either check is enough, so an SDK initialized outside this class still counts as ready
        // and the connector hears success synchronously.
        if (isInited || Vungle.isInitialized()) {

            if (windVideoAdConnector != null)
                windVideoAdConnector.adapterDidInitSuccess(adAdapter, adStrategy);

            return;
        }


        // Consent defaults to opted out and is sent before init, so the SDK starts with it.
        Vungle.Consent consent = Vungle.Consent.OPTED_OUT;
        if (WindAds.sharedAds().canCollectPersonalInformation()) {
            consent = Vungle.Consent.OPTED_IN;
        }
        Vungle.updateConsentStatus(consent, null);


        String appid = adStrategy.getAppId();

        if (Constants.IS_MOCK) {

            appid = "YOUR_VUNGLE_APP_ID";
        }

        final String finalAppid = appid;

        Vungle.init(appid, context.getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                isInited = true;
                SigmobLog.i("Vungle.init Success");
                if (windVideoAdConnector != null)
                    windVideoAdConnector.adapterDidInitSuccess(adAdapter, adStrategy);
            }

            @Override
            public void onError(VungleException throwable) {
                SigmobLog.e("Vungle.init error" + throwable.getLocalizedMessage());

                isInited = false;

                if (windVideoAdConnector != null) {
                    // The error code is always 0; the app id is added to the message to show which
                    // configuration failed.
                    WindAdAdapterError error = new WindAdAdapterError(0, throwable.getLocalizedMessage() + " appid " + finalAppid);
                    windVideoAdConnector.adapterDidInitFail(adAdapter, error, adStrategy);
                }

            }

            @Override
            public void onAutoCacheAdAvailable(String s) {

            }
        });
    }


    /**
     * Both must hold: if the local flag is true but Vungle reports not initialized, the result is
     * false.
     */
    public boolean isInited() {
        return isInited && Vungle.isInitialized();
    }


}
