/*
 * Builds one exception-log record in a single shared AppExcpLogResponse and posts it as JSON.
 * Callers fill the record in pieces. setUrl sets the base address. setMobile, setProdType and
 * setSessionId set user fields. setRequest or setRecord set the request side, and setFailure sets
 * the error side. postAppExcp then sends whatever the record holds at that moment. The record is
 * never reset, so a field left from an earlier request is sent again unless it is overwritten.
 * postFails is the one-call path: it runs setFailure with type 2, then posts. None of the shared
 * state is synchronized.
 */
package com.i84.bushelper.helper;

import android.content.Context;
import android.util.Log;

import com.i84.bushelper.global.BaseConstant;
import com.i84.bushelper.net.KCIBusCore_AppHttpRequest;
import com.i84.bushelper.net.KCIBusCore_Request;

/**
 * 异常日志类
 */
public class KCIBusCore_AppExcpLogData {

    /**
     * Created by whichever accessor or setter runs first. Every method then writes to this one
     * instance.
     */
    private static AppExcpLogResponse sMAppExcpLogResponse;
    private static AppExcpLogUrl sAppExcpLogUrl;
    /**
     * Read once, when the class initializes, from BaseConstant.Url.URL_NOAUTH. Because that field
     * is not final, a later reassignment is not seen here.
     */
    private static String sAction = BaseConstant.Url.URL_NOAUTH;    // 请求地址

    /**
     * get实体
     *
     * @return
     */
    public static AppExcpLogResponse getInstance() {
        if (sMAppExcpLogResponse == null) {
            sMAppExcpLogResponse = new AppExcpLogResponse();
        }
        return sMAppExcpLogResponse;
    }


    /**
     * get地址
     *
     * @return
     */
    public static AppExcpLogUrl getInstanceUrl() {
        if (sAppExcpLogUrl == null) {
            sAppExcpLogUrl = new AppExcpLogUrl();
        }
        return sAppExcpLogUrl;
    }


    /**
     * 设置地址
     *
     * @param url
     */
    public static void setUrl(String url) {
        // Call it before postAppExcp, which prefixes this value to sAction.
        if (sAppExcpLogUrl == null) {
            sAppExcpLogUrl = new AppExcpLogUrl();
        }
        sAppExcpLogUrl.setUrl(url);
    }


    /**
     * mobile
     *
     * @param mobile
     */
    public static void setMobile(String mobile) {
        if (sMAppExcpLogResponse == null) {
            sMAppExcpLogResponse = new AppExcpLogResponse();
        }
        sMAppExcpLogResponse.setMobile(mobile);
    }


    public static void setProdType(int prodType) {
        if (sMAppExcpLogResponse == null) {
            sMAppExcpLogResponse = new AppExcpLogResponse();
        }
        sMAppExcpLogResponse.setProdType(prodType);
    }

    public static void setSessionId(String sessionId) {
        if (sMAppExcpLogResponse == null) {
            sMAppExcpLogResponse = new AppExcpLogResponse();
        }
        sMAppExcpLogResponse.setSessionId(sessionId);
    }


    public static void setRecord(Context context, String apiParam, String apiUrl, String result, String excpMsg
            , int excpType, String methodName) {
        // Returns without touching the record when getSession yields null.
        if (CookieUitl.getSession() == null) {
            return;
        }
        if (sMAppExcpLogResponse == null) {
            sMAppExcpLogResponse = new AppExcpLogResponse();
        }
        // Sets the same action and platform type as setRequest. It does not set prodType, so that
        // field keeps whatever setProdType or setRequest last stored.
        sMAppExcpLogResponse.setAction("app_excp_log_insert");
        sMAppExcpLogResponse.setApiParam(apiParam);
        sMAppExcpLogResponse.setApiUrl(apiUrl);
        sMAppExcpLogResponse.setResult(result);
        sMAppExcpLogResponse.setExcpMsg(excpMsg);
        sMAppExcpLogResponse.setExcpType(excpType);
        sMAppExcpLogResponse.setPltfType(1);
        // The class name comes from the runtime class of context, so context must not be null.
        sMAppExcpLogResponse.setClsName(context.getClass().getName());
        sMAppExcpLogResponse.setMethod(methodName);
        // Reads the cookie store a second time rather than reusing the value checked above.
        sMAppExcpLogResponse.setSessionId(CookieUitl.getSession());
    }


    /**
     * Fills only the request side with product type 1 and platform 1; setFailure fills the
     * failure side before a post.
     */
    public static void setRequest(Context context, String apiParam, String apiUrl) {
        if (sMAppExcpLogResponse == null) {
            sMAppExcpLogResponse = new AppExcpLogResponse();
        }
        sMAppExcpLogResponse.setAction("app_excp_log_insert");
        sMAppExcpLogResponse.setApiParam(apiParam);
        sMAppExcpLogResponse.setApiUrl(apiUrl);
        sMAppExcpLogResponse.setProdType(1);
        sMAppExcpLogResponse.setPltfType(1);
        sMAppExcpLogResponse.setClsName(context.getClass().getName());
        sMAppExcpLogResponse.setSessionId(CookieUitl.getSession());
        Log.e("excp", sMAppExcpLogResponse.toString());
    }


    /**
     * Sets only the failure fields; the request fields stay as the last setRecord or
     * setRequest call left them.
     */
    public static void setFailure(String methodName, String result, String excpMsg
            , int excpType) {
        if (sMAppExcpLogResponse == null) {
            sMAppExcpLogResponse = new AppExcpLogResponse();
        }
        sMAppExcpLogResponse.setResult(result);
        sMAppExcpLogResponse.setExcpMsg(excpMsg);
        sMAppExcpLogResponse.setExcpType(excpType);
        sMAppExcpLogResponse.setMethod(methodName);
        Log.e("excp", sMAppExcpLogResponse.toString());
    }

    /**
     * 接口失败的异常日记
     *
     * @param context
     */
    public static void postAppExcp(Context context) {

        // Serializes the shared record as it stands at this moment and posts it. The extra 10000
        // marks the post as one whose own failure is not reported. The outcome is only logged,
        // with no retry.
        AppExcpLogResponse excpLogResponse = getInstance();
        KCIBusCore_AppHttpRequest kciBusCore_appHttpRequest = new KCIBusCore_AppHttpRequest();
        Integer noAppExcp = 10000;
        // The address is the stored base url followed directly by sAction, with no separator
        // added. For example, a base ending in a slash gives a path with a double slash.
        kciBusCore_appHttpRequest.post(context
                , getInstanceUrl().getUrl() +
                        sAction
                , GsonHelper.toJson(excpLogResponse)
                , new KCIBusCore_Request.RequestImpl() {
                    @Override
                    public void success(String result, Object... extras) {
                        Log.e("app_excp_log_insert", result);
                    }

                    @Override
                    public void fail(Exception exception, Object... extras) {
                        Log.e("exception", exception.toString());
                    }
                }, noAppExcp);
    }


    /**
     * 公用的失败异常日志接收
     *
     * @param context
     * @param methodName
     * @param result
     * @param excpMsg
     */
    public static void postFails(Context context, String methodName, String result, String excpMsg) {

        // Type 2 is the fixed exception type for this path. The request fields are whatever an
        // earlier setRequest or setRecord left in the shared record.
        setFailure(methodName, result, excpMsg, 2);
        postAppExcp(context);
    }


}
