/*
 * Declares a parameterless Retrofit POST that returns the user's sign-in days as SignDaysBean
 * inside HttpResult.
 */
package com.garvavia.cbs.inter;

import com.garvavia.cbs.bean.SignDaysBean;
import com.garvavia.cbs.entitys.HttpResult;

import retrofit2.http.POST;

import rx.Observable;

/**
 * 获取签到天数接口
 */
public interface SignDaysInterface {
    @POST("portals/getSignDays")
    Observable<HttpResult<SignDaysBean>> getSignInDays();
}
