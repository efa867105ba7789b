/* Stand-in for the Mintegral SDK's interstitial video handler, created only (see com.mintegral.msdk.MIntegralSDK). */
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;

public class MTGInterstitialVideoHandler {
    public MTGInterstitialVideoHandler(Context context, String unitId, String placementId) {
    }
}
