/*
 * Talks to the payment service for order creation, payment validation, missing-order checks,
 * cancellation, client payment config and an info query. Each call builds its URL from
 * getPaymentHost and sends the fixed header set from getHeSDKHeader, except the netCreateOrder
 * overload, which takes the caller's headers. Form parameters go through HttpRequest.POST, and the
 * JSON reply is mapped onto a callback, with code 0 meaning success and "ret" carrying the data.
 * Host and headers are computed on first use and then reused by the singleton, so
 * setPaymentVersion must be called before the first request for the version to reach the URL.
 * getPaymentConfig also records the config version in shared preferences.
 */
package com.misarel.hei.net.payment;

import android.content.Context;
import android.text.TextUtils;

import com.misarel.hei.android.okhttp.HttpRequest;
import com.misarel.hei.android.okhttp.listener.ResponseListener;
import com.misarel.hei.android.okhttp.util.Parameter;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.android.utils.PropertiesUtils;
import com.misarel.hei.android.utils.SysUtils;
import com.misarel.hei.android.utils.UDIDUtils;
import com.misarel.hei.net.callback.HeSDKCreatOrderCallback;
import com.misarel.hei.net.callback.HeSDKNetCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class HeSDKPaymentHelper {

    private static final String TAG = "[HeSDKPaymentHelper] ";
    private static final String PAYMENT_CN = "https://webpay2.sdk-cn.example/";
    private static final String PAYMENT_TW = "https://pay2.sdk-global.example/";
    private static final String PAYMENT_OVERSEA = "https://pay2.sdk-global.example/";
    private static final String PAYMENT_TEST = "http://gts.sdk-test.example:8090/";

    /**
     * Public, and lazily created by getInstance without locking.
     */
    public static HeSDKPaymentHelper mInstance = null;
    private static final String PAYMENT_KO = "https://pay2.sdk-global.example/";
    /**
     * Cached base URL, including the version segment once resolved; an empty value means it is not
     * yet resolved.
     */
    private String payHost = "";
    /**
     * Optional path segment appended to the host; it is read only while the host is still
     * unresolved.
     */
    private String version = "";
    /**
     * Header set built on the first request and reused afterwards.
     */
    private Parameter parameter = null;

    private HeSDKPaymentHelper() {
    }

    public static HeSDKPaymentHelper getInstance() {
        if (mInstance == null) {
            mInstance = new HeSDKPaymentHelper();
        }
        return mInstance;
    }

    public void setPaymentVersion(String version) {
        this.version = version;
    }

    /**
     * Values come from the first context passed in; later contexts never rebuild the set, so every
     * request carries the same device, app, channel, platform and game-version headers.
     */
    private Parameter getHeSDKHeader(Context context) {

        if (parameter == null) {
            parameter = new Parameter();
            parameter.add("sdk-udid", UDIDUtils.getAndroidId(context));
            parameter.add("sdk-appid", PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "appId"));
            parameter.add("sdk-channelname", PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_channel_name"));
            parameter.add("sdk-platform", PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_dc_platform"));
            parameter.add("sdk-gameversion", SysUtils.getVersionName(context));
        }
        return parameter;
    }

    public String getPaymentHost(Context context) {

        // Returns early once cached, so the version segment is appended only once, on first
        // resolution.
        if (!TextUtils.isEmpty(payHost)) {
            return payHost;
        }

        // An explicit "gsp_payment_host" config entry wins over the server-node mapping. TEST
        // selects the plain-HTTP test host, and an unknown or empty node falls back to the CN
        // host.
        payHost = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_payment_host");
        if (TextUtils.isEmpty(payHost)) {
            String serverNode = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_dc_serverNode");
            if (!TextUtils.isEmpty(serverNode)) {
                if (serverNode.equals("TW")) {
                    payHost = PAYMENT_TW;
                } else if (serverNode.equals("OVERSEA")) {
                    payHost = PAYMENT_OVERSEA;
                } else if (serverNode.equals("TEST")) {
                    payHost = PAYMENT_TEST;
                } else if (serverNode.equals("KO")) {
                    payHost = PAYMENT_KO;
                } else {
                    payHost = PAYMENT_CN;
                }
            } else {
                payHost = PAYMENT_CN;
            }
        }
        if (!TextUtils.isEmpty(version)) {
            payHost = payHost + version + "/";
        }
        return payHost;
    }

    /**
     * 关闭订单
     *
     * @param context        Context
     * @param cancelOrderMap 参数
     */
    public void cancelOrders(final Context context, final Parameter cancelOrderMap) {
        // No callback is taken: the reply is only logged, so callers cannot tell whether the order
        // was closed.
        HttpRequest.POST(context, getPaymentHost(context) + "apiv3/payment/cancel", getHeSDKHeader(context), cancelOrderMap, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception exception) {
                HeLog.d(TAG + " cancelOrderByOps : " + response);
            }
        });
    }

    public void queryMissOrders(final Context context, final Parameter missOrderInfo, final HeSDKNetCallback callback) {
        String url = getPaymentHost(context) + "apiv3/service/order/check";
        HttpRequest.POST(context, url, getHeSDKHeader(context), missOrderInfo, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception exception) {
                // Transport errors and empty bodies report FAILED here, unlike netValidateOrder,
                // which reports GAME_SERVER_FAILURE.
                if (exception != null || TextUtils.isEmpty(response)) {
                    HeLog.d(TAG + "response 请求失败: " + response);
                    callback.onResult(HeSDKNetCallback.ResultCode.FAILED, response);
                    return;
                }
                try {
                    JSONObject resultJson = new JSONObject(response);
                    int code = resultJson.optInt("code");
                    // On code 0, the "checkOrderResults" field inside the "ret" object is passed
                    // on as text; any other code forwards "message" as FAILED.
                    if (code == 0) {
                        JSONObject data = resultJson.optJSONObject("ret");
                        String validateResults = data.optString("checkOrderResults");
                        callback.onResult(HeSDKNetCallback.ResultCode.SUCCESS, validateResults);
                    } else {
                        String msg = resultJson.optString("message");
                        callback.onResult(HeSDKNetCallback.ResultCode.FAILED, msg);
                    }
                } catch (JSONException e) {
                    HeLog.e(TAG, "loginUserCenter failed", e);
                    callback.onResult(HeSDKNetCallback.ResultCode.FAILED, e.getMessage());
                }
            }
        });
    }

    /**
     * 到网络上验证支付凭证
     *
     * @param context       Context
     * @param netValidPayMap 参数
     * @param callback      callback
     */
    public void netValidateOrder(final Context context, final Parameter netValidPayMap, final HeSDKNetCallback callback) {
        String url = getPaymentHost(context) + "apiv3/payment/pay";
        HttpRequest.POST(context, url, getHeSDKHeader(context), netValidPayMap, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception exception) {
                // Network failures and unparseable replies report GAME_SERVER_FAILURE, which keeps
                // them apart from a server rejection, reported as FAILED.
                if (exception != null || TextUtils.isEmpty(response)) {
                    HeLog.d(TAG + "response 请求失败: " + response);
                    callback.onResult(HeSDKNetCallback.ResultCode.GAME_SERVER_FAILURE, response);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code");
                    String msg = json.optString("message");
                    // Code 0 passes the raw "ret" text on as success, code 38 maps to RETRY with
                    // the server message, and every other code is FAILED.
                    if (code == 0) {
                        String data = json.optString("ret");
                        callback.onResult(HeSDKNetCallback.ResultCode.SUCCESS, data);
                    } else if (code == 38) {
                        callback.onResult(HeSDKNetCallback.ResultCode.RETRY, msg);
                    } else {
                        callback.onResult(HeSDKNetCallback.ResultCode.FAILED, msg);
                    }
                } catch (JSONException e) {
                    HeLog.e(TAG, "netValidateOrder  response JSONException", e);
                    callback.onResult(HeSDKNetCallback.ResultCode.GAME_SERVER_FAILURE, e.getMessage());
                }
            }
        });
    }

    /**
     * 创建订单
     *
     * @param context           Context
     * @param createOrderInfoMap 创建订单所需要的字段
     * @param callback          callback
     */
    public void netCreateOrder(final Context context, final Parameter createOrderInfoMap, final HeSDKCreatOrderCallback callback) {
        String url = getPaymentHost(context) + "apiv3/payment/init";
        HttpRequest.POST(context, url, getHeSDKHeader(context), createOrderInfoMap, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception exception) {
                if (exception != null || TextUtils.isEmpty(response)) {
                    HeLog.d(TAG + "response 请求失败: " + response);
                    callback.onFailed(response);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code");
                    // Success needs both code 0 and a non-empty "orderId" inside "ret". When "ret"
                    // is missing, optString gives "", new JSONObject("") throws, and the catch
                    // below reports the failure.
                    if (code == 0) {
                        String data = json.optString("ret");
                        JSONObject productInfo = new JSONObject(data);
                        String orderId = productInfo.optString("orderId");

                        if (!TextUtils.isEmpty(orderId)) {
                            callback.onSuccess(orderId, data);
                        } else {
                            String msg = json.optString("message");
                            callback.onFailed(msg);
                        }
                    } else {
                        String msg = json.optString("message");
                        callback.onFailed(msg);
                    }
                } catch (JSONException e) {
                    HeLog.e(TAG, "loginUserCenter failed", e);
                    // The failure text is prefixed with TAG and the exception message, unlike the
                    // plain server message used for rejected codes.
                    callback.onFailed(TAG + "netCreateOrder 解析异常: " + e.getMessage());
                }
            }
        });
    }


    /**
     * 创建订单
     *
     * @param context           Context
     * @param createOrderInfoHeaderMap 创建订单所需要的header字段
     * @param createOrderInfoMap 创建订单所需要的字段
     * @param callback          callback
     */
    public void netCreateOrder(final Context context, final Parameter createOrderInfoHeaderMap,final Parameter createOrderInfoMap, final HeSDKCreatOrderCallback callback) {
        // Same flow as the other netCreateOrder, but the caller's header set is sent in place of
        // the cached one from getHeSDKHeader.
        String url = getPaymentHost(context) + "apiv3/payment/init";
        HttpRequest.POST(context, url, createOrderInfoHeaderMap, createOrderInfoMap, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception exception) {
                if (exception != null || TextUtils.isEmpty(response)) {
                    HeLog.d(TAG + "response 请求失败: " + response);
                    callback.onFailed(response);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code");
                    // The same rule as the other overload applies: code 0 plus a non-empty
                    // "orderId" in "ret".
                    if (code == 0) {
                        String data = json.optString("ret");
                        JSONObject productInfo = new JSONObject(data);
                        String orderId = productInfo.optString("orderId");

                        if (!TextUtils.isEmpty(orderId)) {
                            callback.onSuccess(orderId, data);
                        } else {
                            String msg = json.optString("message");
                            callback.onFailed(msg);
                        }
                    } else {
                        String msg = json.optString("message");
                        callback.onFailed(msg);
                    }
                } catch (JSONException e) {
                    HeLog.e(TAG, "loginUserCenter failed", e);
                    callback.onFailed(TAG + "netCreateOrder 解析异常: " + e.getMessage());
                }
            }
        });
    }


    /**
     * 获取支付的配置接口
     *
     * @param context Context
     * @param parameter 参数
     * @param callback  callback
     */
    public void getPaymentConfig(final Context context, final Parameter parameter, final HeSDKNetCallback callback) {
        String url = getPaymentHost(context) + "apiv3/service/config/client";
        // Uses the cached header set, so a config request carries the same identifying headers as
        // the order calls.
        HttpRequest.POST(context, url, getHeSDKHeader(context), parameter, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception exception) {
                if (exception != null || TextUtils.isEmpty(response)) {
                    HeLog.d(TAG + "getPaymentConfig response 请求失败: " + response);
                    callback.onResult(HeSDKNetCallback.ResultCode.FAILED, response);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code");
                    if (code == 0) {
                        JSONObject resultOb = json.optJSONObject("ret");
                        Object data = resultOb.opt("products");
                        String version = resultOb.optString("version");
                        // The version is stored before the products check, so it is recorded even
                        // when the reply then reports failure because products are empty.
                        HeSharedPreferences.put(context, "he_payconfig_version", version);//记录版本号
                        // "products" may be any JSON value and its text form is passed on. When it
                        // is absent or its text is empty, FAILED is reported with a message saying
                        // there is no new version and the local config stands.
                        if (data != null && !TextUtils.isEmpty(data.toString())) {
                            callback.onResult(HeSDKNetCallback.ResultCode.SUCCESS, data.toString());
                        } else {
                            callback.onResult(HeSDKNetCallback.ResultCode.FAILED, "无新版本,以本地为准");
                        }
                    } else {
                        String msg = json.optString("message");
                        callback.onResult(HeSDKNetCallback.ResultCode.FAILED, msg);
                    }
                } catch (JSONException e) {
                    HeLog.e(TAG, "getPaymentConfig failed", e);
                    callback.onResult(HeSDKNetCallback.ResultCode.FAILED, e.getMessage());
                }
            }
        });
    }

    public void getInfoEspriseTime(final Context context, final Parameter parameter, final HeSDKNetCallback callback) {
        String url = getPaymentHost(context) + "apiv3/payment/getinfo";
        HttpRequest.POST(context, url, getHeSDKHeader(context), parameter, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception exception) {
                if (exception != null || TextUtils.isEmpty(response)) {
                    HeLog.d(TAG + "response 请求失败: " + response);
                    // As in netValidateOrder, transport failures and parse failures report
                    // GAME_SERVER_FAILURE rather than FAILED.
                    callback.onResult(HeSDKNetCallback.ResultCode.GAME_SERVER_FAILURE, response);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code");
                    String msg = json.optString("message");
                    // On code 0, the "data" field inside "ret" is passed on as text; other codes
                    // forward "message" as FAILED.
                    if (code == 0) {
                        JSONObject retJson = json.optJSONObject("ret");
                        String data = retJson.optString("data");
                        callback.onResult(HeSDKNetCallback.ResultCode.SUCCESS, data);
                    } else {
                        callback.onResult(HeSDKNetCallback.ResultCode.FAILED, msg);
                    }
                } catch (JSONException e) {
                    HeLog.e(TAG, "getInfoEspriseTime  response JSONException", e);
                    callback.onResult(HeSDKNetCallback.ResultCode.GAME_SERVER_FAILURE, e.getMessage());
                }
            }
        });
    }
}
