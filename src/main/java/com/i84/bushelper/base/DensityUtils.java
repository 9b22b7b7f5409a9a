/*
 * Rescales one Activity's display metrics so that the shorter screen side spans 360 dp; it reads
 * from the Application's metrics and writes to the Activity's.
 */
package com.i84.bushelper.base;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕适配：按设计稿宽度360dp换算当前屏幕的density，在加载布局前调用
 */
public class DensityUtils {

    private static final float DESIGN_WIDTH_DP = 360f;

    public static void setDefault(Activity activity) {
        DisplayMetrics appMetrics = activity.getApplication().getResources().getDisplayMetrics();
        float density = Math.min(appMetrics.widthPixels, appMetrics.heightPixels) / DESIGN_WIDTH_DP;
        // With a shorter side of 1080 px, density is 3.0. A system scaledDensity/density ratio of
        // 1.1 keeps the user's font scale, giving a scaledDensity of 3.3.
        float scaledDensity = density * (appMetrics.scaledDensity / appMetrics.density);
        DisplayMetrics activityMetrics = activity.getResources().getDisplayMetrics();
        activityMetrics.density = density;
        activityMetrics.scaledDensity = scaledDensity;
        activityMetrics.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * density);
    }
}
