/*
 * Declares a Retrofit POST that lists one channel's textbook contents, using the same endpoint as
 * the course-list interfaces.
 */
package com.garvavia.cbs.inter;

import com.garvavia.cbs.bean.CommonBean;
import com.garvavia.cbs.entitys.HttpResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 网络课程列表接口
 */
public interface TeachListInterface {
    /**
     * The Java names teachId and pageNum map to the server's channelId and pageNo query keys.
     */
    @POST("api/v1/textbooks/contents/list")
    Observable<HttpResult<CommonBean>> getTeachList
            (@Query("channelId") String teachId,
             @Query("pageNo") String pageNum,
             @Query("pageSize") String pageSize,
             @Query("source") String source);


}
