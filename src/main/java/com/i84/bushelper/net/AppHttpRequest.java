/*
 * Wraps OkGo GET, POST, upload, download and bitmap requests behind the listener interfaces in
 * KCIBusCore_Request. Each request is tagged with the caller's Context. The varargs extras given
 * at the call are handed back unchanged to the callbacks, so the caller can match a response to
 * its request. For string requests, getNetException first turns a failure into a
 * KCIBusCore_RequestException with a localized message, and only then does resultProcess.fail see
 * it. Download and bitmap listeners receive the raw OkGo exception instead. JSON text given to
 * post and upload is flattened into form parameters by toHttpParams.
 */
package com.i84.bushelper.net;

import android.content.Context;
import android.graphics.Bitmap;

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

public class AppHttpRequest {
    public AppHttpRequest() {
    }
    /**
     * The tag groups this request under the given Context in OkGo. The response body arrives as a
     * String and goes straight to resultProcess.success together with the extras.
     */
    public void get(Context context, String url, final KCIBusCore_Request.RequestImpl resultProcess, final Object... extras) {
        OkGo.<String>get(url)
                .tag(context)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        resultProcess.success(body,extras);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The caller never sees the raw exception or the response here. It gets
                        // one whose message means no network, a timeout or a general error.
                        resultProcess.fail(KCIBusCore_OkHttpHelper.getNetException(context, e),extras);
                    }
                });
    }
    public void post(Context context,String url,String json,final KCIBusCore_Request.RequestImpl resultProcess,final Object... extras){
        // A null or empty json sends a POST with no form fields through the overload below.
        // "".equals(null) is false, so the null test on the right still catches null without
        // throwing.
        if("".equals(json) || null==json){
            post(context,url,resultProcess,extras);
        }else{
            // Each top-level JSON key becomes one form field. For example, {"id":7,"name":"a"}
            // posts id=7 and name=a.
            HttpParams params=toHttpParams(json);
            OkGo.<String>post(url)
                    .tag(context)
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String body, Call call, Response response) {
                            resultProcess.success(body,extras);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            resultProcess.fail(KCIBusCore_OkHttpHelper.getNetException(context, e),extras);
                        }
                    });
        }
    }
    public void post(Context context,String url,final KCIBusCore_Request.RequestImpl resultProcess,final Object... extras){
        OkGo.<String>post(url)
                .tag(context)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        resultProcess.success(body,extras);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        resultProcess.fail(KCIBusCore_OkHttpHelper.getNetException(context, e),extras);
                    }
                });
    }
    /**
     * Sends params exactly as the caller built them, with no JSON conversion.
     */
    public void post(Context context,String url,HttpParams params,final KCIBusCore_Request.RequestImpl resultProcess,final Object... extras){
                OkGo.<String>post(url)
                .tag(context)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        resultProcess.success(body,extras);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        resultProcess.fail(KCIBusCore_OkHttpHelper.getNetException(context, e),extras);
                    }
                });
    }

    /**
     * Unlike post, json goes to toHttpParams with no empty check, and text that fails to parse
     * just adds no fields. The single file at filePath is then attached as a file part under key.
     */
    public void upload(Context context,String url,String json,String key,String filePath,final KCIBusCore_Request.RequestImpl resultProcess,final Object... extras){
        HttpParams params=toHttpParams(json);
        OkGo.<String>post(url)
                .tag(context)
                .params(params)
                .params(key, new File(filePath))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        resultProcess.success(body,extras);
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        resultProcess.fail(KCIBusCore_OkHttpHelper.getNetException(context, e),extras);
                    }
                });
    }
    /**
     * Fields parsed from json are added first and params after them. upProgress forwards bytes
     * sent, total bytes, the progress value and speed to progressListener with the same extras.
     */
    public void upload(Context context,String url,String json,HttpParams params,final KCIBusCore_Request.RequestImpl resultProcess,final KCIBusCore_Request.ProgressListener progressListener,final Object... extras){
        HttpParams jsonParams=toHttpParams(json);
        OkGo.<String>post(url)
                .tag(context)
                .params(jsonParams)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        resultProcess.success(body,extras);
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        resultProcess.fail(KCIBusCore_OkHttpHelper.getNetException(context, e),extras);
                    }
                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        progressListener.progress(currentSize, totalSize, progress, networkSpeed,extras);
                    }
                });
    }

    /**
     * Every file in the list is attached under the same key, so the server receives several file
     * parts sharing one field name.
     */
    public void upload(Context context,String url,String json,String key,ArrayList<File> files,final KCIBusCore_Request.RequestImpl resultProcess,final Object... extras) {
        HttpParams params = toHttpParams(json);
        OkGo.<String>post(url)
                .tag(context)
                .params(params)
                .addFileParams(key,files)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        resultProcess.success(body,extras);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        resultProcess.fail(KCIBusCore_OkHttpHelper.getNetException(context, e),extras);
                    }
                });
    }
    
    /**
     * FileCallback writes the body to destFileName inside destFileDir. fileHttpListener gets the
     * File on success and the raw call, response and exception on error. It also gets onBefore
     * with the request before sending, and onAfter with the file or exception at the end.
     */
    public void download(Context context, String url, String destFileDir, String destFileName, final KCIBusCore_Request.FileHttpImpl fileHttpListener,final KCIBusCore_Request.ProgressListener progressListener,final Object... extras){
        OkGo.<File>get(url)
                .tag(context)
                .execute(new FileCallback(destFileDir, destFileName) {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        fileHttpListener.success(file,call,response,extras);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        fileHttpListener.fail( call, response, e,extras);
                    }
                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        progressListener.progress(currentSize, totalSize, progress, networkSpeed,extras);
                    }
                    @Override
                    public void onBefore(BaseRequest request) {
                        fileHttpListener.onBefore(request,extras);
                    }

                    @Override
                    public void onAfter(File file, Exception e) {
                        fileHttpListener.onAfter(file, e,extras);
                    }
                });
    }

    /**
     * Takes no extras, and errors reach the listener unchanged rather than through
     * getNetException.
     */
    public void getBitmap(Context context, String url, final KCIBusCore_Request.BitmapListener bitmapListener) {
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
     * Parse errors are only printed, so bad json never throws to the caller; it simply yields an
     * HttpParams with no fields.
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
        // Only top-level keys are read. A nested object or array is stored as its JSON text, so
        // {"a":{"b":1}} becomes a={"b":1}.
        Iterator keys=jsonObject.keys();
        while(keys.hasNext()){
            String key=String.valueOf(keys.next());
            String value=null;
            try {
                // String.valueOf turns numbers and booleans into their text, and a JSON null
                // becomes the text null. If get threw, value would stay null and still be put
                // under the key.
                value=String.valueOf(jsonObject.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put(key,value);
        }
        return params;
    }

}
