/*
 * Receives the root id from a lookup, or an empty string when the lookup fails.
 */
package com.misarel.hei.lt.callback;

public interface LtResultCallback {
    void onResult(String deviceRootId);
}
