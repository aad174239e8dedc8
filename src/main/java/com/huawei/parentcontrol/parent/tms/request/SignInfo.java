package com.huawei.parentcontrol.parent.tms.request;

import com.huawei.parentcontrol.parent.tms.bean.SignRecord;

/**
 * Request body describing one agreement signing; plain mutable holder with no validation, so
 * country and language may be null.
 */
public class SignInfo {
    /**
     * the category number of the agreement
     */
    private int agrType;

    /**
     * country location of the user
     */
    private String country;

    /**
     * language family used by the user
     */
    private String language;

    /**
     * signature action, whether the user agrees to this agreement
     */
    private boolean isAgree;

    /**
     * Copied unchanged to and from SignRecord; no range is checked here.
     */
    private int branchId;

    /**
     * SignInfo constructor
     */
    public SignInfo() {
    }

    /**
     * SignInfo constructor
     *
     * @param agrType the category number of the agreement
     * @param country country location of the user
     * @param language language family used by the user
     * @param isAgree whether the user agrees to this agreement
     * @param branchId branch id
     */
    public SignInfo(int agrType, String country, String language, boolean isAgree, int branchId) {
        // Values are stored as given; null country or language is accepted.
        this.agrType = agrType;
        this.country = country;
        this.language = language;
        this.isAgree = isAgree;
        this.branchId = branchId;
    }

    /**
     * Convert the signature parameters to the basic data structure document
     *
     * @param signRecord the required signature parameters.
     */
    public void fromSignRecord(SignRecord signRecord) {
        // A null record leaves every field as it was, so a previously filled object is not reset.
        if (signRecord == null) {
            return;
        }
        agrType = signRecord.getAgrType();
        country = signRecord.getCountry();
        language = signRecord.getLanguage();
        isAgree = signRecord.isAgree();
        branchId = signRecord.getBranchId();
    }

    public int getAgrType() {
        return agrType;
    }

    public int getBranchId() {
        return branchId;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isAgree() {
        return isAgree;
    }

    public void setAgrType(int agrType) {
        this.agrType = agrType;
    }

    public void setAgree(boolean agree) {
        isAgree = agree;
    }

    public void setBranchId(int branchId) {
        this.branchId = branchId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
