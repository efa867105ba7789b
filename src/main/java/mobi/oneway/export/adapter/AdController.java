/*
 * Wraps the providers that CampaignManager returns for one ad unit and passes each operation on to
 * every provider in that list. The constructor fetches the list and records whether any provider
 * supports the ad type. load and show report an error through the current listener when the list
 * is null or no provider matches; otherwise they call each provider. The listener is stored as an
 * Object and cast according to the ad type in notifyError, show and setAdListener. showWithTag
 * shows through the first provider that is ready, and destroy clears the listener and tells each
 * provider.
 */
package mobi.oneway.export.adapter;

import android.app.Activity;

import java.util.List;

import mobi.oneway.export.AdListener.AdMonitor;
import mobi.oneway.export.AdListener.OWInteractiveAdListener;
import mobi.oneway.export.AdListener.OWInterstitialAdListener;
import mobi.oneway.export.AdListener.OWInterstitialImageAdListener;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.export.provider.AdProvider;
import mobi.oneway.export.provider.CampaignManager;

public class AdController {

    private String adUnitId;
    private AdType adType;
    private List<AdProvider> providers;
    /**
     * True when at least one provider in the list supports adType; load and show check it so they
     * can report a missing ad before calling any provider.
     */
    private boolean hasMatchingProvider;

    /**
     * Kept as an Object because its real type depends on adType; the casts in notifyError, show
     * and setAdListener assume the two match.
     */
    private Object adListener;

    public AdController(AdType adType, String adUnitId) {
        this.adUnitId = adUnitId;
        this.adType = adType;

        // Every method below treats a null list as having no providers.
        providers = CampaignManager.getProviders(adUnitId);

        if (providers != null) {
            for (AdProvider provider : providers) {
                if (provider.supports(adType)) {
                    hasMatchingProvider = true;
                    break;
                }
            }
        }
    }

    /**
     * Sends an error to the current listener and does nothing when none is set. For rewarded,
     * interstitial and interstitialimage, the listener is cast to AdMonitor; for interactive, to
     * OWInteractiveAdListener; other types are ignored. A listener that does not implement the
     * cast type throws ClassCastException.
     */
    private void notifyError(OnewaySdkError error, String description) {
        if (adListener == null) {
            return;
        }

        switch (adType) {
            case rewarded:
            case interstitial:
            case interstitialimage:
                AdMonitor adMonitor = (AdMonitor) adListener;
                adMonitor.onSdkError(error, description);
                break;

            case interactive:
                OWInteractiveAdListener interactiveAdListener = (OWInteractiveAdListener) adListener;
                interactiveAdListener.onSdkError(error, description);
                break;

            default:
                break;
        }
    }


    public void load() {
        // The load flag is reset before any check, so it is cleared even when load returns early
        // with an error.
        CampaignManager.setLoadFlag(adUnitId, false);

        // Errors from load reach the caller only if a listener was already set through show or
        // setAdListener.
        if (providers == null) {
            notifyError(OnewaySdkError.LOAD_ERROR, this.adType.name() + " loadAd failed");
            return;
        }

        if (!hasMatchingProvider) {
            notifyError(OnewaySdkError.LOAD_ERROR, this.adType.name() + " is empty");
            return;
        }

        // Every provider is asked to load, including ones that do not support adType;
        // hasMatchingProvider only catches the case where none matches.
        for (AdProvider provider : providers) {
            provider.load(adType, adUnitId);
        }
    }

    /**
     * Stores the listener before the checks so that the errors below reach it, then passes the
     * activity and the listener to each provider's init call for adType. It does not display an ad
     * itself; showWithTag does that.
     */
    public void show(Activity activity, Object listener) {
        adListener = listener;
        CampaignManager.setShowFlag(adUnitId, false);

        if (providers == null) {
            notifyError(OnewaySdkError.INITIALIZE_FAILED, this.adType.name() + " init failed");
            return;
        }

        if (!hasMatchingProvider) {
            // Providers that exist but do not support adType are reported as no fill, which
            // differs from the init failure above.
            notifyError(OnewaySdkError.CAMPAIGN_NO_FILL, this.adType.name() + " is empty");
            return;
        }

        for (AdProvider provider : providers) {
            switch (adType) {
                case rewarded:
                    provider.initRewarded(activity, adUnitId, (OWRewardedAdListener) listener);
                    break;

                case interstitial:
                    provider.initInterstitial(activity, adUnitId, (OWInterstitialAdListener) listener);
                    break;

                case interactive:
                    provider.initInteractive(activity, adUnitId, (OWInteractiveAdListener) listener);
                    break;

                case interstitialimage:
                    provider.initInterstitialImage(activity, adUnitId, (OWInterstitialImageAdListener) listener);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Shows through the first provider that reports ready and then stops, so at most one provider
     * displays the ad. A null tag becomes an empty string, and nothing happens when no provider is
     * ready.
     */
    public void showWithTag(Activity activity, String tag) {
        if (tag == null) {
            tag = "";
        }

        if (providers == null) {
            return;
        }

        for (AdProvider provider : providers) {
            if (provider.isReady(adType, adUnitId)) {
                provider.show(adType, activity, adUnitId, tag);
                break;
            }
        }
    }

    /**
     * Unlike show, this only registers the listener with each provider and reports nothing when
     * the list is null.
     */
    public void setAdListener(Object listener) {
        adListener = listener;

        if (providers == null) {
            return;
        }

        for (AdProvider provider : providers) {
            switch (adType) {
                case rewarded:
                    provider.setRewardedListener(adUnitId, (OWRewardedAdListener) listener);
                    break;

                case interstitial:
                    provider.setInterstitialListener(adUnitId, (OWInterstitialAdListener) listener);
                    break;

                case interactive:
                    provider.setInteractiveListener(adUnitId, (OWInteractiveAdListener) listener);
                    break;

                case interstitialimage:
                    provider.setInterstitialImageListener(adUnitId, (OWInterstitialImageAdListener) listener);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Returns true as soon as any provider is ready for this ad type and unit.
     */
    public boolean isReady() {
        if (providers == null) {
            return false;
        }

        for (AdProvider provider : providers) {
            if (provider.isReady(adType, adUnitId)) {
                return  true;
            }
        }

        return false;
    }

    /**
     * Clears the listener first, so any later error from load is dropped, then lets each provider
     * release its ad for this unit.
     */
    public void destroy() {
        adListener = null;

        if (providers == null) {
            return;
        }

        for (AdProvider provider : providers) {
            provider.destroy(adType, adUnitId);
        }
    }
}
