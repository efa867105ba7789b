/* Stand-in for the Mintegral SDK's reward video player activity (see com.mintegral.msdk.MIntegralSDK). */
package com.mintegral.msdk.reward.player;

import android.app.Activity;

public class MTGRewardVideoActivity extends Activity {
}
