/*
 * Beyond the ILifecycle methods it adds six hooks: memory trim, two configuration-change
 * overloads, back press, and saving and restoring instance state.
 */
package com.misarel.hei.adapter.function;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.misarel.hei.adapter.ILifecycle;

/**
 * A channel's lifecycle hooks. Every call does nothing unless the channel overrides it.
 */
public abstract class BasicAdapterBase implements ILifecycle {

    @Override
    public void onCreateApplication(Application application) {
    }

    @Override
    public void attachBaseContextApplication(Application application, Context base) {
    }

    public void onTrimMemoryApplication(Application application, int level) {
    }

    /**
     * This is the application-level overload; Java picks it or the Activity overload by the type
     * of the first argument.
     */
    public void onConfigurationChanged(Application application, Configuration newConfig) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * This is the activity-level overload; an adapter that cares about both kinds of configuration
     * change must override both.
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onBackPressed(Activity activity) {
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * outState is the activity's bundle; keys put here come back in the restore call's bundle when
     * Android restores the activity.
     */
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }
}
