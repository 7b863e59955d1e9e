/*
 * Carries one evaluation of a kid as a Gson object: five text fields (learn, eat, sleep, sanitary,
 * general), who created it and when, the kid's id and name, the parent login and two optional
 * flags. @SerializedName fixes each JSON key to the given name, whatever the Java field is called.
 * Every field carries @Expose, so all are included even when Gson is set to skip fields without
 * that annotation. The two constructors differ only in whether the two Boolean flags are set.
 */
package com.peldenex.oneschoolteacher.danhgia;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelApiDanhGiaPost {

        /**
         * A primitive long, so it defaults to 0. Unlike the String and Boolean fields, it is never
         * left out of the JSON for being null.
         */
        @SerializedName("id")
        @Expose
        private long id;
        @SerializedName("learn")
        @Expose
        private String learn;
        @SerializedName("eat")
        @Expose
        private String eat;
        @SerializedName("sleep")
        @Expose
        private String sleep;
        @SerializedName("sanitary")
        @Expose
        private String sanitary;
        @SerializedName("general")
        @Expose
        private String general;
        /**
         * Stored as plain text; no date parsing or formatting happens in this class.
         */
        @SerializedName("createdDate")
        @Expose
        private String createdDate;
        @SerializedName("createdBy")
        @Expose
        private String createdBy;
        /**
         * Also a primitive long, so it is 0 if never set and is always written to the JSON.
         */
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
     * A boxed Boolean rather than boolean, so it can stay null. Gson leaves null fields out of the
     * output unless serializeNulls is turned on.
     */
    @SerializedName("subjectEvaluateChanged")
    @Expose
    private Boolean subjectEvaluateChanged;

    /**
     * Null when the shorter constructor is used, in which case this key is absent from the JSON by
     * the same rule.
     */
    @SerializedName("sent")
    @Expose
    private Boolean sent;

        /**
         * Leaves subjectEvaluateChanged and sent null, so with Gson's defaults those keys are
         * omitted when the object is serialized.
         */
        public ModelApiDanhGiaPost(long id, String learn, String eat, String sleep, String sanitary, String general, String createdDate, String createdBy, long kidId, String kidName, String parentLogin) {
                this.id = id;
                this.learn = learn;
                this.eat = eat;
                this.sleep = sleep;
                this.sanitary = sanitary;
                this.general = general;
                this.createdDate = createdDate;
                this.createdBy = createdBy;
                this.kidId = kidId;
                this.kidName = kidName;
                this.parentLogin = parentLogin;
        }

    /**
     * Same as the shorter constructor but also sets both flags. Passing null for either flag
     * behaves like the shorter constructor for that flag.
     */
    public ModelApiDanhGiaPost(long id, String learn, String eat, String sleep, String sanitary, String general, String createdDate, String createdBy, long kidId, String kidName, String parentLogin, Boolean subjectEvaluateChanged, Boolean sent) {
        this.id = id;
        this.learn = learn;
        this.eat = eat;
        this.sleep = sleep;
        this.sanitary = sanitary;
        this.general = general;
        this.createdDate = createdDate;
        this.createdBy = createdBy;
        this.kidId = kidId;
        this.kidName = kidName;
        this.parentLogin = parentLogin;
        this.subjectEvaluateChanged = subjectEvaluateChanged;
        this.sent = sent;
    }

    public long getId() {
                return id;
        }

        public void setId(long id) {
                this.id = id;
        }

        public String getLearn() {
                return learn;
        }

        public void setLearn(String learn) {
                this.learn = learn;
        }

        public String getEat() {
                return eat;
        }

        public void setEat(String eat) {
                this.eat = eat;
        }

        public String getSleep() {
                return sleep;
        }

        public void setSleep(String sleep) {
                this.sleep = sleep;
        }

        public String getSanitary() {
                return sanitary;
        }

        public void setSanitary(String sanitary) {
                this.sanitary = sanitary;
        }

        public String getGeneral() {
                return general;
        }

        public void setGeneral(String general) {
                this.general = general;
        }

        public String getCreatedDate() {
                return createdDate;
        }

        public void setCreatedDate(String createdDate) {
                this.createdDate = createdDate;
        }

        public String getCreatedBy() {
                return createdBy;
        }

        public void setCreatedBy(String createdBy) {
                this.createdBy = createdBy;
        }

        public long getKidId() {
                return kidId;
        }

        public void setKidId(long kidId) {
                this.kidId = kidId;
        }

        public String getKidName() {
                return kidName;
        }

        public void setKidName(String kidName) {
                this.kidName = kidName;
        }

        public String getParentLogin() {
                return parentLogin;
        }

        public void setParentLogin(String parentLogin) {
                this.parentLogin = parentLogin;
        }

    /**
     * Returns the boxed value, so a caller that unboxes it to boolean gets a NullPointerException
     * when it was never set.
     */
    public Boolean getSubjectEvaluateChanged() {
        return subjectEvaluateChanged;
    }

    public void setSubjectEvaluateChanged(Boolean subjectEvaluateChanged) {
        this.subjectEvaluateChanged = subjectEvaluateChanged;
    }

    /**
     * Same unboxing rule as getSubjectEvaluateChanged: null when the shorter constructor was used
     * and no setter was called.
     */
    public Boolean getSent() {
        return sent;
    }

    public void setSent(Boolean sent) {
        this.sent = sent;
    }
}
