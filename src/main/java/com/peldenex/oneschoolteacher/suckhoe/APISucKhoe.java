package com.peldenex.oneschoolteacher.suckhoe;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;

/**
 * Endpoints for the kids' health records. The Authorization header is sent exactly as the caller
 * passes it.
 */
public interface APISucKhoe {
    /**
     * Returns one object with bloodType, swim, allergy, diet, ear, nose, throat, skin, eye, heart
     * and fat.
     */
    @Headers({"Content-Type:application/json;charset=utf-8"})
    @GET("/api/school-teacher/kid-healths/{kidId}/general")
    Call<ResponseBody> getAPISucKhoeChung(@Header("Authorization") String token,
                                          @Path("kidId") long kidId);
}
