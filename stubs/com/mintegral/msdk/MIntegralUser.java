/* Stand-in for the Mintegral SDK's user report (see MIntegralSDK). */
package com.mintegral.msdk;

public class MIntegralUser {
    public void setAge(int age) {
    }
}
