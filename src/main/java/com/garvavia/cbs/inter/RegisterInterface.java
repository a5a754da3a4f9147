/*
 * Declares the Retrofit account registration call, returning RegisterBean inside HttpResult.
 */
package com.garvavia.cbs.inter;

import com.garvavia.cbs.bean.RegisterBean;
import com.garvavia.cbs.entitys.HttpResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 注册接口
 */
public interface RegisterInterface {
    /**
     * All eight values are form fields in the request body; Retrofit leaves out any field whose
     * argument is null, so callers can omit optional values such as wechatOpenid or photo by
     * passing null.
     */
    @FormUrlEncoded
    @POST("api/v1/user/register")
    Observable<HttpResult<RegisterBean>> getRegister
            (@Field("loginName") String loginName,
             @Field("mobile") String mobile,
             @Field("password") String password,
             @Field("smsCode") String smsCode,
             @Field("sex") String sex,
             @Field("nickname") String nickname,
             @Field("wechatOpenid") String wechatOpenid,
             @Field("photo") String photo);
}
