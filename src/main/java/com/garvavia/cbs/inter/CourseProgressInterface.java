/*
 * Declares a Retrofit GET that reads the stored study progress for one course content.
 */
package com.garvavia.cbs.inter;

import com.garvavia.cbs.bean.CourseProgressBean;
import com.garvavia.cbs.entitys.HttpResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 课程进度接口
 */
public interface CourseProgressInterface {
    /**
     * contentId is sent as a query parameter naming the content.
     */
    @GET("shian_app_getRecord.jspx")
    Observable<HttpResult<CourseProgressBean>> getCoursesProgress(@Query("contentId") String contentId);
}
