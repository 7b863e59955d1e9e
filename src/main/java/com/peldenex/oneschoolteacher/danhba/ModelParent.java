/*
 * Holds one parent record (phone, full name, email, parentKidType, a mainParent flag and two IDs),
 * with a getter and a setter for each field.
 */
package com.peldenex.oneschoolteacher.danhba;

public class ModelParent {
    private String phone;
    /**
     * The flag is a boxed Boolean, so an unset flag is null, and unboxing it to boolean would then
     * throw.
     */
    private Boolean mainParent;
    private String email;
    private String parentKidType;
    private String fullName;
    /**
     * A boxed Long that stays null until set, so a record without an ID can be told apart from one
     * whose ID is 0.
     */
    private Long id = null;
    private Long parentKidId = null;

    /**
     * Leaves every field null, so values arrive only through the setters.
     */
    public ModelParent() {
    }

    public ModelParent(String phone, Boolean mainParent, String email, String parentKidType, String fullName, Long id, Long parentKidId) {
        this.phone = phone;
        this.mainParent = mainParent;
        this.email = email;
        this.parentKidType = parentKidType;
        this.fullName = fullName;
        this.id = id;
        this.parentKidId = parentKidId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Boolean getMainParent() {
        return mainParent;
    }

    public void setMainParent(Boolean mainParent) {
        this.mainParent = mainParent;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getParentKidType() {
        return parentKidType;
    }

    public void setParentKidType(String parentKidType) {
        this.parentKidType = parentKidType;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getParentKidId() {
        return parentKidId;
    }

    public void setParentKidId(Long parentKidId) {
        this.parentKidId = parentKidId;
    }
}
