/* Stand-in for the mediation SDK's splash adapter base: what it calls on a network's splash adapter (see WindSplashAD). */
package com.sigmob.windad.Splash;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdRequest;

public abstract class WindSplashAdAdapter {

    public abstract void initWithWAdConnector(WindSplashAdBridge bridge);

    public abstract void initializeSdk(Context context, ADStrategy strategy);

    public abstract void load(Activity activity, ViewGroup container, WindAdRequest request, ADStrategy strategy);

    public abstract void show(ViewGroup container);

    public abstract int getAdapterVersion();

    public abstract boolean isInit();

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);
}
