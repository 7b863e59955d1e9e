/*
 * Declares the Retrofit calls for evaluations: fetching evaluate-samples, posting a batch of
 * evaluations, reading the server's current time, loading a kid's avatars and listing evaluations
 * for a class on a createdDate. Every call sends the JWT as its Authorization header and declares
 * a JSON content type.
 */
package com.peldenex.oneschoolteacher.danhgia;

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

public interface APIDanhGia {
    @GET("/api/school-teacher/evaluate-samples")
    @Headers("Content-Type:application/json;charset=utf-8")
    Call<ResponseBody> getAPIMauDanhGia(@Header("Authorization") String jwt);

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("/api/school-teacher/evaluates/list")
    Call<ResponseBody> postDanhGia(@Header("Authorization") String jwt, @Body ArrayList<ModelApiDanhGiaPost> modelApiDanhGiaPosts);

    @GET("/api/server/currentTime")
    @Headers("Content-Type:application/json;charset=utf-8")
    Call<ResponseBody> getTimeCurrent(@Header("Authorization") String jwt);

    @GET("/api/school-teacher/kid-avatars")
    @Headers("Content-Type:application/json;charset=utf-8")
    Call<ResponseBody> getApiAvatarConYeu(@Header("Authorization") String jwt, @Query("kidId") long idKid);

    /**
     * Unlike the other calls, which return the raw ResponseBody, this one has Retrofit convert the
     * body into a list of ModelApiDanhGiaPost, so the Retrofit instance needs a converter for that
     * type.
     */
    @GET("/api/school-teacher/evaluates")
    @Headers("Content-Type:application/json;charset=utf-8")
    Call<List<ModelApiDanhGiaPost>> getListKids(@Header("Authorization") String jwt, @Query("classId") long idLop, @Query("createdDate") String createdDate);
}
