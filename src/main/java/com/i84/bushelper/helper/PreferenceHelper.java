/*
 * Wraps one private SharedPreferences file per instance. Each getInstance call builds a new
 * wrapper, but Android returns the same SharedPreferences object for a file name, so wrappers of
 * one file share writes.
 */
package com.i84.bushelper.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.i84.bushelper.global.BaseConstant;
import com.i84.bushelper.global.MyApplication;

/**
 * SharedPreferences辅助类，默认文件为用户配置
 */
public class PreferenceHelper {

    private final SharedPreferences preferences;

    private PreferenceHelper(String file) {
        preferences = MyApplication.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance() {
        return getInstance(BaseConstant.Preferences.NAME_USER_CONFIG);
    }

    public static PreferenceHelper getInstance(String file) {
        return new PreferenceHelper(file);
    }

    public String getString(String key) {
        // Missing keys read as the empty string rather than null.
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and disk in the background, so a read right after already
        // sees the value before it is saved.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
