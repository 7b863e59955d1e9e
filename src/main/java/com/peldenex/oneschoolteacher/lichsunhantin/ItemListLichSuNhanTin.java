package com.peldenex.oneschoolteacher.lichsunhantin;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One sent SMS in the history. It is Serializable so it can go in a Bundle to
 * FragmentLichSuNhanTinXem; bitmap is transient and comes back null.
 */
public class ItemListLichSuNhanTin implements Serializable {

    private String ngay, ten, sdt, noiDung, lop;
    private transient Bitmap bitmap = null;

    public ItemListLichSuNhanTin(String ngay, String ten, String sdt, String noiDung, String lop) {
        this.ngay = ngay;
        this.ten = ten;
        this.sdt = sdt;
        this.noiDung = noiDung;
        this.lop = lop;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getNgay() {
        return ngay;
    }

    public String getTen() {
        return ten;
    }

    public String getSdt() {
        return sdt;
    }

    public String getNoiDung() {
        return noiDung;
    }

    public String getLop() {
        return lop;
    }
}
