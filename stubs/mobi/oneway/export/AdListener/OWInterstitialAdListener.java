/* Stand-in for the OneWay SDK's interstitial ad listener (see mobi.oneway.export.provider.CampaignManager). */
package mobi.oneway.export.AdListener;

public interface OWInterstitialAdListener extends AdMonitor {
    void onAdReady();

    void onAdShow(String tag);

    void onAdClose(String tag);
}
