package com.peldenex.oneschoolteacher.albumanh.albumanhtao;

/**
 * Body of APIAlbumAnh.themAnhVaoAlbum: one photo as Base64 text for the album albumPictureId.
 */
public class ModelApiThemAnhVaoAlbum {

    private String imgData;
    private String imgDataContentType;
    private long albumPictureId;

    public ModelApiThemAnhVaoAlbum(String imgData, String imgDataContentType, long albumPictureId) {
        this.imgData = imgData;
        this.imgDataContentType = imgDataContentType;
        this.albumPictureId = albumPictureId;
    }
}
