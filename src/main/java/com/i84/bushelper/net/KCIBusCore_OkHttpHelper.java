/*
 * Maps a request failure to a KCIBusCore_RequestException whose localized message is chosen by
 * cause. Connectivity is checked first, so while offline even a timeout is reported as no network.
 * That case also sends a local "NO_NETWORK" broadcast for receivers inside the app.
 */
package com.i84.bushelper.net;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.i84.bushelper.R;
import com.i84.bushelper.helper.NetworkHelper;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 网络请求帮助类
 */
public class KCIBusCore_OkHttpHelper {



    /**
     * 获取错误信息提示
     * @param context
     * @param e
     * @return
     */
    public static Exception getNetException(Context context, Throwable e) {
        Exception exception;
        if(!NetworkHelper.isNetworkAvailable(context)) {
            exception = new KCIBusCore_RequestException(context.getString(R.string.errormsg_requesterror_notnet));
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("NO_NETWORK"));
        } else if(e instanceof TimeoutException || e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException) {
            exception = new KCIBusCore_RequestException(context.getString(R.string.errormsg_requesttimeout));
        } else{
            exception = new KCIBusCore_RequestException(context.getString(R.string.errormsg_requesterror));
        }
        return exception;
    }
}
