/*
 * Stand-in for the Mintegral SDK's splash (see com.mintegral.msdk.MIntegralSDK): preloaded, then
 * shown as a plain view in the container it is given and dismissed after its countdown.
 */
package com.mintegral.msdk.out;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class MTGSplashHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private final String placementId;
    private final int countdown;
    private MTGSplashLoadListener loadListener;
    private MTGSplashShowListener showListener;
    private boolean ready;

    public MTGSplashHandler(String unitId, String placementId) {
        this(unitId, placementId, true, 5);
    }

    /**
     * canSkip is ignored in this stub, so no skip control exists and the splash always runs its
     * full countdown, while the real SDK lets it be skipped when canSkip is true.
     */
    public MTGSplashHandler(String unitId, String placementId, boolean canSkip, int countdown) {
        this.unitId = unitId;
        this.placementId = placementId;
        this.countdown = countdown;
    }

    public void setSplashLoadListener(MTGSplashLoadListener listener) {
        loadListener = listener;
    }

    public void setSplashShowListener(MTGSplashShowListener listener) {
        showListener = listener;
    }

    public void preLoad() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(unitId) || TextUtils.isEmpty(placementId)) {
                    loadListener.onLoadFailed("unit id is empty", 1);
                    return;
                }
                ready = true;
                loadListener.onLoadSuccessed(1);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(final ViewGroup container) {
        final boolean play = ready;
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!play) {
                    showListener.onShowFailed("no splash ready");
                    return;
                }
                final TextView ad = new TextView(container.getContext());
                ad.setText("Mintegral 开屏广告");
                ad.setTextColor(Color.WHITE);
                ad.setBackgroundColor(Color.parseColor("#6A1B9A"));
                ad.setGravity(Gravity.CENTER);
                container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                showListener.onShowSuccessed();
                showListener.onAdTick(countdown * 1000L);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(ad);
                        showListener.onDismiss(2);
                    }
                }, countdown * 1000L);
            }
        });
    }
}
