/*
 * Declares the load, show and readiness calls that each interstitial kind implements, and the
 * AdListener through which it reports load and playback events.
 */
package com.sigmob.toutiao;

import android.app.Activity;

import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;

/**
 * One kind of Toutiao interstitial (full-screen video or express) behind TouTiaoInterstitialAdapter,
 * which it reports to through its AdListener.
 */
public abstract class TouTiaoInterstitialAd {

    public abstract void loadAd(String slotId, ADStrategy adStrategy);

    public abstract void showAd(Activity activity, ADStrategy adStrategy);

    /**
     * In the full-screen video kind, this is true only after the video is cached.
     */
    public abstract boolean isReady(ADStrategy adStrategy);

    /**
     * Failures are split by phase, FailToLoad for loading and FailToPlaying for showing; close
     * carries whether the video was skipped.
     */
    public interface AdListener {

        void onInterstitialAdPreLoadSuccess(ADStrategy adStrategy);

        void onInterstitialAdLoadSuccess(ADStrategy adStrategy);

        void onInterstitialAdClick(ADStrategy adStrategy);

        void onInterstitialAdStartPlaying(ADStrategy adStrategy);

        void onInterstitialAdClose(ADStrategy adStrategy, boolean skip);

        void onInterstitialAdFailToLoad(WindAdAdapterError error, ADStrategy adStrategy);

        void onInterstitialAdFailToPlaying(WindAdAdapterError error, ADStrategy adStrategy);
    }
}
