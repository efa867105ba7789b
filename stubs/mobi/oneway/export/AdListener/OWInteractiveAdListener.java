/* Stand-in for the OneWay SDK's interactive ad listener (see mobi.oneway.export.provider.CampaignManager). */
package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewaySdkError;

public interface OWInteractiveAdListener {
    void onSdkError(OnewaySdkError error, String description);

    void onAdReady();

    void onAdShow(String tag);

    void onAdClose(String tag);
}
