/*
 * Sends app analytics events to a server: registration, login, payments, ads, custom events and
 * how long the app stays in the foreground. The five-argument initLeTou must be called first. It
 * stores the context, sets initSuccess when both keys are non-empty, registers a process lifecycle
 * observer and fetches an advertising identifier before calling the three-argument initLeTou. Each
 * reporting method returns without sending while initSuccess is false. Otherwise it builds a field
 * map and passes it to LtDateHelper.postJsonDate with mContext and an event tag. All state is
 * static, so it is shared by every caller in the process.
 */
package com.misarel.hei.lt;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.misarel.hei.android.MiitHelper;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.android.utils.UDIDUtils;
import com.misarel.hei.lt.callback.LtResultCallback;
import com.misarel.hei.lt.constants.LtConstants;
import com.misarel.hei.lt.constants.LtPayment;
import com.misarel.hei.lt.constants.LtSDKBuilder;
import com.misarel.hei.lt.constants.LtServerNode;
import com.misarel.hei.lt.helper.LtDateHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LtSDK {

    private static final String TAG = "[LtSDK] ";

    /**
     * Only the five-argument initLeTou sets this, and only when appkey and appSecret are both
     * non-empty. Nothing here resets it, so a later call with blank keys keeps an earlier success.
     */
    private static boolean initSuccess = false;

    /**
     * Used as the context for every post. The five-argument initLeTou assigns it on each call,
     * even when the keys are rejected.
     */
    private static Context mContext = null;

    /**
     * Holds the wall-clock milliseconds of the latest foreground start, written on ON_START and
     * read on ON_STOP. It stays 0 until the first ON_START arrives.
     */
    private static long startTime = 0;

    /**
     * @param host 服务器
     */
    public static void setHost(String host) {
        LtSDKBuilder.getInstance().setHost(host);
    }

    /**
     * This second stage of initialization is reached from the identifier lookups and does nothing
     * unless the keys were accepted. The init data is sent only after the traceability callback
     * fires, and the callback's result string is ignored. A null or empty channel is replaced with
     * "_default_".
     */
    public static void initLeTou(final Context context, String appkey, String channel) {
        if (!initSuccess) {
            return;
        }
        final String initPath = LtConstants.getInitUrl();

        if (TextUtils.isEmpty(channel)) {
            channel = "_default_";
        }
        final Map<String, Object> initDate = new HashMap<>();
        initDate.put("app_key", appkey);
        initDate.put("channel", channel);

        LtDateHelper.getInstance().traceability(context, new LtResultCallback() {
            @Override
            public void onResult(String result) {
                LtDateHelper.getInstance().initDate(context, initPath, initDate);
            }
        });
    }

    /**
     * Stores the value in the builder without checking initSuccess, so it can be called before
     * initialization.
     */
    public static void setTraceUDID(String udid) {
        LtSDKBuilder.getInstance().setUdid(udid);
    }

    /**
     * 获取用户归因信息
     */
    public static String getUserAttSource() {
        // Returns an empty string before initialization instead of reading the builder.
        if (!initSuccess) {
            return "";
        }
        return LtSDKBuilder.getInstance().getUser_type();
    }

    //将regist信息发送给服务器
    public static void setRegisterWithAccountID(String account) {
        if (!initSuccess) {
            return;
        }
        String url = LtConstants.getRegUrl();

        Map<String, Object> map = new HashMap<>();
        map.put("account", account);

        LtDateHelper.getInstance().postJsonDate(mContext, url, "he_lt_regist", map);
    }

    //将login信息发送给服务器
    public static void setLoginWithAccountID(String account) {
        if (!initSuccess) {
            return;
        }
        String url = LtConstants.getLoginUrl();
        Map<String, Object> map = new HashMap<>();
        map.put("account", account);
        LtDateHelper.getInstance().postJsonDate(mContext, url, "he_lt_login", map);
    }

    //将order信息发送给服务器
    public static void setPayment(String orderId, String orderStatus, String paySource,
                                  String payCurrency, float payAmount, String userLevel, String payEnvId,
                                  List<LtPayment> payments) {
        if (!initSuccess) {
            return;
        }
        try {
            // Each payment becomes an object with item_id and item_cnt. If one item throws
            // JSONException, its stack trace is printed, that item is skipped and the loop
            // continues.
            JSONArray arrays = new JSONArray();
            if (payments != null && payments.size() != 0) {
                for (int i = 0; i < payments.size(); i++) {
                    try {
                        LtPayment payment = payments.get(i);
                        JSONObject obj = new JSONObject();
                        obj.put("item_id", payment.getItemId());
                        obj.put("item_cnt", payment.getItemCnt());
                        arrays.put(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A null or empty list, or one where every item fails, is sent as "" rather than "[]".
            // With two valid items it is sent as a JSON array string holding two objects.
            String order_info_detail = arrays.length() == 0 ? "" : arrays.toString();

            String url = LtConstants.getPaymentUrl();

            Map<String, Object> map = new HashMap<>();
            map.put("order_id", orderId);
            map.put("order_status", orderStatus);
            map.put("pay_source", paySource);
            map.put("pay_currency", payCurrency);
            map.put("pay_amount", payAmount);
            map.put("order_info_detail", order_info_detail);
            map.put("user_level", userLevel);
            map.put("pay_env_id", payEnvId);

            LtDateHelper.getInstance().postJsonDate(mContext, url, "he_lt_payment", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //启动时长，退到后台上传
    private static void setAppDuration(long duration) {
        // Called only from ApplicationObserver.onBackground. The duration is sent as a string, so
        // 125 seconds is sent as "125".
        if (!initSuccess) {
            return;
        }
        String url = LtConstants.getAppdurationUrl();
        Map<String, Object> map = new HashMap<>();
        map.put("duration", "" + duration);

        LtDateHelper.getInstance().postJsonDate(mContext, url, "he_lt_duration", map);
    }

    //广告事件
    public static void setAd(String adSource, String adType, String adStatus, float adEcpm,
                             String adCurrency, String adid) {
        if (!initSuccess) {
            return;
        }
        String url = LtConstants.getAdUrl();

        Map<String, Object> map = new HashMap<>();
        map.put("ad_source", adSource);
        map.put("ad_type", adType);
        map.put("ad_status", adStatus);
        map.put("ad_ecpm", adEcpm);
        map.put("ad_currency", adCurrency);
        map.put("adid", adid);

        LtDateHelper.getInstance().postJsonDate(mContext, url, "he_lt_ad", map);
    }

    //自定义事件
    public static void setEvent(String eventId, long eventValue, JSONObject eventInfo) {
        if (!initSuccess) {
            return;
        }
        // A null eventInfo is sent as an empty string instead of being left out.
        String eventInfoStr = eventInfo == null ? "" : eventInfo.toString();
        String url = LtConstants.getEventUrl();
        Map<String, Object> map = new HashMap<>();
        map.put("cust_event_id", eventId);
        map.put("cust_event_value", eventValue);
        map.put("cust_event_info", eventInfoStr);
        LtDateHelper.getInstance().postJsonDate(mContext, url, "he_lt_event", map);
    }

    public static void initLeTou(final Context context, LtServerNode node, final String appkey, String appSecret, final String channel) {
        mContext = context;

        // If either key is empty, only a warning is logged. No observer is added, no identifier is
        // fetched and initSuccess keeps its previous value.
        if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(appSecret)) {
            HeLog.w(TAG + "初始化失败，请检查 APPKey 或者 AppSecret 是否异常");
        } else {
            initSuccess = true;
            // Registered here, before identifiers arrive, so foreground time is measured from this
            // point on.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(new ApplicationObserver());
            LtSDKBuilder.getInstance().initDate(context, appkey, appSecret, node);

            try {
                //国内和测试环境和海外不同
                if (node == LtServerNode.CN || node == LtServerNode.TEST) {
                    HeLog.d(TAG + "国内节点  获取OAID后再初始化");
                    // For CN and TEST nodes, a new OAID is requested when none is cached, or
                    // whenever SDK_INT is above 28 even if one is cached. Otherwise stage two runs
                    // immediately. Only OnOaidAvalid continues initialization, and the AAID and
                    // VAID callbacks do nothing, so stage two waits for an OAID callback.
                    if (TextUtils.isEmpty(HeSharedPreferences.getString(context, "deviceOaid")) || Build.VERSION.SDK_INT > 28) {
                        MiitHelper miitHelper = new MiitHelper(new MiitHelper.DeviceIdsUpdater() {
                            @Override
                            public void OnOaidAvalid(String oaid) {
                                HeSharedPreferences.put(context, "deviceOaid", oaid);
                                LtSDKBuilder.getInstance().setOaid(oaid);
                                initLeTou(context, appkey, channel);
                            }

                            @Override
                            public void OnAaidAvalid(String s) {
                            }

                            @Override
                            public void OnVaidAvalid(String s) {
                            }
                        });
                        miitHelper.registerDeviceIds(context);
                    } else {
                        initLeTou(context, appkey, channel);
                    }
                } else {
                    HeLog.d(TAG + "海外节点  获取GAID后再初始化");
                    // For other nodes the GAID lookup runs on a new thread, and only when no GAID
                    // is cached. Stage two is called on that worker thread whether the lookup
                    // succeeds or throws; after an exception it runs without a GAID being stored.
                    if (TextUtils.isEmpty(HeSharedPreferences.getString(context, "deviceGaid"))) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String gaid = UDIDUtils.getGoogleAdId(context);
                                    HeSharedPreferences.put(context, "deviceGaid", gaid);
                                    LtSDKBuilder.getInstance().setGaid(gaid);
                                    initLeTou(context, appkey, channel);
                                } catch (Exception e) {
                                    initLeTou(context, appkey, channel);
                                }
                            }
                        }).start();
                    } else {
                        initLeTou(context, appkey, channel);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the builder's source id after initialization and an empty string before it, logging
     * a hint in that case.
     */
    public static String getDeviceId() {
        if (!initSuccess) {
            HeLog.d(TAG + "请先初始化再获取 LTSOURCEID");
            return "";
        } else {
            return LtSDKBuilder.getInstance().getLtSourceId();
        }
    }

    /**
     * Observes the whole process, not a single activity. ON_START records the time and ON_STOP
     * reports the elapsed whole seconds. For example, a start at 10,000 ms and a stop at 75,500 ms
     * give 65,500 / 1000 = 65 seconds by integer division.
     */
    static class ApplicationObserver implements LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        void onForeground() {
            startTime = System.currentTimeMillis();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        void onBackground() {
            setAppDuration((System.currentTimeMillis() - startTime) / 1000);
        }
    }
}
