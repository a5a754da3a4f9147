/*
 * Declares a Retrofit POST to the same contents-list endpoint as CourseListInterface, adding a
 * channelId value.
 */
package com.garvavia.cbs.inter;

import com.garvavia.cbs.bean.CourseListBean;
import com.garvavia.cbs.entitys.HttpResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 刷新课程列表接口
 */
public interface CourseListRefreshInterface {
    /**
     * Every argument is sent as a URL query parameter, not in the body; channelId is the only
     * field the plain list call lacks.
     */
    @POST("api/v1/textbooks/contents/list")
    Observable<HttpResult<CourseListBean>> getCourseList
            (@Query("channelId") String channelId,
             @Query("pageNo") String pageNo,
             @Query("pageSize") String pageSize,
             @Query("source") String source,
             @Query("curOpen") String curOpen);
}
