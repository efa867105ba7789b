/* Stand-in for the mediation SDK's constants (see com.sigmob.windad.WindAds). */
package com.sigmob.sdk.common;

public class Constants {
    /** Mock mode sends the networks' test ids; off. */
    public static boolean IS_MOCK = false;
}
