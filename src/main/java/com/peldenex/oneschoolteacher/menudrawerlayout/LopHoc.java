package com.peldenex.oneschoolteacher.menudrawerlayout;

import android.graphics.Bitmap;

/**
 * One row of the class spinner in the drawer: the teacher's name and avatar, and the class.
 */
public class LopHoc {
    private String ten, lop;
    private Bitmap bitmap;

    public LopHoc(String ten, String lop) {
        this.ten = ten;
        this.lop = lop;
    }

    public String getTen() {
        return ten;
    }

    public void setTen(String ten) {
        this.ten = ten;
    }

    public String getLop() {
        return lop;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
