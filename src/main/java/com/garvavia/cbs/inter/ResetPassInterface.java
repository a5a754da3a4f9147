/*
 * Declares a Retrofit GET to member/app_resetPWD.jspx that resets the password, returning
 * SetPassBean.
 */
package com.garvavia.cbs.inter;

import com.garvavia.cbs.bean.SetPassBean;
import com.garvavia.cbs.entitys.HttpResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 重置密码接口
 */
public interface ResetPassInterface {
    /**
     * ssoToken is its only query parameter.
     */
    @GET("member/app_resetPWD.jspx")
    Observable<HttpResult<SetPassBean>> getResetPass(@Query("ssoToken") String ssoToken);
}
