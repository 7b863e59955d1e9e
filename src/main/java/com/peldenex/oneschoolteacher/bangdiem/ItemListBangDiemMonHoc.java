package com.peldenex.oneschoolteacher.bangdiem;

/**
 * One subject of the score table's subject spinner.
 */
public class ItemListBangDiemMonHoc {

    /**
     * A primitive long, because callers compare two ids with ==.
     */
    private long id;
    private String name;

    public ItemListBangDiemMonHoc(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }
}
