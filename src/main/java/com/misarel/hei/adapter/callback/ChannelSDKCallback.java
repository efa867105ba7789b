package com.misarel.hei.adapter.callback;

public interface ChannelSDKCallback {
    /**
     * @param status 1 done, 2 passed on to the game, anything else failed
     */
    void onResult(int status, int errorCode, String data);
}
