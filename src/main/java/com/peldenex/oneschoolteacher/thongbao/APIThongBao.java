/*
 * Declares three Retrofit GET calls to the school-teacher endpoints, each sending the login token
 * in the Authorization header: a class's notification summary, one page of its notifications, and
 * marking one notification read.
 */
package com.peldenex.oneschoolteacher.thongbao;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The school's notifications for the selected class.
 */
public interface APIThongBao {
    @Headers({"Content-Type:application/json;charset=utf-8"})
    @GET("/api/school-teacher/infor-noti")
    Call<ResponseBody> getThongTinThongBao(@Header("Authorization") String token, @Query("classId") long classId);

    /**
     * page and size go as query parameters; FragmentThongBao counts pages from 0 and asks for 20 a
     * page.
     */
    @Headers({"Content-Type:application/json;charset=utf-8"})
    @GET("/api/school-teacher/notifies")
    Call<ResponseBody> getThongBao(@Header("Authorization") String token, @Query("classId") long classId,
                                   @Query("page") int page, @Query("size") int size);

    @Headers({"Content-Type:application/json;charset=utf-8"})
    @GET("/api/school-teacher/notifies/{id}/read")
    Call<ResponseBody> getDocThongBao(@Header("Authorization") String token, @Path("id") long id);
}
