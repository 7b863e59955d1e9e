/*
 * Declares the Retrofit calls used around sign-in: posting credentials, reading the signed-in
 * account, reading notice info for a class, registering this device's token and fetching the
 * latest version record. Each returns the raw ResponseBody, so callers parse the JSON themselves,
 * and every call but login sends the token in the Authorization header.
 */
package com.peldenex.oneschoolteacher.login;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APILogin {
    @Headers({"Content-Type:application/json;charset=utf-8"})
    @POST("api/authenticate") //đường dẫn tới api về đăng nhập.. tự nối vào vơi url gốc
    Call<ResponseBody> login(@Body User user);

    @Headers({"Content-Type:application/json;charset=utf-8"})
    @GET("/api/account")
    Call<ResponseBody> getUser(@Header("Authorization") String token);


    @Headers({"Content-Type:application/json;charset=utf-8"})
    @GET("/api/school-teacher/infor-noti")
    Call<ResponseBody> getThongTinThongBao(@Header("Authorization") String token, @Query("classId") long classId);

    @Headers({"Content-Type:application/json;charset=utf-8"})
    @POST("/api/user/device_token")
    Call<ResponseBody> postDeviceToken(@Header("Authorization") String token, @Body DeviceToken dt);

    @Headers({"Content-Type:application/json;charset=utf-8"})
    @GET("/api/version-controls-latest")
    Call<ResponseBody> getVersionLatest(@Header("Authorization") String token);
}
