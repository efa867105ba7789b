/*
 * Stand-in for the mediation SDK (WindAds): it keeps the activity the app starts it with, for the
 * adapters to show their ads in, and the user's privacy choices.
 */
package com.sigmob.windad;

import android.app.Activity;
import android.content.Context;

public class WindAds {
    private static final WindAds ads = new WindAds();
    private Activity activity;
    private Context context;
    private boolean canCollect = true;
    private int userAge = 0;

    public static WindAds sharedAds() {
        return ads;
    }

    public boolean startWithOptions(Activity activity, WindAdOptions options) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        return true;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return context;
    }

    /** Whether the user allows personal information to be collected (GDPR consent). */
    public boolean canCollectPersonalInformation() {
        return canCollect;
    }

    public void setCanCollectPersonalInformation(boolean canCollect) {
        this.canCollect = canCollect;
    }

    public int getUserAge() {
        return userAge;
    }
}
