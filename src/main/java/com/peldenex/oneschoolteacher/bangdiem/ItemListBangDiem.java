/*
 * Holds one row of a score table: name, phone, five groups of score cells, exam and average
 * strings, a remark and a check flag. The 5-element arrays are arrMiengHs1, arrVietHs1 and
 * arrVietHs2, and the 3-element ones are arrThucHanhHs1 and arrThucHanhHs2. The bitmap is
 * transient, so it is not serialized and is null in a deserialized copy. Getters return the arrays
 * themselves, so changing a returned array changes the item.
 */
package com.peldenex.oneschoolteacher.bangdiem;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ItemListBangDiem implements Serializable {
    private transient Bitmap bitmap = null;
    private int pos;
    private String[] arrMiengHs1 = new String[5];
    private String[] arrVietHs1 = new String[5];
    private String[] arrThucHanhHs1 = new String[3];
    private String[] arrVietHs2 = new String[5];
    private String[] arrThucHanhHs2 = new String[3];
    private String ten = "",
            sdt = "",
            thiHK = "",
            tbhk = "",
            tbcn = "",
            nhanXetChung = "";
    private Boolean check = false;

    /**
     * Leaves every score cell null; only the other constructor fills the cells with "".
     */
    public ItemListBangDiem() {
    }

    public ItemListBangDiem(int pos, String ten, String sdt, String nhanXetChung) {
        initArr();
        this.pos = pos;
        this.ten = ten;
        this.sdt = sdt;
        this.nhanXetChung = nhanXetChung;
    }

    /**
     * The first loop covers the three 5-element arrays and the second the two 3-element ones,
     * which only works while the lengths within each group stay equal.
     */
    private void initArr() {
        for (int i = 0; i < arrMiengHs1.length; i++) {
            arrMiengHs1[i] = "";
            arrVietHs1[i] = "";
            arrVietHs2[i] = "";
        }
        for (int i = 0; i < arrThucHanhHs1.length; i++) {
            arrThucHanhHs1[i] = "";
            arrThucHanhHs2[i] = "";
        }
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

    public String[] getArrMiengHs1() {
        return arrMiengHs1;
    }

    /**
     * Stores the caller's array as is; its length need not be 5.
     */
    public void setArrMiengHs1(String[] arrMiengHs1) {
        this.arrMiengHs1 = arrMiengHs1;
    }

    public String[] getArrVietHs1() {
        return arrVietHs1;
    }

    public void setArrVietHs1(String[] arrVietHs1) {
        this.arrVietHs1 = arrVietHs1;
    }

    public String[] getArrThucHanhHs1() {
        return arrThucHanhHs1;
    }

    public void setArrThucHanhHs1(String[] arrThucHanhHs1) {
        this.arrThucHanhHs1 = arrThucHanhHs1;
    }

    public String[] getArrVietHs2() {
        return arrVietHs2;
    }

    public void setArrVietHs2(String[] arrVietHs2) {
        this.arrVietHs2 = arrVietHs2;
    }

    public String[] getArrThucHanhHs2() {
        return arrThucHanhHs2;
    }

    public void setArrThucHanhHs2(String[] arrThucHanhHs2) {
        this.arrThucHanhHs2 = arrThucHanhHs2;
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

    public String getThiHK() {
        return thiHK;
    }

    public void setThiHK(String thiHK) {
        this.thiHK = thiHK;
    }

    public String getTbhk() {
        return tbhk;
    }

    public void setTbhk(String tbhk) {
        this.tbhk = tbhk;
    }

    public String getTbcn() {
        return tbcn;
    }

    public void setTbcn(String tbcn) {
        this.tbcn = tbcn;
    }

    public String getNhanXetChung() {
        return nhanXetChung;
    }

    public void setNhanXetChung(String nhanXetChung) {
        this.nhanXetChung = nhanXetChung;
    }

    /**
     * Boxed Boolean, so setCheck accepts null as well as true and false.
     */
    public Boolean getCheck() {
        return check;
    }

    public void setCheck(Boolean check) {
        this.check = check;
    }
}
