package com.peldenex.oneschoolteacher.bangdiem.model;

/**
 * One score slot of a kid, sent inside ItemKidScoreDTO.scoreTables.
 */
public class ItemScoreTable {
    /**
     * A Long wrapper, so a slot without an existing row keeps null and the key is left out.
     */
    Long id;
    long kidId;
    String score;
    int scoreIndex;
    String scoreType;
    int factor;

    public ItemScoreTable() {
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setKidId(long kidId) {
        this.kidId = kidId;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setScoreIndex(int scoreIndex) {
        this.scoreIndex = scoreIndex;
    }

    public void setScoreType(String scoreType) {
        this.scoreType = scoreType;
    }

    public void setFactor(int factor) {
        this.factor = factor;
    }
}
