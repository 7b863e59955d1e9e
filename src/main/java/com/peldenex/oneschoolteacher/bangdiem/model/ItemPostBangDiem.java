package com.peldenex.oneschoolteacher.bangdiem.model;

import java.util.ArrayList;

/**
 * Body of the score table post: one class, subject and term with every kid's scores.
 */
public class ItemPostBangDiem {
    long classId;
    long subjectId;
    int term;
    ArrayList<ItemKidScoreDTO> kidScoreDTOs;

    public ItemPostBangDiem(long classId, long subjectId, int term, ArrayList<ItemKidScoreDTO> kidScoreDTOs) {
        this.classId = classId;
        this.subjectId = subjectId;
        this.term = term;
        this.kidScoreDTOs = kidScoreDTOs;
    }
}
