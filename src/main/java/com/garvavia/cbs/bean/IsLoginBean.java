/*
 * userName has a getter only, and no code here ever assigns it.
 */
package com.garvavia.cbs.bean;

/**
 * 在线状态：userName 为 "0" 表示已在别处登录。
 */
public class IsLoginBean {

    private String userName;

    public String getUserName() {
        return userName;
    }
}
