/*
 * Retrofit call for one course: posts the id as a form field to the course detail action and
 * parses the reply into CourseDetailJSONModel.
 */
package com.zalberex.smjs.life.DataCenter.PostRequestInterface;

import com.zalberex.smjs.life.DataCenter.CourseDetailJSONModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CourseDetailRequest_Interface {
    @FormUrlEncoded
    @POST("app/index.php?i=3&c=entry&do=courseDetail&m=jy_onlinemv")
    Call<CourseDetailJSONModel> getCall(@Field("id") String id);
}
