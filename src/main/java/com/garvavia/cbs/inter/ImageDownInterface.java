package com.garvavia.cbs.inter;

import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 图片下载接口
 */
public interface ImageDownInterface {
    /**
     * url is used as given, overriding the base URL for this call; the image's bytes come back as
     * they are, not through the JSON converter.
     */
    @GET
    Observable<ResponseBody> getImageDown(@Url String url);
}
