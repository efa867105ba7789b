package com.misarel.gsp.android.exception;

/**
 * A fatal environment error: the app cannot run without its environment.
 */
public class GspException extends Exception {

    public GspException(String message) {
        super(message);
    }
}
