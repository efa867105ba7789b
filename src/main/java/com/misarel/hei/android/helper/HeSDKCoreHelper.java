/*
 * Keeps one process-wide object that passes each Application and Activity lifecycle callback to
 * the basic adapter of every channel named in HeSDKBuilder's SDK libs, and does its own work
 * around that pass. The application-level methods record the first launch time, build the
 * factory's adapters, register push and create the BasicEnvironment. The first Activity onCreate
 * starts LtSDK and registers a network receiver that reloads the payment config. Resume and pause
 * start and cancel a TimerObserver background service, and destroy releases the pay helper and the
 * receiver. attachBaseContextApplication calls HeSDKBuilder's create, and every other method reads
 * lib names and settings from the builder; in a normal launch Android calls attachBaseContext
 * before Application.onCreate, so that order holds.
 */
package com.misarel.hei.android.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.misarel.gsp.android.BasicEnvironment;
import com.misarel.gsp.android.exception.GspException;
import com.misarel.hei.adapter.ChannelAdapterBase;
import com.misarel.hei.adapter.ChannelAdapterFactory;
import com.misarel.hei.adapter.ILifecycle;
import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.config.PaymentConfigManager;
import com.misarel.hei.android.observer.NetworkReceiver;
import com.misarel.hei.android.observer.TimerObserver;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.android.utils.LocaleUtils;
import com.misarel.hei.android.utils.UDIDUtils;
import com.misarel.hei.lt.LtSDK;
import com.misarel.hei.lt.constants.LtServerNode;

public class HeSDKCoreHelper implements ILifecycle {

    /**
     * Built on the first getInstance call and kept for the process, so every caller shares one
     * isInit flag and one networkReceiver.
     */
    private static HeSDKCoreHelper instance;
    private static final String TAG = "[HeSDKCoreHelper]  ";

    /**
     * Set true by the first sdkInit and never cleared in this class, so the LtSDK setup runs at
     * most once per process.
     */
    private boolean isInit = false;

    /**
     * Non-null while a receiver is registered. onDestroy unregisters it and sets it to null, and
     * the next sdkInit then registers a new one bound to the newer activity.
     */
    private NetworkReceiver networkReceiver;

    private HeSDKCoreHelper() {
    }

    /**
     * Lazy creation with no locking; the lifecycle callbacks that call this arrive on the main
     * thread.
     */
    public static HeSDKCoreHelper getInstance() {
        if (instance == null) {
            instance = new HeSDKCoreHelper();
        }
        return instance;
    }


