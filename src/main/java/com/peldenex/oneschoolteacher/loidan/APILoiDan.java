/*
 * Declares the Retrofit calls behind the loi dan screens: a paged list for one class, confirming
 * one entry by id, and one child's avatar. Each sends the login token as the Authorization header
 * and returns the raw body, which FragmentLoiDan and FragmentXacNhanLoiDan parse as JSON.
 */
package com.peldenex.oneschoolteacher.loidan;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface APILoiDan {
    @Headers({"Content-Type:application/json;charset=utf-8"})
    @GET("/api/school-teacher/coaches")
    Call<ResponseBody> getLoiDan(@Header("Authorization") String token,
                                 @Query("page") int page,
                                 @Query("size") int size,
                                 @Query("classId") long classId);


    @Headers({"Content-Type:application/json;charset=utf-8"})
    @PUT("/api/school-teacher/coaches/{id}/confirm") //accept comment lời dặn
    Call<ResponseBody> xacNhanLoiDan(@Header("Authorization") String token,
                                     @Path("id") long id
                                     );

    @Headers({"Content-Type:application/json;charset=utf-8"})
    @GET("/api/school-teacher/kid-avatars")
    Call<ResponseBody> getApiAvatarConYeu(@Header("Authorization") String token,
                                          @Query("kidId") long kidId);

}
