/* Stand-in for the Mintegral SDK's splash load listener (see MTGSplashHandler). */
package com.mintegral.msdk.out;

public interface MTGSplashLoadListener {
    void onLoadSuccessed(int reqType);

    void onLoadFailed(String msg, int reqType);
}
