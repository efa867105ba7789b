/* Stand-in for the mediation SDK's start options (see WindAds). */
package com.sigmob.windad;

public class WindAdOptions {
    private final String appName;
    private final String appId;
    private final boolean personalized;

    public WindAdOptions(String appName, String appId, boolean personalized) {
        this.appName = appName;
        this.appId = appId;
        this.personalized = personalized;
    }
}
