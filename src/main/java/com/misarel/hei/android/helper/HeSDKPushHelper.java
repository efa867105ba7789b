/*
 * Turns an intent into JSON text: each extra becomes a string value under its own key, and the
 * intent's data URI, when there is one, goes under "uri". register only logs the package name.
 */
package com.misarel.hei.android.helper;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.misarel.hei.android.utils.HeLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push: the data that an intent opening the app carries.
 */
public class HeSDKPushHelper {
    private static final String TAG = "[HeSDKPushHelper] ";
    private static HeSDKPushHelper instance = null;

    private HeSDKPushHelper() {
    }

    public static HeSDKPushHelper getInstance() {
        if (instance == null) {
            instance = new HeSDKPushHelper();
        }
        return instance;
    }

    public void register(Application application) {
        HeLog.d(TAG + "register " + application.getPackageName());
    }

    /**
     * @return the intent's extras and data URI as JSON text
     */
    public String getNewIntentData(Intent intent) {
        JSONObject data = new JSONObject();
        try {
            // A null intent returns "{}"; an intent with no extras gives keys only from its URI.
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    // String.valueOf turns each value into text: an int 5 becomes "5" and a null
                    // extra becomes "null".
                    data.put(key, String.valueOf(extras.get(key)));
                }
            }
            if (intent != null && intent.getDataString() != null) {
                // This is put after the extras, so an extra named "uri" is replaced by the data
                // URI.
                data.put("uri", intent.getDataString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HeLog.d(TAG + "push data : " + data);
        return data.toString();
    }
}
