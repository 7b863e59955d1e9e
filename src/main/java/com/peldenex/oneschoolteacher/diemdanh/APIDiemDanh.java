/*
 * Retrofit description of three attendance endpoints, each sending the caller's token in the
 * Authorization header. One reads a class's records for a date, one posts a list of records, and
 * one fetches a kid's avatar as a raw body.
 */
package com.peldenex.oneschoolteacher.diemdanh;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIDiemDanh {
    /**
     * Records come back parsed straight into ModelApiDiemDanhPost objects. The date string is sent
     * as given, with no format enforced here.
     */
    @GET("/api/school-teacher/attendances")
    @Headers({"Content-Type:application/json;charset=utf-8"})
    Call<List<ModelApiDiemDanhPost>> getListKids(@Header("Authorization") String access_token, @Query("classId") long classId, @Query("date") String date);

    /**
     * Sends the whole list as one JSON body and leaves the raw reply for the caller to read.
     */
    @Headers({"Content-Type:application/json;charset=utf-8"})
    @POST("/api/school-teacher/attendances/list")
    Call<ResponseBody> postDiemDanh(@Header("Authorization") String access_token, @Body ArrayList<ModelApiDiemDanhPost> postDiemDanhArrayList);

    @GET("/api/school-teacher/kid-avatars")
    @Headers({"Content-Type:application/json;charset=utf-8"})
    Call<ResponseBody> getApiAvatarConYeu(@Header("Authorization") String access_token, @Query("kidId") long kidId );

}
