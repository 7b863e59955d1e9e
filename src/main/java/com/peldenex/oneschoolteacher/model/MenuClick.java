package com.peldenex.oneschoolteacher.model;

/**
 * One bottom tab: the id of its ImageView and its normal and selected images.
 */
public class MenuClick {
    private int imgId, imgNomal, imgClicked;

    public MenuClick(int imgId, int imgNomal, int imgClicked) {
        this.imgId = imgId;
        this.imgNomal = imgNomal;
        this.imgClicked = imgClicked;
    }

    public int getImgId() {
        return imgId;
    }

    public int getImgNomal() {
        return imgNomal;
    }

    public int getImgClicked() {
        return imgClicked;
    }
}
