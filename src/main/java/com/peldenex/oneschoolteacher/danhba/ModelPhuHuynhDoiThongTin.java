/*
 * Built through setters alone; any field never set stays null, and with Gson's default settings
 * null fields are left out of the JSON.
 */
package com.peldenex.oneschoolteacher.danhba;

import java.util.List;

/**
 * Request body of the PUT that updates a kid and the kid's parents.
 */
public class ModelPhuHuynhDoiThongTin {
    /**
     * A Long wrapper, so an id that was never set stays null rather than 0.
     */
    private Long id;
    private String fullName;
    private String gender;
    private String dateOfBirth;
    private String address;
    private List<ModelParent> parents;

    public void setId(Long id) {
        this.id = id;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setParents(List<ModelParent> parents) {
        this.parents = parents;
    }
}
