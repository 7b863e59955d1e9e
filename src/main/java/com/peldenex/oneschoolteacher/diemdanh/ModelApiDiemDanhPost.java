package com.peldenex.oneschoolteacher.diemdanh;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One kid's attendance record, as read from and sent back to the attendance endpoints.
 */
public class ModelApiDiemDanhPost {

    /**
     * A Long wrapper, so a kid without a record keeps null and the key is left out when sent.
     */
    @SerializedName("id")
    @Expose
    private Long id;
    @SerializedName("kidId")
    @Expose
    private long kidId;
    @SerializedName("kidName")
    @Expose
    private String kidName;
    @SerializedName("parentLogin")
    @Expose
    private String parentLogin;
    /**
     * null means present. It is left null by default, and default Gson omits it when sent.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("date")
    @Expose
    private String date;

    public long getKidId() {
        return kidId;
    }

    public String getKidName() {
        return kidName;
    }

    public String getParentLogin() {
        return parentLogin;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
