/*
 * Declares a Retrofit POST that reports course study progress, sending md5Key as a URL query
 * parameter.
 */
package com.garvavia.cbs.inter;

import com.garvavia.cbs.entitys.SubHttpResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 学习进度接口
 */
public interface CommitCoursInterface {
    @POST("shian_app_record.jspx?")
    Observable<SubHttpResult> getCommitCourseInfo
            (@Query("md5Key") String md5Key);
}
