/*
 * Read-only result: success and message have getters only, and no setters exist.
 */
package com.garvavia.cbs.bean;

/**
 * 退出登录结果：success 为 "1" 表示成功。
 */
public class LogoutBean {

    private String success;
    private String message;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
