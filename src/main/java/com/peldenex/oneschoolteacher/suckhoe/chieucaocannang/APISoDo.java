package com.peldenex.oneschoolteacher.suckhoe.chieucaocannang;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Endpoints for a kid's height and weight records. The Authorization header is sent exactly as the
 * caller passes it.
 */
public interface APISoDo {
    /**
     * Saves one height/weight record. The caller only checks the status code.
     */
    @Headers({"Content-Type:application/json;charset=utf-8"})
    @POST("/api/school-teacher/kid-heights-weights")
    Call<ResponseBody> postSoDo(@Header("Authorization") String token,
                                @Body ModelApiPostSodo body);
}
