/*
 * Sends a user's real-name certification data to a certification service. The search, add and
 * update methods each post the parameter JSON to the resolved host plus a path ending in the appId
 * from the assets config. Before posting, the JSON is encrypted with the stored "he_cert_key"
 * value and a caller-supplied key. getCertHost must run before each encryption because it
 * refreshes the static iv, and each request method calls it while building the URL, ahead of the
 * encrypt call in the same argument list. The host is resolved once and kept, while the iv is
 * reread on every call.
 */
package com.misarel.hei.net.certification;

import android.content.Context;
import android.text.TextUtils;

import com.misarel.hei.android.okhttp.HttpRequest;
import com.misarel.hei.android.okhttp.listener.ResponseListener;
import com.misarel.hei.android.utils.AESCbcUtil;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.android.utils.PropertiesUtils;
import com.misarel.hei.net.callback.HeSDKNetCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class HeSDKUserCertHelper {

    private static final String TAG = "[HeSDKUserCertHelper] ";

    private static final String CERT_CN = "https://user-certification.sdk.example/";
    private static final String CERT_TW = "https://user-certification.sdk.example/";
    private static final String CERT_KO = "https://user-certification.sdk.example/";
    private static final String CERT_OVERSEA = "https://user-certification.sdk.example/";

    /**
     * Resolved host, cached after the first successful getCertHost; an empty value means it is not
     * yet resolved.
     */
    private String CERTHost = "";

    /**
     * Set from preferences by getCertHost and shared by every encrypt and decrypt call in this
     * class.
     */
    private static String iv = "";


    private static HeSDKUserCertHelper mInstance = null;

    private HeSDKUserCertHelper() {
    }

    /**
     * Lazily creates the single instance on the first call, with no locking.
     */
    public static HeSDKUserCertHelper getInstance() {
        if (mInstance == null) {
            mInstance = new HeSDKUserCertHelper();
        }
        return mInstance;
    }

    public String getCertHost(Context context) {
        // Read before the early return, so a key saved after the host was cached still takes
        // effect on the next request.
        iv = HeSharedPreferences.getString(context, "he_cert_key");

        if (!TextUtils.isEmpty(CERTHost)) {
            return CERTHost;
        }

        // An explicit "gsp_cert_host" entry in the assets config wins. Only when it is empty does
        // the server node pick a constant, and any unknown or missing node falls back to the CN
        // value.
        CERTHost = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_cert_host");

        if (TextUtils.isEmpty(CERTHost)) {
            String serverNode = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_dc_serverNode");
            if (!TextUtils.isEmpty(serverNode)) {
                if (serverNode.equals("TW")) {
                    CERTHost = CERT_TW;
                } else if (serverNode.equals("OVERSEA")) {
                    CERTHost = CERT_OVERSEA;
                } else if (serverNode.equals("KO")) {
                    CERTHost = CERT_KO;
                } else {
                    CERTHost = CERT_CN;
                }
            } else {
                CERTHost = CERT_CN;
            }
        }
        return CERTHost;
    }

    /**
     * 查询实名信息
     *
     * @param context    Context
     * @param parameter  json
     * @param encryptKey 加密字段
     */
    public void searchInfo(Context context, JSONObject parameter, final String encryptKey, final HeSDKNetCallback callback) {
        String appId = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "appId");

        // Java evaluates arguments left to right, so getCertHost has refreshed iv before
        // AESCbcUtil.encrypt reads it.
        HttpRequest.StringPOST(context, getCertHost(context) + "user-certification/search/" + appId, AESCbcUtil.encrypt(parameter.toString(), iv, encryptKey), new ResponseListener() {
            @Override
            public void onResponse(String response, Exception exception) {
                // On a transport error or an empty body, the raw response, which may be null or
                // empty, is passed on as the failure text.
                if (exception != null || TextUtils.isEmpty(response)) {
                    HeLog.d(TAG + "response 请求失败: " + response);
                    callback.onResult(HeSDKNetCallback.ResultCode.FAILED, response);
                    return;
                }
                try {
                    JSONObject resultJson = new JSONObject(response);
                    int code = resultJson.optInt("code");
                    // Code 200 carries an encrypted "user_info", which is decrypted with the same
                    // iv and key that encrypted the request. Code 201 means no record was found,
                    // and any other code forwards the server's "message".
                    if (code == 200) {
                        // 数据解密
                        String decryptStr = resultJson.optString("user_info");
                        decryptStr = AESCbcUtil.decrypt(decryptStr, iv, encryptKey);
                        callback.onResult(HeSDKNetCallback.ResultCode.SUCCESS, decryptStr);
                    } else if (code == 201) {
                        // 实名信息没查到
                        callback.onResult(HeSDKNetCallback.ResultCode.FAILED, "实名信息没查到");
                    } else {
                        String msg = resultJson.optString("message");
                        callback.onResult(HeSDKNetCallback.ResultCode.FAILED, msg);
                    }
                } catch (JSONException e) {
                    HeLog.e(TAG, "user-certification search failed", e);
                    callback.onResult(HeSDKNetCallback.ResultCode.FAILED, e.getMessage());
                }
            }
        });
    }

    /**
     * Fire-and-forget: the response is ignored, so no caller learns whether the add succeeded.
     */
    public void addInfo(Context context, JSONObject parameter, final String encryptKey) {
        String appId = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "appId");
        HttpRequest.StringPOST(context, getCertHost(context) + "user-certification/add/" + appId, AESCbcUtil.encrypt(parameter.toString(), iv, encryptKey), new ResponseListener() {
            @Override
            public void onResponse(String response, Exception exception) {

            }
        });
    }

    public void updateInfo(Context context, JSONObject parameter, final String encryptKey, final HeSDKNetCallback callback) {
        String appId = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "appId");
        HttpRequest.StringPOST(context, getCertHost(context) + "user-certification/update/" + appId, AESCbcUtil.encrypt(parameter.toString(), iv, encryptKey), new ResponseListener() {
            @Override
            public void onResponse(String response, Exception exception) {
                // Transport errors and empty bodies report FAILED with the raw response as text,
                // the same as in searchInfo.
                if (exception != null || TextUtils.isEmpty(response)) {
                    HeLog.d(TAG + "response 请求失败: " + response);
                    callback.onResult(HeSDKNetCallback.ResultCode.FAILED, response);
                    return;
                }
                try {
                    JSONObject resultJson = new JSONObject(response);
                    int code = resultJson.optInt("code");
                    String msg = resultJson.optString("message");
                    // Only code 200 counts as success; in both cases the server's "message" is the
                    // payload.
                    if (code == 200) {
                        callback.onResult(HeSDKNetCallback.ResultCode.SUCCESS, msg);
                    } else {
                        callback.onResult(HeSDKNetCallback.ResultCode.FAILED, msg);
                    }
                } catch (JSONException e) {
                    HeLog.e(TAG, "user-certification search failed", e);
                    callback.onResult(HeSDKNetCallback.ResultCode.FAILED, e.getMessage());
                }
            }
        });
    }
}
