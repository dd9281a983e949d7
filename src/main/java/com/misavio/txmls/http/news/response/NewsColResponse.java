/*
 * Response that adds one string field, collect, to the inherited CommonResponse fields.
 */
package com.misavio.txmls.http.news.response;

public class NewsColResponse extends CommonResponse {
    private String collect;

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }
}
