/*
 * Retrofit interface for three teacher endpoints: a paged list of medicine instructions for one
 * class, confirming one instruction by id, and fetching one child's avatar. Each call sends the
 * given value as the Authorization header and returns the raw body for the caller to parse.
 */
package com.peldenex.oneschoolteacher.danthuoc;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface APIDanThuoc {
    @Headers({"Content-Type:application/json;charset=utf-8"})
    @GET("/api/school-teacher/medicine-coaches")
    Call<ResponseBody> getDanThuoc(@Header("Authorization") String access_token, @Query("page") int page, @Query("size") int size, @Query("classId") long classId);

    @Headers({"Content-Type:application/json;charset=utf-8"})
    @PUT("/api/school-teacher/medicine-coaches/{id}/confirm")
    Call<ResponseBody> xacNhanDanThuoc(@Header("Authorization") String access_token, @Path("id") long id);

    @Headers({"Content-Type:application/json;charset=utf-8"})
    @GET("/api/school-teacher/kid-avatars")
    Call<ResponseBody> getApiAvatarConYeu(@Header("Authorization") String access_token, @Query("kidId") long kidId);
}
