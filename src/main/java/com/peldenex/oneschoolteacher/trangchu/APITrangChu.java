package com.peldenex.oneschoolteacher.trangchu;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

public interface APITrangChu {

    /**
     * The raw body is returned; the caller strips the quotes around the server time.
     */
    @Headers({
            "Content-Type:application/json;charset=utf-8",
    })
    @GET("/api/server/currentTime")
    Call<ResponseBody> getTimeCurrent(
            @Header("Authorization") String token
    );
}
