/* Stand-in for the Mintegral SDK's user report (see MIntegralSDK). */
package com.mintegral.msdk;

public class MIntegralUser {
    private int age;

    public void setAge(int age) {
        this.age = age;
    }
}
