/*
 * Holds one loi dan row: date text, confirmed flag, student name, the createdBy value shown as
 * sdt, content, server id and a decoded avatar. It is Serializable so FragmentLoiDan can put it in
 * the detail screen's Bundle; because the bitmap is transient, a serialized copy comes back
 * without the avatar.
 */
package com.peldenex.oneschoolteacher.loidan;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ItemListLoiDan implements Serializable {

    private String ngay, ten, sdt, noiDung;
    private transient Bitmap bitmap = null;
    /**
     * Drives the row's bold text and status labels; the detail screen sets it to true after the
     * server accepts a confirm.
     */
    private boolean xacNhan;
    /**
     * Server id, used as the path value when confirming.
     */
    private long id;
    private String imgDataBase64 = null;

    public ItemListLoiDan(String ngay, boolean xacNhan, String ten,
                          String sdt, String noiDung, long id) {
        this.ngay = ngay;
        this.xacNhan = xacNhan;
        this.ten = ten;
        this.sdt = sdt;
        this.noiDung = noiDung;
        this.id = id;
    }

    public String getImgDataBase64() {
        return imgDataBase64;
    }

    public void setImgDataBase64(String imgDataBase64) {
        this.imgDataBase64 = imgDataBase64;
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

    public void setNgay(String ngay) {
        this.ngay = ngay;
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

    public void setTen(String ten) {
        this.ten = ten;
    }

    public String getSdt() {
        return sdt;
    }

    public void setSdt(String sdt) {
        this.sdt = sdt;
    }

    public String getNoiDung() {
        return noiDung;
    }

    public void setNoiDung(String noiDung) {
        this.noiDung = noiDung;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
