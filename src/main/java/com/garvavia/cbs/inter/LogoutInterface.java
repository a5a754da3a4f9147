/*
 * Declares a parameterless Retrofit GET that logs the user out, returning LogoutBean inside
 * HttpResult.
 */
package com.garvavia.cbs.inter;

import com.garvavia.cbs.bean.LogoutBean;
import com.garvavia.cbs.entitys.HttpResult;

import retrofit2.http.GET;

import rx.Observable;

/**
 * 退出登录接口
 */
public interface LogoutInterface {
    @GET("api/v1/user/logout")
    Observable<HttpResult<LogoutBean>> getLogout();
}
