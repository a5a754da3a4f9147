/*
 * Declares a Retrofit POST that edits the user's profile, returning UpdateBean inside HttpResult.
 */
package com.garvavia.cbs.inter;

import com.garvavia.cbs.bean.UpdateBean;
import com.garvavia.cbs.entitys.HttpResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 修改个人信息接口
 */
public interface UpdatePersonInfoInterface {
    /**
     * All five values go in the query string; Retrofit drops any parameter whose argument is null,
     * so a caller can leave a field out.
     */
    @POST("api/v1/user/edit")
    Observable<HttpResult<UpdateBean>> getUpDateInfo
            (@Query("nickname") String nickname,
             @Query("name") String name,
             @Query("birthday") String birthday,
             @Query("remarks") String remarks,
             @Query("validateCode") String validateCode);
}
