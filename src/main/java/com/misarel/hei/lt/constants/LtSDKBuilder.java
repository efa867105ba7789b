/*
 * Keeps the SDK's process-wide configuration and device identity in one lazily created instance.
 * initDate stores the context, app key, secret and server node, reads the stored advertising ids
 * and device ids, and derives ltId from them. LtConstants and LtDateHelper read these values when
 * they build URLs, request bodies and signatures. Source id and user type are written through to
 * shared preferences and read back on first use, so they survive restarts. initDate must run
 * before getUser_type, setUser_type, getLtSourceId or setLtSourceId, because those methods use the
 * stored context.
 */
package com.misarel.hei.lt.constants;

import android.content.Context;
import android.text.TextUtils;

import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.android.utils.MD5EncodeUtil;
import com.misarel.hei.android.utils.UDIDUtils;

public class LtSDKBuilder {
    private static LtSDKBuilder instance = null;

    private Context context;
    private String host = "";
    private String appKey = "";
    private String appSecret = "";
    private String ltId = "";
    private String ltSourceId = "";
    private String oaid = "";
    private String gaid = "";
    private String androidid = "";
    private String imei = "";
    private String udid = "";
    private String user_type="";

    private LtServerNode agent;

    private LtSDKBuilder() {
    }

    public static LtSDKBuilder getInstance() {
        if (null == instance) {
            instance = new LtSDKBuilder();
        }
        return instance;
    }

    public void initDate(Context context, String appKey, String appSecret, LtServerNode agent) {
        this.context = context;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.agent = agent;

        oaid = HeSharedPreferences.getString(context, "deviceOaid");
        gaid = HeSharedPreferences.getString(context, "deviceGaid");
        androidid = UDIDUtils.getAndroidId(context);
        imei = UDIDUtils.getIMEI(context);

        // ltId is the MD5 of the four per-id MD5 hashes joined in the order oaid, imei, androidid,
        // gaid. A change to any one id changes ltId, but later setOaid or setGaid calls do not
        // recompute it.
        ltId = MD5EncodeUtil.MD5Encode(MD5EncodeUtil.MD5Encode(oaid) + MD5EncodeUtil.MD5Encode(imei) + MD5EncodeUtil.MD5Encode(androidid) + MD5EncodeUtil.MD5Encode(gaid));
        HeLog.d("[LtSDK] LTID : " + ltId);
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getLtId() {
        return ltId;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getOaid() {
        return oaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public String getGaid() {
        return gaid;
    }

    public String getAndroidid() {
        return androidid;
    }

    public String getImei() {
        return imei;
    }

    public LtServerNode getAgent() {
        return agent;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getUser_type() {
        // An empty cached value falls back to preferences, so a value saved in an earlier run is
        // found; while the value stays empty, every call reads preferences again.
        if (TextUtils.isEmpty(user_type)) {
            user_type = HeSharedPreferences.getString(context, "LTUserType");
        }
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
        HeSharedPreferences.put(context, "LTUserType", user_type);
    }

    public String getLtSourceId() {
        if (TextUtils.isEmpty(ltSourceId)) {
            ltSourceId = HeSharedPreferences.getString(context, "LTSourceId");
        }
        return ltSourceId;
    }

    public void setLtSourceId(String ltSourceId) {
        this.ltSourceId = ltSourceId;
        HeSharedPreferences.put(context, "LTSourceId", ltSourceId);
    }

    public String getHost() {
        return host;
    }

    /**
     * Stored as given; LtConstants.getLtHost strips one trailing slash, and an empty host selects
     * the server node's default.
     */
    public void setHost(String host) {
        this.host = host;
    }
}
