/*
 * A comment template and whether the teacher has picked it, shown as one row of the template list.
 * A new template starts unpicked unless the two-argument constructor sets the flag.
 */
package com.peldenex.oneschoolteacher.danhgia.DanhGiaMau;

import java.io.Serializable;

public class ItemListDanhGiaMau implements Serializable {

    private boolean chon=false;
    private String mauDanhGia;

    public ItemListDanhGiaMau( String mauDanhGia) {
        this.mauDanhGia = mauDanhGia;
    }
    public ItemListDanhGiaMau(boolean chon, String mauDanhGia) {
        this.chon = chon;
        this.mauDanhGia = mauDanhGia;
    }

    public boolean isChon() {
        return chon;
    }

    public void setChon(boolean chon) {
        this.chon = chon;
    }

    public String getMauDanhGia() {
        return mauDanhGia;
    }

    public void setMauDanhGia(String mauDanhGia) {
        this.mauDanhGia = mauDanhGia;
    }

}
