/*
 * Read-only host and port pair; the port stays a String, ready to be joined into an address.
 */
package com.i84.bushelper.bean;

/**
 * bg_get_link的结果：服务的主机与端口
 */
public class VersionInfoBean {

    private String serviceName;
    private String port;

    public String getServiceName() {
        return serviceName;
    }

    public String getPort() {
        return port;
    }
}
