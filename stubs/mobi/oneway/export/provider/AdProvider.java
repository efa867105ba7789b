/* Stand-in for the OneWay SDK's ad source interface (see CampaignManager). */
package mobi.oneway.export.provider;

import android.app.Activity;

import mobi.oneway.export.AdListener.OWInteractiveAdListener;
import mobi.oneway.export.AdListener.OWInterstitialAdListener;
import mobi.oneway.export.AdListener.OWInterstitialImageAdListener;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.AdType;

/**
 * Describes one ad source: load and readiness per format and unit, listener registration by init
 * or setter, showing with a tag, and teardown.
 */
public interface AdProvider {
    boolean supports(AdType type);

    void load(AdType type, String adUnitId);

    void initRewarded(Activity activity, String adUnitId, OWRewardedAdListener listener);

    void initInterstitial(Activity activity, String adUnitId, OWInterstitialAdListener listener);

    void initInteractive(Activity activity, String adUnitId, OWInteractiveAdListener listener);

    void initInterstitialImage(Activity activity, String adUnitId, OWInterstitialImageAdListener listener);

    boolean isReady(AdType type, String adUnitId);

    void show(AdType type, Activity activity, String adUnitId, String tag);

    void setRewardedListener(String adUnitId, OWRewardedAdListener listener);

    void setInterstitialListener(String adUnitId, OWInterstitialAdListener listener);

    void setInteractiveListener(String adUnitId, OWInteractiveAdListener listener);

    void setInterstitialImageListener(String adUnitId, OWInterstitialImageAdListener listener);

    void destroy(AdType type, String adUnitId);
}
