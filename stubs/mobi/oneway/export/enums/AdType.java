/* Stand-in for the OneWay SDK's ad formats (see mobi.oneway.export.provider.CampaignManager). */
package mobi.oneway.export.enums;

public enum AdType {
    rewarded, interstitial, interstitialimage, interactive
}
