/*
 * Declares a Retrofit POST to the avatar upload endpoint that takes no parameters and returns
 * UploadReturnBean.
 */
package com.garvavia.cbs.inter;

import com.garvavia.cbs.bean.UploadReturnBean;
import com.garvavia.cbs.entitys.HttpResult;

import retrofit2.http.POST;

import rx.Observable;

/**
 * 上传头像
 */
public interface UploadPhotoface {
    @POST("api/v1/resourceFile/fileUpload")
    Observable<HttpResult<UploadReturnBean>> getUploadReturn();
}
