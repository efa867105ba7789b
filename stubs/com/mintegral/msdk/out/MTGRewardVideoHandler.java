/*
 * Stand-in for the Mintegral SDK's reward video (see com.mintegral.msdk.MIntegralSDK): one ad per
 * handler, ready after a load until it is shown; it plays in MTGRewardVideoActivity: shown,
 * completed, end card, then closed with the player.
 */
package com.mintegral.msdk.out;

import adplayer.PlayerActivity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mintegral.msdk.reward.player.MTGRewardVideoActivity;

public class MTGRewardVideoHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String unitId;
    private final String placementId;
    private RewardVideoListener listener;
    private boolean ready;

    public MTGRewardVideoHandler(Context context, String unitId, String placementId) {
        this.context = context;
        this.unitId = unitId;
        this.placementId = placementId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        final RewardVideoListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(unitId) || TextUtils.isEmpty(placementId)) {
                    l.onVideoLoadFail("unit id is empty");
                    return;
                }
                ready = true;
                l.onLoadSuccess(placementId, unitId);
                l.onVideoLoadSuccess(placementId, unitId);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The placement argument is ignored, and the reward name and amount passed to onAdClose below
     * are fixed values rather than ones set up for the ad.
     */
    public void show(String placement) {
        final RewardVideoListener l = listener;
        final boolean play = ready;
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!play || context == null) {
                    l.onShowFail(play ? "no activity to show in" : "no ad ready to show");
                    return;
                }
                PlayerActivity.play(context, MTGRewardVideoActivity.class, new PlayerActivity.Playback() {
                    @Override
                    public void start() {
                        l.onAdShow();
                        l.onVideoComplete(placementId, unitId);
                        l.onEndcardShow(placementId, unitId);
                    }

                    @Override
                    public void close() {
                        l.onAdClose(true, "金币", 1f);
                    }
                });
            }
        });
    }
}
