/* Stand-in for the mediation SDK's start options (see WindAds). */
package com.sigmob.windad;

public class WindAdOptions {
    public WindAdOptions(String appName, String appId, boolean personalized) {
    }
}
