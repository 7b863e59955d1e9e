package com.peldenex.oneschoolteacher.albumanh;

import android.graphics.Bitmap;

/**
 * One page of the album's photo pager: the photo's id and its image.
 */
public class ItemListAlbumAnhSuKien {

    private long id;
    private Bitmap bitmap;

    public ItemListAlbumAnhSuKien(long id, Bitmap bitmap) {
        this.id = id;
        this.bitmap = bitmap;
    }

    public long getId() {
        return id;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
