/* Stand-in for the OneWay SDK's errors (see mobi.oneway.export.provider.CampaignManager). */
package mobi.oneway.export.enums;

public enum OnewaySdkError {
    LOAD_ERROR, INITIALIZE_FAILED, CAMPAIGN_NO_FILL, SHOW_ERROR
}