    @Override
    public void onCreateApplication(Application application) {
        HeLog.d(TAG + " onCreateApplication start, the time is " + System.currentTimeMillis());
        // A stored 0 counts as no launch time recorded, so the current time is written only once
        // and later launches keep it. Data already saved stays readable only while this exact key
        // string is used.
        if (HeSharedPreferences.getLong(application, "community_frist_launchtime") == 0) {
            //记录首次启动时间
            HeSharedPreferences.put(application, "community_frist_launchtime", System.currentTimeMillis());
        }

        // The factory is filled before the loop so getChannelAdapter can resolve each lib name.
        ChannelAdapterFactory.getInstance().initChannelAdapters(application);
        // Every loop in this class uses the same pattern: the lib array is read again from the
        // builder on each pass, and a name with no adapter gives null and is skipped rather than
        // failing.
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (channelAdapterBase != null) {
                channelAdapterBase.getBasicAdapter().onCreateApplication(application);
            }
        }
        // Push registration runs after every channel adapter has had its onCreateApplication.
        HeSDKPushHelper.getInstance().register(application);
        try {
            // The arguments are passed in this fixed order, with the DC app id given both second
            // and fourth, followed by platform, sub-platform, zone, server id and server name.
            BasicEnvironment.create(application,
                    HeSDKBuilder.getInstance().getDcAppId(),
                    HeSDKBuilder.getInstance().getDCServerNode(),
                    HeSDKBuilder.getInstance().getDcAppId(),
                    HeSDKBuilder.getInstance().getDcPlatform(),
                    HeSDKBuilder.getInstance().getSubPlatform(),
                    HeSDKBuilder.getInstance().getZoneId(),
                    HeSDKBuilder.getInstance().getServerId(),
                    HeSDKBuilder.getInstance().getServerName());
        } catch (GspException e) {
            HeLog.e(TAG, "Unable to init hei Environment", e);
            // A GspException ends the whole process with status 1, so the app never runs without
            // the environment in that case.
            System.exit(1);
        } catch (Exception e) {
            // Any other exception is only logged, and startup goes on after it.
            HeLog.e(TAG, "Unable to read schema_meta_info", e);
        }
        HeLog.d(TAG + " onCreateApplication end, the time is " + System.currentTimeMillis());
    }

    @Override
    public void attachBaseContextApplication(Application application, Context base) {
        // The factory is filled before the builder's create, and both happen before the loop that
        // asks the factory for adapters.
        ChannelAdapterFactory.getInstance().initChannelAdapters(application);
        HeSDKBuilder.getInstance().create(application);
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (channelAdapterBase != null) {
                channelAdapterBase.getBasicAdapter().attachBaseContextApplication(application, base);
            }
        }
    }

    /**
     * Passes the trim level on unchanged to each adapter and does nothing else.
     */
    public void onTrimMemoryApplication(Application application, int level) {
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (channelAdapterBase != null) {
                channelAdapterBase.getBasicAdapter().onTrimMemoryApplication(application, level);
            }
        }
    }

    /**
     * Application-level overload; unlike the Activity overload it does not reapply the configured
     * language.
     */
    public void onConfigurationChanged(Application application, Configuration newConfig) {
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (channelAdapterBase != null) {
                channelAdapterBase.getBasicAdapter().onConfigurationChanged(application, newConfig);
            }
        }
    }

    @Override
    public void onCreate(Activity activity) {
        HeLog.d(TAG + " Activity's onCreate start, the time is " + System.currentTimeMillis());
        // Each adapter gets onCreate, and then its channel name and SDK version are logged.
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (channelAdapterBase != null) {
                channelAdapterBase.getBasicAdapter().onCreate(activity);
                //输出的SDK版本号
                String channelName = channelAdapterBase.getChannelName();
                String sdkVersionName = channelAdapterBase.getSDKVersion();
                // An empty or null version string gives the "not set" log line, so a missing
                // version never leaves a blank in the log.
                if(TextUtils.isEmpty(sdkVersionName)){
                    HeLog.v(TAG+"渠道SDK["+channelName+"]暂未设置版本号");
                }else{
                    HeLog.v(TAG+"渠道SDK["+channelName+"]版本号为: "+sdkVersionName);
                }
            }
        }
        // Runs after the adapter loop, so every channel's onCreate has finished before the network
        // receiver and LtSDK start.
        sdkInit(activity);
    }

    /**
     * Runs its body only once per process, except that a network receiver released by onDestroy is
     * registered again. isInit is set before any work, so a failure inside is not retried on a
     * later onCreate.
     */
    private void sdkInit(Activity activity) {
        // Registered on the first onCreate, and again by the next activity after onDestroy
        // released it.
        if (networkReceiver == null) {
            registNetChange(activity);
        }
        if (!isInit) {
            isInit = true;
            LtServerNode nodeType = null;
            // The node string must match exactly and is case-sensitive: "OVERSEA" gives OVERSEA,
            // but "oversea" or an unknown value falls to the else branch, leaves nodeType null and
            // skips LtSDK. The isEmpty checks come before equals, so a null node is not
            // dereferenced.
            if (!TextUtils.isEmpty(HeSDKBuilder.getInstance().getServerNode()) && HeSDKBuilder.getInstance().getServerNode().equals("OVERSEA")) {
                nodeType = LtServerNode.OVERSEA;
            } else if (!TextUtils.isEmpty(HeSDKBuilder.getInstance().getServerNode()) && HeSDKBuilder.getInstance().getServerNode().equals("TW")) {
                nodeType = LtServerNode.TW;
            } else if (!TextUtils.isEmpty(HeSDKBuilder.getInstance().getServerNode()) && HeSDKBuilder.getInstance().getServerNode().equals("TEST")) {
                nodeType = LtServerNode.TEST;
            } else if (!TextUtils.isEmpty(HeSDKBuilder.getInstance().getServerNode()) && HeSDKBuilder.getInstance().getServerNode().equals("CN")) {
                nodeType = LtServerNode.CN;
            } else {
                HeLog.e(TAG+" 本地节点配置读取失败，请检查初始化环境");
            }
            // LtSDK starts only when key, secret and node are all present. A missing key or secret
            // skips it with no log line, while a missing node has already logged an error above.
            if (!TextUtils.isEmpty(HeSDKBuilder.getInstance().getLtAppKey()) && !TextUtils.isEmpty(HeSDKBuilder.getInstance().getLtAppSecret()) && nodeType != null) {
                try {
                    // The trace UDID and an optional host are set before initLeTou; when no host
                    // is configured, setHost is not called.
                    LtSDK.setTraceUDID(UDIDUtils.getAndroidId(activity));
                    if (!TextUtils.isEmpty(HeSDKBuilder.getInstance().getLtHost())) {
                        LtSDK.setHost(HeSDKBuilder.getInstance().getLtHost());
                    }
                    // Any exception from LtSDK is logged, and activity creation goes on without
                    // it.
                    LtSDK.initLeTou(activity, nodeType, HeSDKBuilder.getInstance().getLtAppKey(), HeSDKBuilder.getInstance().getLtAppSecret(), HeSDKBuilder.getInstance().getDcPlatform());
                } catch (Exception e) {
                    HeLog.e(TAG, " LtSDK init failed", e);
                }
            }
            // Printed only on the run that does the one-time init, so later activities log only
            // the start line.
            HeLog.d(TAG + " Activity's onCreate end, the time is " + System.currentTimeMillis());
        }
    }

    @Override
    public void onStart(Activity activity) {
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (channelAdapterBase != null) {
                channelAdapterBase.getBasicAdapter().onStart(activity);
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        HeLog.d(TAG + " Activity's onResume call ...");
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (channelAdapterBase != null) {
                channelAdapterBase.getBasicAdapter().onResume(activity);
            }
        }
        // Paired with cancelBgService in onPause, so the background service runs only while an
        // activity is resumed.
        TimerObserver.getInstance().startBgService();
    }

    @Override
    public void onPause(Activity activity) {
        HeLog.d(TAG + " Activity's onPause call ...");
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (channelAdapterBase != null) {
                channelAdapterBase.getBasicAdapter().onPause(activity);
            }
        }
        TimerObserver.getInstance().cancelBgService();
    }

    @Override
    public void onRestart(Activity activity) {
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (channelAdapterBase != null) {
                channelAdapterBase.getBasicAdapter().onRestart(activity);
            }
        }
    }

    @Override
    public void onStop(Activity activity) {
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (channelAdapterBase != null) {
                channelAdapterBase.getBasicAdapter().onStop(activity);
            }
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        HeLog.d(TAG + " Activity's onDestroy call ...");
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (channelAdapterBase != null) {
                channelAdapterBase.getBasicAdapter().onDestroy(activity);
            }
        }
        // The pay helper is released on every activity destroy, not only on the last one.
        HeSDKPayHelper.getInstance().onDestory();
        // Exceptions from unRegister are swallowed. networkReceiver is set to null only when
        // unRegister returns normally, so after a throw the old receiver stays set and sdkInit
        // does not register another.
        try {
            if (networkReceiver != null) {
                networkReceiver.unRegister(activity);
                networkReceiver = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        HeLog.d(TAG + " Activity's onActivityResult call ...");
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (channelAdapterBase != null) {
                channelAdapterBase.getBasicAdapter().onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        // With no language configured, the locale is left alone and only the adapters are told of
        // the change.
        String lang = HeSDKBuilder.getInstance().getLang();
        if (!TextUtils.isEmpty(lang)) {
            //多语言设置切换
            HeLog.d(TAG+" Activity's onConfigurationChanged beforeLangue : "+LocaleUtils.getCurrentLocale(activity).getLanguage());
            // The locale is reapplied before the adapters receive newConfig. For example, a
            // builder language of "en" is applied again after a system language change, and the
            // two log lines show the language before and after.
            LocaleUtils.updateLocale(activity, lang);
            HeLog.d(TAG+" Activity's onConfigurationChanged afterLangue : "+LocaleUtils.getCurrentLocale(activity).getLanguage());
        }
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (channelAdapterBase != null) {
                channelAdapterBase.getBasicAdapter().onConfigurationChanged(activity, newConfig);
            }
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        HeLog.d(TAG + " Activity's onNewIntent call ...");
        // Android does not replace getIntent() on onNewIntent by itself. Setting it here lets
        // adapters and later code that call getIntent see the new intent.
        activity.setIntent(intent);
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (channelAdapterBase != null) {
                channelAdapterBase.getBasicAdapter().onNewIntent(activity, intent);
            }
        }
        // The push helper reads the new intent after every adapter has handled it.
        HeSDKPushHelper.getInstance().getNewIntentData(intent);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (channelAdapterBase != null) {
                channelAdapterBase.getBasicAdapter().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Forwards the press only. Whether the activity goes on to finish is left to the caller.
     */
    public void onBackPressed(Activity activity) {
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (channelAdapterBase != null) {
                channelAdapterBase.getBasicAdapter().onBackPressed(activity);
            }
        }
    }

    /**
     * Passes the saved bundle to each adapter in lib order.
     */
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (channelAdapterBase != null) {
                channelAdapterBase.getBasicAdapter().onRestoreInstanceState(activity, savedInstanceState);
            }
        }
    }

    /**
     * Each adapter writes into the same outState bundle in lib order, so a key written by one
     * adapter can be overwritten by a later adapter that uses the same key.
     */
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (channelAdapterBase != null) {
                channelAdapterBase.getBasicAdapter().onSaveInstanceState(activity, outState);
            }
        }
    }

    /**
     * 监听网络变化
     */
    private void registNetChange(final Activity activity) {
        // The callback holds the activity that registered it. It reloads the payment config
        // on every onAvailable, so each reconnect fetches it again.
        networkReceiver = new NetworkReceiver(activity, new NetworkReceiver.NetworkCallback() {
            @Override
            public void onAvailable() {
                HeLog.d(TAG+" 当前网络已连接");
                /**
                 * 在onAvailable回调中 调用initPaymentDynamicConfig()
                 */
                PaymentConfigManager.getInstance().initPaymentDynamicConfig(activity);
            }

            @Override
            public void onLost() {
                // Losing the network only logs; the payment config loaded earlier is kept until
                // the next onAvailable reloads it.
                HeLog.d(TAG+" 当前网络断开链接");
            }
        });
    }

}
