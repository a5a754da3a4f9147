/*
 * Declares a Retrofit POST that submits an exam paper, returning ExamReturnBean inside HttpResult.
 */
package com.garvavia.cbs.inter;

import com.garvavia.cbs.bean.ExamReturnBean;
import com.garvavia.cbs.entitys.HttpResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 提交考试试卷结果接口
 */
public interface CommitExamResultInterface {
    /**
     * The whole answer set travels in the single item query parameter, so it sits in the URL
     * rather than the body.
     */
    @POST("Portal/sys/exam-jiao")
    Observable<HttpResult<ExamReturnBean>> getExamResultInfo
            (@Query("item") String item);
}
