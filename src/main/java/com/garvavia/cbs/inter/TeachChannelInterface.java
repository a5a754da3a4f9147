/*
 * Declares a Retrofit POST that lists the textbook channels under a parent channel.
 */
package com.garvavia.cbs.inter;

import com.garvavia.cbs.bean.TeachChannelBean;
import com.garvavia.cbs.entitys.HttpResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 网络课程栏目接口
 */
public interface TeachChannelInterface {
    /**
     * Although this is a POST, parentId travels as a URL query parameter, not in the body.
     */
    @POST("api/v1/textbooks/channels/list")
    Observable<HttpResult<TeachChannelBean>> getChannelItem
            (@Query("parentId") String parentId);


}
