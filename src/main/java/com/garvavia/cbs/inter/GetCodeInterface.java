/*
 * Declares a Retrofit GET that requests an SMS verification code.
 */
package com.garvavia.cbs.inter;

import com.garvavia.cbs.bean.RegisterGetcodeBean;
import com.garvavia.cbs.entitys.HttpResult;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 获取验证码的接口
 */
public interface GetCodeInterface {

    /**
     * path fills the {path} segment, so "register" gives api/v1/user/smsCode/register/, and
     * validateCode rides in the query string.
     */
    @GET("api/v1/user/smsCode/{path}/")
    Observable<HttpResult<RegisterGetcodeBean>> getRegisterCode(@Path("path") String path
            , @Query("validateCode") String validateCode);
}
