/*
 * Retrofit interface for teacher absence letters, with three calls: a kid's avatar looked up by
 * kidId, a paged list of letters for one class, and a PUT that confirms one letter by id. Each
 * call sends the Authorization value the caller passes in and returns the raw response body, which
 * the callers parse as JSON themselves.
 */
package com.peldenex.oneschoolteacher.xinnghi;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface APIXinNghi {
    // ---- Lấy ảnh đại diện con yêu ---- //
    @GET("/api/school-teacher/kid-avatars")
    @Headers("Content-Type:application/json;charset=utf-8")
    Call<ResponseBody> getApiAvatarConYeu(@Header("Authorization") String auth, @Query("kidId") long kidId);

    // ---- Lấy xin nghỉ ---- //
    @GET("/api/school-teacher/absent-letters")
    @Headers("Content-Type:application/json;charset=utf-8")
    Call<ResponseBody> getXinNghi(@Header("Authorization") String auth,@Query("page") int page,
                                  @Query("size") int size, @Query("classId") long classId);

    // ---- Xác nhận xin nghỉ ---- //
    @PUT("/api/school-teacher/absent-letters/{id}/confirm")
    @Headers("Content-Type:application/json;charset=utf-8")
    Call<ResponseBody> xacNhanXinNghi(@Header("Authorization") String auth,@Path("id") long id);

}
