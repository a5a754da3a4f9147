/*
 * Read-only result: success and message have getters only, and success is compared with "1" as
 * text.
 */
package com.garvavia.cbs.bean;

/**
 * 注册结果：success 为 "1" 表示成功。
 */
public class RegisterBean {

    private String success;
    private String message;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
