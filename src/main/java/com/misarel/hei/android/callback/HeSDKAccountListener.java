package com.misarel.hei.android.callback;

import com.misarel.hei.adapter.entity.AntiAddictInfo;
import com.misarel.hei.adapter.entity.UserInfo;

/**
 * The game's account listener. Codes: 1 success, 0 failure, 2 cancelled.
 */
public interface HeSDKAccountListener {

    void onLogin(int code, UserInfo user, String msg);

    void onSwitchAccount(int code, UserInfo user, String msg);

    void onLogout(int code, String msg);

    /** On success channelUid is the bound account's. */
    void onBindAccount(int code, String msg, String channelUid);

    void onLimitNotify(AntiAddictInfo info);
}
