/*
 * Holds one teacher's name, class, phone and email for the contact list, all set through the
 * constructor, plus a picture that callers attach later with setBitmap.
 */
package com.peldenex.oneschoolteacher.danhba;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One teacher entry in the contact list. bitmap is transient because Bitmap is not Serializable.
 */
public class ItemListGiaoVienDanhBa implements Serializable {
    String ten;
    String lop;
    String soDientThoai;
    String email;
    /**
     * Starts as null and is null again after the item passes through serialization, so views must
     * handle a missing picture.
     */
    private transient Bitmap bitmap = null;

    public ItemListGiaoVienDanhBa(String ten, String lop, String soDientThoai, String email) {
        this.ten = ten;
        this.lop = lop;
        this.soDientThoai = soDientThoai;
        this.email = email;
    }

    public String getTen() {
        return ten;
    }

    public String getLop() {
        return lop;
    }

    public String getSoDientThoai() {
        return soDientThoai;
    }

    public String getEmail() {
        return email;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
