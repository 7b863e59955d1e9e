package com.peldenex.oneschoolteacher.albumanh.albumanhxem;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One photo cell of an album. It is Serializable so the list can go in a Bundle to
 * FragmentAlbumAnhSuKien.
 */
public class ItemGridAlbumAnhXem implements Serializable {

    /**
     * Id of the photo on the server, needed to delete it.
     */
    private long id;
    /**
     * Bitmap is not Serializable, so transient skips it during serialization and it comes back
     * null.
     */
    private transient Bitmap bitmap = null;

    public ItemGridAlbumAnhXem(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
