/* Stand-in for the TapJoy SDK's placement (see Tapjoy): requested, then shown once. */
package com.tapjoy;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class TJPlacement {
    static final int FREQUENCY_CAP = 2;
    private static final Map<String, Integer> VIEWS = new HashMap<>();
    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private boolean available;
    private boolean ready;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public boolean isContentAvailable() {
        return available;
    }

    public boolean isContentReady() {
        return ready;
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void requestContent() {
        Tapjoy.handler.post(new Runnable() {
            @Override
            public void run() {
                if (!Tapjoy.connected || TextUtils.isEmpty(name)) {
                    listener.onRequestFailure(TJPlacement.this, new TJError(Tapjoy.connected ? 2 : 1,
                            Tapjoy.connected ? "unknown placement" : "not connected"));
                    return;
                }
                // Content here depends only on how many times this name has been shown in the
                // process, checked against FREQUENCY_CAP, not on what the Tapjoy server offers.
                Integer views = VIEWS.get(name);
                available = views == null || views < FREQUENCY_CAP;
                listener.onRequestSuccess(TJPlacement.this);
                if (available) {
                    ready = true;
                    listener.onContentReady(TJPlacement.this);
                }
            }
        });
    }

    public void showContent() {
        if (!ready) {
            return;
        }
        ready = false;
        Integer views = VIEWS.get(name);
        VIEWS.put(name, views == null ? 1 : views + 1);
        Tapjoy.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onContentShow(TJPlacement.this);
                if (videoListener != null) {
                    videoListener.onVideoStart(TJPlacement.this);
                    videoListener.onVideoComplete(TJPlacement.this);
                }
                // In this stub every show asks for a fixed reward of 10 "coin", and completed()
                // does nothing; in the Tapjoy SDK a reward request comes only from content set up
                // to grant one.
                listener.onRewardRequest(TJPlacement.this, new TJActionRequest() {
                    @Override
                    public void completed() {
                    }
                }, "coin", 10);
                listener.onContentDismiss(TJPlacement.this);
            }
        });
    }

    @Override
    public String toString() {
        return "TJPlacement " + name;
    }
}
