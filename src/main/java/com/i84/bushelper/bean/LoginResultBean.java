/*
 * Read-only holder of the driver's names, push alias and mobile; its fields are set only
 * reflectively and stay null when absent from the reply.
 */
package com.i84.bushelper.bean;

/**
 * 司机登录结果
 */
public class LoginResultBean {

    private String nickName;
    private String realName;
    private String alias;
    private String mobile;

    public String getNickName() {
        return nickName;
    }

    public String getRealName() {
        return realName;
    }

    public String getAlias() {
        return alias;
    }

    public String getMobile() {
        return mobile;
    }
}
