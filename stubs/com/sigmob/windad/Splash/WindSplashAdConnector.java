/* Stand-in for the mediation SDK's side of a splash adapter: how the adapter reports back (see WindSplashAD). */
package com.sigmob.windad.Splash;

import com.sigmob.windad.WindAdAdapterError;

public interface WindSplashAdConnector {
    void adapterDidReceiveSplashAd(WindSplashAdAdapter adapter);

    void adapterDidFailLoadScreenSplashAd(WindSplashAdAdapter adapter, WindAdAdapterError error);

    void adapterDidSuccessPresentScreenSplashAd(WindSplashAdAdapter adapter);

    void adapterDidFailPresentScreenSplashAd(WindSplashAdAdapter adapter, WindAdAdapterError error);

    void adapterDidAdClickSplashAd(WindSplashAdAdapter adapter);

    void adapterDidSkipSplashAd(WindSplashAdAdapter adapter);

    void adapterDidCloseSplashAd(WindSplashAdAdapter adapter);
}
