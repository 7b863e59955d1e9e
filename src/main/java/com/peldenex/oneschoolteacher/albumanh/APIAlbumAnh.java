/*
 * Declares the Retrofit endpoints for class photo albums: creating an album, adding a picture to
 * one, paging albums by class, listing an album's picture ids, fetching one picture, and deleting
 * a picture or an album. Every call sends the caller's token as the Authorization header and
 * returns the raw ResponseBody, so each caller parses the JSON itself. Each path starts with a
 * slash, so Retrofit resolves it against the host root of the client's base URL.
 */
package com.peldenex.oneschoolteacher.albumanh;

import com.peldenex.oneschoolteacher.albumanh.albumanhtao.ModelApiTaoAlbum;
import com.peldenex.oneschoolteacher.albumanh.albumanhtao.ModelApiThemAnhVaoAlbum;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface APIAlbumAnh {

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("/api/school-teacher/album-pictures")
    Call<ResponseBody> taoAlbum(@Header("Authorization") String token, @Body ModelApiTaoAlbum data);

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("/api/school-teacher/pictures")
    Call<ResponseBody> themAnhVaoAlbum(@Header("Authorization") String token, @Body ModelApiThemAnhVaoAlbum data);

    /**
     * Page and size go straight into the query string; the album screen asks for 10 per page
     * starting at page 0 and reads the body as a JSON array of albums.
     */
    @GET("/api/school-teacher/album-pictures")
    @Headers("Content-Type:application/json;charset=utf-8")
    Call<ResponseBody> layAlbum(@Header("Authorization") String token, @Query("page") int page, @Query("size") int size, @Query("classId") long classId);

    /**
     * The body is a JSON array of numeric picture ids; the album screen reads it as long[] and
     * uses the first entry as the cover.
     */
    @GET("/api/school-teacher/album-pictures/{albumId}/pictureIds")
    @Headers("Content-Type:application/json;charset=utf-8")
    Call<ResponseBody> layIdAnhTuAlbum(@Header("Authorization") String token, @Path("albumId") long albumId);

    @GET("/api/school-teacher/pictures/{id}")
    @Headers("Content-Type:application/json;charset=utf-8")
    Call<ResponseBody> layDataTuAnh(@Header("Authorization") String token, @Path("id") long id);

    @DELETE("/api/school-teacher/pictures/{id}")
    @Headers("Content-Type:application/json;charset=utf-8")
    Call<ResponseBody> xoaAnh(@Header("Authorization") String token, @Path("id") long id);

    @DELETE("/api/school-teacher/album-pictures/{id}")
    @Headers("Content-Type:application/json;charset=utf-8")
    Call<ResponseBody> xoaAlbum(@Header("Authorization") String token, @Path("id") long id);
}
