/*
 * Sends the version stored under "he_payconfig_version" as the request parameter and, on success,
 * stores the returned text under "he_payconfig_products". Any other result code leaves the stored
 * products as they were.
 */
package com.misarel.hei.android.config;

import android.app.Activity;
import android.content.Context;

import com.misarel.hei.android.okhttp.util.Parameter;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.net.callback.HeSDKNetCallback;
import com.misarel.hei.net.payment.HeSDKPaymentHelper;

/**
 * Keeps the payment config (the products) that the payment service gives, asking with the version
 * it last stored; "no newer version" keeps the local one.
 */
public class PaymentConfigManager {
    private static final String TAG = "[PaymentConfigManager] ";
    private static PaymentConfigManager instance = null;

    private PaymentConfigManager() {
    }

    public static PaymentConfigManager getInstance() {
        if (instance == null) {
            instance = new PaymentConfigManager();
        }
        return instance;
    }

    public void initPaymentDynamicConfig(Activity activity) {
        // The callback keeps the application context rather than the activity, so a slow answer
        // does not hold a finished activity in memory.
        final Context context = activity.getApplicationContext();
        Parameter parameter = new Parameter();
        parameter.add("version", HeSharedPreferences.getString(context, "he_payconfig_version"));
        HeSDKPaymentHelper.getInstance().getPaymentConfig(context, parameter, new HeSDKNetCallback() {
            @Override
            public void onResult(ResultCode code, String data) {
                if (code == ResultCode.SUCCESS) {
                    // The data is stored as given, without parsing, so any answer that comes with
                    // a success code replaces the products.
                    HeSharedPreferences.put(context, "he_payconfig_products", data);
                    HeLog.d(TAG + "支付配置已更新 : " + data);
                } else {
                    HeLog.d(TAG + "支付配置以本地为准 : " + data);
                }
            }
        });
    }
}
