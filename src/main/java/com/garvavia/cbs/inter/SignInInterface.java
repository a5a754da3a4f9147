/*
 * Declares a parameterless Retrofit POST that records a sign-in, returning SignInBean inside
 * HttpResult.
 */
package com.garvavia.cbs.inter;

import com.garvavia.cbs.bean.SignInBean;
import com.garvavia.cbs.entitys.HttpResult;

import retrofit2.http.POST;

import rx.Observable;

/**
 * 签到接口
 */
public interface SignInInterface {
    @POST("portals/userSign")
    Observable<HttpResult<SignInBean>> getSignInData();


}
