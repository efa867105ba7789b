package com.misarel.hei.adapter.callback;

public interface ChannelSDKVerifiedCallback {
    /**
     * @param adult 1 when age is over 17, else 0
     */
    void onResult(boolean status, int adult, int age);
}
