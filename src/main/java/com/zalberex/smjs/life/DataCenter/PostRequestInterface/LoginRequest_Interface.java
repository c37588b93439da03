/*
 * Retrofit login call: posts mobile and password as form fields to the login action and parses the
 * reply into BaseJSONModel.
 */
package com.zalberex.smjs.life.DataCenter.PostRequestInterface;

import com.zalberex.smjs.life.DataCenter.BaseJSONModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginRequest_Interface {
    @FormUrlEncoded
    @POST("app/index.php?i=3&c=entry&do=login&m=jy_onlinemv")
    Call<BaseJSONModel> getCall(@Field("mobile") String mobile, @Field("password") String password);
}
