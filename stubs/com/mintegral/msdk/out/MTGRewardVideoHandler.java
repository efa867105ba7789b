/*
 * Stand-in for the Mintegral SDK's reward video (see com.mintegral.msdk.MIntegralSDK): one ad per
 * handler, ready after a load until it is shown; it plays shown, completed, end card, closed.
 */
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MTGRewardVideoHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private final String placementId;
    private RewardVideoListener listener;
    private boolean ready;

    public MTGRewardVideoHandler(Context context, String unitId, String placementId) {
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

    public void show(String placement) {
        final RewardVideoListener l = listener;
        final boolean play = ready;
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!play) {
                    l.onShowFail("no ad ready to show");
                    return;
                }
                l.onAdShow();
                l.onVideoComplete(placementId, unitId);
                l.onEndcardShow(placementId, unitId);
                l.onAdClose(true, "金币", 1f);
            }
        });
    }
}
