/*
 * Holds one absence letter in fields fixed by the constructor; only the confirmation flag and the
 * bitmap can change afterwards, through their setters.
 */
package com.peldenex.oneschoolteacher.xinnghi;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One absence letter row. It is Serializable so it can go in a Bundle to FragmentXacNhanXinNghi.
 */
public class ItemListXinNghi implements Serializable {

    private String tuNgay, denNgay, ten, sdt, noiDung;
    /**
     * Transient, so a serialized copy drops the image and reads back null; its picture must be
     * loaded again.
     */
    private transient Bitmap bitmap = null;
    private boolean xacNhan;
    private long id;

    /**
     * Arguments run tuNgay, denNgay, xacNhan, ten, sdt, noiDung, id; five are Strings, so swapping
     * two still compiles.
     */
    public ItemListXinNghi(String tuNgay, String denNgay, boolean xacNhan, String ten,
                           String sdt, String noiDung, long id) {
        this.tuNgay = tuNgay;
        this.denNgay = denNgay;
        this.xacNhan = xacNhan;
        this.ten = ten;
        this.sdt = sdt;
        this.noiDung = noiDung;
        this.id = id;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getTuNgay() {
        return tuNgay;
    }

    public String getDenNgay() {
        return denNgay;
    }

    public boolean isXacNhan() {
        return xacNhan;
    }

    public void setXacNhan(boolean xacNhan) {
        this.xacNhan = xacNhan;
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

    public long getId() {
        return id;
    }
}
