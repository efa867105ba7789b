/* Stand-in for the KuaiShou SDK's splash page (see KsAdSDK). */
package com.kwad.sdk.api;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class KsSplashFragment extends Fragment {
    KsSplashScreenAd.SplashScreenAdInteractionListener listener;
    private boolean started;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setText("快手开屏广告");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.parseColor("#EF6C00"));
        view.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (started || listener == null) {
            return;
        }
        started = true;
        listener.onAdShowStart();
        // The end comes after a fixed 3 seconds and no click or skip is ever reported, unlike the
        // real splash, which reacts to the user.
        KsAdSDK.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onAdShowEnd();
            }
        }, 3000);
    }
}
