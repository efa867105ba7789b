/*
 * Keeps a list of JSON records for each preference key, stored in HeSharedPreferences as the text
 * of one JSON array. saveJsonForCache appends one record, getCache reads the whole list, and
 * deleCache drops every stored record whose "client_time" equals that of any record passed in. The
 * two writers lock on the class, so their read-parse-write cycles cannot interleave; getCache
 * reads without the lock. remove is the copy-based deletion used below API 19, where JSONArray has
 * no remove method.
 */
package com.misarel.hei.lt.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.misarel.hei.android.utils.HeSharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存类
 */
public class LtCache {

    /**
     * save cache data
     * @param context Context
     * @param key key
     * @param jsonObject data
     */
    public static void saveJsonForCache(Context context, String key, JSONObject jsonObject) {
        // Locks on the class so that a concurrent deleCache or save cannot write between this read
        // and the put below, which would lose one side's change.
        synchronized (LtCache.class) {
            String cachedLogs = HeSharedPreferences.getString(context, key);
            try {
                JSONArray jsonArray;
                // A missing value, or the "" that deleCache writes when a list empties, starts a
                // fresh array.
                if (TextUtils.isEmpty(cachedLogs)) {
                    jsonArray = new JSONArray();
                } else {
                    jsonArray = new JSONArray(cachedLogs);
                }
                jsonArray.put(jsonObject);
                HeSharedPreferences.put(context, key, jsonArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * get all cache
     *
     * @param context Context
     * @param key key
     * @return JSONArray
     */
    public static JSONArray getCache(Context context, String key) {
        // Stays null when parsing fails, so callers get null rather than an empty array for
        // unreadable stored text; an absent or empty value yields an empty array.
        JSONArray jsonArray = null;
        String cachedLogs = HeSharedPreferences.getString(context, key);
        try {

            if (TextUtils.isEmpty(cachedLogs)) {
                jsonArray = new JSONArray();
            } else {
                jsonArray = new JSONArray(cachedLogs);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonArray;
    }

    /**
     * about delete some cache
     *
     * @param context         Context
     * @param key             key
     * @param jsonArrayToDele dele content
     */
    public static void deleCache(Context context, String key, JSONArray jsonArrayToDele) {
        synchronized (LtCache.class) {
            String cachedLogs = HeSharedPreferences.getString(context, key);
            try {
                if (!TextUtils.isEmpty(cachedLogs)) {
                    JSONArray jsonArray = new JSONArray(cachedLogs);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Records are matched only by their "client_time" text, and optString
                        // gives "" when the field is absent. Example: with stored [a(t1), b(t2),
                        // c(t3)] and a delete list of [b(t2)], index 1 is removed, the step back
                        // makes the next pass check c at index 1, and [a, c] is left.
                        String clientTime = jsonArray.getJSONObject(i).optString("client_time");
                        for (int j = 0; j < jsonArrayToDele.length(); j++) {
                            String eleClientTime = jsonArrayToDele.getJSONObject(j).optString("client_time");
                            if (clientTime.equals(eleClientTime)) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    jsonArray.remove(i);
                                } else {
                                    //低版本删除数组中的元素
                                    jsonArray = remove(jsonArray, i);
                                }
                                // the next element has moved to index i, check it again
                                i--;
                                break;
                            }
                        }
                    }
                    // An emptied list is stored as "", so getCache and saveJsonForCache take their
                    // empty branch next time.
                    if (jsonArray != null && jsonArray.length() != 0) {
                        HeSharedPreferences.put(context, key, jsonArray.toString());
                    } else {
                        HeSharedPreferences.put(context, key, "");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new array holding every element of array except the one at index. A negative index,
     * or one greater than length(), returns an empty array, and an index equal to length() copies
     * all elements. An element that getJSONObject cannot read throws, is caught, and is left out.
     */
    public static JSONArray remove(JSONArray array, int index) {
        JSONArray jsonArray = new JSONArray();
        if (index < 0) {
            return jsonArray;
        }
        if (index > array.length()) {
            return jsonArray;
        }
        for (int i = 0; i < index; i++) {
            try {
                jsonArray.put(array.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        for (int k = index + 1; k < array.length(); k++) {
            try {
                jsonArray.put(array.getJSONObject(k));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonArray;
    }
}
