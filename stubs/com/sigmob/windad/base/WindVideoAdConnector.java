/* Stand-in for the mediation SDK's side of a video adapter: how the adapter reports back (see WindAds). */
package com.sigmob.windad.base;

import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;

public interface WindVideoAdConnector {
    void adapterDidInitSuccess(WindVideoAdAdapter adapter, ADStrategy strategy);

    void adapterDidInitFail(WindVideoAdAdapter adapter, WindAdAdapterError error, ADStrategy strategy);

    void adapterDidLoadAdSuccessVideoAd(WindVideoAdAdapter adapter, ADStrategy strategy);

    void adapterDidFailToLoadVideoAd(WindVideoAdAdapter adapter, WindAdAdapterError error, ADStrategy strategy);

    void adapterDidStartPlayingVideoAd(WindVideoAdAdapter adapter, ADStrategy strategy);

    void adapterDidAdClick(WindVideoAdAdapter adapter, ADStrategy strategy);

    void adapterDidCloseVideoAd(WindVideoAdAdapter adapter, boolean complete, ADStrategy strategy);

    void adapterDidFailToPlayingVideoAd(WindVideoAdAdapter adapter, WindAdAdapterError error, ADStrategy strategy);
}
