/*
 * Builds the full endpoint URLs of the reporting API. getLtHost picks the host from LtSDKBuilder:
 * a host set there wins, otherwise the server node chosen at init selects a built-in default. Each
 * getXxxUrl method appends its fixed "/api/v1/..." path to that host. Nothing is cached, so
 * changing the host or node later affects every later URL.
 */
package com.misarel.hei.lt.constants;

import android.text.TextUtils;

public class LtConstants {

    private static final String Url_CN = "https://ltapi.example";
    private static final String Url_Oversea = "https://ltapi.example";
    private static final String Url_TW = "https://ltapi.example";
    private static final String Url_Test = "http://lt-attribution.example";


    /**
     * Returns the configured host without a trailing slash, or the default host of the server node.
     */
    public static final String getLtHost() {
        String host = LtSDKBuilder.getInstance().getHost();
        if (!TextUtils.isEmpty(host)) {
            // Only one trailing slash is cut, so "a/" becomes "a" and "a//" becomes "a/"; this
            // keeps the appended paths from starting with a double slash.
            return host.endsWith("/") ? host.substring(0, host.length()-1) : host;

        } else {
            if (LtSDKBuilder.getInstance().getAgent() == LtServerNode.OVERSEA) {
                return Url_Oversea;

            } else if (LtSDKBuilder.getInstance().getAgent() == LtServerNode.TW) {
                return Url_TW;

            } else if (LtSDKBuilder.getInstance().getAgent() == LtServerNode.TEST) {
                return Url_Test;

            } else {
                // Also reached when the node is null, as before LtSDKBuilder.initDate runs or when
                // it was given null.
                return Url_CN;
            }
        }
    }

    public static final String getLtIdUrl() {
        return getLtHost() + "/api/v1/ltid";
    }

    public static final String getInitUrl() {
        return getLtHost() + "/api/v1/init";
    }

    public static final String getRegUrl() {
        return getLtHost() + "/api/v1/reg";
    }

    public static final String getLoginUrl() {
        return getLtHost() + "/api/v1/login";
    }

    public static final String getPaymentUrl() {
        return getLtHost() + "/api/v1/payment";
    }

    public static final String getAdUrl() {
        return getLtHost() + "/api/v1/ad";

    }

    public static final String getAppdurationUrl() {
        return getLtHost() + "/api/v1/appduration";
    }

    public static final String getEventUrl() {
        return getLtHost() + "/api/v1/event";
    }






}
