package com.misavio.txmls.entity.user;

import com.neusoft.app.util.ObjectUtil;

import java.io.Serializable;

public class UserInfoEntity  implements Serializable{
    /**
     * ID and AID are separate strings, and nothing here links them.
     */
    private String ID;
    private String AID;
    private String EMAIL;
    private String IDENTIFICATIONTYPE;// 证件类型
    private String IDENTIFICATIONNO;//证件号码
    private String MOBILE;
    private String REALNAME;
    private String BIRTHDAY;
    private String SEX;
    /**
     * Scores are kept as strings; nothing here parses or compares them.
     */
    private String WHOLESCORE;
    private String HALFSCORE;
    private String COUNTRY;
    private String COUNTRY_TEXT;
    private String PROVINCE;
    private String PROVINCE_TEXT;
    private String CITY;
    private String CITY_TEXT;
    private String ADDRESS;
    private String POSTCODE;
    private String DEGREE;
    private String JOB;
    private String BLOODGROUP;
    private String EXPERIENCE;
    private String IMAGEPATH;
    private String FEN;
    /**
     * AGE is stored as given and is not derived from BIRTHDAY here, so the two can disagree.
     */
    private String AGE;
    private String zhuan;
    /**
     * integration is a String, so any arithmetic on it needs parsing by the caller.
     */
    private String integration;//用户积分

    public String getIntegration() {
        return integration;
    }

    public void setIntegration(String integration) {
        this.integration = integration;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getAID() {
        return AID;
    }

    public void setAID(String aID) {
        AID = aID;
    }

    public String getEMAIL() {
        return EMAIL;
    }

    public void setEMAIL(String eMAIL) {
        EMAIL = eMAIL;
    }

    public String getIDENTIFICATIONTYPE() {
        return IDENTIFICATIONTYPE;
    }

    public void setIDENTIFICATIONTYPE(String iDENTIFICATIONTYPE) {
        IDENTIFICATIONTYPE = iDENTIFICATIONTYPE;
    }

    public String getIDENTIFICATIONNO() {
        return IDENTIFICATIONNO;
    }

    public void setIDENTIFICATIONNO(String iDENTIFICATIONNO) {
        IDENTIFICATIONNO = iDENTIFICATIONNO;
    }

    public String getMOBILE() {
        return MOBILE;
    }

    public void setMOBILE(String mOBILE) {
        MOBILE = mOBILE;
    }

    public String getREALNAME() {
        return REALNAME;
    }

    public void setREALNAME(String rEALNAME) {
        REALNAME = rEALNAME;
    }

    public String getBIRTHDAY() {
        return BIRTHDAY;
    }

    public void setBIRTHDAY(String bIRTHDAY) {
        BIRTHDAY = bIRTHDAY;
    }

    public String getSEX() {
        return SEX;
    }

    public void setSEX(String sEX) {
        SEX = sEX;
    }

    public String getWHOLESCORE() {
        return WHOLESCORE;
    }

    public void setWHOLESCORE(String wHOLESCORE) {
        WHOLESCORE = wHOLESCORE;
    }

    public String getHALFSCORE() {
        return HALFSCORE;
    }

    public void setHALFSCORE(String hALFSCORE) {
        HALFSCORE = hALFSCORE;
    }

    public String getCOUNTRY() {
        return COUNTRY;
    }

    public void setCOUNTRY(String cOUNTRY) {
        COUNTRY = cOUNTRY;
    }

    public String getCOUNTRY_TEXT() {
        return COUNTRY_TEXT;
    }

    public void setCOUNTRY_TEXT(String cOUNTRY_TEXT) {
        COUNTRY_TEXT = cOUNTRY_TEXT;
    }

    public String getPROVINCE() {
        return PROVINCE;
    }

    public void setPROVINCE(String pROVINCE) {
        PROVINCE = pROVINCE;
    }

    public String getPROVINCE_TEXT() {
        return PROVINCE_TEXT;
    }

    public void setPROVINCE_TEXT(String pROVINCE_TEXT) {
        PROVINCE_TEXT = pROVINCE_TEXT;
    }

    public String getCITY() {
        return CITY;
    }

    public void setCITY(String cITY) {
        CITY = cITY;
    }

    public String getCITY_TEXT() {
        return CITY_TEXT;
    }

    public void setCITY_TEXT(String cITY_TEXT) {
        CITY_TEXT = cITY_TEXT;
    }

    public String getADDRESS() {
        return ADDRESS;
    }

    public void setADDRESS(String aDDRESS) {
        ADDRESS = aDDRESS;
    }

    public String getPOSTCODE() {
        return POSTCODE;
    }

    public void setPOSTCODE(String pOSTCODE) {
        POSTCODE = pOSTCODE;
    }

    public String getDEGREE() {
        return DEGREE;
    }

    public void setDEGREE(String dEGREE) {
        DEGREE = dEGREE;
    }

    public String getJOB() {
        return JOB;
    }

    public void setJOB(String jOB) {
        JOB = jOB;
    }

    public String getBLOODGROUP() {
        return BLOODGROUP;
    }

    public void setBLOODGROUP(String bLOODGROUP) {
        BLOODGROUP = bLOODGROUP;
    }

    public String getEXPERIENCE() {
        return EXPERIENCE;
    }

    public void setEXPERIENCE(String eXPERIENCE) {
        EXPERIENCE = eXPERIENCE;
    }

    public String getIMAGEPATH() {
        if(!ObjectUtil.isNullOrEmpty(IMAGEPATH))
        {
            // startsWith is case-sensitive, so only lower-case scheme prefixes count as present.
            if(!IMAGEPATH.startsWith("http://")&&!IMAGEPATH.startsWith("https://"))
            {
                IMAGEPATH="http://"+IMAGEPATH;
            }

        }
        return IMAGEPATH;
    }

    public void setIMAGEPATH(String iMAGEPATH) {
        IMAGEPATH = iMAGEPATH;
    }

    public String getFEN() {
        return FEN;
    }

    public void setFEN(String fEN) {
        FEN = fEN;
    }

    public String getAGE() {
        return AGE;
    }

    public void setAGE(String aGE) {
        AGE = aGE;
    }

    public String getZhuan() {
        return zhuan;
    }

    public void setZhuan(String zhuan) {
        this.zhuan = zhuan;
    }

}
