/*
 * Holds one banner record as plain fields, each with a getter and a setter; nothing is computed or
 * checked.
 */
package com.misavio.txmls.entity.news;

public class BannerBean {

    private String f_imgpath;
    /**
     * fk_matchid is typed Object, so any value type can be stored and readers must check or cast
     * what getFk_matchid returns. It is null until set.
     */
    private Object fk_matchid;
    /**
     * f_type and f_flag are ints and read 0 when never set, while the String fields read null.
     */
    private int f_type;
    private int f_flag;
    private String titlename;
    private String f_id;
    private String f_flag_id;
    private String f_ctime;
    private String f_url;


    public String getF_imgpath() {
        return f_imgpath;
    }

    public void setF_imgpath(String f_imgpath) {
        this.f_imgpath = f_imgpath;
    }

    public Object getFk_matchid() {
        return fk_matchid;
    }

    public void setFk_matchid(Object fk_matchid) {
        this.fk_matchid = fk_matchid;
    }

    public int getF_type() {
        return f_type;
    }

    public void setF_type(int f_type) {
        this.f_type = f_type;
    }

    public int getF_flag() {
        return f_flag;
    }

    public void setF_flag(int f_flag) {
        this.f_flag = f_flag;
    }

    public String getTitlename() {
        return titlename;
    }

    public void setTitlename(String titlename) {
        this.titlename = titlename;
    }

    public String getF_id() {
        return f_id;
    }

    public void setF_id(String f_id) {
        this.f_id = f_id;
    }

    public String getF_flag_id() {
        return f_flag_id;
    }

    public void setF_flag_id(String f_flag_id) {
        this.f_flag_id = f_flag_id;
    }

    public String getF_ctime() {
        return f_ctime;
    }

    public void setF_ctime(String f_ctime) {
        this.f_ctime = f_ctime;
    }

    public String getF_url() {
        return f_url;
    }

    public void setF_url(String f_url) {
        this.f_url = f_url;
    }
}
