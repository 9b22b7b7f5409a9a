/*
 * Shows a short toast through the application Context, so callers need no Activity.
 */
package com.i84.bushelper.helper;

import android.widget.Toast;

import com.i84.bushelper.global.MyApplication;

public class ToastHelper {

    public static void showToast(String message) {
        Toast.makeText(MyApplication.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
