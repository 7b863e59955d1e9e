/*
 * Declares the Retrofit endpoints for the score table screens. Every method sends the token in the
 * Authorization header and returns the raw response body, which callers parse themselves.
 */
package com.peldenex.oneschoolteacher.bangdiem;

import com.peldenex.oneschoolteacher.bangdiem.model.ItemPostBangDiem;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIBangDiem {
    @Headers("Content-Type:application/json;charset=utf-8")
    @GET("/api/user/school-current-term")
    Call<ResponseBody> getHocKyHienTai(@Header("Authorization") String token);

    /**
     * Lists the subjects for one class, selected by the classId query parameter.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @GET("/api/school-teacher/subjects")
    Call<ResponseBody> getMonHocGiaoVienDay(@Header("Authorization") String token, @Query("classId") long classId);

    /**
     * Lists all subjects for a group, selected by groupId.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @GET("/api/school-teacher/all-subjects")
    Call<ResponseBody> getMonHocKhoi(@Header("Authorization") String token, @Query("groupId") long groupId);

    /**
     * Sends the score table as the JSON request body to the same path that the GET below reads
     * from.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("/api/school-teacher/score-tables")
    Call<ResponseBody> postBangDiem(@Header("Authorization") String token, @Body ItemPostBangDiem bangDiem);

   /**
    * Reads one score table filtered by term, class and subject, all sent as query parameters.
    */
   @Headers("Content-Type:application/json;charset=utf-8")
    @GET("/api/school-teacher/score-tables")
    Call<ResponseBody> getBangDiem(@Header("Authorization") String token,
                                    @Query("term") int term,
                                    @Query("classId") long classId,
                                    @Query("subjectId") long subjectId);

    /**
     * Fetches one avatar, selected by the kidId query parameter.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @GET("/api/school-teacher/kid-avatars")
    Call<ResponseBody> getApiAvatarConYeu(@Header("Authorization") String token, @Query("kidId") long kidId);

}
