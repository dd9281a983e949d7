/*
 * Carries a list of grade records, each a flat set of text fields read and written only through
 * getter and setter pairs. The outer class wraps the list and nothing else, while GradeItem holds
 * one record. Callers fill items with setters before putting them in the list, or read them back
 * afterwards. No method here checks, converts or orders the data.
 */
package com.misavio.txmls.entity.grade;

import java.io.Serializable;
import java.util.List;

/**
 * The wrapper does not implement Serializable, while GradeItem does, so Java serialization can
 * write single items but throws on a GradeEntity object.
 */
public class GradeEntity {



    /**
     * Stays null until setList is called, because no empty list is made by default, so readers of
     * getList must handle null.
     */
    private List<GradeItem> list;

    /**
     * Returns the stored list itself rather than a copy, so adding or removing through the result
     * changes this entity.
     */
    public List<GradeItem> getList() {
        return list;
    }

    /**
     * Keeps the caller's list object, so later edits to that list show through getList, and null
     * is stored as given.
     */
    public void setList(List<GradeItem> list) {
        this.list = list;
    }

    /**
     * GradeItem is a static nested class, so an instance holds no reference to a GradeEntity. All
     * fields, including times, flags and scores, are kept as raw text with no parsing or checking.
     */
    public static class GradeItem implements Serializable{
        /**
         * Every field is a String, which is itself Serializable, so serializing an item writes all
         * of its fields; each field starts as null until its setter runs.
         */
        private String ID;
        private String  NAME;
        private String  BEGIN_TIME;
        private String  END_TIME;
        private String  BEGIN_REG_TIME;
        private String  END_REG_TIME;
        private String  CAA_FLAG;
        private String  CAA_TYPE;
        private String  IAAF_FLAG;
        private String  AIMS_FLAG;
        private String  TRACK_FALG;
        private String  COMMON_FLAG;
        private String  PROJECT;
        /**
         * Unlike ScoreItem in EventDetailEntity, where FINISHED_TIME is an int, here it is text,
         * so any numeric comparison needs the caller to parse it first.
         */
        private String  FINISHED_TIME;
        private String  GOOD_SCORE;
        private String  protocol_date;

        private String  row;
        private String  saiId;

        private String cjContent;
        private String paiming;
        private String scoreproject;
        private String week;

        public String getScoreproject() {
            return scoreproject;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public String getProtocol_date() {
            return protocol_date;
        }

        public String getCjContent() {
            return cjContent;
        }

        public void setCjContent(String cjContent) {
            this.cjContent = cjContent;
        }

        public String getPaiming() {
            return paiming;
        }

        public void setPaiming(String paiming) {
            this.paiming = paiming;
        }

        public String getID() {
            return ID;
        }

        /**
         * Each setter here assigns through this because the parameter has the field's exact name;
         * without it the assignment would only change the parameter.
         */
        public void setID(String ID) {
            this.ID = ID;
        }

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public String getBEGIN_TIME() {
            return BEGIN_TIME;
        }

        public void setBEGIN_TIME(String BEGIN_TIME) {
            this.BEGIN_TIME = BEGIN_TIME;
        }

        public String getEND_TIME() {
            return END_TIME;
        }

        public void setEND_TIME(String END_TIME) {
            this.END_TIME = END_TIME;
        }

        public String getBEGIN_REG_TIME() {
            return BEGIN_REG_TIME;
        }

        public void setBEGIN_REG_TIME(String BEGIN_REG_TIME) {
            this.BEGIN_REG_TIME = BEGIN_REG_TIME;
        }

        public String getEND_REG_TIME() {
            return END_REG_TIME;
        }

        public void setEND_REG_TIME(String END_REG_TIME) {
            this.END_REG_TIME = END_REG_TIME;
        }

        public String getCAA_FLAG() {
            return CAA_FLAG;
        }

        public void setCAA_FLAG(String CAA_FLAG) {
            this.CAA_FLAG = CAA_FLAG;
        }

        public String getCAA_TYPE() {
            return CAA_TYPE;
        }

        public void setCAA_TYPE(String CAA_TYPE) {
            this.CAA_TYPE = CAA_TYPE;
        }

        public String getIAAF_FLAG() {
            return IAAF_FLAG;
        }

        public void setIAAF_FLAG(String IAAF_FLAG) {
            this.IAAF_FLAG = IAAF_FLAG;
        }

        public String getAIMS_FLAG() {
            return AIMS_FLAG;
        }

        public void setAIMS_FLAG(String AIMS_FLAG) {
            this.AIMS_FLAG = AIMS_FLAG;
        }

        public String getTRACK_FALG() {
            return TRACK_FALG;
        }

        public void setTRACK_FALG(String TRACK_FALG) {
            this.TRACK_FALG = TRACK_FALG;
        }

        public String getCOMMON_FLAG() {
            return COMMON_FLAG;
        }

        public void setCOMMON_FLAG(String COMMON_FLAG) {
            this.COMMON_FLAG = COMMON_FLAG;
        }

        public String getPROJECT() {
            return PROJECT;
        }

        public void setPROJECT(String PROJECT) {
            this.PROJECT = PROJECT;
        }

        public String getFINISHED_TIME() {
            return FINISHED_TIME;
        }

        public void setFINISHED_TIME(String FINISHED_TIME) {
            this.FINISHED_TIME = FINISHED_TIME;
        }

        public String getGOOD_SCORE() {
            return GOOD_SCORE;
        }

        public void setGOOD_SCORE(String GOOD_SCORE) {
            this.GOOD_SCORE = GOOD_SCORE;
        }

        /**
         * Getters return the stored value unchanged, including null, with no default substituted.
         */
        public String getRow() {
            return row;
        }

        public void setRow(String row) {
            this.row = row;
        }

        public String getSaiId() {
            return saiId;
        }

        public void setSaiId(String saiId) {
            this.saiId = saiId;
        }
    }
}
