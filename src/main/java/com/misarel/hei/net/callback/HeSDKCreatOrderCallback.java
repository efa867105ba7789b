/*
 * Reports an order creation: the order id with the response JSON, or a failure message.
 */
package com.misarel.hei.net.callback;

public interface HeSDKCreatOrderCallback {

    void onSuccess(String orderId, String retJson);

    void onFailed(String msg);
}
