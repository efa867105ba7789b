/*
 * Stand-in for a OneWay campaign (see CampaignManager): any format; a load makes it ready later on
 * the main looper, a show plays once (shown, then finished or closed); showing unready is an error.
 */
package mobi.oneway.export.provider;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import mobi.oneway.export.AdListener.AdMonitor;
import mobi.oneway.export.AdListener.OWInteractiveAdListener;
import mobi.oneway.export.AdListener.OWInterstitialAdListener;
import mobi.oneway.export.AdListener.OWInterstitialImageAdListener;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.OnewaySdkError;

/**
 * Fakes a campaign that accepts every format and holds a single listener, so the last init or set
 * call wins for all formats. A load posts to the main looper, marks it ready, sets the unit's load
 * flag and calls onAdReady. A show takes the ready state at once, so a second show before another
 * load fails. It then posts either SHOW_ERROR, or the unit's show flag followed by show and then a
 * completed finish or a close. destroy drops the listener and readiness.
 */
class PlainAdProvider implements AdProvider {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String campaign;
    private Object listener;
    private boolean ready;

    PlainAdProvider(String campaign) {
        this.campaign = campaign;
    }

    @Override
    public boolean supports(AdType type) {
        return true;
    }

    @Override
    public void load(AdType type, final String adUnitId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                CampaignManager.setLoadFlag(adUnitId, true);
                if (listener instanceof OWRewardedAdListener) {
                    ((OWRewardedAdListener) listener).onAdReady();
                } else if (listener instanceof OWInterstitialAdListener) {
                    ((OWInterstitialAdListener) listener).onAdReady();
                } else if (listener instanceof OWInterstitialImageAdListener) {
                    ((OWInterstitialImageAdListener) listener).onAdReady();
                } else if (listener instanceof OWInteractiveAdListener) {
                    ((OWInteractiveAdListener) listener).onAdReady();
                }
            }
        });
    }

    @Override
    public void initRewarded(Activity activity, String adUnitId, OWRewardedAdListener l) {
        listener = l;
    }

    @Override
    public void initInterstitial(Activity activity, String adUnitId, OWInterstitialAdListener l) {
        listener = l;
    }

    @Override
    public void initInteractive(Activity activity, String adUnitId, OWInteractiveAdListener l) {
        listener = l;
    }

    @Override
    public void initInterstitialImage(Activity activity, String adUnitId, OWInterstitialImageAdListener l) {
        listener = l;
    }

    @Override
    public boolean isReady(AdType type, String adUnitId) {
        return ready;
    }

    @Override
    public void show(final AdType type, Activity activity, final String adUnitId, final String tag) {
        final boolean play = ready;
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!play) {
                    if (listener instanceof AdMonitor) {
                        ((AdMonitor) listener).onSdkError(OnewaySdkError.SHOW_ERROR, campaign + " is not ready");
                    }
                    return;
                }
                CampaignManager.setShowFlag(adUnitId, true);
                if (listener instanceof OWRewardedAdListener) {
                    ((OWRewardedAdListener) listener).onAdShow(tag);
                    ((OWRewardedAdListener) listener).onAdFinish(tag, true);
                } else if (listener instanceof OWInterstitialAdListener) {
                    ((OWInterstitialAdListener) listener).onAdShow(tag);
                    ((OWInterstitialAdListener) listener).onAdClose(tag);
                } else if (listener instanceof OWInterstitialImageAdListener) {
                    ((OWInterstitialImageAdListener) listener).onAdShow(tag);
                    ((OWInterstitialImageAdListener) listener).onAdClose(tag);
                } else if (listener instanceof OWInteractiveAdListener) {
                    ((OWInteractiveAdListener) listener).onAdShow(tag);
                    ((OWInteractiveAdListener) listener).onAdClose(tag);
                }
            }
        });
    }

    @Override
    public void setRewardedListener(String adUnitId, OWRewardedAdListener l) {
        listener = l;
    }

    @Override
    public void setInterstitialListener(String adUnitId, OWInterstitialAdListener l) {
        listener = l;
    }

    @Override
    public void setInteractiveListener(String adUnitId, OWInteractiveAdListener l) {
        listener = l;
    }

    @Override
    public void setInterstitialImageListener(String adUnitId, OWInterstitialImageAdListener l) {
        listener = l;
    }

    @Override
    public void destroy(AdType type, String adUnitId) {
        listener = null;
        ready = false;
    }
}
