package com.misarel.hei.android.utils;

import android.content.Context;

/**
 * Resources by name.
 */
public class RR {

    /**
     * @return the string resource of that name, or "" when there is none
     */
    public static String stringTo(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
