package com.peldenex.oneschoolteacher.suckhoe.chieucaocannang;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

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

    /**
     * Returns the kid's records as [{date, height, weight}], newest first.
     */
    @Headers({"Content-Type:application/json;charset=utf-8"})
    @GET("/api/school-teacher/kid-heights-weights")
    Call<ResponseBody> getSoDo(@Header("Authorization") String token,
                               @Query("kidId") long kidId);
}
