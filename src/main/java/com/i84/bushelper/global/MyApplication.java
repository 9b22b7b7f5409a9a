/*
 * Starts the process by storing the application Context in a static field that helpers read
 * through getContext. It then initialises BaseConstant, JPush and the exception-log address.
 */
package com.i84.bushelper.global;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.i84.bushelper.helper.KCIBusCore_AppExcpLogData;

/**
 * 应用入口：保存全局Context，启动推送，设置异常日志地址
 */
public class MyApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so anything called below that reads getContext already sees it.
        context = getApplicationContext();
        BaseConstant.init(this);
        JPushInterface.init(this);
        KCIBusCore_AppExcpLogData.setUrl(BaseConstant.EXCEPTION_URL);
    }
}
