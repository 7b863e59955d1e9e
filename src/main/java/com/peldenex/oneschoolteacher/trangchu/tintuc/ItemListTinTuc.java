package com.peldenex.oneschoolteacher.trangchu.tintuc;

import java.io.Serializable;

/**
 * A news article: its title and its HTML body, shown by FragmentTinTucNoiDung.
 */
public class ItemListTinTuc implements Serializable {
    private String tieuDe, noiDung;

    public String getTieuDe() {
        return tieuDe;
    }

    public String getNoiDung() {
        return noiDung;
    }
}
