/*
 * Lists the lifecycle calls an adapter receives, each taking the Application or Activity it
 * concerns. BasicAdapterBase implements every one with an empty body, so a channel overrides only
 * what it needs.
 */
package com.misarel.hei.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * The application and activity lifecycle calls that the SDK forwards to its channel adapters.
 */
public interface ILifecycle {

    void onCreateApplication(Application application);

    /**
     * base is the context Android attaches before the application's own onCreate runs.
     */
    void attachBaseContextApplication(Application application, Context base);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
