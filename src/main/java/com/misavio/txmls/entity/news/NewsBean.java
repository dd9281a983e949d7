/*
 * Holds one news record and its attachments as plain fields with getters and setters, plus a list
 * of AttachlistBean entries that each carry their own image, type, time and video fields. No
 * method computes or validates anything.
 */
package com.misavio.txmls.entity.news;

import java.util.List;

public class NewsBean {

    private String f_title;
    private int f_type;
    private int f_ctype;
    private int f_flag;
    private String f_id;
    private String newsurl;
    /**
     * f_imgpath has a getter but no setter here, so it reads null unless it is assigned by
     * reflection or similar field access. AttachlistBean has its own separate f_imgpath.
     */
    private String f_imgpath;
    private String f_ctime;
    /**
     * attachlist is null until setAttachlist runs, and the getter hands back the same list the
     * setter received.
     */
    private List<AttachlistBean> attachlist;

    public String getF_imgpath() {
        return f_imgpath;
    }

    public String getF_title() {
        return f_title;
    }

    public void setF_title(String f_title) {
        this.f_title = f_title;
    }

    public int getF_type() {
        return f_type;
    }

    public void setF_type(int f_type) {
        this.f_type = f_type;
    }

    public int getF_ctype() {
        return f_ctype;
    }

    public void setF_ctype(int f_ctype) {
        this.f_ctype = f_ctype;
    }

    public int getF_flag() {
        return f_flag;
    }

    public void setF_flag(int f_flag) {
        this.f_flag = f_flag;
    }

    public String getF_id() {
        return f_id;
    }

    public void setF_id(String f_id) {
        this.f_id = f_id;
    }

    public String getNewsurl() {
        return newsurl;
    }

    public void setNewsurl(String newsurl) {
        this.newsurl = newsurl;
    }

    public String getF_ctime() {
        return f_ctime;
    }

    public void setF_ctime(String f_ctime) {
        this.f_ctime = f_ctime;
    }

    public List<AttachlistBean> getAttachlist() {
        return attachlist;
    }

    public void setAttachlist(List<AttachlistBean> attachlist) {
        this.attachlist = attachlist;
    }

    /**
     * AttachlistBean is a static nested class, so it can be created without any NewsBean instance.
     */
    public static class AttachlistBean {

        private String f_aid;
        private String f_imgpath;
        /**
         * f_iscover and f_type are ints that read 0 when unset.
         */
        private int f_iscover;
        private int f_type;
        private String f_ctime;
        /**
         * f_videopath is typed Object, so readers must check or cast what getF_videopath returns.
         */
        private Object f_videopath;
        /**
         * fk_newid is a plain string, and no code here links it to a NewsBean's f_id or checks
         * that the two match.
         */
        private String fk_newid;

        public String getFk_newid() {
            return fk_newid;
        }

        public void setFk_newid(String fk_newid) {
            this.fk_newid = fk_newid;
        }

        public String getF_ctime() {
            return f_ctime;
        }

        public void setF_ctime(String f_ctime) {
            this.f_ctime = f_ctime;
        }

        public Object getF_videopath() {
            return f_videopath;
        }

        public void setF_videopath(Object f_videopath) {
            this.f_videopath = f_videopath;
        }

        public int getF_type() {
            return f_type;
        }

        public void setF_type(int f_type) {
            this.f_type = f_type;
        }

        public String getF_aid() {
            return f_aid;
        }

        public void setF_aid(String f_aid) {
            this.f_aid = f_aid;
        }

        public String getF_imgpath() {
            return f_imgpath;
        }

        public void setF_imgpath(String f_imgpath) {
            this.f_imgpath = f_imgpath;
        }

        public int getF_iscover() {
            return f_iscover;
        }

        public void setF_iscover(int f_iscover) {
            this.f_iscover = f_iscover;
        }
    }
}
