/* Stand-in for the TapJoy SDK's connect listener (see Tapjoy). */
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
