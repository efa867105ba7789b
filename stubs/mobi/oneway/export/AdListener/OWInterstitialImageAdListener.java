/* Stand-in for the OneWay SDK's interstitial image ad listener (see mobi.oneway.export.provider.CampaignManager). */
package mobi.oneway.export.AdListener;

public interface OWInterstitialImageAdListener extends AdMonitor {
    void onAdReady();

    void onAdShow(String tag);

    void onAdClose(String tag);
}
