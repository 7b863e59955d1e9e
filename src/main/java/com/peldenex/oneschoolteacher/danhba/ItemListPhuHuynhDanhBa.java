/*
 * Holds one parent contact row: a kisId, two names, phone, email, a chon flag, an optional bitmap
 * and a position. It is Serializable, but the bitmap is transient, so a serialized and restored
 * item comes back with a null bitmap. Of the three constructors, the one without an id leaves
 * kisId at 1, only the six-argument one sets pos (otherwise 0), and chon always starts false.
 */
package com.peldenex.oneschoolteacher.danhba;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ItemListPhuHuynhDanhBa implements Serializable {
    boolean chon;
    private long kisId = 1;
    String ten;
    String be;
    String soDientThoai;
    String email;
    /**
     * Transient because Bitmap is not Serializable; without this, writing the object would fail
     * once a bitmap is set.
     */
    private transient Bitmap bitmap = null;
    private int pos;

    public ItemListPhuHuynhDanhBa(long kisId, String ten, String be, String soDientThoai, String email) {
        this.kisId = kisId;
        this.ten = ten;
        this.be = be;
        this.soDientThoai = soDientThoai;
        this.email = email;
    }

    public ItemListPhuHuynhDanhBa(long kisId, String ten, String be, String soDientThoai, String email, int pos) {
        this.kisId = kisId;
        this.ten = ten;
        this.be = be;
        this.soDientThoai = soDientThoai;
        this.email = email;
        this.pos = pos;
    }

    public ItemListPhuHuynhDanhBa(String ten, String be, String soDientThoai, String email) {
        this.ten = ten;
        this.be = be;
        this.soDientThoai = soDientThoai;
        this.email = email;
    }

    public long getKisId() {
        return kisId;
    }

    public void setKisId(long kisId) {
        this.kisId = kisId;
    }

    public String getTen() {
        return ten;
    }

    public void setTen(String ten) {
        this.ten = ten;
    }

    public String getBe() {
        return be;
    }

    public void setBe(String be) {
        this.be = be;
    }

    public String getSoDientThoai() {
        return soDientThoai;
    }

    public void setSoDientThoai(String soDientThoai) {
        this.soDientThoai = soDientThoai;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isChon() {
        return chon;
    }

    public void setChon(boolean chon) {
        this.chon = chon;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
