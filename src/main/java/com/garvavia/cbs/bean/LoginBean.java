/*
 * Read-only holder: token and uid have getters only, and nothing here sets them.
 */
package com.garvavia.cbs.bean;

/**
 * 登录接口(api/v1/user/login)的返回：token 作为之后请求的 cookie uid=token。
 */
public class LoginBean {

    private String token;
    private String uid;

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
