/*
 * Declares a Retrofit GET that checks whether an openId is already bound to an account.
 */
package com.garvavia.cbs.inter;

import com.garvavia.cbs.bean.IsBindBean;
import com.garvavia.cbs.entitys.HttpResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 检查是否已绑定接口
 */
public interface IsBindedInterface {
    /**
     * openId goes in the query string.
     */
    @GET("public_app_login.jspx")
    Observable<HttpResult<IsBindBean>> getIsBindInfo(@Query("openId") String openId);
}
