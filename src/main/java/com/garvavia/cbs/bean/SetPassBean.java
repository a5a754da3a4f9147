/*
 * Read-only: msg and status have getters only, and status is compared with "0" as text.
 */
package com.garvavia.cbs.bean;

/**
 * 重置密码结果：status 为 "0" 表示失败。
 */
public class SetPassBean {

    private String msg;
    private String status;

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }
}
