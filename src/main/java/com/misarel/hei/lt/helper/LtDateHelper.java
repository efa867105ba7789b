/*
 * Sends the SDK's signed HTTP POST reports: a root-id lookup, an activation report and batches of
 * cached events. Each request builds a JSON body with getCommonParameter and adds the query
 * parameters app_key, nonce, timestamp and sign. The sign is the MD5 of the app key, nonce,
 * timestamp, body text and app secret, and the User-Agent header comes from getUserAgent. Keys,
 * device ids and host all come from LtSDKBuilder, so its initDate must have run first. Responses
 * update LtSDKBuilder (root id, user type) or the LtCache store, and failed lookups and
 * activations are retried through static counters shared by every call.
 */
package com.misarel.hei.lt.helper;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.misarel.hei.android.okhttp.HttpRequest;
import com.misarel.hei.android.okhttp.listener.ResponseListener;
import com.misarel.hei.android.okhttp.util.Parameter;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.android.utils.MD5EncodeUtil;
import com.misarel.hei.android.utils.NetworkUtils;
import com.misarel.hei.android.utils.SysUtils;
import com.misarel.hei.lt.callback.LtResultCallback;
import com.misarel.hei.lt.constants.LtConstants;
import com.misarel.hei.lt.constants.LtSDKBuilder;
import com.misarel.hei.lt.utils.LtCache;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LtDateHelper {
    private static final String TAG = "[LtDateHelper] ";
    private static LtDateHelper instance = null;
    /**
     * Escaped user agent, built once per process by getUserAgent and then reused.
     */
    private static String uaInfo;

    /**
     * Attempt counter for traceability, shared by all calls. 1 means no failed attempt yet, and it
     * goes back to 1 whenever a lookup ends, with a result or after giving up.
     */
    private static int index = 1;
    /**
     * Attempt counter for initDate retries, shared the same way; it goes back to 1 on success or
     * after the last retry.
     */
    private static int index_init = 1;

    private LtDateHelper() {
    }

    public static LtDateHelper getInstance() {
        if (null == instance) {
            instance = new LtDateHelper();
        }
        return instance;
    }

    /**
     * 获取root_id
     *
     * @param context
     * @param ltResultCallback
     */
    public void traceability(Context context, final LtResultCallback ltResultCallback) {
        try {
            String url = LtConstants.getLtIdUrl();
            JSONObject jsonObject = this.getCommonParameter(context,null);

            // Eight random letters or digits; together with the millisecond timestamp, this makes
            // each signed query string differ.
            String nonce = this.getRandomString(8);
            long timestamp = System.currentTimeMillis();
            Parameter parameter = new Parameter();
            parameter.add("app_key", LtSDKBuilder.getInstance().getAppKey());
            parameter.add("nonce", nonce);
            parameter.add("timestamp", timestamp + "");

            // The digest input is appKey + nonce + timestamp + body + appSecret with no
            // separators. For example, key k, nonce abcd1234, timestamp 1000 and body {} give
            // "kabcd12341000{}" followed by the secret. Reordering these appends changes the
            // digest.
            String sign = LtSDKBuilder.getInstance().getAppKey();
            sign += nonce;
            sign += timestamp;
            // The sign covers the same jsonObject.toString() text that is posted as the body, so
            // the object must not change between the two.
            sign += jsonObject.toString();
            sign += LtSDKBuilder.getInstance().getAppSecret();
            parameter.add("sign", MD5EncodeUtil.MD5Encode(sign));

            // The query string carries app_key, nonce, timestamp and sign; the JSON goes in the
            // request body.
            HttpRequest.StringPOST(context, url + "?" + parameter.toParameterString(), getHeaderParameter(context), jsonObject.toString(), new ResponseListener() {
                @Override
                public void onResponse(String response, Exception exception) {
                    HeLog.d(TAG + "溯源服务 Response : " + response);
                    try {
                        String sourceIdString = "";
                        // A response with no exception and some text ends the lookup even when its
                        // code is non-zero; in that case the callback gets an empty root id.
                        if (exception == null && !TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.optInt("code");
                                if (code == 0) {
                                    JSONObject dataObject = jsonObject.optJSONObject("data");
                                    JSONObject deviceInfo = dataObject.optJSONObject("device_info");
                                    sourceIdString = deviceInfo.optString("root_id");
                                    // setLtSourceId writes to the same preference that
                                    // getCommonParameter reads, so later request bodies send this
                                    // value as root_id.
                                    LtSDKBuilder.getInstance().setLtSourceId(sourceIdString);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // A later call gets its retries again.
                            index = 1;
                            ltResultCallback.onResult(sourceIdString);

                        } else {
                            // Retry trace: the first failure sets index to 2 and retries after 10
                            // s, and the second sets 3 and waits 15 s. The third reaches 4, resets
                            // the counter and reports an empty id, so at most three requests are
                            // made.
                            index++;
                            if (index < 4) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Each retry re-enters traceability, so it builds a fresh
                                        // nonce, timestamp and body and reuses the same callback.
                                        traceability(context, ltResultCallback);
                                    }
                                }, index * 5 * 1000);

                            } else {
                                index = 1;
                                ltResultCallback.onResult("");
                            }
                        }

                    } catch (Exception e) {
                        // Exceptions other than JSONException, including ones thrown by the
                        // callback itself, stop here and are only printed.
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            // If building or sending the request fails here, the error is only printed: no retry
            // runs and the callback is not called.
            e.printStackTrace();
        }
    }

    /**
     * 激活上报
     *
     * @param context
     */
    public void initDate(Context context, String url, Map<String, Object> customParams) {
        try {
            // The target URL comes from the caller, and customParams are merged into the common
            // body.
            JSONObject jsonObject = this.getCommonParameter(context, customParams);
            String nonce = this.getRandomString(8);
            long timestamp = System.currentTimeMillis();
            Parameter parameter = new Parameter();
            parameter.add("app_key", LtSDKBuilder.getInstance().getAppKey());
            parameter.add("nonce", nonce);
            parameter.add("timestamp", timestamp + "");

            String sign = LtSDKBuilder.getInstance().getAppKey();
            sign += nonce;
            sign += timestamp;
            sign += jsonObject.toString();
            sign += LtSDKBuilder.getInstance().getAppSecret();
            parameter.add("sign", MD5EncodeUtil.MD5Encode(sign));

            HttpRequest.StringPOST(context, url + "?" + parameter.toParameterString(), getHeaderParameter(context), jsonObject.toString(), new ResponseListener() {

                @Override
                public void onResponse(String response, Exception exception) {
                    HeLog.d(TAG + " response : " + response);
                    try {
                        // Only a transport exception causes a retry. index_init goes from 1 to 2
                        // and a retry runs after 10 s; the next failure reaches 3 and ends the
                        // retrying, so at most two requests are made.
                        if (exception != null) {
                            HeLog.d(TAG + " init 服务异常，开始重试");
                            index_init++;
                            if (index_init < 3) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        initDate(context,url,customParams);
                                    }
                                }, index_init * 5 * 1000);
                            } else {
                                index_init = 1;
                            }

                        } else {
                            HeLog.d(TAG + " init 上报成功");
                            // Any response without an exception counts as a success and resets the
                            // counter, even if its code is non-zero.
                            index_init = 1;
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.optInt("code");
                                if (code == 0) {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    String user_type = data.optString("user_type");
                                    // setUser_type also writes to preferences; a missing user_type
                                    // field is stored as an empty string, because optString
                                    // returns "" for it.
                                    LtSDKBuilder.getInstance().setUser_type(user_type);
                                    HeLog.d(TAG + " 获取用户来源 user_type："+user_type);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postJsonDate(final Context context, String url, final String key, Map<String, Object> customParams) {
        try {
            final JSONObject jsonObject = this.getCommonParameter(context, customParams);
            // The new event is appended to the events still cached under key, so one request
            // resends earlier failures along with it.
            final JSONArray jsonArray = LtCache.getCache(context, key);
            jsonArray.put(jsonObject);
            String nonce = this.getRandomString(8);
            final long timestamp = System.currentTimeMillis();
            Parameter parameter = new Parameter();
            parameter.add("app_key", LtSDKBuilder.getInstance().getAppKey());
            parameter.add("nonce", nonce);
            parameter.add("timestamp", timestamp + "");

            String sign = LtSDKBuilder.getInstance().getAppKey();
            sign += nonce;
            sign += timestamp;
            // Here the signed text is the whole array, which is the same text sent as the body.
            sign += jsonArray.toString();
            sign += LtSDKBuilder.getInstance().getAppSecret();
            parameter.add("sign", MD5EncodeUtil.MD5Encode(sign));

            HttpRequest.StringPOST(context, url + "?" + parameter.toParameterString(), getHeaderParameter(context), jsonArray.toString(), new ResponseListener() {

                @Override
                public void onResponse(String response, Exception exception) {
                    HeLog.d(TAG + " response : " + response);

                    if (exception != null) {
                        HeLog.d(TAG + " 消息发送失败，缓存本条信息到本地");
                        // Only the new object is saved, since the earlier entries in jsonArray
                        // were read from the cache under the same key.
                        LtCache.saveJsonForCache(context, key, jsonObject);

                    } else {
                        HeLog.d(TAG + " 消息发送成功，删除已发送的消息");
                        // Any response without an exception, whatever its code, removes the sent
                        // entries from the cache.
                        LtCache.deleCache(context, key, jsonArray);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 公共参数
     *
     * @return
     */
    private JSONObject getCommonParameter(Context context, Map<String, Object> customParams) {
        JSONObject jsonObject = new JSONObject();
        // Read from preferences directly, so it picks up the value saved by traceability even
        // before getLtSourceId has cached it.
        String root_id = HeSharedPreferences.getString(context, "LTSourceId");
        String imei = LtSDKBuilder.getInstance().getImei();
        String gaid = LtSDKBuilder.getInstance().getGaid();
        String oaid = LtSDKBuilder.getInstance().getOaid();
        try {
            jsonObject.put("app_key", LtSDKBuilder.getInstance().getAppKey());
            jsonObject.put("user_location", Locale.getDefault().getCountry());
            jsonObject.put("client_time", this.getClientTime());
            jsonObject.put("lang", Locale.getDefault().getLanguage());
            jsonObject.put("os", "android");
            // Android's JSONObject.put removes a key whose value is null, so a null imei or
            // android id leaves that field out; oaid and gaid are forced to empty strings instead.
            jsonObject.put("imei", imei);
            jsonObject.put("android_id", LtSDKBuilder.getInstance().getAndroidid());
            jsonObject.put("oaid", TextUtils.isEmpty(oaid) ? "" : oaid);
            jsonObject.put("google_aid", TextUtils.isEmpty(gaid) ? "" : gaid);
            jsonObject.put("device_model", Build.MODEL);
            jsonObject.put("os_version", SysUtils.getOsVersion().toLowerCase());
            jsonObject.put("network_type", NetworkUtils.getNetworkType(context));
            jsonObject.put("version", "0.1");
            jsonObject.put("lan_ip", NetworkUtils.getIpAddress(context));
            jsonObject.put("ltid", LtSDKBuilder.getInstance().getLtId());
            jsonObject.put("root_id", root_id);
            jsonObject.put("ua", getUserAgent(context));
            jsonObject.put("udid", LtSDKBuilder.getInstance().getUdid());

            // Custom entries are put after the common ones, so a custom key such as "version"
            // replaces the built-in value.
            if (customParams != null && customParams.size() != 0) {
                for (String key : customParams.keySet()) {
                    jsonObject.put(key, customParams.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * 生成大小写字母和数字组成的随机字符串
     *
     * @param size 生成字符串长度
     * @return
     */
    private String getRandomString(int size) {
        // 62 symbols, each position drawn independently with a new Random, so size 8 gives 62^8
        // possible strings.
        char[] data = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < size; i++) {
            int range = random.nextInt(data.length);
            sb.append(data[range]);
        }
        return sb.toString();
    }

    public String getClientTime() {
        // Uses the device's default time zone and a 24-hour clock, giving a 19-character local
        // time with no zone marker.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置时间格式
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    public Parameter getHeaderParameter(Context context) {
        Parameter parameter = new Parameter();
        // User-Agent is the only header sent, and it is the same text as the ua field in the body.
        parameter.add("User-Agent", getUserAgent(context));
        return parameter;
    }

    /**
     * 获取Ua
     *
     * @param context 环境变量
     * @return WEB Ua
     */
    public static String getUserAgent(Context context) {
        // Returns the cached value once one has been built; an empty result is rebuilt on every
        // call.
        if (!TextUtils.isEmpty(uaInfo)) {
            return uaInfo;
        }
        String userAgent;
        // WebSettings.getDefaultUserAgent exists from API 17; on older devices, or if it throws,
        // the JVM property http.agent is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);

            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");

            }
        } else {

            userAgent = System.getProperty("http.agent");
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {

                sb.append(String.format("\\u%04x", (int) c));
            } else {

                sb.append(c);
            }
        }
        uaInfo = sb.toString();
        return uaInfo;
    }
}
