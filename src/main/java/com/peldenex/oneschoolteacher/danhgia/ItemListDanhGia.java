/*
 * Holds one display row for the evaluation list: a name, the text passed as sdt, four evaluation
 * texts, a general comment, a checkbox flag and an avatar bitmap. FragmentDanhGia builds each row
 * from one server element and reads these fields back by index before posting.
 */
package com.peldenex.oneschoolteacher.danhgia;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ItemListDanhGia implements Serializable{

    /**
     * Index of the server element this row was built from, set by FragmentDanhGia from its loop
     * counter.
     */
    private int pos;
    /**
     * Not set by the constructor, so it stays 0 until setAnh is called.
     */
    private int anh;
    private String ten;
    private String sdt;
    private String hocTapVaRenLuyen;
    private String anUong;
    private String nguNghi;
    private String veSinh;
    private String nhanXetChung;
    /**
     * Starts false, so new rows are unchecked; the template button needs at least one row where
     * this is true.
     */
    private Boolean check = false;
    /**
     * Transient, so it is left out of serialization and a deserialized row has a null bitmap.
     */
    private transient Bitmap bitmap = null;

    /**
     * The evaluation texts and nhanXetChung are stored as given and may be null; the update button
     * handles a null nhanXetChung.
     */
    public ItemListDanhGia(int pos, String ten, String sdt, String hocTapVaRenLuyen,
                           String anUong, String nguNghi, String veSinh, String nhanXetChung) {
        this.pos = pos;
        this.ten = ten;
        this.sdt = sdt;
        this.hocTapVaRenLuyen = hocTapVaRenLuyen;
        this.anUong = anUong;
        this.nguNghi = nguNghi;
        this.veSinh = veSinh;
        this.nhanXetChung = nhanXetChung;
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

    public int getAnh() {
        return anh;
    }

    public void setAnh(int anh) {
        this.anh = anh;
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

    public String getHocTapVaRenLuyen() {
        return hocTapVaRenLuyen;
    }

    public void setHocTapVaRenLuyen(String hocTapVaRenLuyen) {
        this.hocTapVaRenLuyen = hocTapVaRenLuyen;
    }

    public String getAnUong() {
        return anUong;
    }

    public void setAnUong(String anUong) {
        this.anUong = anUong;
    }

    public String getNguNghi() {
        return nguNghi;
    }

    public void setNguNghi(String nguNghi) {
        this.nguNghi = nguNghi;
    }

    public String getVeSinh() {
        return veSinh;
    }

    public void setVeSinh(String veSinh) {
        this.veSinh = veSinh;
    }

    public String getNhanXetChung() {
        return nhanXetChung;
    }

    public void setNhanXetChung(String nhanXetChung) {
        this.nhanXetChung = nhanXetChung;
    }

    public Boolean getCheck() {
        return check;
    }

    public void setCheck(Boolean check) {
        this.check = check;
    }
}
