/*
 * Write-only record of a failed interface call. Callers fill it through setters, and with no
 * getters its fields leave the object only through reflective serialization or toString.
 */
package com.i84.bushelper.helper;

/**
 * 接口异常日志记录（app_excp_log_insert），Gson按字段名发送
 */
public class AppExcpLogResponse {

    /**
     * The field names are the keys sent, so renaming a field changes the log's JSON.
     */
    private String action;
    private String apiParam;
    private String apiUrl;
    private String result;
    private String excpMsg;
    /**
     * The three int codes stay 0 when unset and are still sent as 0. Unset String fields stay
     * null, and Gson leaves those out by default.
     */
    private int excpType;
    private int pltfType;
    private int prodType;
    private String clsName;
    private String method;
    private String sessionId;
    private String mobile;

    public void setAction(String action) {
        this.action = action;
    }

    public void setApiParam(String apiParam) {
        this.apiParam = apiParam;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setExcpMsg(String excpMsg) {
        this.excpMsg = excpMsg;
    }

    public void setExcpType(int excpType) {
        this.excpType = excpType;
    }

    public void setPltfType(int pltfType) {
        this.pltfType = pltfType;
    }

    public void setProdType(int prodType) {
        this.prodType = prodType;
    }

    public void setClsName(String clsName) {
        this.clsName = clsName;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public String toString() {
        // Builds a debug text with every field in declaration order; null fields appear as null,
        // and values are inserted without quoting.
        return "AppExcpLogResponse{action=" + action + ", apiParam=" + apiParam + ", apiUrl=" + apiUrl
                + ", result=" + result + ", excpMsg=" + excpMsg + ", excpType=" + excpType
                + ", pltfType=" + pltfType + ", prodType=" + prodType + ", clsName=" + clsName
                + ", method=" + method + ", sessionId=" + sessionId + ", mobile=" + mobile + "}";
    }
}
