/*
 * Three GET requests, each taking the token as the Authorization header. Gson converts the class
 * list into ModelApiLopHoc objects, while the account and avatar calls return raw bodies for the
 * caller to parse.
 */
package com.peldenex.oneschoolteacher.menudrawerlayout;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

/**
 * The teacher's classes, name and avatar for the drawer.
 */
public interface APIchonLopHoc {
    @Headers({"Content-Type:application/json;charset=utf-8"})
    @GET("/api/school-teacher/classes")
    Call<List<ModelApiLopHoc>> getAPILopHoc(@Header("Authorization") String token);

    @Headers({"Content-Type:application/json;charset=utf-8"})
    @GET("/api/account")
    Call<ResponseBody> getAccount(@Header("Authorization") String token);

    @Headers({"Content-Type:application/json;charset=utf-8"})
    @GET("/api/account/avatar")
    Call<ResponseBody> getApiAvatar(@Header("Authorization") String token);
}
