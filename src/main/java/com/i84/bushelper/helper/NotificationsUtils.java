/*
 * Asks NotificationManagerCompat whether notifications for this app are enabled, a setting the
 * user can switch off.
 */
package com.i84.bushelper.helper;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 通知权限是否开启
 */
public class NotificationsUtils {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
