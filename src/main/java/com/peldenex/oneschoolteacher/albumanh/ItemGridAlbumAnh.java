/*
 * Holds the data for one album cell: the server id, the two text labels shown in the grid, a
 * description, the album's picture ids and a cover bitmap. The short constructor fills only the id
 * and the text, and the album screen sets the id list and the cover later as its follow-up
 * requests finish. The class is Serializable so it can travel in a Bundle, and the bitmap is
 * transient so it stays out of the serialized form.
 */
package com.peldenex.oneschoolteacher.albumanh;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;

public class ItemGridAlbumAnh implements Serializable{
    String tieuDe = "Lớp MN01";
    /**
     * Drawable resource id the grid falls back to when bitmapAnhDaiDien is null.
     */
    int anh;
    String suKien;
    String moTa = "";
    long id;
    private transient Bitmap bitmapAnhDaiDien;
     List<Long> listIdAnh; //Danh sách id ảnh tới API

    public ItemGridAlbumAnh(long id, String tieuDe, Bitmap bitmapAnhDaiDien, String suKien, String moTa, List<Long> listIdAnh) {
        this.id = id;
        this.tieuDe = tieuDe;
        this.bitmapAnhDaiDien = bitmapAnhDaiDien;
        this.suKien = suKien;
        this.moTa = moTa;
        this.listIdAnh = listIdAnh;
    }

    public ItemGridAlbumAnh(long id, String tieuDe, String suKien, String moTa) {
        this.id = id;
        this.tieuDe = tieuDe;
        this.suKien = suKien;
        this.moTa = moTa;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Bitmap getBitmapAnhDaiDien() {
        return bitmapAnhDaiDien;
    }

    public void setBitmapAnhDaiDien(Bitmap bitmapAnhDaiDien) {
        this.bitmapAnhDaiDien = bitmapAnhDaiDien;
    }

    public String getTieuDe() {
        return tieuDe;
    }

    public void setTieuDe(String tieuDe) {
        this.tieuDe = tieuDe;
    }

    public String getMoTa() {
        return moTa;
    }

    public void setMoTa(String moTa) {
        this.moTa = moTa;
    }

    public int getAnh() {
        return anh;
    }

    public void setAnh(int anh) {
        this.anh = anh;
    }

    public String getSuKien() {
        return suKien;
    }

    public void setSuKien(String suKien) {
        this.suKien = suKien;
    }

    public List<Long> getListIdAnh() {
        return listIdAnh;
    }

    public void setListIdAnh(List<Long> listIdAnh) {
        this.listIdAnh = listIdAnh;
    }
}
