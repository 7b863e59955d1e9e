/*
 * Holds the create-album request: the constructor fills all four fields and there are no getters,
 * so Gson reads them by reflection.
 */
package com.peldenex.oneschoolteacher.albumanh.albumanhtao;

/**
 * Body of APIAlbumAnh.taoAlbum; Gson writes the fields under these names.
 */
public class ModelApiTaoAlbum {

    private String name;
    private String description;
    private String albumPictureType;
    private long sclclassId;

    public ModelApiTaoAlbum(String name, String description, String albumPictureType, long sclclassId) {
        this.name = name;
        this.description = description;
        this.albumPictureType = albumPictureType;
        this.sclclassId = sclclassId;
    }
}
