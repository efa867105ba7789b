package com.misarel.hei.adapter.callback;

import com.misarel.hei.adapter.entity.AntiAddictInfo;

public interface ChannelSDKLoginCallback {

    /** data1 the channel token, data2 the channel uid, data3 extra data */
    void onLogin(String data1, String data2, String data3);

    /** The channel switched accounts; arguments as in onLogin. */
    void onSwitch(String data1, String data2, String data3);

    /** errorCode 1: the user cancelled */
    void onFailed(int errorCode, String msg);

    void onLimitNotify(AntiAddictInfo data);
}
