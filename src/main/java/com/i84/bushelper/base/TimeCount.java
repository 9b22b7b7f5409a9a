/*
 * Adapts CountDownTimer so subclasses must implement onTimeFinish and may override onTimeTick,
 * which does nothing by default. Each tick forwards the remaining milliseconds.
 */
package com.i84.bushelper.base;

import android.os.CountDownTimer;

public abstract class TimeCount extends CountDownTimer {
    public TimeCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
    }

    @Override
    public void onTick(long millisUntilFinished) {//计时过程显示
        onTimeTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {//计时完毕时触发
        onTimeFinish();
    }

    public abstract void onTimeFinish();

    public  void onTimeTick(long millisUntilFinished){}
}
