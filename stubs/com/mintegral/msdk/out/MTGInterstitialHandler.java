/* Stand-in for the Mintegral SDK's interstitial handler, created only (see com.mintegral.msdk.MIntegralSDK). */
package com.mintegral.msdk.out;

import android.content.Context;

import java.util.Map;

public class MTGInterstitialHandler {
    public MTGInterstitialHandler(Context context, Map<String, Object> ids) {
    }
}
