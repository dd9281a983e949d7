/*
 * Response to an update check: it adds one nested AppdateBean to the fields inherited from
 * CommonResponse. The field stays null if the reply carries no such object, so callers check it
 * before reading the update details.
 */
package com.misavio.txmls.http.news.response;

public class CheckUpdateResponse extends CommonResponse {

    private AppdateBean appdate;

    public AppdateBean getAppdate() {
        return appdate;
    }

    public void setAppdate(AppdateBean appdate) {
        this.appdate = appdate;
    }

    /**
     * A non-static inner class, so code outside must create it through a CheckUpdateResponse
     * instance, as in outer.new AppdateBean().
     */
    public class AppdateBean {
        private int f_type;
        private String f_ctime;
        /**
         * Held as a double, so a fractional numeric value keeps its fraction.
         */
        private double f_appcode;
        private String f_url;
        private String f_uid;
        private int f_ismust;
        private String f_desc;

        public int getF_type() {
            return f_type;
        }

        public void setF_type(int f_type) {
            this.f_type = f_type;
        }

        public String getF_ctime() {
            return f_ctime;
        }

        public void setF_ctime(String f_ctime) {
            this.f_ctime = f_ctime;
        }

        public double getF_appcode() {
            return f_appcode;
        }

        public void setF_appcode(double f_appcode) {
            this.f_appcode = f_appcode;
        }

        public String getF_url() {
            return f_url;
        }

        public void setF_url(String f_url) {
            this.f_url = f_url;
        }

        public String getF_uid() {
            return f_uid;
        }

        public void setF_uid(String f_uid) {
            this.f_uid = f_uid;
        }

        public int getF_ismust() {
            return f_ismust;
        }

        public void setF_ismust(int f_ismust) {
            this.f_ismust = f_ismust;
        }

        public String getF_desc() {
            return f_desc;
        }

        public void setF_desc(String f_desc) {
            this.f_desc = f_desc;
        }
    }
}
