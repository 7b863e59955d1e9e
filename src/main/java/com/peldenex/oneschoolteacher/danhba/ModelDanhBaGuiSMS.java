/*
 * Holds a message text together with the kid IDs it is meant for.
 */
package com.peldenex.oneschoolteacher.danhba;

import java.util.ArrayList;

class ModelDanhBaGuiSMS {
    ArrayList<Long> kidIds;
    String content;

    public ModelDanhBaGuiSMS(ArrayList<Long> kidIds, String content) {
        this.kidIds = kidIds;
        this.content = content;
    }
}
