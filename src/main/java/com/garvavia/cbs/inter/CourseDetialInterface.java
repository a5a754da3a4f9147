/*
 * Declares a Retrofit GET for course details whose full address comes from the caller.
 */
package com.garvavia.cbs.inter;

import com.garvavia.cbs.bean.CourseDetialBean;
import com.garvavia.cbs.entitys.HttpResult;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 课程详情接口
 */
public interface CourseDetialInterface {
    @GET
    Observable<HttpResult<CourseDetialBean>> getCourseDetial
            (@Url String url);
}
