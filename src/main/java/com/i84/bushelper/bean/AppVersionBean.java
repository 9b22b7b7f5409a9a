/*
 * Read-only holder of the newest-version reply; with no setters its fields are filled
 * reflectively, and any missing from the reply stay 0 or null.
 */
package com.i84.bushelper.bean;

/**
 * 最新版本信息：code为版本号，updateType为1时强制更新
 */
public class AppVersionBean {

    private int code;
    private String versionNo;
    private int updateType;
    private String url;
    /**
     * Kept as text as received, not as a number.
     */
    private String packSize;
    private String content;

    public int getCode() {
        return code;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public int getUpdateType() {
        return updateType;
    }

    public String getUrl() {
        return url;
    }

    public String getPackSize() {
        return packSize;
    }

    public String getContent() {
        return content;
    }
}
