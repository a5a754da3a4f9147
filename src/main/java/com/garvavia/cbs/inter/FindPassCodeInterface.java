/*
 * Declares a Retrofit GET that asks the server to send a password-recovery verification code.
 */
package com.garvavia.cbs.inter;

import com.garvavia.cbs.bean.RegisterGetcodeBean;
import com.garvavia.cbs.entitys.HttpResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 找回密码发送验证码接口
 */
public interface FindPassCodeInterface {
    /**
     * The ssoToken query parameter is its only input.
     */
    @GET("appCode_resetPWD.jspx")
    Observable<HttpResult<RegisterGetcodeBean>> getFindPassCode(@Query("ssoToken") String ssoToken);

}
