package com.misarel.hei.adapter.callback;

import com.misarel.hei.adapter.entity.AntiAddictInfo;

public interface ChannelSDKLoginCallback {

    void onLogin(String token, String uid, String extra);

    /** The channel switched accounts; arguments as in onLogin. */
    void onSwitch(String token, String uid, String extra);

    /** errorCode 1: the user cancelled */
    void onFailed(int errorCode, String msg);

    void onLimitNotify(AntiAddictInfo data);
}
