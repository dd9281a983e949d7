/*
 * One sign-up record in the user's list. It is read-only and Serializable, so it can be passed to
 * another page in an Intent.
 */
package com.misavio.txmls.entity.user;

import java.io.Serializable;

/**
 * 一条报名记录。beginDate为yyyyMMddHHmm，payStatus为0表示未支付
 */
public class SignListEntity implements Serializable {
    private String compName;
    private String name;
    private String cardNum;
    /**
     * Twelve digits at minute precision, kept as a string.
     */
    private String beginDate;
    private String projectName;
    private double price;
    /**
     * Only 0 is documented, and it means unpaid.
     */
    private int payStatus;
    /**
     * applyCode and applyId are separate values; neither is derived from the other here.
     */
    private String applyCode;
    private String applyId;

    public String getCompName() {
        return compName;
    }

    public String getName() {
        return name;
    }

    public String getCardNum() {
        return cardNum;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getProjectName() {
        return projectName;
    }

    public double getPrice() {
        return price;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public String getApplyCode() {
        return applyCode;
    }

    public String getApplyId() {
        return applyId;
    }
}
