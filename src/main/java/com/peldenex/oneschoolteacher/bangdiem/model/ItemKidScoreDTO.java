/*
 * Holds one kid's score record: the kid's id, an evaluate text and that kid's list of
 * ItemScoreTable rows, all read and replaced through plain getters and setters.
 */
package com.peldenex.oneschoolteacher.bangdiem.model;

import java.util.ArrayList;

public class ItemKidScoreDTO {
    long kidId;
    String evaluate;
    ArrayList<ItemScoreTable> scoreTables;
    /**
     * The list reference is stored as given, so later changes to the caller's list show up in
     * scoreTables too.
     */
    public ItemKidScoreDTO(long kidId, String evaluate, ArrayList<ItemScoreTable> scoreTables) {
        this.kidId = kidId;
        this.evaluate = evaluate;
        this.scoreTables = scoreTables;
    }

    public long getKidId() {
        return kidId;
    }

    public void setKidId(long kidId) {
        this.kidId = kidId;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public ArrayList<ItemScoreTable> getScoreTables() {
        return scoreTables;
    }

    public void setScoreTables(ArrayList<ItemScoreTable> scoreTables) {
        this.scoreTables = scoreTables;
    }
}
