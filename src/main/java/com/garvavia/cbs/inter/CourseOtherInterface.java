/*
 * Declares a parameterless Retrofit GET to my_coursenum.jspx, returning course statistics as
 * HttpResult<CourseOtherBean>.
 */
package com.garvavia.cbs.inter;

import com.garvavia.cbs.bean.CourseOtherBean;
import com.garvavia.cbs.entitys.HttpResult;

import retrofit2.http.GET;

import rx.Observable;

/**
 * 课程统计接口
 */
public interface CourseOtherInterface {
    @GET("my_coursenum.jspx")
    Observable<HttpResult<CourseOtherBean>> getCourseOther();
}
