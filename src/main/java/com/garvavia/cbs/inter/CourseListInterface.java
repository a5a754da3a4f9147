/*
 * Declares a Retrofit POST that lists textbook contents page by page.
 */
package com.garvavia.cbs.inter;

import com.garvavia.cbs.bean.CourseListBean;
import com.garvavia.cbs.entitys.HttpResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 课程列表接口
 */
public interface CourseListInterface {
    /**
     * All four values go in the URL query string as strings: pageNo and pageSize pick the page,
     * and source and curOpen are passed to the server unchanged.
     */
    @POST("api/v1/textbooks/contents/list")
    Observable<HttpResult<CourseListBean>> getCourseList
            (@Query("pageNo") String pageNo,
             @Query("pageSize") String pageSize,
             @Query("source") String source,
             @Query("curOpen") String curOpen);
}
