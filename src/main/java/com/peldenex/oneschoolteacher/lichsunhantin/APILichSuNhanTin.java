/*
 * Declares Retrofit GET endpoints for the teacher history screens: the notification and sent-SMS
 * lists, both paged by page and size, plus avatar lookups by kid id or by login. Every call sends
 * the token as the Authorization header and returns the raw body, so callers parse the JSON
 * themselves.
 */
package com.peldenex.oneschoolteacher.lichsunhantin;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface APILichSuNhanTin {
    @Headers("Content-Type:application/json;charset=utf-8")
    @GET("/api/school-teacher/notify-alls/get-own")
    Call<ResponseBody> getLichSuThongBao(@Header("Authorization") String token, @Query("page") int page, @Query("size") int size);


    @Headers("Content-Type:application/json;charset=utf-8")
    @GET("/api/school-teacher/school-sms-histories-data")
    Call<ResponseBody> getLichSuTinNhan(@Header("Authorization") String token, @Query("page") int page, @Query("size") int size);

    @Headers("Content-Type:application/json;charset=utf-8")
    @GET("/api/school-teacher/kid-avatars")
    Call<ResponseBody> getApiAvatarConYeu(@Header("Authorization") String token, @Query("kidId") long kidId);

    @Headers("Content-Type:application/json;charset=utf-8")
    @GET("/api/user/{login}/avatar")
    Call<ResponseBody> getApiAvatarUser(@Header("Authorization") String token, @Path("login") String login);

}
