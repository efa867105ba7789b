/*
 * Keeps one shared object that starts the GDT SDK with the strategy's app id. initializeSdk is
 * synchronized and runs GDTADManager.initWith only while isInit is false, so the SDK is started
 * once after a successful call. A thrown error is logged and clears the flag, so a later call
 * tries again.
 */
package com.sigmob.gdt;

import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;
import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.Constants;
import com.sigmob.sdk.common.models.ADStrategy;

public class GDTAdapterProxy {

    /**
     * Volatile, so that the unsynchronized isInit() reads it without holding the lock; both
     * adapters report their init state through this flag.
     */
    private volatile boolean isInit = false;

    private static GDTAdapterProxy mInstance;
    public static GDTAdapterProxy getInstance() {
        synchronized (GDTAdapterProxy.class) {
            if (mInstance == null) {
                synchronized (GDTAdapterProxy.class) {
                    mInstance = new GDTAdapterProxy();
                }
            }
        }
        return mInstance;
    }

    protected synchronized void initializeSdk(Context context, ADStrategy adContent) {
        try {
            if (!isInit) {
                String appid = adContent.getAppId();
                if (Constants.IS_MOCK) {
                    appid = "YOUR_GDT_APP_ID";
                }
                GDTADManager.getInstance().initWith(context, appid);
                isInit = true;
                SigmobLog.i(getClass().getName() + " initializeSdk:" + appid);
            }
        } catch (Throwable t) {
            isInit = false;
            SigmobLog.e("init gdt fail : " + t.getMessage());
        }
    }

    public boolean isInit() {
        return isInit;
    }
}
