/*
 * Stand-in for the GDT SDK's reward video (see GDTADManager). A loaded ad expires 30 minutes
 * later (SystemClock.elapsedRealtime); it plays once in ADActivity: shown, exposed, rewarded,
 * completed, then closed with the player.
 */
package com.qq.e.ads.rewardvideo;

import adplayer.PlayerActivity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.ads.ADActivity;
import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private static final long VALID_MS = 30 * 60 * 1000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;
    private long expireTimestamp;

    /**
     * The volumeOn argument is ignored in this stub, so playback never depends on it; in the GDT
     * SDK it sets whether the video starts with sound.
     */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onError(new AdError(4001, "广告位为空"));
                    return;
                }
                loaded = true;
                expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public void showAD() {
        if (!loaded || shown) {
            final AdError error = new AdError(5002, loaded ? "广告已展示" : "广告未加载");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(error);
                }
            });
            return;
        }
        shown = true;
        PlayerActivity.play(context, ADActivity.class, new PlayerActivity.Playback() {
            @Override
            public void start() {
                // All four callbacks fire back to back as the player starts, so the reward comes
                // without the video being watched, and onADClick is never called; in the GDT SDK
                // these follow the real playback and the user's clicks.
                listener.onADShow();
                listener.onADExpose();
                listener.onReward();
                listener.onVideoComplete();
            }

            @Override
            public void close() {
                listener.onADClose();
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }
}
