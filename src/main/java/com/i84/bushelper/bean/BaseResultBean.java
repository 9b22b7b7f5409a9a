/*
 * Generic wrapper for a server reply holding a message, a status code and a typed result.
 * isSuccess reads success from the code rather than from a stored flag.
 */
package com.i84.bushelper.bean;

import com.i84.bushelper.global.BaseConstant;
import com.i84.bushelper.helper.StringHelper;

public class BaseResultBean<T>{
    /**
     * Returns false when StringHelper.isEmpty reports _code empty, which also keeps equals from
     * being called on a null code. Otherwise success means an exact match with
     * BaseConstant.SUCCESS_CODE.
     */
    public boolean isSuccess() {
        if(StringHelper.isEmpty(_code)){
            return false;
        }
        return _code.equals(BaseConstant.SUCCESS_CODE);
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * _msg : 操作成功！
     * _code : 99999
     * _result : {}
     */
    private boolean success;
    private String _msg;
    private String _code;
    private T _result;

    public String get_msg() {
        return _msg;
    }

    public void set_msg(String _msg) {
        this._msg = _msg;
    }

    public String get_code() {
        return _code;
    }

    public void set_code(String _code) {
        this._code = _code;
    }

    public T get_result() {
        return _result;
    }

    public void set_result(T _result) {
        this._result = _result;
    }
}
