/*
 * Declares a parameterless Retrofit GET that asks whether the user has already signed in,
 * returning IsSignBean.
 */
package com.garvavia.cbs.inter;

import com.garvavia.cbs.bean.IsSignBean;
import com.garvavia.cbs.entitys.HttpResult;

import retrofit2.http.GET;

import rx.Observable;

/**
 * 查询是否已签到接口
 */
public interface IsSignInterface {
    @GET("portals/getSign")
    Observable<HttpResult<IsSignBean>> getIsSign();
}
