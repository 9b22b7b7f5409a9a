/*
 * Mutable holder for one address string, null until setUrl is called.
 */
package com.i84.bushelper.helper;

/**
 * 异常日志的服务地址
 */
public class AppExcpLogUrl {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
