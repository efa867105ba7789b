/* Stand-in for the mediation SDK's video adapter base: what it calls on a network's adapter (see WindAds). */
package com.sigmob.windad.base;

import android.app.Activity;
import android.content.Context;

import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdRequest;

public abstract class WindVideoAdAdapter {

    public abstract void initWithWADVideoAdConnector(WindVideoAdConnector connector);

    public abstract void initializeSdk(Context context, ADStrategy strategy);

    public abstract void loadAd(WindAdRequest request, ADStrategy strategy);

    public abstract boolean isReady(ADStrategy strategy);

    public abstract void presentVideoAd(Activity activity, ADStrategy strategy);

    public abstract boolean isInit();

    public abstract void reset();

    public abstract int getAdapterVersion();

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);
}
