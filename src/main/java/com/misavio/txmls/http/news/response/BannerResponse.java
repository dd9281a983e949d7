/*
 * Response type for a banner request; it adds a list of BannerBean items to the fields inherited
 * from CommonResponse, and the list stays null until filled.
 */
package com.misavio.txmls.http.news.response;

import com.misavio.txmls.entity.news.BannerBean;

import java.util.List;

public class BannerResponse extends CommonResponse<BannerBean> {

    private List<BannerBean> lunbolist;

    public List<BannerBean> getLunbolist() {
        return lunbolist;
    }

    public void setLunbolist(List<BannerBean> lunbolist) {
        this.lunbolist = lunbolist;
    }



}
