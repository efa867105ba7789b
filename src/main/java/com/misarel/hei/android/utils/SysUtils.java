/*
 * Reads the app's version name from its package info and the OS release string, giving "" when the
 * package lookup fails or the release is null.
 */
package com.misarel.hei.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class SysUtils {

    public static String getVersionName(Context context) {
        try {
            // Flags 0 asks for the basic package info only.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }
}
