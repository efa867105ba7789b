/* Stand-in for the TapJoy SDK's reward or purchase request (see Tapjoy). */
package com.tapjoy;

public interface TJActionRequest {
    void completed();
}
