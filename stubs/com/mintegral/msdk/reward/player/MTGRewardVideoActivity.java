/* Stand-in for the Mintegral SDK's reward video player activity (see MIntegralSDK and adplayer.PlayerActivity). */
package com.mintegral.msdk.reward.player;

import adplayer.PlayerActivity;

public class MTGRewardVideoActivity extends PlayerActivity {
}
