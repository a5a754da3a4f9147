/*
 * Declares a Retrofit GET for one user's online course series.
 */
package com.garvavia.cbs.inter;

import com.garvavia.cbs.bean.UserTeachBean;
import com.garvavia.cbs.entitys.HttpResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 获取个人网络课程列表接口
 */
public interface UserTeachInterface {
    /**
     * pageNo and pageSize select the page; all three values go as query strings, and null ones are
     * left out.
     */
    @GET("api/v1/curriculum/serialUser/list")
    Observable<HttpResult<UserTeachBean>> getUserTeach
            (@Query("userId") String userId,
             @Query("pageNo") String pageNo,
             @Query("pageSize") String pageSize);
}
