package com.garvavia.cbs.inter;

import com.garvavia.cbs.bean.RegisterGetcodeBean;
import com.garvavia.cbs.entitys.HttpResult;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 图片下载接口
 */
public interface ImageDownInterface {
    /**
     * url is used as given, overriding the base URL for this call.
     */
    @GET
    Observable<HttpResult<RegisterGetcodeBean>> getImageDown(@Url String url);
}
