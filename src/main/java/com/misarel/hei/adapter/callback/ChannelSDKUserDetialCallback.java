/*
 * Answers a profile request: the user on success, else a message.
 */
package com.misarel.hei.adapter.callback;

import com.misarel.hei.adapter.entity.UserInfo;

public interface ChannelSDKUserDetialCallback {

    void onSuccess(UserInfo userInfo);

    void onFailed(String msg);
}
