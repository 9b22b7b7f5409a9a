/*
 * Asks for runtime permissions through ActivityCompat and records in PreferenceHelper that each
 * group was asked for. Each request method builds a permission array, calls requestPermission with
 * its own code, and stores true under the matching key. The user's answer arrives later in the
 * Activity's onRequestPermissionsResult, tagged with that code. The stored flag marks that a
 * request was made, not that it was granted. Only getPermissionCamera reads its flag first and
 * skips the request once the flag is set.
 */
package com.i84.bushelper.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import com.i84.bushelper.global.BaseConstant.Preferences;

/**
 * 授权辅助类
 */

public class PermissionHelper {


    /**
     * The codes tell the requests apart in onRequestPermissionsResult, so each value must stay
     * distinct.
     */
    public static final int LOCATION_CODE = 100;
    public static final int CAMERA_CODE = 103;
    public static final int STORAGE_CODE = 104;           // 存储权限
    public static final int PHONE_STATE_CODE = 105;       // 唯一标识权限
    public static final int FIRST_REQUEST_CODE = 106;     // 第一次启动申请全部权限

    /**
     * 授权定位用
     * @param context
     */
    public static void requestLocation(Context context) {
        String[] permissSions = {Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};
        requestPermission(context, permissSions, LOCATION_CODE);
        // The flag is written as soon as the request call returns, before the user has answered.
        PreferenceHelper.getInstance().putBoolean(Preferences.KEY_GPS, true);
    }


    public static void getPermissionCamera(Context context){
        String[] permissSions = {
                Manifest.permission.CAMERA};
        // Once KEY_CAMERA is true, whether set here or by requestCamera, this method never asks
        // again, even if the user denied the permission.
        if (!PreferenceHelper.getInstance().getBoolean(Preferences.KEY_CAMERA, false)) {
            requestPermission(context, permissSions, CAMERA_CODE);
            PreferenceHelper.getInstance().putBoolean(Preferences.KEY_CAMERA, true);
        }
    }

    /**
     * 授权相机权限
     * @param context
     */
    public static void requestCamera(Context context) {
        String[] permissSions = {Manifest.permission.CAMERA};
        requestPermission(context, permissSions, CAMERA_CODE);
        PreferenceHelper.getInstance().putBoolean(Preferences.KEY_CAMERA,true);
    }

    /**
     * 授权读取设备存储权限
     * @param context
     */
    public static void requestStorage(Context context) {
        String[] permissSions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        requestPermission(context, permissSions, STORAGE_CODE);
        PreferenceHelper.getInstance().putBoolean(Preferences.KEY_STORAGE,true);
    }

    /**
     * 读取电话权限
     * @param context
     */
    public static void requestPhoneState(Context context) {
        String[] permissSions = {Manifest.permission.READ_PHONE_STATE};
        requestPermission(context, permissSions, PHONE_STATE_CODE);
        PreferenceHelper.getInstance().putBoolean(Preferences.KEY_PHONE_STATE,true);
    }

    /**
     * 请求使用到的权限
     * @param context
     */
    public static void requestNeedPermission(Context context){
        // Phone, storage and location permissions are requested together in a single dialog under
        // code 106.
        String[] permissSions = {Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};
        requestPermission(context, permissSions, FIRST_REQUEST_CODE);
        PreferenceHelper.getInstance().putBoolean(Preferences.KEY_FIRST_REQUEST_PERMISSION,true);
    }


    /**
     * 基础的请求授权
     * @param context
     * @param permissions
     * @param requestCode
     */
    public static void requestPermission(Context context, String[] permissions, int requestCode) {
        // Throws ClassCastException if context is not an Activity.
        ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
    }

}
