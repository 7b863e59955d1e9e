/*
 * Declares the Retrofit endpoints for the contact screens: fetching parent and teacher contact
 * lists, a kid's details and avatars, updating a kid's record, and sending SMS or notifications.
 * Every method takes the caller's Authorization value as a header and returns an unparsed
 * ResponseBody call. Each caller therefore parses the JSON itself and chooses whether to enqueue
 * or execute the call.
 */
package com.peldenex.oneschoolteacher.danhba;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface APIDanhBa {
    @Headers({
            "Content-Type:application/json;charset=utf-8"
    })
    @GET("/api/school-teacher/contact/parent")
    Call<ResponseBody> getPhuHuynh(@Header("Authorization") String authorization,
                                   @Query("classId") long idLop);

    @Headers({
            "Content-Type:application/json;charset=utf-8"
    })
    @GET("/api/user/{login}/avatar")
    Call<ResponseBody> getApiAvatarUser(@Header("Authorization") String authorization,
                                        @Path("login") String soDienThoai);

    @Headers({
            "Content-Type:application/json;charset=utf-8"
    })
    @GET("/api/school-teacher/contact/teacher")
    Call<ResponseBody> getGiaoVien(@Header("Authorization") String authorization);

    @Headers({
            "Content-Type:application/json;charset=utf-8"
    })
    @GET("/api/school-teacher/kids/{id}")
    Call<ResponseBody> getThongTinPhuHuynh(@Header("Authorization") String authorization,
                                           @Path("id") long idCon);

    @Headers({
            "Content-Type:application/json;charset=utf-8"
    })
    @GET("/api/school-teacher/kid-avatars")
    Call<ResponseBody> getApiAvatarConYeu(@Header("Authorization") String authorization,
                                          @Query("kidId") long kidId);

    @Headers({
            "Content-Type:application/json;charset=utf-8"
    })
    @PUT("/api/school-teacher/update-kid")
    Call<ResponseBody> putApiDoiThongTin(@Header("Authorization") String authorization, @Body ModelPhuHuynhDoiThongTin modelPhuHuynhDoiThongTin);

    @Headers({
            "Content-Type:application/json;charset=utf-8"
    })
    @POST("/api/school-teachers/sms-kids")
    Call<ResponseBody> postSMS(@Header("Authorization") String authorization, @Body ModelDanhBaGuiSMS modelGuiTinNhan);

    @Headers({
            "Content-Type:application/json;charset=utf-8"
    })
    @POST("/api/school-teacher/notify-alls")
    Call<ResponseBody> postThongBao(@Header("Authorization") String authorization, @Body ModelDanhBaThongBao modelGuiTinNhan);
}
