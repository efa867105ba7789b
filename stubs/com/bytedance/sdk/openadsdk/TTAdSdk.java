/*
 * Stand-in for the Toutiao (Pangle) ad SDK. Plain ads: loads answer later on the main looper (an
 * error for an empty code id), shows play their callbacks in order, an ad plays once. An express
 * ad fails to render when its accepted size is larger than the screen.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;

public class TTAdSdk {
    static final Handler handler = new Handler(Looper.getMainLooper());
    private static final TTAdManager manager = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new Native(context);
        }
    };
    private static TTAdConfig config;

    /** never null, also before init */
    public static TTAdManager getAdManager() {
        return manager;
    }

    public static boolean init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        return true;
    }

    private static void later(Runnable r) {
        handler.post(r);
    }

    private static String error(AdSlot slot) {
        return config == null ? "sdk not init" : TextUtils.isEmpty(slot.codeId) ? "code id is empty" : null;
    }

    /** The ad loader. Its package starts as the video activity's (com.bytedance). */
    static class Native implements TTAdNative {
        private final Context context;

        Native(Context context) {
            this.context = context;
        }

        @Override
        public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
            later(new Runnable() {
                @Override
                public void run() {
                    if (error(slot) != null) {
                        listener.onError(40006, error(slot));
                        return;
                    }
                    listener.onRewardVideoAdLoad(new RewardAd());
                    listener.onRewardVideoCached();
                }
            });
        }

        @Override
        public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
            later(new Runnable() {
                @Override
                public void run() {
                    if (error(slot) != null) {
                        listener.onError(40006, error(slot));
                        return;
                    }
                    listener.onFullScreenVideoAdLoad(new FullScreenAd());
                    listener.onFullScreenVideoCached();
                }
            });
        }

        @Override
        public void loadInteractionExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
            later(new Runnable() {
                @Override
                public void run() {
                    if (error(slot) != null) {
                        listener.onError(40006, error(slot));
                        return;
                    }
                    listener.onNativeExpressAdLoad(Collections.<TTNativeExpressAd>singletonList(new ExpressAd(context, slot)));
                }
            });
        }

        @Override
        public void loadSplashAd(final AdSlot slot, final SplashAdListener listener) {
            later(new Runnable() {
                @Override
                public void run() {
                    if (error(slot) != null) {
                        listener.onError(40006, error(slot));
                        return;
                    }
                    listener.onSplashAdLoad(new SplashAd(context));
                }
            });
        }
    }

    static class RewardAd implements TTRewardVideoAd {
        private RewardAdInteractionListener listener;
        private boolean shown;

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        /**
         * Download events are dropped, while the real SDK reports them to this listener for
         * download ads.
         */
        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            final boolean again = shown;
            shown = true;
            // No video plays here: show only posts the show, complete, reward and close callbacks
            // at once, with a fixed reward, while the real SDK opens its own video screen and
            // waits for the user; a second show gives a video error.
            later(new Runnable() {
                @Override
                public void run() {
                    if (again) {
                        listener.onVideoError();
                        return;
                    }
                    listener.onAdShow();
                    listener.onVideoComplete();
                    listener.onRewardVerify(true, 10, "金币", 0, "");
                    listener.onAdClose();
                }
            });
        }
    }

    static class FullScreenAd implements TTFullScreenVideoAd {
        private FullScreenVideoAdInteractionListener listener;
        private boolean shown;

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showFullScreenVideoAd(Activity activity) {
            if (shown) {
                throw new IllegalStateException("this full screen video has been shown");
            }
            shown = true;
            // As with the reward ad, nothing plays here and the ad closes at once, while the real
            // SDK shows its own video screen first.
            later(new Runnable() {
                @Override
                public void run() {
                    listener.onAdShow();
                    listener.onVideoComplete();
                    listener.onAdClose();
                }
            });
        }
    }

    static class ExpressAd implements TTNativeExpressAd {
        private final Context context;
        private final AdSlot slot;
        private AdInteractionListener listener;
        private TextView view;

        ExpressAd(Context context, AdSlot slot) {
            this.context = context;
            this.slot = slot;
        }

        @Override
        public void setExpressInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public int getInteractionType() {
            return 2;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }

        @Override
        public void render() {
            later(new Runnable() {
                @Override
                public void run() {
                    DisplayMetrics dm = context.getResources().getDisplayMetrics();
                    if (slot.expressWidth * dm.density > dm.widthPixels || slot.expressHeight * dm.density > dm.heightPixels) {
                        listener.onRenderFail(null, "express view larger than the screen", 107);
                        return;
                    }
                    view = new TextView(context);
                    view.setText("头条插屏广告");
                    listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
                }
            });
        }

        @Override
        public void showInteractionExpressAd(Activity activity) {
            if (view == null) {
                throw new IllegalStateException("express ad is not rendered");
            }
            final View shown = view;
            view = null;
            later(new Runnable() {
                @Override
                public void run() {
                    listener.onAdShow(shown, 2);
                    listener.onAdDismiss();
                }
            });
        }

        @Override
        public void destroy() {
            view = null;
        }
    }

    static class SplashAd implements TTSplashAd {
        private final TextView view;

        SplashAd(Context context) {
            view = new TextView(context);
            view.setText("头条开屏广告");
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.parseColor("#C62828"));
            view.setGravity(Gravity.CENTER);
        }

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public void setSplashInteractionListener(final AdInteractionListener listener) {
            // Show is reported as soon as the listener is set, whether or not the view is on
            // screen, and the time-over follows 3 seconds later with no skip; the real splash
            // reports show once it is displayed.
            later(new Runnable() {
                @Override
                public void run() {
                    listener.onAdShow(view, 1);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdTimeOver();
                        }
                    }, 3000);
                }
            });
        }
    }
}
