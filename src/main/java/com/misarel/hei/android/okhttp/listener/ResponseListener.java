package com.misarel.hei.android.okhttp.listener;

public interface ResponseListener {
    /**
     * Called on the main thread. exception is set when the request failed or the status was not 2xx.
     */
    void onResponse(String response, Exception exception);
}
