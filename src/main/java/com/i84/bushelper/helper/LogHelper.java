/*
 * Writes debug messages to Logcat under one fixed tag.
 */
package com.i84.bushelper.helper;

import android.util.Log;

public class LogHelper {

    private static final String TAG = "bushelper";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
