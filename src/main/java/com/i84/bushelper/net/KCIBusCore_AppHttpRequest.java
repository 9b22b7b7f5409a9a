/*
 * Runs the app's OkGo GET, POST, upload, download and bitmap requests. String requests log the URL
 * and the response body or error through LogHelper and pass results to KCIBusCore_Request
 * listeners with the caller's extras. On failure of the GET, the parameterless POST and the three
 * uploads, getError or postError first records it through KCIBusCore_AppExcpLogData. The error is
 * then converted by getNetException before resultProcess.fail runs, and a first extra equal to the
 * Integer 10000 suppresses that record. Download and bitmap requests only forward OkGo's
 * callbacks, with no logging or record. toHttpParams turns a JSON object's top-level fields into
 * form parameters.
 */
package com.i84.bushelper.net;

import android.content.Context;
import android.graphics.Bitmap;

import com.i84.bushelper.helper.KCIBusCore_AppExcpLogData;
import com.i84.bushelper.helper.LogHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class KCIBusCore_AppHttpRequest {

    public KCIBusCore_AppHttpRequest() {
    }
    /**
     * GET请求
     * @param context 当前活动 对象,用于区分请求
     * @param url	请求地址
     * @param resultProcess 请求成功后处理对象
     */
    public void get(final Context context, final String url, final KCIBusCore_Request.RequestImpl resultProcess, final Object... extras) {
        // The URL is logged before the request is queued, so it appears in the log even if no
        // callback ever runs.
        LogHelper.d("get:" + url);
        OkGo.<String>get(url)
                .tag(context)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        LogHelper.d("onSuccess:" + body);
                        resultProcess.success(body, extras);
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        LogHelper.d("onError:" + e.getMessage());
                        // The error record is made before fail is called, so whatever the listener
                        // does on failure happens after getError has run.
                        getError(context, url, e, extras);
                        resultProcess.fail(KCIBusCore_OkHttpHelper.getNetException(context, e), extras);
                    }
                });
    }
    /**
     * POST请求
     * @param context 当前活动 对象,用于区分请求
     * @param url	请求地址
     */
    public void post(final Context context,String url, final KCIBusCore_Request.RequestImpl resultProcess, final Object... extras) {
        // The logged parameter list is left blank because this overload sends no form fields.
        LogHelper.d("post:" + url + "---parms:");
        OkGo.<String>post(url)
                .tag(context)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        LogHelper.d("onSuccess:" + body);
                        resultProcess.success(body, extras);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        LogHelper.d("onError:" + e.getMessage());
                        // Passes the text "method" as the parameter text. This is the same text
                        // postError itself substitutes when params is empty.
                        postError(context,url, "method", e, extras);
                        resultProcess.fail(KCIBusCore_OkHttpHelper.getNetException(context, e),extras);
                    }
                });

    }

    public void post(final Context context,String url,HttpParams params, final KCIBusCore_Request.RequestImpl resultProcess, final Object... extras){
        // params.toString() here means params must not be null. On failure this overload logs and
        // converts the error but makes no error record.
        LogHelper.d("post:" + url + "---parms:" + params.toString());
        OkGo.<String>post(url)
                .tag(context)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        LogHelper.d("onSuccess:" + body);
                        resultProcess.success(body, extras);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        LogHelper.d("onError:" + e.getMessage());
                        resultProcess.fail(KCIBusCore_OkHttpHelper.getNetException(context, e), extras);
                    }
                });
    }

    public void post(final Context context, String url, String json, final KCIBusCore_Request.RequestImpl resultProcess, final Object... extras) {
        // json.toString() runs before parsing, so json must be non-null. As with the HttpParams
        // overload, a failure makes no error record.
        LogHelper.d("post:" + url + "---parms:" + json.toString());
        HttpParams httpParams = toHttpParams(json);
        OkGo.<String>post(url)
                .tag(context)
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        LogHelper.d("onSuccess:" + body);
                        resultProcess.success(body, extras);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        LogHelper.d("onError:" + e.getMessage());
                        resultProcess.fail(KCIBusCore_OkHttpHelper.getNetException(context, e), extras);
                    }
                });
    }

    /**
     * 普通上传文件
     * @param url
     * @param httpParams
     * @param fileKey 文件名称KEY
     * @param filePath 上传文件路径
     * @param resultProcess
     */
    public void upload(final Context context,String url,HttpParams httpParams,String fileKey,String filePath,final KCIBusCore_Request.RequestImpl resultProcess, final Object... extras){
        // The file at filePath is added under fileKey after the httpParams fields. An error record
        // uses httpParams.toString() as its parameter text.
        OkGo.<String>post(url)
                .tag(context)
                .params(httpParams)
                .params(fileKey, new File(filePath))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        LogHelper.d("onSuccess:" + body);
                        resultProcess.success(body, extras);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        LogHelper.d("onError:" + e.getMessage());
                        postError(context,url, httpParams.toString(), e, extras);
                        resultProcess.fail(KCIBusCore_OkHttpHelper.getNetException(context, e),extras);
                    }


                });
    }
    /**
     * 可跟踪上传文件进度动画
     */
    public void upload(final Context context,String url,HttpParams httpParams,HttpParams params,final KCIBusCore_Request.RequestImpl resultProcess,final KCIBusCore_Request.ProgressListener progressListener,final Object... extras){
        // Both parameter sets are merged into one request, but only httpParams appears in an error
        // record. Upload progress goes to progressListener with the extras.
        OkGo.<String>post(url)
                .tag(context)
                .params(httpParams)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        LogHelper.d("onSuccess:" + body);
                        resultProcess.success(body, extras);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        LogHelper.d("onError:" + e.getMessage());
                        postError(context,url, httpParams.toString(), e, extras);
                        resultProcess.fail(KCIBusCore_OkHttpHelper.getNetException(context, e),extras);
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        progressListener.progress(currentSize, totalSize, progress, networkSpeed, extras);
                    }
                });
    }

    /**
     * 复用控件上传文件
     * @param context
     * @param url  上传的URL地址
     * @param httpParams 参数
     * @param fileKey  服务器接收文件变量名
     * @param files  文件集合
     * @param resultProcess
     * @param extras
     */
    public void upload(final Context context,String url,HttpParams httpParams,String fileKey,ArrayList<File> files,final KCIBusCore_Request.RequestImpl resultProcess,final Object... extras) {
        // Every file in files is attached under fileKey. A failure is recorded with httpParams'
        // text before fail is called.
        OkGo.<String>post(url)
                .tag(context)
                .params(httpParams)
                .addFileParams(fileKey,files)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        LogHelper.d("onSuccess:" + body);
                        resultProcess.success(body, extras);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        LogHelper.d("onError:" + e.getMessage());
                        postError(context,url, httpParams.toString(), e, extras);
                        resultProcess.fail(KCIBusCore_OkHttpHelper.getNetException(context, e),extras);
                    }
                });
    }

    /**
     * 带动画下载文件
     * @param url
     * @param destFileDir
     * @param destFileName
     * @param fileHttpListener
     * @param progressListener
     * @param extras
     */
    public void download(Context context, String url, String destFileDir, String destFileName, final KCIBusCore_Request.FileHttpImpl fileHttpListener, final KCIBusCore_Request.ProgressListener progressListener, final Object... extras){
        // Nothing is logged and no error record is made. fileHttpListener gets the raw exception
        // together with the call and response.
        OkGo.<File>get(url)
                .tag(context)
                .execute(new FileCallback(destFileDir, destFileName) {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        fileHttpListener.success(file,call,response,extras);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        fileHttpListener.fail(call, response, e, extras);
                    }
                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        progressListener.progress(currentSize, totalSize, progress, networkSpeed, extras);
                    }
                    @Override
                    public void onBefore(BaseRequest request) {
                        fileHttpListener.onBefore(request, extras);
                    }

                    @Override
                    public void onAfter(File file, Exception e) {
                        fileHttpListener.onAfter(file, e, extras);
                    }
                });
    }

    /**
     * 简单下载文件
     * @param context
     * @param url  url地址
     * @param destFileDir  文件储存路径
     * @param destFileName  储存文件名
     * @param fileHttpListener  回调结果
     * @param extras
     */
    public void download(Context context, String url, String destFileDir, String destFileName, final KCIBusCore_Request.FileHttpImpl fileHttpListener, final Object... extras) {
        // Same callbacks as the variant above, except downloadProgress is not overridden, so no
        // progress is reported.
        OkGo.<File>get(url)
                .tag(context)
                .execute(new FileCallback(destFileDir, destFileName) {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        fileHttpListener.success(file, call, response, extras);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        fileHttpListener.fail(call, response, e, extras);
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        fileHttpListener.onBefore(request, extras);
                    }

                    @Override
                    public void onAfter(File file, Exception e) {
                        fileHttpListener.onAfter(file, e, extras);
                    }
                });
    }

    /**
     * 带参数下载文件
     * @param context
     * @param url
     * @param httpParams
     * @param destFileDir
     * @param destFileName
     * @param fileHttpListener
     * @param extras
     */
    public void download(final Context context, String url, HttpParams httpParams, String destFileDir, String destFileName, final KCIBusCore_Request.FileHttpImpl fileHttpListener, final Object... extras) {
        // This is the only download variant that adds parameters to the request. Like the others,
        // it neither logs nor records failures.
        OkGo.<File>get(url)
                .tag(context)
                .params(httpParams)
                .execute(new FileCallback(destFileDir, destFileName) {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        fileHttpListener.success(file, call, response, extras);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        fileHttpListener.fail(call, response, e, extras);
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        fileHttpListener.onBefore(request, extras);
                    }

                    @Override
                    public void onAfter(File file, Exception e) {
                        fileHttpListener.onAfter(file, e, extras);
                    }
                });
    }

    /**
     * 下载图片
     * @param context
     * @param url
     * @param bitmapListener  回调获得图片
     */
    public void getBitmap(Context context, String url, final KCIBusCore_Request.BitmapListener bitmapListener) {
        // No extras are forwarded, and errors reach bitmapListener unconverted.
        OkGo.<Bitmap>get(url)
                .tag(context)
                .execute(new BitmapCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap, Call call, Response response) {
                        bitmapListener.success(bitmap, call, response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        bitmapListener.fail(call, response, e);
                    }
                });
    }

    /**
     * 下载图片，带有参数
     * @param context
     * @param url
     * @param bitmapListener 回调获得图片
     * @param extras
     */
    public void getBitmap(Context context, String url, final KCIBusCore_Request.BitmapListenerExtras bitmapListener, final Object... extras) {
        // Matches the method above but forwards the caller's extras to a BitmapListenerExtras.
        OkGo.<Bitmap>get(url)
                .tag(context)
                .execute(new BitmapCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap, Call call, Response response) {
                        bitmapListener.success(bitmap, call, response, extras);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        bitmapListener.fail(call, response, e, extras);
                    }
                });
    }

    /**
     * Flattens only top-level keys, storing nested values as JSON text. Parse errors are printed
     * and yield an empty HttpParams rather than an exception.
     */
    private static HttpParams toHttpParams(String json) {
        HttpParams params=new HttpParams();
        JSONObject jsonObject=null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(jsonObject==null){
            return params;
        }
        Iterator keys=jsonObject.keys();
        while(keys.hasNext()){
            String key=String.valueOf(keys.next());
            String value=null;
            try {
                value=String.valueOf(jsonObject.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put(key,value);
        }
        return params;
    }

    /**
     * Sends a request-error record, unless the first extra is an Integer equal to 10000. The
     * caller's onError then calls resultProcess.fail once.
     */
    private void postError(Context context, String url, String params, Throwable e, Object... extras) {
        // noAppExcp stays 0 when there are no extras, so a record is made.
        int noAppExcp = 0;
        try {
            if(0 != extras.length) {
                // The cast unboxes an Integer. Any other type in extras[0], such as a String tag,
                // throws ClassCastException, which is caught and skips the 10000 test. For
                // example, extras {10000} suppresses the record, while extras {"list"} still makes
                // one.
                noAppExcp = (int) extras[0];
            }
            if(noAppExcp == 10000)
                return;
        } catch (ClassCastException e1) {

        }
        // A null or empty params is recorded as "method". The remaining arguments are fixed apart
        // from the exception message: type "requestError", then 1 and "method".
        KCIBusCore_AppExcpLogData.setRecord(context,"".equals(params)||params==null?"method":params, url, "requestError", e.getMessage(), 1, "method");
        KCIBusCore_AppExcpLogData.postAppExcp(context);
    }

    private void getError(Context context, String url, Throwable e, Object... extras) {
        int noAppExcp = 0;
        try {
            if(0 != extras.length) {
                // Same 10000 rule as postError: only an Integer first extra of exactly 10000
                // returns early.
                noAppExcp = (int) extras[0];
            }
            if(noAppExcp == 10000)
                return;
        } catch (ClassCastException e1) {

        }
        // An empty URL sends no report.
        if("".equals(url))
            return;
        if(url.contains("?")) {
            // The -1 limit keeps a trailing empty piece, so a URL ending in "?" gives an empty
            // part and no record is made. The split on the next line drops the limit but only runs
            // once this part is known to be non-empty.
            if(url.split("\\?", -1)[1].length() > 0) {
                KCIBusCore_AppExcpLogData.setRecord(context,url.split("\\?")[1], url, "requestError", e.getMessage(), 1, "method");
                KCIBusCore_AppExcpLogData.postAppExcp(context);
            }
        } else {
            // A URL without "?" is recorded with "get no param" as its parameter text.
            KCIBusCore_AppExcpLogData.setRecord(context,"get no param", url, "requestError", e.getMessage(), 1, "method");
            KCIBusCore_AppExcpLogData.postAppExcp(context);
        }
    }

    /**
     * Adds apptype=android and the installed version name to params in place.
     */
    private void setParams(Context context,HttpParams params){
        params.put("apptype", "android");
        params.put("appversion", getAppVersionName(context));
    }

    /**
     * Does the same as setParams but returns the same object so the call can be chained.
     */
    private HttpParams getParams(Context context,HttpParams params) {
        params.put("apptype", "android");
        params.put("appversion", getAppVersionName(context));
        return params;
    }
    /**
     * Reads the versionName of this app's own package from PackageManager. Any exception is
     * printed and the initial value is returned instead.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
