/* Stand-in for the OneWay SDK's rewarded ad listener (see mobi.oneway.export.provider.CampaignManager). */
package mobi.oneway.export.AdListener;

public interface OWRewardedAdListener extends AdMonitor {
    void onAdReady();

    void onAdShow(String tag);

    void onAdFinish(String tag, boolean completed);
}
