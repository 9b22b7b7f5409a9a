/*
 * Stand-in for the OkGo HTTP library (com.lzy.okgo), which no registry here serves: only the
 * members that this app calls, handing the real work to okhttp3.
 */
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.request.BaseRequest;

import okhttp3.OkHttpClient;

public class OkGo {

    private static OkGo instance;

    private final CookieJarImpl cookieJar = new CookieJarImpl();
    private final OkHttpClient okHttpClient = new OkHttpClient.Builder().cookieJar(cookieJar).build();

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public static <T> BaseRequest<T> get(String url) {
        return new BaseRequest<>("GET", url);
    }

    public static <T> BaseRequest<T> post(String url) {
        return new BaseRequest<>("POST", url);
    }

    public CookieJarImpl getCookieJar() {
        return cookieJar;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** Runs a callback on the main thread, where the activities expect their results. */
    public static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
