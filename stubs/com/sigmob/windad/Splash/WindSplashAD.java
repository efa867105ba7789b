/*
 * Stand-in for the mediation SDK's splash ad: a plain ad view shown in the container it is given
 * (the activity's content when none), reported presented, then closed and removed after the
 * request's fetch delay. An empty placement id fails to present. Callbacks come on the main looper.
 */
package com.sigmob.windad.Splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sigmob.windad.WindAdError;

public class WindSplashAD {

    public WindSplashAD(final Activity activity, final ViewGroup container, final WindSplashAdRequest request,
                        final WindSplashADListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(request.getPlacementId())) {
                    listener.onSplashAdFailToPresent(WindAdError.ERROR_SIGMOB_PLACEMENTID_EMPTY, request.getPlacementId());
                    return;
                }
                final ViewGroup parent = container != null ? container : (ViewGroup) activity.findViewById(android.R.id.content);
                final TextView ad = new TextView(activity);
                ad.setText("广告 " + request.appTitle);
                ad.setTextSize(28);
                ad.setTextColor(Color.WHITE);
                ad.setBackgroundColor(Color.parseColor("#1565C0"));
                ad.setGravity(Gravity.CENTER);
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSplashAdClicked();
                    }
                });
                parent.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onSplashAdSuccessPresentScreen();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(ad);
                        listener.onSplashClosed();
                    }
                }, request.fetchDelay * 1000L);
            }
        });
    }
}
