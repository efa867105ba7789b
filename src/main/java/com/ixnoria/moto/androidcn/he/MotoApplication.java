/*
 * Forwards four application callbacks to the core helper singleton, each after the framework's own
 * method has run.
 */
package com.ixnoria.moto.androidcn.he;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.misarel.hei.android.helper.HeSDKCoreHelper;

/**
 * The app: hands its lifecycle to the SDK.
 */
public class MotoApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Android calls attachBaseContext before onCreate, so the helper receives the base context
        // before onCreateApplication.
        HeSDKCoreHelper.getInstance().attachBaseContextApplication(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HeSDKCoreHelper.getInstance().onCreateApplication(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // level is passed on unchanged from the framework.
        HeSDKCoreHelper.getInstance().onTrimMemoryApplication(this, level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HeSDKCoreHelper.getInstance().onConfigurationChanged(this, newConfig);
    }
}
