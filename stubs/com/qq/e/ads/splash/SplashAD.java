/*
 * Stand-in for the GDT SDK's splash (see GDTADManager): fetched, then shown as a plain view in the
 * container it is given, dismissed 3 seconds later.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private static final long SHOW_MS = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private boolean loaded;

    /**
     * The fetchDelay argument is ignored in this stub; in the GDT SDK it is the fetch timeout in
     * milliseconds.
     */
    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(4001, "广告位为空"));
                    return;
                }
                loaded = true;
                listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L);
            }
        });
    }

    public void showAd(final ViewGroup container) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    listener.onNoAD(new AdError(5002, "广告未加载"));
                    return;
                }
                final TextView ad = new TextView(activity);
                ad.setText("GDT 开屏广告");
                ad.setTextColor(Color.WHITE);
                ad.setBackgroundColor(Color.parseColor("#0D47A1"));
                ad.setGravity(Gravity.CENTER);
                container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onADPresent();
                listener.onADExposure();
                // The tick is reported once, with the full 3000 ms, and onADClicked is never
                // called; the GDT SDK ticks down repeatedly as the countdown runs and reports
                // clicks.
                listener.onADTick(SHOW_MS);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(ad);
                        listener.onADDismissed();
                    }
                }, SHOW_MS);
            }
        });
    }
}
