/*
 * Reads every setting once in create() into string fields and serves them through getters. The
 * fields start as "" and sdkLibs as an empty array, so calls made before create() get empty
 * values, not null. create() also copies one setting into shared preferences. userId is the one
 * field create() never touches, so it keeps the last setUserId value across repeated create()
 * calls.
 */
package com.misarel.hei.android;

import android.content.Context;
import android.text.TextUtils;

import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.android.utils.PropertiesUtils;

/**
 * The SDK's configuration, read from the shipped settings by create(), plus the game's user id,
 * which submitUser records.
 */
public class HeSDKBuilder {
    /**
     * A lazily made singleton: the first getInstance call creates it and every later call returns
     * that object, so every caller sees the values create() stored.
     */
    private static HeSDKBuilder instance = null;

    private String[] sdkLibs = new String[0];
    private String dcAppId = "";
    private String serverNode = "";
    private String dcPlatform = "";
    private String subPlatform = "";
    private String zoneId = "";
    private String serverId = "";
    private String serverName = "";
    private String ltAppKey = "";
    private String ltAppSecret = "";
    private String ltHost = "";
    private String lang = "";
    private String certification = "";
    private String loginChannelName = "";
    private String channelName = "";
    private String appId = "";
    /**
     * Only setUserId changes this.
     */
    private String userId = "";

    private HeSDKBuilder() {
    }

    public static HeSDKBuilder getInstance() {
        if (instance == null) {
            instance = new HeSDKBuilder();
        }
        return instance;
    }

    /**
     * Reads the settings and stores the certification IV ("he_cert_key") that the certification
     * client reads.
     */
    public void create(Context context) {
        // Every key is read through the same PropertiesUtils singleton, and create() checks no
        // value, so a missing setting reaches the getters as whatever the lookup returned.
        PropertiesUtils config = PropertiesUtils.getInstance();
        String libs = config.getBasicConfigValueFromAssets(context, "gsp_sdk_libs");
        // The regex also drops spaces around each comma, and split removes trailing empty parts:
        // "a, b ,c," gives ["a","b","c"]. An empty or null value gives an empty array rather than
        // [""].
        sdkLibs = TextUtils.isEmpty(libs) ? new String[0] : libs.split("\\s*,\\s*");
        dcAppId = config.getBasicConfigValueFromAssets(context, "gsp_dc_appId");
        serverNode = config.getBasicConfigValueFromAssets(context, "gsp_dc_serverNode");
        dcPlatform = config.getBasicConfigValueFromAssets(context, "gsp_dc_platform");
        subPlatform = config.getBasicConfigValueFromAssets(context, "gsp_dc_subPlatform");
        zoneId = config.getBasicConfigValueFromAssets(context, "gsp_dc_zoneId");
        serverId = config.getBasicConfigValueFromAssets(context, "gsp_dc_serverId");
        serverName = config.getBasicConfigValueFromAssets(context, "gsp_dc_serverName");
        ltAppKey = config.getBasicConfigValueFromAssets(context, "gsp_lt_appKey");
        ltAppSecret = config.getBasicConfigValueFromAssets(context, "gsp_lt_appSecret");
        ltHost = config.getBasicConfigValueFromAssets(context, "gsp_lt_host");
        lang = config.getBasicConfigValueFromAssets(context, "gsp_lang");
        certification = config.getBasicConfigValueFromAssets(context, "gsp_certification");
        loginChannelName = config.getBasicConfigValueFromAssets(context, "gsp_login_channel_name");
        channelName = config.getBasicConfigValueFromAssets(context, "gsp_channel_name");
        appId = config.getBasicConfigValueFromAssets(context, "appId");
        // This is written on every create(), so a later create() replaces the stored value with
        // the current setting.
        HeSharedPreferences.put(context, "he_cert_key", config.getBasicConfigValueFromAssets(context, "gsp_cert_iv"));
    }

    /** Never null: empty until create() has run. */
    public String[] getSdkLibs() {
        return sdkLibs;
    }

    public String getDcAppId() {
        return dcAppId;
    }

    /**
     * Returns the same field as getServerNode.
     */
    public String getDCServerNode() {
        return serverNode;
    }

    /** "CN", "TW", "OVERSEA", "TEST" or "KO" */
    public String getServerNode() {
        return serverNode;
    }

    public String getDcPlatform() {
        return dcPlatform;
    }

    public String getSubPlatform() {
        return subPlatform;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getLtAppKey() {
        return ltAppKey;
    }

    public String getLtAppSecret() {
        return ltAppSecret;
    }

    public String getLtHost() {
        return ltHost;
    }

    public String getLang() {
        return lang;
    }

    /** The certification service's AES key; "" turns the certification calls off. */
    public String getCertification() {
        return certification;
    }

    public String getLoginChannelName() {
        return loginChannelName;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getAppId() {
        return appId;
    }

    /** The game's user id, as the last submitUser gave it. */
    public String getUserId() {
        return userId;
    }

    /**
     * Overwrites the previous value without any check.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
