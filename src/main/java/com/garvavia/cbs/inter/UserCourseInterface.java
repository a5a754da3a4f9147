/*
 * Declares a Retrofit GET for one user's course list.
 */
package com.garvavia.cbs.inter;

import com.garvavia.cbs.bean.UserCourseBean;
import com.garvavia.cbs.entitys.HttpResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 获取个人课程列表接口
 */
public interface UserCourseInterface {
    /**
     * userId, pageNo and pageSize are sent as query strings, and the server returns that page as
     * HttpResult<UserCourseBean>.
     */
    @GET("api/v1/contentCourseUser/courseUser")
    Observable<HttpResult<UserCourseBean>> getUserCourse
            (@Query("userId") String userId,
             @Query("pageNo") String pageNo,
             @Query("pageSize") String pageSize);
}
