/*
 * Posts form requests to the user centre and turns its JSON answer into HeSDKNetCallback results.
 * Each public method only picks a path. post() builds the URL from the configured host, sends the
 * Parameter as form fields through HttpRequest and, on the main thread, maps transport errors,
 * empty bodies and unparsable JSON to FAILED as well.
 */
package com.misarel.hei.net.usercenter;

import android.content.Context;
import android.text.TextUtils;

import com.misarel.hei.android.okhttp.HttpRequest;
import com.misarel.hei.android.okhttp.listener.ResponseListener;
import com.misarel.hei.android.okhttp.util.Parameter;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.PropertiesUtils;
import com.misarel.hei.net.callback.HeSDKNetCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the user centre (host "gsp_usercenter_host"): channel and phone login, SMS codes and
 * the real-name check. Form POSTs; the answer is {code, message, ret}, code 0 passing ret on as
 * SUCCESS and anything else passing message on as FAILED.
 */
public class HeSDKUserCenterHelper {

    private static final String TAG = "[HeSDKUserCenterHelper] ";
    private static HeSDKUserCenterHelper mInstance = null;

    private HeSDKUserCenterHelper() {
    }

    public static HeSDKUserCenterHelper getInstance() {
        if (mInstance == null) {
            mInstance = new HeSDKUserCenterHelper();
        }
        return mInstance;
    }

    /** SUCCESS data: the account as JSON (channelUid, channelToken, heiToken, expireTime …) */
    public void loginUserCenter(Context context, Parameter parameter, HeSDKNetCallback callback) {
        post(context, "apiv3/user/login", parameter, callback);
    }

    public void getVerifyCode(Context context, Parameter parameter, HeSDKNetCallback callback) {
        post(context, "apiv3/user/code", parameter, callback);
    }

    /** SUCCESS data: the age, in decimal */
    public void getRealName(Context context, Parameter parameter, HeSDKNetCallback callback) {
        post(context, "apiv3/user/realname", parameter, callback);
    }

    private void post(Context context, final String path, Parameter parameter, final HeSDKNetCallback callback) {
        // The path is appended without a separator, so the configured host must end with "/".
        String host = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_usercenter_host");
        HttpRequest.POST(context, host + path, null, parameter, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception exception) {
                HeLog.d(TAG + path + " response : " + response);
                // A transport error or non-2xx status takes precedence over the body: a 500 passes
                // "HTTP 500" as data, and an empty 200 passes "".
                if (exception != null || TextUtils.isEmpty(response)) {
                    callback.onResult(HeSDKNetCallback.ResultCode.FAILED, exception != null ? exception.getMessage() : response);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    // optInt also accepts the string "0"; a missing or non-numeric code counts as
                    // -1 and fails.
                    if (json.optInt("code", -1) == 0) {
                        // A ret object is passed on as its JSON text, and a missing ret as "".
                        callback.onResult(HeSDKNetCallback.ResultCode.SUCCESS, json.optString("ret"));
                    } else {
                        callback.onResult(HeSDKNetCallback.ResultCode.FAILED, json.optString("message"));
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON object, such as an HTML page, lands here.
                    HeLog.e(TAG, path + " failed", e);
                    callback.onResult(HeSDKNetCallback.ResultCode.FAILED, e.getMessage());
                }
            }
        });
    }
}
