/*
 * Shares one static ProgressDialog between callers: show is ignored while the dialog is showing,
 * and dismiss both closes it and forgets it.
 */
package com.i84.bushelper.helper;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载框：同一时间只保留一个
 */
public class ProgressDialogHelper {

    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context) {
        // Because a showing dialog is reused, two overlapping loads need only one dismiss to close
        // it.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("加载中…");
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when not showing, so the next show builds a new dialog on the Context
        // passed then.
        progressDialog = null;
    }
}
