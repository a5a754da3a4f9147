/*
 * Declares the Retrofit login call, returning LoginBean inside HttpResult.
 */
package com.garvavia.cbs.inter;

import com.garvavia.cbs.bean.LoginBean;
import com.garvavia.cbs.entitys.HttpResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 登录接口
 */
public interface LoginInterface {
    @FormUrlEncoded
    @POST("api/v1/user/login")
    Observable<HttpResult<LoginBean>> getLogin
            (@Field("username") String username,
             @Field("password") String password,
             @Field("validateCode") String validateCode);
}
