/*
 * Holds a title and a content text together with the list of kid IDs they target.
 */
package com.peldenex.oneschoolteacher.danhba;

import java.util.ArrayList;

class ModelDanhBaThongBao {
    ArrayList<Long> kidIds;
    String content;
    String title;

    public ModelDanhBaThongBao(ArrayList<Long> kidIds, String content, String title) {
        this.kidIds = kidIds;
        this.content = content;
        this.title = title;
    }
}
