/*
 * Holds one notification for the list and the detail screen. The id, date text, sender flag, title
 * and content are fixed by the constructor; the unread flag and the file-name list are set
 * afterwards.
 */
package com.peldenex.oneschoolteacher.thongbao;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One notification of the school's. It is Serializable so it can go in a Bundle to
 * FragmentXemThongBao.
 */
public class ItemListThongBao implements Serializable {

    private long id;
    private String ngay, tieuDe, noiDung;
    /**
     * tuNhaTruong picks the sender label in the adapter. chuaDoc drives the bold title and the
     * unread mark, and is cleared once the server confirms a read.
     */
    private boolean tuNhaTruong, chuaDoc;
    private ArrayList<Long> attachIds = new ArrayList<>();
    /**
     * Starts empty so that an item whose list was never set still has one to test.
     */
    private ArrayList<String> listFileNames = new ArrayList<>();

    public ItemListThongBao(long id, String ngay, boolean tuNhaTruong, String tieuDe, String noiDung, boolean chuaDoc) {
        this.id = id;
        this.ngay = ngay;
        this.tuNhaTruong = tuNhaTruong;
        this.tieuDe = tieuDe;
        this.noiDung = noiDung;
        this.chuaDoc = chuaDoc;
    }

    public long getId() {
        return id;
    }

    public String getNgay() {
        return ngay;
    }

    public boolean isTuNhaTruong() {
        return tuNhaTruong;
    }

    public String getTieuDe() {
        return tieuDe;
    }

    public String getNoiDung() {
        return noiDung;
    }

    public boolean isChuaDoc() {
        return chuaDoc;
    }

    public void setChuaDoc(boolean chuaDoc) {
        this.chuaDoc = chuaDoc;
    }

    public void setAttachIds(ArrayList<Long> attachIds) {
        this.attachIds = attachIds;
    }

    public ArrayList<String> getListFileNames() {
        return listFileNames;
    }

    public void setListFileNames(ArrayList<String> listFileNames) {
        this.listFileNames = listFileNames;
    }
}
