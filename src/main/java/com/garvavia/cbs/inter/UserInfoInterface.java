/*
 * Declares a parameterless Retrofit GET that fetches the current user's profile as UserInfoBean.
 */
package com.garvavia.cbs.inter;

import com.garvavia.cbs.bean.UserInfoBean;
import com.garvavia.cbs.entitys.HttpResult;

import retrofit2.http.GET;

import rx.Observable;

/**
 * 获取用户信息接口
 */
public interface UserInfoInterface {
    @GET("api/v1/user/findUser")
    Observable<HttpResult<UserInfoBean>> getUserInfo();
}
