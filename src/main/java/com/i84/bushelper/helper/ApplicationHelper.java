/*
 * Small static lookups: a first-run flag in the default preferences, the installed version code,
 * and the service base address built from the stored host and port.
 */
package com.i84.bushelper.helper;

import android.content.Context;
import android.content.pm.PackageManager;

import com.i84.bushelper.global.BaseConstant;

/**
 * 应用信息辅助类
 */
public class ApplicationHelper {

    public static boolean isFirstInstall() {
        // Reads true until something stores false, so a fresh install or cleared data counts as a
        // first run.
        return PreferenceHelper.getInstance().getBoolean(BaseConstant.Preferences.ISFIRSTRUN, true);
    }

    public static void setFirstInstall(boolean firstInstall) {
        PreferenceHelper.getInstance().putBoolean(BaseConstant.Preferences.ISFIRSTRUN, firstInstall);
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 服务地址：由bg_get_link保存的主机和端口，未保存时为默认地址
     */
    public static String getServiceAddr() {
        PreferenceHelper config = PreferenceHelper.getInstance(BaseConstant.Preferences.NAME_USER_CONFIG);
        // Host and port fall back separately: with only port 9000 stored, the result is the
        // default host followed by :9000.
        return "http://" + config.getString(BaseConstant.Url.IP_KEY, BaseConstant.Url.HOST)
                + ":" + config.getString(BaseConstant.Url.PORT_KEY, BaseConstant.Url.DEFAULT_PORT);
    }
}
