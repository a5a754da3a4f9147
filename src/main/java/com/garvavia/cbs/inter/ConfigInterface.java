/*
 * Declares a parameterless Retrofit GET that fetches configuration data, parsed into
 * CodeConfigBean inside HttpResult.
 */
package com.garvavia.cbs.inter;

import com.garvavia.cbs.bean.CodeConfigBean;
import com.garvavia.cbs.entitys.HttpResult;

import retrofit2.http.GET;

import rx.Observable;

/**
 * 配置信息的接口
 */
public interface ConfigInterface {
    @GET("version/index.shtml")
    Observable<HttpResult<CodeConfigBean>> getConfigInfo();


}
