/*
 * Groups the callback interfaces the request classes call back into. RequestImpl handles string
 * bodies, FileHttpImpl and ProgressListener handle downloads and uploads, and the two bitmap
 * listeners handle images. Each method with extras receives the varargs the caller passed when
 * starting the request.
 */
package com.i84.bushelper.net;

import android.graphics.Bitmap;

import com.lzy.okgo.request.BaseRequest;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class KCIBusCore_Request {

    public interface RequestImpl {
        void success(String result, Object... extras);
        /**
         * In the request classes, e is the KCIBusCore_RequestException from getNetException,
         * carrying a message from string resources.
         */
        void fail(Exception e, Object... extras);
    }

    /**
     * 对{@link com.lzy.okgo.callback.FileCallback#onSuccess(File, Call, Response)}
     * 函数进行数据的解析和返回
     */
    public interface FileHttpImpl{
        void success(File file,Call call, Response response,Object... extras);
        void fail(Call call,Response response,Exception e,Object... extras);
        void onBefore(BaseRequest request,Object... extras);
        void onAfter(File file, Exception e,Object... extras);
    }

    /**
     * 对{@link com.lzy.okgo.callback.BitmapCallback#onSuccess(Bitmap, Call, Response)}
     * 函数进行数据的解析和返回
     */
    public interface BitmapListener{
        void success(Bitmap bitmap, Call call, Response response);
        void fail(Call call,Response response,Exception e);
    }

    public interface BitmapListenerExtras{
        void success(Bitmap bitmap, Call call, Response response,Object... extras);
        void fail(Call call,Response response,Exception e,Object... extras);
    }


    /**
     * 上传文件进度条
     * 下载文件进度条
     */
    public interface ProgressListener{
        /**
         * Used for both upload and download progress.
         */
        void progress(long currentSize, long totalSize, float progress, long networkSpeed,Object... extras);
    }

}
