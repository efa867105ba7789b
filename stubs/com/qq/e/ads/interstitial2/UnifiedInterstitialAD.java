/*
 * Stand-in for the GDT SDK's interstitial (see GDTADManager): loaded as a plain or a full-screen
 * ad, shown the same way once: opened, exposed, closed (a full-screen one in ADActivity). Its
 * video settings are logged.
 */
package com.qq.e.ads.interstitial2;

import adplayer.PlayerActivity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.ads.ADActivity;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class UnifiedInterstitialAD {
    private static final String TAG = "GDTStandIn";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    private boolean fullScreen;
    private boolean used;

    /**
     * The activity and tags are ignored; only posId and the listener are kept.
     */
    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener, Map<String, String> tags) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        load(false);
    }

    public void loadFullScreenAD() {
        load(true);
    }

    private void load(final boolean asFullScreen) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(4001, "广告位为空"));
                    return;
                }
                loaded = true;
                fullScreen = asFullScreen;
                listener.onADReceive();
                listener.onVideoCached();
            }
        });
    }

    public void show(Activity activity) {
        play(activity, false);
    }

    public void showFullScreenAD(Activity activity) {
        play(activity, true);
    }

    /** A full-screen ad plays in ADActivity, a plain one over the activity. */
    private void play(final Activity activity, final boolean asFullScreen) {
        final AdError error = !loaded ? new AdError(5002, "广告未加载")
                : used ? new AdError(5003, "广告已展示或已关闭")
                : fullScreen != asFullScreen ? new AdError(5004, "广告类型与展示方式不符") : null;
        used = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                PlayerActivity.Playback playback = new PlayerActivity.Playback() {
                    @Override
                    public void start() {
                        listener.onADOpened();
                        listener.onADExposure();
                    }

                    @Override
                    public void close() {
                        listener.onADClosed();
                    }
                };
                if (asFullScreen) {
                    PlayerActivity.play(activity, ADActivity.class, playback);
                } else {
                    playback.start();
                    playback.close();
                }
            }
        });
    }

    public void close() {
        used = true;
    }

    public void destroy() {
        used = true;
    }

    /**
     * These setters only log their values and change nothing about playback, while the real SDK
     * applies them to the video.
     */
    public void setVideoOption(VideoOption option) {
        Log.d(TAG, "video option: " + option);
    }

    public void setMinVideoDuration(int seconds) {
        Log.d(TAG, "min video duration " + seconds);
    }

    public void setMaxVideoDuration(int seconds) {
        Log.d(TAG, "max video duration " + seconds);
    }

    public void setVideoPlayPolicy(VideoOption.VideoPlayPolicy policy) {
        Log.d(TAG, "video play policy " + policy);
    }
}
