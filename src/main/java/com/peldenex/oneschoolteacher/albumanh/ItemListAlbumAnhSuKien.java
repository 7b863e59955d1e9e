package com.peldenex.oneschoolteacher.albumanh;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One page of the album's photo pager: the photo's id and its image.
 */
public class ItemListAlbumAnhSuKien implements Serializable {

    private long id;
    /**
     * Bitmap is not Serializable, so transient skips it during serialization and it comes back
     * null.
     */
    private transient Bitmap bitmap = null;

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
