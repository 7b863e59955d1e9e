/*
 * Holds one kid's health row; kidId, name, login and class are fixed by the constructor, while
 * height, weight and bitmap have setters so the row can be updated in place.
 */
package com.peldenex.oneschoolteacher.suckhoe;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One kid's health row (latest height and weight). It is Serializable so it can go in a Bundle to
 * FragmentSucKhoeXem and the screens it opens.
 */
public class ItemListSucKhoe implements Serializable {

    private String ten, sdt, lop, chieuCao, canNang;
    /**
     * Transient, so a serialized copy reads back null here and must have its picture loaded again.
     */
    private transient Bitmap bitmap = null;
    private long kidId;

    /**
     * Arguments run kidId, ten, sdt, lop, chieuCao, canNang; the five Strings sit side by side, so
     * a swapped pair still compiles.
     */
    public ItemListSucKhoe(long kidId, String ten, String sdt, String lop,
                           String chieuCao, String canNang) {
        this.kidId = kidId;
        this.ten = ten;
        this.sdt = sdt;
        this.lop = lop;
        this.chieuCao = chieuCao;
        this.canNang = canNang;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getTen() {
        return ten;
    }

    public String getSdt() {
        return sdt;
    }

    public String getLop() {
        return lop;
    }

    public String getChieuCao() {
        return chieuCao;
    }

    public void setChieuCao(String chieuCao) {
        this.chieuCao = chieuCao;
    }

    public String getCanNang() {
        return canNang;
    }

    public void setCanNang(String canNang) {
        this.canNang = canNang;
    }

    public long getKidId() {
        return kidId;
    }
}
