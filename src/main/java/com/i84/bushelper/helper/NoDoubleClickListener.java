/*
 * Forwards a click to onNoDoubleClick only if more than 500 ms have passed since the last
 * forwarded click. Swallowed clicks do not restart the timer.
 */
package com.i84.bushelper.helper;

import android.view.View;

import java.util.Calendar;

/**
 * 防止重复点击事件监听器
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 500;

    private long lastClickTime = 0;

    @Override
    public void onClick(View view) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        long time = currentTime - lastClickTime;
        // For clicks at 1000, 1300 and 1600 ms: 1000 passes, 1300 is 300 ms after it and is
        // dropped, and 1600 is 600 ms after 1000 and passes.
        if (time > MIN_CLICK_DELAY_TIME * 1L) {
            lastClickTime = currentTime;
            onNoDoubleClick(view);
        }
    }

    protected abstract void onNoDoubleClick(View v);

}
