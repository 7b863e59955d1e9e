package com.peldenex.oneschoolteacher.diemdanh;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One row of the attendance list: a kid's name, parent login and absence status.
 */
public class ItemListDiemDanh implements Serializable {

    /**
     * Index of the server record this row was built from, so edits go back to the full list.
     */
    private int pos;
    private String ten, sdt;
    /**
     * null (present), "ACCEPTED", "AWOL" or "PENDING".
     */
    private String nghi;
    /**
     * Bitmap is not Serializable, so transient skips it during serialization and it comes back
     * null.
     */
    private transient Bitmap bitmap = null;

    public ItemListDiemDanh(int pos, String ten, String sdt, String nghi) {
        this.pos = pos;
        this.ten = ten;
        this.sdt = sdt;
        this.nghi = nghi;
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

    public String getNghi() {
        return nghi;
    }

    public void setNghi(String nghi) {
        this.nghi = nghi;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
