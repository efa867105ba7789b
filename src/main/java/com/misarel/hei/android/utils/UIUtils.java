/*
 * Shows and hides one non-cancelable loading dialog, kept in a static field so that hide can reach
 * it from any caller.
 */
package com.misarel.hei.android.utils;

import android.app.Activity;
import android.app.Dialog;

import com.misarel.hei.core.R;

/**
 * The modal loading indicator (layout misarel_view_loading).
 */
public class UIUtils {
    private static Dialog loadingDialog;

    public static void showLoadingDialog(Activity activity) {
        // Dismissing first keeps at most one dialog open.
        hideLoadingDialog(activity);
        loadingDialog = new Dialog(activity, R.style.HeDialog);
        loadingDialog.setContentView(R.layout.misarel_view_loading);
        // The back key cannot close it; only hideLoadingDialog can.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /** Does nothing when no loading indicator is shown. */
    public static void hideLoadingDialog(Activity activity) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
