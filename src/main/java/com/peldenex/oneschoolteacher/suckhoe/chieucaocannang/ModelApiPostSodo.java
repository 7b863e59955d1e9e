package com.peldenex.oneschoolteacher.suckhoe.chieucaocannang;

/**
 * Body of APISoDo.postSoDo: one height (cm) and weight (kg) record of a kid on a date (ISO
 * instant).
 */
public class ModelApiPostSodo {
    float height;
    long kidId;
    float weight;
    String date;

    public ModelApiPostSodo(float height, long kidId, float weight, String date) {
        this.height = height;
        this.kidId = kidId;
        this.weight = weight;
        this.date = date;
    }
}
