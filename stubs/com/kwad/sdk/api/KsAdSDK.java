/*
 * Stand-in for the KuaiShou ad SDK. Plain ads: loads answer later on the main looper (an error
 * before init or for a non-positive position id), a video plays once: start, end, (reward,)
 * dismiss. The splash is a Fragment that shows a plain view and ends 3 seconds after it starts.
 */
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.util.Collections;

public class KsAdSDK {
    static final Handler handler = new Handler(Looper.getMainLooper());
    private static SdkConfig config;

    /**
     * Only keeps the config and returns true, ignoring the context, whereas the real KuaiShou SDK
     * uses the context to initialize itself.
     */
    public static boolean init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
        return true;
    }

    public static KsLoadManager getLoadManager() {
        return new KsLoadManager() {
            @Override
            public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error(scene) != null) {
                            listener.onError(40003, error(scene));
                            return;
                        }
                        listener.onRewardVideoAdLoad(Collections.<KsRewardVideoAd>singletonList(new RewardAd()));
                    }
                });
            }

            @Override
            public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error(scene) != null) {
                            listener.onError(40003, error(scene));
                            return;
                        }
                        listener.onFullScreenVideoAdLoad(Collections.<KsFullScreenVideoAd>singletonList(new FullScreenAd()));
                    }
                });
            }

            @Override
            public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error(scene) != null) {
                            listener.onError(40003, error(scene));
                            return;
                        }
                        listener.onSplashScreenAdLoad(new KsSplashScreenAd() {
                            @Override
                            public Fragment getFragment(SplashScreenAdInteractionListener l) {
                                KsSplashFragment fragment = new KsSplashFragment();
                                fragment.listener = l;
                                return fragment;
                            }
                        });
                    }
                });
            }
        };
    }

    private static String error(KsScene scene) {
        return config == null ? "sdk not init" : scene.posId <= 0 ? "invalid posId " + scene.posId : null;
    }

    static class RewardAd implements KsRewardVideoAd {
        private RewardAdInteractionListener listener;
        private boolean enabled = true;

        @Override
        public boolean isAdEnable() {
            return enabled;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
            // The activity and play config are ignored and no page opens: the callbacks fire back
            // to back on the main looper, while the real SDK plays the video in a screen of its
            // own.
            final boolean play = enabled;
            enabled = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!play) {
                        listener.onVideoPlayError(1, 0);
                        return;
                    }
                    listener.onVideoPlayStart();
                    listener.onVideoPlayEnd();
                    listener.onRewardVerify();
                    listener.onPageDismiss();
                }
            });
        }
    }

    static class FullScreenAd implements KsFullScreenVideoAd {
        private FullScreenVideoAdInteractionListener listener;
        private boolean enabled = true;

        @Override
        public boolean isAdEnable() {
            return enabled;
        }

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
            final boolean play = enabled;
            enabled = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!play) {
                        listener.onVideoPlayError(1, 0);
                        return;
                    }
                    listener.onVideoPlayStart();
                    listener.onVideoPlayEnd();
                    listener.onPageDismiss();
                }
            });
        }
    }
}
