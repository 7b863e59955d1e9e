package com.peldenex.oneschoolteacher.danhgia.DanhGiaNhom;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One row of the group picker: a kid copied from the list screen, with its selection state.
 */
public class ItemListDanhGiaNhom implements Serializable {

    /**
     * Index of the kid in the list screen's full list.
     */
    private int pos;
    private String ten, sdt;
    /**
     * Unboxed by callers, so it must not be set to null.
     */
    private Boolean check = false;
    /**
     * Bitmap is not Serializable, so transient skips it during serialization and it comes back
     * null.
     */
    private transient Bitmap bitmap = null;

    public ItemListDanhGiaNhom(Bitmap bitmap, int pos, String ten, String sdt, Boolean check) {
        this.bitmap = bitmap;
        this.pos = pos;
        this.ten = ten;
        this.sdt = sdt;
        this.check = check;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getPos() {
        return pos;
    }

    public String getTen() {
        return ten;
    }

    public String getSdt() {
        return sdt;
    }

    public Boolean getCheck() {
        return check;
    }

    public void setCheck(Boolean check) {
        this.check = check;
    }
}
