/*
 * Carries one page of event listings: four paging counters plus a list of EventItem records, each
 * a set of string fields with getters and setters. The counters and the list are stored exactly as
 * set, and nothing here derives pageCount from rsCount and pageSize or checks the list size
 * against pageSize. Two pairs of EventItem fields overlap, Type with TYPE and addRess with
 * ADDRESS. Their mixed-case getters fall back to the upper-case field, so a value filled under
 * either spelling can still be read through getType and getAddRess.
 */
package com.misavio.txmls.entity.home;

import com.neusoft.app.util.ObjectUtil;

import java.util.List;

public class EventEntity {
    private int rsCount;
    private int pageSize;
    private int page;
    private int pageCount;
    /**
     * getList returns this same list reference and setList keeps the caller's list, so changes
     * made on either side show up in this entity. It stays null until setList is called.
     */
    private List<EventItem> list;

    public List<EventItem> getList() {
        return list;
    }

    public void setList(List<EventItem> list) {
        this.list = list;
    }

    public int getRsCount() {
        return rsCount;
    }

    public void setRsCount(int rsCount) {
        this.rsCount = rsCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }


    /**
     * EventItem is an inner class, not static, so every instance belongs to an enclosing
     * EventEntity and must be created through one, as in outer.new EventItem(). A tool that builds
     * objects through a plain no-argument constructor cannot create one on its own.
     */
    public class EventItem {

        /**
         * protocol_date has a getter but no setter here, so it reads null unless it is assigned by
         * reflection or similar field access.
         */
        private String protocol_date;
        private String time;

        private String ID;// 赛事id
        private String ADDRESS;// 地点
        /**
         * saiId and ID carry the same note but are separate fields, and no method copies one into
         * the other, so each must be set on its own.
         */
        private String saiId;// 赛事id
        private String TYPE;// 大型赛事类型
        private String grade;
        private String COUNT;
        private String PROJECT;

        private String Type;// 小型赛事分类
        private String addRess;
        private String week;
        /**
         * This explicit null is also the default for a String field, so getEnd returns null until
         * setEnd runs.
         */
        private String end = null;
        private String NAME;// 名称
        private String BEGIN_TIME;// 开始时间
        private String END_TIME;// 结束时间
        private String BEGIN_REG_TIME;// 报名开始时间
        private String END_REG_TIME;// 报名结束时间
        private String CAA_FLAG;
        private String CAA_TYPE;
        private String IAAF_FLAG;
        private String AIMS_FLAG;
        private String TRACK_FALG; // 场地
        private String COMMON_FLAG;
        /**
         * FALG is the only int field in EventItem, so it reads 0 rather than null when it is never
         * set.
         */
        private int FALG;


        public String getProtocol_date() {
            return protocol_date;
        }


        public String getTime() {
            return time;
        }


        public void setTime(String time) {
            this.time = time;
        }


        public String getADDRESS() {
            return ADDRESS;
        }

        public void setADDRESS(String aDDRESS) {
            ADDRESS = aDDRESS;
        }

        public String getTYPE() {
            return TYPE;
        }

        public void setTYPE(String tYPE) {
            TYPE = tYPE;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        /**
         * Returns Type unless ObjectUtil.isNullOrEmpty is true for it, and otherwise TYPE. With
         * Type empty and TYPE holding a value, that value comes back; with both set, Type wins.
         * setType never changes TYPE, and getTYPE always returns the raw TYPE.
         */
        public String getType() {
            return ObjectUtil.isNullOrEmpty(Type) ? TYPE : Type;
        }

        public void setType(String type) {
            Type = type;
        }

        /**
         * Uses the same fallback as getType: addRess if ObjectUtil.isNullOrEmpty is false for it,
         * else ADDRESS. A record filled only through setADDRESS still yields an address here,
         * while getADDRESS ignores addRess.
         */
        public String getAddRess() {
            return ObjectUtil.isNullOrEmpty(addRess) ? ADDRESS : addRess;
        }

        public void setAddRess(String addRess) {
            this.addRess = addRess;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public String getID() {
            return ID;
        }

        public void setID(String iD) {
            ID = iD;
        }

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String nAME) {
            NAME = nAME;
        }

        public String getBEGIN_TIME() {
            return BEGIN_TIME;
        }

        public void setBEGIN_TIME(String bEGIN_TIME) {
            BEGIN_TIME = bEGIN_TIME;
        }

        public String getEND_TIME() {
            return END_TIME;
        }

        public void setEND_TIME(String eND_TIME) {
            END_TIME = eND_TIME;
        }

        public String getBEGIN_REG_TIME() {
            return BEGIN_REG_TIME;
        }

        public void setBEGIN_REG_TIME(String bEGIN_REG_TIME) {
            BEGIN_REG_TIME = bEGIN_REG_TIME;
        }

        public String getEND_REG_TIME() {
            return END_REG_TIME;
        }

        public void setEND_REG_TIME(String eND_REG_TIME) {
            END_REG_TIME = eND_REG_TIME;
        }

        public String getCAA_FLAG() {
            return CAA_FLAG;
        }

        public void setCAA_FLAG(String cAA_FLAG) {
            CAA_FLAG = cAA_FLAG;
        }

        public String getCAA_TYPE() {
            return CAA_TYPE;
        }

        public void setCAA_TYPE(String cAA_TYPE) {
            CAA_TYPE = cAA_TYPE;
        }

        public String getIAAF_FLAG() {
            return IAAF_FLAG;
        }

        public void setIAAF_FLAG(String iAAF_FLAG) {
            IAAF_FLAG = iAAF_FLAG;
        }

        public String getAIMS_FLAG() {
            return AIMS_FLAG;
        }

        public void setAIMS_FLAG(String aIMS_FLAG) {
            AIMS_FLAG = aIMS_FLAG;
        }

        public String getTRACK_FALG() {
            return TRACK_FALG;
        }

        public void setTRACK_FALG(String tRACK_FALG) {
            TRACK_FALG = tRACK_FALG;
        }

        public String getCOMMON_FLAG() {
            return COMMON_FLAG;
        }

        public void setCOMMON_FLAG(String cOMMON_FLAG) {
            COMMON_FLAG = cOMMON_FLAG;
        }

        public int getFALG() {
            return FALG;
        }

        public void setFALG(int fALG) {
            FALG = fALG;
        }

        public String getCOUNT() {
            return COUNT;
        }

        public void setCOUNT(String count) {
            this.COUNT = count;
        }

        public String getPROJECT() {
            return PROJECT;
        }

        public void setPROJECT(String pROJECT) {
            this.PROJECT = pROJECT;
        }

        public String getSaiId() {
            return saiId;
        }

        public void setSaiId(String saiId) {
            this.saiId = saiId;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }
    }
}
