package com.garvavia.cbs.inter;

import com.garvavia.cbs.bean.PassChangBean;
import com.garvavia.cbs.entitys.HttpResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 修改密码接口
 */
public interface ChangePassInterface {
    /**
     * Form-encoded POST, so both passwords travel in the request body rather than the URL; the server
     * checks the SMS code of step 1 here.
     */
    @FormUrlEncoded
    @POST("api/v1/user/updatePassword")
    Observable<HttpResult<PassChangBean>> getPassChange(@Field("oldPassword") String oldPassword,
                                                        @Field("newPassword") String newPassword,
                                                        @Field("smsCode") String smsCode);


}
