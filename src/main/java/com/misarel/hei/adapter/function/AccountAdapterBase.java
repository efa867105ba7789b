package com.misarel.hei.adapter.function;

import android.app.Activity;

import com.misarel.hei.adapter.callback.ChannelSDKCallback;
import com.misarel.hei.adapter.callback.ChannelSDKLoginCallback;
import com.misarel.hei.adapter.callback.ChannelSDKUserDetialCallback;
import com.misarel.hei.adapter.callback.ChannelSDKVerifiedCallback;
import com.misarel.hei.adapter.entity.UserInfo;

/**
 * A channel's account functions, called by HeSDKAccountHelper.
 */
public abstract class AccountAdapterBase {

    /** Whether login may answer from the local login cache. */
    public abstract boolean useLoginCache();

    /** Whether login fetches the channel's profile after the user centre login. */
    public abstract boolean needGetDetialInfo();

    public abstract void getUserDetialInfo(Activity activity, UserInfo userInfo, ChannelSDKUserDetialCallback callback);

    public abstract void login(Activity activity, boolean isChange, String channelName, ChannelSDKLoginCallback callback);

    /** Status 1 logged out, 2 passed on to the game, anything else failed. */
    public abstract void logout(Activity activity, ChannelSDKCallback callback);

    public abstract void submitUser(Activity activity, UserInfo roleInfo);

    public abstract void reportAntiAddictExecute();

    /**
     * @return true when the channel verifies the user itself and answers the callback; false lets
     * the SDK verify
     */
    public boolean getVerifiedInfo(Activity activity, UserInfo userInfo, ChannelSDKVerifiedCallback callback) {
        return false;
    }

    /** The app id the channel gave the game, or "" */
    public String getChannelAppId() {
        return "";
    }
}
