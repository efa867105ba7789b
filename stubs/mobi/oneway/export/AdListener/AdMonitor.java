/* Stand-in for the OneWay SDK's error listener (see mobi.oneway.export.provider.CampaignManager). */
package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewaySdkError;

public interface AdMonitor {
    void onSdkError(OnewaySdkError error, String description);
}
