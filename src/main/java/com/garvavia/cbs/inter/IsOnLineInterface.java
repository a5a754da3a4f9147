/*
 * Declares a parameterless Retrofit GET to app_info.jspx, reporting login state as IsLoginBean
 * inside HttpResult.
 */
package com.garvavia.cbs.inter;

import com.garvavia.cbs.bean.IsLoginBean;
import com.garvavia.cbs.entitys.HttpResult;

import retrofit2.http.GET;

import rx.Observable;

/**
 * 检查是否在线的接口
 */
public interface IsOnLineInterface {
    @GET("app_info.jspx")
    Observable<HttpResult<IsLoginBean>> getIsLogin();
}
