/*
 * Declares a Retrofit GET for a user's purchased micro-course list.
 */
package com.garvavia.cbs.inter;

import com.garvavia.cbs.bean.UserCourseBean;
import com.garvavia.cbs.entitys.HttpResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 获取个人微课列表接口
 */
public interface UserWeikeInterface {
    /**
     * Takes the same parameters and UserCourseBean result as UserCourseInterface, but calls
     * courseUserBuy instead of courseUser.
     */
    @GET("api/v1/contentCourseUser/courseUserBuy")
    Observable<HttpResult<UserCourseBean>> getUserCourse
            (@Query("userId") String userId,
             @Query("pageNo") String pageNo,
             @Query("pageSize") String pageSize);
}
