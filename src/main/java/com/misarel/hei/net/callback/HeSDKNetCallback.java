/*
 * Reports a network call's outcome as a ResultCode plus a data string.
 */
package com.misarel.hei.net.callback;

public interface HeSDKNetCallback {

    enum ResultCode {
        SUCCESS,
        FAILED,
        CANCEL,
        RETRY,
        GAME_SERVER_FAILURE
    }

    void onResult(ResultCode code, String data);
}
