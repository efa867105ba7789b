package com.misarel.hei.adapter;

import com.misarel.hei.adapter.function.AccountAdapterBase;
import com.misarel.hei.adapter.function.BasicAdapterBase;

/**
 * One channel SDK (a login or distribution channel), created by ChannelAdapterFactory.
 */
public abstract class ChannelAdapterBase {

    public abstract String getChannelName();

    /** "" when the channel does not tell */
    public abstract String getSDKVersion();

    public abstract BasicAdapterBase getBasicAdapter();

    public abstract AccountAdapterBase getAccountAdapter();
}
