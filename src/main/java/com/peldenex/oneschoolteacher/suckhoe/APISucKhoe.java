package com.peldenex.oneschoolteacher.suckhoe;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Endpoints for the kids' health records. The Authorization header is sent exactly as the caller
 * passes it.
 */
public interface APISucKhoe {
    /**
     * Returns the class's kids as [{kidId, kidName, parentLogin, height, weight}], with the latest
     * height and weight (null when the kid has no record).
     */
    @Headers({"Content-Type:application/json;charset=utf-8"})
    @GET("/api/school-teacher/kid-healths")
    Call<ResponseBody> getSucKhoe(@Header("Authorization") String token,
                                  @Query("classId") long classId);

    /**
     * Returns one object with bloodType, swim, allergy, diet, ear, nose, throat, skin, eye, heart
     * and fat.
     */
    @Headers({"Content-Type:application/json;charset=utf-8"})
    @GET("/api/school-teacher/kid-healths/{kidId}/general")
    Call<ResponseBody> getAPISucKhoeChung(@Header("Authorization") String token,
                                          @Path("kidId") long kidId);

    @Headers({"Content-Type:application/json;charset=utf-8"})
    @GET("/api/school-teacher/kid-avatars")
    Call<ResponseBody> getApiAvatarConYeu(@Header("Authorization") String token,
                                          @Query("kidId") long kidId);
}
